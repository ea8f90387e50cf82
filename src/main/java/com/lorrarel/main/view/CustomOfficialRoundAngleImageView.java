/*
 * Clips an image view's drawing to a rounded rectangle with a separate radius per corner. init
 * reads the radii from XML, and any corner left at 0 takes the shared radius. onLayout caches the
 * view size, and onDraw uses it to build a path with a curved corner at each end of every edge,
 * clips the canvas to it, then lets the image draw inside.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorrarel.main.R;

public class CustomOfficialRoundAngleImageView extends AppCompatImageView {

    private int defaultRadius = 0;
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;
    float width;
    float height;

    /**
     * Each constructor in the chain calls init, so the one-argument path reads the attributes
     * three times; every pass yields the same values.
     */
    public CustomOfficialRoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public CustomOfficialRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);

    }

    public CustomOfficialRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        radius = ta.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_rr_radius, defaultRadius);
        leftTopRadius = ta.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_rr_leftTopRadius, defaultRadius);
        rightTopRadius = ta.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_rr_rightTopRadius, defaultRadius);
        rightBottomRadius = ta.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_rr_rightBottomRadius, defaultRadius);
        leftBottomRadius = ta.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_rr_leftBottomRadius, defaultRadius);
        new StringBuilder().append("radius --> ").append(radius);

        // A corner equal to 0, whether unset or set explicitly to 0, takes the shared radius: with
        // rr_radius 12 and no rr_leftTopRadius, the top-left corner becomes 12.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }

        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }

        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }

        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Clipping is skipped when the view is too small for its corners: with every radius 10 the
        // width must be at least 20 and the height more than 20.
        int totalLeft = Math.max(leftTopRadius, leftBottomRadius);
        int totalRight = Math.max(rightTopRadius, rightBottomRadius);
        int totalTop = Math.max(leftTopRadius, rightTopRadius);
        int totalBottom = Math.max(leftBottomRadius, rightBottomRadius);

        int horizontalTotal = totalLeft + totalRight;
        int verticalTotal = totalTop + totalBottom;

        // The filter adds antialiasing and bitmap filtering to every paint used on this canvas,
        // smoothing the image along the curved edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        if (width >= horizontalTotal && height > verticalTotal) {
            Path path = new Path();
            // Each corner is a quadratic curve whose control point is the rectangle's corner,
            // which approximates a quarter circle of that radius.
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);
            path.quadTo(width, 0, width, rightTopRadius);
            path.lineTo(width, height - rightBottomRadius);
            path.quadTo(width, height, width - rightBottomRadius, height);
            path.lineTo(leftBottomRadius, height);
            path.quadTo(0, height, 0, height - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout both values are 0, so onDraw's size check fails and nothing is
        // clipped.
        width = getWidth();
        height = getHeight();
    }
}
