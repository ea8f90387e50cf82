/*
 * Tip dialog showing a title and a single confirm button, with a width ratio of 0.75. Tapping
 * confirm dismisses it and then reports type 2 through the click callback if one is set.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nineshow.oaid.R;

import java.net.MalformedURLException;

/**
 * 带标题和确认按钮的提示框
 */
public class PersonalSubmitQikuDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvConfirm;
    private TextView mTvTitle;

    private PersonalSubmitQikuDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public float getDialogWidthRatio() {
        return 0.75F;
    }

    @Override
    public int getLayoutResourceId() {
        return com.lorrarel.main.R.layout.dialog_single_currency_tim;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvTitle = findViewById(com.lorrarel.main.R.id.tv_title);
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Any other view id is ignored; only the confirm button is given this listener.
        if (i == R.id.tv_confirm) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        mTvConfirm.setOnClickListener(this);
    }

    /**
     * Only constructs the dialog; showing it is left to the caller.
     */
    public static PersonalSubmitQikuDialog create(Context context) {
        return new PersonalSubmitQikuDialog(context);
    }

    @Override
    public boolean setOnKeyDown() {
        return false;
    }


    @Override
    public boolean setOnBackgroundDismiss() {
        return false;
    }

    /**
     * mTvTitle is assigned only in initView, so call this after initView has run; returns this for
     * chaining.
     */
    public PersonalSubmitQikuDialog setTitleText(String title){
        mTvTitle.setText(title);
        return this;
    }
}
