/*
 * Asks whether to send gifts whose resources need downloading and offers a tickable remember
 * option. For a logged-in user with the box ticked, either button stores the choice in the
 * application's two prompt flags. Only the confirm button calls onDismissCallBack with
 * isSkipTheTime, and the stop button dismisses without calling it.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import session.AppContext

class GiftContainerResDownloadPromptDialog(
    val mContext: Context,
    val onDismissCallBack: ((Boolean) -> Unit)? = null
) : BaseDialog(mContext) {

    /**
     * Starts unticked for each new dialog and flips on every tap of the checkbox image.
     */
    var isChecked: Boolean = false
    var isSkipTheTime: Boolean = false

    override fun getLayoutResourceId() = R.layout.dialog_mz_res_prompt_download_gift

    override fun widthIsWrapContent() = true

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.resDownloadIv)?.setOnClickListener {
            isChecked = !isChecked
            if (isChecked) {
                findViewById<ImageView>(R.id.resDownloadIv)?.setImageResource(
                    R.drawable.gift_select_download_checked
                )
            } else {
                findViewById<ImageView>(R.id.resDownloadIv)?.setImageResource(
                    R.drawable.gift_multiple_download_normal
                )
            }
        }

        findViewById<TextView>(R.id.stopEffectTv)?.setOnClickListener {
            // A refusal is remembered only for a logged-in user who ticked the box.
            if (AppContext.currentUser != null) {
                if (isChecked) {
                    NineShowApplication.getInstance().giftResPromptRemembered = true
                    NineShowApplication.getInstance().giftResConfirmSend = false
                }
            }
            dismiss()
        }
        findViewById<TextView>(R.id.confirmSendTv)?.setOnClickListener {
            // For a logged-in user, isSkipTheTime becomes true whether or not the box is ticked.
            // With no user it stays false, and that value is what the callback receives.
            if (AppContext.currentUser != null) {
                if (isChecked) {
                    NineShowApplication.getInstance().giftResPromptRemembered = true
                    NineShowApplication.getInstance().giftResConfirmSend = true
                    isSkipTheTime = true
                } else {
                    isSkipTheTime = true
                }
            }
            onDismissCallBack?.let { it(isSkipTheTime) }
            dismiss()
        }
    }

    override fun isCenter() = true
}
