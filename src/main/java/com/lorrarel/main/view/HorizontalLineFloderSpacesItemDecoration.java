/*
 * Gives every item a left offset of space pixels, including the first item at position 0.
 */
package com.lorrarel.main.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description: 横向间距处理
 */
public class HorizontalLineFloderSpacesItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * Gap in pixels, copied to outRect.left for each item and fixed at construction.
     */
    private int space;

    public HorizontalLineFloderSpacesItemDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.left = space;
        if (parent.getChildPosition(view) != 0) {
            outRect.left = space;
        }


    }
}
