/*
 * A text view that draws an outline by painting its text twice. A hidden second TextView, drawn
 * first with a FILL_AND_STROKE paint in the stroke colour, forms the outline, and the normal text
 * is drawn on top. Text, measure specs, layout bounds and layout params are copied to the hidden
 * view so both render the same text in the same box. setTextColorByLevel picks the stroke colour
 * from a level band and shows the level as the text.
 */
package com.lorrarel.main.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class TrueLoveStrokeRetentionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr)
{
    var tp: TextPaint? = null
    var mStrokeColor: Int = Color.parseColor("#0A6448")//默认绿色
    var tt: CharSequence? = null
    /**
     * This view is never added to the hierarchy; it is measured, laid out and drawn only through
     * this class's overrides.
     */
    var mBackGroundTextView:TextView =
        TextView(context, attrs, defStyleAttr)


    override fun onDraw(canvas: Canvas) {
        // A 2px stroke widens each glyph of the back copy, so its colour shows as an edge around
        // the front text.
        tp = mBackGroundTextView.paint
        tp?.run {
            strokeWidth = 2f  // 描边宽度
            style = Paint.Style.FILL_AND_STROKE}
        //stroke描边  fill内容
        mBackGroundTextView.setTextColor(mStrokeColor)
        mBackGroundTextView.gravity = gravity
        mBackGroundTextView.setShadowLayer(2f, 2f, 2f, Color.parseColor("#33000000"))
        setShadowLayer(2f, 2f, 2f, Color.parseColor("#33000000"))//这个是和前面fill()的重叠的

        //背景先画，因为叠加问题，所以在onLayout中给他重新布局create就不用了
        mBackGroundTextView.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Giving the back view the same width and height lets its copied gravity place the text
        // exactly under the front text.
        mBackGroundTextView.layout(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // When the text differs, it is copied to the back view and a redraw is requested, so the
        // outline follows setText calls.
        tt = mBackGroundTextView.text
        //得到文本
        if (tt == null || tt != text) {
            mBackGroundTextView.setText(text)
            postInvalidate()
        }
        //修正描边
        mBackGroundTextView.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        mBackGroundTextView.layoutParams = params
        super.setLayoutParams(params)
    }

    /**
     * 按等级设置描边颜色并显示等级
     */
    fun setTextColorByLevel(curentLevel: Int) {
        // Levels fall into bands of five or six, so for example 13 lands in the 11–15 band. Any
        // level above 25 uses the last colour, while negative levels leave the previous colour in
        // place.
        when (curentLevel) {
            0,1,2,3,4,5  ->
                mStrokeColor = Color.parseColor("#0A6448")  // 绿色
            6,7,8,9,10       ->
                mStrokeColor = Color.parseColor("#085679")          // 蓝色
            11,12,13,14,15     ->
                mStrokeColor = Color.parseColor("#29389A")        // 紫色
            16,17,18,19,20     ->
                mStrokeColor = Color.parseColor("#790629")          // 品红
            21,22,23,24,25      ->
                mStrokeColor = Color.parseColor("#8C2805")       // 橙色
            else                  ->
                if (curentLevel > 25) mStrokeColor = Color.parseColor("#520BA2")         // 紫色高亮
        }

        // Setting the text requests a new layout; onMeasure then copies the number, for example
        // "13", to the back view.
        text = curentLevel.toString()
        // 刷新 View
        invalidate()
    }

}
