/*
 * Builds the popup lazily on the first show. create asks the subclass for its layout and
 * outside-touch setting through applyLayout, inflates the layout into a transparent wrap-content
 * PopupWindow, then runs initViews, bindListeners and updateTextColors in that order. Each show
 * calls onPrepare and opens the popup below the anchor view, or centered on the activity's window
 * when there is no anchor. A dismissal calls onDismiss and then onRelease, but the PopupWindow is
 * kept and reused by later shows. The self-typed T lets the setters chain and return the subclass
 * type.
 */
package com.lorrarel.main.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口的基类。子类在 applyLayout 里给出布局（setContentView）和点外部是否关闭，在 initViews
 * 里找控件，在 bindListeners 里设监听；show 时依次调用它们，然后显示在锚点控件下方（没有锚点时
 * 居中）。选择结果交给 OnTimeSelectListener（类型）或 OnContentClickListener（文字）。
 */
@SuppressWarnings("unchecked")
public abstract class BasePopWindow<T extends BasePopWindow<T>> {

    protected Context mContext;
    protected PopupWindow popupWindow;
    protected View contentView;
    protected View anchorView;
    protected OnTimeSelectListener clickTypeListener;
    protected OnContentClickListener contentClickListener;
    /**
     * create inflates this id, so applyLayout must set it through setContentView before the first
     * show.
     */
    private int layoutId;
    private boolean focusAndOutsideEnable = true;

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 子类在这里调用 setContentView 和 setFocusAndOutsideEnable
     */
    public void applyLayout() {
    }

    public void setContentView(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * true：可获得焦点，点外部关闭
     */
    public void setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
    }

    public void initViews(View view, T instance) {
    }

    public void bindListeners() {
    }

    public void updateTextColors() {
    }

    /**
     * 每次显示前调用
     */
    public void onPrepare() {
    }

    public void onDismiss() {
    }

    /**
     * 关闭后调用，释放子类持有的东西
     */
    public void onRelease() {
    }

    public View findView(int id) {
        // Returns null until the first show, because contentView only exists once create has run.
        return contentView == null ? null : contentView.findViewById(id);
    }

    public T setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        // The unchecked cast holds as long as each subclass passes its own type as T.
        return (T) this;
    }

    public T setLocationView(View anchorView) {
        return setAnchorView(anchorView);
    }

    public T setOnClickTypeListener(OnTimeSelectListener listener) {
        this.clickTypeListener = listener;
        return (T) this;
    }

    public T setOnContentClickListener(OnContentClickListener listener) {
        this.contentClickListener = listener;
        return (T) this;
    }

    private void create() {
        applyLayout();
        // Inflated without a parent, so the popup takes its size from WRAP_CONTENT below.
        contentView = LayoutInflater.from(mContext).inflate(layoutId, null, false);
        // The same flag makes the window focusable and lets a touch outside it dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every dismissal, including outside touches, not only on dismiss(). This makes it
        // the one place where subclasses are sure to release what they hold.
        popupWindow.setOnDismissListener(() -> {
            onDismiss();
            onRelease();
        });
        initViews(contentView, (T) this);
        bindListeners();
        updateTextColors();
    }

    public T show() {
        // Showing from a finishing activity is skipped, since its window is going away.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return (T) this;
        }
        // The window is built once. initViews and bindListeners therefore run only on the first
        // show, while onPrepare runs on every show.
        if (popupWindow == null) {
            create();
        }
        onPrepare();
        if (anchorView != null) {
            popupWindow.showAsDropDown(anchorView);
        } else if (mContext instanceof Activity) {
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        return (T) this;
    }

    /** Same as {@link #show()}. */
    public T showPopup() {
        return show();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public interface OnTimeSelectListener {
        void onClickType(int type);
    }

    public interface OnContentClickListener {
        void onContentClick(String content);
    }
}
