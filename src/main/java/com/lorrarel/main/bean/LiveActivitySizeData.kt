/*
 * Immutable size data: width, height, hidden width and height, plus a Float isometric value.
 */
package com.lorrarel.main.bean

data class LiveActivitySizeData(
        val width:Int,//宽度
        val height: Int,//高度
        val hide_width: Int,//隐藏宽度
        val hide_height:Int,
        val isometric:Float,
)
