/*
 * Bottom sheet with no dim that mirrors a picture-live on/off state in a switch and reports each
 * toggle through picLiveChange. The change-picture button forwards to changePicClick unless it is
 * a fast repeat click.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtils2
import kotlinx.android.synthetic.main.dialog_opt_pic_man_live_play.*

class PlayPicLiveOptHourDialog(val mContext: Context, var picLiveState: Boolean) :
    BaseDialog(mContext) {

    var picLiveChange: ((isOpen: Boolean) -> Unit)? = null
    var changePicClick: (() -> Unit)? = null

    override fun getLayoutResourceId(): Int = R.layout.dialog_opt_pic_man_live_play

    override fun setBackgroundDimAlpha(): Float = 0f

    override fun isLocatedAtBottom(): Boolean = true

    override fun setupListeners() {
        // The state is set before the listener is attached, so this initial value does not fire
        // picLiveChange.
        switch_piclive_opt.isChecked = picLiveState
        tv_change_pic.setOnClickListener {
            if(!CommonUtils2.isFastDoubleClick()){
                changePicClick?.invoke()
            }
        }
        switch_piclive_opt.setOnCheckedChangeListener{ _, b -> picLiveChange?.invoke(b) }
    }

    // This runs with the listener attached, so a change of state here also invokes picLiveChange.
    fun setSwitchCheck(b : Boolean){
        switch_piclive_opt.isChecked = b
    }
    
    fun setSwitchStatus(isOn : Boolean) {
        // Passing true changes nothing; false restores full opacity, makes the row clickable and
        // resets its label.
        if (!isOn) {
            rl_opt_pic_live.alpha = 1.0f
            rl_opt_pic_live.isClickable = true
            tv_change_pic.text = "修改图片"
        }
    }

    companion object {
        fun create(mContext: Context, picLiveState: Boolean): PlayPicLiveOptHourDialog {
            return PlayPicLiveOptHourDialog(mContext, picLiveState)
        }
    }
}
