/*
 * Shows an anchor's avatar and a live-status animation from one inflated layout. bindAnchor loads
 * the avatar with a placeholder drawable. Only when userStatus is 1 does it show the status view
 * and start its asset animation; for any other status the view is gone. Detaching releases that
 * animation view.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.ImageLoader
import com.opensource.svgaplayer.SVGAImageView

/**
 * 新版：主播头像、直播状态
 */
class NewAnchorSpendingHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_lover_head_anchor_new,this)
    }

    fun bindAnchor(logo: String?, userStatus: Int) {
        ImageLoader.loadImageSizedNoTransition(context, logo, findViewById<UnreadCircleImageFrameView>(R.id.iv_anchor_head), R.drawable.anthor_moren_item)
        // 1：直播中
        findViewById<SVGAImageView>(R.id.iv_live_status).setVisibleOrGone(userStatus == 1)
        if (userStatus == 1) {
            // Decoding restarts on every bindAnchor call with status 1, after the view has been
            // made visible.
            ContainerSvgUtil.startDecodeFromAssets(findViewById<SVGAImageView>(R.id.iv_live_status),"svg_live_status.svga")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ContainerSvgUtil.release(findViewById<SVGAImageView>(R.id.iv_live_status))
    }
}
