package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;

/**
 * 公会恋人专区活动的提示，活动结果为 1 时弹出；按钮回调 1，关闭键回调 2。Uses the
 * confirm-dialog layout of CurrencyDialog.
 */
public class LoverSectionLittleDialog extends BaseDialog {

    private LoverSectionLittleDialog(Context context) {
        super(context);
    }

    public static LoverSectionLittleDialog create(Context context) {
        return new LoverSectionLittleDialog(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_mainpage_currency;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText("恋人专区");
        TextView content = findViewById(R.id.tv_summary);
        content.setVisibility(View.VISIBLE);
        content.setText("你已进入公会恋人专区活动");
        TextView cancel = findViewById(R.id.tv_cancel);
        cancel.setText("关闭");
        cancel.setOnClickListener(v -> {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
        });
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText("知道了");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        });
    }
}
