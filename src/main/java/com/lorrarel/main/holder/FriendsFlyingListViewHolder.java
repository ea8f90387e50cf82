/*
 * Binds one friend row: an optional selection check, online and live markers, a head image or a
 * fixed icon with a pending count, and a display name.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.UserListBean;
import com.lorrarel.main.common.util.ImageLoader;
import com.tencent.qcloud.tim.uikit.utils.FriendListCustomHelper;

import java.util.List;

public class FriendsFlyingListViewHolder extends BaseBookRecyclerHolder {
    private Context mContext;
    private ImageView mIvSelector;
    private ImageView mIvHead;
    private ImageView mIvLive;
    private TextView mTvName;
    private TextView mTvNickname;
    private TextView mTvOnline;
    private TextView tvCount;

    public FriendsFlyingListViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mIvSelector = itemView.findViewById(R.id.iv_selector);
        mIvHead = itemView.findViewById(R.id.iv_head);
        mIvLive = itemView.findViewById(R.id.iv_live);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvOnline = itemView.findViewById(R.id.tv_online);
        mTvNickname = itemView.findViewById(R.id.tv_nickname);
        tvCount = itemView.findViewById(R.id.tv_count);
    }

    public void setData(List<UserListBean> mData, int position, boolean isSelector) {
        UserListBean bean = mData.get(position);

        // The isSelector argument shows the check column for the whole list, while the bean's own
        // flag picks the checked or unchecked drawable.
        mIvSelector.setVisibility(isSelector ? View.VISIBLE : View.GONE);
        mIvSelector.setImageResource(bean.isSelector() ? R.drawable.icon_privateset_qqarea_check : R.drawable.svg_icon_privateset_uncheck);
        mTvOnline.setVisibility(bean.getOnline() == 1 ? View.VISIBLE : View.GONE);
        mIvLive.setVisibility(bean.getIs_live() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.loadResourceImage(mContext, R.drawable.tab_icon_live_red, mIvLive);

        // Remark rows show a fixed icon and hide the nickname line; every branch sets the count
        // view's visibility so recycled rows do not keep a stale badge.
        if (bean.isShowRemark()) {
            mIvHead.setImageResource(R.drawable.icon_tomorrow_im_hi);
            mTvNickname.setVisibility(View.GONE);
            if (bean.getPendingCount() > 0) {
                tvCount.setVisibility(View.VISIBLE);
                // The badge caps at 99, so a pending count of 150 shows "99".
                tvCount.setText(String.valueOf(Math.min(bean.getPendingCount(), 99)));
            } else {
                tvCount.setVisibility(View.GONE);
            }
        } else {
            tvCount.setVisibility(View.GONE);
            mTvNickname.setVisibility(View.VISIBLE);
            ImageLoader.loadHeadImage(mContext, bean.getPortrait(), mIvHead);
        }
        // Name precedence is remark_name, then nickname, then an empty string.
        mTvName.setText(!TextUtils.isEmpty(bean.getRemark_name()) ? bean.getRemark_name() : !TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : "");
        // A non-empty name from FriendListCustomHelper for this uid overrides the name set above.
        String remark = FriendListCustomHelper.Companion.getINSTANCE().getNickName(bean.getUid());
        if (!TextUtils.isEmpty(remark)) mTvName.setText(remark);
        mTvNickname.setText(!TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : "");

    }
}
