// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the shared sound pool of SVGA movies. The stand-in plays no movie audio; it keeps whether it is set up and
// the volume asked for each movie.
package com.opensource.svgaplayer;

import java.util.Map;
import java.util.WeakHashMap;

public final class SVGASoundManager {

    private static boolean initialized;
    private static final Map<SVGAVideoEntity, Float> volumes = new WeakHashMap<>();

    private SVGASoundManager() {
    }

    public static void init() {
        initialized = true;
    }

    /** Volume 0 to 1 for the sounds of this movie. */
    public static void setVolume(float volume, SVGAVideoEntity entity) {
        if (!initialized || entity == null) {
            return;
        }
        volumes.put(entity, Math.max(0f, Math.min(1f, volume)));
    }

    public static void release() {
        volumes.clear();
        initialized = false;
    }
}
