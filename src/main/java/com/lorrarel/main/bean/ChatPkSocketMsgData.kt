package com.lorrarel.main.bean

import java.io.Serializable

// Socket 业务消息
data class ChatPkSocketMsgData(
    var sockType: Int,
    var type: Int,
    var createType: Int, //创建者类型
    var pkType: Int, //pk类型
    var createUid: Long, //创建者用户id
    var srcUid: String,
    var srcNickname: String,
    var srcHeadimage: String,
    var dstUid: String,
    var dstNickname: String,
    var dstHeadimage: String,
    var teamId: String,
    var userList: MutableList<PKAnchorInfo>,
    var centerUid: String,
    var quietState: Int,
    var message: String,
    var show_black: Int
) : Serializable
