/*
 * Click handler that switches the input bar mode from the voice icon's drawable level: level 0
 * goes to voice mode, level 1 hides the keyboard, and level 2 opens the emoji search dialog. It
 * first clears helper.isKeyboardOpen, so a keyboard close caused by the switch is reported through
 * the callback instead of dismissing the dialog.
 */
package com.lorrarel.main.view.dialog

import androidx.fragment.app.FragmentActivity
import com.tencent.qcloud.tim.uikit.emoji.EmojiReturnSearchDialog
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager

/**
 * 表情面板切换点击监听器
 */
class ToggleEmojiPanelClickListener(
    private val helper: MLandlordBInputDialogHelper
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        toggleEmojiPanel(v)
    }
    private fun toggleEmojiPanel(v: android.view.View?) {
        helper.isKeyboardOpen = false
        val drawableLevel = helper.voiceInputIv?.drawable?.getLevel()

        when {
            // A missing icon or drawable does nothing, as does any level other than 0, 1 or 2.
            drawableLevel == null -> {}
            drawableLevel == 0 -> {
                helper.voiceInputIv?.setImageLevel(1)
                helper.faceInputIv?.setImageLevel(0)
                // The voice icon moves to level 1 and the face icon to 0, so the next click reads
                // 1 and takes the branch below.
                helper.setKeyboardVisible(true, isVoiceMode = true)
            }

            drawableLevel == 1 -> {
                helper.voiceInputIv?.setImageLevel(0)
                helper.setKeyboardVisible(false)
            }
            drawableLevel == 2 -> {
                EmojiVisibilityManager.sendEmojiLevelFilter(3) {
                    // Only a FragmentActivity can supply the fragment manager; otherwise no dialog
                    // is created.
                    if (helper.activity is FragmentActivity) {
                        // 用编辑框当前内容创建表情搜索弹窗
                        helper.emojiSearchDialog = EmojiReturnSearchDialog(
                            helper.activity,
                            helper.inputEdit?.text.toString(), 1
                        )
                        // 设置表情点击回调，直接传递Emoji实体类
                        helper.emojiSearchDialog?.searchEmojiClickEvent = helper.searchClickListener
                        // The stored dialog starts from the current input text and is what
                        // SoftKeyboardHandler checks with isAdded to ignore keyboard events;
                        // focusable is cleared before it is shown.
                        helper.isFocusable = false
                        helper.emojiSearchDialog?.show(
                            (helper.activity as FragmentActivity?)!!.supportFragmentManager,
                            "dialog"
                        )
                    }

                }
            }
        }
    }
}
