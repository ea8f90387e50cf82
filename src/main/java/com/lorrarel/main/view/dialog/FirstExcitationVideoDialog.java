/*
 * Shows a popup whose isShow flag decides which of two areas of one layout is visible: the
 * ll_total group or the tv_close_second button. initView binds the views that initializeData and
 * setupListeners then use. A tap on either close view reports 2 to onClickCallback and dismisses;
 * tv_next dismisses and reports 1. Width is 0.75 of the base dialog's measure.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;

import java.net.MalformedURLException;

public class FirstExcitationVideoDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvClose;
    private TextView mTvCloseSecond;
    private TextView mTvNext;
    private boolean mIsShow;
    private LinearLayout mLlTotal;

    /**
     * isShow is only stored here; initializeData applies it once the views are bound.
     */
    public FirstExcitationVideoDialog(@NonNull Context context, boolean isShow) {
        super(context);
        mContext = context;
        mIsShow = isShow;
    }


    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mLlTotal = findViewById(R.id.ll_total);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mTvNext = (TextView) findViewById(R.id.tv_next);
        mTvCloseSecond = (TextView) findViewById(R.id.tv_close_second);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        if (mIsShow) {
            mTvCloseSecond.setVisibility(View.GONE);
            mLlTotal.setVisibility(View.VISIBLE);
        } else {
            mLlTotal.setVisibility(View.GONE);
            mTvCloseSecond.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close || id == R.id.tv_close_second) {
            // Close reports before dismissing, while next dismisses first, so its code 1 arrives
            // with the dialog already closing.
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
            dismiss();
        } else if (id == R.id.tv_next) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mTvClose.setOnClickListener(this);
        mTvCloseSecond.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
    }

    @Override
    public float getDialogWidthRatio() {
        return 0.75f;
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_video_excitation_invitable;
    }

}
