/*
 * An EditText that lets a released back key reach its normal pre-IME handling but never reports it
 * as consumed there.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class TextEditGenerateView extends EditText {

    public TextEditGenerateView(Context context) {
        super(context);
    }

    public TextEditGenerateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditGenerateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning false lets the back-key release go on to the input method and the rest of key
        // dispatch even if super handled it. Other keys keep super's result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event);
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
