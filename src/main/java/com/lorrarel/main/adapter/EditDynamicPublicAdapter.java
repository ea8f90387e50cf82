/*
 * Binds a list of selected photos into a grid of at most nine cells, each drawn by a
 * StripEditDynamicPublicViewHolder that receives the whole list and its own position. Each
 * holder's delete tap is relayed to the listener set through setOnClickDelete, so whoever owns the
 * list decides how to remove the item; the methods shown here never change mDatas.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.StripEditDynamicPublicViewHolder;
import com.selector.picture.entity.Photo;

public class EditDynamicPublicAdapter extends BaseRecyclerAdapter<Photo> {

    /**
     * Receiver of delete taps; it may stay null, in which case taps are dropped.
     */
    private OnClickDeleteListener mOnClickDelete;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_dynamic_edit_include_public_for;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {

        StripEditDynamicPublicViewHolder holder = new StripEditDynamicPublicViewHolder(itemView);
        // The relay reads mOnClickDelete at tap time, so a listener set after holders were created
        // still gets events.
        holder.setOnClickDelete(new StripEditDynamicPublicViewHolder.OnDeleteListener() {
            @Override
            public void onDelete(int index) {
                if (mOnClickDelete == null) return;
                mOnClickDelete.onDelete(index);
            }
        });
        return holder;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {

        StripEditDynamicPublicViewHolder bookViewHolder = (StripEditDynamicPublicViewHolder) holder;
        bookViewHolder.setData(mDatas, position);
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        } else {
            // Caps the count: with 12 photos only indices 0 to 8 are bound, though the full list
            // is still handed to each holder.
            if (mDatas.size() > 9) {
                return 9;
            } else {
                return mDatas.size();
            }

        }
    }


    public void setOnClickDelete(OnClickDeleteListener mOnClickDelete) {
        this.mOnClickDelete = mOnClickDelete;
    }


    public interface OnClickDeleteListener {
        void onDelete(int index);
    }
}
