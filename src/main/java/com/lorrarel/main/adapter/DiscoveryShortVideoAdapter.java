/*
 * Binds VideoRoomBean.VideoInfo items into a single short-video layout through
 * NotificationDiscoveryShortVideoViewHolder.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.NotificationDiscoveryShortVideoViewHolder;

public class DiscoveryShortVideoAdapter extends BaseRecyclerAdapter<VideoRoomBean.VideoInfo> {
    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View v, int viewType) {
        return new NotificationDiscoveryShortVideoViewHolder(v);
    }
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_for_short_member_item_video;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        NotificationDiscoveryShortVideoViewHolder videoViewHolder = (NotificationDiscoveryShortVideoViewHolder) holder;
        // The holder gets the whole list plus the position and picks its own item.
        videoViewHolder.setData(mDatas,position);
    }
}
