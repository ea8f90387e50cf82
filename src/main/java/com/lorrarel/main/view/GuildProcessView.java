/*
 * Draws one step of a vertical progress track. A filled dot of radius 5.5 dp sits in the top-left
 * corner. Unless hideLine is set, a line runs from the dot's bottom down to the view's bottom
 * edge. Colours and hideLine can be changed; setHideLine redraws the view.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorrarel.main.common.util.DensityUtil;

public class GuildProcessView extends View {

    public Paint paint;
    public int lineColor = Color.parseColor("#ffcacaca");
    public int circleColor = Color.parseColor("#333333");
    public int radius = 0;
    public boolean hideLine;

    public GuildProcessView(Context context) {
        super(context);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The radius is in pixels and fixed at construction; the dot needs a view at least
        // 2*radius wide and tall.
        this.radius = DensityUtil.dpToPx(context, 5.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(circleColor);
        canvas.drawCircle(radius, radius, radius, paint);
        if (!hideLine) {
            paint.setColor(lineColor);
            // The line starts at x = radius and ends 1 dp further right. It uses the paint's
            // default stroke width, which Android draws as a hairline.
            canvas.drawLine(radius, radius * 2, radius + DensityUtil.dpToPx(getContext(), 1), getHeight(), paint);
        }
    }

    /**
     * invalidate makes the change visible on the next draw.
     */
    public void setHideLine(boolean isFirst) {
        this.hideLine = isFirst;
        invalidate();
    }

    public GuildProcessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public GuildProcessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

}
