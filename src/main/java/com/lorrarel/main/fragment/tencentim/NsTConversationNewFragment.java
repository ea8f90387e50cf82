/*
 * Shows the IM conversation list and, for anchors, a greeting-summary entry. The view is built
 * only once the IM SDK has been initialised. Broadcast actions, onResume and visibility changes
 * all drive refreshes through doResumeTask, initDefault and customizeConversation. The type
 * argument (mType) picks between a floating-window mode (1), where chats open in
 * FloatWindowActivity and the list is built at once, and a page mode, where chats open in
 * ConversationActivity and the list waits for the IM-login broadcast. Long-pressing a row opens a
 * popup to delete, pin or manage conversations, and AI assistant config is fetched on each resume.
 */
package com.lorrarel.main.fragment.tencentim;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import analytics.EventTracker;

import chat.ChatIntentKeys;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.FloatWindowActivity;
import com.lorrarel.main.activity.NsTConversationManagerActivity;
import com.lorrarel.main.activity.RoomChatMessageActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.AIAssistantChatConfig;
import com.lorrarel.main.bean.AIAssistantConfigData;
import com.lorrarel.main.bean.GreetListData;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserMessage;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.manager.HostPrivateChatManager;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.component.dialog.CurrencyDialog;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.CircleConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ContentConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationVisibilityLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUnregistrarUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import events.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;

public class NsTConversationNewFragment extends BaseFragment {

    private static final String TAG = NsTConversationNewFragment.class.getSimpleName();
    /**
     * Cached across view recreations so the layout is inflated at most once; it stays null while
     * the IM SDK is not initialised, and onViewCreated then skips all setup.
     */
    private View rootView;

    /**
     * Read from the arguments in onViewCreated, so it is 0 before then. Value 1 selects
     * floating-window mode, login source code 12 and the live-room long-press restriction on the
     * first row.
     */
    private int mType;

    private TextView greetContentTv;

    /**
     * Shown only when the current user is an anchor (getIs_anchor() == 1) and hidden otherwise, in
     * doResumeTask.
     */
    private View messagecenterGreetLayout;

    public NsTConversationNewFragment() {
    }

    /**
     * The type is stored under the "type" key that onViewCreated reads back into mType.
     */
    public static NsTConversationNewFragment newInstance(int type) {
        NsTConversationNewFragment fragment = new NsTConversationNewFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("com.nineshow.logout");
        intentFilter.addAction("logout_im_action");
        intentFilter.addAction("action_systemmessage_refresh");
        intentFilter.addAction("action_im_refersh_conversation");
        intentFilter.addAction("action_chat_greet_message_notif");
        intentFilter.addAction("action_im_chat_dialog_restart");
        intentFilter.addAction("action_refresh_ai_time");
        intentFilter.addAction("action_jump_ai_page");
        intentFilter.addAction("action_ai_assistant_open_recommend_room");
    }

    private ConversationVisibilityLayout conversation_layout;
    /**
     * Makes the IM-login refresh build the list only once per login; the logout cases reset it so
     * the next login rebuilds the list.
     */
    private boolean haveIMInit = false;
    private boolean isFirst = true;

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // Inflates once; if the SDK is not ready this returns null, and a later call can still
        // inflate once the SDK flag is set.
        if (rootView == null) {
            if (ProxyTUIKitImpl.isInitTimSDK) {
                rootView = inflater.inflate(R.layout.ns_conversation_invitable_tencentim_newlayout, null);
            }
        }
        return rootView;
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        super.onReceive(action, code, bundle);
        LogUtil.logDebugWithTag(TAG, "onReceive action = " + action);
        switch (action) {
            case "action_ai_assistant_open_recommend_room":
                // Only a RoomChatMessageActivity host is closed when a recommended room is opened;
                // other hosts stay open.
                if (getActivity() != null && getActivity() instanceof RoomChatMessageActivity) {
                    getActivity().finish();
                }
                break;
            case "action_jump_ai_page":
                jumpAiPage(true);
                break;
            case "action_refresh_ai_time":
                // Passing true makes the config callback rebuild the list, but only in
                // floating-window mode.
                getAIAssistantConfig(true);
                break;
            case "action_im_chat_dialog_restart":
                LogUtil.logWarnWithTag(ConversationVisibilityLayout.class.getSimpleName(), "关闭会话弹窗     ACTION_IM_CHAT_DIALOG_RESTART  ");
                // The host chat listener is detached first, then the special rows are dropped from
                // the adapter and the provider.
                HostPrivateChatManager.Companion.getInstance().clearMessageListener();
                removeAdapter();
                break;
            case "com.nineshow.logout":
            case "logout_im_action":
                // Clears cached conversations so the next user sees none, and resets the flag so
                // the next login broadcast re-initialises the list.
                ContentConversationProvider contentConversationProvider = ListConversationManagerKit.getInstance().getmProvider();
                if (contentConversationProvider != null) {
                    contentConversationProvider.clear();
                }
                haveIMInit = false;
                break;
            case "action_systemmessage_refresh":
                // Refreshes only inside a live room and only after SDK init; otherwise the
                // broadcast is ignored.
                if (PushLifecycleContants.ISINLIVEROOM && ProxyTUIKitImpl.isInitTimSDK) {
                    if (conversation_layout != null) {
                        conversation_layout.refreshConversation();
                    }
                }
                break;
            case "action_im_refersh_conversation":
                //登陆IM成功,需要刷新会话列表
                if (!haveIMInit) {
                    // The flag is set before the layout and activity checks, so if either is
                    // unavailable this broadcast does not build the list and later ones skip it
                    // until logout resets the flag.
                    haveIMInit = true;
                    if (conversation_layout != null) {
                        // 自定义默认会话列表界面
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            conversation_layout.initDefault("NsTConversationFragment onReceive  2   ", mType);
                            customizeConversation(getActivity(), conversation_layout);
                        }
                    }
                }
                break;
            case "action_chat_greet_message_notif":
                // A new greeting notification reruns the resume work, which refreshes the greeting
                // summary and clears the greeting unread count.
                doResumeTask();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        doResumeTask();
        getAIAssistantConfig(false);
    }

    @Override
    public void onDestroy() {
        // Detaches the listener from the HostPrivateChatManager singleton before destruction so
        // its callback, which touches this fragment's layout, is no longer held.
        HostPrivateChatManager.Companion.getInstance().clearMessageListener();
        super.onDestroy();
    }

    /**
     * Three branches: anchors see the greeting entry and have their greeting unread count cleared;
     * logged-out users get greeting chats loaded as synthetic conversations; logged-in non-anchors
     * only have the unread count cleared.
     */
    private void doResumeTask() {
        if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() == 1) {
            if (messagecenterGreetLayout != null) {
                messagecenterGreetLayout.setVisibility(View.VISIBLE);
            }
            getCustomGreetState();

            // The count is reset and the event posted only when something is unread, so badges
            // listening for the event update without redundant posts.
            if (UnreadMsgCountManager.Companion.getInstance().getGreetMsgUnreadCount() > 0) {
                UnreadMsgCountManager.Companion.getInstance().setGreetMsgUnreadCount(0);
                EventBus.getInstance().post("action_chat_greet_message_unread");
            }
        } else {
            if (messagecenterGreetLayout != null) {
                messagecenterGreetLayout.setVisibility(View.GONE);
            }

            if (AppContext.currentUser == null) {
                // Each UserMessage becomes a ConversationInfo. The list is built inside the
                // callback, and only the layout update is posted to the UI thread.
                HostPrivateChatManager.Companion.getInstance().setMessageListener(userMessageList -> {
                    if (conversation_layout != null) {
                        List<ConversationInfo> infos = new ArrayList<>();
                        for (UserMessage message : userMessageList) {
                            ConversationInfo info = new ConversationInfo();
                            info.setTitle(message.getNickname());
                            // Every synthetic entry gets the same id "0", so these rows are not
                            // tied to a real IM conversation id.
                            info.setId("0");
                            info.setUnRead(message.getNewMsgNum());

                            List<Object> objects = new ArrayList<>();
                            objects.add(message.getHeadImg());
                            info.setIconUrlList(objects);

                            ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
                            // isSound "1" builds an audio message with type 48 and the voice-tag
                            // summary; "2" builds a text message with type 0; any other value
                            // leaves the last message without a TIM message or type.
                            if (TextUtils.equals(message.isSound(), "1")) {
                                ChatMessageInfo audioBuildMessage = MessageInfoVideoUtil.buildAudioMessage(message.getContent(), message.getDuration());
                                chatMessageInfo.setTimMessage(audioBuildMessage.getTimMessage());
                                chatMessageInfo.setDataPath(audioBuildMessage.getDataPath());
                                chatMessageInfo.setExtra("[语音]");
                                chatMessageInfo.setFromUser(V2TIMManager.getInstance().getLoginUser());
                                chatMessageInfo.setMsgType(48);
                            } else if (TextUtils.equals(message.isSound(), "2")) {
                                ChatMessageInfo audioBuildMessage = MessageInfoVideoUtil.buildTextMessage(message.getContent());
                                chatMessageInfo.setMsgType(0);
                                chatMessageInfo.setTimMessage(audioBuildMessage.getTimMessage());
                                chatMessageInfo.setExtra(audioBuildMessage.getExtra());
                            }
                            chatMessageInfo.setSelf(true);

                            chatMessageInfo.setMsgTime(message.getAddTime());
                            info.setLastMessage(chatMessageInfo);
                            info.setLastMessageTime(message.getAddTime());
                            infos.add(info);
                        }
                        ThreadUtil.runOnUiThread(() -> {
                            if (conversation_layout != null) {
                                conversation_layout.addGreetDataList(infos);
                            }
                        });
                    }
                    // The lambda has to return a value for the listener's function type; null is
                    // returned.
                    return null;
                });
                // The fetch is started after the listener is registered so its results reach the
                // callback above.
                HostPrivateChatManager.Companion.getInstance().fetchChatList();
            } else {
                // A logged-in non-anchor only gets the greeting unread count cleared; the greeting
                // entry stays hidden.
                if (UnreadMsgCountManager.Companion.getInstance().getGreetMsgUnreadCount() > 0) {
                    UnreadMsgCountManager.Companion.getInstance().setGreetMsgUnreadCount(0);
                    EventBus.getInstance().post("action_chat_greet_message_unread");
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no rootView (SDK not initialised) every field below stays null, which the null
        // checks elsewhere rely on.
        if (rootView != null) {
            conversation_layout = rootView.findViewById(R.id.conversation_layout);
            messagecenterGreetLayout = rootView.findViewById(R.id.messagecenter_greet_layout);
            greetContentTv = rootView.findViewById(R.id.greetContentTv);
            // Guards against double taps and logged-out users before opening SubPageActivity,
            // which hosts GreetChatListFragment through the "CLASSFRAMENT" extra.
            messagecenterGreetLayout.setOnClickListener(view1 -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (AppContext.currentUser == null && getActivity() != null) {
                    CommonUtils.openLoginPageWithTag(getActivity(), "请先登录");
                    return;
                }
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", GreetChatListFragment.class);
                getActivity().startActivity(intent);
            });
            Bundle bundle = getArguments();
            if (bundle != null) {
                // getInt returns 0 when "type" is absent, so a fragment created without
                // newInstance runs in page mode.
                mType = bundle.getInt("type");
            }
            LogUtil.logWarnWithTag(TAG, "mType = " + mType);
            // Floating mode builds the list straight away; page mode waits for the
            // action_im_refersh_conversation broadcast.
            if (mType == 1) {
                // 自定义默认会话列表界面
                conversation_layout.initDefault("unread", mType);
                customizeConversation(getActivity(), conversation_layout);
            }

        }
    }

    /**
     * Configures the list only on the first call, while listLayout is null; later calls do
     * nothing. The listeners therefore keep the context passed in that first call.
     */
    private void customizeConversation(Context context, ConversationVisibilityLayout conversationLayout) {
        if (listLayout == null) {
            listLayout = conversationLayout.getConversationList();

            // 修改聊天界面列表条目的文字大小
            listLayout.setItemTopTextSize(16);

            // 修改聊天界面列表条目的文字大小
            listLayout.setItemBottomTextSize(12);

            // 修改聊天界面列表日期字体大小
            listLayout.setItemDateTextSize(10);

            listLayout.disableItemUnreadDot(false);

            // 修改聊天界面列表条目的头像圆角
            listLayout.setItemAvatarRadius(CommonUtils2.dpToPx(context, 40.0F));

            // 点击跳转到聊天页面事件
            listLayout.setOnItemClickListener((view, position, conversationInfo) -> {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                UserBase user = AppContext.currentUser;
                // Checks run in order: no user opens login (source 12 in floating mode, else 0);
                // then privateChatBind 1 shows the phone-binding dialog, 2 shows the face-binding
                // dialog, and 9004 shows the real-name dialog. Any other value lets the chat open.
                if (user == null) {
                    CommonUtils.openLoginPage(getActivity(), mType == 1 ? 12 : 0);
                    return;
                } else {
                    if (user.getPrivateChatBind() == 1) {
                        AccountIdentityDialog.Companion.showDialog(getActivity(), "9002", context.getString(R.string.dialog_binding_phone_tips));
                        return;
                    } else if (AppContext.currentUser.getPrivateChatBind() == 2) {
                        AccountIdentityDialog.Companion.showDialog(getActivity(), "9003", context.getString(R.string.dialog_binding_face_tips));
                        return;
                    } else if (AppContext.currentUser.getPrivateChatBind() == 9004) { //检查是否实名
                        CommonUtils.showRealNameDialogDefault(getActivity());
                        return;
                    }

                }

                // Floating mode opens the chat in a floating window; page mode starts a full
                // activity.
                if (mType == 1) {
                    startChatFloat(conversationInfo);
                } else {
                    startChatActivity(conversationInfo);
                }
            });

            // 长按点击事件
            listLayout.setOnItemLongClickListener((view, position, conversationInfo) -> {
                // Filled with the row's window coordinates; location[1] is the row's top edge and
                // decides where the popup goes.
                int[] location = new int[2];

                // 获取当前view在窗口中的坐标
                view.getLocationInWindow(location);
                // Conversation "700000", which startChatFloat routes to TencentSystemFragment,
                // gets no long-press menu.
                if (TextUtils.equals(conversationInfo.getConversationId(), "700000")) {
                    return;
                }
                // In floating mode inside a live room the first row cannot be long-pressed.
                if (mType == 1 && position == 0 && PushLifecycleContants.ISINLIVEROOM) {
                    return;
                }
                // Highlights the pressed row; the literal colour is used when the fragment has no
                // context.
                if (getContext() != null) {
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_black_0f000000));
                } else {
                    view.setBackgroundColor(Color.parseColor("#0F000000"));
                }
                LogUtil.logDebugWithTag("TAG", "点击的item的高度:" + view.getHeight() + "x值:" + location[0] + "y值" + location[1] + ",screenHeight = " + ScreenUnregistrarUtil.getScreenHeight(getActivity()));

                // Space below the row equals screen height minus navigation bar minus row top
                // minus 49 dp. If it is under 90.5 dp, the popup opens upward (type 1). Example at
                // density 3: 2000 - 100 - 1700 - 147 = 53 px, under about 271 px, so it opens
                // upward.
                if (ScreenUnregistrarUtil.getScreenHeight(getActivity()) - ScreenUnregistrarUtil.getNavigationBarHeight() - location[1] - ScreenUnregistrarUtil.dp2Px(getActivity(), 49.0F) < ScreenUnregistrarUtil.dp2Px(getActivity(), 90.5F)) {

                    initPopup(position, conversationInfo, 1);
                    // Shifts right by a third of the screen width and up by two thirds of the row
                    // plus the popup height. Integer division applies: a 150 px row gives 150/3*2
                    // = 100 px.
                    mPopupWindow.showAsDropDown(view, ScreenUnregistrarUtil.getScreenWidth(getActivity()) / 3, -(view.getHeight() / 3 * 2) - ScreenUnregistrarUtil.dp2Px(getActivity(), 90.5F));
                } else {
                    initPopup(position, conversationInfo, 0);
                    mPopupWindow.showAsDropDown(view, ScreenUnregistrarUtil.getScreenWidth(getActivity()) / 3, -(view.getHeight() / 3 * 2));
                }
                // Undoes the highlight on dismiss: pinned rows get the translucent tint and other
                // rows get white.
                mPopupWindow.setOnDismissListener(() -> {
                    if (conversationInfo.isTop()) {
                        if (getContext() != null) {
                            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_black_08000000));
                        } else {
                            view.setBackgroundColor(Color.parseColor("#08000000"));
                        }
                    } else {
                        if (getContext() != null) {
                            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                        } else {
                            view.setBackgroundColor(Color.parseColor("#ffffffff"));
                        }
                    }
                });
            });

        }
    }

    /**
     * Group conversations map to chat type 2 and others to 1; the friend flag comes from the last
     * message's custom data via isFriends.
     */
    private void startChatActivity(ConversationInfo conversationInfo) {
        if (getActivity() == null || conversationInfo == null) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(conversationInfo.isGroup() ? 2 : 1);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
        intent.putExtra(ChatIntentKeys.typeKey, 0);
        intent.putExtra(ChatIntentKeys.isFriendKey, isFriends(conversationInfo));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);

    }

    /**
     * For "700000" a separate bundle with type 2 opens TencentSystemFragment, and the ChatInfo
     * bundle is not passed. Other conversations open TencentChatFragment with type 1 and
     * isFromPlayLive set to the inverse of PkConfig.pkEnabled.
     */
    private void startChatFloat(ConversationInfo conversationInfo) {
        if (conversationInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(conversationInfo.isGroup() ? 2 : 1);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        bundle.putSerializable(ChatIntentKeys.chatInfoKey, chatInfo);
        if (TextUtils.equals(conversationInfo.getConversationId(), "700000")) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 2);
            FloatWindowActivity.start(getActivity(), bundle1, TencentSystemFragment.class);
        } else {
            bundle.putInt("type", 1);
            bundle.putBoolean("isFromPlayLive", !PkConfig.pkEnabled);
            FloatWindowActivity.start(getActivity(), bundle, TencentChatFragment.class);
        }
    }

    /**
     * Decodes the last custom element's bytes with the platform default charset and parses JSON
     * only if the text contains "isAnchor". For example, {"isAnchor":1,"isFriend":"2"} gives true,
     * while a missing isFriend or a parse error gives false.
     */
    private boolean isFriends(ConversationInfo conversationInfo) {
        V2TIMElem timElem = null;
        if (conversationInfo.getLastMessage() != null && conversationInfo.getLastMessage().getTimMessage() != null) {
            timElem = MessageInfoVideoUtil.getElemLastMessage(conversationInfo.getLastMessage().getTimMessage());
            if (timElem != null && timElem instanceof V2TIMCustomElem) {
                V2TIMCustomElem customElem = (V2TIMCustomElem) timElem;
                String data = new String(customElem.getData());
                if (data.contains("isAnchor")) {
                    LogUtil.logDebugWithTag("Other", "data = " + data);
                    try {
                        JSONObject messageObj = new JSONObject(data);
                        return TextUtils.equals(messageObj.optString("isFriend"), "2") || TextUtils.equals(messageObj.optString("isFriend"), "1");
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Assigned once in customizeConversation and also handed to the manager activity from the
     * popup.
     */
    private CircleConversationListLayout listLayout;
    /**
     * Replaced on each initPopup; the click lambdas read this field, so they act on the popup
     * currently shown.
     */
    private PopupWindow mPopupWindow;


    /**
     * Rebuilds the list through initDefault, for example after a pin toggle, unless the activity
     * is gone.
     */
    private void refreshList() {
        if (conversation_layout != null) {
            // 自定义默认会话列表界面
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            conversation_layout.initDefault("NsTConversationFragment  top  refersh     ", mType);
        }
    }


    /**
     * type=0：im会话框长按再
     * 下
     * type=1：im会话框长按再
     * 上
     */
    public void initPopup(int position, ConversationInfo info, int type) {
        if (getActivity() == null) {
            return;
        }

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ns_popup_ai, null);
        // Width is a third of the screen and height is -2 (wrap content); the popup is focusable
        // and dismisses on outside touches.
        mPopupWindow = new PopupWindow(contentView, ScreenUnregistrarUtil.getScreenWidth(getActivity()) / 3,
                -2, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // A background drawable is set because PopupWindow relies on one for outside-touch
        // dismissal on older platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //添加点击监听

        LinearLayout llPop = contentView.findViewById(R.id.ll_pop);

        TextView deleteTv = contentView.findViewById(R.id.tv_delete);
        TextView isTopText = contentView.findViewById(R.id.tv_top);

        TextView tvManager = contentView.findViewById(R.id.tv_manager);
        // The manage entry is hidden inside a live room.
        if (PushLifecycleContants.ISINLIVEROOM) {
            ViewVisibilityUtil.gone(tvManager);
        }

        // The background shape and row heights follow the direction: opening downward makes pin 45
        // dp and delete 40 dp, and opening upward swaps them.
        llPop.setBackgroundResource(type == 0 ? R.drawable.message_top_delete : R.drawable.message_mic_bottom_delete);

        if (type == 0) {
            DensityUtil.setSize(isTopText, -1, DensityUtil.dp2px(getActivity(), 45.0F));
            DensityUtil.setSize(deleteTv, -1, DensityUtil.dp2px(getActivity(), 40.0F));
        } else {
            DensityUtil.setSize(deleteTv, -1, DensityUtil.dp2px(getActivity(), 45.0F));
            DensityUtil.setSize(isTopText, -1, DensityUtil.dp2px(getActivity(), 40.0F));
        }
        // The label reads "cancel pin" for a pinned conversation and "pin" otherwise.
        isTopText.setText(info.isTop() ? "取消置顶" : "置顶");
        deleteTv.setOnClickListener(v -> {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // The popup is dismissed before the confirm dialog opens. On an SDK error nothing
            // changes locally.
            CurrencyDialog currencyDialog = CurrencyDialog.create(getActivity());
            currencyDialog.show();
            currencyDialog.setTitleText("删除后，将清空该聊天的消息记录").setCurrencyText("删除").setOnClickCallback(which -> {
                // which == 2 is the confirm choice. The row is removed locally only after the
                // SDK delete succeeds.
                if (which==2) {
                    V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), new V2TIMCallback() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess() {
                            if (conversation_layout != null) {
                                // Removes using the position captured at long-press time together
                                // with the conversation itself.
                                conversation_layout.deleteConversation(position, info);
                            }
                        }
                    });
                }
            });
        });
        isTopText.setOnClickListener(v -> {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            // Pins or unpins by toggling the current state, shows a toast, then rebuilds the list
            // so the order reflects the change.
            ListConversationManagerKit.getInstance().setConversationTop(info.getId(), !info.isTop());
            ToastGeneralUtil.toastShortMessage(!info.isTop() ? "置顶成功" : "取消置顶成功");
            refreshList();
        });
        tvManager.setOnClickListener(v -> {
            // Records the tracking event, then opens the manager activity with the shared list
            // layout.
            EventTracker.onEvent("999112");
            NsTConversationManagerActivity.Companion.start(getActivity(), listLayout);

            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Removes at most one row, the first of type 4, 3 or 1000, from both the adapter data and the
     * provider's data source, then redraws. Example: types [1, 3, 4] leaves [1, 4].
     * Iterator.remove avoids a concurrent-modification error while looping, and any exception is
     * swallowed.
     */
    public void removeAdapter() {
        try {
            if (listLayout != null && listLayout.getAdapter() != null && listLayout.getAdapter().getDatas() != null) {
                for (Iterator<ConversationInfo> it = listLayout.getAdapter().getDatas().iterator(); it.hasNext(); ) {
                    ConversationInfo model = it.next();
                    if (model.getType() == 4 || model.getType() == 3 || model.getType() == 1000) {
                        it.remove();
                        try {
                            if (ListConversationManagerKit.getInstance().getmProvider() != null && ListConversationManagerKit.getInstance().getmProvider().getDataSource() != null) {
                                ListConversationManagerKit.getInstance().getmProvider().getDataSource().remove(model);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    }
                }
                listLayout.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager makes this page visible, the resume work reruns.
        if (isVisibleToUser) {
            doResumeTask();
        }

    }

    private void getCustomGreetState() {
        ApiRequestManager.getInstance().getSayHiInit((bean, error) -> {
            // A status other than "1" shows the prompt to enable greeting push and stops. Status
            // "1", a null bean or null data goes on to load the greeting list.
            if (bean != null && bean.getData() != null && !TextUtils.equals(bean.getData().getStatus(), "1")) {
                if (bean.getData() != null && !TextUtils.equals(bean.getData().getStatus(), "1")) {
                    if (greetContentTv != null) {
                        greetContentTv.setText("开启招呼推送，才能向定向用户发起打招呼哦~");
                    }
                }
                return;
            }
            getGreetChatList();
        });
    }

    private void getGreetChatList() {
        String url = "https://api.chatapp.example/userRegistChat/getAnchorChatList";
        HttpClient.getInstance().getPlain(url, null, new JsonHttpResponseHandler<GreetListData>() {
            @Override
            public void onSuccess(int statusCode, String errcode, String errmsg, GreetListData response) {
                if (greetContentTv != null) {
                    // A non-200 status, an empty body or an empty list shows the no-greetings
                    // text; otherwise the count is shown, for example 3 users gives
                    // "已存在3个打了招呼的用户".
                    if (statusCode != 200 || response == null || response.getData() == null) {
                        greetContentTv.setText("暂无打招呼消息~");
                        return;
                    }
                    List<?> messageList = response.getData().getMessageList();
                    if (messageList == null || messageList.size() <= 0) {
                        greetContentTv.setText("暂无打招呼消息~");
                    } else {
                        greetContentTv.setText("已存在" + messageList.size() + "个打了招呼的用户");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (greetContentTv != null) {
                    greetContentTv.setText("暂无打招呼消息~");
                }
            }
        });
    }

    private AIAssistantChatConfig aiAssistantChatConfig;

    /**
     * 获取AI配置
     */
    private void getAIAssistantConfig(boolean isFormRefresh) {
        String url = "https://www.chatapp.example/im/helpChat/getMenuConfig";
        Call call = HttpClient.getInstance().getPlain(url, null, new JsonHttpResponseHandler<AIAssistantConfigData>() {
            @Override
            public void onSuccess(int statusCode, String errcode, String errmsg, AIAssistantConfigData response) {
                if (statusCode == 200 && response != null && response.getData() != null && isAdded()) {
                    aiAssistantChatConfig = response.getData();
                    if (aiAssistantChatConfig != null) {
                        PushLifecycleContants.aiAssistantChatConfig = aiAssistantChatConfig;
                        if (isFormRefresh) {
                            if (conversation_layout != null && getActivity() != null && !getActivity().isFinishing() && mType == 1) {
                                conversation_layout.initDefault("NsTConversationNewFragment refresh     ", mType);
                            }
                        }
                    } else {
                        PushLifecycleContants.aiAssistantChatConfig = null;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        AppSingleton.Companion.getInstance().addCall(NsTConversationFragment.class, call);
    }

    /**
     * 跳转到AI界面
     */
    private void jumpAiPage(boolean openFloat) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (AppContext.currentUser == null && getActivity() != null) {
            CommonUtils.openLoginPageWithTag(getActivity(), "请先登录");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("AIAssistantConfig", aiAssistantChatConfig);
        if (mType == 1 || openFloat) {
            bundle.putInt("type", 1);
            FloatWindowActivity.start(getActivity(), bundle, AIAssistantChatFragment.class);
        } else {
            SubPageActivity.start(getActivity(), bundle, AIAssistantChatFragment.class);
        }
    }
}
