package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * A custom message's row, into which the app's custom message drawers put their views.
 */
public interface ITeamCustomMessageViewGroup {

    /**
     * Adds a view in place of the whole row, under the time.
     */
    void addMessageItemView(View view);

    /**
     * Adds a view as the message bubble's content, keeping the avatar and status.
     */
    void addMessageContentView(View view);
}
