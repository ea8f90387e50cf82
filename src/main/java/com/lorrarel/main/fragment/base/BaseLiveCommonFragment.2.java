package com.lorrarel.main.fragment.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.FloatWindowActivity;
import com.lorrarel.main.activity.RoomChatMessageActivity;
import com.lorrarel.main.application.ActivityStackManager;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatGuideBean;
import com.lorrarel.main.bean.CustomDialogBean;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.EnterRoomIcon;
import com.lorrarel.main.bean.EnterRoomShort;
import com.lorrarel.main.bean.GameGuideBean;
import com.lorrarel.main.bean.GameGuideListResultBean;
import com.lorrarel.main.bean.NewWatchTask;
import com.lorrarel.main.bean.PKAttentionResult;
import com.lorrarel.main.bean.RoomIconInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.ShareInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.WebPageTaskList;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.RoomBannerController;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.GlideImageLoader;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.PersonalInfoManager;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.VoiceConnectApi;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.manager.DelayDeluxeTaskManager;
import com.lorrarel.main.manager.RechargeLandlordActivityManager;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.BeautyTaskCenterLivingView;
import com.lorrarel.main.view.LiveRoomPairChatGuideView;
import com.lorrarel.main.view.NewTaskCenterLivingBeatView;
import com.lorrarel.main.view.SvgaAnimationCallback;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.lorrarel.main.view.dialog.GameCongratulationsGuideDialog;
import com.lorrarel.main.view.dialog.MBLiveMoreTypeDialog;
import com.lorrarel.main.view.dialog.NewNiuEggKillDialog;
import com.lorrarel.main.view.dialog.NiuEggLiveBraetheRemindDialog;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qgame.animplayer.AnimView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import constants.EnterFromConstants;
import events.LiveEventDispatcher;
import kotlin.Unit;
import session.AppContext;

/**
 * 普通房间，直播间公共部分逻辑
 */
public abstract class BaseLiveCommonFragment extends BaseLiveFragment implements LiveRoomCallback,
    View.OnClickListener, RoomBannerController.BannerEventListener {
    private static final String TAG;
    protected String roomId;
    // 当前房间类型
    protected int roomType;
    // 横竖屏状态
    protected boolean mIsLandScape = false;
    protected boolean taskState = false;
    // 是否获取分享内容
    protected boolean isGettShare = true;
    public RoomInfo roomInfo;
    protected RoomShortInfo roomShortInfo;
    RoomLastInfo lastRoomInfo;
    ArrayList<RoomLastInfo> lastRoomInfos;
    public LiveRoomHeadController headManager;
    public AnchorInfo anchorInfo;
    public MBLiveFragment mMBLiveFragment;
    protected MbLiveGiftClickManager mbLiveGiftManager;
    protected BeautyTaskCenterLivingView taskCenterLivingView;
    protected NewTaskCenterLivingBeatView newTaskCenterLivingView;
    public FloatFragmentController mContentFltManager;
    private BaenWebActivityDialog mWebActivityDialog;

    protected LiveRoomPairChatGuideView liveRoomChatGuideView;

    // MB more dialog
    protected MBLiveMoreTypeDialog mMbLiveMoreDialog;
    private NewNiuEggKillDialog newNiuEggDialog;
    public View returnLastRoomLayout; //返回上一个房间的布局

    // 活动动画
    private AnimView mAnimView;
    private SVGAImageView svgaImageView;
    // 待执行的网页任务
    private LinkedList<WebPageTaskList> webLinkList;
    public final FragmentHandler handler = new FragmentHandler(this);
    /**
     * True while an activity animation from the web task queue is running; finishActivityAnimation
     * sets it back to false when nothing is left to play.
     */
    private boolean isPlaying = false;

    /**
     * Created only once. roomType and mIsLandScape are read at that first call, and the fourth
     * argument is false only for room type 19.
     */
    private void initHeadManager() {
        if (headManager == null) {
            headManager = new LiveRoomHeadController(this, getActivity(), rootView,
                    roomType != 19, mIsLandScape);
        }
    }

    /**
     * roomInfo must be non-null here because getRedbag() is called on it. The process step starts
     * at 1 and becomes 2 when the gift exhibition status is 1.
     */
    private void initHeadViewData() {
        initHeadManager();
        headManager.bindRoomInfo(roomInfo, roomShortInfo);
        if (headManager.getThirdProcessHeadView() != null) {
            headManager.getThirdProcessHeadView().setProcessStep(1);
            if (AppPrefs.getInstance().getGiftExhibitionStatus() == 1) {
                headManager.getThirdProcessHeadView().setProcessStep(2);
            }
        }
        if (roomInfo.getRedbag() != null && headManager.getThirdProcessHeadView() != null) {
            headManager.getThirdProcessHeadView().setRoomInfo(roomInfo);
        }
        // The delayed task is identified by this name string; the 12L delay is interpreted by
        // DelayDeluxeTaskManager.
        DelayDeluxeTaskManager.Companion.getInstanceLazy()
                .scheduleTask("updateAnchorCoinBannerFlipInterval", 12L,
                        () -> updateAnchorCoinBannerFlipInterval());
        showLuckyBag();
    }
    /**
     * Returns early without rootView. Any exception inside is caught and ignored, so a failure
     * leaves the layout as it was and does not reach the caller.
     */
    private void initlastRoomView() {
        try {
            if(rootView == null) {
                return;
            }
            ImageView lastRoomIcon = rootView.findViewById(R.id.lastRoomIcon);
            ImageView packUpView = rootView.findViewById(R.id.packUp);
            if (mMBLiveFragment != null) {
                AnchorInfo mAnchorInfo = mMBLiveFragment.mMBAnchor;
                if (mAnchorInfo != null && mAnchorInfo.getLastRoomInfos() != null
                    && !mAnchorInfo.getLastRoomInfos().isEmpty() && roomInfo != null) {
                    lastRoomInfos = mAnchorInfo.getLastRoomInfos();
                    roomInfo.setLastRoomInfos(lastRoomInfos);
                    // The last entry of the list is the one shown. The list is non-empty here
                    // because of the check above.
                    lastRoomInfo = lastRoomInfos.get(lastRoomInfos.size() - 1);
                    if (lastRoomInfo != null) {
                        GlideImageLoader.loadImageSizedNoTransition(
                                getContext(),
                                lastRoomInfo.getHeadimage(),
                                lastRoomIcon,
                                R.drawable.icon_head_default);
                        returnLastRoomLayout.setVisibility(mMBLiveFragment.showReturnLastRoom ? View.VISIBLE : View.GONE);
                        returnLastRoomLayout.setOnClickListener(v -> onReturnLastRoomClick(v));
                        packUpView.setOnClickListener(v -> onPackUpLastRoomClick(v));
                        // 3秒后发送 arg1 = 0 的 114 消息
                        Message messagegone = new Message();
                        messagegone.what = 114;
                        messagegone.arg1 = 0;
                        handler.sendMessageDelayed(messagegone, 3000);
                        // 5*60*1000 = 300000 ms. Both messages use what = 114 and differ only in
                        // arg1.
                        Message message = new Message();
                        message.what = 114;
                        message.arg1 = 1;
                        // 5分钟后发送 arg1 = 1 的 114 消息
                        handler.sendMessageDelayed(message,5*60*1000);
                    }
                }
            }
        }catch (Exception e) {

        }
    }
    /**
     * 祈福宾果显示
     */
    private void isShowEgg(boolean isMian) {
        // Shown at most once per day per key. Guests share the key "live-<dateKey>" and logged-in
        // users use "<uid>-live-<dateKey>". The flag is written before show(), so the dialog is
        // not retried that day.
        if (AppPrefs.getInstance().getShowGashaponState() != 1) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            if (!AppPrefs.getInstance()
                    .isBooleanFlag("live-" + CommonUtils2.getDateKey())) {
                AppPrefs.getInstance().putBoolean("live-" + CommonUtils2.getDateKey(),
                        true);
                if (getActivity() != null) {
                    NiuEggLiveBraetheRemindDialog.Companion.create(getActivity(), isMian).show();
                    ValentineMBLiveDialogHelper.Companion.setDailyPopShown(true);
                }
            }
        } else {
            // Logged-in users also need getIsShowGashapon() == 1; the global gashapon state
            // checked above must be 1 as well.
            if (AppContext.currentUser != null
                    && AppContext.currentUser.getIsShowGashapon() == 1) {
                if (!AppPrefs.getInstance()
                        .isBooleanFlag(AppContext.currentUser.getUid() + "-live-"
                                + CommonUtils2.getDateKey())) {
                    AppPrefs.getInstance().putBoolean(
                            AppContext.currentUser.getUid() + "-live-" + CommonUtils2
                                    .getDateKey(), true);
                    if (getActivity() != null) {
                        NiuEggLiveBraetheRemindDialog.Companion.create(getActivity(), isMian).show();
                        ValentineMBLiveDialogHelper.Companion.setDailyPopShown(true);
                    }
                }
            }
        }
    }
    private void jumpNewLiveRoom(String rid) {
        if (PkConfig.isType19(roomType) && getMoreVoiceManager() != null
                && getMoreVoiceManager().getMicNum() != -1) {
            VoiceConnectApi.reportExitConnect(roomId);  //如果是连麦状态，需要停止上麦
        }
        // Only the rid identifies the target room; roomType and status are set to 0, and the entry
        // source is LAST_ROOM.
        AnchorInfo a = new AnchorInfo();
        a.setRid(rid);
        a.setRoomType(0);
        a.setStatus(0);
        a.setEnterFrom(EnterFromConstants.LAST_ROOM);
        CommonUtils.openAnchorRoom(getActivity(), a);
    }

    /**
     * Every dialog and manager here is null-checked, so this can run when some were never created.
     * The more dialog is released before it is dismissed.
     */
    private void killAllPopupWindow() {
        //关闭直播间相关页面
        ActivityStackManager.getInstance().killActivity(LiveRoomGamesActivity.class);
        ActivityStackManager.getInstance().killActivity(ZhiFuFastCDialog.class);
        ActivityStackManager.getInstance().killActivity(FloatWindowActivity.class);
        ActivityStackManager.getInstance().killActivity(ConversationActivity.class);
        ActivityStackManager.getInstance().killActivity(RoomChatMessageActivity.class);
        PersonalInfoManager.getInstance().dismissPersonalDialog();
        if (mContentFltManager != null) {
            mContentFltManager.removeFragment();
        }
        if(mWebActivityDialog != null){
            mWebActivityDialog.dismiss();
        }

        if(mMbLiveMoreDialog != null){
            mMbLiveMoreDialog.release();
            mMbLiveMoreDialog.dismiss();
        }

        if(newNiuEggDialog != null && newNiuEggDialog.isShowing()){
            newNiuEggDialog.dismiss();
        }

        //游戏榜单弹窗
        LittleGameManager.Companion.getINSTANCE().dismissGameListDialog();

        RechargeLandlordActivityManager.Companion.getInstance().release();

        if(mbLiveGiftManager != null) {
            mbLiveGiftManager.dismissGiftPopup();
        }
    }

    // 关注引导点击后根据关注状态处理
    private Unit onAttentionGuideFollowState(PKAttentionResult result, String msg) {
        // A follow state of 1 opens the anchor info; otherwise the unfollow task runs, but only
        // for a user with a non-empty token.
        if (result != null) {
            if (result.getData().getIsFollow() == 1) {
                setDialogHeight();
                showAnchorInfo();
            } else if (roomInfo != null) {
                UserBase user = AppContext.currentUser;
                if (user != null && !TextUtils.isEmpty(user.getToken())) {
                    doUnAttTask(roomInfo, AppContext.currentUser.getToken());
                }
            }
        }
        return null;
    }

    /**
     * Only acts while no Valentine dialog is showing. A non-zero stopped type is replayed as
     * message 113 with arg1 set to that type, then reset to 0 so it is not sent twice.
     */
    private void restartStoppedDialog() {
        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.Companion;
        if (!helper.isDialogShowing()) {
            if (helper.getStoppedDialogType() != 0) {
                Message message = new Message();
                message.what = 113;
                message.arg1 = helper.getStoppedDialogType();
                handler.sendMessage(message);
                helper.setStoppedDialogType(0);
            }
            if (helper.getDialogScheduler().isStopped()) {
                helper.getDialogScheduler().restart();
            }
        }
    }

    // 停止动画并执行下一个网页任务
    private void finishActivityAnimation(View view, ViewGroup group) {
        if (view instanceof SVGAImageView) {
            SVGAImageView svgaView = (SVGAImageView) view;
            svgaView.G(true);
            svgaView.m();
        } else if (view instanceof AnimView) {
            ((AnimView) view).stopPlay();
        }
        group.removeAllViews();
        if (webLinkList != null && !webLinkList.isEmpty()) {
            executeWebTask(webLinkList.pollFirst());
        } else {
            isPlaying = false;
        }
    }

    /**
     * Does nothing once the activity is gone or finishing. Codes 4403, 4404 and 4405 get fixed
     * toasts. Any other failure shows the server message, or a fallback that includes the code
     * when msg is empty.
     */
    private void onAttentionResult(RoomInfo info, View view, int code, String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (code == 200) {
                if (info != null) {
                    // Room types 8 and 10 keep the follow state in voiceMicInfo as an int; all
                    // other rooms use the boolean flag on RoomInfo.
                    if (roomType != 8 && roomType != 10) {
                        info.setIsfollow(true);
                    } else {
                        info.getVoiceMicInfo().setIsFollow(1);
                    }
                }
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                sendAttentionAfterTrueGuide();
                LiveEventDispatcher.getInstance().post("action_attention_success", 1048581, null);
                ToastUtils2.showToast(getActivity(), "\u5173\u6ce8\u6210\u529f");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_live_room", true);
                if (info != null) {
                    bundle.putString("roomId", String.valueOf(info.getRid()));
                }
                LiveEventDispatcher.getInstance().post("action_attention_success", 1048581, bundle);
                showRealLoveGuide();
            } else if (4403 == code) {
                ToastUtils2.showToast(getActivity(), "\u4e0d\u662f\u4e3b\u64ad\uff0c\u65e0\u6cd5\u5173\u6ce8\uff01");
            } else if (4404 == code) {
                ToastUtils2.showToast(getActivity(),
                        "\u7528\u6237\u5728\u60a8\u7684\u9ed1\u540d\u5355\u5217\u8868\uff0c\u65e0\u6cd5\u5173\u6ce8\uff01");
            } else if (4405 == code) {
                ToastUtils2.showToast(getActivity(), "\u60a8\u88ab\u5bf9\u65b9\u62c9\u9ed1\u4e86\uff0c\u65e0\u6cd5\u5173\u6ce8\uff01");
            } else {
                String toast = TextUtils.isEmpty(msg) ? "\u5173\u6ce8\u5931\u8d25\uff01 \u9519\u8bef\u7801 = " + code : msg;
                ToastUtils2.showToast(getActivity(), toast);
            }
            // Every non-200 code, including 4403 to 4405, also posts the failure event.
            if (code != 200) {
                LiveEventDispatcher.getInstance().post("action_attention_failed", 1048581, null);
            }
        }
    }

    /**
     * anchorInfo is replaced only on code 200 with data. When showGuard is set, an anchor without
     * guard info leads to the purchase view; otherwise the guard list opens.
     */
    private Unit onAnchorInfoFetched(boolean showGuard, DynamicAnchorInfo info) {
        if (info != null && info.getCode() == 200 && info.getData() != null) {
            AnchorInfo data = info.getData();
            anchorInfo = data;
            if (showGuard && data != null) {
                if (data.getGuardInfo() == null) {
                    showGuardBuy();
                } else {
                    showGuardList();
                }
            }
        }
        return null;
    }

    /**
     * chatShow == 1 shows the guide; any other value hides it. Nothing happens without the view or
     * roomInfo.
     */
    private Unit onChatGuideLoaded(boolean isShow, ChatGuideBean bean) {
        if (liveRoomChatGuideView != null && roomInfo != null) {
            if (bean.getChatShow() == 1) {
                liveRoomChatGuideView.show(bean, isShow);
            } else {
                liveRoomChatGuideView.setVisibility(View.GONE);
            }
        }
        return null;
    }

    /**
     * The custom gift dialog is shown only in portrait, while the activity is alive and roomInfo
     * is set.
     */
    private Unit onCustomDialogLoaded(CustomDialogBean bean) {
        if (getActivity() != null && !getActivity().isFinishing() && roomInfo != null && !mIsLandScape) {
            CommonUtils.showWebDialog(getActivity(), roomInfo, bean.getUrl(), "\u81ea\u5b9a\u4e49\u793c\u5305\u5f39\u7a97",
                    bean.getShow_type());
        }
        return null;
    }

    /**
     * If the custom dialog fails to load, message 109 is sent at once so the dialog sequence
     * continues without waiting.
     */
    private Unit onCustomDialogFailed() {
        if (handler != null) {
            handler.sendEmptyMessage(109);
        }
        return null;
    }

    /**
     * After the game guide closes, the next scheduler step (message 109) waits one interval,
     * converted from seconds to milliseconds.
     */
    private Unit onGameGuideDialogDismiss(DialogInterface dialogInterface) {
        ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.Companion;
        helper.setGameGuideShowing(false);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(109, helper.getDialogScheduler().getIntervalSeconds() * 1000);
        }
        return null;
    }

    /**
     * Only the first item of the list is shown. If the dialog cannot be shown or the data is
     * empty, the guide is marked checked and message 109 is queued after the scheduler interval.
     * For example, an interval of 30 s gives 30000 ms.
     */
    private Unit onGameGuideLoaded(GameGuideListResultBean bean) {
        if (bean != null && bean.getCode() == 200 && bean.getData() != null && bean.getData().size() > 0) {
            if (getActivity() != null && !getActivity().isFinishing() && roomInfo != null) {
                GameCongratulationsGuideDialog dialog = new GameCongratulationsGuideDialog(getActivity(), roomInfo,
                        (GameGuideBean) bean.getData().get(0));
                dialog.setOnMyDismiss(dialogInterface -> onGameGuideDialogDismiss(dialogInterface));
                dialog.show();
                ValentineMBLiveDialogHelper.Companion.setGameGuideShowing(true);
            } else {
                ValentineMBLiveDialogHelper.Companion helper = ValentineMBLiveDialogHelper.Companion;
                helper.setGameGuideChecked(true);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(109, helper.getDialogScheduler().getIntervalSeconds() * 1000);
                }
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(109,
                        ValentineMBLiveDialogHelper.Companion.getDialogScheduler().getIntervalSeconds() * 1000);
            }
            ValentineMBLiveDialogHelper.Companion.setGameGuideChecked(true);
        }
        return null;
    }

    /**
     * The task center appears only for state 1 and for a logged-in user whose getUserOld5() is not
     * 1. viewType 1 selects the new view; any other value selects the older one.
     */
    private void onPassCheckReceiveState(boolean isShow, int state, int viewType) {
        if (state == 1) {
            UserBase user = AppContext.currentUser;
            if (user != null && user.getUserOld5() != 1) {
                if (viewType == 1) {
                    if (newTaskCenterLivingView != null) {
                        newTaskCenterLivingView.show(isShow);
                    }
                } else {
                    if (taskCenterLivingView != null) {
                        taskCenterLivingView.show(isShow);
                    }
                }
            }
        }
    }

    /**
     * Pending 111004 messages are removed first, so only the newest icon info is handled.
     */
    private Unit onRoomIconInfoLoaded(EnterRoomIcon icon) {
        if (icon != null && icon.getData() != null) {
            RoomIconInfo data = icon.getData();
            Message message = handler.obtainMessage();
            message.obj = data;
            message.what = 111004;
            handler.removeMessages(111004);
            handler.sendMessage(message);
        }
        return null;
    }

    /**
     * roomShortInfo is stored before the message is sent; earlier pending 111005 messages are
     * dropped so only the latest one is bound.
     */
    private Unit onRoomShortInfoLoaded(EnterRoomShort enterRoomShort) {
        if (enterRoomShort != null && enterRoomShort.getData() != null) {
            roomShortInfo = enterRoomShort.getData();
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.obj = roomShortInfo;
                message.what = 111005;
                handler.removeMessages(111005);
                handler.sendMessage(message);
            }
        }
        return null;
    }

    private void onRoomTaskState(boolean taskState) {
        this.taskState = taskState;
        switchMoreIv();
    }

    /**
     * isGettShare is reset to true even when info is null. A non-null info requires roomInfo, and
     * it is passed on as message 2 under the bundle key "shareinfo".
     */
    private Unit onShareInfoLoaded(ShareInfo info) {
        isGettShare = true;
        if (info != null) {
            roomInfo.setShare(info);
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("shareinfo", info);
            message.setData(bundle);
            message.what = 2;
            handler.sendMessage(message);
        }
        return null;
    }

    private Unit onWatchTaskLoaded(NewWatchTask task) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            setDailyData(task);
        }
        return null;
    }

    /**
     * Completes the current animation first, then opens the click URL in a web dialog.
     */
    private void onActivityAnimKeyClick(ConstraintLayout layout, DownloadSource source, String clickKey) {
        doCompletedAction(layout, svgaImageView);
        CommonUtils.showWebDialog(getActivity(), roomInfo, source.getClickUrl(), "", 1);
    }

    private void playActivitySvga(SVGAVideoEntity entity, SVGADynamicEntity dynamicEntity,
            DownloadSource source) {
        if (svgaImageView != null) {
            svgaImageView.setVideoItem(entity, dynamicEntity);
            svgaImageView.z();
            // A mask value of 1 adds a black overlay at alpha 0x66, which is 102/255, about 40%.
            if (source.getMask() == 1) {
                svgaImageView.setBackgroundColor(Color.parseColor("#66000000"));
            }
        }
    }

    // SVGA 解析完成后设置点击区域和结束回调，并在主线程播放
    private Unit onActivitySvgaParsed(String clickKey, ConstraintLayout layout, DownloadSource source, Activity activity,
            SVGAVideoEntity entity, SVGADynamicEntity dynamicEntity) {
        LogUtil.d(TAG, "svgaVideoEntity=" + entity);
        if (entity != null && svgaImageView != null) {
            if (!TextUtils.isEmpty(clickKey)) {
                dynamicEntity.m(clickKey);
                svgaImageView.setOnAnimKeyClickListener(key -> onActivityAnimKeyClick(layout, source, key));
            }
            svgaImageView.setCallback(new SvgaAnimationCallback() {
                @Override
                public void onFinished() {
                    if (BaseLiveCommonFragment.this.svgaImageView != null && TextUtils.isEmpty(clickKey)) {
                        doCompletedAction(layout, BaseLiveCommonFragment.this.svgaImageView);
                    }
                }
            });
            activity.runOnUiThread(() -> playActivitySvga(entity, dynamicEntity, source));
        } else {
            if (svgaImageView != null) {
                doCompletedAction(layout, svgaImageView);
            }
        }
        return null;
    }

    private Unit onActivitySvgaFailed(ConstraintLayout layout) {
        if (svgaImageView != null) {
            doCompletedAction(layout, svgaImageView);
        }
        return null;
    }

    private void playActivityVap(File file) {
        if (mAnimView != null) {
            mAnimView.startPlay(file);
        }
    }
}
