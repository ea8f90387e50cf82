/*
 * Shows a full-width, focusable popup anchored at the bottom of the activity that hosts an
 * InputSpacesLayout text input. It listens for keyboard open and close events through
 * SoftKeyBoardExpressionUtil. On open it sizes the layout's extra area to the keyboard height, and
 * on close it collapses that area, reporting each change through softKeyboardListener. While
 * EmojiManager.isEmojiLoaded is true these keyboard events are ignored. show() displays the popup,
 * then focuses the input and asks for the keyboard after a short delay.
 */
package com.tencent.qcloud.tim.uikit.pop

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import com.lorrarel.main.common.net.EmojiManager
import com.lorrarel.main.common.util.LogUtil
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputSpacesLayout
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil
import com.tencent.qcloud.tim.uikit.utils.Utils

/**
 * 机器人 im 输入框 pop
 */
class ImBotShortInputPop : PopupWindow {
    val TAG: String = ImBotShortInputPop::class.java.simpleName
    val mRootView: InputSpacesLayout
    /**
     * Called with true when the keyboard opens, and with false when it closes and the layout also
     * reports the keyboard closed; when it is null nobody is notified.
     */
    var softKeyboardListener: ((Boolean) -> Unit)? = null
    val context: Activity

    constructor(context: Activity, mRootView: InputSpacesLayout) : super(
        mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ) {
        this.mRootView = mRootView
        this.context = context
        // Both the activity window and the popup use adjust-pan, so the keyboard pans the content
        // instead of resizing it.
        context.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        Utils.fitPopupWindowOverStatusBar(true, this)
        setContentView(mRootView)
        // Sets the activity window's alpha back to fully opaque.
        val params = context.window.attributes
        params.alpha = 1.0f
        context.window.attributes = params
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // The popup has to be focusable so that its text field can receive input from the
        // keyboard.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(
            context,
            object : SoftKeyBoardExpressionUtil.SoftKeyboardListener {
                override fun onSoftKeyboardClosed() {

                    LogUtil.e(
                        TAG,
                        "onSoftKeyboardClosed   searchDialogState = ${EmojiManager.isEmojiLoaded}"
                    )
                    // While this flag is true the close event neither collapses the area nor
                    // notifies the listener.
                    if (!EmojiManager.isEmojiLoaded) {
                        mRootView?.apply {
                            goneInputViewHeight()
                            // The layout is asked again after collapsing, so a close event that it
                            // does not confirm produces no false callback.
                            if (isSoftKeyboardClosed()) {
                                softKeyboardListener?.invoke(false)
                            }
                        }
                    }
                }

                override fun onSoftKeyboardOpened(softKeyboardHeightInPx: Int) {

                    LogUtil.e(
                        TAG,
                        "onSoftKeyboardOpened    keyboardHeightInPx = $softKeyboardHeightInPx  searchDialogState =  ${EmojiManager.isEmojiLoaded} "
                    )
                    if (!EmojiManager.isEmojiLoaded) {
                        mRootView?.apply {
                            // The extra area matches the reported keyboard height, so an 800 px
                            // keyboard gives an 800 px area.
                            setInputMoreViewHeight(softKeyboardHeightInPx)
                        }
                        softKeyboardListener?.invoke(true)
                    }
                }
            })
        setOnDismissListener {
            LogUtil.e(TAG, "dismiss")
        }
    }

    fun show() {
        LogUtil.e(TAG, "show")
        mRootView?.run {
            // runCatching swallows any exception from showAtLocation, and the rest of show() still
            // runs even if the popup did not appear.
            runCatching { showAtLocation(mRootView, Gravity.BOTTOM, 0, 0) }
        }
        // The 100 ms delay gives the popup time to attach before focus and an implicit keyboard
        // request are made on the input text.
        mRootView?.postDelayed(Runnable {
            mRootView.getInputText().requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.apply {
                showSoftInput(
                    mRootView.getInputText(),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }, 100L)
        // Sets the extra area in advance to the keyboard height held by
        // SoftKeyBoardExpressionUtil, so the popup opens at that height before any keyboard
        // callback arrives.
        val layoutParams = mRootView.mInputMoreView.layoutParams
        layoutParams?.apply {
            height = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight()
        }
        mRootView.mInputMoreView.layoutParams = layoutParams
        mRootView.mInputMoreView.requestLayout()

    }

    /**
     * Repeats only the delayed focus and keyboard request from show(), without showing the popup
     * again.
     */
    fun showSoftInput() {
        mRootView?.postDelayed(Runnable {
            mRootView.getInputText().requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.apply {
                showSoftInput(
                    mRootView.getInputText(),
                    InputMethodManager.SHOW_IMPLICIT
                )
            }
        }, 100L)
    }

}
