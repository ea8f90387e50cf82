/*
 * Callback for an emoji picked from search results: inside a level-3 visibility filter block it
 * sends the emoji to the room, clears the input box and logs the fixed text.
 */
package com.lorrarel.main.view.dialog

import com.lorrarel.main.bean.Emojis
import com.lorrarel.main.common.util.logEmojiMessage
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager

/**
 * 直播间搜索表情点击监听器
 * 直接使用Emojis实体类
 */
class LiveSearchClickListener(
    private val helper: MLandlordBInputDialogHelper
) : (Emojis?) -> Unit {

    override fun invoke(emoji: Emojis?) {
        // Unlike LiveEmojiListener, a null emoji is not screened out here and is passed straight
        // to sendEmoji.
        EmojiVisibilityManager.sendEmojiLevelFilter(3) {
            // 直接发送Emoji实体类到房间
            helper.chatFragment?.talkUtil?.sendEmoji("当前版本过低表情无法查看", emoji)
            // 清空输入框
            helper.inputEdit?.setText("")
            logEmojiMessage("当前版本过低表情无法查看")
        }
    }
}
