package com.lorrarel.main.view.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorrarel.main.view.RoundViewDelegate;

/**
 * LinearLayout with a RoundViewDelegate background; children are clipped to it unless the delegate turns clipping off.
 */
public class RoundLinearLayout extends LinearLayout {

    private final RoundViewDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this, context, attrs);
        setClipToOutline(delegate.isClipBackground());
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    /**
     * With rv_isWidthHeightEqual the view is measured again as a square of its larger side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (delegate.isWidthHeightEqual() && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            int max = Math.max(getMeasuredWidth(), getMeasuredHeight());
            int spec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        }
    }

    /**
     * The background is rebuilt from the delegate when the bounds change; with rv_isRadiusHalfHeight the corner
     * radius follows half the height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            return;
        }
        if (delegate.isRadiusHalfHeight()) {
            delegate.cornerRadius = getHeight() / 2;
        }
        delegate.updateBackground();
    }
}
