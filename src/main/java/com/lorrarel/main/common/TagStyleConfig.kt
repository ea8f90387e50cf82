/*
 * Holds a process-wide mutable tag style, starting at 0, plus a constant key string.
 */
package com.lorrarel.main.common

object TagStyleConfig{
    var tagStyle: Int = 0
    const val tagStyleKey: String = "loveTagStyle"
}
