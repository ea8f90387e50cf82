/*
 * Caches views found by id, so getViewById searches the item view once per id.
 */
package com.lorrarel.main.adapter.viewholder;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

//这个类做了一个优化 不需要View.finViewById  直接getViewById 传递一个id就可以了
public class BaseViewHodel extends RecyclerView.ViewHolder {


    /**
     * 这里做了一个优化 存储View
     */
    private SparseArray<View> views = new SparseArray<View>();

    public View getViewById(int id) {
        View view = views.get(id);
        // A missing id is looked up again on each call, because a stored null reads the same as no
        // entry.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public BaseViewHodel(@NonNull View itemView) {
        super(itemView);
    }
}
