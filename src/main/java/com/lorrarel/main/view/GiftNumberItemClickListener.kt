/*
 * Handles taps on the rows of the gift-count popup by parsing the tapped entry of nums as an
 * integer. Any value other than -1 goes to the layout through changeNum(value, false), and the
 * popup closes. A value of -1 closes the popup, calls onHide on giftSendListener and shows a
 * number-input dialog whose count goes to changeNum(count, true). Cancelling that dialog reopens
 * the gift window through CancelListener.
 */
package com.lorrarel.main.view

import android.view.View
import android.widget.AdapterView
import android.widget.PopupWindow
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.manager.MBInputCodeGiftNumberDialogHelper
import kotlin.jvm.internal.Ref

class GiftNumberItemClickListener(
    val layout: VoiceGiftSendLayout,
    private val nums: Ref.ObjectRef<Array<String>>,
    private val window: PopupWindow
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A null array falls back to "0", which sets the count to 0, and a non-numeric entry makes
        // toInt throw; for example, "10" sets the count to 10.
        val num = nums.element?.get(position) ?: "0"
        if (num.toInt() != -1) {
            val integer = nums.element?.get(position)?.toInt() ?: 0
            layout.changeNum(integer, false)
            window.dismiss()
        } else {
            window.dismiss()
            layout.giftSendListener?.onHide()
            // The helper is built once and kept on the layout, so later taps on the -1 row reuse
            // the same dialog.
            if (layout.mbInputGiftNumberDialogHelper == null) {
                layout.mbInputGiftNumberDialogHelper = MBInputCodeGiftNumberDialogHelper(
                    layout.mContext,
                    { count -> layout.changeNum(count, true) },
                )
            }

            // The cancel listener is replaced on every show, so it always points back to this
            // popup's layout.
            layout.mbInputGiftNumberDialogHelper?.apply {
                setOnCancelListener(
                    CancelListener(this@GiftNumberItemClickListener)
                )
            }?.show(150L)

            LogUtil.logWarnSafe("弹出软键盘")
        }
    }
}
