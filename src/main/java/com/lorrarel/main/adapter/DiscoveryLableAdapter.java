/*
 * Binds DynamicTwoTitleBean labels through DiscoveryLablePacketViewHolder. Each bind passes the
 * full list, the position and the selected index, so the holder can style the selected label.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.DynamicTwoTitleBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.DiscoveryLablePacketViewHolder;

/**
 * 发现界面标签列表的适配
 */
public class DiscoveryLableAdapter extends BaseRecyclerAdapter<DynamicTwoTitleBean> {
    /**
     * Starts at 0, so the first label counts as selected until this value is set.
     */
    private int mSelectorPosition;

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View v, int viewType) {
        return new DiscoveryLablePacketViewHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_charge_discovery_lable_for;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
       DiscoveryLablePacketViewHolder viewHolder= (DiscoveryLablePacketViewHolder) holder;
       viewHolder.setData(mDatas,position,mSelectorPosition);
    }


    public void setSelectorPosition(int mSelectorPosition) {
        this.mSelectorPosition = mSelectorPosition;
        // The whole list is rebound so that both the old and the new selected labels redraw.
        notifyDataSetChanged();
    }
}
