package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * List inside a pager: a sideways swipe passes on to the pager instead of being taken here.
 */
public class PassVpgRecyclerView extends PowerfulBetterRecyclerView {

    public PassVpgRecyclerView(Context context) {
        super(context);
    }

    public PassVpgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PassVpgRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
