/*
 * Plays a queue of SVGA animations from assets one after another in a single SVGAImageView, then
 * holds the view on a final frame. bindImageView must be called first, because it sets the view
 * and registers this object as the view's callback. loadAndPlay then decodes the head of the
 * queue, and onFinished pops that head and starts the next one. A file that fails to decode is
 * dropped and the next one is tried. setFixedFrame controls how the last frame is shown.
 * setCallback lets a caller fill each animation's dynamic entity before it plays.
 */
package com.lorrarel.main.common.util.svg;

import android.content.Context;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.LinkedList;

public class SvgPlaybackController implements SVGACallback {
    public SVGAParser parser;
    public SVGAImageView imageView;
    /**
     * Entries are asset base names without the .svga suffix; the head is the animation currently
     * loading or playing.
     */
    public LinkedList<String> pendingFiles;
    public SvgReadyCallback callback;
    /**
     * -1 means hold whatever frame the animation stopped on; any other value is the frame
     * showFinalFrame steps to.
     */
    public int fixedFrame = -1;

    public SvgPlaybackController(Context context, String... files) {
      this.pendingFiles = new LinkedList<>();
      for (int i = 0; i < files.length; i++) {
        pendingFiles.add(files[i]);
      }
      parser = new SVGAParser(context);
    }

    public SvgPlaybackController bindImageView(SVGAImageView svgaImageView) {
        this.imageView = svgaImageView;
        this.imageView.setCallback(this);
        return this;
    }

    public void loadAndPlay() {
        if (this.pendingFiles.size() > 0) {
            try {
                // Example: with queue ["a", "b"], this decodes a.svga; if that fails, onError
                // removes "a" and recurses to decode b.svga.
                this.parser.decodeFromAssets(this.pendingFiles.getFirst() + ".svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADynamicEntity svgaDynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, svgaDynamicEntity);
                        if (callback != null) {
                        	// The entity is handed out before the drawable is set and playback
                        	// starts, so anything the callback puts on it is in place for the
                        	// first frame.
                        	callback.onEntityReady(pendingFiles.getFirst(), svgaDynamicEntity);
                        }
                        imageView.setImageDrawable(drawable);
                        imageView.startAnimation();
                    }

                    @Override
                    public void onError() {
                        if (pendingFiles.size() > 0) {
                            pendingFiles.removeFirst();
                            loadAndPlay();
                        } else {
                            showFinalFrame();
                        }
                    }
                });
            }catch (Exception e){

            }


        } else {
           showFinalFrame();
        }
    }

    public void stop() {
        if (this.imageView != null) {
            this.imageView.stopAnimation(true);
            this.imageView.clear();
        }
    }

    public final void showFinalFrame() {
        // Assumes the view's drawable, if any, is the SVGADrawable set by loadAndPlay; with no
        // drawable yet, nothing happens.
        SVGADrawable drawable = (SVGADrawable) imageView.getDrawable();
        if (drawable == null) return;
        if (this.fixedFrame == -1) {
            imageView.stopAnimation();
            // Passing false keeps the view still on the frame it reached.
            imageView.stepToFrame( drawable.getCurrentFrame(),false);
        } else {
            // Passing true resumes playback from fixedFrame instead of freezing.
            imageView.stepToFrame( this.fixedFrame, true);
        }
    }

    @Override
    public void onRepeat() {
        // Loops are cut short: on each repeat the view freezes on the current frame, or jumps to
        // fixedFrame.
        showFinalFrame();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinished() {

        if (this.pendingFiles == null || this.pendingFiles.size() <= 0) {
           showFinalFrame();
        } else {
            // The head is the file that just finished. Example: queue ["a", "b"] becomes ["b"]
            // after a ends, and b is loaded; after b ends the queue is empty and b's frame is
            // held.
            this.pendingFiles.removeFirst();
            if (this.pendingFiles == null || this.pendingFiles.size() <= 0) {
               showFinalFrame();
            } else {
                try {
                    loadAndPlay();
                } catch (Exception ex) {

                }
            }
        }


    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    public SvgPlaybackController setFixedFrame(int frame) {
      this.fixedFrame = frame;
      return this;
    }

    public SvgPlaybackController setCallback(SvgReadyCallback callback) {
      this.callback = callback;
      return this;
    }

    public interface SvgReadyCallback {
       /**
        * file is the queue entry without the .svga suffix.
        */
       void onEntityReady(String file, SVGADynamicEntity svgaDynamicEntity);
    }


}
