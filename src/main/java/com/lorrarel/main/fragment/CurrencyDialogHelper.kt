/*
 * Builds a confirmation dialog through CurrencyDialog's chained setters, with the content text
 * centered. The supplied click lambda runs only when the button callback reports which equal to 1.
 * Every other button value is ignored.
 */
package com.lorrarel.main.fragment

import android.content.Context

import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CurrencyDialog

object CurrencyDialogHelper {
    @JvmStatic
    fun showConfirmDialog(context: Context?, title: String, content: String, click: () -> Unit) {
        CurrencyDialog.create(context).setTitleText(title)
            .setContentTextCenter()
            .setContentText(content)
            .setCancelText("确定")
            .setCurrencyText("取消")
            .setButtonClickListener(object : BaseDialog.OnClickCallback {
                override fun onClickType(which: Int) {
                    if (which == 1) {
                        click.invoke()
                    }
                }
            })
    }
}
