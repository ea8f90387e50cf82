package com.tencent.qcloud.tim.uikit.base;

/**
 * Result of a kit operation: onSuccess gets the operation's data (may be null), onError the module
 * that failed with the SDK's error code and text.
 */
public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
