// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// told the key of the click area the user tapped.
package com.opensource.svgaplayer;

public interface SVGAClickAreaListener {
    void onClick(String clickKey);
}
