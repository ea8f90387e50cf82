/*
 * Callbacks a gift video view sends for playback events and button taps.
 */
package com.lorrarel.main.view.alphaVideo

interface VideoGiftListener {
    // Video ended
    fun onComplete()

    fun onPrepared()

    fun onError()

    fun onClose()

    fun onHugClick()

    fun onNoNotificationClick()
}
