/*
 * Text input that can be made unfocusable at runtime and, while focus is allowed, reports each
 * finished touch through the getFocus callback.
 */
package com.lorrarel.main.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.textfield.TextInputEditText

class NamingMBInputEditText : TextInputEditText{

    var getFocus:(()->Unit)? = null
    private var canHaveFocus = true
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun canHaveFocus(canHaveFocus: Boolean){
        this.canHaveFocus = canHaveFocus
        isFocusable = canHaveFocus
        // Only true also sets focusable-in-touch-mode; passing false just clears focusability and
        // stops getFocus calls.
        if (canHaveFocus){
            isFocusableInTouchMode = true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (canHaveFocus) {
            // getFocus fires on ACTION_UP. The event still goes to super in every case, so normal
            // text handling continues.
            if (event?.action == MotionEvent.ACTION_UP) {
                getFocus?.invoke()
            }
        }
        return super.onTouchEvent(event)
    }
}
