/*
 * Draws a circular progress ring with a text label in the middle. The constructor reads colours,
 * sizes, progress, the maximum and the start direction from styled attributes, and onMeasure
 * forces a square. onDraw draws a full background ring, then an arc covering progress/maxProgress
 * of 360 degrees from the direction's angle, then the label. Progress changes through setProgress
 * or animateProgress. time and finished decide whether the label shows seconds or a fixed finished
 * label.
 */
package com.lorrarel.main.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

public class CircleGressBar extends View {
    public float strokeWidth;
    public float radius;
    public int progressColor;
    public int insideColor;
    public int textColor;
    public float textSize;
    /**
     * A code that is matched against DirectionEnum's direction values 0 to 3. An unknown code ends
     * up as RIGHT, which is 0 degrees.
     */
    public int direction;
    public float progress;
    public int maxProgress;

    public Paint paint;

    public Rect textBounds;


    public int textBaseline;

    public ValueAnimator progressAnimator;

    public String displayText;

    /**
     * Seconds shown as the label, for example "120s", while finished is false.
     */
    public int time = 120;

    public float progressOffset = 0.0f;

    /**
     * Once true, onDraw shows the fixed label instead of the time. Nothing in this class sets it
     * back to false.
     */
    public boolean finished = false;

    public CircleGressBar(Context context) {
        this(context, null);
    }

    public CircleGressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleGressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleGressBar,
                        defStyleAttr, 0);
        // The numeric indices address entries of the CircleGressBar styleable array. Each default
        // applies when that attribute is not set.
        progressColor = typedArray.getColor(3,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        radius = typedArray.getDimension(4,
                CommonUtils2.dpToPx(getContext(), 60.0F));
        insideColor = typedArray.getColor(1,
                ContextCompat.getColor(getContext(), R.color.inside_color));
        textColor = typedArray.getColor(6,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        textSize = typedArray.getDimension(7,
                CommonUtils2.dpToPx(getContext(), 12.0F));
        strokeWidth = typedArray.getDimension(8,
                CommonUtils2.dpToPx(getContext(), 10.0F));
        progress = typedArray.getFloat(5, 50);
        maxProgress = typedArray.getInt(2, 100);
        direction =
                typedArray.getInt(0, DirectionEnum.BOTTOM.direction);
        // recycle must come after the last read from typedArray.
        typedArray.recycle();
        paint = new Paint();
    }

    /**
     * EXACTLY returns the given size. AT_MOST and UNSPECIFIED both return the diameter plus one
     * stroke width on each side, for example radius 60dp and stroke 10dp give 140dp, and an
     * AT_MOST limit is not applied.
     */
    public final int measureSize(int measureSpec) {
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY) {
            return MeasureSpec.getSize(measureSpec);
        }

        return (int) ((radius + strokeWidth) * 2);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        // The smaller side wins, so an exact 300x200 spec measures 200x200. onDraw relies on this
        // square shape for its centre.
        int minSize = Math.min(width, height);
        setMeasuredDimension(minSize, minSize);
    }

    /**
     * Only changes state for the next draw. It does not invalidate.
     */
    public void markFinished(){
        textSize = CommonUtils2.dpToPx(getContext(), 10.0F);
        finished = true;
    }

    /**
     * Each call starts a new 100 ms linear animation from 0, not from the current progress. Every
     * frame writes progress and posts a redraw, so the method can be called off the UI thread.
     */
    public final void animateProgress(float toProgress) {
        progressAnimator = ValueAnimator.ofFloat(0, toProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        progressAnimator.setDuration(100);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * A negative value throws. The new maximum shows only on the next draw.
     */
    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    /**
     * Restores the 12dp text size that markFinished shrinks, but leaves finished unchanged, so a
     * finished label still wins. Does not invalidate.
     */
    public void setTime(int i) {
        textSize = CommonUtils2.dpToPx(getContext(), 12.0F);
        time = i;
    }

    public synchronized void setProgress(int progress) {
        int maxProgress = this.maxProgress;
        // Stores the remaining amount, maxProgress - progress, clamped to [0, maxProgress]. With
        // max 100: 30 gives 70, 150 gives 0, and -20 gives 120, which clamps to 100.
        this.progress = maxProgress - progress < 0 ? 0 : maxProgress - progress > maxProgress ? maxProgress : maxProgress - progress;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width-based centre is used for both axes, which relies on onMeasure's square.
        int center = getWidth() / 2;
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);
        paint.setColor(progressColor);
        RectF oval = new RectF(center - radius, center - radius, center + radius,
                center + radius);
        // The sweep runs clockwise from the start angle, where 0 degrees is the right side.
        // Progress 25 of 100 from BOTTOM (90 degrees) sweeps 90 degrees and ends on the left.
        canvas.drawArc(oval, DirectionEnum.getDegree(direction), ((float) progress / maxProgress)
                * 360f, false, paint);
        textBounds = new Rect();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The style is still STROKE, so the label is drawn with a zero-width hairline outline.
        paint.setStrokeWidth(0);
        if (!finished){
            displayText = getTimeText();
        } else {
            displayText = "领取完";
        }
        paint.getTextBounds(displayText, 0, displayText.length(), textBounds);

        // Baseline that centres the text vertically in the view
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // With height 200, top -40 and bottom 10: availableHeight is 190, (190 - 40) / 2 is 75,
        // and the baseline is 75 + 40 = 115.
        int availableHeight = getMeasuredHeight() - fontMetricsInt.bottom;
        int top = fontMetricsInt.top;
        textBaseline = (availableHeight + top) / 2 - top;
        // The x position centres the measured text bounds horizontally.
        canvas.drawText(displayText, getMeasuredWidth() / 2 - textBounds.width() / 2, textBaseline
                , paint);
    }

    private String getTimeText() {
        return time + "s";
    }

    /**
     * Maps each direction code to the start angle of the arc in degrees.
     */
    public enum DirectionEnum {

        LEFT(0, 180), TOP(1, 270), RIGHT(2, 0), BOTTOM(3, 90);

        public float getDegree() {
            return degree;
        }

        public int getDirection() {
            return direction;
        }

        private final int direction;
        private final float degree;

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public boolean equalsDescription(int i) {
            return direction == i;
        }


        /**
         * getDirection never returns null, so an unknown code gives RIGHT's 0 degrees rather than
         * the null branch.
         */
        public static float getDegree(int i) {
            DirectionEnum directionEnum = getDirection(i);
            return directionEnum == null ? 0 : directionEnum.getDegree();
        }

        public static DirectionEnum getDirection(int i) {
            for (DirectionEnum directionEnum : DirectionEnum.values()) {
                if (directionEnum.equalsDescription(i)) {
                    return directionEnum;
                }
            }
            return RIGHT;
        }

    }


}
