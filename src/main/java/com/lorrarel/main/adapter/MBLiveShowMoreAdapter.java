/*
 * Shows LiveMoreBean entries through StealthMBLiveShowMoreHolder rows, with the same layout for
 * every view type.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LiveMoreBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.StealthMBLiveShowMoreHolder;

public class MBLiveShowMoreAdapter extends BaseRecyclerAdapter<LiveMoreBean> {
    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        // The cast matches because getCreateViewHolder only returns this holder type. The holder
        // gets the inherited mDatas list and the position to bind from.
        StealthMBLiveShowMoreHolder holder1= (StealthMBLiveShowMoreHolder) holder;
        holder1.setData(mDatas,position);
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View view, int Type) {
        return new StealthMBLiveShowMoreHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_more_show_animation_mblive;
    }
}
