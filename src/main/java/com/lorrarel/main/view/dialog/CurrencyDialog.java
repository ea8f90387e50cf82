/*
 * Builds a general confirm dialog with an optional title, optional content text and two buttons.
 * The cancel button is a RoundTextView whose gradient can be greyed out and locked behind a
 * countdown that ticks once per second. Callers get a shown instance from a create factory and
 * chain setters, each returning this. A click dismisses the dialog and reports 1 or 2 to the
 * inherited onClickCallback, and dismissal removes any pending countdown tick. Several setters
 * adjust ConstraintLayout margins and widths for cases where the title wraps, is hidden, or the
 * cancel button is removed.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.shape.RoundTextView;

import java.net.MalformedURLException;

public class CurrencyDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Fraction returned by getDialogWidthRatio, and also used directly by the two-argument create
     * to size the window.
     */
    private float mDialogWith = 0.75f;
    private TextView mTvTitle,mTvConfirm,mTvContent;
    private RoundTextView mTvCancel;
    private boolean mOnKeyDown = true;
    private CurrencyDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public static CurrencyDialog create(Context context) {
        CurrencyDialog dialog = new CurrencyDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(com.nineshow.oaid.R.id.tv_cancel);
        mTvConfirm = findViewById(com.nineshow.oaid.R.id.tv_confirm);
        findViewById(R.id.line_v);
        mTvContent=findViewById(R.id.tv_summary);
    }

    @Override
    public float setBackgroundDimAlpha() {
        // Fixed at 0.7 for every instance; the base class reads it as the background dim amount.
        return 0.7f;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses and then reports 1, and confirm dismisses and then reports 2. Any other
        // ID is ignored.
        int i = v.getId();
        if (i == com.nineshow.oaid.R.id.tv_cancel) {
            dismiss();
            if(onClickCallback!=null)onClickCallback.onClickType(1);
        } else if (i == com.nineshow.oaid.R.id.tv_confirm) {
            dismiss();
            if(onClickCallback!=null)onClickCallback.onClickType(2);
        }
    }

    /**
     * Seconds still to display. setCommitCountDown sets it, and runnable decrements it once per
     * tick.
     */
    private int mSecond=0;
    // Counts down once per second on the cancel button, then re-enables it
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            if(mTvCancel!=null){
                // Each tick shows the current value and then decrements it. setCommitCountDown(3)
                // therefore shows 3, 2 and 1 about one second apart, and the fourth run, about 3
                // seconds after the start, restores and enables the button.
                if(mSecond>0){
                    mTvCancel.setText("确认(" + (mSecond) + "s)");
                    mSecond--;
                    // Posting on the button puts each tick in that view's queue, which onDismiss
                    // clears with removeCallbacks.
                    mTvCancel.postDelayed(this, 1000);
                }else {
                    mTvCancel.setAlpha(1);
                    mTvCancel.setText("确认");
                    // Replaces the grey gradient that setCommitCountDown applied with the enabled
                    // gradient.
                    mTvCancel.getDelegate().setGradientColors(Color.parseColor("#CCFFB6"), Color.parseColor("#88FFDD"));
                    mTvCancel.setEnabled(true);
                }
            }
        }
    };

    private int originalColor=0xffffffff;
    /**
     * Greys and disables the cancel button, then posts runnable, so the first tick runs on a later
     * pass of the message loop, not inside this call. A value of 0 or less skips straight to the
     * enabled state on that first run.
     */
    public CurrencyDialog setCommitCountDown(int second){
        if(mTvCancel!=null){
            mTvCancel.getDelegate().setGradientColors(Color.parseColor("#CCCCCC"), Color.parseColor("#CCCCCC"));
            mSecond=second;
            mTvCancel.setEnabled(false);
            mTvCancel.post(runnable);
        }
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mTvCancel!=null){
            // Stops further ticks so the countdown does not keep changing the button after the
            // dialog is dismissed.
            mTvCancel.removeCallbacks(runnable);
        }
    }

    private void setText(TextView textView,String string){
        if(textView==null)return;
        textView.setText(TextUtils.isEmpty(string)?"":string);
        // After layout, a title that wraps onto more than one line gets a 24dp top margin, while a
        // one-line title keeps its current margin. This check runs on every call, whichever view's
        // text was set.
        mTvTitle.post(()->{
            ConstraintLayout.LayoutParams lp= (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
            if(mTvTitle.getLineCount()>1){
                lp.topMargin=ViewFitterUtilKt.dpIntToPx(mContext,24);
            }
            mTvTitle.setLayoutParams(lp);
        });
    }

    private void setTextBackground(TextView textView,int design){
        if(mContext==null||textView==null)return;
        textView.setBackground(ContextCompat.getDrawable(mContext,design));
    }

    private void setTextColor(TextView textView,int color){
        if(mContext==null||textView==null)return;
        textView.setTextColor(ContextCompat.getColor(mContext,color));
    }

    private void setTextColor(TextView textView,String color){
        if(mContext==null||textView==null)return;
        textView.setTextColor(Color.parseColor(color));
    }

    private CurrencyDialog(@NonNull Context context, float dialogWith) {
        super(context);
        mContext = context;
        mDialogWith=dialogWith;
    }

    public static CurrencyDialog create(Context context, float dialogWith) {
        CurrencyDialog dialog = new CurrencyDialog(context,dialogWith);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The window width is screen width times the ratio; for example, 1080 px × 0.75 = 810 px.
        // It is applied after show().
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * dialog.mDialogWith);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public float getDialogWidthRatio() {
        return mDialogWith;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_mainpage_currency;
    }

    public CurrencyDialog setCancelText(String val){
        setText(mTvCancel,val);
        return this;
    }

    public CurrencyDialog setCurrencyText(String val){
        setText(mTvConfirm,val);
        return this;
    }

    public CurrencyDialog setTitleText(String val){
        // The title and content become visible only through these setters, and singleLineView
        // treats a GONE title as absent.
        ViewVisibilityUtil.visible(mTvTitle);
        setText(mTvTitle,val);
        return this;
    }

    public CurrencyDialog setContentText(String val){
        ViewVisibilityUtil.visible(mTvContent);
        // Content bypasses the private setText, so it does not trigger the title line-count check.
        mTvContent.setText(val);
        return this;
    }

    public CurrencyDialog setContentTextCenter(){
        mTvContent.setGravity(Gravity.CENTER);
        return this;
    }

    public CurrencyDialog setLeftNormalStyle(){
        mTvCancel.setTypeface(null, Typeface.NORMAL);
        return this;
    }

    /**
     * Argument order here is confirm first, then cancel, the reverse of CommonVersionRemindDialog;
     * both are resource IDs.
     */
    public CurrencyDialog setTextColor(int currencyColor,int cancelColor){
        setTextColor(mTvConfirm,currencyColor);
        setTextColor(mTvCancel,cancelColor);
        return this;
    }

    public CurrencyDialog setTextColor(String currencyColor,String cancelColor){
        setTextColor(mTvConfirm,currencyColor);
        setTextColor(mTvCancel,cancelColor);
        return this;
    }

    public CurrencyDialog setOnDismiss(){
        mOnKeyDown=false;
        setCanceledOnTouchOutside(false);
        return this;
    }

    public CurrencyDialog setTitleColor(int val){
        setTextColor(mTvTitle,val);
        return this;
    }

    public CurrencyDialog setTitleColor(String val){
        setTextColor(mTvTitle,val);
        return this;
    }

    public CurrencyDialog setText(String cancelText,String currencyText){
        setText(mTvCancel,cancelText);
        setText(mTvConfirm,currencyText);
        return this;
    }

    public CurrencyDialog setTextBgColor(){
        setTextBackground(mTvCancel,R.drawable.red_bt_03);
        setTextBackground(mTvConfirm,R.drawable.white_bt_01);
        return this;
    }

    public CurrencyDialog setOnBgDismiss(){
        setCanceledOnTouchOutside(false);
        return this;
    }

    public CurrencyDialog setTitleNormalStyle(){
        mTvTitle.setTypeface(null, Typeface.NORMAL);
        return this;
    }

    @Override
    public boolean setOnKeyDown() {
        return mOnKeyDown;
    }

    public CurrencyDialog setOnKeyDownDismiss(){
        mOnKeyDown=false;
        return this;
    }

    @Override
    public boolean widthIsMathParent() {
        return true;
    }

    /**
     * Only when the title is GONE and the content is VISIBLE does it set the content's top margin
     * to 42dp and the confirm button's to 40dp; otherwise it reapplies the params unchanged. Call
     * it after the visibility setters, because it reads the current visibility.
     */
    public CurrencyDialog singleLineView(){
       if(mTvTitle==null||mTvContent==null||mTvConfirm==null){
           return this;
       }
        ConstraintLayout.LayoutParams lp1= (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
        ConstraintLayout.LayoutParams lp2= (ConstraintLayout.LayoutParams) mTvContent.getLayoutParams();
        ConstraintLayout.LayoutParams lp3= (ConstraintLayout.LayoutParams) mTvConfirm.getLayoutParams();
        if(mTvTitle.getVisibility()==View.GONE&&mTvContent.getVisibility()==View.VISIBLE){
            lp2.topMargin=ViewFitterUtilKt.dpIntToPx(mContext,42);
            lp3.topMargin=ViewFitterUtilKt.dpIntToPx(mContext,40);
        }
        mTvTitle.setLayoutParams(lp1);
        mTvContent.setLayoutParams(lp2);
        mTvConfirm.setLayoutParams(lp3);
        return this;
    }

    /**
     * Hides cancel and stretches confirm to full width with a 100% constraint width. The margins
     * of 16 are raw pixels, not dp, unlike the margins converted with dpIntToPx elsewhere.
     */
    public CurrencyDialog goneCancelBt(){
        ViewVisibilityUtil.gone(mTvCancel);
        ConstraintLayout.LayoutParams lp3= (ConstraintLayout.LayoutParams) mTvConfirm.getLayoutParams();
        lp3.matchConstraintPercentWidth=1;
        lp3.width=ViewGroup.LayoutParams.MATCH_PARENT;
        lp3.leftMargin=16;
        lp3.rightMargin=16;
        mTvConfirm.setLayoutParams(lp3);
        return this;
    }
}
