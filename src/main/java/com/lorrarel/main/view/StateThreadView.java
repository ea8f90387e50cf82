package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态视图：在内容、加载中、空数据和加载失败之间切换。点击失败提示会回到加载中并调用刷新监听。
 * Views declared inside it in a layout are its content; without any, showing the content hides
 * the state view itself so that the views beside it show.
 */
public class StateThreadView extends FrameLayout {

    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";
    private static final String DEFAULT_ERROR_TEXT = "加载失败，点击重试";

    private final List<View> contentViews = new ArrayList<>();
    private final ProgressBar loadingView;
    private final LinearLayout emptyView;
    private final ImageView emptyImage;
    private final TextView emptyText;
    private final TextView errorView;
    private String defaultEmptyText = DEFAULT_EMPTY_TEXT;
    private StateRefreshListener onRefreshListener;

    public StateThreadView(Context context) {
        this(context, null);
    }

    public StateThreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateThreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(GONE);
        emptyView.addView(emptyImage);
        emptyText = newText(context);
        emptyView.addView(emptyText);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        errorView = newText(context);
        errorView.setOnClickListener(v -> {
            showLoading();
            if (onRefreshListener != null) {
                onRefreshListener.onRefreshView();
            }
        });
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        showStateChild(null);
    }

    private static TextView newText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setGravity(Gravity.CENTER);
        int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != emptyView && child != errorView) {
                contentViews.add(child);
            }
        }
        if (!contentViews.isEmpty()) {
            showContent();
        }
    }

    private void showStateChild(View state) {
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
        for (View content : contentViews) {
            content.setVisibility(state == null ? VISIBLE : GONE);
        }
        if (state != null || !contentViews.isEmpty()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void showContent() {
        showStateChild(null);
    }

    public void showLoading() {
        showStateChild(loadingView);
    }

    public void hideLoading() {
        if (loadingView.getVisibility() == VISIBLE) {
            showContent();
        }
    }

    public void showEmpty() {
        showEmpty(defaultEmptyText);
    }

    public void showEmpty(String message) {
        emptyImage.setVisibility(GONE);
        emptyText.setText(TextUtils.isEmpty(message) ? defaultEmptyText : message);
        showStateChild(emptyView);
    }

    /**
     * 空数据，带图片
     */
    public void showEmpty(int imageRes, String message) {
        showEmpty(message);
        if (imageRes != 0) {
            emptyImage.setImageResource(imageRes);
            emptyImage.setVisibility(VISIBLE);
        }
    }

    public void showEmptyMessage(String message) {
        showEmpty(message);
    }

    /** Shows the empty state with this message. */
    public void showMessage(String message) {
        showEmpty(message);
    }

    public void showEmptyState(String message) {
        showEmpty(message);
    }

    /**
     * 设置空数据时的默认提示
     */
    public void setEmptyText(String text) {
        defaultEmptyText = text;
        emptyText.setText(text);
    }

    public void setSvEmptyBgColor(int color) {
        setBackgroundColor(color);
    }

    public void showError() {
        showError(DEFAULT_ERROR_TEXT);
    }

    public void showError(String message) {
        errorView.setText(TextUtils.isEmpty(message) ? DEFAULT_ERROR_TEXT : message);
        showStateChild(errorView);
    }

    /** Shows the error state with this no-network message. */
    public void showNoNetwork(String message) {
        showError(message);
    }

    public StateRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public void setOnRefreshListener(StateRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface StateRefreshListener {
        void onRefreshView();
    }
}
