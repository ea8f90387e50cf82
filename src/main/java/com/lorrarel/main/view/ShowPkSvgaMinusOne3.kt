/*
 * Maps any integer to -1, ignoring its argument.
 */
package com.lorrarel.main.view

internal object ShowPkSvgaMinusOne3 : (Int) -> Int {
    override fun invoke(item: Int): Int {
        return -1
    }
}
