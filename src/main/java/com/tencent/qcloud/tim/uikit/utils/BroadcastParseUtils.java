/*
 * Sends in-process broadcasts through LocalBroadcastManager, optionally carrying one extra: either
 * any Serializable value under a caller-chosen key, or a String under the fixed key
 * broadcast_string_key.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;

/**
 * 发送广播工具
 * 约束：
 * 1、如果有一个值，一定要以键值对的形式发送
 * 2、值必须是可序列化类型
 */
public class BroadcastParseUtils {

    public static void sendBroadcast(Context context, String action, String key, Object value) {
        Intent intent = new Intent(action);
        // An empty key or null value sends the bare action; a non-Serializable value makes the
        // cast throw ClassCastException before anything is sent.
        if (!TextUtils.isEmpty(key) && value != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(key, (Serializable) value);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String value) {
        Intent intent = new Intent(action);
        // Receivers read this value with the fixed key below; null or empty sends the action
        // without extras.
        if (!TextUtils.isEmpty(value)) {
            Bundle bundle = new Bundle();
            bundle.putString("broadcast_string_key", value);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
