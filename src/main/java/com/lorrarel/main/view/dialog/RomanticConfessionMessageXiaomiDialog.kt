/*
 * Shows the result of a confession. A non-null message replaces the dialog text, and isSucceed
 * chooses between two background drawables.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R

class RomanticConfessionMessageXiaomiDialog(mContext: Context, val isSucceed:Boolean, val message: String?) : BaseDialog(mContext) {

    override fun initializeData() {
        super.initializeData()
        // A null message leaves the text that the layout declares.
        message?.let {
            findViewById<TextView>(R.id.tvConfessDialog).text = it
        }
        if (isSucceed) {
            findViewById<ImageView>(R.id.ivConfessionDialogBg)
                .setImageResource(R.drawable.text_confess_obtain_sugar)
        }else{
            findViewById<ImageView>(R.id.ivConfessionDialogBg)
                .setImageResource(R.drawable.confess_un_obtain_volume_sugar)
        }
    }
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_romantic_confession_perpare_message
    }
}
