/*
 * Lists room background image entries. Each entry is bound through MBLiveRoomPunishmentBgHolder on
 * one item layout, used for every view type.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LiveRoomBgImageBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.MBLiveRoomPunishmentBgHolder;

public class MBLiveRoomBgAdapter extends BaseRecyclerAdapter<LiveRoomBgImageBean.DataBean.ListBean> {
    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        // The cast matches because getCreateViewHolder only creates this holder type. The holder
        // is given the full inherited mDatas list together with the position.
        MBLiveRoomPunishmentBgHolder holder1= (MBLiveRoomPunishmentBgHolder) holder;
        holder1.setData(mDatas,position);
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View view, int Type) {
        return new MBLiveRoomPunishmentBgHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_room_opt_mblive_bg;
    }
}
