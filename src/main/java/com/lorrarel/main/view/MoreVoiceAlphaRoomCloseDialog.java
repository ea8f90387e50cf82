/*
 * Shows a non-cancelable room-closed dialog built on BaseDialog, reusing a shared layout with only
 * the finish button visible. initView binds the views and sets their visibility, initializeData
 * fills in the message, and setupListeners wires the finish button. A tap on that button dismisses
 * the dialog and then reports type 1 to onClickCallback.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.view.dialog.BaseDialog;

import java.net.MalformedURLException;

public class MoreVoiceAlphaRoomCloseDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvClose, mTvNext, mTvCloseSecond, mTvInfo, mTvNextFinsh;
    private LinearLayout mLlTotal;
    private Context mContext;

    public MoreVoiceAlphaRoomCloseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_video_excitation_invitable;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();

        mLlTotal = findViewById(R.id.ll_total);
        mTvClose = findViewById(R.id.tv_close);
        mTvNext = findViewById(R.id.tv_next);
        mTvCloseSecond = findViewById(R.id.tv_close_second);
        mTvInfo = findViewById(R.id.tv_info);
        mTvNextFinsh = findViewById(R.id.tv_next_finsh);

        mTvCloseSecond.setVisibility(View.GONE);
        mLlTotal.setVisibility(View.GONE);
        mTvNextFinsh.setVisibility(View.VISIBLE);
    }

    @Override
    public void initializeData() {
        super.initializeData();

        // Guarded so the message is set only if initView has already bound the text view.
        if (mTvInfo != null) {
            mTvInfo.setText("房间已关闭，可以去其他房间噢！");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next_finsh) {

            // Dismissal is requested before the callback fires.
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }

        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        // There is no null check here, so this relies on initView having run first.
        mTvNextFinsh.setOnClickListener(this);

        // Neither outside touches nor the back key close the dialog, leaving the finish button as
        // the way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public float getDialogWidthRatio() {
        return 0.75f;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.dismiss();
    }

}
