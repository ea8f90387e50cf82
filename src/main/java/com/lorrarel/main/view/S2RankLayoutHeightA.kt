/*
 * Always returns -1 (ViewGroup.LayoutParams.MATCH_PARENT), whatever width is passed.
 */
package com.lorrarel.main.view

internal object S2RankLayoutHeightA : (Int) -> Int {
    override fun invoke(width: Int): Int = -1
}
