// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: the configuration of a
// VAP animation, read from the "vapc" box of its MP4 file (or, for a file without one, from its movie header).
package com.tencent.qgame.animplayer

class AnimConfig {
    var version = 0
    var totalFrames = 0
    var width = 0
    var height = 0
    var videoWidth = 0
    var videoHeight = 0
    var fps = 0
    var isMix = false

    override fun toString(): String =
        "AnimConfig(version=$version, totalFrames=$totalFrames, width=$width, height=$height, " +
            "videoWidth=$videoWidth, videoHeight=$videoHeight, fps=$fps, isMix=$isMix)"
}
