/*
 * Base for bottom-sheet dialogs whose look and behaviour come from overridable hooks: dim amount,
 * window alpha, height fraction, drag mode, outside-touch and back-key rules. onCreate inflates
 * the subclass layout and sizes the Material sheet container to a fraction of the display height.
 * Only after that does it call initView, initDatas and initEvents, in that order. The dialog acts
 * as its own key listener, and subclasses fire the listeners stored by the three chainable
 * setters.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorrarel.main.R;

/**
 * 底部弹出Dialog
 */
public abstract class NullBaseBottomSheetDialog extends BottomSheetDialog implements DialogInterface.OnKeyListener {
    public static final int SELECT_CANCEL = 6;
    public static final int SELECT_FIFTH = 5;
    public static final int SELECT_FIRST = 1;
    public static final int SELECT_FOURTH = 4;
    public static final int SELECT_SECOND = 2;
    public static final int SELECT_THIRD = 3;

    /**
     * Filled with the default display's metrics in onCreate and read by setWindowHeight; if it is
     * still null there, an empty instance yields a height of 0.
     */
    private DisplayMetrics metrics;
    /**
     * Material's design_bottom_sheet container; stays null until onCreate has a window, and
     * setWindowHeight does nothing while it is null.
     */
    private View view;

    protected OnClickTypeListener onClickCallback;
    protected OnContentClickListener onContentClickCallback;
    protected OnContentTypeClickListener onContentTypeClickCallback;

    public NullBaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public NullBaseBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    /**
     * Copied into the window's dimAmount in onCreate.
     */
    public float setBackgroundDimAlpha() {
        return 0.6f;
    }

    /**
     * Sheet height as a fraction of display height; returning 0 makes setWindowHeight skip sizing
     * whatever ratio it is passed.
     */
    public float setDialogHeight() {
        return 0.5f;
    }

    /**
     * Returning false installs ExpandOnDragCallback, so a drag snaps the sheet to expanded instead
     * of moving it.
     */
    public boolean setIsSlide() {
        return true;
    }

    public boolean setOnBackgroundDismiss() {
        return true;
    }

    /**
     * Read by onKey: true lets the back press through to normal dialog handling, false swallows
     * it.
     */
    public boolean setOnKeyDown() {
        return true;
    }

    public float setWindowBackgroundAlpha() {
        return 1.0f;
    }

    public abstract int getContentView();

    public void getWindows(Window window) {
    }

    public void initDatas() {
    }

    /**
     * Overrides should call super, or the outside-touch rule and back-key listener are never set.
     */
    public void initEvents() {
        setCanceledOnTouchOutside(setOnBackgroundDismiss());
        setOnKeyListener(this);
    }

    public void initView() {
    }

    public void onDismissDialog(DialogInterface dialogInterface) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before looking up design_bottom_sheet, which BottomSheetDialog
        // supplies around the content.
        setContentView(getContentView());
        Window window = getWindow();
        getWindows(window);
        if (window != null) {
            view = window.findViewById(R.id.design_bottom_sheet);
            view.setBackgroundColor(Color.TRANSPARENT);
            metrics = new DisplayMetrics();
            // Metrics must be filled before setWindowHeight, which multiplies their heightPixels.
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams layoutParams  = window.getAttributes();
            layoutParams.alpha = setWindowBackgroundAlpha();
            layoutParams.dimAmount = setBackgroundDimAlpha();
            window.setAttributes(layoutParams);
            // MATCH_PARENT for both width and height; the sheet's own height is set next.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setWindowHeight(setDialogHeight());
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Runs after the window is sized; initEvents comes last so listeners attach once views and
        // data exist.
        initView();
        initDatas();
        initEvents();
    }
    /**
     * Only a back-key ACTION_DOWN can be consumed, returning true when setOnKeyDown() is false;
     * every other event, including the back key's ACTION_UP, returns false.
     */
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean consumed = true;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (setOnKeyDown()) {
                consumed = false;
            }
            return consumed;
        }
        return false;
    }

    /**
     * Uses the same pixel value for layout height and peek height, so the sheet opens at full size
     * rather than partly peeking. E.g. ratio 0.5 on a 2000-pixel-tall display gives 1000 for both.
     * The guard tests setDialogHeight(), not ratio.
     */
    public void setWindowHeight(float ratio) {
        if (metrics == null) {
            metrics = new DisplayMetrics();
        }
        if (setDialogHeight() != 0.0f && view != null) {
            int height = (int) (ratio * metrics.heightPixels);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
            behavior.setPeekHeight(height);
            if (!setIsSlide()) {
                behavior.setBottomSheetCallback(new ExpandOnDragCallback(behavior));
            }
        }
    }
    /**
     * Returns this so setters can be chained; the listener lands in a protected field for
     * subclasses to fire.
     */
    public NullBaseBottomSheetDialog setOnClickCallback(OnClickTypeListener onClickTypeListener) {
        onClickCallback = onClickTypeListener;
        return this;
    }


    public NullBaseBottomSheetDialog setOnContentClickCallback(OnContentClickListener onContentClickListener) {
        onContentClickCallback = onContentClickListener;
        return this;
    }


    public NullBaseBottomSheetDialog setOnContentTypeClickCallback(OnContentTypeClickListener onContentTypeClickListener) {
        onContentTypeClickCallback = onContentTypeClickListener;
        return this;
    }

    public interface OnClickTypeListener {
        void onClickType(int i);
    }

    public interface OnContentClickListener {
        void onContentClick(String str);
    }

    public interface OnContentTypeClickListener {
        void onContentTypeClick(int i, Object obj);
    }

    /**
     * Forces STATE_EXPANDED as soon as a drag starts, so the sheet cannot be pulled down; slide
     * offsets are ignored.
     */
    public class ExpandOnDragCallback extends BottomSheetBehavior.BottomSheetCallback {
        public BottomSheetBehavior behavior;
        public ExpandOnDragCallback(BottomSheetBehavior bottomSheetBehavior) {
            behavior = bottomSheetBehavior;
        }

        public void onSlide(@NonNull View view, float slideOffset) {
        }

        public void onStateChanged(@NonNull View view, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
