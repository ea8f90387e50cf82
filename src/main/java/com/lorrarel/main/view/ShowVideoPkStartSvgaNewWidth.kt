package com.lorrarel.main.view

/**
 * Return null to keep original height.
 *
 */
object ShowVideoPkStartSvgaNewWidth : (Int) -> Int? {
    /**
     * -1 equals MATCH_PARENT, so the SVGA view fills its parent's height for any width.
     */
    override fun invoke(width: Int): Int? {
        return -1
    }
}
