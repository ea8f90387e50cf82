/*
 * Wraps a NestedScrollView whose measured height is capped at a pixel limit. The limit comes from
 * an optional max-height dimension and a ratio of the display height (0.6 by default). initAttrs
 * reads both values from XML, init turns them into one cap, and onMeasure rewrites the parent's
 * height spec against that cap before delegating.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.core.widget.NestedScrollView;

import com.lorrarel.main.R;

public class MaxSqliteHeightNest extends NestedScrollView {
    private static final float DEFAULT_MAX_RATIO = 0.6f;
    private static final float DEFAULT_MAX_HEIGHT = 0f;
    private float mMaxRatio = DEFAULT_MAX_RATIO;
    private float mMaxHeight = DEFAULT_MAX_HEIGHT;

    public MaxSqliteHeightNest(Context context) {
        super(context);
        init();
    }

    public MaxSqliteHeightNest(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, because init combines them into the final cap.
        initAttrs(context, attrs);
        init();
    }

    public MaxSqliteHeightNest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
        init();
    }

    /**
     * Height in pixels of the default display, read through the window service; it is the base the
     * ratio is applied to.
     */
    private int getScreenHeight(Context context) {
        return ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    private void init() {
        // A height of zero or less means no dimension was given, so the cap is the ratio of the
        // screen alone, e.g. 0.6 × 2000 = 1200. Otherwise the smaller value wins, so a dimension
        // of 800 stays 800 while 1500 is cut to 1200.
        if (mMaxHeight <= DEFAULT_MAX_HEIGHT) {
            mMaxHeight = mMaxRatio * getScreenHeight(getContext());
        } else {
            mMaxHeight = Math.min(mMaxHeight,
                    mMaxRatio * getScreenHeight(getContext()));
        }
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MaxHeightView);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // index 1: max height ratio, index 0: max height
            if (attr == 1) {
                mMaxRatio = a.getFloat(attr, DEFAULT_MAX_RATIO);
            } else if (attr == 0) {
                mMaxHeight = a.getDimension(attr, DEFAULT_MAX_HEIGHT);
            }
        }
        // Recycled only after the loop has copied both values into fields.
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Exact and at-most modes clamp the size and keep the parent's mode; an unspecified mode
        // becomes at-most the cap.
        // The cast truncates, e.g. a cap of 1200.7 gives 1200.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            height = (height > mMaxHeight) ? (int) mMaxHeight : height;
        }
        if (mode == MeasureSpec.AT_MOST) {
            height = (height > mMaxHeight) ? (int) mMaxHeight : height;
        }
        if (mode == MeasureSpec.UNSPECIFIED) {
            height = (int) mMaxHeight;
            mode = MeasureSpec.AT_MOST;
        }
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        // The width spec passes through untouched; only the height is limited.
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
