package com.lorrarel.main.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for lists whose data changes while a layout is pending: the "Inconsistency
 * detected" IndexOutOfBoundsException of RecyclerView is caught and that layout pass skipped.
 */
public class WrapContentFocusLinearLayoutManager extends LinearLayoutManager {

    public WrapContentFocusLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentFocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
