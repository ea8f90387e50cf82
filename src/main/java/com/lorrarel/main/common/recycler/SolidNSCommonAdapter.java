/*
 * RecyclerView asks getItemViewType for each position and gets the subclass's layout id. It passes
 * that id back to onCreateViewHolder as viewType, which inflates it. onBindViewHolder hands the
 * holder, position and list item to showItemContent. The constructor and setData swap a null list
 * for an empty one.
 */
package com.lorrarel.main.common.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter where each row names its layout (getLayoutId) and fills its views
 * (showItemContent). The row's layout id is its view type.
 */
public abstract class SolidNSCommonAdapter<T> extends RecyclerView.Adapter<NSGrapViewHolder> {
    public List<T> mList;
    public Context mContext;

    public SolidNSCommonAdapter(List<T> list, Context context) {
        this.mList = list == null ? new ArrayList<T>() : list;
        this.mContext = context;
    }

    public abstract int getLayoutId(int position);

    public abstract void showItemContent(NSGrapViewHolder holder, int position, T item);

    @Override
    public int getItemViewType(int position) {
        // Positions with equal layout ids reuse each other's holders, so showItemContent should
        // set every view it touches.
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public NSGrapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mContext == null ? parent.getContext() : mContext).inflate(viewType, parent, false);
        return new NSGrapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NSGrapViewHolder holder, int position) {
        showItemContent(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public List<T> getDatas() {
        return mList;
    }

    public void setData(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
        // The list is kept by reference, not copied; later edits to it need another notify to
        // show.
        notifyDataSetChanged();
    }
}
