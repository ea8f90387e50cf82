/*
 * Works out which media-read permissions the running Android version needs, checks whether they
 * are held, and requests them through an activity result launcher. registerPermissionLauncher must
 * run first: it registers a launcher bound to the caller's callback, stores it per activity and in
 * the static permissionLauncher, and drops both when that activity is destroyed.
 * requestPermissions then launches the required and extra permissions. The result goes through
 * dispatchPermissionResult to handlePermissionResult, which picks onGranted, onPartialAccess or
 * onDenied. showPermissionSettingDialog is a separate prompt that sends the user to the app
 * settings screen.
 */
package com.lorrarel.main.common.util.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.lorrarel.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import settings.AppSettingsHelper;

/**
 * @Description 作用：管理和运行时权限请求的帮助类。
 */
public class PermissionHelper {
    /**
     * Set by registerPermissionLauncher and used by requestPermissions, so registration must come
     * first. Being static, it holds the launcher and callback of the activity that registered most
     * recently, until that activity is destroyed.
     */
    public static ActivityResultLauncher<String[]> permissionLauncher;

    /**
     * Launchers keyed by the activity that registered them. requestPermissions looks its context
     * up here and falls back to permissionLauncher when the context is not a key, such as an
     * application context.
     */
    private static final Map<Context, ActivityResultLauncher<String[]>> launchers = new HashMap<>();

    /**
     * 获取当前Android设备版本所需的所有权限列表。
     *
     * @param context 上下文。
     * @return 需要请求的权限字符串列表。
     */
    public static List<String> getRequiredPermissions(Context context) {
        // A new ArrayList is built on each call, so requestPermissions can append extra
        // permissions to it. Android 14 and above adds the user-selected visual media permission
        // next to images and video, and versions below 13 ask only for storage read.
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // >= Android 14
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
            permissions.add("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) { // Android 13
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
        } else {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        return permissions;
    }

    /**
     * 检查应用是否拥有访问媒体文件的必要权限。
     * 在Android 14及以上版本中，如果用户选择了“照片和视频的权限”，此方法将返回false。
     *
     * @param context 用于检查权限状态的上下文。
     * @return 如果媒体访问权限已授予，返回true；否则返回false。
     */
    public static boolean hasMediaPermission(Context context) {
        // On Android 14 and above both images and video must be granted, so a user who allowed
        // only selected photos gets false here. On Android 13 either one is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return isPermissionGranted(context, "android.permission.READ_MEDIA_IMAGES") &&
                    isPermissionGranted(context, "android.permission.READ_MEDIA_VIDEO");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isPermissionGranted(context, "android.permission.READ_MEDIA_IMAGES") ||
                    isPermissionGranted(context, "android.permission.READ_MEDIA_VIDEO");
        } else {
            return isPermissionGranted(context, "android.permission.READ_EXTERNAL_STORAGE");
        }
    }

    /**
     * 检查应用是否拥有“照片和视频的权限”（READ_MEDIA_VISUAL_USER_SELECTED）权限。
     * 此权限仅在Android 14及以上版本中可用。
     *
     * @param context 用于检查权限状态的上下文。
     * @return 如果“照片和视频的权限”已授予，返回true；否则返回false。
     */
    public static boolean hasVisualUserSelectedPermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isPermissionGranted(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /**
     * 处理权限请求的结果，并分发给相应的回调方法。
     *
     * @param results  权限请求的结果映射。
     * @param callback 包含权限结果回调的接口。
     * @param context  用于权限相关检查的上下文。
     */
    public static void handlePermissionResult(Map<String, Boolean> results, PermissionCallback callback, Context context) {
        // The branch is chosen from the permissions held now, not from results, which is used only
        // to list the denials. For example, on Android 14 a user who allowed only selected photos
        // gets onPartialAccess even if results marks images and video false. An empty results map
        // leads to onDenied with an empty list.
        if (hasMediaPermission(context)) {
            callback.onGranted();
        } else if (hasVisualUserSelectedPermission(context)) {
            callback.onPartialAccess();
        } else {
            List<String> denied = results.entrySet().stream()
                    .filter(PermissionHelper::isPermissionDenied)
                    .map(Map.Entry::getKey)
                    .collect(Collectors.toList());
            callback.onDenied(denied);
        }
    }

    /**
     * 启动权限请求流程，请求所有必要的媒体权限和额外权限。
     *
     * @param context         用于启动权限请求的上下文。
     * @param extraPermissions 可选的额外权限列表。
     */
    public static void requestPermissions(Context context, List<String> extraPermissions) {
        List<String> permissions = getRequiredPermissions(context);
        if (extraPermissions != null) {
            permissions.addAll(extraPermissions);
        }
        // If there is neither a per-context launcher nor a static one, launcher is null and launch
        // throws NullPointerException. registerPermissionLauncher must therefore have run for a
        // live activity first.
        ActivityResultLauncher<String[]> launcher = launchers.get(context);
        if (launcher == null) {
            launcher = permissionLauncher;
        }
        launcher.launch(permissions.toArray(new String[0]));
    }

    /**
     * 显示对话框，引导用户前往应用设置页面手动启用所需权限。
     *
     * @param activity   当前的Activity。
     * @param requestCode 用于追踪权限请求的请求代码。
     */
    public static void showPermissionSettingDialog(Activity activity, int requestCode) {
        Dialog dialogRemindConfirm = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        Dialog finalDialogRemindConfirm = dialogRemindConfirm;
        // The dialog is shown before its window content is set because AlertDialog installs its
        // own layout when first shown, and that would replace a view set earlier.
        finalDialogRemindConfirm.show();
        finalDialogRemindConfirm.setCancelable(false);
        finalDialogRemindConfirm.setCanceledOnTouchOutside(true);
        Window window = finalDialogRemindConfirm.getWindow();
        View layout = LayoutInflater.from(activity).inflate(R.layout.pop_remind_easy_user_remind_quickindex, null);
        window.setContentView(layout);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method as a
        // normal focusable window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        TextView title = layout.findViewById(R.id.tv_remind_user_info);
        TextView btnOk = layout.findViewById(R.id.remind_user_bt_01);
        TextView btnCancel = layout.findViewById(R.id.remind_user_bt_02);

        // Request code 16 gets the storage text and 17 gets the camera text. Any other code keeps
        // whatever title the layout defines.
        if (requestCode == 16){
            title.setText("为了能正常使用该功能，需要手动打开：「存储权限」");

        }else if (requestCode == 17){
            title.setText("为了能正常使用该功能，需要手动打开：「相机权限」");

        }

        btnOk.setText("去设置");
        btnCancel.setText("取消");

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalDialogRemindConfirm != null && finalDialogRemindConfirm.isShowing()) {
                    finalDialogRemindConfirm.dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same requestCode is handed to the settings helper, and the dialog is
                // dismissed once the settings screen has been asked for.
                AppSettingsHelper.openAppSettings(activity, activity.getPackageName(), requestCode);
                if (finalDialogRemindConfirm != null && finalDialogRemindConfirm.isShowing()) {
                    finalDialogRemindConfirm.dismiss();
                }
            }
        });
    }

    /**
     * 检查指定权限是否已被授予。
     *
     * @param context    用于检查的上下文。
     * @param permission 要检查的权限字符串。
     * @return 如果权限已授予，返回true；否则返回false。
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 注册权限请求结果的回调。
     *
     * @param activity 当前的ComponentActivity。
     * @param callback 权限请求结果的回调接口。
     */
    public static void registerPermissionLauncher(ComponentActivity activity, PermissionCallback callback) {
        // registerForActivityResult must be called before the activity reaches STARTED, so this
        // method belongs in onCreate or earlier.
        ActivityResultLauncher<String[]> launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> dispatchPermissionResult(callback, activity, result)
        );
        // Each registration replaces the static launcher, so the latest activity to register
        // becomes the fallback for requestPermissions.
        permissionLauncher = launcher;
        launchers.put(activity, launcher);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                launchers.remove(activity);
                // The static launcher is cleared only if it still belongs to this activity, so
                // destroying an older activity does not wipe a newer one's launcher.
                if (permissionLauncher == launcher) {
                    permissionLauncher = null;
                }
            }
        });
    }

    /**
     * Takes a raw entry from the result map and unboxes its value, so a null value would throw
     * NullPointerException.
     */
    public static boolean isPermissionDenied(Map.Entry entry) {
        return !(Boolean) entry.getValue();
    }

    public static void dispatchPermissionResult(PermissionCallback callback, ComponentActivity activity, Map result) {
        // The activity also serves as the context for the live permission checks.
        handlePermissionResult(result, callback, activity);
    }

}
