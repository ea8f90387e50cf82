package com.lorrarel.main.bean

/**
 * 用户徽章
 */
data class UserMedalRule (
        //显示状态 0或其他为不显示，不显示任何元素 1 显示文字和图片 2显示图片不显示文字
        val showStatus: Int = 0,
        //跳转链接
        val link: String?= null
)
