// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// a parsed SVGA movie. The stand-in keeps what its parser reads (view box, frame rate, frame count, images);
// it draws no sprites (the library's renderer isn't rebuilt).
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.Map;

public class SVGAVideoEntity {

    private final double videoWidth;
    private final double videoHeight;
    private final int fps;
    private final int frames;
    final Map<String, Bitmap> imageMap;

    SVGAVideoEntity(double videoWidth, double videoHeight, int fps, int frames, Map<String, Bitmap> imageMap) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps;
        this.frames = frames;
        this.imageMap = imageMap;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    /** Drops the images; the movie can't be shown after this. */
    public void clear() {
        imageMap.clear();
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity(" + videoWidth + "x" + videoHeight + ", fps=" + fps + ", frames=" + frames
                + ", images=" + imageMap.keySet() + ")";
    }
}
