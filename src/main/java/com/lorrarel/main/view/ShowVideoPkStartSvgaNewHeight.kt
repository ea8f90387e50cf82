package com.lorrarel.main.view

/**
 * Return null to keep original height.
 *
 */
object ShowVideoPkStartSvgaNewHeight : (Int) -> Int? {
    /**
     * -1 equals MATCH_PARENT, so the layout fills its parent's height whatever the width.
     */
    override fun invoke(width: Int): Int? {
        return -1
    }
}
