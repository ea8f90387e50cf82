package com.lorrarel.main.view

/**
 * Always returns -1 (ViewGroup.LayoutParams.MATCH_PARENT) and ignores the width.
 */
object VideoSvgHeightFn : (Int) -> Int {
    override fun invoke(p1: Int): Int = -1
}
