/*
 * Shows a details panel whose action button only the host sees, labelled according to the status
 * passed to create. The status is stored unchanged and handed back through onClickCallback when
 * the button is pressed, so the caller decides what 0 or another value means; the close icon just
 * dismisses.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtils2;

import java.net.MalformedURLException;

public class HeartbeatYearDetailsDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvStart;

    /**
     * 0 picks the first button label; any other value picks the second.
     */
    private int mStatus = 0;

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_heartbeat_details_msg;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvStart = (TextView) findViewById(R.id.tv_start);
        FrameLayout frameTop=(FrameLayout)findViewById(R.id.frameTop);
        ScrollView scrollView=(ScrollView)findViewById(R.id.scrollTop);
    }

    @Override
    public void initializeData() {
        super.initializeData();

        // Viewers who are not the host get no button, so only the host can trigger the callback.
        if (RoomInfo.isCompere) {
            if(mStatus==0)
                mTvStart.setText("立即开启");
            else
                mTvStart.setText("关闭游戏");
            mTvStart.setVisibility(View.VISIBLE);
        } else {
            mTvStart.setVisibility(View.GONE);
        }
    }

    private HeartbeatYearDetailsDialog(@NonNull Context pContext, int status) {
        super(pContext);
        mContext = pContext;
        mStatus = status;
    }


    @Override
    public void onClick(View view) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_start) {
            // The dialog is dismissed before the callback runs, and the callback receives mStatus
            // as it was given to create; for example, create(ctx, 1) reports 1.
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(mStatus);
            }
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mIvClose.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
    }


    @Override
    public float getDialogWidthRatio() {
        return 1;
    }


    /* **************************静态方法******************************/
    public static HeartbeatYearDetailsDialog create(Context pContext,int status) {
        return new HeartbeatYearDetailsDialog(pContext,status);
    }


}
