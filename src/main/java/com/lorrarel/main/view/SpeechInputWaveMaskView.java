/*
 * Draws ripple circles at the centre of the view while it runs. start begins a loop in
 * rippleRunnable that adds a Ripple every speed ms until stop. onDraw paints each Ripple younger
 * than duration, drops expired ones and redraws every 10 ms while any remain. Each Ripple computes
 * its radius and alpha from its age, the interpolator and the current radius settings, so changing
 * those settings also alters ripples already on screen.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeechInputWaveMaskView extends View {
    public Paint paint;
    public boolean running;
    public float initialRadius = 100; // 默认100
    /**
     * Set from the view size in onSizeChanged unless setMaxRadius has fixed it.
     */
    public float maxRadius; // 半径的最大值
    public float maxRadiusRate = 0.5f; // 扩散圆半径最大值占View宽高较小值的比例
    public long duration = 500; // 每个扩散圆从出现到消失的时间
    /**
     * Milliseconds between ripples; both the repost delay and the throttle in addRipple use it.
     */
    public int speed = 400; // 每个扩散圆出现的速度
    public long lastRippleTime;

    public boolean maxRadiusFixed;
    public Interpolator interpolator = new LinearInterpolator();
    public List<Ripple> ripples = new ArrayList<>();
    public Runnable rippleRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRipple();
                // Stops rescheduling once running is false, so stop takes effect at the next tick
                // while visible ripples play out.
                postDelayed(rippleRunnable, speed);
            }
        }
    };


    public SpeechInputWaveMaskView(Context context) {
        this(context, null);
    }

    public SpeechInputWaveMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(10);
        setStyle(Paint.Style.STROKE);
    }


    public final void addRipple() {
        long currentTime = System.currentTimeMillis();
        // Drops calls made within speed ms of the last ripple, which allows at most one ripple per
        // interval even if more than one runnable chain is pending after a quick stop and start.
        if (currentTime - lastRippleTime < speed) {
            return;
        }
        Ripple ripple = new Ripple();
        ripples.add(ripple);
        invalidate();
        lastRippleTime = currentTime;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 停止View的绘制
     */
    public void stop() {
        running = false;
    }

    /**
     * 开始绘制View
     */
    public void start() {
        if (!running) {
            running = true;
            // Runs the first tick at once, so a ripple appears immediately rather than after speed
            // ms.
            rippleRunnable.run();
        }
    }

    /**
     * 修改画笔颜色
     *
     * @param color 十六进制颜色，要带透明度例如：#FFFAB1AC
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * 修改每个扩散圆从创建到消失的时间
     *
     * @param duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    /**
     * 设置扩散圆的绘制样式
     *
     * @param style Paint.Style
     */
    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    /**
     * 设置波纹
     *
     * @param maxRadiusRate 设置百分比扩散圆半径的最大值 = minSize * maxRadiusRate
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    /**
     * 修改扩散速度
     *
     * @param speed
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        Iterator<Ripple> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            // A ripple whose age is at or past duration expires, and it is removed through the
            // iterator so the list is not changed under the loop.
            if (System.currentTimeMillis() - ripple.startTime < duration) {
                paint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, ripple.getRadius(), paint);
            } else {
                iterator.remove();
            }
        }
        if (ripples.size() > 0) {
            // Keeps redrawing about every 10 ms while ripples exist; once the list is empty,
            // drawing stops until addRipple invalidates again.
            postInvalidateDelayed(10);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusFixed) {
            int minSize = Math.min(w, h);
            // A 400x300 view with rate 0.5 gives a maxRadius of 150; setMaxRadiusRate only takes
            // effect at the next size change.
            maxRadius = minSize * maxRadiusRate / 1.0f;
        }
    }

    /**
     * 设置扩散圆的最大半径 优先级最高，如果设置此值，maxRadiusRate 的设置就不起效。
     */
    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusFixed = true;
    }

    /**
     * An inner class, so it reads the view's duration, interpolator and radii as they are at each
     * draw.
     */
    public class Ripple {
        public long startTime = System.currentTimeMillis();

        public int getAlpha() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            // With the linear interpolator alpha rises with age: 0 at birth, clamped up to 20,
            // then 127 halfway and 255 at the end.
            int alpha = (int) (255 * (1 - interpolator.getInterpolation(1 - percent)));
            // 透明度不低于20
            return alpha < 20 ? 20 : alpha;
        }

        public float getRadius() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            // With the linear interpolator the radius goes from maxRadius at birth down to
            // initialRadius at the end; with 100 and 150, halfway gives 125.
            return initialRadius + interpolator.getInterpolation(1 - percent) * (maxRadius - initialRadius);
        }

    }
}
