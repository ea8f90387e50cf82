/*
 * Function-typed callback that sends a picked emoji to the room through the helper's chat
 * fragment, wrapped in an EmojiVisibilityManager level-3 filter block.
 */
package com.lorrarel.main.view.dialog

import com.lorrarel.main.bean.Emojis
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager

/**
 * 直播间表情监听器
 */
class LiveEmojiListener(
    private val helper: MLandlordBInputDialogHelper
) : (Emojis?) -> Unit {

    override fun invoke(emojis: Emojis?) {
        // A null emoji is ignored, and the filter is never called.
        emojis?.let { emoji ->
            EmojiVisibilityManager.sendEmojiLevelFilter(3) {
                helper.chatFragment?.talkUtil?.sendEmoji("当前版本过低表情无法查看", emoji)
            }
        }
    }
}
