package com.lorrarel.main.lib.commonpulltorefresh.loadmore;

/**
 * Called when the list of a PtrFrameLayout reaches its end and more may be loaded.
 */
public interface OnLoadMoreListener {

    void loadMore();
}
