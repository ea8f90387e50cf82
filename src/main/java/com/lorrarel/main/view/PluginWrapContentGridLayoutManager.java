package com.lorrarel.main.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager for lists whose data changes while a layout is pending: the "Inconsistency
 * detected" IndexOutOfBoundsException of RecyclerView is caught and that layout pass skipped.
 */
public class PluginWrapContentGridLayoutManager extends GridLayoutManager {

    public PluginWrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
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
