/*
 * Reusable prompt for the live page that shows either a confirm/cancel pair or a single button,
 * filled in through one of several setCommonStyle presets once the views exist. Each preset sets
 * the texts, with most falling back to 提醒, 确认 and 取消 when a title or button text is empty. Presets
 * also choose which buttons show, and several post a layout pass that reads the wrapped line count
 * before adjusting margins, gravity and button emphasis. A tap dismisses the dialog and reports 1
 * for cancel, 2 for confirm or 3 for the single button to the inherited onClickCallback. On
 * dismiss the dialog can finish the host Activity, and it releases its context and listeners.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.net.MalformedURLException;

/**
 * Description:直播页面常用弹框
 */
public class LiveCommonStealthDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set to null in onDismiss, while the presets and their posted callbacks use it for dp
     * conversion and color lookup.
     */
    private Context mContext;
    // 默认宽度占比(主要用于公共弹框)
    private float mDialogWith = 0.75f;

    /**
     * Found in initView; its minimum width is raised only when width wrapping is on.
     */
    private ConstraintLayout contentView;
    private TextView mTvTitle;
    private TextView mContentTv;
    private View mTitleBottomView;
    private View mVerticalLine;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Single action used by styles 3, 6 and 8 in place of the confirm and cancel pair; taps on it
     * report code 3.
     */
    private TextView mUserConfirmPermissionTv;

    private boolean isCancel = true;    // 默认点击背景可关闭弹框
    /**
     * No shown code changes it, so setOnKeyDown returns true for every instance.
     */
    private boolean mOnKeyDown = true;  // 默认可以点击返回按键
    /**
     * Public flag read only in onDismiss, so it must be set before the dialog closes to have any
     * effect.
     */
    public boolean isCloseActivity = false;  // 初始化false,如果为true则finish Activity
    /**
     * Set only by the boolean constructor; widthIsWrapContent returns it, and initView uses it to
     * give the content layout a minimum width.
     */
    private boolean widthIsWrap = false;

    public LiveCommonStealthDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The ratio is stored as given, with no range check, and replaces the 0.75 default that
     * getDialogWidthRatio returns.
     */
    public LiveCommonStealthDialog(@NonNull Context context, float dialogWithRatio) {
        super(context);
        this.mContext = context;
        this.mDialogWith = dialogWithRatio;
    }

    public LiveCommonStealthDialog(@NonNull Context context, boolean isWrap) {
        super(context);
        this.mContext = context;
        this.widthIsWrap = isWrap;
    }


    @Override
    public float getDialogWidthRatio() {
        return mDialogWith;
    }


    /**
     * @param isCancel 点击背景是否可关闭弹框
     */
    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    @Override
    public boolean setOnKeyDown() {
        return mOnKeyDown;
    }

    @Override
    public boolean setOnBackgroundDismiss() {
        // Holds the value from setIsCancel, which is true unless a caller turns it off.
        return isCancel;
    }

    @Override
    public boolean widthIsWrapContent() {
        return widthIsWrap;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_common_layout_hang;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mTvTitle = findViewById(R.id.dialog_common_title_tv);
        mContentTv = findViewById(R.id.dialog_common_content_tv);
        // The cancel and confirm buttons and the content container come from the com.nineshow.oaid
        // resource class, not from this module's R.
        mTvCancel = findViewById(com.nineshow.oaid.R.id.tv_cancel);
        mTvConfirm = findViewById(com.nineshow.oaid.R.id.tv_confirm);
        mTitleBottomView = findViewById(R.id.title_bottom_line);
        mVerticalLine = findViewById(R.id.dialog_common_vertical_line);
        mUserConfirmPermissionTv = findViewById(R.id.tv_user_confirm_permission);
        contentView = findViewById(com.nineshow.oaid.R.id.contentView);
        // widthIsWrap is fixed at construction; when it is true the minimum width is 260 passed
        // through dpIntToPx.
        if (widthIsWrap) {
            contentView.setMinWidth(ViewFitterUtilKt.dpIntToPx(mContext, 260));
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissal runs before the callback whichever button was tapped; the callback is skipped
        // when onClickCallback is null.
        dismiss();
        int i = view.getId();
        // The codes are 1 for cancel, 2 for confirm and 3 for the permission button;
        // ButtonClickListener forwards these same values to callback.
        if (i == com.nineshow.oaid.R.id.tv_cancel) {
            if (null != onClickCallback) {
                onClickCallback.onClickType(1);
            }
        } else if (i == com.nineshow.oaid.R.id.tv_confirm) {
            if (null != onClickCallback) {
                onClickCallback.onClickType(2);
            }
        } else if (i == R.id.tv_user_confirm_permission) {
            // 确定权限
            if (null != onClickCallback) {
                onClickCallback.onClickType(3);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host is finished only when the flag is set and the context is an Activity that is
        // not already finishing, so finish is not called twice.
        if (isCloseActivity) {
            if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                ((Activity) mContext).finish();
            }
        }
        // After this point any preset would pass a null context to the color and dp helpers, so
        // the instance is not restyled once closed.
        this.mContext = null;
        setButtonClickListener(null);
        setOnCancelListener(null);
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Needs initView to have run, because all three views are looked up there; the title and
        // content views take no clicks.
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mUserConfirmPermissionTv.setOnClickListener(this);
    }

    /**
     * @param title      标题
     * @param content    提示内容
     * @param confirmTxt 确认内容
     * @param cancelTxt  取消内容
     */
    public void setCommonStyle1(String title, String content, String confirmTxt, String cancelTxt) {
        // A null or empty title falls back to 提醒, since TextUtils.isEmpty treats both the same.
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        mContentTv.setText(content);
        mTvConfirm.setText(TextUtils.isEmpty(confirmTxt) ? "确认" : confirmTxt);
        mTvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "取消" : cancelTxt);
        // The permission button is hidden, but confirm, cancel and the divider are not set visible
        // here, so their current layout state is kept.
        mUserConfirmPermissionTv.setVisibility(View.GONE);
        // Posted so it runs after the text is laid out; before layout, getLineCount returns 0 and
        // every call would take the single-line branch.
        mContentTv.post(() -> {
            // Wrapped content, such as 3 lines, gets tighter spacing (title 16 dp, content 8 dp,
            // divider 17 dp) and a plain confirm in color_333333. A single line is centered, and
            // confirm turns bold in color_88ffdd.
            if (mContentTv.getLineCount() > 1) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 16);
                mTvTitle.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mContentTv.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 8);
                mContentTv.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mTitleBottomView.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 17);
                mTitleBottomView.setLayoutParams(layoutParams);

                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                mTvConfirm.setTypeface(null, Typeface.NORMAL);  // 正常字体
            } else {
                mContentTv.setGravity(Gravity.CENTER);  // 居中
                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_88ffdd));
                mTvConfirm.setTypeface(null, Typeface.BOLD);    // 加粗
            }
        });
    }


    /**
     * @param title      标题
     * @param confirmTxt 确认内容
     * @param cancelTxt  取消内容
     */
    public void setCommonStyle2(String title, String confirmTxt, String cancelTxt) {
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        mTvConfirm.setText(TextUtils.isEmpty(confirmTxt) ? "确认" : confirmTxt);
        mTvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "取消" : cancelTxt);
        // With no content shown, the title's own line count drives the spacing instead.
        mContentTv.setVisibility(View.GONE);
        mUserConfirmPermissionTv.setVisibility(View.GONE);

        mTvTitle.post(() -> {
            ConstraintLayout.LayoutParams titleLp = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
            ConstraintLayout.LayoutParams bottomLineLp = (ConstraintLayout.LayoutParams) mTitleBottomView.getLayoutParams();
            // Two or more title lines give margins of 24 dp and 25 dp with a plain confirm; one
            // line gives 32 dp and 17 dp with confirm bold in color_88ffdd.
            if (mTvTitle.getLineCount() > 1) {
                titleLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 24);
                bottomLineLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 25);

                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                mTvConfirm.setTypeface(null, Typeface.NORMAL);  // 正常字体
            } else {
                titleLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 32);
                bottomLineLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 17);

                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_88ffdd));
                mTvConfirm.setTypeface(null, Typeface.BOLD);    // 加粗
            }
            // Both params are applied after either branch, because each branch only edits the
            // objects fetched above.
            mTvTitle.setLayoutParams(titleLp);
            mTitleBottomView.setLayoutParams(bottomLineLp);
        });
    }

    /**
     * @param title       标题
     * @param copyContent 提示内容
     * @param buttonTxt   确认内容
     */
    public void setCommonStyle3(String title, String copyContent, String buttonTxt) {
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        mContentTv.setText(copyContent);
        // The button text has no fallback, unlike the title, so a null or empty value leaves the
        // button blank.
        mUserConfirmPermissionTv.setText(buttonTxt);
        mUserConfirmPermissionTv.setVisibility(View.VISIBLE);
        // Confirm, cancel and the divider between them are hidden, so this layout can only report
        // code 3.
        mTvConfirm.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);
        mVerticalLine.setVisibility(View.GONE);
    }

    /**
     * @param title      标题
     * @param confirmTxt 确认内容
     * @param cancelTxt  取消内容
     */
    public void setCommonStyle4(String title, String confirmTxt, String cancelTxt) {
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        mTvConfirm.setText(TextUtils.isEmpty(confirmTxt) ? "确认" : confirmTxt);
        mTvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "取消" : cancelTxt);
        mContentTv.setVisibility(View.GONE);
        mUserConfirmPermissionTv.setVisibility(View.GONE);

        mTvTitle.post(() -> {
            ConstraintLayout.LayoutParams titleLp = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
            ConstraintLayout.LayoutParams bottomLineLp = (ConstraintLayout.LayoutParams) mTitleBottomView.getLayoutParams();
            if (mTvTitle.getLineCount() > 1) {
                titleLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 24);
                bottomLineLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 25);

                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                mTvConfirm.setTypeface(null, Typeface.NORMAL);  // 正常字体
            } else {
                titleLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 32);
                bottomLineLp.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 17);

                // Single-line variant that moves the emphasis to cancel: confirm becomes plain
                // color_999999 and cancel bold color_88ffdd. The multi-line branch leaves cancel's
                // style unchanged.
                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                mTvConfirm.setTypeface(null, Typeface.NORMAL);
                mTvCancel.setTextColor(ContextCompat.getColor(mContext, R.color.color_88ffdd));
                mTvCancel.setTypeface(null, Typeface.BOLD);    // 加粗
            }
            mTvTitle.setLayoutParams(titleLp);
            mTitleBottomView.setLayoutParams(bottomLineLp);
        });
    }

    /**
     * @param title      标题
     * @param content    提示内容
     * @param confirmTxt 确认内容
     * @param cancelTxt  取消内容
     */
    public void setCommonStyle5(String title, String content, String confirmTxt, String cancelTxt) {
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        mContentTv.setText(content);
        mTvConfirm.setText(TextUtils.isEmpty(confirmTxt) ? "确认" : confirmTxt);
        mTvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "取消" : cancelTxt);
        mUserConfirmPermissionTv.setVisibility(View.GONE);
        // These margins are set after layout but do not depend on the line count: the title,
        // content and divider all get 24 dp.
        mContentTv.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
            layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 24);
            mTvTitle.setLayoutParams(layoutParams);

            layoutParams = (ConstraintLayout.LayoutParams) mContentTv.getLayoutParams();
            layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 24);
            mContentTv.setLayoutParams(layoutParams);

            layoutParams = (ConstraintLayout.LayoutParams) mTitleBottomView.getLayoutParams();
            layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 24);
            mTitleBottomView.setLayoutParams(layoutParams);

            mContentTv.setGravity(Gravity.CENTER);  // 居中
        });
        // Button colors are applied at once rather than after layout, and here cancel is the
        // emphasized button.
        mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        mTvConfirm.setTypeface(null, Typeface.NORMAL);  // 正常字体

        mTvCancel.setTextColor(ContextCompat.getColor(mContext, R.color.color_88ffdd));
        mTvCancel.setTypeface(null, Typeface.BOLD);    // 加粗
    }

    /**
     * @param title       标题
     * @param content     提示内容，可居中
     * @param buttonValue 按钮内容
     */
    public void setCommonStyle6(String title, String content, String buttonValue) {
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        mContentTv.setText(content);
        // Gravity is set immediately, so the content is centered however many lines it wraps to.
        mContentTv.setGravity(Gravity.CENTER);
        mUserConfirmPermissionTv.setText(buttonValue);
        mUserConfirmPermissionTv.setVisibility(View.VISIBLE);
        mTvConfirm.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);
        mVerticalLine.setVisibility(View.GONE);
        mUserConfirmPermissionTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_88ffdd));
    }


    /**
     * @param content    提示内容
     * @param confirmTxt 确认内容
     * @param cancelTxt  取消内容
     */
    public void setCommonStyle7(String content, String confirmTxt, String cancelTxt) {
        // The title is handed to ViewVisibilityUtil.applyStyle instead of being given text. The
        // rest follows style 1, except that button colors are set at once and cancel is the bold
        // one.
        ViewVisibilityUtil.applyStyle(mTvTitle);
        mContentTv.setText(content);
        mTvConfirm.setText(TextUtils.isEmpty(confirmTxt) ? "确认" : confirmTxt);
        mTvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "取消" : cancelTxt);
        mUserConfirmPermissionTv.setVisibility(View.GONE);
        mContentTv.post(() -> {
            if (mContentTv.getLineCount() > 1) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 16);
                mTvTitle.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mContentTv.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 8);
                mContentTv.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mTitleBottomView.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 17);
                mTitleBottomView.setLayoutParams(layoutParams);
            } else {
                mContentTv.setGravity(Gravity.CENTER);  // 居中
            }
        });
        mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        mTvConfirm.setTypeface(null, Typeface.NORMAL);  // 正常字体

        mTvCancel.setTextColor(ContextCompat.getColor(mContext, R.color.color_88ffdd));
        mTvCancel.setTypeface(null, Typeface.BOLD);    // 加粗
    }

    /**
     * @param title       标题
     * @param buttonValue 按钮内容
     */
    public void setCommonStyle8(String title, String buttonValue) {
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        // The content is emptied rather than set to GONE, so any view that is already visible
        // keeps its place in the layout.
        mContentTv.setText("");
        mContentTv.setGravity(Gravity.CENTER);
        mUserConfirmPermissionTv.setText(buttonValue);
        mUserConfirmPermissionTv.setVisibility(View.VISIBLE);
        mTvConfirm.setVisibility(View.GONE);
        mTvCancel.setVisibility(View.GONE);
        mVerticalLine.setVisibility(View.GONE);
        mUserConfirmPermissionTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_88ffdd));
    }

    /**
     * @param title         标题
     * @param content       提示内容
     * @param confirmTxt    确认内容
     * @param cancelTxt     取消内容
     * @param leftTxtColor  确认字体颜色
     * @param rightTxtColor 取消文字颜色
     */
    public void setCommonStyle1(String title, String content, String confirmTxt, String cancelTxt,
                                @ColorRes int leftTxtColor, @ColorRes int rightTxtColor) {
        // Overload of style 1 that takes color resource ids for both buttons. Both colors are
        // applied in either branch, while confirm's typeface is reset to normal only when the
        // content wraps.
        mTvTitle.setText(TextUtils.isEmpty(title) ? "提醒" : title);
        mContentTv.setText(content);
        mTvConfirm.setText(TextUtils.isEmpty(confirmTxt) ? "确认" : confirmTxt);
        mTvCancel.setText(TextUtils.isEmpty(cancelTxt) ? "取消" : cancelTxt);
        mUserConfirmPermissionTv.setVisibility(View.GONE);
        // 无内容时隐藏
        ViewFitterUtilKt.setVisibleOrGone(mContentTv, !TextUtils.isEmpty(content));
        // Unlike the four-argument version, neither branch makes confirm bold, so a single-line
        // dialog keeps whatever typeface confirm already had.
        mContentTv.post(() -> {
            if (mContentTv.getLineCount() > 1) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 16);
                mTvTitle.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mContentTv.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 8);
                mContentTv.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) mTitleBottomView.getLayoutParams();
                layoutParams.topMargin = ViewFitterUtilKt.dpIntToPx(mContext, 17);
                mTitleBottomView.setLayoutParams(layoutParams);

                mTvConfirm.setTypeface(null, Typeface.NORMAL);  // 正常字体
                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, leftTxtColor));
                mTvCancel.setTextColor(ContextCompat.getColor(mContext, rightTxtColor));
            } else {
                mContentTv.setGravity(Gravity.CENTER);  // 居中
                mTvConfirm.setTextColor(ContextCompat.getColor(mContext, leftTxtColor));
                mTvCancel.setTextColor(ContextCompat.getColor(mContext, rightTxtColor));
            }
        });
    }

    /**
     * Button listener in the callback(int) form; it receives the same codes as
     * {@link BaseDialog.OnClickCallback#onClickType(int)} (1 cancel, 2 confirm, 3 the single
     * permission button).
     */
    public interface ButtonClickListener extends OnClickCallback {
        /**
         * Despite the parameter name, the value passed here is the click type code from onClick,
         * not an id.
         */
        void callback(int dialogId);

        /**
         * Default bridge so that implementers only supply callback; an implementation that also
         * overrides onClickType will bypass callback.
         */
        @Override
        default void onClickType(int type) {
            callback(type);
        }
    }
}
