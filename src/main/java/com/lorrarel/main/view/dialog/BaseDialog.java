package com.lorrarel.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;

import java.net.MalformedURLException;

/**
 * 通用Dialog：在 onCreate 里加载 getLayoutResourceId() 的布局，按各个开关配置窗口，
 * 然后依次调用 initView、initializeData、setupListeners。
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener, DialogInterface.OnKeyListener {

    /** Log tag for subclasses that have none of their own. */
    protected static final String TAG = "BaseDialog";

    protected OnClickCallback onClickCallback;
    protected OnContentTypeClickListener onContentTypeClickCallback;
    protected OnItemClickWithDataListener itemClickListenerWithData;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseTransparentDialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    public abstract int getLayoutResourceId();

    public void initView() throws MalformedURLException {
    }

    public void initializeData() {
    }

    public void setupListeners() {
    }

    /**
     * 背景变暗程度
     */
    public float setBackgroundDimAlpha() {
        return 0.5f;
    }

    /**
     * 点击外部是否关闭
     */
    public boolean setOnBackgroundDismiss() {
        return true;
    }

    /**
     * 返回键是否关闭
     */
    public boolean setOnKeyDown() {
        return true;
    }

    /**
     * 宽度占屏幕宽度的比例
     */
    public float getDialogWidthRatio() {
        return 0.75f;
    }

    public boolean widthIsMathParent() {
        return false;
    }

    public boolean widthIsWrapContent() {
        return false;
    }

    public boolean isLocatedAtBottom() {
        return false;
    }

    public boolean isCenter() {
        return false;
    }

    public boolean shouldAnimateFromBottom() {
        return false;
    }

    /**
     * 窗口在 y 方向的偏移
     */
    public int setWindowY() {
        return 0;
    }

    /**
     * Runs after the base window setup, so an override can change gravity or animation.
     */
    public void onConfigureWindow(Window window) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            if (widthIsMathParent() || isLocatedAtBottom()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (widthIsWrapContent()) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                lp.width = (int) (metrics.widthPixels * getDialogWidthRatio());
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = setBackgroundDimAlpha();
            lp.y = setWindowY();
            if (isLocatedAtBottom()) {
                lp.gravity = Gravity.BOTTOM;
            } else if (isCenter()) {
                lp.gravity = Gravity.CENTER;
            }
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (isLocatedAtBottom() || shouldAnimateFromBottom()) {
                window.setWindowAnimations(R.style.bottomAnimation);
            }
            onConfigureWindow(window);
        }
        setCanceledOnTouchOutside(setOnBackgroundDismiss());
        setOnKeyListener(this);
        try {
            initView();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        initializeData();
        setupListeners();
    }

    /**
     * Only back-key ACTION_DOWN is handled: false lets the back key close the dialog, true keeps it.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return !setOnKeyDown();
        }
        return false;
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public BaseDialog setButtonClickListener(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }

    public BaseDialog setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }

    public BaseDialog setOnContentTypeClickCallback(OnContentTypeClickListener onContentTypeClickCallback) {
        this.onContentTypeClickCallback = onContentTypeClickCallback;
        return this;
    }

    public BaseDialog setItemClickListenerWithData(OnItemClickWithDataListener listener) {
        this.itemClickListenerWithData = listener;
        return this;
    }

    public interface OnClickCallback {
        void onClickType(int type);
    }

    public interface OnButtonClickListener extends OnClickCallback {
    }

    public interface OnContentTypeClickListener {
        void onContentTypeClick(int type, Object content);
    }

    /** A list dialog's item tap, with the item's data. */
    public interface OnItemClickWithDataListener {
        void onItemClick(int position, Object data);
    }
}
