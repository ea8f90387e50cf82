/*
 * On click, passes the anchor captured at bind time to the optional callback; a null callback
 * ignores clicks.
 */
package com.lorrarel.main.view

import android.view.View
import com.lorrarel.main.bean.AnchorInfo

class ItemClickListener(private val listener: ((AnchorInfo) -> Unit)?, private val info: AnchorInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.invoke(info)
    }
}
