/*
 * Bottom-placed confirm dialog: the cancel view only closes it, while the commit view runs the
 * caller's callback and then closes it.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import com.lorrarel.main.R
import com.lorrarel.main.view.shape.RoundTextView

class FunPlaySelectorGameDialog(mContext: Context,
                                val commit: (() -> Unit)) : BaseDialog(mContext) {

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int = R.layout.dialog_fun_game_rob_play

    override fun initView() {
        super.initView()
        findViewById<RoundTextView>(R.id.tv_dialog_fun_play_game_cancel).setOnClickListener { dismiss() }
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        findViewById<RoundTextView>(R.id.tv_dialog_fun_play_game_commit).setOnClickListener {
            commit.invoke()
            dismiss()
        }
    }
}
