/*
 * Drives a three-seat PK overlay inside a live room. It inflates a layout into a container, fills
 * three seat layouts from PK data, and runs a seconds countdown. A score bar sets the first seat
 * against the other two combined, and SVGA animations play for start, score gains and results
 * before the result or invitation dialog opens. PK messages go through PkHandler on the main
 * looper, which dispatches to showPkAnchorInfo, handlePkViewOnEnd, updateTimer or
 * updatePunishTime, and the two timers re-post themselves each second while cancelling each other.
 * Shared state includes anchorList, pkState, remainTime, punishTime and the last scores, and
 * follow states arrive from per-anchor HTTP checks and from broadcasts.
 */
package com.lorrarel.main.common.pk;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PKAnchorResult;
import com.lorrarel.main.bean.PKAttentionResult;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PKResult;
import com.lorrarel.main.bean.PkUpDateData;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.party.ContainerSvgUtil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.HomeHotApplyHelper;
import com.lorrarel.main.common.util.Md5Utils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.ReceiverBase;
import com.lorrarel.main.common.util.ViewUtils;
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

import kotlin.Unit;

import events.EventBus;

import callback.PkCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class LandlordPkView extends ReceiverBase implements PkCallback, View.OnClickListener {
    public static final String TAG = "h";
    public Activity activity;
    public PkView hostFragment;
    public View hostView;
    public RoomInfo roomInfo;
    public PkHandler pkHandler;
    public ConstraintLayout.LayoutParams topLayoutParams;
    public ConstraintLayout.LayoutParams bottomLayoutParams;

    public TextView leftProcessTv;
    public TextView rightProcessTv;
    public List<PKAnchorInfo> anchorList = new ArrayList<>();
    public View pkRootView;
    public View progressLayout;
    public View pkTimeLayout;
    public TextView pkTimeTv;
    public ImageView gifView;

    public ConstraintLayout userContainer;
    public RelativeLayout containerLayout;
    public SVGAImageView landlordSvgLeft;
    public SVGAImageView landlordSvgRight;
    /**
     * Scores seen by the previous refreshPkRank, on the "right" side being seats two and three
     * summed; a gain animation only plays when the new score is higher than these.
     */
    public int lastRightScore;
    public int lastLeftScore;
    /**
     * Millisecond timestamps of the last gain animation per side, used to play each side's
     * animation at most once per 1500 ms.
     */
    public long lastLeftAnimTime;
    public long lastRightAnimTime;
    public TextView pkLeftTv;
    public TextView pkRightTv;
    public SVGAImageView progressSVGA;
    public SVGAImageView pkResultSvg;
    public SVGADrawable progressDrawable;
    public LandlordOrderUserLayout user1Layout;
    public LandlordOrderUserLayout user2Layout;
    public LandlordOrderUserLayout user3Layout;

    public String pkId;
    /**
     * Set by startStartMovie once a manager view exists and cleared by hideChatModeView, so the
     * start animation is requested at most once per PK; while set, showPkAnchorInfo does not force
     * the root visible in the countdown path.
     */
    public boolean startMovieShown = false;
    /**
     * Decoded SVGA entities keyed by the MD5 of their URL; with the default entry-count sizing
     * this keeps up to 20 animations.
     */
    public LruCache<String, SVGAVideoEntity> videoCache = new LruCache<>(20);
    public Typeface typeface = null;

    /**
     * Seconds left in the main countdown and in the second countdown; each tick shows the value,
     * then decrements it.
     */
    public int remainTime;
    public int punishTime;
    public int centerLeftTime;
    /**
     * Set to 1 by both timers and by states "2"/"3", to 2 by state "11", and reset to 0 by
     * hideChatModeView; bindUserData copies it into every anchor.
     */
    public int pkState = 0;
    /**
     * When 1, showPkAnchorInfo requests the follow status of every anchor.
     */
    public int isMic = 0;
    public SlideLandlordResultDialog slideResultDialog;
    public LandlordInvitationHolecardDialog invitationDialog;
    public PkStartSvgKlevelManagerView pkSvgKlevelManagerView;

    /**
     * Runs on the main looper, so every dispatched update touches views on the UI thread. The
     * owner is held through a SoftReference; once cleared or reclaimed, messages are still taken
     * but only logged.
     */
    public static class PkHandler extends Handler {
        public static final int MSG_PK_DATA = 1;
        public static final int MSG_END = 2;
        public static final int MSG_REMAIN_TIME = 3;
        public static final int MSG_PUNISH_TIME = 6;
        public static final int MSG_END_DELAYED = 7;

        public SoftReference<LandlordPkView> owner = null;

        public PkHandler(LandlordPkView initOwner) {
            super(Looper.getMainLooper());
            owner = new SoftReference<>(initOwner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LandlordPkView landlordPkView = null;
            if (owner != null && owner.get() != null) {
                landlordPkView = owner.get();
            }
            LogUtil.logDebugWithTag(TAG, "handleMessage   what = " + msg.what);
            switch (msg.what) {
                case MSG_PK_DATA:
                    // The payload must be a PKData; it is shown only when is_pk is nonzero or its
                    // state is "11", while a null payload or any other case ends the PK view.
                    if (msg.obj != null && (((PKData) msg.obj).is_pk() != 0 || TextUtils.equals(((PKData) msg.obj).getState(), "11"))) {
                        PKData pkData = (PKData) msg.obj;
                        if (landlordPkView != null) {
                            landlordPkView.showPkAnchorInfo(pkData);
                        }
                    } else if (landlordPkView != null) {
                        landlordPkView.handlePkViewOnEnd();
                    }
                    return;
                case MSG_END:
                case MSG_END_DELAYED:
                    if (landlordPkView != null) {
                        landlordPkView.handlePkViewOnEnd();
                    }
                    return;
                case MSG_REMAIN_TIME:
                    if (landlordPkView != null) {
                        landlordPkView.updateTimer();
                    }
                    return;
                case MSG_PUNISH_TIME:
                    if (landlordPkView != null) {
                        landlordPkView.updatePunishTime();
                    }
                    return;
            }
        }

        public void clearOwner() {
            owner = null;
        }
    }

    /**
     * The fragment must be an MBPlayLiveFragment or an MBLiveChatFragment, since any other type
     * reaches the second cast. The handler is created here so messages can be queued before
     * inflateView runs.
     */
    public LandlordPkView(Activity activity, Fragment hostFragment, View hostView, RelativeLayout containerLayout, RoomInfo roomInfo, PkStartSvgKlevelManagerView pkSvgKlevelManagerView) {
        this.activity = activity;
        if (hostFragment instanceof MBPlayLiveFragment) {
            this.hostFragment = (MBPlayLiveFragment) hostFragment;
        } else {
            this.hostFragment = (MBLiveChatFragment) hostFragment;
        }
        this.hostView = hostView;
        this.containerLayout = containerLayout;
        this.roomInfo = roomInfo;
        this.pkSvgKlevelManagerView = pkSvgKlevelManagerView;
        pkHandler = new PkHandler(this);
    }

    public final void inflateView() {
        // Nothing is inflated for room types 18, 19 and 8, without an activity, or while the host
        // activity is finishing.
        if (roomInfo != null && roomInfo.getRoomType() != 18 && roomInfo.getRoomType() != 19 && roomInfo.getRoomType() != 8 && activity != null) {
            if (hostFragment != null && hostFragment.getActivity() != null && !hostFragment.getActivity().isFinishing()) {
                // Inflation happens once per pkRootView; the container is emptied first so the PK
                // layout is its only content.
                if (activity != null && pkRootView == null && containerLayout != null) {
                    containerLayout.removeAllViews();
                    pkRootView = LayoutInflater.from(activity).inflate(R.layout.layout_landlord_battle_pk_bag, containerLayout);
                    if (typeface == null) {
                        typeface = HomeHotApplyHelper.Companion.getDinTypeface(activity);
                    }
                    pkTimeLayout = pkRootView.findViewById(R.id.pk_time_layout);
                    progressLayout = pkRootView.findViewById(R.id.progress_layout);
                    leftProcessTv = pkRootView.findViewById(R.id.leftProcessTv);
                    rightProcessTv = pkRootView.findViewById(R.id.rightProcessTv);
                    progressSVGA = pkRootView.findViewById(R.id.progressSVGA);
                    landlordSvgLeft = pkRootView.findViewById(R.id.landlord_svg_left);
                    landlordSvgRight = pkRootView.findViewById(R.id.landlord_svg_right);
                    pkLeftTv = pkRootView.findViewById(R.id.pk_left_tv);
                    pkRightTv = pkRootView.findViewById(R.id.pk_right_tv);
                    pkResultSvg = pkRootView.findViewById(R.id.pk_result_svg);
                    pkLeftTv.setTypeface(typeface);
                    pkRightTv.setTypeface(typeface);
                    pkTimeTv = pkRootView.findViewById(R.id.pk_time_tv);
                    pkTimeTv.setTypeface(typeface);
                    gifView = pkRootView.findViewById(R.id.gifView);
                    userContainer = pkRootView.findViewById(R.id.userContainer);
                    // Seats are hidden on tablets; refreshTabletLayout repeats this check later.
                    if (CommonUtils2.isTablet(activity)) {
                        ViewFitterUtilKt.setVisibleOrGone(userContainer, false);
                    } else {
                        ViewFitterUtilKt.setVisibleOrGone(userContainer, true);
                    }
                    // Takes the root's current height, which is 0 if the root has not been laid
                    // out yet.
                    pkResultSvg.getLayoutParams().height = pkRootView.getHeight();
                    user1Layout = pkRootView.findViewById(R.id.user1);
                    user2Layout = pkRootView.findViewById(R.id.user2);
                    user3Layout = pkRootView.findViewById(R.id.user3);
                    user1Layout.setTypeFace(typeface);
                    user2Layout.setTypeFace(typeface);
                    user3Layout.setTypeFace(typeface);
                    loadProgressSvga();
                }

                // Runs on every call, even when already inflated, so the timer views stay hidden
                // until a countdown shows them.
                ViewFitterUtilKt.hideAll(pkTimeLayout, gifView, pkTimeTv);
            }
        }
    }


    /**
     * One tick of the second countdown: shows punishTime, decrements it, schedules the next tick
     * in 1 s and drops pending main-countdown ticks so only this timer runs. With punishTime 2,
     * ticks show 2, 1, 0 and the fourth tick ends the PK view.
     */
    public final void updatePunishTime() {
        pkState = 1;
        LogUtil.logDebugWithTag(TAG, "punishTime pkState = " + pkState);
        ViewFitterUtilKt.showAll(pkTimeLayout);
        ViewFitterUtilKt.hideAll(gifView);
        if (punishTime >= 0) {
            ViewFitterUtilKt.showAll(pkTimeTv);
            LogUtil.logDebugWithTag(TAG, "punishTime-->" + punishTime);
            ViewUtils.setHtmlText(pkTimeTv, "展示中" + " " + CommonUtil.formatMinuteSecond(punishTime));
            punishTime = punishTime - 1;
            if (pkHandler != null) {
                pkHandler.removeMessages(PkHandler.MSG_PUNISH_TIME);
                pkHandler.sendEmptyMessageDelayed(PkHandler.MSG_PUNISH_TIME, 1000);
                pkHandler.removeMessages(PkHandler.MSG_REMAIN_TIME);
            }
        } else {
            handlePkViewOnEnd();
        }
    }


    @Override
    public void onPkUpdate(PkUpDateData updateData) {
        // no-op for 3v3 PK
    }

    @Override
    public void onPkReset() {
        // no-op for 3v3 PK
    }

    /**
     * Posts through the handler so each message is processed on the main thread in arrival order.
     */
    @Override
    public void onPkMessage(Message msg) {
        LogUtil.logDebugWithTag(TAG, "setPKData" + msg);
        if (pkHandler != null) {
            pkHandler.sendMessage(msg);
        }
    }

    /**
     * Inflates if needed, then takes ids, anchors and timers from the data. It sets pkState from
     * the state string, binds seats and fetches follow states when on mic. State "3" shows the
     * ranking and starts the second countdown. States "1" and "11" stop after the optional start
     * animation, and any other state starts the main countdown and refreshes the bar.
     */
    @Override
    public void showPkAnchorInfo(PKData pkData) {
        // Any exception below is caught and ignored, leaving the view as far as it got.
        try {
            LogUtil.logDebugWithTag(TAG, "showPKAnchorInfo-->" + pkData.toString());
            inflateView();
            // At least two users are required; otherwise the data is reported to crash reporting
            // as a caught exception and nothing changes.
            if (pkData.getUser() == null || pkData.getUser().size() <= 1) {
                Exception e = new Exception(" pk数据异常" + pkData.toString());
                CrashReport.postCatchedException(e);
                return;
            }
            pkId = pkData.getPkid();
            this.anchorList = pkData.getUser();
            isMic = pkData.isMic();
            remainTime = pkData.getRemaintime();
            punishTime = pkData.getPunishtime();
            centerLeftTime = pkData.getCenterLeftTime();

            if (!TextUtils.isEmpty(pkData.getState()) && (pkData.getState().equals("2") || pkData.getState().equals("3"))) {
                pkState = 1;
            } else {
                pkState = 0;
            }
            if (user1Layout != null) {
                // State "11" clears the first seat's three cards and sets pkState to 2; any other
                // state shows the card values.
                if (TextUtils.equals(pkData.getState(), "11")) {
                    pkState = 2;
                    user1Layout.setPokerData("", "", "");
                } else {
                    user1Layout.setPokerData(pkData.getCard1(), pkData.getCard2(), pkData.getCard3());
                }
            }

            LogUtil.logDebugWithTag(TAG, "showPKAnchorInfo pkState = " + pkState);
            bindUserData();
            if (isMic == 1) {
                for (PKAnchorInfo anchorInfo : this.anchorList) {
                    if (anchorInfo != null) {
                        checkFollowState(anchorInfo);
                    }
                }
            }

            // For states "2" and "3", scores are pushed into the seats and the bar is refreshed
            // without gain animation.
            if (!TextUtils.isEmpty(pkData.getState()) && (pkData.getState().equals("2") || pkData.getState().equals("3"))) {
                updateAnchorValue(pkData, false);
            }


            // Announces the view as shown; hideChatModeView posts the matching hidden event only
            // while pkState is still 1.
            if (pkState == 1) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_show", true);
                EventBus.getInstance().post("action_pk_view_is_show", bundle);
            }

            // State "3" shows seat results and starts the second countdown immediately, returning
            // before the start animation and main countdown.
            if (!TextUtils.isEmpty(pkData.getState()) && pkData.getState().equals("3")) {
                if (pkRootView != null) {
                    switchRankShow(true);
                    ViewUtils.setViewVisibility(pkRootView, View.VISIBLE);
                    if (pkHandler != null) {
                        pkHandler.removeMessages(PkHandler.MSG_REMAIN_TIME);
                        pkHandler.removeMessages(PkHandler.MSG_PUNISH_TIME);
                        pkHandler.sendEmptyMessage(PkHandler.MSG_PUNISH_TIME);
                    }
                }
                return;
            }

            if (!startMovieShown && pkData.getShowStartMoive() == 1) {
                startStartMovie("svg_happy_pk.svga", pkData.getState());
            }
            // States "1" and "11" get no countdown and no bar refresh.
            if (!TextUtils.isEmpty(pkData.getState()) && (pkData.getState().equals("1") || pkData.getState().equals("11"))) {
                return;
            }

            if (pkTimeTv == null) {
                return;
            }
            ViewFitterUtilKt.showAll(pkTimeLayout, pkTimeTv);
            pkTimeTv.setText(CommonUtil.formatMinuteSecond(remainTime));


            if (pkRootView != null) {
                if (!startMovieShown) {
                    ViewUtils.setViewVisibility(pkRootView, View.VISIBLE);
                }


                // An immediate tick starts the main countdown; the pending one is removed first so
                // two loops never run at once.
                if (pkHandler != null) {
                    pkHandler.removeMessages(PkHandler.MSG_REMAIN_TIME);
                    pkHandler.sendEmptyMessage(PkHandler.MSG_REMAIN_TIME);
                }
            }
            // Updates the scores and bar from anchorList without gain animations.
            refreshPkRank(false);
        } catch (Exception e) {

        }
    }

    public final void bindUserData() {
        // All three seats must be inflated; the root is made visible before the fragment check, so
        // it shows even when no fragment is attached.
        if (anchorList == null || user1Layout == null || user2Layout == null || user3Layout == null) {
            return;
        }
        ViewUtils.setViewVisibility(pkRootView, View.VISIBLE);

        if (hostFragment == null) {
            return;
        }
        int size = anchorList.size();
        LogUtil.logWarnWithTag(TAG, "setUserData-->" + size);
        // List positions 0, 1 and 2 map to seats one to three; any further entries are ignored,
        // and each anchor is stamped with the current pkId and pkState.
        for (int i = 0; i < size; i++) {
            PKAnchorInfo pkAnchorInfo = anchorList.get(i);
            pkAnchorInfo.setPkId(pkId);
            pkAnchorInfo.setPkState(pkState);
            switch (i) {
                case 0:
                    user1Layout.setAnchorInfo(hostFragment, roomInfo, pkAnchorInfo);
                    break;
                case 1:
                    user2Layout.setAnchorInfo(hostFragment, roomInfo, pkAnchorInfo);
                    break;
                case 2:
                    user3Layout.setAnchorInfo(hostFragment, roomInfo, pkAnchorInfo);
                    break;
            }
        }
    }

    /**
     * 关注状态检查结果回调
     */
    private Unit applyFollowState(PKAnchorInfo info, PKAttentionResult result, String error) {
        // Non-200 or missing results are ignored. The reported follow flag goes to the seat whose
        // current anchor has the same uid, so a reply arriving after the seats were rebound only
        // affects a seat still showing that anchor.
        if (result == null || result.getCode() != 200) {
            return null;
        }
        int follow = result.getData().getIsFollow();
        if (isSameAnchor(user1Layout, info)) {
            user1Layout.setFlowState(follow);
        } else if (isSameAnchor(user2Layout, info)) {
            user2Layout.setFlowState(follow);
        } else if (isSameAnchor(user3Layout, info)) {
            user3Layout.setFlowState(follow);
        }
        return null;
    }

    /**
     * 简单判断两个主播是否为同一人
     */
    public final boolean isSameAnchor(LandlordOrderUserLayout layout, PKAnchorInfo incoming) {
        // Compares uids as strings; a seat with no anchor never matches.
        if (layout == null || layout.getMAnchorInfo() == null) {
            return false;
        }
        return TextUtils.equals(String.valueOf(incoming.getUid()), String.valueOf(layout.getMAnchorInfo().getUid()));
    }

    /**
     * One tick of the main countdown: shows remainTime, decrements and re-posts itself after 1 s.
     * With remainTime 3, ticks show 3, 2, 1, 0, and the next tick, at -1, does nothing and stops
     * the loop. If the time text is not inflated yet, that tick inflates instead of drawing.
     */
    public final void updateTimer() {
        pkState = 1;
        LogUtil.logDebugWithTag(TAG, "updateTimer pkState = " + pkState);
        if (remainTime >= 0) {
            if (pkTimeTv != null) {
                ViewFitterUtilKt.showAll(pkTimeLayout, pkTimeTv, gifView);
                pkTimeTv.setText(CommonUtil.formatMinuteSecond(remainTime));
            } else {
                inflateView();
            }
            remainTime--;
            if (pkHandler != null) {
                pkHandler.removeMessages(PkHandler.MSG_REMAIN_TIME);
                pkHandler.sendEmptyMessageDelayed(PkHandler.MSG_REMAIN_TIME, 1000);
            }
        }
    }


    /**
     * Queues an immediate tick and sets remainTime to remain - 1. When called on the main thread
     * the tick runs after this returns, so the first value shown is remain - 1. xTime and incrTime
     * are only logged.
     */
    @Override
    public void updatePkRemainTime(int remain, int xTime, int incrTime) {
        LogUtil.logDebugWithTag(TAG, "updataPKRemainTime:" + remain + " xTime:" + xTime + " incrTime:" + incrTime);
        if (pkHandler != null) {
            pkHandler.removeMessages(PkHandler.MSG_REMAIN_TIME);
            pkHandler.sendEmptyMessage(PkHandler.MSG_REMAIN_TIME);
        }
        remainTime = remain - 1;
    }

    @Override
    public void onPkResult(PKResult pkResult) {
        LogUtil.logWarnWithTag(TAG, "showPKRankResult-->" + pkResult.toString());
        // Fewer than two results leaves the view unchanged.
        if (pkResult.getPkresult() == null || pkResult.getPkresult().size() < 2) {
            return;
        }
        if (anchorList == null) {
            return;
        }
        // Copies totals, result, rank and spring flag into anchors with the same uid; results for
        // uids not in anchorList are dropped.
        for (PKAnchorResult pkAnchorRes : pkResult.getPkresult()) {
            for (PKAnchorInfo anchorInfo : anchorList) {
                if (anchorInfo.getUid() == pkAnchorRes.getUid()) {
                    anchorInfo.setTotalprice(pkAnchorRes.getTotalprice());
                    anchorInfo.setResult(pkAnchorRes.getResult());
                    anchorInfo.setRankNum(pkAnchorRes.getRankNum());
                    anchorInfo.setSpring(pkAnchorRes.getSpring());
                }
            }
        }


        bindUserData();
        final PKResult result = pkResult; // 将参数赋值给一个最终变量
        // Runs when the result animation finishes: shows seat outcomes, starts the second
        // countdown and opens the result dialog.
        Function0<Unit> onResultDone = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // 在这里使用最终变量 result
                boolean hasResult = hasWinningResult(result);
                switchRankShow(hasResult);
                showResultDialog(result);
                return null;
            }
        };

        // Only the result for the room's artist plays an animation, treated as the left side when
        // listed first. If the artist is absent, nothing plays, so the seats and dialog are not
        // updated.
        for (int i = 0; i < pkResult.getPkresult().size(); i++) {
            PKAnchorResult data = pkResult.getPkresult().get(i);
            if (data != null && data.getUid() == roomInfo.getArtistuid()) {
                playResultSvg(data, i == 0, onResultDone);
                LogUtil.logWarnWithTag(TAG, "startPkResultSvg:");
            }
        }


    }

    /**
     * Updates seat scores by uid. For states "2" and "3" it shows the bar and refreshes it,
     * animating gains only if asked, then rebinds all seats. Fewer than two users, or any
     * exception, leaves things as they are.
     */
    public void updateAnchorValue(PKData pkData, boolean shouldRefreshProgress) {
        try {
            if (pkData.getUser() == null || pkData.getUser().size() <= 1) {
                return;
            }
            LogUtil.logWarnWithTag(TAG, "updateAnchorValue:" + pkData.getUser().toString());
            for (PKAnchorInfo anchorInfo : pkData.getUser()) {
                if (anchorInfo != null) {
                    if (isSameAnchor(user1Layout, anchorInfo)) {
                        user1Layout.updateScore(anchorInfo.getTotalprice());
                    } else if (isSameAnchor(user2Layout, anchorInfo)) {
                        user2Layout.updateScore(anchorInfo.getTotalprice());
                    } else if (isSameAnchor(user3Layout, anchorInfo)) {
                        user3Layout.updateScore(anchorInfo.getTotalprice());
                    }
                }
            }

            if (TextUtils.equals(pkData.getState(), "2") || TextUtils.equals(pkData.getState(), "3")) {
                RecyclerViewUtils.showView(progressLayout);
                refreshPkRank(shouldRefreshProgress);
            }
            bindUserData();
        } catch (Exception e) {

        }
    }

    /**
     * Replaces anchorList and both timers with the new data. Each incoming anchor takes the follow
     * flag of the seat showing the same uid, so rebinding keeps the known follow state.
     */
    public void updateCenterAnchor(PKData pkData) {
        try {
            if (pkData.getUser() == null || pkData.getUser().size() <= 1) {
                return;
            }

            remainTime = pkData.getRemaintime();
            punishTime = pkData.getPunishtime();
            centerLeftTime = pkData.getCenterLeftTime();
            anchorList = pkData.getUser();
            LogUtil.logWarnWithTag(TAG, "updateCenterAnchor:" + anchorList.toString());

            for (PKAnchorInfo incoming : anchorList) {
                if (incoming != null) {
                    if (isSameAnchor(user1Layout, incoming)) {
                        incoming.setFollow(user1Layout.getMAnchorInfo().isFollow());
                    } else if (isSameAnchor(user2Layout, incoming)) {
                        incoming.setFollow(user2Layout.getMAnchorInfo().isFollow());
                    } else if (isSameAnchor(user3Layout, incoming)) {
                        incoming.setFollow(user3Layout.getMAnchorInfo().isFollow());
                    }

                }
            }
            LogUtil.logWarnWithTag(TAG, "updateCenterAnchor 2:" + anchorList.toString());
            bindUserData();
        } catch (Exception e) {

        }

    }

    public void refreshTabletLayout() {
        if (userContainer != null) {
            if (CommonUtils2.isTablet(activity)) {
                ViewFitterUtilKt.setVisibleOrGone(userContainer, false);
            } else {
                ViewFitterUtilKt.setVisibleOrGone(userContainer, true);
            }
        }
    }

    public final void refreshPkRank(boolean shouldAnimData) {
        try {
            LogUtil.logDebugWithTag(TAG, "refreshPKRank pkState = " + pkState);
            // Needs three anchors whose totals parse as integers; otherwise the exception is
            // caught and nothing after the failing step runs. The left score is seat one, the
            // right is seats two and three summed.
            int left = Integer.parseInt(anchorList.get(0).getTotalprice());
            int totalPrice2 = Integer.parseInt(anchorList.get(1).getTotalprice());
            int totalPrice3 = Integer.parseInt(anchorList.get(2).getTotalprice());
            int right = totalPrice2 + totalPrice3;
            // A gain animation plays only when animation is requested, the side's score rose, and
            // more than 1500 ms passed since that side last played.
            if (shouldAnimData && left > lastLeftScore) {
                if (System.currentTimeMillis() - lastLeftAnimTime > 1500) {
                    String path = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_battle_pk_left_app.svga";
                    playSvgFromUrl(landlordSvgLeft, path, null);
                    lastLeftAnimTime = System.currentTimeMillis();

                }
            }
            if (shouldAnimData && right > lastRightScore) {
                if (System.currentTimeMillis() - lastRightAnimTime > 1500) {
                    String path = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_battle_pk_right_app.svga";
                    playSvgFromUrl(landlordSvgRight, path, null);
                    lastRightAnimTime = System.currentTimeMillis();
                }
            }
            // Stored before display, so the texts show these values and the next call compares
            // against them.
            lastRightScore = right;
            lastLeftScore = left;
            int leftScale;
            // Left share as a whole percentage: left 300 and right 100 give 75; left 1 and right 2
            // give 33 by truncation; both zero give 50; only right zero gives 100; only left zero
            // gives 0.
            if (right == 0) {
                leftScale = left == 0 ? 50 : 100;
            } else {
                leftScale = left == 0 ? 0 : (int) (((double) left) / ((double) (left + right)) * 100.0d);
            }
            LogUtil.logDebug("HorizontalGamePkManager 2 ================   refreshPKRank " + lastLeftScore + "bbbb" + pkLeftTv + pkRightTv);
            if (pkLeftTv != null) {
                pkLeftTv.setText(String.valueOf(lastLeftScore));
                ViewFitterUtilKt.setVisibleOrGone(pkLeftTv, true);
            }
            if (pkRightTv != null) {
                pkRightTv.setText(String.valueOf(lastRightScore));
            }
            updateProgressWeights(leftScale);
        } catch (Exception localException) {
        }
    }

    /**
     * Clamps the left share to 25–75 so each side keeps at least a quarter of the bar; the two
     * horizontal weights always sum to 100. A share of 100 becomes weights 75 and 25.
     */
    public final void updateProgressWeights(int leftScale) {
        LogUtil.logDebugWithTag(TAG, "setSchedule pkState = " + pkState);
        if (leftScale < 25) {
            leftScale = 25;
        }
        if (leftScale > 75) {
            leftScale = 75;
        }
        // The layout params are fetched once and reused on later calls.
        if (topLayoutParams == null && leftProcessTv != null) {
            topLayoutParams = (ConstraintLayout.LayoutParams) leftProcessTv.getLayoutParams();
        }
        if (bottomLayoutParams == null && rightProcessTv != null) {
            bottomLayoutParams = (ConstraintLayout.LayoutParams) rightProcessTv.getLayoutParams();
        }
        if (topLayoutParams != null && leftProcessTv != null) {
            topLayoutParams.horizontalWeight = leftScale;
            leftProcessTv.setLayoutParams(topLayoutParams);
        }
        if (bottomLayoutParams != null && rightProcessTv != null) {
            bottomLayoutParams.horizontalWeight = 100 - leftScale;
            rightProcessTv.setLayoutParams(bottomLayoutParams);
        }

    }

    /**
     * The dialog is built with the first data and reused; later calls only pass new data and show
     * it if hidden. Fewer than two users shows nothing.
     */
    public void showInvitationDialog(PKData pkData) {
        try {
            if (pkData.getUser() == null || pkData.getUser().size() <= 1) {
                return;
            }
            if (invitationDialog == null) {
                invitationDialog = new LandlordInvitationHolecardDialog(activity, pkData);
            }
            invitationDialog.setData(pkData);
            if (!invitationDialog.isShowing()) {
                invitationDialog.show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * 是否有输赢结果
     */
    public boolean hasWinningResult(PKResult pkResultData) {
        // True only when there are at least two results and any has a result above 0.
        List<PKAnchorResult> results = pkResultData.getPkresult();
        if (results == null || results.size() <= 1) return false;
        for (PKAnchorResult r : results) {
            if (r.getResult() > 0) return true;
        }
        return false;
    }

    public final void showResultDialog(PKResult pkResultData) {
        if (pkResultData == null) {
            return;
        }
        try {
            // Same reuse rule as the invitation dialog: built once, then only updated and shown if
            // hidden.
            if (slideResultDialog == null) {
                slideResultDialog = new SlideLandlordResultDialog(activity, pkResultData);
            }
            slideResultDialog.setData(pkResultData);
            if (!slideResultDialog.isShowing()) {
                slideResultDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public final void loadProgressSvga() {

        // Decodes from assets asynchronously; the drawable is attached only if the progress view
        // exists when decoding completes, and decode errors are ignored.
        SVGAParser.Companion.shareParser().decodeFromAssets("anim_3v3_progress_indicator.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                if (svgaVideoEntity == null) {
                    return;
                }
                progressDrawable = new SVGADrawable(svgaVideoEntity);
                if (progressSVGA != null) {
                    progressSVGA.setImageDrawable(progressDrawable);
                    progressSVGA.startAnimation();
                }
                progressDrawable.setScaleType(ImageView.ScaleType.FIT_XY);

            }

            @Override
            public void onError() {

            }
        }, null);

    }


    public final void startStartMovie(String path, String pkState) {
        // Marks the animation as shown whenever a manager view exists, even when the state then
        // stops playback. Only states "2" and "11" play it, and when it finishes the bar is
        // refreshed without gain animation.
        if (pkSvgKlevelManagerView != null) {
            startMovieShown = true;
            if (TextUtils.isEmpty(pkState) || !(pkState.equals("2") || pkState.equals("11"))) {
                return;
            }
            String file = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_start_pk_app.svga";
            playSvgFromUrl(pkResultSvg, file, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    refreshPkRank(false);
                    return null;
                }
            });
        }
    }

    public final void playResultSvg(PKAnchorResult data, Boolean isLeft, Function0<Unit> onResultDone) {

        // The spring flag takes priority, then result 0, 1 or 2, with left and right variants for
        // 1 and 2. Null data or any other result leaves the path empty, so nothing plays and
        // onResultDone never runs.
        String file = "";
        if (data != null && data.getSpring() == 1) {
            file = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_spring_app2.svga";
        } else if (data != null && data.getResult() == 0) {
            file = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_draw_app2.svga";
        } else if (data != null && data.getResult() == 1) {
            if (isLeft) {
                file = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_victory_app2.svga";
            } else {
                file = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_farmers_victory_app2.svga";
            }
        } else if (data != null && data.getResult() == 2) {
            if (isLeft) {
                file = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_failed_app2.svga";
            } else {
                file = "https://img.cdn.example/public/activity/2024/joyFightLandlordPk/liveRoom/pk_svga/landlord_farmers_fail_app2.svga";
            }
        }
        if (!TextUtils.isEmpty(file)) {
            LogUtil.logWarnWithTag(TAG, "svgPath:$path");
            playSvgFromUrl(pkResultSvg, file, onResultDone);
        }


    }

    /**
     * 根据 URL 加载并播放 SVGA（带缓存与回调）
     */
    public final void playSvgFromUrl(SVGAImageView view, String url, Function0<Unit> onFinished) {
        // A null view plays nothing and never invokes onFinished.
        if (view == null) {
            return;
        }
        final String cacheKey = Md5Utils.md5OfString(url);
        SVGAVideoEntity cachedVideoEntity = videoCache.get(cacheKey);

        // Set before playback so it covers both the cached and loaded paths; it replaces any
        // earlier callback on this view, so a newer play on the same view drops the previous
        // onFinished.
        view.setCallback(new ContainerSvgUtil.PlayCallbackAdapter() {
            @Override
            public void onFinished() {
                super.onFinished();
                if (onFinished != null) {
                    onFinished.invoke();
                }
            }
        });
        // A cache hit starts at once; a miss loads asynchronously, plays, and caches the entity
        // for later calls with the same URL.
        if (cachedVideoEntity != null) {
            ViewFitterUtilKt.setVideoAndStartAnim(view, cachedVideoEntity);
        } else {
            ContainerSvgUtil.INSTANCE.startNewSvg(url, new Function1<SVGAVideoEntity, Unit>() {
                @Override
                public Unit invoke(SVGAVideoEntity videoItem) {
                    if (videoItem == null) {
                        return null;
                    }
                    if (view != null) {
                        ViewFitterUtilKt.setVideoAndStartAnim(view, videoItem);
                    }
                    videoCache.put(cacheKey, videoItem);
                    return null;
                }
            }, null);
        }
    }

    public final void switchRankShow(boolean isPkOff) {
        // No room info does nothing; an empty anchorList ends the PK view instead.
        if (roomInfo == null) {
            return;
        }
        LogUtil.logWarnWithTag(TAG, "switchRankShow roomInfo.uid-->" + roomInfo.getUid() + "  roomInfo.rid-->" + roomInfo.getRid());

        if (anchorList.size() <= 0) {
            handlePkViewOnEnd();
            return;
        }
        LogUtil.logWarnWithTag(TAG, "switchRankShow isMeet-->pkResult");
        // Seat outcome codes need at least three anchors and all seats. The first seat's spring
        // flag wins, then a spring flag on either other seat, then the first seat's result 2, then
        // 1; anything else gives code 0 to all three.
        if (anchorList.size() > 2 && user1Layout != null && user2Layout != null && user3Layout != null) {
            PKAnchorInfo data1 = anchorList.get(0);
            PKAnchorInfo data2 = anchorList.get(1);
            PKAnchorInfo data3 = anchorList.get(2);

            if (data1.getSpring() == 1) {
                user1Layout.showPkResult(3);
                user2Layout.showPkResult(2);
                user3Layout.showPkResult(2);
            } else if (data2.getSpring() == 1 || data3.getSpring() == 1) {
                user1Layout.showPkResult(4);
                user2Layout.showPkResult(3);
                user3Layout.showPkResult(3);
            } else {
                if (data1.getResult() == 2) {
                    user1Layout.showPkResult(4);
                    user2Layout.showPkResult(5);
                    user3Layout.showPkResult(5);
                } else if (data1.getResult() == 1) {
                    user1Layout.showPkResult(1);
                    user2Layout.showPkResult(2);
                    user3Layout.showPkResult(2);
                } else {
                    user1Layout.showPkResult(0);
                    user2Layout.showPkResult(0);
                    user3Layout.showPkResult(0);
                }
            }
        }
        // Starts the second countdown after 1 s and stops the main one.
        if (pkHandler != null) {
            pkHandler.removeMessages(PkHandler.MSG_PUNISH_TIME);
            pkHandler.sendEmptyMessageDelayed(PkHandler.MSG_PUNISH_TIME, 1000);
            pkHandler.removeMessages(PkHandler.MSG_REMAIN_TIME);
        }

    }

    /**
     * Clears pkId and every pending handler message, hides the PK video in the chat fragment and
     * seat results, resets view state and posts "end_the_pk". It can run repeatedly, as each step
     * only clears or hides.
     */
    @Override
    public void handlePkViewOnEnd() {
        LogUtil.logDebugWithTag(TAG, "handlePkViewOnEnd");
        pkId = "";
        if (pkHandler != null) {
            pkHandler.removeCallbacksAndMessages(null);
        }
        // Hide the PK video when hosted in the chat fragment
        if (hostFragment != null && hostFragment instanceof MBLiveChatFragment) {
            ((MBLiveChatFragment) hostFragment).hiddenPKVideo(null);
        }
        if (user1Layout != null) user1Layout.setResultVisible(false);
        if (user2Layout != null) user2Layout.setResultVisible(false);
        if (user3Layout != null) user3Layout.setResultVisible(false);
        hideChatModeView();
        EventBus.getInstance().post("end_the_pk");
    }

    public final void hideChatModeView() {
        // Pairs with the shown event from showPkAnchorInfo, which is only posted while pkState is
        // 1.
        if (pkState == 1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show", false);
            EventBus.getInstance().post("action_pk_view_is_show", bundle);
        }
        ViewFitterUtilKt.hideAll(pkRootView, pkTimeLayout, gifView, pkTimeTv);
        ViewFitterUtilKt.hideAll(progressLayout);

        // Resetting these lets the next PK show its start animation and begin from state 0 with an
        // empty anchor list.
        pkState = 0;
        LogUtil.logDebugWithTag(TAG, "hideChatModeView pkState = " + pkState);
        startMovieShown = false;
        anchorList.clear();

    }

    @Override
    public void hidePkAnchorInfo() {
        // Only the data is cleared; views and timers stay until handlePkViewOnEnd runs.
        LogUtil.logDebugWithTag(TAG, "hidePKAnchorInfo");
        if (anchorList != null) {
            anchorList.clear();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onAnchorAttentionChanged(boolean isBrLive) {
    }

    /**
     * 对外释放资源
     */
    @Override
    public void release() {
        // 取消请求与取消广播
        KlevelHttpHelper.Companion.getInstance().cancelCalls(LandlordPkView.class);
        // Request cancelling and receiver removal come first, so no late reply or broadcast
        // reaches the seats being released. With hostFragment set to null, a later inflateView
        // returns without inflating, and with pkHandler null, later onPkMessage calls are dropped.
        onBroadcastAction();

        // 清理 Handler，避免内存泄漏
        if (pkHandler != null) {
            pkHandler.removeCallbacksAndMessages(null);
            pkHandler.clearOwner();
            pkHandler = null;
        }

        // 清理字体/视图引用
        if (typeface != null) {
            typeface = null;
        }
        if (hostView != null) {
            hostView = null;
        }
        if (hostFragment != null) {
            hostFragment = null;
        }
        if (pkRootView != null) {
            pkRootView = null;
        }

        // 清理子布局
        if (user1Layout != null) {
            user1Layout.onRelease();
        }
        if (user2Layout != null) {
            user2Layout.onRelease();
        }
        if (user3Layout != null) {
            user3Layout.onRelease();
        }

        // 停止并释放 SVGA 播放资源
        if (landlordSvgLeft != null) {
            landlordSvgLeft.stopAnimation();
            landlordSvgLeft.clear();
        }
        if (landlordSvgRight != null) {
            landlordSvgRight.stopAnimation();
            landlordSvgRight.clear();
        }
        if (pkResultSvg != null) {
            pkResultSvg.stopAnimation();
            pkResultSvg.clear();
        }

        // 状态清理
        anchorList.clear();
        pkSvgKlevelManagerView = null;
        typeface = null;
        lastRightScore = 0;
        lastLeftScore = 0;
        lastLeftAnimTime = 0;
        lastRightAnimTime = 0;

        // 清理弹窗引用
        if (slideResultDialog != null) {
            if (slideResultDialog.isShowing()) {
                slideResultDialog.dismiss();
            }
            slideResultDialog = null;
        }
        if (invitationDialog != null) {
            if (invitationDialog.isShowing()) {
                invitationDialog.dismiss();
            }
            invitationDialog = null;
        }


    }

    /**
     * 检查主播关注状态
     */
    public final void checkFollowState(PKAnchorInfo anchorInfo) {
        // Queries by room id; the reply is applied by uid through applyFollowState, and the
        // request is tagged with this class so release can cancel it.
        if (anchorInfo == null) return;
        KlevelHttpHelper.Companion.getInstance().getPkAttentionStatus(LandlordPkView.class, anchorInfo.getRid(), (PKAttentionResult result, String errorMsg) ->
                applyFollowState(anchorInfo, result, errorMsg), null);
    }

    /**
     * 是否需要注册接收器 - PK 需要监听关注广播
     */
    @Override
    public boolean shouldRegisterReceiver() {
        // Returning true makes ReceiverBase register the receiver and lets onBroadcastAction
        // unregister it.
        return true;
    }

    /**
     * 配置 IntentFilter - 监听关注广播
     */
    @Override
    public void configureFilter(IntentFilter filter) {
        // The three actions added here are the ones onReceive maps to a follow flag.
        super.configureFilter(filter);
        filter.addAction("action_attention_success");
        filter.addAction("action_attention_cancel");
        filter.addAction("action_is_pk_attention");
    }

    /**
     * 实现取消注册逻辑
     */
    @Override
    public void onBroadcastAction() {
        // Unregisters the receiver from the event bus broadcast manager; release calls this.
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * 接收关注状态广播并更新UI
     */
    @Override
    public void onReceive(String action, int errorCode, android.os.Bundle data) {
        super.onReceive(action, errorCode, data);
        // The room id comes from "roomId", or an empty string when missing. Success sets followed,
        // cancel clears it, and the PK action reads "is_follow"; any other action passes false.
        // Every seat gets the same pair and decides whether the room id concerns it.
        String rid = (data != null && !TextUtils.isEmpty(data.getString("roomId"))) ? data.getString("roomId") : "";
        boolean isFollow = false;
        switch (action) {
            case "action_attention_success":
                isFollow = true;
                break;
            case "action_attention_cancel":
                isFollow = false;
                break;
            case "action_is_pk_attention":
                if (data != null) {
                    isFollow = data.getBoolean("is_follow");
                }
                break;
            default:
                break;
        }
        if (user1Layout != null) {
            user1Layout.setRoomFollow(rid, isFollow);
        }
        if (user2Layout != null) {
            user2Layout.setRoomFollow(rid, isFollow);
        }
        if (user3Layout != null) {
            user3Layout.setRoomFollow(rid, isFollow);
        }

    }
}
