/*
 * Draws its text with a vertical linear gradient from a start color to an end color. It keeps the
 * text's normal width and copies the paint's font metrics, so the line height does not change.
 */
package com.lorrarel.main.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class GradientTextSpan extends ReplacementSpan {

    public int startColor;

    public int endColor;

    public GradientTextSpan(int startColor, int endColor){
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The gradient covers one text height starting at canvas y 0 and then repeats. With ascent
        // -40 and descent 10, it cycles every 50 px.
        LinearGradient lg = new LinearGradient(0, 0, 0, paint.descent() - paint.ascent(), startColor, endColor, Shader.TileMode.REPEAT);
        paint.setShader(lg);

        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int measureTextWidth = (int) paint.measureText(text, start, end);

        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = fmPaint.top;
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.bottom = fmPaint.bottom;
        }

        return measureTextWidth;
    }

}
