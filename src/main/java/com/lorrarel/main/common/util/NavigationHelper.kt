/*
 * Starts two screens. Search goes through `SubPageActivity`, with the fragment class passed as an
 * extra and a tracking event sent afterwards. The voice-live start fragment goes through a
 * translucent host activity. The `Companion` field lets Java code written as
 * `NavigationHelper.Companion.method()` still compile.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.content.Intent
import analytics.EventTracker
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.fragment.MBVoiceLiveStartFragment
import com.lorrarel.main.fragment.SearchFragment

object NavigationHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    fun openSearch(context: Context?) {
        val intent = Intent(context, SubPageActivity::class.java)
        // The extra key is spelled exactly as the host activity expects, so keep it as is.
        intent.putExtra("CLASSFRAMENT", SearchFragment::class.java)
        context?.startActivity(intent)
        // Recorded after the start call, whether or not a context was given.
        EventTracker.onEvent("91100")
    }

    fun openVoiceLive(context: Context?, anchorInfo: Int) {
        TranslucentSubPageActivity.start(
            context, MBVoiceLiveStartFragment::class.java
        )
    }
}
