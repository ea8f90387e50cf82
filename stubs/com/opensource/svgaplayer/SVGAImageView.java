// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// the view that plays an SVGA movie. It steps through the movie's frames at its frame rate, as many loops as
// asked (0: without end), and calls its callback on each step, on each repeat and at the end; what it shows is
// SVGADrawable's plain picture (the library's renderer isn't rebuilt).
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {

    /** What the view shows after the last loop: the last frame, or nothing. */
    public enum FillMode {
        Forward,
        Clear,
    }

    private boolean animating = false;
    private int loops = 0;
    private boolean clearsAfterDetached = true;
    private FillMode fillMode = FillMode.Forward;
    @Nullable
    private SVGACallback callback;
    @Nullable
    private SVGAClickAreaListener clickListener;
    @Nullable
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getLoops() {
        return loops;
    }

    /** How many times the movie plays; 0 or less: without end. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    @Nullable
    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(@Nullable SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(@Nullable SVGAVideoEntity videoItem) {
        setVideoItem(videoItem, new SVGADynamicEntity());
    }

    public void setVideoItem(@Nullable SVGAVideoEntity videoItem, @Nullable SVGADynamicEntity dynamicItem) {
        if (videoItem == null) {
            setImageDrawable(null);
            return;
        }
        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicItem == null ? new SVGADynamicEntity() : dynamicItem);
        drawable.setCleared(true);
        setImageDrawable(drawable);
    }

    /** Plays the movie of the drawable set by setVideoItem (or set directly) from its first frame. */
    public void startAnimation() {
        startAnimation(null, false);
    }

    /** Plays only the frames of range (all when null), backwards when reverse. */
    public void startAnimation(@Nullable SVGARange range, boolean reverse) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int frames = Math.max(drawable.getVideoItem().getFrames(), 1);
        int first = 0;
        int last = frames - 1;
        if (range != null) {
            first = Math.max(0, Math.min(range.getLocation(), frames - 1));
            last = Math.max(first, Math.min(range.getLocation() + range.getLength() - 1, frames - 1));
        }
        play(drawable, reverse ? last : first, reverse ? first : last, frames);
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    /** Stops and clears. */
    public void stopAnimation() {
        stopAnimation(true);
    }

    public void stopAnimation(boolean clear) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        animating = false;
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(clear);
        }
    }

    /** Hides what the drawable shows; the movie stays set and can be played again. */
    public void clear() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(true);
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        int frames = Math.max(drawable.getVideoItem().getFrames(), 1);
        int target = Math.max(0, Math.min(frame, frames - 1));
        drawable.setCleared(false);
        drawable.setCurrentFrame(target);
        if (andPlay) {
            play(drawable, target, frames - 1, frames);
        } else if (callback != null) {
            callback.onStep(target, percentage(target, frames));
        }
    }

    public void setOnAnimKeyClickListener(SVGAClickAreaListener clickListener) {
        this.clickListener = clickListener;
    }

    @Nullable
    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private void play(final SVGADrawable drawable, int from, int to, final int frames) {
        stopAnimation(false);
        int fps = drawable.getVideoItem().getFPS() > 0 ? drawable.getVideoItem().getFPS() : 20;
        drawable.setCleared(false);
        drawable.setScaleType(getScaleType());
        final ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(Math.max(1L, (Math.abs(to - from) + 1) * 1000L / fps));
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addUpdateListener(animation -> {
            int frame = (Integer) animation.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, percentage(frame, frames));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                SVGAImageView.this.animator = null;
                switch (fillMode) {
                    case Forward:
                        drawable.setCurrentFrame(frames - 1);
                        break;
                    case Clear:
                        drawable.setCleared(true);
                        break;
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        this.animator = animator;
        animating = true;
        animator.start();
    }

    private static double percentage(int frame, int frames) {
        return frames <= 0 ? 0.0 : (frame + 1) / (double) frames;
    }

    /** The stand-in draws no sprites, so a tap anywhere on the view reports the movie's click area. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SVGADrawable drawable = svgaDrawable();
        if (clickListener != null && drawable != null && !drawable.getDynamicItem().clickKeys.isEmpty()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickListener.onClick(drawable.getDynamicItem().clickKeys.get(0));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterDetached);
    }
}
