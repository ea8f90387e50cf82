/*
 * Linear layout manager that places every item horizontally centered and against the top edge, so
 * items of equal width occupy the same area. Layout binds, measures and adds all items at once.
 * Scrolling shifts the attached children by the requested distance, and fillHorizontal then
 * removes children beyond one edge and returns them to the recycler. No views are added again
 * while scrolling.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class InviteCenterLayoutManager extends LinearLayoutManager {
    // 偏移量
    private int mOffset;

    public InviteCenterLayoutManager(Context context) {
        super(context);
    }

    public InviteCenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 水平方向是否可以滚动
     *
     * @return true=可以滚动
     */
    @Override
    public boolean canScrollHorizontally() {
        // Always true, whatever orientation is passed to the constructor.
        return true;
    }

    /**
     * 初始化item默认的LayoutParams
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //先detach掉全部child
        detachAndScrapAttachedViews(recycler);
        //RecyclerView的宽
        int mWidth = getWidth();
        //item个数
        int mCount = getItemCount();
        // Every adapter position is bound and laid out here, not only the visible ones, so the
        // cost grows with the item count.
        for (int i = 0; i < mCount; i++) {
            //获取view
            View child = recycler.getViewForPosition(i);
            addView(child);
            //测量view
            measureChildWithMargins(child, 0, 0);
            //获取View的宽
            int childWidth = getDecoratedMeasuredWidth(child);
            //计算水平居中的偏移量
            mOffset = (mWidth - childWidth) / 2;
            // Example: width 1080 and child 600 give an offset of 240, so l = 240 and r = 840.
            // mOffset keeps only the last child's value.
            int l = 0 + mOffset;
            int r = l + childWidth;
            // A top of 0 puts every item against the top edge, with its height taken from the
            // decorated measurement.
            int t = 0;
            int b = t + getDecoratedMeasuredHeight(child);
            //布局item
            layoutDecoratedWithMargins(child, l, t, r, b);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //平移所有子View
        offsetChildrenHorizontal(-dx);
        //填充划出的区域
        fillHorizontal(recycler, -dx);
        // Returning the whole dx tells RecyclerView that all of the distance was consumed, so no
        // scroll edge is reported and content can move past its ends.
        return dx;
    }

    /**
     * 填充划出的区域
     */
    private void fillHorizontal(RecyclerView.Recycler recycler, int dx) {
        // The argument is the child shift, the negation of the scroll distance. A positive shift
        // moves children right, so the loop walks from the first child and removes those whose
        // right edge passes the view width, stopping at the first that still fits; a negative
        // shift walks from the last child and removes those whose left edge is below zero.
        if (dx > 0) {
            int width = getWidth();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getRight() > width) {
                    //移除右边超出显示区域的View
                    recycleView(recycler, i);
                } else {
                    break;
                }
            }
        } else {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getLeft() < 0) {
                    //移除左边超出显示区域的View
                    recycleView(recycler, i);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Detaches the child and hands it back to the recycler so its view can be reused for another
     * position.
     */
    private void recycleView(RecyclerView.Recycler recycler, int i) {
        View child = getChildAt(i);
        removeView(child);
        recycler.recycleView(child);
    }
}
