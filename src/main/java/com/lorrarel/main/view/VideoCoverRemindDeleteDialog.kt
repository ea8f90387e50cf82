/*
 * Shows one of two delete prompts for a video cover, both built on BaseDialog: a centred confirm
 * dialog and a bottom dialog that slides up. The companion functions build a dialog and show it at
 * once. The optional callback runs only when the user taps the delete or confirm text, and either
 * button then closes the dialog. The overridden hooks give BaseDialog the layout, the width and
 * the placement.
 */
package com.lorrarel.main.view

import android.content.Context
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.view.dialog.BaseDialog

class VideoCoverRemindDeleteDialog {

    companion object {
        /**
         * The callback is wrapped in a non-null lambda, so passing null gives a dialog whose
         * confirm button only dismisses it.
         */
        fun showConfirmDeleteDialog(context: Context, clickUnit: (() -> Unit)? = null) {
            ConfirmDeleteDialog(context = context) {
                clickUnit?.invoke()
            }.show()
        }

        fun showDeleteDialog(context: Context, clickUnit: (() -> Unit)? = null) {
            DeleteDialog(context = context) {
                clickUnit?.invoke()
            }.show()
        }
    }

    class ConfirmDeleteDialog(context: Context, val clickUnit: (() -> Unit)? = null) : BaseDialog(context) {
        /**
         * Returned by getDialogWidthRatio as a fraction, so 0.75f asks for three quarters width.
         */
        private val mDialogWith = 0.75f

        override fun initView() {
            super.initView()
            // With the safe call, a layout without this id gets no listener and the button does
            // nothing; the callback runs before dismiss.
            findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
                clickUnit?.invoke()
                this.dismiss()
            }
            findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                this.dismiss()
            }
        }
        override fun getDialogWidthRatio(): Float {
            return mDialogWith
        }

        override fun getLayoutResourceId(): Int {
            return R.layout.dialog_confirm_delete_cover_video_mitao
        }

        /**
         * Both false: shown centred, with no slide-in from the bottom.
         */
        override fun isLocatedAtBottom(): Boolean {
            return false
        }

        override fun shouldAnimateFromBottom(): Boolean {
            return false
        }

    }

    class DeleteDialog(context: Context, val clickUnit: (() -> Unit)? = null) : BaseDialog(context) {

        /**
         * No getDialogWidthRatio override here, so BaseDialog's own width applies.
         */
        override fun initView() {
            super.initView()
            findViewById<TextView>(R.id.txt_delete)?.setOnClickListener {
                clickUnit?.invoke()
                this.dismiss()
            }
            findViewById<TextView>(R.id.txt_cancel)?.setOnClickListener {
                this.dismiss()
            }
        }

        override fun getLayoutResourceId(): Int {
            return R.layout.dialog_video_delete_2v2_cover
        }

        /**
         * Both true: placed at the bottom and animated up from it.
         */
        override fun isLocatedAtBottom(): Boolean {
            return true
        }

        override fun shouldAnimateFromBottom(): Boolean {
            return true
        }

    }
}
