/*
 * Gates microphone, camera and storage features behind runtime permission checks. Each request
 * method first calls back at once when the permissions are already held; otherwise it shows a
 * usage tip dialog and hands the request to PermissionX. The PermissionX callbacks close the tip
 * either when the library moves on to system settings or when the final result arrives, and only
 * then report to the caller. Storage requests choose their permission set from the running SDK
 * level, and on Android 14 and above they treat a user-selected media grant as success. Callers
 * get the single instance through create() before calling any request method.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.dialog.CommonPermissionSearchTipDialog;

import java.util.ArrayList;
import java.util.List;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;


/**
 * Shared instance that wraps PermissionX requests. While a system prompt is pending it shows
 * a tip dialog explaining why the permission is needed, and it dismisses that dialog when the
 * request resolves or moves on to settings. Because the instance is shared, voiceTipDialog and
 * adPermissionTipDialog are shared by every caller.
 */
public class PermissionManager {
    /**
     * Holds the single instance that create() builds on first use.
     */
    private static PermissionManager mPermissionManager;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building an instance.
     */
    public static PermissionManager create(){
        if (mPermissionManager == null){
            synchronized (PermissionManager.class){
                if (mPermissionManager == null){
                    mPermissionManager = new PermissionManager();
                }
            }
        }
        return mPermissionManager;
    }

    /**
     * 检测所有权限是否都已授权
     */
    private boolean areAllPermissionsGranted(Context context, List<String> permissions) {
        // Starts true, so an empty list counts as fully granted; any one missing permission turns
        // it false, and the loop still checks every entry.
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!PermissionX.isGranted(context, permission)) {
                allGranted = false;
            }
        }
        return allGranted;
    }

    /**
     * 根据当前SDK版本获取需要请求的文件访问权限列表
     */
    public List<String> getStoragePermissionsForCurrentSdk() {
        // A new list is built on every call, so a caller can hand it to PermissionX without
        // affecting later calls.
        List<String> permissions = new ArrayList<>();
        // Android 14 and above add READ_MEDIA_VISUAL_USER_SELECTED, which lets the user grant
        // access to chosen items only; on API 34 the list therefore holds three entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            permissions. add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    /**
     * Android 14 上判断授权了抽屉限权访问的情况
     */
    @RequiresApi(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public Boolean isPartialStorageAccessGrantedOnAndroid14(List<String> list, List<String> deniedList) {
        // True only for one exact partial-grant shape: the first list contains the user-selected
        // permission and the denied list holds exactly the two full media permissions. Example:
        // granted [READ_MEDIA_VISUAL_USER_SELECTED] with denied [READ_MEDIA_IMAGES,
        // READ_MEDIA_VIDEO] gives true; a third denied entry, or a missing one, gives false.
        if (list.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                && deniedList.size() == 2
                && deniedList.contains(Manifest.permission.READ_MEDIA_IMAGES)
                && deniedList.contains(Manifest.permission.READ_MEDIA_VIDEO)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 录音权限
     */
    public void requestAudioRecording(FragmentActivity activity, AllGrantedCallBack callBack) {
        // A null activity ends the call silently, and the callback is not invoked.
        if (activity == null) {
            return;
        }
        // Fast path: if the permission is already held, no dialog is shown and no PermissionX
        // request is made; only the success callback runs.
        if (PermissionX.isGranted(activity, android.Manifest.permission.RECORD_AUDIO)) {
            if (callBack != null) {
                callBack.allGranted();
            }
        } else {
            // A new tip dialog is created on every call and captured by the callbacks below, so
            // each request closes its own tip.
            CommonPermissionSearchTipDialog commonPermissionTipDialog = new CommonPermissionSearchTipDialog(activity,
                    "麦克风权限使用说明", "开播上麦时，录制视频或音频使用");
            commonPermissionTipDialog.show();
            PermissionX.init(activity)
                    .permissions(android.Manifest.permission.RECORD_AUDIO) //申请录音权限
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(ExplainScope explainScope, List<String> deniedList, boolean beforeRequest) {
                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                            if (commonPermissionTipDialog != null){
                                commonPermissionTipDialog.dismiss();
                            }
                            // The two string arguments are the labels for the go-to-settings and
                            // cancel buttons.
                            forwardScope.showForwardToSettingsDialog(deniedList, activity.getString(R.string.tips_guid_mic_permisson),
                                    "设置","取消");
                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (commonPermissionTipDialog != null) {
                                commonPermissionTipDialog.dismiss();
                            }
                            if (allGranted && callBack != null) {
                                callBack.allGranted();
                            }
                        }
                    });
        }
    }

    /**
     * 录音权限
     */
    private CommonPermissionSearchTipDialog voiceTipDialog;
    /**
     * Follows the same flow as requestAudioRecording, but reports both outcomes through
     * GrantedCallBack and keeps its tip in the shared field voiceTipDialog.
     */
    public void requestAudioRecordingPermission(FragmentActivity activity, GrantedCallBack callBack) {
        if (activity == null) {
            return;
        }
        if (PermissionX.isGranted(activity, android.Manifest.permission.RECORD_AUDIO)) {
            if (callBack != null) {
                callBack.allGranted(true);
            }
        } else {
            //点申请弹窗弹出
            if (voiceTipDialog == null) {
                // Built only when the field is empty; since each outcome clears the field, the
                // next call builds a dialog bound to its own activity.
                voiceTipDialog = new CommonPermissionSearchTipDialog(activity,
                        "麦克风权限使用说明", "开播上麦时，录制视频或音频使用");
            }
            // The isShowing guard stops a repeated call from showing the same dialog again while a
            // request is still pending.
            if (!voiceTipDialog.isShowing()) {
                voiceTipDialog.show();
            }
            PermissionX.init(activity)
                    .permissions(android.Manifest.permission.RECORD_AUDIO) //申请录音权限
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(ExplainScope explainScope, List<String> deniedList, boolean beforeRequest) {
                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        // Unlike requestAudioRecording, this branch shows no settings prompt: it
                        // closes the tip and reports false to the caller at once.
                        @Override
                        public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                            //点取消不能去了！ 要直接回掉
                            if (voiceTipDialog != null) {
                                voiceTipDialog.dismiss();
                                // Clearing the field makes the next request create a new dialog
                                // instead of reusing one tied to an earlier activity.
                                voiceTipDialog = null;
                            }
                            if (callBack != null) {
                                callBack.allGranted(false);
                            }
                        }
                    })
                    .request(new RequestCallback() {
                        // Reports true only on a full grant; false reaches the caller only through
                        // the settings branch above.
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (voiceTipDialog != null) {
                                voiceTipDialog.dismiss();
                                voiceTipDialog = null;
                            }
                            if (allGranted && callBack != null) {
                                callBack.allGranted(true);
                            }
                        }
                    });
        }
    }

    /**
     * 相机权限
     */
    public void requestCameraPermission(FragmentActivity activity, AllGrantedCallBack callBack) {
        if (activity == null) {
            return;
        }
        // Already granted means the callback runs at once, with no dialog and no request.
        if (PermissionX.isGranted(activity, android.Manifest.permission.CAMERA)) {
            if (callBack != null) {
                callBack.allGranted();
            }
        } else {
            // A per-call camera tip, handled the same way as in requestAudioRecording.
            CommonPermissionSearchTipDialog commonPermissionTipDialog = new CommonPermissionSearchTipDialog(activity,
                    "相机权限使用说明", "用于录制视频或音频、发布视频动态、发送图片会话消息");
            commonPermissionTipDialog.show();
            PermissionX.init(activity)
                    .permissions(android.Manifest.permission.CAMERA) //权限请求
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(ExplainScope explainScope, List<String> deniedList, boolean beforeRequest) {
                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                            // The tip is closed before the settings prompt asks for camera access
                            // a second time.
                            if (commonPermissionTipDialog != null) {
                                commonPermissionTipDialog.dismiss();
                            }
                            //第二次提示开启相机
                            forwardScope.showForwardToSettingsDialog(deniedList, activity.getString(R.string.tips_miss_permisson_camera),
                                    "设置","取消");
                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (commonPermissionTipDialog != null) {
                                commonPermissionTipDialog.dismiss();
                                commonPermissionTipDialog.dismiss();
                            }
                            // The success callback runs only on a full grant; a denial ends with
                            // no callback.
                            if (allGranted && callBack != null) {
                                callBack.allGranted();
                            }
                        }
                    });
        }
    }

    /**
     * 文件权限
     */
    private CommonPermissionSearchTipDialog adPermissionTipDialog;
    /**
     * Storage request: the permission set comes from getStoragePermissionsForCurrentSdk, and the
     * tip lives in the shared field adPermissionTipDialog, which is reused while a request is
     * pending.
     */
    public void requestStoragePermissions(FragmentActivity activity, AllGrantedCallBack callBack) {
        if (activity == null) {
            return;
        }
        // The same list drives both the granted check and the request, so both match the running
        // SDK level.
        List<String> storagePermissions = getStoragePermissionsForCurrentSdk();
        // Every entry must be held. On Android 14, a user who granted only selected-media access
        // still fails this check and goes through the request again.
        if (areAllPermissionsGranted(activity, storagePermissions)) {
            if (callBack != null) {
                callBack.allGranted();
            }
        } else {
            if (adPermissionTipDialog == null) {
                adPermissionTipDialog = new CommonPermissionSearchTipDialog(activity,
                        "文件权限使用说明", "用于更换头像、更换直播封面、发布图片动态、发送图片会话消息");
            }
            if (!adPermissionTipDialog.isShowing()) {
                adPermissionTipDialog.show();
            }
            PermissionX.init(activity)
                    .permissions(storagePermissions) //申请存储权限
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(ExplainScope explainScope, List<String> deniedList, boolean beforeRequest) {
                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(ForwardScope forwardScope, List<String> deniedList) {
                            // Any exception raised while closing the tip or showing the settings
                            // prompt is caught and dropped, so nothing propagates out of this
                            // PermissionX callback.
                            try {
                                if (adPermissionTipDialog != null) {
                                    adPermissionTipDialog.dismiss();
                                    adPermissionTipDialog = null;
                                }
                                //第二次提示开启读写磁盘
                                forwardScope.showForwardToSettingsDialog(deniedList, activity.getString(R.string.tips_guid_sd_permisson),
                                        "设置","取消");
                            } catch (Exception e) {

                            }
                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            //1. 移除tips弹窗
                            if (adPermissionTipDialog != null) {
                                adPermissionTipDialog.dismiss();
                                adPermissionTipDialog = null;
                            }
                            // Without a callback there is nothing to report, but the tip has
                            // already been closed above.
                            if (callBack == null) {
                                return;
                            }
                            //2. 请求完成的回调
                            if (allGranted) {
                                //请求成功
                                callBack.allGranted();
                            } else {
                                //请求失败 - 确定是不是Android 14授权了抽屉权限
                                if (isPartialStorageAccessGrantedOnAndroid14(grantedList, deniedList) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                    // Partial grant on Android 14 and above: a result with granted
                                    // [READ_MEDIA_VISUAL_USER_SELECTED] and denied [images, video]
                                    // counts as success. Any other denial produces no callback.
                                    callBack.allGranted();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Receives true on a grant and false when the request is sent to the settings branch; used by
     * requestAudioRecordingPermission.
     */
    public interface GrantedCallBack {
        void allGranted(boolean allGranted);
    }

    /**
     * Invoked only on success and takes no argument; the other request methods use it.
     */
    public interface AllGrantedCallBack {
        void allGranted();
    }
}
