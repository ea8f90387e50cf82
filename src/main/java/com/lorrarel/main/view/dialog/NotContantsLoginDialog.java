package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;

/**
 * 登录的账号正在注销中：告诉用户申请注销的时间，点按钮关闭。Uses the confirm-dialog layout of
 * CurrencyDialog, with the cancel button hidden.
 */
public class NotContantsLoginDialog extends BaseDialog {

    private final String applyTime;

    public NotContantsLoginDialog(Context context, String applyTime) {
        super(context);
        this.applyTime = applyTime;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_mainpage_currency;
    }

    @Override
    public float setBackgroundDimAlpha() {
        return 0.7f;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_summary);
        View cancel = findViewById(R.id.tv_cancel);
        TextView confirm = findViewById(R.id.tv_confirm);
        title.setVisibility(View.VISIBLE);
        title.setText("账号注销中");
        content.setVisibility(View.VISIBLE);
        content.setText(TextUtils.isEmpty(applyTime)
                ? "您的账号已申请注销，注销期间无法登录"
                : "您的账号已于" + applyTime + "申请注销，注销期间无法登录");
        cancel.setVisibility(View.GONE);
        confirm.setText("我知道了");
        confirm.setOnClickListener(v -> dismiss());
    }
}
