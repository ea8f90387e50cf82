/*
 * A ClickableSpan that runs an optional callback on click and draws its text without an underline.
 */
package com.lorrarel.main.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 文本可点击Span
 */
class ClickableLinkSpan(val onClickAction: (() -> Unit)? = null) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClickAction?.invoke()
    }

    /**
     * 去掉链接文本下划线
     */
    override fun updateDrawState(ds: TextPaint) {
        // The base call applies the link color and an underline; the underline is then turned off.
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
