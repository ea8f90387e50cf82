/*
 * Callback that receives the index and attached data of a clicked pop-menu action.
 */
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickVisibilityListener {
    void onActionClick(int index, Object data);

}
