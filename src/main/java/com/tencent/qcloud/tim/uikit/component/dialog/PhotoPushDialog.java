/*
 * A full-width bottom sheet with no background dim and two options. Tapping the save view
 * dismisses the sheet and reports 1 through the inherited onClickCallback, and tapping the cancel
 * view dismisses it and reports 2. The views are looked up in initView and wired to this class in
 * initEvents, and create() returns the sheet without showing it.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;

public class PhotoPushDialog extends BaseDialog implements View.OnClickListener {
    private TextView mIvSave;
    private TextView mIvCancel;
    private Context mContext;

    private PhotoPushDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mIvSave.setOnClickListener(this);
        mIvCancel.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mIvSave = findViewById(R.id.iv_save);
        mIvCancel = findViewById(R.id.iv_cancel);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_save) {
            // Dismisses before running the callback, so the callback sees an already closed sheet.
            dismiss();
            if (onClickCallback != null) onClickCallback.onClickType(1);
        } else if (id == R.id.iv_cancel) {
            dismiss();
            if (onClickCallback != null) onClickCallback.onClickType(2);
        }
    }

    public static PhotoPushDialog create(Context context) {
        return new PhotoPushDialog(context);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_photo_group;
    }

    @Override
    public float setDialogWith() {
        // 1f asks the base dialog for the full screen width, and 0f below turns the dim off.
        return 1f;
    }

    @Override
    public float setBackgroundDimAlpha() {
        return 0f;
    }

    @Override
    public boolean isBottomPop() {
        return true;
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }
}
