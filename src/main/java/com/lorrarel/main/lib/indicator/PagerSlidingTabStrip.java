/*
 * Builds one tab TextView per page of the ViewPager and keeps the tabs in step with the pager.
 * setViewPager adds a page listener that stores the scroll position for the indicator, restyles
 * the tabs and scrolls the selected tab to the middle. That listener then passes each event to the
 * listener from setOnPageChangeListener. notifyDataSetChanged rebuilds the tabs from the adapter,
 * and the colour and size setters restyle them at once. onDraw draws the line under the current
 * tab and slides it toward the next tab as the pager scrolls.
 */
package com.lorrarel.main.lib.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 标签栏：ViewPager 的每页一个标题，点击切页；当前页标题用选中颜色和字号，下面画一条指示线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int selectedColor = Color.BLACK;
    private int unselectedColor = Color.GRAY;
    private float textSize;
    private float textSelectSize;
    /**
     * Page the pager reports scrolling from; currentPositionOffset is the fraction, 0 to 1, toward
     * the next page, and onDraw reads both.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        // Lets onDraw run for the indicator line.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = context.getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        // Default 14sp for both sizes, kept in pixels because the tabs are sized with
        // COMPLEX_UNIT_PX.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        textSelectSize = textSize;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(selectedColor);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the tab's centre lands at the strip's centre: a tab at left 400,
                    // 100 wide, in a strip 300 wide gives 400 - 150 + 50 = 300. Near the start,
                    // the value stops at 0.
                    smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 2 + tab.getWidth() / 2), 0);
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // All tabs are rebuilt, so this must run again after the adapter's page count or titles
        // change.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // position is captured per tab, so each tab selects its own page.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 gives every tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Resets the indicator to the pager's page; without a pager it goes to 0.
        currentPosition = viewPager == null ? 0 : viewPager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        // The selected tab is the pager's current item, not currentPosition, which tracks
        // scrolling.
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // The cast holds because notifyDataSetChanged only adds TextViews.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean isSelected = i == selected;
            tab.setTextColor(isSelected ? selectedColor : unselectedColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected ? textSelectSize : textSize);
        }
    }

    /**
     * 选中和未选中的文字颜色（颜色资源）
     */
    public void setTextColors(int selectedColorRes, int unselectedColorRes) {
        // The arguments are colour resource ids, resolved here; the indicator line takes the
        // selected colour.
        selectedColor = ContextCompat.getColor(getContext(), selectedColorRes);
        unselectedColor = ContextCompat.getColor(getContext(), unselectedColorRes);
        indicatorPaint.setColor(selectedColor);
        updateTabStyles();
        invalidate();
    }

    /**
     * 未选中标题的字号，px
     */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    /**
     * 选中标题的字号，px
     */
    public void setTextSelectSize(int textSizePx) {
        textSelectSize = textSizePx;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Between pages, the line's ends are interpolated toward the next tab: position 1 at
        // offset 0.25, moving from 100–200 to 200–320, gives 125–230.
        if (next != null && currentPositionOffset > 0f) {
            left = left + currentPositionOffset * (next.getLeft() - left);
            right = right + currentPositionOffset * (next.getRight() - right);
        }
        int height = getHeight();
        // The line is indicatorHeight tall and sits on the strip's bottom edge.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
