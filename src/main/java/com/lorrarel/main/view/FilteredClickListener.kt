package com.lorrarel.main.view

import android.view.View

/**
 * Null views never reach onViewClicked, so implementers always receive a non-null View.
 */
interface FilteredClickListener : View.OnClickListener {
    // Forwards the click only when the view passes canTrigger
    override fun onClick(view: View?) {
        if (view != null && view.canTrigger()) {
            onViewClicked(view)
        }
    }

    fun onViewClicked(view: View)
}
