/*
 * Lists invited PK users in fixed-width cells, four across the screen, showing avatar and
 * nickname. A row for a deletable user other than the current one toggles its remove layout on
 * tap, while taps on removeUserTv are reported as BaseQuickAdapter child clicks. The holder is an
 * inner class so its constructor can read the adapter's itemWidth.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.ViewFitterUtilKt;

import session.AppContext;

/**
 * pk中已邀请用户列表adapter
 */
public class FriendPKInviteListAdapter extends BaseQuickAdapter<PKAnchorInfo, FriendPKInviteListAdapter.PkInviteUserHolder> {

    private Context mContext;
    private int itemWidth;

    public FriendPKInviteListAdapter(Context context) {
        super(R.layout.mb_chat_play_mai_item_layout_pk);
        this.mContext = context;
        // Screen width minus 24dp of margin, split into four; e.g. 1080px wide at 3x density gives
        // (1080 - 72) / 4 = 252px per cell.
        this.itemWidth = (DensityUtil.getScreenWidth(mContext) - DensityUtil.dipToPx(mContext, 24)) / 4;
    }

    @Override
    public void convert(PkInviteUserHolder helper, PKAnchorInfo item) {

        // An empty avatar clears the image so a recycled view doesn't keep the previous user's
        // picture.
        if (!TextUtils.isEmpty(item.getHeadimage())) {
            ImageLoader.loadHeadImage(mContext, item.getHeadimage(), helper.pkUserIv);
        } else {
            helper.pkUserIv.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(item.getNickname())) {
            helper.pkUserTv.setText(item.getNickname());
            helper.pkUserTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        } else {
            // Text and color are both reset for an empty nickname, so a recycled row shows neither
            // the old name nor its color.
            helper.pkUserTv.setText("");
            helper.pkUserTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        }

        helper.addOnClickListener(R.id.removeUserTv);

        // Only when canDel is 1, a user is logged in, and the row isn't that user does a tap
        // toggle removeLayout between visible and gone.
        if (item.getCanDel() == 1 && AppContext.currentUser != null && item.getUid() != AppContext.currentUser.getUid()) {
            helper.itemView.setOnClickListener(v -> {
                ViewFitterUtilKt.setVisibleOrGone(helper.removeLayout, helper.removeLayout.getVisibility() != View.VISIBLE);
            });
            return;
        }
        // Clears any toggle listener left from an earlier binding of this recycled view.
        helper.itemView.setOnClickListener(null);
    }

    public class PkInviteUserHolder extends BaseViewHolder {

        public ImageView pkUserIv;
        public TextView pkUserTv;
        public View removeLayout;
        public TextView removeUserTv;

        public PkInviteUserHolder(View view) {
            super(view);
            pkUserIv = view.findViewById(R.id.pkUserIv);
            pkUserTv = view.findViewById(R.id.pkUserTv);
            removeLayout = view.findViewById(R.id.removeLayout);
            removeUserTv = view.findViewById(R.id.removeUserTv);

            // Width is fixed to itemWidth, height matches the parent.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
