/*
 * Draws a burst of particles from a point and keeps redrawing until every particle has left the
 * view's bounds. explode and onDraw are synchronized on the view because they share the particle
 * list, and explode may run off the UI thread, which is why it uses postInvalidate.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HeadExplosionView extends View {
    public List<Particle> particles = new ArrayList<>();
    public Paint paint = new Paint();
    public boolean exploding = false;

    public HeadExplosionView(Context context) {
        super(context);
        initPaint();
    }

    public HeadExplosionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HeadExplosionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint.setAntiAlias(true);
    }

    public synchronized void explode(float x, float y) {
        exploding = true;
        // 生成粒子
        for (int i = 0; i < 100; i++) {
            particles.add(new Particle(x, y));
        }
        postInvalidate();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (exploding) {
            // Particles that leave the bounds are collected and removed after the loop, because
            // removing during the for-each would throw ConcurrentModificationException; a particle
            // is still drawn on the frame in which it leaves.
            List<Particle> toRemove = new ArrayList<>();
            for (Particle p : particles) {
                p.update();
                p.draw(canvas, paint);

                if (p.posX < 0 || p.posX > getWidth() || p.posY < 0 || p.posY > getHeight()) {
                    toRemove.add(p);
                }
            }
            particles.removeAll(toRemove);
            // Redrawing stops once the list is empty.
            if (particles.isEmpty()) {
                exploding = false;
            } else {
                postInvalidate();
            }
        }
    }
}
