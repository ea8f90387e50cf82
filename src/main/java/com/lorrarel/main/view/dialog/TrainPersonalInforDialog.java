/*
 * Shows a bottom-sheet personal card for a user, anchor or PK opponent, built from a UserBean and
 * filled in by several server requests. initializeData reads the bean into the uid and role flags,
 * then calls setType, which may start a user or anchor query. It then calls getDatas, whose
 * personal-info result reaches setDatas, and setDatas starts the medal-wall and gift-wall fetches.
 * The moreOptions list is shared state: setType, initDialogBotton, addBanSpeak and getUserInfo
 * append to it, and the more button hands it to InfoInnerMoreDialog. onClick handles every button;
 * most actions go to the host through PersonalCallback status codes. onDismiss unregisters the
 * receiver, drops the handler and context, and cancels requests tagged with this class.
 */
package com.lorrarel.main.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.FloatWindowActivity;
import com.lorrarel.main.activity.GiftWallRootActivity;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MBPlayLiveRoomActivity;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.DanLevelBean;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.GiftExhibitionBean;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.bean.MBUserInfo;
import com.lorrarel.main.bean.MedalWallIconBean;
import com.lorrarel.main.bean.Menu;
import com.lorrarel.main.bean.PersonalGiftWall;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.PersonalInfoResult;
import com.lorrarel.main.bean.PersonalWebData;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.httphelp.PersonalPunishHelper;
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager;
import com.lorrarel.main.common.util.AnimationHelper;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.LiveRoomRouter;
import com.lorrarel.main.common.util.RoomCache;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.fragment.AttentionManagementFragment;
import com.lorrarel.main.fragment.UserFansListFragment;
import com.lorrarel.main.fragment.tencentim.TencentChatFragment;
import com.lorrarel.main.view.CompeMineIconsView;
import com.lorrarel.main.view.HeadBoxGradientView;
import com.lorrarel.main.view.ProgressAutumnView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager;
import com.lorrarel.main.view.liveroom.ViedoBannerWebView;
import com.lorrarel.main.view.shape.RoundTextView;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import chat.ChatIntentKeys;
import constants.EnterFromConstants;
import events.BroadcastManager;
import events.EventBus;
import session.GlobalState;
import analytics.EventTracker;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Dialog that is also a BroadcastManager listener; the only action it reacts to is the
 * configuration change that resizes the top block. All clickable views share this instance as
 * their OnClickListener and are told apart by view id in onClick.
 */
@SuppressLint("WrongConstant")
public class TrainPersonalInforDialog extends BaseDialog implements View.OnClickListener, BroadcastManager.BroadcastListener {
    /**
     * Copied from UserBean.getType in initializeData. The values 1, 2, 3 and 8 select which bottom
     * buttons and menu entries setType, initDialogBotton and getUserInfo produce.
     */
    private int mType;
    /**
     * Set only through setRoomId and passed unchanged to setRoomManager and getWebConfig; it stays
     * null when the host never sets it.
     */
    private String roomId;
    /**
     * Used only as an argument to GiftWallRootActivity.start.
     */
    private int roomType;
    /**
     * When true, tapping the head shows a toast instead of opening the profile page.
     */
    private boolean phonePlaying;
    private Context mContext;
    /**
     * Set from anchorOrUser 4 or 6 in initializeData, then overwritten in setDatas by identity
     * "2". getMedalWall reads it after setDatas, so it sees the server value.
     */
    private boolean mIsAnchor;
    /**
     * Busy flag that makes sendGreetChat return while a say-hello request is pending; the callback
     * clears it.
     */
    private boolean mIsLoadOut;
    /**
     * True only for anchorOrUser 4, which is the room's own anchor; it also gates the
     * attention-success event and the gift wall close notice.
     */
    private boolean mIsRoomAnchor;
    private boolean mIsRobot;
    /**
     * True when mUid equals the logged-in user's uid; it hides the bottom bar, the report icon and
     * the more icon.
     */
    private boolean mIsSelf;
    /**
     * Set when the bean carries a non-zero pkUid; it switches the buttons to the PK-opponent set
     * and changes what a follow posts.
     */
    private boolean mIsPkAnchor;
    /**
     * Room id from the bean's RoomInfo, left at 0 when there is none; the user, anchor and
     * gift-wall requests use it.
     */
    private int mRid;
    /**
     * A value of 2 selects the regiment variants of the video permission, mute and center calls;
     * create sets it before the dialog is shown.
     */
    private int isRegimentPk;
    /**
     * Uid whose card is displayed. It is fixed in initializeData, and a value of 0 makes getDatas
     * toast and dismiss.
     */
    private long mUid;
    /**
     * Starts as the bean's user base; getUserInfo replaces it with the server result, and
     * addBanSpeak reads its ban flag.
     */
    private UserBase mUserBase;
    /**
     * Built again on every tap of the more icon; dismiss closes it and clears the field.
     */
    private InfoInnerMoreDialog infoMoreDialog;
    /**
     * Null until setDatas runs. onClick returns early while it is null, so no button works before
     * the card data arrive.
     */
    private PersonalInfoBean mPersonalInfo;
    /**
     * Runs the delayed progress steps of setGrade and setInfor. onDismiss clears its queue and
     * sets it to null, which turns both methods into no-ops.
     */
    private Handler mHandler = new Handler();
    /**
     * Entries for the more dialog. Each MenuItem type picks a branch in the more dialog's item
     * handler: 0 manager, 1 go see, 2 kick, 3 ban speak.
     */
    private List<MenuItem> moreOptions;
    /**
     * Created on the first 401 or 402 say-hello reply and reused afterwards; both confirm actions
     * call showTab. onDismiss closes it and clears the field.
     */
    private SayHelloPerpareSettingDialog sayHelloSettingDialog;
    /**
     * Together with mGestureListener, this turns a tap on the medal icon list into a click on the
     * medal wall container.
     */
    private GestureDetector mGestureDetector = null;
    private TapClickListener mGestureListener = null;
    /**
     * Receives the anchor-info or user-info result; getUserInfo and getAnchorInfo apply nothing
     * unless it is set.
     */
    private TrainPersonalInforDialog.UserInfoCallback onUserInfoCallback;
    /**
     * Receives card actions as status codes: 1 data loaded, 3 @, 4 gift, 6 kick, 7 ban speak, 9
     * medal wall.
     */
    private TrainPersonalInforDialog.PersonalCallback onPersonalCallback;
    private UserBean mUserBean;
    /**
     * Registered in initializeData and unregistered in onDismiss.
     */
    private BroadcastReceiver receiver;

    /**
     * Parent into which setWebWidget inserts banner web views.
     */
    private LinearLayout infoContainerLayout;
    private View ll_top;
    /**
     * Failure background: setFailure shows it and a successful setDatas hides it.
     */
    private View mIvCardBg;
    private ImageView mIvReport;
    private ImageView mIvMore;
    /**
     * Built in code around the layout's head ImageView at scale 1.4; its getIv_head() target
     * receives the head picture and it also draws the head frame.
     */
    private HeadBoxGradientView mIvHead;
    private TextView mTvName,mTvAge;
    private TextView mTvId;
    private TextView mTvFollowNum;
    private TextView mTvFansNum;
    private TextView mTvConstellation;
    private TextView mTvImbi;
    private TextView mTvPosition;
    private LinearLayout ll_bottom;
    private RoundTextView mTvAttention;
    private TextView mTvAt;
    private TextView tvLookHim;
    private TextView mTvGift;
    private TextView mTvGreet;
    private TextView mTvSign;
    private ImageView mIvAge;
    private LinearLayout mLlAge;
    private View clUserHobbies;
    private RecyclerView hobbiesList;
    /**
     * Shows each interest label's name in a horizontal list.
     */
    private BaseQuickAdapter<LabelBean, BaseViewHolder> hobbiesAdapter;
    private ConstraintLayout mClUserMedalWall;
    private TextView medalWallDescTv;
    private RecyclerView mUserMedalWallIvLayout;
    /**
     * Medal icon URLs, filled by getMedalWall.
     */
    private BaseQuickAdapter<String, BaseViewHolder> medalAdapter;
    private ConstraintLayout mClUserGiftWall;
    /**
     * Gift picture URLs built in setGiftWall.
     */
    private BaseQuickAdapter<String, BaseViewHolder> giftWallAdapter;

    /**
     * Background shown behind the head when no head frame is present.
     */
    private View headBg;
    /**
     * Nameplate frame, used only when the card has a nameplate image.
     */
    private ImageView ivSuperHeadFrame;
    private CompeMineIconsView mineIcons;
    private View rankAndPavilionLayout;
    private View giftPavilionLayout;
    private ImageView giftPavilionIv;
    private TextView litUpTv;
    private View pkRankLayout;
    private ImageView rankIv;
    private TextView rankNumTv;

    private LinearLayout videoVolumeLayout;
    private LinearLayout videoFrameLayout;
    private TextView videoVolumeOpt;
    private TextView videoFrameOpt;

    /**
     * Private: create is the entry point. It only stores the context and the bean; views are bound
     * later in initView.
     */
    private TrainPersonalInforDialog(@NonNull Context context, UserBean userBean) {
        super(context);
        mContext = context;
        mUserBean = userBean;
    }

    /**
     * 添加禁言功能
     */
    private void addBanSpeak() {
        // Adds the ban-speak entry only when the viewer is a room manager (level 1) or an anchor,
        // and does nothing without a logged-in user. The entry's label and flag follow
        // mUserBase.getIsBanSpeak(), so they show whichever toggle is next. getUserInfo calls this
        // after refreshing mUserBase, which is why the flag is the server value.
        if (GlobalState.currentUser == null) return;
        if(GlobalState.currentUser.getManagerLevel() == 1 || GlobalState.currentUser.getIs_anchor() == 1){
            if(mUserBase.getIsBanSpeak() == 1) {
                moreOptions.add(new MenuItem(3, "恢复发言",1));
            } else {
                moreOptions.add(new MenuItem(3, "禁言", 0));
            }
            // The more icon is recomputed here because this entry can be the first one in the
            // list; a card for oneself never shows it.
            if (!mIsSelf && moreOptions != null && moreOptions.size() > 0) {
                ViewVisibilityUtil.show(mIvMore);
            }else{
                ViewVisibilityUtil.hide(mIvMore);
            }
        }
    }

    /**
     * Factory method. The dialog is shown only when CommonUtil.isFlagAllowed accepts the anchor
     * test (user base marked as an anchor, or anchor info present). The instance is returned
     * either way. The regiment PK flag is set first, as showing loads the video options for it.
     */
    public static TrainPersonalInforDialog create(Context mContext, UserBean userBean, int regimentPk) {
        TrainPersonalInforDialog dialog = new TrainPersonalInforDialog(mContext, userBean);
        dialog.setRegimentPk(regimentPk);
        // userBean must be non-null, since the anchor test reads it directly. The test checks the
        // user base's anchor flag first and falls back to the presence of anchor info.
        if (CommonUtil.isFlagAllowed((userBean.getUserBase() != null && userBean.getUserBase().getIs_anchor() == 1) || userBean.getAnchorInfo() != null)) {
            if (!dialog.isShowing()) dialog.show();
        }
        return dialog;
    }

    private void getDatas() {
        // A zero mUid means none of the sources in initializeData gave a uid, so the card cannot
        // load and closes itself.
        if (mUid == 0) {
            ToastUtil.show("参数错误!");
            dismiss();
            return;
        }
        // The result comes back through setDatas. The call is registered with AppSingleton under
        // this class, so dismiss can cancel it.
        Call call = ApiRequestManager.getInstance().getPersonalInfo(1,this.mUid,new SoftReference<>(new ManagerCallbacks.PersonalInfoCallback() {
            @Override
            public void getData(PersonalInfoResult result, String msg) {
                TrainPersonalInforDialog.this.setDatas(result, msg);
            }
        }));
        AppSingleton.Companion.getInstance().addCall(TrainPersonalInforDialog.class, call);
        // Loads the video option menu in parallel; it does not wait for the personal info, because
        // it only needs mUid.
        getOperationConfig();
    }

    private void getMedalWall() {
        // Runs from setDatas, so mPersonalInfo is set and mIsAnchor already holds the server
        // identity.
        if (mIsAnchor) {
            //主播
            PersonalPunishHelper.Companion.getInstance().fetchMedalWall(TrainPersonalInforDialog.class, mPersonalInfo.getUid(), medalWallInfoBean -> {
                // Anchor branch: the container is shown only when the returned list has at least
                // one entry. Null items are skipped, but empty icon strings are kept, so three
                // entries with one empty icon still count three.
                if (medalWallInfoBean != null && medalWallInfoBean.getData() != null && medalWallInfoBean.getData().getList() != null && !medalWallInfoBean.getData().getList().isEmpty()) {
                    List<String> list = new ArrayList<>();
                    for (MedalWallIconBean medalWallIconBean : medalWallInfoBean.getData().getList()) {
                        if (medalWallIconBean != null) list.add(medalWallIconBean.getIcon());
                    }
                    // The request can finish after the card has closed, so results are applied
                    // only while it is still showing.
                    if(isShowing()){
                        medalWallDescTv.setText("共获得" + list.size() + "枚勋章");
                        medalAdapter.setNewData(list);
                        ViewFitterUtilKt.setVisible(mClUserMedalWall, list.size() > 0);
                    }
                }
                // The fetch callback is a Kotlin function type returning Unit, so the Java lambda
                // must return null.
                return null;
            });
        }else {
            //普通用户
            if (mPersonalInfo == null || TextUtils.isEmpty(mPersonalInfo.getUid())) return;
            // Ordinary users: visibility follows medal_status before any fetch, and nothing is
            // requested when the status is 0.
            boolean status = mPersonalInfo.getMedal_status() != 0;
            ViewFitterUtilKt.setVisible(mClUserMedalWall, status);
            if (status) {
                PersonalPunishHelper.Companion.getInstance().fetchMedalWall(TrainPersonalInforDialog.class, mPersonalInfo.getUid(), medalWallInfoBean -> {
                    if (medalWallInfoBean != null && medalWallInfoBean.getData() != null) {
                        List<MedalWallIconBean> list = medalWallInfoBean.getData().getList();
                        if (list != null && list.size() > 0) {
                            List<String> arrayList = new ArrayList<>();
                            for (MedalWallIconBean medalWallIconBean : list) {
                                // This branch drops empty icon strings, so three entries with one
                                // empty icon give a count of two.
                                if (!TextUtils.isEmpty(medalWallIconBean.getIcon())) {
                                    arrayList.add(medalWallIconBean.getIcon());
                                }
                            }
                            if(isShowing()){
                                medalWallDescTv.setText("共获得" + arrayList.size() + "枚勋章");
                                medalAdapter.setNewData(arrayList);
                            }
                        }
                    }
                    return null;
                });
            }
        }
    }

    /**
     * 初始化底部的几个按钮
     */
    private void initDialogBotton() {
        // Called from getUserInfo once the user base has loaded. Type 3 shows attention, @ and
        // gift, and shows greet only for anchors. Types 1, 2 and 8 add the kick entry (type 2,
        // which sends status 6). Type 1 then shows greet only; types 2 and 8 show attention and
        // gift and hide greet. Any other type leaves the buttons as they are.
        if (mType == 3) {
            ViewVisibilityUtil.show(mTvAttention);
            ViewVisibilityUtil.show(mTvAt);
            ViewVisibilityUtil.show(mTvGift);
            ViewFitterUtilKt.toggleVisible(mTvGreet,mIsRoomAnchor || mIsAnchor);
        } else if (mType == 8 || mType == 2 || mType == 1) {
            moreOptions.add(new MenuItem(2, "踢出", 0));
            ViewVisibilityUtil.show(mTvAt);
            if (mType == 1) {
                ViewVisibilityUtil.show(mTvGreet);
                ViewVisibilityUtil.hide(mTvAttention);
                ViewVisibilityUtil.hide(mTvGift);
            } else {
                ViewVisibilityUtil.show(mTvAttention);
                ViewVisibilityUtil.show(mTvGift);
                ViewVisibilityUtil.hide(mTvGreet);
            }
        }
    }

    /**
     * 查看它
     */
    private void openLiveRoom() {
        // The double-click guard comes first, so a fast second tap cannot open the room twice. The
        // card must have a room id.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (mPersonalInfo == null || TextUtils.isEmpty(mPersonalInfo.getRid()))
            return;
        if (mContext != null) {
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(mPersonalInfo.getRid());
            anchorInfo.setFromSoucre(EnterFromConstants.PERSONAL_CARD);
            anchorInfo.setEnterFrom(EnterFromConstants.PERSONAL_CARD);
            // For a PK opponent, the current room's history is copied and the current room is
            // appended last. Example: current room 100 with history [50] gives [50, 100], so the
            // opened room knows the path back.
            if (mIsPkAnchor) {//PK 对手时附带当前房间信息
                ArrayList<RoomLastInfo> lastRoomInfos = new ArrayList<>();

                RoomInfo currentRoom = RoomCache.INSTANCE.getCurrentRoom();
                if (currentRoom != null) {
                    RoomLastInfo curInfo = new RoomLastInfo();
                    curInfo.setRoomId(String.valueOf(currentRoom.getRid()));
                    curInfo.setHeadimage(currentRoom.getHeadimage());
                    if (currentRoom.getLastRoomInfos() != null) {
                        lastRoomInfos.addAll(currentRoom.getLastRoomInfos());
                    }
                    lastRoomInfos.add(curInfo);
                }
                anchorInfo.setLastRoomInfos(lastRoomInfos);
            }
            // The dialog is dismissed only after the room has been opened, and only when a context
            // is still present.
            CommonUtil.openAnchorRoomWithFlag(mContext, anchorInfo, true);
            dismiss();
        }

    }

    /**
     * 关注/取消关注
     */
    private void sendAttentionUser() {
        // Sends action 2 (unfollow) when already following and 1 (follow) otherwise. On code 200
        // it flips the local flag and restyles the button to match.
        if (mPersonalInfo == null) return;
        ApiRequestManager.getInstance().followUser(mPersonalInfo.getUid(), mPersonalInfo.isIsfollow() ? 2 : 1, (code, msg) -> {
            if (mTvAttention == null) return;
            if (code == 200) {
                mPersonalInfo.setIsfollow(!mPersonalInfo.isIsfollow());
                if (mPersonalInfo.isIsfollow()) {
                    mTvAttention.setText("已关注");
                    mTvAttention.setTextColor(Color.parseColor("#999999"));
                    mTvAttention.getDelegate().setGradientColors(Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5"));
                    // A follow on a non-PK card posts the attention-success event only for the
                    // room anchor, posts a refresh for room types 8 and 10, and marks the room
                    // info as followed.
                    if (!mIsPkAnchor) {
                        if (mUserBean != null && mUserBean.getRoomInfo() != null) {
                            if (mIsRoomAnchor) {
                                Bundle bundle = new Bundle();
                                if (mPersonalInfo != null) {
                                    bundle.putString("roomId", mPersonalInfo.getRid());
                                }
                                EventBus.getInstance().post("action_attention_success", 1048581, bundle);
                            }
                            if (mUserBean.getRoomInfo().getRoomType() == 8 || mUserBean.getRoomInfo().getRoomType() == 10)
                                EventBus.getInstance().post("action_refersh", 1048581, null);

                            mUserBean.getRoomInfo().setIsfollow(true);
                        }
                    }
                } else {
                    // An unfollow posts the cancel event with the room id, whether or not the card
                    // is a PK opponent.
                    Bundle bundle = new Bundle();
                    if (mPersonalInfo != null) {
                        bundle.putString("roomId", mPersonalInfo.getRid());
                    }
                    EventBus.getInstance().post("action_attention_cancel", 1048581, bundle);
                    mTvAttention.setText("+关注");
                    mTvAttention.setTextColor(Color.parseColor("#333333"));
                    mTvAttention.getDelegate().setGradientColors(Color.parseColor("#88FFDD"), Color.parseColor("#CCFFB6"));
                }
                // PK cards also post their new follow state, so the PK view can update its own
                // button.
                if (mIsPkAnchor) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_follow", mPersonalInfo.isIsfollow());
                    if (mPersonalInfo != null) {
                        bundle.putString("roomId", mPersonalInfo.getRid());
                    }
                    EventBus.getInstance().post("action_is_pk_attention", bundle);
                }
            }
            // The server message is shown as a toast on success and on failure.
            if (!TextUtils.isEmpty(msg))
                ToastUtil.show(msg);
        });
    }

    /**
     * 私聊打招呼
     */
    private void sendGreetChat() {
        // Needs loaded data and a context, and returns while a previous greeting is still pending.
        if (mPersonalInfo == null)
            return;
        if (mContext == null) return;
        if (mIsLoadOut) return;
        // A private-chat bind value of 1 or 2 opens the matching identity dialog and sends
        // nothing.
        if(GlobalState.currentUser != null && GlobalState.currentUser.getPrivateChatBind() == 1){
            AccountIdentityDialog.Companion.showDialog(mContext,"9002",mContext.getString(R.string.dialog_binding_phone_tips));
            return;
        }
        if(GlobalState.currentUser != null && GlobalState.currentUser.getPrivateChatBind() == 2){
            AccountIdentityDialog.Companion.showDialog(mContext,"9003",mContext.getString(R.string.dialog_binding_face_tips));
            return;
        }
        if(GlobalState.currentUser != null && GlobalState.currentUser.getPrivateChatBind() == 9004){
            CommonUtil.showRealNameDialogDefault(mContext);
        }
        mIsLoadOut = true;
        ApiRequestManager.getInstance().sayHello(CommonUtil.parseLongSafe(mPersonalInfo.getUid()), new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int resultState, String resultMsg) {
                if (mPersonalInfo == null || mContext == null || !isShowing()) return;
                mIsLoadOut = false;
                // Codes 200, 600 and 601 all open the chat, using the remark name when one is set
                // and the nickname otherwise. isFromPlayLive is the inverse of PkConfig.pkEnabled.
                if (resultState == 200 || resultState == 600 || resultState == 601) {
                    Bundle bundle = new Bundle();
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setType(1);
                    chatInfo.setId(mPersonalInfo.getUid());
                    chatInfo.setChatName(TextUtils.isEmpty(mPersonalInfo.getRemark_name()) ? mPersonalInfo.getNickname() : mPersonalInfo.getRemark_name());
                    bundle.putSerializable(ChatIntentKeys.chatInfoKey, chatInfo);
                    bundle.putInt("type", 1);
                    bundle.putBoolean("isFromPlayLive", !PkConfig.pkEnabled);
                    FloatWindowActivity.start(mContext, bundle, TencentChatFragment.class);
                    dismiss();
                } else if (resultState == 401) {
                    if (sayHelloSettingDialog == null) {
                        sayHelloSettingDialog = new SayHelloPerpareSettingDialog(mContext, this::onSettingConfirm);
                    }
                    if (!sayHelloSettingDialog.isShowing()) {
                        sayHelloSettingDialog.show(resultState, resultMsg);
                    }
                } else if (resultState == 402) {
                    if (sayHelloSettingDialog == null) {
                        sayHelloSettingDialog = new SayHelloPerpareSettingDialog(mContext, this::onLimitConfirm);
                    }
                    if (!sayHelloSettingDialog.isShowing()) {
                        sayHelloSettingDialog.show(resultState, resultMsg);
                    }
                } else {
                    if (!TextUtils.isEmpty(resultMsg))
                        ToastUtils3.show(resultMsg);
                }
            }

            private void onSettingConfirm() {
                showTab();
            }

            private void onLimitConfirm() {
                showTab();
            }
        });
    }

    /**
     * 加载用户信息
     *
     * @param personalInfoResult 个人信息
     */
    @SuppressLint("SetTextI18n")
    private void setDatas(PersonalInfoResult personalInfoResult, String msg) {
        // Bails out when the card is closed, the views are not bound, or the result has no data;
        // it shows the failure background and toasts the message instead.
        if (mContext == null || !isShowing() || personalInfoResult == null || personalInfoResult.getData() == null || mTvName == null) {
            setFailure();
            ToastUtil.show(msg);
            return;
        }
        mIvCardBg.setVisibility(View.GONE);
        mPersonalInfo = personalInfoResult.getData();
        if (mPersonalInfo == null) return;
        if (onPersonalCallback != null) {
            onPersonalCallback.onPersonalAction(mPersonalInfo,1);
        }

        // Identity "2" marks an anchor; this value replaces the guess made from anchorOrUser in
        // initializeData.
        if (TextUtils.equals(mPersonalInfo.getIdentity(), "2")) mIsAnchor = true;
        else mIsAnchor = false;

        if (mPersonalInfo.isIsfollow()) {
            mTvAttention.setText("已关注");
            mTvAttention.setTextColor(Color.parseColor("#999999"));
            mTvAttention.getDelegate().setGradientColors(Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5"));
        }else{
            mTvAttention.setText("+关注");
            mTvAttention.setTextColor(Color.parseColor("#333333"));
            mTvAttention.getDelegate().setGradientColors(Color.parseColor("#88FFDD"), Color.parseColor("#CCFFB6"));
        }
        // A card for oneself hides report and more; other cards show report, and more is left to
        // the menu logic.
        if (mIsSelf){
            mIvReport.setVisibility(View.GONE);
            mIvMore.setVisibility(View.GONE);
        }else{
            mIvReport.setVisibility(View.VISIBLE);
        }
        // Room types 18 and 19 make an anchor show its uid. Other anchors show their room number,
        // and ordinary users show their special account id when they have one, or their uid
        // otherwise. Each label puts a full-width colon before the value, and onClick relies on
        // that to copy it.
        int idType = (mPersonalInfo.getRoom_type() == 19 || mPersonalInfo.getRoom_type() == 18) ? 1 : 0;
        if (mIsAnchor) {
            if (idType != 0) {
                mTvId.setText("ID：" + mPersonalInfo.getUid());
            } else {
                mTvId.setText(String.format("房间号：%s", mPersonalInfo.getRid()));
            }
        } else {
            if (TextUtils.isEmpty(mPersonalInfo.getAccountid())) {
                mTvId.setText("ID：" + mPersonalInfo.getUid());
            } else {
                mTvId.setText(String.format("靓号：%s", mPersonalInfo.getAccountid()));
            }
        }
        mTvFansNum.setText(String.valueOf(mPersonalInfo.getFansNum()));
        mTvFollowNum.setText(String.valueOf(mPersonalInfo.getFollowNum()));
        if (!TextUtils.isEmpty(mPersonalInfo.getConstellatDesc()))
            mTvConstellation.setText(String.valueOf(mPersonalInfo.getConstellatDesc()));//星座
        if (!TextUtils.isEmpty(mPersonalInfo.getImbiIdDesc()))
            mTvImbi.setText(String.valueOf(mPersonalInfo.getImbiIdDesc()));//映币ID
        if (mPersonalInfo.getInterest() != null && mPersonalInfo.getInterest().size() > 0) {
            clUserHobbies.setVisibility(View.VISIBLE);
            hobbiesAdapter.setNewData(mPersonalInfo.getInterest());
        } else {
            clUserHobbies.setVisibility(View.GONE);
        }

        // A fixed placeholder signature is used when the user has none.
        if (!TextUtils.isEmpty(mPersonalInfo.getSignature())) mTvSign.setText(mPersonalInfo.getSignature());
        else mTvSign.setText("靓得忘记签名~");
        mineIcons.setData(mPersonalInfo);

        mTvPosition.setText("IP：" + mPersonalInfo.getIp_province());

        int age = mPersonalInfo.getAge();
        String sex = mPersonalInfo.getSex();

        //设置年龄，没有则隐藏
        if (age > 0) {
            mTvAge.setVisibility(View.VISIBLE);
            mTvAge.setText(String.valueOf(age));
        } else {
            mTvAge.setVisibility(View.GONE);
        }

        //设置年龄性别区域隐藏
        if (age <=0 && !TextUtils.equals(sex,"1") && !TextUtils.equals(sex,"2")){
            mLlAge.setVisibility(View.GONE);
        }else {
            mLlAge.setVisibility(View.VISIBLE);
        }

        //设置性别icon，无则隐藏
        if (TextUtils.equals(sex, "1")) {
            mIvAge.setVisibility(View.VISIBLE);
            mIvAge.setImageResource(R.drawable.icon_personal_farmer_man);
        } else if (TextUtils.equals(sex, "2")) {
            mIvAge.setVisibility(View.VISIBLE);
            mIvAge.setImageResource(R.drawable.icon_personal_seven_woman);
        } else {
            mIvAge.setVisibility(View.GONE);
        }

        //昵称
        if (TextUtils.equals(mPersonalInfo.getNickname(), "神秘人") && !TextUtils.isEmpty(mUserBean.getLiveChatNickName())) {
            mTvName.setText(mUserBean.getLiveChatNickName());
        } else {
            mTvName.setText(!TextUtils.isEmpty(mPersonalInfo.getNickname()) ? mPersonalInfo.getNickname() : "");
        }
        //头像框（如果没有超级用户图片则走默认头像框）
        if(ivSuperHeadFrame != null && !TextUtils.isEmpty(mPersonalInfo.nameplate_img)){
            if(TextUtils.isEmpty(mPersonalInfo.getHeadframe())){
                if(!TextUtils.isEmpty(mPersonalInfo.nameplate_frame)){
                    ViewFitterUtilKt.toggleVisible(ivSuperHeadFrame, true);
                    ImageLoader.loadImage(mContext, mPersonalInfo.nameplate_frame, ivSuperHeadFrame);
                }
            }else{
                ViewFitterUtilKt.toggleVisible(ivSuperHeadFrame, false);
                mIvHead.setHeadFrame(mPersonalInfo.getHeadframe());
            }
        }else if(mIvHead != null){
            if(ivSuperHeadFrame != null) ViewFitterUtilKt.toggleVisible(ivSuperHeadFrame, false);
            if(TextUtils.isEmpty(mPersonalInfo.getHeadframe())){
                ViewFitterUtilKt.toggleVisible(headBg, true);
            }else{
                mIvHead.setHeadFrame(mPersonalInfo.getHeadframe());
            }
        }

        //头像（大头像）
        ImageLoader.loadHeadImage(mContext,mPersonalInfo.getHeadimage120(),mIvHead.getIv_head());//大图

        //-----------礼物展馆，勋章墙和PK段位----------
        GiftExhibitionBean light_info = mPersonalInfo.getLight_info();
        // The gift exhibition needs both light info and status 1; its label shows lit count over
        // total, such as 3/10, and a tap opens its H5 link.
        if(light_info != null && mPersonalInfo.getGift_exhibition_status() == 1){//展示礼物展馆
            ViewFitterUtilKt.setVisible(giftPavilionLayout, true);
            ImageLoader.loadImage(mContext, light_info.getCollect_finish_pic(), giftPavilionIv);
            litUpTv.setText(String.format("已点亮：%s/%s",light_info.getLight_min(),light_info.getLight_max()));
            giftPavilionLayout.setOnClickListener(view -> LiveRoomRouter.openLink(light_info.getH5_url(), "礼物展馆", 2));
        }else{
            ViewFitterUtilKt.setVisible(giftPavilionLayout, false);
        }
        // Status 1 shows the PK rank block even when dan_conf is null; in that case the image,
        // text and click are left unset.
        if(mPersonalInfo.getDan_status() == 1){//展示PK段位
            ViewFitterUtilKt.setVisible(pkRankLayout, true);
            DanLevelBean dan_conf = mPersonalInfo.getDan_conf();
            if(dan_conf != null){
                ImageLoader.loadImage(mContext, dan_conf.getDan_img(), rankIv);
                rankNumTv.setText(dan_conf.getDan_desc());
                pkRankLayout.setOnClickListener(view -> LiveRoomRouter.openLink(dan_conf.getDan_act_url(), dan_conf.getDan_title(), dan_conf.getShow_type()));
            }
        }else{
            ViewFitterUtilKt.setVisible(pkRankLayout, false);
        }
        //设置礼物展馆和pk段是否展示
        ViewFitterUtilKt.setVisible(rankAndPavilionLayout,((light_info != null && mPersonalInfo.getGift_exhibition_status() == 1) || mPersonalInfo.getDan_status() == 1));

        //获取勋章数据
        getMedalWall();
        getGiftWall();

    }

    private void setFailure() {
        // May run before initView has bound the views, hence the null check.
        if (mIvCardBg == null) return;
        mIvCardBg.setVisibility(View.VISIBLE);
    }

    private void setFrameOptStatus(boolean status){
        // The selected state holds the current server state (true means enlarged), and onClick
        // reads it to choose the next request value.
        videoFrameOpt.setSelected(status);
        videoFrameOpt.setText(status?"视频缩小":"视频放大");
        videoFrameOpt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,status?R.drawable.place_ic_zoom_video:R.drawable.ic_expand_prepare_video),null,null,null);
    }

    private void setVolumeOptStatus(boolean status){
        // Selected means muted; the label and icon then offer to unmute.
        videoVolumeOpt.setSelected(status);
        videoVolumeOpt.setText(status?"解除静音":"静音");
        videoVolumeOpt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext,status?R.drawable.rich_ic_mute_volume:R.drawable.ic_open_volume_bounce),null,null,null);
    }

    private void setGiftWall(List<PersonalGiftWall> giftWallInfo) {
        // An empty or null list leaves the row's visibility untouched; only a non-empty list shows
        // it.
        if (giftWallInfo != null && giftWallInfo.size() > 0) {
            ArrayList<String> giftResDatas = new ArrayList<>();
            for (PersonalGiftWall giftWallBean : giftWallInfo) {
                StringBuilder url = new StringBuilder();
                // Each picture URL is the lit or grey base path, passed through
                // replaceResourceDomain, then the gift id and ".png". Example: lit gift 12 gives
                // base + "12.png".
                if(giftWallBean.is_light() == 1){
                    url.append(ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/image/highGift/mgift"));
                }else{
                    url.append(ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.cdn.example/resource/mobile/image/greygift/mgift"));
                }
                url.append(giftWallBean.getGid()).append(".png");
                giftResDatas.add(url.toString());
            }
            giftWallAdapter.setNewData(giftResDatas);
            ViewFitterUtilKt.setVisible(mClUserGiftWall, true);
        }
    }

    private void setGrade(View lastV, View viceV, ProgressAutumnView progressAutumnView) {
        // Does nothing after onDismiss has cleared mHandler.
        if (mHandler == null || lastV == null || viceV == null || progressAutumnView == null) return;

        // Reverses setInfor: switches back from viceV to lastV over 120, then after 200 ms stops
        // the progress animation and resets it to 0.
        AnimationHelper.switchViews(viceV, lastV, 120);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressAutumnView.stopProgressAnimation();
                progressAutumnView.setProgress(0f);
            }
        }, 200);
    }

    private void setHeadView(View headBoxView) {
        if (mContext == null || headBoxView == null) return;

        // The view must have FrameLayout params, or the cast fails. Its size is forced to a 62 dp
        // square.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headBoxView.getLayoutParams();
        layoutParams.height = DensityUtil.dp2px(mContext, 62);
        layoutParams.width = DensityUtil.dp2px(mContext, 62);
        headBoxView.setLayoutParams(layoutParams);
    }

    private void setInfor(int gradePro, View lastV, View viceV, ProgressAutumnView progressAutumnView) {
        if (mHandler == null || lastV == null || viceV == null || progressAutumnView == null) return;

        // Shows viceV, then after 200 ms, once the switch is under way, sets the progress and
        // starts its animation.
        AnimationHelper.switchViews(lastV, viceV, 120);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Integer maths on the view width: a width of 300 with gradePro 45 gives 300 * 45
                // / 100 = 135.
                progressAutumnView.setProgress(progressAutumnView.getWidth() * gradePro / 100);
                progressAutumnView.startProgressAnimation();
            }
        }, 200);
    }

    private void setType() {
        // Runs from initializeData after the uid and role flags are set and before getDatas.
        if (mUserBean == null) return;
        // PK opponent: attention, greet and look-him are shown, @ and gift are hidden, and a
        // go-see entry is added unless the type is 1. No user or anchor query is made.
        if(mIsPkAnchor){//pk对手展示
            ViewVisibilityUtil.show(mTvAttention);
            if (mType != 1) {
                moreOptions.add(new MenuItem(1, "去看Ta", 0));
            }
            ViewVisibilityUtil.show(mTvGreet);
            ViewVisibilityUtil.show(tvLookHim);
            ViewVisibilityUtil.hide(mTvAt);
            ViewVisibilityUtil.hide(mTvGift);
        } else {
            if(mType != 1){
                // Types 2, 3 and 8 query anchor info for anchorOrUser 4 or 6 and user info for any
                // other value.
                if (mType == 2 || mType == 3 || mType == 8) {
                    if(mUserBean.getAnchorOrUser() == 4){
                        getAnchorInfo();
                    } else if(mUserBean.getAnchorOrUser() == 6){
                        //请求接口获取主播信息
                        getAnchorInfo();
                    } else {
                        getUserInfo();
                    }
                }
            }else{
              // Type 1 queries anchor info for 4 or 6 and user info for 5 or 7; any other value
              // makes no request. Types outside 1, 2, 3 and 8 make no request either.
              if(mUserBean.getAnchorOrUser() == 4){
                getAnchorInfo();
               } else if(mUserBean.getAnchorOrUser() == 5 || mUserBean.getAnchorOrUser() == 7){
                  getUserInfo();
               } else if(mUserBean.getAnchorOrUser() == 6){
                   //请求接口获取主播信息
                   getAnchorInfo();
               }
            }
        }
        // First decision on the more icon; getUserInfo and addBanSpeak decide again after they add
        // entries.
        if (!mIsSelf && moreOptions != null && moreOptions.size() > 0) {
            ViewVisibilityUtil.show(mIvMore);
        }else{
            ViewVisibilityUtil.hide(mIvMore);
        }
    }

    private void setView(View view) {
        if (mContext == null || view == null) return;
        // The view must have LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int width;
        // Width is one third of the screen width, or of half the screen on a tablet, minus 48 dp;
        // height keeps the 327:129 ratio. Example: 1080 px at density 3 gives (1080 - 144) / 3 =
        // 312 px, and height 129 * 312 / 327 = 123 px.
        if (mContext instanceof Activity && CommonUtil.isTablet((Activity) mContext)) {
            width = (ViewFitterUtilKt.screenWidth(mContext) / 2 - DensityUtil.dp2px(mContext, 48)) / 3;
        } else {
            width = (ViewFitterUtilKt.screenWidth(mContext) - DensityUtil.dp2px(mContext, 48)) / 3;
        }
        layoutParams.width = width;
        layoutParams.height = (int) (129f * width / 327f);
        view.setLayoutParams(layoutParams);
    }

    private void setWebWidget(List<PersonalWebData> list) {
        // Entries are handled in list order, so each insert shifts the positions that later
        // entries see.
        if (list != null && list.size() > 0 && infoContainerLayout != null) {
            RoomInfo roomInfo = mUserBean != null ? mUserBean.getRoomInfo() : null;
            for (PersonalWebData info : list) {
                ViedoBannerWebView view = new ViedoBannerWebView(mContext, roomInfo);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                lp.topMargin = ViewFitterUtilKt.dp2px(mContext, info.getTopMargin());
                lp.bottomMargin = ViewFitterUtilKt.dp2px(mContext, info.getBottomMargin());

                // 插入布局
                if (info.getPos() >= 0 && info.getPos() < infoContainerLayout.getChildCount()) {
                    infoContainerLayout.addView(view, info.getPos(), lp);
                } else {
                    infoContainerLayout.addView(view, lp);
                }

                view.setBannerWebViewUrl(info.getUrl());

                int width = info.getWidth();
                int height = info.getHeight();
                // The host must be an Activity because of the tablet cast. The default width is
                // the short screen side, or half of it on a tablet, minus 28 dp, converted to dp;
                // example: 1080 px at density 3 gives (1080 - 84) / 3 = 332 dp.
                int defaultWidth = (CommonUtil.isTablet((Activity) mContext) ? GlobalState.shortSide / 2 : GlobalState.shortSide) - ViewFitterUtilKt.dp2px(mContext, 28);
                defaultWidth = DensityUtil.px2dp(mContext, defaultWidth);
                // The entry's width is replaced whenever it differs, so the view always gets the
                // default width; only the height comes from the entry.
                if (width != defaultWidth) {
                    width = defaultWidth;
                }

                view.setBannerWidthHeight(width, height);
                // When a banner asks to hide, the whole card closes.
                view.setGoneViewListener(() -> {
                    dismiss();
                    return null;
                });
            }
        }
    }

    @Override
    public void cancel() {
        // Besides the base cancel, this stops the medal-wall requests made through
        // PersonalPunishHelper.
        super.cancel();
        PersonalPunishHelper.Companion.getInstance().cancelCalls(TrainPersonalInforDialog.class);
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs only while the host Activity is not destroyed, because dismissing
        // on a destroyed Activity can fail. A non-Activity context is never dismissed
        // through this path. The more dialog is closed and the pending calls are cancelled in
        // every case.
        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isDestroyed()) {
            super.dismiss();
        }
        if (infoMoreDialog != null && infoMoreDialog.isShowing()) {
            infoMoreDialog.dismiss();
            infoMoreDialog = null;
        }
        AppSingleton.Companion.getInstance().cancelCalls(TrainPersonalInforDialog.class);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public void initView() throws MalformedURLException {
        // The head view is built in code and wraps the layout's image, so it exists even before
        // any data arrive; setDatas relies on this.
        super.initView();
        ll_top = findViewById(R.id.ll_top);
        mIvCardBg = findViewById(R.id.iv_card_bg);
        mIvReport = findViewById(R.id.iv_report);
        mIvMore = findViewById(2131298591);
        mIvHead = new HeadBoxGradientView(getContext());
        mIvHead.setScale(1.4f);
        mIvHead.setHeadImageView(findViewById(R.id.iv_head));
        infoContainerLayout = findViewById(R.id.infoContainerLayout);
        mTvName = findViewById(R.id.tv_name);
        mTvId = findViewById(R.id.tv_user_id);
        findViewById(2131297036).setOnClickListener(this);
        mTvFollowNum = findViewById(R.id.tv_guanzhu_num);
        mTvFansNum = findViewById(R.id.tv_fans_num);
        mTvPosition = findViewById(R.id.tv_position);
        ll_bottom = findViewById(R.id.ll_bottom);
        mTvAttention = findViewById(R.id.tv_attention);
        mTvAt = findViewById(R.id.tv_at);
        tvLookHim = findViewById(R.id.tv_look_him);
        mTvGift = findViewById(R.id.tv_gift);
        mTvGreet = findViewById(R.id.tv_greet);
        mTvSign = findViewById(R.id.tv_sign);
        videoVolumeLayout = findViewById(R.id.videoVolumeLayout);
        videoFrameLayout = findViewById(R.id.videoFrameLayout);
        videoVolumeOpt = findViewById(R.id.videoVolumeOpt);
        videoFrameOpt = findViewById(R.id.videoFrameOpt);

        mIvAge = findViewById(R.id.ivAge);
        mTvAge = findViewById(R.id.tv_age);
        mTvConstellation = findViewById(R.id.tv_xing);
        mTvImbi = findViewById(R.id.tv_imbi);

        mClUserMedalWall = findViewById(R.id.cl_user_medal_wall);
        medalWallDescTv = findViewById(R.id.medalWallDescTv);
        mUserMedalWallIvLayout = findViewById(R.id.user_medal_wall_layout);

        clUserHobbies = findViewById(R.id.cl_user_hobbies);
        hobbiesList = findViewById(R.id.hobbiesList);
        mLlAge = findViewById(R.id.ll_age);

        ivSuperHeadFrame = findViewById(R.id.ivSuperHeadFrame);
        headBg = findViewById(R.id.head_bg);

        mineIcons = findViewById(R.id.mine_icons);
        rankAndPavilionLayout = findViewById(R.id.rankAndPavilionLayout);
        giftPavilionLayout = findViewById(R.id.giftPavilionLayout);
        giftPavilionIv = findViewById(R.id.giftPavilionIv);
        litUpTv = findViewById(R.id.litUpTv);
        pkRankLayout = findViewById(R.id.pkRankLayout);
        rankIv = findViewById(R.id.rankIv);
        rankNumTv = findViewById(R.id.rankNumTv);

        //根据 窗口长款 调整 布局长宽
        if (mContext instanceof Activity && CommonUtils2.isWideScreen((Activity) mContext)) {
            ll_top.getLayoutParams().width = DensityUtil.getScreenWidth(mContext) / 2;
        } else {
            ll_top.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        hobbiesList.setLayoutManager(new WrapContentFocusLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        hobbiesAdapter = new BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_user_palyer_layout_hobbies, null) {
            @Override
            public void convert(BaseViewHolder holder, LabelBean labelBean) {
                holder.setText(R.id.tv_label, labelBean.getName());
            }
        };
        hobbiesList.setAdapter(hobbiesAdapter);
        mUserMedalWallIvLayout.setLayoutManager(new WrapContentFocusLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        medalAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hotnew_medal_layout_user, null) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                ImageView imageView = helper.getView(R.id.iv_medal);
                ImageLoader.loadImage(mContext, item, imageView);
            }
        };
        mUserMedalWallIvLayout.setAdapter(medalAdapter);

        // The touch listener returns the detector's result, and only single tap up is overridden.
        // A tap on the icons therefore becomes a click on the medal wall container and reaches
        // onClick under that id.
        mGestureListener = new TapClickListener(mClUserMedalWall);
        mGestureDetector = new GestureDetector(mContext, mGestureListener);
        View.OnTouchListener onTouchListener = (v, event) -> mGestureDetector.onTouchEvent(event);
        mUserMedalWallIvLayout.setOnTouchListener(onTouchListener);

        // The gift wall row shows its pictures the way the medal wall does, and a tap on them
        // opens the gift wall.
        mClUserGiftWall = findViewById(R.id.cl_user_gift_wall);
        RecyclerView giftWallList = findViewById(R.id.user_gift_wall_layout);
        giftWallList.setLayoutManager(new WrapContentFocusLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        giftWallAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hotnew_medal_layout_user, null) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                ImageLoader.loadImage(mContext, item, helper.getView(R.id.iv_medal));
            }
        };
        giftWallList.setAdapter(giftWallAdapter);
        GestureDetector giftWallDetector = new GestureDetector(mContext, new TapClickListener(mClUserGiftWall));
        giftWallList.setOnTouchListener((v, event) -> giftWallDetector.onTouchEvent(event));
    }

    @Override
    public void initializeData() {
        super.initializeData();

        // The receiver is registered before any request starts; onDismiss unregisters it.
        receiver = getDataBroadcase().createReceiver(this);
        IntentFilter filter = new IntentFilter();
        setBroadcastFilter(filter);
        getDataBroadcase().registerReceiver(receiver, filter);

        // The list is created here, before setType and the request callbacks start appending to
        // it.
        moreOptions = new ArrayList<>();
        if(mUserBean != null) {
            mType = mUserBean.getType();
            mUserBase = mUserBean.getUserBase();
            if (mUserBase != null && mUserBase.isRobot()) {
                mIsRobot = true;
            } else {
                mIsRobot = false;
            }
            if (mUserBean != null && mUserBean.getRoomInfo() != null) {
                mRid = mUserBean.getRoomInfo().getRid();
            }
            // A non-zero pkUid becomes mUid and marks the card as a PK opponent.
            if (mUserBean.getPkUid() != 0) {
                mUid = mUserBean.getPkUid();
                mIsPkAnchor = true;
            }
            // anchorOrUser 4 is the room's anchor: name and uid come from the room info. Value 6
            // takes them from the voice mic info and is an anchor but not the room anchor. Any
            // other value takes them from the user base. A missing source leaves the name and uid
            // unchanged.
            if (mUserBean.getAnchorOrUser() == 4) {
                mIsRoomAnchor = true;
                mIsAnchor = true;
                if (mUserBean != null && mUserBean.getRoomInfo() != null) {
                    String nickName = mUserBean.getRoomInfo().getNickname();
                    mTvName.setText(!TextUtils.isEmpty(nickName) ? nickName : "");
                    mUid = mUserBean.getRoomInfo().getArtistuid();
                }
            } else if (mUserBean.getAnchorOrUser() == 6) {
                mIsRoomAnchor = false;
                mIsAnchor = true;
                if (mUserBean != null && mUserBean.getRoomInfo() != null && mUserBean.getRoomInfo().getVoiceMicInfo() != null) {
                    String nickName = mUserBean.getRoomInfo().getVoiceMicInfo().getMicNickname();
                    mTvName.setText(!TextUtils.isEmpty(nickName) ? nickName : "");
                    mUid = mUserBean.getRoomInfo().getVoiceMicInfo().getMicUid();
                }
            } else {
                mIsRoomAnchor = false;
                mIsAnchor = false;
                if (mUserBean != null && mUserBean.getUserBase() != null) {
                    String nickName = mUserBean.getUserBase().getNickname();
                    mTvName.setText(!TextUtils.isEmpty(nickName) ? nickName : "");
                    mUid = mUserBean.getUserBase().getUid();
                }
            }
            // With no logged-in user the card is never one's own.
            if (GlobalState.currentUser != null && GlobalState.currentUser.getUid() == mUid) {//处理当前用户信息
                mIsSelf = true;
            } else {
                mIsSelf = false;
            }
            if (mIsSelf) {
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
            }

            String currentRid = GlobalState.currentUser != null ? GlobalState.currentUser.getRid() : null;
            // Greet shows when the card's room is the viewer's own room, when the card is the room
            // anchor, or when the viewer has no room (empty or "0"). setType and initDialogBotton
            // may change it later.
            if ((mUserBean != null && mUserBean.getRoomInfo() != null && TextUtils.equals(mUserBean.getRoomInfo().getRid() + "", currentRid)) || mIsRoomAnchor
                    || (TextUtils.isEmpty(currentRid) || TextUtils.equals(currentRid, "0"))) {
                mTvGreet.setVisibility(View.VISIBLE);
            } else {
                mTvGreet.setVisibility(View.GONE);
            }
            // setType must run before getDatas so the menu and buttons are in place before the
            // personal data arrive.
            setType();
            getDatas();
        }
    }

    @Override
    public void onClick(View v) {
        // Both guards apply to every case below, video buttons included, so nothing responds
        // before the personal info has loaded.
        if (CommonUtils2.isFastDoubleClick()) return;

        if(mPersonalInfo == null) return;

        switch (v.getId()) {
            case R.id.iv_report:
                if (mContext != null) {
                    DynamicNavigator.getInstance().openReport((Activity) mContext, TextUtils.equals(mPersonalInfo.getIdentity(), "2"), mPersonalInfo.getRid(), mPersonalInfo.getUid(), "1");
                }
                break;
            case 2131297036:
                // Copies the text after the full-width colon of the ID label. Example: a label of
                // ID and 12345 copies 12345; a label without the colon is copied whole.
                String accountId = mTvId.getText().toString();
                if (accountId.contains("：")) {
                    String[] split = accountId.split("：");
                    if (split.length > 1) {
                        accountId = split[1];
                    }
                }
                if (!TextUtils.isEmpty(accountId)) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, accountId);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(clipData);
                        ToastUtil.show("复制成功");
                    }
                }
                break;
            case R.id.tv_at:
                if (CommonUtils2.isFastDoubleClick()) return;
                // A pkScore flag of 1 blocks @ with a toast; otherwise the host gets status 3.
                if (PkConfig.pkScore == 1) {
                    ToastUtil.show(GlobalState.appContext.getString(R.string.system_update_not_use));
                    return;
                }
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo,3);
                }

                break;
            case R.id.tv_gift:
                if(CommonUtils2.isFastDoubleClick()) return;
                // A pkRound flag of 1 blocks gifts with a toast; otherwise the host gets status 4.
                if(PkConfig.pkRound == 1){
                    ToastUtil.show(GlobalState.appContext.getString(R.string.system_update_not_use));
                    return;
                }
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo,4);
                }
                break;
            case R.id.tv_greet:
                if (CommonUtils2.isFastDoubleClick()) return;
                sendGreetChat();
                break;
            case R.id.tv_attention:
                sendAttentionUser();
                break;
            case R.id.tv_look_him:
                openLiveRoom();
                break;
            case R.id.iv_head:
                // The profile page is blocked by the level-one limit flag or while the phone is
                // playing. Otherwise the card closes first and an anchor card records a tracking
                // event. The last argument is always true inside this case.
                if (AppPrefs.getInstance().getLimit2021LevelOneStatus() == 1) {
                    ToastUtil.show(GlobalState.appContext.getString(R.string.system_update_not_use));
                    return;
                }
                if (phonePlaying) {
                    ToastUtils3.show("直播中不支持跳转");
                    return;
                }
                dismiss();
                if (TextUtils.equals(mPersonalInfo.getIdentity(), "2")) {
                    EventTracker.onEvent("999137");
                }
                if (mContext != null)
                    PersonalInforActivity.start(mContext, false, TextUtils.equals(mPersonalInfo.getIdentity(), "2"), CommonUtil.parseLongSafe(mPersonalInfo.getUid()), true, v.getId() == R.id.iv_head?true:false);
                break;
            case R.id.tv_guanzhu_num:
            // Both the follow count and its container open the follow management page, passing the
            // uid and sex.
            case R.id.ll_guanzhu_num:
                dismiss();
                Intent fansIntent = new Intent(mContext, SubPageActivity.class);
                //打开关注管理页面
                fansIntent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
                Bundle attentionBundle = new Bundle();
                attentionBundle.putString("uid", mPersonalInfo.getUid()+"");
                attentionBundle.putString("sex", mPersonalInfo.getSex());
                fansIntent.putExtras(attentionBundle);
                mContext.startActivity(fansIntent);
                break;
            case R.id.tv_fans_num:
            // Both the fan count and its container open the fan list, passing only the uid.
            case R.id.ll_fans_num:
                dismiss();
                Intent fansListIntent = new Intent(mContext, SubPageActivity.class);
                //打开粉丝列表
                fansListIntent.putExtra("CLASSFRAMENT", UserFansListFragment.class);
                Bundle fanListBundle = new Bundle();
                fanListBundle.putString("uid", mPersonalInfo.getUid()+"");
                fansListIntent.putExtras(fanListBundle);
                mContext.startActivity(fansListIntent);
                break;
            case R.id.iv_more:
                if (mContext != null) {
                    // The dialog gets the shared list, so it sees every entry added so far.
                    infoMoreDialog = new InfoInnerMoreDialog(mContext, this.moreOptions);
                    infoMoreDialog.setOnItemClick((adapter, menuItem, position) -> {
                        int type = menuItem.getType();
                        switch (type) {
                            case 0:
                                // Type 0 asks the server to set or remove the manager in roomId,
                                // and closes the card only on code 200.
                                ApiRequestManager.getInstance().setRoomManager(mUserBase, roomId, result -> {
                                    if (result != 200) return;
                                    dismiss();
                                });
                                break;
                            case 1:
                                openLiveRoom();
                                break;
                            // Types 2 and 3 hand the card data to the host as status 6 or 7, then
                            // close.
                            case 2:
                                if (onPersonalCallback != null) {
                                    onPersonalCallback.onPersonalAction(mPersonalInfo,6);
                                }
                                dismiss();
                                break;
                            case 3:
                                if (onPersonalCallback != null) {
                                    onPersonalCallback.onPersonalAction(mPersonalInfo,7);
                                }
                                dismiss();
                                break;
                            // Type 4 posts a screenshot event with uid, tag and room id, and needs
                            // a logged-in user.
                            case 4:
                                if (mContext != null && GlobalState.currentUser != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("uid", mPersonalInfo.getUid());
                                    bundle.putString("tag", "1");
                                    bundle.putString("rid", mPersonalInfo.getRid());
                                    EventBus.getInstance().post("action_screen_shot", bundle);
                                }
                                break;
                            case 5:
                                if (mContext != null) {
                                    DynamicNavigator.getInstance().openUserRank((Activity) mContext, true, Long.valueOf(mPersonalInfo.getUid()));
                                }
                                break;
                        }
                        return null;
                    });
                    infoMoreDialog.show();
                }
                break;
            case R.id.cl_user_medal_wall:
                // A medal status of 0 only shows a toast; otherwise the host gets status 9 and the
                // card closes.
                if (mPersonalInfo == null) return;
                if(mPersonalInfo.getMedal_status() == 0){
                    ToastUtil.show("该功能暂未开启！");
                    return;
                }
                if (onPersonalCallback != null) {
                    onPersonalCallback.onPersonalAction(mPersonalInfo,9);
                }
                dismiss();
                break;
            case R.id.cl_user_gift_wall:
                // The room anchor's card in the anchor room asks the wall to say when it closes,
                // and the room opens this card again.
                GiftWallRootActivity.Companion.start(mContext, mUid, roomType, mRid, GiftWallRootActivity.FRAGMENT_TYPE_HOME, mIsRoomAnchor && mContext instanceof MBPlayLiveRoomActivity);
                dismiss();
                break;
            case R.id.videoVolumeLayout://用来处理视频静音
                // Sends 0 when currently muted (selected) and 1 otherwise. The UI flips only
                // inside the success callback, so a failed request leaves the state unchanged.
                if(getRegimentPk() == 2){
                    PhizNewPkHttpManager.Companion.getInstance().setRegimentMicQuietState(TrainPersonalInforDialog.class,String.valueOf(mUid), videoVolumeOpt.isSelected()?0:1, () -> {
                        setVolumeOptStatus(!videoVolumeOpt.isSelected());
                        return null;
                    });
                }else {
                    PhizNewPkHttpManager.Companion.getInstance().setNormalMicQuietStateByUid(TrainPersonalInforDialog.class,String.valueOf(mUid), videoVolumeOpt.isSelected()?0:1, () -> {
                        setVolumeOptStatus(!videoVolumeOpt.isSelected());
                        return null;
                    });
                }
                break;
            case R.id.videoFrameLayout://视频放大/缩小
                // Sends 2 when currently enlarged and 1 otherwise, and flips the UI on success in
                // the same way as volume.
                if(getRegimentPk() == 2){
                    PhizNewPkHttpManager.Companion.getInstance().setRegimentCenterAnchor(TrainPersonalInforDialog.class,String.valueOf(mUid), videoFrameOpt.isSelected()?2:1, () -> {
                        setFrameOptStatus(!videoFrameOpt.isSelected());
                        return null;
                    });
                }else {
                    PhizNewPkHttpManager.Companion.getInstance().setNormalCenterAnchor(TrainPersonalInforDialog.class,String.valueOf(mUid), videoFrameOpt.isSelected()?2:1, () -> {
                        setFrameOptStatus(!videoFrameOpt.isSelected());
                        return null;
                    });
                }
                break;
        }
    }

    @Override
    public void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        if (window != null) {
            // Applies the dialog's enter and exit animation style.
            window.setWindowAnimations(R.style.dialogWindow_Anim);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The say-hello dialog is owned by this card and closes with it.
        if(sayHelloSettingDialog != null){
            if (sayHelloSettingDialog.isShowing()) sayHelloSettingDialog.dismiss();
            sayHelloSettingDialog = null;
        }
        getDataBroadcase().unregisterReceiver(receiver);
        // Queued progress steps are dropped and the handler set to null, so setGrade and setInfor
        // return early afterwards.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // After this, show returns at once and callbacks that check mContext skip their work.
        if (mContext != null) {
            mContext = null;
        }
        // Cancels the web-config and medal-wall requests still tagged with this class.
        KlevelHttpHelper.Companion.getInstance().cancelCalls(TrainPersonalInforDialog.class);
        PersonalPunishHelper.Companion.getInstance().cancelCalls(TrainPersonalInforDialog.class);
    }

    @Override
    public void onReceive(String action, int bType, Bundle intent) {
        // Only the configuration change is handled. It reapplies the wide-screen width rule from
        // initView, and a failure there is ignored.
        switch (action) {
            case "action_configuration_changed":
                try {
                    if (mContext instanceof Activity && CommonUtils2.isWideScreen((Activity) mContext)) {
                        ll_top.getLayoutParams().width = DensityUtil.getScreenWidth(mContext) / 2;
                    } else {
                        ll_top.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } catch (Exception e) {
                    // 忽略布局调整失败
                }
                break;
        }
    }

    public void setBroadcastFilter(IntentFilter intentFilter) {
        // The single action this card listens for.
        intentFilter.addAction("action_configuration_changed");
    }

    @Override
    public void setupListeners() {
        // Both wall containers are also clicked through TapClickListener when their lists are
        // tapped.
        super.setupListeners();
        videoVolumeLayout.setOnClickListener(this);
        videoFrameLayout.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mIvReport.setOnClickListener(this);
        mIvHead.setOnClickListener(this);
        mTvAttention.setOnClickListener(this);
        mTvAt.setOnClickListener(this);
        mTvGift.setOnClickListener(this);
        mTvGreet.setOnClickListener(this);
        mClUserMedalWall.setOnClickListener(this);
        mClUserGiftWall.setOnClickListener(this);
        mTvId.setOnClickListener(this);
        tvLookHim.setOnClickListener(this);
        findViewById(R.id.ll_guanzhu_num).setOnClickListener(this);
        findViewById(R.id.ll_fans_num).setOnClickListener(this);
        findViewById(R.id.tv_guanzhu_num).setOnClickListener(this);
        findViewById(R.id.tv_fans_num).setOnClickListener(this);
    }


    @Override
    public void show() {
        // Shown only when the context is an Activity that is neither finishing nor destroyed; any
        // other context never shows the card.
        if (mContext == null) return;
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            super.show();
        }
    }


    public void showTab() { //展示打完打招呼的的tab页
        if (mContext == null) return;
        // Only an MBLiveRoomActivity host gets the settings event, flagged as in the live room,
        // followed by a dismiss while the card is showing; other hosts do nothing.
        if (mContext instanceof MBLiveRoomActivity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("isInLiveRoom", true);
            EventBus.getInstance().post("action_say_hello_to_settings", bundle);
            if (isShowing() && !((MBLiveRoomActivity) mContext).isFinishing()) {
                dismiss();
            }
        }
    }


    private BroadcastManager getDataBroadcase() {
        return EventBus.getInstance().getBroadcastManager();
    }

    private void getGiftWall() {
        // Needs mPersonalInfo, so it runs only from setDatas; the result is applied only until
        // onDismiss clears the context.
        ApiRequestManager.getInstance().getGiftWall(TrainPersonalInforDialog.class,CommonUtil.parseLongSafe(mPersonalInfo.getUid()), result -> {
            result.getData();
            if (mContext != null) {
                setGiftWall(result.getData());
            }
        });

    }

    private int getViewType(String url) {
        // Returns 0 for empty text and for the literal strings "false" and "null", and 1 for
        // anything else.
        if (TextUtils.isEmpty(url) || url.equals("false") || url.equals("null")) {
            return 0;
        }
        return 1;
    }

    /**
     * 获取网页配置
     */
    private void getWebConfig() {
        // Sends the card's uid, the host's roomId and the card's room id; the returned entries go
        // to setWebWidget while the context is set.
        KlevelHttpHelper.Companion.getInstance().getWebConfig(TrainPersonalInforDialog.class,mPersonalInfo.getUid(), roomId, mPersonalInfo.getRid(), result -> {
            if (result == null || result.getData() == null) return null;
            if (mContext != null) {
                setWebWidget(result.getData());
            }
            return null;
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_infor_personal_random;
    }

    public void getOperationConfig(){
        // Menu id 1 drives the volume button and id 2 the frame button; show == 1 makes each
        // visible and status == 1 marks it selected. Other ids are ignored.
        PhizNewPkHttpManager.Companion.getInstance().getAnchorInfo(TrainPersonalInforDialog.class,String.valueOf(mUid), getRegimentPk() == 2, phizNewPkPermissionBean -> {
            if(phizNewPkPermissionBean != null){
                List<Menu> menus = phizNewPkPermissionBean.getMenu();
                for (Menu menu : menus) {
                    switch (menu.getId()){
                        case 1:
                            ViewFitterUtilKt.setVisible(videoVolumeLayout,menu.getShow() == 1);
                            setVolumeOptStatus(menu.getStatus() == 1);
                            break;
                        case 2:
                            ViewFitterUtilKt.setVisible(videoFrameLayout,menu.getShow() == 1);
                            setFrameOptStatus(menu.getStatus() == 1);
                            break;
                    }
                }
            }
            return null;
        });
    }

    public int getRegimentPk() {
        // Read by the video calls; 2 selects the regiment variants.
        return isRegimentPk;
    }

    /**
     * 查询用户的普通信息
     */
    public void getUserInfo() {
        // Nothing in the result is applied unless a UserInfoCallback is registered, including the
        // menu changes below.
        ApiRequestManager.getInstance().getUserInfo(mIsRobot, String.valueOf(mUid), mRid, info -> {
            if (
                    onUserInfoCallback == null) {
                return;
            }
            // The fresh user base replaces the bean's copy, so addBanSpeak sees the server ban
            // flag. The host is then told with status 2.
            mUserBean.setUserBase(info.getData());
            mUserBase = mUserBean.getUserBase();
            if (mUserBase != null) {
                addBanSpeak();
                initDialogBotton();
            }
            onUserInfoCallback.onUserInfoLoaded(null, info, 2);

            // Type 1 also gets a manager entry (type 0) whose label and flag depend on whether the
            // user is already a manager.
            if (mContext != null && mUserBean.getType() == 1 && mUserBase != null) {
                if (mUserBase.getManagerLevel() > 0) {
                    moreOptions.add(new MenuItem(0, mContext.getResources().getString(R.string.mbop_out_manager), 1));
                } else {
                    moreOptions.add(new MenuItem(0, mContext.getResources().getString(R.string.mbop_set_manager), 0));
                }
            }
            // Final decision on the more icon once all entries for this path are in.
            if (!mIsSelf && moreOptions != null && moreOptions.size() > 0) {
                ViewVisibilityUtil.show(mIvMore);
            }else{
                ViewVisibilityUtil.hide(mIvMore);
            }
        });
    }

    /**
     * 查询主播信息
     */
    private void getAnchorInfo() {
        // Also skipped entirely without a UserInfoCallback.
        ApiRequestManager.getInstance().getAnchorInfo(mRid, info -> {
            if (onUserInfoCallback == null) return;
            // Name and head are overwritten only if the personal info arrived first and marks an
            // anchor. The host then gets status 1.
            if (mPersonalInfo != null && mPersonalInfo.getIs_anchor() == 1 && info != null) {
                mTvName.setText(info.getData().getNickname());
                ImageLoader.loadHeadImage(mContext, info.getData().getHeadimage120(), mIvHead.getIv_head());
            }
            onUserInfoCallback.onUserInfoLoaded(info, null, 1);
        });
    }

    public boolean isPhonePlaying() {
        return phonePlaying;
    }



    @Override
    public float setBackgroundDimAlpha() {
        // No dimming behind the card.
        return 0f;
    }

    public void setOnPersonalCallback(TrainPersonalInforDialog.PersonalCallback onPersonalCallback) {
        this.onPersonalCallback = onPersonalCallback;
    }

    public void setOnUserInfoCallback(TrainPersonalInforDialog.UserInfoCallback userInfoCallback) {
        this.onUserInfoCallback = userInfoCallback;
    }

    public void setPhonePlaying(boolean phonePlaying) {
        this.phonePlaying = phonePlaying;
    }

    public void setRegimentPk(int regimentPk) {
        isRegimentPk = regimentPk;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public boolean shouldAnimateFromBottom() {
        // The card slides in from the bottom and spans the full width.
        return true;
    }

    @Override
    public boolean widthIsMathParent() {
        return true;
    }

    public interface UserInfoCallback {
        /**
         * status 1 carries anchor info with a null user info; status 2 carries user info with a
         * null anchor info.
         */
        void onUserInfoLoaded(DynamicAnchorInfo dynamicAnchorInfo, MBUserInfo mbUserInfo, int status);
    }

    public interface PersonalCallback {
        /**
         * status is one of the action codes 1, 3, 4, 6, 7 or 9 listed with the field.
         */
        void onPersonalAction(PersonalInfoBean data, int status);
    }

    /**
     * Turns a single tap into performClick on the given container; other gestures keep
     * SimpleOnGestureListener's defaults.
     */
    public class TapClickListener extends GestureDetector.SimpleOnGestureListener {

        public ConstraintLayout layout;


        public TapClickListener(ConstraintLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            // A null layout still consumes the tap and triggers nothing.
            if (layout != null) {
                layout.performClick();
            }
            return true;
        }

    }
}
