package com.tencent.imsdk.common;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

/**
 * Stand-in for the Tencent IM SDK's internal callback (com.tencent.imsdk:imsdk-plus): wraps a
 * V2TIMCallback or a V2TIMValueCallback and passes success and failure on to it.
 */
public class IMCallback<T> {
    private final Object callback;

    public IMCallback(Object callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void success(T data) {
        if (callback instanceof V2TIMValueCallback) {
            ((V2TIMValueCallback<T>) callback).onSuccess(data);
        } else if (callback instanceof V2TIMCallback) {
            ((V2TIMCallback) callback).onSuccess();
        }
    }

    public void fail(int code, String error) {
        if (callback instanceof V2TIMValueCallback) {
            ((V2TIMValueCallback<?>) callback).onError(code, error);
        } else if (callback instanceof V2TIMCallback) {
            ((V2TIMCallback) callback).onError(code, error);
        }
    }
}
