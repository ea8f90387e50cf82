/*
 * Reacts to the soft keyboard opening and closing by resizing the helper's input root layout,
 * updating the helper's keyboard state and callbacks, and showing or dismissing a send-guide
 * popup. Both callbacks do nothing while the emoji search dialog is attached. They share
 * helper.isKeyboardOpen: opening sets it, and closing reads it to choose between dismissing the
 * dialog and reporting the keyboard hidden, then clears it. isClickIcon decides whether the popup
 * appears on open.
 */
package com.lorrarel.main.view.dialog

import android.view.Gravity
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LogUtil.logDebugWithTag
import com.lorrarel.main.view.dpIntToPx
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil
import session.AppContext

/**
 *软键盘监听处理类
 */
class SoftKeyboardHandler(
    private val helper: MLandlordBInputDialogHelper,
    private val isClickIcon: Boolean
) : SoftKeyBoardExpressionUtil.SoftKeyboardListener {

    override fun onSoftKeyboardOpened(height: Int) {
        logDebugWithTag("MBInputDiaogHelper >> ", "onSoftKeyboard -> Opened : $height")

        // 检查搜索弹窗状态
        val shouldUpdateLayout = helper.emojiSearchDialog == null || !helper.emojiSearchDialog!!.isAdded
        // While the search dialog opened by ToggleEmojiPanelClickListener is attached, the layout,
        // callback, state and popup are all left untouched.
        if (!shouldUpdateLayout) return

        // 更新输入根布局高度
        updateInputRootLayoutHeight(height)

        // 通知键盘状态变化
        helper.keyboardShowingCallback?.invoke(true)

        // 更新键盘高度并设置键盘状态
        helper.onKeyboardHeightChanged(helper.rootLayout?.height ?: 0)
        // The height reported just before comes from the root layout, not the keyboard, and is 0
        // when the layout is missing; the flag set here is what onSoftKeyboardClosed reads to
        // decide whether to dismiss the dialog.
        helper.isKeyboardOpen = true

        // 显示表情弹窗提示
        helper.rootLayout?.post {
            // Runs later on the root layout's message queue, so the activity may be finishing by
            // then; that is why the state is re-checked, and any exception is swallowed.
            try {
                val rootView = helper.rootLayout
                // 检查Activity状态和rootView状态
                val isValidState = helper.softActivity?.get() != null &&
                        !helper.softActivity?.get()!!.isDestroyed &&
                        !helper.softActivity?.get()!!.isFinishing &&
                        rootView?.windowToken != null

                // The popup needs a live activity and an attached window (non-null window token),
                // and is only shown when this handler was built with isClickIcon true.
                if (!isValidState || !isClickIcon) return@post

                // 初始化表情弹窗（懒加载）
                if (helper.emojiPopup == null) {
                    // Created once and reused on later openings; its click sends the helper's
                    // message unless CommonUtils2 reports a fast double click.
                    helper.emojiPopup = SeekSendGuidePopup(
                        helper.softActivity!!.get()!!,
                        android.view.View.OnClickListener {
                            if (!CommonUtils2.isFastDoubleClick()) {
                                helper.sendMessage()
                            }
                        }
                    )
                }

                // 安全显示表情弹窗
                if (rootView != null) {
                    try {
                        // 计算弹窗位置并显示
                        val screenWidth = AppContext.shortSide - dpIntToPx(helper.softActivity?.get(), 95)
                        val bottomOffset = -(height + dpIntToPx(helper.softActivity?.get(), 43))
                        helper.emojiPopup?.showAsDropDown(rootView, screenWidth, bottomOffset, Gravity.TOP or Gravity.LEFT)
                    } catch (ignored: Throwable) {
                        // 忽略弹窗显示异常
                    }
                }
            } catch (ignored: Exception) {
                // 忽略发布异常
            }
        }
    }

    /**
     * 更新输入根布局高度
     */
    private fun updateInputRootLayoutHeight(height: Int) {
        // The params are written back only when the height actually changes; null params leave the
        // layout unchanged.
        val layoutParams = helper.inputRootLayout?.layoutParams
        // 使用安全调用和空值检查
        if (layoutParams == null || layoutParams.height != height) {
            layoutParams?.height = height
            helper.inputRootLayout?.layoutParams = layoutParams
        }
    }

    override fun onSoftKeyboardClosed() {
        // 防抖：1秒内的重复回调直接过滤
        val currentTime = System.currentTimeMillis()
        // Debounce: a close within 1000 ms of the last accepted one is dropped. For example, calls
        // at 5000 and 5600 ms keep only the first. The timestamp in helper.lastClickTime is
        // updated only for accepted calls.
        if ((currentTime - helper.lastClickTime) < 1000) {
            logDebugWithTag("MBInputDiaogHelper >> ", "onSoftKeyboardClosed: 过滤重复回调")
            return
        }
        helper.lastClickTime = currentTime

        logDebugWithTag("MBInputDiaogHelper >> ", "onSoftKeyboard -> Closed  mIsClickIcon =  ${helper.emojiSearchDialog?.isAdded}    ")

        // 检查搜索弹窗状态
        val shouldUpdateLayout = helper.emojiSearchDialog == null || !helper.emojiSearchDialog!!.isAdded
        // This is the same search-dialog guard as on open, checked after the debounce stamp is
        // already taken.
        if (!shouldUpdateLayout) return

        // 恢复输入根布局高度
        val keyboardHeightInPx = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight()
        val inputRootLayoutParam = helper.inputRootLayout?.layoutParams
        logDebugWithTag("MBInputDiaogHelper >> ", "onSoftKeyboard -> Closed height = ${inputRootLayoutParam?.height}   keyboardHeightInPx = $keyboardHeightInPx  closeDialog = ${helper.isKeyboardOpen}")

        // Resets the input area to the keyboard height stored by SoftKeyBoardExpressionUtil,
        // requesting layout only when it differs.
        if (inputRootLayoutParam == null || inputRootLayoutParam.height != keyboardHeightInPx) {
            inputRootLayoutParam?.height = keyboardHeightInPx
            helper.inputRootLayout?.layoutParams = inputRootLayoutParam
            helper.inputRootLayout?.requestLayout()
        }

        // 安全关闭键盘相关弹窗
        if (helper.isKeyboardOpen) {
            // When the keyboard was opened by this handler, the dialog is dismissed only if the
            // activity is still alive; the flag is cleared in either case.
            if (helper.softActivity?.get() != null &&
                !helper.softActivity!!.get()!!.isFinishing &&
                !helper.softActivity!!.get()!!.isDestroyed) {
                helper.dismissSafely()
            }
            helper.isKeyboardOpen = false
        } else {
            // The flag is already false here, as after ToggleEmojiPanelClickListener resets it, so
            // the close is only reported as hidden and the dialog stays open.
            helper.keyboardShowingCallback?.invoke(false)
        }
        // The guide popup is dismissed on every close that passes both guards.
        helper.dismissEmojiPopup()
    }
}
