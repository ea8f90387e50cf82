/*
 * Callbacks for show, hide and position selection, with user origin flagged.
 */
package com.lorrarel.main.view

interface PlaybackListener {
    fun onShow()
    fun onHide()
    fun onSelectionChanged(position: Int, isFromUser: Boolean)
}
