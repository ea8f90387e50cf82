package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ReadSpannableReceiptViewPager extends ViewPager {

    //绑定xml使用
    public ReadSpannableReceiptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While this is true, both touch methods return false. Swipes pass through, and page changes
     * come only from code.
     */
    private boolean unscrollable = true;// 默认不允许滚动

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager height follows the child that shows the page getCurrentItem(). Measuring that
        // child with UNSPECIFIED height gives its natural height. With no children the height
        // becomes 0.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getCurrentItem() == pagePosition(getChildAt(i))) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height)
                    height = h;
            }
        }
        // EXACTLY stops the parent class from stretching to the available height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ReadSpannableReceiptViewPager(Context context) {
        super(context);
    }

    /**
     * The page a child shows: ViewPager keeps it in its LayoutParams.position, which it does not
     * expose; its children are in the order they were added, not in page order. -1 for a decor
     * view.
     */
    private static int pagePosition(View child) {
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
        if (lp.isDecor) return -1;
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(lp);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    public boolean isUnscrollable() {
        return unscrollable;
    }

    public void setUnscrollable(boolean unscrollable) {
        this.unscrollable = unscrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(unscrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(unscrollable) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
