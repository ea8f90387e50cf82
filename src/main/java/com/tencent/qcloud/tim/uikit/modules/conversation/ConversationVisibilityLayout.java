/*
 * Shows a conversation list inside a RelativeLayout and decides which entries it holds. Every
 * constructor inflates the layout and wires one NoticeConversationListAdapter to the embedded
 * list. initDefault then starts a once-a-second online-status refresh and loads conversations
 * through ListConversationManagerKit. The load removes a set of reserved ids, some of which first
 * post UnreadNoticeEvent messages, and moves the anchor entry to the top. For type 1 it also adds
 * locally built system, anchor and AI entries and keeps the result in conversationInfos, which
 * addGreetDataList and refreshConversation later reuse, so they see that snapshot only after such
 * a load has filled it.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrarel.main.bean.LastChatLog;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.UnreadNoticeEvent;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationLinearAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.SecondIConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateNoticeTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


import org.greenrobot.eventbus.EventBus;

public class ConversationVisibilityLayout extends RelativeLayout implements SecondIConversationLayout {

    private static final String TAG = "ConversationVisibilityLayout";

    /**
     * Timer whose thread runs the online-status refresh; startTimer replaces it and
     * onDetachedFromWindow cancels it.
     */
    private Timer timer;

    /**
     * Period of the refresh in milliseconds, so the status is refreshed once per second.
     */
    private final long interval = 1000;


    private CircleConversationListLayout mConversationList;
    /**
     * Snapshot of the last type 1 or logged-out list; addGreetDataList puts it in front of greet
     * data and refreshConversation patches its system entry.
     */
    private List<ConversationInfo> conversationInfos;
    /**
     * The same adapter instance that init hands to mConversationList; every data provider built
     * here is pushed through it.
     */
    private IConversationLinearAdapter adapter;


    public ConversationVisibilityLayout(Context context) {
        super(context);
        init();
    }

    public ConversationVisibilityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConversationVisibilityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Removal is delegated to the shared manager instance; conversationInfos is not touched here.
     */
    @Override
    public void deleteConversation(int position, ConversationInfo conversationInfo) {
        ListConversationManagerKit.getInstance().deleteConversation(position, conversationInfo);
    }

    @Override
    public CircleConversationListLayout getConversationList() {
        return mConversationList;
    }

    @Override
    public void setParentLayout(Object parent) {
    }

    /**
     * Only the conversation is passed on to the manager; position is not used on this path.
     */
    @Override
    public void setConversationTop(int position, ConversationInfo conversationInfo) {
        ListConversationManagerKit.getInstance().setConversationTop(conversationInfo);
    }


    /**
     * Called from every constructor, so mConversationList, conversationInfos and adapter are set
     * before any public method can run.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.conversation_layout_ai,
                this);
        mConversationList = view.findViewById(R.id.conversation_list);
        conversationInfos = new ArrayList<>();
        NoticeConversationListAdapter adapter = new NoticeConversationListAdapter();
        this.adapter = adapter;
        mConversationList.setAdapter(adapter);
    }

    /**
     * Cancelling an existing timer first means repeated initDefault calls keep a single refresh
     * task, and a cancelled Timer cannot be rescheduled, so a new one is created. The task runs at
     * once (delay 0) and then every interval milliseconds on the timer's background thread, not
     * the UI thread.
     */
    private void startTimer() {
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SystemRefreshLimitForReplyList.INSTANCE.refreshOnLineStatus(mConversationList);
            }
        }, 0, interval);
    }

    /**
     * Inserts through the list's own adapter and does nothing if the list view was not found when
     * the layout was inflated.
     */
    public void addConversationInfo(int index, ConversationInfo conversationInfo) {
        if (mConversationList == null) {
            return;
        }
        mConversationList.getAdapter().addItem(index, conversationInfo);
    }

    public void removeConversationInfo(int index) {
        if (mConversationList == null) {
            return;
        }
        mConversationList.getAdapter().removeItem(index);
    }


    /**
     * Merges a caller-supplied list with the stored snapshot and shows it, but only when the login
     * user is empty and an adapter exists. The caller's list is modified: with snapshot [S] and
     * list [G1, G2], the list becomes [S, G1, G2] before it is sorted and copied into a new
     * provider.
     */
    public void addGreetDataList(List<ConversationInfo> list) {
        if (!TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser()) || adapter == null) {
            return;
        }
        ContentConversationProvider conversationProvider = new ContentConversationProvider();
        list.addAll(0, conversationInfos);
        ListConversationManagerKit.getInstance().sortConversations(list);
        conversationProvider.getDataSource().addAll(list);
        adapter.setDataProvider(conversationProvider);
    }

    /**
     * Loads conversations of the given type and shows them after filtering. Type 0 also saves the
     * ids of plain conversations. Type 1 adds the generated entries and refills conversationInfos.
     * flag is only logged.
     */
    public void initDefault(String flag, int type) {
        startTimer();
        TUSheetIKitLog.i(TAG, "initDefault flag = " + flag + " type-->" + type);
        ListConversationManagerKit.getInstance().loadConversation(type, true, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                TUSheetIKitLog.i(TAG, "initDefault  onSuccess type-->" + type);
                // The callback data is cast directly to ContentConversationProvider, so the loader
                // has to deliver that type or the cast throws.
                ContentConversationProvider conversationProvider = (ContentConversationProvider) data;
                List<String> uidList = new ArrayList<>();
                boolean isExistAnchorBean = false;
                // after a removal the index is stepped back so the next item is not skipped
                for (int i = 0; i < conversationProvider.getDataSource().size(); i++) {
                    // Each reserved id below is removed whatever its unread count. Ids 200000,
                    // 400000, 500000 and 600000 first post an UnreadNoticeEvent with codes 2, 4, 5
                    // and 7 when their unread count is above zero. For 400000, the last message
                    // must also be from today.
                    TUSheetIKitLog.d(TAG, "ConversationInfo = " + conversationProvider.getDataSource().get(i).toString());
                    if (TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), "100000")) {
                        conversationProvider.getDataSource().remove(i);
                        // Example of the step-back: with [A, B] where A has a reserved id, A is
                        // removed at i = 0, i becomes -1, the loop raises it to 0 and B is
                        // examined next.
                        i--;
                    } else if (TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), "200000")) {
                        if (conversationProvider.getDataSource().get(i).getUnRead() > 0) {
                            EventBus.getDefault().post(new UnreadNoticeEvent(2, "", "", "", 0L, false));
                        }
                        conversationProvider.getDataSource().remove(i);
                        i--;
                    } else if (TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), "300000")) {
                        conversationProvider.getDataSource().remove(i);
                        i--;
                    } else if (TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), "400000")) {
                        if (conversationProvider.getDataSource().get(i).getUnRead() > 0 && DateNoticeTimeUtil.isToday(conversationProvider.getDataSource().get(i).getLastMessageTime())) {
                            EventBus.getDefault().post(new UnreadNoticeEvent(4, "", "", "", 0L, false));
                        }
                        conversationProvider.getDataSource().remove(i);
                        i--;
                    } else if (TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), "500000")) {
                        if (conversationProvider.getDataSource().get(i).getUnRead() > 0) {
                            // Message time is in seconds, hence the 1000L factor for Date: a
                            // msgTime of 90 becomes Date(90000), while the raw seconds value is
                            // passed as its own argument. The last message and its extra must be
                            // non-null here.
                            EventBus.getDefault().post(new UnreadNoticeEvent(5, conversationProvider.getDataSource().get(i).getTitle(), conversationProvider.getDataSource().get(i).getLastMessage().getExtra().toString(), DateNoticeTimeUtil.getTimeFormatText(new Date(1000L * conversationProvider.getDataSource().get(i).getLastMessage().getMsgTime())), conversationProvider.getDataSource().get(i).getLastMessage().getMsgTime(), false));
                        }
                        conversationProvider.getDataSource().remove(i);
                        i--;
                    } else if (TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), "600000")) {
                        if (conversationProvider.getDataSource().get(i).getUnRead() > 0) {
                            EventBus.getDefault().post(new UnreadNoticeEvent(7, conversationProvider.getDataSource().get(i).getTitle(), conversationProvider.getDataSource().get(i).getLastMessage().getExtra().toString(), DateNoticeTimeUtil.getTimeFormatText(new Date(1000L * conversationProvider.getDataSource().get(i).getLastMessage().getMsgTime())), conversationProvider.getDataSource().get(i).getLastMessage().getMsgTime(), false));
                        }
                        conversationProvider.getDataSource().remove(i);
                        i--;
                    } else if (TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), "700000")) {
                        conversationProvider.getDataSource().remove(i);
                        i--;
                    } else {
                        // An entry matches the current anchor when its last sender or its own id
                        // equals the anchor's conversation id. It is marked type 4 and system-top
                        // and swapped to index 0, and the flag later stops a second, generated
                        // anchor entry from being added. The entry that was at index 0 moves to
                        // position i and is not examined again, because the loop has already
                        // passed it.
                        if (PushLifecycleContants.anchorBean != null && conversationProvider.getDataSource().get(i) != null && conversationProvider.getDataSource().get(i).getLastMessage() != null && (TextUtils.equals(conversationProvider.getDataSource().get(i).getLastMessage().getFromUser(), PushLifecycleContants.anchorBean.getConversationId()) || TextUtils.equals(PushLifecycleContants.anchorBean.getConversationId(), conversationProvider.getDataSource().get(i).getId()))) {
                            conversationProvider.getDataSource().get(i).setType(4);
                            conversationProvider.getDataSource().get(i).setSystemTop(true);
                            isExistAnchorBean = true;
                            Collections.swap(conversationProvider.getDataSource(), i, 0);
                        } else if (conversationProvider.getDataSource().get(i).getType() == 4 && (PushLifecycleContants.anchorBean == null || !TextUtils.equals(conversationProvider.getDataSource().get(i).getId(), PushLifecycleContants.anchorBean.getConversationId()))) {
                            conversationProvider.getDataSource().get(i).setType(3);
                            conversationProvider.getDataSource().get(i).setSystemTop(true);
                        } else {
                            // For plain conversations the id is collected, and
                            // findUnreadNotification is asked about it; its callback adds one to
                            // that item's unread count in place.
                            ConversationInfo item = conversationProvider.getDataSource().get(i);
                            uidList.add(item.getId());
                            com.lorrarel.main.common.BroadcastReminderHelper.INSTANCE.findUnreadNotification(item.getId(), unread -> {
                                item.setUnRead(item.getUnRead() + 1);
                                return null;
                            });
                        }
                    }
                }
                // Only type 0 saves the collected ids, while the broadcast-reminder event below is
                // posted for every type.
                if (type == 0) {
                    com.lorrarel.main.common.BroadcastReminderHelper.INSTANCE.saveUidList(uidList);
                }
                events.EventBus.getInstance().post("action_broadcast_reminder");
                // The system entry goes to index 0. If an anchor exists but no loaded entry
                // matched it, an anchor entry goes in front of the system entry. The AI entry,
                // when configured, is appended at the end. The sort below may reorder all of them.
                // Loaded 700000 entries were removed above, so only the generated system entry
                // remains.
                if (type == 1) {
                    conversationProvider.getDataSource().add(0, generateSystemInfo());
                    if (PushLifecycleContants.anchorBean != null && !isExistAnchorBean) {
                        conversationProvider.getDataSource().add(0, generateAnchorInfo());
                    }
                    ConversationInfo aiInfo = generateAiInfo();
                    if (uidList.isEmpty()) {
                        if (aiInfo != null) {
                            conversationProvider.getDataSource().add(aiInfo);
                        }
                    } else {
                        if (aiInfo != null) {
                            conversationProvider.getDataSource().add(aiInfo);
                        }
                    }
                    // conversationInfos is cleared and refilled rather than replaced, so
                    // addGreetDataList and refreshConversation keep working on the same list
                    // object.
                    conversationInfos.clear();
                    conversationInfos.addAll(conversationProvider.getDataSource());
                    ListConversationManagerKit.getInstance().sortConversations(conversationInfos);
                    TUSheetIKitLog.d(TAG, "111111111       " + conversationInfos.size());
                    conversationProvider.setDataSource(conversationInfos);
                }
                if (adapter != null) {
                    adapter.setDataProvider(conversationProvider);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });

        // When logged out, a list of only the system entry and the optional anchor entry is shown
        // at once and stored in conversationInfos. If the load callback also runs, whichever
        // setDataProvider call comes last decides what the list shows.
        if (type == 1) {
            if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
                ContentConversationProvider conversationProvider = new ContentConversationProvider();
                conversationProvider.getDataSource().add(0, generateSystemInfo());
                if (PushLifecycleContants.anchorBean != null) {
                    conversationProvider.getDataSource().add(0, generateAnchorInfo());
                }
                conversationInfos.clear();
                conversationInfos.addAll(conversationProvider.getDataSource());
                TUSheetIKitLog.d(TAG, "22222222       " + conversationInfos.size());
                if (adapter != null) {
                    adapter.setDataProvider(conversationProvider);
                }
            }
        }
    }

    /**
     * Stops the refresh task so it no longer touches mConversationList after the view leaves the
     * window; purge drops cancelled tasks from the timer's queue.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != timer) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Builds the system entry with id and conversation id 700000, type 3 and both top flags. When
     * systemBean is set, its unread count, last message time and title are copied. Otherwise
     * unread is 0, the time is the current time in seconds, and a fixed placeholder text is used
     * with a message time of 0.
     */
    private ConversationInfo generateSystemInfo() {
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setTitle("系统消息");
        conversationInfo.setConversationId("700000");
        conversationInfo.setId("700000");
        conversationInfo.setType(3);
        conversationInfo.setSystemTop(true);
        conversationInfo.setTop(true);
        ChatMessageInfo info = new ChatMessageInfo();
        info.setTimMessage(new V2TIMMessage());
        if (PushLifecycleContants.systemBean != null) {
            conversationInfo.setUnRead(PushLifecycleContants.systemBean.getUnReadCount());
            info.setMsgTime(PushLifecycleContants.systemBean.getLastMessageTime());
            info.setExtra(PushLifecycleContants.systemBean.getTitle());
            conversationInfo.setLastMessageTime(PushLifecycleContants.systemBean.getLastMessageTime());
        } else {
            conversationInfo.setUnRead(0);
            conversationInfo.setLastMessageTime(System.currentTimeMillis() / 1000);
            info.setMsgTime(0);
            info.setExtra("暂无新消息通知");
        }
        info.setFromUser("700000");
        info.setMsgType(ChatMessageInfo.MSG_TYPE_CUSTOM);
        conversationInfo.setLastMessage(info);
        return conversationInfo;
    }

    /**
     * Requires PushLifecycleContants.anchorBean to be non-null, and both callers check this first.
     * The entry is type 4, top and system-top, with zero unread. Its only icon is the anchor's
     * icon, its last message shows the anchor's content sent from the anchor id, and its time is
     * the current time in seconds.
     */
    private ConversationInfo generateAnchorInfo() {
        ConversationInfo info = new ConversationInfo();
        info.setTitle(PushLifecycleContants.anchorBean.getTitle());
        info.setType(4);
        info.setId(PushLifecycleContants.anchorBean.getConversationId());
        info.setUnRead(0);
        info.setTop(true);
        info.setSystemTop(true);
        ArrayList<Object> list = new ArrayList<>();
        list.add(PushLifecycleContants.anchorBean.getMessageIcon());
        info.setIconUrlList(list);
        ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
        chatMessageInfo.setMsgType(ChatMessageInfo.MSG_TYPE_CUSTOM);
        chatMessageInfo.setExtra(PushLifecycleContants.anchorBean.getContent());
        chatMessageInfo.setFromUser(PushLifecycleContants.anchorBean.getConversationId());
        chatMessageInfo.setTimMessage(new V2TIMMessage());
        info.setLastMessage(chatMessageInfo);
        info.setLastMessageTime(System.currentTimeMillis() / 1000);
        return info;
    }

    /**
     * Returns null when there is no AI assistant config, and the caller checks for that. Otherwise
     * it builds an unpinned entry with id 800000 and type 1000. Its time is the chat log's add
     * time parsed as yyyy-MM-dd HH:mm:ss and divided by 1000 into seconds, so a parsed 90000 ms
     * gives 90; without a log it uses the current time and a fixed text.
     */
    private ConversationInfo generateAiInfo() {
        if (PushLifecycleContants.aiAssistantChatConfig == null) {
            return null;
        }
        LastChatLog chat_log = PushLifecycleContants.aiAssistantChatConfig.getChat_Log();
        TUSheetIKitLog.e(TAG, PushLifecycleContants.aiAssistantChatConfig.getReceiver_nickname());
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setTitle(PushLifecycleContants.aiAssistantChatConfig.getReceiver_nickname());
        conversationInfo.setConversationId("800000");
        conversationInfo.setId("800000");
        conversationInfo.setType(1000);
        conversationInfo.setSystemTop(false);
        conversationInfo.setTop(false);
        ChatMessageInfo info = new ChatMessageInfo();
        info.setTimMessage(new V2TIMMessage());
        info.setFromUser("800000");
        info.setMsgType(ChatMessageInfo.MSG_TYPE_CUSTOM);
        conversationInfo.setLastMessage(info);
        if (chat_log != null) {
            conversationInfo.setLastMessageTime(TimeCompatUtils.stringToLong(chat_log.getAddtime(), "yyyy-MM-dd HH:mm:ss") / 1000);
            conversationInfo.setAtInfoText(chat_log.getText());
        } else {
            conversationInfo.setLastMessageTime(System.currentTimeMillis() / 1000);
            conversationInfo.setAtInfoText("「常见问题列表」");
        }
        return conversationInfo;
    }

    /**
     * Updates the system entry from systemBean without reloading. The snapshot is copied into a
     * new provider, the first entry with id 700000 gets a rebuilt last message, unread count and
     * time from systemBean, and the provider is pushed to the adapter. Nothing happens if
     * systemBean is null or no such entry exists, for example before any type 1 load.
     */
    public void refreshConversation() {
        if (PushLifecycleContants.systemBean == null) {
            return;
        }
        ContentConversationProvider conversationProvider = new ContentConversationProvider();
        conversationProvider.getDataSource().addAll(conversationInfos);
        for (int i = 0; i < conversationInfos.size(); i++) {
            if (conversationProvider.getDataSource().size() > i) {
                ConversationInfo conversationInfo = conversationProvider.getDataSource().get(i);
                if (TextUtils.equals(conversationInfo.getId(), "700000")) {
                    conversationInfo.setTitle("系统消息");
                    conversationInfo.setType(3);
                    conversationInfo.setSystemTop(true);
                    conversationInfo.setUnRead(PushLifecycleContants.systemBean.getUnReadCount());
                    ChatMessageInfo info = new ChatMessageInfo();
                    info.setTimMessage(new V2TIMMessage());
                    info.setMsgTime(PushLifecycleContants.systemBean.getLastMessageTime());
                    info.setExtra(PushLifecycleContants.systemBean.getTitle());
                    info.setFromUser("700000");
                    info.setMsgType(ChatMessageInfo.MSG_TYPE_CUSTOM);
                    conversationInfo.setLastMessage(info);
                    conversationInfo.setLastMessageTime(PushLifecycleContants.systemBean.getLastMessageTime());
                    conversationProvider.getDataSource().set(i, conversationInfo);
                    if (adapter != null) {
                        adapter.setDataProvider(conversationProvider);
                    }
                    // Returning after the first match means only one system entry is updated and
                    // the adapter receives a single new provider.
                    return;
                }
            }
        }
    }
}
