package com.lorrarel.main.fragment.tencentim;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.EventTracker;

import chat.ChatIntentKeys;
import chat.ChatLayoutHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.FloatWindowActivity;
import com.lorrarel.main.activity.ImBigImgActivity;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SayHelloSettingsActivity;
import com.lorrarel.main.activity.ShortVideoActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.AcceptSendMsgStateBaseBean;
import com.lorrarel.main.bean.AnchorChatLimit;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.bean.BaseBean;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.BroadcastReminderMessage;
import com.lorrarel.main.bean.ChatDynamicBean;
import com.lorrarel.main.bean.EmojiSayHello;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.bean.FriendChatDetails;
import com.lorrarel.main.bean.LimitData;
import com.lorrarel.main.bean.MessageList;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserChatLimit;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.BroadcastReminderHelper;
import com.lorrarel.main.common.JsonParser2;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.net.EmojiManager;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.LivingFragment;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.shape.RoundTextView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.UnreadNoticeEvent;
import com.tencent.qcloud.tim.uikit.bean.SendChatLimit;
import com.tencent.qcloud.tim.uikit.bean.TalkBean;
import com.tencent.qcloud.tim.uikit.component.AudioCallbackPlayer;
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager;
import com.tencent.qcloud.tim.uikit.emoji.ExpressGreetingGuidanceAdapter;
import com.tencent.qcloud.tim.uikit.emoji.SayHelloAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatThreadLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLazyLayout;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceConstantsUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import constants.EnterFromConstants;


import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements SensorEventListener so that the proximity readings delivered to onSensorChanged can
 * switch the AudioManager between speaker and earpiece while voice messages play.
 */
public class TencentChatFragment extends BaseFragment implements SensorEventListener {

    private RippleImageButton left_btn, mIvLeft;
    private View rootView;
    private TextView title;
    private TextView mTitleTop;

    private View view_top;
    private ImageView iv_anchor_level, iv_anchor_level_top;
    private ImageView iv_mine_vip, iv_mine_vip_top;
    private ImageView iv_mine_union, iv_mine_union_top;
    private ImageView iv_user_level, iv_user_level_top;
    private TextView mIvAnchor;
    private RoundTextView mIvAnchorTop;
    /**
     * Read from fromGreetKey. When true, friend_icon is hidden, avatar taps do nothing, anchors
     * fetch sendChatLimit, and the stored greeting in greetChatMsg is shown as the only local
     * message.
     */
    private boolean isGreetChat = false;
    private ImageView friend_icon;
    private TextView tv_chat_online;
    private ChatLayoutHelper helper;
    private TextView tv_chat_online_other;
    /**
     * Cached result of checkMsgLimit. While it is null every call sends a request; once its grade
     * task state is 0, later calls return without a request.
     */
    private LimitData limitData;
    private View setting_title_layout;
    private View fl_title;
    private ChatThreadLayout im_chat_layout;
    /**
     * Hint message built once by addMessageInfo and reused, so the say-hello settings result
     * broadcast can remove the same instance that was added.
     */
    private ChatMessageInfo messageInfo;
    /**
     * Optional prefilled text from the "text_chat_msg" argument; the delayed task in initData
     * sends it as an ordinary text message when it is not empty.
     */
    private String textChatMsg;
    private SensorManager sensorManager;
    private Sensor sensor;
    private AudioManager audioManger;
    private ChatInfo mImChatInfo;
    /**
     * Peer profile from loadData's request. It stays null until that request succeeds, which is
     * why every reader checks it first.
     */
    private FriendChatDetails.DataBean mUserInfo;
    private String nickName;
    private int mType;//1代表从直播间内打开
    private View chatVoiceLiving;
    TextView gotoLiving;
    /**
     * Non-null only while the live preview child fragment is attached; addLivingFragment returns
     * early on it and clearLivingFragment resets it to null.
     */
    private LivingFragment livingFragment;
    private int isStrangerChat;
    /**
     * Anchor-side send limit from getAnchorSendChatLimit. The send-failure broadcast uses it to
     * show the limit message instead of the broadcast text.
     */
    private SendChatLimit sendChatLimit;


    /**
     * The only request code that onRequestPermissionsResult handles itself; any other code goes to
     * the superclass.
     */
    private static final int REQ_PERMISSION_CODE = 0x100;
    /**
     * The live reminder message currently in the chat, or null. addKaiboMessageInfo sets it, and
     * the reminder observer uses null to decide whether a new one may be added.
     */
    private ChatMessageInfo mBroadReminderMessage;
    /**
     * Kept in a field so repeated runs of initData observe the reminder LiveData with the same
     * instance.
     */
    private Observer<BroadcastReminderMessage> reminderMessageObserver;

    /**
     * Fetches the user's chat limit data unless it is already known to be complete, stores it in
     * limitData and pushes it into the layout helper. When the task has just completed, a trailing
     * limit notice is removed from the list. It is called from initData, onResume,
     * setUserVisibleHint and the recharge broadcast; when the helper is still null, limitData is
     * stored but the list is left untouched.
     */
    private void checkMsgLimit(ChatLayoutHelper layoutHelper) {
        // A null limitData (the first call) always falls through to the request; only a stored
        // state of 0 skips it.
        if (limitData != null && limitData.getGradeTaskState() == 0) {
            return;
        }
        HttpClient.getInstance().getPlain("https://api.liveapp.example/userRegistChat/getUserChatInfo", null, new JsonHttpResponseHandler<UserChatLimit>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, String desc, UserChatLimit response) {
                // A non-200 code or missing data leaves the previous limitData unchanged.
                if (code != 200 || null == response || null == response.getData()) {
                    return;
                }

                limitData = response.getData();
                if (layoutHelper != null) {
                    layoutHelper.updateLimitData(limitData);
                    if (null == im_chat_layout || null == im_chat_layout.mAdapter) {
                        return;
                    }

                    //在任务完成的时候,移除最后一项(可能存在新增文案)
                    if (limitData.getGradeTaskState() == 0) {
                        if (im_chat_layout != null && im_chat_layout.mAdapter != null && im_chat_layout.mAdapter.getItemCount() > 0) {
                            // Only the last adapter item is examined; with 10 items that is index
                            // 9.
                            ChatMessageInfo chatMessageInfo = im_chat_layout.mAdapter.getItem(im_chat_layout.mAdapter.getItemCount() - 1);
                            V2TIMMessage timMessage = chatMessageInfo != null ? chatMessageInfo.getTimMessage() : null;

                            if (null != timMessage && timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                                V2TIMCustomElem customElem = timMessage.getCustomElem();
                                if (null != customElem) {
                                    try {
                                        // The custom element's description is parsed as JSON. A
                                        // missing msgType makes getString throw, the empty catch
                                        // swallows it, and the item stays in the list.
                                        String data = customElem.getDescription();
                                        JSONObject dataObject = new JSONObject(data);
                                        String msgType = dataObject.getString("msgType");
                                        // The default of -1 means a notice is removed only when
                                        // msgLimit is explicitly 1 and msgType is "InfoNtf".
                                        int msgLimit = dataObject.optInt("msgLimit", -1);
                                        if (TextUtils.equals(msgType, "InfoNtf") && msgLimit == 1) {
                                            im_chat_layout.mAdapter.removeMessageInfo(chatMessageInfo);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }

                    // The refresh runs whether or not an item was removed, so the helper's new
                    // limit data is shown either way.
                    im_chat_layout.mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Opens the full-screen image viewer for a custom face URL, but not while the host activity is
     * missing or finishing.
     */
    private void customFaceLookBigImg(String url) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ImBigImgActivity.Companion.startActivity(getActivity(), url);
    }

    /**
     * Posts the shared video id and, on a 200 response that carries data, opens the short video
     * player with a one-item list holding that video. The offline check only logs a message and
     * does not stop the request.
     */
    private void getVideoInfoRequest(final int shortvid) {
        if (!CommonUtil.isNetworkAvailable(getActivity())) {
            CommonUtil.logMessage(getResources().getString(R.string.net_fail));
        }
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("id", shortvid);
        httpClient.postParams("https://api.liveapp.example/tcmsg/imFace/imShareVideoInfo", params, new JsonHttpResponseHandler<VideoRoomBean>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, String desc, VideoRoomBean response) {
                if (null != response && response.getCode() == 200) {
                    if (!TextUtils.isEmpty(rawJsonResponse)) {
                        LogUtil.logDebug("rawJsonResponse:" + rawJsonResponse);
                    }
                    // The activity is checked after the response arrives, because the fragment may
                    // have been detached while the request was in flight.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.getData() == null) {
                        return;
                    }

                    VideoRoomBean.VideoInfo currentShortVideo = response.getData();
                    ArrayList<VideoRoomBean.VideoInfo> enterList = new ArrayList<>();
                    enterList.add(currentShortVideo);
                    ShortVideoActivity.Companion.start(getActivity(), 6, 0, 0L, 1, false, enterList, false);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {

            }
        });
    }

    @Override
    public boolean containTitleBar() {
        return false;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_im_delete_friend");
        intentFilter.addAction("action_im_refresh_friends");
        intentFilter.addAction("action_clear_friendrecord");
        intentFilter.addAction("action_addmsg_messageaddfriends");
        intentFilter.addAction("action_screen_shot");
        intentFilter.addAction("action_recharge_success_to_refresh");
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.service_msg_fragment_chat, null);
        initView();
        initData();
        return rootView;
    }

    /**
     * Reads the arguments and wires the chat layout. Without a ChatInfo it returns before any
     * listener, observer or request is set up, and this holds whether the arguments are missing or
     * only the ChatInfo is.
     */
    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mImChatInfo = (ChatInfo) arguments.getSerializable(ChatIntentKeys.chatInfoKey);
            isStrangerChat = arguments.getInt(ChatIntentKeys.strangerKey);
            textChatMsg = arguments.getString("text_chat_msg");
            isGreetChat = arguments.getBoolean(ChatIntentKeys.fromGreetKey, false);
            greetChatMsg = (MessageList) arguments.getSerializable(ChatIntentKeys.messageItemKey);
            ViewFitterUtilKt.setVisibleOrGoneNullable(friend_icon, !isGreetChat);

            mType = arguments.getInt("type");
            // mType 1 shows the compact fl_title and the tappable view_top strip; any other value
            // shows the full setting_title_layout.
            if (mType == 1) {
                setting_title_layout.setVisibility(View.GONE);
                fl_title.setVisibility(View.VISIBLE);
                view_top.setVisibility(View.VISIBLE);
            } else {
                setting_title_layout.setVisibility(View.VISIBLE);
                fl_title.setVisibility(View.GONE);
                view_top.setVisibility(View.GONE);
            }
            if (mImChatInfo == null) {
                return;
            }
            // When this flag is true, isShowAddFiend becomes false and the add-friend dialog in
            // onReceive is never shown.
            boolean nofriend = arguments.getBoolean(ChatIntentKeys.isFriendKey);
            nickName = mImChatInfo.getChatName();
            if (nofriend) {
                isShowAddFiend = false;
            } else {
                isShowAddFiend = true;
            }
            if (nickName != null) {
                title.setText(nickName);
            }
        }
        if (mImChatInfo == null) {
            return;
        }

        // Marks the reminder read status for this peer's id as soon as the chat opens.
        BroadcastReminderHelper.INSTANCE.setReadStatus(mImChatInfo.getId(), 1);

        // initDefault has to run first, because mAdapter is read right after it.
        im_chat_layout.initDefault();
        if (im_chat_layout.mAdapter != null) {
            im_chat_layout.mAdapter.pageType = mType;
            // Runs once messages finish loading. With fewer than 5 messages it shows a random
            // greeting emoji grid; otherwise it goes straight to loadLiveData. For example, 3
            // messages show the grid and raise the list's bottom margin to 186 dp, while 5
            // messages skip the grid.
            im_chat_layout.mAdapter.setMessageLoadFinish(() -> {
                im_chat_layout.setListSize(im_chat_layout.mAdapter.getChatMessageSize());
                ViewVisibilityUtil.gone(im_chat_layout.getRcGreetingGuidance());
                if (im_chat_layout.mAdapter.getChatMessageSize() < 5) {
                    EmojiManager.INSTANCE.searchEmojis(EmojiManager.INSTANCE.getRandomGreeting(), list -> {
                        ViewVisibilityUtil.visible(im_chat_layout.getRcGreetingGuidance());
                        im_chat_layout.getRcGreetingGuidance().getDelegate().setBackgroundColor(Color.parseColor(EmojiManager.INSTANCE.getRandomBgColor()));
                        ViewVisibilityUtil.visible(im_chat_layout.getRecyclerGreetingGuidance());
                        im_chat_layout.getRecyclerGreetingGuidance().setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        ExpressGreetingGuidanceAdapter greetingGuidanceAdapter = new ExpressGreetingGuidanceAdapter();
                        im_chat_layout.getRecyclerGreetingGuidance().setAdapter(greetingGuidanceAdapter);
                        // The 186 dp margin keeps the last messages above the grid;
                        // goneRecyclerGreetingGuidance sets it back to 30 dp.
                        setMessageLayoutLayoutParams(186);
                        greetingGuidanceAdapter.setNewData(list);
                        im_chat_layout.getMessageLayout().scrollToEnd();
                        // Hides the grid before sending, so the margin is restored and
                        // loadLiveData can show the live preview, then sends the chosen emoji
                        // through the input layout's message handler.
                        greetingGuidanceAdapter.setOnItemClickListener((adapter, view, position) -> {
                            goneRecyclerGreetingGuidance();
                            Emojis emojis = (Emojis) adapter.getData().get(position);
                            EmojiVisibilityManager.INSTANCE.sendFaceMessage(emojis, im_chat_layout.getInputLayout().getMessageHandler());
                        });
                        return null;
                    });
                } else {
                    loadLiveData();
                }
            });
        }
        // Index 0 of the say-hello strip is always the empty settings placeholder. It is shown
        // alone until the tabs load and is then re-inserted at the front of the loaded list, so
        // the click handler's position 0 check stays valid.
        if (im_chat_layout.getRecyclerSayHello() != null) {
            im_chat_layout.getRecyclerSayHello().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            SayHelloAdapter sayHelloAdapter = new SayHelloAdapter();
            im_chat_layout.getRecyclerSayHello().setAdapter(sayHelloAdapter);
            List<EmojiSayHello> sayHelloLists = new ArrayList<>();
            EmojiSayHello sayHelloSettings = new EmojiSayHello("", "", "", "", "", "");
            sayHelloLists.add(sayHelloSettings);
            sayHelloAdapter.setNewData(sayHelloLists);
            EmojiManager.INSTANCE.loadSayHelloTabs(list -> {
                if (list != null) {
                    if (null != im_chat_layout) {
                        im_chat_layout.setSuccessStatus(true);
                    }
                    // Inserts into the list that loadSayHelloTabs passed in, rather than into a
                    // copy.
                    list.add(0, sayHelloSettings);
                    sayHelloAdapter.setNewData(list);
                } else {
                    if (null != im_chat_layout) {
                        im_chat_layout.setSuccessStatus(false);
                    }
                }
                return null;
            });

            sayHelloAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The placeholder sends the "receiver_talk_message" broadcast with the peer id;
                // any other tab searches emojis by the tab's content.
                if (position == 0) {
                    if (im_chat_layout.getChatInfo() != null) {
                        if (!TextUtils.isEmpty(im_chat_layout.getChatInfo().getId())) {
                            BroadcastParseUtils.sendBroadcast(getContext(), "receiver_talk_message", im_chat_layout.getChatInfo().getId());
                        }
                    }
                } else {
                    EmojiSayHello emojiSayHello = (EmojiSayHello) adapter.getData().get(position);
                    EmojiManager.INSTANCE.searchEmojisByLocation(emojiSayHello.getContent(), 3, 4, () -> {
                        return null;
                    });
                }
            });
        }

        if (getActivity() != null) {
            // The observer is created once and bound to the activity's lifecycle;
            // onActivityFinished removes it from the emoji LiveData.
            if (sayHelloObserver == null) {
                sayHelloObserver = (Emojis emojis) -> {
                    if (emojis != null) {
                        goneRecyclerGreetingGuidance();
                        EmojiVisibilityManager.INSTANCE.sendFaceMessage(emojis, im_chat_layout.getInputLayout().getMessageHandler());
                    }
                };
            }
            EmojiManager.INSTANCE.getEmojiSent().observe(getActivity(), sayHelloObserver);

            if (reminderMessageObserver == null) {
                // Handles only reminders for this peer. A live reminder with none shown sets the
                // switch to 0 before calling addKaiboMessageInfo, which returns early when the
                // switch is 1. Any other case sets the switch to 1 and removes the shown reminder.
                reminderMessageObserver = reminderMessage -> {
                    if (reminderMessage == null) {
                        return;
                    }

                    if (mImChatInfo != null && TextUtils.equals(reminderMessage.getUid(), mImChatInfo.getId())) {
                        if (reminderMessage.isLive() && mBroadReminderMessage == null) {
                            isBroadReminderSwitch = 0;
                            addKaiboMessageInfo();
                        } else {
                            isBroadReminderSwitch = 1;
                            if (null != mBroadReminderMessage) {
                                im_chat_layout.removeMessageInfo(mBroadReminderMessage);
                                mBroadReminderMessage = null;
                            }
                        }
                    }
                };
            }

            BroadcastReminderHelper.INSTANCE.getReminderLiveData().observe(getActivity(), reminderMessageObserver);
        }

        // After 600 ms this applies the ChatInfo to the layout, copies the profile into the chat
        // manager when loadData has already returned, requests the dynamic header and sends the
        // prefilled text. If the profile arrives later, loadData's own success path sets the same
        // chat manager fields.
        mHandler.postDelayed(() -> {
            if (im_chat_layout != null && mImChatInfo != null) {
                im_chat_layout.setChatInfo(mImChatInfo);
                LogUtil.logWarnWithTag("TencentChatFragment", "setChatInfo");
                if (im_chat_layout.getChatManager() != null) {
                    if (mUserInfo != null) {
                        im_chat_layout.getChatManager().setIs_anchor(mUserInfo.getIs_anchor());
                        im_chat_layout.getChatManager().setIsFriend(mUserInfo.getIs_friend());
                        im_chat_layout.getChatManager().setNickName(nickName);
                        im_chat_layout.getChatManager().setSelfNickName(mUserInfo.getSelf_remark_name());
                        im_chat_layout.getChatManager().setFrom(mImChatInfo.getFrom());
                    }
                }
                if (AppContext.currentUser != null) {
                    im_chat_layout.getChatManager().setStealthCard(AppContext.currentUser.getStealthState());
                }

            }
            //再次打开查聊头部动态
            getDynamicMessage();
            if (!TextUtils.isEmpty(textChatMsg)) {
                ChatMessageInfo messageInfo = MessageInfoVideoUtil.buildTextMessage(textChatMsg);
                im_chat_layout.sendMessage(messageInfo, false);
            }
        }, 600);

        UserBase mine = AppContext.currentUser;
        if (mine != null) {
            // Whether photos can be sent: anchors compare their credit level, other users their
            // wealth level, against send_im_img_grade. With a grade of 5, an anchor at credit
            // level 7 passes true and a user at wealth level 3 passes false.
            int level = mine.getSend_im_img_grade();

            if (AppContext.currentUser.getIs_anchor() == 1) {
                im_chat_layout.getInputLayout().sendPhoto(AppContext.currentUser.getCreditlevel() >= level, true, level);
            } else {
                im_chat_layout.getInputLayout().sendPhoto(AppContext.currentUser.getWealthlevel() >= level, false, level);
            }
        }
        initReceiver();
        if (AppContext.currentUser != null) {
            // 缓存自己的用户名
            SharedPreferenceConstantsUtils.putStringData("user_name", AppContext.currentUser.getNickname());
        }
        // Message taps open custom faces in the image viewer, shared videos in the player and
        // shared rooms in the room. Video and room shares show a toast and stop when mType is 1.
        // Parsing exceptions are printed and otherwise ignored.
        im_chat_layout.getMessageLayout().setOnItemClickListener(new MessageLazyLayout.OnItemClickListener() {
            @Override
            public void onMessageClick(View view, int position, final ChatMessageInfo messageInfo) {
                // 客户自定义表情
                if (null != messageInfo) {
                    try {
                        if (JsonParser2.isCustomFaceMessage(messageInfo)) {
                            String faceUrl = JsonParser2.getCustomFaceUrl(messageInfo);
                            if (!TextUtils.isEmpty(faceUrl)) {
                                //查看自定义表情
                                customFaceLookBigImg(faceUrl);
                            }
                        } else if (JsonParser2.isVideoShareMessage(messageInfo)) {
                            if (mType == 1) {
                                ToastGeneralUtil.toastShortMessage("直播间无法使用此功能");
                                return;
                            }
                            VideoRoomBean.VideoInfo currentShortVideo = JsonParser2.parseVideoShare(messageInfo);
                            getVideoInfoRequest(currentShortVideo.getVideoid());
                        } else if (JsonParser2.isRoomShareMessage(messageInfo)) {
                            if (mType == 1) {
                                ToastGeneralUtil.toastShortMessage("直播间无法使用此功能");
                                return;
                            }
                            AppPrefs prefs = AppPrefs.getInstance();
                            // When the avoid-user preference is 1, room shares are ignored without
                            // any message.
                            if (prefs.getImAvoidUser() == 1) {
                                return;
                            }
                            AnchorInfo info = JsonParser2.parseRoomShare(messageInfo);
                            // A room is opened only when the parsed share has a non-empty rid.
                            if (!TextUtils.isEmpty(info.getRid())) {
                                info.setEnterFrom(EnterFromConstants.FROM_CHAT);
                                CommonUtil.openAnchorRoom(getActivity(), info);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onUserIconClick(View view, int position, ChatMessageInfo messageInfo, int clickType) {
                if (null != messageInfo) {
                    if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                        ToastUtil.showLongToast("青少年模式暂不支持此功能哦~");
                        return;
                    }
                    if (!isGreetChat) {
                        if (clickType == 1) { //点击 左边
                            if (mUserInfo != null) {
                                PersonalInforActivity.start(getActivity(), false, mUserInfo.getIs_anchor() == 1, CommonUtil.parseLongSafe(mUserInfo.getUid()), false, false);
                            }
                        } else { //点击右边
                            if (AppContext.currentUser != null) {
                                PersonalInforActivity.start(getActivity(), AppContext.currentUser.getIs_anchor() == 1, AppContext.currentUser.getUid());
                            }
                        }
                    }
                }
            }


            @Override
            public void onMessageLongClick(View view, int position, ChatMessageInfo messageInfo) {
                // Both the long-press menu and the resend path pass position - 1 to the message
                // layout, so the click position and the layout's own index differ by one.
                im_chat_layout.getMessageLayout().showItemPopMenu(getActivity(), position - 1, messageInfo, view);
            }
        });

        im_chat_layout.getMessageLayout().setOnItemClickSendListener(new MessageLazyLayout.OnItemClickSendListener() {
            @Override
            public void onMessageClick(View view, int position, ChatMessageInfo messageInfo) {
                // The confirm dialog calls resendMessage for any button, and resendMessage resends
                // only for button type 2.
                CurrencyDialog currencyDialog = CurrencyDialog.create(getActivity());
                currencyDialog.show();
                currencyDialog.setContentText("是否重新发送此条消息").singleLineView().setCurrencyText("重新发送").setButtonClickListener(buttonType -> {
                    resendMessage(position, messageInfo, view, buttonType);
                });
            }

            private void resendMessage(int position, ChatMessageInfo messageInfo, View view, int buttonType) {
                if (buttonType != 2) {
                    return;
                }
                im_chat_layout.getMessageLayout().sendMessage(position - 1, messageInfo, view);
            }
        });

        // Opens the chat details page inside SubPageActivity, passing the peer id as "targetUid"
        // in a nested bundle.
        friend_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", TimChatDetailsFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("targetUid", mImChatInfo.getId());
                intent.putExtra("bundle", bundle);
                getActivity().startActivity(intent);
            }
        });

        // Hides the keyboard and clears the unread count before leaving. A FloatWindowActivity
        // host gets onBackPressed; any other host is finished.
        mIvLeft.setOnClickListener((v) -> {
            CommonUtils2.hideSoftKeyboard(getActivity());
            setRead();
            if (getActivity() != null) {
                if (getActivity() instanceof FloatWindowActivity) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        });
        view_top.setOnClickListener((v) -> {
            CommonUtils2.hideSoftKeyboard(getActivity());
            setRead();
            if (getActivity() != null) {
                if (getActivity() instanceof FloatWindowActivity) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        });
        // This back button also clears unread first, then finishes with the animated transition.
        left_btn.setOnClickListener((v) -> {
            setRead();
            CommonUtil.finishWithAnimation(getActivity());
        });
        // The helper exists only from this point on, so a checkMsgLimit call before initData (for
        // example from setUserVisibleHint) receives null and updates only limitData.
        helper = new ChatLayoutHelper();
        helper.attach(getActivity(), im_chat_layout);

        // Clears unread, starts the profile request and checks the chat limit, in that order.
        setRead();
        loadData();
        List<String> requestIds = new ArrayList<>();
        requestIds.add(mImChatInfo.getId());
        checkMsgLimit(helper);

        // Only anchors in a greeting chat need the anchor send limit; onResume and
        // setUserVisibleHint repeat the same check.
        UserBase mine1 = AppContext.currentUser;
        if (mine1 != null) {
            if (mine1.getIs_anchor() == 1) {
                if (isGreetChat) {
                    getAnchorSendChatLimit();
                }
            }
        }

        // After 1 s the greeting that was already sent is shown as the only message, by giving the
        // layout a new provider with one self message in status 2 at the greeting's add time.
        // isSound "1" builds an audio message from the content and duration; "2" builds a text
        // message. Any other value keeps only the self, status and time fields.
        if (greetChatMsg != null && isGreetChat) {
            im_chat_layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (im_chat_layout != null) {
                        ChatProvider provider = new ChatProvider();
                        ChatMessageInfo messageInfo = new ChatMessageInfo();
                        if (TextUtils.equals(greetChatMsg.isSound(), "1")) {
                            ChatMessageInfo audioMessageInfo = MessageInfoVideoUtil.buildAudioMessage(greetChatMsg.getContent(), greetChatMsg.getDuration());
                            messageInfo.setTimMessage(audioMessageInfo.getTimMessage());
                            messageInfo.setDataPath(audioMessageInfo.getDataPath());
                            messageInfo.setExtra("[语音]");
                            messageInfo.setFromUser(V2TIMManager.getInstance().getLoginUser());
                            messageInfo.setMsgType(48);
                        } else if (TextUtils.equals(greetChatMsg.isSound(), "2")) {
                            ChatMessageInfo textMessageInfo = MessageInfoVideoUtil.buildTextMessage(greetChatMsg.getContent());
                            messageInfo.setMsgType(0);
                            messageInfo.setTimMessage(textMessageInfo.getTimMessage());
                            messageInfo.setExtra(textMessageInfo.getExtra());
                        }
                        messageInfo.setSelf(true);
                        messageInfo.setStatus(2);
                        messageInfo.setMsgTime(greetChatMsg.getAddTime());
                        provider.getDataSource().add(messageInfo);
                        im_chat_layout.setDataProvider(provider);
                    }
                }
            }, 1000);

        }
    }


    /**
     * Appends the hint that the greeting permission settings block the peer's replies, with an
     * underlined link label. The message is built once and the same instance is appended on each
     * call. checkReceiveMessage calls this on a 401 or 402 response.
     */
    public void addMessageInfo() {
        if (im_chat_layout != null) {
            if (messageInfo == null) {
                messageInfo = new ChatMessageInfo();
                messageInfo.setExtra("你设置的打招呼权限无法接收对方的消息，");
                messageInfo.setCustomStr(String.format("<u><font color='#ff567b'>去设置</font></u>"));
                messageInfo.setMsgType(272);
            }
            im_chat_layout.addMessageInfo(messageInfo);
        }
    }

    /**
     * Gate for the add-friend dialog. It is cleared after the first show, so the dialog appears at
     * most once per fragment, and the isFriendKey argument can clear it from the start.
     */
    private boolean isShowAddFiend = true;

    /**
     * Clears the unread count of the conversation "c2c_" plus the peer id, for example "c2c_123"
     * for peer 123. Both callbacks are empty, so a failure changes nothing here.
     */
    private void setRead() {
        if (mImChatInfo != null) {
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_" + mImChatInfo.getId(), 0, 0, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    /**
     * 对方直播中时添加直播画面
     */
    public void addLivingFragment() {
        // Adds the live preview child fragment at most once and only while attached to a live
        // activity. mUserInfo must already be loaded, which loadLiveData checks before calling
        // this.
        if (livingFragment != null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String video_name = mUserInfo.getVideo_flow();
        // The stream name falls back to the room id: with video domain D, an empty video_flow and
        // rid 88, rtmpUrl becomes D + "88".
        if (TextUtils.isEmpty(mUserInfo.getVideo_flow())) {
            video_name = "" + mUserInfo.getRid();
        }
        String rtmpUrl = mUserInfo.getVideo_domain() + video_name;

        LogUtil.logDebug("liveing add fragment ------------------------------");
        livingFragment = new LivingFragment();
        Bundle b = new Bundle();
        b.putInt("roomType", 1);
        b.putString("rtmpUrl", rtmpUrl);
        b.putInt("rid", mUserInfo.getRid());
        b.putString("comeFrom", "主播消息页");
        livingFragment.setArguments(b);
        // When the preview reports that it could not prepare, it is removed again, so a later
        // loadLiveData can try once more.
        livingFragment.setOnLivingPreparedCallBack(isPrepared -> {
            if (getActivity() != null && !getActivity().isFinishing() && !isPrepared) {
                clearLivingFragment();
            }
            return null;
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.living_play_frame_layout, livingFragment);
        // commitAllowingStateLoss lets the transaction run even after the host has saved its
        // state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 移除直播画面
     */
    public void clearLivingFragment() {
        // Removes the preview and nulls the reference, which lets addLivingFragment attach a new
        // one later.
        LogUtil.logDebug("liveing clear fragment ------------------------------");
        if (null != livingFragment) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(livingFragment);
            transaction.commitAllowingStateLoss();
            livingFragment = null;
        }
    }

    /**
     * Registers the local receiver for talk, face, say-hello, clear-chat and reminder actions;
     * onActivityFinished unregisters it.
     */
    private void initReceiver() {
        if (getActivity() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("receiver_talk_message_success");
            intentFilter.addAction("receiver_talk_message_fail");
            intentFilter.addAction("receiver_add_face_fail");
            intentFilter.addAction("receiver_add_face_success");
            intentFilter.addAction("receiver_to_say_hello_settings");
            intentFilter.addAction("receiver_to_say_hello_settings_result");
            intentFilter.addAction("receiver_clear_im_chat");
            intentFilter.addAction("action_remove_broadcast_reminder");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (TextUtils.equals("receiver_talk_message_success", action)) {
                // A talk success is handled only while resumed (isResume is set in onResume and
                // cleared in onPause), so a paused chat does not send the topic message.
                if (!isResume) {
                    return;
                }
                if (bundle != null) {
                    TalkBean talkBean = (TalkBean) bundle.getSerializable("data");
                    if (talkBean != null) {
                        try {
                            JSONObject jsonObject = null;
                            UserBase mine = AppContext.currentUser;
                            String user_avatar = "";
                            String user_name = "";
                            if (mine != null) {
                                user_avatar = mine.getAvatarUrl120();
                                user_name = mine.getNickname();
                            }
                            // Builds the custom topic payload: msgType "jximCustomTopic", the talk
                            // text and id (empty when missing), the current user's avatar, the
                            // identifier, and "from" only when the ChatInfo has one.
                            jsonObject = new JSONObject();
                            jsonObject.put("msgType", "jximCustomTopic");
                            jsonObject.put("message", TextUtils.isEmpty(talkBean.getTalk()) ? "" : talkBean.getTalk());
                            jsonObject.put("msgId", TextUtils.isEmpty(talkBean.getId()) ? "" : talkBean.getId());
                            jsonObject.put("avatarUrl", user_avatar);
                            jsonObject.put("identifier", talkBean.getIdentifier());
                            if (mImChatInfo != null) {
                                if (!TextUtils.isEmpty(mImChatInfo.getFrom())) {
                                    jsonObject.put("from", mImChatInfo.getFrom());
                                }
                            }

                            ChatMessageInfo messageInfo = MessageInfoVideoUtil.buildCustomTalkMessage(jsonObject.toString(), talkBean.getTalk(), user_name);
                            im_chat_layout.sendMessage(messageInfo, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            } else if (TextUtils.equals("receiver_talk_message_fail", action) || TextUtils.equals("receiver_add_face_fail", action)) {
                if (bundle != null) {
                    // In a greeting chat where the anchor's limit state is 0, the limit message is
                    // shown instead of the broadcast's own error text.
                    if (isGreetChat && sendChatLimit != null && sendChatLimit.getSendlimitState() == 0) {
                        if (!TextUtils.isEmpty(sendChatLimit.getSendlimitMessage())) {
                            ToastGeneralUtil.toastShortMessage(sendChatLimit.getSendlimitMessage());
                        }
                    } else {
                        String message = bundle.getString("broadcast_string_key");
                        if (!TextUtils.isEmpty(message)) {
                            ToastGeneralUtil.toastShortMessage(message);
                        }
                    }
                }
            } else if (TextUtils.equals("receiver_to_say_hello_settings", action)) {
                // isFastDoubleClick keeps a quick double trigger from opening the settings screen
                // twice.
                if (!CommonUtils2.isFastDoubleClick()) {
                    SayHelloSettingsActivity.Companion.startActivity(getActivity());
                }
            } else if (TextUtils.equals("receiver_to_say_hello_settings_result", action)) {
                // Removes the hint added by addMessageInfo; when no hint was ever built, the field
                // is null and removeMessageInfo does nothing.
                removeMessageInfo(messageInfo);
            } else if (TextUtils.equals("receiver_clear_im_chat", action)) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (TextUtils.equals("action_remove_broadcast_reminder", action)) {
                // Works like the reminder observer in initData, but this path leaves
                // isBroadReminderSwitch and mBroadReminderMessage unchanged.
                Bundle extras = intent.getExtras();
                if (null == im_chat_layout || null == extras) {
                    return;
                }

                if (TextUtils.equals(extras.getString("uid"), mImChatInfo.getId())) {
                    if (extras.getBoolean("isLive") && mBroadReminderMessage == null) {
                        addKaiboMessageInfo();
                    } else {
                        if (null != mBroadReminderMessage) {
                            im_chat_layout.removeMessageInfo(mBroadReminderMessage);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action, type, bundle);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (action.equals("action_im_delete_friend") || action.equals("action_im_refresh_friends")
                || TextUtils.equals(action, "action_clear_friendrecord")) {
            if (getActivity() != null) {
                if (getActivity() instanceof FloatWindowActivity) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        } else if (TextUtils.equals(action, "action_addmsg_messageaddfriends")) {
            if (isShowAddFiend) {
                ChatMessageInfo addFriendMessage = (ChatMessageInfo) bundle.getSerializable("messageInfo");
                CurrencyDialog.create(getActivity()).setContentText("添加主播好友，享受无限畅聊！").singleLineView().setButtonClickListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClickType(int buttonType) {
                        if (buttonType == 2) {
                            // Button type 2 adds the friend with the remark name, else the
                            // nickname, else an empty string, then removes the prompt message
                            // carried by the broadcast.
                            ApiRequestManager.getInstance().addFriend(mImChatInfo.getId(), !TextUtils.isEmpty(mUserInfo.getRemark_name()) ? mUserInfo.getRemark_name() : !TextUtils.isEmpty(mUserInfo.getNickname()) ? mUserInfo.getNickname() : "");
                            addFriendMessage.remove();
                        }
                    }
                });
                isShowAddFiend = false;
            }
        } else if (TextUtils.equals(action, "action_screen_shot")) {
            if (mUserInfo != null) {
                CommonUtil.openGameActivity(getContext(), ScreenCaptureHelper.INSTANCE.buildReportUrl("1", mUserInfo.getUid(), "4", null, null), "举报", 5);
            }
        } else if (TextUtils.equals(action, "action_recharge_success_to_refresh")) {
            checkMsgLimit(helper);
        }
    }

    /**
     * Removes a message from the chat list, doing nothing when the layout or the message is null.
     */
    public void removeMessageInfo(ChatMessageInfo messageInfo) {
        if (im_chat_layout != null) {
            if (messageInfo != null) {
                im_chat_layout.removeMessageInfo(messageInfo);
            }
        }
    }

    private int isSent;

    /**
     * Passes the self-anchor flag, stranger flag and source into the chat manager, then requests
     * the peer's full profile. The response fills mUserInfo and the header; without usable data
     * the title falls back to nickName. It also installs the send callback, and runs again on each
     * matching UnreadNoticeEvent.
     */
    private void loadData() {
        UserBase userBase = AppContext.currentUser;
        int isSelfAnchor = 0;
        if (userBase != null) {
            isSelfAnchor = userBase.getIs_anchor();
        }
        if (im_chat_layout != null && im_chat_layout.getChatManager() != null) {
            im_chat_layout.getChatManager().setIsSelfAnchor(isSelfAnchor);
            im_chat_layout.getChatManager().setIsStrangerChat(isStrangerChat);
            if (mImChatInfo != null) {
                im_chat_layout.getChatManager().setFrom(mImChatInfo.getFrom());
            }
        }
        NSRequestParams params = new NSRequestParams();
        params.put("uid", mImChatInfo.getId());
        HttpClient.getInstance().getPlain("https://api.liveapp.example/tcmsg/tim/getUserAllInfo", params, new JsonHttpResponseHandler<FriendChatDetails>() {

            @Override
            public void onSuccess(int code, String rawJsonResponse, String desc, FriendChatDetails response) {
                if (response != null) {
                    if (response.getCode() == 200) {
                        mUserInfo = response.getData();
                        if (mUserInfo != null) {
                            // The profile's is_open_live value becomes the reminder switch; a
                            // value of 1 makes addKaiboMessageInfo return without adding.
                            isBroadReminderSwitch = response.getData().getIs_open_live();
                            if (null != im_chat_layout) {
                                if (null != im_chat_layout.getChatManager()) {
                                    im_chat_layout.getChatManager().setIs_anchor(mUserInfo.getIs_anchor());
                                    im_chat_layout.getChatManager().setIsFriend(mUserInfo.getIs_friend());
                                    im_chat_layout.getChatManager().setNickName(nickName);
                                    // The self nickname is the self remark name from the profile;
                                    // when that is empty, the current user's nickname is used if
                                    // it is set.
                                    if (TextUtils.isEmpty(mUserInfo.getSelf_remark_name())) {
                                        //选填"本人备注"为空, 取自己的用户名
                                        if (AppContext.currentUser != null && !TextUtils.isEmpty(AppContext.currentUser.getNickname())) {
                                            im_chat_layout.getChatManager().setSelfNickName(AppContext.currentUser.getNickname());
                                        }
                                    } else {
                                        im_chat_layout.getChatManager().setSelfNickName(mUserInfo.getSelf_remark_name());
                                    }
                                }
                                if (null != im_chat_layout.getInputLayout()) {
                                    im_chat_layout.getInputLayout().setRoomId(mUserInfo.getRid() + "");
                                }
                            }

                            if (null != im_chat_layout && null != im_chat_layout.mAdapter) {
                                im_chat_layout.mAdapter.isplay = mUserInfo.getIsplay();
                            }

                            // Stores the peer's display name (remark name first), avatar and voice
                            // flag in PushLifecycleContants for other components to read.
                            String remarkName = mUserInfo.getRemark_name();
                            PushLifecycleContants.NICKNAME =
                                    TextUtils.isEmpty(remarkName) ? mUserInfo.getNickname() : remarkName;
                            PushLifecycleContants.OPPOSITEUSERAVATAR = response.getData().getPortrait();
                            PushLifecycleContants.ISSENDVOICEMESSAGE = response.getData().isSendVoiceMessage();
                            // isCanSendVoiceMessage later overwrites ISSENDVOICEMESSAGE with its
                            // own result when its request returns.
                            isCanSendVoiceMessage();
                            // 备注名>昵称
                            title.setText(!TextUtils.isEmpty(mUserInfo.getRemark_name()) ? mUserInfo.getRemark_name() : !TextUtils.isEmpty(mUserInfo.getNickname()) ? mUserInfo.getNickname() : "");
                            mTitleTop.setText(!TextUtils.isEmpty(mUserInfo.getRemark_name()) ? mUserInfo.getRemark_name() : !TextUtils.isEmpty(mUserInfo.getNickname()) ? mUserInfo.getNickname() : "");
                            StringBuilder builder = new StringBuilder();
                            if (tv_chat_online != null) {
                                // Label priority is live, then in a room, then online. With isplay
                                // 0, at_room 12 and online 1 the label is the in-room text. When
                                // none applies, the labels keep whatever visibility they had.
                                if (mUserInfo.getIsplay() == 1) {
                                    builder.append("直播中 >");
                                } else if (mUserInfo.getAt_room() > 0) {
                                    builder.append("房间中 >");
                                } else if (mUserInfo.getOnline_status() == 1) {
                                    builder.append("在线");
                                }
                                if (!TextUtils.isEmpty(builder)) {
                                    ViewVisibilityUtil.visible(tv_chat_online);
                                    ViewVisibilityUtil.visible(tv_chat_online_other);
                                    tv_chat_online.setText(builder);
                                    tv_chat_online_other.setText(builder);
                                }

                                // Tap handlers are bound only when the peer is in a room. The main
                                // label opens the room; the alternate label opens it and also
                                // finishes this screen.
                                if (mUserInfo.getAt_room() > 0) {
                                    tv_chat_online.setOnClickListener((v) -> {
                                        openRoomFromOnlineView(v);
                                    });
                                    tv_chat_online_other.setOnClickListener((v) -> {
                                        openRoomAndFinish(v);
                                    });
                                }
                            }
                            if (mUserInfo.getIs_anchor() == 1) {
                                ViewVisibilityUtil.visible(mIvAnchor);
                                ViewVisibilityUtil.visible(mIvAnchorTop);
                            } else {
                                ViewVisibilityUtil.gone(mIvAnchor);
                                ViewVisibilityUtil.gone(mIvAnchorTop);
                            }
                            // Badges are reset to GONE here and the branch below shows the ones
                            // that apply, so a repeated loadData does not leave stale badges.
                            mIvAnchor.setVisibility(View.GONE);
                            mIvAnchorTop.setVisibility(View.GONE);
                            iv_user_level.setVisibility(View.GONE);
                            iv_anchor_level_top.setVisibility(View.GONE);
                            iv_mine_union.setVisibility(View.GONE);
                            iv_mine_union_top.setVisibility(View.GONE);
                            iv_mine_vip.setVisibility(View.GONE);
                            iv_mine_vip_top.setVisibility(View.GONE);

                            // Anchors get the host level icon in both header layouts. Other users
                            // get the user level and VIP icons, plus the nobility icon only when
                            // noble_level is above 0.
                            if (mUserInfo.getIs_anchor() == 1) {
                                mIvAnchor.setVisibility(View.VISIBLE);
                                mIvAnchorTop.setVisibility(View.VISIBLE);
                                iv_anchor_level.setVisibility(View.VISIBLE);
                                iv_anchor_level_top.setVisibility(View.VISIBLE);
                                CommonUtils2.setHostLevelIcon(mUserInfo.getLevel() + "", iv_anchor_level);
                                CommonUtils2.setHostLevelIcon(mUserInfo.getLevel() + "", iv_anchor_level_top);
                            } else {
                                iv_user_level.setVisibility(View.VISIBLE);
                                iv_user_level_top.setVisibility(View.VISIBLE);
                                iv_user_level.setImageResource(CommonUtils2.getUserLevelIcon(AppContext.appContext, mUserInfo.getLevel()));
                                iv_user_level_top.setImageResource(CommonUtils2.getUserLevelIcon(AppContext.appContext, mUserInfo.getLevel()));
                                CommonUtils2.setVipLevelIcon(mUserInfo.getVip_level(), iv_mine_vip);
                                CommonUtils2.setVipLevelIcon(mUserInfo.getVip_level(), iv_mine_vip_top);


                                if (mUserInfo.getNoble_level() > 0) {
                                    iv_mine_union.setImageResource(CommonUtils2.getNobilityIcon(mUserInfo.getNoble_level()));
                                    iv_mine_union_top.setImageResource(CommonUtils2.getNobilityIcon(mUserInfo.getNoble_level()));
                                }

                                iv_mine_union.setVisibility(View.GONE);
                                iv_mine_union_top.setVisibility(View.GONE);
                                if (mUserInfo.getNoble_level() > 0) {
                                    iv_mine_union.setVisibility(View.VISIBLE);
                                    iv_mine_union_top.setVisibility(View.VISIBLE);
                                }
                            }
                            im_chat_layout.setUid(mUserInfo.getUid());
                            // The reminder message is added 300 ms later, after
                            // isBroadReminderSwitch has been set from this response.
                            im_chat_layout.postDelayed(()->{
                                refreshKaiboMessage();
                            }, 300);
                        }
                    } else {
                        // A non-200 response and a failure end the same way: the title shows the
                        // nickname from the ChatInfo, and the voice permission is still checked.
                        title.setText(nickName);
                        isCanSendVoiceMessage();
                    }
                } else {
                    title.setText(nickName);
                    isCanSendVoiceMessage();
                }
            }

            private void refreshKaiboMessage() {
                addKaiboMessageInfo();
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                title.setText(nickName);
                isCanSendVoiceMessage();
            }

            // Opens the room whose id is the peer's at_room value, unless the avoid-user
            // preference is 1.
            private void openRoomFromOnlineView(View v) {
                AppPrefs prefs = AppPrefs.getInstance();
                if (prefs.getImAvoidUser() == 1) {
                    return;
                }
                AnchorInfo info = new AnchorInfo();
                info.setRid(String.valueOf(mUserInfo.getAt_room()));
                info.setEnterFrom(EnterFromConstants.FROM_CHAT);
                info.setRoomType(0);
                info.setStatus(0);
                CommonUtil.openAnchorRoom(getContext(), info);
            }

            // Same as openRoomFromOnlineView, but finishes this activity after opening the room.
            private void openRoomAndFinish(View v) {
                AppPrefs prefs = AppPrefs.getInstance();
                if (prefs.getImAvoidUser() == 1) {
                    return;
                }
                AnchorInfo info = new AnchorInfo();
                info.setRid(String.valueOf(mUserInfo.getAt_room()));
                info.setEnterFrom(EnterFromConstants.FROM_CHAT);
                info.setRoomType(0);
                info.setStatus(0);
                CommonUtil.openAnchorRoom(getContext(), info);

                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // After each successful send this checks whether the peer accepts messages, reports
        // unprocessed say-hi messages, logs tracking events and hides the greeting grid. On error
        // code 6014, fetchUserSig is called for the current user.
        im_chat_layout.setSendMessageSucceed(new AbsChatLayout.SendMessageCallBack() {
            @Override
            public void onSendSucceed() {
                checkReceiveMessage();

                checkSayHiMessage();

                if (mImChatInfo != null) {
                    // An extra tracking event is sent when the chat was opened from the "开播提醒"
                    // source.
                    if (TextUtils.equals(mImChatInfo.getFrom(), "开播提醒")) {
                        EventTracker.onEvent("999421");
                    }
                }

                EventTracker.onEvent("999418");
                if (im_chat_layout != null) {
                    isSent = 0;
                    goneRecyclerGreetingGuidance();
                }
            }

            @Override
            public void onSendFiled(int errCode, String desc) {
                if (errCode == 6014) {
                    if (AppContext.currentUser != null) {
                        AccountManager.fetchUserSig(getActivity(), String.valueOf(AppContext.currentUser.getUid()), false);
                    }
                }
            }
        });
    }

    /**
     * Reminder switch. It starts at -1, is set from the profile's is_open_live and by the reminder
     * observer, and a value of 1 blocks addKaiboMessageInfo.
     */
    private int isBroadReminderSwitch = -1;

    /**
     * Looks up stored anchor notifications for this peer and shows each match as a custom message
     * 800 ms later, then scrolls to the end. The description is the field desc, which stays empty
     * until getDynamicMessage fills it. When several notifications match, each overwrites
     * mBroadReminderMessage and posts its own task.
     */
    public void addKaiboMessageInfo() {
        if (isBroadReminderSwitch == 1) {
            return;
        }
        List<AnchorNotification> notifications = BroadcastReminderHelper.INSTANCE.loadNotifications();
        if (notifications == null || notifications.isEmpty()) {
            return;
        }
        for (AnchorNotification nt : notifications) {
            if (TextUtils.equals(nt.getUid(), mImChatInfo.getId())) {
                String json = GsonIteratorUtil.toJson(nt);
                mBroadReminderMessage = MessageInfoVideoUtil.buildCustomMessage(json, desc, "");
                mHandler.postDelayed(() -> {
                    if (im_chat_layout != null) {
                        im_chat_layout.setPersonalInfoMessage(json, mBroadReminderMessage);
                        im_chat_layout.getMessageLayout().scrollToEnd();
                    }
                }, 800);
            }
        }
    }

    /**
     * The greeting message passed in under messageItemKey; it is replayed in the list only when
     * isGreetChat is also true.
     */
    private MessageList greetChatMsg;

    /**
     * Binds views, loads the crown GIF and registers with EventBus. It also logs into IM when the
     * SDK's login user is empty or differs from the current user: a login user of "42" with
     * current uid 57 calls loginIm with "57".
     */
    private void initView() {
        left_btn = (RippleImageButton) rootView.findViewById(R.id.rippleImageButtonLeft);
        mIvLeft = (RippleImageButton) rootView.findViewById(R.id.left_btn);
        mTitleTop = (TextView) rootView.findViewById(R.id.title_top);

        fl_title = rootView.findViewById(R.id.fl_title);
        view_top = rootView.findViewById(R.id.view_top);
        setting_title_layout = rootView.findViewById(R.id.setting_title_layout);
        chatVoiceLiving = rootView.findViewById(R.id.chatVoiceLiving);

        ImageView livingImg = (ImageView) rootView.findViewById(R.id.livingImg);


        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().priority(Priority.NORMAL).centerCrop();
        Glide.with(this).load(R.drawable.chat_voice_anchor_living_crown_gif).apply(options).into(livingImg);

        gotoLiving = (TextView) rootView.findViewById(R.id.gotoLiving);
        // Opens the peer's room only once the profile has a non-zero rid and the avoid-user
        // preference is not 1.
        gotoLiving.setOnClickListener((v) -> {
            if (mUserInfo != null && mUserInfo.getRid() != 0) {
                AppPrefs prefs = AppPrefs.getInstance();
                if (prefs.getImAvoidUser() == 1) {
                    return;
                }
                EventTracker.onEvent("999269");
                AnchorInfo info = new AnchorInfo();
                info.setRid("" + mUserInfo.getRid());
                info.setEnterFrom(EnterFromConstants.FROM_CHAT);
                CommonUtil.openAnchorRoom(getActivity(), info);
            }
        });
        im_chat_layout = rootView.findViewById(R.id.im_chat_layout);
        title = rootView.findViewById(com.therouter.R.id.title);
        iv_anchor_level = rootView.findViewById(R.id.iv_anchor_level);
        iv_mine_union = rootView.findViewById(R.id.iv_mine_union);
        iv_mine_vip = rootView.findViewById(R.id.iv_mine_vip);
        iv_user_level = rootView.findViewById(R.id.iv_user_level);
        iv_anchor_level_top = rootView.findViewById(R.id.iv_anchor_level_top);
        iv_mine_union_top = rootView.findViewById(R.id.iv_mine_union_top);
        iv_mine_vip_top = rootView.findViewById(R.id.iv_mine_vip_top);
        iv_user_level_top = rootView.findViewById(R.id.iv_user_level_top);
        mIvAnchor = rootView.findViewById(R.id.iv_anchor);
        mIvAnchorTop = rootView.findViewById(R.id.iv_anchor_top);
        friend_icon = rootView.findViewById(R.id.friend_icon);
        tv_chat_online = rootView.findViewById(R.id.tv_chat_online);
        tv_chat_online_other = rootView.findViewById(R.id.tv_chat_online_other);
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice; onActivityFinished unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getContext() != null) {
            if (AppContext.currentUser != null) {
                if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser()) || !TextUtils.equals(V2TIMManager.getInstance().getLoginUser(), AppContext.currentUser.getUid() + "")) {
                    AccountManager.loginIm(getContext(), String.valueOf(AppContext.currentUser.getUid()));
                }

            }
        }
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The loading dialog is created on first use and then reused; dismissProgressDialog hides it
     * only while it is showing.
     */
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(getActivity(), "", true);
        }
        loadingDialog.show();
    }

    private Dialog loadingDialog;

    @Override
    public void onActivityFinished() {
        super.onActivityFinished();
        LogUtil.logWarnWithTag("TencentChatFragment", "onActivityFinished");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (sayHelloObserver != null) {
            EmojiManager.INSTANCE.getEmojiSent().removeObserver(sayHelloObserver);
        }

        if (im_chat_layout != null) {
            im_chat_layout.exitChat();
            im_chat_layout.getInputLayout().cleanLiveData();
        }

        EmojiManager.INSTANCE.setTabPosition(0);

        if (mBroadcastReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Reports a received say-hi message's id and subtype for this peer. On any success callback
     * the message's local custom int is set to 1, which checkSayHiMessage treats as already
     * reported.
     */
    private void reportRepeat(V2TIMMessage timMessage, String sayId, int msgSubType) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", mImChatInfo.getId());
        params.put("id", sayId);
        params.put("msgSubType", msgSubType);
        httpClient.postParams("https://api.liveapp.example/tcmsg/tim/sendSayId", params, new JsonHttpResponseHandler<BaseBean>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, String desc, BaseBean response) {
                LogUtil.logWarnSafe("自动回复上报成功");
                timMessage.setLocalCustomInt(1);
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                LogUtil.logWarnSafe("自动回复上报失败");
            }
        });
    }

    private Observer<Emojis> sayHelloObserver;

    /**
     * Delayed UI tasks (the setup task, reminder insertion, the dynamic header and the anchor
     * limit) all run through this handler.
     */
    private Handler mHandler = new Handler();

    /**
     * Acts only while the grid is visible. It hides the grid and its background, restores the 30
     * dp margin and marks the layout as sent, and only then calls loadLiveData, which returns
     * early while the grid is still visible.
     */
    private void goneRecyclerGreetingGuidance() {
        if (im_chat_layout.getRecyclerGreetingGuidance() != null && im_chat_layout.getRecyclerGreetingGuidance().getVisibility() == View.VISIBLE) {
            ViewVisibilityUtil.gone(im_chat_layout.getRecyclerGreetingGuidance());
            ViewVisibilityUtil.gone(im_chat_layout.getRcGreetingGuidance());
            setMessageLayoutLayoutParams(30);
            im_chat_layout.setIsSent(1);
            loadLiveData();
        }
    }

    /**
     * Shows the live state only when the peer is playing and mType is not 1. Room type 19 shows
     * the static chatVoiceLiving banner; any other type attaches the live preview fragment.
     */
    private void loadLiveData() {
        if (mUserInfo != null && mUserInfo.getIsplay() == 1) {
            if (mType != 1) {
                //表情引导显示时不做处理
                if (im_chat_layout.getRecyclerGreetingGuidance().getVisibility() == View.VISIBLE) {
                    return;
                }
                if (mUserInfo.getRoom_type() != 19) {
                    addLivingFragment();
                } else {
                    ViewVisibilityUtil.visible(chatVoiceLiving);
                }
            }
        }
    }

    private void setMessageLayoutLayoutParams(int dps) {
        if (getActivity() != null && im_chat_layout != null && im_chat_layout.getMessageLayout() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) im_chat_layout.getMessageLayout().getLayoutParams();
            // The margin is written into the existing params object, after dp2px has converted the
            // dp value to pixels for this activity.
            layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), dps); //设置当前控件layout_margin
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(UnreadNoticeEvent event) {
        if (event.getNoticeType() == 100 && mImChatInfo != null) {
            LogUtil.logWarnWithTag("TPush", "ThreadMode");
            setRead();
            loadData();
            List<String> requestIds = new ArrayList<>();
            requestIds.add(mImChatInfo.getId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        AudioCallbackPlayer.getInstance().stopPlay();
    }

    private boolean isResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (im_chat_layout != null) {
            if (mImChatInfo != null) {
                if (im_chat_layout.getChatManager() != null) {
                    if (!im_chat_layout.getChatManager().isSafetyCall()) {
                        im_chat_layout.setChatInfo(mImChatInfo);
                        getDynamicMessage();
                    }
                }
            }
            im_chat_layout.loadChatMessages(null);
        }
        checkMsgLimit(helper);

        UserBase mine = AppContext.currentUser;
        if (mine != null) {
            if (mine.getIs_anchor() == 1) {
                if (isGreetChat) {
                    getAnchorSendChatLimit();
                }
            }
        }

        isResume = true;

        if (!PushLifecycleContants.ISINLIVEROOM) {
            if (SharedPreferenceConstantsUtils.getBooleanValue(SharedPreferenceConstantsUtils.isEarpiece, false)) {
                if (!PushLifecycleContants.ISINLIVEROOM && mType != 1) {
                    audioManger.setSpeakerphoneOn(false);
                    audioManger.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    audioManger.setMode(AudioManager.MODE_NORMAL);
                    audioManger.setSpeakerphoneOn(true);
                }
            } else {
                audioManger.setMode(AudioManager.MODE_NORMAL);
                audioManger.setSpeakerphoneOn(true);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (AppContext.appContext != null) {
            audioManger = (AudioManager) AppContext.appContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkMsgLimit(helper);
            UserBase mine = AppContext.currentUser;
            if (mine != null && mine.getIs_anchor() == 1 && isGreetChat) {
                getAnchorSendChatLimit();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_PERMISSION_CODE:
                // Only the first grant result is checked, and a denial shows a toast.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastGeneralUtil.toastLongMessage("未全部授权，部分功能可能无法使用！");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ViewFitterUtilKt.isProximitySensorEnabled()) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ViewFitterUtilKt.isProximitySensorEnabled()) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        ThreadUtil.run(() -> {
            float distence = event.values[0];
            if (SharedPreferenceConstantsUtils.getBooleanValue(SharedPreferenceConstantsUtils.isEarpiece, false)) {
                return;
            } else {
                if (distence == sensor.getMaximumRange()) {
                    audioManger.setMode(AudioManager.MODE_NORMAL);
                    audioManger.setSpeakerphoneOn(true);
                } else {
                    if (audioManger.isBluetoothScoOn()) {
                        audioManger.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        audioManger.startBluetoothSco();
                        audioManger.setBluetoothScoOn(true);
                        audioManger.setSpeakerphoneOn(false);
                    } else {
                        audioManger.setMode(AudioManager.MODE_NORMAL);
                        audioManger.stopBluetoothSco();
                        audioManger.setBluetoothScoOn(false);
                        audioManger.setBluetoothScoOn(false);
                        audioManger.setSpeakerphoneOn(false);
                    }
                }
            }
        });
    }

    /**
     * Description of the conversation's last message, set by getDynamicMessage; both
     * getDynamicMessage and addKaiboMessageInfo use it when building their custom messages.
     */
    String desc = "";

    /**
     * Requests the header card for this conversation. The opened-chat flag is read before
     * setHaveOpenChat records it. A first open sends isFirstOpen=1 and no lastTm; a later open
     * with a last message sends lastTm set to that message's timestamp.
     */
    private void getDynamicMessage() {
        V2TIMManager.getConversationManager().getConversation("c2c_" + mImChatInfo.getId(), new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                HttpClient httpClient = HttpClient.getInstance();
                NSRequestParams params = new NSRequestParams();
                params.put("uid", mImChatInfo.getId());
                if (v2TIMConversation.getLastMessage() != null) {
                    if (AppPrefs.getInstance().isHaveOpenChat(mImChatInfo.getId())) {
                        params.put("lastTm", v2TIMConversation.getLastMessage().getTimestamp());
                    }
                }
                if (!AppPrefs.getInstance().isHaveOpenChat(mImChatInfo.getId())) {
                    params.put("isFirstOpen", 1);
                }
                AppPrefs.getInstance().setHaveOpenChat(mImChatInfo.getId());
                httpClient.postParams("https://api.liveapp.example/tcmsg/tim/getUserTrends", params, new JsonHttpResponseHandler<ChatDynamicBean>() {
                    @Override
                    public void onSuccess(final int code, String rawJsonResponse, String rspBean, ChatDynamicBean bean) {
                        if (null == bean || 200 != bean.getCode()) {
                            return;
                        }

                        if (bean.getData() != null) {
                            if (mUserInfo != null) {
                                bean.getData().setRid(mUserInfo.getRid());
                                bean.getData().setUserId(mImChatInfo.getId());
                                bean.getData().setRoom_type(mUserInfo.getRoom_type());
                                if (bean.getData().getPersonData() != null) {
                                    bean.getData().getPersonData().setRid(mUserInfo.getRid());
                                    bean.getData().getPersonData().setUserId(mImChatInfo.getId());
                                    bean.getData().getPersonData().setRoom_type(mUserInfo.getRoom_type());
                                }
                            }
                            String data = "";

                            // Type 1 or 2 becomes "loc_personalinfo" and type 3 or above
                            // "loc_dynamic". For type 0 or below, data stays empty unless
                            // personData supplies it.
                            if (bean.getData().getType() > 0) {
                                if (bean.getData().getType() < 3) {
                                    bean.getData().setMsgType("loc_personalinfo");
                                } else {
                                    bean.getData().setMsgType("loc_dynamic");
                                }
                                data = new Gson().toJson(bean.getData());
                            }

                            // 个人信息存在时覆盖动态
                            if (bean.getData().getPersonData() != null) {
                                if (bean.getData().getPersonData().getType() > 0 && bean.getData().getPersonData().getType() < 3) {
                                    bean.getData().getPersonData().setMsgType("loc_personalinfo");
                                }
                                data = new Gson().toJson(bean.getData().getPersonData());
                            }
                            final String finalData = data;
                            // desc takes the extra of the first message converted from the last
                            // TIM message; a failed cast is ignored and the previous desc stays.
                            List<ChatMessageInfo> messageInfos = MessageInfoVideoUtil.TIMMessage2MessageInfo(v2TIMConversation.getLastMessage());
                            try {
                                if (null != messageInfos && !messageInfos.isEmpty()) {
                                    desc = (String) messageInfos.get(0).getExtra();
                                }
                            } catch (Exception e) {
                            }
                            ChatMessageInfo messageInfo = MessageInfoVideoUtil.buildCustomMessage(finalData, desc, "");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (im_chat_layout != null) {
                                        im_chat_layout.setPersonalInfoMessage(finalData, messageInfo);
                                    }
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, String errorResponse) {
                        LogUtil.logDebug("请求失败");
                    }
                });
            }

            @Override
            public void onError(int error, String errorInfo) {

            }
        });
    }

    /**
     * Asks whether the peer accepts messages from this user. A 401 or 402 code appends the
     * settings hint via addMessageInfo; nothing is requested until both users are known.
     */
    public void checkReceiveMessage() {
        if (AppContext.currentUser != null && mUserInfo != null) {
            NSRequestParams params = new NSRequestParams();
            params.add("dstuid", mUserInfo.getUid());
            HttpClient.getInstance().postParams("https://api.liveapp.example/tcmsg/tim/getAcceptSendMsgState", params, new JsonHttpResponseHandler<AcceptSendMsgStateBaseBean>() {
                @Override
                public void onSuccess(int code, String rawJsonResponse, String msg, AcceptSendMsgStateBaseBean response) {
                    if (getActivity() != null) {
                        try {
                            if (code == 401 || code == 402) {
                                addMessageInfo();
                            }
                        } catch (Exception e) {
                            LogUtil.logDebug("request error TencentChatFragment checkReceiveMessage " + e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorResponse) {
                }
            });
        }
    }

    // 查找最近收到的打招呼消息并上报
    private void checkSayHiMessage() {
        // Fetches the 4 most recent messages and walks each element chain. A custom element whose
        // JSON has msgType "SayHi", sent by the peer and not yet marked with local int 1, is
        // reported through reportRepeat.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(mImChatInfo.getId(), 4, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> timMessages) {
                try {
                    for (V2TIMMessage timMessage : timMessages) {
                        V2TIMElem elem = MessageInfoVideoUtil.getParentElem(timMessage);
                        do {
                            if (elem != null) {
                                if (elem instanceof V2TIMCustomElem) {
                                    String data = new String(((V2TIMCustomElem) elem).getData());
                                    LogUtil.logWarnSafe("TIMCustomElem, data=" + data);
                                    // Only payloads starting with "{" are parsed; anything else is
                                    // skipped without an exception.
                                    if (data.startsWith("{")) {
                                        try {
                                            JSONObject object = new JSONObject(data);
                                            if (TextUtils.equals(object.optString("msgType"), "SayHi")
                                                    && !timMessage.isSelf() && timMessage.getLocalCustomInt() != 1) {
                                                int msgSubType = object.optInt("msgSubType");
                                                String sayId = object.optString("sayId");
                                                reportRepeat(timMessage, sayId, msgSubType);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                elem = elem.getNextElem();
                            }
                        } while (elem != null);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(int code, String errorInfo) {
            }
        });
    }


    // 检测是否可以给对方发送语音消息
    private void isCanSendVoiceMessage() {
        // Sets ISSENDVOICEMESSAGE to 1 on code 200 and to 2 otherwise, and stores the server
        // message as the reason. When "message" is missing, getString throws before anything is
        // assigned, so both globals keep their earlier values.
        NSRequestParams params = new NSRequestParams();
        HttpClient httpClient = HttpClient.getInstance();
        params.put("uid", mImChatInfo.getId());
        httpClient.postParams("https://api.liveapp.example/tcmsg/imVoice/isSendUserVoiceMessage", params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int code, String rawJsonResponse, String responseMsg, BaseResultInfo response) {
                        try {
                            JSONObject object = new JSONObject(rawJsonResponse);
                            if (object.has("code")) {
                                int resultCode = object.optInt("code");
                                String message = object.getString("message");
                                if (resultCode == 200) {
                                    PushLifecycleContants.ISSENDVOICEMESSAGE = 1; // 非200,代表禁用
                                } else {
                                    PushLifecycleContants.ISSENDVOICEMESSAGE = 2;
                                }
                                PushLifecycleContants.SENDVOICEMESSAGEREASON = message;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorResponse) {
                    }
                });
    }


    /**
     * Stores the anchor send limit and applies it to the chat manager 1 s later. A failure or
     * empty response keeps any earlier sendChatLimit.
     */
    private void getAnchorSendChatLimit() {
        HttpClient.getInstance().getPlain("https://api.liveapp.example/userRegistChat/getAnchorChatInfo", null, new JsonHttpResponseHandler<AnchorChatLimit>() {
            @Override
            public void onSuccess(int code, String rawJsonResponse, String desc, AnchorChatLimit response) {
                if (code != 200 || null == response || null == response.getData()) {
                    return;
                }
                sendChatLimit = response.getData();
                mHandler.postDelayed(()-> {
                    applySendChatLimit();
                }, 1000);
            }

            private void applySendChatLimit() {
                if (null != im_chat_layout && null != im_chat_layout.getChatManager()) {
                    im_chat_layout.getChatManager().setSendChatLimit(sendChatLimit);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
