/*
 * Reopens the gift window on the layout reached through the cancel listener's item.
 */
package com.lorrarel.main.view

class ShowGiftWindowTask(private val cancel: CancelListener) : Runnable {

    override fun run() {
        cancel.item.layout.showGiftWindow()
    }
}
