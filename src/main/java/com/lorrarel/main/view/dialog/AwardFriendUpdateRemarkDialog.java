/*
 * Centered dialog with a text field for a new remark name and cancel and confirm buttons. The
 * views are looked up in initView and get their click listeners in setupListeners, so initView
 * must run first or the listeners are set on null fields. Confirm trims the text and hands it to
 * the listener set through setOnUpdateRemarkListenter, then closes the dialog.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ToastUtil;

import java.net.MalformedURLException;

/**
 * 用来编辑备注名字
 */

public class AwardFriendUpdateRemarkDialog extends BaseDialog implements View.OnClickListener {

    private EditText edRemake;
    private TextView tvCancel;
    private TextView tvSure;
    private Context mContext;

    public AwardFriendUpdateRemarkDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        if(window != null){
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        // Not cancelable, so the back key and taps outside do not close it; it closes only through
        // the dismiss calls in onClick.
        setCancelable(false);

    }


    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        edRemake = findViewById(R.id.ed_remake);
        // The cancel id comes from another module's R class, and onClick compares against that
        // same id.
        tvCancel = findViewById(com.nineshow.oaid.R.id.tv_cancel);
        tvSure = findViewById(R.id.tv_sure);
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_platform_remark_friend_update;

    }

    @Override
    public void initializeData() {
        super.initializeData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


    @Override
    public float getDialogWidthRatio() {
        return 0.75f;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.nineshow.oaid.R.id.tv_cancel) {
            dismiss();

        } else if (id == R.id.tv_sure) {
            //修改备注名字
            String remarkName = edRemake.getText().toString().trim();
            // Closes only when a listener is set and the trimmed text is non-empty. For example, "
            // " trims to empty, so the toast shows and the dialog stays open.
            if (onUpdateRemarkListenter != null && !TextUtils.isEmpty(remarkName)) {
                onUpdateRemarkListenter.onRemarkUpdate(remarkName);
                dismiss();
            } else {
                ToastUtil.showLongToast("修改的备注名称不能为空");
            }
        }
    }


    public void setOnUpdateRemarkListenter(OnRemarkUpdateListener listenter) {
        onUpdateRemarkListenter = listenter;
    }

    private OnRemarkUpdateListener onUpdateRemarkListenter;

    public interface OnRemarkUpdateListener {
        void onRemarkUpdate(String remarkName);

    }

}
