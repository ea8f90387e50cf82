/*
 * Shows a dialog-style window that starts a plugin download through UpdateService and tracks its
 * progress, then lets the user open the downloaded feature. The "loadtype" extra picks one of
 * three branches in bindLayout, each of which sets a button handler and sends the service a
 * download request. onReceive takes progress broadcasts, updates the bar and percent text, and
 * relabels the button at 100. Each click handler compares the button text with the label onReceive
 * sets, so it tells "download finished" from "still downloading" and otherwise just closes.
 * onActivityResult handles the return from the recording screen.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PluginLauncher;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.game.UpdateService;
import com.lorrarel.main.view.shape.RoundTextView;
import events.EventBus;

public class VideoDialogDownloadActivity extends BaseActivity {
    /**
     * Shows the latest broadcast progress as "N%".
     */
    private TextView notificationPercent;
    private ProgressBar progressBar;
    private RoundTextView btnClick;
    /**
     * From the "type" extra. 0 means the short-video button starts recording for a result; any
     * other value opens the editor with the "videoIndex" extra.
     */
    private int type = 0;
    public final static int LOADTYPE_SHORTVIDEO = 11;
    public final static int LOADTYPE_FACEDETECTION = 12;
    public final static int LOADTYPE_COVER_VIDEO = 13;
    /**
     * Picks the branch in bindLayout and the button label in onReceive. Falls back to the
     * short-video branch when the extra is absent or unknown.
     */
    private int loadType = LOADTYPE_SHORTVIDEO;
    /**
     * Request code passed to startRecord; onActivityResult reacts only when this is paired with
     * RESULT_CODE_DEMO1.
     */
    private static final int REQUEST_CODE_DEMO1 = 17;
    private static final int RESULT_CODE_DEMO1 = 18;

    @Override
    public void bindLayout() {
        // Keeps the window open on outside touches, so it closes only through the button or
        // onActivityResult.
        setFinishOnTouchOutside(false);
        getWindow()
                .getDecorView()
                .setBackgroundDrawable(
                        getResources().getDrawable(R.color.transparent));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is 80% of the screen width and the full height; a 1080 px wide screen gives a
        // width of 864.
        lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
        setContentView(R.layout.activity_download_pager_video);
        progressBar = findViewById(R.id.notificationProgress);
        notificationPercent = findViewById(R.id.notificationPercent);
        btnClick = findViewById(R.id.bt_cancel);
        loadType = getIntent().getIntExtra("loadtype", LOADTYPE_SHORTVIDEO);
        type = getIntent().getIntExtra("type", 0);
        //打开认证
        if (loadType == LOADTYPE_FACEDETECTION){
            btnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label matches only after onReceive has seen 100%. Before that, a tap
                    // just closes the dialog.
                    if (TextUtils.equals(btnClick.getText().toString(), "打开认证")) {
                        AccountIdentityActivity.Companion.startActivity(VideoDialogDownloadActivity.this);
                        finish();
                        return;
                    }
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
            Intent intentUpdate = new Intent(this, UpdateService.class);
            intentUpdate.putExtra("KeyGameName", "认证服务");
            // Face-detection requests use the plugin URL as returned, with no cache-busting
            // parameter, unlike the other two branches.
            intentUpdate.putExtra("KeyDownUrl", ConfigManager.Companion.getInstance().replaceResourceDomain(UrlConstants.PluginReleaseFaceDetectionZip));
            intentUpdate.putExtra("installpattern", 1);
            intentUpdate.putExtra("KeyGameId", "-1");
            intentUpdate.putExtra("KeyGameFrom", -1);
            intentUpdate.putExtra("fromType",loadType);
            startService(intentUpdate);
        } else if(loadType == LOADTYPE_COVER_VIDEO) {
            //打开相册
            btnClick.setOnClickListener(v -> {
                // Sets RESULT_OK only once the download is finished; an earlier tap finishes with
                // the default canceled result.
                if (TextUtils.equals(btnClick.getText().toString(), "打开相册")) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            });
            Intent intentUpdate = new Intent(this, UpdateService.class);
            intentUpdate.putExtra("KeyGameName", "小视频");
            // Appending the current millisecond time makes each request URL distinct, so a cached
            // copy of the archive is not reused.
            intentUpdate.putExtra("KeyDownUrl", ConfigManager.Companion.getInstance().replaceResourceDomain(UrlConstants.PluginDebugShortZip) + "?version=" + System.currentTimeMillis());
            intentUpdate.putExtra("installpattern", 1);
            intentUpdate.putExtra("KeyGameId", "90000");
            intentUpdate.putExtra("KeyGameFrom", 1000);
            intentUpdate.putExtra("fromType",loadType);
            startService(intentUpdate);
        } else {
            //打开小视频
            btnClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops rapid repeat taps, so recording is not launched twice.
                    if (CommonUtils2.isFastDoubleClick()) {
                        return;
                    }
                    if (TextUtils.equals(btnClick.getText().toString(), "打开视频")) {
                        if (type == 0) {
                            // The dialog stays open here so onActivityResult can receive the
                            // recording result; it finishes there.
                            PluginLauncher.startRecord(VideoDialogDownloadActivity.this,REQUEST_CODE_DEMO1);
                        } else {
                            String videoIndex = getIntent().getStringExtra("videoIndex");
                            PluginLauncher.openVideoEdit(VideoDialogDownloadActivity.this, videoIndex);
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    } else {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }
            });
            Intent intentUpdate = new Intent(this, UpdateService.class);
            intentUpdate.putExtra("KeyGameName", "小视频");
            intentUpdate.putExtra("KeyDownUrl", ConfigManager.Companion.getInstance().replaceResourceDomain(UrlConstants.PluginDebugShortZip) + "?version=" + System.currentTimeMillis());
            intentUpdate.putExtra("installpattern", 1);
            intentUpdate.putExtra("KeyGameId", "90000");
            intentUpdate.putExtra("KeyGameFrom", 1000);
            intentUpdate.putExtra("fromType",loadType);
            startService(intentUpdate);
        }

    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("download_short_video_progress");
    }

    @Override
    public void onReceive(final String s, final int i, final Bundle bundle) {
        // Only the short-video progress action is registered in configureBroadcastFilter; the
        // check guards against any other action.
        if ("download_short_video_progress".equals(s)) {
            final int progress = bundle.getInt("progress");
            // The label changes only at exactly 100; lower values update the bar and percent
            // alone.
            if (btnClick != null && progress == 100) {
                if (loadType == LOADTYPE_FACEDETECTION) {
                    btnClick.setText("打开认证");
                }else if(loadType == LOADTYPE_COVER_VIDEO){
                    btnClick.setText("打开相册");
                }else {
                    btnClick.setText("打开视频");
                }
            }
            // The bar and percent text are updated on the UI thread.
            runOnUiThread(() -> {
                if (notificationPercent != null) {
                    notificationPercent.setText(progress + "%");
                }
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every result, before the request and result codes are checked.
        AppPrefs.getInstance().resetVipScrollGuide(false);
        if (requestCode == REQUEST_CODE_DEMO1 && resultCode == RESULT_CODE_DEMO1) {
            if (null != data) {
                int shareType = data.getIntExtra("share_type", -1);
                // A missing or -1 "share_type" posts no event. Any other value is forwarded on the
                // bus as "vd_up_ok".
                if (shareType != -1) {
                    Bundle bd = new Bundle();
                    bd.putInt("share_type", shareType);
                    EventBus.getInstance().post("vd_up_ok", bd);
                }
            }
        }
        // Closes the dialog on any result, including a canceled recording.
        if (!isFinishing()) {
            finish();
        }
    }


}
