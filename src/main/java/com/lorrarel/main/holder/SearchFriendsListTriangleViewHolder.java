/*
 * Binds one friend-search result row with a head image, a nickname, a label prefix chosen by the
 * result's label code, and a matched text. The matched text comes from the caller's objStr
 * argument rather than from the bean.
 */
package com.lorrarel.main.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.SearchFriendDataBean;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.List;

public class SearchFriendsListTriangleViewHolder extends BaseBookRecyclerHolder {

    private Context mContext;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvNickname;
    private TextView mTvLabel;

    public SearchFriendsListTriangleViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mIvHead = itemView.findViewById(R.id.iv_head);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvLabel = itemView.findViewById(R.id.tv_label);
        mTvNickname = itemView.findViewById(R.id.tv_nickname);
    }

    @SuppressLint("SetTextI18n")
    public void setData(List<SearchFriendDataBean.DataBean> data, int position, String objStr) {
        final SearchFriendDataBean.DataBean info = data.get(position);

        String nickname = "";
        if (!TextUtils.isEmpty(info.getNickname())) {
            nickname = info.getNickname();
        }
        mTvName.setText(nickname);
        // Codes 1 to 4 pick the prefix for user ID, 靓号, room number or nickname. Any other code
        // leaves the label's existing text untouched, which can be a prefix from an earlier row
        // bound to this holder.
        if (info.getLabel() == 1) {
            mTvLabel.setText("用户ID：");
        }
        else if (info.getLabel() == 2){
            mTvLabel.setText("靓号：");
        }
        else if (info.getLabel() == 3) {
            mTvLabel.setText("房间号：");
        }
        else if (info.getLabel() == 4) {
            mTvLabel.setText("昵称：");
        }
        mTvNickname.setText(objStr);
        ImageLoader.loadHeadImage(mContext, info.getPortrait(), mIvHead);
    }
}
