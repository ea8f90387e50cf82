/*
 * The constructor fixes a move vector, made of a distance along the direction plus jitter across
 * it, and a start delay. update maps progress to t, which stays 0 until the delay and then rises
 * linearly to 1. The particle moves along the vector by t and fades as t grows.
 */
package app.particle.cell;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.Random;

/**
 * A particle that floats off its place in one direction (1 left, 2 right, 3 up, 4 down): the side
 * it leaves towards goes first, with some jitter across the direction, and it fades on the way.
 */
public class ShapeCell extends Cell {

    private final float startX;
    private final float startY;
    private final float moveX;
    private final float moveY;
    private final float delay;

    public ShapeCell(int direction, Point point, int color, int size, Rect rect, float spread, Random random, float sizeFactor, float speedFactor) {
        this.color = color;
        startX = point.x;
        startY = point.y;
        radius = size * (0.5f + random.nextFloat() * (sizeFactor - 0.5f) / 2f);
        // The distance is size × speedFactor × 20 × spread × 0.5 to 1.5. With size 4 and both
        // factors 1, that is 40 to 120 px.
        float distance = size * speedFactor * 20f * spread * (0.5f + random.nextFloat());
        float jitter = (random.nextFloat() - 0.5f) * size * speedFactor * 4f;
        float lead;
        // Any direction other than 1, 2 or 3 takes the downward branch.
        switch (direction) {
            case 1:
                moveX = -distance;
                moveY = jitter;
                // lead is the point's share of the way from the edge it moves towards. Moving
                // left, a point on the left edge gets 0 and starts first.
                lead = rect.width() <= 0 ? 0f : (float) (point.x - rect.left) / rect.width();
                break;
            case 2:
                moveX = distance;
                moveY = jitter;
                lead = rect.width() <= 0 ? 0f : (float) (rect.right - point.x) / rect.width();
                break;
            case 3:
                moveX = jitter;
                moveY = -distance;
                lead = rect.height() <= 0 ? 0f : (float) (point.y - rect.top) / rect.height();
                break;
            default:
                moveX = jitter;
                moveY = distance;
                lead = rect.height() <= 0 ? 0f : (float) (rect.bottom - point.y) / rect.height();
                break;
        }
        // The delay is at most 0.5 from lead plus up to 0.1 random. A zero-size rect gives lead 0.
        delay = 0.5f * Math.max(0f, Math.min(1f, lead)) + random.nextFloat() * 0.1f;
        x = startX;
        y = startY;
    }

    @Override
    public void update(float value, float end) {
        float p = progress(value, end);
        // The delay stays below 0.6, so the division is safe. For example, delay 0.25 and p 0.625
        // give t = 0.375 / 0.75 = 0.5.
        float t = p <= delay ? 0f : Math.min(1f, (p - delay) / (1f - delay));
        x = startX + moveX * t;
        y = startY + moveY * t;
        alpha = 1f - t;
    }
}
