/*
 * Shows short messages through the Toaster library and a centred voice toast through a shared
 * ToastUtils instance. Every text method, whatever its name (long, short, centre or black), routes
 * to showShortMessage. It is skipped when the ContentTUIKit app context is null or the text is
 * empty. The voice toast instead reads ProxyTUIKitImpl's app context and inflates its own layout
 * each time.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.R;

import com.hjq.toast.Toaster;

/**
 * Toast封装类
 */
public class ToastGeneralUtil {

    /**
     * Created once at class load and reused by every voice toast call, so its duration and gravity
     * settings persist between calls.
     */
    private static ToastUtils voiceToastUtils = ToastUtils.make();

    /**
     * 中间的语音Toast
     */
    public static void MakeCenterVoiceToast() {
        try {
            if (ProxyTUIKitImpl.getAppContext() == null) {
                return;
            }
            // Inflated with a null parent, so the layout's root parameters are not applied; any
            // exception here is printed and the toast is skipped.
            View toastView = ((LayoutInflater) ProxyTUIKitImpl.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.center_voicecenter_toast_tim, null);
            voiceToastUtils.setDurationIsLong(false).setGravity(Gravity.CENTER, 0, 0)
                    .show(toastView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void MakeToastCenterBlack(String text) {
        Context context = ContentTUIKit.getAppContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            showShortMessage(context, text);
        }
    }
    public static void MakeToastCenter(String text) {
        Context context = ContentTUIKit.getAppContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            showShortMessage(context, text);
        }
    }

    public static final void showLong(String text) {
        Context context = ContentTUIKit.getAppContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            showShortMessage(context, text);
        }
    }

    public static final void showShort(String text) {
        Context context = ContentTUIKit.getAppContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            showShortMessage(context, text);
        }
    }

    /**
     * 短时间显示Toast
     *
     * @param context 上下文
     * @param message 显示的内容
     */
    private static void showShortMessage(Context context, String message) {
        // Toaster is initialized lazily on first use, only when the application context is an
        // Application instance.
        if (!Toaster.isInit() && context.getApplicationContext() instanceof Application) {
            Toaster.init((Application) context.getApplicationContext());
        }
        // If initialization could not happen, the message is dropped without any error.
        if (Toaster.isInit()) {
            // Bottom gravity with a 300 px upward offset is reapplied before every message.
            Toaster.setGravity(Gravity.BOTTOM, 0, 300);
            Toaster.show(message);
        }
    }

    /**
     * 显示Toast
     */
    public static final void toastLongMessage(String message) {
        Context context = ContentTUIKit.getAppContext();
        if (context != null && !TextUtils.isEmpty(message)) {
            showShortMessage(context, message);
        }
    }

    /**
     * 短时间显示Toast
     */
    public static final void toastShortMessage(String message) {
        Context context = ContentTUIKit.getAppContext();
        if (context != null && !TextUtils.isEmpty(message)) {
            showShortMessage(context, message);
        }
    }
}
