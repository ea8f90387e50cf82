/*
 * Mutable, serializable settings for one danmu entry: its text, color, size, margins and style
 * flags.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * Every property has a default (null for the strings, zero for the numbers), so a no-argument
 * instance is valid; isCircle and showBorder are Int flags, not Booleans.
 */
class DanmuContent:Serializable {
    /**
     * 弹幕字体颜色
     */
    var color: String? = null

    /**
     * 弹幕内容
     */
    var content: String? = null

    /**
     * 弹幕高度
     */
    var height: Float = 0f

    /**
     * 是否有圆角
     */
    var isCircle: Int = 0

    /**
     * 左边距
     */
    var leftMargin: Float = 0f

    /**
     * 右边距
     */
    var rightMargin: Float = 0f

    /**
     * 是否展示边框
     */
    var showBorder: Int = 0

    /**
     * 弹幕类型
     */
    var type: Int = 0

    /**
     * 弹幕宽度
     */
    var width: Float = 0f
}
