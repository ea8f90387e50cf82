/*
 * Lifecycle Observer that sends each emitted emoji to the room through the helper's chat fragment,
 * wrapped in a level-3 visibility filter block.
 */
package com.lorrarel.main.view.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.lorrarel.main.bean.Emojis
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager

/**
 * 显示表情观察者
 */
class ShowEmojiObserver(
    private val helper: MLandlordBInputDialogHelper
) : Observer<Emojis> {

    override fun onChanged(emoji: Emojis) {
        EmojiVisibilityManager.sendEmojiLevelFilter(3) {
            // The send is skipped when the helper's activity is not a FragmentActivity.
            if (helper.activity is FragmentActivity) {
                helper.chatFragment?.talkUtil?.sendEmoji("当前版本过低表情无法查看", emoji)
            }
        }
    }
}
