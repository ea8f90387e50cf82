/*
 * Draws a filled rounded bar from the left edge whose width in pixels equals `progress`, over an
 * optional two-color gradient background. An ObjectAnimator bound to the "progress" property
 * animates that value from 0 up to the stored target. Each `setProgress` call invalidates the
 * view, so `onDraw` repaints at every animation step. Color, radius and orientation setters only
 * store values: they show on the next draw or the next `setGradientColors` call.
 */
package com.lorrarel.main.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ProgressAutumnView extends View {
    public long duration=1000;
    public Context context;
    /**
     * Bar width in pixels, not a fraction: `onDraw` uses it directly as the right edge of the
     * filled rectangle.
     */
    public float progress =0;
    public Paint paint;
    public ObjectAnimator animator;
    public int color = Color.BLACK;
    public float radius = 0;
    public GradientDrawable gradient = new GradientDrawable();
    public int startColor;
    public int endColor;
    //渐变方式
    public int orientation = 1;

    public ProgressAutumnView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public ProgressAutumnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public ProgressAutumnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    /**
     * Maps codes 0 to 7 onto gradient directions, for example 5 gives BR_TL; any other value,
     * including negatives, falls back to LEFT_RIGHT.
     */
    private GradientDrawable.Orientation getOrientationType(){
        GradientDrawable.Orientation orientationType;
        if(orientation==0){
            orientationType= GradientDrawable.Orientation.LEFT_RIGHT;
        }else if (orientation==1){
            orientationType= GradientDrawable.Orientation.TOP_BOTTOM;
        }else if (orientation==2){
            orientationType= GradientDrawable.Orientation.RIGHT_LEFT;
        }else if (orientation==3){
            orientationType= GradientDrawable.Orientation.BOTTOM_TOP;
        }else if (orientation==4){
            orientationType= GradientDrawable.Orientation.TR_BL;
        }else if (orientation==5){
            orientationType= GradientDrawable.Orientation.BR_TL;
        }else if (orientation==6){
            orientationType= GradientDrawable.Orientation.BL_TR;
        }else if (orientation==7){
            orientationType= GradientDrawable.Orientation.TL_BR;
        }else {
            orientationType= GradientDrawable.Orientation.LEFT_RIGHT;
        }
        return orientationType;
    }

    public final void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animator=new ObjectAnimator();
        // The animator finds `setProgress(float)` through this property name on the target, so
        // renaming that setter would stop the animation from updating the bar.
        animator.setPropertyName("progress");
        animator.setTarget(this);
    }

    public void setGradientColors(int start,int end){
        startColor = start;
        endColor = end;
        // Uses the orientation from setOrientation; it defaults to 1 (TOP_BOTTOM).
        gradient.setOrientation(getOrientationType());
        gradient.setColors(new int[]{
                startColor, endColor
        });
        // The gradient is the view background, so the solid bar painted in `onDraw` sits on top of
        // it.
        setBackground(gradient);
    }

    public void startProgressAnimation(){
        // Ending a running animation first jumps it to its end value, so `progress` holds the full
        // target before it is read on the next line.
        if(animator.isRunning()) animator.end();
        // The current `progress` is the target, so call `setProgress` before starting; for example
        // `setProgress(300)` then start animates the width from 0 to 300 pixels.
        animator.setFloatValues(0,progress);
        animator.setDuration(duration);
        animator.start();
    }

    public void setProgress(float value){
        progress=value;
        invalidate();
    }

    public ObjectAnimator getAnimator() {
        return animator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * `end()` snaps the bar to its final value rather than freezing it partway.
     */
    public void stopProgressAnimation(){
        if(animator.isRunning()) animator.end();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * No invalidate here, so the new color appears only on the next redraw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    @SuppressLint({"NewApi", "DrawAllocation"})
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        // Spans from x=0 to x=progress over the full height; progress 150 on a 40-pixel-tall view
        // gives the rectangle (0,0,150,40).
        RectF rectf = new RectF(0,0,progress,getHeight());
        canvas.drawRoundRect(rectf,radius,radius,paint);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
