/*
 * Binds AnchorInfo entries in two layouts through BRVAH's BaseMultiItemQuickAdapter: type 0 rows
 * show only a head image, while type 1 rows show a poster, viewer count, nickname and a room
 * badge. Each entry's own item type selects the layout registered in the constructor, and convert
 * dispatches on the holder's view type to the matching binding. Posters are sized from the screen
 * width, and taps on type 1 rows come back as child clicks on R.id.parent.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.UnreadCircleImageFrameView;

import java.util.List;

public class VoiceLiveStartAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, VoiceLiveStartAdapter.ApplicationHolder> {
    public VoiceLiveStartAdapter(List<AnchorInfo> objects) {
        super(objects);
        // Entries report their item type as 0 or 1; no layout is registered here for any other
        // value.
        addItemType(0, R.layout.fragement_astrology_live_voice_layout_start);
        addItemType(1, R.layout.fragement_child_family_discovery_adapter_item_keybord);
    }

    private void setData(ApplicationHolder holder, AnchorInfo anchorInfo) {
        // addOnClickListener routes taps on R.id.parent to the adapter's item-child click
        // listener, not to an item click.
        holder.setText(R.id.tv_video_user_number, CommonUtil.formatCount(anchorInfo.getUsercount()))
                .setText(R.id.tv_anchor_title, TextUtils.isEmpty(anchorInfo.getNickname())?"":anchorInfo.getNickname())
                .addOnClickListener(R.id.parent);

        // Both badge views are reset on every bind because holders are recycled. Only room ids
        // "666" and "999" replace the tag icon with their own left badge.
        holder.mLiveStatusLeftIcon.setVisibility(View.GONE);
        holder.mRoomTagIcon.setVisibility(View.VISIBLE);
        if (TextUtils.equals("666", anchorInfo.getRid())) {
            holder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.fragment_live_666_icon);
            holder.mRoomTagIcon.setVisibility(View.GONE);
            holder.mLiveStatusLeftIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("999", anchorInfo.getRid())) {
            holder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.fragment_live_999_icon);
            holder.mRoomTagIcon.setVisibility(View.GONE);
            holder.mLiveStatusLeftIcon.setVisibility(View.VISIBLE);
        }
        // The poster is forced square at the computed size. The cast requires the icon to sit in a
        // FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
        params.height = getImageHeight();
        params.width = getImageHeight();
        holder.icon.setLayoutParams(params);

        // The poster URL is kept as the view's tag, so a rebind with the same URL skips the load.
        // A new URL or an untagged view loads the image again.
        if (holder.icon.getTag() == null || !holder.icon.getTag().equals(anchorInfo.getPhonehallposter()))
        {
            ImageLoader.loadRoundedCornersSized(mContext, anchorInfo.getPhonehallposter(),
                    holder.icon, R.drawable.anthor_moren_item,8);
            holder.icon.setTag(anchorInfo.getPhonehallposter());
        }
    }


    @Override
    public void convert(ApplicationHolder holder, AnchorInfo item) {
        switch (holder.getItemViewType()) {
            case 0:
                // Nothing is loaded when the entry has no head image.
                if (item.getHeadimage() != null) {
                    ImageLoader.loadImageWithTag(mContext, item.getHeadimage(), holder.civ_video_head, R.drawable.anthor_moren_item);
                }
                break;
            case 1:
                setData(holder, item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(ApplicationHolder holder, int positions) {
        // Only delegates, so BRVAH's own binding still calls convert.
        super.onBindViewHolder(holder, positions);
    }

    public class ApplicationHolder extends BaseViewHolder {
        public ImageView icon;
        public ImageView mRoomTagIcon;
        public TextView mLiveStatusLeftIcon;
        public UnreadCircleImageFrameView civ_video_head;

        public ApplicationHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(com.therouter.R.id.icon);
            mRoomTagIcon = itemView.findViewById(R.id.room_type_iv);
            mLiveStatusLeftIcon = itemView.findViewById(R.id.tv_live_state_1);
            civ_video_head = itemView.findViewById(R.id.civ_video_head);
        }
    }


    //计算封面
    private int getImageHeight() {
        // Returns half of the screen width after a 15dp gap, using integer division. For example,
        // a 1080px screen with a 45px gap gives (1080 - 45) / 2 = 517. mContext must be an
        // Activity for the cast.
        int pic_space = CommonUtils2.dpToPx(mContext, 15.0F);
        int value = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - pic_space)/2;
        return value;
    }
}
