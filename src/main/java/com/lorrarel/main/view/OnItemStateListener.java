/*
 * Callback for a RecyclerView item's selection change that also supplies a target view.
 */
package com.lorrarel.main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemStateListener {
    void onStateChanged(boolean isSelect,int position, RecyclerView.ViewHolder current, int layoutManager);

    View getTargetView();
}
