package app.particle.cell;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

/**
 * A particle that falls from its place in the view: it drifts a little sideways while it drops
 * below the view's rect and fades.
 */
public class PositionCell extends Cell {

    private final float startX;
    private final float startY;
    private final float drift;
    private final float fall;
    private final float delay;

    public PositionCell(Point point, int color, int size, Rect rect, float spread, Random random, float sizeFactor, float speedFactor) {
        this.color = color;
        startX = point.x;
        startY = point.y;
        radius = size * (0.5f + random.nextFloat() * (sizeFactor - 0.5f) / 2f);
        drift = (random.nextFloat() - 0.5f) * size * speedFactor * 4f;
        fall = (rect.bottom - point.y + rect.height() * 0.5f) * (0.6f + random.nextFloat() * 0.4f) * spread;
        // Lower rows start first, so the view crumbles from the bottom up.
        delay = rect.height() <= 0 ? 0f : 0.4f * (rect.bottom - point.y) / rect.height();
        x = startX;
        y = startY;
    }

    @Override
    public void update(float value, float end) {
        float p = progress(value, end);
        float t = p <= delay ? 0f : (p - delay) / (1f - delay);
        x = startX + drift * t;
        y = startY + fall * t * t;
        alpha = 1f - t;
    }
}
