package com.lorrarel.main.bean

/**
 * Equality covers every field, so same-uid entries with different tokens differ.
 */
data class SwitchAccountData(
        val uid: Int,//用户id
        val name: String,//账号名称
        val headUrl: String,//头像Url
        val isChecked: Int,//是否选中，//1是 0 否
        val token: String?, //用户的token
        val showText: String?,//显示的文字
        val maxAddCount: Int//最大添加数量
)
