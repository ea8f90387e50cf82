// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// a parsed SVGA movie. The stand-in keeps what its parser reads (view box, frame rate, frame count, images);
// it draws no sprites (the library's renderer isn't rebuilt).
package com.opensource.svgaplayer

import android.graphics.Bitmap

class SVGAVideoEntity internal constructor(
    val videoWidth: Double,
    val videoHeight: Double,
    val FPS: Int,
    val frames: Int,
    internal val imageMap: Map<String, Bitmap>
) {
    override fun toString(): String =
        "SVGAVideoEntity(${videoWidth}x$videoHeight, fps=$FPS, frames=$frames, images=${imageMap.keys})"
}
