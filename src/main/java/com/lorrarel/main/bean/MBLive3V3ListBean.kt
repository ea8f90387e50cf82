/*
 * Mutable holder for one anchor entry in the 3V3 list; each property defaults to null or zero, so
 * the no-argument constructor builds an empty instance.
 */
package com.lorrarel.main.bean

//勾选主播
class MBLive3V3ListBean {
    var domain: Domain? = null
    var headimage: String? = null
    var isFollow: Int = 0
    var level: Int = 0
    var mictoken: String? = null
    var nickname: String? = null
    var os: String? = null
    var result: Int = 0
    var rid: String? = null
    var roomId: String? = null
    var roomName: String? = null
    var roomtype: String? = null
    var streamId: String? = null
    /**
     * Long rather than Int, so large price totals fit.
     */
    var totalPrice: Long = 0
    var uid: String? = null
}
