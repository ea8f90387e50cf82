/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package with
 * OkHttp and passes it to the system installer. checkUpdate sets the manual flag and the local
 * version, then requestUpdateInfo opens a configured external app, reports no update, or calls
 * showUpdateDialog. Confirming leads to handleUpdate, which installs a valid cached package or
 * shows the progress dialog before downloadApk, whose read loop ends in installApk. The single
 * instance carries the file name, dialogs and choices between steps, while FileUtils.isDownloading
 * and the stored update flag mark a download in progress.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.bean.UpdateInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.view.upgrade.ZhifuApkDownloadProgress;
import com.senseme.effects.download.OkHttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import events.EventBus;
import listener.UpdateDialogListener;
import session.AppContext;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

  public static final String TAG = "b";
  /**
   * Created lazily by getInstance, so every caller shares these fields and a new check overwrites
   * the previous one's state.
   */
  public static UpdateManager instance;
  /**
   * The server's version string, parsed as an int, must exceed this to count as an update.
   */
  public int versionCode;
  /**
   * Set by handleUpdate; the download failure path and installApk build file paths from it.
   */
  public String apkFileName;
  /**
   * Stays null until showDownloadDialog runs, and downloadApk then reports no progress.
   */
  public ZhifuApkDownloadProgress downloadProgress;
  /**
   * Mirrors the ignore check box; the cancel button saves it as the choice to skip this version.
   */
  public boolean ignoreChecked = false;
  /**
   * Held softly, so dismissDialog reaches the listener only while it is still reachable.
   */
  public SoftReference<UpdateDialogListener> listenerRef;
  /**
   * Manual checks show an up-to-date toast and still offer versions the user chose to ignore.
   */
  public boolean manualCheck;//是否手动
  public AlertDialog downloadDialog;

  public static UpdateManager getInstance() {
    if (instance == null) {
      instance = new UpdateManager();
    }
    return instance;
  }

  /**
   * Returns true only when the package manager can read package info from the file; a missing or
   * partial file yields null or an exception, and both give false.
   */
  public static boolean isValidApk(Context context, String apkName) {
    try {
      PackageManager pm = context.getPackageManager();
      LogUtil.logWarnWithTag(TAG, apkName);
      PackageInfo packageInfo =
          pm.getPackageArchiveInfo(FileUtils.getDownloadPath(apkName), PackageManager.GET_ACTIVITIES);
      return packageInfo != null;
    } catch (Exception e) {

      LogUtil.logWarnWithTag(TAG, "*****  解析未安装的 apk 出现异常 *****+e.getMessage" + e.toString());
      return false;
    }
  }

  /**
   * Sends the device id as the channel parameter; onReqFinish is called on both success and
   * failure when a callback is given.
   */
  public final void requestUpdateInfo(final UpdateCallback callback, final Context context) {
    HttpClient httpClient = HttpClient.getInstance();
    NSRequestParams params = new NSRequestParams();

    params.put("channel", AppContext.deviceId);
    httpClient.getPlain("https://api.appserver.example/common/appVersion", params,
        new JsonHttpResponseHandler<UpdateInfo>() {
          @Override
          public void onSuccess(int statusCode, String rawJsonData, String errorMsg, UpdateInfo parseResult) {
            if (callback != null) {
              callback.onReqFinish();
            }
            // Anything but a body with data and code 200 just notifies the listener.
            if (parseResult != null && parseResult.getData() != null && parseResult.getCode() == 200) {
              try {
                UpdateInfo.UpdateData dataBean = parseResult.getData();
                String packgeName = dataBean.getApp_package_name();
                String appStartClassName = dataBean.getApp_start_class_name();
                // When the server names a package and start class, the stored switch equals 1 and
                // that package is installed, its activity opens instead of any update prompt.
                if (!TextUtils.isEmpty(packgeName) && !TextUtils.isEmpty(appStartClassName) && AppPrefs.getInstance()
                    .getIsOpenTargetApp() == 1 && CommonUtil.isPackageInstalled(context, packgeName)) {
                  CommonUtils.startComponentActivity(context, packgeName, appStartClassName);
                } else {
                  // With versionCode 102, a server version of "102" counts as current and "103" as
                  // newer; a non-numeric version throws into the catch below.
                  if (Integer.parseInt(dataBean.getVersion()) <= versionCode) {
                    dismissDialog();
                    if (manualCheck) {
                      ToastUtils3.showShort("已经是最新版本");
                    }
                  } else {
                    // Sets the update status to 1 unless the stored status already contains this
                    // device's id.
                    if (AppPrefs.getInstance().getMineUpdateStatus().contains(AppVersionHelper.getInstance().info.getDeviceId()) || TextUtils
                        .equals(AppPrefs.getInstance().getMineUpdateStatus(),
                            AppVersionHelper.getInstance().info.getDeviceId() + "1")) {

                    } else {
                      AppPrefs.getInstance().setMineUpdateStatus(1);
                    }
                    // Automatic checks stay silent for an ignored version; manual checks always
                    // show the dialog.
                    if (!manualCheck && NineShowApplication.isIgnoredVersion(dataBean.getVersion())) {
                      dismissDialog();
                    } else {
                      showUpdateDialog(context, dataBean);
                    }
                  }
                }
              } catch (Exception e) {
                LogUtil.logWarnWithTag(TAG, "update  info  = " + e.toString());
                UpdateManager.this.dismissDialog();
              }
            } else {
              UpdateManager.this.dismissDialog();
            }
          }

          @Override
          public void onFailure(int statusCode, String errorMsg) {
            UpdateManager.this.dismissDialog();
            if (callback != null) {
              callback.onReqFinish();
            }
          }
        });
  }

  /**
   * Streams apkURL to savePath asynchronously; failures close the download dialog and post
   * action_down_apk_fail.
   */
  public void downloadApk(final Context context, final String apkURL, final String savePath) {
    LogUtil.logWarnWithTag(TAG, "开始下载  下载地址 = " + apkURL + "  保存文件路径  == " + savePath);
    Request request = new Request.Builder().url(apkURL).build();
    new OkHttpManager().getOkHttpClient().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // 下载失败
        e.printStackTrace();
        LogUtil.logWarnWithTag(TAG, "下载失败 " + e.toString());
        if (downloadDialog != null && downloadDialog.isShowing()) {
          downloadDialog.dismiss();
        }
        EventBus.getInstance().post("action_down_apk_fail");
      }



      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Non-2xx responses go through onFailure before the in-progress flags below are set, so
        // those flags keep their earlier values.
        if (!response.isSuccessful()) {
          response.close();
          onFailure(call, new IOException("HTTP " + response.code()));
          return;
        }
        LogUtil.logWarnWithTag(TAG, "开始下载  下载地址 = " + apkURL + "  保存文件路径  == " + savePath);
        InputStream is = null;
        byte[] buf = new byte[8192];
        int len = 0;
        FileOutputStream fos = null;
        long downloadCount = 0;
        long total;
        // These make the update dialog refuse a second download; installApk and the catch block
        // restore both.
        AppPrefs.getInstance().setUpdataFlag(false);
        FileUtils.isDownloading = true;
        try {
          if (response.body() != null) {
            is = response.body().byteStream();
          } else {
            is = new FileInputStream("");
          }

          fos = new FileOutputStream(savePath, false);
          if (response.body() != null) {
            // OkHttp reports -1 when no length is given, which keeps the computed progress at 0.
            total = response.body().contentLength();
          } else {
            total = 0;
          }
          long lastDowloadProgress = 0;
          LogUtil.logWarnWithTag(TAG, "----totalSize----" + total);
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            downloadCount += len;
            LogUtil.logWarnWithTag(TAG, "readsize  = " + len + " downloadCount = " + downloadCount + "  total  = " + total);
            // Whole percent: 500000 of 2000000 bytes gives 25, passed on as setProgress(0.25f).
            final long tempProgress = total > 0 ? (downloadCount * 100) / total : 0;
            // Updates on every chunk while progress is 0, then only once the whole percent has
            // advanced.
            if (lastDowloadProgress == 0 || tempProgress - lastDowloadProgress >= 1) {
              // 下载中
              LogUtil.logWarnWithTag(TAG, "tempProgress = " + tempProgress + " lastDowloadProgress = " + tempProgress);
              lastDowloadProgress = tempProgress;
              if (downloadProgress != null) {
                downloadProgress.setProgress(tempProgress / 100f);
              }
            }
          }
          // An unknown length installs whatever arrived; a known length installs only when every
          // byte did.
          if (total <= 0 || total == downloadCount) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
              downloadDialog.dismiss();
            }
            installApk(context);
          }
        } catch (Exception e) {
          FileUtils.isDownloading = false;
          AppPrefs.getInstance().setUpdataFlag(true);
          if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
          }
          EventBus.getInstance().post("action_down_apk_fail");
          new File(FileUtils.getDownloadPath(apkFileName)).delete();
          LogUtil.logWarnWithTag(TAG, "下载失败    错误信息  == " + e.toString());
        } finally {
          if (fos != null) {
            fos.close();
          }
          if (is != null) {
            is.close();
          }
        }

      }
    });
  }

  /**
   * Opens the installer on a content URI for FileUtils.downloadDir, the same location handleUpdate
   * passes to downloadApk as savePath; NEW_TASK lets a non-activity context start it, and the
   * flags are then reset so a new download can begin.
   */
  public final void installApk(Context context) {
    LogUtil.logWarnWithTag(TAG, "下载完成----installAPKByUri");
    Uri uri = CommonUtil.getFileUri(context.getApplicationContext(), FileUtils.downloadDir);
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.intent.action.VIEW");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    intent.setDataAndType(uri, "application/vnd.android.package-archive");
    context.startActivity(intent);

    Bundle bundle = new Bundle();
    bundle.putInt("progress", 100);
    bundle.putString("update_file_path", FileUtils.getDownloadPath(apkFileName));
    AppPrefs.getInstance().setUpdataFlag(true);
    FileUtils.isDownloading = false;
  }

  public void setListener(UpdateDialogListener listener) {
    listenerRef = new SoftReference<>(listener);
  }

  /**
   * Closes no dialog itself; it only tells the registered listener the update flow has ended.
   */
  public final void dismissDialog() {
    if (listenerRef != null && listenerRef.get() != null) {
      listenerRef.get().onDismiss();
    }
  }

  public void checkUpdate(Context context, boolean isManualCheck, UpdateCallback callback) {
    manualCheck = isManualCheck;
    if (callback != null) {
      // Supplying a callback drops the listener, so dismissDialog notifies no one until
      // setListener is called again.
      listenerRef = null;
    }
    versionCode = 102;
    requestUpdateInfo(callback, context);
  }

  /**
   * A cached file that parses as a valid package goes straight to the installer; an invalid one is
   * deleted, and the progress dialog is shown before downloadApk so the download has a bar to
   * update.
   */
  public final void handleUpdate(final Context context, UpdateInfo.UpdateData updateDataBean) {
    // Pairing the app name with the server version gives each version its own cached file.
    apkFileName = context.getString(tech.sud.mgp.R.string.app_name) + updateDataBean.getVersion();
    File file = new File(FileUtils.getDownloadPath(apkFileName));
    if (file.exists()) {
      if (isValidApk(context, apkFileName)) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        Uri uri = CommonUtil.getFileUri(context.getApplicationContext(), file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return;
      } else {
        LogUtil.logWarnWithTag(TAG, "删除不完整的apk包   路径 == " + file.getAbsolutePath());
        file.delete();
      }
    }
    FileUtils.resetDownloadFile(apkFileName);
    showDownloadDialog(context, updateDataBean);
    downloadApk(context, updateDataBean.getDownloadUrl(), FileUtils.downloadDir.toString());
  }

  /**
   * The cancel handler reads ignoreChecked, not the image, so both must change together.
   */
  public final void setCheckBox(ImageView imageView, boolean isChecked) {
    if (isChecked) {
      imageView.setImageResource(R.drawable.six_update_dialog_checked);
    } else {
      imageView.setImageResource(R.drawable.six_update_dialog_un_checked);
    }
    ignoreChecked = isChecked;
  }

  /**
   * A forced update cannot be closed with back or outside touches, hides cancel and leaves the
   * ignore box unchecked and inert.
   */
  public void showUpdateDialog(final Context context, final UpdateInfo.UpdateData dataBean) {

    final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
    // A missing or finishing activity gets no dialog; the listener is told the flow ended instead.
    if (context == null || ((Activity) context).isFinishing()) {
      dismissDialog();
      return;
    }
    dialog.show();
    Window window = dialog.getWindow();
    View contentView = LayoutInflater.from(context).inflate(R.layout.ns_identity_new_util_checkupdate, null);
    window.setContentView(contentView);
    dialog.setCanceledOnTouchOutside(false);
    if (dataBean.isForceUpdate()) {
      dialog.setCancelable(false);
    }

    TextView textView = contentView.findViewById(R.id.update_content);
    textView.setText(dataBean.getContent());

    textView = contentView.findViewById(R.id.tv_latest_vercode);
    textView.setText(context.getResources().getString(R.string.update_dialog_new_versioncode, dataBean.getApp_version()));

    textView = contentView.findViewById(R.id.tv_updatesize);
    textView.setText(context.getResources().getString(R.string.update_dialog_updatesize, dataBean.getApp_size()));


    final ImageView ignoreCheckView = contentView.findViewById(R.id.iv_ignore);
    View ignoreLayout = contentView.findViewById(R.id.ll_ignore_view);

    if (dataBean.isForceUpdate()) {
      setCheckBox(ignoreCheckView, false);
    } else {
      setCheckBox(ignoreCheckView, NineShowApplication.isIgnoredVersion(dataBean.getVersion()));
      ignoreLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setCheckBox(ignoreCheckView, !ignoreChecked);
        }
      });
    }
    TextView confirmView = contentView.findViewById(R.id.update);
    View cancelView = contentView.findViewById(R.id.hp_cancel);

    if (dataBean.isForceUpdate()) {
      cancelView.setVisibility(View.GONE);

    }
    confirmView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UpdateManager.this.dismissDialog();
        // While a download runs this only shows a toast; otherwise any existing file for this
        // version is deleted and the flag set, and handleUpdate runs only when the flag is true.
        if (!FileUtils.isDownloading) {
          File file = new File(FileUtils.getDownloadPath(
              context.getString(tech.sud.mgp.R.string.app_name) + dataBean.getVersion()));
          if (file.exists()) {
            file.delete();
            AppPrefs.getInstance().setUpdataFlag(true);
          }
          if (AppPrefs.getInstance().isUpdataFlag()) {
            handleUpdate(context, dataBean);
          }
        } else {
          ToastUtil.showLongToast("文件下载中，请稍后！");
        }


        // A forced update keeps the prompt visible after confirming.
        if (!dataBean.isForceUpdate()) {
          dialog.dismiss();
        }
      }
    });

    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UpdateManager.this.dismissDialog();
        dialog.dismiss();
        if (dataBean.isForceUpdate()) {
          ((BaseActivity) (context)).finish();
        }
        NineShowApplication.setIgnoreVersionCode(ignoreChecked, dataBean.getVersion());
      }
    });
  }

  /**
   * Not cancelable; only non-forced updates show a close button, and it hides the dialog while the
   * download keeps going.
   */
  public final void showDownloadDialog(final Context context, UpdateInfo.UpdateData updateDataBean) {

    downloadDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
    downloadDialog.show();
    Window window = downloadDialog.getWindow();
    View contentView = LayoutInflater.from(context).inflate(R.layout.ns_remind_upgrade_apk_dialog_download, null);
    window.setContentView(contentView);
    downloadDialog.setCanceledOnTouchOutside(false);
    downloadDialog.setCancelable(false);
    downloadProgress = contentView.findViewById(R.id.downloadProgress);
    View closeView = contentView.findViewById(R.id.closeDialog);
    closeView.setVisibility(updateDataBean.isForceUpdate() ? View.GONE : View.VISIBLE);
    closeView.setOnClickListener(this::onCloseClicked);

  }

  private void onCloseClicked(View v) {
    downloadDialog.dismiss();
  }

  /**
   * Called when the version request ends: on success before any dialog decision, on failure after
   * the listener is notified.
   */
  public interface UpdateCallback {
    void onReqFinish();

  }
}
