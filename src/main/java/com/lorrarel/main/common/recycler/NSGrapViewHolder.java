package com.lorrarel.main.common.recycler;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that finds the row's views by id once and keeps them.
 */
public class NSGrapViewHolder extends RecyclerView.ViewHolder {
    public final SparseArray<View> views = new SparseArray<>();

    public NSGrapViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
