package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Switches the input area between the soft keyboard and an emoji panel. The switch button shows
 * the panel in place of the keyboard and back; touching the edit text while the panel shows
 * brings the keyboard back. Build it with {@link #with(Activity)} and the setters, then
 * {@link #build()}.
 */
public class EmotionKeyboard {
    private static final long SHOW_DELAY_MS = 200L;

    private final Activity activity;
    private final InputMethodManager inputManager;
    private View faceView;
    private EditText contentEditText;
    private EditText inputEditText;
    private View switchButton;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    /** The emoji panel shown in place of the keyboard. */
    public EmotionKeyboard setFaceView(View faceView) {
        this.faceView = faceView;
        return this;
    }

    /** The edit text whose touches bring the keyboard back. */
    @SuppressLint("ClickableViewAccessibility")
    public EmotionKeyboard setContentEditText(EditText contentEditText) {
        this.contentEditText = contentEditText;
        if (contentEditText != null) {
            contentEditText.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP && isFaceShown()) {
                    hideFaceView(true);
                }
                return false;
            });
        }
        return this;
    }

    /** The edit text the keyboard types into. */
    public EmotionKeyboard setInputEditText(EditText inputEditText) {
        this.inputEditText = inputEditText;
        return this;
    }

    /** The button that toggles between keyboard and panel. */
    public EmotionKeyboard setSwitchButton(View switchButton) {
        this.switchButton = switchButton;
        if (switchButton != null) {
            switchButton.setOnClickListener(v -> toggle());
        }
        return this;
    }

    /** Starts with the keyboard and the panel both hidden. */
    public EmotionKeyboard build() {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        hideSoftInput();
        if (faceView != null) {
            faceView.setVisibility(View.GONE);
        }
        return this;
    }

    /** Closes the panel on back; returns true when it did. */
    public boolean interceptBackPress() {
        if (isFaceShown()) {
            hideFaceView(false);
            return true;
        }
        return false;
    }

    public boolean isFaceShown() {
        return faceView != null && faceView.getVisibility() == View.VISIBLE;
    }

    private void toggle() {
        if (isFaceShown()) {
            hideFaceView(true);
        } else if (faceView != null) {
            hideSoftInput();
            faceView.postDelayed(() -> faceView.setVisibility(View.VISIBLE), SHOW_DELAY_MS);
        }
    }

    private void hideFaceView(boolean showKeyboard) {
        if (faceView != null) {
            faceView.setVisibility(View.GONE);
        }
        if (showKeyboard) {
            showSoftInput();
        }
    }

    private EditText target() {
        return inputEditText != null ? inputEditText : contentEditText;
    }

    private void showSoftInput() {
        EditText editText = target();
        if (editText == null || inputManager == null) {
            return;
        }
        editText.requestFocus();
        editText.post(() -> inputManager.showSoftInput(editText, 0));
    }

    private void hideSoftInput() {
        EditText editText = target();
        if (editText == null || inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
