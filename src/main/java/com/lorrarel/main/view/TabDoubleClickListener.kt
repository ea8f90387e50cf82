/*
 * Callback reporting the position of a tab that was double-clicked.
 */
package com.lorrarel.main.view

interface TabDoubleClickListener {
    fun onTabDoubleClick(position: Int)
}
