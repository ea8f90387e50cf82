/*
 * Binds one user row in a fans or friends picker from a list of UserListBean. When isShowRemark is
 * true, the row shows a fixed drawable instead of the portrait and hides the nickname line.
 * Otherwise it loads the portrait and shows the nickname line. The red point is hidden in both
 * branches.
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
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.List;

public class SelectFriendFansHolder extends BaseBookRecyclerHolder {

    private Context mContext;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvNickname;
    private RoundTextView mTvRedPoint;

    public SelectFriendFansHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mIvHead = itemView.findViewById(R.id.iv_head);
        mTvRedPoint = itemView.findViewById(R.id.tv_red_point);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvNickname = itemView.findViewById(R.id.tv_nickname);
    }

    public void setData(List<UserListBean> data, int position) {
        final UserListBean info = data.get(position);

        if(info.isShowRemark()){
            mTvRedPoint.setVisibility(View.GONE);
            mTvNickname.setVisibility(View.GONE);
            mIvHead.setImageResource(R.drawable.icon_tomorrow_im_hi);
        }
        else {
            mTvRedPoint.setVisibility(View.GONE);
            mTvNickname.setVisibility(View.VISIBLE);
            ImageLoader.loadHeadImage(mContext, info.getPortrait(), mIvHead);
        }

        // The order of checks matters: a non-empty remark name wins, then the nickname, then "".
        // For example, an empty remark with nickname "Ann" shows "Ann".
        String remark = "";
        if (!TextUtils.isEmpty(info.getRemark_name())) {
            remark = info.getRemark_name();
        }
        else if (!TextUtils.isEmpty(info.getNickname())) {
            remark = info.getNickname();
        }
        mTvName.setText(remark);

        // The nickname text is set in both branches, including when the view was just hidden
        // above.
        String nickname = "";
        if (!TextUtils.isEmpty(info.getNickname())) {
            nickname = info.getNickname();
        }
        mTvNickname.setText(nickname);

    }
}
