package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;

/**
 * 直播间“背景设置”，从更多面板打开。The app holds no list of room backgrounds to choose from,
 * so the dialog only shows its title and closes. Uses the confirm-dialog layout of
 * CurrencyDialog.
 */
public class MRelativeBLiveBackgroundSettingDialog extends BaseDialog {

    private MRelativeBLiveBackgroundSettingDialog(Context context) {
        super(context);
    }

    public static MRelativeBLiveBackgroundSettingDialog create(Context context, RoomInfo roomInfo) {
        MRelativeBLiveBackgroundSettingDialog dialog = new MRelativeBLiveBackgroundSettingDialog(context);
        dialog.show();
        return dialog;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_mainpage_currency;
    }

    @Override
    public boolean isLocatedAtBottom() {
        return true;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText("背景设置");
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView confirm = findViewById(R.id.tv_confirm);
        confirm.setText("关闭");
        confirm.setOnClickListener(v -> dismiss());
    }
}
