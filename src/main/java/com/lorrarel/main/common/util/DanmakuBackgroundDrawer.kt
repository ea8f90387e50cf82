/*
 * Gives danmaku items a drawn background that depends on their tag. A DanmakuTag item gets padding
 * 25 and a drawable resource stretched over its painted area. A DanmakuBgTag item of type WISHBG
 * gets padding 20 and a translucent black rounded rectangle. measure sets the padding before
 * drawBackground paints, and items with any other tag get no background; no item gets a text
 * stroke.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import androidx.core.content.ContextCompat
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer

class DanmakuBackgroundDrawer(val context: Context) : SpannedCacheStuffer() {

    override fun measure(danmaku: BaseDanmaku, paint: TextPaint, border: Boolean) {
        if (danmaku.tag is DanmakuTag){
            danmaku.padding = 25
        }else if (danmaku.tag is DanmakuBgTag){
            when ((danmaku.tag as DanmakuBgTag).getBgEnumValue()){
                DanmakuBg.WISHBG ->{
                    danmaku.padding = 20
                }
                else -> {}
            }
        }
        // The padding is assigned before the base measurement runs, so the base measurement
        // already sees the new value.
        super.measure(danmaku, paint, border)
    }

    override fun drawBackground(danmaku: BaseDanmaku, canvas: Canvas, left: Float, top: Float) {
        if (danmaku.tag is DanmakuTag){
            val danmakuTag = danmaku.tag as DanmakuTag
            val resId = danmakuTag.getBitmapResIdValue()

            // The drawable is painted from 0,0 over paintWidth by paintHeight, and the left/top
            // arguments are not used; if getDrawable returns null, nothing is drawn.
            val drawable = ContextCompat.getDrawable(context, resId)
            val width = danmaku.paintWidth.toInt()
            val height = danmaku.paintHeight.toInt()
            val bounds = Rect(0, 0, width, height)
            drawable?.bounds = bounds
            drawable?.draw(canvas)
        }else if (danmaku.tag is DanmakuBgTag){
            val danmakuBgTag = danmaku.tag as DanmakuBgTag
            val bgType = danmakuBgTag.getBgEnumValue()

            when (bgType){
                DanmakuBg.WISHBG -> {
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.color = Color.BLACK
                    // 0.26 × 255 = 66.3, which toInt truncates to alpha 66.
                    paint.alpha = (0.26 * 255).toInt()  // 0.26是透明度，255是最大透明度
                    paint.style = Paint.Style.FILL

                    // 创建圆角矩形区域
                    val spacing = 5f  // 四边距离
                    // For a 300×60 item the rect is (5, 5, 295, 55). A radius of 150 is far above
                    // half the 50px height, so the ends come out fully round.
                    val cornerRadius = 150f  // 圆角半径
                    val left = spacing
                    val right = danmaku.paintWidth - spacing  // 弹幕宽度 - 右边距离
                    val top = spacing
                    val bottom = danmaku.paintHeight - spacing  // 弹幕高度 - 底部距离

                    // 绘制圆角矩形
                    val rect = RectF(left, top, right, bottom)
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                }
                else -> {}
            }


        }
    }

    /**
     * This is left empty, so no danmaku text gets a stroke.
     */
    override fun drawStroke(danmaku: BaseDanmaku, lineText: String, canvas: Canvas, x: Float, y: Float, paint: Paint) {

    }
}
