// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: how AnimView fits the
// animation into itself.
package com.tencent.qgame.animplayer.util

enum class ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP,
}
