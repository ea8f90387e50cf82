/*
 * Snaps a vertical RecyclerView so that one item settles at the top, like a pager. findSnapView
 * picks the target through findStartView, and calculateDistanceToFinalSnap turns that target into
 * a y offset through distanceToStart, while x stays 0. The vertical OrientationHelper is created
 * once and cached. mMaxHeight comes from initMaxHeight, which needs setmRecyclerView called first.
 */
package com.lorrarel.main.view.liveroom;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomAdvertSnapHelper extends PagerSnapHelper {
    private OrientationHelper mHorizontalHelper;
    private int mMaxHeight=-1;
    private RecyclerView mRecyclerView;
    /**
     * Returns the y offset that brings the view's top to the list's top padding. If the top is
     * within 10 px of mMaxHeight, it returns 0 and nothing moves: a top at 1915 with a height of
     * 1920 gives 5 < 10.
     */
    private int distanceToStart(View view, OrientationHelper helper) {
        // 已接近底部时不再吸附
        if(mMaxHeight-helper.getDecoratedStart(view)<10){
            return 0;
        }
        return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }

    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            int lastPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            if (firstPosition == -1)
                return null;

            if (lastPosition == layoutManager.getItemCount() - 1) {
                return  layoutManager.findViewByPosition(lastPosition);
            } else {
                View view = layoutManager.findViewByPosition(firstPosition);
                // 第一个可见项露出不足一半时，吸附到下一项
                if (helper.getDecoratedEnd(view) < helper.getDecoratedMeasurement(view) / 2 || helper.getDecoratedEnd(view) <= 0)
                    view = layoutManager.findViewByPosition(firstPosition+1);

                return view;
            }
        } else {
            // Other layout managers use PagerSnapHelper's own choice; calling super keeps this
            // from looping back into the override below.
            return super.findSnapView(layoutManager);
        }
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null)
            mHorizontalHelper = OrientationHelper.createVerticalHelper(layoutManager);

        return mHorizontalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View view) {
        int[] distances = new int[2];
        if (layoutManager.canScrollVertically()) {
            distances[1] = distanceToStart(view, getVerticalHelper(layoutManager));
        } else {
            distances[1] = 0;
        };
        return distances;
    }
    /**
     * Needs setmRecyclerView first. The height is recorded only while the list has a child;
     * otherwise mMaxHeight keeps its previous value.
     */
    public void initMaxHeight() {
        if(mRecyclerView.getChildCount()>0) {
            mMaxHeight =mRecyclerView.getMeasuredHeight() ;
        }
    }
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findStartView(layoutManager, getVerticalHelper(layoutManager));
    }

    public void setmRecyclerView(RecyclerView recyclerView){
        mRecyclerView=recyclerView;
    }
}
