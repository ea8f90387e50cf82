/*
 * Groups a nullable list of UserFriendBean entries under one optional string.
 */
package com.lorrarel.main.bean

class FriendBean{
    var first_case:String?=null
    var useres: List<UserFriendBean>? = null
}
