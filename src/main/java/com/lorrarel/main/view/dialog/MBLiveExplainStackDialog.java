package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;

/**
 * 直播任务的说明，从任务网页里打开；点按钮关闭。Uses the confirm-dialog layout of CurrencyDialog.
 */
public class MBLiveExplainStackDialog extends BaseDialog {

    private MBLiveExplainStackDialog(Context context) {
        super(context);
    }

    public static MBLiveExplainStackDialog create(Context context) {
        return new MBLiveExplainStackDialog(context);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_mainpage_currency;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_summary);
        title.setVisibility(View.VISIBLE);
        title.setText("任务说明");
        content.setVisibility(View.VISIBLE);
        content.setText("完成直播间任务即可领取对应奖励，奖励发放后可在背包中查看");
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText("我知道了");
        confirm.setOnClickListener(v -> dismiss());
    }
}
