package com.lorrarel.main.bean

/**
 * Fields without defaults must be passed by every caller; personData nests another instance of
 * this same type.
 */
data class ChatDynamicData(
    val age: Int = 0,//年龄
    val headimage: String?,//头像
    val identity: Int,//身份
    val img: List<String>?,//图片
    val nickname: String?,//昵称
    val province: String?,//地址
    val sex: String?,//性别
    val signature: String?,//签名
    val trade: String?,//行业
    val type: Int = 0,//动态类型
    val duration: Int = 0,//语音时长
    val imageurl: String?,//图片地址
    val tm: String?,//时间
    val id: String?,
    val content: String?,//动态描述

    val voiceurl: String?,//语音
    var msgType: String?,
    var personData: ChatDynamicData? = null,
    var rid: Int,
    var userId: String?,
    var room_type: Int
)
