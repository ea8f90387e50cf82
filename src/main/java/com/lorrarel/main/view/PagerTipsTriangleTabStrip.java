/*
 * Builds one tab per page in a horizontal LinearLayout that scrolls, keeps tab styles in step with
 * a ViewPager and draws a small triangle under the current tab. setViewPager adds a page listener
 * that records the scroll position for the triangle, restyles and centres tabs when a page is
 * selected, and forwards all three events to delegatePageListener. notifyDataSetChanged rebuilds
 * the tabs from the titles array when set, else from the adapter's page titles, so it must run
 * again after either changes. Each tab is a FrameLayout whose child 0 is the title and child 1 the
 * reminder dot; styling and dot methods find views by those indexes.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.bean.HomeTagInfo;

import java.util.List;

/**
 * 页签栏：ViewPager 每页一个标题（或 populateTabs 给的标题），点击切页，再点一次当前页签算双击；
 * 当前页签用选中的颜色、字号和字体，下方画一个小三角。页签右上角可以显示提醒红点。
 */
public class PagerTipsTriangleTabStrip extends HorizontalScrollView {

    /**
     * One tab per page; child index equals page index.
     */
    protected LinearLayout tabsContainer;
    protected ViewPager viewPager;
    public ViewPager.OnPageChangeListener delegatePageListener;
    private TabDoubleClickListener tabDoubleClickListener;
    private TabClickInterceptor tabClickInterceptor;
    private List<HomeTagInfo.DataBean> homeTagInfos;
    private CharSequence[] titles;

    protected int selectedTextColor = Color.BLACK;
    protected int unselectedTextColor = Color.GRAY;
    /**
     * Text sizes in pixels, applied with COMPLEX_UNIT_PX; both start at 14sp in pixels.
     */
    protected int textSize;
    protected int textSelectSize;
    protected Typeface selectedTypeface = Typeface.DEFAULT_BOLD;
    protected int unselectedStyle = Typeface.NORMAL;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private final float density;
    /**
     * Triangle offsets in pixels from setTabBottomMargin; left and right only move the centre by
     * half their difference.
     */
    private int indicatorLeft;
    private int indicatorBottom;
    private int indicatorRight;
    /**
     * Page at the left of the current scroll from onPageScrolled, with currentOffset as the
     * fraction toward the next page; onDraw slides the triangle between the two.
     */
    protected int currentPosition;
    private float currentOffset;

    public PagerTipsTriangleTabStrip(Context context) {
        this(context, null);
    }

    public PagerTipsTriangleTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTipsTriangleTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default and the
        // triangle is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        density = context.getResources().getDisplayMetrics().density;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        textSelectSize = textSize;
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The triangle starts in the selected text color; later it changes only through
        // setIndicatorColors or setIndicatorColorResource, not through setTextColorResources.
        indicatorPaint.setColor(selectedTextColor);
    }

    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    /**
     * Tabs come from the pager's adapter as it is at this call; with no adapter and no titles no
     * tabs are built. Each call adds one more listener to the pager.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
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
                    // Scrolls so the selected tab sits in the middle; Math.max(0, …) keeps tabs
                    // near the start from asking for a negative scroll. Example: tab left 400,
                    // width 100, strip width 360: 400 - (360 - 100) / 2 = 270.
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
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

    /**
     * 用 titles 作页签标题（没有时用 ViewPager 的页标题）
     */
    public void populateTabs(CharSequence[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void updateTabTitles(CharSequence[] titles) {
        populateTabs(titles);
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // titles is used instead of the adapter even when the two counts differ; with neither, no
        // tabs.
        int count = titles != null ? titles.length : adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A null title becomes an empty string.
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            tabsContainer.addView(createTab(i, title == null ? "" : title),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The selection comes from the pager when there is one, else 0.
        currentPosition = viewPager == null ? 0 : viewPager.getCurrentItem();
        updateTabStyles();
    }

    protected View createTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        int padding = (int) (12 * density);
        tab.setPadding(padding, 0, padding, 0);
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        View point = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FF3B30"));
        point.setBackground(dot);
        point.setVisibility(GONE);
        int pointSize = (int) (6 * density);
        FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(pointSize, pointSize, Gravity.TOP | Gravity.END);
        pointParams.topMargin = (int) (8 * density);
        // A negative right margin moves the dot past the content edge by its own width, into the
        // tab's right padding.
        pointParams.rightMargin = -pointSize;
        tab.addView(point, pointParams);
        // position is fixed when the tab is built, so tabs must be rebuilt if pages are reordered.
        tab.setOnClickListener(v -> onTabClick(position));
        return tab;
    }

    private void onTabClick(int position) {
        if (viewPager == null) {
            return;
        }
        // A click on the tab already shown counts as a double click; the interceptor runs first
        // and, by returning true, keeps it from the double click listener.
        if (viewPager.getCurrentItem() == position) {
            if (tabClickInterceptor != null && tabClickInterceptor.onTabDoubleClick(position)) {
                return;
            }
            if (tabDoubleClickListener != null) {
                tabDoubleClickListener.onTabDoubleClick(position);
            }
        } else {
            // The page listener's onPageSelected then restyles and centres the tabs.
            viewPager.setCurrentItem(position);
        }
    }

    protected TextView tabText(int position) {
        View tab = tabsContainer.getChildAt(position);
        // Depends on the layout built in createTab; a child of another kind gives null, which
        // updateTabStyles skips.
        return tab instanceof FrameLayout ? (TextView) ((FrameLayout) tab).getChildAt(0) : null;
    }

    protected void updateTabStyles() {
        // Without a pager, currentPosition decides which tab is selected.
        int selected = viewPager == null ? currentPosition : viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView text = tabText(i);
            if (text == null) {
                continue;
            }
            boolean isSelected = i == selected;
            text.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, isSelected ? textSelectSize : textSize);
            if (isSelected) {
                text.setTypeface(selectedTypeface);
            } else {
                // Unselected tabs use the default family with unselectedStyle; the selected tab
                // uses selectedTypeface as given.
                text.setTypeface(Typeface.DEFAULT, unselectedStyle);
            }
        }
        invalidate();
    }

    /**
     * 选中和未选中的文字颜色（颜色资源）
     */
    public void setTextColorResources(int selectedColorRes, int unselectedColorRes) {
        selectedTextColor = ContextCompat.getColor(getContext(), selectedColorRes);
        unselectedTextColor = ContextCompat.getColor(getContext(), unselectedColorRes);
        updateTabStyles();
    }

    /**
     * 同 setTextColorResources，指示三角也用选中的颜色
     */
    public void setIndicatorColors(int selectedColorRes, int unselectedColorRes) {
        // selectedTextColor is set first, then copied to the triangle paint.
        setTextColorResources(selectedColorRes, unselectedColorRes);
        indicatorPaint.setColor(selectedTextColor);
    }

    /**
     * Changes only the triangle; text colors stay as they are.
     */
    public void setIndicatorColorResource(int colorRes) {
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * 未选中页签的字号，px
     */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSelectSize() {
        return textSelectSize;
    }

    /**
     * 选中页签的字号，px
     */
    public void setTextSelectSize(int textSizePx) {
        textSelectSize = textSizePx;
        updateTabStyles();
    }

    /**
     * 选中页签用 typeface，其余用 style 样式
     */
    public void setTypeface(Typeface typeface, int style) {
        selectedTypeface = typeface;
        unselectedStyle = style;
        updateTabStyles();
    }

    /**
     * 指示三角的左右缩进和离底部的距离，dp
     */
    public void setTabBottomMargin(int left, int bottom, int right) {
        // dp values are turned into pixels with truncation.
        indicatorLeft = (int) (left * density);
        indicatorBottom = (int) (bottom * density);
        indicatorRight = (int) (right * density);
        invalidate();
    }

    public void showTabPoint(int position) {
        setTabPointVisible(position, VISIBLE);
    }

    public void hideTabPoint(int position) {
        setTabPointVisible(position, GONE);
    }

    private void setTabPointVisible(int position, int visibility) {
        View tab = tabsContainer.getChildAt(position);
        // The dot is the second child made in createTab; positions with no tab, or tabs without a
        // second child, are left alone.
        if (tab instanceof FrameLayout && ((FrameLayout) tab).getChildCount() > 1) {
            ((FrameLayout) tab).getChildAt(1).setVisibility(visibility);
        }
    }

    /**
     * Same single delegate as setPageChangeListener; the last call of either wins.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return delegatePageListener;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTabDoubleClickListener(TabDoubleClickListener listener) {
        this.tabDoubleClickListener = listener;
    }

    /**
     * 双击当前页签时先问它，返回 true 就不再交给双击监听
     */
    public void setTabClickInterListener(TabClickInterceptor interceptor) {
        this.tabClickInterceptor = interceptor;
    }

    public List<HomeTagInfo.DataBean> getHomeTagInfos() {
        return homeTagInfos;
    }

    public void setHomeTagInfos(List<HomeTagInfo.DataBean> homeTagInfos) {
        this.homeTagInfos = homeTagInfos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tab coordinates are used directly because the canvas passed to onDraw is already shifted
        // by the scroll position.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float center = (current.getLeft() + current.getRight()) / 2f;
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            float nextCenter = (next.getLeft() + next.getRight()) / 2f;
            // Linear step between centres: offset 0.25 from centre 100 toward 220 gives 100 + 0.25
            // × 120 = 130.
            center += currentOffset * (nextCenter - center);
        }
        // Example: left 10dp and right 4dp move the centre right by 3dp.
        center += (indicatorLeft - indicatorRight) / 2f;
        // An upward triangle 10dp wide and 5dp tall whose base sits indicatorBottom above the
        // strip's bottom edge.
        float half = 5 * density;
        float bottom = getHeight() - indicatorBottom;
        triangle.reset();
        triangle.moveTo(center - half, bottom);
        triangle.lineTo(center + half, bottom);
        triangle.lineTo(center, bottom - half);
        triangle.close();
        canvas.drawPath(triangle, indicatorPaint);
    }
}
