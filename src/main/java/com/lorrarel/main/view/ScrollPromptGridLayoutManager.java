package com.lorrarel.main.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid of the live lists; the lists read its visible positions for their exposure statistics.
 */
public class ScrollPromptGridLayoutManager extends GridLayoutManager {

    public ScrollPromptGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
