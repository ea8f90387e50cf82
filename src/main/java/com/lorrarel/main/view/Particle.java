/*
 * Holds one moving dot. The constructor picks a random step per axis in (-5, 5), an opaque random
 * color and a radius of 1 to 5. Each update call adds the step to the position once.
 */
package com.lorrarel.main.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class Particle {
    public float posX, posY;
    public float velocityX, velocityY;
    public int color;
    public int radius;

    public Particle(float x, float y) {
        this.posX = x;
        this.posY = y;
        Random rand = new Random();
        this.velocityX = (rand.nextFloat() - 0.5f) * 10;
        this.velocityY = (rand.nextFloat() - 0.5f) * 10;
        this.color = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
        this.radius = rand.nextInt(5) + 1;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Sets the caller's paint color on every draw, so one shared Paint can draw many
        // particles.
        paint.setColor(color);
        canvas.drawCircle(posX, posY, radius, paint);
    }

    public void update() {
        posX += velocityX;
        posY += velocityY;
    }
}
