/*
 * Copies the measured height of the attach listener's layout into the fragment's heightNavigation
 * field on the first global layout pass after it is registered.
 */
package com.lorrarel.main.fragment.base;

import android.view.ViewTreeObserver;

/**
 * 导航栏高度监听
 */
public class NavigationHeightLayoutListener implements  ViewTreeObserver.OnGlobalLayoutListener{
    /** 上级 */
    public final NavigationHeightAttachListener attachListener;

    /**
     * 构造
     *
     * @param l 上级
     */
    public NavigationHeightLayoutListener(NavigationHeightAttachListener l) {
        attachListener = l;
    }

    /**
     * 获取高度
     */
    @Override
    public void onGlobalLayout() {
        attachListener.fragment.heightNavigation = attachListener.layout.getHeight();
        // Removing itself right after the first measurement makes the height captured once per
        // registration, not on every later layout pass.
        attachListener.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
