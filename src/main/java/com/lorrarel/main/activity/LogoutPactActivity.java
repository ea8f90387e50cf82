/*
 * Shows the account-deletion agreement with parts of its text greyed out and a link to the full
 * agreement page. Continuing to SendCodeActivity requires the agreement checkbox to be ticked;
 * otherwise a small hint dialog appears.
 */
package com.lorrarel.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ConfigManager;

public class LogoutPactActivity extends BaseActivity {
    private TextView mTvPact;
    private TextView mTvService;
    private CheckBox mCbPact;
    private int color = 0;

    @Override
    public void initViews() {
        // The grey colour has to be set before the spans below use it.
        color = Color.parseColor("#666666");
        ((TextView) findViewById(com.therouter.R.id.title)).setText("注销账号");
        mTvService = (TextView) findViewById(R.id.tv_service);
        mCbPact = (CheckBox) findViewById(R.id.cb_pact);
        mTvPact = (TextView) findViewById(R.id.tv_pact);
        // Opens the agreement in AdvertiseActivity, with the domain rewritten by ConfigManager and
        // sharing turned off.
        mTvPact.setOnClickListener(v -> {
            Intent intent = new Intent(LogoutPactActivity.this, AdvertiseActivity.class);
            String url = ConfigManager.Companion.getInstance().replaceDomain("https://www.liveapp.example/mActive/index.html#/protocol/logout");
            intent.putExtra("url", url);
            intent.putExtra("noShare", true);
            intent.putExtra("title", getString(R.string.app_cancellation_hint7));
            startActivity(intent);
        });

        String hint = getString(R.string.app_cancellation_hint16);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(hint);
        // Greys the character ranges 26–69, 157–214 and from 227 to the end. The string resource
        // must be at least 227 characters long, or setSpan throws.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 26, 69, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 157, 214, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 227, hint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvService.setText(spannableStringBuilder);
    }


    public void startLogout(View view) {
        // With the box unticked, only the hint dialog appears and this screen stays open.
        if (mCbPact.isChecked()) {
            Intent intent = new Intent(LogoutPactActivity.this, SendCodeActivity.class);
            startActivity(intent);
        } else {
            new HihtDialog(this).show();
        }
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_logout_pact_on);
    }

    public void quit(View view) {
        finish();
    }


    /**
     * A hint dialog whose confirm button only dismisses it.
     */
    public static class HihtDialog extends Dialog {
        private TextView mTvConfim;

        public HihtDialog(@NonNull Context context) {
            super(context, R.style.dialog_transparent_style);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_hiht_pact_drawer);
            // The confirm button's id comes from another module's R class.
            mTvConfim = (TextView) findViewById(com.nineshow.oaid.R.id.tv_confirm);
            mTvConfim.setOnClickListener(view -> dismiss());
        }
    }
}
