/*
 * Scrolls one line of text leftward in a loop by drawing one StaticLayout again and again, each
 * copy textWidth + spacing after the one before. A Runnable posted with postOnAnimation moves
 * offset by speed pixels, redraws and reposts itself while running is true. stop, which
 * onDetachedFromWindow also calls, clears the flag and removes the pending frame. setText rebuilds
 * the layout, puts the text at the right edge and starts the loop.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 跑马灯：一行文字（可带表情 span）从右向左循环滚动，两遍之间隔 spacing 像素，每帧移动 speed 像素。
 */
public class MarqueeView extends View {

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private StaticLayout layout;
    private int textWidth;
    private int spacing;
    private int speed = 1;
    private float offset;
    private boolean running;

    /**
     * Once offset is more than one period to the left, adding the period back draws the same
     * picture, so offset never drifts without bound. Example: textWidth 200, spacing 40, offset
     * -241 becomes -1.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            offset -= speed;
            if (offset < -(textWidth + spacing)) {
                offset += textWidth + spacing;
            }
            invalidate();
            postOnAnimation(this);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * 字号，sp
     */
    public void setTextSize(int sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        buildLayout();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 两遍文字之间的间隔，px
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * 每帧移动的像素
     */
    public void setSpeed(int speed) {
        // Values below 1 become 1, so the text keeps moving.
        this.speed = Math.max(1, speed);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        buildLayout();
        // Starts the text at the right edge; before the first layout getWidth is 0, so it starts
        // at the left edge.
        offset = getWidth();
        start();
    }

    /**
     * Width is the text's one-line desired width rounded up; Math.max(1, …) keeps the builder
     * width positive for empty text, and setMaxLines(1) limits it to one line.
     */
    private void buildLayout() {
        textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, textWidth))
                .setMaxLines(1)
                .build();
        requestLayout();
        invalidate();
    }

    /**
     * The running check keeps a second frame loop from being posted, which would double the speed.
     */
    public void start() {
        if (!running) {
            running = true;
            postOnAnimation(frame);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the full text width and one line plus vertical padding.
        int height = layout == null ? 0 : layout.getHeight();
        setMeasuredDimension(resolveSize(textWidth, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout == null || text.length() == 0) {
            return;
        }
        // Centres the line vertically in the view.
        float top = (getHeight() - layout.getHeight()) / 2f;
        float x = offset;
        // Draws copies from offset until one would start past the right edge, so the next copy
        // fills the gap. Example: width 300, period 240, offset -100: copies at -100 and 140, then
        // 380 stops the loop.
        while (x < getWidth()) {
            canvas.save();
            canvas.translate(x, top);
            layout.draw(canvas);
            canvas.restore();
            x += textWidth + spacing;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
