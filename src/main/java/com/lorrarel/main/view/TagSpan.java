/*
 * Replaces the spanned characters with a small, filled, rounded badge that shows its own text. The
 * constructor sets fixed sizes (13dp tall, 6dp corners, 8sp text, 2dp extra advance) and measures
 * the badge width. getSize reports that width to layout, and draw paints the badge centered
 * vertically on the line's font box with the text centered inside.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class TagSpan extends ReplacementSpan {

    public float tagHeight;//矩形的高度
    public float textSize;//文字大小
    public int backgroundColor;//背景颜色
    public Context context;
    public float radius;//圆角大小
    public int textColor;//文字颜色
    public String text;//文字内容
    public float spacing;//间距
    public float textWidth;//文字长度
    public Paint textPaint;
    public Paint backgroundPaint;


    public TagSpan(Context context, int textColor, int backgroundColor, String text) {
        // With null or empty text, construction stops here and leaves sizes, paints and context
        // unset.
        if (TextUtils.isEmpty(text)) return;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        initSizes(context, text);
        textWidth = measureTextWidth(text);
        initPaints();
    }

    public final float measureTextWidth(String text) {
        float width;
        // Longer text gets its ink-bounds width plus 9dp (three 3dp steps); a single character
        // gets a square badge as wide as it is tall.
        if (text.length() > 1) {
            Rect rect = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            width = rect.width() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()) * 3;
        } else {
            width = tagHeight;
        }
        return width;
    }

    // 初始化尺寸
    public final void initSizes(Context context, String text) {
        // Keeps the application context rather than the one passed in. This must run before
        // measureTextWidth, which reads context and textSize.
        this.context = context.getApplicationContext();
        this.text = text;
        tagHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, this.context.getResources().getDisplayMetrics());
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.context.getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, this.context.getResources().getDisplayMetrics());
    }

    public final void initPaints() {

        // 背景画笔
        backgroundPaint = new Paint();
        // backgroundColor and textColor are color resource ids resolved through Resources, not
        // ARGB values.
        backgroundPaint.setColor(context.getResources().getColor(backgroundColor));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        // 文字画笔配置
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(textColor));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER); // 文字居中对齐
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Returns only the advance and leaves fm untouched, so the badge does not change the line
        // height.
        return (int) (textWidth + spacing); // 增加左右间距
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 背景画笔
        Paint paintBg = new Paint();
        // draw sets up new paints on every call, configured the same way initPaints does.
        paintBg.setColor(context.getResources().getColor(backgroundColor));
        paintBg.setStyle(Paint.Style.FILL);
        paintBg.setAntiAlias(true);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // This value is the badge top: y + ascent is the top of the font box, shifted down by half
        // of (box height − tagHeight). For example, ascent −30, descent 8 and a tag of 36 give y −
        // 29.
        float baseline = y + ((fm.descent - fm.ascent) - tagHeight) / 2f + fm.ascent;
        RectF rect = new RectF(x, baseline, x + textWidth, baseline + tagHeight);
        canvas.drawRoundRect(rect, radius, radius, paintBg);
        Paint paintText = new TextPaint();
        paintText.setColor(context.getResources().getColor(textColor));
        paintText.setTextSize(textSize);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Paint.Align.CENTER); // 文字居中对齐
        Paint.FontMetrics fmText = paintText.getFontMetrics();
        float heightText = fmText.bottom - fmText.top;
        float centerXText = x + textWidth / 2f;
        // Centers the text box vertically in the badge; subtracting fmText.top, which is negative,
        // moves from the box top down to the baseline.
        float centerYText = baseline + (tagHeight - heightText) / 2f - fmText.top;
        // Draws the span's own text, not the characters it replaces.
        canvas.drawText(this.text, centerXText, centerYText, paintText);
    }

}
