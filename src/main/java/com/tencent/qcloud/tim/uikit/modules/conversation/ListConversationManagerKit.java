package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.IUIKitPageListCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's conversations, through the IM SDK: it loads them into the shared provider the
 * conversation screens show and keeps it current as the SDK reports them new or changed, pins and
 * deletes them, and keeps the total unread count, telling its watchers when it changes.
 */
public class ListConversationManagerKit {

    private static final String TAG = ListConversationManagerKit.class.getSimpleName();
    private static final String SELF_MODULE = "ListConversationManagerKit";
    /**
     * Conversations asked for in one load; more than the app ever holds.
     */
    private static final int LOAD_COUNT = 1000;

    private static final ListConversationManagerKit sInstance = new ListConversationManagerKit();

    private final ContentConversationProvider mProvider = new ContentConversationProvider();
    private final List<ConversationInfo> mConversationInfoList = new ArrayList<>();
    private final List<MessageUnreadWatcher> mUnreadWatchers = new ArrayList<>();
    private final Set<String> mPinnedIds = new HashSet<>();
    private int mUnreadTotal;

    private ListConversationManagerKit() {
    }

    public static ListConversationManagerKit getInstance() {
        return sInstance;
    }

    /**
     * The provider the conversation screens show.
     */
    public ContentConversationProvider getmProvider() {
        return mProvider;
    }

    /**
     * The conversations of the last load, in shown order.
     */
    public List<ConversationInfo> getConversationInfoList() {
        return mConversationInfoList;
    }

    /**
     * Loads all conversations, pinned first, and recounts the unread total. With toShared the
     * shared provider then shows them and is what the callback gets; otherwise the callback gets a
     * provider of its own, for a one-off read. type is the caller's list kind, only logged.
     */
    public void loadConversation(final int type, final boolean toShared, final IUIKitCallBack callBack) {
        TUSheetIKitLog.i(TAG, "loadConversation type = " + type + " toShared = " + toShared);
        V2TIMManager.getConversationManager().getConversationList(0, LOAD_COUNT, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                List<ConversationInfo> infos = new ArrayList<>();
                int unread = 0;
                mPinnedIds.clear();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    ConversationInfo info = TIMConversation2ConversationInfo(conversation);
                    if (info == null) {
                        continue;
                    }
                    if (info.isTop()) {
                        mPinnedIds.add(info.getId());
                    }
                    unread += isReservedId(info.getId()) ? 0 : info.getUnRead();
                    infos.add(info);
                }
                sortConversations(infos);
                ContentConversationProvider provider;
                if (toShared) {
                    mConversationInfoList.clear();
                    mConversationInfoList.addAll(infos);
                    provider = mProvider;
                } else {
                    provider = new ContentConversationProvider();
                }
                provider.setDataSource(infos);
                provider.setNextSeq(result.getNextSeq());
                provider.setFinish(result.isFinished());
                updateUnreadTotal(unread);
                if (callBack != null) {
                    callBack.onSuccess(provider);
                }
            }

            @Override
            public void onError(int code, String desc) {
                TUSheetIKitLog.e(TAG, "loadConversation failed, code = " + code + ", desc = " + desc);
                if (callBack != null) {
                    callBack.onError(SELF_MODULE, code, desc);
                }
            }
        });
    }

    /**
     * One page of conversations in the SDK's order, starting at nextSeq (0 for the first page).
     */
    public void loadConversationPageList(long nextSeq, int count, final IUIKitPageListCallBack<ArrayList<ConversationInfo>> callBack) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                ArrayList<ConversationInfo> infos = new ArrayList<>();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    ConversationInfo info = TIMConversation2ConversationInfo(conversation);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(infos, result.getNextSeq(), result.isFinished());
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(SELF_MODULE, code, desc);
                }
            }
        });
    }

    /**
     * Conversations the SDK reports new or changed: each replaces its row in the shared provider or
     * is added to it, and the shown list is sorted again.
     */
    public void onRefreshConversation(List<V2TIMConversation> conversations) {
        List<ConversationInfo> infos = new ArrayList<>();
        for (V2TIMConversation conversation : conversations) {
            ConversationInfo info = TIMConversation2ConversationInfo(conversation);
            if (info != null && !isReservedId(info.getId())) {
                infos.add(info);
            }
        }
        // updateConversations takes the rows it replaced out of infos; the rest are new.
        mProvider.updateConversations(infos);
        mProvider.getDataSource().addAll(infos);
        sortConversations(mProvider.getDataSource());
        mProvider.updateAdapter();
    }

    /**
     * The reserved ids 100000-700000, which the tab's load (ConversationVisibilityLayout.initDefault)
     * leaves out of its list: neither its rows nor its unread total hold them.
     */
    private static boolean isReservedId(String id) {
        return String.valueOf(id).matches("[1-7]00000");
    }

    /**
     * Fetches which conversations are pinned, so isTopConversation answers for them.
     */
    public void syncPinConversationList() {
        V2TIMManager.getConversationManager().getConversationList(0, LOAD_COUNT, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                mPinnedIds.clear();
                for (V2TIMConversation conversation : result.getConversationList()) {
                    if (conversation.isPinned() && conversation.getUserID() != null) {
                        mPinnedIds.add(conversation.getUserID());
                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                TUSheetIKitLog.e(TAG, "syncPinConversationList failed, code = " + code + ", desc = " + desc);
            }
        });
    }

    public boolean isTopConversation(String id) {
        return mPinnedIds.contains(id);
    }

    /**
     * Pins or unpins the one-to-one conversation with the user id; the shown list follows.
     */
    public void setConversationTop(final String id, final boolean isTop) {
        V2TIMManager.getConversationManager().pinConversation("c2c_" + id, isTop, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (isTop) {
                    mPinnedIds.add(id);
                } else {
                    mPinnedIds.remove(id);
                }
                for (ConversationInfo info : mProvider.getDataSource()) {
                    if (TextUtils.equals(info.getId(), id)) {
                        info.setTop(isTop);
                    }
                }
                sortConversations(mProvider.getDataSource());
                mProvider.updateAdapter();
            }

            @Override
            public void onError(int code, String desc) {
                TUSheetIKitLog.e(TAG, "setConversationTop failed, code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * Flips the conversation's pin.
     */
    public void setConversationTop(ConversationInfo conversationInfo) {
        if (conversationInfo != null) {
            setConversationTop(conversationInfo.getId(), !conversationInfo.isTop());
        }
    }

    /**
     * Deletes the conversation with the user (or group) and drops it from the shown list.
     */
    public void deleteConversation(String id, boolean isGroup) {
        final String conversationId = (isGroup ? "group_" : "c2c_") + id;
        V2TIMManager.getConversationManager().deleteConversation(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                mProvider.deleteConversation(conversationId);
                refreshUnreadTotal();
            }

            @Override
            public void onError(int code, String desc) {
                TUSheetIKitLog.e(TAG, "deleteConversation failed, code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * Deletes the conversation at the position of the shown list.
     */
    public void deleteConversation(final int position, ConversationInfo conversationInfo) {
        if (conversationInfo == null) {
            return;
        }
        V2TIMManager.getConversationManager().deleteConversation(conversationInfo.getConversationId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                refreshUnreadTotal();
            }

            @Override
            public void onError(int code, String desc) {
                TUSheetIKitLog.e(TAG, "deleteConversation failed, code = " + code + ", desc = " + desc);
            }
        });
        mProvider.deleteConversation(position);
    }

    /**
     * The user renamed someone: their conversation shows the new name.
     */
    public void onRefreshRemarks(String id, String remark) {
        for (ConversationInfo info : mProvider.getDataSource()) {
            if (TextUtils.equals(info.getId(), id)) {
                info.setTitle(remark);
            }
        }
        mProvider.updateAdapter();
    }

    /**
     * App entries first, then pinned conversations, each group newest first.
     */
    public void sortConversations(List<ConversationInfo> list) {
        Collections.sort(list, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.isSystemTop() != b.isSystemTop()) {
                    return a.isSystemTop() ? -1 : 1;
                }
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
    }

    /**
     * The list row for an SDK conversation; null without one.
     */
    public ConversationInfo TIMConversation2ConversationInfo(V2TIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationInfo info = new ConversationInfo();
        info.setConversationId(conversation.getConversationID());
        info.setGroup(conversation.getType() == V2TIMConversation.V2TIM_GROUP);
        info.setId(conversation.getUserID());
        info.setTitle(conversation.getShowName());
        info.setUnRead(conversation.getUnreadCount());
        info.setTop(conversation.isPinned());
        info.setIconUrlList(new ArrayList<Object>());
        List<ChatMessageInfo> lastMessages = MessageInfoVideoUtil.TIMMessage2MessageInfo(conversation.getLastMessage());
        if (lastMessages != null && !lastMessages.isEmpty()) {
            ChatMessageInfo lastMessage = lastMessages.get(lastMessages.size() - 1);
            info.setLastMessage(lastMessage);
            info.setLastMessageTime(lastMessage.getMsgTime());
            if (!lastMessage.isSelf() && !TextUtils.isEmpty(lastMessage.getImageUrl())) {
                info.getIconUrlList().add(lastMessage.getImageUrl());
            }
        }
        return info;
    }

    public int getUnreadTotal() {
        return mUnreadTotal;
    }

    /**
     * Sets the total and tells every watcher.
     */
    public void updateUnreadTotal(int unreadTotal) {
        mUnreadTotal = unreadTotal;
        for (MessageUnreadWatcher watcher : new ArrayList<>(mUnreadWatchers)) {
            watcher.updateUnread(mUnreadTotal);
        }
    }

    /**
     * Counts the unread messages of all conversations but the reserved ids again.
     */
    public void refreshUnreadTotal() {
        V2TIMManager.getConversationManager().getConversationList(0, LOAD_COUNT, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                int unread = 0;
                for (V2TIMConversation conversation : result.getConversationList()) {
                    unread += isReservedId(conversation.getUserID()) ? 0 : conversation.getUnreadCount();
                }
                if (unread != mUnreadTotal) {
                    updateUnreadTotal(unread);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watcher != null && !mUnreadWatchers.contains(watcher)) {
            mUnreadWatchers.add(watcher);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        mUnreadWatchers.remove(watcher);
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
