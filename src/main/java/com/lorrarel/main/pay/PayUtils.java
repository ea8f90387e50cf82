/*
 * Static, stateless helpers for the payment code. parseKeyValues turns separator-joined key=value
 * text into a JSONObject and is how AlipayResultChecker reads payment results. The other helpers
 * run chmod, read a stream into a string, and show Android confirm and progress dialogs.
 */
package com.lorrarel.main.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.view.dialog.BaseDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 支付工具类
 */
public class PayUtils {

    /**
     * 执行chmod命令，修改文件权限
     */
    public static void chmodFile(String permission, String file) {
        try {
            String[] command = {"chmod", permission, file};
            Runtime runtime = Runtime.getRuntime();
            // exec starts the process and returns without waiting for it, so the permission change
            // may not be done when this returns, and the command's exit status is not checked.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取输入流全部内容
     */
    public static String readAll(InputStream inputStream) {
        // The reader uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String text;
        try {
            // readLine strips line terminators, so "a\nb" comes back as "ab".
            while ((text = reader.readLine()) != null) {
                sb.append(text);
            }
        } catch (IOException e) {
            // On a read error, the text read so far is returned, and the stream is still closed in
            // the finally block.
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 显示确认对话框
     */
    public static void showConfirmDialog(Activity activity, String title, String msg, int code) {
        // Nothing is shown for a finishing activity, and the button callback ignores the click.
        if (activity.isFinishing()) {
            return;
        }
        CommonUtils.showStealthDialogStyle3(activity, title, msg, "确定", new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type) {
            }
        });
    }

    /**
     * 显示确认对话框(带监听器)
     */
    public static void showConfirmDialogWithListener(Activity activity, String title, String msg, int code, final DialogInterface.OnClickListener listener) {
        if (activity.isFinishing()) {
            return;
        }
        CommonUtils.showStealthDialogStyle3(activity, title, msg, "确定", new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int type) {
                // Every click type reaches listener as onClick(null, 0), so the listener must not
                // use its dialog argument.
                listener.onClick(null, 0);
            }
        });
    }

    /**
     * 显示进度等待对话框
     *
     * @param context              上下文
     * @param title                标题
     * @param message              消息
     * @param indeterminateDrawing 是否显示不确定样式
     * @param cancellableFlag      是否可取消（标记，当前逻辑固定为不可取消）
     * @return 进度对话框对象
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminateDrawing, boolean cancellableFlag) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminateDrawing);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 空操作方法
     */
    public static void placeholder(String alipayProductId, String orderId) {
        // no-op
    }

    /**
     * 解析键值对字符串为JSONObject
     * 例如: key1=value1&key2=value2 → {"key1":"value1", "key2":"value2"}
     *
     * @param input     待解析字符串
     * @param separator 键值对分隔符
     * @return 解析后的JSON对象
     */
    public static JSONObject parseKeyValues(String input, String separator) {
        JSONObject result = new JSONObject();
        try {
            // split takes a regex; the ';' and '&' that AlipayResultChecker passes are literal
            // characters there.
            String[] pairs = input.split(separator);
            for (String pair : pairs) {
                // The key is the text before the first '=' and the value is everything after it,
                // so "sign=ab==" keeps "ab==". A pair without '=' makes substring throw; the
                // exception is caught below and the object keeps only the earlier pairs. Empty
                // input therefore yields an empty object.
                String key = pair.split("=")[0];
                String value = pair.substring(key.length() + 1);
                result.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
