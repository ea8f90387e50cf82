/*
 * A RecyclerView with a vertical custom linear layout manager that shows a chat's messages and
 * routes user actions outward. Item click listeners are held here and pushed into any
 * MessageListAttacherAdapter, whether the adapter or the listener is set first. When a scroll
 * settles with the first row fully in view, the adapter's loading state is shown and the load-more
 * handler runs. showItemPopMenu builds a popup list of actions that call back into
 * OnPopActionClickListener. Properties gives fixed default style values.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.component.CustomButtonLinearLayoutManager;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickVisibilityListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuIndicatorAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PushPopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat. Scrolling to the top asks for older messages; a long press on a
 * message opens its menu (copy, delete, revoke), whose actions go to the OnPopActionClickListener.
 */
public class MessageLazyLayout extends RecyclerView {

    private OnItemClickListener mOnItemClickListener;
    private OnItemClickSendListener mOnItemClickSendListener;
    private OnLoadMoreHandler mLoadMoreHandler;
    private OnPopActionClickListener mOnPopActionClickListener;
    /**
     * Holds the last menu opened; a tap on one of its rows dismisses it.
     */
    private PopupWindow mItemPopMenu;

    public MessageLazyLayout(Context context) {
        super(context);
        init();
    }

    public MessageLazyLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageLazyLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutFrozen(false);
        // A cache size of 0 keeps no off-screen rows ready, so a row scrolled back into view is
        // bound again by the adapter.
        setItemViewCacheSize(0);
        // Declares that adapter changes do not change this view's own size, which lets
        // RecyclerView skip relaying out the list container on item changes.
        setHasFixedSize(true);
        setFocusableInTouchMode(false);
        // The custom manager is set up here; setLayoutManager below replaces any manager given by
        // XML attributes.
        LinearLayoutManager linearLayoutManager = new CustomButtonLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Acts only when scrolling stops, so each settled scroll at the top asks once, not once
        // per frame. Another stop at the top asks again, so the handler must tolerate repeat
        // calls.
        if (state == SCROLL_STATE_IDLE && mLoadMoreHandler != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // Position 0 fully visible means the top of the list has been reached; a partly
            // visible first row does not count.
            if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                if (getAdapter() instanceof MessageListAttacherAdapter) {
                    ((MessageListAttacherAdapter) getAdapter()).showLoading();
                }
                mLoadMoreHandler.loadMore();
            }
        }
    }

    public void scrollToEnd() {
        // An empty or missing adapter is ignored; otherwise the list jumps, without animation, to
        // the last row.
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Listeners set before the adapter are handed to it here, so their setting order does not
        // matter.
        if (adapter instanceof MessageListAttacherAdapter) {
            if (mOnItemClickListener != null) {
                ((MessageListAttacherAdapter) adapter).setOnItemClickListener(mOnItemClickListener);
            }
            if (mOnItemClickSendListener != null) {
                ((MessageListAttacherAdapter) adapter).setOnItemClickSendListener(mOnItemClickSendListener);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Also forwards to the current adapter, so replacing a listener takes effect at once.
        if (getAdapter() instanceof MessageListAttacherAdapter) {
            ((MessageListAttacherAdapter) getAdapter()).setOnItemClickListener(listener);
        }
    }

    public void setOnItemClickSendListener(OnItemClickSendListener listener) {
        mOnItemClickSendListener = listener;
        if (getAdapter() instanceof MessageListAttacherAdapter) {
            ((MessageListAttacherAdapter) getAdapter()).setOnItemClickSendListener(listener);
        }
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        // A null handler turns off loading on scroll, and the loading state is then not shown
        // either.
        mLoadMoreHandler = handler;
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        mOnPopActionClickListener = listener;
    }

    /**
     * Sends the message at index (in the message list) again.
     */
    public void sendMessage(int index, ChatMessageInfo messageInfo, View view) {
        if (mOnPopActionClickListener != null) {
            // Always passes retry as true, so the listener treats it as sending a failed message
            // again.
            mOnPopActionClickListener.onSendMessageClick(messageInfo, true);
        }
    }

    /**
     * Opens the menu of the message at index (in the message list) under view: copy for text,
     * revoke for the user's own sent messages, delete for all.
     */
    public void showItemPopMenu(Activity activity, final int index, final ChatMessageInfo messageInfo, View view) {
        // Without a live activity, a message and an anchor view, no menu is opened.
        if (activity == null || activity.isFinishing() || messageInfo == null || view == null) {
            return;
        }
        final List<PushPopMenuAction> actions = new ArrayList<>();
        // Copy is offered only for text messages.
        if (messageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_TEXT) {
            actions.add(popAction("复制", new PopActionClickVisibilityListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text is the message's extra rendered with toString; with no
                    // clipboard service or a null extra, nothing is copied.
                    Object extra = ((ChatMessageInfo) data).getExtra();
                    if (clipboard != null && extra != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("message", extra.toString()));
                    }
                }
            }));
        }
        actions.add(popAction("删除", new PopActionClickVisibilityListener() {
            @Override
            public void onActionClick(int position, Object data) {
                if (mOnPopActionClickListener != null) {
                    mOnPopActionClickListener.onDeleteMessageClick(position, (ChatMessageInfo) data);
                }
            }
        }));
        // Revoke is offered only for the user's own messages that were sent successfully, never
        // for ones still sending or failed.
        if (messageInfo.isSelf() && messageInfo.getStatus() == ChatMessageInfo.MSG_STATUS_SEND_SUCCESS) {
            actions.add(popAction("撤回", new PopActionClickVisibilityListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    if (mOnPopActionClickListener != null) {
                        mOnPopActionClickListener.onRevokeMessageClick(position, (ChatMessageInfo) data);
                    }
                }
            }));
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        PopMenuIndicatorAdapter adapter = new PopMenuIndicatorAdapter();
        listView.setAdapter(adapter);
        // The actions list is captured by the row click handler below, so row positions map to
        // actions in the order they were added.
        adapter.setDataSource(actions);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // For example, an own sent image message has delete at row 0 and revoke at row 1.
                // The listener gets the index and messageInfo passed to this method, not the
                // tapped menu row.
                PushPopMenuAction action = actions.get(position);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(index, messageInfo);
                }
                if (mItemPopMenu != null) {
                    // The menu closes after every action, including copy.
                    mItemPopMenu.dismiss();
                }
            }
        });
        // 120 dp in pixels: at density 3.0 this gives 360 px.
        int width = (int) (120 * getResources().getDisplayMetrics().density);
        // Focusable, so the popup takes the back key and input while it is open.
        mItemPopMenu = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent, so only the ListView's white shows; setting a background also lets touches
        // outside close the popup.
        Drawable background = new ColorDrawable(Color.TRANSPARENT);
        mItemPopMenu.setBackgroundDrawable(background);
        mItemPopMenu.setOutsideTouchable(true);
        // Centres the menu below the anchor: a 400 px wide view and a 360 px menu give an x offset
        // of 200 - 180 = 20.
        mItemPopMenu.showAsDropDown(view, view.getWidth() / 2 - width / 2, 0);
    }

    private static PushPopMenuAction popAction(String name, PopActionClickVisibilityListener listener) {
        PushPopMenuAction action = new PushPopMenuAction();
        action.setActionName(name);
        action.setActionClickListener(listener);
        return action;
    }

    /**
     * Taps in the list; positions are adapter positions (the first message is at 1).
     * onUserIconClick's clickType is 1 for the peer's avatar, 2 for the user's own.
     */
    public interface OnItemClickListener {
        void onMessageClick(View view, int position, ChatMessageInfo messageInfo);

        void onUserIconClick(View view, int position, ChatMessageInfo messageInfo, int clickType);

        void onMessageLongClick(View view, int position, ChatMessageInfo messageInfo);
    }

    /**
     * A tap on a message's failed-send mark.
     */
    public interface OnItemClickSendListener {
        void onMessageClick(View view, int position, ChatMessageInfo messageInfo);
    }

    /**
     * Called from onScrollStateChanged once a scroll stops with the top row fully visible.
     */
    public interface OnLoadMoreHandler {
        void loadMore();
    }

    /**
     * The message menu's actions (copying is done here) and resending; positions are in the
     * message list.
     */
    public interface OnPopActionClickListener {
        void onSendMessageClick(ChatMessageInfo msg, boolean retry);

        void onDeleteMessageClick(int position, ChatMessageInfo msg);

        void onRevokeMessageClick(int position, ChatMessageInfo msg);
    }

    /**
     * The look of the message rows. No overrides are set, so every value is 0 or null and the
     * row layouts keep their own look.
     */
    public static class Properties {

        /**
         * Created once, eagerly; every getter returns a constant, so the instance carries no
         * state.
         */
        private static final Properties sInstance = new Properties();

        private Properties() {
        }

        public static Properties getInstance() {
            return sInstance;
        }

        public int getChatContextFontSize() {
            return 0;
        }

        public int getRightChatContentFontColor() {
            return 0;
        }

        public int getLeftChatContentFontColor() {
            return 0;
        }

        public Drawable getTipsMessageBubble() {
            return null;
        }

        public int getTipsMessageFontColor() {
            return 0;
        }

        public int getTipsMessageFontSize() {
            return 0;
        }
    }
}
