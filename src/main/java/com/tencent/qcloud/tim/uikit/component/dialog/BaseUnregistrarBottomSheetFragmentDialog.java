/*
 * Builds a BottomSheetDialog from a layout that the subclass supplies and lets subclasses tune it
 * through overridable hooks that return settings. onCreateDialog inflates the layout and applies
 * the hooks for outside-touch dismissal, keyboard, window alpha, dim and height. It then calls
 * initViews, initDatas and initEvents in that order, so views exist before data or listeners are
 * bound. The back key is handled in onKey. Three chainable setters store optional callbacks that
 * subclasses can fire with a SELECT_ code, a string or a typed object.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tencent.qcloud.tim.uikit.R;

public abstract class BaseUnregistrarBottomSheetFragmentDialog extends BottomSheetDialogFragment implements DialogInterface.OnKeyListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Inflated with no parent, so it gets layout params only once setContentView adds it; the
        // height block below reads them after that point.
        View contentView = View.inflate(getContext(), getContentView(), null);
        dialog.setCanceledOnTouchOutside(setOnBackgroundDismiss());
        dialog.setOnKeyListener(this);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Called before the null check, so overrides receive the window even when it is null.
        getWindows(window);
        if (window != null) {
            // When the hook returns false, the window neither resizes nor pans for the soft
            // keyboard.
            if (!setKeyBoard()) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
            // Clears the library's sheet container background so only the content layout's own
            // background shows.
            window.findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = setWindowBackgroundAlpha();
            layoutParams.dimAmount = setBackgroundDimAlpha();
            window.setAttributes(layoutParams);
        }
        // The hook gives a fraction of the screen height. For example, 0.75 on a 2000-pixel
        // display gives 1500 pixels, used as both the view height and the peek height so the
        // collapsed sheet shows all of it. Returning 0 keeps the library's sizing.
        if (setDialogHeight() != 0) {
            int height = (int) (setDialogHeight() * getResources().getDisplayMetrics().heightPixels);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.height = height;
            contentView.setLayoutParams(layoutParams);
            // The content view's parent is the container that carries the BottomSheetBehavior.
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
            behavior.setPeekHeight(height);
        }
        initViews(contentView);
        initDatas();
        initEvents();
        return dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the back key's down event is considered. Returning true consumes it, so the default
        // setOnKeyDown of true returns false and lets the dialog close, while an override
        // returning false blocks closing with back.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return !setOnKeyDown();
        }
        return false;

    }

    public float setWindowBackgroundAlpha() {
        return 1f;
    }

    public float setBackgroundDimAlpha() {
        return 0.4f;
    }

    /**
     * Fraction of the screen height; 0 skips the resize in onCreateDialog.
     */
    public float setDialogHeight() {
        return 0.75f;
    }

    public boolean setOnKeyDown() {
        return true;
    }

    public boolean setOnBackgroundDismiss() {
        return true;
    }

    public boolean setKeyBoard() {
        return true;
    }

    public void onDismissDialog(DialogInterface dialog) {

    }

    public void getWindows(Window window) {

    }

    public abstract int getContentView();

    public abstract void initViews(View view);

    public void initDatas() {

    }

    public void initEvents() {

    }

    protected OnClickCallback onClickCallback;

    /**
     * Returns this so setters can be chained after construction.
     */
    public BaseUnregistrarBottomSheetFragmentDialog setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }

    public interface OnClickCallback {
        void onClickType(int type);
    }
    /**
     * Codes passed to OnClickCallback.onClickType: 1 to 5 for the choices in order and
     * SELECT_CANCEL for cancel.
     */
    public static final int SELECT_FIRST = 1;
    public static final int SELECT_SECOND = 2;
    public static final int SELECT_THIRD = 3;
    public static final int SELECT_FOURTH = 4;
    public static final int SELECT_FIFTH = 5;
    public static final int SELECT_CANCEL = 6;

    protected OnContentClickCallback onContentClickCallback;

    public BaseUnregistrarBottomSheetFragmentDialog setOnContentClickCallback(OnContentClickCallback onClickCallback) {
        this.onContentClickCallback = onClickCallback;
        return this;
    }

    public interface OnContentClickCallback {
        void onContentClick(String content);
    }
    protected OnContentTypeClickCallback onContentTypeClickCallback;

    public BaseUnregistrarBottomSheetFragmentDialog setOnContentTypeClickCallback(OnContentTypeClickCallback onClickCallback) {
        this.onContentTypeClickCallback = onClickCallback;
        return this;
    }

    public interface OnContentTypeClickCallback {
        void onContentTypeClick(int type, Object content);
    }


}
