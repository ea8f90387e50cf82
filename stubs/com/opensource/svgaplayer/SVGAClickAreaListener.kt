// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// told the key of the click area the user tapped.
package com.opensource.svgaplayer

fun interface SVGAClickAreaListener {
    fun onClick(clickKey: String)
}
