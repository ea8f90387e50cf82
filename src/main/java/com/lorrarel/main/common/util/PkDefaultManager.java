/*
 * Drives the two-sided PK overlay of a live room: it shows each side's score and a proportional
 * progress bar, counts down the match and then a second "punish" phase, shows the win, lose or
 * draw images, and shows one anchor's avatar, name and follow button. PK messages from callers go
 * through PkHandler on the main looper, which dispatches by message type to showPkAnchorInfo, the
 * tick methods and endPk, and the tick methods reschedule themselves once per second. The anchors
 * list (index 0 is the left side, index 1 the right), the cached scores, the two countdowns and
 * displayState are shared by all these paths. The overlay is inflated lazily by ensurePkView.
 * release unregisters the broadcast receiver, stops the handler and drops view references.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import analytics.EventTracker;
import events.EventBus;
import callback.PkCallback;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PKAnchorResult;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PKResult;
import com.lorrarel.main.bean.PkUpDateData;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.view.PkStartSvgKlevelManagerView;
import com.lorrarel.main.view.RecyclerViewUtils;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets broadcast registration from ReceiverBase, which feeds follow and unfollow actions to
 * onReceive, and receives PK events through the PkCallback methods.
 */
public class PkDefaultManager extends ReceiverBase implements  View.OnClickListener, PkCallback {
    public View pkInfoRoot;
    public TextView pkLeftTv, pkRightTv;
    public ImageView tipIv, rankIv, attentionIv;
    public FrameLayout rootLayout;
    public Activity activity;
    /**
     * Cached totals for anchors 0 and 1, parsed from their totalprice strings; refreshScore turns
     * them into the progress split.
     */
    public int leftScore, rightScore;
    /**
     * The constructor stores either an MBPlayLiveFragment or an MBLiveChatFragment here; clicks
     * forward to it.
     */
    public PkView fragment;
    public TextView pkTimeTv, pkTitleTv;
    public ConstraintLayout.LayoutParams leftLayoutParams, rightLayoutParams;
    public TextView leftProcessTv;
    public TextView rightProcessTv;
    public TextView homeNameTv;
    public ImageView userAvatar;
    public TextView nickNameTv;
    /**
     * Set when the start animation is launched so it plays once per PK; only resetState clears it.
     */
    public boolean pkStartShown = false;
    public View gamePopView;
    public View nickLayout;
    public SVGAImageView progressSvga;
    public SVGADrawable progressDrawable;
    public ImageView leftResultIv, rightResultIv;
    public Typeface typeface = null;
    public PKAnchorInfo selectedAnchor;
    /**
     * Copied from PKData.isMic() on each showPkAnchorInfo; when it is 1 the right-hand anchor
     * becomes selectedAnchor.
     */
    public int micStatus = 0;

    /**
     * Replaced as a whole by showPkAnchorInfo and changed in place by onPkUpdate and onPkResult;
     * code that reads index 1 assumes at least two entries.
     */
    public List<PKAnchorInfo> anchors = new ArrayList<>();
    //当前PK显示状态 0:没有PK ；1:有PK
    public int displayState = 0;
    /**
     * Index of the anchor changed by the last onPkUpdate, or -1; onPkStartFinished passes it to
     * refreshScore, so an update that arrives during the start animation is still shown.
     */
    public int updatedIndex = -1;
    public PkStartSvgKlevelManagerView pkStartView;
    public LinearLayout pkTimeLayout;
    public RoomInfo roomInfo;

    /**
     * Only the anchor info views are bound here; the score overlay is inflated later by
     * ensurePkView. The handler must exist before any PK message arrives.
     */
    public PkDefaultManager(Activity activity, View bindRoot, Fragment fragment, RoomInfo roomInfo, View pkInfoRoot, PkStartSvgKlevelManagerView pkStartAnimView) {
        this.roomInfo = roomInfo;
        if (fragment instanceof MBPlayLiveFragment) {
            this.fragment = (MBPlayLiveFragment) fragment;
        } else {
            this.fragment = (MBLiveChatFragment) fragment;
        }
        this.activity = activity;
        rootLayout = (FrameLayout) bindRoot;
        this.pkInfoRoot = pkInfoRoot;
        this.pkStartView = pkStartAnimView;
        handler = new PkHandler(this);
        bindViews(pkInfoRoot);
    }

    /**
     * Inflates the overlay once, when gamePopView is null. Later calls skip inflation and only
     * reset the countdown look: small background, time shown, title, result images and tip hidden.
     * It returns early without inflating if the activity is null or the fragment's activity is
     * missing or finishing.
     */
    public final void ensurePkView() {
        if (gamePopView == null && rootLayout != null) {
            if (activity == null) {
                return;
            }
            if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // inflate with a non-null root attaches the layout to rootLayout and returns
            // rootLayout, so gamePopView is rootLayout itself; hiding or showing gamePopView hides
            // or shows the whole container.
            rootLayout.removeAllViews();
            gamePopView = LayoutInflater.from(activity).inflate(R.layout.layout_pk_pop_game, rootLayout);
            if (gamePopView == null) return;

            if (typeface == null) {
                typeface = HomeHotApplyHelper.Companion.getDinTypeface(activity);
            }
            leftResultIv = gamePopView.findViewById(R.id.leftResultIv);
            rightResultIv = gamePopView.findViewById(R.id.rightResultIv);
            pkTimeTv = gamePopView.findViewById(R.id.pk_time_tv);
            pkTimeTv.setTypeface(typeface);
            leftProcessTv = gamePopView.findViewById(R.id.leftProcessTv);
            rightProcessTv = gamePopView.findViewById(R.id.rightProcessTv);
            progressSvga = gamePopView.findViewById(R.id.progressSVGA);
            pkTimeLayout = gamePopView.findViewById(R.id.pk_time_layout);
            pkTitleTv = gamePopView.findViewById(R.id.pk_title_tv);
            tipIv = gamePopView.findViewById(R.id.iv_pk_tip);
            pkLeftTv = gamePopView.findViewById(R.id.pk_left_tv);
            pkRightTv = gamePopView.findViewById(R.id.pk_right_tv);
            pkLeftTv.setTypeface(typeface);
            pkRightTv.setTypeface(typeface);
            // Runs after progressSvga has been looked up, because loadProgressSvga does nothing
            // when that view is null.
            loadProgressSvga();
        }
        if (pkTimeLayout != null)
            pkTimeLayout.setBackgroundResource(R.drawable.icon_cat_pk_countdown_bg_small);
        ViewFitterUtilKt.showAll(pkTimeTv);
        ViewFitterUtilKt.hideAll(pkTitleTv, leftResultIv, rightResultIv, tipIv);
    }

    /**
     * Callback given to the start animation view. It reveals the overlay and redraws scores after
     * the animation, using updatedIndex so a score changed meanwhile is re-read from anchors.
     */
    private kotlin.Unit onPkStartFinished(Object isPlay) {
        RecyclerViewUtils.showView(gamePopView);
        refreshScore(updatedIndex);
        LogUtil.logDebug("HorizontalGamePkManager isPlay" + isPlay);
        return null;
    }


    /**
     * The follow button starts hidden until loadAttentionStatus or onAnchorAttentionChanged
     * decides otherwise. The nickname opens anchor info only in the chat fragment. A null root
     * leaves every view field unset.
     */
    public final void bindViews(View v) {
        if (v != null) {
            userAvatar = v.findViewById(R.id.pkUserIv);
            nickNameTv = v.findViewById(R.id.pk_nick_name_tv);
            homeNameTv = v.findViewById(R.id.pk_home_name_tv);
            rankIv = v.findViewById(R.id.iv_rank);
            attentionIv = v.findViewById(R.id.pk_attention_iv);
            ViewFitterUtilKt.setVisibleOrGone(attentionIv, false);
            nickLayout = v.findViewById(R.id.pk_nick_layout);
            attentionIv.setOnClickListener(this);
            if (fragment != null && fragment instanceof MBLiveChatFragment) {
                nickNameTv.setOnClickListener(this);
            }
        }

    }

    @Override
    public void onAnchorAttentionChanged(boolean isAttention) {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   isAnchorAttention ");

        // The follow button is shown only while the anchor is not yet followed.
        ViewFitterUtilKt.setVisibleOrGone(attentionIv, !isAttention);
        if (attentionIv != null) {
            nickNameTv.setPadding(21, 0, 21, 0);
        }
    }

    @Override
    public void onPkMessage(Message msg) {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   setPKData " + msg);

        // The message is queued, not handled here; PkHandler runs the matching method on the main
        // thread according to msg.what.
        if (handler != null)handler.sendMessage(msg);
    }


    /**
     * Returns false when the first result entry has is_bhouse 1, or when both entries have result
     * 2. Example: results 2 and 2 give false, and switchRankShow(false) then ends the PK after 3
     * seconds. With fewer than two entries it returns true.
     */
    public boolean canShowRank(PKResult data) {
        List<PKAnchorResult> rankData = data.getPkresult();

        if (rankData != null && rankData.size() > 1) {
            if (rankData.get(0).is_bhouse() == 1) return false;
            int leftCode = rankData.get(0).getResult();
            int rightCode = rankData.get(1).getResult();
            if (leftCode == rightCode && leftCode == 2) return false;
        }
        return true;
    }

    /**
     * Clamps the left share to 25..75 and gives the right side the rest of 100. Example: 10
     * becomes 25, so the weights are 25 and 75. Layout params are fetched once and reused on later
     * calls.
     */
    public final void updateProgressWeight(int progress) {

        displayState = 1;
        if (progress < 25) progress = 25;//最小显示25%
        if( progress > 75) progress = 75;//最大显示75%

        if (leftLayoutParams == null) {
            if (leftProcessTv != null) {
                leftLayoutParams = (ConstraintLayout.LayoutParams) leftProcessTv.getLayoutParams();
            }
        }
        if (rightLayoutParams == null) {
            if (rightProcessTv != null) {
                rightLayoutParams = (ConstraintLayout.LayoutParams) rightProcessTv.getLayoutParams();
            }
        }
        if (leftLayoutParams != null && leftProcessTv != null) {
            leftLayoutParams.horizontalWeight = progress;
            leftProcessTv.setLayoutParams(leftLayoutParams);
        }
        if (rightLayoutParams != null && rightProcessTv != null) {
            rightLayoutParams.horizontalWeight = 100 - progress;
            rightProcessTv.setLayoutParams(rightLayoutParams);
        }
    }

    @Override
    public void showPkAnchorInfo(PKData pkData) {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   showPKAnchorInfo ");

        micStatus = 0;
        ensurePkView();
        if (pkData.getUser() != null && pkData.getUser().size() > 1) {
            if (displayState == 0) {
                //进入房间
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_show", true);
                EventBus.getInstance().post("action_pk_view_is_show", bundle);
            }

            anchors.clear();
            anchors.addAll(pkData.getUser());
            micStatus = pkData.isMic();
            leftScore = Integer.parseInt(anchors.get(0).getTotalprice());
            rightScore = Integer.parseInt(anchors.get(1).getTotalprice());
            // -2 matches neither index, so refreshScore keeps the scores just parsed above instead
            // of re-reading one anchor.
            refreshScore(-2);
            remainTime = pkData.getRemaintime();
            punishTime = pkData.getPunishtime();
            ViewUtils.setViewVisibility(nickLayout, View.VISIBLE);
            // When isMic is 1, the right-hand anchor is the one shown in the info card and used by
            // the follow and nickname clicks.
            if (pkData.isMic() == 1) {
                selectedAnchor = anchors.get(1);
                loadAttentionStatus(anchors.get(1));
                bindAnchor(anchors.get(1));
            }
            // State "3" skips the start animation and the match countdown. It shows the result
            // images from anchors[0] and starts the punish countdown at once, clearing any pending
            // match tick.
            if (pkData.getState() != null && pkData.getState().equals("3")) {
                if (gamePopView != null) {
                    switchRankShow(true);
                    ViewUtils.setVisibilityOfTwo(gamePopView, nickLayout, View.VISIBLE);
                    if (handler != null) {
                        handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
                        handler.removeMessages(PkHandler.MSG_TICK_PUNISH);
                        handler.sendEmptyMessage(PkHandler.MSG_TICK_PUNISH);
                    }
                }
                return;
            }

            if (!pkStartShown) {
                showPkStartAnimation();
            }
            // pkTimeTv is still null if ensurePkView returned early, so nothing more can be drawn.
            if (pkTimeTv == null) return;
            pkTimeTv.setText(CommonUtil.formatMinuteSecond(remainTime));
            if (pkTimeLayout != null)
                pkTimeLayout.setBackgroundResource(R.drawable.icon_cat_pk_countdown_bg_small);
            if (gamePopView != null) {
                // When pkStartView exists, pkStartShown is already true here, so onPkStartFinished
                // reveals the overlay after the animation. This branch can only act when a
                // previous PK was never marked started.
                if (!pkStartShown) {
                    ViewFitterUtilKt.setVisibleOrGone(gamePopView, true);
                }
                // Removing the pending tick first keeps exactly one once-per-second chain running,
                // even when PK data arrives repeatedly.
                if (handler != null) {
                    handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
                    handler.sendEmptyMessage(PkHandler.MSG_REFRESH_REMAIN);
                }
            }
        } else {
            CrashReport.postCatchedException(new Exception(" pk数据异常" + pkData.toString()));
        }

    }

    /**
     * With no start view, the overlay and scores are shown at once and pkStartShown stays false.
     */
    public final void showPkStartAnimation() {
        if (pkStartView != null) {
            pkStartShown = true;
            boolean isPad = CommonUtils.isTablet(activity);
            pkStartView.showVideoPkStartSvgaNew(isPad, this::onPkStartFinished);
        } else {
            RecyclerViewUtils.showView(gamePopView);
            refreshScore(updatedIndex);
        }
    }

    /**
     * Seconds left in the match and in the punish phase; each tick shows the value and then
     * subtracts one.
     */
    public int remainTime, punishTime;

    public final void runRemainTick() {
        tickRemainTime();
    }

    /**
     * Shows the value, decrements it, and schedules the next tick 1 second later while the value
     * was at least 0. Example: remainTime 2 shows 2, 1 and 0 over three ticks; the fourth call
     * sees -1 and the chain stops. The tip icon shows for values 10 down to 6.
     */
    public final void tickRemainTime() {
        displayState = 1;
        if (remainTime >= 0) {
            if (pkTimeTv != null) {
                ViewFitterUtilKt.setVisibleOrGone(pkTitleTv, false);
                pkTimeTv.setText(CommonUtil.formatMinuteSecond(remainTime));
                ViewFitterUtilKt.setVisibleOrGone(tipIv, remainTime <= 10 && remainTime > 5);
            } else {
                // A tick with no views only triggers inflation; the second is still consumed
                // below.
                ensurePkView();
            }
            remainTime--;
            if (handler != null) {
                handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
                handler.sendEmptyMessageDelayed(PkHandler.MSG_REFRESH_REMAIN, 1000);
            }
        }
    }

    /**
     * Switches the header to the title and the large background, then counts punishTime down each
     * second. Once it drops below 0, it posts the end event, stops the video screen, hides the
     * anchor card and resets the display flags.
     */
    public final void tickPunishTime() {
        displayState = 1;
        ViewFitterUtilKt.setVisibleOrGone(pkTitleTv, true);
        ViewUtils.setHtmlText(pkTitleTv, "高光时刻");
        if (pkTimeLayout != null)
            pkTimeLayout.setBackgroundResource(R.drawable.icon_pk_countdown_bg_nav_large);
        if (punishTime >= 0) {
            ViewFitterUtilKt.setVisibleOrGone(pkTimeTv, true);
            LogUtil.logDebug("mTv_time " + punishTime);
            ViewUtils.setHtmlText(pkTimeTv, CommonUtil.formatMinuteSecond(punishTime));
            punishTime--;
            if (handler != null) {
                handler.removeMessages(PkHandler.MSG_TICK_PUNISH);
                handler.sendEmptyMessageDelayed(PkHandler.MSG_TICK_PUNISH, 1000);
            }
        } else {
            EventBus.getInstance().post("end_the_pk");
            stopVideoScreen();
            onPkReset();
            resetState();
        }
    }

    /**
     * Asks listeners of "pk_video_screen_control" to stop, through a bundle with stop set to true.
     */
    public final void stopVideoScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("stop", true);
        EventBus.getInstance().post("pk_video_screen_control", bundle);
    }

    @Override
    public void onPkUpdate(PkUpDateData pkData) {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   updataPkAnchorValue ");
        updatedIndex = -1;
        String uid = pkData.getUid();
        String score = pkData.getTotalprice();
        if (uid != null && score != null) {
            for (int i = 0; i < anchors.size(); i++) {
                if (uid.equals("" + anchors.get(i).getUid())) {
                    anchors.get(i).setTotalprice(score);
                    updatedIndex = i;
                    break;
                }
            }
            if (updatedIndex >= 0) {
                refreshScore(updatedIndex);
            }
        }
    }

    /**
     * Index 0 or 1 re-reads that anchor's total; any other value keeps the cached scores. The left
     * share is truncated. Examples: 30 and 70 give 30; 5 and 0 give 100, clamped later to 75; 0
     * and 0 give 50. The parameter hides the field of the same name.
     */
    public final void refreshScore(int updatedIndex) {
        displayState = 1;
        if (updatedIndex == 0) {
            // Integer.valueOf throws NumberFormatException if the anchor's total is not a number.
            leftScore = Integer.valueOf(anchors.get(updatedIndex).getTotalprice());
        } else if (updatedIndex == 1) {
            rightScore = Integer.valueOf(anchors.get(updatedIndex).getTotalprice());
        }

        int progress = 50;
        if (rightScore == 0) {
            progress = leftScore == 0 ? 50 : 100;
        } else {
            progress = leftScore == 0 ? 0 : (int) (leftScore * 1.0 / (leftScore + rightScore) * 100);
        }
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   refreshPKRank " + leftScore + "bbbb" + pkLeftTv + pkRightTv);

        if (pkLeftTv != null) {
            pkLeftTv.setText(String.valueOf(leftScore));
            ViewFitterUtilKt.setVisibleOrGone(pkLeftTv, true);
        }
        if (pkRightTv != null) {
            pkRightTv.setText(String.valueOf(rightScore));
        }
        updateProgressWeight(progress);
    }

    @Override
    public void onPkResult(PKResult pkData) {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   showPKRankResult ");
        if (pkData != null && pkData.getPkresult() != null && pkData.getPkresult().size() >= 2) {
            for (PKAnchorInfo data : anchors) {
                for (PKAnchorResult rankData : pkData.getPkresult()) {
                    if (("" + data.getUid()).equals("" + rankData.getUid())) {
                        data.setTotalprice(rankData.getTotalprice());
                        data.setResult(rankData.getResult());
                    }
                }
            }
            if (anchors.size() >= 2) {
                leftScore = Integer.parseInt(anchors.get(0).getTotalprice());
                rightScore = Integer.parseInt(anchors.get(1).getTotalprice());
            }
            refreshScore(-2);
            boolean canShowRank = canShowRank(pkData);
            switchRankShow(canShowRank);
        }
    }

    /**
     * The outcome is read from anchors[0]: 0 is a draw, 1 means the left side won, 2 means the
     * right side won. Hiding ends the PK after 3 seconds, and a draw ends it after 5 seconds. A
     * win or loss instead starts the punish countdown after 1 second and stops the match
     * countdown. For any other value the images keep their previous drawables but are still shown.
     */
    public final void switchRankShow(boolean isShow) {
        int result = 0;
        if (anchors.size() > 0) {
            result = anchors.get(0).getResult();
        }
        if (!isShow) {
            stopVideoScreen();
            if (handler != null) {
                handler.removeMessages(PkHandler.MSG_END_RANK);
                handler.sendEmptyMessageDelayed(PkHandler.MSG_END_RANK, 3000);
            } else endPk();
            EventBus.getInstance().post("end_the_pk");
        } else {
            LogUtil.logDebug("HorizontalGamePkManager 2 ================   switchRankShow " + result + "bbbb" + leftResultIv + rightResultIv);
            if (leftResultIv != null && rightResultIv != null) {
                if (result == 0) {//平
                    ViewUtils.setTwoImageDrawables(activity, leftResultIv, rightResultIv, R.drawable.group_pic_pk_draw_new, R.drawable.group_pic_pk_draw_new);
                    ViewFitterUtilKt.showAll(leftResultIv, rightResultIv);
                    if (handler != null) {
                        handler.removeMessages(PkHandler.MSG_END_RANK);
                        handler.sendEmptyMessageDelayed(PkHandler.MSG_END_RANK, 5000);
                    } else endPk();
                    EventBus.getInstance().post("end_the_pk");
                } else {
                    if (result == 1) {//左赢
                        ViewUtils.setTwoImageDrawables(activity, leftResultIv, rightResultIv, R.drawable.pic_logout_pk_win, R.drawable.pic_pk_fail_yin);
                    } else if (result == 2) {//右赢
                        ViewUtils.setTwoImageDrawables(activity, leftResultIv, rightResultIv, R.drawable.pic_pk_fail_yin, R.drawable.pic_logout_pk_win);
                    }
                    ViewFitterUtilKt.showAll(leftResultIv, rightResultIv);
                    if (handler != null) {
                        handler.removeMessages(PkHandler.MSG_TICK_PUNISH);
                        handler.sendEmptyMessageDelayed(PkHandler.MSG_TICK_PUNISH, 1000);
                        handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
                    }
                }
            }
        }
    }

    @Override
    public void updatePkRemainTime(int remain, int xTime, int incrTime) {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   updataPKRemainTime " + remain + " xTime:" + xTime + " incrTime:"
                + incrTime);
        if (handler != null) {
            handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
            handler.sendEmptyMessage(PkHandler.MSG_REFRESH_REMAIN);
        }
        remainTime = remain - 1;
    }

    @Override
    public void hidePkAnchorInfo() {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   hidePKAnchorInfo ");
        anchors.clear();
        onPkReset();
    }

    @Override
    public void handlePkViewOnEnd() {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   handlePkViewOnEnd ");
        if (fragment instanceof MBLiveChatFragment) {
            ((MBLiveChatFragment) fragment).hiddenPKVideo(null);
        }
        onPkReset();
    }

    @Override
    public void onPkReset() {
        LogUtil.logDebug("HorizontalGamePkManager 2 ================   hidePkInfoRoot ");
        if (pkInfoRoot != null) {
            ViewUtils.setVisibilityOfFour(attentionIv, homeNameTv, nickNameTv, userAvatar, View.GONE);
        }
        ViewUtils.setViewVisibility(nickLayout, View.INVISIBLE);
    }


    /**
     * The home name is aligned according to whether the rank icon is visible. Avatar and nickname
     * are filled only when both the data and the follow button exist.
     */
    public void bindAnchor(PKAnchorInfo data) {
        displayState = 1;
        ViewUtils.setVisibilityOfTwo(attentionIv, homeNameTv, View.VISIBLE);
        if (rankIv != null && rankIv.getVisibility() == View.VISIBLE) {
            ViewVisibilityUtil.alignWithRank(homeNameTv);
        } else {
            ViewVisibilityUtil.alignWithoutRank(homeNameTv);
        }
        if (data != null && attentionIv != null) {
            ImageLoader.loadHeadImage(activity, data.getHeadimage(), userAvatar);
            nickNameTv.setText(data.getNickname());
            ViewFitterUtilKt.setVisibleOrGone(userAvatar, true);
            ViewFitterUtilKt.setVisibleOrGone(nickNameTv, true);
        }
    }

    /**
     * Posts the "hidden" event only if something was shown, then clears both flags so the next PK
     * posts "shown" again and replays the start animation.
     */
    public final void resetState() {
        RecyclerViewUtils.hideView(gamePopView);
        if (displayState == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show", false);
            EventBus.getInstance().post("action_pk_view_is_show", bundle);
        }
        displayState = 0;
        pkStartShown = false;
    }

    /**
     * Runs on the main looper. The manager is held through a SoftReference and checked on every
     * message, so a cleared or collected manager turns each message into a no-op.
     */
    public static class PkHandler extends Handler {
        public static final int MSG_PK_DATA = 1;
        public static final int MSG_REFRESH_REMAIN = 3;
        public static final int MSG_TICK_PUNISH = 6;
        public static final int MSG_END_RANK = 7;
        public static final int MSG_HIDE_ANCHOR = 2;

        public SoftReference<PkDefaultManager> outerRef;

        public PkHandler(PkDefaultManager manager) {
            super(Looper.getMainLooper());
            outerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_REMAIN:
                    if (outerRef != null && outerRef.get() != null) {
                        outerRef.get().runRemainTick();
                    }
                    break;
                case MSG_PK_DATA:
                    // A null payload or is_pk 0 means there is no PK to show. The PK is ended only
                    // when the payload exists and is_sticker is 0; in every other case the message
                    // is dropped.
                    if (msg.obj == null || ((PKData) msg.obj).is_pk() == 0) {
                        if (msg.obj != null && ((PKData) msg.obj).is_sticker() == 0) {
                            if (outerRef != null && outerRef.get() != null) {
                                outerRef.get().endPk();
                            }
                        }
                        return;
                    }
                    PKData data = (PKData) msg.obj;
                    if (outerRef != null && outerRef.get() != null) {
                        outerRef.get().showPkAnchorInfo(data);
                    }
                    break;
                case MSG_HIDE_ANCHOR:
                    if (outerRef != null && outerRef.get() != null) {
                        outerRef.get().hidePkAnchorInfo();
                    }
                    break;
                case MSG_END_RANK:
                    if (outerRef != null && outerRef.get() != null) {
                        outerRef.get().endPk();
                    }
                    break;
                case MSG_TICK_PUNISH:
                    if (outerRef != null && outerRef.get() != null) {
                        outerRef.get().tickPunishTime();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Called by release after queued messages are removed, so any message that still arrives
         * finds no manager.
         */
        public void clearRef() {
            outerRef = null;
        }
    }

    public PkHandler handler;

    /**
     * Hides the anchor card first, then the overlay and the display flags.
     */
    public void endPk() {
        onPkReset();
        resetState();
    }

    /**
     * Has no body; it is passed as the last callback argument of decodeFromAssets in
     * loadProgressSvga.
     */
    public static void onAnchorsLoaded(List list) {
    }

    /**
     * Decodes the progress animation from assets. On success it installs and starts the drawable,
     * stretched to fill the view; decoding errors are ignored.
     */
    public final void loadProgressSvga() {
        if (progressSvga != null) {
            SVGAParser.Companion.shareParser().decodeFromAssets("anim_3v3_progress_indicator.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    progressDrawable = new SVGADrawable(svgaVideoEntity);
                    progressSvga.setImageDrawable(progressDrawable);
                    progressSvga.startAnimation();
                    progressDrawable.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onError() {
                }
            }, PkDefaultManager::onAnchorsLoaded);
        }
    }


    @Override
    public boolean shouldRegisterReceiver() {
        return true;
    }

    @Override
    public void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        filter.addAction("action_attention_success");
        filter.addAction("action_attention_cancel");
    }

    @Override
    public void onBroadcastAction() {
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.pk_nick_name_tv) {
                if (CommonUtils2.isFastDoubleClick()) return;
                if (fragment != null) fragment.showPkAnchorInfo(selectedAnchor);
                EventTracker.onEvent("920001");
            } else if (v.getId() == R.id.pk_attention_iv) {
                if (CommonUtils2.isFastDoubleClick()) return;
                if (fragment != null) fragment.pkAnchorAttention(v, selectedAnchor);
                EventTracker.onEvent("920002");
            }
        }
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        super.onReceive(action, code, bundle);
        if ("action_attention_success".equals(action)) {
            ViewFitterUtilKt.setVisibleOrGone(attentionIv, false);
        } else if ("action_attention_cancel".equals(action)) {
            ViewFitterUtilKt.setVisibleOrGone(attentionIv, true);
        }
    }

    @Override
    public void release() {
        onBroadcastAction();
        if (activity != null) {
            activity = null;
        }
        if (typeface != null) {
            typeface = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.clearRef();
            handler = null;
        }
        if (pkInfoRoot != null) {
            pkInfoRoot = null;
        }
        if (fragment != null) {
            fragment = null;
        }
        if (tipIv != null) {
            tipIv = null;
        }
        if (rankIv != null) {
            rankIv = null;
        }
        if (attentionIv != null) {
            attentionIv = null;
        }
        if (rootLayout != null) {
            rootLayout = null;
        }
        if (gamePopView != null) {
            gamePopView = null;
        }
        if (nickLayout != null) {
            nickLayout = null;
        }
        if (leftResultIv != null) {
            leftResultIv = null;
        }
        if (rightResultIv != null) {
            rightResultIv = null;
        }
        if (homeNameTv != null) {
            homeNameTv = null;
        }
        if (pkStartView != null) {
            pkStartView = null;
        }
        // Cancels requests tagged with this class, the same tag used by loadAttentionStatus.
        KlevelHttpHelper.Companion.getInstance().cancelCalls(PkDefaultManager.class);

    }

    /**
     * Asks the server for the follow status of the anchor's rid. Only a response with code 200
     * changes the button, which shows when isFollow is 0; failures are ignored.
     */
    public final void loadAttentionStatus(PKAnchorInfo pkAnchorInfo) {
        if (pkAnchorInfo == null) return;
        KlevelHttpHelper.Companion.getInstance().getPkAttentionStatus(PkDefaultManager.class, pkAnchorInfo.getRid(), (homeAttentionRO, s) ->
        {
            if (homeAttentionRO != null && homeAttentionRO.getCode() == 200)
                ViewFitterUtilKt.setVisibleOrGone(attentionIv, homeAttentionRO.getData().getIsFollow() == 0);
            return null;
        }, (integer, s) -> null);
    }
}
