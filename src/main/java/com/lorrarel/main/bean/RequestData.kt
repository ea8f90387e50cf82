/*
 * Serializable invite record whose strings default to empty and whose numbers default to zero.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class RequestData : Serializable {
    var createType: String? = ""
    var uid: String? = ""
    var inviteNum = 0 //邀请数量
    var addTime: String? = "" //邀请时间
    var pkType = 0 //0语音，1视频
    var status = 0 //邀请状态，0未加入，1已加入
}
