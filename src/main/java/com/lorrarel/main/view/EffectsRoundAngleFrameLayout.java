/*
 * Rounds the corners of a FrameLayout's children and can fix the layout's height from its width.
 * The constructor reads the radii and ratio settings and builds two paints. dispatchDraw draws the
 * children into an offscreen layer, then fills a wedge at each corner with an erasing paint,
 * leaving the curve cut out, and merges the layer back. onMeasure, when a positive aspect ratio is
 * set, derives the height spec from the width as width / ratio + offsetY.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorrarel.main.R;

public class EffectsRoundAngleFrameLayout extends FrameLayout {

    public float cornerRadius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    public Paint cornerPaint, layerPaint;
    public float aspectRatio;
    public float offsetY;

    public EffectsRoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public EffectsRoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectsRoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without attrs every radius and the ratio stay 0, so nothing is rounded and measuring is
        // unchanged.
        if (null != attrs) {
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.EffectsRoundAngleFrameLayout);

            cornerRadius = tArray.getDimension(3, 0);

            topLeftRadius = tArray.getDimension(7, cornerRadius);
            topRightRadius = tArray.getDimension(8, cornerRadius);
            bottomLeftRadius = tArray.getDimension(1, cornerRadius);
            bottomRightRadius = tArray.getDimension(2, cornerRadius);

            // A non-zero shared radius overrides the per-corner values even when they are set:
            // cornerRadius 8 with topLeftRadius 20 gives 8 on every corner.
            if (0 != cornerRadius) {
                topLeftRadius = cornerRadius;
                topRightRadius = cornerRadius;
                bottomLeftRadius = cornerRadius;
                bottomRightRadius = cornerRadius;
            }

            // The ratio comes from index 0 if present; otherwise from a width/height pair such as
            // 16 and 9, which gives about 1.78. offsetY is read only on that fallback path.
            aspectRatio = tArray.getFloat(0, -1f);
            if (aspectRatio == -1f) {
                float scaleWidth = tArray.getFloat(5, -1f);
                float scaleHeight = tArray.getFloat(6, -1f);
                offsetY = tArray.getDimensionPixelOffset(4, 0);
                // If either part is missing or not positive the ratio stays -1, and onMeasure's
                // positive check then leaves measuring unchanged.
                if (scaleWidth > 0 && scaleHeight > 0) {
                    aspectRatio = (float) scaleWidth / scaleHeight;
                }
            }

            tArray.recycle();
        }

        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears layer pixels wherever this paint's alpha is opaque, so only the alpha of
        // the white matters.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * The wedge runs from (0, r) to the corner to (r, 0), then follows the circle centred at (r,
     * r) from -90 to -180 degrees back to (0, r). Filling it erases the area outside the arc.
     */
    public final void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            float SWEEP_INC = 90;
            float sweepAngle = -SWEEP_INC;

            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            RectF rectF = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rectF, -90, sweepAngle);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc starts at 90 degrees, the bottom point (r, height), and sweeps to 180 degrees, the
     * left point (0, height - r), closing the wedge.
     */
    public final void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            float height = getHeight();

            float SWEEP_INC = 90;
            float sweepAngle = SWEEP_INC;

            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            RectF rectF = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            path.arcTo(rectF, 90, sweepAngle);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc runs from 0 degrees at (width, height - r) to 90 degrees at (width - r, height).
     */
    public final void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            float height = getHeight();
            float width = getWidth();

            float SWEEP_INC = 90;
            float sweepAngle = SWEEP_INC;

            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            RectF rectF = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height);
            path.arcTo(rectF, 0, sweepAngle);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc runs from 0 degrees at (width, r) back to -90 degrees at (width - r, 0).
     */
    public final void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            float width = getWidth();

            float SWEEP_INC = 90;
            float sweepAngle = -SWEEP_INC;

            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            RectF rectF = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            path.arcTo(rectF, 0, sweepAngle);
            path.close();

            canvas.drawPath(path, cornerPaint);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Mode.DST_OUT have effect on this layer
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        // Children must be in the layer before the corners are erased; drawn afterwards they would
        // cover the cut-outs.
        super.dispatchDraw(canvas);
        // paint all round corner
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        // restore merges the layer, with its corners cleared, onto the canvas beneath, so whatever
        // is behind the view shows through.
        canvas.restore();
    }

    /**
     * setAspectRatio and setOffsetY change the measured height, so they request a new layout.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        requestLayout();
    }

    /**
     * This one only redraws; the new ratio takes effect at the next measure pass.
     */
    public void setWidthAndHeightScale(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            // 如果已经设置了aspectRaio那么将会忽略heightMeasureSpec，可以很好的和match_parent一起使用
            int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 300 with ratio 1.5 and offsetY 20 gives a height of 220; the mode is
            // copied from the width spec.
            int measureHeight = (int) (measureWidth / aspectRatio + offsetY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
