/*
 * Lays out a vertical list as pages and reports page events to an OnViewPagerListener. On window
 * attach it hooks up a CustomAdvertSnapHelper and registers itself as a child attach listener. The
 * first child attached after construction or reset() fires onPageAttached and captures the snap
 * helper's height. A child leaving the window fires onPageReleased, with the direction taken from
 * the last scroll dy, and each return to idle fires onPageSelected for the snapped view. Vertical
 * scrolling is allowed only after setSwitchScreen(true).
 */
package com.lorrarel.main.view.liveroom;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DouHeaderYinLayoutManager extends LinearLayoutManager
        implements RecyclerView.OnChildAttachStateChangeListener {
    private RecyclerView view;
    private int mDrift;//位移，用来判断移动方向
    private CustomAdvertSnapHelper mSnapHelper;
    private boolean isInit;

    private OnViewPagerListener mOnViewPagerListener;
    private int state = -1;


    private boolean isSwitchScreen;

    @Override
    public boolean canScrollVertically() {
        return isSwitchScreen;
    }

    public DouHeaderYinLayoutManager(Context context) {
        super(context);
        mSnapHelper = new CustomAdvertSnapHelper();
    }

    public DouHeaderYinLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mSnapHelper = new CustomAdvertSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        this.view = view;
        view.addOnChildAttachStateChangeListener(this);
        // The snap helper must get the RecyclerView before any child attaches, because
        // initMaxHeight reads it.
        mSnapHelper.setmRecyclerView(view);
        mSnapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeOnChildAttachStateChangeListener(this);
        super.onDetachedFromWindow(view, recycler);
    }


    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        if (mOnViewPagerListener != null && !isInit) {
            mOnViewPagerListener.onPageAttached(view, getPosition(view));
            isInit = true;
            mSnapHelper.initMaxHeight();
        }
    }


    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // The dy of the last scrollVerticallyBy sets the direction: 25 gives isNext true, while 1,
        // 0 or any negative dy gives false.
        if (mDrift > 1) {
            //下滑
            if (mOnViewPagerListener != null) {
                mOnViewPagerListener.onPageReleased(view, true, getPosition(view));
            }
        } else {
            //上滑
            if (mOnViewPagerListener != null) {
                mOnViewPagerListener.onPageReleased(view, false, getPosition(view));
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        this.state = state;
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Reuses the snap helper's choice so that the reported page matches where snapping
                // lands. With 5 items, position 4 reports isBottom true. If no view is found, the
                // method returns before calling super.
                View snapView = mSnapHelper.findSnapView(this);
                if (snapView == null) return;
                int position = getPosition(snapView);
                if (mOnViewPagerListener != null)
                    mOnViewPagerListener.onPageSelected(snapView, position, position == getItemCount() - 1);
                break;
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public int scrollVerticallyBy(int dy
            , RecyclerView.Recycler recycler
            , RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }


    /**
     * 添加监听
     */
    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {

        mOnViewPagerListener = onViewPagerListener;
    }


    public CustomAdvertSnapHelper getmSnapHelper(){
        return mSnapHelper;
    }
    /**
     * Lets the next attached child fire onPageAttached and capture the height again.
     */
    public void reset(){
        this.isInit=false;
    }

    public void setSwitchScreen(boolean isSwitch){
        this.isSwitchScreen=isSwitch;
    }
}
