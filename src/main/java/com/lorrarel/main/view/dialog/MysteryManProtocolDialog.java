package com.lorrarel.main.view.dialog;

import android.app.Activity;

import com.lorrarel.main.bean.UserBean;

/**
 * 神秘人的操作菜单（底部弹出）：1 踢出去，2 举报；选择交给 setButtonClickListener 设的回调。
 */
public class MysteryManProtocolDialog {

    private MysteryManProtocolDialog() {
    }

    public static ReminderCurrencyBottomDialog create(Activity activity, UserBean userBean, long targetUid) {
        return ReminderCurrencyBottomDialog.create(activity)
                .setFirstText("踢出去")
                .setFirstTextColor("#E82929")
                .setSecondText("举报");
    }
}
