/*
 * Text view that paints its text twice, first with an outline paint and then with a gradient fill
 * paint on top, giving outlined text with a vertical color gradient. applyGradient builds the
 * gradient and stroke settings from color strings and dp sizes and passes them to initPaints,
 * which also copies the current text size into both paints. setShadow adds a shadow to the outline
 * only. onDraw replaces TextView's own text drawing and centers a single line horizontally.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrarel.main.common.util.CommonUtils2;

public class JsonNSTextView extends TextView {
    public Paint strokePaint = new Paint();
    public Paint fillPaint = new Paint();

    public JsonNSTextView(Context context) {
        this(context, null);
    }

    public JsonNSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text size is copied once here, so a later setTextSize on the view reaches neither paint
     * until this runs again.
     */
    public void initPaints(int strokeColor, float strokeWidth, Shader shader) {
        //初始化画笔配置
        // 抗锯齿
        strokePaint.setAntiAlias(true);
        // 防抖动
        strokePaint.setDither(true);
        // 对Bitmap进行滤波处理。
        strokePaint.setFilterBitmap(true);
        //设置线条的宽度
        strokePaint.setStrokeWidth(strokeWidth);
        //设置线条颜色
        strokePaint.setColor(strokeColor);
        //设置连接部分的形状
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        //设置线段不断点结尾样式
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        //设置空心
        strokePaint.setStyle(Paint.Style.STROKE);


        // 抗锯齿
        fillPaint.setAntiAlias(true);
        // 防抖动
        fillPaint.setDither(true);
        // 对Bitmap进行滤波处理。
        fillPaint.setFilterBitmap(true);
        //设置渐变效果
        fillPaint.setShader(shader);
        //设置连接部分的形状
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        //设置线段不断点结尾样式
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        //设置填充和轮廓
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        float baseTextSize = getTextSize();
        //设置文字大小
        strokePaint.setTextSize(baseTextSize);
        fillPaint.setTextSize(baseTextSize);
    }

    public void setShadow(float width, float dx, float dy, String shadowColor) {
        //设置阴影
        strokePaint.setShadowLayer(width, dx, dy, Color.parseColor(shadowColor));
    }

    /**
     * The gradient runs vertically from y = 0 to the given height converted from dp, clamped
     * beyond it, and width becomes the outline thickness in pixels. Color.parseColor throws
     * IllegalArgumentException for any string it cannot parse.
     */
    public void applyGradient(String strokeColor, String startColor, String endColor, float width, int height) {
        //设置渐变
        Shader shader = new LinearGradient(0, 0, 0, CommonUtils2.dpToPx(this.getContext(), height),
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)},
                null, Shader.TileMode.CLAMP);
        initPaints(Color.parseColor(strokeColor), CommonUtils2.dpToPx(this.getContext(), width), shader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        //获取textView的内容
        String text = getText().toString();
        // An unmeasured view is measured with unspecified specs (0), widened by twice the stroke
        // width so the outline fits on both sides, and then fixed at that width.
        int width = getMeasuredWidth();
        if (width == 0) {
            measure(0, 0);
            width = (int) (getMeasuredWidth() + strokePaint.getStrokeWidth() * 2);
            setWidth(width);
        }
        // Centering uses the stroke paint's text width; for a width of 300 and text 200 wide,
        // startX is 50. The vertical position is the baseline TextView itself would use.
        float baseLineY = getBaseline();
        //水平居中绘制
        float startX = (width - strokePaint.measureText(text)) / 2;
        // y 为baseline 的位置
        float y = baseLineY;

        //绘制文本内容
        canvas.drawText(text, startX, y, strokePaint);
        // Drawn after the outline so the fill covers its inner half; super.onDraw is not called,
        // so only these two passes appear.
        canvas.drawText(text, startX, y, fillPaint);
    }
}
