package com.tencent.qcloud.tim.uikit.base;

/**
 * Result of a paged load: the page, the seq the next page starts at, and whether this was the
 * last page.
 */
public interface IUIKitPageListCallBack<T> {

    void onSuccess(T data, long nextSeq, boolean isFinished);

    void onError(String module, int errCode, String errMsg);
}
