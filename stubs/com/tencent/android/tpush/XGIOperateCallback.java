package com.tencent.android.tpush;

/** Stand-in for the TPNS push SDK (com.tencent.tpns:tpns, not served here): the result of an operation such as registering. */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
