/*
 * Binds the top three entries of a ranking list to three fixed cards, each with a name, a head
 * image, value lines, and either a follow button or a status icon. setData hides all cards, fills
 * one card for each entry that exists through setAnchorData, attaches RankClickListener instances,
 * and then lets setViewVisibility decide which lines show for the mode. Every click goes through
 * RankClickListener, which dispatches on the view id to toggling follow, opening a profile or
 * room, or opening the rules page. A successful follow change updates the entry's followed flag
 * and the button, and is posted on the EventBus with the entry.
 */
package com.lorrarel.main.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.bean.AnchorBean;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.FollowAction;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.List;

import session.AppContext;

import events.EventBus;

public class DiscoveryWallRankingTopViewHolder extends BaseBookRecyclerHolder {
    private LinearLayout mRankOne;
    private ImageView mIvRankOneHead;
    private TextView mTvRankOneName;
    /**
     * Value lines; setViewVisibility shows them only when mode is 3.
     */
    private TextView mTvMl1;
    /**
     * Win lines; setViewVisibility shows them only when mode is 2.
     */
    private TextView mTvWin1;
    private ImageView mIvAttention1;
    private TextView mTvSubscribe1;
    private LinearLayout mRankTwo;
    private ImageView mIvRankTwoHead;
    private TextView mTvRankTwoName;
    private TextView mTvMl2;
    private TextView mTvWin2;
    private ImageView mIvAttention2;
    private TextView mTvSubscribe2;
    private LinearLayout mRankThree;
    private ImageView mIvRankThreeHead;
    private TextView mTvRankThreeName;
    private TextView mTvMl3;
    private TextView mTvWin3;
    private ImageView mIvAttention3;
    private TextView mTvSubscribe3;
    /**
     * Rules button, shown only in mode 2; a tap opens the rules web page.
     */
    private TextView mTvStartPkBtnBg;

    private Context mContext;

    public DiscoveryWallRankingTopViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mRankOne = itemView.findViewById(R.id.rank_one);
        mIvRankOneHead = itemView.findViewById(R.id.iv_rank_one_head);
        mTvRankOneName = itemView.findViewById(R.id.tv_rank_one_name);
        mTvMl1 = itemView.findViewById(R.id.tv_ml_1);
        mTvWin1 = itemView.findViewById(R.id.tv_win_1);
        mIvAttention1 = itemView.findViewById(R.id.iv_attention_1);
        mTvSubscribe1 = itemView.findViewById(R.id.tv_subscribe_1);

        mRankTwo = itemView.findViewById(R.id.rank_two);
        mIvRankTwoHead = itemView.findViewById(R.id.iv_rank_two_head);
        mTvRankTwoName = itemView.findViewById(R.id.tv_rank_two_name);
        mTvMl2 = itemView.findViewById(R.id.tv_ml_2);
        mTvWin2 = itemView.findViewById(R.id.tv_win_2);
        mIvAttention2 = itemView.findViewById(R.id.iv_attention_2);
        mTvSubscribe2 = itemView.findViewById(R.id.tv_subscribe_2);

        mRankThree = itemView.findViewById(R.id.rank_three);
        mIvRankThreeHead = itemView.findViewById(R.id.iv_rank_three_head);
        mTvRankThreeName = itemView.findViewById(R.id.tv_rank_three_name);
        mTvMl3 = itemView.findViewById(R.id.tv_ml_3);
        mTvWin3 = itemView.findViewById(R.id.tv_win_3);
        mIvAttention3 = itemView.findViewById(R.id.iv_attention_3);
        mTvSubscribe3 = itemView.findViewById(R.id.tv_subscribe_3);
        mTvStartPkBtnBg = itemView.findViewById(R.id.tv_start_pk_btn_bg);

    }


    /**
     * Sets the selected state and the label text from the same flag, so any selector background
     * and the text always agree.
     */
    private void isFollow(TextView tv, boolean fl) {
        if (fl) {
            tv.setSelected(true);
            tv.setText("已关注");
        } else {
            tv.setSelected(false);
            tv.setText("关注");
        }
    }

    /**
     * Fills one card from mData at postion, so the caller must ensure postion is below the list
     * size. Status "1" shows the icon and hides the follow button; INVISIBLE keeps its layout
     * space. Any other status, null included, shows the follow button, because TextUtils.equals
     * accepts null.
     */
    private void setAnchorData(List<AnchorBean> mData, int postion, LinearLayout rankOne, TextView tvRankOneName, TextView tvMl1,
                               TextView tvWin1, ImageView ivRankOneHead, ImageView ivAttention1, TextView tvSubscribe1, int mode) {
        rankOne.setVisibility(View.VISIBLE);
        tvRankOneName.setText(getText(mData.get(postion).getNickname()));
        // A null or empty value becomes an empty string after the label through getText.
        tvMl1.setText(String.format("魅力值：%s", getText(mData.get(postion).getValue())));
        tvWin1.setText(String.format("胜利：%s场", getText(mData.get(postion).getValue())));
        ImageLoader.loadResourceImage(mContext, R.drawable.middle_attention_list_live, ivAttention1);
        ImageLoader.loadHeadImage(mContext, mData.get(postion).getHeadimage120(), ivRankOneHead);
        if (TextUtils.equals(mData.get(postion).getStatus(), "1")) {
            ivAttention1.setVisibility(View.VISIBLE);
            tvSubscribe1.setVisibility(View.INVISIBLE);
        } else {
            ivAttention1.setVisibility(View.INVISIBLE);
            tvSubscribe1.setVisibility(View.VISIBLE);
            // In mode 3 the followed flag is first overwritten from isfollow. Other modes render
            // the flag as it stands, which setFollow may already have flipped.
            if (mode == 3) {
                mData.get(postion).setFollowed(mData.get(postion).isfollow());
            }
            isFollow(tvSubscribe1, mData.get(postion).isFollowed());
        }
    }

    /**
     * Without a logged-in user it opens the login page and returns; the cast requires the item
     * view's context to be an Activity. Otherwise it builds a FollowAction with whether mode is 2,
     * the target state (the opposite of the current flag) and the uid.
     */
    private void setFollow(final AnchorBean anchor, int mode, final TextView tvSubscribe1) {
        if (AppContext.currentUser == null) {
            CommonUtils.openLoginPageWithTag((Activity) mContext, mContext.getString(R.string.login_dynam));
            return;
        }

        new FollowAction(mContext, mode == 2, !anchor.isFollowed(), anchor.getUid()) {
            @Override
            public void onFollowResult(Boolean isSuccess) {
                // On failure the flag and the button stay as they were.
                if (!isSuccess) {
                    return;
                }
                // The flag flips only after success, so it follows the server result. For example,
                // followed false leads to a follow request, and on success the flag becomes true
                // and the button is selected.
                anchor.setFollowed(!anchor.isFollowed());
                DiscoveryWallRankingTopViewHolder.this.isFollow(tvSubscribe1, anchor.isFollowed());

                // Posts the changed entry so other views can sync their follow state.
                Bundle bundle = new Bundle();
                bundle.putSerializable("follow_state_change", anchor);
                EventBus.getInstance().post("action_rank_follow_state_change", 1048581, bundle);
            }
        };
    }

    public void setData(List<AnchorBean> mData, int mode) {
        // Hiding everything first stops a recycled holder from showing cards of an earlier, longer
        // list. For example, with two entries the third card stays invisible.
        mRankOne.setVisibility(View.INVISIBLE);
        mRankTwo.setVisibility(View.INVISIBLE);
        mRankThree.setVisibility(View.INVISIBLE);

        if (mData != null) {
            if (mData.size() > 0) {
                // The card and its follow button share a listener type with the same entry;
                // onClick tells them apart by view id.
                setAnchorData(mData, 0, mRankOne, mTvRankOneName, mTvMl1, mTvWin1, mIvRankOneHead, mIvAttention1, mTvSubscribe1, mode);
                mRankOne.setOnClickListener(new RankClickListener(mData.get(0), mode));
                mTvSubscribe1.setOnClickListener(new RankClickListener(mData.get(0), mode));
            }

            if (mData.size() > 1) {
                setAnchorData(mData, 1, mRankTwo, mTvRankTwoName, mTvMl2, mTvWin2, mIvRankTwoHead, mIvAttention2, mTvSubscribe2, mode);
                mRankTwo.setOnClickListener(new RankClickListener(mData.get(1), mode));
                mTvSubscribe2.setOnClickListener(new RankClickListener(mData.get(1), mode));
            }

            if (mData.size() > 2) {
                setAnchorData(mData, 2, mRankThree, mTvRankThreeName, mTvMl3, mTvWin3, mIvRankThreeHead, mIvAttention3, mTvSubscribe3, mode);
                mRankThree.setOnClickListener(new RankClickListener(mData.get(2), mode));
                mTvSubscribe3.setOnClickListener(new RankClickListener(mData.get(2), mode));
            }

        }
        // The rules button is bound on every call with a null entry, even when mData is null.
        mTvStartPkBtnBg.setOnClickListener(new RankClickListener(null, mode));
        // Runs last so the mode rules override the visibility set by setAnchorData. In mode 2 the
        // follow buttons and icons end up gone whatever the status.
        setViewVisibility(mode);
    }

    /**
     * Hides every value line, win line and the rules button, then reveals by mode. Mode 2 shows
     * the win lines and the rules button, mode 3 shows the value lines, and any other mode shows
     * none of them while the follow buttons keep their status-based visibility.
     */
    private void setViewVisibility(int mode) {
        mTvMl1.setVisibility(View.GONE);
        mTvMl2.setVisibility(View.GONE);
        mTvMl3.setVisibility(View.GONE);
        mTvWin1.setVisibility(View.GONE);
        mTvWin2.setVisibility(View.GONE);
        mTvWin3.setVisibility(View.GONE);
        mTvStartPkBtnBg.setVisibility(View.GONE);
        if (mode == 2) {
            mTvWin1.setVisibility(View.VISIBLE);
            mTvWin2.setVisibility(View.VISIBLE);
            mTvWin3.setVisibility(View.VISIBLE);
            mTvSubscribe1.setVisibility(View.GONE);
            mTvSubscribe2.setVisibility(View.GONE);
            mTvSubscribe3.setVisibility(View.GONE);
            mIvAttention1.setVisibility(View.GONE);
            mIvAttention2.setVisibility(View.GONE);
            mIvAttention3.setVisibility(View.GONE);
            mTvStartPkBtnBg.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            mTvMl1.setVisibility(View.VISIBLE);
            mTvMl2.setVisibility(View.VISIBLE);
            mTvMl3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One instance per clickable view, holding the entry and the mode captured at bind time.
     */
    public class RankClickListener implements View.OnClickListener {
        public AnchorBean anchor;
        public int mode;

        public RankClickListener(AnchorBean anchor, int mode) {
            this.anchor = anchor;
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            // Drops taps that isFastDoubleClick flags as repeats, so a quick double tap does not
            // start two follow requests.
            if (CommonUtils2.isFastDoubleClick()) return;
            // Cases must match the view ids bound in setData; any other id is ignored.
            switch (v.getId()) {
                case R.id.tv_subscribe_1:
                    setFollow(anchor, mode, mTvSubscribe1);
                    break;
                case R.id.tv_subscribe_2:
                    setFollow(anchor, mode, mTvSubscribe2);
                    break;
                case R.id.tv_subscribe_3:
                    setFollow(anchor, mode, mTvSubscribe3);
                    break;
                // All three cards act the same way; only the captured entry differs.
                case R.id.rank_one:
                    startActivity(mContext, anchor, mode);
                    break;
                case R.id.rank_two:
                    startActivity(mContext, anchor, mode);
                    break;
                case R.id.rank_three:
                    startActivity(mContext, anchor, mode);
                    break;
                case R.id.tv_start_pk_btn_bg:
                    startRuleActivity();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A status other than "1", null included, opens the profile, and "1" opens the live room. Any
     * exception is caught and shown as a toast.
     */
    private void startActivity(Context context, AnchorBean anchor, int mode) {
        if (mode == 1) return;
        try {
            if (!"1".equals(anchor.getStatus())) {
                PersonalInforActivity.start(context, true, anchor.getUid());
            } else {
                // In this branch status is "1", so the room entry gets status 1 along with the rid
                // and fixed source labels.
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(anchor.getRid());
                anchorInfo.setStatus(anchor.getStatus().equals("1") ? 1 : 0);
                anchorInfo.setFromSoucre("魅力主播");
                anchorInfo.setEnterFrom("魅力主播");
                CommonUtils.openAnchorRoom(mContext, anchorInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage(mContext, "没有找到主播！");
        }
    }

    /**
     * 开始pk规则活动页面
     */
    private void startRuleActivity() {
        // Opens the web page activity with a URL, title and description extras, and with noShare
        // set to true.
        Intent activityIntent = new Intent(mContext, AdvertiseActivity.class);
        activityIntent.putExtra("url", "https://www.app.example/mActive/index.html#/appmodule/pk");
        activityIntent.putExtra("title", "PK规则");
        activityIntent.putExtra("desc", "PK规则");
        activityIntent.putExtra("noShare", true);
        mContext.startActivity(activityIntent);
    }

    /**
     * Maps null or empty input to "", so setText never receives null.
     */
    private String getText(String s) {
        if (!TextUtils.isEmpty(s)) return s;
        return "";
    }
}
