/*
 * Binds one seat of a two-group seat grid, numbering seats by group and marking the seat equal to
 * a maximum from GrapHatInfoBean with a hat icon and a level label from HeartbeatVoiceManager. It
 * also shows the selection background and either the occupant's head and name or an empty seat.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.common.util.HeartbeatVoiceManager;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.List;

public class KnowHeartBeatObjectViewHolder extends BaseBookRecyclerHolder {
    private FrameLayout mFlBg;
    private FrameLayout mFlNum;
    private ImageView mIvSelectBg;
    private ImageView mIvHead;
    private TextView mTvNum;
    private TextView mTvName;
    private Context mContext;

    private RelativeLayout mRlHat;//帽子icon
    private ImageView mIvHat;//帽子icon
    private TextView mTvLevel;//等级

    public KnowHeartBeatObjectViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mFlBg = itemView.findViewById(R.id.fl_bg);
        mFlNum = itemView.findViewById(R.id.fl_num);
        mIvSelectBg = itemView.findViewById(R.id.iv_select_bg);
        mIvHead = itemView.findViewById(R.id.iv_head);
        mTvNum = itemView.findViewById(R.id.tv_num);
        mTvName = itemView.findViewById(R.id.tv_name);

        mRlHat = itemView.findViewById(R.id.rl_hat);
        mIvHat = itemView.findViewById(R.id.iv_hat);
        mTvLevel = itemView.findViewById(R.id.tv_level);
    }

    public void setData(List<MicBean> mData, GrapHatInfoBean mGraphNumbers, int position, int selectPostion, int type) {
        MicBean bean = mData.get(position);
        // Hat views are reset first because holders are reused; only the matching seat shows them
        // again.
        mRlHat.setVisibility(View.INVISIBLE);
        mIvHat.setVisibility(View.INVISIBLE);
        mTvLevel.setVisibility(View.INVISIBLE);
        if (type == 1) {
            // Type 1 seats are numbered from 5, so position 0 shows "5".
            mTvNum.setText(String.valueOf(position + 5));
            // The hat goes on the seat whose number equals downMaxMicNum. For example,
            // downMaxMicNum 7 gives 7 - 5 = 2, so position 2, shown as seat 7, gets it. Values of
            // 4 or less mark no seat.
            if (mGraphNumbers != null && mGraphNumbers.getDownMaxMicNum() > 4 && (mGraphNumbers.getDownMaxMicNum() - 5) == position) {
                int rs = HeartbeatVoiceManager.getManHatIcon(mContext, mGraphNumbers);
                int color = HeartbeatVoiceManager.getManHatColor(mGraphNumbers);
                String hatLabel = HeartbeatVoiceManager.getManHatLabel(mGraphNumbers);
                // A return value of -1 means no icon or colour, so that part stays hidden while
                // the container still shows.
                if (rs != -1) {
                    mIvHat.setImageResource(rs);
                    mIvHat.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(hatLabel) && color != -1) {
                    mTvLevel.setText(hatLabel);
                    mTvLevel.setBackgroundColor(color);
                    mTvLevel.setVisibility(View.VISIBLE);
                }
                mRlHat.setVisibility(View.VISIBLE);
            }
        } else {
            // Other types number seats from 1.
            mTvNum.setText(String.valueOf(position + 1));
            // The hat is placed only when upMaxMicNum is between 1 and 4. For example, upMaxMicNum
            // 3 marks position 2, shown as seat 3.
            if (mGraphNumbers != null && mGraphNumbers.getUpMaxMicNum() > 0 && mGraphNumbers.getUpMaxMicNum() < 5 && (mGraphNumbers.getUpMaxMicNum() - 1) == position) {
                int rs = HeartbeatVoiceManager.getWomanHatIcon(mContext, mGraphNumbers);
                int color = HeartbeatVoiceManager.getWomanHatColor(mGraphNumbers);
                String hatLabel = HeartbeatVoiceManager.getWomanHatLabel(mGraphNumbers);
                if (rs != -1) {
                    mIvHat.setImageResource(rs);
                    mIvHat.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(hatLabel) && color != -1) {
                    mTvLevel.setText(hatLabel);
                    mTvLevel.setBackgroundColor(color);
                    mTvLevel.setVisibility(View.VISIBLE);
                }
                mRlHat.setVisibility(View.VISIBLE);
            }
        }

        // Only the seat at selectPostion gets the selected background; every other seat gets the
        // default one.
        if (position == selectPostion) {
            mIvSelectBg.setImageResource(R.drawable.ic_score_voice_game_love_selected);
        } else {
            mIvSelectBg.setImageResource(R.drawable.ic_voice_game_day_love);
        }

        // An empty nickname shows a fixed placeholder text.
        mTvName.setText(!TextUtils.isEmpty(bean.getNickname()) ? bean.getNickname() : "未上座");

        // An empty uid means an empty seat: the number badge is hidden and the head image is
        // cleared.
        if (!TextUtils.isEmpty(bean.getUid())) {
            mFlNum.setVisibility(View.VISIBLE);
            // This exact nickname gets a fixed head drawable instead of loading headimage.
            if (TextUtils.equals(bean.getNickname(), "神秘人")) {
                mIvHead.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
            } else {
                ImageLoader.loadHeadImage(mContext, bean.getHeadimage(), mIvHead);
            }
        } else {
            mFlNum.setVisibility(View.INVISIBLE);
            mIvHead.setImageDrawable(null);
        }
    }
}
