/*
 * An AnimView that asks its parent to stop intercepting touches on every touch event it receives.
 * This keeps gestures with this view instead of an enclosing scrolling container.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.tencent.qgame.animplayer.AnimView
import kotlin.jvm.JvmOverloads

class NForegroundSAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimView(context, attrs, defStyleAttr)  {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)

    }
}
