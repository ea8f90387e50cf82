/*
 * Mutable holder for one panel action: an action string, icon and title resource IDs, and a click
 * listener. The grid adapter draws the icon and title only when their IDs are positive, and the
 * pager runs the listener when the cell is tapped.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.view.View;

import androidx.annotation.StringRes;

/**
 * 聊天界面底部功能块, 当前插件
 */
public class InputSheetMoreActionUnit {
    private String action;
    /**
     * Zero, the default, means no icon; the grid adapter then leaves the cell's image unchanged.
     */
    private int iconResId;
    private int titleId;
    private View.OnClickListener onClickListener;

    public String getAction() {
        return action;
    }

    public int getIconResId() {
        return iconResId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setTitleId(@StringRes int titleId) {
        this.titleId = titleId;
    }
}
