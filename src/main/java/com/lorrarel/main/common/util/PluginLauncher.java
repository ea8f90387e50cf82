/*
 * Starts plugins for short-video recording, video editing and face detection from host activities,
 * sending the user to a download screen first when a plugin is not current. The user-facing
 * entries check login, then compare the stored zip path and download URL with the currently
 * configured URL. A missing zip or a changed URL opens VideoDialogDownloadActivity with a
 * loadtype. Otherwise camera and microphone permission is requested, and a start…Plugin method
 * builds the extras and funnels into launchPlugin, which calls PluginManager.enter. The static
 * loadingDialog is shared by every launch, and any plugin failure clears the stored paths and URLs
 * of both plugins.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityActivity;
import com.lorrarel.main.activity.VideoDialogDownloadActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.FaceVerifyData;
import com.lorrarel.main.bean.Topic;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.tencent.shadow.dynamic.host.EnterCallback;
import com.tencent.shadow.dynamic.host.PluginManager;
import com.tencent.shadow.sample.introduce_shadow_lib.InitApplication;
import com.tencent.shadow.sample.introduce_shadow_lib.PluginHelper;

import floatwindow.FloatManager;

import java.io.File;

import session.AppContext;

/**
 * 功能：插件中心入口
 *
 */
public class PluginLauncher {

    /**
     * Null means no dialog is held; hideLoadingDialog resets it to null so the next show builds a
     * fresh one for the given context.
     */
    public static Dialog loadingDialog;

    /**
     * Shortcut that always sets the for-result flag and uses the fixed request code 51, so callers
     * cannot choose their own code.
     */
    public static void enterPlugin(Activity context, Bundle params, String pluginZipPath, String partKey, String className) {
        launchPlugin(context, params, pluginZipPath, partKey, className, true, 51);
    }

    public static void launchPlugin(final Activity context, final Bundle params, final String pluginZipPath, final String partKey, String className, boolean isforReslut, int requestCode) {
        LogUtil.logWarnWithTag("startPlugin", "pluginZipPath-->" + pluginZipPath);
        PluginManager pluginManager = InitApplication.getPluginManager();
        Bundle bundle = new Bundle();
        // An empty stored path falls back to a fixed debug zip; isPluginZipExist checks the same
        // file, so both treat an empty path alike.
        if (TextUtils.isEmpty(pluginZipPath)) {
            bundle.putString("pluginZipPath", "/data/local/tmp/plugin-debug-short-main-1.0.1.zip");
        } else {
            bundle.putString("pluginZipPath", pluginZipPath);
        }
        // These keys are what the plugin manager receives; the caller's own extras travel nested
        // under KEY_EXTRAS rather than mixed into this bundle.
        bundle.putString("KEY_PLUGIN_PART_KEY", partKey);
        bundle.putString("KEY_ACTIVITY_CLASSNAME", className);
        bundle.putBoolean("KEY_ACTIVITY_NEED_FOR_RESULT", isforReslut);
        bundle.putInt("KEY_ACTIVITY_FOR_REQUEST_CODE", requestCode);
        bundle.putBundle("KEY_EXTRAS", params);
        // The helper is initialised lazily, only when its plugin manager is not installed yet.
        if (!PluginHelper.getInstance().isPluginManagerInstall()) {
            PluginHelper.getInstance().init(context);
        }
        try {
            // The callback may fire after this call returns, so it works on the static dialog:
            // shown when the manager asks, dismissed on close, on completion or on error.
            pluginManager.enter(context, 1001L, bundle, new EnterCallback() {
                @Override
                public void onShowLoadingView(View view) {
                    LogUtil.logWarnWithTag("startPlugin", "onShowLoadingView");
                    showLoadingView(context);
                }

                @Override
                public void onCloseLoadingView() {
                    LogUtil.logWarnWithTag("startPlugin", "onCloseLoadingView");
                    hideLoadingDialog();
                }

                @Override
                public void onEnterComplete() {
                    LogUtil.logWarnWithTag("startPlugin", "onEnterComplete");
                    hideLoadingDialog();
                }

                @Override
                public void onException(Exception e) {
                    // The zip is deleted and the path and URL of both plugins are cleared, even if
                    // only one failed, so the next readiness check finds no zip and routes to the
                    // download screen again.
                    LogUtil.logWarnWithTag("startPlugin", "onException--" + e);
                    hideLoadingDialog();
                    ToastUtil.showLongToast(e.getMessage());
                    FileUtils.deleteFile(pluginZipPath);
                    AppPrefs.getInstance().setShortVideoPluginPath(null);
                    AppPrefs.getInstance().setShortVideoUrl(null);
                    AppPrefs.getInstance().setFaceDetectionPluginPath(null);
                    AppPrefs.getInstance().setFaceDetectionPluginUrl(null);
                }
            });
        } catch (Exception e) {
            // Errors thrown by enter itself get the same cleanup as onException, except that the
            // loading dialog is not dismissed here.
            LogUtil.logWarnWithTag("startPlugin", "enter onException--" + e);
            ToastUtil.showLongToast(e.getMessage());
            FileUtils.deleteFile(pluginZipPath);
            AppPrefs.getInstance().setShortVideoPluginPath(null);
            AppPrefs.getInstance().setShortVideoUrl(null);
            AppPrefs.getInstance().setFaceDetectionPluginPath(null);
            AppPrefs.getInstance().setFaceDetectionPluginUrl(null);
        }

    }

    public static void showLoadingView(Context context) {
        showLoadingDialog(context);
    }

    public static void hideLoadingDialog() {
        // Dismisses only a showing dialog but always drops the reference, so a dialog closed some
        // other way is never reused.
        if (loadingDialog != null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public static void showLoadingDialog(Context context) {
        // No dialog is shown on an activity that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        // Repeated show calls before a hide reuse one dialog, which stays bound to the context it
        // was first created with.
        if (loadingDialog == null) {
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(context, "资源加载中...请稍候", false);
        }
        loadingDialog.show();
    }

    public static void startRecord(Activity context, int requestCode) {
        // Topic recording with no topic, so the bundle carries no topic_id or topic_title.
        startTopicRecord(context, null, requestCode);
    }

    public static void startTopicRecord(Activity context, Topic topic, int requestCode) {
        if (AppContext.currentUser == null) {
            ToastUtil.showLongToast("请先登录");
            return;
        }
        // isPluginReady returns true when the zip must be downloaded, so this branch is the
        // download path and the else branch is the launch path.
        if (isPluginReady()) {
            // A value of 0 blocks the download with a maintenance toast; it is checked only on the
            // download path, so a plugin that is already current still launches.
            if (AppPrefs.getInstance().getShowGameCenter() == 0) {
                ToastUtil.showLongToast("维护中");
                return;
            }
            Intent intent = new Intent(context, VideoDialogDownloadActivity.class);
            intent.putExtra("loadtype", 11);//用于区分插件类型
            context.startActivity(intent);
        } else {
            // The prefs flag and the float-window flag are set before the permission prompt, and
            // the plugin starts from the callback given to requestCameraAndMicrophone.
            AppPrefs.getInstance().resetVipScrollGuide(true);
            FloatManager.INSTANCE.setShown("live_room_flat_tag", true);
            // The cast requires the caller to be a FragmentActivity.
            PermissionRequester.getInstance().requestCameraAndMicrophone((FragmentActivity) context, () -> startTopicRecordPlugin(topic, context, requestCode));
        }
    }

    public static void startTopicRecordPlugin(Topic topic, Activity context, int requestCode) {
        Bundle bundle = new Bundle();
        // Needs a logged-in user; startTopicRecord checks login before reaching here.
        bundle.putString("token", AppContext.currentUser.getToken());// token
        bundle.putString("imei", AppContext.extra);// imei
        bundle.putString("verifyId", NineShowApplication.verifyId);// verifyId
        // Joins AppContext.extra, a literal 1 and a random id before encoding, so each launch
        // sends a different ncode.
        bundle.putString("ncode", CommonUtil.encodeIfNotEmpty(AppContext.extra + "1" + CommonUtil.generateRandomId()));
        if (topic != null) {
            bundle.putInt("topic_id", topic.getTopicid());// 拍摄话题的ID
            bundle.putString("topic_title", topic.getTitle());// 拍摄话题的标题
        }
        // Unlike startVideoEditPlugin, this passes the caller's requestCode instead of the fixed
        // 51.
        launchPlugin(context, bundle, AppPrefs.getInstance().getShortVideoPluginPath(), "plugin-short-main", "com.lorrarel.main.activity.TXUGCVideoRecordActivity", true, requestCode);
    }

    //活动录屏
    public static void startActivityRecord(Activity context, int actid, int requestCode) {
        // A logged-out user is sent to the login page here rather than shown a toast.
        if (AppContext.currentUser == null && context != null) {
            CommonUtil.openLoginPageWithTag(context, AppContext.appContext.getResources().getString(R.string.live_login_more));
            return;
        }

        if (isPluginReady()) {
            if (AppPrefs.getInstance().getShowGameCenter() == 0) {
                ToastUtil.showLongToast("维护中");
                return;
            }
            Intent intent = new Intent(context, VideoDialogDownloadActivity.class);
            intent.putExtra("loadtype", 11);//用于区分插件类型
            context.startActivity(intent);
        } else {
            // Same launch path as startTopicRecord, but the float-window flag is not set.
            AppPrefs.getInstance().resetVipScrollGuide(true);
            PermissionRequester.getInstance().requestCameraAndMicrophone((FragmentActivity) context, () -> startActRecordPlugin(actid, context, requestCode));
        }
    }

    public static void startActRecordPlugin(int actid, Activity context, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("actid", actid);//用于启动活动视频录制
        bundle.putString("token", AppContext.currentUser.getToken());// token
        bundle.putString("imei", AppContext.extra);// imei
        bundle.putString("verifyId", NineShowApplication.verifyId);// verifyId
        bundle.putString("ncode", CommonUtil.encodeIfNotEmpty(AppContext.extra + "1" + CommonUtil.generateRandomId()));
        launchPlugin(context, bundle, AppPrefs.getInstance().getShortVideoPluginPath(), "plugin-short-main", "com.lorrarel.main.activity.TXUGCVideoRecordActivity", true, requestCode);
    }

    public static void openVideoEdit(Activity context, String videoIndex) {
        if (AppContext.currentUser == null) {
            ToastUtil.showLongToast("请先登录");
            return;
        }
        if (isPluginReady()) {
            if (AppPrefs.getInstance().getShowGameCenter() == 0) {
                ToastUtil.showLongToast("维护中");
                return;
            }
            Intent intent = new Intent(context, VideoDialogDownloadActivity.class);
            intent.putExtra("loadtype", 11);//用于区分插件类型
            intent.putExtra("type", 1);//用于启动视频编辑
            intent.putExtra("videoIndex", videoIndex);//用于视频编辑
            context.startActivity(intent);
        } else {
            AppPrefs.getInstance().resetVipScrollGuide(true);
            PermissionRequester.getInstance().requestCameraAndMicrophone((FragmentActivity) context, () -> startVideoEditPlugin(videoIndex, context));
        }
    }

    public static void startVideoEditPlugin(String videoIndex, Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString("videoIndex", videoIndex);//用于视频编辑
        // Goes through enterPlugin, so the edit screen always uses request code 51.
        enterPlugin(context, bundle, AppPrefs.getInstance().getShortVideoPluginPath(), "plugin-short-main", "com.lorrarel.main.activity.TXUGCVideoEditActivity");
    }

    public static void startFaceVerify(Activity context, FaceVerifyData faceVerifyData) {
        if (AppContext.currentUser == null) {
            ToastUtil.showLongToast("请先登录");
            return;
        }
        // The face plugin keeps its own stored path and URL, separate from the short-video plugin.
        String pluginPath = AppPrefs.getInstance().getFaceDetectionPluginPath();
        boolean isPluginExist = isPluginZipExist(pluginPath);

        // Since ?: binds looser than &&, this reads (urlChanged && exists) ? true : !exists: a
        // missing zip gives true, a present zip with a changed URL gives true, and only a present
        // zip with the same URL gives false and reaches the launch branch.
        if (!TextUtils.equals(AppPrefs.getInstance().getFaceDetectionPluginUrl(), ConfigManager.Companion.getInstance().replaceResourceDomain(UrlConstants.PluginReleaseFaceDetectionZip))
                && isPluginExist ? true : !isPluginExist) {
            Intent intent = new Intent(context, VideoDialogDownloadActivity.class);
            intent.putExtra("loadtype", 12);//用于区分插件类型
            context.startActivity(intent);
        } else {
            // Without face data the identity screen opens instead of the plugin, even when the
            // plugin is current.
            if (faceVerifyData != null) {
                AppPrefs.getInstance().resetVipScrollGuide(true);
                // The path checked above is passed on, so the launch uses the same file that was
                // found.
                PermissionRequester.getInstance().requestCameraAndMicrophone((FragmentActivity) context, () -> startFaceDetectionPlugin(faceVerifyData, context, pluginPath));
            } else {
                AccountIdentityActivity.Companion.startActivity(context);
            }
        }
    }

    public static void startFaceDetectionPlugin(FaceVerifyData faceVerifyData, Activity context, String pluginPath) {
        Bundle bundle = new Bundle();
        // The verification data crosses into the plugin as a JSON string under the FaceVerifyData
        // key.
        bundle.putString("FaceVerifyData", new Gson().toJson(faceVerifyData));
        enterPlugin(context, bundle, pluginPath, "plugin-facedetection", "com.lorrarel.main.activity.FaceDetectionTransferActivity");
    }

    // 为 true 时需先下载短视频插件（插件不存在，或已存在但下载地址有变化）
    public static boolean isPluginReady() {
        String pluginPath = AppPrefs.getInstance().getShortVideoPluginPath();
        boolean isPluginExist = isPluginZipExist(pluginPath);
        // Reads as !((urlChanged && exists) ? false : exists): a missing zip gives !false = true,
        // a present zip with a changed URL gives !false = true, and a present zip with a matching
        // URL gives !true = false.
        return !(!TextUtils.equals(AppPrefs.getInstance().getShortVideoUrl(), ConfigManager.Companion.getInstance().replaceResourceDomain(UrlConstants.PluginDebugShortZip))
                && isPluginExist ? false : isPluginExist);
    }

    /**
     * A null or empty path falls back to the same fixed debug zip launchPlugin uses, so it can
     * count as present; otherwise only the named file's existence is checked, not its content.
     */
    public static boolean isPluginZipExist(String pluginPath) {
        boolean isPluginExist = false;
        if (!TextUtils.isEmpty(pluginPath)) {
            File file = new File(pluginPath);
            if (file.exists()) {
                isPluginExist = true;
            }

        } else if (new File("/data/local/tmp/plugin-debug-short-main-1.0.1.zip").exists()) {
            isPluginExist = true;
        }
        return isPluginExist;
    }
}
