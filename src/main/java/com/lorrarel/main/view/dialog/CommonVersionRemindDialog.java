/*
 * Builds a two-button reminder dialog with a title, a cancel button and a confirm button. Callers
 * get an already shown instance from one of the create factories and then chain setters that
 * change text, colours, backgrounds, title size and dismissal behaviour, each returning this. A
 * click on either button dismisses the dialog and then reports 1 or 2 to the inherited
 * onClickCallback. The width ratio and the back-key flag reach the base class through the
 * getDialogWidthRatio and setOnKeyDown overrides.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;

import java.net.MalformedURLException;

public class CommonVersionRemindDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Fraction returned by getDialogWidthRatio: 0.75 unless the two-argument create passes another
     * value.
     */
    private float mDialogWith = 0.75f;
    private TextView mTvTitle, mTvCancel, mTvConfirm;

    private View line_v;
    /**
     * Returned by setOnKeyDown. It starts true, and both setOnDismiss and setOnKeyDownDismiss
     * clear it; nothing here sets it back to true.
     */
    private boolean mOnKeyDown = true;
    private CommonVersionRemindDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Calls show() before returning, so the setters a caller chains run on a dialog that is
     * already showing. The setters use the views assigned in initView.
     */
    public static CommonVersionRemindDialog create(Context context) {
        CommonVersionRemindDialog dialog = new CommonVersionRemindDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        // Both button IDs come from the com.nineshow.oaid R class rather than this module's R, and
        // onClick compares against those same IDs.
        mTvCancel = findViewById(com.nineshow.oaid.R.id.tv_cancel);
        mTvConfirm = findViewById(com.nineshow.oaid.R.id.tv_confirm);
        line_v= findViewById(R.id.line_v);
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
        // view ID is ignored.
        int i = v.getId();
        if (i == com.nineshow.oaid.R.id.tv_cancel) {
            dismiss();
            if(onClickCallback!=null)onClickCallback.onClickType(1);
        } else if (i == com.nineshow.oaid.R.id.tv_confirm) {
            dismiss();
            if(onClickCallback!=null)onClickCallback.onClickType(2);
        }
    }

    private void setText(TextView textView,String string){
        if(textView==null)return;
        // Null or empty input becomes an empty string, so any earlier text is cleared rather than
        // kept.
        textView.setText(TextUtils.isEmpty(string)?"":string);
    }

    private void setTextBackground(TextView textView,int design){
        if(mContext==null||textView==null)return;
        // design is a drawable resource ID, which is resolved through mContext.
        textView.setBackground(ContextCompat.getDrawable(mContext,design));
    }

    private void setTextColor(TextView textView,int color){
        if(mContext==null||textView==null)return;
        // Here color is a colour resource ID, not an ARGB value.
        textView.setTextColor(ContextCompat.getColor(mContext,color));
    }

    private void setTextColor(TextView textView,String color){
        if(mContext==null||textView==null)return;
        // Here color is a string such as "#FF0000", parsed by Color.parseColor, which throws
        // IllegalArgumentException when it does not recognise the format.
        textView.setTextColor(Color.parseColor(color));
    }

    private CommonVersionRemindDialog(@NonNull Context context, float dialogWith) {
        super(context);
        mContext = context;
        mDialogWith=dialogWith;
    }

    public static CommonVersionRemindDialog create(Context context, float dialogWith) {
        CommonVersionRemindDialog dialog = new CommonVersionRemindDialog(context,dialogWith);
        dialog.show();
        return dialog;
    }

    @Override
    public float getDialogWidthRatio() {
        return mDialogWith;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_constellation_common_remind;
    }

    public CommonVersionRemindDialog setCancelText(String val){
        setText(mTvCancel,val);
        return this;
    }

    /**
     * Sets the confirm label and also hides both the cancel button and the line_v divider, leaving
     * a single-button dialog. No setter here makes them visible again.
     */
    public CommonVersionRemindDialog setCurrencyText(String val){
        setText(mTvConfirm,val);
        mTvCancel.setVisibility(View.GONE);
        line_v.setVisibility(View.GONE);
        return this;
    }

    public CommonVersionRemindDialog setTitleText(String val){
        setText(mTvTitle,val);
        return this;
    }

    /**
     * The first argument colours cancel and the second colours confirm; both are resource IDs.
     */
    public CommonVersionRemindDialog setTextColor(int cancelColor,int currencyColor){
        setTextColor(mTvCancel,cancelColor);
        setTextColor(mTvConfirm,currencyColor);
        return this;
    }

    public CommonVersionRemindDialog setTextColor(String cancelColor,String currencyColor){
        setTextColor(mTvCancel,cancelColor);
        setTextColor(mTvConfirm,currencyColor);
        return this;
    }

    /**
     * Clears the back-key flag and also turns off cancel-on-outside-touch. setOnKeyDownDismiss and
     * setOnBgDismiss each do only one of these two.
     */
    public CommonVersionRemindDialog setOnDismiss(){
        mOnKeyDown=false;
        setCanceledOnTouchOutside(false);
        return this;
    }

    public CommonVersionRemindDialog setTitleColor(int val){
        setTextColor(mTvTitle,val);
        return this;
    }

    public CommonVersionRemindDialog setTitleColor(String val){
        setTextColor(mTvTitle,val);
        return this;
    }

    public CommonVersionRemindDialog setText(String cancelText,String currencyText){
        setText(mTvCancel,cancelText);
        setText(mTvConfirm,currencyText);
        return this;
    }

    public CommonVersionRemindDialog setTextBgColor(){
        setTextBackground(mTvCancel,R.drawable.red_bt_03);
        setTextBackground(mTvConfirm,R.drawable.white_bt_01);
        return this;
    }

    public CommonVersionRemindDialog setOnBgDismiss(){
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * The value is in sp, so it scales with the user's font size; for example, 18 gives 18sp.
     */
    public CommonVersionRemindDialog setTitleSize(int val){
        if(mContext==null||mTvTitle==null)return this;
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,val);
        return this;
    }

    @Override
    public boolean setOnKeyDown() {
        return mOnKeyDown;
    }

    public CommonVersionRemindDialog setOnKeyDownDismiss(){
        mOnKeyDown=false;
        return this;
    }
}
