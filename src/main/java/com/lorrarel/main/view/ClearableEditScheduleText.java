/*
 * An EditText that shows a delete icon in the right compound-drawable slot while it holds text,
 * and clears the text when that icon's strip is tapped. As its own TextWatcher, it re-checks the
 * icon on each change. As its own touch listener, it detects the tap and then notifies an optional
 * ClearListener. An optional left icon set through setIconResource stays in the left slot whenever
 * the drawables are rebuilt.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.lorrarel.main.R;

public class ClearableEditScheduleText extends AppCompatEditText implements
        View.OnTouchListener, TextWatcher{

    /**
     * Bounds are set to the intrinsic size because setCompoundDrawables uses the drawable's
     * existing bounds.
     */
    private Drawable mDeleteImage;
    /**
     * Null until setIconResource is called, so the left slot is empty by default.
     */
    private Drawable mDrawable;

    public interface ClearListener {
        void onClear();
    }

    private ClearListener mListener;

    public ClearableEditScheduleText(Context context) {
        super(context);
        mDeleteImage = getResources().getDrawable(R.drawable.make_icon_password_close);
        init();
    }

    public ClearableEditScheduleText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDeleteImage = getResources().getDrawable(R.drawable.make_icon_password_close);
        init();
    }

    public ClearableEditScheduleText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDeleteImage = getResources().getDrawable(R.drawable.make_icon_password_close);
        init();
    }

    private void init() {

        setOnTouchListener(this);
        addTextChangedListener(this);
        mDeleteImage.setBounds(0, 0, mDeleteImage.getIntrinsicWidth(),
                mDeleteImage.getIntrinsicHeight());
        manageClearButton();
    }

    public void setDeleteImage(int resourceID){
        mDeleteImage = getResources().getDrawable( resourceID );
        mDeleteImage.setBounds(0, 0, mDeleteImage.getIntrinsicWidth(),
                mDeleteImage.getIntrinsicHeight());
        manageClearButton();
    }

    public void setIconResource(int resourceID){
        mDrawable = getResources().getDrawable( resourceID );
        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),
                mDrawable.getIntrinsicHeight());
        manageClearButton();
    }

    public void addClearButton() {
        // The top and bottom slots are kept by re-reading the current compound drawables.
        setCompoundDrawables(mDrawable, getCompoundDrawables()[1], mDeleteImage, getCompoundDrawables()[3]);
    }

    public void removeClearButton() {
        setCompoundDrawables(mDrawable, getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        manageClearButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void manageClearButton() {
        if (this.getText().toString().equals(""))
            removeClearButton();
        else
            addClearButton();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without the icon, the touch is left to normal EditText handling.
        if (getCompoundDrawables()[2] == null)
            return false;
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;
        // The hit area is a strip as wide as the icon at the right padding edge. With width 300,
        // right padding 16 and icon 48, any x above 236 clears.
        if (event.getX() > getWidth() - getPaddingRight()
                - mDeleteImage.getIntrinsicWidth()) {
            this.setText("");
            removeClearButton();
            if(mListener != null)
                mListener.onClear();
        }
        // Always returns false, so the EditText still handles the touch itself, for example moving
        // the cursor.
        return false;
    }

    public void setOnClearContentListener(ClearListener l) {
        mListener = l;
    }

}
