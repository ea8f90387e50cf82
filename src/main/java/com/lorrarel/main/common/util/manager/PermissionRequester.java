/*
 * Wraps PermissionX runtime-permission requests for the microphone, camera, storage or media,
 * calendar, and any array of permissions. Most request methods follow the same steps. If
 * everything is already granted, they run the AllGrantedCallback at once. Otherwise they show a
 * CommonContansPermissionTipDialog and start a PermissionX request. They dismiss that dialog when
 * PermissionX forwards to settings or delivers the result, and call the callback only when access
 * counts as granted. getStoragePermissions picks the storage list by API level, and
 * isVisualUserSelectedOnly lets a partial photo selection count as granted in the storage flows.
 * The two FragmentActivity storage requests share one dialog kept in instance fields of the
 * getInstance object.
 */
package com.lorrarel.main.common.util.manager;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;


import com.permissionx.guolindev.PermissionX;

import com.lorrarel.main.R;
import com.lorrarel.main.view.CommonContansPermissionTipDialog;
import com.lorrarel.main.view.dialog.SidePermissionRemindDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;

/**
 * Shared entry point for runtime permission requests. Each request method shows a
 * usage-explanation dialog first, asks through PermissionX, dismisses the dialog on the
 * result or on the jump to settings, and calls AllGrantedCallback only when access counts as
 * granted.
 */
public class PermissionRequester {

    public static int requestCode = 1102;
    /**
     * Created lazily by getInstance. The public constructor still lets callers build separate
     * instances, and each of those has its own tipDialog state.
     */
    public static PermissionRequester instance;
    /**
     * Storage tip dialog shared by requestStoragePermission, requestStoragePermissionWithCode and
     * handleResult. It is set back to null whenever it is dismissed, so the next storage request
     * builds a new one.
     */
    public CommonContansPermissionTipDialog tipDialog;
    /**
     * Activity the current tipDialog was built for. It is held weakly so this long-lived object
     * does not keep a finished activity from being garbage-collected. A cleared reference makes
     * get() return null, which never equals the caller's activity and so forces a rebuild.
     */
    private WeakReference<FragmentActivity> tipDialogActivity;

    public PermissionRequester() {
    }

    /**
     * Double-checked lazy creation. The unsynchronized null test skips the lock once instance
     * exists. The second test inside the lock stops two threads that both saw null from each
     * creating an object.
     */
    public static PermissionRequester getInstance() {
        if (instance == null) {
            synchronized (PermissionRequester.class) {
                if (instance == null) {
                    instance = new PermissionRequester();
                }
            }
        }
        return instance;
    }

    /**
     * A null context yields false instead of reaching PermissionX. The request methods below use
     * the same isGranted check inline.
     */
    public boolean hasRecordAudioPermission(Context context) {
        if (context == null) return false;
        return PermissionX.isGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /***
     * 录音 : Manifest.permission.RECORD_AUDIO,
     **/
    public void requestRecordAudio(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        // Without an activity there is nowhere to show a dialog or run the request, so the call
        // ends and the callback never runs.
        if (fragmentActivity == null) {
            return;
        }
        // When already granted, the else branch runs the callback at once, with no dialog, no
        // request and no event. Otherwise the explanation dialog is shown before PermissionX
        // starts asking.
        if (!PermissionX.isGranted(fragmentActivity, Manifest.permission.RECORD_AUDIO)) {
            CommonContansPermissionTipDialog permissionTipDialog = new CommonContansPermissionTipDialog(fragmentActivity, "麦克风权限使用说明", "开播上麦时，录制视频或音频使用");
            permissionTipDialog.show();
            PermissionX.init(fragmentActivity)
                    .permissions(Manifest.permission.RECORD_AUDIO)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                            // Any exception from dismissing the tip dialog or showing the settings
                            // prompt is swallowed here.
                            try {
                                // The tip dialog is closed first so it does not stay open behind
                                // PermissionX's settings prompt. That prompt uses the
                                // tips_guid_mic_permisson text, with 设置 as the positive and 取消 as
                                // the negative button.
                                if (permissionTipDialog != null) {
                                    permissionTipDialog.dismiss();
                                }
                                scope.showForwardToSettingsDialog(deniedList, fragmentActivity.getString(R.string.tips_guid_mic_permisson), "设置", "取消");
                            } catch (Exception ignored) {
                            }
                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            // The tip dialog is closed on every result. A denial only logs an
                            // event; the callback is left uncalled.
                            if (permissionTipDialog != null) {
                                permissionTipDialog.dismiss();
                            }
                            if (allGranted) {
                                // Grant and denial log separate events, the same pair
                                // logPermissionResults uses for RECORD_AUDIO.
                                EventTracker.onEvent("999122");
                                if (allGrantedCallback != null) {
                                    allGrantedCallback.allGranted();
                                }
                            } else {
                                EventTracker.onEvent("999128");
                            }
                        }
                    });
        } else {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
        }
    }

    public boolean hasCameraPermission(Context context) {
        if (context == null) return false;
        return PermissionX.isGranted(context, Manifest.permission.CAMERA); // 已获得权限，返回 true
    }

    /***
     * 相机权限 : Manifest.permission.CAMERA,
     **/
    public void requestCamera(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        if (fragmentActivity == null) {
            return;
        }
        // Same flow as requestRecordAudio, but for CAMERA with its own dialog text and settings
        // message. The grant and denial events match the CAMERA pair in logPermissionResults.
        if (!PermissionX.isGranted(fragmentActivity, Manifest.permission.CAMERA)) {
            CommonContansPermissionTipDialog permissionTipDialog = new CommonContansPermissionTipDialog(fragmentActivity, "相机权限使用说明", "用于录制视频或音频、发布视频动态、发送图片会话消息");
            permissionTipDialog.show();
            PermissionX.init(fragmentActivity)
                    .permissions(Manifest.permission.CAMERA)
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {

                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                            try {
                                // Dismissed before the settings prompt, as in the other
                                // single-permission flows.
                                if (permissionTipDialog != null) {
                                    permissionTipDialog.dismiss();
                                }
                                scope.showForwardToSettingsDialog(deniedList, fragmentActivity.getString(R.string.tips_miss_permisson_camera), "设置", "取消");
                            } catch (Exception ignored) {
                            }
                        }
                    })
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                            if (permissionTipDialog != null) {
                                permissionTipDialog.dismiss();
                            }
                            if (allGranted) {
                                EventTracker.onEvent("999121");
                                if (allGrantedCallback != null) {
                                    allGrantedCallback.allGranted();
                                }
                            } else {
                                EventTracker.onEvent("999127");
                            }
                        }
                    });
        } else {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
        }
    }


    /**
     * 相机、录音 及 文件权限
     * ***/
    public void requestCameraAudioAndStorage(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        // Without an activity nothing happens and the callback does not run.
        if (fragmentActivity == null) {
            return;
        }
        // getStoragePermissions returns a new list on each call, so appending here does not touch
        // other callers. On API 34 perms becomes READ_MEDIA_IMAGES, READ_MEDIA_VIDEO,
        // READ_MEDIA_VISUAL_USER_SELECTED, CAMERA, RECORD_AUDIO. Below API 33 it becomes
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO.
        List<String> perms = getStoragePermissions();
        perms.add(Manifest.permission.CAMERA);
        perms.add(Manifest.permission.RECORD_AUDIO);

        boolean granted = true;
        // Checks every entry without stopping early. The result is the same as
        // allPermissionsGranted(fragmentActivity, perms).
        for (String perm : perms) {
            if (!PermissionX.isGranted(fragmentActivity, perm)) {
                granted = false;
            }
        }
        // All granted: the callback runs with no dialog and no events logged.
        if (granted) {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
            return;
        }

        CommonContansPermissionTipDialog permissionTipDialog = new CommonContansPermissionTipDialog(fragmentActivity, "相册权限、麦克风权限及文件权限使用说明", "用于录制视频或音频、发布图片动态、发布短视频");
        permissionTipDialog.show();
        // Every permission goes into one PermissionX request, so one tip dialog covers them all
        // and a single result arrives.
        PermissionX.init(fragmentActivity)
                .permissions(perms)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                        try {
                            if (permissionTipDialog != null) {
                                permissionTipDialog.dismiss();
                            }
                            scope.showForwardToSettingsDialog(deniedList, fragmentActivity.getString(R.string.tips_guid_camera_mic_permisson), "设置", "取消");
                        } catch (Exception ignored) {
                        }
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        if (permissionTipDialog != null) {
                            permissionTipDialog.dismiss();
                        }
                        // A partial photo grant counts as success only when nothing else was
                        // denied. With granted [VISUAL_USER_SELECTED, CAMERA, RECORD_AUDIO] and
                        // denied [IMAGES, VIDEO], the callback runs. If CAMERA is also denied,
                        // deniedList has three entries, isVisualUserSelectedOnly returns false,
                        // and the callback does not run. The Q check holds wherever this case can
                        // arise, because READ_MEDIA_VISUAL_USER_SELECTED is only requested from
                        // UPSIDE_DOWN_CAKE on.
                        if (allGranted && allGrantedCallback != null) {
                            allGrantedCallback.allGranted();
                        } else if (isVisualUserSelectedOnly(grantedList, deniedList)) {
                            if (allGrantedCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                allGrantedCallback.allGranted();
                            }
                        }
                        // Camera and microphone events are chosen from grantedList on every
                        // result, whatever allGranted is. The storage outcome logs no event in
                        // this flow.
                        if (grantedList.contains(Manifest.permission.CAMERA)) {
                            EventTracker.onEvent("999121");
                        } else {
                            EventTracker.onEvent("999127");
                        }
                        if (grantedList.contains(Manifest.permission.RECORD_AUDIO)) {
                            EventTracker.onEvent("999122");
                        } else {
                            EventTracker.onEvent("999128");
                        }
                    }
                });
    }


    /**
     * 相机 及 权限
     * ***/
    public void requestCameraAndStorage(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        // Without an activity nothing happens and the callback does not run.
        if (fragmentActivity == null) {
            return;
        }
        // Storage list for this API level plus CAMERA. On API 28, for example, that is
        // READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA.
        List<String> perms = getStoragePermissions();
        perms.add(Manifest.permission.CAMERA);

        // Everything already granted: the callback runs and no dialog or request follows.
        if (allPermissionsGranted(fragmentActivity, perms)) {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
            return;
        }

        CommonContansPermissionTipDialog permissionTipDialog = new CommonContansPermissionTipDialog(fragmentActivity, "相机权限及文件权限使用说明", "用于更换头像、更换直播封面、发布图片动态");
        permissionTipDialog.show();
        PermissionX.init(fragmentActivity)
                .permissions(perms)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                        try {
                            if (permissionTipDialog != null) {
                                permissionTipDialog.dismiss();
                            }
                            // The settings prompt uses the tips_guid_camera_sd_permisson text. Any
                            // exception is swallowed.
                            scope.showForwardToSettingsDialog(deniedList, fragmentActivity.getString(R.string.tips_guid_camera_sd_permisson), "设置", "取消");
                        } catch (Exception ignored) {
                        }
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // In this flow the callback runs before the tip dialog is dismissed
                        // further down, so the dialog is still open while the callback executes.
                        if (allGranted) {
                            if (allGrantedCallback != null) {
                                allGrantedCallback.allGranted();
                            }
                        } else {
                            // Same partial-selection rule as requestCameraAudioAndStorage: only
                            // READ_MEDIA_IMAGES and READ_MEDIA_VIDEO may be denied, so a denied
                            // CAMERA blocks the callback.
                            if (isVisualUserSelectedOnly(grantedList, deniedList)) {
                                if (allGrantedCallback != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        allGrantedCallback.allGranted();
                                    }
                                }
                            }
                        }
                        if (permissionTipDialog != null) {
                            permissionTipDialog.dismiss();
                        }
                        // Events are logged on every non-null result: first the camera pair, then
                        // a storage pair. On API 34 a partial selection grants only
                        // READ_MEDIA_VISUAL_USER_SELECTED among the storage permissions.
                        // containsAll over the three media permissions then fails, so the storage
                        // denial event is logged even though the callback ran.
                        if (grantedList != null) {
                            if (grantedList.contains(Manifest.permission.CAMERA)) {
                                EventTracker.onEvent("999121");
                            } else {
                                EventTracker.onEvent("999127");
                            }
                            // WRITE_EXTERNAL_STORAGE is in perms only below TIRAMISU. On newer
                            // versions the media permissions from perms decide the event.
                            if (grantedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantedList.containsAll(getStoragePermissions()))) {
                                EventTracker.onEvent("999125");
                            } else {
                                EventTracker.onEvent("999131");
                            }
                        }
                    }
                });
    }

    /** Whether the start-up permission (phone state) asked for under {@link #requestCode} is granted. */
    public boolean hasPermissions(Context context) {
        // Same check as hasReadPhoneStatePermission, including false for a null context.
        return hasReadPhoneStatePermission(context);
    }

    /** Asks for camera and microphone; the callback runs once both are granted. */
    public void requestCameraAndMicrophone(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        // Without an activity nothing happens and the callback does not run.
        if (fragmentActivity == null) {
            return;
        }
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Both permissions must already be granted to skip the request. If either is missing, both
        // are asked for again, and PermissionX reports each one in grantedList or deniedList.
        if (PermissionX.isGranted(fragmentActivity, perms[0]) && PermissionX.isGranted(fragmentActivity, perms[1])) {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
            return;
        }
        // Goes through requestPermissions. So no tip dialog is shown, the settings prompt is a
        // SidePermissionRemindDialog, and per-permission events come from logPermissionResults.
        requestPermissions(fragmentActivity, perms, null, (allGranted, grantedList, deniedList) -> {
            // Only a full grant runs the callback. Granting just one of the two does nothing
            // further here.
            if (allGranted && allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
        });
    }

    /** Asks for the storage (media) permissions; same as {@link #requestStoragePermission}. */
    public void requestStorage(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        requestStoragePermission(fragmentActivity, allGrantedCallback);
    }

    public boolean hasReadPhoneStatePermission(Context context) {
        if (context == null) return false;
        return PermissionX.isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Same check as hasReadPhoneStatePermission.
     */
    public boolean hasReadPhoneStateGranted(Context context) {
        if (context == null) return false;
        return PermissionX.isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, not the media permissions that getStoragePermissions
     * uses from TIRAMISU on.
     */
    public boolean hasWriteStoragePermission(Context context) {
        if (context == null) return false;
        return PermissionX.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 日历读写权限
     * ***/
    public void requestCalendar(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        // Without an activity nothing happens and the callback does not run.
        if (fragmentActivity == null) {
            return;
        }
        // If either calendar permission is missing, both are requested together.
        if (!PermissionX.isGranted(fragmentActivity, Manifest.permission.WRITE_CALENDAR) || !PermissionX.isGranted(fragmentActivity, Manifest.permission.READ_CALENDAR)) {
            CommonContansPermissionTipDialog permissionDialog = new CommonContansPermissionTipDialog(fragmentActivity, "日历权限使用说明", "用于添加任务时，通过声音、图标进行提醒");
            permissionDialog.show();
            // The result goes to dismissDialogAndNotify. It closes this dialog and runs the
            // callback only when both permissions were granted. Calendar requests log no events on
            // any path.
            PermissionX.init(fragmentActivity)
                    .permissions(
                            Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.READ_CALENDAR
                    )
                    .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                        @Override
                        public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                        }
                    })
                    .onForwardToSettings(new ForwardToSettingsCallback() {
                        @Override
                        public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                            try {
                                // In this flow the settings prompt is shown before the tip dialog
                                // is dismissed. If showing the prompt throws, the catch also skips
                                // that dismiss.
                                scope.showForwardToSettingsDialog(deniedList, fragmentActivity.getString(R.string.tips_miss_permisson_calendar), "设置", "取消");
                                if (permissionDialog != null) {
                                    permissionDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    })
                    .request((allGranted, grantedList, deniedList) -> dismissDialogAndNotify(permissionDialog, allGrantedCallback, allGranted, grantedList, deniedList));
        } else if (allGrantedCallback != null) {
            // Already granted: the callback runs at once and no dialog is built.
            allGrantedCallback.allGranted();
        }
    }


    /**
     * Same flow as requestStoragePermission, but the result goes through handleResult. There,
     * events are logged only when a callback is given, and a partial selection runs the callback
     * only from UPSIDE_DOWN_CAKE on.
     */
    public void requestStoragePermissionWithCode(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback, int requestCode) {
        if (fragmentActivity == null) {
            return;
        }
        List<String> perms = getStoragePermissions();
        // E.g. on TIRAMISU this checks READ_MEDIA_IMAGES and READ_MEDIA_VIDEO. Both must be
        // granted to skip the dialog.
        if (allPermissionsGranted(fragmentActivity, perms)) {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
            return;
        }
        // The storage tip dialog lives in the shared instance. A dialog left from an earlier call
        // is reused for the same activity and rebuilt for another one. It is cleared only in the
        // forward-to-settings and result callbacks.
        if (tipDialog == null || tipDialogActivity == null || tipDialogActivity.get() != fragmentActivity) {
            // Dialog and weak activity reference are replaced together, so tipDialogActivity
            // always names the activity the current tipDialog belongs to.
            tipDialog = new CommonContansPermissionTipDialog(fragmentActivity, "文件权限使用说明", "用于更换头像、更换直播封面、发布图片动态、发送图片会话消息");
            tipDialogActivity = new WeakReference<>(fragmentActivity);
        }
        // A dialog reused from an earlier call may still be showing. show() runs only when it is
        // not, so the same dialog is never shown twice.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        PermissionX.init(fragmentActivity)
                .permissions(perms)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                        try {
                            // Setting the shared field to null makes the next storage request
                            // build a fresh dialog. tipDialogActivity keeps its old value, but a
                            // null tipDialog alone forces the rebuild.
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                                tipDialog = null;
                            }
                            // The settings prompt uses the tips_guid_sd_permisson text. Any
                            // exception is swallowed.
                            scope.showForwardToSettingsDialog(deniedList, fragmentActivity.getString(R.string.tips_guid_sd_permisson), "设置", "取消");
                        } catch (Exception ignored) {
                        }
                    }
                })
                .request((allGranted, grantedList, deniedList) -> handleResult(allGrantedCallback, allGranted, grantedList, deniedList));
    }

    /***
     * 存储读写权限
     * ***/
    public void requestStoragePermission(FragmentActivity fragmentActivity, AllGrantedCallback allGrantedCallback) {
        // Without an activity nothing happens and the callback does not run.
        if (fragmentActivity == null) {
            return;
        }

        // The list depends only on SDK_INT. On API 28, for example, it is READ_EXTERNAL_STORAGE
        // and WRITE_EXTERNAL_STORAGE.
        List<String> perms = getStoragePermissions();

        // All storage permissions already granted: the callback runs and the shared dialog is left
        // untouched.
        if (allPermissionsGranted(fragmentActivity, perms)) {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
            return;
        }

        // Shared dialog as in requestStoragePermissionWithCode, but rebuilt when it belongs to
        // another activity.
        if (tipDialog == null || tipDialogActivity == null || tipDialogActivity.get() != fragmentActivity) {
            tipDialog = new CommonContansPermissionTipDialog(fragmentActivity, "文件权限使用说明", "用于更换头像、更换直播封面、发布图片动态、发送图片会话消息");
            tipDialogActivity = new WeakReference<>(fragmentActivity);
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
        PermissionX.init(fragmentActivity)
                .permissions(perms)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                        try {
                            if (tipDialog != null) {
                                tipDialog.dismiss();
                                tipDialog = null;
                            }
                            scope.showForwardToSettingsDialog(deniedList, fragmentActivity.getString(R.string.tips_guid_sd_permisson), "设置", "取消");
                        } catch (Exception ignored) {
                        }
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // The shared dialog is dismissed and cleared on every result, as in
                        // handleResult, so the next call builds a new one.
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                            tipDialog = null;
                        }
                        // Picking only some photos on API 34 and later is accepted like in the
                        // other storage requests: the callback runs and no event is logged.
                        if (allGranted) {
                            // A full grant logs the storage grant event even when no callback was
                            // given.
                            EventTracker.onEvent("999125");
                            if (allGrantedCallback != null) {
                                allGrantedCallback.allGranted();
                            }
                        } else if (isVisualUserSelectedOnly(grantedList, deniedList)) {
                            // No SDK check is needed. READ_MEDIA_VISUAL_USER_SELECTED is only in
                            // perms from UPSIDE_DOWN_CAKE on, so only there can
                            // isVisualUserSelectedOnly be true.
                            if (allGrantedCallback != null) {
                                allGrantedCallback.allGranted();
                            }
                        } else {
                            // Any other outcome, including a partial grant with extra denials,
                            // logs the storage denial event and does not run the callback.
                            EventTracker.onEvent("999131");
                        }
                    }
                });
    }

    /**
     * Fragment variant of requestStoragePermission. It uses the fragment's activity for the grant
     * check and the dialog but hands the fragment itself to PermissionX.init. It keeps its own
     * local dialog rather than the shared tipDialog.
     */
    public void requestStoragePermissionForFragment(Fragment fragment, AllGrantedCallback allGrantedCallback) {
        // A fragment without an activity (getActivity() returns null) ends the call without
        // running the callback.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        List<String> perms = getStoragePermissions();
        if (allPermissionsGranted(fragment.getActivity(), perms)) {
            if (allGrantedCallback != null) {
                allGrantedCallback.allGranted();
            }
            return;
        }
        CommonContansPermissionTipDialog permissionTipDialog = new CommonContansPermissionTipDialog(fragment.getActivity(), "文件权限使用说明", "用于更换头像、更换直播封面、发布图片动态、发送图片会话消息");
        permissionTipDialog.show();

        // The request uses the same getStoragePermissions() list as the up-front check.
        PermissionX.init(fragment)
                .permissions(perms)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                        try {
                            if (permissionTipDialog != null) {
                                permissionTipDialog.dismiss();
                            }
                            // Message text comes from the fragment's resources. Any exception
                            // while showing the prompt is swallowed.
                            scope.showForwardToSettingsDialog(deniedList, fragment.getString(R.string.tips_guid_sd_permisson), "设置", "取消");
                        } catch (Exception ignored) {
                        }
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {

                        // The local dialog is dismissed on every result, whether or not a callback
                        // was given.
                        if (permissionTipDialog != null) {
                            permissionTipDialog.dismiss();
                        }
                        // Events and the callback both sit behind the null check, so with a null
                        // callback the result only closes the dialog.
                        if (allGrantedCallback != null) {
                            if (allGranted) {
                                EventTracker.onEvent("999125");
                                allGrantedCallback.allGranted();
                            } else {
                                if (isVisualUserSelectedOnly(grantedList, deniedList)) {
                                    // The return skips the denial event for a partial selection,
                                    // whether or not the version check let the callback run.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                        allGrantedCallback.allGranted();
                                    }
                                    return;
                                }
                                EventTracker.onEvent("999131");
                            }
                        }
                    }
                });
    }


    /**
     * Builds a new mutable list on each call, chosen by SDK_INT. UPSIDE_DOWN_CAKE and later get
     * READ_MEDIA_IMAGES, READ_MEDIA_VIDEO and READ_MEDIA_VISUAL_USER_SELECTED. TIRAMISU alone gets
     * the first two. Anything lower gets READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE. Callers
     * append CAMERA or RECORD_AUDIO to the result, which works only because each call returns its
     * own list.
     */
    public List<String> getStoragePermissions() {
        List<String> permissions = new ArrayList<>();
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        } else if (sdkVersion == Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions;
    }

    /**
     * True only for the partial-access shape: READ_MEDIA_VISUAL_USER_SELECTED granted while
     * exactly READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are denied. Granted [VISUAL_USER_SELECTED]
     * with denied [IMAGES, VIDEO] gives true. Denied [IMAGES, VIDEO, CAMERA] has size 3 and gives
     * false. Both lists must be non-null. The Boolean result is unboxed where callers use it in
     * conditions.
     */
    public Boolean isVisualUserSelectedOnly(List<String> grantedList, List<String> deniedList) {
        return grantedList.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) &&
                (deniedList.size() == 2 &&
                        deniedList.contains(Manifest.permission.READ_MEDIA_IMAGES) &&
                        deniedList.contains(Manifest.permission.READ_MEDIA_VIDEO));
    }

    /**
     * Returns true for an empty list. Every entry is checked without stopping early, and the
     * result is false if any one is missing.
     */
    public final boolean allPermissionsGranted(Context context, List<String> perms) {
        boolean allGranted = true;
        for (String perm : perms) {
            if (!PermissionX.isGranted(context, perm)) {
                allGranted = false;
            }
        }
        return allGranted;
    }

    /**
     * Generic request with no tip dialog. PermissionX asks for the given array. A denial that
     * needs settings shows a SidePermissionRemindDialog whose title names the denied permissions.
     * The result is logged per permission and then passed unchanged to callback, which must be
     * non-null.
     */
    public void requestPermissions(
            FragmentActivity fragmentActivity,
            String[] permissions,
            String permissionGuid,
            PermissionResultCallback callback
    ) {
        // Without an activity nothing is requested and callback is never called.
        if (fragmentActivity == null) {
            return;
        }
        // 请求权限
        PermissionX.init(fragmentActivity)
                .permissions(permissions)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> deniedList) {
                        try {
                            // The title is built from deniedList. Only camera, microphone, phone
                            // state and WRITE_EXTERNAL_STORAGE add a label, each followed by a
                            // space, and other permissions add nothing. For denied [CAMERA,
                            // RECORD_AUDIO] the title reads 需要提供相机 录音 权限，才能继续，是否跳转设置打开？.
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("需要提供");
                            for (String deniedPermission : deniedList) {
                                if (deniedPermission.equals(Manifest.permission.CAMERA)) {
                                    stringBuilder.append("相机 ");
                                } else if (deniedPermission.equals(Manifest.permission.RECORD_AUDIO)) {
                                    stringBuilder.append("录音 ");
                                } else if (deniedPermission.equals(Manifest.permission.READ_PHONE_STATE)) {
                                    stringBuilder.append("电话 ");
                                } else if (deniedPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    stringBuilder.append("存储 ");
                                }
                            }
                            stringBuilder.append("权限，才能继续，是否跳转设置打开？");
                            scope.showForwardToSettingsDialog(SidePermissionRemindDialog.create(fragmentActivity, deniedList).setText("取消", "设置").setTitleText(stringBuilder.toString()));
                        } catch (Exception ignored) {
                        }
                    }
                })
                .request((allGranted, grantedList, deniedList) -> {
                    // Both lists are logged before callback runs, so the events are recorded even
                    // if callback throws.
                    logPermissionResults(grantedList, true); // 权限允许结果
                    logPermissionResults(deniedList, false); // 权限拒绝结果
                    callback.onPermissionResult(allGranted, grantedList, deniedList);
                });
    }

    /**
     * Logs one EventTracker event per listed permission, chosen by isGranted. Only CAMERA,
     * RECORD_AUDIO, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE have event pairs. Any other
     * permission, including the READ_MEDIA_* storage permissions, logs nothing. A permission
     * listed twice logs its event twice. The list must be non-null.
     */
    public final void logPermissionResults(List<String> list, boolean isGranted) {
        for (String permission : list) {
            if (permission.equals(Manifest.permission.CAMERA)) {
                if (isGranted) {
                    EventTracker.onEvent("999121");
                } else {
                    EventTracker.onEvent("999127");
                }
            } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                if (isGranted) {
                    EventTracker.onEvent("999122");
                } else {
                    EventTracker.onEvent("999128");
                }
            } else if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                if (isGranted) {
                    EventTracker.onEvent("999124");
                } else {
                    EventTracker.onEvent("999130");
                }
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (isGranted) {
                    EventTracker.onEvent("999125");
                } else {
                    EventTracker.onEvent("999131");
                }
            }
        }
    }

    /**
     * 权限回调
     **/
    public interface PermissionResultCallback {
        /**
         * Receives PermissionX's result unchanged, after requestPermissions has logged both lists.
         */
        void onPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
    }

    /**
     * 所有权限授权
     **/
    public interface AllGrantedCallback {
        /**
         * Called only when a flow treats access as granted. No flow calls it on refusal, so
         * callers get no signal when access is denied.
         */
        void allGranted();
    }

    /**
     * Result handler for requestCalendar. It closes the dialog, then runs the callback only when
     * allGranted is true. The granted and denied lists play no part, so a partial grant is treated
     * as a denial. Being static, it touches none of the shared instance fields.
     */
    public static void dismissDialogAndNotify(CommonContansPermissionTipDialog dialog, AllGrantedCallback callback, boolean allGranted, List grantedList, List deniedList) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (allGranted && callback != null) {
            callback.allGranted();
        }
    }

    /**
     * Result handler for requestStoragePermissionWithCode. Like requestStoragePermission, it
     * dismisses and clears the shared tipDialog first. Unlike it, nothing is logged when callback
     * is null.
     */
    private void handleResult(AllGrantedCallback callback, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        if (callback != null) {
            if (allGranted) {
                EventTracker.onEvent("999125");
                callback.allGranted();
            } else {
                // A partial selection logs no event. It runs the callback only from
                // UPSIDE_DOWN_CAKE on, the only versions where READ_MEDIA_VISUAL_USER_SELECTED is
                // requested.
                if (isVisualUserSelectedOnly(grantedList, deniedList)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        callback.allGranted();
                    }
                } else {
                    // Any other denial logs the storage denial event and the callback does not
                    // run.
                    EventTracker.onEvent("999131");
                }
            }
        }
    }

}
