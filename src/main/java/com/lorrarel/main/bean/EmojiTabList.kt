package com.lorrarel.main.bean

// 分组数据
data class EmojiTabList(
    val id: Int,
    val lock: Int,
    val name: String,
    val n_pic: String,
    val s_pic: String,
    val identifier: String,
    val lock_desc: String?,
    val uid: Int?,
    val collect: Int
)
