package com.lorrarel.main.view.liveroom;

import android.view.View;

/**
 * Page callbacks from DouHeaderYinLayoutManager; every position is the layout manager's position
 * for the given view.
 */
public interface OnViewPagerListener {
    /**
     * 释放
     * @param isNext 是否是滑到下一个 true为 下一个，false为上一个
     * @param position 当前的位置
     */
    void onPageReleased(View view, boolean isNext, int position);
    /**
     * 选中
     * @param position 当前的位置
     * @param isBottom 是否滑到底部
     */
    void onPageSelected(View view, int position, boolean isBottom);

    /**
     * 首个子 view 附加到窗口时回调
     * @param position 当前的位置
     */
    void onPageAttached(View view, int position);
}
