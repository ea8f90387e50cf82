package com.lorrarel.main.lib.commonpulltorefresh;

import android.view.View;

/**
 * Decides whether the content may be pulled down and starts the refresh.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
