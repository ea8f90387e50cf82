/*
 * Live-room chat fragment built on the shared live fragment base. It routes each incoming socket
 * chat message by its id to a handler: PK and 3v3 managers, rank and activity managers,
 * little-game notices, black-house state, danmu queues, hot words and kicks. It also reacts to
 * local broadcast actions and lays out the video, PK and chat views for tablet, foldable,
 * landscape and PK states. Managers are built at set points (setRoomIconInfo, setRoomShortInfo,
 * initRankData, setChildEnterRoom) and released and nulled in onDestroyView, so every handler
 * null-checks them first. Pending-action flags are used once and cleared when the room is entered.
 */
package com.lorrarel.main.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;

import events.BroadcastManager;

import game.GameSession;

import session.AppContext;

import chat.ChatHelper;


import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.TranslucentSubPageActivity;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.bean.ActivitiesData;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ChatPkSocketMsgData;
import com.lorrarel.main.bean.GameData;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PKBlackHouse;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper;
import com.lorrarel.main.common.party.CelebrationPartyBadgeSvg;
import com.lorrarel.main.common.party.CelebrationPartyManegerManager;
import com.lorrarel.main.common.party.NewPartyProgressTypeView;
import com.lorrarel.main.common.party.PartyLabelTrailerView;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.activities.TimerSpringFestivalManager;
import com.lorrarel.main.common.util.activities.LivePkBarController;
import com.lorrarel.main.common.util.UserStateUtils;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.Pk3v3PanelManager;
import com.lorrarel.main.common.util.LoverDialogManager;
import com.lorrarel.main.common.util.VoiceConnectManager;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.PkHostFragment;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LiveVideoManager;
import com.lorrarel.main.fragment.LiveRoomListener;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.BuyOneRmbDialogHelper;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.ResFeedbackManager;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.rank.S3RankLittleManager;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.LivePkManager;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.game.LittleGameFragment;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.view.MBLastLiveAttentionView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.alphaVideo.VideoGiftQikuView;
import com.lorrarel.main.view.dialog.BlackHouseSurePunishmentDialog;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import com.lorrarel.main.view.dialog.EmptyDialogHolder;
import com.lorrarel.main.view.AlphaVideoHelper;
import com.lorrarel.main.view.shape.RoundConstraintLayout;
import com.lorrarel.main.view.shape.RoundTextView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as a view click listener, a live-room listener and a PK host, so the PK manager can call
 * back into it to show or hide PK video, anchor info and the attention button.
 */
public class MBLiveChatFragment extends BaseLiveCommonFragment implements View.OnClickListener, LiveRoomListener, PkHostFragment {
    private static final String TAG = "MBLiveChatFragment";

    /**
     * Bound only in portrait in initView, so it stays null in landscape and every use checks both
     * mIsLandScape and null.
     */
    private View iv_immortal_water;
    /**
     * Portrait-only stub handed to LivePkManager in setRoomIconInfo; in landscape the manager
     * receives null here.
     */
    private View mPKViewStub;

    /**
     * Portrait-only rank containers; initRankData resizes rankView for room type 6 and passes both
     * views to S3RankLittleManager.
     */
    private RelativeLayout rankView;
    private RelativeLayout rankBottomView;
    private CelebrationPartyBadgeSvg svg_cele_update;
    private NewPartyProgressTypeView newPartyProgressView;
    private PartyLabelTrailerView partyTrailer;
    private MBLastLiveAttentionView attentionView;
    private BlackHouseSurePunishmentDialog blackHousePunishmentDialog;
    private LiveCommonStealthDialog gameExpireDialog;
    private LiveCommonStealthDialog gameRefuseDialog;
    private ImageView mIvAnchorBadge;
    /** The chat danmu strip, bound only in landscape. */
    private XHomeCDanmuView mDanmuViewChat;
    /**
     * Created in setRoomIconInfo and released and nulled in onDestroyView; socket messages can
     * arrive outside that window, so each handler checks it for null.
     */
    private LivePkManager mbLivePkManage;
    private RoundTextView pk_home_name_tv;
    private RoundConstraintLayout pk_nick_layout;
    /**
     * Created at most once by initRankData and destroyed and nulled in onDestroyView.
     */
    public S3RankLittleManager sRankManager;
    /**
     * Counts magic-water gifts sent from the button: 0 means the next click first shows the
     * confirmation dialog, and any higher value sends at once. The "pk_immortal_water_invisible"
     * broadcast resets it to 0.
     */
    private int immortalWaterClike = 0;
    private AlertDialog immortalWaterDialog;
    /**
     * One-shot latch: setScreenMode applies the room-type default full/half mode only on its first
     * call and returns early on every later call.
     */
    private boolean canSwitchVideo = true;
    private RelativeLayout mRlPkView;
    /**
     * Built lazily in setChildEnterRoom only when the portrait PK container exists, so it stays
     * null in landscape.
     */
    private Pk3v3PanelManager mMBLive3V3Manager;
    private LoverDialogManager activeGuildGameManager;
    /**
     * Buffer of type "2" danmu messages from message 1022, created on first use. Each
     * "action_play_gift_danmu" broadcast polls one wrapper, and a ChatMessageDispatcher plays out
     * its contents.
     */
    private LinkedList<ChatMessage> chatMessages;

    /**
     * 混合PK模式
     */
    private RelativeLayout pkChatModeRootView;

    /**
     * 年度排位赛
     */
    private LivePkBarController eventActivitiesManager;
    /**
     * Rebuilt on every setRoomShortInfo and reset and nulled in onDestroyView.
     */
    private TimerSpringFestivalManager springFestivalManager;

    /**
     * Plays out the content list of one wrapper message, one item every 200 ms, through the
     * fragment handler. It removes from the list it received and reposts itself until that list is
     * empty. For example, three items are added at about 0, 200 and 400 ms, and the fourth run
     * finds the list empty and stops. A null message leaves the list null, so run does nothing.
     */
    public class ChatMessageDispatcher implements Runnable {
        public List<ChatMessage> pendingMessages;

        public ChatMessageDispatcher(ChatMessage message) {
            if (message != null) {
                pendingMessages = message.getContentMessage();
            }
        }

        @Override
        public void run() {
            if (pendingMessages != null && pendingMessages.size() > 0) {
                ChatMessage message = pendingMessages.remove(0);
                addMsgChat(message);
                // Without a handler the chain stops after the current item, and the remaining
                // items are never shown.
                if (handler != null) {
                    handler.postDelayed(this, 200L);
                }
            }
        }
    }

    /**
     * Both voice-manager getters return null, so PK-host callers get no voice connection from this
     * fragment.
     */
    @Override
    public VoiceConnectManager getMbLiveVoiceManager() {
        return null;
    }

    @Override
    public voice.VoiceConnectManager getMoreVoiceManager() {
        return null;
    }

    @Override
    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    /**
     * Sets up the shared little-game singleton's viewer UI with this fragment's game session and
     * the current room. It is used for users who are not the game's player.
     */
    private void initLittleGameManager() {
        LittleGameManager.Companion.getINSTANCE().initUserView(getActivity(), gameViewModel, roomInfo);
    }

    /**
     * Central dispatch keyed on msgId; ids with no case fall to default and are ignored. A few
     * branches return early (no roomInfo, activity finishing, empty save rid), which simply ends
     * this call because nothing follows the switch.
     */
    @Override
    public void handleChatMessage(ChatMessage message) {
        switch (message.getMsgId()) {
            case 18:
                // Only the current user's own id triggers this; the fragment finishes after an 800
                // ms delay posted on the handler.
                if (UserStateUtils.isSelfUid(message.getDstuid())) {
                    CommonUtil.logMessage("\u60a8\u88ab" + "\u8e22\u51fa\u623f\u95f4");
                    handler.postDelayed(() -> finish(), 800);
                }
                break;
            case 46: {
                LogUtil.logWarnSafe("up ---------");

                // The line-down prefix plus the flow name when one is present, otherwise plus the
                // anchor rid. For example, prefix "L/" with an empty flow and rid 123 gives
                // "L/123", and with flow "abc" it gives "L/abc".
                final String videoUrl;
                if (TextUtils.isEmpty(message.getVideo_flow())) {
                    videoUrl = message.getVideo_linedown() + message.getAnchorRid();
                } else {
                    videoUrl = message.getVideo_linedown() + message.getVideo_flow();
                }
                // Restarts the player on the new source and then re-applies the current full/half
                // mode, so the new stream keeps the layout the user chose.
                if (mMBLiveFragment != null) {
                    mMBLiveFragment.restPlayUrl(message.getAnchorRid() + "", message.getVideo_linedown(), videoUrl, message.getVideo_line());
                    mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, true);
                }
                if (mbLiveGiftManager != null) {
                    mbLiveGiftManager.updateTargetName(message.getUid(), message.getNickname());
                }
                resetAnchorInfo(message.getAnchorRid() + "");
                break;
            }
            case 47:
                if (roomInfo != null && roomInfo.getVoiceMicInfo() != null) {
                    // Acts only when the message rid equals the current mic rid. It then points
                    // anchor info back at the room's own rid and releases the mic player without
                    // stopping playback. A non-numeric rid makes parseInt throw.
                    if (!TextUtils.isEmpty(message.getRid()) &&
                            Integer.parseInt(message.getRid()) == roomInfo.getVoiceMicInfo().getMicRid()) {
                        resetAnchorInfo(roomInfo.getRid() + "");
                        mMBLiveFragment.releaseWithoutStopPlay(true);
                    }

                }
                break;
            case 81:
                // Acts only for the current user and only when the message dan is strictly higher
                // than the user's stored dan. For example, stored 3 and message 4 updates the PK
                // manager, while 4 and 4 does nothing.
                if (AppContext.currentUser != null
                        && message.getUid() == AppContext.currentUser.getUid()
                        && AppContext.currentUser.getDan() < message.getDan()) {
                    if (mbLivePkManage != null) {
                        mbLivePkManage.state = message.getDan();
                        mbLivePkManage.isPreparing = true;
                    }
                }
                break;
            case 82:
                if (mbLivePkManage != null) {
                    mbLivePkManage.updateScore(10, -1, 0);
                }
                break;
            case 83:
            case 183:
                // Only PK data whose state is the string "11" keeps the PK going with new data.
                // Any other state, or no data at all, drops back to waiting, ends the PK and hides
                // the PK video.
                if (message.getmPkData() != null && TextUtils.equals(message.getmPkData().getState(), "11")) {
                    if (mbLivePkManage != null) {
                        mbLivePkManage.setPkData(message.getmPkData());
                    }
                } else {
                    if (mbLivePkManage != null) {
                        mbLivePkManage.showWaiting();
                        mbLivePkManage.endPk();
                    }
                    if (mMBLiveFragment != null) {
                        mMBLiveFragment.hidePKVideoView(null);
                    }
                }
                break;
            case 94:
                LogUtil.logDebug("pk type ===========================    " + message.getIs_pk());
                // is_pk 1 loads PK data and clears the gift tag. is_pk 2 returns to waiting, hides
                // PK video, delivers the result and forwards the message unless its type is "91"
                // or "92". is_pk 3 only loads data. Any other value is ignored.
                if (message.getIs_pk() == 1) {
                    if (mbLivePkManage != null) {
                        mbLivePkManage.setPkData(message.getmPkData());
                    }
                    if (mbLiveGiftManager != null) {
                        mbLiveGiftManager.clearGiftTag();
                    }
                } else if (message.getIs_pk() == 2) {
                    if (mbLivePkManage != null) {
                        mbLivePkManage.showWaiting();
                    }
                    if (mMBLiveFragment != null) {
                        mMBLiveFragment.hidePKVideoView(null);
                    }
                    if (mbLivePkManage != null) {
                        mbLivePkManage.onPkResult(message.getPkresult());
                        if (!TextUtils.equals(message.getType(), "91") &&
                                !TextUtils.equals(message.getType(), "92")) {
                            mbLivePkManage.onChatMessage(message);
                        }
                    }
                } else if (message.getIs_pk() == 3 && mbLivePkManage != null) {
                    mbLivePkManage.setPkData(message.getmPkData());
                }
                break;
            case 95:
                if (mbLivePkManage != null) {
                    mbLivePkManage.updateScore(message.getTimer_num(), message.getxTime(), message.getIncrtime());
                }
                break;
            case 96:
                if (mbLivePkManage != null) {
                    mbLivePkManage.onPkUpdate(message.getPkUpDateData());
                }
                break;
            case 97:
                if (roomInfo == null) {
                    return;
                }
                // Save types 1 and 2 clear black-house state only when the save rid names this
                // room. Types 3 and 4 take the flag from the bhouse status ("1" sets 1, anything
                // else sets 0 and closes the dialog) and store the bhouse. Type 5 clears
                // unconditionally.
                if (message.getSaveType() == 1
                        || message.getSaveType() == 2) {
                    if (TextUtils.isEmpty(message.getSaveRid())) {
                        return;
                    }
                    if (message.getSaveRid().equals(roomInfo.getRid() + "")) {
                        roomInfo.setBlackHouse(0);
                        roomInfo.setBhouse(null);
                        if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                            blackHousePunishmentDialog.dismiss();
                        }
                    }
                } else if (message.getSaveType() == 3
                        || message.getSaveType() == 4) {
                    PKBlackHouse pkBlackHouse = message.getBhouse();
                    if ("1".equals(pkBlackHouse.getStatus())) {
                        roomInfo.setBlackHouse(1);
                    } else {
                        roomInfo.setBlackHouse(0);
                        if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                            blackHousePunishmentDialog.dismiss();
                        }
                    }
                    roomInfo.setBhouse(pkBlackHouse);
                } else if (message.getSaveType() == 5) {
                    roomInfo.setBlackHouse(0);
                    roomInfo.setBhouse(null);
                    if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                        blackHousePunishmentDialog.dismiss();
                    }
                }

                // The header is rebound after any save type so it reflects the updated black-house
                // fields; this is skipped while the fragment is not attached.
                if (isAdded() && headManager != null) {
                    headManager.bindRoomInfo(roomInfo, roomShortInfo);
                }
                break;
            case 132:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (sRankManager != null) {
                    sRankManager.dealChatMessage(message);
                }
                // Rank messages always go to the rank manager; only those with rank type 999 are
                // also added to the chat list.
                if (message.getRankType() == 999) {
                    addMsgChat(message);
                }
                break;
            case 194:
                // Like message 94 except that is_pk 2 calls finishPk instead of delivering a
                // result, and there is no is_pk 3 branch.
                if (message.getIs_pk() == 1) {
                    if (mbLivePkManage != null) {
                        mbLivePkManage.setPkData(message.getmPkData());
                    }
                    if (mbLiveGiftManager != null) {
                        mbLiveGiftManager.clearGiftTag();
                    }
                } else if (message.getIs_pk() == 2) {
                    if (mbLivePkManage != null) {
                        mbLivePkManage.finishPk();
                    }
                    if (mMBLiveFragment != null) {
                        mMBLiveFragment.hidePKVideoView(null);
                    }
                }
                break;
            case 201:
                // The toast is shown once either way. With type "1" and no dialog open, the first
                // check shows it. With the dialog open, the second check cancels the dialog and
                // shows it, and the first check is skipped. The water button is then hidden in
                // portrait.
                if (message.getType().equals("1")
                        && !(immortalWaterDialog != null && immortalWaterDialog.isShowing())) {
                    ToastUtil.showToastMessage(getActivity(), "解救成功");
                }
                if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
                    immortalWaterDialog.cancel();
                    ToastUtil.showToastMessage(getActivity(), "解救成功");
                }
                if (!mIsLandScape && iv_immortal_water != null) {
                    iv_immortal_water.setVisibility(View.GONE);
                }
                break;
            case 221:
            case 222:
                // Both ids always reach the 3v3 panel; only 221 clears the gift tag.
                if (mMBLive3V3Manager != null) {
                    mMBLive3V3Manager.onPkMessage(message);
                }
                if (mbLiveGiftManager != null) {
                    if (message.getMsgId() == 222) {
                        message.getM3v3ResultType();
                    } else {
                        mbLiveGiftManager.clearGiftTag();
                    }
                }
                break;
            case 230:
            case 235:
                // Sub-dispatch on the socket type; types with no case are ignored.
                switch (message.getSockType()) {
                    case 101:
                        if (message.getmPkData() != null
                                && TextUtils.equals(message.getmPkData().getState(), "11")) {
                            if (mbLivePkManage != null) {
                                mbLivePkManage.setPkData(message.getmPkData());
                            }
                        }
                        break;
                    case 103: {
                        int punishType = message.getCancelType();
                        PKData pkData = message.getmPkData();
                        if (mbLivePkManage != null) {
                            // cancelType 1 with data reloads the PK; cancelType 2, or any type
                            // with no data, pauses into waiting. For example, cancelType 3 with
                            // data changes nothing.
                            if (punishType == 1 && pkData != null) {
                                mbLivePkManage.setPkData(pkData);
                            } else if (punishType == 2 || pkData == null) {
                                mbLivePkManage.showWaiting();
                                mbLivePkManage.pauseManager();
                            }
                        }
                        break;
                    }
                    case 501:
                        if (mbLivePkManage != null) {
                            mbLivePkManage.updateScore(message.getTimer_num(), message.getxTime(), message.getIncrtime());
                        }
                        break;
                    // In this group 601 both stores the data and sends it; the 280/281 group below
                    // only sends it.
                    case 601: {
                        PKData pkData = message.getmPkData();
                        if (pkData != null && mbLivePkManage != null) {
                            mbLivePkManage.updatePkData(pkData);
                            mbLivePkManage.sendPkData(pkData);
                        }
                        break;
                    }
                    case 801:
                        if (mbLivePkManage != null) {
                            PKData pkData = message.getmPkData();
                            if (pkData != null) {
                                mbLivePkManage.updatePkData(pkData);
                            }
                        }
                        break;
                    case 901:
                        if (mbLivePkManage != null) {
                            ChatPkSocketMsgData msgData = message.getChatPkSocketMsgData();
                            if (msgData != null) {
                                mbLivePkManage.sendChatText(msgData.getDstUid(), msgData.getQuietState());
                            }
                        }
                        break;
                    case 401:
                        if (mbLivePkManage != null) {
                            // The data is set even when null, and onPkEvent runs only with
                            // non-null data.
                            mbLivePkManage.setPkData(message.getmPkData());
                            PKData pkData = message.getmPkData();
                            if (pkData != null) {
                                mbLivePkManage.onPkEvent(pkData);
                            }
                        }
                        if (mbLiveGiftManager != null) {
                            mbLiveGiftManager.clearGiftTag();
                        }
                        break;
                    case 402:
                        if (mbLivePkManage != null) {
                            mbLivePkManage.showWaiting();
                            mbLivePkManage.onPkResult(message.getPkresult());
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 280:
            case 281:
                // Mirrors the 230/235 sub-dispatch with three differences: 601 only sends data,
                // 1205 pauses into waiting, and 401 sets data without onPkEvent.
                switch (message.getSockType()) {
                    case 101:
                        if (message.getmPkData() != null
                                && TextUtils.equals(message.getmPkData().getState(), "11")) {
                            if (mbLivePkManage != null) {
                                mbLivePkManage.setPkData(message.getmPkData());
                            }
                        }
                        break;
                    case 103: {
                        int punishType = message.getCancelType();
                        PKData pkData = message.getmPkData();
                        if (mbLivePkManage != null) {
                            if (punishType == 1 && pkData != null) {
                                mbLivePkManage.setPkData(pkData);
                            } else if (punishType == 2 || pkData == null) {
                                mbLivePkManage.showWaiting();
                                mbLivePkManage.pauseManager();
                            }
                        }
                        break;
                    }
                    case 501:
                        if (mbLivePkManage != null) {
                            mbLivePkManage.updateScore(message.getTimer_num(), message.getxTime(), message.getIncrtime());
                        }
                        break;
                    case 601: {
                        PKData pkData = message.getmPkData();
                        if (pkData != null && mbLivePkManage != null) {
                            mbLivePkManage.sendPkData(pkData);
                        }
                        break;
                    }
                    case 801:
                        if (mbLivePkManage != null) {
                            PKData pkData = message.getmPkData();
                            if (pkData != null) {
                                mbLivePkManage.updatePkData(pkData);
                            }
                        }
                        break;
                    case 901:
                        if (mbLivePkManage != null) {
                            ChatPkSocketMsgData msgData = message.getChatPkSocketMsgData();
                            if (msgData != null) {
                                mbLivePkManage.sendChatText(msgData.getDstUid(), msgData.getQuietState());
                            }
                        }
                        break;
                    case 1205:
                        if (mbLivePkManage != null) {
                            mbLivePkManage.showWaiting();
                            mbLivePkManage.pauseManager();
                        }
                        break;
                    case 401: {
                        PKData pkData = message.getmPkData();
                        if (mbLivePkManage != null) {
                            mbLivePkManage.setPkData(pkData);
                        }
                        if (mbLiveGiftManager != null) {
                            mbLiveGiftManager.clearGiftTag();
                        }
                        break;
                    }
                    case 402:
                        if (mbLivePkManage != null) {
                            mbLivePkManage.showWaiting();
                            mbLivePkManage.onPkResult(message.getPkresult());
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 415:
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Each activity type string is routed to its own manager and then breaks, so one
                // message reaches at most one manager. Unknown types fall through to the final
                // break untouched.
                if (TextUtils.equals(message.getActivityType(), "2023-s2pk")) {
                    if (sRankManager != null) {
                        sRankManager.onChatMessage(message);
                    }
                    break;
                }

                if (TextUtils.equals(message.getActivityType(), TimerSpringFestivalManager.Companion.getActivityType())) {
                    ActivitiesData data = message.getActivitiesData();
                    if (springFestivalManager != null && data != null) {
                        springFestivalManager.handlePkData(data);
                    }
                    break;
                }

                if (TextUtils.equals(message.getActivityType(), "2024_preliminary_pk")) {
                    /**
                     * 年度排位赛
                     */
                    ActivitiesData data = message.getActivitiesData();
                    if (eventActivitiesManager != null && data != null) {
                        eventActivitiesManager.applyData(data);
                    }
                    break;
                }
                break;
            case 450:
                // Kicks apply only in portrait. is_all_kick 0 kicks only when the rid matches this
                // room, and any other value kicks regardless of rid.
                if (!mIsLandScape) {
                    if (message.getIs_all_kick() == 0) {
                        if (roomInfo != null &&
                                TextUtils.equals(String.valueOf(roomInfo.getRid()), message.getRid())) {
                            forcedOutOfTheStudio(message.getMessage());
                        }
                    } else {
                        forcedOutOfTheStudio(message.getMessage());
                    }
                }
                break;
            case 501:
                if (activeGuildGameManager != null) {
                    activeGuildGameManager.handleGameResult(message.getActiveGuildGameResult());
                }
                break;
            case 777:
                String gameNotify = message.getType();
                if (!TextUtils.isEmpty(gameNotify)) {
                    // Little-game notices keyed by type string. Types "1", "2", "4" and "5" always
                    // clear the invite id. Type "7" clears it only for subtypes 1 and 2 with a
                    // non-empty tip, and type "8" never clears it.
                    switch (gameNotify) {
                        case "1":
                            LittleGameManager.Companion.getINSTANCE().setGameInviteId("");
                            // Acts only when no game view is open and a user is logged in. It
                            // stores the game, closes the list dialog and opens the game page only
                            // when this user is the game's player.
                            if (!LittleGameManager.Companion.getINSTANCE().getGameIsShowing() && AppContext.currentUser != null) {
                                GameData gameData = message.getGameData();
                                if (gameData != null) {
                                    roomInfo.setThirdGm(gameData);
                                }
                                LittleGameManager.Companion.getINSTANCE().dismissGameListDialog();
                                if (isPlayGameUser()) {
                                    startPlayerLittleGame();
                                }
                            }
                            break;
                        case "2":
                            LittleGameManager.Companion.getINSTANCE().setGameInviteId("");
                            int visible = message.getSubType();
                            // Subtype 1 sets the footer quick-start game; subtype 2 shows the
                            // quick-start entry when bottomGm is 1 and hides it otherwise.
                            if (visible == 1) {
                                GameData gameData = message.getGameData();
                                if (gameData != null && footer_view != null) {
                                    footer_view.setGameQuickStart(gameData);
                                }
                            } else if (visible == 2) {
                                if (message.getBottomGm() == 1) {
                                    if (footer_view != null) {
                                        footer_view.showView(footer_view.getGameQuickStart());
                                    }
                                } else {
                                    if (footer_view != null) {
                                        footer_view.hideView(footer_view.getGameQuickStart());
                                    }
                                }
                            }
                            break;
                        case "4":
                            LittleGameManager.Companion.getINSTANCE().setGameInviteId("");
                            if (!LittleGameManager.Companion.getINSTANCE().getGameIsShowing() && AppContext.currentUser != null) {
                                GameData gameData = message.getGameData();
                                if (gameData != null) {
                                    roomInfo.setThirdGm(gameData);
                                }
                                // Same entry checks as type "1", but non-players get the viewer UI
                                // instead of the game page.
                                if (!isPlayGameUser()) {
                                    initLittleGameManager();
                                }
                            }
                            break;
                        case "5":
                            LittleGameManager.Companion.getINSTANCE().setGameInviteId("");
                            LittleGameManager.Companion.getINSTANCE().finishGameView(getActivity(), roomType);
                            gameViewModel.finishGame();
                            break;
                        case "7":
                            int gameOut = message.getSubType();
                            String gameOutTip = message.getContent();
                            LittleGameManager.Companion.getINSTANCE().refreshGameList();
                            if (!TextUtils.isEmpty(gameOutTip)) {
                                if (gameOut == 1) {
                                    LittleGameManager.Companion.getINSTANCE().setGameInviteId("");
                                    // Each notice builds a fresh dialog and keeps it in the field.
                                    // The click listener captures the local final copy, so it
                                    // dismisses the dialog it belongs to even if the field is
                                    // replaced later. Text is applied after show.
                                    final LiveCommonStealthDialog expireDialog = new LiveCommonStealthDialog(getActivity());
                                    gameExpireDialog = expireDialog;
                                    gameExpireDialog.setButtonClickListener(position -> {
                                        expireDialog.dismiss();
                                    });
                                    if (!gameExpireDialog.isShowing()) {
                                        gameExpireDialog.show();
                                    }
                                    gameExpireDialog.setCommonStyle6("提示", gameOutTip, "我知道了");
                                } else if (gameOut == 2) {
                                    LittleGameManager.Companion.getINSTANCE().setGameInviteId("");
                                    final LiveCommonStealthDialog refuseDialog = new LiveCommonStealthDialog(getActivity());
                                    gameRefuseDialog = refuseDialog;
                                    gameRefuseDialog.setButtonClickListener(position -> {
                                        refuseDialog.dismiss();
                                    });
                                    if (!gameRefuseDialog.isShowing()) {
                                        gameRefuseDialog.show();
                                    }
                                    gameRefuseDialog.setCommonStyle6("提示", gameOutTip, "我知道了");
                                }

                            }
                            break;
                        case "8":
                            LittleGameManager.Companion.getINSTANCE().setMicStatus(message.getSubType());
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1001:
                if (roomInfo == null) {
                    return;
                }
                // Only the room artist's own message counts, and room types 18 and 19 are
                // excluded; otherwise the room is marked status 1 and playback restarts.
                if (message.getUid() == roomInfo.getArtistuid()) {
                    if (roomType != 18
                            && roomType != 19) {
                        roomInfo.setStatus(1);
                        if (mMBLiveFragment != null) {
                            mMBLiveFragment.restPlayUrl();
                        }
                    }
                }
                break;
            case 1009:
                notifyGiftTip(true);
                break;
            case 1022: {
                // Type "1" goes to the gift danmaku queue. Type "2" is buffered in chatMessages
                // for broadcast-driven playout. Type "3" flies the word only while the room's
                // status is 1 and the user is not an anchor.
                String danmuType = message.getType();
                if (TextUtils.equals(danmuType, "1")) {
                    if (giftDanmakuManager != null) {
                        giftDanmakuManager.enqueueMessage(message);
                    }
                } else if (TextUtils.equals(danmuType, "2")) {
                    if (chatMessages == null) {
                        chatMessages = new LinkedList<>();
                    }
                    chatMessages.add(message);
                } else if (TextUtils.equals(danmuType, "3")) {
                    if (roomInfo != null && roomInfo.getStatus() == 1) {
                        UserBase user = AppContext.currentUser;
                        if (user != null && user.getIs_anchor() != 1) {
                            handlerTenYearFlyWord(message.getTenYearDanmuListBean());
                        }
                    }
                }
                break;
            }
            case 1025:
                // Both icon and url must be non-empty. They are written into the footer's own
                // roomInfo, which is the object the footer renders from.
                if (!TextUtils.isEmpty(message.getVote_icon()) && !TextUtils.isEmpty(message.getVote_url())
                        && roomInfo != null) {
                    if (footer_view != null) {
                        footer_view.getRoomInfo().setVote_icon(message.getVote_icon());
                        footer_view.getRoomInfo().setVote_url(message.getVote_url());
                    }
                }
                break;
            case 5110:
                // Hot words are replaced only with a non-empty list, so an empty update leaves the
                // current words on screen.
                if (message.getUpdateHorWord() != null && message.getUpdateHorWord() != null
                        && message.getUpdateHorWord().getWords() != null
                        && !message.getUpdateHorWord().getWords().isEmpty()) {
                    if (hotwordView != null) {
                        hotwordView.updateHotWordList(message.getUpdateHorWord().getWords());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg, ChatMessage message) {
        super.handleMessage(msg, message);
        if (msg.what == 2001) {
            String content = msg.getData().getString("fast_content");
            sendFastInput(content);
        }
    }

    /**
     * False whenever the live player fragment is absent.
     */
    public boolean isShowAllChatMsg() {
        if (mMBLiveFragment != null) {
            return mMBLiveFragment.isShowAllChat();
        }
        return false;
    }

    /**
     * Builds a new adapter on each call, and null while the fragment has no activity.
     */
    @Override
    public MBChatRecyclerAdapter getChatAdapter() {
        if (getActivity() == null) {
            return null;
        }
        return new MBChatRecyclerAdapter(getActivity(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_chat_liveroom_layout_alert;
    }

    /**
     * Binds views by orientation. Landscape gets only the danmu strip; portrait gets the water
     * button, PK stub, PK container, rank views and the mixed-PK root. The other orientation's
     * fields stay null, which the rest of the class checks. changeSize runs last, after
     * pk_nick_layout and pk_home_name_tv are bound.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        //阿里播放器直接播放的特效，需要设置为成员的全局变量；
        videoGiftView = (VideoGiftQikuView) rootView.findViewById(R.id.videoGiftArView);
        pk_nick_layout = (RoundConstraintLayout) rootView.findViewById(R.id.pk_nick_layout);
        pk_home_name_tv = (RoundTextView) rootView.findViewById(R.id.pk_home_name_tv);

        LogUtil.logWarn("---LiveChatFragment  void initView--");
        // A positive height recorded before the view was built is applied now; 0 or less leaves
        // the layout height.
        if (videoHeight > 0) {
            resetVideoHeight(videoHeight);
        }
        mIvAnchorBadge = (ImageView) rootView.findViewById(R.id.iv_anchor_badge);
        rootView.findViewById(R.id.tv_mb_live_pk_ranking).setOnClickListener(this);
        if (!mIsLandScape) {
            iv_immortal_water = rootView.findViewById(R.id.iv_immortal_water);
            iv_immortal_water.setOnClickListener(this);
        }
        attentionView = rootView.findViewById(R.id.attentionView);
        attentionView.setAttentionClick(() -> {
            // Acts only with a room, a logged-in user and a non-empty token; it runs doUnAttTask
            // with that token and hides the view. The callback returns null as its result.
            if (roomInfo != null && AppContext.currentUser != null && !TextUtils.isEmpty(AppContext.currentUser.getToken())) {
                EventTracker.onEvent("999225");
                MBLiveChatFragment.this.doUnAttTask(roomInfo, AppContext.currentUser.getToken());
                attentionView.hide();
            }

            return null;
        });
        svg_cele_update = rootView.findViewById(R.id.svg_cele_update);
        newPartyProgressView = rootView.findViewById(R.id.new_party_progress_view);

        partyTrailer = rootView.findViewById(R.id.party_trailer);
        if (mIsLandScape) {
            mDanmuViewChat = rootView.findViewById(R.id.rl_liveroom_danmu_chat);
            mDanmuViewChat.setCurrentRid(roomId);
        } else {
            mPKViewStub = rootView.findViewById(R.id.vs_pk_rank);
            mRlPkView = rootView.findViewById(R.id.rl_pk_view);

            rankView = rootView.findViewById(R.id.rank_layout);
            rankBottomView = rootView.findViewById(R.id.rank_bottom_layout);
            pkChatModeRootView = rootView.findViewById(R.id.pkChatModeRootView);
        }

        changeSize();
    }

    @Override
    public void showAlphaVideoPlayer(boolean giveGiftInfo) {
        // Returns without playing when there is no room, no activity or teen mode is on. The
        // landscape and view-visibility checks below also stop it, so a video already on screen is
        // never restarted.
        if (roomInfo == null || getActivity() == null || TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            return;
        }

        // If reading the configuration fails, the exception is dropped and the code continues as
        // if in portrait.
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // only play alpha video in vertical direction.
                return;
            }
        }catch (Exception e){}

        if (videoGiftView == null) {
            return;
        }
        if (videoGiftView.getVisibility() == View.VISIBLE) {
            return;
        }

        EventTracker.onEvent("999159");
        // The party dialog is blocked before the file check. It is unblocked by the
        // "action_on_ar_pay_succes" broadcast or by a user-base update showing a purchase.
        ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(true);

        AlphaVideoHelper alphaHelper = AlphaVideoHelper.INSTANCE;

        final String filePath = alphaHelper.getLocalFilePath(getContext());

        final String fileName = alphaHelper.getFileName();

        // Plays only when both the local path and the file name are non-empty; the file is located
        // under the cache directory path plus a separator.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            videoGiftView.setVisibility(View.VISIBLE);
            LogUtil.logDebugWithTag("EquipMBLiveAlphaVideoHelper >> ",
                    "--------   start alpha video player  --------");
            BuyOneRmbDialogHelper helperWrap = new BuyOneRmbDialogHelper();
            videoGiftView.attachListener(new GiftVideoListener(this, helperWrap, giveGiftInfo));
            if (videoGiftView != null) {
                //加上文件根目录路径；
                videoGiftView.playFile(alphaHelper.getCacheDirPath(getContext())
                        + File.separator, fileName, giveGiftInfo);
            }
        }
    }

    @Override
    public boolean isPkIng(){
        return (mbLivePkManage != null && mbLivePkManage.isPking()) ||
                (mMBLive3V3Manager != null && mMBLive3V3Manager.isPanelShown());
    }

    /**
     * 重置直播间固定控件位置
     */
    public void changeSize() {
        if (pk_nick_layout != null && getActivity() != null) {
            RelativeLayout.LayoutParams params;
            if (CommonUtils2.isTablet(getActivity())) {
                params = (RelativeLayout.LayoutParams) pk_nick_layout.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                params.addRule(RelativeLayout.ABOVE, R.id.ly_right_bottom);
            } else {
                params = (RelativeLayout.LayoutParams) pk_nick_layout.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ns_live_video);
                params.removeRule(RelativeLayout.ABOVE);
            }
            pk_nick_layout.setLayoutParams(params);

            if (CommonUtils2.isTablet(getActivity())) {
                params = (RelativeLayout.LayoutParams) pk_home_name_tv.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                params.addRule(RelativeLayout.ABOVE, R.id.ly_right_bottom);
            } else {
                params = (RelativeLayout.LayoutParams) pk_home_name_tv.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ns_live_video);
                params.removeRule(RelativeLayout.ABOVE);
            }
            pk_home_name_tv.setLayoutParams(params);
        }

        //视频位置
        if (ns_live_video != null && getActivity() != null && !getActivity().isFinishing()) {
            ViewGroup.LayoutParams params = ns_live_video.getLayoutParams();
            if (params != null && params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) params;
                if (CommonUtils2.isTablet(getActivity())) {
                    final float topMargin = getResources().getDimension(R.dimen.mb_live_video_large_screen_margin_top);
                    vParams.topMargin = (int) topMargin;
                } else {
                    final float topMargin = getResources().getDimension(R.dimen.mb_live_video_margin_top);
                    vParams.topMargin = (int) topMargin;
                }
                ns_live_video.setLayoutParams(vParams);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        gameViewModel.pause();
        LogUtil.logDebug(TAG + "-->onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug(TAG + "-->onDestroy");
    }

    /**
     * Closes the confirmation dialog if open and sends one gift with a fixed gid. If the gift
     * manager does not exist yet, it is initialised first, so sending needs initGiftManager to set
     * mbLiveGiftManager. The counter is then incremented so later clicks skip the dialog.
     */
    private void giveImmortaWater() {
        if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
            immortalWaterDialog.cancel();
        }
        GiftInfo bean = new GiftInfo();
        bean.setGid(2000470);
        bean.setName("神仙水");
        if (mbLiveGiftManager == null) {
            initGiftManager();
            mbLiveGiftManager.sendDefaultGift(bean, "1");
            immortalWaterClike++;
        } else {
            mbLiveGiftManager.sendDefaultGift(bean, "1");//神仙水
            immortalWaterClike++;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_immortal_water:
                // With counter 0 the click only opens the confirmation dialog, whose button
                // performs the send; from the second send on, clicks send directly.
                if (immortalWaterClike == 0) {
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            giveImmortaWater();
                        }
                    };
                    immortalWaterDialog = CommonUtil.createImmortalWaterDialog(getActivity(), onClickListener);
                } else {
                    giveImmortaWater();
                }
                break;
            case R.id.iv_mb_liveroom_screenmod:
                EventTracker.onEvent("999044");//切换屏幕埋点

                // 3v3 status strictly between 1 and 10 blocks full screen. For example, 5 is
                // blocked, while 1 or 10 continue.
                if(mMBLive3V3Manager != null && mMBLive3V3Manager.status > 1 && mMBLive3V3Manager.status < 10){
                    // 如果是团战模式
                    ToastUtil.showLongToast("团战模式中无法全屏");
                    return;
                }

                if (roomInfo == null) {
                    return;
                }
                // Dual-video PK blocks the switch only in portrait.
                if (mMBLiveFragment != null && mMBLiveFragment.getPkViewStatus() && !mIsLandScape) {
                    ToastUtil.showToastMessage(AppContext.appContext, "双视频模式中无法全屏!");
                    return;
                }
                // The mode is flipped before the helpers run so they read the new value. Room type
                // 5 uses switchScreenCheck and also rotates the activity; other types only re-lay
                // the views through switchScreenMod.
                isFullScreenMode = !isFullScreenMode;
                int roomType = roomInfo.getRoomType();
                LogUtil.logWarnWithTag("RRRRRR", "切换roomType" + roomType);
                if (roomType == 5) {
                    switchScreenCheck();
                } else {
                    switchScreenMod(true);
                }
                if (headManager != null && roomInfo != null) {
                    headManager.updateRoomInfo(roomInfo);
                }
                if (isFullScreenMode) {
                    if (roomType == 5) {
                        if (getActivity() != null) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    EventTracker.onEvent("97001");//全屏埋点
                } else {
                    if (roomType == 5) {
                        if (getActivity() != null) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    EventTracker.onEvent("97002");//半屏埋点
                }
                break;
            case R.id.tv_mb_live_pk_ranking:
                // In landscape the game list is deferred: needShowGame is set and the screen-mode
                // button is clicked. The flag is read and cleared by setChildEnterRoom.
                if (mIsLandScape) {
                    needShowGame = true;
                    mScreenModIv.performClick();
                    return;
                } else {
                    LittleGameManager.Companion.getINSTANCE().showGameListDialog(getActivity(), roomId);
                }
                break;
            case R.id.prizeIv:
                if (mIsLandScape) {
                    checkHideScreen();
                }
                break;
            default:
                break;
        }
    }

    private void notifyGiftTip(boolean isRefresh) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.notifyGiftTip(isRefresh);
        }
    }

    /**
     * Phones start from the PK bar height when a user PK shows and 0 otherwise, and pass that to
     * the room activity as its video-parent margin. Tablets start from 0 and skip the activity
     * call. The regular or large-screen dimension is then added. For example, a phone with PK bar
     * height 42 px has its dimension added to 42.
     */
    private void setVideoMargin(boolean isUserPk) {
        float topMargin = CommonUtil.isTablet(getActivity()) ? 0 :isUserPk ? pkProcessViewHeight : 0;
        //告诉父布局的视频容器需要的margin
        if(!CommonUtils2.isTablet(getActivity()) && getActivity() != null &&
                !getActivity().isFinishing() && getActivity() instanceof MBLiveRoomActivity){
            ((MBLiveRoomActivity) getActivity()).setVideoParentViewTopMargin(topMargin);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ns_live_video.getLayoutParams();
        if (layoutParams != null) {
            if (CommonUtil.isTablet(getActivity())) {
                if(roomType == 5){
                    topMargin += getResources().getDimension(R.dimen.mb_live_video_margin_top);
                }else {
                    topMargin += getResources().getDimension(R.dimen.mb_live_video_large_screen_margin_top);
                }
            } else {
                topMargin += getResources().getDimension(R.dimen.mb_live_video_margin_top);
            }
            layoutParams.topMargin = (int) topMargin;
            ns_live_video.setLayoutParams(layoutParams);
        }
    }

    /**
     * Pixel height of the PK progress bar, computed once from 14 dp on the first
     * isResetVideoMargin call.
     */
    private int pkProcessViewHeight = 0;

    /**
     * Does nothing without the video view or an activity; any exception while measuring or laying
     * out is swallowed.
     */
    public void isResetVideoMargin(boolean isUserPk) {
        if (ns_live_video == null || getActivity() == null) {
            return;
        }
        try {
            if (pkProcessViewHeight == 0) {
                pkProcessViewHeight = ViewFitterUtilKt.dp2px(getActivity(), 14);
            }
            setVideoMargin(isUserPk);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes the height straight into the existing layout params without calling setLayoutParams,
     * then recomputes the chat list height to match.
     */
    private void resetVideoHeight(int height) {
        if (ns_live_video != null) {
            ns_live_video.getLayoutParams().height = height;
            getLiveRoomChatListHeight(false);
        }
    }

    /**
     * Mutes the main stream to volume 0 and opens LittleGameFragment on a translucent page with
     * the room info, posted to the UI thread.
     */
    private void startPlayerLittleGame() {
        try {
            ThreadUtil.runOnUiThread(() -> {
                LiveVideoManager.INSTANCE.setMainVolume(0.0F);
                Bundle bundle = new Bundle();
                bundle.putSerializable("roomInfo", roomInfo);
                TranslucentSubPageActivity.start(getActivity(), bundle, LittleGameFragment.class);
            });
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "e->" + e.getMessage());
        }
    }

    /**
     * Runs after entering a room. It restores video visibility, handles each pending flag once and
     * clears it so re-entering does not repeat it, then sets the badge, danmu, party views, screen
     * mode, lazy managers and game state. The whole body sits in one try: the first exception
     * reports to the crash reporter and skips the remaining steps.
     */
    @Override
    public void setChildEnterRoom(RoomInfo info, int loadType) {
        try {
            if (landVideoDefaultVisi == View.VISIBLE) {
                ViewVisibilityUtil.show(ns_live_video);
            } else if (ns_live_video != null) {
                ns_live_video.setVisibility(landVideoDefaultVisi);
            }
            if (MBLiveChatFragment.this.needShowPriveateChat) {
                MBLiveChatFragment.this.showPrivateChatDialog();
                MBLiveChatFragment.this.needShowPriveateChat = false;
            }
            if (MBLiveChatFragment.this.needShowMore) {
                MBLiveChatFragment.this.showMoreDialog();
                MBLiveChatFragment.this.needShowMore = false;
            }
            if (MBLiveChatFragment.this.needShowPersonInfoDialog) {
                if (headManager != null) {
                    headManager.showUserName(contributionTopUid, "");
                }
                MBLiveChatFragment.this.needShowPersonInfoDialog = false;
            }
            if (MBLiveChatFragment.this.needShowGuardBuy) {
                MBLiveChatFragment.this.showGuardBuy();
                MBLiveChatFragment.this.needShowGuardBuy = false;
            }
            if (MBLiveChatFragment.this.needShowGuardList) {
                MBLiveChatFragment.this.showGuardList();
                MBLiveChatFragment.this.needShowGuardList = false;
            }
            if (MBLiveChatFragment.this.needShowTrueLove) {
                MBLiveChatFragment.this.showTrueLoveFans();
                MBLiveChatFragment.this.needShowTrueLove = false;
            }
            if (needShowGame) {
                LittleGameManager.Companion.getINSTANCE().showGameListDialog(getActivity(), roomId);
                needShowGame = false;
            }
            if (needOpenInputView) {
                openPublicChat("", false, false);
                needOpenInputView = false;
            }
            if (needOpenGame) {
                openGame(MBLiveChatFragment.this.needOpenGameId);
                needOpenGame = false;
                needOpenGameId = "";
            }
            if (needOpenWeb) {
                CommonUtil.enterRoomWithTag(getActivity(), MBLiveChatFragment.this.roomInfo,
                        MBLiveChatFragment.this.needOpenWebUrl,
                        MBLiveChatFragment.this.needOpenWebTitle,
                        MBLiveChatFragment.this.needOpenWebShowType,
                        MBLiveChatFragment.this.needOpenWebJsonStr);
                MBLiveChatFragment.this.needOpenWeb = false;
                MBLiveChatFragment.this.needOpenWebUrl = "";
                MBLiveChatFragment.this.needOpenWebTitle = "";
                MBLiveChatFragment.this.needOpenWebJsonStr = "";
                MBLiveChatFragment.this.needOpenWebShowType = 0;
            }
            if (needShowFirstRecharge) {
                // A logged-in user goes to first recharge; without a user the video is reset and
                // the login page opens with request code 12.
                if (AppContext.currentUser != null) {
                    EventTracker.onEvent("999164");
                    MBLiveChatFragment.this.firstCharge();
                } else if (getActivity() != null) {
                    MBLiveChatFragment.this.refreshVideoDefault();
                    CommonUtil.openLoginPage(getActivity(), 12);
                }
                MBLiveChatFragment.this.needShowFirstRecharge = false;
            }
            if (MBLiveChatFragment.this.needShowGiftPanel) {
                if (handler != null) {
                    // The gift panel opens after a 1000 ms delay; without a handler it is skipped,
                    // but the flag is still cleared.
                    handler.postDelayed(() -> MBLiveChatFragment.this.prepareLiveRoomGift(), 1000);
                }
                MBLiveChatFragment.this.needShowGiftPanel = false;
            }
            // The year badge is shown only when its URL is non-empty; it is not hidden again when
            // empty.
            if (!TextUtils.isEmpty(roomInfo.getYearAnchorBadge())) {
                ViewVisibilityUtil.show(mIvAnchorBadge);
                ImageLoader.loadPlainImage(getActivity(), roomInfo.getYearAnchorBadge(), mIvAnchorBadge);
            }

            if (mDanmuViewChat != null) {
                mDanmuViewChat.show();
            }
            // The room's celebration party: its progress entry and its trailer.
            CelebrationPartyManegerManager.Companion.loadPartyData(roomInfo, newPartyProgressView, getActivity(), refresh -> null);
            CelebrationPartyManegerManager.Companion.showPartyAdvance(roomInfo, partyTrailer, getActivity());
            // The assignment inside the call also updates the roomType field from roomInfo before
            // setScreenMode reads it.
            setScreenMode(roomType = roomInfo.getRoomType());
            // Both managers are created at most once per view; the 3v3 manager needs the
            // portrait-only PK container.
            if (mMBLive3V3Manager == null && mRlPkView != null) {
                mMBLive3V3Manager = new Pk3v3PanelManager(getActivity(), rootView, mRlPkView,
                        roomId, roomType);
            }
            if (activeGuildGameManager == null) {
                activeGuildGameManager = new LoverDialogManager(getActivity());
            }
            // A running game (play 1) sends its player to the game page and gives every other
            // viewer the viewer UI.
            if (roomInfo.getThirdGm() != null && roomInfo.getThirdGm().getPlay() == 1) {
                if (isPlayGameUser()) {
                    startPlayerLittleGame();
                } else {
                    initLittleGameManager();
                }
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("直播间MBLiveChatFragment-》setChildEnterRoom异常捕获_______e=" + e));
        }
    }

    /**
     * True only when the game and its user info exist, a user is logged in and both uids are
     * equal. roomInfo itself must be non-null.
     */
    private boolean isPlayGameUser() {
        return roomInfo.getThirdGm() != null && roomInfo.getThirdGm().getUserInfo() != null
                && AppContext.currentUser != null
                && roomInfo.getThirdGm().getUserInfo().getUid() == AppContext.currentUser.getUid();
    }

    /**
     * The screen-mode button is hidden for every room type. On the first call only, room types 0,
     * 5 and 7 start half screen, 6 starts full screen and any other type keeps the current mode,
     * then the layout is applied.
     */
    public void setScreenMode(int roomType) {
        if (roomType == 5) {
            ViewVisibilityUtil.hide(mScreenModIv);
        } else {
            ViewVisibilityUtil.hide(mScreenModIv);

        }

        if (!canSwitchVideo) {
            return;
        }
        canSwitchVideo = false;
        switch (roomType) {
            case 0:
            case 5:
                isFullScreenMode = false;
                break;
            case 6:
                isFullScreenMode = true;
                break;
            case 7:
                isFullScreenMode = false;
                break;

        }
        switchScreenMod(false);
    }

    @Override
    public void switchScreenCheck() {
        if (mMBLiveFragment == null) {
            return;
        }
        if (mMBLiveFragment.getPkViewStatus()) {
            ToastUtil.showToastMessage(AppContext.appContext, "双视频模式中无法全屏!");
            return;
        }
        if (mScreenModIv != null) {
            if (isFullScreenMode) {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_halfscreen);
            } else {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_fullscreen);
            }
        }
    }

    /**
     * Refuses while dual-video PK is showing. The player is switched only when the screen-mode
     * button is visible, but the chat list height and icon always follow isFullScreenMode.
     */
    public void switchScreenMod(boolean isClick) {
        if (mMBLiveFragment != null && mMBLiveFragment.getPkViewStatus()) {
            ToastUtil.showToastMessage(AppContext.appContext, "双视频模式中无法全屏!");
            return;
        }
        if (mMBLiveFragment != null && mScreenModIv != null && mScreenModIv.getVisibility() == View.VISIBLE) {
            mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, isClick);
        }
        switchChatListHeight(isFullScreenMode);
        if (mScreenModIv != null) {
            if (isFullScreenMode) {
                mScreenModIv.setImageResource(R.drawable.lock_mb_live_btn_halfscreen_normal);
            } else {
                mScreenModIv.setImageResource(R.drawable.mb_ali_live_btn_fullscreen_normal);
            }
        }
    }

    boolean isEnd = false;

    /**
     * Only pauses the 1v1 PK manager; the 3v3 panel is left as is.
     */
    public void endAllPkStuff() {
        if (mbLivePkManage != null) {
            mbLivePkManage.pauseManager();
        }
    }

    /**
     * After the base finish, stops the danmu strip, returns PK to waiting and releases the game
     * session and the little-game singleton.
     */
    @Override
    public void finish() {
        super.finish();
        if (mDanmuViewChat != null) {
            mDanmuViewChat.stop();
        }
        if (mbLivePkManage != null) {
            mbLivePkManage.showWaiting();
        }
        gameViewModel.release();
        LittleGameManager.Companion.getINSTANCE().onRelease();
    }

    /**
     * Applies only to room type 6. Type 0 leaves full screen and type 1 enters it, each by routing
     * a click on the screen-mode button through onClick. It is a no-op when already in the wanted
     * mode; for example, type 0 while half screen does nothing.
     */
    public void swicherPhoneVideo(int type) {
        if (type == 0) {
            if (this.roomType == 6){
                if (this.isFullScreenMode){
                    onClick(this.mScreenModIv);
                }
            }
        }else if (type == 1){
            if (this.roomType == 6){
                if (!this.isFullScreenMode){
                    onClick(this.mScreenModIv);
                }
            }
        }

    }

    /**
     * performClick goes through the registered listener, so it toggles the mode like a user tap.
     */
    public void resetPortrait() {
        if (mScreenModIv != null) {
            mScreenModIv.performClick();
        }
    }

    /**
     * Resets the video ratio to 0 before showing the PK view; hidePKVideo restores the room type's
     * ratio, while hiddenPKVideo hides without touching it.
     */
    public void showPkVideoView(PKAnchorInfo panchorInfo, String videoUrl, int videoType) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.resetRadio(0);
            mMBLiveFragment.showPKVideoView(panchorInfo, videoUrl, videoType);
        }
    }

    @Override
    public void showPkVideoView(PKAnchorInfo panchorInfo, String videoUrl) {
        showPkVideoView(panchorInfo, videoUrl, 1);
    }

    @Override
    public void hidePKVideo(View hidePKVieoView) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.resetRadio(roomType);
            mMBLiveFragment.hidePKVideoView(hidePKVieoView);
        }
    }

    public void hiddenPKVideo(View hidePKVieoView) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.hidePKVideoView(hidePKVieoView);
        }
    }

    private void checkHideScreen() {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.checkHideScreen(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.logDebug(TAG + "-->onViewCreated");
        if (PkConfig.pkMode > 0) {
            resetVideoHeight(PkConfig.pkMode);
        }
    }

    /**
     * Teardown runs before super so base-held views still exist. Each manager is released and
     * nulled so later socket messages skip it. The svg release on the host activity ignores a
     * failed cast. Rank HTTP calls tagged with this class are cancelled.
     */
    @Override
    public void onDestroyView() {
        LogUtil.logDebug(TAG + "-->onDestroyView");
        gameViewModel.release();
        if (getActivity() != null) {
            try {
                ((MBLiveRoomActivity) getActivity()).svgRelease();
            } catch (Exception e) {
            }
        }
        if (springFestivalManager != null) {
            springFestivalManager.reset();
            springFestivalManager = null;
        }
        if (eventActivitiesManager != null) {
            eventActivitiesManager.release();
            eventActivitiesManager = null;
        }
        if (videoGiftView != null) {
            videoGiftView.release();
        }
        if (mMBLive3V3Manager != null) {
            mMBLive3V3Manager.release();
            mMBLive3V3Manager = null;
        }
        if (activeGuildGameManager != null) {
            activeGuildGameManager.release();
            activeGuildGameManager = null;
        }
        if (mbLivePkManage != null) {
            mbLivePkManage.release();
            mbLivePkManage = null;
        }
        if (svg_cele_update != null) {
            svg_cele_update.release();
        }
        RankHttpRequesHelper.Companion.getInstance().cancelCalls(MBLiveChatFragment.class);
        if (sRankManager != null) {
            sRankManager.destroy();
            sRankManager = null;
        }

        if (partyTrailer != null) {
            partyTrailer.onRelease();
            partyTrailer = null;
        }
        LogUtil.logDebug("onDestroy valent");
        super.onDestroyView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtil.logDebug(TAG + "-->onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(TAG + "-->onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logDebug(TAG + "-->onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logDebug(TAG + "-->onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logDebug(TAG + "-->onViewCreated");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.logDebug(TAG + "-->onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        gameViewModel.resume();
        LogUtil.logDebug(TAG + "-->onResume");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(TAG + "-->onCreate");
    }

    @Override
    public void getBlackHouseInfo() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        KlevelHttpHelper.Companion.getInstance().requestBlackHouseInfo(BaseLiveCommonFragment.class, roomId,
                (bean) -> {
                    if (getActivity() != null && bean != null) {
                        blackHousePunishmentDialog = new BlackHouseSurePunishmentDialog(getActivity(),
                                bean.getData());
                        blackHousePunishmentDialog.show();
                    }
                    return null;
                },
                (msg) -> {
                    ToastUtils3.showShort(msg);
                    return null;
                });
    }

    @Override
    public void moreMicUiDismiss() {
        super.moreMicUiDismiss();
        ViewVisibilityUtil.hide(hotwordView);
    }

    @Override
    public void setRoomShortInfo(RoomShortInfo roomShortInfo) {
        // The base stores the short info first, and both activity managers are then built from it.
        super.setRoomShortInfo(roomShortInfo);
        initAnnualQualifiers();
        initSpringFestival();
    }

    /**
     * Builds the annual-preliminary bar only when the preliminary status is 1, room info exists,
     * the rid is non-empty and not "666" or "999", and the room type is not 2, 18 or 19.
     */
    private void initAnnualQualifiers() {
        if (roomShortInfo != null &&
                roomShortInfo.getPreliminary_pk_status() == 1 && roomInfo != null
                && !TextUtils.isEmpty(roomId)
                && !roomId.equals("666")
                && !roomId.equals("999")
                && roomInfo.getRoomType() != 2
                && roomInfo.getRoomType() != 19
                && roomInfo.getRoomType() != 18){
            eventActivitiesManager = new LivePkBarController(getActivity(), rootView, roomId, roomInfo.getRoomType());
        }
    }

    @Override
    public void setRoomIconInfo() {
        super.setRoomIconInfo();
        // The PK manager is created here with the portrait-only stub and mixed-PK root, which are
        // null in landscape.
        mbLivePkManage = new LivePkManager(getActivity(), mPKViewStub, pkChatModeRootView, this, roomInfo, rootView);
    }

    /**
     * The previous manager is reset and cleared before the eligibility check, so an ineligible
     * room ends with no manager. The same rules as the annual bar apply, with the spring status in
     * place of the preliminary status.
     */
    private void initSpringFestival(){
        if (springFestivalManager != null) {
            springFestivalManager.reset();
            springFestivalManager = null;
        }
        if (roomShortInfo != null && roomShortInfo.getSpring_pk_status() == 1
                && roomInfo != null && !TextUtils.isEmpty(roomId)
                && !roomId.equals("666")
                && !roomId.equals("999")
                && roomInfo.getRoomType() != 2
                && roomInfo.getRoomType() != 19
                && roomInfo.getRoomType() != 18){
            springFestivalManager = new TimerSpringFestivalManager(getActivity(), rootView, roomId, roomType);
        }
    }

    @Override
    public void initRankData() {
        if (roomInfo != null
                && !TextUtils.isEmpty(roomId)
                && !roomId.equals("666")
                && !roomId.equals("999")
                && roomInfo.getRoomType() != 2
                && roomInfo.getRoomType() != 19
                && roomInfo.getRoomType() != 18
                && !mIsLandScape){
            if(roomInfo.getRoomType() == 6){
                if(rankView != null){
                    ViewGroup.LayoutParams rankViewParams = rankView.getLayoutParams();
                    if(rankViewParams != null && rankViewParams instanceof RelativeLayout.LayoutParams){
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankViewParams;
                        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                        rankViewParams.height = (int)(ViewFitterUtilKt.getScreenWidth(getActivity()) * 3.0f / 4.0f);
                        rankView.setLayoutParams(rankViewParams);
                    }
                }
            }
            UserBase base = AppContext.currentUser;
            String token = base != null ? base.getToken() :null;
            if(sRankManager == null && rankView != null && rankBottomView != null) {
                //S3排行榜接入
                sRankManager = new S3RankLittleManager(getActivity(), this, rootView, rankView, rankBottomView, roomId, roomType, token);
            }
        }

    }

    /**
     * The arguments are stored under "roomId", "roomType" and "isOpenEgg".
     */
    public static MBLiveChatFragment newInstance(String roomId, int roomType, boolean isOpenEgg) {
        MBLiveChatFragment fragment = new MBLiveChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("roomType", roomType);
        bundle.putBoolean("isOpenEgg", isOpenEgg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void pkAnchorAttention(View view, PKAnchorInfo bean) {
        if (AppContext.currentUser == null) {
            refreshVideoDefault();
            CommonUtil.openLoginPage(getActivity(), 12);
            return;
        }
        ChatHelper.INSTANCE.subscribeFollow(getActivity(), bean.getUid(), (bean1) -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> view.setVisibility(View.GONE));
                ToastUtil.showMessage(getActivity(), "关注成功！");
            }
            return null;
        });
    }

    @Override
    public void showAttentionGuide() {
        if (roomInfo != null && !roomInfo.getIsfollow()
                && !roomId.equals("666")
                && !roomId.equals("999")
                && roomInfo.getRoomType() != 19
                && roomInfo.getRoomType() != 18) {
            UserBase user = AppContext.currentUser;
            if (user != null && user.getWealthlevel() < 5
                    && AppPreferences.getInstance().shouldShowAttentionGuide(roomId)) {
                AppPreferences.getInstance().markAttentionGuideShown(roomId);
                attentionView.show();
                EventTracker.onEvent("999230");
            }
        }
    }

    @Override
    public void showPkAnchorInfo(PKAnchorInfo bean) {
        if (bean == null || bean.getUid() == 0) {
            return;
        }
        if (bean.getRid() == roomInfo.getRid()) {
            if (headManager != null && headManager.getMFirstHeadView() != null) {
                headManager.getMFirstHeadView().clickHeadImage();
            }
            return;
        }
        UserBean base = new UserBean(roomInfo, bean.getUid());
        DynamicNavigator.getInstance().showPersonalDialog(getActivity(), this, base, bean.isRegimentPk());
    }

    @Override
    public void showPrivateChatView(UserBase user) {
        isShowChatAndFooterView(false);
        user.setUnRead(0);
        events.EventBus.getInstance().post("action_hide_mblive_close_btn", 1048581, null);
    }

    @Override
    public void getPkData() {
        return;
    }

    @Override
    public void showRankingCareer(PersonalInfoBean bean) {
        if (roomInfo == null || bean == null || bean.getDan_conf() == null
                || TextUtils.isEmpty(bean.getDan_conf().getDan_act_url())) return;
        if (getActivity() == null || getActivity().isFinishing()) return;
        String url = bean.getDan_conf().getDan_act_url();
        int showType = bean.getDan_conf().getShow_type();
        CommonUtil.enterRoomSimple(getContext(), roomInfo, url, "自动跳转", showType);
    }

    /**
     * Ignores empty text, a missing activity or a missing talkUtil. While PkConfig.pkScore is 1 it
     * only shows a toast; otherwise it sends the text.
     */
    public void sendFastInput(String content) {
        if (!TextUtils.isEmpty(content) && getActivity() != null && talkUtil != null) {
            if (PkConfig.pkScore == 1) {
                ToastUtils3.showShort(getString(R.string.system_update_not_use));
                return;
            }
            EventTracker.onEvent("999214");
            talkUtil.send(content, true);
        }
    }

    /**
     * Created with the fragment, paused and resumed with it, and released in both finish and
     * onDestroyView.
     */
    public GameSession gameViewModel = new GameSession();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换屏幕
        changeSize();
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof MBLiveRoomActivity) {
            ((MBLiveRoomActivity) getActivity()).switchVideoMode(roomType == 6
                    , false);
        }

        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.clearGiftTag();
            mbLiveGiftManager.notifySelectedGift();
        }

        if (getActivity() != null && mChatListLv != null) {
            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mChatListLv.getLayoutParams();
                //折叠屏适配
                if (CommonUtils2.isFlatFold(getActivity())) {
                    params.height = ViewFitterUtilKt.dp2px(getActivity(), 220);
                    params.width = DensityUtil.getScreenWidth(getActivity()) / 2;
                    params.removeRule(RelativeLayout.BELOW);
                } else {
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    if (roomType == 6) {
                        params.removeRule(RelativeLayout.BELOW);
                        params.height = ViewFitterUtilKt.dp2px(getActivity(), 220);
                    } else {
                        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        params.addRule(RelativeLayout.BELOW, R.id.rank_bottom_layout);
                    }
                }
                mChatListLv.setLayoutParams(params);
            } catch (Exception e) {
            }
        }

        // 切换屏幕大小
        if (mbLivePkManage != null){
            mbLivePkManage.refreshPk();
        }

        //横竖屏切换特效
        if (this.videoGiftView != null) {
            this.videoGiftView.layoutForScreen();
        }

        if (getActivity() != null && gameViewModel != null && roomInfo != null) {
            LittleGameManager.Companion.getINSTANCE().onConfigChanged(getActivity(), gameViewModel, roomInfo);
        }
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_is_pk_attention");
        intentFilter.addAction("pk_immortal_water_visible");
        intentFilter.addAction("pk_immortal_water_invisible");
        intentFilter.addAction("end_the_pk");
        intentFilter.addAction("cut_screen_type");
        intentFilter.addAction("show_gift_dialog");
        intentFilter.addAction("ACTION_REFERSH_GAME_LIVE_RATIO");
        intentFilter.addAction("action_on_ar_pay_succes");
        intentFilter.addAction("action_updataed_userbase_for_livedialog");
        intentFilter.addAction("action_play_gift_danmu");
        /**
         * PK组件显示/隐藏时调整视频边距
         */
        intentFilter.addAction("action_pk_view_is_show");
    }
    /**
     * Set in initView and released, but not nulled, in onDestroyView.
     */
    VideoGiftQikuView videoGiftView;

    @Override
    public void onReceive(String action, int resultcode, Bundle bundle) {
        super.onReceive(action, resultcode, bundle);
        switch (action) {
            case "action_is_pk_attention":
                if (mbLivePkManage != null) {
                    // The "is_follow" flag turns the PK mic on or off.
                    boolean isFollow = bundle.getBoolean("is_follow");
                    mbLivePkManage.setMicEnabled(isFollow);
                }
                break;
            case "pk_immortal_water_visible":
                if (!mIsLandScape && iv_immortal_water != null) {
                    iv_immortal_water.setVisibility(View.VISIBLE);
                }
                break;
            case "pk_immortal_water_invisible":
                if (!mIsLandScape && iv_immortal_water != null) {
                    iv_immortal_water.setVisibility(View.GONE);
                    // The counter resets only together with hiding, so the next appearance asks
                    // for confirmation again.
                    immortalWaterClike = 0;
                }
                break;
            case "cut_screen_type":
                // Leaves full screen for room type 6, marks the PK ended and clears the gift tag;
                // "end_the_pk" does the reverse and re-requests the special gift.
                swicherPhoneVideo(0);
                if (mbLivePkManage != null) {
                    mbLivePkManage.setPkEnded(true);
                }
                if (mbLiveGiftManager != null) {
                    mbLiveGiftManager.clearGiftTag();
                }
                break;
            case "end_the_pk":
                swicherPhoneVideo(1);
                if (mbLivePkManage != null) {
                    mbLivePkManage.setPkEnded(false);
                }
                if (mbLiveGiftManager != null) {
                    mbLiveGiftManager.notifySelectedGift();
                }
                getSpecialGiftInfo(1);
                break;
            case "show_gift_dialog":
                prepareLiveRoomGift();
                break;
            case "ACTION_REFERSH_GAME_LIVE_RATIO":
                this.resetVideoHeight(PkConfig.pkMode);
                break;
            case "action_on_ar_pay_succes":
                ViewVisibilityUtil.hide(videoGiftView);
                ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(false);
                break;
            case "action_updataed_userbase_for_livedialog":
                // Any pending message 109 is removed before rescheduling, so only one stays
                // queued. The delay is the helper's seconds times 1000; for example, 3 gives 3000
                // ms.
                if (handler != null) {
                    handler.removeMessages(109);
                    handler.sendEmptyMessageDelayed(109
                            , 1000 * ValentineMBLiveDialogHelper.COMPANION.getInstance().getDialogDelaySeconds());
                }
                if (AppContext.currentUser != null && AppContext.currentUser.getIsCharge() == 1) {
                    EventBus.getDefault().post(new EmptyDialogHolder());
                }
                // A user with a non-zero one-AR purchase count gets the gift video hidden and
                // party dialogs unblocked.
                if (AppContext.currentUser != null && AppContext.currentUser.getHasBuyOneAr() != 0) {
                    ViewVisibilityUtil.hide(videoGiftView);
                    ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(false);
                }
                break;
            case "action_play_gift_danmu":
                if (giftDanmakuManager != null) {
                    giftDanmakuManager.dispatchDanmakus();
                }
                // Each broadcast first dispatches the gift danmaku queue, then releases at most
                // one buffered chat wrapper, whose contents play out 200 ms apart.
                if (chatMessages != null && chatMessages.size() > 0) {
                    ChatMessage cMessage = chatMessages.pollFirst();
                    if (cMessage != null) {
                        if (handler != null) {
                            handler.post(new ChatMessageDispatcher(cMessage));
                        }
                    }
                }
                break;
            case "action_pk_view_is_show":
                if (bundle != null){
                    // "is_show" defaults to false, which removes the PK bar margin.
                    isResetVideoMargin(bundle.getBoolean("is_show",false));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Teen mode skips the special-gift request after the base managers are set up.
     */
    @Override
    public void initManager() {
        super.initManager();
        if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            return;
        }
        getSpecialGiftInfo(1);
    }

    /**
     * Success with a gid above 0 gives the footer the bean and a combo icon URL. The URL joins a
     * domain-replaced base path, the gid, ".png?v=" and the gid's feedback value; for example, gid
     * 42 ends in "42.png?v=" plus that value. Any other response clears the icon. The combo
     * listener is re-registered on every response.
     */
    public void getSpecialGiftInfo(int type) {
        KlevelHttpHelper.Companion.getInstance().requestSpecialGiftInfo(BaseLiveCommonFragment.class, roomId, type,
                (bean) -> {
                    if (bean != null && bean.getGiftInfo() != null && bean.getGiftInfo().getGid() > 0) {
                        if (footer_view != null) {
                            footer_view.setRoomBottomGiftInfoBean(bean);
                            //设置连击礼物的icon
                            int giftId = bean.getGiftInfo().getGid();
                            String url = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.livecdn.example/resource/mobile/image/gift/mgift") + giftId + ".png?v=" +
                                    ResFeedbackManager.Companion.getInstance().getFeedback("" + giftId);
                            footer_view.setComboGiftIv(url);
                        }
                    } else if (footer_view != null) {
                        footer_view.setComboGiftIv(null);
                    }

                    if (mbLiveGiftManager != null) {//刷新连击数据监听
                        mbLiveGiftManager.setComboListener(object -> {
                            if (footer_view != null) {
                                footer_view.updateComboState(object);
                            }
                        });
                    }

                    return null;
                });
    }
}
