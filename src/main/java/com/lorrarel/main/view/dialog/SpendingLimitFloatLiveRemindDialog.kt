/*
 * Shows a spending-limit reminder with the given text. It offers links to a settings screen, a
 * close button and a "don't remind today" checkbox. Both links post an event bundle through
 * EventBus and close the dialog. The checkbox writes today's date, or an empty string, into
 * AppPreferences. show and dismiss run only while the Activity context is not finishing.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.util.CommonUtils2

import events.EventBus

class SpendingLimitFloatLiveRemindDialog(val mContext: Context , val content: String?) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_percent_remind_limit_spending
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.contentTv).setText(content)
    }

    override fun setupListeners() {
        super.setupListeners()

        findViewById<TextView>(R.id.setRemind).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                goSetPage()
            }
        })
        findViewById<ImageView>(R.id.goRemindIv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                goSetPage()
            }
        })
        findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        // Checking stores today's date from CommonUtils2 as the reminder preference. Unchecking
        // overwrites it with an empty string.
        findViewById<CheckBox>(R.id.noRemindCx).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
               val btn =  findViewById<CheckBox>(R.id.noRemindCx)
                if(btn.isChecked){
                    AppPreferences.getInstance().setUserTodaySpendingLimitRemind(CommonUtils2.getTodayDate())
                }else{
                    AppPreferences.getInstance().setUserTodaySpendingLimitRemind("")
                }

            }
        })
        findViewById<TextView>(R.id.noRemindTv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // performClick toggles the checkbox and runs its click listener, so the label
                // behaves like the box.
                findViewById<CheckBox>(R.id.noRemindCx).performClick()
            }
        })

    }

    /**
     * The icon and the text link both go through here. The bundle's floatType of 17 is posted
     * under "action_live_folat_fragment", then the dialog closes.
     */
    private fun goSetPage(){

        var bundle = Bundle()
        bundle.putInt("floatType", 17)
        EventBus.getInstance().post("action_live_folat_fragment" , bundle)
        dismiss()
    }

    override fun show() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        if (mContext is Activity) {
            // Unlike show's non-Activity case, a finishing Activity also skips dismissal here.
            if (!(mContext as Activity).isFinishing) {
                super.dismiss()
            }
        }
    }
}
