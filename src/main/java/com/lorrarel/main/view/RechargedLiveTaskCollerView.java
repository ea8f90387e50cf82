/*
 * Compound view that shows the state of a live-room task fetched from the server. setRoomId
 * triggers the request, and the reply's status decides whether the view and its status text are
 * hidden or shown. A countdown timer, stored in a field so it can be replaced or cancelled, writes
 * the remaining time into the status text each second. A listener set through setOnTaskReady is
 * called when the task is reported ready.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LiveTaskBean;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.progressbar.CircleProgressBar;
import kotlin.jvm.functions.Function0;

public class RechargedLiveTaskCollerView extends FrameLayout {
    private String roomId;
    private CircleProgressBar progressBar;
    private Function0 onTaskReadyListener;
    private ImageView remindIcon;
    private TextView statusText;
    private TaskCountdownTimer countdownTimer;
    private int countdownMillis;
    private String tag = RechargedLiveTaskCollerView.class.getSimpleName();
    /**
     * Bound to the looper of the thread that builds the view; the timer posts its text updates
     * through it.
     */
    private Handler handler = new Handler();

    public RechargedLiveTaskCollerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RechargedLiveTaskCollerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RechargedLiveTaskCollerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ns_icon_task_layout_guide, this, true);
        progressBar = findViewById(R.id.progress_bar);
        remindIcon = findViewById(R.id.iv_fans_count_remind);
        statusText = findViewById(R.id.tv_task_status);
    }

    /**
     * Sends the room id and a device value, then hands the parsed reply to updateTaskState; a
     * failed request changes nothing on screen.
     */
    private void loadTask() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("deviceId", AppVersionHelper.getInstance().info.getManufacturer());
        client.postParams("https://api.live.example/user/userLiveTask", params, new JsonHttpResponseHandler<LiveTaskBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {}

            @Override
            public void onSuccess(int code, String message, String result, LiveTaskBean data) {
                // A 401 code stores duration status 1 and skips the view update; any other code
                // stores 0 and updates.
                if (code == 401)
                    AppPreferences.getInstance().setLiveUserDurationStatus(1);
                else {
                    AppPreferences.getInstance().setLiveUserDurationStatus(0);
                    updateTaskState(data);
                }
            }
        });
    }

    /**
     * Acts only on a reply whose own code is 200 and that carries task data; a null reply or
     * another code just shows the status text. Status 2 hides the view, stops the countdown, sets
     * the ready label, calls the listener, then hides the text.
     */
    public void updateTaskState(final LiveTaskBean data) {
        if (progressBar == null || statusText == null) {
            return;
        }

        if (data != null && data.getCode() == 200) {
            if (data.getData() != null) {
                if (data.getData().getStatus() == -1) {
                } else if (data.getData().getStatus() == 2) {
                    ViewVisibilityUtil.hide(this);
                    if (countdownTimer != null) countdownTimer.cancel();

                    if (statusText != null) {
                        statusText.setText("领取");
                        if (onTaskReadyListener != null) onTaskReadyListener.invoke();
                    }
                    ViewVisibilityUtil.hide(this.statusText);

                } else if (data.getData().getStatus() == 3) {
                    ViewVisibilityUtil.hide(this);
                    ViewVisibilityUtil.hide(statusText);
                    // tm is in seconds, so tm 90 gives 90000 ms; this uses int arithmetic, so it
                    // holds only while tm stays below Integer.MAX_VALUE / 1000.
                    countdownMillis = data.getData().getTm() * 1000;

                    // The old timer is stopped first so that two timers never write to the same
                    // text.
                    cancelCountdown();
                    countdownTimer = new TaskCountdownTimer(countdownMillis, 1000, statusText);
                    countdownTimer.start();
                } else if (data.getData().getStatus() == 5) {
                    ViewVisibilityUtil.hide(this);
                    ViewVisibilityUtil.show(statusText);
                }
            }
        } else {
            ViewVisibilityUtil.show(this.statusText);
        }
    }

    /**
     * The field is cleared after cancelling, so repeated calls do nothing.
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private class TaskCountdownTimer extends CountDownTimer {
        private TextView textView;

        public TaskCountdownTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Seconds are truncated, so 89999 ms left shows 89. A value under 1000 ms
                    // shows the ready label instead of a duration.
                    int leftTime = (int) millisUntilFinished / 1000;

                    if (leftTime <= 0) {
                        textView.setText("领取");
                    } else {
                        textView.setText(CommonUtil.formatDurationHms(leftTime));
                    }
                }
            });
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * The handler is called with no arguments when a status 2 reply arrives.
     */
    public void setOnTaskReady(Function0 readyHandler) {
        onTaskReadyListener = readyHandler;
    }

    /**
     * Each call stores the id and starts a new fetch.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        loadTask();
    }
}
