/*
 * Image view that can fix its height from its width by an aspect ratio and clip its drawing to a
 * rectangle with separately sized corners. The constructor reads the ratio and radii from XML,
 * onMeasure turns the ratio into an exact height, onLayout records the laid-out size, and onDraw
 * builds the clip path from that size and the four corner fields before the image is drawn.
 */
package com.lorrarel.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorrarel.main.R;

public class RatioImageConsulView extends AppCompatImageView {

    /**
     * Width divided by height; 0 or less leaves the parent's height spec unchanged.
     */
    private float mAspectRatio;
    private float mCornerRadus;
    private float mLeftTopRadius;
    private float mRightTopRadius;
    private float mLeftBottomRadius;
    private float mRightBottomRadius;
    /**
     * Laid-out size in pixels, set in onLayout and read by onDraw; both stay 0 until the first
     * layout.
     */
    private float mWidth;
    private float mHeight;
    private Context mContext;

    public RatioImageConsulView(Context context) {
        this(context, null);
        init();
    }

    public RatioImageConsulView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public RatioImageConsulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Must be set before the dp2px calls below, which read the display density through it.
        mContext = context;
        @SuppressLint("CustomViewStyleable")
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RatioImageConsulView);
        // Indexes are positions in the RatioImageConsulView styleable array. Each default is the
        // field's current value, 0 here, so dp2px gives 0 and a missing attribute leaves the field
        // at 0.
        mAspectRatio = arr.getFloat(0, mAspectRatio);
        mCornerRadus = arr.getDimension(3, dp2px(mCornerRadus));
        mLeftTopRadius = arr.getDimension(4, dp2px(mLeftTopRadius));
        mRightTopRadius = arr.getDimension(5, dp2px(mRightTopRadius));
        mLeftBottomRadius = arr.getDimension(1, dp2px(mLeftBottomRadius));
        mRightBottomRadius = arr.getDimension(2, dp2px(mRightBottomRadius));
        // A corner still at 0 takes the shared radius: a shared 8px with only a 20px top-left
        // gives 20, 8, 8, 8.
        if (mLeftTopRadius == 0) mLeftTopRadius = mCornerRadus;
        if (mRightTopRadius == 0) mRightTopRadius = mCornerRadus;
        if (mRightBottomRadius == 0) mRightBottomRadius = mCornerRadus;
        if (mLeftBottomRadius == 0) mLeftBottomRadius = mCornerRadus;
        arr.recycle();
    }

    private void init(){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping happens only when the corners fit. The width must hold the larger left radius
        // plus the larger right one, and the height must exceed the larger top plus the larger
        // bottom. With all radii 10, a 100x50 view is clipped, but a 100x15 view keeps square
        // corners.
        float topXPadding = Math.max(mLeftTopRadius, mLeftBottomRadius) 
                            + Math.max(mRightTopRadius, mRightBottomRadius);
        float yYPadding = Math.max(mLeftTopRadius, mRightTopRadius) 
                            + Math.max(mLeftBottomRadius, mRightBottomRadius);

        if(mWidth >= topXPadding && mHeight > yYPadding){
            Path path = new Path();
            // The path runs clockwise; each corner is a quadratic curve whose control point is the
            // view's own corner.
            path.moveTo(mLeftTopRadius, 0);
            path.lineTo(mWidth - mRightTopRadius, 0);
            path.quadTo(mWidth, 0, mWidth, mRightTopRadius);
            path.lineTo(mWidth, mHeight - mRightBottomRadius);
            path.quadTo(mWidth, mHeight, mWidth - mRightBottomRadius, mHeight);
            path.lineTo(mLeftBottomRadius, mHeight);
            path.quadTo(0,mHeight,0, mHeight - mLeftBottomRadius);
            path.lineTo(0, mLeftTopRadius);
            path.quadTo(0, 0, mLeftTopRadius, 0);
            canvas.clipPath(path);
        }

            super.onDraw(canvas);
        }

    @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getWidth();
        mHeight = getHeight();
    }

    /**
     *  设置了宽高比时，按宽度计算本视图高度
     */
    @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ratio 1.5 with a width of 300 gives an exact height of 200; the cast truncates, so 100 /
        // 1.5 gives 66.
        int heightMeasureSpec2 =
                mAspectRatio > 0 ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / mAspectRatio),
                                                                MeasureSpec.EXACTLY) :
                                                                heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
    }

    public void setAspectRatio(float aspectRatio){
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    public void setCornerRadius(float cornerRadus) {
        // onDraw reads only the four corner fields, so the shared radius is copied into each of them.
        mCornerRadus = cornerRadus;
        mLeftTopRadius = cornerRadus;
        mRightTopRadius = cornerRadus;
        mLeftBottomRadius = cornerRadus;
        mRightBottomRadius = cornerRadus;
        invalidate();
    }

    
    /**
     * Taken as pixels with no dp conversion; only a redraw follows, since corners affect clipping
     * but not size.
     */
    public void setLeftBottomRadius(float leftBottomRadius) {
        mLeftBottomRadius = leftBottomRadius;
        invalidate();
    }

    public void setLeftTopRadius(float leftTopRadius) {
        mLeftTopRadius = leftTopRadius;
        invalidate();
    }

    
    public void setRightBottomRadius(float rightBottomRadius) {
        mRightBottomRadius = rightBottomRadius;
        invalidate();
    }

    public void setRightTopRadius(float rightTopRadius) {
        mRightTopRadius = rightTopRadius;
        invalidate();
    }

    /**
     * Adds 0.5 before truncating to round to nearest: 4dp at density 2.75 is 11.0, then 11.5,
     * giving 11.
     */
    private int dp2px(float dp){
        return (int) (dp*mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

}
