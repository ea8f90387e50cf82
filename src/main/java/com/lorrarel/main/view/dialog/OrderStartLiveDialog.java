/*
 * Bottom-animated prompt with a live-start entry, a video entry and a close button. create builds
 * the dialog and shows it at once. initializeData picks the live entry's icon and label from the
 * room type. onClick drops fast repeat taps, then dismisses before acting on the tapped entry.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LiveEnterHelper;

import java.net.MalformedURLException;

/**
 * 开播提示弹窗
 */
public class OrderStartLiveDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private FrameLayout mFlClose;
    /**
     * Room type passed to create; 18 and 19 select the alternate icon and label in initializeData.
     */
    private int mRoomType;
    private LinearLayout mLlShootVideo;
    private LinearLayout mLlStartLive;

    private ImageView mIvLive;
    private TextView mTvLive;

    private OrderStartLiveDialog(@NonNull Context context, int roomType) {
        super(context);
        mContext = context;
        mRoomType = roomType;
    }

    /**
     * The dialog is already showing when returned, so callers attach callbacks to a visible
     * dialog.
     */
    public static OrderStartLiveDialog create(Context context, int roomType) {
        OrderStartLiveDialog dialog = new OrderStartLiveDialog(context, roomType);
        dialog.show();
        return dialog;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_live_start_highlights;
    }

    @Override
    public boolean shouldAnimateFromBottom() {
        return true;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mLlStartLive = findViewById(R.id.ll_start_live);
        mIvLive = findViewById(R.id.iv_live);
        mTvLive = findViewById(R.id.tv_live);
        mLlShootVideo = findViewById(R.id.ll_shoot_video);
        mFlClose = findViewById(R.id.fl_close);
    }

    @Override
    public void initializeData() {
        super.initializeData();

        if (mRoomType == 19 || mRoomType == 18) {
            mIvLive.setImageResource(R.drawable.song_select_live_makefriends);
            mTvLive.setText("交友");
        } else {
            mIvLive.setImageResource(R.drawable.start_chapter_video_play_ico);
            mTvLive.setText("开直播");
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap arriving too soon after the previous one, so one gesture cannot dismiss
        // and act twice.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.fl_close) {
            dismiss();
        } else if (i == R.id.ll_shoot_video) {
            dismiss();
            // Dismisses first, then starts the login-gated flow through LiveEnterHelper with the
            // stored context.
            LiveEnterHelper.requireLogin(mContext);
        } else if (i == R.id.ll_start_live) {
            dismiss();
            // Logs the fixed event id, then reports type 1 to the click callback if set; close and
            // video taps never reach the callback.
            EventTracker.onEvent("999038");

            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        mFlClose.setOnClickListener(this);
        mLlStartLive.setOnClickListener(this);
        mLlShootVideo.setOnClickListener(this);
    }
}
