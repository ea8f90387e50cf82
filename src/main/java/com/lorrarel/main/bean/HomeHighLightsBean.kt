package com.lorrarel.main.bean

/**
uid	用户id

userHead	用户头像

anchorNick	主播昵称

anchorId	主播id

rid    直播房间 id

name	用户名称

head	用户头像

txt	相关提示文字

 */
data class HomeHighLightsBean(
    val anchorId: Int,
    val head: String?,
    val anchorNick: String?,
    val uid: Int,
    val userHead: String?,
    val rid: Int,
    val type: Int,
    val name: String?,
    val txt: String?,
    val photos:List<String>,

    )
