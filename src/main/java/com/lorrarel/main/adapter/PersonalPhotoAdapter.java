/*
 * Photo album adapter that passes the data list, the row position and the selected index to each
 * holder.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.holder.AstrologyPersonalPhotoViewHolder;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;

/**
 * desc   : 主播图片相册 适配器
 */


public class PersonalPhotoAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Stays 0 until setSelectorPosition is called.
     */
    private int mSelectorPosition ;


    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        ((AstrologyPersonalPhotoViewHolder)holder).setData(mDatas,position,mSelectorPosition);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_personal_last_photo_for;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        return new AstrologyPersonalPhotoViewHolder(itemView);
    }
    /**
     * Rebinds all rows so both the previously selected item and the newly selected one redraw.
     */
    public void setSelectorPosition(int selectorPosition){
        mSelectorPosition = selectorPosition;
        notifyDataSetChanged();
    }
}
