/*
 * Contract for a conversation list view that wraps a CircleConversationListLayout and lets callers
 * restyle its items (unread dot, date, title and message text sizes, avatar corner radius), set
 * the list background, swap the adapter and register item click and long-click listeners.
 * setAdapter accepts any IConversationLinearAdapter, while getAdapter is declared to return
 * NoticeConversationListAdapter. The listener types are the ones nested in
 * CircleConversationListLayout.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import androidx.annotation.DrawableRes;

import com.tencent.qcloud.tim.uikit.modules.conversation.CircleConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.NoticeConversationListAdapter;

public interface IConversationListSynthesizedLayout {


    /**
     * 会话列表
     */
    CircleConversationListLayout getListLayout();

    /**
     * 设置是否隐藏会话项的未读红点
     */
    void disableItemUnreadDot(boolean disableFlag);

    /**
     * 设置会话列表的背景
     */
    void setBackground(@DrawableRes int resId);

    /**
     * 设置时间字体大小
     *
     * @param size 字体大小
     */
    void setItemDateTextSize(int size);

    /**
     * 设置会话标题字体大小
     *
     * @param size 字体大小
     */
    void setItemTopTextSize(int size);

    /**
     * 设置会话信息字体大小
     *
     * @param size 字体大小
     */
    void setItemBottomTextSize(int size);

    /**
     * 设置会话头像圆角大小
     *
     * @param rid 圆角半径
     */
    void setItemAvatarRadius(int rid);

    /**
     * 设置会话列表适配器
     */
    void setAdapter(IConversationLinearAdapter adapter);

    /**
     * 获取当前会话列表适配器。
     *
     * @return adapter
     */
    NoticeConversationListAdapter getAdapter();

    /**
     * 设置会话项点击事件监听器
     */
    void setOnItemClickListener(CircleConversationListLayout.OnItemClickListener listener);

    /**
     * 设置会话项长按事件监听器
     */
    void setOnItemLongClickListener(CircleConversationListLayout.OnItemLongClickListener listener);

}
