// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: the configuration of a
// VAP animation, read from the "vapc" box of its MP4 file (or, for a file without one, from its movie header).
package com.tencent.qgame.animplayer;

public class AnimConfig {
    int version;
    int totalFrames;
    int width;
    int height;
    int videoWidth;
    int videoHeight;
    int fps;
    boolean isMix;

    @Override
    public String toString() {
        return "AnimConfig(version=" + version + ", totalFrames=" + totalFrames + ", width=" + width + ", height=" + height
                + ", videoWidth=" + videoWidth + ", videoHeight=" + videoHeight + ", fps=" + fps + ", isMix=" + isMix + ")";
    }
}
