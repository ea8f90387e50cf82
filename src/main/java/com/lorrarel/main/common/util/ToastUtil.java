/*
 * Static toast helpers that forward to ToastUtils3, using either the caller's Context or the
 * process-wide AppContext.appContext. Only showToast(String) checks for a null context or empty
 * text and catches exceptions. The other one-argument aliases get those checks by delegating to
 * it, while the Context variants pass straight through. getErrorMessage separately maps numeric
 * error codes to user-facing Chinese messages.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import session.AppContext;

/**
 * Toast操作工具类.
 */
public class ToastUtil {
    public static void showToast(String text) {
        try {
            Context context = AppContext.appContext;
            // Null context or empty text is silently skipped, and any exception is only printed.
            if (context != null && !TextUtils.isEmpty(text)) {
                ToastUtils3.show3(context, text, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only -1 is skipped as "no resource". Any other id must resolve, and AppContext.appContext must
     * be non-null, because unlike showToast nothing here is checked or caught.
     */
    public static void showResToast(int resId) {
        if (resId != -1) {
            showToastMessage(AppContext.appContext, AppContext.appContext.getResources().getString(resId));
        }
    }

    public static String getErrorMessage(int ercode) {
        // For example, 4255 returns the insufficient-balance message.
        switch (ercode) {
            case 600:
                return "您的权限不足";
            case 4210:
                return "操作人不存在";
            case 4211:
                return "被操作人不存在，可能为游客";
            case 4212:
                return "操作人不是主播";
            case 4213:
                return "已经是管理员";
            case 4214:
                return "不是管理员";
            case 4215:
                return "操作人和被操作人为同一个人";
            case 4216:
                return "用户已经被踢了";
            case 4217:
                return "用户已经被禁言";
            case 4218:
                return "用户没有被禁言";
            case 4219:
                return "用户为vip，不能被禁言";
            case 4220:
                return "用户信息不存在，非法用户";
            case 4221:
                return "用户为贵族守护，普通管理员不能被踢";
            case 4222:
                return "用户在黑名单中";
            case 4223:
                return "普通管理员不能踢vip用户";
            case 4224:
                return "低等级的贵族管理员不能踢高等级";
            case 4225:
                return "普通管理员不能禁言vip用户";
            case 4226:
                return "普通管理员不能禁言贵族用户";
            case 4227:
                return "低等级的贵族管理员不能禁言高等级";
            case 4230:
                return "喇叭或者飞屏内容不能为空";
            case 4250:
                return "房间编号有误";
            case 4255:
                return "用户余额不足";
            default:
                // Any unlisted code, including gaps such as 4228 or 4250 neighbours, falls back to
                // this generic failure text.
                return "操作失败";
        }
    }

    /**
     * No checks are made here; content and context are handed on in that order.
     */
    public static void showMessage(Context context, String content) {
        ToastUtils3.showShortIn(content, context);
    }

    public static void showLongToast(String content) {
        ToastUtils3.showLongIn(content, AppContext.appContext);
    }

    public static void showShortToast(Context context, String content) {
        showToastWithDuration(context, content, Toast.LENGTH_SHORT);
    }

    /**
     * The duration is passed through as given, so LENGTH_SHORT or LENGTH_LONG picks the length.
     */
    public static void showToastWithDuration(Context context, String content, int duration) {
        ToastUtils3.INSTANCE.showToastIn(content, duration, context);
    }

    /**
     * Unlike showToast, a null AppContext.appContext or empty content is passed on without a
     * guard.
     */
    public static void showAppToast(String content) {
        showShortToast(AppContext.appContext, content);
    }

    public static void showToastMessage(Context context, String content) {
        ToastUtils3.showShortIn(content,context);
    }

    public static void showLongMessage(String content) {
        showLongToast(content);
    }

    /**
     * These one-argument aliases all go through showToast and so share its null, empty and
     * exception handling.
     */
    public static void show(String content) {
        showToast(content);
    }

    public static void show(Context context, String content) {
        showToastMessage(context, content);
    }

    public static void toast(String content) {
        showToast(content);
    }

    public static void showShort(String content) {
        showToast(content);
    }

    public static void showShortToast(String content) {
        showToast(content);
    }

    public static void showMessage(String content) {
        showToast(content);
    }

    public static void showTip(String content) {
        showToast(content);
    }

    public static void showError(String content) {
        showToast(content);
    }

    public static void showSuccess(String content) {
        showToast(content);
    }

    /**
     * The Context aliases all reach showToastMessage and carry no guards.
     */
    public static void showToast(Context context, String content) {
        showToastMessage(context, content);
    }

    public static void showTip(Context context, String content) {
        showToastMessage(context, content);
    }

    public static void showIn(Context context, String content) {
        showToastMessage(context, content);
    }

    public static void showWithContext(Context context, String content) {
        showToastMessage(context, content);
    }

    public static void showContextToast(Context context, String content) {
        showToastMessage(context, content);
    }

    public static void showShortMessage(Context context, String content) {
        showToastMessage(context, content);
    }

    /**
     * Long duration with the caller's context, whereas showLongToast uses AppContext.appContext.
     */
    public static void showLong(Context context, String content) {
        ToastUtils3.showLongIn(content, context);
    }

    /**
     * Shown in the middle of the screen rather than at the bottom.
     */
    public static void showCenter(String content) {
        showCenterWithContext(AppContext.appContext, content);
    }

    public static void showCenterWithContext(Context context, String content) {
        // This is the same show3 call showToast makes, but without its null, empty or exception
        // handling.
        ToastUtils3.show3(context, content, Toast.LENGTH_SHORT);
    }
}
