package com.lorrarel.main.view

import com.opensource.svgaplayer.SVGACallback

/**
 * SVGACallback whose events all do nothing, so that a listener overrides only the ones it needs
 * (mostly onFinished).
 */
abstract class SvgaAnimationCallback : SVGACallback {

    override fun onPause() {
    }

    override fun onFinished() {
    }

    override fun onRepeat() {
    }

    override fun onStep(frame: Int, percentage: Double) {
    }
}
