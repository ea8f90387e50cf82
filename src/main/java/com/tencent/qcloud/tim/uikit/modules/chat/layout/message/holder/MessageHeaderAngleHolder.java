/*
 * A list header row that takes space only while loading. setLoadingStatus only records the flag;
 * the row changes size and visibility at the next layoutViews call. With the flag false the row is
 * both GONE and sized 0 by 0.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

public class MessageHeaderAngleHolder extends MessageBaseMultiHolder {

    private boolean mLoading;
    public MessageHeaderAngleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(ChatMessageInfo msg, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        if (mLoading) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            rootView.setVisibility(View.VISIBLE);
        } else {
            // Zero width and height together with GONE keep the row from taking any space in the
            // RecyclerView.
            layoutParams.height = 0;
            layoutParams.width = 0;
            rootView.setVisibility(View.GONE);
        }
        // Assigning the params back makes the changed size take effect.
        rootView.setLayoutParams(layoutParams);
    }

    public void setLoadingStatus(boolean loading) {
        mLoading = loading;
    }
}
