/*
 * A LinearLayoutManager that lays out items itself but hands accessibility setup, accessibility
 * actions and child-rectangle requests to another LinearLayoutManager given at construction.
 * Smooth scrolls use a scroller with a fixed deceleration time, and no extra off-screen layout
 * space is requested.
 */
package com.lorrarel.main.common.wish;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class ProxyCountLayoutManger extends LinearLayoutManager {
    /**
     * The wrapped manager; only the three delegating overrides read it, so its own layout and
     * scroll state are never changed here.
     */
    private final RecyclerView.LayoutManager layoutManager;

    public ProxyCountLayoutManger(Context context, LinearLayoutManager layoutManager) {
        // Orientation is copied once, so a later orientation change on the wrapped manager is not
        // followed; reverse layout is always off.
        super(context, layoutManager.getOrientation(), false);
        this.layoutManager = layoutManager;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateTimeForDeceleration(int dx) {
                return 199;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * Left empty, so the array keeps the values the caller put in it and no extra space is added,
     * even during smooth scrolls.
     */
    @Override
    public void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, @NonNull AccessibilityNodeInfoCompat info) {
        layoutManager.onInitializeAccessibilityNodeInfo(recycler, state, info);
    }

    @Override
    public boolean performAccessibilityAction(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int action, @Nullable Bundle args) {
        return layoutManager.performAccessibilityAction(recycler, state, action, args);
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child, @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        return layoutManager.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }
}
