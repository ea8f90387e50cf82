/*
 * Inflates the view_mystery_suit_tip_gift layout as its own children and has no other behaviour of
 * its own.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R

class SuitGiftTipImplView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mystery_suit_tip_gift, this)
    }

}
