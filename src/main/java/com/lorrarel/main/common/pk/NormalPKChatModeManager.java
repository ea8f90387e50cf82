/*
 * Drives the multi-anchor PK overlay of a live room: it inflates the PK layout into a container,
 * binds up to four anchors to fixed user slots, arranges them with ConstraintSet layouts, and runs
 * the on-screen countdowns. PK updates arrive through the PkCallback methods, mostly as Messages
 * handed to a main-looper PkHandler, which routes them to showPkAnchorInfo, to the once-a-second
 * remain and punish ticks, or to handlePkViewOnEnd. Results feed switchRankShow, which plays
 * result SVGA animations, may open an expandable anchor picker for the top contributor, and then
 * starts the punish phase or schedules the end of the PK. Shared state such as anchorInfos,
 * centerUid, the timers and the show flags is written by these entry points and read on every
 * refresh. Follow status comes from HTTP requests and broadcast actions, and release() cancels
 * requests, timers, animations and listeners and drops view references.
 */
package com.lorrarel.main.common.pk;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PKAnchorResult;
import com.lorrarel.main.bean.PKAttentionResult;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PKResult;
import com.lorrarel.main.bean.PkUpDateData;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.HomeHotApplyHelper;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.ReceiverBase;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewUtils;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.view.PkStartSvgKlevelManagerView;
import com.lorrarel.main.view.RecyclerViewUtils;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.shape.RoundConstraintLayout;
import com.tencent.bugly.crashreport.CrashReport;

import events.EventBus;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;


import session.GlobalState;

import callback.PkCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Observable;
import com.blankj.utilcode.util.SizeUtils;


/**
 * Extends ReceiverBase to get broadcast callbacks for follow actions, and implements PkCallback so
 * the room screen can push PK data into it. It also handles clicks on the anchor-picker toggle.
 */
public class NormalPKChatModeManager extends ReceiverBase implements PkCallback, View.OnClickListener {
    public static final String TAG = "NormalPKChatModeManager";

    /**
     * Anchors of the current PK in slot order: index 0 to 3 map to user1Layout to user4Layout.
     * showPkAnchorInfo and updateCenterAnchor replace the list with the one from PKData, and
     * resetPkViews, hidePkAnchorInfo and release clear it.
     */
    public List<PKAnchorInfo> anchorInfos = new ArrayList<>();
    public View rootView;
    public RelativeLayout containerLayout;
    public Activity activity;
    /**
     * Typed as PkView so that either live fragment type fits. handlePkViewOnEnd checks for
     * MBLiveChatFragment before it hides that fragment's PK video.
     */
    public PkView fragment;
    public RoomInfo roomInfo;
    public View pkView;
    public View pkTimeLayout;
    public ImageView gifView;
    public TextView pkTimeText;
    public TextView pkTitleText;

    public ConstraintLayout userContainer;
    public PkChatModeUserLayout user1Layout;
    public PkChatModeUserLayout user2Layout;
    public PkChatModeUserLayout user3Layout;
    public PkChatModeUserLayout user4Layout;
    public ImageView selectAnchorIv;
    public LinearLayout anchorListLayout;
    public RecyclerView anchorListView;

    /**
     * Set when a PK SVGA starts. While it is true, showPkAnchorInfo neither replays the start
     * animation nor forces pkView visible, because the SVGA callback shows pkView. Only
     * resetPkViews sets it back to false.
     */
    public boolean svgaPlaying = false;
    public PkStartSvgKlevelManagerView svgaView;
    public PkHandler handler;
    public Dialog loadingDialog;

    /**
     * Disposable of the running anchor cooldown countdown. startCountdown disposes any earlier one
     * before subscribing, so at most one countdown writes to the adapter at a time.
     */
    public Disposable countdownSubscription;

    public Typeface typeface = null;

    //PK状态
    public int pkState = 0;
    //麦位状态
    public int micState = 0;
    //剩余时间
    public int remainTime;
    //被惩罚时间
    public int punishTime;
    //点名时间
    public int centerLeftTime;

    /**
     * Uid of the anchor picked as center. Both an empty string and "0" mean no center in
     * refreshUsers, which then uses the plain four-slot grid.
     */
    public String centerUid;
    /**
     * Copied into each PKAnchorInfo on refresh, and cleared to an empty string when the PK ends.
     */
    public String pkId;
    /**
     * pk显示控制，默认全部显示
     */
    public boolean showUserRank = true;
    /**
     * These flags are overwritten from each PKData or PKResult as value == 1, and
     * handlePkViewOnEnd resets them all to true. showPunishRank is only taken from PKData when the
     * state is "3".
     */
    public boolean showPkScore = true;
    public boolean showPunishRank = true;
    public boolean showResultMovie = true;

    /**
     * Main-looper handler that moves all PK work onto the UI thread. Each place that posts a tick
     * message removes pending ones of the same type first, so a tick never runs twice per second.
     */
    public static class PkHandler extends Handler {
        /**
         * Soft reference, so a queued message does not keep the manager strongly reachable. After
         * clearManager nulls it, every message is dropped.
         */
        public SoftReference<NormalPKChatModeManager> managerRef;

        public static final int MSG_PK_DATA = 1;
        public static final int MSG_END_PK = 0x02;
        // 刷新剩余时间
        public static final int MSG_REFRESH_REMAIN = 0x03;
        // 高光时刻 倒计时
        public static final int MSG_PUNISH_TICK = 0x06;
        // 平局倒计时
        public static final int MSG_DRAW_END = 0x07;

        public PkHandler(NormalPKChatModeManager manager) {
            super(Looper.getMainLooper());
            this.managerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Null when the reference was cleared by clearManager or by the garbage collector.
            // Each case checks it before calling into the manager.
            NormalPKChatModeManager manager = managerRef != null && managerRef.get() != null ? managerRef.get() : null;
            switch (msg.what) {
                case MSG_PK_DATA:
                    // msg.obj must be a PKData here. The data is shown when is_pk() is non-zero or
                    // the state is "11"; a null obj or any other data ends the PK. Example:
                    // is_pk() 0 with state "2" goes to handlePkViewOnEnd.
                    if (msg.obj != null && (((PKData) msg.obj).is_pk() != 0 || TextUtils.equals(((PKData) msg.obj).getState(), "11"))) {
                        if (manager != null) {
                            manager.showPkAnchorInfo((PKData) msg.obj);
                        }
                    } else {
                        if (manager != null) {
                            manager.handlePkViewOnEnd();
                        }
                    }
                    break;
                case MSG_END_PK:
                    if (manager != null) {
                        manager.handlePkViewOnEnd();
                    }
                    break;
                case MSG_REFRESH_REMAIN:
                    if (manager != null) {
                        manager.tickRemainTime();
                    }
                    break;
                case MSG_PUNISH_TICK:
                    if (manager != null) {
                        manager.tickPunishTime();
                    }
                    break;
                // MSG_END_PK and MSG_DRAW_END both end the PK. The draw message is the one
                // switchRankShow posts with a 5000 ms delay.
                case MSG_DRAW_END:
                    if (manager != null) {
                        manager.handlePkViewOnEnd();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Called from release, so any message that still arrives afterwards finds no manager and
         * does nothing.
         */
        public void clearManager() {
            managerRef = null;
        }

    }

    /**
     * The fragment is stored as PkView: an MBPlayLiveFragment is kept as it is, and anything else
     * is cast to MBLiveChatFragment. No views exist yet, because initPkViews inflates them on
     * first use.
     */
    public NormalPKChatModeManager(Activity activity, Fragment fragment, View rootView, RelativeLayout containerLayout, RoomInfo roomInfo, PkStartSvgKlevelManagerView svgaView) {
        this.activity = activity;
        if (fragment instanceof MBPlayLiveFragment) {
            this.fragment = (MBPlayLiveFragment) fragment;
        } else {
            this.fragment = (MBLiveChatFragment) fragment;
        }
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.roomInfo = roomInfo;
        this.svgaView = svgaView;
        handler = new PkHandler(this);
    }

    /**
     * Latest width animation and its end listener. Each toggleAnchorList call replaces both, and
     * release cancels the animator and clears the listener's manager reference.
     */
    public ObjectAnimator widthAnimator;
    public UserAnimatorListener animatorListener;
    public BaseQuickAdapter<PKAnchorInfo, BaseViewHolder> anchorAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectAnchorIv:
                // GONE means the list is collapsed, so this click expands it. Otherwise the click
                // collapses it.
                boolean isVisible = anchorListView.getVisibility() == View.GONE;
                toggleAnchorList(isVisible);
                break;
            default:
                break;
        }
    }


    /**
     * Finishes a width animation by setting the list's visibility and the toggle icon. It holds
     * the manager weakly so the animator does not keep the manager reachable, and clearManager
     * detaches it early.
     */
    public static class UserAnimatorListener implements Animator.AnimatorListener {
        public WeakReference<NormalPKChatModeManager> managerRef;
        public boolean isVisible;

        public UserAnimatorListener(NormalPKChatModeManager manager, boolean isVisible) {
            this.managerRef = new WeakReference<>(manager);
            this.isVisible = isVisible;
        }

        public void clearManager() {
            if (managerRef != null) {
                managerRef.clear();
                managerRef = null;
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Visibility changes only at the end of the animation. On expand, the list appears
            // once the container has reached full width; on collapse, it disappears after the
            // container has shrunk.
            if (managerRef == null || managerRef.get() == null) {
                return;
            }
            NormalPKChatModeManager manager = managerRef.get();
            if (manager != null) {
                if (manager.anchorListView != null) {
                    manager.anchorListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
                if (manager.selectAnchorIv != null) {
                    manager.selectAnchorIv.setImageResource(isVisible ? R.drawable.ic_pk_lianmai_select_anchor_max_mode_close : R.drawable.ic_pk_select_game_anchor_max_mode_expand);
                }

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    public final void toggleAnchorList(boolean isVisible) {
        // For example, three anchors make expandWidth = SizeUtils.dp2px(14 + 3 * 36) = SizeUtils.dp2px(122). Without
        // an adapter it is SizeUtils.dp2px(24). The collapsed value is SizeUtils.dp2px(21).
        int collapseWidth = SizeUtils.dp2px(21.0F);
        int expandWidth = anchorAdapter != null ? SizeUtils.dp2px(14 + anchorAdapter.getItemCount() * 36) : SizeUtils.dp2px(10 + 14);

        // Animates from the collapsed to the expanded width when isVisible is true, and back
        // otherwise. The resizing itself happens in updateListWidth, which writes each animated
        // value into the layout params.
        widthAnimator = ObjectAnimator.ofInt(anchorListLayout, "width",
                isVisible ? collapseWidth : expandWidth,
                isVisible ? expandWidth : collapseWidth);

        widthAnimator.addUpdateListener(this::updateListWidth);
        // A new listener per toggle captures the target visibility to apply at the end of this
        // run.
        animatorListener = new UserAnimatorListener(this, isVisible);
        widthAnimator.addListener(animatorListener);
        widthAnimator.setInterpolator(new LinearInterpolator());
        widthAnimator.setDuration(300);
        widthAnimator.start();
    }

    /**
     * Runs on each animation frame: the animated Integer becomes the layout width in pixels.
     * Without requestLayout, the new width would not be laid out.
     */
    private void updateListWidth(ValueAnimator valueAnimator) {
        ViewGroup.LayoutParams layoutParams = anchorListLayout.getLayoutParams();
        layoutParams.width = (Integer) valueAnimator.getAnimatedValue();
        anchorListLayout.requestLayout();
    }

    /**
     * Only a showing dialog is dismissed and dropped. A dialog that was created but is hidden
     * stays cached for showLoadingDialog to reuse.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Also called on completion and on error, so the field is null whenever no countdown is
     * running.
     */
    public final void disposeCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
    }

    /**
     * Hides every PK view and resets pkState, svgaPlaying and the anchor list. The inflated views
     * stay in place for the next PK, and the slot layouts are not touched.
     */
    public final void resetPkViews() {
        ViewFitterUtilKt.hideAll(
                pkView,
                pkTimeLayout,
                pkTitleText,
                gifView,
                pkTimeText,
                anchorListView,
                selectAnchorIv,
                anchorListLayout
        );
        pkState = 0;
        svgaPlaying = false;
        anchorInfos.clear();
    }


    /**
     * Builds the PK views once; later calls only hide the time, title, gif and list views. It does
     * nothing for a missing roomInfo, room types 18, 19 and 8, a missing activity, or a fragment
     * whose activity is gone or finishing.
     */
    public final void initPkViews() {
        if (roomInfo == null
                || roomInfo.getRoomType() == 18
                || roomInfo.getRoomType() == 19
                || roomInfo.getRoomType() == 8
                || activity == null) {
            return;
        }
        if (fragment == null ||
                fragment.getActivity() == null ||
                fragment.getActivity().isFinishing()) {
            return;
        }
        // pkView doubles as the built flag, so inflation is skipped once it is set. If
        // containerLayout is null, nothing is built and pkView stays null, so the next call tries
        // again.
        if (activity != null && pkView == null) {
            if (containerLayout != null) {
                containerLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflating with a parent attaches the layout and returns the parent. pkView is
                // therefore containerLayout itself, and the lookups below search the inflated
                // content.
                pkView = inflater.inflate(R.layout.layout_composer_mode_chat_pk, containerLayout);
                if (typeface == null) {
                    typeface = HomeHotApplyHelper.Companion.getDinTypeface(activity);
                }

                pkTimeLayout = pkView.findViewById(R.id.pk_time_layout);
                pkTimeText = pkView.findViewById(R.id.pk_time_tv);
                pkTitleText = pkView.findViewById(R.id.pk_title_tv);
                pkTimeText.setTypeface(typeface);
                gifView = pkView.findViewById(R.id.gifView);
                RequestOptions options = new RequestOptions()
                        .priority(Priority.NORMAL)
                        .centerCrop();
                // activity非空以及没有退出时才加载图片，
                if (activity != null && !activity.isFinishing()) {
                    Glide.with(activity)
                            .load(R.drawable.triangle_pk_prepare_gif)
                            .apply(options)
                            .into(gifView);
                }
                userContainer = pkView.findViewById(R.id.userContainer);
                // Tablets hide the user slot container. updateContainerLayout applies the same
                // rule.
                if (CommonUtils2.isTablet(activity)) {
                    ViewFitterUtilKt.setVisibleOrGone(userContainer, false);
                } else {
                    ViewFitterUtilKt.setVisibleOrGone(userContainer, true);
                }

                user1Layout = pkView.findViewById(R.id.user1);
                user2Layout = pkView.findViewById(R.id.user2);
                user3Layout = pkView.findViewById(R.id.user3);
                user4Layout = pkView.findViewById(R.id.user4);

                user1Layout.setTypeFace(typeface);
                user2Layout.setTypeFace(typeface);
                user3Layout.setTypeFace(typeface);
                user4Layout.setTypeFace(typeface);

                selectAnchorIv = pkView.findViewById(R.id.selectAnchorIv);
                anchorListLayout = pkView.findViewById(R.id.anchorListLayout);
                anchorListView = pkView.findViewById(R.id.anchorList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                anchorListView.setLayoutManager(linearLayoutManager);
                // Picker items: the center anchor gets a gradient background and the others a
                // transparent one. A seconds mask covers every anchor whose cooldown is above
                // zero. Example: collingTime 7 shows "7s", and at 0 the mask is gone.
                anchorAdapter = new BaseQuickAdapter<PKAnchorInfo, BaseViewHolder>(R.layout.item_select_anchor_layout_setting) {

                    @Override
                    public void convert(BaseViewHolder helper, PKAnchorInfo item) {
                        RoundConstraintLayout root = helper.getView(R.id.itemRoot);
                        // The numeric uid is turned into a string so it can be compared with
                        // centerUid.
                        if (TextUtils.equals(centerUid, String.valueOf(item.getUid()))) {
                            root.getDelegate().setBackgroundColors(Color.parseColor("#FF89AF"), Color.parseColor("#F3477E"));
                        } else {
                            root.getDelegate().setBackgroundColors(Color.parseColor("#00000000"), Color.parseColor("#00000000"));
                        }
                        helper.setText(R.id.userName, item.getNickname());
                        ImageLoader.loadHeadImage(mContext, item.getHeadimage(), helper.getView(R.id.userIv));
                        TextView tvMaskView = helper.getView(R.id.maskView);
                        if (item.getCollingTime() > 0) {
                            tvMaskView.setVisibility(View.VISIBLE);
                            tvMaskView.setText(String.format("%ss", item.getCollingTime()));
                        } else {
                            tvMaskView.setVisibility(View.GONE);
                        }
                    }
                };
                anchorListView.setAdapter(anchorAdapter);
                anchorAdapter.setOnItemClickListener(this::onAnchorItemClick);
                selectAnchorIv.setOnClickListener(this);
            }
        }
        // Runs on every call, including the first. The time display and list stay hidden until a
        // tick or showAnchorListPanel shows them.
        ViewFitterUtilKt.hideAll(
                pkTimeLayout,
                pkTitleText,
                gifView,
                pkTimeText,
                anchorListView);
    }

    /**
     * Guards run before the confirmation dialog: a fast double click is ignored, a low punishTime
     * shows a toast and stops, and an anchor still cooling down is ignored silently.
     */
    private void onAnchorItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        PKAnchorInfo item = anchorAdapter.getItem(position);
        if (item != null) {
            // Example: punishTime 20 refuses the switch, while 21 allows it.
            if (punishTime <= 20) {
                ToastUtil.showLongToast("高光时刻即将结束，无法切换主播");
                return;
            }
            if (item.getCollingTime() > 0) {
                return;
            }
            CurrencyDialog.create(activity)
                    .setContentText("确定要设置该主播霸屏吗？")
                    .singleLineView()
                    .setButtonClickListener(pos -> {
                        // Only button position 2 sends the request; any other position does
                        // nothing here.
                        if (pos == 2) {
                            setCenterAnchor(String.valueOf(item.getUid()));
                        }
                    });
        }
    }

    /**
     * Posts dstUid under a loading dialog. On status 200, every picker item gets a 20-second
     * cooldown through startCountdown, which blocks further picks until it reaches 0. Any other
     * status shows the server message, and a failure only closes the dialog.
     */
    public final void setCenterAnchor(String dstUid) {
        NSRequestParams params = new NSRequestParams();
        params.put("dstUid", dstUid);
        showLoadingDialog();
        HttpClient.getInstance().postParams("https://api.live-app.example/live/anchorVideoPk/setCenterAnchor", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String resultCode, String message, BaseResultInfo result) {
                dismissLoadingDialog();
                if (statusCode == 200) {
                    startCountdown(20);
                } else {
                    ToastUtil.showLongToast(message);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Opens the picker. The data is bound first, the list is hidden and the container is set to
     * the collapsed 21 dp, then toggleAnchorList(true) animates it open and shows the list at the
     * end. The views must already have been built by initPkViews.
     */
    public final void showAnchorListPanel() {
        selectAnchorIv.setVisibility(View.VISIBLE);
        anchorListLayout.setVisibility(View.VISIBLE);
        anchorAdapter.setNewData(anchorInfos);
        anchorListView.setVisibility(View.GONE);
        anchorListLayout.getLayoutParams().width = SizeUtils.dp2px(21.0F);
        toggleAnchorList(true);
    }

    /**
     * Binds each anchor to its slot by index, then picks a ConstraintSet layout by count. Slots
     * are only refreshed, never cleared, and anchors past index 3 are ignored. Nothing happens if
     * any slot layout is missing.
     */
    public final void refreshUsers(boolean isPk) {
        if (anchorInfos == null ||
                user1Layout == null ||
                user2Layout == null ||
                user3Layout == null ||
                user4Layout == null) {
            return;
        }
        ViewUtils.setViewVisibility(pkView, View.VISIBLE);
        int pkNum = anchorInfos.size();
        LogUtil.logWarnWithTag(TAG, "setUserData-->" + pkNum);
        // Each anchor receives the current pkId and pkState before binding, so callers set those
        // fields first.
        for (int i = 0; i < pkNum; i++) {
            PKAnchorInfo info = anchorInfos.get(i);
            info.setPkId(pkId);
            info.setPkState(pkState);
            // Example: centerUid "1001", an anchor with uid 1001, centerLeftTime 15 and isPk true
            // give that slot the voice ripple. With centerLeftTime 0 or isPk false, no slot gets
            // it.
            boolean vioceRipple = TextUtils.equals(centerUid, String.valueOf(info.getUid())) &&
                    centerLeftTime > 0 && isPk;//当前用户是不是点名对象
            switch (i) {
                case 0:
                    user1Layout.setPkNum(pkNum);
                    user1Layout.setShowPkScore(showPkScore);
                    user1Layout.setShowPunishRank(showPunishRank);
                    user1Layout.setShowUserRankPopup(showUserRank);
                    user1Layout.setAnchorInfo(fragment, roomInfo, info, vioceRipple, centerLeftTime);
                    break;
                case 1:
                    user2Layout.setPkNum(pkNum);
                    user2Layout.setShowPkScore(showPkScore);
                    user2Layout.setShowPunishRank(showPunishRank);
                    user2Layout.setShowUserRankPopup(showUserRank);
                    user2Layout.setAnchorInfo(fragment, roomInfo, info, vioceRipple, centerLeftTime);
                    break;
                case 2:
                    user3Layout.setPkNum(pkNum);
                    user3Layout.setShowPkScore(showPkScore);
                    user3Layout.setShowPunishRank(showPunishRank);
                    user3Layout.setShowUserRankPopup(showUserRank);
                    user3Layout.setAnchorInfo(fragment, roomInfo, info, vioceRipple, centerLeftTime);
                    break;
                case 3:
                    user4Layout.setPkNum(pkNum);
                    user4Layout.setShowPkScore(showPkScore);
                    user4Layout.setShowPunishRank(showPunishRank);
                    user4Layout.setShowUserRankPopup(showUserRank);
                    user4Layout.setAnchorInfo(fragment, roomInfo, info, vioceRipple, centerLeftTime);
                    break;
                default:
                    break;
            }
        }
        // With two anchors the layout stays as it is, and three use the tall-left layout. Four use
        // the 2 by 2 grid unless a center is set, in which case they use the tall-left layout with
        // three stacked slots.
        if (pkNum == 3) {
            layoutThreeUsers();
        } else if (pkNum == 4) {
            if (TextUtils.isEmpty(centerUid) || TextUtils.equals(centerUid, "0")) {
                layoutFourUsers();
            } else {
                layoutFourUsersWithCenter();
            }
        }
    }

    @Override
    public void onAnchorAttentionChanged(boolean isShow) {

    }

    @Override
    public void onPkUpdate(PkUpDateData data) {

    }

    @Override
    public void onPkReset() {

    }

    /**
     * Marks svgaPlaying before playback, and the callback makes pkView visible. Without svgaView,
     * nothing plays and svgaPlaying stays unchanged.
     */
    public final void playPkSvga(String svgaName) {
        if (svgaView != null) {
            svgaPlaying = true;
            boolean isTablet = CommonUtils.isTablet(activity);
            svgaView.showHappyPkSvga(svgaName,
                    isTablet, isShow -> {
                        RecyclerViewUtils.showView(pkView);
                        LogUtil.logDebugWithTag(TAG, "showStartPkSvga isPlay" + isShow);
                        return null;
                    });
        }
    }

    /**
     * Forwards the message to PkHandler, so its handling always runs on the main looper whatever
     * thread calls this. After release the handler is null and messages are dropped.
     */
    @Override
    public void onPkMessage(Message msg) {
        LogUtil.logDebugWithTag(TAG, "setPKData" + msg);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Creates the dialog once and reuses it until dismissLoadingDialog drops it.
     */
    public final void showLoadingDialog() {
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = CommonUtils.createCommonDialog(activity, "", true);
            }
            loadingDialog.show();
        }
    }

    /**
     * Main entry for a full PK snapshot. It makes sure the views exist, copies the snapshot into
     * the shared fields, rebinds the slots, and requests follow status when micState is 1. It then
     * branches on state: "3" starts the punish phase, "1" and "11" stop after the refresh, and
     * anything else shows the remaining PK time and starts its tick.
     */
    @Override
    public void showPkAnchorInfo(PKData data) {
        LogUtil.logDebugWithTag(TAG, "showPKAnchorInfo-->" + data.toString());
        initPkViews();
        // Fewer than two users is reported to CrashReport and ignored, so the fields and views
        // keep their previous values.
        if (data.getUser() == null || data.getUser().size() <= 1) {
            CrashReport.postCatchedException(new Exception(" pk数据异常" + data.toString()));
            return;
        }
        pkId = data.getPkid();
        anchorInfos = data.getUser();
        micState = data.isMic();
        remainTime = data.getRemaintime();
        punishTime = data.getPunishtime();
        centerLeftTime = data.getCenterLeftTime();
        // Each show flag is on only for the value 1; any other value turns it off.
        showUserRank = (data.getShowUserRank() == 1);
        showResultMovie = (data.getShowResultMoive() == 1);
        showPkScore = (data.getShowPkScore() == 1);
        // In states other than "3", showPunishRank keeps its earlier value.
        if (!TextUtils.isEmpty(data.getState()) && data.getState().equals("3")) {
            showPunishRank = (data.getShowPunishRank() == 1);
        }
        // States "2" and "3" count as in PK and keep the center uid. Every other state, including
        // an empty one, sets pkState to 0 and clears centerUid.
        if (!TextUtils.isEmpty(data.getState()) && (data.getState().equals("2") || data.getState().equals("3"))) {
            pkState = 1;
            centerUid = data.getCenterUid();
        } else {
            pkState = 0;
            centerUid = "";
        }
        LogUtil.logDebugWithTag(TAG, "showPKAnchorInfo pkState-->" + pkState);

        // Only state "2" passes isPk true, so the center voice ripple can appear only then.
        refreshUsers(!TextUtils.isEmpty(data.getState()) && data.getState().equals("2"));

        // Follow status is requested for each anchor except the one whose rid equals this room's
        // rid. The answer lands in the slot with the same index.
        if (micState == 1) {
            for (int i = 0; i < anchorInfos.size(); i++) {
                PKAnchorInfo info = anchorInfos.get(i);
                if (info != null && info.getRid() != roomInfo.getRid()) {//当前的主播没用这个
                    loadAnchorResult(info, i);
                }
            }
        }
        // In state "3", switchRankShow(true) has just queued MSG_PUNISH_TICK one second out.
        // Removing it and sending it at once starts the punish display immediately. The remain
        // tick is also stopped, because both ticks write the same title and time views.
        if (!TextUtils.isEmpty(data.getState()) && data.getState().equals("3")) {
            //跟踪倒计时
            if (pkView != null) {
                switchRankShow(true);
                if (centerLeftTime > 0) {
                    startCountdown(centerLeftTime);
                }
                ViewUtils.setViewVisibility(pkView, View.VISIBLE);
                if (handler != null) {
                    handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
                    handler.removeMessages(PkHandler.MSG_PUNISH_TICK);
                    handler.sendEmptyMessage(PkHandler.MSG_PUNISH_TICK);
                }
            }
            return;
        }

        // The start animation plays only in state "2", with showStartMoive 1, and when no SVGA is
        // already playing, so repeated snapshots do not restart it.
        if (!svgaPlaying &&
                data.getShowStartMoive() == 1 &&
                !TextUtils.isEmpty(data.getState()) && data.getState().equals("2")) {
            playPkSvga("svg_happy_pk.svga");
        }
        // States "1" and "11" end here: the slots are bound, but the time display and its tick are
        // not started.
        if (!TextUtils.isEmpty(data.getState()) && (data.getState().equals("1") || data.getState().equals("11"))) {
            return;
        }
        if (pkTimeText == null) {
            return;
        }
        // Shows the time from the snapshot at once; the tick then redraws it each second until
        // remainTime passes 0.
        ViewFitterUtilKt.showAll(pkTimeLayout, pkTimeText);
        pkTimeText.setText(CommonUtil.formatMinuteSecond(remainTime));
        if (pkView != null) {
            // While an SVGA plays, pkView is left for the SVGA callback to show.
            if (!svgaPlaying) {
                ViewUtils.setViewVisibility(pkView, View.VISIBLE);
            }
            if (handler != null) {
                handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
                handler.sendEmptyMessage(PkHandler.MSG_REFRESH_REMAIN);
            }
        }
    }

    /**
     * Tall-left layout for four anchors with a center. user1 fills the full height left of the
     * vertical guideline at 62.5 percent, and users 2 to 4 fill the right column in thirds, split
     * at 33.3 and 66.6 percent of the height.
     */
    public final void layoutFourUsersWithCenter() {
        ConstraintSet set = new ConstraintSet();
        set.clone(userContainer);

        // Clearing all four slots first drops the constraints of the previous layout, because the
        // set was cloned from the current container.
        set.clear(R.id.user1);
        set.clear(R.id.user2);
        set.clear(R.id.user3);
        set.clear(R.id.user4);

        set.setGuidelinePercent(R.id.verticalLine, 0.625f);
        set.setGuidelinePercent(R.id.horizontalLine, 0.333f);
        set.setGuidelinePercent(R.id.horizontalLine2, 0.666f);
        // user1 全高,水平居中，在垂直左方
        set.connect(R.id.user1, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.user1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.user1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.user1, ConstraintSet.RIGHT, R.id.verticalLine, ConstraintSet.LEFT);

        set.connect(R.id.user2, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.user2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.user2, ConstraintSet.BOTTOM, R.id.horizontalLine, ConstraintSet.TOP);
        set.connect(R.id.user2, ConstraintSet.LEFT, R.id.verticalLine, ConstraintSet.RIGHT);
        set.setVerticalWeight(R.id.user2, 1f);

        set.connect(R.id.user3, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.user3, ConstraintSet.TOP, R.id.horizontalLine, ConstraintSet.BOTTOM);
        set.connect(R.id.user3, ConstraintSet.BOTTOM, R.id.horizontalLine2, ConstraintSet.TOP);
        set.connect(R.id.user3, ConstraintSet.LEFT, R.id.verticalLine, ConstraintSet.RIGHT);
        set.setVerticalWeight(R.id.user3, 1f);

        set.connect(R.id.user4, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.user4, ConstraintSet.TOP, R.id.horizontalLine2, ConstraintSet.BOTTOM);
        set.connect(R.id.user4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.user4, ConstraintSet.LEFT, R.id.verticalLine, ConstraintSet.RIGHT);
        set.setVerticalWeight(R.id.user4, 1f);

        set.applyTo(userContainer);
        // user3 sits in the narrow right column here, as in layoutThreeUsers, and both pass 1; the
        // 2 by 2 grid passes 0.
        user3Layout.setMuteMicIvConstraintRule(1);
    }

    /**
     * 2 by 2 grid: both guidelines at 50 percent put user1 top left, user2 top right, user3 bottom
     * left and user4 bottom right.
     */
    public final void layoutFourUsers() {
        ConstraintSet set = new ConstraintSet();
        set.clone(userContainer);

        set.clear(R.id.user1);
        set.clear(R.id.user2);
        set.clear(R.id.user3);
        set.clear(R.id.user4);

        set.setGuidelinePercent(R.id.verticalLine, 0.5f);
        set.setGuidelinePercent(R.id.horizontalLine, 0.5f);
        set.connect(R.id.user1, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.user1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.user1, ConstraintSet.BOTTOM, R.id.horizontalLine, ConstraintSet.TOP);
        set.connect(R.id.user1, ConstraintSet.RIGHT, R.id.verticalLine, ConstraintSet.LEFT);

        set.connect(R.id.user2, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.user2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.user2, ConstraintSet.BOTTOM, R.id.horizontalLine, ConstraintSet.TOP);
        set.connect(R.id.user2, ConstraintSet.LEFT, R.id.verticalLine, ConstraintSet.RIGHT);

        set.connect(R.id.user3, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.user3, ConstraintSet.TOP, R.id.horizontalLine, ConstraintSet.BOTTOM);
        set.connect(R.id.user3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.user3, ConstraintSet.RIGHT, R.id.verticalLine, ConstraintSet.LEFT);

        set.connect(R.id.user4, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.user4, ConstraintSet.TOP, R.id.horizontalLine, ConstraintSet.BOTTOM);
        set.connect(R.id.user4, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.user4, ConstraintSet.LEFT, R.id.verticalLine, ConstraintSet.RIGHT);

        set.applyTo(userContainer);
        user3Layout.setMuteMicIvConstraintRule(0);
    }

    /**
     * Applies the same tablet rule as initPkViews, and does nothing before the views are built.
     */
    public void updateContainerLayout() {
        if (userContainer != null) {
            if (CommonUtils2.isTablet(activity)) {
                ViewFitterUtilKt.setVisibleOrGone(userContainer, false);
            } else {
                ViewFitterUtilKt.setVisibleOrGone(userContainer, true);
            }
        }
    }

    /**
     * Three anchors: user1 fills the full height left of the 62.5 percent guideline, user2 and
     * user3 split the right column at half height, and user4 is hidden.
     */
    public final void layoutThreeUsers() {
        ConstraintSet set = new ConstraintSet();
        set.clone(userContainer);

        set.clear(R.id.user1);
        set.clear(R.id.user2);
        set.clear(R.id.user3);
        set.clear(R.id.user4);

        set.setGuidelinePercent(R.id.verticalLine, 0.625f);
        set.setGuidelinePercent(R.id.horizontalLine, 0.5f);
        // user1 全高,水平居中，在垂直左方
        set.connect(R.id.user1, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.user1, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.user1, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.user1, ConstraintSet.RIGHT, R.id.verticalLine, ConstraintSet.LEFT);

        set.connect(R.id.user2, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.user2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.user2, ConstraintSet.BOTTOM, R.id.horizontalLine, ConstraintSet.TOP);
        set.connect(R.id.user2, ConstraintSet.LEFT, R.id.verticalLine, ConstraintSet.RIGHT);
        set.setVerticalWeight(R.id.user2, 1f);

        set.connect(R.id.user3, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.user3, ConstraintSet.TOP, R.id.horizontalLine, ConstraintSet.BOTTOM);
        set.connect(R.id.user3, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.connect(R.id.user3, ConstraintSet.LEFT, R.id.verticalLine, ConstraintSet.RIGHT);
        set.setVerticalWeight(R.id.user3, 1f);

        set.applyTo(userContainer);
        user3Layout.setMuteMicIvConstraintRule(1);
        user4Layout.setVisibility(View.GONE);

    }

    /**
     * Counts leftTime down to 0, once a second, as the cooldown of every picker item. Example:
     * leftTime 20 emits 20, 19 and so on to 0, which is 21 values over 20 seconds. The final 0
     * hides every mask, then onComplete clears the subscription.
     */
    public final void startCountdown(int leftTime) {
        disposeCountdown();
        // interval starts with no delay, take(leftTime + 1) keeps the values 0 through leftTime,
        // and map turns them into leftTime down to 0. The timer runs on the io scheduler, and
        // values are delivered on the main thread, where the adapter is changed.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(leftTime + 1)
                .map(aLong -> leftTime - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long o) {
                        BaseQuickAdapter adapter = NormalPKChatModeManager.this.anchorAdapter;
                        if (adapter != null) {
                            for (PKAnchorInfo data : ((List<PKAnchorInfo>) adapter.getData()
                            )) {
                                data.setCollingTime(o);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete() {
                        disposeCountdown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeCountdown();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so that disposeCountdown, a later startCountdown or release can
                        // stop this countdown.
                        countdownSubscription = (d);
                    }
                });
    }

    /**
     * Applies the final results, which need at least two entries. Total, result and rank are
     * copied onto each anchor with the same uid, and results whose uid matches no anchor are
     * skipped. switchRankShow then handles the win or the draw.
     */
    @Override
    public void onPkResult(PKResult data) {
        LogUtil.logWarnWithTag(TAG, "showPKRankResult-->" + data.toString());
        if (data.getPkresult() == null || data.getPkresult().size() < 2) {
            return;
        }
        showUserRank = (data.getShowUserRank() == 1);
        showResultMovie = (data.getShowResultMoive() == 1);
        showPunishRank = (data.getShowPunishRank() == 1);
        if (anchorInfos != null) {
            for (PKAnchorResult result : data.getPkresult()) {
                for (PKAnchorInfo info : anchorInfos) {
                    if (info.getUid() == result.getUid()) {
                        info.setTotalprice(result.getTotalprice());
                        info.setResult(result.getResult());
                        info.setRankNum(result.getRankNum());
                    }
                }
            }
            // Passing false turns off the center voice ripple in every slot.
            refreshUsers(false);
            switchRankShow(hasWinner(data));
        }
    }

    /**
     * True when the list has at least two entries and any entry has a result above 0. Example:
     * results 0 and 0 give false, which switchRankShow treats as a draw, while results 1 and 2
     * give true.
     */
    public boolean hasWinner(PKResult data) {
        boolean isMeet;
        List<PKAnchorResult> listPK = data.getPkresult();
        if (listPK != null && listPK.size() > 1) {
            isMeet = false;
            for (PKAnchorResult result : listPK) {
                if (result.getResult() > 0) {
                    isMeet = true;
                    break;
                }
            }
        } else {
            isMeet = false;
        }
        return isMeet;
    }

    /**
     * With a winner, it plays this room's win or lose SVGA and opens the anchor picker if the
     * current user is the first rank-1 anchor. It then moves from the remain tick to a punish tick
     * one second later. Without a winner, it plays the draw SVGA and ends the PK after 5000 ms.
     */
    public final void switchRankShow(boolean isMeet) {
        int pkResult = 0;
        if (isMeet) {
            if (roomInfo == null) {
                return;
            }
            LogUtil.logWarnWithTag(TAG, "switchRankShow roomInfo.uid-->" + roomInfo.getUid() + "  roomInfo.rid-->" + roomInfo.getRid());
            // This room's result comes from the first anchor whose rid equals the room rid. If
            // none matches, pkResult stays 0 and no result movie plays. An empty list ends the PK
            // at once.
            if (anchorInfos.size() > 0) {
                for (PKAnchorInfo info : anchorInfos) {
                    if (info.getRid() == roomInfo.getRid()) {
                        pkResult = info.getResult();
                        break;
                    }
                }
            } else {
                handlePkViewOnEnd();
                return;
            }
            LogUtil.logWarnWithTag(TAG, "switchRankShow isMeet-->" + "pkResult" + pkResult);
            if (showResultMovie) {//动画
                if (pkResult == 1) {
                    playPkSvga("happy_chat_pk_result_win.svga");
                } else if (pkResult == 2) {
                    playPkSvga("happy_chat_pk_result_lose.svga");
                }
            }
            // Only the first anchor with rankNum 1 is considered; the loop stops there whether or
            // not it belongs to the current user.
            for (PKAnchorInfo anchor : anchorInfos) {
                if (anchor != null && anchor.getRankNum() == 1) {//判断当前用户是否是贡献榜第一
                    UserBase currentUser = GlobalState.currentUser;
                    if (currentUser != null &&
                            currentUser.getUid() == anchor.getUid()) {
                        showAnchorListPanel();
                    }
                    break;
                }
            }
            // The punish tick starts one second later, and the PK-time tick is removed so only the
            // punish countdown drives the timer views.
            if (handler != null) {
                handler.removeMessages(PkHandler.MSG_PUNISH_TICK);
                handler.sendEmptyMessageDelayed(PkHandler.MSG_PUNISH_TICK, 1000);
                handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
            }
        } else {//平局
            // A draw never shows the picker. If the handler is already gone, the PK ends
            // immediately instead of after the delay.
            if (showResultMovie) {
                playPkSvga("happy_chat_pk_result_draw.svga");
            }
            LogUtil.logWarnWithTag(TAG, "switchRankShow isMeet-->平局");
            if (handler != null) {
                handler.removeMessages(PkHandler.MSG_DRAW_END);
                handler.sendEmptyMessageDelayed(PkHandler.MSG_DRAW_END, 5000);
            } else {
                handlePkViewOnEnd();
            }
        }
    }

    /**
     * Live score update: only the rank and total price change, in whichever slot currently shows
     * the same uid. anchorInfos is left as it is, and users who match no slot are skipped.
     */
    public void updateAnchorValue(PKData data) {
        if (data.getUser() == null || data.getUser().size() <= 1) {
            return;
        }
        LogUtil.logWarnWithTag(TAG, "updateAnchorValue:" + data.getUser().toString());
        showUserRank = (data.getShowUserRank() == 1);
        showResultMovie = (data.getShowResultMoive() == 1);
        showPkScore = (data.getShowPkScore() == 1);
        List<PKAnchorInfo> updateInfos = data.getUser();
        for (PKAnchorInfo info : updateInfos) {
            if (info != null) {
                if (isSameAnchor(user1Layout, info)) {
                    user1Layout.updateRankNum(info.getRankNum(), info.getTotalprice());
                } else if (isSameAnchor(user2Layout, info)) {
                    user2Layout.updateRankNum(info.getRankNum(), info.getTotalprice());
                } else if (isSameAnchor(user3Layout, info)) {
                    user3Layout.updateRankNum(info.getRankNum(), info.getTotalprice());
                } else if (isSameAnchor(user4Layout, info)) {
                    user4Layout.updateRankNum(info.getRankNum(), info.getTotalprice());
                }
            }
        }
    }


    /**
     * Resets the PK: clears the ids and restores the show flags, and drops every pending message
     * of every type so no tick or delayed end fires later. It then hides the PK video in a chat
     * fragment, hides and resets the views, and posts end_the_pk on the EventBus. centerUid
     * becomes "0", which refreshUsers treats as no center.
     */
    @Override
    public void handlePkViewOnEnd() {//结束PK
        LogUtil.logDebugWithTag(TAG, "handlePkViewOnEnd");
        pkId = "";
        centerUid = "0";
        showUserRank = true;
        showPkScore = true;
        showPunishRank = true;
        showResultMovie = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (fragment instanceof MBLiveChatFragment) {
            ((MBLiveChatFragment) fragment).hiddenPKVideo(null);
        }
        // resetPkViews also clears svgaPlaying, so the next snapshot can replay the start
        // animation.
        resetPkViews();
        EventBus.getInstance().post("end_the_pk");
    }

    //点名
    public void updateCenterAnchor(PKData data) {
        // Handles a center pick. It replaces the timers, the center and the anchor list, but first
        // copies follow and quiet state from the slots' current anchors into the new data, so
        // those values survive the rebind in refreshUsers. Fewer than two users are ignored.
        if (data.getUser() == null || data.getUser().size() <= 1) {
            return;
        }
        remainTime = data.getRemaintime();
        punishTime = data.getPunishtime();
        centerUid = data.getCenterUid();
        centerLeftTime = data.getCenterLeftTime();
        anchorInfos = data.getUser();
        showUserRank = (data.getShowUserRank() == 1);
        showResultMovie = (data.getShowResultMoive() == 1);
        showPkScore = (data.getShowPkScore() == 1);
        LogUtil.logWarnWithTag(TAG, "updateCenterAnchor:" + anchorInfos.toString());
        // Slots are matched by uid, so a new anchor that no slot shows keeps the follow and quiet
        // state from the server data.
        for (PKAnchorInfo info : anchorInfos) {
            if (info != null) {
                if (isSameAnchor(user1Layout, info)) {
                    info.setFollow(user1Layout.getMAnchorInfo().isFollow());
                    info.setQuietState(user1Layout.getMAnchorInfo().getQuietState());
                } else if (isSameAnchor(user2Layout, info)) {
                    info.setFollow(user2Layout.getMAnchorInfo().isFollow());
                    info.setQuietState(user2Layout.getMAnchorInfo().getQuietState());
                } else if (isSameAnchor(user3Layout, info)) {
                    info.setFollow(user3Layout.getMAnchorInfo().isFollow());
                    info.setQuietState(user3Layout.getMAnchorInfo().getQuietState());
                } else if (isSameAnchor(user4Layout, info)) {
                    info.setFollow(user4Layout.getMAnchorInfo().isFollow());
                    info.setQuietState(user4Layout.getMAnchorInfo().getQuietState());
                }
            }
        }
        LogUtil.logWarnWithTag(TAG, "updateCenterAnchor 2:" + anchorInfos.toString());
        refreshUsers(!TextUtils.isEmpty(data.getState()) && data.getState().equals("2"));
    }

    /**
     * Matches by uid compared as strings. It returns false when the slot or its bound anchor is
     * missing, so unbound slots never match.
     */
    public final boolean isSameAnchor(PkChatModeUserLayout layout, PKAnchorInfo info) {
        return layout != null &&
                layout.getMAnchorInfo() != null &&
                TextUtils.equals(String.valueOf(info.getUid()), String.valueOf(layout.getMAnchorInfo().getUid()));
    }

    /**
     * Re-syncs the remaining time from the server; xtime and shockTime are only logged. The queued
     * tick runs on the main looper, so when this is called on the main thread the tick reads
     * remainTime after the assignment below. Example: remains 60 shows 59 and counts down from
     * there.
     */
    @Override
    public void updatePkRemainTime(int remains, int xtime, int shockTime) {//PK的剩余时长
        LogUtil.logDebugWithTag(TAG, "updataPKRemainTime:" + remains + " xTime:" + xtime + " incrTime:" + shockTime);
        if (handler != null) {
            handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
            handler.sendEmptyMessage(PkHandler.MSG_REFRESH_REMAIN);
        }
        this.remainTime = remains - 1;
    }

    /**
     * One second of the PK timer: it shows the timer views, writes remainTime, decrements it and
     * reposts itself after 1000 ms. Once remainTime is below 0 it stops reposting and leaves the
     * last value shown; it never ends the PK itself. Example: remainTime 2 shows 2, 1 and 0, then
     * stops.
     */
    public final void tickRemainTime() {
        pkState = 1;
        if (remainTime >= 0) {// 刷新剩余时间
            if (pkTimeText != null) {
                ViewFitterUtilKt.showAll(pkTimeLayout,
                        pkTimeText,
                        pkTitleText,
                        gifView);
                pkTitleText.setText("畅聊中");
                pkTimeText.setText(CommonUtil.formatMinuteSecond(remainTime));
            } else {
                // If the views are not built yet, it builds them, and this tick still decrements
                // and reposts so the next one can draw.
                initPkViews();
            }
            remainTime--;
            if (handler != null) {// 重新提交消息
                handler.removeMessages(PkHandler.MSG_REFRESH_REMAIN);
                handler.sendEmptyMessageDelayed(PkHandler.MSG_REFRESH_REMAIN, 1000);
            }
        }
    }

    /**
     * One second of the punish phase: it shows the title and time, decrements, and reposts after
     * 1000 ms. Unlike tickRemainTime, it ends the PK when the count falls below 0. Example:
     * punishTime 1 shows 1, then 0, and the next tick ends the PK.
     */
    public final void tickPunishTime() {
        pkState = 1;
        ViewFitterUtilKt.showAll(pkTimeLayout, pkTitleText, gifView);
        ViewUtils.setHtmlText(pkTitleText, "高光时刻");
        if (punishTime >= 0) {
            ViewFitterUtilKt.showAll(pkTimeText);
            LogUtil.logDebugWithTag(TAG, "punishTime-->" + punishTime);
            ViewUtils.setHtmlText(pkTimeText, CommonUtil.formatMinuteSecond(punishTime));
            punishTime--;
            if (handler != null) {
                handler.removeMessages(PkHandler.MSG_PUNISH_TICK);
                handler.sendEmptyMessageDelayed(PkHandler.MSG_PUNISH_TICK, 1000);
            }
        } else {
            handlePkViewOnEnd();
        }
    }


    /**
     * Only empties the anchor list; the views and any running ticks are left as they are.
     */
    @Override
    public void hidePkAnchorInfo() {
        LogUtil.logDebugWithTag(TAG, "hidePKAnchorInfo");
        if (anchorInfos != null) {
            anchorInfos.clear();
        }
    }

    /**
     * Adds the three follow-related actions on top of the base filter, and onReceive handles them.
     */
    @Override
    public void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        filter.addAction("action_attention_success");
        filter.addAction("action_attention_cancel");
        filter.addAction("action_is_pk_attention");
    }

    @Override
    public boolean shouldRegisterReceiver() {
        return true;
    }

    /**
     * Unregisters the receiver from the EventBus broadcast manager; release calls this.
     */
    @Override
    public void onBroadcastAction() {
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * Applies a follow change for roomId to all four slots and leaves the matching to each slot. A
     * missing or empty roomId becomes an empty string. action_is_pk_attention reads is_follow from
     * the bundle, success means followed, and cancel or any other action means not followed.
     */
    @Override
    public void onReceive(String action, int receiverId, Bundle param) {
        super.onReceive(action, receiverId, param);
        String roomId = "";
        if (param != null && !TextUtils.isEmpty(param.getString("roomId"))) {
            roomId = param.getString("roomId");
        }
        boolean isFollow;
        switch (action) {
            case "action_attention_success":
                isFollow = true;
                break;
            case "action_is_pk_attention":
                isFollow = param != null && param.getBoolean("is_follow");
                break;
            case "action_attention_cancel":
            default:
                isFollow = false;
                break;
        }
        if (user1Layout != null) {
            user1Layout.setRoomFollow(roomId, isFollow);
        }
        if (user2Layout != null) {
            user2Layout.setRoomFollow(roomId, isFollow);
        }
        if (user3Layout != null) {
            user3Layout.setRoomFollow(roomId, isFollow);
        }
        if (user4Layout != null) {
            user4Layout.setRoomFollow(roomId, isFollow);
        }
    }

    /**
     * 更新麦位禁言状态
     */
    public void updateMuteState(String uid, int muteState) {//设置麦位的禁言状态
        // Applies the mute state to the slot of the first anchor with this uid, then stops. A uid
        // not in anchorInfos changes nothing.
        for (PKAnchorInfo anchorInfo : anchorInfos) {
            if (uid.equals(String.valueOf(anchorInfo.getUid()))) {
                if (isSameAnchor(user1Layout, anchorInfo)) {
                    user1Layout.setMuteState(muteState, fragment);
                } else if (isSameAnchor(user2Layout, anchorInfo)) {
                    user2Layout.setMuteState(muteState, fragment);
                } else if (isSameAnchor(user3Layout, anchorInfo)) {
                    user3Layout.setMuteState(muteState, fragment);
                } else if (isSameAnchor(user4Layout, anchorInfo)) {
                    user4Layout.setMuteState(muteState, fragment);
                }
                break;
            }
        }
    }


    /**
     * Requests follow status for the anchor's room, tagged with this class so that release can
     * cancel it. The callback carries the index so updateFollowState knows which slot to update.
     */
    public final void loadAnchorResult(PKAnchorInfo data, int position) {
        if (data == null) {
            return;
        }
        KlevelHttpHelper.Companion
                .getInstance()
                .getPkAttentionStatus(NormalPKChatModeManager.class,
                        data.getRid(), (responseEntity, s) -> this.updateFollowState(position, responseEntity, s),
                        null);
    }

    /**
     * Applies the follow flag only for a response code of 200. Positions 0 to 3 map to user1Layout
     * to user4Layout, and other positions are ignored.
     */
    private Unit updateFollowState(int position, PKAttentionResult responseEntity, String s) {
        if (responseEntity != null && responseEntity.getCode() == 200) {
            int isFollow = responseEntity.getData().getIsFollow();//是否已关注
            switch (position) {
                case 0:
                    if (user1Layout != null) {
                        user1Layout.setFlowState(isFollow);
                    }
                    break;
                case 1:
                    if (user2Layout != null) {
                        user2Layout.setFlowState(isFollow);
                    }
                    break;
                case 2:
                    if (user3Layout != null) {
                        user3Layout.setFlowState(isFollow);
                    }
                    break;
                case 3:
                    if (user4Layout != null) {
                        user4Layout.setFlowState(isFollow);
                    }
                    break;
                default:
                    break;
            }
        }
        // Returns null because the Kotlin callback expects Unit.
        return null;
    }

    /**
     * Tear-down: it cancels tagged HTTP calls, unregisters the receiver, and stops and detaches
     * the handler. It drops the view and fragment references, stops the countdown and loading
     * dialog, and detaches the animator, its listener and the adapter click listener. Afterwards
     * onPkMessage drops messages because the handler is null.
     */
    @Override
    public void release() {
        KlevelHttpHelper.Companion.getInstance().cancelCalls(NormalPKChatModeManager.class);
        onBroadcastAction();
        // Messages are removed before clearManager, so no queued tick runs against a half-released
        // manager.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.clearManager();
            handler = null;
        }
        if (typeface != null) {
            typeface = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (fragment != null) {
            fragment = null;
        }
        if (pkView != null) {
            pkView = null;
        }
        disposeCountdown();
        dismissLoadingDialog();
        // anchorInfos is cleared rather than nulled, so later calls that iterate it see an empty
        // list.
        anchorInfos.clear();
        if (widthAnimator != null) {
            widthAnimator.removeAllListeners();
            widthAnimator.cancel();
            widthAnimator = null;
        }
        if (animatorListener != null) {
            animatorListener.clearManager();
            animatorListener = null;
        }
        if (anchorAdapter != null) {
            anchorAdapter.setOnItemClickListener(null);
            anchorAdapter = null;
        }
        svgaView = null;
        typeface = null;
    }


}
