/*
 * Mutable value object carrying one integer call type, given at construction and replaceable
 * through its setter.
 */
package com.tencent.qcloud.tim.uikit;

public class HolderCallEvent {


    private int callType;

    public HolderCallEvent(int callType) {
        this.callType = callType;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
