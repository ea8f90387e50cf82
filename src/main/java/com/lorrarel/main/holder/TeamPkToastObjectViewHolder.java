/*
 * Binds one seat of a two-team PK result list from MicBean entries, using the hat info, a team
 * flag and a PK mode. An objFlag of 1 uses one background and numbers seats from 5; any other
 * value uses another background and numbers them from 1. The hat info then decides whether this
 * seat shows the MVP hat, with an optional level tag, or the clown hat, and pkMode decides which
 * team each hat can go to. Last, the nickname and head image are filled, or an empty-seat state is
 * shown.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.GameController2;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.List;

public class TeamPkToastObjectViewHolder extends BaseBookRecyclerHolder {

    private Context mContext;
    private FrameLayout mFlBg;
    private FrameLayout mFlNum;
    private ImageView mIvHead;
    private ImageView mIvHeart;
    private TextView mTvNum;
    private TextView mTvName;
    private RelativeLayout mRlHat;
    private ImageView mIvHat;
    private TextView mTvLevel;

    public TeamPkToastObjectViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mFlBg = itemView.findViewById(R.id.fl_bg);
        mFlNum = itemView.findViewById(R.id.fl_num);
        mIvHead = itemView.findViewById(R.id.iv_head);
        mIvHeart = itemView.findViewById(R.id.iv_heart);
        mTvNum = itemView.findViewById(R.id.tv_num);
        mTvName = itemView.findViewById(R.id.tv_name);
        mRlHat = itemView.findViewById(R.id.rl_hat);
        mIvHat = itemView.findViewById(R.id.iv_hat);
        mTvLevel = itemView.findViewById(R.id.tv_level);
    }

    public void setData(List<MicBean> data, GrapHatInfoBean grapInfo, int position, int objFlag, int pkMode) {
        final MicBean micBean = data.get(position);

        // The hat views are reset on every bind so a reused holder does not keep another seat's
        // hat. INVISIBLE keeps their space in the layout.
        mRlHat.setVisibility(View.INVISIBLE);
        mIvHat.setVisibility(View.INVISIBLE);
        mTvLevel.setVisibility(View.INVISIBLE);

        // Both branches choose the heart icon the same way, sex code 2 versus any other code. They
        // differ only in background and numbering: position 0 shows 5 when objFlag is 1 and 1
        // otherwise.
        if (objFlag == 1) {
            if (micBean.getSex() == 2) {
                mIvHeart.setImageResource(R.drawable.icon_voice_luck_game_heart_woman);
            }
            else {
                mIvHeart.setImageResource(R.drawable.slect_icon_voice_game_heart_man);
            }

            mFlBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_voice_game_result_bg_man));
            mTvNum.setText(String.valueOf(position + 5));
        }
        else {
            if (micBean.getSex() == 2) {
                mIvHeart.setImageResource(R.drawable.icon_voice_luck_game_heart_woman);
            }
            else {
                mIvHeart.setImageResource(R.drawable.slect_icon_voice_game_heart_man);
            }

            mFlBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_voice_game_result_bg_woman));
            mTvNum.setText(String.valueOf(position + 1));
        }

        // pkMode 1 places the MVP on objFlag 0 and the clown on objFlag 1, and pkMode 2 swaps
        // them. Any other pkMode or objFlag shows no hat.
        if (grapInfo != null) {
            if (pkMode == 1) {
                if (objFlag == 0) {
                    MicBean suM = grapInfo.getMvpInfo();
                    if (suM != null) {
                        // Mic numbers 1 to 4 belong to this team, so an MVP on mic 3 matches
                        // position 2.
                        if (suM.getMicNum() < 5 && suM.getMicNum() == position + 1) {
                            mIvHat.setImageResource(R.drawable.icon_achieved_voice_one_mvp);
                            mIvHat.setVisibility(View.VISIBLE);

                            String levelText = GameController2.getMvpLevelText(suM);
                            int bgLevel = GameController2.getMvpLevelColor(suM);

                            // The level tag is shown only when the text is non-empty and the color
                            // is not -1; otherwise it stays hidden from the reset.
                            if (!TextUtils.isEmpty(levelText) && bgLevel != -1) {
                                mTvLevel.setText(levelText);
                                mTvLevel.setBackgroundColor(bgLevel);
                                mTvLevel.setVisibility(View.VISIBLE);
                            }

                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if (objFlag == 1) {
                    MicBean buMan = grapInfo.getClownInfo();
                    if (buMan != null) {
                        // On this team mic numbers start at 5, so mic 7 matches position 2 (7 -
                        // 5).
                        if (buMan.getMicNum() > 4 && buMan.getMicNum() - 5 == position) {
                            mIvHat.setImageResource(R.drawable.icon_morning_voice_two_ugly);
                            mTvLevel.setVisibility(View.INVISIBLE);

                            // The hat container is shown even when the clown hat text is empty, in
                            // which case only the hat icon stays invisible.
                            if (!TextUtils.isEmpty(GameController2.getClownHatText(buMan))) {
                                mIvHat.setVisibility(View.VISIBLE);
                            }

                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            else if (pkMode == 2) {
                if (objFlag == 0) {
                    MicBean buMan = grapInfo.getClownInfo();
                    if (buMan != null) {
                        if (buMan.getMicNum() < 5 && buMan.getMicNum() == position + 1) {
                            mIvHat.setImageResource(R.drawable.icon_morning_voice_two_ugly);
                            mTvLevel.setVisibility(View.INVISIBLE);

                            if (!TextUtils.isEmpty(GameController2.getClownHatText(buMan))) {
                                mIvHat.setVisibility(View.VISIBLE);
                            }

                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if (objFlag == 1) {
                    MicBean suM = grapInfo.getMvpInfo();
                    if (suM != null) {
                        if (suM.getMicNum() > 4 && suM.getMicNum() - 5 == position) {
                            mIvHat.setImageResource(R.drawable.icon_achieved_voice_one_mvp);
                            mIvHat.setVisibility(View.VISIBLE);

                            String levelText = GameController2.getMvpLevelText(suM);
                            int bgLevel = GameController2.getMvpLevelColor(suM);

                            if (!TextUtils.isEmpty(levelText) && bgLevel != -1) {
                                mTvLevel.setText(levelText);
                                mTvLevel.setBackgroundColor(bgLevel);
                                mTvLevel.setVisibility(View.VISIBLE);
                            }

                            mRlHat.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }

        // A seat with no nickname shows the fixed text "未上座". A named seat is passed to
        // truncateWithEllipsis with a limit of 4.
        String nickname = "未上座";
        if (!TextUtils.isEmpty(micBean.getNickname())) {
            nickname = ViewFitterUtilKt.truncateWithEllipsis(micBean.getNickname(), 4);
        }
        mTvName.setText(nickname);

        // A non-empty uid marks an occupied seat: the number badge is shown and a head image is
        // loaded, except that the nickname "神秘人" gets a fixed local drawable. An empty uid hides
        // the badge and clears the head image, so no earlier picture remains.
        if (!TextUtils.isEmpty(micBean.getUid())) {
            mFlNum.setVisibility(View.VISIBLE);

            if (TextUtils.equals(micBean.getNickname(), "神秘人")) {
                mIvHead.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
            }
            else {
                ImageLoader.loadHeadImage(mContext, micBean.getHeadimage(), mIvHead);
            }
        }
        else {
            mFlNum.setVisibility(View.INVISIBLE);
            mIvHead.setImageDrawable(null);
        }
    }
}
