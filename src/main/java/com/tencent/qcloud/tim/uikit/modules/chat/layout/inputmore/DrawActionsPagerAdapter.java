/*
 * Splits a list of action units into ViewPager pages of eight, each page a four-column GridView
 * backed by a RefreshActionsGridViewAdapter over that page's slice. A tap on a grid cell is mapped
 * back to the full list through the page index stored as the grid's tag, and the matching unit's
 * click listener runs. When the list has at least four units, each page is measured after layout
 * at the pager's width. The pager's height then grows to the tallest page measured so far.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.qcloud.tim.uikit.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 横向ViewPager, 适配器
 */
public class DrawActionsPagerAdapter extends PagerAdapter {

    private final int ITEM_COUNT_PER_GRID_VIEW = 8;
    private final int COLUMN_COUNT = 4;
    private final int mGridViewCount;
    private final Context mContext;
    private final List<InputSheetMoreActionUnit> mInputMoreList;
    private final ViewPager mViewPager;
    /**
     * Largest measured page height so far; it only grows, so the pager keeps the height of its
     * tallest page.
     */
    private int actionHeight;
    private int actionWidth;

    public DrawActionsPagerAdapter(ViewPager viewPager, @NonNull List<InputSheetMoreActionUnit> list) {
        mContext = viewPager.getContext();
        mInputMoreList = list;
        mViewPager = viewPager;
        // Ceiling division: 9 units give (9 + 7) / 8 = 2 pages, 8 give 1, and an empty list gives
        // 0 pages.
        mGridViewCount = (list.size() + ITEM_COUNT_PER_GRID_VIEW - 1) / ITEM_COUNT_PER_GRID_VIEW;
    }

    @Override
    public int getCount() {
        return mGridViewCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no page keeps its place, so notifyDataSetChanged
        // rebuilds every page instead of reusing it.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Page bounds with the end clamped to the list size: for 10 units, page 1 gets start 8 and
        // end 16 clamped to 10, so it holds two units.
        int start = position * ITEM_COUNT_PER_GRID_VIEW;
        int end = (position + 1) * ITEM_COUNT_PER_GRID_VIEW;
        end = end > mInputMoreList.size() ? mInputMoreList.size() : end;
        List<InputSheetMoreActionUnit> subList = mInputMoreList.subList(start, end);
        // The slice is copied into a CopyOnWriteArrayList because the grid adapter takes that
        // type; the cast below holds because the list was built as one.
        List<InputSheetMoreActionUnit> baseActions = new CopyOnWriteArrayList<>(subList);
        final GridView gridView = new GridView(mContext);
        RefreshActionsGridViewAdapter adapter = new RefreshActionsGridViewAdapter(mContext, (CopyOnWriteArrayList<InputSheetMoreActionUnit>) baseActions);
        gridView.setAdapter(adapter);
        // The test uses the size of the whole list, not of this page, so a short last page still
        // takes the measuring branch.
        if (mInputMoreList.size() >= COLUMN_COUNT) {
            gridView.setNumColumns(COLUMN_COUNT); //每个GridView2行x4列
            // Posted so it runs after layout, when the pager has a real width; the AT_MOST spec
            // with a very large bound lets the grid report its full content height.
            container.post(new Runnable() {
                @Override
                public void run() {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(mViewPager.getWidth(), View.MeasureSpec.EXACTLY);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
                    gridView.measure(widthSpec, heightSpec);
                    actionHeight = Math.max(actionHeight, gridView.getMeasuredHeight());
                    ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
                    layoutParams.height = actionHeight;
                    mViewPager.setLayoutParams(layoutParams);
                }
            });
        } else {
            gridView.setNumColumns(4);
        }
        gridView.setSelector(R.color.transparent);
        gridView.setHorizontalSpacing(96);
        gridView.setVerticalSpacing(60);
        gridView.setGravity(Gravity.CENTER);
        // The page index stored here is read back in the click listener to turn a cell position
        // into a list index.
        gridView.setTag(position);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Integer tag = (Integer) parent.getTag();
                // Page 1, cell 2 resolves to 1 * 8 + 2 = index 10 of the full list.
                int index = tag * ITEM_COUNT_PER_GRID_VIEW;
                int cpos = index + position;
                InputSheetMoreActionUnit actionUnit = mInputMoreList.get(cpos);
                View.OnClickListener onClickListener = actionUnit.getOnClickListener();
                onClickListener.onClick(view);
            }
        });

        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
