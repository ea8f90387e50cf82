/*
 * Makes text look heavier by drawing glyphs with FILL_AND_STROKE on the view's own paint, so each
 * outline is widened by the stroke width. That width is 6 by default; the three-argument
 * constructor can replace it with the strokeWidth attribute, read as a float.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nineshow.common.R;

/**
 * 使文字显得粗一点
 */
public class MediumBoldTextView extends AppCompatTextView {

    private float mStrokeWidth = 6.0f;

    public MediumBoldTextView(Context context) {
        // Built from code this way, the paint keeps its default style and no stroke is added.
        super(context);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStrokeWidth(mStrokeWidth);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MediumBoldTextView);
        if (typedArray.hasValue(R.styleable.MediumBoldTextView_strokeWidth)) {
            mStrokeWidth = typedArray.getFloat(R.styleable.MediumBoldTextView_strokeWidth, mStrokeWidth);
        }
        typedArray.recycle();
        Paint paint = getPaint();
        paint.setStrokeWidth(mStrokeWidth);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
