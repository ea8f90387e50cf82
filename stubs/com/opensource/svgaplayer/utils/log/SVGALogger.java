// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// whether the player writes its log (the parser's failures).
package com.opensource.svgaplayer.utils.log;

public final class SVGALogger {

    public static final SVGALogger INSTANCE = new SVGALogger();

    private volatile boolean logEnabled = true;

    private SVGALogger() {
    }

    public SVGALogger setLogEnabled(boolean isEnabled) {
        this.logEnabled = isEnabled;
        return this;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
