/*
 * The constructor fixes, once, a random start point, radius, direction and speed. update then
 * moves the particle along that straight line by the progress p, so it travels the full distance
 * at the end.
 */
package app.particle.cell;

import android.graphics.Rect;

import java.util.Random;

/**
 * A particle that bursts out of the view: it starts at a random spot of the view's rect and flies
 * away from the rect's centre, shrinking and fading.
 */
public class ColorCell extends Cell {

    private final float startX;
    private final float startY;
    private final float startRadius;
    private final float dx;
    private final float dy;

    public ColorCell(int color, int size, Rect rect, float spread, Random random, float sizeFactor, float speedFactor) {
        this.color = color;
        startX = rect.left + random.nextFloat() * rect.width();
        startY = rect.top + random.nextFloat() * rect.height();
        // The radius lies between 0.5 and sizeFactor times size. For example, size 10 with
        // sizeFactor 1.5 gives 5 to 15.
        startRadius = size * (0.5f + random.nextFloat() * (sizeFactor - 0.5f));
        // For a 200 by 100 rect with spread 1 and speedFactor 1, reach is 200 / 8 = 25 px. Each
        // particle then travels 30% to 100% of that.
        float reach = Math.max(rect.width(), rect.height()) * spread * speedFactor / 8f;
        float offX = startX - rect.exactCenterX();
        float offY = startY - rect.exactCenterY();
        float length = (float) Math.hypot(offX, offY);
        // A start point within 1 px of the centre has no usable outward direction, so a random
        // unit vector is used instead of dividing by a near-zero length.
        if (length < 1f) {
            double angle = random.nextDouble() * Math.PI * 2;
            offX = (float) Math.cos(angle);
            offY = (float) Math.sin(angle);
            length = 1f;
        }
        float speed = reach * (0.3f + random.nextFloat() * 0.7f);
        dx = offX / length * speed;
        dy = offY / length * speed;
        x = startX;
        y = startY;
        radius = startRadius;
    }

    @Override
    public void update(float value, float end) {
        float p = progress(value, end);
        x = startX + dx * p;
        y = startY + dy * p;
        // At the end the radius is 30% of its start and alpha is 0.
        radius = startRadius * (1f - p * 0.7f);
        alpha = 1f - p;
    }
}
