package com.lorrarel.main.bean

/**
 * 砸蛋之前的gif和文字
 */
data class NewUserEggSignListDataBean(
    val name: String? = null,
    val url: String? = null
)
