/*
 * Draws a rounded-rectangle border over its children and lights part of that border as progress.
 * onSizeChanged builds one closed border path that starts at the middle of the top edge and runs
 * clockwise. dispatchDraw draws the whole path as a faint track, then cuts the first progress
 * percent of its length out with PathMeasure and draws it in the highlight color. setProgress
 * clamps to 0–100 and asks for a redraw.
 */
package com.lorrarel.main.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆角矩形进度框：在自身边框上画一圈进度（0–100），从顶边中点顺时针走，里面放图标等子视图。
 */
public class MultiplyRoundRectProgressLayout extends FrameLayout {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path borderPath = new Path();
    private final Path progressPath = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();
    private final RectF rect = new RectF();
    /**
     * Stroke is 2 dp and the corner radius 8 dp, converted with the screen density. At density 3,
     * for example, that gives a 6 px stroke and a 24 px radius.
     */
    private final float strokeWidth;
    private final float cornerRadius;
    private int progress;

    public MultiplyRoundRectProgressLayout(Context context) {
        this(context, null);
    }

    public MultiplyRoundRectProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiplyRoundRectProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = 2 * density;
        cornerRadius = 8 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFE066"));
        setWillNotDraw(false);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 进度百分比，超出 0–100 的值按边界算
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rect is inset by half the stroke so that the stroke, centered on the path, stays
        // inside the view. A 6 px stroke on a 300×120 view gives a rect from 3,3 to 297,117.
        float half = strokeWidth / 2;
        rect.set(half, half, w - half, h - half);
        borderPath.reset();
        // Starts at the middle of the top edge so that the progress runs clockwise from there.
        float cx = w / 2f;
        borderPath.moveTo(cx, rect.top);
        borderPath.lineTo(rect.right - cornerRadius, rect.top);
        // Each corner arc lies in a box two radii wide at that corner. The start angles -90, 0, 90
        // and 180, each with a 90 degree sweep, keep the path turning clockwise.
        borderPath.arcTo(new RectF(rect.right - 2 * cornerRadius, rect.top, rect.right, rect.top + 2 * cornerRadius), -90, 90);
        borderPath.lineTo(rect.right, rect.bottom - cornerRadius);
        borderPath.arcTo(new RectF(rect.right - 2 * cornerRadius, rect.bottom - 2 * cornerRadius, rect.right, rect.bottom), 0, 90);
        borderPath.lineTo(rect.left + cornerRadius, rect.bottom);
        borderPath.arcTo(new RectF(rect.left, rect.bottom - 2 * cornerRadius, rect.left + 2 * cornerRadius, rect.bottom), 90, 90);
        borderPath.lineTo(rect.left, rect.top + cornerRadius);
        borderPath.arcTo(new RectF(rect.left, rect.top, rect.left + 2 * cornerRadius, rect.top + 2 * cornerRadius), 180, 90);
        // Ending back at the start point makes the path length the full perimeter, so 100 percent
        // draws the whole border.
        borderPath.lineTo(cx, rect.top);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn after the children, so it lies on top of them.
        super.dispatchDraw(canvas);
        canvas.drawPath(borderPath, trackPaint);
        if (progress > 0) {
            pathMeasure.setPath(borderPath, false);
            progressPath.reset();
            // The segment runs from length 0 to progress percent of the perimeter. On an 800 px
            // border, 25 covers 0–200 px, starting at the top middle and going right. Passing true
            // begins the segment with its own moveTo, so it does not connect to anything else in
            // progressPath.
            pathMeasure.getSegment(0, pathMeasure.getLength() * progress / 100f, progressPath, true);
            canvas.drawPath(progressPath, progressPaint);
        }
    }
}
