/*
 * Mutable serializable friend record. Every field starts as null, zero or false, so an instance
 * can be created empty and filled in field by field.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class UserFriendBean : Serializable {
    var accountid: String? = null
    var uid: String? = null
    var wealthlevel = 0
    var vipid: String? = null
    var familyBadge: String? = null
    var rid: String? = null
    var fid: String? = null
    var total = 0
    var is_live = 0
    var online = 0
    var portrait: String? = null
    var nickname: String? = null
    var groupName: String? = null
    var remark_name: String? = null
    var first_case: String? = null
    /**
     * The two Boolean flags start false until set.
     */
    var isSelector = false
    var followNum = 0
    var fansNum = 0
    var pendingCount = 0
    var isShowRemark = false
}
