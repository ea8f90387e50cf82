/*
 * Provides a comment input bar that pops up at the bottom of the screen and switches between the
 * soft keyboard and an emoji panel sized to the keyboard's height. `show` inflates and displays
 * the content, then runs `findViews`, `initEmojiView` and `bindListeners` in that order, since
 * each later step uses the views the first one finds. The current mode is kept only as a string
 * tag on the emoji icon, which `isEmojiMode` reads. Sending from the button or from the IME
 * rejects blank text, dismisses, then hands the trimmed text to the listener. Every dismiss also
 * restores the activity window and reports the current input and reply target.
 */
package com.lorrarel.main.view.popwindow;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.view.dialog.TextLengthFilter;
import com.lorrarel.main.view.shape.RoundTextView;
import com.tencent.qcloud.tim.uikit.emoji.ExpressionEmojiView;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CommentInputPopWindow extends PopupWindow implements View.OnClickListener {

    public String tag=CommentInputPopWindow.class.getSimpleName();
    public CommentSendListener listener;
    public Activity activity;
    public View rootView;
    public ImageView emojiIcon;
    public EditText inputEdit;
    public RoundTextView sendView;
    public ExpressionEmojiView emojiView;
    public View layoutView;
    /**
     * When true the popup opens with the emoji panel shown and no keyboard requested; when false
     * the text layout shows and the keyboard is requested 150 ms after binding.
     */
    public boolean showKeyboard;
    /**
     * Text placed in the input at start-up, built as a spannable by `EmoticonParser`; when empty,
     * the hint is used instead.
     */
    public String initialText;
    /**
     * Reply target shown in the hint when there is no `initialText`, and passed back unchanged
     * through `onDismissed`.
     */
    public String replyTo;
    /**
     * Caps the input at 50 and is read by `textWatcher` to warn when no room is left.
     */
    public TextLengthFilter lengthFilter;
    /**
     * Only stores arguments; no views exist until `show` is called.
     */
    public CommentInputPopWindow(Activity activity,boolean showKeyword,String initialText,String replyTo){
        this.activity=activity;
        this.showKeyboard=showKeyword;
        this.initialText=initialText;
        this.replyTo=replyTo;
    }

    /**
     * Resets the icon image and tag to text mode without changing panel visibility; always returns
     * false.
     */
    public boolean showEmojiIcon(){
        emojiIcon.setImageResource(R.drawable.pact_icon_input_emoji_nor);
        emojiIcon.setTag("icon_input_emoji_nor");
        return false;
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.live_face_icon){
            // The keyboard tag means the emoji panel is up, so this branch goes back to text
            // input.
            if(isEmojiMode()){
                //显示文字输入键盘
                if(emojiView!=null){
                    emojiView.setVisibility(View.INVISIBLE);
                }
                if(layoutView!=null){
                    layoutView.setVisibility(View.VISIBLE);
                }
                emojiIcon.setImageResource(R.drawable.pact_icon_input_emoji_nor);
                emojiIcon.setTag("icon_input_emoji_nor");
                inputEdit.requestFocus();
                // The keyboard request is posted 50 ms later, after the focus and visibility
                // changes above are queued.
                emojiIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils2.showSoftKeyboard(inputEdit);
                    }
                },50);
            }else{
                //从文字到Emoji
                if(emojiView!=null){
                    emojiView.setVisibility(View.VISIBLE);
                }
                if(layoutView!=null){
                    layoutView.setVisibility(View.GONE);
                }
                // Going to the emoji panel hides the keyboard; the keyboard-closed callback then
                // sees emoji mode and keeps the popup open.
                CommonUtils2.hideSoftKeyboardForView(activity,inputEdit);
                emojiIcon.setImageResource(R.drawable.icon_mbplay_input_keyboard);
                emojiIcon.setTag("icon_input_keyboard");
            }
        }else if(id==R.id.input_send_iv){
            // The content is trimmed, so input of only spaces counts as empty and is rejected with
            // a toast.
            if(TextUtils.isEmpty(getInputContent())) {
                ToastUtil.showLongToast("请输入评论");
                return;
            }
            // `dismiss` runs first, so `onDismissed` receives the text before `onSend` does.
            dismiss();
            if(listener!=null){
                listener.onSend(getInputContent());
            }
        }else if(id==R.id.et_chat_input){
            // Tapping the field only resets the icon and tag; the panels keep their current
            // visibility.
            this.showEmojiIcon();
        }
    }

    public final void initEmojiView() {
        // The filter's own toast is turned off; `textWatcher` shows the over-length message
        // instead.
        lengthFilter=new TextLengthFilter(inputEdit,50);
        lengthFilter.setShowToast(false);
        inputEdit.setFilters(new InputFilter[]{lengthFilter});

        Function1<Emojis, Unit> emojiListener = new Function1<Emojis, Unit>() {
            @Override
            public Unit invoke(Emojis e) {
                return onEmojiSelected(e);
            }
        };
        emojiView.setOnlyEmoji(true);
        emojiView.setShowType(6);
        emojiView.setChatInputEdit(inputEdit);
        emojiView.loadData((FragmentActivity) activity, emojiListener, 4, "");
        emojiView.setLevel(0);
        // The saved keyboard height sizes both panels, so switching modes does not change the
        // popup's height.
        int softKeyBoardHeight= SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)layoutView.getLayoutParams();
        if(layoutParams.height!=softKeyBoardHeight){
            layoutParams.height=softKeyBoardHeight;
            // The same `LayoutParams` object is set on both `emojiView` and `layoutView`, so a
            // later height change through one view's params reaches both.
            emojiView.setLayoutParams(layoutParams);
            emojiView.requestLayout();
            layoutView.setLayoutParams(layoutParams);
            layoutView.requestLayout();
        }
        // With `showKeyboard` true, the icon offers the keyboard and the emoji panel is visible,
        // so the popup starts in emoji mode.
        if(showKeyboard){
            emojiIcon.setImageResource(R.drawable.icon_mbplay_input_keyboard);
            emojiIcon.setTag("icon_input_keyboard");
            layoutView.setVisibility(View.INVISIBLE);
            emojiView.setVisibility(View.VISIBLE);
        }else{
            layoutView.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.INVISIBLE);
        }
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(activity, new SoftKeyBoardExpressionUtil.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardClosed() {
                int softKeyBoardHeight = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emojiView.getLayoutParams();
                if (layoutParams.height != softKeyBoardHeight) {
                    layoutParams.height = softKeyBoardHeight;
                    emojiView.setLayoutParams(layoutParams);
                    emojiView.requestLayout();
                    layoutView.setLayoutParams(layoutParams);
                    layoutView.requestLayout();
                }
                if(!isEmojiMode()){
                    dismiss();
                }
            }

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                layoutView.setVisibility(View.GONE);
                emojiView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emojiView.getLayoutParams();
                if (layoutParams.height != keyboardHeightInPx) {
                    layoutParams.height = keyboardHeightInPx;
                    emojiView.setLayoutParams(layoutParams);
                    emojiView.requestLayout();
                    layoutView.setLayoutParams(layoutParams);
                    layoutView.requestLayout();
                }
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may arrive with a null event, so the Enter key is only checked when
                // an event exists.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if(TextUtils.isEmpty(getInputContent())) {
                        ToastUtil.showLongToast("请输入评论");
                        // Returning false lets the editor handle the action itself after the
                        // empty-input toast.
                        return false;
                    }

                    dismiss();
                    if(listener!=null){
                        listener.onSend(getInputContent());
                    }

                    return true;
                }
                return false;
            }
        });
        if(!TextUtils.isEmpty(initialText)){
            inputEdit.setText(EmoticonParser.getInstance().buildSpannable(initialText));
            // Places the cursor at the end, measured by `initialText`'s length rather than by the
            // built spannable.
            inputEdit.setSelection(initialText.length());
        }else{
            if(!TextUtils.isEmpty(replyTo)){
                inputEdit.setHint("回复给： "+replyTo);
            }else{
                inputEdit.setHint("走心评论，说点好听的~");
            }
        }
    }

    /**
     * Emoji表情选择监听
     *
     * @param emoji 表情
     * @return 处理结果
     */
    public static Unit onEmojiSelected(Emojis emoji) {
        // Does nothing with the chosen emoji and returns null as the Kotlin `Unit` result.
        return null;
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Warns once the filter reports zero remaining, e.g. right after the 50th character is
            // accepted.
            if (s != null && lengthFilter != null && lengthFilter.getRemainingCount() == 0) {
                ToastUtils3.showShort("评论内容不能超过50个字");
            }
        }
    };
    public final void bindListeners() {
        sendView.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        inputEdit.setOnClickListener(this);

        inputEdit.addTextChangedListener(textWatcher);
        // Runs on every dismiss, including after a send: it detaches the watcher, restores window
        // alpha 1, clears the dim flag and reports the text and `replyTo`.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(inputEdit!=null){
                    inputEdit.removeTextChangedListener(textWatcher);
                }
                {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    activity.getWindow().setAttributes(lp);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if(listener!=null){
                    listener.onDismissed(getInputContent(),replyTo);
                }
            }
        });
        // Delayed 150 ms after the popup is shown; it focuses the field and opens the keyboard
        // only in text mode.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!showKeyboard){
                    inputEdit.requestFocus();
                    CommonUtils2.showSoftKeyboard(inputEdit);
                }
            }
        },150);
    }
    public final void findViews() {
        emojiIcon=rootView.findViewById(R.id.live_face_icon);
        inputEdit=rootView.findViewById(R.id.et_chat_input);
        sendView=rootView.findViewById(R.id.input_send_iv);
        emojiView=rootView.findViewById(R.id.emoji_view);
        emojiIcon.setImageResource(R.drawable.pact_icon_input_emoji_nor);
        layoutView=rootView.findViewById(R.id.layout_view);
        emojiIcon.setTag("icon_input_emoji_nor");
    }

    public void show(View rootView){
        CommonUtil.setLayoutInScreen(true,this);
        // A fresh content view is inflated on each `show`, so every view field is replaced by
        // `findViews`.
        this.rootView = View.inflate(activity, R.layout.comment_popwindow_overlay_send,null);
        this.setContentView(this.rootView);
        {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
            // Pan mode on the activity makes the keyboard shift content instead of resizing the
            // window.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT); //宽度
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

        this.setTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Shown at the bottom of `rootView`'s window before its views are wired; the three setup
        // calls that follow need the new content.
        this.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        findViews();
        initEmojiView();
        bindListeners();
    }

    public boolean isEmojiMode(){
        // A null tag also counts as emoji mode; `findViews` sets a tag, so null can only occur if
        // that step has not run.
        return emojiIcon.getTag()==null||emojiIcon.getTag().equals("icon_input_keyboard");
    }
    public final String getInputContent(){
        // Trimmed, so leading and trailing whitespace never reach `onSend` or `onDismissed`.
        return inputEdit.getText().toString().trim();
    }
    public final String getHintText(){
        return inputEdit.getHint().toString().trim();
    }
    public void setListener(CommentSendListener listener) {
        this.listener = listener;
    }

    /**
     * `onDismissed` fires on every dismiss; `onSend` fires only after a non-empty send, and always
     * after `onDismissed`.
     */
    public interface CommentSendListener{
        void onDismissed(String currentInput,String replyTo);
        void onSend(String inputContent);
    }
}
