package com.lorrarel.main.view.dialog

import androidx.fragment.app.FragmentActivity
import com.tencent.qcloud.tim.uikit.emoji.EmojiReturnSearchDialog
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager

/**
 * The search key of the emoji panel: opens the emoji search, seeded with the text typed so far.
 */
class SearchClickListener(
    private val helper: MLandlordBInputDialogHelper
) : () -> Unit {

    override fun invoke() {
        EmojiVisibilityManager.sendEmojiLevelFilter(3) {
            val activity = helper.activity
            if (activity is FragmentActivity) {
                helper.emojiSearchDialog = EmojiReturnSearchDialog(activity, helper.inputEdit?.text.toString(), 1)
                helper.emojiSearchDialog?.searchEmojiClickEvent = helper.searchClickListener
                helper.isFocusable = false
                helper.emojiSearchDialog?.show(activity.supportFragmentManager, "dialog")
            }
        }
    }
}
