/*
 * Connects the chat screen's views to the ChatManagerKit a subclass supplies. initDefault creates
 * the adapter and links the message list (load-more and the resend, delete and revoke menu) and
 * the input (sending, scrolling when shown, recording status) to this class. Call it before
 * loading or showing messages; until then mAdapter is null and setDataProvider, addMessageInfo and
 * removeMessageInfo do nothing. loadChatMessages hands the first page's provider to the adapter,
 * and sendMessage reports its result through the SendMessageCallBack. exitChat stops audio, closes
 * the recording prompt and lets the manager release the chat.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioCallbackPlayer;
import com.tencent.qcloud.tim.uikit.component.dialog.ClickTooShortVoiceDialog;
import com.tencent.qcloud.tim.uikit.component.dialog.SoftSendVoiceDialog;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IUnregistrarChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputSpacesLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLazyLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAttacherAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

/**
 * A chat screen wired to its chat manager: initDefault connects the list, the message menu, the
 * input and the voice recording prompts; messages are loaded and sent through getChatManager.
 */
public abstract class AbsChatLayout extends ChatLayoutUI {

    /**
     * Seconds a voice message may last; the recording prompt counts down from it.
     */
    private static final int RECORD_MAX_SECONDS = 60;

    /**
     * Created by initDefault and null before it.
     */
    public MessageListAttacherAdapter mAdapter;

    private SendMessageCallBack mSendMessageCallBack;
    private SoftSendVoiceDialog mSendVoiceDialog;
    /**
     * The peer's uid, the message count, whether the user sent since the greeting guide showed,
     * and whether the say-hello phrases loaded; set by the chat screen.
     */
    private String mUid;
    private int mListSize;
    private int mIsSent;
    private boolean mSuccessStatus;

    public AbsChatLayout(Context context) {
        super(context);
    }

    public AbsChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * May return null; every caller in this class checks for that before using it.
     */
    public abstract ChatManagerKit getChatManager();

    public void initDefault() {
        final MessageLazyLayout messageLayout = getMessageLayout();
        mAdapter = new MessageListAttacherAdapter();
        messageLayout.setAdapter(mAdapter);
        messageLayout.setLoadMoreMessageHandler(new MessageLazyLayout.OnLoadMoreHandler() {
            @Override
            public void loadMore() {
                // Older messages load from the oldest one shown; with none shown there is nothing older.
                if (mAdapter.getItemCount() > 1) {
                    // Passes a non-null message, so the success handler in loadChatMessages leaves
                    // the adapter's provider in place.
                    loadChatMessages(mAdapter.getItem(1));
                }
            }
        });
        messageLayout.setPopActionClickListener(new MessageLazyLayout.OnPopActionClickListener() {
            @Override
            public void onSendMessageClick(ChatMessageInfo msg, boolean retry) {
                // The retry flag is passed through unchanged, so a resend from the menu reaches
                // the manager as a retry.
                sendMessage(msg, retry);
            }

            @Override
            public void onDeleteMessageClick(int position, ChatMessageInfo msg) {
                // The position is the adapter position reported by the message menu, passed on
                // unchanged.
                if (getChatManager() != null) {
                    getChatManager().deleteMessage(position, msg);
                }
            }

            @Override
            public void onRevokeMessageClick(int position, ChatMessageInfo msg) {
                if (getChatManager() != null) {
                    getChatManager().revokeMessage(position, msg);
                }
            }
        });

        InputSpacesLayout inputLayout = getInputLayout();
        // Gives the input a reference back to this layout.
        inputLayout.setChatLayout(this);
        inputLayout.setMessageHandler(new InputSpacesLayout.MessageHandler() {
            @Override
            public void sendMessage(ChatMessageInfo message) {
                AbsChatLayout.this.sendMessage(message, false);
            }
        });
        inputLayout.setInputLayoutStateCallback(new IInputLayoutStateCallback() {
            @Override
            public void onShow() {
                // Showing the input area shrinks the list, so scrolling keeps the newest message
                // in view.
                messageLayout.scrollToEnd();
            }

            @Override
            public void onGone() {
            }
        });
        inputLayout.setChatInputHandler(new InputSpacesLayout.ChatInputHandler() {
            @Override
            public void onRecordStatusChanged(int status) {
                showRecordStatus(status);
            }

            @Override
            public void onInputAreaClick() {
                messageLayout.scrollToEnd();
            }
        });
    }

    /**
     * Recording shows the voice prompt (green while it will send, red once sliding up cancels);
     * a recording under a second shows the too-short prompt for a second.
     */
    private void showRecordStatus(int status) {
        // A START shows the prompt, CANCEL turns it red without closing it, TOO_SHORT closes it
        // and shows the short prompt, and any other status closes it.
        switch (status) {
            case InputSpacesLayout.ChatInputHandler.RECORD_START:
                // The prompt is created only on the first START. A later START, such as after
                // sliding back from cancel, reuses it, so the 60-second countdown is not
                // restarted.
                if (mSendVoiceDialog == null) {
                    mSendVoiceDialog = SoftSendVoiceDialog.create(getContext());
                    mSendVoiceDialog.show();
                    mSendVoiceDialog.setCountDown(RECORD_MAX_SECONDS);
                }
                mSendVoiceDialog.setSendFlag(true);
                break;
            case InputSpacesLayout.ChatInputHandler.RECORD_CANCEL:
                if (mSendVoiceDialog != null) {
                    mSendVoiceDialog.setSendFlag(false);
                }
                break;
            case InputSpacesLayout.ChatInputHandler.RECORD_TOO_SHORT:
                dismissVoiceDialog();
                final ClickTooShortVoiceDialog tooShortDialog = ClickTooShortVoiceDialog.create(getContext());
                tooShortDialog.show();
                // isShowing is checked because the dialog may already be closed by the time the
                // one-second delay ends.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tooShortDialog.isShowing()) {
                            tooShortDialog.dismiss();
                        }
                    }
                }, 1000);
                break;
            default:
                dismissVoiceDialog();
                break;
        }
    }

    private void dismissVoiceDialog() {
        if (mSendVoiceDialog != null) {
            if (mSendVoiceDialog.isShowing()) {
                mSendVoiceDialog.dismiss();
            }
            // Clearing the reference makes the next START create a new prompt with a fresh
            // countdown.
            mSendVoiceDialog = null;
        }
    }

    /**
     * Shows the provider's messages.
     */
    public void setDataProvider(IUnregistrarChatProvider provider) {
        if (mAdapter != null) {
            mAdapter.setDataSource(provider);
        }
    }

    /**
     * Loads the chat's newest messages (null) or those before lastMessage.
     */
    public void loadChatMessages(final ChatMessageInfo lastMessage) {
        ChatManagerKit manager = getChatManager();
        // Without a manager, nothing is loaded and the list stays as it is.
        if (manager == null) {
            return;
        }
        manager.loadChatMessages(lastMessage, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Only the first page, where lastMessage is null, replaces the adapter's data;
                // loading older pages leaves the provider as it is.
                if (lastMessage == null && data instanceof ChatProvider) {
                    setDataProvider((ChatProvider) data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Sends to the current chat; the SendMessageCallBack hears the result.
     */
    public void sendMessage(ChatMessageInfo msg, boolean retry) {
        ChatManagerKit manager = getChatManager();
        // A null message, or no manager, is dropped without calling the SendMessageCallBack.
        if (manager == null || msg == null) {
            return;
        }
        manager.sendMessage(msg, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The list scrolls to the end only after a successful send.
                getMessageLayout().scrollToEnd();
                if (mSendMessageCallBack != null) {
                    mSendMessageCallBack.onSendSucceed();
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (mSendMessageCallBack != null) {
                    // The manager's error code and message go to the callback unchanged, and the
                    // list is not scrolled.
                    mSendMessageCallBack.onSendFiled(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Shows a message that exists only on this screen, such as a hint.
     */
    public void addMessageInfo(ChatMessageInfo messageInfo) {
        if (mAdapter != null) {
            mAdapter.addMessageInfo(messageInfo);
        }
    }

    public void removeMessageInfo(ChatMessageInfo messageInfo) {
        if (mAdapter != null) {
            mAdapter.removeMessageInfo(messageInfo);
        }
    }

    /**
     * Leaving the chat: voice playback and recording stop and the chat manager lets the chat go.
     */
    public void exitChat() {
        // Both playback and recording are stopped, so no audio keeps running once the chat is
        // left.
        AudioCallbackPlayer.getInstance().stopPlay();
        AudioCallbackPlayer.getInstance().stopRecord();
        // Closed here because no later record status will arrive to dismiss it.
        dismissVoiceDialog();
        if (getChatManager() != null) {
            getChatManager().destroyChat();
        }
    }

    public void setSendMessageSucceed(SendMessageCallBack callBack) {
        mSendMessageCallBack = callBack;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setListSize(int listSize) {
        mListSize = listSize;
    }

    public void setIsSent(int isSent) {
        mIsSent = isSent;
    }

    /**
     * Whether the say-hello phrases loaded.
     */
    public void setSuccessStatus(boolean successStatus) {
        mSuccessStatus = successStatus;
    }

    /**
     * Called once for each sendMessage that reaches the manager, with either success or the error.
     */
    public interface SendMessageCallBack {
        void onSendSucceed();

        void onSendFiled(int errCode, String desc);
    }
}
