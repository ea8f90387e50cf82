/*
 * Shows image path strings in a grid of at most six cells, each bound by an
 * EditUploadImageRecentViewHolder that receives the whole list plus its own position.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.EditUploadImageRecentViewHolder;

public class EditUploadImageAdapter extends BaseRecyclerAdapter<String> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_for_upload_shadow_edit_image;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        EditUploadImageRecentViewHolder holder = new EditUploadImageRecentViewHolder(itemView);

        return holder;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {

        EditUploadImageRecentViewHolder bookViewHolder = (EditUploadImageRecentViewHolder) holder;
        bookViewHolder.setData(mDatas, position);
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        } else {
            // With a null list the count is 0; with 8 paths only the first 6 (indices 0 to 5) are
            // shown, and the rest stay in mDatas unbound.
            if (mDatas.size() > 6) {
                return 6;
            } else {
                return mDatas.size();
            }

        }
    }
}
