package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Only type, delayTime, subType and contentSize are non-null; every other field may be absent.
 */
data class UserAffectionBean(
        val headImg: String?, //头像
        val userHead: String?, //我方头像
        val anchorHead: String?, //TA的头像
        val desc: String?, //描述（一键送礼）
        val backImg: String?, //弹出背景
        val delayTime: Int, //延迟时间
        val type: String, //送礼类型
        val subType: Int, //是否一键送礼
        val content: String?, //我的亲密值
        val contentSize: Int
) : Serializable
