/*
 * Builds the prompt text around two document titles, makes each title a clickable link, and wires
 * the cancel and agree buttons. Nothing is built until onCreate runs. The listener is read only
 * when agree is tapped, so setOnAgreeListener may be called any time before then. With no listener
 * set, agreeing only closes the dialog.
 */
package com.lorrarel.main.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.extension.StringUtils2;

/**
 * Asks the user who did not tick the agreement box to agree to the user agreement and the privacy
 * policy before logging in or registering; agreeing goes on with what they started.
 */
public class ActivePrivacyTipsDialog extends Dialog {

    private static final String REGISTER_URL = "https://www.app.example/mActive/index.html#/protocol/register";
    private static final String PRIVACY_URL = "https://www.app.example/mActive/index.html#/protocol/privacy";

    private AgreeListener agreeListener;

    public interface AgreeListener {
        void onAgree();
    }

    public ActivePrivacyTipsDialog(Context context) {
        super(context);
    }

    public void setOnAgreeListener(AgreeListener listener) {
        this.agreeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_active_privacy_tips);
        String register = getContext().getString(R.string.login_entry_protocol_1);
        // The privacy title is wrapped in 《》 here, so its link below covers the brackets as well.
        String privacy = "《" + getContext().getString(R.string.user_privacy_policy) + "》";
        String text = "请阅读并同意" + register + "和" + privacy;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Both offsets come from searching the assembled text, so each span covers its title
        // exactly as it was inserted. The link's end is the start plus that same string's length.
        int registerStart = text.indexOf(register);
        int privacyStart = text.indexOf(privacy);
        // Both links use the same colour. The first gets a fixed label while the second takes its
        // label from the privacy-policy string resource.
        ssb.setSpan(StringUtils2.createClickableSpan(getContext(), "用户注册协议", "#00BB88", REGISTER_URL),
                registerStart, registerStart + register.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(StringUtils2.createClickableSpan(getContext(), getContext().getString(R.string.user_privacy_policy), "#00BB88", PRIVACY_URL),
                privacyStart, privacyStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView content = findViewById(R.id.tv_privacy_tips_content);
        content.setText(ssb);
        // Without LinkMovementMethod the clickable spans would be drawn but would not react to
        // taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_privacy_tips_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_privacy_tips_agree).setOnClickListener(v -> {
            // The dialog closes before onAgree runs, so whatever the listener opens next is not
            // left beneath this dialog.
            dismiss();
            if (agreeListener != null) {
                agreeListener.onAgree();
            }
        });
    }
}
