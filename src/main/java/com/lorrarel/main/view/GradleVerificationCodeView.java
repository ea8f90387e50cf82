/*
 * Four-digit code entry: a hidden EditText holds the typed text, four TextViews show one bullet
 * per character, and four indicator views mark the next slot. Every edit runs the text watcher. It
 * updates editContent and cursorIndex, redraws the bullets and indicators, and calls
 * onCompleteListener when the length equals codeLength. While the view is attached, blinkHandler
 * toggles the current indicator every blinkInterval ms.
 */
package com.lorrarel.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.lorrarel.main.R;

public class GradleVerificationCodeView extends RelativeLayout {

    public interface OnCompleteListener {
        //输入完毕方法
        void onCompleteInput(String content);
    }

    public OnCompleteListener onCompleteListener;
    public Context context;
    /**
     * Blink half-period in milliseconds.
     */
    public long blinkInterval=500;

    //编辑框内容
    public String editContent;
    //输入长度
    public static int codeLength = 4;
    //密码框组
    public TextView[] codeViews;
    //编辑框
    public EditText editText;
    //光标位置
    public int cursorIndex;
    //光标闪烁控制
    public boolean cursorBlinkOn;

    //四个光标框
    public View indicator1, indicator2, indicator3, indicator4;

    /**
     * Message 0 is the only one used. Handling it posts the next one, so a single send in
     * onAttachedToWindow keeps the blink going until the queue is cleared.
     */
    @SuppressLint("HandlerLeak")
    public Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                toggleCursor();
                blinkHandler.sendEmptyMessageDelayed(0, blinkInterval);
            }
        }
    };

    public GradleVerificationCodeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }



    /**
     * Resets the text, the bullets and the cursor to the first slot. setText also fires the text
     * watcher, which performs the same updates again.
     */
    public void clearInput() {
        editContent = "";
        editText.setText("");
        cursorIndex = 0;

        // 重置输入框和指示器状态
        for (int i = 0; i < codeLength; i++) {
            codeViews[i].setText("");
        }
        updateIndicators();
    }

    public GradleVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GradleVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GradleVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }


    public final void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout, so the returned view is this
        // object and findViewById searches its children.
        View view = inflater.inflate(R.layout.code_verification_view_wish, this);

        // bindViews must run before addTextWatcher, which needs editText.
        bindViews(view);
        addTextWatcher();
    }



    @Override

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blinkHandler != null) {
            // Each attach posts one blink message.
            blinkHandler.sendEmptyMessageDelayed(0, blinkInterval);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (blinkHandler != null) {
            // Clears pending blink messages and drops the handler. onAttachedToWindow checks for
            // null, so a view attached again no longer blinks.
            blinkHandler.removeCallbacksAndMessages(null);
            blinkHandler = null;
        }
    }

    /**
     * Makes the hidden EditText focusable, focuses it and asks the input method to show the
     * keyboard; does nothing if editText is null.
     */
    public void showKeyboard() {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0); // 弹出键盘
            }
        }
    }

    public final void addTextWatcher() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editContent = editText.getText().toString();
                // cursorIndex equals the text length, e.g. "12" puts the indicator on the third
                // slot. A full code gives 4, which hides every indicator.
                cursorIndex = (TextUtils.isEmpty(editContent)) ? 0 : editContent.length();
                updateIndicators();

                // Slots beyond the text are cleared, so a deleted digit blanks its slot again;
                // characters beyond codeLength get no slot.
                for (int i = 0; i < codeLength; i++) {
                    if (i < editContent.length()) {
                        codeViews[i].setText("•");
                    } else {
                        codeViews[i].setText("");
                    }
                }


                // Fires on every change that leaves exactly codeLength characters, so deleting and
                // retyping the last digit calls it again.
                if (onCompleteListener != null && editContent.length() == codeLength) {
                    onCompleteListener.onCompleteInput(editContent);
                }
            }
        });
    }

    // 切换光标显示
    public final void toggleCursor() {
        // Alternates between hiding all indicators and showing the one at cursorIndex;
        // cursorBlinkOn records which half ran last.
        if (cursorBlinkOn) {
            indicator1.setVisibility(INVISIBLE);
            indicator2.setVisibility(INVISIBLE);
            indicator3.setVisibility(INVISIBLE);
            indicator4.setVisibility(INVISIBLE);
            cursorBlinkOn = false;
        } else {
            updateIndicators();
            cursorBlinkOn = true;
        }
    }

    public final void updateIndicators() {
        if (cursorIndex == 0) {
            indicator1.setVisibility(VISIBLE);
            indicator2.setVisibility(INVISIBLE);
            indicator3.setVisibility(INVISIBLE);
            indicator4.setVisibility(INVISIBLE);
        } else if (cursorIndex == 1) {
            indicator1.setVisibility(INVISIBLE);
            indicator2.setVisibility(VISIBLE);
            indicator3.setVisibility(INVISIBLE);
            indicator4.setVisibility(INVISIBLE);
        } else if (cursorIndex == 2) {
            indicator1.setVisibility(INVISIBLE);
            indicator2.setVisibility(INVISIBLE);
            indicator3.setVisibility(VISIBLE);
            indicator4.setVisibility(INVISIBLE);

        } else if (cursorIndex == 3) {
            indicator1.setVisibility(INVISIBLE);
            indicator2.setVisibility(INVISIBLE);
            indicator3.setVisibility(INVISIBLE);
            indicator4.setVisibility(VISIBLE);
        } else {
            indicator1.setVisibility(INVISIBLE);
            indicator2.setVisibility(INVISIBLE);
            indicator3.setVisibility(INVISIBLE);
            indicator4.setVisibility(INVISIBLE);
        }

    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }


    /**
     * 绑定数据
     *
     * @param view
     */
    public final void bindViews(View view) {

        // The array length follows codeLength, but exactly four slots and four indicators are
        // bound below, and updateIndicators handles positions 0 to 3 only. codeLength is static,
        // so changing it affects every instance.
        codeViews = new TextView[codeLength];

        codeViews[0] = view.findViewById(R.id.tv_code1);
        codeViews[1] = view.findViewById(R.id.tv_code2);
        codeViews[2] = view.findViewById(R.id.tv_code3);
        codeViews[3] = view.findViewById(R.id.tv_code4);

        indicator1 = view.findViewById(R.id.view_01);
        indicator2 = view.findViewById(R.id.view_02);
        indicator3 = view.findViewById(R.id.view_03);
        indicator4 = view.findViewById(R.id.view_04);
        editText = view.findViewById(R.id.et_code);
    }

    public String getEditContent() {
        return editContent;
    }

    /**
     * 关闭键盘
     *
     * @param activity
     */
    public void setKeyboardDownActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // peekDecorView returns null while the window has no decor view, and then there is nothing
        // to hide the keyboard from.
        View view = activity.getWindow().peekDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null || imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 关闭键盘
     *
     * @param context
     */
    public void setKeyboardDownDialog(Context context) {
        // Uses the EditText's own window token, so the keyboard is hidden for whichever window
        // holds the field.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }

    }
}
