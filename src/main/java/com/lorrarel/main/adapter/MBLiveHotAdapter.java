/*
 * Shows a list of strings through MCountdownBLiveHotViewHolder rows, all using one item layout.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.MCountdownBLiveHotViewHolder;

public class MBLiveHotAdapter extends BaseRecyclerAdapter<String> {
    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        // The cast matches because getCreateViewHolder only returns this holder type. The holder
        // receives the whole inherited mDatas list along with the position.
        MCountdownBLiveHotViewHolder holder1= (MCountdownBLiveHotViewHolder) holder;
        holder1.setData(mDatas,position);
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View view, int Type) {
        return new MCountdownBLiveHotViewHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_hot_key_for;
    }
}
