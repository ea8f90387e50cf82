/*
 * Waits for the layout to be attached to a window, then registers a one-shot global layout
 * listener that records the layout's height into the fragment. Both objects are kept in final
 * fields so the layout listener can reach them.
 */
package com.lorrarel.main.fragment.base;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * 导航栏高度监听绑定
 */
public class NavigationHeightAttachListener implements View.OnAttachStateChangeListener{
    /** Fragment */
    public final BaseLiveCommonFragment fragment;
    /** 界面 */
    public final RelativeLayout layout;

    /**
     * 构造
     *
     * @param fragment Fragment
     * @param layout   界面
     */
    public NavigationHeightAttachListener(BaseLiveCommonFragment fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    /**
     * 绑定
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        // Each attach registers a fresh listener; detaching removes nothing, because the
        // registered listener unregisters itself after its first callback.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new NavigationHeightLayoutListener(this));
    }

    /**
     * 解绑
     */
    @Override
    public void onViewDetachedFromWindow(View v) { }
}
