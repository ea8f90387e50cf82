/*
 * Shows the IM conversation list together with a greeting row and an AI-assistant row, and opens a
 * tapped conversation either as a full chat activity or in a floating window, depending on the
 * type argument. onViewCreated binds the views, reads the type, loads the list and calls
 * customizeConversation, which attaches the click and long-press handlers once. A long press
 * builds a popup in initPopup with delete, pin and manage actions. The actions registered in
 * configureBroadcastFilter reach onReceive, which reloads the list, clears data on logout,
 * refreshes greeting state or strips rows. doResumeTask runs on resume, when the fragment becomes
 * visible and on the greeting broadcast, and picks a branch by who is logged in.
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
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.lorrarel.main.bean.MessageList;
import com.lorrarel.main.bean.UserMessage;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.manager.HostPrivateChatManager;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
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

import session.AppContext;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything here depends on rootView; when the IM SDK was not initialized at inflation time the
 * view is null and none of the fields below are bound.
 */
public class NsTConversationFragment extends BaseFragment {

    private final static String TAG = "NsTConversationFragment";
    /**
     * Becomes true after the refresh broadcast has re-initialized the list, which blocks further
     * re-inits; the logout actions reset it to false.
     */
    private boolean haveIMInit = false;
    private View rootView;
    private ConversationVisibilityLayout conversation_layout;
    private View messagecenterGreetLayout;
    /**
     * Set by refreshList and by the refresh broadcast, but not by onViewCreated, so it starts at 0
     * and the first refresh broadcast always passes the 2000 ms check.
     */
    private long loadTime;
    private boolean isFirst = true;
    /**
     * Recreated by initPopup on every long press; the long-press handler shows it and attaches the
     * dismiss listener right after that call.
     */
    private PopupWindow mPopupWindow;
    /**
     * Non-null once customizeConversation has run, and that null check is what keeps the listeners
     * from being attached a second time.
     */
    private CircleConversationListLayout listLayout;
    /**
     * Filled from the "type" argument. The value 1 sends chats to floating windows and enables the
     * live-room guards, and any other value opens full-screen pages.
     */
    private int mType;

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    private View messageCenterAIAssistant;
    private ImageView aiAssistantIcon;
    private TextView aiAssistantName;
    private TextView aiAssistantLastContent;
    private TextView aiAssistantPushTime;
    private TextView greetContentTv;


    /**
     * Every action added here has a matching case in onReceive, so the two lists must stay in
     * step; the action strings must match the senders exactly, spelling included.
     */
    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        filter.addAction("action_upload_allread");
        filter.addAction("action_jump_ai_page");
        filter.addAction("com.nineshow.logout");
        filter.addAction("logout_im_action");
        filter.addAction("action_systemmessage_refresh");
        filter.addAction("action_im_refersh_conversation");
        filter.addAction("action_chat_greet_message_notif");
        filter.addAction("action_im_chat_dialog_restart");
        filter.addAction("action_im_delete_all_refersh");
        filter.addAction("action_refresh_ai_time");
        filter.addAction("action_ai_assistant_open_recommend_room");
    }

    /**
     * Unlike the refresh-broadcast path, this reload has no 2000 ms throttle and does not change
     * haveIMInit. It only runs while the layout exists and the host activity is not finishing.
     */
    private void refreshList() {
        if (conversation_layout == null)
            return;
        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadTime = System.currentTimeMillis();
        conversation_layout.initDefault("NsTConversationFragment refresh     ", mType);
    }

    /**
     * The view is inflated only once the IM SDK reports it is initialized, and it is cached so
     * later calls reuse it. If the SDK is not ready, null is returned and rootView stays null.
     */
    @Override
    public View createFragmentView(LayoutInflater inflater) {
        if (rootView == null && ProxyTUIKitImpl.isInitTimSDK) {
            // 初始化聊天布局
            rootView = inflater.inflate(R.layout.ns_tencentim_check_conversationlayout, null);
        }
        return rootView;
    }


    /**
     * The type is stored under "type" and read back in onViewCreated. Bundle.getInt returns 0 when
     * the key is missing, so a fragment created without this factory behaves as the non-floating
     * mode.
     */
    public static NsTConversationFragment newInstance(int type) {
        NsTConversationFragment ttyFragment = new NsTConversationFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        ttyFragment.setArguments(args);
        return ttyFragment;
    }


    /**
     * jumpAiPage serializes this into the assistant page's bundle under "AIAssistantConfig".
     */
    private AIAssistantChatConfig aiAssistantChatConfig;

    /*
     *初始化某个会话
     */
    private void customizeConversation(Context context, ConversationVisibilityLayout conversation_layout) {
        // Because of this guard the listeners are attached only once. Later calls from the refresh
        // broadcast reuse them, and so does the context captured from the first call, which the
        // item-click handler uses for its dialog strings.
        if (listLayout == null) {
            // 会话列表的定制初始化逻辑
            listLayout = conversation_layout.getConversationList();
            listLayout.setItemTopTextSize(16); // 会话列表item中一级标题的字体大小
            listLayout.setItemBottomTextSize(12); // 会话列表item中二级标题的字体大小
            listLayout.setItemDateTextSize(10); // 会话列表item中时间字体大小
            listLayout.disableItemUnreadDot(false); // 是否屏蔽会话列表item中的未读消息红点
            listLayout.setItemAvatarRadius(CommonUtils2.dpToPx(context, 40));    //标准40
            listLayout.setOnItemLongClickListener((view, position, messageInfo) -> {
                int[] topLocation = new int[2];
                view.getLocationInWindow(topLocation);//获取点击的item的高
                // Conversation "700000" never gets the popup.
                if (TextUtils.equals(messageInfo.getConversationId(), "700000")) {
                    return;
                }
                // In floating mode, the first row cannot be long-pressed while a live room is
                // active.
                if (mType == 1 && position == 0 && PushLifecycleContants.ISINLIVEROOM) {
                    return;
                }
                // Highlights the pressed row; the literal color is used when the fragment has no
                // context, for example after it has been detached.
                if (getContext() != null) {
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_black_0f000000));
                } else {
                    view.setBackgroundColor(Color.parseColor("#0F000000"));
                }
                LogUtil.logDebugWithTag("TAG", "点击的item的高度:" + view.getHeight() + "x值:"+topLocation[0]+"y值"+topLocation[1] + ",screenHeight = " + ScreenUnregistrarUtil.getScreenHeight(getActivity()));


                // The free space below the row is the screen height minus the navigation bar, the
                // row's top y and a 49dp allowance. Below 90.5dp the popup is flipped above the
                // row. Example at density 3 on a 2400 px screen with no navigation bar: a row at y
                // 2000 leaves 2400-2000-147 = 253 px, which is under about 271 px, so type 1 is
                // used.
                if (ScreenUnregistrarUtil.getScreenHeight(getActivity()) - ScreenUnregistrarUtil.getNavigationBarHeight() - topLocation[1] - ScreenUnregistrarUtil.dp2Px(getActivity(), 49) < ScreenUnregistrarUtil.dp2Px(getActivity(), 90.5f + 0)) {
                    initPopup(position, messageInfo,1);

                    // The x offset of one third of the screen width matches the popup's width. The
                    // y offset lifts the popup by two thirds of the row height, computed in
                    // integers (a 200 px row gives 200/3*2 = 132), plus the popup's 90.5dp height
                    // so that it sits above the row.
                    mPopupWindow.showAsDropDown(view, ScreenUnregistrarUtil.getScreenWidth(getActivity()) / 3, -view.getHeight() / 3 * 2 - ScreenUnregistrarUtil.dp2Px(getActivity(), 90.5f + 0));
                } else {
                    initPopup(position, messageInfo,0);
                    mPopupWindow.showAsDropDown(view, ScreenUnregistrarUtil.getScreenWidth(getActivity()) / 3, -view.getHeight() / 3 * 2);
                }

                // On dismiss the row's background is restored: the pinned tint for pinned
                // conversations and white otherwise, with literal colors when there is no context.
                mPopupWindow.setOnDismissListener(() -> {
                    if (messageInfo.isTop()) {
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

            // The checks run in order: the double-click guard, a live activity, a logged-in user,
            // then the getPrivateChatBind values 1, 2 and 9004. Each of those values shows its own
            // dialog and stops, so a chat opens only when none of them matches.
            listLayout.setOnItemClickListener((view, position, messageInfo) -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (AppContext.currentUser == null) {
                    // The login page receives 12 in floating mode and 0 otherwise.
                    CommonUtil.openLoginPage(getActivity(), mType == 1 ? 12 : 0);
                    return;
                }
                if (AppContext.currentUser.getPrivateChatBind() == 1) {
                    AccountIdentityDialog.Companion.showDialog(getActivity(), "9002", context.getString(R.string.dialog_binding_phone_tips));
                    return;
                }
                if (AppContext.currentUser.getPrivateChatBind() == 2) {

                    AccountIdentityDialog.Companion.showDialog(getActivity(), "9003", context.getString(R.string.dialog_binding_face_tips));
                    return;
                }
                if (AppContext.currentUser.getPrivateChatBind() == 9004) {
                    CommonUtil.showRealNameDialogDefault(getActivity());
                    return;
                }
                // Floating mode opens the chat as a fragment in a floating window; any other mode
                // starts ConversationActivity.
                if (mType == 1) {
                    startChatFloat(messageInfo);
                } else {
                    startChatActivity(messageInfo);
                }

            });

        }
    }

    /**
     * Called from onResume with false and from the "action_refresh_ai_time" broadcast with true.
     * The returned Call is handed to KlevelHttpHelper with this fragment class.
     */
    private void getAIAssistantConfig(boolean isRefresh) {
        Call call = HttpClient.getInstance().getPlain("https://www.app-host.example/im/helpChat/getMenuConfig", null, new JsonHttpResponseHandler<AIAssistantConfigData>() {
            @Override
            public void onSuccess(int id, String text, String text1, AIAssistantConfigData user) {
            }

            @Override
            public void onFailure(int id, String text) {
            }
        });
        KlevelHttpHelper.getInstance().addCall(NsTConversationFragment.class, call);

    }

    /**
     * Returns true only when the last message's element is a custom element whose payload text
     * contains "isAnchor" and whose isFriend field is "1" or "2". Example:
     * {"isAnchor":1,"isFriend":"2"} gives true. A text last message, a payload without "isAnchor",
     * or malformed JSON all give false.
     */
    private boolean isFriends(ConversationInfo messageInfo) {
        if (messageInfo.getLastMessage() != null && messageInfo.getLastMessage().getTimMessage() != null) {
            V2TIMElem elemLastMessage = MessageInfoVideoUtil.getElemLastMessage(messageInfo.getLastMessage().getTimMessage());
            if (elemLastMessage != null && elemLastMessage instanceof V2TIMCustomElem) {
                V2TIMCustomElem v2TIMCustomElem = (V2TIMCustomElem) elemLastMessage;
                String s = new String(v2TIMCustomElem.getData());
                if (s.contains("isAnchor")) {
                    LogUtil.logDebugWithTag("Other","data = "+s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        return TextUtils.equals(jsonObject.optString("isFriend"), "2") || TextUtils.equals(jsonObject.optString("isFriend"), "1");
                    } catch (JSONException e) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With type 0 the popup sits below the row and the pin item is the taller one (45dp against
     * 40dp). With type 1 it sits above the row, uses the other background, and the delete item is
     * the taller one. pos and info are captured for the delete and pin actions.
     */
    public void initPopup(final int pos, final ConversationInfo info, int type) {
       if(getActivity() == null){
           return;
       }
            //设置contentView
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ns_popup_ai, null);
            // The width is one third of the screen, which is also the horizontal offset the
            // long-press handler uses. The last constructor argument makes the window focusable.
            mPopupWindow = new PopupWindow(contentView,
                    ScreenUnregistrarUtil.getScreenWidth(getActivity()) / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // A background drawable, here fully transparent, is what lets outside taps dismiss the
            // window on older Android releases.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

            LinearLayout ll_pop = (LinearLayout) contentView.findViewById(R.id.ll_pop);
            TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);
            TextView tv_top = (TextView) contentView.findViewById(R.id.tv_top);

            TextView tv_manager = (TextView) contentView.findViewById(R.id.tv_manager);
            // The manage action is hidden while a live room is active.
            if (PushLifecycleContants.ISINLIVEROOM) {
                ViewVisibilityUtil.hide(tv_manager);
            }
            // The background drawable follows the placement, so the popup's shape matches the side
            // of the row it is shown on.
            ll_pop.setBackgroundResource(type == 0 ? R.drawable.message_top_delete : R.drawable.message_mic_bottom_delete);
            if (type == 0) {
                DensityUtil.setSize(tv_top, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPx(getActivity(), 45));
                DensityUtil.setSize(tv_delete, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPx(getActivity(), 40));
            } else {
                DensityUtil.setSize(tv_delete, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPx(getActivity(), 45));
                DensityUtil.setSize(tv_top, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.toPx(getActivity(), 40));
            }
            // The label reflects the pin state at the moment the popup is built.
            tv_top.setText(info.isTop() ? "取消置顶" : "置顶");
            //delete
            tv_delete.setOnClickListener(v -> {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                CurrencyDialog create = CurrencyDialog.create(getActivity());
                create.show();
                // Only callback value 2 deletes. The local row at the position captured at long
                // press is removed only after the SDK delete succeeds.
                create.setTitleText("删除后，将清空该聊天的消息记录").setCurrencyText("删除").setOnClickCallback(i -> {
                    if (i == 2) {
                        V2TIMManager.getConversationManager().deleteConversation(info.getConversationId(), new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                if (conversation_layout != null) {
                                    conversation_layout.deleteConversation(pos, info);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {

                            }
                        });
                    }
                });

            });
            //置顶
            tv_top.setOnClickListener(view -> {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Pinning is keyed by info.getId(), while delete and the "700000" checks use
                // getConversationId(); these are separate fields of ConversationInfo.
                ListConversationManagerKit.getInstance().setConversationTop(info.getId(), !info.isTop());
                ToastGeneralUtil.toastShortMessage(!info.isTop() ? "置顶成功" : "取消置顶成功");
            });

            //管理
            tv_manager.setOnClickListener(v -> {

                EventTracker.onEvent("999112");
                // Tracks event 999112 and then hands the current list layout to the manager
                // activity; the popup is dismissed only after that start call.
                NsTConversationManagerActivity.Companion.start(getActivity(), listLayout);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            });
        }

    @Override
    public void onReceive(String action, int directAction, Bundle params) {
        super.onReceive(action, directAction, params);
        switch (action) {
            case "action_upload_allread":
                refreshList();
                break;
            case "action_jump_ai_page":
                jumpAiPage(true);
                break;
            case "action_refresh_ai_time":
                getAIAssistantConfig(true);
                break;
            // This only acts when a live room is active, the SDK is initialized and the layout
            // exists.
            case "action_systemmessage_refresh":

                if (PushLifecycleContants.ISINLIVEROOM && ProxyTUIKitImpl.isInitTimSDK && conversation_layout != null) {
                    conversation_layout.refreshConversation();
                }

                break;
            case "action_im_refersh_conversation":
                // Only the first refresh broadcast after creation or logout re-initializes, and
                // only if more than 2000 ms have passed since the last load. Example: a broadcast
                // arriving 1500 ms after refreshList is ignored and leaves haveIMInit false, so a
                // later broadcast can still run.
                if (!haveIMInit) {
                    if (System.currentTimeMillis() - loadTime > 2000) {//防止过于频繁
                        // The flag is set before the null checks, so a broadcast that arrives
                        // while the layout is absent still uses up the one-time init. The returns
                        // exit onReceive as a whole.
                        haveIMInit = true;

                        if (conversation_layout == null)
                            return;
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        loadTime = System.currentTimeMillis();
                        conversation_layout.initDefault("NsTConversationFragment onReceive  2   ", mType);
                        customizeConversation(getActivity(), conversation_layout);

                    }
                }
                break;
            // Both logout actions clear the provider's data and re-arm haveIMInit, so the next
            // refresh broadcast rebuilds the list.
            case "logout_im_action":
            case "com.nineshow.logout":

                ContentConversationProvider mProvider =
                        ListConversationManagerKit.getInstance().getmProvider();
                if (mProvider != null) {
                    mProvider.clear();
                }
                haveIMInit = false;
                break;
            // The host is finished only when it is a RoomChatMessageActivity; other hosts are left
            // open.
            case "action_ai_assistant_open_recommend_room":
                if (getActivity() != null && getActivity() instanceof RoomChatMessageActivity) {
                    getActivity().finish();
                }
                break;
            case "action_chat_greet_message_notif":
                doResumeTask();
                break;

            // Clears the message listener held by HostPrivateChatManager and strips one row of the
            // listed types through removeAdapter.
            case "action_im_chat_dialog_restart":
                LogUtil.logWarnWithTag("ConversationVisibilityLayout", "关闭会话弹窗     ACTION_IM_CHAT_DIALOG_RESTART  ");
                HostPrivateChatManager.Companion.getInstance().clearMessageListener();
                removeAdapter();
                break;
            // After 300 ms on the HTTP client's main handler, this empties the shared conversation
            // list and gives the provider a new empty source. The whole step is skipped when
            // HttpClient.getInstance() returns null.
            case "action_im_delete_all_refersh":
                if (HttpClient.getInstance() != null) {
                    HttpClient.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ListConversationManagerKit.getInstance().getConversationInfoList() != null) {
                                ListConversationManagerKit.getInstance().getConversationInfoList().clear();
                            }

                            ContentConversationProvider mProvider =
                                    ListConversationManagerKit.getInstance().getmProvider();
                            if (mProvider != null) {
                                mProvider.setDataSource(new ArrayList<ConversationInfo>());
                            }
                        }
                    }, 300);

                }
                break;
        }
    }

    /**
     * The isFloat value true, passed by the broadcast, or floating mode opens the assistant in a
     * floating window with type 1; otherwise it opens as a sub page.
     */
    private void jumpAiPage(boolean isFloat) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (AppContext.currentUser == null && getActivity() != null) {
            CommonUtil.openLoginPageWithTag(getActivity(), "请先登录");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("AIAssistantConfig", aiAssistantChatConfig);
        if (mType == 1 || isFloat) {
            bundle.putInt("type", 1);
            FloatWindowActivity.start(getActivity(), bundle, AIAssistantChatFragment.class);
        } else {
            SubPageActivity.start(getActivity(), bundle, AIAssistantChatFragment.class);
        }
    }


    /**
     * Each resume refreshes the greeting state and requests the assistant menu config again.
     */
    @Override
    public void onResume() {
        super.onResume();
        doResumeTask();
        getAIAssistantConfig(false);
    }

    /**
     * Clears the listener that doResumeTask installs when no user is logged in, since that
     * listener refers to this fragment's layout.
     */
    @Override
    public void onDestroy() {
        HostPrivateChatManager.Companion.getInstance().clearMessageListener();
        super.onDestroy();
    }

    /**
     * There are three branches. A user with getIs_anchor 1 sees the greeting row, its state is
     * requested and the greeting unread count is zeroed. With no logged-in user the row is hidden
     * and conversations are built from HostPrivateChatManager's chat list. Any other user has the
     * row hidden and the count zeroed.
     */
    private void doResumeTask() {
        if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() == 1) {
            // 主播-获取打招呼联系人列表
            if (messagecenterGreetLayout != null) {
                messagecenterGreetLayout.setVisibility(View.VISIBLE);
            }
            getCustomGreetState();
            // The unread event is posted only when the count was above zero, so repeated resumes
            // do not rebroadcast it.
            if (UnreadMsgCountManager.Companion.getInstance().getGreetMsgUnreadCount() > 0) {
                UnreadMsgCountManager.Companion.getInstance().setGreetMsgUnreadCount(0);
                EventBus.getInstance().post("action_chat_greet_message_unread");
            }

        } else {
            if (messagecenterGreetLayout != null) {
                messagecenterGreetLayout.setVisibility(View.GONE);
            }
            if (AppContext.currentUser == null) {
                // Each UserMessage becomes a ConversationInfo with id "0" and the message's
                // nickname, avatar and unread count. Its last message is audio when isSound is "1"
                // and text when it is "2"; any other value leaves the message without content. The
                // listener returns null because its type expects a return value.
                HostPrivateChatManager.Companion.getInstance().setMessageListener(list -> {
                    if (conversation_layout != null) {
                        List<ConversationInfo> conversationInfoList = new ArrayList<>();
                        for (UserMessage chat : list) {
                            ConversationInfo info = new ConversationInfo();
                            info.setTitle(chat.getNickname());
                            info.setId("0");
                            info.setUnRead(chat.getNewMsgNum());
                            List<Object> iconUrlList = new ArrayList<>();
                            iconUrlList.add(chat.getHeadImg());
                            info.setIconUrlList(iconUrlList);

                            ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
                            if (TextUtils.equals(chat.isSound(), "1")) {
                                ChatMessageInfo audioMessage = MessageInfoVideoUtil.buildAudioMessage(chat.getContent(), chat.getDuration());
                                chatMessageInfo.setTimMessage(audioMessage.getTimMessage());
                                chatMessageInfo.setDataPath(audioMessage.getDataPath());
                                chatMessageInfo.setExtra("[语音]");
                                chatMessageInfo.setFromUser(V2TIMManager.getInstance().getLoginUser());
                                // Audio rows are marked as sent by the current IM login user, with
                                // message type 48 and the extra text "[语音]".
                                chatMessageInfo.setMsgType(48);
                            } else if (TextUtils.equals(chat.isSound(), "2")) {
                                ChatMessageInfo textMessage = MessageInfoVideoUtil.buildTextMessage(chat.getContent());
                                chatMessageInfo.setMsgType(0);
                                chatMessageInfo.setTimMessage(textMessage.getTimMessage());
                                chatMessageInfo.setExtra(textMessage.getExtra());

                            }
                            // Every synthetic message is marked as the user's own, and addTime
                            // serves as both the message time and the conversation's last-message
                            // time.
                            chatMessageInfo.setSelf(true);
                            chatMessageInfo.setMsgTime(chat.getAddTime());

                            info.setLastMessage(chatMessageInfo);
                            info.setLastMessageTime(chat.getAddTime());

                            conversationInfoList.add(info);
                        }
                        // The list is built in the callback and handed over through
                        // ThreadUtil.post, and the layout is checked again when the posted task
                        // runs.
                        ThreadUtil.post(() -> {
                                    if (conversation_layout != null) {
                                        conversation_layout.addGreetDataList(conversationInfoList);
                                    }
                                }
                        );

                    }
                    return null;
                });
                // Fetching the list is what invokes the listener registered just above, so the
                // listener must be set first.
                HostPrivateChatManager.Companion.getInstance().fetchChatList();
            } else {
                if (UnreadMsgCountManager.Companion.getInstance().getGreetMsgUnreadCount() > 0) {
                    UnreadMsgCountManager.Companion.getInstance().setGreetMsgUnreadCount(0);
                    EventBus.getInstance().post("action_chat_greet_message_unread");
                }
            }
        }

    }


    /**
     * The ChatInfo is typed as a group or one-to-one chat from info.isGroup(). typeKey 0 and the
     * friend flag from isFriends travel with it to ConversationActivity.
     */
    private void startChatActivity(ConversationInfo info) {
        if (getActivity() == null || info == null) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());


        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
        intent.putExtra(ChatIntentKeys.typeKey, 0);
        intent.putExtra(ChatIntentKeys.isFriendKey, isFriends(info));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }


    /**
     * Conversation "700000" opens TencentSystemFragment with type 2 and a separate bundle, leaving
     * the chat bundle unused. Every other conversation opens TencentChatFragment with type 1, and
     * isFromPlayLive is set to the opposite of PkConfig.pkEnabled.
     */
    private void startChatFloat(ConversationInfo info) {
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        bundle.putSerializable(ChatIntentKeys.chatInfoKey, chatInfo);
        if (TextUtils.equals(info.getConversationId(), "700000")) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("type", 2);
            FloatWindowActivity.start(getActivity(),bundle1,TencentSystemFragment.class);
        } else {
            bundle.putInt("type", 1);
            bundle.putBoolean("isFromPlayLive", !PkConfig.pkEnabled);
            FloatWindowActivity.start(getActivity(), bundle, TencentChatFragment.class);
        }
    }

    /**
     * Removes at most one row, the first whose type is 4, 3 or 1000, from the adapter data and
     * from the provider's data source. The adapter is notified only if a row was removed. Example:
     * row types [1, 3, 4] lose the 3 and keep the 4.
     */
    public void removeAdapter() {
        try {
            if (listLayout != null && listLayout.getAdapter() != null) {
                if (listLayout.getAdapter().getDatas() != null) {
                    boolean isNeedReresh = false;
                    // iterator.remove keeps the loop's iterator valid while the row is dropped,
                    // and the break right after limits each call to one row.
                    for (Iterator<ConversationInfo> iterator = listLayout.getAdapter().getDatas().iterator(); iterator.hasNext(); ) {
                        ConversationInfo value = iterator.next();
                        if (value.getType() == 4 || value.getType() == 3 || value.getType() == 1000) {
                            iterator.remove();

                            try {
                                if (ListConversationManagerKit.getInstance().getmProvider() != null
                                        && ListConversationManagerKit.getInstance().getmProvider().getDataSource() != null) {
                                    ListConversationManagerKit.getInstance().getmProvider().getDataSource().remove(value);
                                }
                            } catch (Exception exception2) {
                            }
                            isNeedReresh = true;

                            break;
                        }
                    }

                    if (isNeedReresh) {
                        listLayout.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ignored) {
        }


    }

    /**
     * Nothing is bound when rootView is null. mType is read before initDefault, which receives it,
     * and customizeConversation then attaches the handlers to the loaded list.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (rootView != null) {
            conversation_layout = rootView.findViewById(R.id.conversation_layout);
            messagecenterGreetLayout = rootView.findViewById(R.id.messagecenter_greet_layout);
            messageCenterAIAssistant = rootView.findViewById(R.id.messagecenter_ai_assistant);
            aiAssistantIcon = rootView.findViewById(R.id.ai_assistant_icon);
            aiAssistantName = rootView.findViewById(R.id.tv_username);
            aiAssistantLastContent = rootView.findViewById(R.id.aiAssistantLastContent);
            aiAssistantPushTime = rootView.findViewById(R.id.aiAssistantPushTime);
            greetContentTv = rootView.findViewById(R.id.greetContentTv);
            // The greeting row click also has the double-click guard and sends a user who is not
            // logged in to the login page before opening the greeting list.
            messagecenterGreetLayout.setOnClickListener(v -> {

                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (AppContext.currentUser == null && getActivity() != null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), "请先登录");
                    return;
                }

                // SubPageActivity is told which fragment to show through the "CLASSFRAMENT" extra.
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", GreetChatListFragment.class);
                getActivity().startActivity(intent);
            });
            messageCenterAIAssistant.setOnClickListener(v -> {
                jumpAiPage(false);
            });
            Bundle arguments = getArguments();
            if (arguments != null) {
                mType = arguments.getInt("type");
            }
            conversation_layout.initDefault("NsTConversationFragment onViewCreated ", mType);
            customizeConversation(getActivity(), conversation_layout);

        }
    }

    /**
     * In addition to onResume, the greeting state is refreshed whenever the host marks this
     * fragment as visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            doResumeTask();
        }
    }


    /**
     * A missing response, missing data, or status "1" leads to fetching the greeting list. Any
     * other status shows a prompt asking the user to turn on greeting push instead.
     */
    private void getCustomGreetState() {
        ApiRequestManager.getInstance().getSayHiInit((sayHiInitBean, errStr) -> {
            if (sayHiInitBean == null || sayHiInitBean.getData() == null || TextUtils.equals(sayHiInitBean.getData().getStatus(), "1")) {
                getGreetChatList();

            } else if (sayHiInitBean.getData() != null && !TextUtils.equals(sayHiInitBean.getData().getStatus(), "1")) {
                if (greetContentTv != null) {
                    greetContentTv.setText("开启招呼推送，才能向定向用户发起打招呼哦~");
                }
            }
        });

    }

    /**
     * The request is sent through getPlain with no parameters, and only greetContentTv is updated
     * from the response.
     */
    private void getGreetChatList() {
        JsonHttpResponseHandler<GreetListData> httpHandler = new JsonHttpResponseHandler<GreetListData>() {
            @Override
            public void onSuccess(int i, String s, String s1, GreetListData greetListData) {
                if (greetContentTv != null) {
                    // Entries with an empty nickname are dropped before counting. Example: three
                    // entries, one of them with a blank nickname, show a count of 2. A code other
                    // than 200, missing data, no entries left after filtering, or a failure all
                    // show the empty-state text.
                    if (i == 200 && greetListData != null && greetListData.getData() != null) {
                        List<MessageList> list = greetListData.getData().getMessageList();
                        List<MessageList> temList = new ArrayList<>();
                        if (list != null) {
                            if (!list.isEmpty()) {


                                for (MessageList messageList : list) {
                                    if (!TextUtils.isEmpty(messageList.getNickname())) {
                                        temList.add(messageList);
                                    }
                                }
                            }
                        }

                        if (!temList.isEmpty()) {
                            greetContentTv.setText("已存在" + temList.size() + "个打了招呼的用户");
                        } else {
                            greetContentTv.setText("暂无打招呼消息~");
                        }
                    } else {
                        greetContentTv.setText("暂无打招呼消息~");
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (greetContentTv != null) {
                    greetContentTv.setText("暂无打招呼消息~");
                }
            }
        };
        HttpClient.getInstance().getPlain("https://api.app-host.example/userRegistChat/getAnchorChatList", null, httpHandler);
    }
}
