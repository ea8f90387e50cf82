/*
 * Ends an SVGA gift when playback finishes. It removes extra overlay views, frees the manager's
 * busy flag, starts the next gift, and posts the danmu event for gids in the application's danmu
 * list.
 */
package com.lorrarel.main.common.util.svg

import android.view.ViewGroup
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.util.LogUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import events.EventBus

class SvgPlaybackCallback(
    private val view: SVGAImageView,
    private val manager: LiveSvgEnumManager,
) : SVGACallback {
    override fun onFinished() {
        LogUtil.logWarnWithTag(manager.logTag, "onFinished")
        if (view.parent is ViewGroup) {
            if ((view.parent as ViewGroup).childCount > 2) {
                (view.parent as ViewGroup).removeViews(1, (view.parent as ViewGroup).childCount - 1)
            }
        }
        manager.viewStub?.setTag(R.id.tag_svg_anim, null)
        // The gid is read before playNext, which replaces currentGift, so the danmu check uses the
        // gift that just finished.
        val gid = manager.currentGift!!.gid
        manager.playNext()

        val gids = NineShowApplication.getGiftDanmuIds()

        //弹幕播放
        if (!gids.isEmpty() && gids.contains(gid)) {
            EventBus.getInstance().post("action_play_gift_danmu")
        }
    }

    override fun onPause() {
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
        // Sets the busy flag again on every frame, so playNext keeps waiting while the animation
        // runs.
        manager.viewStub?.setTag(R.id.tag_svg_anim, true)
    }
}
