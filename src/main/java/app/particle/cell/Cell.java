package app.particle.cell;

/**
 * One particle of a disintegrating view: where it is drawn, how big, how opaque (0 to 1) and in
 * which colour. Particle calls update on every frame with the animation's value, which runs from 0
 * to end.
 */
public abstract class Cell {
    public float x;
    public float y;
    public float radius;
    public float alpha = 1f;
    public int color;

    public abstract void update(float value, float end);

    /** The share of the animation done, 0 to 1. */
    static float progress(float value, float end) {
        if (end <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min(1f, value / end));
    }
}
