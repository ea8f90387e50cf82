/*
 * Bottom-anchored dialog shown while a random PK match is pending, with a cancel button. initView
 * fills the count label from matchData. The cancel click picks a regiment or normal cancel request
 * by matchData.type, posts a cancel event from the request callback, and closes the dialog. show
 * and dismiss only act on a live Activity.
 */
package com.lorrarel.main.common.pk.newpk.dialog

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import events.EventBus

/**
 *      1v4
 */
class HintLaunchPkDialog(mContext: Context, var matchData: PKData) : BaseDialog(mContext) {

    /**
     * Kept as a property because the show and dismiss guards and the normal cancel request need
     * the context after construction.
     */
    var mContext: Context = mContext

    override fun getLayoutResourceId(): Int = R.layout.dialog_pk_1v4_launch
    override fun isLocatedAtBottom(): Boolean = true

    override fun setOnBackgroundDismiss(): Boolean = true

    override fun setOnKeyDown(): Boolean = true

    override fun initView() {
        super.initView()
        setData(matchData)
    }

    override fun dismiss() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
        }
    }

    fun setData(matchData: PKData) {
        this.matchData = matchData
        // The count label is shown only for types 112, 121 and 122.
        findViewById<TextView>(R.id.tvNum)?.setVisibleOrGoneNullable(matchData.type == 112 || matchData.type == 121 || matchData.type == 122)
        // Type 122 gives "5位"; 112 and 121 give "3位". Other types also get "3位", but on a hidden
        // view.
        val num = if (matchData.type == 122) "5位" else "3位"
        findViewById<TextView>(R.id.tvNum)?.text = num
    }

    override fun initializeData() {
        super.initializeData()
        findViewById<RoundTextView?>(R.id.tvCancel)?.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            cancelRandomMatch()
            // Dismiss runs right after the request starts, without waiting for its callback.
            dismiss()
        }
    }

    //取消匹配
    fun cancelRandomMatch() {
        // Only 121 and 122 use the regiment endpoint; every other type, 112 included, goes to the
        // normal one, which also takes the context.
        if (matchData.type == 121 || matchData.type == 122){
            PhizNewPkHttpManager.instance.cancelRegimentRandomMatch(HintLaunchPkDialog::class.java){
                EventBus.getInstance().post("action_notify_cancel_random_match", null)
            }
        }else{
            PhizNewPkHttpManager.instance.cancelNormalRandomMatch(HintLaunchPkDialog::class.java,mContext){
                EventBus.getInstance().post("action_notify_cancel_random_match", null)
            }
        }
    }

}
