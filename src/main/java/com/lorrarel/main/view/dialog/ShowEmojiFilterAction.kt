/*
 * A callable action asks EmojiVisibilityManager for level-3 filtering, and in its callback it
 * opens an emoji search dialog when the helper's activity is a FragmentActivity. The dialog is
 * seeded with the helper's input text, gets the helper's click listener and is shown under the tag
 * "search".
 */
package com.lorrarel.main.view.dialog

import androidx.fragment.app.FragmentActivity
import com.tencent.qcloud.tim.uikit.emoji.EmojiReturnSearchDialog
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager

internal class ShowEmojiFilterAction(private val helper: MLandlordBInputDialogHelper) : () -> Unit {
    override fun invoke() {
        EmojiVisibilityManager.sendEmojiLevelFilter(3) {
            if (helper.activity is FragmentActivity) {
                helper.emojiSearchDialog =
                    EmojiReturnSearchDialog(
                        helper.activity,
                        helper.inputEdit?.text.toString(),
                        1
                    )
                if (helper.emojiSearchDialog != null) {
                    helper.emojiSearchDialog!!.searchEmojiClickEvent = helper.searchClickListener
                }
                // The helper gives up focus and is updated before the search dialog is shown.
                helper.setFocusable(false)
                helper.update()
                if (helper.emojiSearchDialog != null) {
                    val supportFragmentManager =
                        (helper.activity as FragmentActivity).supportFragmentManager
                    helper.emojiSearchDialog?.show(supportFragmentManager, "search")
                }
            }
        }
    }
}
