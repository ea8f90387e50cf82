package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.bean.SendChatLimit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends and loads the messages of the current chat through the IM SDK and keeps them in its
 * ChatProvider. Every message sent carries, as a last custom element, the details set here about
 * the peer and the sender (names, anchor and friend flags, where the chat came from); the
 * receiving side reads its names and flags from it.
 */
public abstract class ChatManagerKit {

    private static final String TAG = ChatManagerKit.class.getSimpleName();
    private static final int MSG_PAGE_COUNT = 20;

    protected ChatProvider mCurrentProvider;
    private boolean mIsMore;
    private boolean mIsLoading;

    private int is_anchor;
    private int isFriend;
    private int isSelfAnchor;
    private int isStrangerChat;
    private int stealthCard;
    private String nickName;
    private String selfNickName;
    private String from;
    private SendChatLimit sendChatLimit;

    public abstract ChatInfo getCurrentChatInfo();

    /**
     * Starts a new chat: an empty provider, and history loading from the newest message.
     */
    protected void setCurrentChatInfo(ChatInfo info) {
        mCurrentProvider = new ChatProvider();
        mIsMore = true;
        mIsLoading = false;
    }

    /**
     * True once a chat and its provider are set, so messages can be loaded and sent.
     */
    public boolean isSafetyCall() {
        return mCurrentProvider != null && getCurrentChatInfo() != null;
    }

    /**
     * Loads a page of older messages, before lastMessage or from the newest when it is null, into
     * the provider; the callback gets the provider. Opening a chat (null) marks it read.
     */
    public void loadChatMessages(final ChatMessageInfo lastMessage, final IUIKitCallBack callBack) {
        if (!isSafetyCall() || mIsLoading) {
            return;
        }
        if (!mIsMore) {
            // Nothing older: an empty page still refreshes the list, which ends its loading header.
            mCurrentProvider.addMessageList(new ArrayList<ChatMessageInfo>(), true);
            if (callBack != null) {
                callBack.onSuccess(mCurrentProvider);
            }
            return;
        }
        mIsLoading = true;
        final ChatInfo chatInfo = getCurrentChatInfo();
        final ChatProvider provider = mCurrentProvider;
        V2TIMMessage lastTIMMsg = lastMessage == null ? null : lastMessage.getTimMessage();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), MSG_PAGE_COUNT, lastTIMMsg,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        mIsLoading = false;
                        if (provider != mCurrentProvider) {
                            return;
                        }
                        if (v2TIMMessages.size() < MSG_PAGE_COUNT) {
                            mIsMore = false;
                        }
                        if (lastMessage == null) {
                            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_" + chatInfo.getId(), 0, 0, null);
                        }
                        List<V2TIMMessage> messages = new ArrayList<>(v2TIMMessages);
                        // The SDK gives newest first; the list shows oldest first.
                        Collections.reverse(messages);
                        List<ChatMessageInfo> infos = new ArrayList<>();
                        for (V2TIMMessage message : messages) {
                            List<ChatMessageInfo> converted = MessageInfoVideoUtil.TIMMessage2MessageInfo(message);
                            if (converted != null) {
                                infos.addAll(converted);
                            }
                        }
                        provider.addMessageList(infos, true);
                        if (callBack != null) {
                            callBack.onSuccess(provider);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        mIsLoading = false;
                        TUSheetIKitLog.e(TAG, "loadChatMessages failed, code = " + code + ", desc = " + desc);
                        if (callBack != null) {
                            callBack.onError(TAG, code, desc);
                        }
                    }
                });
    }

    /**
     * Sends a message to the current chat and shows it there at once; retry sends a failed one
     * again. While the send limit is 0 nothing is sent: the limit's message goes out as the
     * "receiver_talk_message_fail" broadcast.
     */
    public void sendMessage(final ChatMessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (message == null || message.getTimMessage() == null || getCurrentChatInfo() == null) {
            if (callBack != null) {
                callBack.onError(TAG, -1, "no message or chat");
            }
            return;
        }
        if (sendChatLimit != null && sendChatLimit.getSendlimitState() == 0) {
            BroadcastParseUtils.sendBroadcast(ProxyTUIKitImpl.getAppContext(), "receiver_talk_message_fail",
                    sendChatLimit.getSendlimitMessage());
            if (callBack != null) {
                callBack.onError(TAG, -1, sendChatLimit.getSendlimitMessage());
            }
            return;
        }
        final ChatInfo chatInfo = getCurrentChatInfo();
        if (!retry) {
            appendSenderDetails(message.getTimMessage());
        }
        message.setSelf(true);
        message.setStatus(ChatMessageInfo.MSG_STATUS_SENDING);
        final ChatProvider provider = mCurrentProvider;
        if (provider != null) {
            if (retry) {
                provider.resendMessageInfo(message);
            } else {
                provider.addMessageInfo(message);
            }
        }
        String receiver = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? null : chatInfo.getId();
        String groupID = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP ? chatInfo.getId() : null;
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), receiver, groupID, 0, false, null,
                new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        message.setStatus(ChatMessageInfo.MSG_STATUS_SEND_SUCCESS);
                        message.setMsgTime(v2TIMMessage.getTimestamp());
                        if (provider != null) {
                            provider.updateMessageInfo(message);
                        }
                        ListConversationManagerKit.getInstance().refreshUnreadTotal();
                        if (callBack != null) {
                            callBack.onSuccess(message);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUSheetIKitLog.e(TAG, "sendMessage failed, code = " + code + ", desc = " + desc);
                        message.setStatus(ChatMessageInfo.MSG_STATUS_SEND_FAIL);
                        if (provider != null) {
                            provider.updateMessageInfo(message);
                        }
                        if (callBack != null) {
                            callBack.onError(TAG, code, desc);
                        }
                    }
                });
    }

    /**
     * Deletes the message from the history and from the list.
     */
    public void deleteMessage(int position, final ChatMessageInfo message) {
        if (message == null) {
            return;
        }
        message.remove();
        if (mCurrentProvider != null) {
            mCurrentProvider.deleteMessageInfo(message);
        }
    }

    /**
     * Revokes one of the user's own sent messages; it then shows as a revoke tip.
     */
    public void revokeMessage(int position, final ChatMessageInfo message) {
        if (message == null || message.getTimMessage() == null) {
            return;
        }
        final ChatProvider provider = mCurrentProvider;
        V2TIMManager.getMessageManager().revokeMessage(message.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                message.setStatus(ChatMessageInfo.MSG_STATUS_REVOKE);
                message.setMsgType(ChatMessageInfo.MSG_STATUS_REVOKE);
                if (provider != null) {
                    provider.updateMessageInfo(message);
                }
            }

            @Override
            public void onError(int code, String desc) {
                TUSheetIKitLog.e(TAG, "revokeMessage failed, code = " + code + ", desc = " + desc);
            }
        });
    }

    /**
     * A message that arrived for the current chat is added to it and marked read.
     */
    public void onReceiveMessage(V2TIMMessage msg) {
        ChatInfo chatInfo = getCurrentChatInfo();
        if (msg == null || chatInfo == null || mCurrentProvider == null || msg.isSelf()
                || !TextUtils.equals(msg.getUserID(), chatInfo.getId())) {
            return;
        }
        List<ChatMessageInfo> infos = MessageInfoVideoUtil.TIMMessage2MessageInfo(msg);
        if (infos != null) {
            mCurrentProvider.addMessageList(infos, false);
            V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_" + chatInfo.getId(), 0, 0, null);
        }
    }

    /**
     * Leaves the chat: its messages are no longer kept.
     */
    public void destroyChat() {
        mCurrentProvider = null;
        mIsMore = true;
        mIsLoading = false;
    }

    private void appendSenderDetails(V2TIMMessage timMessage) {
        V2TIMElem elem = MessageInfoVideoUtil.getParentElem(timMessage);
        if (elem == null) {
            return;
        }
        JSONObject details = new JSONObject();
        try {
            details.put("isAnchor", is_anchor);
            details.put("isFriend", isFriend);
            details.put("isSelfAnchor", isSelfAnchor);
            details.put("isStrangerChat", isStrangerChat);
            details.put("stealthCard", stealthCard);
            details.put("nickName", nickName == null ? "" : nickName);
            details.put("selfNickName", selfNickName == null ? "" : selfNickName);
            details.put("from", from == null ? "" : from);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        V2TIMCustomElem detailsElem = new V2TIMCustomElem();
        detailsElem.setData(details.toString().getBytes(StandardCharsets.UTF_8));
        elem.appendElem(detailsElem);
    }

    /**
     * Whether the peer is an anchor (1).
     */
    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    /**
     * The friend state with the peer; 1 and 2 count as friends.
     */
    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Whether the user is an anchor (1).
     */
    public void setIsSelfAnchor(int isSelfAnchor) {
        this.isSelfAnchor = isSelfAnchor;
    }

    public void setIsStrangerChat(int isStrangerChat) {
        this.isStrangerChat = isStrangerChat;
    }

    /**
     * The user's stealth (invisibility) card state.
     */
    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    /**
     * The name the user gives the peer.
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The name the user shows the peer.
     */
    public String getSelfNickName() {
        return selfNickName;
    }

    public void setSelfNickName(String selfNickName) {
        this.selfNickName = selfNickName;
    }

    /**
     * Where the chat was opened from.
     */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSendChatLimit(SendChatLimit sendChatLimit) {
        this.sendChatLimit = sendChatLimit;
    }
}
