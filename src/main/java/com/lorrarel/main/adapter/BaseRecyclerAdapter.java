package com.lorrarel.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.holder.BaseBookRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mDatas: a subclass names the row layout, makes the holder and binds it; a
 * tap on a row goes to the item click listener with the row's view and position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseBookRecyclerHolder> {

    protected List<T> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListner(View view, int position);
    }

    public abstract int getLayoutId(int viewType);

    public abstract BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType);

    public abstract void getHolder(BaseBookRecyclerHolder holder, int position);

    @NonNull
    @Override
    public BaseBookRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return getCreateViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseBookRecyclerHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClickListner(v, pos);
            }
        });
        getHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the rows (the list is kept by reference) and redraws.
     */
    public void setData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends the rows after the present ones and redraws.
     */
    public void addData(List<T> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListner(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
