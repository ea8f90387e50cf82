/*
 * Drives the 3v3 PK panel in a live room, keeping it in step with server data and a local timer.
 * The constructor fetches the current match state; setupPanel inflates the layout into the
 * container and caches its views, and updateData, onStatusChanged, onStageBean and showFinalResult
 * apply server data and pushed chat messages to them. The fields status, remainTime, round,
 * teamLists and the two stage beans are shared: a one-second Timer task moves status forward
 * through the stages whenever remainTime reaches zero, and server updates overwrite these fields.
 * Most methods return early until setupPanel has built panelView. release must come last, because
 * it cancels the timer and handler and drops the activity.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.MBLive3V3DataBean;
import com.lorrarel.main.bean.MBLive3V3DataInfo;
import com.lorrarel.main.bean.MBLive3V3ListBean;
import com.lorrarel.main.bean.MBLive3V3ResultBean;
import com.lorrarel.main.bean.MBLive3V3StageBean;
import com.lorrarel.main.bean.MBLive3V3UserMvpBean;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.view.Pk3v3UserLayout;
import com.lorrarel.main.view.PkStartSvgKlevelManagerView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.Pk3v3SelectableResultDialog;
import com.lorrarel.main.view.shape.RoundTextView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import events.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import kotlin.jvm.functions.Function1;

public class Pk3v3PanelManager extends ReceiverBase {
    /**
     * Round values are stored in round and passed to bindRedTeam and bindBlueTeam as playerNumber,
     * which picks the team member shown in slot one; 4 keeps the list order and skips the ready
     * labels.
     */
    public static final int ROUND_ONE = 1;
    public static final int ROUND_TWO = 2;
    public static final int ROUND_THREE = 3;
    public static final int ROUND_FOUR = 4;
    public Activity activity;
    public SVGAImageView progressSvga;
    public PkStartSvgKlevelManagerView svgaManagerView;
    public String roomId;
    public RoundTextView leftProcessText;
    public RoundTextView rightProcessText;
    public TextView leftTotalText, rightTotalText;
    /**
     * One Timer serves every countdown task. release cancels it and sets it to null, after which
     * startCountdown schedules nothing.
     */
    public Timer timer = new Timer();
    public TextView timeText, titleText, contentAdditionText, redAdditionText, blueAdditionText;
    /**
     * remainTime is in seconds for the current stage. status is the stage code: 2 to 9, with
     * titles as in updateStageTitle, and 0 once the highlight stage has ended. round is 1 to 3.
     */
    public int remainTime, round, status;
    public ImageView redResultIcon, blueResultIcon, redCIcon, blueCIcon;
    public Pk3v3UserLayout leftLayoutOne, leftLayoutTwo, leftLayoutThree;
    public Pk3v3UserLayout rightLayoutOne, rightLayoutTwo, rightLayoutThree;
    public View/* 上级容器 */ containerView;
    public View/* 3v3气泡UI */ panelView;
    public RelativeLayout/*父容器*/ container;
    public Typeface typeface;
    /**
     * setupPanel refuses to build the panel when pkType is 8, 18 or 19.
     */
    public int pkType;
    public TimerTask countdownTask;
    public ImageView rankIcon;
    /**
     * Records whether the "is_show" true event has been posted, so setPanelVisible and updateData
     * post the event only when visibility actually changes.
     */
    public boolean panelShown = false;
    public TranslateAnimation slideOutAnim;
    public TranslateAnimation slideInAnim;
    /**
     * The layout params are read lazily on the first setProgressWeight call, then reused and
     * edited in place.
     */
    public ConstraintLayout.LayoutParams leftProcessParams;
    public ConstraintLayout.LayoutParams rightProcessParams;

    /**
     * fetchPkStatus runs right away, so the panel may be built later, when the API callback
     * returns. svgaManagerView stays null when no outer view is given, and showPkStartVideo then
     * does nothing.
     */
    public Pk3v3PanelManager(Activity activity, View view, RelativeLayout container, String roomId, int pkType) {
        this.activity = activity;
        this.containerView = view;
        this.container = container;
        this.roomId = roomId;
        this.pkType = pkType;
        if (view != null) {
            this.svgaManagerView = view.findViewById(R.id.voiceGameSvgManagerTopView);
        }
        fetchPkStatus();
    }

    /**
     * Only the current task is cancelled; the Timer stays usable, so a new task can be scheduled
     * on it.
     */
    public final void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    /**
     * Replaces any running task with a new one. It repeats every 1000 ms, but its first delay is
     * remainTime read as milliseconds: with remainTime 120, the first tick comes after 120 ms.
     * Nothing is scheduled once release has cleared the activity or the timer.
     */
    public final void startCountdown() {
        if (activity == null) {
            return;
        }
        cancelCountdown();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The activity is read into a local once, because release may set the field to
                // null while the Timer thread is running. The tick then moves to the UI thread,
                // since it touches views.
                Activity current = activity;
                if (current == null) {
                    return;
                }
                current.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCountdownTick();
                    }
                });
            }
        };
        if (timer != null) {
            timer.schedule(countdownTask, remainTime, 1000);
        }
    }

    /**
     * Looks for blueCenterUid among the three blue players, which are teamLists index 1. A match
     * shows the C icon and reorders the team with that player's position (1 to 3). With no match
     * the icon is hidden and position 4 keeps the list order. This needs exactly two teams with
     * three players each; otherwise nothing changes.
     */
    public final void applyBlueCenter(String blueCenterUid) {
        if (teamLists == null || teamLists.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> blueList = teamLists.get(1);
        if (blueList == null || blueList.size() != 3) {
            return;
        }
        MBLive3V3ListBean bluePlayerOne = blueList.get(0);
        MBLive3V3ListBean bluePlayerTwo = blueList.get(1);
        MBLive3V3ListBean bluePlayerThree = blueList.get(2);
        if (bluePlayerOne != null && TextUtils.equals(bluePlayerOne.getUid(), blueCenterUid)) {
            ViewVisibilityUtil.show(blueCIcon);
            bindBlueTeam(blueList, 1, false);
        } else if (bluePlayerTwo != null && TextUtils.equals(bluePlayerTwo.getUid(), blueCenterUid)) {
            ViewVisibilityUtil.show(blueCIcon);
            bindBlueTeam(blueList, 2, false);
        } else if (bluePlayerThree != null && TextUtils.equals(bluePlayerThree.getUid(), blueCenterUid)) {
            ViewVisibilityUtil.show(blueCIcon);
            bindBlueTeam(blueList, 3, false);
        } else {
            ViewVisibilityUtil.hide(blueCIcon);
            bindBlueTeam(blueList, 4, false);
        }
    }

    /**
     * For message id 221 the 3v3 subtype decides the action. Subtypes 1 and 3 go to updateData
     * with the subtype as type; 1 equals ROUND_ONE, so it runs the full reset, while 3 only
     * refreshes totals and team bindings. Subtype 4 applies a status change, 6 a stage result and
     * 9 the final result; other subtypes are ignored. Message id 222 only reaches
     * handleResultType.
     */
    public void onPkMessage(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getMsgId() == 221) {
            switch (msg.getM3v3Type()) {
                case 1:
                case 3:
                    updateData(msg.getMbLive3V3DataBean(), false, msg.getM3v3Type());
                    break;
                case 4:
                    onStatusChanged(msg.getM3v3Time(), msg.getM3v3Status());
                    break;
                case 6:
                    onStageBean(msg.getmBLive3V3StageBean());
                    break;
                case 9:
                    showFinalResult(msg.getmBLive3V3ResultBean());
                    break;
            }
        } else if (msg.getMsgId() == 222) {
            handleResultType(msg.getM3v3ResultType());
        }
    }

    /**
     * Index 0 is the red (left) team and index 1 the blue (right) team. The binding methods act
     * only when there are two teams of three players each.
     */
    public List<List<MBLive3V3ListBean>> teamLists;

    /**
     * Builds and fills the panel only for a server status from 2 to 9. refreshHeadPics is true
     * here, so updateData runs its full reset path from the fetched state.
     */
    public final void fetchPkStatus() {
        if (TextUtils.isEmpty(roomId))
            return;
        ApiRequestManager.getInstance().get3V3LiveData(roomId, new ManagerCallbacks.MBLive3V3Callback() {
            @Override
            public void onMBLive3V3Data(MBLive3V3DataInfo bean) {
                if (bean != null && bean.getData() != null) {
                    // A status of 1 or below, or 10 and above, leaves the panel unbuilt.
                    if (bean.getData().getStatus() > 1 && bean.getData().getStatus() < 10) {
                        setupPanel(bean.getData(), true);
                    }
                }
            }
        });
    }

    /**
     * The red twin of applyBlueCenter: it searches teamLists index 0, toggles redCIcon and
     * reorders the left layouts through bindRedTeam.
     */
    public final void applyRedCenter(String redCenterUid) {
        if (teamLists == null || teamLists.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> redList = teamLists.get(0);
        if (redList == null || redList.size() != 3) {
            return;
        }
        MBLive3V3ListBean redPlayerOne = redList.get(0);
        MBLive3V3ListBean redPlayerTwo = redList.get(1);
        MBLive3V3ListBean redPlayerThree = redList.get(2);
        if (redPlayerOne != null && TextUtils.equals(redPlayerOne.getUid(), redCenterUid)) {
            ViewVisibilityUtil.show(redCIcon);
            bindRedTeam(redList, 1, false);
        } else if (redPlayerTwo != null && TextUtils.equals(redPlayerTwo.getUid(), redCenterUid)) {
            ViewVisibilityUtil.show(redCIcon);
            bindRedTeam(redList, 2, false);
        } else if (redPlayerThree != null && TextUtils.equals(redPlayerThree.getUid(), redCenterUid)) {
            ViewVisibilityUtil.show(redCIcon);
            bindRedTeam(redList, 3, false);
        } else {
            ViewVisibilityUtil.hide(redCIcon);
            bindRedTeam(redList, 4, false);
        }
    }

    /**
     * Inflates the panel only on the first successful call, while panelView is null. Because
     * inflate is given the container as root, it attaches the layout and returns the container
     * itself, so panelView and container are the same view. The panel starts hidden; with doUpdate
     * the given data is applied at once. loadProgressSvga runs on every call that passes the early
     * returns, including calls made after the panel already exists.
     */
    public final void setupPanel(MBLive3V3DataBean info, boolean doUpdate) {
        if (TextUtils.isEmpty(roomId))
            return;
        if (pkType == 18 || pkType == 19) {
            return;
        }
        if (pkType == 8) {
            return;
        }
        if (activity != null && panelView == null) {
            if (container != null) {
                // The container is emptied first, so the layout is never added twice.
                container.removeAllViews();
                typeface = HomeHotApplyHelper.INSTANCE.getDinTypeface(activity);
                panelView = LayoutInflater.from(activity).inflate(R.layout.layout_pk_liaoliao_3v3, container);
                leftProcessText = container.findViewById(R.id.leftProcessTv);
                rightProcessText = container.findViewById(R.id.rightProcessTv);
                progressSvga = container.findViewById(R.id.progressSVGA);
                leftTotalText = container.findViewById(R.id.pk_left_tv);
                rightTotalText = container.findViewById(R.id.pk_right_tv);
                timeText = container.findViewById(R.id.pk_time_tv);
                timeText.setTypeface(typeface);
                titleText = container.findViewById(R.id.pk_title_tv);
                redResultIcon = container.findViewById(R.id.red_result_iv);
                blueResultIcon = container.findViewById(R.id.blue_result_iv);
                redAdditionText = container.findViewById(R.id.tv_red_addition);
                blueAdditionText = container.findViewById(R.id.tv_blue_addition);
                contentAdditionText = container.findViewById(R.id.tv_content_addition);
                redCIcon = container.findViewById(R.id.red_c_iv);
                blueCIcon = container.findViewById(R.id.blue_c_iv);
                leftLayoutOne = container.findViewById(R.id.userLeftLayout1);
                leftLayoutTwo = container.findViewById(R.id.userLeftLayout2);
                leftLayoutThree = container.findViewById(R.id.userLeftLayout3);
                rightLayoutOne = container.findViewById(R.id.userRightLayout1);
                rightLayoutTwo = container.findViewById(R.id.userRightLayout2);
                rightLayoutThree = container.findViewById(R.id.userRightLayout3);
                leftLayoutOne.setMRoomId(roomId);
                leftLayoutTwo.setMRoomId(roomId);
                leftLayoutThree.setMRoomId(roomId);
                rightLayoutOne.setMRoomId(roomId);
                rightLayoutTwo.setMRoomId(roomId);
                rightLayoutThree.setMRoomId(roomId);
                //字体
                leftLayoutOne.setTypeface(typeface);
                leftLayoutTwo.setTypeface(typeface);
                leftLayoutThree.setTypeface(typeface);
                rightLayoutOne.setTypeface(typeface);
                rightLayoutTwo.setTypeface(typeface);
                rightLayoutThree.setTypeface(typeface);
                // The rank icon sits in the outer view, not in the container; setPanelVisible
                // shows it whenever the panel is hidden and hides it whenever the panel is shown.
                rankIcon = containerView != null ? containerView.findViewById(R.id.iv_rank) : null;
                ViewVisibilityUtil.show(titleText);
                // Hiding here also sets both totals to "0" and the progress split to 50/50. It
                // posts the hide event only if the panel had been marked shown.
                setPanelVisible(false);
                if (doUpdate) {
                    // refreshHeadPics is true, so updateData takes its reset path and reads
                    // status, time and teams from info.
                    updateData(info, true, 0);
                }
            }
        }
        loadProgressSvga();
    }

    /**
     * Order matters: the receiver is unregistered and the animation stopped first, then the
     * countdown task, the Timer and any pending handler messages are dropped, and only then are
     * the view and activity references cleared and the dialog dismissed.
     */
    public void release() {
        onBroadcastAction();
        if (contentAdditionText != null) {
            contentAdditionText.clearAnimation();
        }
        cancelCountdown();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        containerView = null;
        container = null;
        activity = null;
        if (resultDialog != null) {
            if (resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            resultDialog = null;
        }
    }

    /**
     * What codes for messageHandler: hide the banner text after 8 s, hide the result icons after 5
     * s, and play the start animation with the MBLive3V3DataBean in obj.
     */
    private static final int MESSAGE_HIDE_CONTENT = 2;
    private static final int MESSAGE_HIDE_RESULT_ICONS = 3;
    private static final int MESSAGE_UPDATE = 4;
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_HIDE_CONTENT:
                    hideContent();
                    break;
                case MESSAGE_HIDE_RESULT_ICONS:
                    hideResultIcons();
                    break;
                case MESSAGE_UPDATE:
                    MBLive3V3DataBean bean = (MBLive3V3DataBean) msg.obj;
                    showPkStartVideo(bean.getTeamList());
                    break;
            }
        }
    };

    /**
     * stageBeanOne holds the first team-battle result and drives the 20% boost; stageBeanTwo holds
     * the second and drives the 30% boost. onStageBean sets them from pushed messages, and the
     * reset in updateData replaces them.
     */
    public MBLive3V3StageBean stageBeanOne;
    public MBLive3V3StageBean stageBeanTwo;

    /**
     * Any pending hide is removed first, so each new banner text gets a full 8 seconds before
     * hideContent runs.
     */
    public final void scheduleHideMessage() {
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeMessages(MESSAGE_HIDE_CONTENT);
        messageHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTENT, 8000);
    }

    public final void scheduleHideResultIcons() {
        if (messageHandler == null) {
            return;
        }
        messageHandler.removeMessages(MESSAGE_HIDE_RESULT_ICONS);
        messageHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_RESULT_ICONS, 5000);
    }

    /**
     * Empty text is ignored, and so is a call made before the panel's views exist.
     */
    public final void showContentText(String text) {
        if (!TextUtils.isEmpty(text) && contentAdditionText != null) {
            contentAdditionText.setText(text);
            ViewVisibilityUtil.show(contentAdditionText);
            slideInContent();
            scheduleHideMessage();
        }
    }

    /**
     * Each boost banner is shown at most once per match; only the reset path of updateData clears
     * these flags.
     */
    public boolean twentyPercentShown = false;
    public boolean thirtyPercentShown = false;

    /**
     * Shows the 30% label on the side named by stageBeanTwo's succTeam ("red" or "blue"); any
     * other value hides both labels and the banner. The announcement banner appears only once, and
     * only if at least 5 seconds remain, so a late status update does not flash it.
     */
    @SuppressLint("SetTextI18n")
    public final void applyThirtyPercentBoost() {
        if (stageBeanTwo == null) {
            return;
        }
        if (redAdditionText == null || blueAdditionText == null || contentAdditionText == null) {
            return;
        }
        String succTeam = stageBeanTwo.getSuccTeam();
        if (TextUtils.equals(succTeam, "red")) {
            setBoostVisible(1);
            redAdditionText.setText("加成30%");
        } else if (TextUtils.equals(succTeam, "blue")) {
            setBoostVisible(2);
            blueAdditionText.setText("加成30%");
        } else {
            setBoostVisible(0);
            slideOutContent();
            ViewVisibilityUtil.hide(contentAdditionText);
        }
        if (!thirtyPercentShown && remainTime >= 5) {
            if (TextUtils.equals(succTeam, "red") || TextUtils.equals(succTeam, "blue")) {
                if (TextUtils.equals(succTeam, "red")) {
                    contentAdditionText.setText("团战时刻开启，红队获得30%票数加成");
                } else if (TextUtils.equals(succTeam, "blue")) {
                    contentAdditionText.setText("团战时刻开启，蓝队获得30%票数加成");
                }
                ViewVisibilityUtil.show(contentAdditionText);
                slideInContent();
                scheduleHideMessage();
                thirtyPercentShown = true;
            }
        }
    }

    /**
     * Same logic as applyThirtyPercentBoost, but it reads stageBeanOne and shows the 20% texts and
     * flag.
     */
    @SuppressLint("SetTextI18n")
    public final void applyTwentyPercentBoost() {
        if (stageBeanOne == null) {
            return;
        }
        if (redAdditionText == null || blueAdditionText == null || contentAdditionText == null) {
            return;
        }
        String succTeam = stageBeanOne.getSuccTeam();
        if (TextUtils.equals(succTeam, "red")) {
            setBoostVisible(1);
            redAdditionText.setText("加成20%");
        } else if (TextUtils.equals(succTeam, "blue")) {
            setBoostVisible(2);
            blueAdditionText.setText("加成20%");
        } else {
            setBoostVisible(0);
            slideOutContent();
            ViewVisibilityUtil.hide(contentAdditionText);
        }
        if (!twentyPercentShown && remainTime >= 5) {
            if (TextUtils.equals(succTeam, "red") || TextUtils.equals(succTeam, "blue")) {
                if (TextUtils.equals(succTeam, "red")) {
                    contentAdditionText.setText("团战时刻开启，红队获得20%票数加成");
                } else if (TextUtils.equals(succTeam, "blue")) {
                    contentAdditionText.setText("团战时刻开启，蓝队获得20%票数加成");
                }
                ViewVisibilityUtil.show(contentAdditionText);
                slideInContent();
                scheduleHideMessage();
                twentyPercentShown = true;
            }
        }
    }

    /**
     * Per-slot flags. A slot's first price sync only records a baseline; later syncs may play the
     * increase animation.
     */
    public boolean leftOneReady;
    public boolean leftTwoReady;
    public boolean leftThreeReady;
    public boolean rightOneReady;
    public boolean rightTwoReady;
    public boolean rightThreeReady;

    /**
     * Called on every countdown tick. For each of the six layouts it compares the bean's total
     * with the total on display, and during team-battle statuses 4, 6 or 8 a rise triggers
     * setTvAdd. Example: the display shows 100, the bean has 150, status is 6 and the flag is set,
     * so the animation plays and the display becomes 150. The first slot on each side passes -45;
     * the others pass -33.
     */
    public final void updateUserPrices() {
        if (leftLayoutOne != null) {
            if (leftLayoutOne.getLive3v3ListBean() != null) {
                if (leftOneReady &&
                        (status == 4 || status == 6 || status == 8)) {
                    if (leftLayoutOne.getLive3v3ListBean().getTotalPrice() - leftLayoutOne.getTotalPrice() > 0) {
                        leftLayoutOne.setTvAdd(-45);
                    }
                }
                leftLayoutOne.setTotalPrice(leftLayoutOne.getLive3v3ListBean().getTotalPrice());
                leftOneReady = true;
            }
        }
        if (leftLayoutTwo != null) {
            if (leftLayoutTwo.getLive3v3ListBean() != null) {
                if (leftTwoReady &&
                        (status == 4 || status == 6 || status == 8)) {
                    if (leftLayoutTwo.getLive3v3ListBean().getTotalPrice() - leftLayoutTwo.getTotalPrice() > 0) {
                        leftLayoutTwo.setTvAdd(-33);
                    }
                }
                leftLayoutTwo.setTotalPrice(leftLayoutTwo.getLive3v3ListBean().getTotalPrice());
                leftTwoReady = true;
            }
        }
        if (leftLayoutThree != null) {
            if (leftLayoutThree.getLive3v3ListBean() != null) {
                if (leftThreeReady &&
                        (status == 4 || status == 6 || status == 8)) {
                    if (leftLayoutThree.getLive3v3ListBean().getTotalPrice() - leftLayoutThree.getTotalPrice() > 0) {
                        leftLayoutThree.setTvAdd(-33);
                    }
                }
                leftLayoutThree.setTotalPrice(leftLayoutThree.getLive3v3ListBean().getTotalPrice());
                leftThreeReady = true;
            }
        }
        if (rightLayoutOne != null) {
            if (rightLayoutOne.getLive3v3ListBean() != null) {
                if (rightOneReady &&
                        (status == 4 || status == 6 || status == 8)) {
                    if (rightLayoutOne.getLive3v3ListBean().getTotalPrice() - rightLayoutOne.getTotalPrice() > 0) {
                        rightLayoutOne.setTvAdd(-45);
                    }
                }
                rightLayoutOne.setTotalPrice(rightLayoutOne.getLive3v3ListBean().getTotalPrice());
                rightOneReady = true;
            }
        }
        if (rightLayoutTwo != null) {
            if (rightLayoutTwo.getLive3v3ListBean() != null) {
                if (rightTwoReady &&
                        (status == 4 || status == 6 || status == 8)) {
                    if (rightLayoutTwo.getLive3v3ListBean().getTotalPrice() - rightLayoutTwo.getTotalPrice() > 0) {
                        rightLayoutTwo.setTvAdd(-33);
                    }
                }
                rightLayoutTwo.setTotalPrice(rightLayoutTwo.getLive3v3ListBean().getTotalPrice());
                rightTwoReady = true;
            }
        }
        if (rightLayoutThree != null) {
            if (rightLayoutThree.getLive3v3ListBean() != null) {
                if (rightThreeReady &&
                        (status == 4 || status == 6 || status == 8)) {
                    if (rightLayoutThree.getLive3v3ListBean().getTotalPrice() - rightLayoutThree.getTotalPrice() > 0) {
                        rightLayoutThree.setTvAdd(-33);
                    }
                }
                rightLayoutThree.setTotalPrice(rightLayoutThree.getLive3v3ListBean().getTotalPrice());
                rightThreeReady = true;
            }
        }
    }


    /**
     * Fills the three right layouts from team. playerNumber 1 or 4 keeps the order; 2 moves the
     * second player to slot one; 3 gives slots [third, first, second]. setLeftNum records each
     * player's original position, for example 3, 1, 2 for playerNumber 3. Any other value binds no
     * players but still sets the ready labels. Exceptions while reading follow state are
     * swallowed.
     */
    public final void bindBlueTeam(List<MBLive3V3ListBean> team, int playerNumber, boolean refreshHeadPics) {
        if (team == null || panelView == null || rightLayoutOne == null || rightLayoutTwo == null || rightLayoutThree == null) {
            return;
        }
        if (refreshHeadPics) {
            try {
                rightLayoutOne.setFlowState(team.get(0).isFollow());
                rightLayoutTwo.setFlowState(team.get(1).isFollow());
                rightLayoutThree.setFlowState(team.get(2).isFollow());
            } catch (Exception e) {

            }
        }
        if (playerNumber == 1 || playerNumber == 4) {
            rightLayoutOne.setLiveListBean(team.get(0));
            rightLayoutTwo.setLiveListBean(team.get(1));
            rightLayoutThree.setLiveListBean(team.get(2));
            // 落位
            rightLayoutOne.setLeftNum(1);
            rightLayoutTwo.setLeftNum(2);
            rightLayoutThree.setLeftNum(3);
        } else if (playerNumber == 2) {
            rightLayoutOne.setLiveListBean(team.get(1));
            rightLayoutTwo.setLiveListBean(team.get(0));
            rightLayoutThree.setLiveListBean(team.get(2));
            // 落位
            rightLayoutOne.setLeftNum(2);
            rightLayoutTwo.setLeftNum(1);
            rightLayoutThree.setLeftNum(3);
        } else if (playerNumber == 3) {
            rightLayoutOne.setLiveListBean(team.get(2));
            rightLayoutTwo.setLiveListBean(team.get(0));
            rightLayoutThree.setLiveListBean(team.get(1));
            // 落位
            rightLayoutOne.setLeftNum(3);
            rightLayoutTwo.setLeftNum(1);
            rightLayoutThree.setLeftNum(2);
        }
        // The ready labels are set only when a real position 1 to 3 was chosen; 4 is the no-centre
        // case from applyBlueCenter.
        if (playerNumber < 4) {
            if (rightLayoutTwo != null) {
                rightLayoutTwo.setTvReadyTwo(playerNumber);
            }
            if (rightLayoutThree != null) {
                rightLayoutThree.setTvReadyThree(playerNumber);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateData(MBLive3V3DataBean bean, boolean refreshHeadPics, int type) {
        if (bean == null) {
            return;
        }
        // setupPanel is called with doUpdate false, so it cannot re-enter updateData.
        if (activity != null && panelView == null && container != null) {
            setupPanel(null, false);
        }
        if (panelView == null) {
            return;
        }
        if (!panelShown) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_show", true);
            EventBus.getInstance().post("action_pk_view_is_show", bundle);
        }
        panelShown = true;

        if (refreshHeadPics || type == ROUND_ONE) {
            leftLayoutOne.setTotalPrice(0);
            leftLayoutTwo.setTotalPrice(0);
            leftLayoutThree.setTotalPrice(0);

            rightLayoutOne.setTotalPrice(0);
            rightLayoutTwo.setTotalPrice(0);
            rightLayoutThree.setTotalPrice(0);

            twentyPercentShown = false;
            thirtyPercentShown = false;

            // 隐藏所有加成标记 C 结果
            setBoostVisible(0);

            ViewFitterUtilKt.hideAll(redCIcon, blueCIcon, redResultIcon, blueResultIcon);

            slideOutContent();
            ViewVisibilityUtil.hide(contentAdditionText);

            // Server values replace the local state machine, and the countdown restarts from the
            // new remainTime.
            status = bean.getStatus();
            remainTime = bean.getRemainTime();
            setTimeText(remainTime);
            startCountdown();
            if (stageBeanOne != null) {
                stageBeanOne = null;
            }
            if (stageBeanTwo != null) {
                stageBeanTwo = null;
            }
            // Both stage beans are seeded with the team currently holding the boost, so
            // applyTwentyPercentBoost and applyThirtyPercentBoost can label the right side when
            // joining mid-match.
            stageBeanOne = new MBLive3V3StageBean();
            stageBeanTwo = new MBLive3V3StageBean();
            stageBeanOne.setSuccTeam(bean.getCurrentAdditionTeam());
            stageBeanTwo.setSuccTeam(bean.getCurrentAdditionTeam());
            // Maps status to round and title as onCountdownTick does. Joining during a team battle
            // (4, 6 or 8) also shows that stage's banner or boost; status 2 keeps the current
            // title.
            if (status == 2) {
                round = ROUND_ONE;
            } else if (status == 3) {
                round = ROUND_ONE;
                setTitle("第一局");
            } else if (status == 4) {
                round = ROUND_ONE;
                setTitle("团战时刻");
                if (remainTime >= 5) {
                    showContentText("团战时刻内，给本直播间主播送礼可增加团队分数");
                }
            } else if (status == 5) {
                round = ROUND_TWO;
                setTitle("第二局");
            } else if (status == 6) {
                round = ROUND_TWO;
                setTitle("团战时刻");
                applyTwentyPercentBoost();
            } else if (status == 7) {
                round = ROUND_THREE;
                setTitle("第三局");
            } else if (status == 8) {
                round = ROUND_THREE;
                setTitle("团战时刻");
                applyThirtyPercentBoost();
            } else if (status == 9) {
                round = ROUND_THREE;
                setTitle("高光时刻");
            }
            // The start animation is queued for any status below 8, or for status 8 with more than
            // 5 seconds left. It goes through the handler rather than playing inline.
            if (status < 8 || (status == 8 && remainTime > 5)) {
                if (messageHandler != null) {
                    Message message = messageHandler.obtainMessage();
                    message.what = MESSAGE_UPDATE;
                    message.obj = bean;
                    messageHandler.sendMessage(message);
                }
            }
            // Status 3 to 8 shows the panel. Status 9 shows it only when a winner ("red" or
            // "blue") is named. Everything else hides it.
            if (status > 2 && status < 10) {
                if (status == 9) {
                    if (TextUtils.equals(bean.getSuccTeamName(), "red") || TextUtils.equals(bean.getSuccTeamName(), "blue")) {
                        setPanelVisible(true);
                    } else {
                        setPanelVisible(false);
                    }
                } else {
                    setPanelVisible(true);
                }
            } else {
                setPanelVisible(false);
            }

            // teamLists must be set before applyResult, because applyRedCenter and applyBlueCenter
            // read it.
            teamLists = bean.getTeamList();
            applyResult(bean);
        }

        // Runs on every update, reset or not, so the totals and progress bar always follow the
        // latest bean.
        updatePriceTotals(bean);
        teamLists = bean.getTeamList();
        if (status != 9) {
            bindTeams(refreshHeadPics);
        }
    }

    public Pk3v3SelectableResultDialog resultDialog;

    /**
     * Acts only for status 9. The result dialog is created and given data once (until it is
     * dismissed) but is not shown here. A winner gets win and lose icons if at least 5 seconds
     * remain. No winner hides the panel and sets remainTime to 0, so the next tick takes the
     * status 9 branch of onCountdownTick, which hides the panel and sets status to 0.
     */
    public final void applyResult(MBLive3V3DataBean bean) {
        if (activity == null || panelView == null || bean == null || bean.getStatus() != 9) {
            return;
        }
        setBoostVisible(0);

        String succTeamName = bean.getSuccTeamName();
        if (resultDialog == null && activity != null) {
            resultDialog = new Pk3v3SelectableResultDialog(activity);
            resultDialog.setData(bean);
            // onResultDismissed clears the field, so a later result creates a fresh dialog.
            resultDialog.setOnDismissListener(this::onResultDismissed);
        }

        if (TextUtils.equals(succTeamName, "red")) {
            if (remainTime >= 5) {
                ViewVisibilityUtil.show(redResultIcon);
                ViewVisibilityUtil.show(blueResultIcon);
                redResultIcon.setImageResource(R.drawable.pic_logout_pk_win);
                blueResultIcon.setImageResource(R.drawable.pic_pk_fail_yin);
                scheduleHideResultIcons();
            }
        } else if (TextUtils.equals(succTeamName, "blue")) {
            if (remainTime >= 5) {
                ViewVisibilityUtil.show(redResultIcon);
                ViewVisibilityUtil.show(blueResultIcon);
                redResultIcon.setImageResource(R.drawable.pic_pk_fail_yin);
                blueResultIcon.setImageResource(R.drawable.pic_logout_pk_win);

                scheduleHideResultIcons();
            }
        } else {
            ViewVisibilityUtil.hide(redResultIcon);
            ViewVisibilityUtil.hide(blueResultIcon);
            setPanelVisible(false);
            status = 9;
            remainTime = 0;
            setTimeText(0);
            startCountdown();
        }

        // Reorders both teams so that each side's centre player is in slot one.
        applyRedCenter(bean.getRedCenterUid());
        applyBlueCenter(bean.getBlueCenterUid());

        // The MVP banner needs at least 8 seconds left, a nickname, a positive total and a named
        // winner.
        if (remainTime >= 8) {
            MBLive3V3UserMvpBean mvpBean = bean.getUserMvp();
            if (mvpBean != null && !TextUtils.isEmpty(mvpBean.getNickname()) && mvpBean.getTotalPrice() > 0
                    && (TextUtils.equals(succTeamName, "red") || TextUtils.equals(succTeamName, "blue"))) {
                showContentText(String.format("%s为%s贡献%s票，斩获MVP", mvpBean.getNickname(),
                        TextUtils.equals(succTeamName, "red") ? "红队" : "蓝队", mvpBean.getTotalPrice()));
            }
        }
    }

    /**
     * Shows both totals with comma grouping and sets the progress split from the red share.
     * Examples: red 300 and blue 100 give (int)(0.75*100) = 75; both 0 give 50; red 5 and blue 0
     * give 100; red 1 and blue 99 give 1, which setProgressWeight then clamps to 25.
     */
    public final void updatePriceTotals(MBLive3V3DataBean bean) {
        long redTotalPrice = bean.getRedTotalPrice();
        long blueTotalPrice = bean.getBlueTotalPrice();
        leftTotalText.setText(CommonUtils.formatNumberWithComma(String.valueOf(redTotalPrice)));
        rightTotalText.setText(CommonUtils.formatNumberWithComma(String.valueOf(blueTotalPrice)));
        int redPercentage = 50;
        if (blueTotalPrice == 0) {
            redPercentage = redTotalPrice == 0 ? 50 : 100;
        } else {
            redPercentage = redTotalPrice == 0 ? 0 : (int) ((redTotalPrice * 1.0 / (redTotalPrice + blueTotalPrice)) * 100d);
        }
        setProgressWeight(redPercentage);
    }

    /**
     * The red twin of bindBlueTeam. It fills the three left layouts with the same slot orders for
     * playerNumber 1 to 4, and the same ready labels.
     */
    public final void bindRedTeam(List<MBLive3V3ListBean> team, int playerNumber, boolean refreshHeadPics) {
        if (team == null || panelView == null || leftLayoutOne == null || leftLayoutTwo == null || leftLayoutThree == null) {
            return;
        }
        if (refreshHeadPics) {
            try {
                leftLayoutOne.setFlowState(team.get(0).isFollow());
                leftLayoutTwo.setFlowState(team.get(1).isFollow());
                leftLayoutThree.setFlowState(team.get(2).isFollow());
            } catch (Exception e) {

            }
        }
        if (playerNumber == 1 || playerNumber == 4) {
            leftLayoutOne.setLiveListBean(team.get(0));
            leftLayoutTwo.setLiveListBean(team.get(1));
            leftLayoutThree.setLiveListBean(team.get(2));
            // 落位
            leftLayoutOne.setLeftNum(1);
            leftLayoutTwo.setLeftNum(2);
            leftLayoutThree.setLeftNum(3);
        } else if (playerNumber == 2) {
            leftLayoutOne.setLiveListBean(team.get(1));
            leftLayoutTwo.setLiveListBean(team.get(0));
            leftLayoutThree.setLiveListBean(team.get(2));
            // 落位
            leftLayoutOne.setLeftNum(2);
            leftLayoutTwo.setLeftNum(1);
            leftLayoutThree.setLeftNum(3);
        } else if (playerNumber == 3) {
            leftLayoutOne.setLiveListBean(team.get(2));
            leftLayoutTwo.setLiveListBean(team.get(0));
            leftLayoutThree.setLiveListBean(team.get(1));
            // 落位
            leftLayoutOne.setLeftNum(3);
            leftLayoutTwo.setLeftNum(1);
            leftLayoutThree.setLeftNum(2);
        }
        if (playerNumber < 4) {
            if (leftLayoutTwo != null) {
                leftLayoutTwo.setTvReadyTwo(playerNumber);
            }
            if (leftLayoutThree != null) {
                leftLayoutThree.setTvReadyThree(playerNumber);
            }
        }
    }

    /**
     * Handles a pushed final result. A winner starts a 150-second highlight countdown titled 高光时刻
     * (highlight moment) and schedules the result icons to hide, without showing them here. No
     * winner hides the panel and zeroes the time, so the next tick finishes the match. Unlike
     * applyResult, the MVP banner has no time threshold.
     */
    public final void showFinalResult(MBLive3V3ResultBean resultBean) {
        if (activity == null || panelView == null) {
            return;
        }
        if (resultBean == null) {
            return;
        }

        setBoostVisible(0);

        String succTeamName = resultBean.getSuccTeam();
        if (TextUtils.equals(succTeamName, "red")) {
            scheduleHideResultIcons();
            status = 9;
            remainTime = 150;
            setTimeText(150);
            startCountdown();
            setTitle("高光时刻");
        } else if (TextUtils.equals(succTeamName, "blue")) {
            scheduleHideResultIcons();
            status = 9;
            remainTime = 150;
            setTimeText(150);
            startCountdown();
            setTitle("高光时刻");
        } else {
            setPanelVisible(false);
            status = 9;
            remainTime = 0;
            setTimeText(0);
            startCountdown();
        }

        applyRedCenter(resultBean.getRedCenterUid());
        applyBlueCenter(resultBean.getBlueCenterUid());

        MBLive3V3UserMvpBean mvpBean = resultBean.getUserMvp();
        if (mvpBean != null && !TextUtils.isEmpty(mvpBean.getNickname()) && mvpBean.getTotalPrice() > 0
                && (TextUtils.equals(succTeamName, "red") || TextUtils.equals(succTeamName, "blue"))) {
            showContentText(String.format("%s为%s贡献%s票，斩获MVP", mvpBean.getNickname(),
                    TextUtils.equals(succTeamName, "red") ? "红队" : "蓝队", mvpBean.getTotalPrice()));
        }
    }

    /**
     * Clamps the red share to 25..75 so neither bar shrinks below a quarter, then sets the two
     * horizontal weights so they sum to 100. For example, 90 becomes weights 75 and 25.
     */
    public final void setProgressWeight(int leftPercentage) {
        if (leftPercentage < 25) leftPercentage = 25;
        if (leftPercentage > 75) leftPercentage = 75;
        if (leftProcessParams == null && leftProcessText != null) {
            leftProcessParams = (ConstraintLayout.LayoutParams) leftProcessText.getLayoutParams();
        }
        if (rightProcessParams == null && rightProcessText != null) {
            rightProcessParams = (ConstraintLayout.LayoutParams) rightProcessText.getLayoutParams();
        }
        if (leftProcessParams != null && leftProcessText != null) {
            leftProcessParams.horizontalWeight = leftPercentage;
            leftProcessText.setLayoutParams(leftProcessParams);
        }
        if (rightProcessParams != null && rightProcessText != null) {
            rightProcessParams.horizontalWeight = 100 - leftPercentage;
            rightProcessText.setLayoutParams(rightProcessParams);
        }
    }


    /**
     * 0 hides both boost labels, 1 shows only red and 2 shows only blue; any other value changes
     * nothing.
     */
    public final void setBoostVisible(int switchType) {
        if (switchType == 0) {
            ViewVisibilityUtil.hide(redAdditionText);
            ViewVisibilityUtil.hide(blueAdditionText);
        } else if (switchType == 1) {
            ViewVisibilityUtil.show(redAdditionText);
            ViewVisibilityUtil.hide(blueAdditionText);
        } else if (switchType == 2) {
            ViewVisibilityUtil.hide(redAdditionText);
            ViewVisibilityUtil.show(blueAdditionText);
        }
    }

    /**
     * Stores the stage result even before the panel exists: during status 4 or 5 it becomes the
     * first stage bean, during 6 or 7 the second. The message text is shown only once the panel is
     * built.
     */
    public final void onStageBean(MBLive3V3StageBean stageBean) {
        if (status == 4 || status == 5) {
            stageBeanOne = stageBean;
        } else if (status == 6 || status == 7) {
            stageBeanTwo = stageBean;
        }

        if (activity == null || panelView == null) {
            return;
        }
        if (stageBean == null) {
            return;
        }
        showContentText(stageBean.getMessage());
    }

    /**
     * Statuses outside 2 to 9, including 0, leave the current title unchanged.
     */
    public final void updateStageTitle() {
        if (status == 2) {
            setTitle("即将开始");
        } else if (status == 3) {
            setTitle("第一局");
        } else if (status == 4) {
            setTitle("团战时刻");
        } else if (status == 5) {
            setTitle("第二局");
        } else if (status == 6) {
            setTitle("团战时刻");
        } else if (status == 7) {
            setTitle("第三局");
        } else if (status == 8) {
            setTitle("团战时刻");
        } else if (status == 9) {
            setTitle("高光时刻");
        }
    }

    /**
     * Uses round as the position, so round 1 keeps list order, round 2 moves each team's second
     * player to slot one and round 3 moves the third. This needs two teams of three players;
     * otherwise nothing is bound.
     */
    public final void bindTeams(boolean refreshHeadPics) {
        if (teamLists == null || teamLists.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> leftTeam = teamLists.get(0);
        List<MBLive3V3ListBean> rightTeam = teamLists.get(1);
        if (leftTeam == null || leftTeam.size() != 3 || rightTeam == null || rightTeam.size() != 3) {
            return;
        }
        bindRedTeam(leftTeam, round, refreshHeadPics);
        bindBlueTeam(rightTeam, round, refreshHeadPics);
    }

    /**
     * A server status overrides the local state machine. The panel is shown for status 3 to 8. The
     * team-battle boost is applied for 6 and 8, and the boost labels are hidden for 7 and 9. The
     * countdown then restarts from the new time and the title is refreshed.
     */
    public final void onStatusChanged(int time, int status) {
        this.status = status;
        remainTime = time;
        setTimeText(time);
        if (this.status > 2 && this.status < 9) {
            setPanelVisible(true);
        }
        if (this.status == 6) {
            applyTwentyPercentBoost();
        } else if (this.status == 8) {
            applyThirtyPercentBoost();
        } else if (this.status == 7 || this.status == 9) {
            setBoostVisible(0);
        }
        // 计时
        startCountdown();
        updateStageTitle();
    }

    public final void setTitle(String title) {
        if (titleText == null) {
            return;
        }
        titleText.setText(title);
    }

    /**
     * The time is formatted as minutes and seconds, so 150 displays as 2:30 in that helper's
     * format.
     */
    public final void setTimeText(int time) {
        if (timeText == null) {
            return;
        }
        timeText.setText(CommonUtil.formatMinuteSecond(time));
    }

    /**
     * Posts the "is_show" event only on a real change of state. Hiding also sets both totals to
     * "0" and the progress split to 50/50. The rank icon always takes the opposite visibility to
     * the panel.
     */
    public final void setPanelVisible(boolean visible) {
        if (visible) {
            if (!panelShown) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_show", true);
                EventBus.getInstance().post("action_pk_view_is_show", bundle);
            }
            panelShown = true;
            ViewVisibilityUtil.show(panelView);
            ViewVisibilityUtil.hide(rankIcon);
        } else {
            if (panelShown) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_show", false);
                EventBus.getInstance().post("action_pk_view_is_show", bundle);
            }
            panelShown = false;
            leftTotalText.setText("0");
            rightTotalText.setText("0");
            setProgressWeight(50);
            ViewVisibilityUtil.hide(panelView);
            ViewVisibilityUtil.show(rankIcon);
        }
    }

    /**
     * A no-op callback passed to SVGAParser as its last argument.
     */
    public static void ignoreList(List list) {
    }

    public SVGADrawable svgaDrawable;

    /**
     * Decodes the progress-indicator asset. On success it shows the drawable stretched with FIT_XY
     * and starts the animation; decode errors are ignored. The SVGAParser is created from
     * activity, so this runs only while the manager still holds one.
     */
    public final void loadProgressSvga() {
        if (progressSvga != null) {
            new SVGAParser(activity).decodeFromAssets("anim_3v3_progress_indicator.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@androidx.annotation.NonNull SVGAVideoEntity svgaVideoEntity) {
                    svgaDrawable = new SVGADrawable(svgaVideoEntity);
                    progressSvga.setImageDrawable(svgaDrawable);
                    progressSvga.startAnimation();
                    svgaDrawable.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                @Override
                public void onError() {

                }
            }, (Pk3v3PanelManager::ignoreList));
        }
    }

    /**
     * Collects the six head images, red then blue in list order, and plays the PK start animation.
     * The callback only logs the play flag. This needs two lists of three players each.
     */
    public final void showPkStartVideo(List<List<MBLive3V3ListBean>> list) {
        if (activity == null) {
            return;
        }
        if (list == null) {
            return;
        }
        if (svgaManagerView == null) {
            return;
        }
        if (list.size() < 2) {
            return;
        }
        List<MBLive3V3ListBean> redList = list.get(0);
        List<MBLive3V3ListBean> blueList = list.get(1);
        if (redList == null || redList.size() != 3 || blueList == null || blueList.size() != 3) {
            return;
        }
        MBLive3V3ListBean redOne = redList.get(0);
        MBLive3V3ListBean redTwo = redList.get(1);
        MBLive3V3ListBean redThree = redList.get(2);
        MBLive3V3ListBean blueOne = blueList.get(0);
        MBLive3V3ListBean blueTwo = blueList.get(1);
        MBLive3V3ListBean blueThree = blueList.get(2);
        List<String> headImages = new ArrayList<>();
        headImages.add(redOne.getHeadimage());
        headImages.add(redTwo.getHeadimage());
        headImages.add(redThree.getHeadimage());
        headImages.add(blueOne.getHeadimage());
        headImages.add(blueTwo.getHeadimage());
        headImages.add(blueThree.getHeadimage());
        boolean isTablet = CommonUtils.isTablet(activity);
        svgaManagerView.showVideo3v3PkStartSvga(activity, headImages, isTablet, new Function1() {
            @Override
            public Object invoke(Object o) {
                LogUtil.logDebug("Live3V3FeedbackManager isPlay" + ((boolean) o));
                return null;
            }
        });
    }

    /**
     * The animation is built once: the view slides in from 1.2 of its own width to the right over
     * 500 ms. Any running animation on the banner is cleared first, so repeated banners restart
     * it.
     */
    private TranslateAnimation slideInAnim() {
        if (slideInAnim == null) {
            slideInAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideInAnim.setDuration(500);
        }
        View contentView = contentAdditionText;
        if (contentView != null) {
            contentView.clearAnimation();
            contentAdditionText.startAnimation(slideInAnim);
        }
        return slideInAnim;
    }

    public void slideInContent() {
        slideInAnim();
    }

    /**
     * The animation is built once: the view slides out to 1.2 of its width on the left over 500
     * ms.
     */
    private TranslateAnimation slideOutAnim() {
        if (slideOutAnim == null) {
            slideOutAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -1.2f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            slideOutAnim.setDuration(500);
        }
        return slideOutAnim;
    }

    /**
     * Animates only if the banner is currently visible. The callers hide the view right after this
     * call.
     */
    public void slideOutContent() {
        if (contentAdditionText.getVisibility() == View.VISIBLE) {
            TranslateAnimation slideOutAnim = slideOutAnim();
            View contentView = contentAdditionText;
            if (contentView != null) {
                contentView.clearAnimation();
                contentAdditionText.startAnimation(slideOutAnim);
            }
        }
    }

    /**
     * The target of MESSAGE_HIDE_CONTENT, run 8 seconds after the last banner text.
     */
    public final void hideContent() {
        slideOutContent();
        ViewVisibilityUtil.hide(contentAdditionText);
    }

    /**
     * Adds the follow and unfollow actions that onReceive handles.
     */
    @Override
    public void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        filter.addAction("action_attention_success");
        filter.addAction("action_attention_cancel");
    }

    /**
     * The target of MESSAGE_HIDE_RESULT_ICONS, run 5 seconds after the result icons are scheduled
     * to hide.
     */
    public final void hideResultIcons() {
        ViewFitterUtilKt.hideAll(redResultIcon, blueResultIcon);
    }

    @Override
    public boolean shouldRegisterReceiver() {
        return true;
    }

    /**
     * Unregisters this receiver from the EventBus broadcast manager; release calls it first.
     */
    @Override
    public void onBroadcastAction() {
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * Runs once a second on the UI thread. While time remains, it syncs prices, shows remainTime
     * and then decrements it, so a stage begun at 3 displays 3, 2, 1. At 0 it moves to the next
     * stage: each round (3, 5, 7) lasts 120 seconds and each team battle (4, 6, 8) lasts 30.
     * Status 8 then waits for the server with the timer stopped, and the end of status 9 hides the
     * panel and sets status to 0.
     */
    public final void onCountdownTick() {
        if (remainTime > 0) { // 正常递减
            updateUserPrices();
            setTimeText(remainTime);
            remainTime--;
        } else {
            setBoostVisible(0);
            if (status == 2) { // 等待开始、开启第一局
                round = ROUND_ONE;
                status = 3;
                remainTime = 120;
                setTimeText(120);
                startCountdown();
                setTitle("第一局");
                setPanelVisible(true);
                setProgressWeight(50);
            } else if (status == 3) { // 第一局结束、开启团战时刻
                round = ROUND_ONE;
                status = 4;
                remainTime = 30;
                setTimeText(30);
                startCountdown();
                setTitle("团战时刻");
                showContentText("团战时刻内，给本直播间主播送礼可增加团队分数");

                setPanelVisible(true);
            } else if (status == 4) { // 团战时刻结束、开启第二局
                round = ROUND_TWO;
                status = 5;
                remainTime = 120;
                setTimeText(120);
                startCountdown();
                setTitle("第二局");
                bindTeams(false);
            } else if (status == 5) { // 第二局结束、开启团战时刻
                round = ROUND_TWO;
                status = 6;
                remainTime = 30;
                setTimeText(30);
                startCountdown();
                setTitle("团战时刻");
                applyTwentyPercentBoost();
            } else if (status == 6) { // 团战时刻结束、开启第三局
                round = ROUND_THREE;
                status = 7;
                remainTime = 120;
                setTimeText(120);
                startCountdown();
                setTitle("第三局");
                round = ROUND_THREE;
                bindTeams(false);
            } else if (status == 7) { // 第三局结束、开启团战时刻
                round = ROUND_THREE;
                status = 8;
                remainTime = 30;
                setTimeText(30);
                startCountdown();
                setTitle("团战时刻");
                applyThirtyPercentBoost();
            } else if (status == 8) { // 团战时刻结束
                round = ROUND_THREE;
                setTimeText(0);
                cancelCountdown();
            } else if (status == 9) { // 高光时刻结束
                setTimeText(0);
                cancelCountdown();
                setPanelVisible(false);
                status = 0;
            }
        }
    }

    /**
     * A successful follow sets room follow to 1 on all six layouts, and an unfollow sets it to 0.
     * Layouts not yet inflated are skipped.
     */
    @Override
    public void onReceive(String action, int statusCode, Bundle bundle) {
        super.onReceive(action, statusCode, bundle);
        if ("action_attention_success".equals(action)) {
            if (leftLayoutOne != null) {
                leftLayoutOne.setRoomFollow(1);
            }
            if (leftLayoutTwo != null) {
                leftLayoutTwo.setRoomFollow(1);
            }
            if (leftLayoutThree != null) {
                leftLayoutThree.setRoomFollow(1);
            }

            if (rightLayoutOne != null) {
                rightLayoutOne.setRoomFollow(1);
            }
            if (rightLayoutTwo != null) {
                rightLayoutTwo.setRoomFollow(1);
            }
            if (rightLayoutThree != null) {
                rightLayoutThree.setRoomFollow(1);
            }
        } else if ("action_attention_cancel".equals(action)) {
            if (leftLayoutOne != null) {
                leftLayoutOne.setRoomFollow(0);
            }
            if (leftLayoutTwo != null) {
                leftLayoutTwo.setRoomFollow(0);
            }
            if (leftLayoutThree != null) {
                leftLayoutThree.setRoomFollow(0);
            }

            if (rightLayoutOne != null) {
                rightLayoutOne.setRoomFollow(0);
            }
            if (rightLayoutTwo != null) {
                rightLayoutTwo.setRoomFollow(0);
            }
            if (rightLayoutThree != null) {
                rightLayoutThree.setRoomFollow(0);
            }
        }
    }

    /**
     * Clears the reference, so applyResult builds a new dialog the next time.
     */
    private void onResultDismissed(DialogInterface di) {
        resultDialog = null;
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    /**
     * Result types 3 and 5 hide the panel; other types leave it unchanged.
     */
    public final void handleResultType(int resultType) {
        if (resultType == 3 || resultType == 5) {
            setPanelVisible(false);
        }
    }
}
