/*
 * Bridges playback events from a LiveRoomShareGiftView into LiveSvgEnumManager. Each event logs
 * under the manager's tag. The start event adds the manager's caption overlay to the view's
 * parent. Finish and error clear the busy flag, kept as the tag_svg_anim tag of the manager's
 * viewStub, and call playNext through the manager's handler. Prepare sets that flag, so playNext
 * holds off.
 */
package com.lorrarel.main.common.util.svg

import android.view.ViewGroup
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.gift.GiftPlayListener
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView

class GiftActionCallback(
    private val view: LiveRoomShareGiftView,
    private val manager: LiveSvgEnumManager,
) : GiftPlayListener {
    override fun onActionStart() {
        LogUtil.logWarnWithTag(manager.logTag, "startAction")
        manager.addDisplayTextViews(view.parent)
    }

    override fun onActionFinished() {
        LogUtil.logWarnWithTag(manager.logTag, "endAction")
        // Waits 600 ms after the action ends before freeing the flag and starting the next gift,
        // so queued gifts stay held during that gap while the flag is still set.
        manager.handler.postDelayed(object : Runnable {
            override fun run() {
                view.clearAnimation()
                manager.viewStub?.setTag(R.id.tag_svg_anim, null)
                manager.playNext()
            }
        }, 600)
    }

    override fun onError() {
        LogUtil.logWarnWithTag(manager.logTag, "onError")
        // Removes the overlay views, then frees the busy flag and starts the next gift.
        if (view.parent is ViewGroup) {
            if ((view.parent as ViewGroup).childCount > 2) {
                (view.parent as ViewGroup).removeViews(1, (view.parent as ViewGroup).childCount - 1)
            }
        }
        manager.handler.post(object : Runnable {
            override fun run() {
                manager.viewStub?.setTag(R.id.tag_svg_anim, null)
                manager.playNext()
            }
        })
    }

    override fun onPrepared() {
        // Posting to the handler sets the flag on the handler's thread, in order with the
        // clear-and-playNext runnables that the other events post.
        manager.handler.post(object : Runnable {
            override fun run() {
                LogUtil.logWarnWithTag(manager.logTag, "onPrepared")
                manager.viewStub?.setTag(R.id.tag_svg_anim, true)
            }
        })
    }
}
