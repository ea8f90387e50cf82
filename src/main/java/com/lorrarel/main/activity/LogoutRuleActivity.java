/*
 * Shows the cancellation rules with four ranges of the rule text tinted grey. quit opens settings.
 * startLogout moves on to LogoutPactActivity, the next step after the rules.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.therouter.R;

/**
 * 注销流程详情 ——同意注销规则
 */
public class LogoutRuleActivity extends BaseActivity {

    private TextView mTvClearAssets;
    private int mColor = Color.parseColor("#666666");
    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.activity_rule_typepage_logout);
    }

    @Override
    public void initViews() {
        TextView tvTitle=  findViewById(R.id.title);
        tvTitle.setText("注销账号");

        mTvClearAssets= findViewById(com.lorrarel.main.R.id.tv_clear_assets);
        String string = getString(com.lorrarel.main.R.string.currency_log_out);
        SpannableStringBuilder spanStr = new SpannableStringBuilder(string);
        // The four ranges are fixed offsets into the currency_log_out resource. setSpan throws if
        // any end exceeds the text length, so edits to that string must keep them in range.
        spanStr.setSpan(new ForegroundColorSpan(mColor), 0, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(mColor), 42, 60, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(mColor), 74, 92, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(mColor), 98, 105, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTvClearAssets.setText(spanStr);
    }

    public void quit(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    public void startLogout(View view) {
        startActivity(new Intent(this, LogoutPactActivity.class));
    }
}
