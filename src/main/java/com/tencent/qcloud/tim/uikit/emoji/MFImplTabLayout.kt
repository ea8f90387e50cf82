/*
 * Extends TabLayout so that selecting a tab whose list entry has id 1 calls searchEmojiClickEvent
 * instead of selecting it, but only while isNotFirst is true.
 */
package com.tencent.qcloud.tim.uikit.emoji

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import com.lorrarel.main.bean.EmojiTabList

class MFImplTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        TabLayout(context, attrs, defStyleAttr) {

    var mList: List<EmojiTabList> = ArrayList()
    var isNotFirst: Boolean = false

    var level: Int = 3

    var searchEmojiClickEvent: (() -> Unit)? = null

    // A tab with id 1 opens the search instead of being selected
    override fun selectTab(tab: Tab?) {
        // A null tab maps to position 0. mList must have an entry at that position, and with the
        // empty default list this throws IndexOutOfBoundsException.
        if (mList[tab?.position ?: 0].id == 1 && isNotFirst) {
            searchEmojiClickEvent?.invoke()
        } else {
            super.selectTab(tab)
        }


    }

    fun setData(
            list: List<EmojiTabList>,
            level: Int,
            searchEmojiClickEvent: (() -> Unit)? = null
    ) {
        // After setData, id-1 tabs select normally until a caller sets isNotFirst to true.
        isNotFirst = false
        mList = list
        this.level = level
        this.searchEmojiClickEvent = searchEmojiClickEvent
    }

}
