/*
 * Maps any width to MATCH_PARENT and ignores the width value.
 */
package com.lorrarel.main.view

import android.view.ViewGroup

object Video3v3LayoutHeightFn : (Int) -> Int {
    override fun invoke(width: Int): Int = ViewGroup.LayoutParams.MATCH_PARENT
}
