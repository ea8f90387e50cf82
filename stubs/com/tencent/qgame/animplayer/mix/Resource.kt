// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: one replaceable source of
// a VAP animation (an image or a text), named by the tag the app fills it for.
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(
    val id: String,
    val type: String,
    val tag: String
) {
    var bitmap: Bitmap? = null
    var text: String? = null

    override fun toString(): String = "Resource(id=$id, type=$type, tag=$tag)"
}
