/*
 * Lists friends who can be invited to PK, with avatar, nickname and an invite button whose text,
 * background, text color, enabled state and padding follow canInvite. Taps on the button reach the
 * listener registered with BaseQuickAdapter as child clicks, and only canInvite 1 leaves the
 * button enabled.
 */
package com.lorrarel.main.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.FrienfListTembean;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.shape.RoundTextView;

/**
 * pk可邀请用户列表adapter
 */
public class FriendPKListAdapter extends BaseQuickAdapter<FrienfListTembean, FriendPKListAdapter.PkUserHolder> {


    public FriendPKListAdapter() {
        super(R.layout.frient_to_select_item_pk);
    }

    @Override
    public void convert(PkUserHolder helper, FrienfListTembean item) {

        // mContext is the base adapter's field, as no context is passed to this adapter.
        ImageLoader.loadHeadImage(mContext, item.getHeadimage(), helper.friendUserIv);
        helper.friendUserTv.setText(item.getNickname());

        // Values other than 0, 1 and 2 match no case, so a recycled holder keeps whatever the
        // previous item set.
        switch (item.getCanInvite()) {
            // State 0: transparent background, disabled and no padding, so the label reads as
            // plain text.
            case 0:
                helper.inviteUserTv.setText("当前不可邀请");
                helper.inviteUserTv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                helper.inviteUserTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                helper.inviteUserTv.setEnabled(false);
                helper.inviteUserTv.setPadding( 0, 0, 0, 0);
                break;
            // State 1: the only enabled state, with 23dp horizontal and 8dp vertical padding.
            case 1:
                helper.inviteUserTv.setText("邀请");
                helper.inviteUserTv.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ff567b));
                helper.inviteUserTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                helper.inviteUserTv.setEnabled(true);
                helper.inviteUserTv.setPadding(DensityUtil.dipToPx(mContext, 23), DensityUtil.dipToPx(mContext, 8), DensityUtil.dipToPx(mContext, 23), DensityUtil.dipToPx(mContext, 8));
                break;
            // State 2: disabled, with a fixed background color and narrower 16dp horizontal
            // padding.
            case 2:
                helper.inviteUserTv.setText("已邀请");
                helper.inviteUserTv.getDelegate().setBackgroundColor(Color.parseColor("#FFC9D5"));
                helper.inviteUserTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                helper.inviteUserTv.setEnabled(false);
                helper.inviteUserTv.setPadding(DensityUtil.dipToPx(mContext, 16), DensityUtil.dipToPx(mContext, 8), DensityUtil.dipToPx(mContext, 16), DensityUtil.dipToPx(mContext, 8));
                break;
        }

        // A disabled view receives no clicks, so child-click events for this button arrive only
        // for rows in state 1.
        helper.addOnClickListener(R.id.inviteUserTv);
    }

    public class PkUserHolder extends BaseViewHolder {
        public RoundTextView inviteUserTv;
        public ImageView iv_ico;
        public TextView friendUserTv;
        public ImageView friendUserIv;
        public PkUserHolder(View view) {
            super(view);

            inviteUserTv = view.findViewById(R.id.inviteUserTv);
            iv_ico = view.findViewById(R.id.iv_ico);
            friendUserTv = view.findViewById(R.id.friendUserTv);
            friendUserIv = view.findViewById(R.id.friendUserIv);
        }
    }
}
