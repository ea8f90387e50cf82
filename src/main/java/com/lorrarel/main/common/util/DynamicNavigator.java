/*
 * Routes user actions in a live room and on the dynamic-post screen to dialogs, pages and server
 * requests, through one shared singleton from getInstance. showPersonalDialog is the main path: it
 * resolves the target uid, stores the fragment and user in fields, opens the personal-info dialog
 * and wires its callbacks to onUserInfoLoaded and onPersonalMenuClick. Those callbacks then start
 * the chat, gift, job, ban-speak, medal-wall or ranking flows. Report, blacklist, kick, mystery
 * and naming dialogs are held in currentDialog, and each forwards its button code to a small
 * handler. Delayed work runs on the shared handler; closing the personal dialog, release or the
 * room-closing broadcast cancels it, clears the stored fragment and unregisters the receiver.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.MBUserInfo;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.Topic;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.pickerutil.AnchorWokesPicker;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.fragment.DynamicPublicFragment;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.fragment.VoiceFragment;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.DynamicNamingBottomDialog;
import com.lorrarel.main.view.dialog.MysteryManProtocolDialog;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;
import com.lorrarel.main.view.dialog.TrainPersonalInforDialog;

import events.EventBus;
import kotlin.Unit;
import session.AppContext;

/**
 * Serves as the dismiss listener of the personal dialog, so closing that dialog restores the
 * hidden float panel and tears down the per-dialog state; the receiver plumbing comes from
 * ReceiverBase.
 */
public class DynamicNavigator extends ReceiverBase implements DialogInterface.OnDismissListener {

    /**
     * Assigned once in the static block and used as the tag for the warning logs below.
     */
    public static final String TAG;
    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance call
     * builds a fresh navigator with empty fields.
     */
    public static DynamicNavigator instance;
    /**
     * Holds the most recent report, kick, blacklist, mystery or naming dialog; each show method
     * overwrites it, and dismissCurrentDialog detaches its listeners.
     */
    public BaseDialog currentDialog;

    // 动态发布入口
    public static final int ACTION_PUBLISH = 0;

    /**
     * 用户管理
     */
    public static final int ACTION_KICK = 1;                  // 踢人
    /**
     * Shares the value 1 with ACTION_KICK, so the meaning depends on which handler reads the code:
     * onUserMenuAction treats 1 as kick, while onReportOrBlacklist treats it as report.
     */
    public static final int ACTION_CHAT = 1;
    public static final int ACTION_BLACKLIST = 2;             // 拉黑
    public static final int ACTION_MORE_MIC = 3;              // 私聊
    public static final int ACTION_SEND_GIFT = 4;             // 礼物
    /**
     * Passed as the last argument of every CommonUtil.openGameActivity call that opens the report
     * page.
     */
    public static final int REPORT_TYPE = 5;

    /**
     * 身份管理
     */
    public static final int ACTION_JOB_PICK = 6;              // 任命职位
    public static final int ACTION_BAN_SPEAK = 7;             // 禁止发言

    public static final int ROOM_TYPE_VOICE_MIC = 8;

    /**
     * Set only when showPersonalDialog passes its uid checks, and cleared by
     * dismissPersonalDialog; its callbacks capture the fragment and user bean, so they are nulled
     * on dismiss.
     */
    public TrainPersonalInforDialog personalInfoDialog;
    /**
     * Target of the chat, gift, job and ban-speak actions; seeded from the user bean and replaced
     * when the dialog loads fresh user data in mode 2.
     */
    public UserBase targetUser;
    /**
     * Room fragment of the open personal dialog; onDismiss and release null it, which is why
     * showGiftAndDismiss copies it to a local before dismissing the dialog.
     */
    public LiveRoomCallback liveFragment;
    public int actionCode = 0;
    /**
     * Copied into each new personal dialog at creation, so changing it has no effect on a dialog
     * that is already open.
     */
    public boolean phonePlaying;
    /**
     * 0x11, that is 17, is the request code onPublishChoice passes when the user picks choice 1.
     */
    public static final int REQUEST_CODE_PUBLISH = 0x11;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the navigator;
     * gift and chat tasks are posted here so that removeCallbacksAndMessages(null) can cancel them
     * all at once.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler();

    static {
        TAG = "f8";
    }

    /**
     * Handles the choice from DynamicNamingBottomDialog: 0 opens DynamicPublicFragment in
     * SubPageActivity with type_public set to 0 and the topic if present, 1 goes to openPublish
     * with REQUEST_CODE_PUBLISH, and any other value does nothing. It is typed as Kotlin Unit so
     * it can serve as the dialog's callback.
     */
    public static Unit onPublishChoice(Topic topic, FragmentActivity activity, Integer integer) {
        if (integer == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("type_public", integer);
            if (topic != null) {
                bundle.putParcelable("topic", topic);
            }
            SubPageActivity.start(activity, bundle, DynamicPublicFragment.class);
        } else if (integer == 1) {
            DynamicNavigator.getInstance().openPublish(activity, topic, REQUEST_CODE_PUBLISH);
        }
        return null;
    }

    /**
     * Runs 200 ms after scheduleGiftRefresh. The gift panel is shown before the dialog is
     * dismissed, because the dismiss leads to onDismiss, which clears liveFragment.
     */
    private void showGiftAndDismiss() {
        LiveRoomCallback fragment = liveFragment;
        if (fragment != null) {
            fragment.showGift();
        }
        if (personalInfoDialog != null) {
            personalInfoDialog.dismiss();
        }
    }

    /**
     * Button handler of the mystery-person dialog. Code 1 opens the kick dialog when the bean has
     * a user base, code 2 opens the report page for userId with report type 4, and other codes are
     * ignored.
     */
    private void onUserMenuAction(UserBean info, Activity activity, String roomId, long userId, int action) {
        if (action == ACTION_KICK) {
            if (info.getUserBase() != null) {
                showKickDialog(activity, info.getUserBase(), roomId);
            }
        } else if (action == ACTION_BLACKLIST) {
            String reportUrl = ScreenCaptureHelper.INSTANCE.buildReportUrl(
                    "1", String.valueOf(userId), "4", null, null);
            CommonUtil.openGameActivity(activity, reportUrl, "举报", REPORT_TYPE);
        }
    }

    /**
     * Callback from the personal dialog once its data has loaded. Mode 1 stores the anchor data in
     * the bean and copies it into the room info, and mode 2 replaces targetUser so later menu
     * actions use the loaded profile; other modes change nothing.
     */
    private void onUserInfoLoaded(UserBean info, DynamicAnchorInfo anchorData, MBUserInfo userData, int mode) {
        if (mode == 1) {
            info.setAnchorInfo(anchorData.getData());
            applyAnchorInfo(info.getAnchorInfo());
        } else if (mode == 2) {
            info.setUserBase(userData.getData());
            targetUser = info.getUserBase();
        }
    }

    /**
     * Opens a chat with the person shown in the dialog. For anchor types 4 and 6 with room info,
     * roomType 0 opens a private chat with a user built from room fields, and any other roomType
     * sets a public-chat target. With no room info, or for other anchor types, targetUser is used
     * instead. The method ends by showing the float click background and dismissing the dialog.
     */
    private void openPrivateChat(LiveRoomCallback fragment, int anchorType, RoomInfo roomInfo, int roomType, UserBean user) {
        if (fragment == null) {
            return;
        }
        if (anchorType == 4 || anchorType == 6) {
            if (roomInfo != null) {
                if (roomType == 0) {
                    UserBase chatUser;
                    // For room type 8 the nickname comes from the voice-mic info, but the uid here
                    // is still the room's artist uid.
                    if (roomInfo.getRoomType() == 8) {
                        chatUser = new UserBase(roomInfo.getArtistuid(), roomInfo.getVoiceMicInfo().getMicNickname());
                        chatUser.setNickname(roomInfo.getVoiceMicInfo().getMicNickname());
                    } else {
                        chatUser = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
                    }
                    chatUser.setHeadimage120(roomInfo.getHeadimage());
                    // The wealth level is derived from the room's coin total by
                    // CommonUtil.getLevelFromCoins rather than read from the bean.
                    chatUser.setWealthlevel(CommonUtil.getLevelFromCoins(roomInfo.getWealth()));
                    chatUser.setUnRead(0);
                    chatUser.setOs(0);
                    // Dan and grade are copied only after anchor info has been loaded; otherwise
                    // this method leaves them unset.
                    if (user.getAnchorInfo() != null) {
                        chatUser.setDan(user.getAnchorInfo().getDan());
                        chatUser.setGrade(user.getAnchorInfo().getGrade());
                    }
                    fragment.addToData(chatUser);
                    fragment.getTalkUtil().openChat(chatUser);
                } else {
                    UserBase chatUser;
                    // Unlike the private branch, the public target for room type 8 takes the mic
                    // user's uid as well as its nickname.
                    if (roomInfo.getRoomType() == 8) {
                        chatUser = new UserBase(roomInfo.getVoiceMicInfo().getMicUid(),
                                roomInfo.getVoiceMicInfo().getMicNickname());
                    } else {
                        chatUser = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
                    }
                    chatUser.setOs(0);
                    // The remaining profile fields are filled only when anchor info exists;
                    // without it the public target carries just the uid, nickname and os.
                    if (user.getAnchorInfo() != null) {
                        chatUser.setDan(user.getAnchorInfo().getDan());
                        chatUser.setGrade(user.getAnchorInfo().getGrade());
                        chatUser.setIdentity("2");
                        chatUser.setManagerLevel(2);
                        chatUser.setStar(0);
                        chatUser.setWealth(roomInfo.getWealth());
                        chatUser.setWealthlevel(user.getAnchorInfo().getWealthlevel());
                        chatUser.setTaskBadge(user.getAnchorInfo().getTaskBadge());
                        chatUser.setAccountid(user.getAnchorInfo().getAccountid());
                        chatUser.setSrcLoveLevel(0);
                        chatUser.setSrcLoveTitle("");
                        chatUser.setCredit(user.getAnchorInfo().getCredit());
                        chatUser.setCreditlevel(user.getAnchorInfo().getCreditlevel());

                    }
                    fragment.setPublicChatObject(chatUser);
                }
                // The input box is prefilled with the same nickname the chat target was built
                // from.
                if (roomInfo.getRoomType() == 8) {
                    fragment.showInputEdittext(roomInfo.getVoiceMicInfo().getMicNickname());
                } else {
                    fragment.showInputEdittext(roomInfo.getNickname());
                }
            } else if (targetUser != null) {
                targetUser.setUnRead(0);
                fragment.addToData(targetUser);
                fragment.getTalkUtil().openChat(targetUser);
            }
        } else if (targetUser != null) {
            if (roomType == 0) {
                targetUser.setUnRead(0);
                fragment.addToData(targetUser);
                fragment.getTalkUtil().openChat(targetUser);
            } else {
                fragment.setPublicChatObject(targetUser);
                fragment.showInputEdittext(targetUser.getNickname());
            }
        }
        if (fragment instanceof BaseLiveCommonFragment) {
            ((BaseLiveCommonFragment) fragment).showOrDismissFloatClickBg(true);
        }
        // Dismissed last, since dismissing runs onDismiss, which cancels handler tasks and clears
        // liveFragment.
        if (personalInfoDialog != null) {
            personalInfoDialog.dismiss();
        }
    }

    /**
     * Menu handler of the personal dialog, called with the values captured when the dialog opened.
     * Codes: 3 private chat after 600 ms, 4 gift, 6 job appointment, 7 ban or restore speech, 8
     * showLove, 9 medal-wall page, 18 ranking career; other codes do nothing. A null info bean or
     * fragment stops every action.
     */
    private void onPersonalMenuClick(LiveRoomCallback fragment, int anchorType, RoomInfo roomInfo, int roomType, UserBean userBean, String roomId, PersonalInfoBean infoBean, int action) {
        if (infoBean == null || fragment == null || handler == null) {
            return;
        }
        if (action == ACTION_MORE_MIC) {
            hideAudienceView2(fragment);
            if (fragment instanceof BaseLiveCommonFragment) {
                ((BaseLiveCommonFragment) fragment).moreMicUiDismiss();
            } else if (fragment instanceof MBPlayLiveFragment) {
                ((MBPlayLiveFragment) fragment).moreMicUiDismiss();
            }
            // The chat opens 600 ms after the audience and more-mic views are hidden. This relies
            // on the personal dialog staying open until then, because onDismiss removes every
            // pending handler task.
            handler.postDelayed(() -> openPrivateChat(fragment, anchorType, roomInfo, roomType, userBean), 600L);
        } else if (action == ACTION_SEND_GIFT) {
            hideAudienceView2(fragment);
            // The gift recipient depends on anchorType: 4 uses the room's artist, 6 the current
            // mic user, and any other type uses targetUser, which needs both targetUser and room
            // info.
            if (anchorType == 4) {
                if (roomInfo != null) {
                    UserBase giftData = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
                    fragment.addToSendGiftData(giftData);
                    // checkCanSendGift may refuse with a toast; in that case the recipient has
                    // already been added to the send-gift data, but no panel opens.
                    if (checkCanSendGift(giftData.getUid())) {
                        // Room type 19 sends directly through VoiceFragment after dismissing the
                        // dialog; other room types open the gift panel through the 200 ms delayed
                        // task.
                        if (roomInfo.getRoomType() == 19) {
                            if (fragment instanceof VoiceFragment) {
                                if (personalInfoDialog != null) {
                                    personalInfoDialog.dismiss();
                                }
                                ((VoiceFragment) fragment).sendToGift(String.valueOf(giftData.getUid()));
                            }
                        } else {
                            scheduleGiftRefresh();
                        }
                    }
                }
            } else if (anchorType == 6) {
                if (roomInfo != null && roomInfo.getVoiceMicInfo() != null) {
                    UserBase giftData = new UserBase(roomInfo.getVoiceMicInfo().getMicUid(), roomInfo.getVoiceMicInfo().getMicNickname());
                    fragment.addToSendGiftData(giftData);
                    if (checkCanSendGift(giftData.getUid())) {
                        if (roomInfo.getRoomType() == 19) {
                            if (fragment instanceof VoiceFragment) {
                                if (personalInfoDialog != null) {
                                    personalInfoDialog.dismiss();
                                }
                                ((VoiceFragment) fragment).sendToGift(String.valueOf(giftData.getUid()));
                            }
                        } else {
                            scheduleGiftRefresh();
                        }
                    }
                }
            } else if (targetUser != null && roomInfo != null) {
                fragment.addToSendGiftData(targetUser);
                if (checkCanSendGift(targetUser.getUid())) {
                    if (roomInfo.getRoomType() == 19) {
                        if (fragment instanceof VoiceFragment) {
                            if (personalInfoDialog != null) {
                                personalInfoDialog.dismiss();
                            }
                            ((VoiceFragment) fragment).sendToGift(String.valueOf(targetUser.getUid()));
                        }
                    } else {
                        scheduleGiftRefresh();
                    }
                }
            }
        } else if (action == ACTION_JOB_PICK) {
            if (targetUser != null) {
                // Calls initJobData in mode 0 for the target in this room.
                new AnchorWokesPicker(fragment.getContext()).initJobData(0, roomId, targetUser);
            }
        } else if (action == ACTION_BAN_SPEAK) {
            if (targetUser != null) {
                AnchorWokesPicker picker = new AnchorWokesPicker(fragment.getContext());
                // A ban flag of 1 makes this call anchorBanSpeak with mode 2 and log the restore;
                // any other flag opens the picker through initJobData in mode 1.
                if (targetUser.getIsBanSpeak() == 1) {
                    picker.anchorBanSpeak("https://api.livehost.example/userright/banspeak", 2, roomId, targetUser, 0);
                    LogUtil.logWarnWithTag(TAG, "恢复发言:Constants.BANSPEEK");
                } else {
                    picker.initJobData(1, roomId, targetUser);
                }
            }
        } else if (action == 8) {
            fragment.showLove();
        } else if (action == 9) {
            // The medal page opens only in BaseLiveCommonFragment or MBPlayLiveFragment; other
            // fragment types ignore code 9.
            boolean mbBaseFrag = fragment instanceof BaseLiveCommonFragment;
            if (mbBaseFrag || fragment instanceof MBPlayLiveFragment) {
                ActivityInformation ai = new ActivityInformation();
                ai.setActivity_type(2);
                ai.setOpenType(0);
                ai.setCurGeneration(0);
                ai.setTotalGeneration(0);
                ai.setActivity_name("勋章墙");
                ai.setShowTitle(true);
                // Anchor type 5 gets color_212223 for the title; every other anchor type uses
                // color_04263f.
                ai.setTitleBackcolorId(anchorType != 5 ? R.color.color_04263f : R.color.color_212223);
                ai.setTitleRoundSize(R.dimen.dp_15);
                ai.setTitleRightIsShow(true);
                ai.setTitleRightType(1);
                // The default page address goes through ConfigManager.replaceDomain, so the origin
                // check below compares against the replaced domain.
                String defaultMedalUrl = ConfigManager.Companion.getInstance().replaceDomain("https://www.livehost.example/mobileapp/mobile_load/honorLive");
                // Example: with an empty medal URL and uid 123, the page is the default address
                // plus ?uid=123; a non-empty medal URL is used as given.
                String medalUrl = !TextUtils.isEmpty(infoBean.getMedalUrl())
                        ? infoBean.getMedalUrl() :
                        defaultMedalUrl + "?uid=" + infoBean.getUid();
                // The login token is appended only when the page shares its scheme and host with
                // the default address, so a medal URL on another host never receives it.
                if (AppContext.currentUser != null && isSameOrigin(medalUrl, defaultMedalUrl)) {
                    medalUrl = medalUrl + "&token=" + AppContext.currentUser.getToken();
                }
                ai.setPosterurl(medalUrl);
                if (mbBaseFrag) {
                    ((BaseLiveCommonFragment) fragment).showWebActivityDialog(ai, true);
                } else if (fragment instanceof MBPlayLiveFragment) {
                    ((MBPlayLiveFragment) fragment).showWebActivityDialog(ai, true);
                }
            }
        } else if (action == 18) {
            fragment.showRankingCareer(infoBean);
        }
    }

    private static boolean isSameOrigin(String url, String reference) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(reference)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(reference);
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(base.getHost())
                && scheme.equalsIgnoreCase(base.getScheme());
    }

    /**
     * Button handler of showBlackDialog. Code 1 (ACTION_CHAT) opens the report page with report
     * type 3 for logged-in users, and code 2 opens the blacklist confirmation with user wording.
     */
    private void onReportOrBlacklist(Activity activity, long userId, int action) {
        if (action == ACTION_CHAT) {
            if (AppContext.currentUser != null) {
                String reportUrl = ScreenCaptureHelper.INSTANCE.buildReportUrl(
                        "1", String.valueOf(userId), "3", null, null);
                CommonUtil.openGameActivity(activity, reportUrl, "举报", REPORT_TYPE);
            }
        } else if (action == ACTION_BLACKLIST) {
            showBlacklistDialog(activity, false, userId);
        }
    }

    /**
     * Confirm handler of the blacklist dialog. Only code 2 acts: it blacklists userId when a user
     * is logged in and otherwise opens the login page.
     */
    public static void onBlacklistConfirm(long userId, Activity activity, int action) {
        if (action == 2) {
            if (AppContext.currentUser != null) {
                GiftOverlayManager.setUserBlack(1, userId);
            } else {
                CommonUtil.openLoginPage(activity, 0);
            }
        }
    }

    /**
     * 关闭个人资料弹窗
     */
    public void dismissPersonalDialog() {
        // Both callbacks are detached after dismissing, so the closures holding the fragment and
        // user bean are dropped; a repeated call finds the field null and does nothing.
        if (personalInfoDialog != null) {
            if (personalInfoDialog.isShowing()) {
                personalInfoDialog.dismiss();
            }
            personalInfoDialog.setOnUserInfoCallback(null);
            personalInfoDialog.setOnPersonalCallback(null);
            personalInfoDialog = null;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The fragment reference is dropped first, then the receiver is unregistered, the personal
        // dialog closed, pending tasks removed and the singleton cleared, so a later getInstance
        // starts from a new object.
        if (liveFragment != null) {
            liveFragment = null;
        }
        onBroadcastAction();
        dismissPersonalDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Only the two known fragment classes get hideAudienceView; any other LiveRoomCallback is left
     * untouched.
     */
    public final void hideAudienceView2(LiveRoomCallback fragment) {
        if (fragment instanceof BaseLiveCommonFragment) {
            ((BaseLiveCommonFragment) fragment).hideAudienceView();
        } else if (fragment instanceof MBPlayLiveFragment) {
            ((MBPlayLiveFragment) fragment).hideAudienceView();
        }
    }

    /**
     * 举报、拉黑
     */
    public void showReportDialog(final Activity activity, boolean isHost,
                                 final String rid, final String blackuid, final String type) {
        if (activity == null) {
            return;
        }
        // The first option reports and the second blacklists.
        currentDialog = ReminderCurrencyBottomDialog.create(activity)
                .setText("举报", "拉黑");
        // In teens mode the second view is hidden, leaving only the report option.
        if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            ReminderCurrencyBottomDialog rcbd = (ReminderCurrencyBottomDialog) currentDialog;
            rcbd.setSecondHideView();
        }
        currentDialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type1) {
                // Reporting needs a logged-in user and otherwise does nothing. Type 1 goes to the
                // screen-shot flow through the action_screen_shot event with uid, tag 1 and rid;
                // other types open the report page directly.
                if (type1 == 1) {
                    if (AppContext.currentUser != null) {
                        if (TextUtils.equals(type, "1")) {
                            Bundle action = new Bundle();
                            action.putString("uid", blackuid);
                            action.putString("tag", "1");
                            action.putString("rid", rid);
                            EventBus.getInstance().post("action_screen_shot", action);
                        } else {
                            String reportUrl = ScreenCaptureHelper.INSTANCE.buildReportUrl(
                                    "1", blackuid, type, null, null);
                            CommonUtil.openGameActivity(activity, reportUrl, "举报", REPORT_TYPE);
                        }
                    }
                } else if (type1 == 2) {
                    // blackuid is parsed with CommonUtil.parseLongSafe before it reaches the
                    // blacklist confirmation.
                    showBlacklistDialog(activity, isHost, CommonUtil.parseLongSafe(blackuid));
                }
            }
        });
    }

    public void dismissCurrentDialog() {
        // Listeners are detached only while the dialog is still showing; the personal dialog is
        // closed either way.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog.setButtonClickListener(null);
            currentDialog.setItemClickListenerWithData(null);
            currentDialog.setOnContentTypeClickCallback(null);
            currentDialog = null;
        }
        dismissPersonalDialog();
    }


    /**
     * 将主播信息应用到房间信息
     */
    public final void applyAnchorInfo(AnchorInfo anchorInfo) {
        // Needs both a stored fragment and its room info, otherwise nothing changes. The follow
        // flag becomes true only for isfollow 1, so 0 or any other value reads as not followed.
        if (liveFragment == null || anchorInfo == null) {
            return;
        }
        if (liveFragment.getRoomInfo() == null) {
            return;
        }
        liveFragment.getRoomInfo().setCreditlevel(anchorInfo.getCreditLevel());
        liveFragment.getRoomInfo().setBlack(anchorInfo.getIs_black());
        liveFragment.getRoomInfo().setIsfollow(anchorInfo.getIsfollow() == 1);
        liveFragment.getRoomInfo().setFans_count(anchorInfo.getFanscount());
    }

    public void showNamingDialog(FragmentActivity activity, Topic topic) {
        // A finishing activity gets no dialog; the choice callback forwards to onPublishChoice
        // with the same topic and activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        currentDialog = new DynamicNamingBottomDialog(activity, integer -> DynamicNavigator.onPublishChoice(topic, activity, integer));
        currentDialog.show();
    }

    /**
     * 延迟 200ms 打开礼物面板并关闭资料弹窗
     */
    public final void scheduleGiftRefresh() {
        // Nothing is posted without a stored fragment. A dismiss during the 200 ms gap cancels the
        // task, because onDismiss clears the handler.
        if (handler != null && liveFragment != null) {
            handler.postDelayed(() -> showGiftAndDismiss(), 200L);
        }
    }

    public final void showKickDialog(Activity activity, UserBase finalUserBase, String roomId) {
        if (activity == null) {
            return;
        }
        // Only the red first option is visible; its code goes to kickUser, which acts on code 1
        // alone.
        currentDialog = ReminderCurrencyBottomDialog.create(activity)
                .setFirstText("踢出去")
                .setFirstTextColor("#E82929")
                .setSecondHideView()
                .setButtonClickListener(type -> kickUser(finalUserBase, roomId, type));
    }

    public final void showMysteryProtocol(Activity activity, UserBean userBean, long targetUid) {
        // A null activity or bean only shows the toast saying mystery users cannot be viewed.
        if (activity == null || userBean == null) {
            ToastUtil.showLongToast("神秘人不支持查看哦~");
            return;
        }
        // The room id falls back to an empty string when the bean has no room info; an exception
        // while building the dialog leaves currentDialog unchanged.
        String str = "";
        try {
            if (userBean.getRoomInfo() != null) {
                str = String.valueOf(userBean.getRoomInfo().getRid());
            }
            final String roomId = str;
            currentDialog = MysteryManProtocolDialog.create(activity, userBean, targetUid)
                    .setButtonClickListener(type -> onUserMenuAction(userBean, activity, roomId, targetUid, type));
        } catch (Exception e) {
        }
    }

    public void showBlackDialog(Activity activity, long userId) {
        if (activity == null) {
            return;
        }
        currentDialog = ReminderCurrencyBottomDialog.create(activity)
                .setText("举报", "拉黑")
                .setButtonClickListener(type -> onReportOrBlacklist(activity, userId, type));
    }

    /**
     * Entry point for tapping a user in a live room. It needs an activity and a logged-in user,
     * and opens the login page without one. It also needs a bean with room info or a user base,
     * and does nothing otherwise.
     */
    public void showPersonalDialog(final Activity activity, final LiveRoomCallback fragment,
                                   UserBean userBean, int roomType) {
        if (activity == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(activity, AppContext.appContext.getResources().getString(R.string.live_login_sub));
            return;
        }
        if (userBean != null
                && (userBean.getRoomInfo() != null || userBean.getUserBase() != null)) {
            // uid starts as the PK uid when one is set. It is then overridden by the artist uid
            // for type 4, the mic uid for type 6, or the user-base uid otherwise, each only when
            // that source exists. Example: PK uid 20000000, type 4 and no room info keep 20000000.
            long uid = 0;
            if (userBean.getPkUid() != 0) {
                uid = userBean.getPkUid();
            }
            int type = userBean.getAnchorOrUser();
            if (type == 4) {
                EventTracker.onEvent("999136");
                if (userBean.getRoomInfo() != null) {
                    uid = userBean.getRoomInfo().getArtistuid();
                }
            } else if (type == 6) {
                EventTracker.onEvent("999136");
                if (userBean.getRoomInfo() != null && userBean.getRoomInfo().getVoiceMicInfo() != null) {
                    uid = userBean.getRoomInfo().getVoiceMicInfo().getMicUid();
                }
            } else {
                if (userBean.getUserBase() != null) {
                    uid = userBean.getUserBase().getUid();
                    LogUtil.logWarnWithTag(TAG, "showPersonalDialog: " + uid);
                }
            }
            // Uids below 10000000 are dropped, except 10000 and 0. Example: 5000000 returns here,
            // 10000 continues to the profile, and 0 continues to the mystery dialog.
            if (uid < 10000000L && uid != 10000L && uid != 0) {
                return;
            } else {
                // A zero uid or the mystery nickname opens the mystery protocol dialog instead of
                // the profile.
                if (uid == 0 || (userBean.getUserBase() != null
                        && TextUtils.equals(userBean.getUserBase().getNickname(), "神秘人"))) {
                    showMysteryProtocol(activity, userBean, uid);
                } else {
                    EventTracker.onEvent("999069");
                    // These fields are what the later callbacks and delayed tasks read; they stay
                    // set until the dialog is dismissed.
                    liveFragment = fragment;
                    final int anchorType = userBean.getAnchorOrUser();
                    final int finalRoomType = userBean.getRoomType();
                    targetUser = userBean.getUserBase();
                    final RoomInfo roomInfo = userBean.getRoomInfo();
                    // Room id string captured for the job and ban actions; it is empty when there
                    // is no room info.
                    final String str = userBean.getRoomInfo() != null ? String.valueOf(userBean.getRoomInfo().getRid()) : "";
                    // The caller's roomType is the regiment PK flag; showPersonalDialogDefault
                    // passes -1.
                    personalInfoDialog = TrainPersonalInforDialog.create(activity, userBean, roomType);
                    // The dialog's own room type comes from the bean, and openPrivateChat branches
                    // on this same bean value, not on the caller's roomType.
                    personalInfoDialog.setRoomType(finalRoomType);
                    // fragment must be non-null on this path, since its room id is read without a
                    // check.
                    personalInfoDialog.setRoomId(fragment.getRoomId());
                    personalInfoDialog.setPhonePlaying(phonePlaying);
                    // Registering this object makes closing the dialog call onDismiss, which
                    // restores the float panel hidden just below.
                    personalInfoDialog.setOnDismissListener(this);
                    if (fragment instanceof BaseLiveCommonFragment) {
                        FloatFragmentController manager = ((BaseLiveCommonFragment) fragment).mContentFltManager;
                        // An open float panel is hidden while the dialog shows; onDismiss reopens
                        // it from its saved type and arguments.
                        if (manager != null && manager.isPanelShown()) {
                            manager.hideFloat(false);
                        }
                    } else if (fragment instanceof MBPlayLiveFragment) {
                        FloatFragmentController mbManager = ((MBPlayLiveFragment) fragment).mbContentFloatManager;
                        if (mbManager != null && mbManager.isPanelShown()) {
                            mbManager.hideFloat(false);
                        }
                    }
                    personalInfoDialog.setOnUserInfoCallback((anchorData, userData, mode) -> {
                        onUserInfoLoaded(userBean, anchorData, userData, mode);
                    });
                    personalInfoDialog.setOnPersonalCallback((pinfo, action) -> {
                        onPersonalMenuClick(fragment, anchorType, roomInfo, finalRoomType,
                                userBean, str, pinfo, action);
                    });
                }
            }
        }
    }

    /**
     * 拉黑确认弹窗
     *
     * @param isHost 是否使用主播拉黑提示
     * @param userId 被拉黑的用户id
     */
    public void showBlacklistDialog(final Activity activity, boolean isHost, final long userId) {
        if (activity == null) {
            return;
        }
        // The wording depends on isHost: anchor text when true, user text otherwise. The click
        // code goes to onBlacklistConfirm.
        currentDialog = CurrencyDialog.create(activity)
                .setText("取消", "拉黑")
                .setContentText(isHost ? activity.getResources().getString(R.string.blacktips_anchor)
                        : activity.getResources().getString(R.string.blacktips_user))
                .singleLineView()
                .setButtonClickListener(i -> onBlacklistConfirm(userId, activity, i));
    }

    /**
     * 跳转到动态发布页面
     */
    public void openPublish(Activity mActivity, Topic mTopic, int requestCode) {
        // Without a logged-in user nothing happens. Otherwise the topic recorder opens with the
        // given request code, and then the publish event is tracked.
        if (AppContext.currentUser == null) {
            return;
        }
        if (AppContext.currentUser == null) {
            if (mActivity != null && !mActivity.isFinishing()) {
                CommonUtil.openLoginPage(mActivity, 0);
            }
            return;
        }
        PluginLauncher.startTopicRecord(mActivity, mTopic, requestCode);
        EventTracker.onEvent("930009");
    }

    /**
     * Adds the room-closing action on top of whatever the base filter registers, so onReceive can
     * see it.
     */
    @Override
    public void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        filter.addAction("action_closeing_liveroom");
    }

    /**
     * Unregisters the receiver from the EventBus broadcast manager; shouldRegisterReceiver always
     * returns true, so the unregister call always runs.
     */
    @Override
    public void onBroadcastAction() {
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * Runs when the personal dialog closes. A float panel that is not showing, has saved arguments
     * and has a type other than -1 is shown again; then the stored fragment, the dialog callbacks
     * and pending tasks are cleared, and the receiver is unregistered.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        LiveRoomCallback fragment = liveFragment;
        if (fragment != null) {
            if (fragment instanceof BaseLiveCommonFragment) {
                FloatFragmentController personalBackld = ((BaseLiveCommonFragment) fragment).mContentFltManager;
                if (personalBackld != null && !personalBackld.isPanelShown() && personalBackld.getArguments() != null && personalBackld.getType() != -1) {
                    personalBackld.setPanelShown(true);
                    personalBackld.showAnimated(personalBackld.getType(), personalBackld.getArguments());
                }
            } else if (fragment instanceof MBPlayLiveFragment) {
                FloatFragmentController mbPersonalBackld = ((MBPlayLiveFragment) fragment).mbContentFloatManager;
                if (mbPersonalBackld != null && !mbPersonalBackld.isPanelShown() && mbPersonalBackld.getArguments() != null && mbPersonalBackld.getType() != -1) {
                    mbPersonalBackld.setPanelShown(true);
                    mbPersonalBackld.showAnimated(mbPersonalBackld.getType(), mbPersonalBackld.getArguments());
                }
            }
            // Cleared only after the panel is restored, because the restore reads the fragment.
            liveFragment = null;
        }
        if (personalInfoDialog != null) {
            personalInfoDialog.setOnUserInfoCallback(null);
            personalInfoDialog.setOnPersonalCallback(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        onBroadcastAction();
    }

    /**
     * Receives the kick request's result; no action is taken on it.
     */
    public static void onKickResult(int result) {
    }

    public void setPhonePlaying(boolean phonePlaying) {
        this.phonePlaying = phonePlaying;
    }

    /**
     * Forwards to setPhonePlaying, so the flag reaches only dialogs created afterwards.
     */
    public void setEnabled(boolean phonePlaying) {
        setPhonePlaying(phonePlaying);
    }

    public void openReport(Activity activity, boolean isHost, String rid, String blackuid, String type) {
        showReportDialog(activity, isHost, rid, blackuid, type);
    }

    /**
     * Opens the blacklist confirmation for userId with the chosen wording.
     */
    public void openUserRank(Activity activity, boolean isHost, long userId) {
        showBlacklistDialog(activity, isHost, userId);
    }

    /**
     * Only code 1 sends the kick request for the user in roomId; the result is passed to
     * onKickResult.
     */
    public static void kickUser(UserBase userBase, String roomId, int v) {
        if (v == ACTION_KICK) {
            ApiRequestManager.getInstance().postRoomTimedAction("https://api.livehost.example/userright/kickuser",
                    0, userBase, roomId, 0, result -> onKickResult(result));
        }
    }

    /**
     * The room-closing broadcast cancels any pending gift or chat task and unregisters the
     * receiver; other actions only reach the base handler.
     */
    @Override
    public void onReceive(String action, int code, Bundle data) {
        super.onReceive(action, code, data);
        if (handler == null) {
            return;
        }
        switch (action) {
            case "action_closeing_liveroom":
                handler.removeCallbacksAndMessages(null);
                onBroadcastAction();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldRegisterReceiver() {
        return true;
    }

    /**
     * Returns false, with a toast, only when PkConfig.isType19 accepts the stored room type and
     * the uid is not in VoiceConnectManager's list. With no stored fragment or room info, every
     * uid passes.
     */
    public final boolean checkCanSendGift(long residUid) {
        if (liveFragment != null && liveFragment.getRoomInfo() != null) {
            boolean isX19 = PkConfig.isType19(liveFragment.getRoomInfo().getRoomType());
            if (isX19) {
                boolean valid = VoiceConnectManager.isUserInList(String.valueOf(residUid));
                if (!valid) {
                    ToastUtil.showShortToast(AppContext.appContext, "当前房间只能给在麦上的用户送礼！");
                    return false;
                }
            }
        }
        return true;
    }

    public void showDefaultNamingDialog(FragmentActivity fragment) {
        showNamingDialog(fragment, null);
    }

    public void showPersonalDialogDefault(Activity activity, LiveRoomCallback fragment, UserBean userInfoBean) {
        showPersonalDialog(activity, fragment, userInfoBean, -1);
    }

    public void openPublishDefault(Activity mActivity, int requestCode) {
        openPublish(mActivity, null, requestCode);
    }

    /**
     * Double-checked creation under the class lock: the second null test keeps two threads that
     * both saw null from building two navigators.
     */
    public static DynamicNavigator getInstance() {
        if (instance == null) {
            synchronized (DynamicNavigator.class) {
                if (instance == null) {
                    instance = new DynamicNavigator();
                }
            }
        }
        return instance;
    }
}
