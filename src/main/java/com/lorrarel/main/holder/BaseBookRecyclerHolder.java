/*
 * Base ViewHolder for the holders here. It adds one helper that sets a click listener on a given
 * view and returns the holder for chaining.
 */
package com.lorrarel.main.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseBookRecyclerHolder extends RecyclerView.ViewHolder {

    public BaseBookRecyclerHolder(View itemView) {
        super(itemView);
    }

    public BaseBookRecyclerHolder setOnClickListener(View rootView,
                                                     View.OnClickListener onClickListener) {
        rootView.setOnClickListener(onClickListener);
        return this;
    }
}
