/*
 * A ConstraintLayout that builds its children from the view_live_checkupdate_game layout when
 * constructed; refreshView only asks for a new layout pass.
 */
package com.lorrarel.main.minigame

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import kotlin.jvm.JvmOverloads

class LiveGameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this view as root attaches the inflated children directly to it.
        LayoutInflater.from(context).inflate(R.layout.view_live_checkupdate_game, this)
    }

    fun refreshView() = requestLayout()
}
