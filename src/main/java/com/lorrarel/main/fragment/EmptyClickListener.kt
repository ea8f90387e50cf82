/*
 * Singleton click listener whose onClick does nothing, so taps have no effect.
 */
package com.lorrarel.main.fragment

import android.view.View

object EmptyClickListener: View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
