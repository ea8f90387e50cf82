/*
 * Adds even gaps between grid items in a RecyclerView by splitting spacing across each row, so
 * every column keeps the same width. The column is the adapter position modulo spanCount, which
 * holds only when each item spans one column.
 */
package com.lorrarel.main.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingCircleItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingCircleItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // item position
        int column = position % spanCount;
        // item column
        if (includeEdge) {
            // Edge mode: spacing 30 over 3 columns gives left/right insets of 30/10, 20/20 and
            // 10/30. Inner gaps and both outer edges are then 30, and only the first row gets a
            // top inset.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Inner-only mode: the same numbers give 0/20, 10/10 and 20/0, and every row after the
            // first gets a top inset.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
