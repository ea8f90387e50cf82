package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.bean.ActivitiesData;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AllRoomUpgradeBean;
import com.lorrarel.main.bean.AnchorWishInfoBean;
import com.lorrarel.main.bean.BeanUtils;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ChatPkSocketMsgData;
import com.lorrarel.main.bean.LuckyBagInfo;
import com.lorrarel.main.bean.MessageLevelBean;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PKBlackHouse;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PkAnchorModel;
import com.lorrarel.main.bean.PopTask;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.LiveRoomQueue;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.DanmakuManager;
import com.lorrarel.main.common.util.DanmakuType;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.DrawerClientManager;
import com.lorrarel.main.common.util.GiftAnimationQueue;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.LiveChatFragment;
import com.lorrarel.main.common.util.LivePkManager;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.fragment.LiveRoomListener;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.MBlivePDomainKCompeDialog;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.activities.LivePkBarController;
import com.lorrarel.main.common.util.activities.TimerSpringFestivalManager;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceDistributionDispatcherManager;
import com.lorrarel.main.common.util.gift_distrbuition.MBLiveGiftMedalDistributionManager;
import com.lorrarel.main.common.util.rank.S3RankLittleManager;
import com.lorrarel.main.db.EffectSettingManager;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.view.RotateMRecyclerView;
import com.lorrarel.main.view.SocketNobilityAnimView;
import com.lorrarel.main.view.banner.live.RecentIBanner;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.dialog.BlackHouseSurePunishmentDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.liveroom.DownLiveActivityManager;
import com.opensource.svgaplayer.SVGAImageView;
import events.ActionBus;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Unit;
import org.json.JSONObject;
import plugin.LivePkController;
import session.GlobalState;

public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveChatFragment, LiveRoomListener {

    /**
     * Static, so the last opened game name is kept across fragment instances and blocks reopening
     * the same game.
     */
    public static String giftGameName;
    private LivePkController aliLivePuspManager;
    private BlackHouseSurePunishmentDialog blackHousePunishmentDialog;
    private View cd_system_messages;
    public DanmakuManager danmakuManager;
    private EffectSettingManager effectSettingManager;
    private LivePkBarController eventActivitiesManager;
    private FrameLayout flChat;
    public LiveRoomHeadController headManager;
    private DownLiveActivityManager liveActivityManager;
    private LiveRoomGiftVideoManager liveGiftVideoManager;
    /**
     * 礼物和飞屏操纵类
     */
    private GiftOverlayManager liveUtil;
    private View ll_mblive_head;
    private BounceDistributionDispatcherManager mBounceDistributionManager;
    private MVPager2 mBvBanner;
    private MBChatRecyclerAdapter mChatAdapter;
    private RotateMRecyclerView mChatListLv;
    private DrawerClientManager mClientManager;
    private MLandlordBInputDialogHelper mMBInputHelper;
    private SocketNobilityAnimView mNobilityAnim;
    private SVGAImageView mPkIv;
    private UserBase mUser;
    private MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;
    private MbLiveGiftClickManager mbLiveGiftManager;
    private LivePkManager mbLivePkManage;
    private ImageView mb_pk_flag;
    public MessageLevelBean messageLevelBean;
    private NotitySettingManager notitySettingManager;
    private MBLivePKCompetitionMathManager pkCompetitionManager;
    private Random random;
    private WifiStateReceiver receiver;
    private View rl_footer;
    /**
     * 房间信息
     */
    private RoomInfo roomInfo;
    private S3RankLittleManager sRankManager;
    private TimerSpringFestivalManager springFestivalManager;
    private SVGAImageView svgEnterLocalTycoonFlying;
    private GiftAnimationQueue svgaEnterRoomFlyingUtil;
    private String tagname;
    private AlertDialog tipsDialog;
    private TextView tv_system_messages;
    private WealthGradeAnimator wealthGradeFlyingUtil;
    private ChatSendController talkUtil = null;
    private String roomId = "";
    /**
     * Compared with System.currentTimeMillis() in the 5002 check, so it holds a millisecond
     * timestamp; it starts at 0.
     */
    private long mCurrentDuration = 0L;
    public Handler mHandler;
    /**
     * Rewritten in place by message 79 and then handed back to the banner pager as a whole.
     */
    private LinkedList<RecentIBanner> mBannerData;
    /**
     * While true, a stale heartbeat no longer stops the push or reopens the break dialog.
     */
    boolean isShowTips;
    /**
     * Value 1 anchors the collapsed chat area under rank_bottom_layout; any other value gives it a
     * fixed height.
     */
    private int pushType;

    @SuppressLint("HandlerLeak")
    public class FragmentHandler extends Handler {
        public final SoftReference<MBPlayLiveFragment> fragmentRef;

        public FragmentHandler(MBPlayLiveFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MBPlayLiveFragment fragment = fragmentRef.get();
            // A message that arrives after the fragment has lost its activity or been removed is
            // dropped here, before any view or dialog work runs.
            if (fragment != null && (fragment.getActivity() == null || !fragment.isAdded())) {
                return;
            }
            switch (msg.what) {
                case 993:
                    mb_pk_flag.setVisibility(View.VISIBLE);
                    break;
                //房间基本信息
                case 2399:
                    getRoomLiveInfo(false);
                    // Each run posts 2399 again, so room info refreshes every 240000 ms (4
                    // minutes) until 2399 is removed from the handler.
                    mHandler.sendEmptyMessageDelayed(2399, 240000L);
                    break;
                // 推流心跳检测
                case 5002: {
                    long diffDuration = System.currentTimeMillis() - mCurrentDuration;
                    // The heartbeat counts as valid while the last recorded mCurrentDuration is
                    // less than 170000 ms (2 min 50 s) old. For example, a timestamp 100 s old
                    // gives diffDuration 100000, which is valid; one 180 s old gives 180000, which
                    // is stale.
                    boolean isValid = diffDuration < 170000L;
                    LogUtil.info("RRRRRR", "MSG_KEEP_HEART t=" + System.currentTimeMillis() +
                            " mCurrentDuration=" + mCurrentDuration +
                            " mValidHeartDuration=170000 diffDuration= " + diffDuration +
                            " isValid= " + isValid);
                    // While pushing with a fresh heartbeat, this break skips the 30 s reschedule
                    // at the end of the case. The 5002 loop goes on only if something else posts
                    // 5002 again.
                    if (aliLivePuspManager != null && aliLivePuspManager.isPushing() && isValid) {
                        keepHeartBeating();
                        LogUtil.info("RRRRRR", "MSG_KEEP_HEART keepHeartBeating");
                        break;
                    }
                    if (!isValid) {
                        // isShowTips keeps the push from being stopped and the break dialog from
                        // stacking on repeated stale ticks. The toast below still shows on every
                        // stale tick, even when the fragment is hidden.
                        if (isAdded() && isVisible() && !isShowTips) {
                            if (aliLivePuspManager != null)
                                aliLivePuspManager.stopPush();
                            showTipsDialog(GlobalState.appContext.getResources().getString(R.string.mb_stream_break), true);
                            LogUtil.info("RRRRRR", "MSG_KEEP_HEART keepHeartBeating" + "  !isValid diffDuration  =" + diffDuration + "  mValidHeartDuration=170000");
                        }
                        ToastUtil.showToast(GlobalState.appContext, GlobalState.appContext.getResources().getString(R.string.mb_stream_break));
                    }
                    // Reached when the push is not running or the heartbeat is stale, so the check
                    // repeats every 30000 ms (30 s) until one of those changes.
                    mHandler.sendEmptyMessageDelayed(5002, 30000L);
                    break;
                }
                case 5004:
                    WifiStateReceiver.refreshNetworkState(receiver);
                    break;
                case 5005:
                    // 5005 toggles the tip. When the tip is hidden, it is shown, recorded, and
                    // 5005 is posted again after 5000 ms, and that second delivery hides it. Each
                    // outside post therefore shows the tip once for about 5 s.
                    if (cd_system_messages.getVisibility() == View.VISIBLE) {
                        cd_system_messages.setVisibility(View.INVISIBLE);
                    } else {
                        notitySettingManager.recordSystemMessage();
                        cd_system_messages.setVisibility(View.VISIBLE);
                        // The text is parsed as HTML by Html.fromHtml, so tagname is placed
                        // between the coloured app-name prefix and the rest of the sentence as
                        // markup, not as plain text.
                        String text = "<font color='#ff638a'>" + getContext().getString(R.string.app_name) + "\uff1a</font>\u60a8\u5f53\u524d\u6b63\u5728\u3010" + tagname + "\u3011\u9891\u9053,\u76f4\u64ad\u66f4\u7b26\u5408\u9891\u9053\u7684\u5185\u5bb9\uff0c\u5c06\u5f97\u5230\u66f4\u591a\u7c89\u4e1d\u5594\uff01";
                        tv_system_messages.setText(Html.fromHtml(text));
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(5005, 5000L);
                        }
                    }
                    break;
                case 80000: {//聊天信息
                    ChatMessage chat = new ChatMessage();
                    String chat_json = (String) msg.obj;
                    // An empty payload is dropped before parsing, so no chat row or side effect
                    // comes from it.
                    if ("".equals(chat_json)) {
                        return;
                    }

                    chat.parseJson(chat_json);
                    LogUtil.debug("chat=" + chat_json);

                    //根据等级展示消息给不同的用户
                    if (GlobalState.currentUser != null) {
                        if (TextUtils.equals(chat.getMsg_level(), "user") && GlobalState.currentUser.getIs_anchor() != 0) {
                            return;
                        }
                        if (TextUtils.equals(chat.getMsg_level(), "anchor") && GlobalState.currentUser.getIs_anchor() != 1) {
                            return;
                        }
                        if (TextUtils.equals(chat.getMsg_level(), "defined") && chat.getUser_list() != null
                                && !chat.getUser_list().contains(String.valueOf(GlobalState.currentUser.getUid()))) {
                            return;
                        }
                        if (TextUtils.equals(chat.getMsg_level(), "forbid")) {
                            if (chat.getUser_list() != null && chat.getUser_list().contains(String.valueOf(GlobalState.currentUser.getUid()))) {
                                return;
                            }
                            if (messageLevelBean != null && messageLevelBean.getForbid() != null && !messageLevelBean.getForbid().isEmpty() && messageLevelBean.getForbid().contains(String.valueOf(chat.getMsgId()))) {
                                return;
                            }
                        }
                    }

                    //更新聊天列表，低 uid 的非隐身进场消息不显示
                    if (chat.getMsgId() != 1001 || chat.getUid() >= 10000000L || chat.getIs_stealth() == 1) {
                        changeChatAdapter(chat);
                    }

                    // Every message that got past the filters has already been offered to the chat
                    // list above; this switch adds the per-type side effects. A return inside this
                    // switch skips nothing that came before it.
                    switch (chat.getMsgId()) {
                        case 2: {
                            JSONObject jsonObj = chat.getJsonObj();
                            if (jsonObj != null) {
                                int roomCount = jsonObj.optInt("roomcount");
                                // optInt yields 0 when "roomcount" is missing, and the > 0 check
                                // keeps that from wiping the shown viewer count.
                                if (roomCount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                    roomInfo.setUsercount(roomCount);
                                    headManager.updateUserCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                                }
                            }
                            break;
                        }
                        case 8:
                        case 1010:
                        case 1021:
                            // Blind-box gifts stop here with break, so they get no small
                            // animation, effect or hot-price update.
                            if (isBlindBoxGift(chat.getGid())) {
                                break;
                            }
                            LogUtil.info("gift", "\u9001\u793c\u5566------");
                            // The small animation is skipped when the server sets the hide flag,
                            // and for the two gid values listed.
                            if (mbLiveGiftDistributionManager != null && chat.getHideSmallAnimation() == 0 && chat.getGid() != 2000764 && chat.getGid() != -2000765) {
                                mbLiveGiftDistributionManager.dispatch(chat);
                            }

                            // Gift effects are switched per sender uid through
                            // effectSettingManager.
                            if (effectSettingManager.isGiftEffectOn(chat.getUid())) {
                                liveUtil.playGiftEffect(chat);
                            }

                            if (roomInfo != null) {
                                roomInfo.setHotprice(chat.getHotprice());
                            }

                            //非星能量礼物更新魅力值
                            if (chat.getDstuid() == roomInfo.getArtistuid() &&
                                    chat.getGid() != 2000084 &&
                                    chat.getGid() != 2000085 &&
                                    chat.getGid() != 2000086) {
                                if (headManager != null) {
                                    headManager.updateHotPrice(chat.getHotprice());
                                }
                            }
                            break;
                        case 9:
                            // Only wins of 500 times or more get a flying effect. The synthetic
                            // message carries the multiplier in its gid field, so an 800-times win
                            // is played as gid 800 with source_type 1.
                            if (chat.getWin_beishu() >= 500 && effectSettingManager.isWinEffectOn(chat.getUid()) && liveUtil != null) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setGid(chat.getWin_beishu());
                                chatMessage.setSource_type(1);
                                liveUtil.playFlyingEffect(chatMessage);
                            }
                            break;
                        case 13:
                        case 423:
                            handlerFlyWord(chat);
                            // Fly-word messages update both the stored hot price and the header,
                            // with no recipient check, unlike gifts.
                            roomInfo.setHotprice(chat.getHotprice());
                            if (headManager != null) {
                                headManager.updateHotPrice(chat.getHotprice());
                            }
                            break;
                        case 16:
                            // Mute and unmute flip talkUtil.muted only when the target uid is the
                            // current user's own.
                            if (mUser != null && mUser.getUid() == chat.getDstuid()) {
                                CommonUtil.showToast("\u60a8\u88ab\u7981\u8a00");
                                talkUtil.muted = true;
                            }
                            break;
                        case 17:
                            if (mUser != null && mUser.getUid() == chat.getDstuid()) {
                                CommonUtil.showToast("\u60a8\u88ab\u89e3\u9664\u7981\u8a00");
                                talkUtil.muted = false;
                            }
                            break;
                        case 19: {
                            int code = chat.getCode();
                            // Codes 200 and 7 are ignored. Codes 2, 3 and every other code show
                            // their own toast and then all call userMicUpOrDown(1).
                            if (code == 200 || code == 7) {
                                break;
                            }
                            if (code == 2) {
                                ToastUtil.showToast(getActivity(), "\u60a8\u7684\u8d26\u53f7\u5728\u5176\u4ed6\u5730\u65b9\u767b\u5f55\u4e86\uff0c\u76f4\u64ad\u95f4\u8fde\u63a5\u5df2\u65ad\u5f00\u3002");
                            } else if (code == 3) {
                                ToastUtil.showToast(getActivity(), "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                            } else {
                                ToastUtil.showToast(getActivity(), "\u8d26\u53f7\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u5f00\u64ad  code = " + code);
                            }
                            userMicUpOrDown(1);
                            break;
                        }
                        case 20:
                            userMicUpOrDown(1);
                            ToastUtil.showToast(getActivity(), "\u60a8\u5df2\u88ab\u7f51\u7ad9\u7ba1\u7406\u8005\u5f3a\u5236\u4e0b\u64ad\u3002");
                            break;
                        case 24:
                            //判断是否本人余额更新
                            if (GlobalState.currentUser != null && chat.getUpdateUsers() != null) {
                                // The loop does not stop at the first match. Every entry with the
                                // current uid overwrites money and tokencoin and refreshes the
                                // balance again.
                                for (UserBase tmpInfo : chat.getUpdateUsers()) {
                                    if (GlobalState.currentUser.getUid() == tmpInfo.getUid()) {
                                        GlobalState.currentUser.setMoney(tmpInfo.getMoney());
                                        GlobalState.currentUser.setTokencoin(tmpInfo.getTokencoin());
                                        mbLiveGiftManager.refreshBalance();
                                    }
                                }
                            }
                            break;
                        case 25:
                            if (isBlindBoxGift(chat.getGid())) {
                                return;
                            }
                            // Broadcasts of type "10100" appear only while the preference switch
                            // is on. This return, like the blind-box one above, leaves the whole
                            // handler.
                            if (TextUtils.equals(chat.getType(), "10100") && !AppPreferences.getInstance().isSwitchOn()) {
                                return;
                            }
                            if (headManager != null && headManager.getBroadcastView() != null) {
                                headManager.getBroadcastView().showMessage(chat);
                            }
                            break;
                        case 31:
                            if (roomInfo != null) {
                                roomInfo.setFans_count(chat.getAttCount());
                            }
                            if (getActivity() != null && !getActivity().isFinishing() && chat.getAttCount() > 0) {
                                if (headManager != null) {
                                    headManager.updateUserCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                                }
                            }
                            break;
                        case 36:
                            if (mbLiveGiftManager != null) {
                                mbLiveGiftManager.updateGiftCount(chat.getGid(), chat.getGiftCount());
                            }
                            break;
                        case 79:
                            // Only banners of type -1 are updated, and the cast relies on type -1
                            // banners being ActivityInformation. The whole list is handed back to
                            // the pager even when no id matched.
                            for (RecentIBanner banner : mBannerData) {
                                if (banner.getType() == -1) {
                                    ActivityInformation information = (ActivityInformation) banner;
                                    if (information.getId() == chat.getId()) {
                                        information.setId(chat.getId());
                                        information.setActivity_type(chat.getActivity_type());
                                        information.setCurGeneration(chat.getCurGeneration());
                                        information.setOpenType(chat.getOpenType());
                                        information.setPosterbg(chat.getPosterbg());
                                        information.setPosterurl(chat.getPosterurl());
                                        information.setTotalGeneration(chat.getTotalGeneration());
                                    }
                                }
                            }
                            mBvBanner.setBannerData(mBannerData);
                            break;
                        case 80:
                            //本人段位提升
                            if (GlobalState.currentUser != null && chat.getUid() == GlobalState.currentUser.getUid()
                                    && GlobalState.currentUser.getDan() < chat.getDan() && mbLivePkManage != null) {
                                mbLivePkManage.newDan = chat.getDan();
                                mbLivePkManage.danChanged = true;
                            }
                            break;
                        case 83:
                            if (mbLivePkManage != null && pkCompetitionManager != null) {
                                // State "11" starts the PK display. Any other state, including a
                                // missing PKData, stops the media relay and resets the PK timer
                                // and view.
                                if (chat.getmPkData() != null && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                    if (aliLivePuspManager != null) {
                                        List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                        // The stream is mixed in mode 0 only for PK types 10, 9,
                                        // 91 and 92. Other types still show the PK, but without
                                        // mixing.
                                        if (users != null && (chat.getmPkData().getType() == 10 || chat.getmPkData().getType() == 9 || chat.getmPkData().getType() == 91 || chat.getmPkData().getType() == 92)) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : users) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                // rid and uid are narrowed from long to int. A value
                                                // above 2147483647 wraps, for example 2147483648
                                                // becomes -2147483648.
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            aliLivePuspManager.startPkMix(0, datas, false);
                                        }
                                    }
                                    pkCompetitionManager.dismissInviteDialog();
                                    mbLivePkManage.showPk(chat.getmPkData());
                                    // This break leaves case 83 before the relay-stop and reset
                                    // steps, which run only for states other than "11".
                                    break;
                                }
                                stopChannelMediaRelay();
                                mbLivePkManage.stopPkTimer();
                                mbLivePkManage.resetPkView();
                            }
                            break;
                        case 92:
                            initPkCompetitionManager();
                            LogUtil.print("");
                            // gepktype 1 shows an invitation, while 2 (cancelled) and 3 (timed
                            // out) show a tip and drop the invitation by pkid. Other values do
                            // nothing beyond creating the manager.
                            if (chat.getGepktype() == 1) {
                                pkCompetitionManager.showPkInvitation(chat.getPkType(), chat.getPkid(), chat.getSrcheadimage(), chat.getSrcnickname());
                            } else if (chat.getGepktype() == 2) {
                                ToastUtil.showTip(getActivity(), "PK\u9080\u8bf7\u5df2\u7ecf\u53d6\u6d88\uff1b");
                                pkCompetitionManager.removeInvitation(chat.getPkid());
                            } else if (chat.getGepktype() == 3) {
                                ToastUtil.showTip(getActivity(), "PK\u9080\u8bf7\u5df2\u7ecf\u8d85\u65f6\uff1b");
                                pkCompetitionManager.removeInvitation(chat.getPkid());
                            }
                            break;
                        case 93:
                            initPkCompetitionManager();
                            // type must be a decimal integer string, because parseInt throws
                            // NumberFormatException out of handleMessage for anything else,
                            // including null. Values 1, 2 and 3 all close both dialogs and differ
                            // only in the toast.
                            switch (Integer.parseInt(chat.getType())) {
                                case 1:
                                    ToastUtil.showToast(GlobalState.appContext, "PK\u7533\u8bf7\u88ab\u63a5\u53d7");
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                    break;
                                case 2:
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                    ToastUtil.showToast(GlobalState.appContext, "PK\u7533\u8bf7\u88ab\u62d2\u7edd");
                                    break;
                                case 3:
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                    ToastUtil.showToast(GlobalState.appContext, "PK\u7533\u8bf7\u8d85\u65f6,\u8bf7\u91cd\u8bd5");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 94:
                            // is_pk 1 starts the PK, or restores it when type is "3", and marks
                            // the status 101. is_pk 2 ends it, and settlement is skipped for types
                            // "91" and "92". is_pk 3 only redraws the PK.
                            if (chat.getIs_pk() == 1) {
                                if (mbLivePkManage != null) {
                                    if (TextUtils.equals("3", chat.getType())) {
                                        mbLivePkManage.restorePk(chat.getmPkData(), null);
                                    } else {
                                        mbLivePkManage.showPk(chat.getmPkData());
                                    }
                                }
                                pkCompetitionManager.dismissInviteDialog();
                                pkCompetitionManager.setPkStatus(101);
                            } else if (chat.getIs_pk() == 2) {
                                if (mbLivePkManage != null) {
                                    mbLivePkManage.stopPkTimer();
                                    mbLivePkManage.showPkResult(chat.getPkresult());
                                    if (!TextUtils.equals(chat.getType(), "91") && !TextUtils.equals(chat.getType(), "92")) {
                                        mbLivePkManage.showPkSettlement(chat);
                                    }
                                }
                                initAnchorInfo();
                            } else if (chat.getIs_pk() == 3 && mbLivePkManage != null) {
                                mbLivePkManage.showPk(chat.getmPkData());
                            }
                            LogUtil.error("ascacascascsa", "" + chat.getIs_pk());
                            break;
                        case 95:
                            mbLivePkManage.updatePkTimer(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                            initPkCompetitionManager();
                            break;
                        case 96:
                            if (chat.getPkUpDateData() != null) {
                                mbLivePkManage.updatePkScore(chat.getPkUpDateData());
                            }
                            break;
                        case 97:
                            //小黑屋状态
                            if (roomInfo == null) {
                                return;
                            }
                            // saveType 1 or 2 clears the black house only when saveRid matches
                            // this room's rid, compared as strings. 3 or 4 takes the status from
                            // bhouse, where "1" means on. 5 always clears it. Every branch reloads
                            // the anchor info.
                            if (chat.getSaveType() == 1 || chat.getSaveType() == 2) {
                                // An empty saveRid leaves the whole handler without reloading the
                                // anchor info.
                                if (TextUtils.isEmpty(chat.getSaveRid())) {
                                    return;
                                }
                                if (chat.getSaveRid().equals("" + roomInfo.getRid())) {
                                    roomInfo.setBlackHouse(0);
                                    roomInfo.setBhouse(null);
                                    if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                                        blackHousePunishmentDialog.dismiss();
                                    }
                                }
                                initAnchorInfo();
                            } else if (chat.getSaveType() == 3 || chat.getSaveType() == 4) {
                                PKBlackHouse bhouse = chat.getBhouse();
                                if ("1".equals(bhouse.getStatus())) {
                                    roomInfo.setBlackHouse(1);
                                } else {
                                    roomInfo.setBlackHouse(0);
                                    if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                                        blackHousePunishmentDialog.dismiss();
                                    }
                                }
                                roomInfo.setBhouse(bhouse);
                                initAnchorInfo();
                            } else if (chat.getSaveType() == 5) {
                                roomInfo.setBlackHouse(0);
                                roomInfo.setBhouse(null);
                                if (blackHousePunishmentDialog != null && blackHousePunishmentDialog.isShowing()) {
                                    blackHousePunishmentDialog.dismiss();
                                }
                                initAnchorInfo();
                            }
                            break;
                        case 100: {
                            int trueLoveCount = chat.getTrueLoveCount();
                            if (roomInfo != null) {
                                roomInfo.setTrueLoveCount(trueLoveCount);
                            }
                            break;
                        }
                        case 101: {
                            int guardCount = chat.getGuardCount();
                            if (roomInfo != null) {
                                roomInfo.setGuard_count(guardCount);
                            }
                            break;
                        }
                        case 132:
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // Rank type 6 only closes the PK dialogs and shows the content, then
                            // returns before the rank manager sees it. Type 999 goes to the rank
                            // manager and is also added to the chat list.
                            if (chat.getRankType() == 6) {
                                if (pkCompetitionManager != null) {
                                    pkCompetitionManager.dismissInviteDialog();
                                    pkCompetitionManager.dismissApplyDialog();
                                }
                                if (!TextUtils.isEmpty(chat.getContent())) {
                                    ToastUtil.showToast(GlobalState.appContext, chat.getContent());
                                }
                                return;
                            }
                            if (sRankManager != null) {
                                sRankManager.onRankMessage(chat);
                            }
                            if (chat.getRankType() == 999 && mChatAdapter != null) {
                                mChatAdapter.addChatMsg(chat);
                            }
                            break;
                        case 135: {
                            Long times = chat.getAnchoruseCardDownTime();
                            chat.getCard_type();
                            String descStr = chat.getCard_text();
                            // 设置倒计时
                            setAnchorFlowCard(descStr, times);
                            break;
                        }
                        case 200:
                            if (pkCompetitionManager != null) {
                                pkCompetitionManager.dismissInviteDialog();
                                pkCompetitionManager.dismissApplyDialog();
                            }
                            ToastUtil.showToast(GlobalState.appContext, "PK\u53d1\u8d77\u8d85\u65f6");
                            break;
                        case 201:
                            if (chat.getType().equals("1")) {
                                ToastUtil.showTip(getActivity(), "\u89e3\u6551\u6210\u529f");
                            }
                            if (pkCompetitionManager != null && pkCompetitionManager.getPkInfo() != null) {
                                pkCompetitionManager.getPkInfo().set_sticker(0);
                            }
                            break;
                        case 210:
                            LogUtil.print("\u6253\u5370\u66f4\u65b0\u5185\u5bb91111");
                            break;
                        case 223: {
                            AnchorWishInfoBean anchorWishBean = chat.getAnchorWishBean();
                            if (anchorWishBean != null && anchorWishBean.getType() != null) {
                                int type = anchorWishBean.getType();
                                switch (type) {
                                    case 3:
                                        //主播心愿弹幕
                                        if (danmakuManager != null && anchorWishBean.getWish_info_five() != null && !anchorWishBean.getWish_info_five().isEmpty()) {
                                            synchronized (danmakuManager) {
                                                for (int i = 0; i < anchorWishBean.getWish_info_five().size(); i++) {
                                                    String name = (String) anchorWishBean.getWish_info_five().get(i);
                                                    danmakuManager.addDanmaku(name, i, DanmakuType.WISH);
                                                }
                                            }
                                            if (liveUtil != null) {
                                                ChatMessage chatMessage = new ChatMessage();
                                                chatMessage.setGid(-999999);
                                                chatMessage.setSource_type(1);
                                                liveUtil.playFlyingEffect(chatMessage);
                                            }
                                        }
                                        break;
                                    case 5:
                                        if (headManager != null) {
                                            headManager.closeAnchorWish(1);
                                        }
                                        ActionBus.getInstance().post("action_refresh_anchor_wish_close");
                                        break;
                                    case 10:
                                        if (headManager != null && headManager.getActivityView() != null) {
                                            headManager.getActivityView().refreshAnchorWish(1);
                                        }
                                        ActionBus.getInstance().post("action_refresh_anchor_wish_gift");
                                        break;
                                    case 11:
                                    case 12:
                                        mChatAdapter.addChatMsg(chat);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        case 230:
                        case 235: {
                            // Messages 230 and 235 share one sub-dispatch on sockType. 280 and 281
                            // below use the same sub-codes with partly different handling.
                            int sockType = chat.getSockType();
                            switch (sockType) {
                                case 101:
                                    if (mbLivePkManage != null && pkCompetitionManager != null && chat.getmPkData() != null
                                            && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                        if (aliLivePuspManager != null) {
                                            List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                            // This path mixes in mode 1 and only for PK types 81,
                                            // 82, 101 and 102. Case 83 uses mode 0 with a
                                            // different type set.
                                            if (users != null && (chat.getmPkData().getType() == 81 || chat.getmPkData().getType() == 82 || chat.getmPkData().getType() == 101 || chat.getmPkData().getType() == 102)) {
                                                List<PkAnchorModel> datas = new ArrayList<>();
                                                for (PKAnchorInfo user : users) {
                                                    PkAnchorModel model = new PkAnchorModel();
                                                    BeanUtils.beanCopy(user, model);
                                                    model.setRid((int) user.getRid());
                                                    model.setUid((int) user.getUid());
                                                    datas.add(model);
                                                }
                                                aliLivePuspManager.startPkMix(1, datas, false);
                                            }
                                        }
                                        pkCompetitionManager.dismissApplyDialog();
                                        pkCompetitionManager.dismissMatchDialog();
                                        mbLivePkManage.showPk(chat.getmPkData());
                                    }
                                    break;
                                case 103: {
                                    int cancelType = chat.getCancelType();
                                    String message = chat.getMessage();
                                    PKData cancelPkData = chat.getmPkData();
                                    // Any open tips dialog is cancelled and dismissed before the
                                    // field is replaced, so at most one tipsDialog is tracked. An
                                    // empty message leaves the old reference in place.
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    if (!TextUtils.isEmpty(message)) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), message);
                                    }
                                    // Cancel type 1 with data means some anchors left. The
                                    // remaining anchors are re-laid out, the relay stays up, and
                                    // cancelUid marks who left.
                                    if (cancelType == 1 && cancelPkData != null) {
                                        //多数人取消
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : cancelPkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        // The second argument is true only when centerUid is
                                        // non-empty and not "0".
                                        aliLivePuspManager.updatePkAnchors(datas, !TextUtils.isEmpty(cancelPkData.getCenterUid()) && !TextUtils.equals(cancelPkData.getCenterUid(), "0"), true, cancelPkData.getCancelUid());
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.showPk(cancelPkData);
                                        }
                                        break;
                                    }
                                    // Reached when cancelType is not 1 or the data is null. Only
                                    // cancel type 2, or a missing PKData, goes on to full
                                    // teardown. Other types with data stop after the tips.
                                    if (cancelType != 2 && cancelPkData != null) {
                                        break;
                                    }
                                    //后台取消
                                    stopChannelMediaRelay();
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.stopPkTimer();
                                        mbLivePkManage.resetPkView();
                                    }
                                    break;
                                }
                                case 301: {
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    MBlivePDomainKCompeDialog.showSocketMessage(getActivity(), chatPkSocketMsgData, pkCompetitionManager);
                                    break;
                                }
                                case 302: {
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), chatPkSocketMsgData.getMessage());
                                    }
                                    // Messages 302, 304 and 312 reopen the PK dialog on
                                    // pkCompetitionManager's existing pkDialog. 302 first shows
                                    // the socket message as tips.
                                    pkCompetitionManager.showPkDialog(getActivity(), pkCompetitionManager.pkDialog, false, false);
                                    break;
                                }
                                case 304:
                                case 312:
                                    pkCompetitionManager.showPkDialog(getActivity(), pkCompetitionManager.pkDialog, false, false);
                                    break;
                                case 305:
                                case 308: {
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), chatPkSocketMsgData.getMessage());
                                    }
                                    if (pkCompetitionManager != null) {
                                        pkCompetitionManager.dismissApplyDialog();
                                    }
                                    break;
                                }
                                case 309:
                                case 310:
                                case 311: {
                                    // Messages 309 to 311 close the invitation, PK and tips
                                    // dialogs before showing the new tip, so no earlier PK dialog
                                    // stays on screen.
                                    if (pkCompetitionManager.invitationDialog != null && pkCompetitionManager.invitationDialog.isShowing()) {
                                        pkCompetitionManager.invitationDialog.cancel();
                                        pkCompetitionManager.invitationDialog.dismiss();
                                    }
                                    if (pkCompetitionManager.pkDialog != null && pkCompetitionManager.pkDialog.isShowing()) {
                                        pkCompetitionManager.pkDialog.cancel();
                                        pkCompetitionManager.pkDialog.dismiss();
                                    }
                                    if (tipsDialog != null && tipsDialog.isShowing()) {
                                        tipsDialog.cancel();
                                        tipsDialog.dismiss();
                                    }
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        tipsDialog = MBlivePDomainKCompeDialog.showTips(getActivity(), chatPkSocketMsgData.getMessage());
                                    }
                                    if (pkCompetitionManager != null) {
                                        pkCompetitionManager.dismissApplyDialog();
                                    }
                                    break;
                                }
                                case 401: {
                                    PKData pkData = chat.getmPkData();
                                    if (aliLivePuspManager != null) {
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : pkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        // Unlike the cancel path, this update passes false and 0
                                        // because no anchor is leaving.
                                        aliLivePuspManager.updatePkAnchors(datas, !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"), false, 0);
                                    }
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.showPk(pkData);
                                    }
                                    pkCompetitionManager.dismissApplyDialog();
                                    pkCompetitionManager.dismissMatchDialog();
                                    pkCompetitionManager.setPkStatus(101);
                                    break;
                                }
                                case 402:
                                    mbLivePkManage.stopPkTimer();
                                    mbLivePkManage.showPkResult(chat.getPkresult());
                                    initAnchorInfo();
                                    break;
                                case 501:
                                    mbLivePkManage.updatePkTimer(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                                    break;
                                case 601: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        mbLivePkManage.refreshPkData(pkData);
                                    }
                                    break;
                                }
                                case 801: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        if (aliLivePuspManager != null) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : pkData.getUser()) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            // A center PK always lays anchors out with the center
                                            // flag set, regardless of centerUid.
                                            aliLivePuspManager.updatePkAnchors(datas, true, false, 0);
                                        }
                                        mbLivePkManage.startCenterPk(pkData);
                                    }
                                    break;
                                }
                                case 901: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        if (aliLivePuspManager != null && !TextUtils.isEmpty(chatPkSocketMsgData.getDstUid()) && !TextUtils.equals(chatPkSocketMsgData.getDstUid(), "0")) {
                                            // dstUid must be numeric; "0" and empty are skipped,
                                            // but any other non-numeric text makes parseInt throw.
                                            aliLivePuspManager.setAnchorMute(Integer.parseInt(chatPkSocketMsgData.getDstUid()), chatPkSocketMsgData.getQuietState() == 1);
                                        }
                                        mbLivePkManage.setQuietState(chatPkSocketMsgData.getDstUid(), chatPkSocketMsgData.getQuietState());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 231:
                            roomInfo.setNewhotprice(chat.getNewhotprice());
                            if (headManager != null) {
                                headManager.updateNewHotPrice(chat.getNewhotprice());
                            }
                            break;
                        case 234:
                            if (mChatAdapter != null && mChatListLv != null) {
                                AllRoomUpgradeBean upgradeBean = chat.getAllRoomUpgradeBean();
                                upgradeBean.set_jump(0);
                                chat.setAllRoomUpgradeBean(upgradeBean);
                                // A stealth upgrade is shown only to the upgraded user.
                                // set_jump(0) is applied to every upgrade before it is added.
                                if (null != GlobalState.currentUser && upgradeBean.isStealth() == 1) {//判断是否是隐身状态
                                    if (TextUtils.equals(upgradeBean.getUid(), "" + GlobalState.currentUser.getUid())) {
                                        //只有自己能看见
                                        mChatAdapter.addChatMsg(chat);
                                        // The list scrolls to the last item so the new row is
                                        // visible.
                                        mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                    }
                                } else {
                                    mChatAdapter.addChatMsg(chat);
                                    mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                }
                            }
                            break;
                        case 280: {
                            int sockType = chat.getSockType();
                            switch (sockType) {
                                case 101: {
                                    // In the 280 stream, mixing uses mode 0 for every PK type once
                                    // state is "11". The PK icon and match dialog are reset even
                                    // when the state check fails.
                                    if (mbLivePkManage != null && chat.getmPkData() != null && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                        if (aliLivePuspManager != null) {
                                            List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                            if (users != null) {
                                                List<PkAnchorModel> datas = new ArrayList<>();
                                                for (PKAnchorInfo user : users) {
                                                    PkAnchorModel model = new PkAnchorModel();
                                                    BeanUtils.beanCopy(user, model);
                                                    model.setRid((int) user.getRid());
                                                    model.setUid((int) user.getUid());
                                                    datas.add(model);
                                                }
                                                aliLivePuspManager.startPkMix(0, datas, false);
                                            }
                                        }
                                        mbLivePkManage.showPk(chat.getmPkData());
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    // This sequence, which sets the grey PK image after clearing
                                    // the animation, is repeated in every branch that ends or
                                    // cancels a match.
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.F();
                                        mPkIv.m();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    break;
                                }
                                case 103: {
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.F();
                                        mPkIv.m();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    int cancelType = chat.getCancelType();
                                    String message = chat.getMessage();
                                    // showdialog 1 shows the cancel message in a dialog; otherwise
                                    // it is a toast.
                                    if (chat.getShowdialog() == 1) {
                                        companion.getInstance().showMessageDialog(getContext(), message, false);
                                    } else {
                                        ToastUtil.showMessage(message);
                                    }
                                    PKData cancelPkData = chat.getmPkData();
                                    // When the current user did the cancelling, the PK is fully
                                    // torn down and the handler returns, skipping the cancel-type
                                    // rules below.
                                    if (cancelPkData != null && cancelPkData.getCancelUid() == GlobalState.currentUser.getUid()) {
                                        //自己取消了
                                        stopChannelMediaRelay();
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.stopPkTimer();
                                            mbLivePkManage.resetPkView();
                                        }
                                        return;
                                    }
                                    if (cancelType == 1 && cancelPkData != null) {
                                        //多数人取消
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : cancelPkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updatePkAnchors(datas, !TextUtils.isEmpty(cancelPkData.getCenterUid()) && !TextUtils.equals(cancelPkData.getCenterUid(), "0"), true, cancelPkData.getCancelUid());
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.showPk(cancelPkData);
                                        }
                                        break;
                                    }
                                    if (cancelType != 2 && cancelPkData != null) {
                                        break;
                                    }
                                    //后台取消
                                    stopChannelMediaRelay();
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.stopPkTimer();
                                        mbLivePkManage.resetPkView();
                                    }
                                    break;
                                }
                                case 301: {
                                    ChatPkSocketMsgData socketMsgData = chat.getChatPkSocketMsgData();
                                    // Socket prompts started by the current user are not shown
                                    // back to that user.
                                    if (TextUtils.equals(socketMsgData.getSrcUid(), String.valueOf(GlobalState.currentUser.getUid()))) {
                                        //自己操作的不响应
                                        return;
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().showSocketDialog(getActivity(), chat.getMsgId(), socketMsgData);
                                    break;
                                }
                                case 305:
                                case 308: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.F();
                                        mPkIv.m();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    companion.getInstance().closeMatch();
                                    break;
                                }
                                case 309:
                                case 310:
                                case 311: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    // 309 counts as a rejection. 310 and 311 just close all PK
                                    // dialogs.
                                    if (sockType == 309) {
                                        NewPkCustomerDialogManager.Companion.getInstance().onPkRejected();
                                    } else {
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.F();
                                        mPkIv.m();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    break;
                                }
                                case 401: {
                                    PKData pkData = chat.getmPkData();
                                    if (aliLivePuspManager != null) {
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : pkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updatePkAnchors(datas, !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"), false, 0);
                                    }
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.showPk(pkData);
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().onPkStarted();
                                    break;
                                }
                                case 402:
                                    mbLivePkManage.stopPkTimer();
                                    mbLivePkManage.showPkResult(chat.getPkresult());
                                    initAnchorInfo();
                                    break;
                                case 501:
                                    mbLivePkManage.updatePkTimer(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                                    break;
                                case 601: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        mbLivePkManage.refreshPkData(pkData);
                                    }
                                    break;
                                }
                                case 801: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        if (aliLivePuspManager != null) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : pkData.getUser()) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            aliLivePuspManager.updatePkAnchors(datas, true, false, 0);
                                        }
                                        mbLivePkManage.startCenterPk(pkData);
                                    }
                                    break;
                                }
                                case 901: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        if (aliLivePuspManager != null && !TextUtils.isEmpty(chatPkSocketMsgData.getDstUid()) && !TextUtils.equals(chatPkSocketMsgData.getDstUid(), "0")) {
                                            aliLivePuspManager.setAnchorMute(Integer.parseInt(chatPkSocketMsgData.getDstUid()), chatPkSocketMsgData.getQuietState() == 1);
                                        }
                                        mbLivePkManage.setQuietState(chatPkSocketMsgData.getDstUid(), chatPkSocketMsgData.getQuietState());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 281: {
                            int sockType = chat.getSockType();
                            switch (sockType) {
                                case 101:
                                    // In the 281 stream, mixing uses mode 1 for any PK type, and
                                    // unlike 280 the PK icon is left alone on start.
                                    if (mbLivePkManage != null && pkCompetitionManager != null && chat.getmPkData() != null
                                            && TextUtils.equals(chat.getmPkData().getState(), "11")) {
                                        if (aliLivePuspManager != null) {
                                            List<PKAnchorInfo> users = chat.getmPkData().getUser();
                                            if (users != null) {
                                                List<PkAnchorModel> datas = new ArrayList<>();
                                                for (PKAnchorInfo user : users) {
                                                    PkAnchorModel model = new PkAnchorModel();
                                                    BeanUtils.beanCopy(user, model);
                                                    model.setRid((int) user.getRid());
                                                    model.setUid((int) user.getUid());
                                                    datas.add(model);
                                                }
                                                aliLivePuspManager.startPkMix(1, datas, false);
                                            }
                                        }
                                        mbLivePkManage.showPk(chat.getmPkData());
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    break;
                                case 103: {
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.F();
                                        mPkIv.m();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    int cancelType = chat.getCancelType();
                                    String message = chat.getMessage();
                                    if (chat.getShowdialog() == 1) {
                                        companion.getInstance().showMessageDialog(getContext(), message, false);
                                    } else {
                                        ToastUtil.showMessage(message);
                                    }
                                    PKData cancelPkData = chat.getmPkData();
                                    if (cancelPkData != null && cancelPkData.getCancelUid() == GlobalState.currentUser.getUid()) {
                                        //自己取消了
                                        stopChannelMediaRelay();
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.stopPkTimer();
                                            mbLivePkManage.resetPkView();
                                        }
                                        return;
                                    }
                                    if (cancelType == 1 && cancelPkData != null) {
                                        //多数人取消
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : cancelPkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updatePkAnchors(datas, !TextUtils.isEmpty(cancelPkData.getCenterUid()) && !TextUtils.equals(cancelPkData.getCenterUid(), "0"), true, cancelPkData.getCancelUid());
                                        if (mbLivePkManage != null) {
                                            mbLivePkManage.showPk(cancelPkData);
                                        }
                                        break;
                                    }
                                    if (cancelType != 2 && cancelPkData != null) {
                                        break;
                                    }
                                    //后台取消
                                    stopChannelMediaRelay();
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.stopPkTimer();
                                        mbLivePkManage.resetPkView();
                                    }
                                    break;
                                }
                                case 301: {
                                    ChatPkSocketMsgData socketMsgData = chat.getChatPkSocketMsgData();
                                    if (TextUtils.equals(socketMsgData.getSrcUid(), String.valueOf(GlobalState.currentUser.getUid()))) {
                                        //自己操作的不响应
                                        return;
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().showSocketDialog(getActivity(), chat.getMsgId(), socketMsgData);
                                    break;
                                }
                                case 302:
                                case 304:
                                case 312:
                                    // In the 281 stream, 302, 304 and 312 only mark the PK as
                                    // blocked. In the 230/235 stream, the same codes reopen the PK
                                    // dialog.
                                    NewPkCustomerDialogManager.Companion.getInstance().onPkBlocked();
                                    break;
                                case 305:
                                case 308: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().closeMatch();
                                    break;
                                }
                                case 309:
                                case 310:
                                case 311: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        ToastUtil.showMessage(chatPkSocketMsgData.getMessage());
                                    }
                                    if (sockType == 309) {
                                        NewPkCustomerDialogManager.Companion.getInstance().onPkRejected();
                                    } else {
                                        NewPkCustomerDialogManager.Companion.getInstance().dismissAll();
                                    }
                                    if (mPkIv != null) {
                                        mPkIv.clearAnimation();
                                        mPkIv.F();
                                        mPkIv.m();
                                        mPkIv.setImageResource(R.drawable.grey_mbplay_pk);
                                    }
                                    NewPkCustomerDialogManager.Companion companion = NewPkCustomerDialogManager.Companion;
                                    if (companion.getInstance().getMatchDialog() != null) {
                                        companion.getInstance().getMatchDialog().dismiss();
                                    }
                                    break;
                                }
                                case 401: {
                                    PKData pkData = chat.getmPkData();
                                    if (aliLivePuspManager != null) {
                                        List<PkAnchorModel> datas = new ArrayList<>();
                                        for (PKAnchorInfo user : pkData.getUser()) {
                                            PkAnchorModel model = new PkAnchorModel();
                                            BeanUtils.beanCopy(user, model);
                                            model.setRid((int) user.getRid());
                                            model.setUid((int) user.getUid());
                                            datas.add(model);
                                        }
                                        aliLivePuspManager.updatePkAnchors(datas, !TextUtils.isEmpty(pkData.getCenterUid()) && !TextUtils.equals(pkData.getCenterUid(), "0"), false, 0);
                                    }
                                    if (mbLivePkManage != null) {
                                        mbLivePkManage.showPk(pkData);
                                    }
                                    NewPkCustomerDialogManager.Companion.getInstance().onPkStarted();
                                    break;
                                }
                                case 402:
                                    mbLivePkManage.stopPkTimer();
                                    mbLivePkManage.showPkResult(chat.getPkresult());
                                    initAnchorInfo();
                                    break;
                                case 501:
                                    mbLivePkManage.updatePkTimer(chat.getTimer_num(), chat.getxTime(), chat.getIncrtime());
                                    break;
                                case 601: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        mbLivePkManage.refreshPkData(pkData);
                                    }
                                    break;
                                }
                                case 801: {
                                    PKData pkData = chat.getmPkData();
                                    if (pkData != null) {
                                        if (aliLivePuspManager != null) {
                                            List<PkAnchorModel> datas = new ArrayList<>();
                                            for (PKAnchorInfo user : pkData.getUser()) {
                                                PkAnchorModel model = new PkAnchorModel();
                                                BeanUtils.beanCopy(user, model);
                                                model.setRid((int) user.getRid());
                                                model.setUid((int) user.getUid());
                                                datas.add(model);
                                            }
                                            aliLivePuspManager.updatePkAnchors(datas, true, false, 0);
                                        }
                                        mbLivePkManage.startCenterPk(pkData);
                                    }
                                    break;
                                }
                                case 901: {
                                    ChatPkSocketMsgData chatPkSocketMsgData = chat.getChatPkSocketMsgData();
                                    if (chatPkSocketMsgData != null) {
                                        if (aliLivePuspManager != null && !TextUtils.isEmpty(chatPkSocketMsgData.getDstUid()) && !TextUtils.equals(chatPkSocketMsgData.getDstUid(), "0")) {
                                            aliLivePuspManager.setAnchorMute(Integer.parseInt(chatPkSocketMsgData.getDstUid()), chatPkSocketMsgData.getQuietState() == 1);
                                        }
                                        mbLivePkManage.setQuietState(chatPkSocketMsgData.getDstUid(), chatPkSocketMsgData.getQuietState());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 300:
                        case 417:
                            if (mChatAdapter != null && mChatListLv != null) {
                                mChatAdapter.addChatMsg(chat);
                                mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                            }
                            break;
                        case 406://用户排行榜的更新数据
                            if (chat.getContributionTopUserList() != null && headManager != null) {
                                if (chat.getContributionTopUserList().getType() == 1 && chat.getContributionTopUserList().getData() != null && !chat.getContributionTopUserList().getData().isEmpty()) {
                                    headManager.updateTopUsers(chat.getContributionTopUserList());
                                } else {
                                    if (mHandler != null) {
                                        // With no usable top-user data, the header is refreshed
                                        // instead after a random delay of 0 to 1999 ms, which
                                        // spreads out the refreshes.
                                        mHandler.postDelayed(FragmentHandler.this::refreshRoomHead, random.nextInt(2000));
                                    }
                                }
                            }
                            break;
                        case 415: {
                            //按登录状态、开播状态和身份过滤活动消息
                            if (chat.getNeedLogin() == 1 && GlobalState.currentUser == null) {
                                return;
                            }
                            if (chat.getNeedLogin() == 2 && GlobalState.currentUser != null) {
                                return;
                            }
                            if (chat.getUserType() != 0 && GlobalState.currentUser == null) {
                                return;
                            }
                            // liveStatus 1 needs room status 1 and liveStatus 2 needs room status
                            // 0. Without roomInfo, both checks pass.
                            if (chat.getLiveStatus() == 1 && roomInfo != null && roomInfo.getStatus() != 1) {
                                return;
                            }
                            if (chat.getLiveStatus() == 2 && roomInfo != null && roomInfo.getStatus() != 0) {
                                return;
                            }
                            if (chat.getUserType() == 1) {
                                UserBase currentUser = GlobalState.currentUser;
                                if (currentUser != null && currentUser.getIs_anchor() != 0) {
                                    return;
                                }
                            }
                            if (chat.getUserType() == 2) {
                                UserBase currentUser = GlobalState.currentUser;
                                if (currentUser != null && currentUser.getIs_anchor() != 1) {
                                    return;
                                }
                            }
                            // Routing by activity type and routing by message type below are
                            // independent, so one message can feed an activity manager and also
                            // open a game or post an event.
                            if (TextUtils.equals(chat.getActivityType(), "2023-s2pk")) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                if (sRankManager != null) {
                                    sRankManager.onActivityMessage(chat);
                                }
                            } else if (TextUtils.equals(chat.getActivityType(), TimerSpringFestivalManager.Companion.getActivityType())) {
                                ActivitiesData activitiesData = chat.getActivitiesData();
                                if (springFestivalManager != null && activitiesData != null) {
                                    springFestivalManager.onActivityData(activitiesData);
                                }
                            } else if (TextUtils.equals(chat.getActivityType(), "2024_preliminary_pk")) {
                                ActivitiesData activitiesData = chat.getActivitiesData();
                                if (eventActivitiesManager != null && activitiesData != null) {
                                    eventActivitiesManager.onActivityData(activitiesData);
                                }
                            }
                            if (TextUtils.equals(chat.getType(), "2")) {
                                //同一个游戏不重复打开
                                if (!TextUtils.isEmpty(giftGameName) && TextUtils.equals(chat.getGameName(), giftGameName)) {
                                    break;
                                }
                                giftGameName = chat.getGameName();
                                String content = chat.getJsonStr();
                                if (roomInfo != null && !TextUtils.isEmpty(chat.getOpenurl())) {
                                    CommonUtil.openGameWeb(getActivity(), roomInfo, chat.getOpenurl(), chat.getGameName(), chat.getSubType(), content);
                                }
                            } else if (TextUtils.equals(chat.getType(), "3")) {
                                //直播活动状态栏
                                if (liveActivityManager != null && chat.getLiveActivityLocationData() != null) {
                                    liveActivityManager.updateLocation(chat.getLiveActivityLocationData());
                                }
                            } else if (TextUtils.equals(chat.getType(), "3000")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("msgType", chat.getType());
                                ActionBus.getInstance().postWithData("action_refresh_lucky_bag_command_list", bundle);
                            } else if (TextUtils.equals(chat.getType(), "3003")) {
                                LuckyBagInfo luckyBagInfo = chat.getLuckyBagInfo();
                                // The header manager is created here if needed, because the lucky
                                // bag is shown through its activity view.
                                if (headManager == null) {
                                    initHeadManager();
                                }
                                if (headManager.getActivityView() != null) {
                                    headManager.getActivityView().showLuckyBag(luckyBagInfo, 2);
                                }
                            } else if (TextUtils.equals(chat.getType(), "3004") || TextUtils.equals(chat.getType(), "3005")) {
                                showLuckyBagPrizeDialog(chat.getType(), chat.getLuckyBagPrizeInfo());
                                Bundle bundle = new Bundle();
                                bundle.putString("msgType", chat.getType());
                                ActionBus.getInstance().postWithData("action_refresh_lucky_bag_command_list", bundle);
                            } else if (TextUtils.equals(chat.getType(), "3007")) {
                                String content = chat.getContent();
                                if (!TextUtils.isEmpty(content)) {
                                    ToastUtil.showMessage(content);
                                }
                            } else {
                                // Unknown message types are forwarded as raw JSON on
                                // "action_live_room_socket" for other listeners.
                                Bundle bundle = new Bundle();
                                bundle.putString("chatJson", chat.getJsonStr());
                                ActionBus.getInstance().postWithData("action_live_room_socket", bundle);
                            }
                            break;
                        }
                        case 421://财富等级升级
                            if (chat.getWealthGradeResult() != null && getActivity() != null && !getActivity().isFinishing()) {
                                // The animator is obtained once and its container set only while
                                // it has none, so later messages reuse both.
                                if (wealthGradeFlyingUtil == null) {
                                    wealthGradeFlyingUtil = WealthGradeAnimator.get(getActivity());
                                }
                                if (view != null && wealthGradeFlyingUtil.getContainer() == null) {
                                    wealthGradeFlyingUtil.setContainer(view);
                                }

                                if (!TextUtils.isEmpty(roomId)) {
                                    wealthGradeFlyingUtil.setRoomId(roomId);
                                }
                                wealthGradeFlyingUtil.show(chat.getWealthGradeResult());
                            }
                            break;
                        case 422://贵族进场动画
                            if (chat.getNobilityChatBean() != null && mNobilityAnim != null) {
                                // Nobility entries are queued in LiveRoomQueue under key 1 rather
                                // than played at once, so back-to-back entries play in turn.
                                LiveRoomQueue.INSTANCE.enqueue(1, () -> enterNobilityAnim(chat));
                            }
                            break;
                        case 424:
                            // Any exception while handling exhibition data is swallowed, so a
                            // malformed payload only loses that one message. Type "4" goes to the
                            // broadcast view and skips the exhibition handling.
                            try {
                                if (TextUtils.equals(chat.getType(), "4")) {
                                    if (headManager != null && headManager.getBroadcastView() != null) {
                                        headManager.getBroadcastView().showMessage(chat);
                                    }
                                    break;
                                }
                                if (chat.getExhibitionBSocketBean() != null && chat.getExhibitionBSocketBean().getType() != null) {
                                    int type = chat.getExhibitionBSocketBean().getType();
                                    switch (type) {
                                        case 1:
                                            if (mChatAdapter != null && mChatListLv != null) {
                                                mChatAdapter.addChatMsg(chat);
                                                mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                            }
                                            break;
                                        case 2:
                                            if (chat.getExhibitionBSocketBean().getData() != null) {
                                                LiveRoomStateHolder.INSTANCE.getExhibitionData().postValue(chat.getExhibitionBSocketBean().getData());
                                            }
                                            break;
                                        case 3:
                                            PopTask task = new PopTask("", "exhibitionRewards", 0, chat.getExhibitionBSocketBean());
                                            ValentineMBLiveDialogHelper.Companion.getInstance().addPopTask(task);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // 展览馆消息异常时忽略
                            }
                            break;
                        case 1001://进入房间
                            // The current user's own entry message refreshes their wealth level,
                            // manager level, dan, grade and identity from the server values.
                            if (mUser != null && mUser.getUid() == chat.getUid()) {
                                mUser.setWealthlevel(CommonUtil.getWealthLevel(chat.getWealth()));
                                mUser.setManagerLevel(chat.getManagerLevel());
                                // 段位
                                mUser.setDan(chat.getDan());
                                // 等级
                                mUser.setGrade(chat.getGrade());
                                // 认证
                                mUser.setIdentity(chat.getSrcidentity());
                            }

                            // The viewer count is updated before the low-uid return below, so
                            // every entry message can change it.
                            if (chat.getRoomcount() > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(chat.getRoomcount());
                                headManager.updateUserCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }

                            // The same 10000000 threshold as the chat-list rule hides entry
                            // effects for lower uids, here even when stealthed.
                            if (chat.getUid() < 10000000L) {
                                return;
                            }

                            //进场飞屏特效
                            if (effectSettingManager != null && effectSettingManager.isEnterFlyingOn(chat.getUid())
                                    && !TextUtils.isEmpty(chat.getSpecialId()) && getActivity() != null && !getActivity().isFinishing()) {
                                // A fresh queue is taken for the same view on every entry that
                                // qualifies.
                                svgaEnterRoomFlyingUtil = GiftAnimationQueue.with(svgEnterLocalTycoonFlying);
                                svgaEnterRoomFlyingUtil.play(chat);
                            }

                            // The entry video plays only for repeat 1, without a stealth card, and
                            // only while someone is logged in.
                            if (effectSettingManager != null && effectSettingManager.isEnterVideoOn(chat.getUid())
                                    && chat.getRepeat() == 1 && chat.getStealthCard() != 1
                                    && GlobalState.currentUser != null && liveGiftVideoManager != null) {
                                liveGiftVideoManager.playEnterVideo(chat);
                            }
                            break;
                        case 1011:
                            mChatAdapter.setLoveLeaderUid(chat.getTruelove_numberone());
                            break;
                        case 1025:
                            if (!TextUtils.isEmpty(chat.getVote_icon()) && !TextUtils.isEmpty(chat.getVote_url()) && roomInfo != null) {
                                roomInfo.setVote_icon(chat.getVote_icon());
                                roomInfo.setVote_url(chat.getVote_url());
                            }
                            break;
                        case 1100:
                            LogUtil.info("robot", "--------------bobot-------------------");
                            if (chat.getRoomcount() > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(chat.getRoomcount());
                                headManager.updateUserCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                            break;
                        case 1101: {
                            JSONObject jsonObj = chat.getJsonObj();
                            if (jsonObj == null) {
                                return;
                            }
                            int roomCount = jsonObj.optInt("roomcount");
                            if (roomCount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                                roomInfo.setUsercount(roomCount);
                                headManager.updateUserCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                            break;
                        }
                        case 3001:
                            if (chat.getCode() == 9) {
                                //发言内容违规
                                try {
                                    // A violation tip is built only when the rejected text appears
                                    // in the sensitive-type map. Any failure while building it is
                                    // dropped.
                                    String type = (String) mMBInputHelper.getSensitiveTypeMap().get(chat.getMessage());
                                    if (!TextUtils.isEmpty(type)) {
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMsgId(-8);
                                        // The tip template has its two bracketed placeholders
                                        // replaced by the rejected message and its type.
                                        String word = AppPrefs.getInstance().getViolationTip()
                                                .replace("[\u5185\u5bb9]", chat.getMessage())
                                                .replace("[\u7c7b\u578b]", type);
                                        // Anchors are reduced to their text and the first href
                                        // becomes the activity URL. For example, `see <a
                                        // href="u">rules</a>` gives the content "see rules" and
                                        // the URL "u".
                                        chatMessage.setContent(word.replaceAll("<a href=\"(.*?)\">(.*?)</a>", "$2"));
                                        chatMessage.setRid("0");
                                        chatMessage.setType("");
                                        Matcher matcher = Pattern.compile("href=\"(.*?)\"").matcher(word);
                                        if (matcher.find()) {
                                            chatMessage.setActivityUrl(matcher.group(1));
                                        }
                                        mChatAdapter.addChatMsg(chatMessage);
                                        mChatListLv.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
                                        ToastUtil.showMessage("\u5185\u5bb9\u8fdd\u89c4\uff0c\u53d1\u9001\u5931\u8d25");
                                    }
                                } catch (Exception e) {
                                    // 违规提示构建失败时忽略
                                }
                                break;
                            }
                            // Every code other than 9 gets the generic failure toast.
                            ToastUtil.showToast(getActivity(), "\u60a8\u5df2\u7ecf\u89e6\u53d1\u4e86\u7f51\u7ad9\u7684\u5e95\u7ebf\uff0c\u804a\u5929\u5931\u8d25\u3002");
                            break;
                        case 5101:
                            if (mBounceDistributionManager != null) {
                                mBounceDistributionManager.dispatch(chat);
                            }
                            break;
                        case 5110:
                            if (chat.getUpdateHorWord() != null && chat.getUpdateHorWord().getWords() != null && !chat.getUpdateHorWord().getWords().isEmpty() && mMBInputHelper != null) {
                                mMBInputHelper.setHotWords(chat.getUpdateHorWord().getWords());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 80001:
                    fragment.mClientManager.refreshClient();
                    break;
                // 调整聊天区域布局
                case 111002: {
                    // With show true, the chat area stretches from the head's top with height 0
                    // and bottomMargin set to height minus the footer's height. For example, 900
                    // and 150 give 750. With show false, pushType 1 anchors it under
                    // rank_bottom_layout; otherwise it gets a fixed 240 dp height.
                    Bundle bundle = msg.getData();
                    boolean show = bundle.getBoolean("show");
                    int height = bundle.getInt("height");
                    if (flChat != null) {
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) flChat.getLayoutParams();
                        if (show) {
                            lp.height = 0;
                            lp.topToTop = R.id.ll_mblive_head;
                            lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                            lp.bottomMargin = height - rl_footer.getHeight();
                        } else {
                            if (pushType == 1) {
                                lp.topToBottom = R.id.rank_bottom_layout;
                            } else {
                                lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                                lp.height = DensityUtil.dp2px(getActivity(), 240f);
                            }
                            lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
                            lp.bottomMargin = 0;
                        }

                        flChat.setLayoutParams(lp);
                    }
                    break;
                }
                case 111003:
                    moreMicUiShow();
                    break;
                default:
                    break;
            }
        }

        /**
         * Adapter that lets the Kotlin queue run the nobility entry animation as its callback.
         */
        private Unit enterNobilityAnim(ChatMessage chat) {
            mNobilityAnim.enter(chat.getNobilityChatBean());
            return null;
        }
    }
}
