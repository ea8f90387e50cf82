/*
 * Assorted helpers: a loading dialog, JSON and string checks, visibility setters that only write
 * on change, a default head image URL, dp to px conversion, a click debounce, asset text reading
 * and a reflective PopupWindow tweak. The only shared state is the static lastClickTime used by
 * isNotClickable.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

public class Utils {
    /**
     * One timestamp shared by every caller of isNotClickable, so a click on one control can
     * suppress a click on another within the window.
     */
    private static long lastClickTime;

    public static Dialog showProgressDialog(Context context, String title,
                                            boolean isCancel) {
        // The cancel flag controls both the back key and outside touches; the dialog is returned
        // unshown, so the caller must call show().
        Dialog progressDialog = new Dialog(context, R.style.loading_dialog);
        progressDialog.setCanceledOnTouchOutside(isCancel);
        progressDialog.setCancelable(isCancel);

        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_dialog_loading_ai, null);
        progressDialog.setContentView(view);
        TextView tipTextView = view
                .findViewById(R.id.tipTextView);
        tipTextView.setText(title);

        return progressDialog;
    }

    // 判断字符串是否为空
    public static boolean isNotEmptyString(String string) {
        // Treats null, the literal text "null" and whitespace-only strings as empty.
        return string != null && !string.equals("null") && string.trim().length() > 0;
    }

    // 将json字符串转为bean对象
    public static <T> T jsonStrChangeToBean(String jsonStr, Class<T> beanClass) {
        T bean = null;
        // Returns null for empty input or when Gson throws while parsing; the exception is only
        // printed.
        if (isNotEmptyString(jsonStr)) {
            try {
                Gson gson = new Gson();
                bean = gson.fromJson(jsonStr, beanClass);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    public static void showView(View view) {
        // Skips setVisibility when the state already matches; the two helpers below follow the
        // same pattern.
        if (null != view  && View.VISIBLE != view.getVisibility()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void inVisibleView(View view) {
        if (null != view  && View.INVISIBLE != view.getVisibility()) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void goneView(View view) {
        if (null != view  && View.GONE != view.getVisibility()) {
            view.setVisibility(View.GONE);
        }
    }

    public static String getImHeadByNumber(String number) {
        // A null number is concatenated as the text "null"; the number is not checked in any way.
        return "https://img.cdn.example/headimage/" + "default"+"_"+ number + ".png";
    }

    public static int dp2px(Context context, int value) {
        // A null context leaves the scale at 0, so the result is 0. Otherwise the value is
        // truncated, for example 10 dp at density 2.75 gives 27 px.
        float scale = 0.0F;
        if (context != null) {
            scale = context.getResources().getDisplayMetrics().density;
        }

        return (int)(value * scale);
    }
    /**
     * 防止快速点击某一事件，导致连续触发多次
     */
    public static boolean isNotClickable() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // lastClickTime moves only on accepted clicks, so the 600 ms window runs from the last
        // accepted one. For example, with the last accepted click at 1000 ms, a click at 1300 is
        // blocked and one at 1700 passes. A zero or negative gap, such as a clock moved backwards,
        // is accepted.
        if (0 < timeD && timeD < 600) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    /**
     * 读取assets目录下的json文件
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获得assets资源管理器
            AssetManager assetManager = context.getAssets();
            // 使用IO流读取json文件内容
            try (BufferedReader bufferedReader = new BufferedReader(new
                    InputStreamReader(assetManager.open(fileName)))) {
                String line;
                // readLine drops line terminators, so the lines are joined with no newlines
                // between them.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            // On an IOException the text read so far, possibly empty, is returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static void fitPopupWindowOverStatusBar(boolean needFullScreen, PopupWindow mPopupWindow) {
        try {
            // Reaches PopupWindow's private mLayoutInScreen field by name through reflection. If
            // the field is absent or inaccessible, the error is only printed and the window is
            // left unchanged.
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(true);
            mLayoutInScreen.set(mPopupWindow, needFullScreen);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
