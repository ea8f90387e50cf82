/*
 * Binds one row of a ranking list whose ranks start at 4, with the tab index deciding the ID-line
 * text, which buttons and badges show, and how clicks behave. Each row shows either a plain or a
 * framed avatar, and either a live icon or a follow button. The row and the follow button both get
 * a RankingClickListener holding the bean and the tab. A row tap opens a profile or a live room. A
 * follow tap runs FollowAction and, on success, flips the bean's follow flag, updates the button
 * and posts an event carrying the bean.
 */
package com.lorrarel.main.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.bean.AnchorBean;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.FollowAction;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.view.HeadBoxGradientView;

import java.util.List;

import session.AppContext;

import events.EventBus;

/**
 * @description 发现热门排行榜
 */
public class DiscoveryHintRankingListViewHolder extends BaseBookRecyclerHolder {
    private Context mContext;
    private TextView mTvRankNum;
    private ImageView mIvAttHead;
    private ImageView mIvAttHeadFrame;
    private ImageView mIvLevel;
    private TextView mTvNicknameSign;
    private TextView mTvNickname;
    private TextView mTvRoomId;
    private RelativeLayout mRlBtnGz;
    private ImageView mIvAttention;
    private TextView mTvSubscribe;
    private LinearLayout mLlBtnPk;
    private TextView mTvWinItem;
    private RelativeLayout mRlTotle;
    private HeadBoxGradientView mHeadBoxView;

    public DiscoveryHintRankingListViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mTvRankNum = (TextView) itemView.findViewById(R.id.tv_rank_num);
        mIvAttHead = (ImageView) itemView.findViewById(R.id.iv_att_head);
        mIvAttHeadFrame = (ImageView) itemView.findViewById(R.id.iv_att_head_frame);
        mIvLevel = (ImageView) itemView.findViewById(R.id.iv_level);
        mTvNicknameSign = (TextView) itemView.findViewById(R.id.tv_nickname_sign);
        mTvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        mTvRoomId = (TextView) itemView.findViewById(R.id.tv_roomId);
        mRlBtnGz = (RelativeLayout) itemView.findViewById(R.id.rl_btn_gz);
        mIvAttention = (ImageView) itemView.findViewById(R.id.iv_attention);
        mTvSubscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
        mLlBtnPk = (LinearLayout) itemView.findViewById(R.id.ll_btn_pk);
        mTvWinItem = (TextView) itemView.findViewById(R.id.tv_win_item);
        mRlTotle = (RelativeLayout) itemView.findViewById(R.id.rl_totle);

        // Helper created once per holder and attached to the framed avatar view, which
        // loadBoxImage works with below.
        mHeadBoxView = new HeadBoxGradientView(mContext);
        mHeadBoxView.setHeadImageView(mIvAttHeadFrame);
    }

    public void setData(List<AnchorBean> data, int tab, int position) {
        AnchorBean bean = data.get(position);
        //排名从 4 开始
        mTvRankNum.setText(String.valueOf(position + 4));
        CommonUtil.setHostLevelIcon2(bean.getCreditlevel(), mIvLevel);
        mTvNicknameSign.setText(getText(bean.getBadgeTitle()));
        mTvNickname.setText(getText(bean.getNickname()));

        // Tabs 0 and 2 show the account ID with a 靓号 prefix, tab 1 shows the uid and tab 3 shows
        // the value. Any other tab leaves the previous text, which may come from a recycled row.
        if (tab == 0) {
            mTvRoomId.setText(String.format("靓号：%s", getText(bean.getAccountid())));
        } else if (tab == 1) {
            mTvRoomId.setText(String.format("(ID：%s)", getText(bean.getUid())));
        } else if (tab == 2) {
            mTvRoomId.setText(String.format("靓号：%s", getText(bean.getAccountid())));
        } else if (tab == 3) {
            mTvRoomId.setText(String.format("魅力值：%s", getText(bean.getValue())));
        }
        // Set on every tab from the same value field.
        mTvWinItem.setText(String.format("胜利：%s场", getText(bean.getValue())));
        ImageLoader.loadResourceImage(mContext, R.drawable.middle_attention_list_live, mIvAttention);

        if (getViewType(bean) == 0) {
            mIvAttHead.setVisibility(View.VISIBLE);
            mIvAttHeadFrame.setVisibility(View.GONE);
        } else {
            mIvAttHead.setVisibility(View.GONE);
            mIvAttHeadFrame.setVisibility(View.VISIBLE);
            mHeadBoxView.loadBoxImage(bean.getHeadframe());// 装扮
        }

        // Both avatar views load the same image, so whichever one is visible shows it.
        ImageLoader.loadHeadImage(mContext, bean.getHeadimage120(), mIvAttHead);
        ImageLoader.loadHeadImage(mContext, bean.getHeadimage120(), mIvAttHeadFrame);

        //是否关注
        if (TextUtils.equals(bean.getStatus(), "1")) {//播
            mIvAttention.setVisibility(View.VISIBLE);
            mTvSubscribe.setVisibility(View.INVISIBLE);
        } else {
            mIvAttention.setVisibility(View.INVISIBLE);
            mTvSubscribe.setVisibility(View.VISIBLE);
            if (tab == 3) {
                // On tab 3 the follow flag is copied from isfollow before it is shown.
                bean.setFollowed(bean.isfollow());
            }
            isFollow(bean.isFollowed());
        }

        // Resets every per-tab view to its default first, because a recycled row may still carry
        // the previous tab's visibility.
        mIvLevel.setVisibility(View.GONE);
        mTvNicknameSign.setVisibility(View.GONE);
        mRlBtnGz.setVisibility(View.VISIBLE);
        mLlBtnPk.setVisibility(View.GONE);
        // Tab 0 shows the level icon unless anchor_level_show is 1. Tab 2 swaps the follow button
        // for the PK area. Tab 3 shows the badge title.
        if (tab == 0 && bean.getAnchor_level_show() != 1) {
            mIvLevel.setVisibility(View.VISIBLE);
        } else if (tab == 2) {
            mRlBtnGz.setVisibility(View.GONE);
            mLlBtnPk.setVisibility(View.VISIBLE);
        } else if (tab == 3) {
            mTvNicknameSign.setVisibility(View.VISIBLE);
        }

        // Both listeners carry the tab, not the list position, into RankingClickListener.
        mRlTotle.setOnClickListener(new RankingClickListener(bean, tab));
        mTvSubscribe.setOnClickListener(new RankingClickListener(bean, tab));
    }

    /**
     * Returns the text, or "" when it is null or empty, so String.format never inserts the word
     * null.
     */
    private String getText(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text;
        } else {
            return "";
        }
    }

    /**
     * Routes clicks by view id. Its position field holds the tab index passed from setData, not a
     * list position.
     */
    public class RankingClickListener implements View.OnClickListener {
        public AnchorBean bean;
        public int position;

        public RankingClickListener(AnchorBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Ignores the click whenever isFastDoubleClick reports true.
            if (CommonUtils2.isFastDoubleClick()) return;
            switch (v.getId()) {
                case R.id.rl_totle:
                    startActivity(bean, position);
                    break;
                case R.id.tv_subscribe:
                    setFollow(bean, position);
                    break;
            }
        }
    }

    /**
     * @return 0：普通头像 1：头像框
     */
    private int getViewType(AnchorBean data) {
        //判断是否有头像框 or 是否为null or 是否为false
        if (TextUtils.isEmpty(data.getHeadframe()) || data.getHeadframe().equals("false") || data.getHeadframe().equals("null")) {
            // Returned when the head frame is null, empty, or the literal text "false" or "null".
            // Any other value counts as a frame.
            return 0;//普通头像
        } else {
            return 1;//头像框
        }
    }

    /**
     * 是否关注
     */
    private void isFollow(boolean isFollow) {
        if (isFollow) {
            mTvSubscribe.setSelected(true);
            mTvSubscribe.setText("已关注");
        } else {
            mTvSubscribe.setSelected(false);
            mTvSubscribe.setText("关注");
        }
    }

    /**
     * 设置关注或取消关注
     */
    private void setFollow(AnchorBean data, final int tab) {
        // Without a logged-in user, opens the login page instead of following.
        if (AppContext.currentUser == null) {
            CommonUtils.openLoginPageWithTag((Activity) mContext, mContext.getString(R.string.login_dynam));
            return;
        }
        final AnchorBean anchor = data;
        // The second argument is true only on tab 2, and the third asks for the opposite of the
        // current follow state. The object is not kept; its outcome arrives in onFollowResult.
        new FollowAction(mContext, tab == 2, !data.isFollowed(), data.getUid()) {
            @Override
            public void onFollowResult(Boolean success) {
                // On success the bean's flag flips locally, the button is refreshed and the bean
                // is posted in a Bundle for event listeners. On failure nothing changes.
                if (success) {
                    anchor.setFollowed(!anchor.isFollowed());
                    isFollow(anchor.isFollowed());
                    //通知关注状态变化
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("follow_state_change", anchor);
                    EventBus.getInstance().post("action_rank_follow_state_change", 1048581, bundle);
                }
            }
        };
    }

    /**
     * 打开个人主页或进入直播间
     */
    private void startActivity(final AnchorBean mBean, int position) {
        try {
            // Here position is the tab. Tab 1 always opens the profile with false. Other tabs open
            // the profile with true unless status is "1", in which case they open the live room.
            if (position == 1) {
                PersonalInforActivity.start(mContext, false, mBean.getUid());
            } else {
                if (!"1".equals(mBean.getStatus())) {
                    PersonalInforActivity.start(mContext, true, mBean.getUid());
                } else {
                    AnchorInfo jsonRoom = new AnchorInfo();
                    jsonRoom.setRid(mBean.getRid());
                    // Always 1 here, because this branch runs only when status is "1".
                    jsonRoom.setStatus(mBean.getStatus().equals("1") ? 1 : 0);
                    jsonRoom.setFromSoucre("魅力主播");
                    jsonRoom.setEnterFrom("魅力主播");
                    CommonUtils.openAnchorRoom(mContext, jsonRoom);
                }
            }
        } catch (Exception e) {
            // Any exception while opening ends in a not-found toast instead of propagating.
            e.printStackTrace();
            ToastUtil.showMessage(mContext, "没有找到主播！");
        }
    }
}
