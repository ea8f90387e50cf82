/*
 * Shows a bottom-anchored popup for typing a comment of at most 50 characters, with a button that
 * switches between the soft keyboard and an emoji panel. Calling show(parent) inflates the layout
 * and then runs findViews, setupEmojiView and bindListeners in that order, because each step uses
 * views or fields that the step before it set. The face icon's tag holds the mode: the
 * keyboard-icon tag means the emoji panel is open, and isKeyboardMode reads this tag on every
 * toggle. Sending and dismissing both pass the trimmed text to up to two CommentInputListener
 * instances.
 */
package com.lorrarel.main.view.popwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.view.dialog.TextLengthFilter;
import com.lorrarel.main.view.shape.RoundTextView;
import com.tencent.qcloud.tim.uikit.emoji.ExpressionEmojiView;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CommentInputPopup extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private View rootView;

    /**
     * Name of the comment being replied to. It is shown as a "回复给： " hint and passed back in
     * onDismiss, and the default hint is used when it is empty.
     */
    private String hint;
    /**
     * When non-empty, this text is put into the input with emoticons rendered and no hint is set.
     */
    private String presetText;
    private ImageView faceIcon;
    private CommentInputListener listener;
    /**
     * Gets the same onSend and onDismiss calls as listener, always after it.
     */
    private CommentInputListener secondListener;
    private EditText chatInput;
    private RoundTextView sendView;
    /**
     * Null until setupEmojiView runs, which is why the text watcher checks it.
     */
    private TextLengthFilter lengthFilter;
    private ExpressionEmojiView emojiView;
    /**
     * Placeholder that swaps visibility with emojiView and is given the same height, so the input
     * row stays at the same position.
     */
    private View layoutView;
    // emoji键盘显示标志
    private boolean keyboardShown;

    /**
     * Only stores the arguments. The views stay null until show(parent) runs, so calling
     * getInputText or isKeyboardMode before that throws a NullPointerException.
     */
    public CommentInputPopup(Activity activity,
                             boolean keyboardShown,
                             String presetText,
                             String hint) {
        this.activity = activity;
        this.keyboardShown = keyboardShown;
        this.presetText = presetText;
        this.hint = hint;
    }

    public void setListener(CommentInputListener listener) {
        this.listener = listener;
    }

    public void setSecondListener(CommentInputListener listener) {
        this.secondListener = listener;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the input, the send button and the face icon, told apart by view id.
        int i = v.getId();
        if (i == R.id.et_chat_input) {
            // Tapping the input puts the icon back to the emoji state, so the next toggle opens
            // the emoji panel.
            resetEmojiIcon();
        } else if (i == R.id.input_send_iv) {
            // The text is trimmed, so input made only of spaces also counts as empty and is not
            // sent.
            if (TextUtils.isEmpty(getInputText())) {
                ToastUtil.showLongToast("请输入评论");
                return;
            }
            // Dismissing first runs the dismiss listener, which also reports the text, because
            // chatInput still holds it when the listener runs.
            dismiss();
            if (listener != null) {
                listener.onSend(getInputText());
            }
            if (secondListener != null) {
                secondListener.onSend(getInputText());
            }
        } else if (i == R.id.live_face_icon) {
            // The emoji panel is open, so this branch switches back to typing: it shows the
            // placeholder, restores the emoji icon and reopens the keyboard.
            if (isKeyboardMode()) {
                if (null != emojiView) {
                    emojiView.setVisibility(View.INVISIBLE);
                }
                if (null != layoutView) {
                    layoutView.setVisibility(View.VISIBLE);
                }

                faceIcon.setImageResource(R.drawable.pact_icon_input_emoji_nor);
                faceIcon.setTag("icon_input_emoji_nor");

                chatInput.requestFocus();
                // The keyboard is requested 50 ms after focus, through a post on the icon.
                faceIcon.postDelayed(() -> CommonUtils2.showSoftKeyboard(chatInput), 50);
            } else {
                // Typing state: this branch opens the emoji panel in the keyboard's place and
                // changes the icon to offer the keyboard.
                if (null != emojiView) {
                    emojiView.setVisibility(View.VISIBLE);
                }
                if (null != layoutView) {
                    layoutView.setVisibility(View.GONE);
                }

                CommonUtils2.hideSoftKeyboardForView(activity, chatInput);
                faceIcon.setImageResource(R.drawable.icon_mbplay_input_keyboard);
                faceIcon.setTag("icon_input_keyboard");
            }
        }
    }

    public final String getInputText() {
        return chatInput.getText().toString().trim();
    }

    @SuppressWarnings("unused")
    public final String getHintText() {
        return chatInput.getHint().toString().trim();
    }

    /**
     * True when the emoji panel state is set. A null tag is also treated as that state.
     */
    public boolean isKeyboardMode() {
        return null == faceIcon.getTag() || faceIcon.getTag().equals("icon_input_keyboard");
    }

    /**
     * Always returns false, whatever the state was before.
     */
    public boolean resetEmojiIcon() {
        faceIcon.setImageResource(R.drawable.pact_icon_input_emoji_nor);
        faceIcon.setTag("icon_input_emoji_nor");
        return false;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A remaining length of 0 means the 50-character limit has been reached, for example
            // right after the 50th character. The filter's own toast is turned off, so this is the
            // only warning the user sees.
            if (s != null && lengthFilter != null) {
                int len = lengthFilter.getRemainingLength();
                if (len == 0) {
                    ToastUtils3.showShort("评论内容不能超过50个字");
                }
            }
        }
    };

    public final void bindListeners() {
        sendView.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        chatInput.setOnClickListener(this);
        chatInput.addTextChangedListener(textWatcher);
        // On dismiss this detaches the watcher, sets the activity window alpha back to 1 and
        // reports the final text and hint to both listeners.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (chatInput != null) {
                    chatInput.removeTextChangedListener(textWatcher);
                }

                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                if (listener != null) {
                    listener.onDismiss(getInputText(), hint);
                }
                if (secondListener != null) {
                    secondListener.onDismiss(getInputText(), hint);
                }
            }
        });
        // 150 ms after binding, the keyboard opens only when the popup did not start on the emoji
        // panel.
        chatInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!keyboardShown) {
                    chatInput.requestFocus();
                    CommonUtils2.showSoftKeyboard(chatInput);
                }
            }
        }, 150);
    }

    private static Unit onEmojiSelected(Emojis emoji) {
        return null;
    }

    public final void setupEmojiView() {
        // Caps the input at 50 characters. The watcher above uses the filter's remaining count.
        lengthFilter = new TextLengthFilter(chatInput, 50);
        lengthFilter.setToastEnabled(false);
        chatInput.setFilters(new InputFilter[]{lengthFilter});

        Function1<Emojis, Unit> emojiSelected = emoji -> onEmojiSelected(emoji);
        emojiView.setOnlyEmoji(true);
        emojiView.setLevel(0);
        emojiView.setShowType(6);
        emojiView.setChatInputEdit(chatInput);
        // The activity must be a FragmentActivity, or this cast throws.
        emojiView.loadData((FragmentActivity) activity, emojiSelected, 4, "");
        // Both views are sized to the last known keyboard height. After this they share the same
        // LayoutParams object, so changing one height changes both.
        int softHeight = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emojiView.getLayoutParams();
        if (layoutParams.height != softHeight) {
            layoutParams.height = softHeight;
            emojiView.setLayoutParams(layoutParams);
            emojiView.requestLayout();
            layoutView.setLayoutParams(layoutParams);
            layoutView.requestLayout();
        }
        // Starting on the emoji panel replaces the emoji-icon tag set in findViews with the
        // keyboard tag, so the first toggle opens the keyboard.
        if (keyboardShown) {
            faceIcon.setImageResource(R.drawable.icon_mbplay_input_keyboard);
            faceIcon.setTag("icon_input_keyboard");
            layoutView.setVisibility(View.INVISIBLE);
            emojiView.setVisibility(View.VISIBLE);
        } else {
            layoutView.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.INVISIBLE);
        }

        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(activity, new SoftKeyBoardExpressionUtil.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardClosed() {
                // If the keyboard closes while in the typing state, the popup is dismissed. If it
                // closes because the emoji panel was opened, the popup stays open.
                if (!isKeyboardMode()) {
                    dismiss();
                }
                // The keyboard height may have been remeasured, so the panel and placeholder are
                // resized to match it.
                int softHeight = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emojiView.getLayoutParams();
                if (layoutParams.height != softHeight) {
                    layoutParams.height = softHeight;
                    emojiView.setLayoutParams(layoutParams);
                    emojiView.requestLayout();
                    layoutView.setLayoutParams(layoutParams);
                    layoutView.requestLayout();
                }
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                // Whenever the keyboard opens, the emoji view is made visible in the placeholder's
                // spot and given the reported keyboard height.
                layoutView.setVisibility(View.GONE);
                emojiView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emojiView.getLayoutParams();
                if (layoutParams.height != keyboardHeight) {
                    layoutParams.height = keyboardHeight;
                    emojiView.setLayoutParams(layoutParams);
                    emojiView.requestLayout();
                    layoutView.setLayoutParams(layoutParams);
                    layoutView.requestLayout();
                }
            }
        });

        if (!TextUtils.isEmpty(presetText)) {
            // The cursor is placed at the length of the raw preset string, which is the end of the
            // text.
            chatInput.setText(EmoticonParser.getInstance().buildSpannable(presetText));
            chatInput.setSelection(presetText.length());
        } else {
            // Hints are only set when there is no preset text.
            if (TextUtils.isEmpty(hint)) {
                chatInput.setHint("走心评论，说点好听的~");
            } else {
                chatInput.setHint("回复给： " + hint);
            }
        }
    }

    public final void findViews() {
        faceIcon = rootView.findViewById(R.id.live_face_icon);
        chatInput = rootView.findViewById(R.id.et_chat_input);
        sendView = rootView.findViewById(R.id.input_send_iv);
        emojiView = rootView.findViewById(R.id.emoji_view);
        layoutView = rootView.findViewById(R.id.layout_view);

        // Starts in the typing state. setupEmojiView may change this when keyboardShown is true.
        faceIcon.setImageResource(R.drawable.pact_icon_input_emoji_nor);
        faceIcon.setTag("icon_input_emoji_nor");
        if (null != activity) {
            chatInput.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        if (keyboardShown) {
            layoutView.setVisibility(View.INVISIBLE);
            emojiView.setVisibility(View.VISIBLE);
        } else {
            layoutView.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.INVISIBLE);
        }

        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sending from the IME action or pressing Enter follows the same path as the send
                // button.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(getInputText())) {
                        ToastUtil.showLongToast("请输入评论");
                        // Returning false leaves the event unhandled, so the editor keeps its
                        // default behaviour.
                        return false;
                    }
                    dismiss();
                    if (listener != null) {
                        listener.onSend(getInputText());
                    }
                    if (secondListener != null) {
                        secondListener.onSend(getInputText());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void show(View parent) {
        CommonUtil.setLayoutInScreen(true, this);
        @SuppressLint("InflateParams")
        View popupView = View.inflate(activity, R.layout.send_video_popwindow_welfare_comment, null);
        this.rootView = popupView;
        this.setContentView(popupView);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        // Adds the dim flag to the activity window while keeping its alpha at 1. The dismiss
        // listener resets the alpha to 1 again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The popup is shown before its views are looked up. The three setup calls below must
        // follow this order.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        findViews();
        setupEmojiView();
        bindListeners();
    }

    /**
     * onSend fires only for non-empty trimmed text. onDismiss fires on every dismissal, including
     * the dismissal that comes right before onSend.
     */
    public interface CommentInputListener {
        void onSend(String text);

        void onDismiss(String text, String hint);
    }

}
