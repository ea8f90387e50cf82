/*
 * Base for bottom-sheet dialog fragments. onCreateDialog inflates the layout a subclass names,
 * calls its view, data and event hooks, then applies the overridable settings for outside-tap
 * closing, keyboard handling, window alpha, dim and height. Subclasses must supply getContentView
 * and initViews and can override the other methods to change the defaults. The back key goes
 * through onKey to setOnKeyDown, and three callback interfaces are kept in protected fields whose
 * setters return this for chaining.
 */
package com.lorrarel.main.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrarel.main.R;

public abstract class BaseHtmlBottomSheetFragmentDialog extends BottomSheetDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Type codes a subclass may pass to OnTypeClickListener; this class itself does not read them.
     */
    public static final int SELECT_FIRST = 1;
    public static final int SELECT_SECOND = 2;
    public static final int SELECT_THIRD = 3;
    public static final int SELECT_FOURTH = 4;
    public static final int SELECT_FIFTH = 5;
    public static final int SELECT_CANCEL = 6;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        //初始化布局
        View view = View.inflate(getContext(), getContentView(), null);
        //各种监听
        initViews(view);
        // initViews has already run on the freshly inflated view. Data and events follow, all
        // before setContentView attaches the view to the sheet.
        initDatas();
        initEvents();
        //初始化属性
        dialog.setCanceledOnTouchOutside(setOnBackgroundDismiss());
        dialog.setOnKeyListener(this);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        getWindows(window);
        if (window != null) {
            // When setKeyBoard returns false, the window is neither resized nor panned for the
            // soft keyboard, so the sheet stays where it is.
            if (!setKeyBoard()) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
            // Clearing the sheet container's background leaves only the content layout's own
            // background visible.
            window.findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // alpha fades the whole window and dimAmount darkens what lies behind it; the defaults
            // are 1 and 0.4.
            attributes.alpha = setWindowBackgroundAlpha();
            attributes.dimAmount = setBackgroundDimAlpha();
            window.setAttributes(attributes);
        }
        // A ratio of 0 leaves the sheet at its natural height. Otherwise, 0.75 on a 2400 px tall
        // screen gives 1800 px, used as both the view height and the peek height, so the sheet
        // opens at that size.
        if (setDialogHeight() != 0) {
            int height = (int) (setDialogHeight() * getResources().getDisplayMetrics().heightPixels);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            // view.getParent() is the sheet container that setContentView placed the view in, and
            // that container carries the behavior.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
            bottomSheetBehavior.setPeekHeight(height);
        }
        // The container is looked up again once the dialog is shown, and draggability is applied
        // at that point.
        dialog.setOnShowListener(dialogInterface -> {
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setDraggable(isDraggable());
            }
        });
        return dialog;
    }

    /**
     * 是否可以拖动
     * @return true 可拖动，false 不可拖动
     */
    public boolean isDraggable(){
        return true;
    }
    /**
     * 设置点击背景是否可关闭
     *
     * @return true 关闭，false 不关闭
     */
    public boolean setOnBackgroundDismiss() {
        return true;
    }

    /**
     * 设置键盘是否影响底部弹窗
     *
     * @return true 影响，false 不影响
     */
    public boolean setKeyBoard() {
        return true;
    }

    /**
     * 设置弹窗的高度，占屏幕高度的比例
     *
     * @return 0.0～1.0
     */
    public float setDialogHeight() {
        return 0.75f;
    }

    /**
     * 设置窗口的透明度
     *
     * @return 0.0～1.0
     */
    public float setWindowBackgroundAlpha() {
        return 1f;
    }

    /**
     * 设置背景变暗的程度
     *
     * @return 0.0～1.0
     */
    public float setBackgroundDimAlpha() {
        return 0.4f;
    }

    /**
     * 获取到Window设置
     */
    public void getWindows(Window window) {

    }

    /**
     * 初始化布局
     *
     * @return 布局资源id
     */
    public abstract int getContentView();

    /**
     * 初始化View
     */
    public abstract void initViews(View view);

    /**
     * 初始化数据
     */
    public void initDatas() {

    }

    /**
     * 初始化事件
     */
    public void initEvents() {

    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Only the down event of the back key is handled, and returning true consumes it. With the
        // default setOnKeyDown of true the result is false and the dialog closes as usual;
        // overriding it to return false swallows back.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return !setOnKeyDown();
            }
        }
        return false;
    }

    public void onDismissDialog(DialogInterface dialog) {

    }

    /**
     * 设置返回键是否执行消失
     *
     * @return true执行，false不执行
     */
    public boolean setOnKeyDown() {
        return true;
    }

    public interface OnTypeClickListener {
        void onClickType(int type);
    }

    protected OnTypeClickListener onClickCallback;

    public interface OnContentClickListener {
        void onContentClick(String content);
    }

    protected OnContentClickListener onContentClickCallback;

    public interface OnContentTypeClickListener {
        void onContentTypeClick(int type, Object content);
    }

    protected OnContentTypeClickListener onContentTypeClickCallback;

    public BaseHtmlBottomSheetFragmentDialog setOnContentClickCallback(OnContentClickListener onContentClickCallback) {
        this.onContentClickCallback = onContentClickCallback;
        return this;
    }

    public BaseHtmlBottomSheetFragmentDialog setOnContentTypeClickCallback(OnContentTypeClickListener onContentTypeClickCallback) {
        this.onContentTypeClickCallback = onContentTypeClickCallback;
        return this;
    }

    public BaseHtmlBottomSheetFragmentDialog setOnClickCallback(OnTypeClickListener onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }

}
