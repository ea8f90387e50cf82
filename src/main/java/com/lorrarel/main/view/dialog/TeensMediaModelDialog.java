/*
 * Shows a bottom, full-width notice about teens mode with two buttons: one opens TeenagersAcitvity
 * and closes the dialog, and the other only closes it. Every dismissal, whatever its cause,
 * reaches the OnTeensModelListener given to setOnTeensModelListenter, because the dialog registers
 * itself as its own dismiss listener. When the app-wide gray setting is on, the dialog's window is
 * drawn in gray.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.TeenagersAcitvity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;

import java.net.MalformedURLException;

public class TeensMediaModelDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private  Context mContext;
    private TextView modelClickBtn;
    private TextView modelKnowBtn;


    public TeensMediaModelDialog(@NonNull Context context) {
        super(context);
        mContext = context;

    }

    @Override
    public float getDialogWidthRatio() {
        return 0.75f;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_play_teens_model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gray mode is applied to the window before the base onCreate runs.
        setAppTheme();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();

        modelClickBtn = (TextView) findViewById(R.id.btn_teens_model_click);
        modelKnowBtn = (TextView) findViewById(R.id.btn_teens_model_know);

    }

    @Override
    public void initializeData() {
        super.initializeData();

    }


    @Override
    public void setupListeners() {
        super.setupListeners();
        // Registering here means the listener fires for button taps and for any other dismissal
        // alike.
        setOnDismissListener(this);
        modelClickBtn.setOnClickListener(this);
        modelKnowBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_teens_model_click:
                // The activity starts with false before the dialog is dismissed, and that dismiss
                // also triggers onTeensModelDismiss.
                TeenagersAcitvity.start(mContext, false);
                dismiss();
                break;

            case R.id.btn_teens_model_know:
                dismiss();
                break;
        }

    }

    public void setAppTheme() {
        // 这里是app全局的 中灰色和无彩色 （无彩色是全灰色 RGB值一样的颜色）
        boolean isGray = AppPrefs.getInstance().getGrayAppModel() == 1;

        // Gray mode is on only when the stored value is exactly 1; any other value keeps normal
        // colors.
        if (isGray) {
            setGrayTheme();
        }
    }

    public void setGrayTheme() {
        if (null != getWindow() && null != getWindow().getDecorView()) {

            // A hardware layer drawn with the gray paint renders the whole decor view, and so
            // every child view, through that paint.
            getWindow().getDecorView()
                    .setLayerType(android.view.View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint());

        }
    }

    @Override
    public boolean isLocatedAtBottom() {
        return true;
    }

    @Override
    public boolean widthIsMathParent() {
        return true;
    }

    @Override
    public void onDismiss( DialogInterface dialog) {
        // The listener is null until setOnTeensModelListenter is called, so dismissals without one
        // are ignored.
        if (onTeensModelListenter != null) {
            onTeensModelListenter.onTeensModelDismiss();
        }
    }

    public interface OnTeensModelListener {
        void onTeensModelDismiss();
    }

    public void setOnTeensModelListenter(OnTeensModelListener onTeensModelListenter) {
        this.onTeensModelListenter = onTeensModelListenter;
    }

    private OnTeensModelListener onTeensModelListenter;
}
