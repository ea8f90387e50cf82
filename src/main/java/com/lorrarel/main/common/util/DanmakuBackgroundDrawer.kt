package com.lorrarel.main.common.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import androidx.core.content.ContextCompat

class DanmakuBackgroundDrawer(val context: Context) : id.g_2() {

    override fun e(danmaku: hd.d_2, paint: TextPaint, border: Boolean) {
        if (danmaku.f is DanmakuTag){
            danmaku.n = 25
        }else if (danmaku.f is DanmakuBgTag){
            when ((danmaku.f as DanmakuBgTag).getBgEnumValue()){
                DanmakuBg.WISHBG ->{
                    danmaku.n = 20
                }
                else -> {}
            }
        }
        super.e(danmaku, paint, border)
    }

    override fun i(danmaku: hd.d_2, canvas: Canvas, left: Float, top: Float) {
        if (danmaku.f is DanmakuTag){
            val danmakuTag = danmaku.f as DanmakuTag
            val resId = danmakuTag.getBitmapResIdValue()

            val drawable = ContextCompat.getDrawable(context, resId)
            val width = danmaku.p.toInt()
            val height = danmaku.q.toInt()
            val bounds = Rect(0, 0, width, height)
            drawable?.bounds = bounds
            drawable?.draw(canvas)
        }else if (danmaku.f is DanmakuBgTag){
            val danmakuBgTag = danmaku.f as DanmakuBgTag
            val bgType = danmakuBgTag.getBgEnumValue()

            when (bgType){
                DanmakuBg.WISHBG -> {
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    paint.color = Color.BLACK
                    paint.alpha = (0.26 * 255).toInt()  // 0.26是透明度，255是最大透明度
                    paint.style = Paint.Style.FILL

                    // 创建圆角矩形区域
                    val spacing = 5f  // 四边距离
                    val cornerRadius = 150f  // 圆角半径
                    val left = spacing
                    val right = danmaku.p - spacing  // 弹幕宽度 - 右边距离
                    val top = spacing
                    val bottom = danmaku.q - spacing  // 弹幕高度 - 底部距离

                    // 绘制圆角矩形
                    val rect = RectF(left, top, right, bottom)
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
                }
                else -> {}
            }


        }
    }

    override fun j(danmaku: hd.d_2, lineText: String, canvas: Canvas, x: Float, y: Float, paint: Paint) {

    }
}
