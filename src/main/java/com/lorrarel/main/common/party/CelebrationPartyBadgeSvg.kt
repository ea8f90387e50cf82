/*
 * Plays a sequence of celebration animations inside this view, one clip at a time. A call to start
 * either hands the clip to startDisplay or queues it. startDisplay loads the clip through
 * ContainerSvgUtil.startSvg, then shows and starts it. When the clip finishes or fails to load,
 * showNext takes the next queued clip. When the queue is empty, it clears both state flags and
 * invokes isAllSvgPlayFinished. release stops everything and empties the queue, and it runs on
 * detach.
 */
package com.lorrarel.main.common.party

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.SuperFlyScreen
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.view.setVisibleOrGone
import com.opensource.svgaplayer.SVGAImageView
import constants.EnterFromConstants
import java.util.LinkedList

/**
 * Plays celebration SVGA clips one at a time. Clips that arrive while one is loading or showing
 * wait in updateModelQueue and play in arrival order.
 */
class CelebrationPartyBadgeSvg @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var isAllSvgPlayFinished: (() -> Unit)? = null
    var onClickCallback: (() -> Unit)? = null
    /**
     * The flag is true from the start of a load until its onComplete runs, then isSvgDisplaying
     * takes over. start reads both flags to decide whether to queue, and only showNext or release
     * clear them.
     */
    var isSvgPrepare = false
    var isSvgDisplaying = false
    val updateModelQueue: LinkedList<SuperFlyScreen> = LinkedList()

    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_model_party_svg_celebration,
            this
        )
    }

    private fun startDisplay(roomId: String, screen: SuperFlyScreen) {
        // The flag is set before the asynchronous load begins, so a start call made while loading
        // queues its clip instead of starting a second load. The clip must carry svg_data, because
        // the !! throws otherwise.
        isSvgPrepare = true

        ContainerSvgUtil.startSvg(
            screen.svg_data!!, screen.img_placeholder, screen.text_placeholder, onComplete = { vide, dynamic ->
                findViewById<SVGAImageView>(R.id.svgFly)
                    .setCallback(object : ContainerSvgUtil.PlayCallbackAdapter() {
                        // On finish, the view is hidden and the click listener dropped before
                        // showNext runs. The next clip becomes visible again only in its own
                        // onComplete, so the view stays hidden while that clip loads.
                        override fun onFinished() {
                            super.onFinished()
                            setVisibleOrGone(this@CelebrationPartyBadgeSvg, false)
                            setOnClickListener(null)
                            // Queued clips play with the roomId passed down this chain, which is
                            // the one given to the start call that began playback, not the one
                            // given when they were queued.
                            showNext(roomId)
                        }
                    })
                findViewById<SVGAImageView>(R.id.svgFly).setVideoItem(vide, dynamic)
                findViewById<SVGAImageView>(R.id.svgFly).startAnimation()
                setVisibleOrGone(this@CelebrationPartyBadgeSvg, true)
                isSvgPrepare = false
                isSvgDisplaying = true

                if (screen.event_type == 1) {
                    // With event_type 1, the whole view becomes the tap target for the clip's
                    // room.
                    this@CelebrationPartyBadgeSvg.setOnClickListener(object : OnClickListener {
                        override fun onClick(view: View?) {
                            //广播是当前房间内的广播, 如果是当前房间内的广播, 不做处理
                            if (roomId != screen.rid.toString()) {
                                // The target room is opened with status 0 and roomType 0.
                                // enterFrom falls back to EnterFromConstants.DEFAULT when the clip
                                // has none. onClickCallback runs only when a room is actually
                                // opened.
                                val anchorInfo = AnchorInfo()
                                anchorInfo.rid = screen.rid.toString()
                                anchorInfo.status = 0
                                anchorInfo.roomType = 0
                                anchorInfo.enterFrom = screen.enterFrom ?: EnterFromConstants.DEFAULT
                                CommonUtil.openAnchorRoom(context, anchorInfo)
                                onClickCallback?.invoke()
                            }
                        }
                    })
                } else {
                    // Other event types clear the listener, so a tap target set by the previous
                    // clip does not carry over.
                    setOnClickListener(null)
                }

            }, onError = {
                // A failed clip moves on to the next queued one, or finishes when none is left.
                showNext(roomId)
            })
    }

    /**
     * Clips are queued only while one is loading or displaying; otherwise this plays immediately.
     */
    fun start(roomId: String, flyScreen: SuperFlyScreen) {
        if (isSvgDisplaying || isSvgPrepare) {
            updateModelQueue.add(flyScreen)
        } else {
            startDisplay(roomId, flyScreen)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    /**
     * release discards queued clips without playing them and drops isAllSvgPlayFinished, so an
     * owner that reuses this view must set that callback again. Any exception thrown during
     * cleanup is swallowed.
     */
    fun release() {
        try {
            if (findViewById<SVGAImageView>(R.id.svgFly) != null) {
                findViewById<SVGAImageView>(R.id.svgFly).stopAnimation()
                findViewById<SVGAImageView>(R.id.svgFly).clear()
                findViewById<SVGAImageView>(R.id.svgFly).setCallback(null)
            }
            isSvgPrepare = false
            isSvgDisplaying = false
            if (!updateModelQueue.isEmpty()) {
                updateModelQueue.clear()
            }
            isAllSvgPlayFinished = null
            setOnClickListener(null)
            setVisibleOrGone(this, false)
        } catch (e: Exception) {
        }
    }

    /**
     * The queue is first in, first out: each call plays its head. Only an empty queue (or a null
     * head) resets the flags and reports completion.
     */
    fun showNext(roomId: String) {
        if (!updateModelQueue.isEmpty()) {
            val sIPartner = updateModelQueue.pollFirst()
            if (sIPartner != null) {
                startDisplay(roomId, sIPartner)
            } else {
                isSvgPrepare = false
                isSvgDisplaying = false
                isAllSvgPlayFinished?.invoke()
            }
        } else {
            isSvgPrepare = false
            isSvgDisplaying = false
            isAllSvgPlayFinished?.invoke()
        }
    }
}
