// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: how AnimView fits the
// animation into itself.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY,
}
