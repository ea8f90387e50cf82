/*
 * Draws a download progress bar: a grey rounded track across the whole view, a green rounded bar
 * from the left edge covering the progress share of the width, and the whole percent centred on
 * top. setProgress stores a clamped fraction and requests a redraw. onDraw reads only that
 * fraction and the current size, and reuses one RectF for both bars.
 */
package com.lorrarel.main.view.upgrade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * 安装包下载进度条：圆角进度条，中间写百分比。
 */
public class ZhifuApkDownloadProgress extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public ZhifuApkDownloadProgress(Context context) {
        this(context, null);
    }

    public ZhifuApkDownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhifuApkDownloadProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setColor(Color.parseColor("#00BB88"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is converted to pixels with the display's font scaling, so the label follows the
        // user's text size setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * 进度，0 到 1
     */
    public void setProgress(float progress) {
        // Input outside 0..1 is clamped: -0.3 becomes 0 and 1.5 becomes 1, so the bar never
        // extends past the track.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends of each bar semicircular.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Worked example: a width of 300 and a progress of 0.4 give a bar 120 wide.
        rect.set(0, 0, getWidth() * progress, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs on
        // the middle line.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The percent is truncated, not rounded: 0.999 shows 99%, and only exactly 1 shows 100%.
        canvas.drawText(String.format(Locale.getDefault(), "%d%%", (int) (progress * 100)), getWidth() / 2f, baseline, textPaint);
    }
}
