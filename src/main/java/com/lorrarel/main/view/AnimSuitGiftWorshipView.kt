/*
 * Switches between two states from a stored preference. When AppPrefs reports worship status, the
 * worship group is shown; otherwise the guide view is shown. refreshView runs once at inflation
 * and must be called again to reflect later preference changes. setCountDownText only writes the
 * time text.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs

class AnimSuitGiftWorshipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_suit_worship_infor_gift, this)
        refreshView()
    }

    fun refreshView() {
        val appPrefs = AppPrefs.getInstance()
        // After each call, exactly one of the group and the guide is visible.
        if (appPrefs.isWorshipStatus()) {
            findViewById<Group>(R.id.group_worship).visibility = VISIBLE
            findViewById<View>(R.id.worshipGuide).visibility = GONE
        } else {
            findViewById<Group>(R.id.group_worship).visibility = GONE
            findViewById<View>(R.id.worshipGuide).visibility = VISIBLE
        }
    }

    fun setCountDownText(text: String) {
        findViewById<TextView>(R.id.tv_worship_time).text = text
    }
}
