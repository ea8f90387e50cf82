/*
 * Holds a pending count that starts at zero, two nullable UserFriendBean lists and one optional
 * UserFriendBean.
 */
package com.lorrarel.main.bean

class FriendDataBean{
    var pendingCount: Int=0
    var userList: List<FriendBean>?=null
    var anchorInfo:UserFriendBean?=null
    var anthorList:List<UserFriendBean>? = null


}
