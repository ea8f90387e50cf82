/*
 * Adds a fixed inset, in pixels, on each side of every item the RecyclerView lays out. The same
 * four values apply to every item, whatever its position.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space, in pixels, around every item of a list.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * Built only through newInstance.
     */
    private SpacesItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static SpacesItemDecoration newInstance(int left, int top, int right, int bottom) {
        return new SpacesItemDecoration(left, top, right, bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Offsets of neighbouring items add up: with top 8 and bottom 8, two rows in a vertical
        // list sit 16px apart, and the first row is also 8px from the top.
        outRect.set(left, top, right, bottom);
    }
}
