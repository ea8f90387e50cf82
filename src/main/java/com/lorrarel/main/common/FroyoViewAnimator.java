/*
 * Wraps one View with null-guarded setters for alpha, scale, pivot, translation and visibility,
 * and builds fluent property animations on it. animate() returns an AnimatorBuilder that
 * configures the ViewPropertyAnimatorCompat that ViewCompat.animate gives for the wrapped view.
 * The *Both methods first set the start value on the view through the wrapper, then queue the
 * animation to the end value. Start, end and cancel events reach the builder's listener fields
 * through AnimatorListener, and per-frame updates reach them through DurXAnimatorUpdate.
 * animateAfter and animateNext chain a second view by deriving its start delay from this builder's
 * delay and duration. whenPreDraw defers work until the view is about to draw after layout.
 */
package com.lorrarel.main.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public class FroyoViewAnimator {

    /**
     * The view that all calls act on; setView can swap it. The setters and visibility methods skip
     * their work when it is null, but getTop, getX, animate and whenPreDraw use it without a null
     * check, so it must be set before calling them.
     */
    public View view;
    /**
     * Single-method callbacks; each one is optional and is called only when it has been set.
     */
    public static class Listeners {
        public interface CancelListener {
            void onCancel();
        }

        public interface EndListener {
            void onEnd();
        }

        public interface StartListener {
            void onStart();
        }

        public interface UpdateListener {
            void update();
        }

        public interface ViewReadyListener {
            void onViewReady(FroyoViewAnimator view);
        }
    }

    /**
     * Property calls only record target values on the view's animator. ViewPropertyAnimatorCompat
     * starts the queued animation on its own, so there is no explicit start call.
     */
    public static class AnimatorBuilder {
        /**
         * Listener fields are read when each event fires, not when the builder is made, so they
         * can be set in any order before the animation runs.
         */
        public Listeners.CancelListener cancelListener;
        public Listeners.EndListener endListener;
        public final ViewPropertyAnimatorCompat propertyAnimator;
        public Listeners.StartListener startListener;
        public Listeners.UpdateListener updateListener;
        public final FroyoViewAnimator viewAnimator;

        public AnimatorBuilder(FroyoViewAnimator viewAnimator) {
            this.propertyAnimator = ViewCompat.animate(viewAnimator.view);
            this.viewAnimator = viewAnimator;
            // The listener holds this builder strongly, so the start, end and cancel fields stay
            // reachable for as long as the animator keeps this listener.
            this.propertyAnimator.setListener(new AnimatorListener(this));
        }

        public AnimatorBuilder alpha(float alpha) {
            this.propertyAnimator.alpha(alpha);
            return this;
        }

        public AnimatorBuilder alphaBoth(float from, float to) {
            // The view jumps to `from` at once, so the animation runs from that value rather than
            // from whatever alpha the view had before.
            this.viewAnimator.setAlpha(from);
            return alpha(to);
        }

        // Starts once this animation has finished
        public AnimatorBuilder animateAfter(View view) {
            // Example: a start delay of 100 ms and a duration of 300 ms give the other view a
            // delay of 400 ms, so it begins as this one ends. Delay and duration are read at call
            // time, so changes made to this builder afterwards are not reflected.
            AnimatorBuilder animatorBuilder = new FroyoViewAnimator(view).animate();
            animatorBuilder.setStartDelay(this.propertyAnimator.getStartDelay() + this.propertyAnimator.getDuration());
            return animatorBuilder;
        }

        // Starts together with this animation
        public AnimatorBuilder animateNext(View view) {
            FroyoViewAnimator animator = new FroyoViewAnimator(view);
            // Only the start delay is copied, so both animations begin at the same moment;
            // duration, interpolator and listeners must be set on the returned builder.
            animator.animate().setStartDelay(this.propertyAnimator.getStartDelay());
            return animator.animate();
        }

        public AnimatorBuilder rotate(float rotation) {
            this.propertyAnimator.rotation(rotation);
            return this;
        }

        /**
         * Applies the same factor to both axes; 1 is natural size.
         */
        public AnimatorBuilder scale(float scale) {
            this.propertyAnimator.scaleX(scale);
            this.propertyAnimator.scaleY(scale);
            return this;
        }

        public AnimatorBuilder scaleBoth(float from, float to) {
            // Both axes jump to `from` before animating to `to`.
            this.viewAnimator.setScale(from);
            return scale(to);
        }

        public AnimatorBuilder scaleX(float scaleX) {
            this.propertyAnimator.scaleX(scaleX);
            return this;
        }

        public AnimatorBuilder scaleXBoth(float from, float to) {
            this.viewAnimator.setScaleX(from);
            return scaleX(to);
        }

        public AnimatorBuilder scaleY(float scaleY) {
            this.propertyAnimator.scaleY(scaleY);
            return this;
        }

        public AnimatorBuilder scaleYBoth(float from, float to) {
            this.viewAnimator.setScaleY(from);
            return scaleY(to);
        }

        public AnimatorBuilder setCancelListener(Listeners.CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public AnimatorBuilder setDuration(long duration) {
            this.propertyAnimator.setDuration(duration);
            return this;
        }

        public AnimatorBuilder setEndListener(Listeners.EndListener endListener) {
            this.endListener = endListener;
            return this;
        }

        public AnimatorBuilder setInterpolator(Interpolator interpolator) {
            this.propertyAnimator.setInterpolator(interpolator);
            return this;
        }

        public AnimatorBuilder setStartDelay(long startDelay) {
            this.propertyAnimator.setStartDelay(startDelay);
            return this;
        }

        public AnimatorBuilder setStartListener(Listeners.StartListener startListener) {
            this.startListener = startListener;
            return this;
        }

        public AnimatorBuilder setUpdateListener(Listeners.UpdateListener updateListener) {
            this.updateListener = updateListener;
            // The per-frame listener is installed only here, so builders without an update
            // listener get no frame callbacks. The adapter holds this builder only weakly.
            this.propertyAnimator.setUpdateListener(new DurXAnimatorUpdate(this));
            return this;
        }

        /**
         * Values are pixel offsets from the view's laid-out position, not absolute coordinates.
         */
        public AnimatorBuilder translate(float translationX, float translationY) {
            this.propertyAnimator.translationX(translationX);
            this.propertyAnimator.translationY(translationY);
            return this;
        }

        public AnimatorBuilder translateX(float translationX) {
            this.propertyAnimator.translationX(translationX);
            return this;
        }

        public AnimatorBuilder translateXBoth(float from, float to) {
            this.viewAnimator.setTranslationX(from);
            return translateX(to);
        }

        public AnimatorBuilder translateY(float translationY) {
            this.propertyAnimator.translationY(translationY);
            return this;
        }

        public AnimatorBuilder translateYBoth(float from, float to) {
            this.viewAnimator.setTranslationY(from);
            return translateY(to);
        }

        public FroyoViewAnimator getViewAnimator() {
            return this.viewAnimator;
        }
    }

    public FroyoViewAnimator(View view) {
        this.view = view;
    }

    /**
     * Same as the constructor; it lets calls chain, as in wrap(v).animate().
     */
    public static FroyoViewAnimator wrap(View view) {
        return new FroyoViewAnimator(view);
    }

    public FroyoViewAnimator setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Each call makes a new builder that installs its own listener on the view's animator. This
     * replaces the listener set by any earlier builder for the same view.
     */
    public AnimatorBuilder animate() {
        return new AnimatorBuilder(this);
    }

    public float getTop() {
        // Gives the top of the view's visible part in the root view's coordinate space, as filled
        // in by getGlobalVisibleRect.
        Rect rect = new Rect();
        this.view.getGlobalVisibleRect(rect);
        return rect.top;
    }

    public float getX() {
        // ViewCompat.getX is the left position plus translationX, so it includes any translation
        // now applied.
        return ViewCompat.getX(this.view);
    }

    /**
     * View.GONE also gives up the view's layout space. makeInvisible uses View.INVISIBLE and keeps
     * the space; show uses View.VISIBLE.
     */
    public FroyoViewAnimator hide() {
        View view = this.view;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public FroyoViewAnimator makeInvisible() {
        View view = this.view;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public FroyoViewAnimator setAlpha(float alpha) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setAlpha(view, alpha);
        }
        return this;
    }

    public FroyoViewAnimator setPivotX(float fraction) {
        View view = this.view;
        if (view != null) {
            // The pivot is a fraction of the current size: 0.5 on a 200 px wide view puts it at
            // 100 px. Before layout the width is 0, so the pivot lands at 0 whatever the fraction
            // is; calling this from whenPreDraw avoids that.
            ViewCompat.setPivotX(view, view.getWidth() * fraction);
        }
        return this;
    }

    public FroyoViewAnimator setPivotY(float fraction) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setPivotY(view, view.getHeight() * fraction);
        }
        return this;
    }

    public FroyoViewAnimator setScale(float scale) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setScaleX(view, scale);
            ViewCompat.setScaleY(this.view, scale);
        }
        return this;
    }

    public FroyoViewAnimator setScaleX(float scaleX) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setScaleX(view, scaleX);
        }
        return this;
    }

    public FroyoViewAnimator setScaleY(float scaleY) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setScaleY(view, scaleY);
        }
        return this;
    }

    public FroyoViewAnimator setTranslation(float translationX, float translationY) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setTranslationX(view, translationX);
            ViewCompat.setTranslationY(this.view, translationY);
        }
        return this;
    }

    public FroyoViewAnimator setTranslationX(float translationX) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setTranslationX(view, translationX);
        }
        return this;
    }

    public FroyoViewAnimator setTranslationY(float translationY) {
        View view = this.view;
        if (view != null) {
            ViewCompat.setTranslationY(view, translationY);
        }
        return this;
    }

    public FroyoViewAnimator show() {
        View view = this.view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public void whenPreDraw(final Listeners.ViewReadyListener viewReadyListener) {
        // The listener removes itself on the first pre-draw, so the callback runs once. Returning
        // false cancels that drawing pass. The callback therefore runs after layout, when sizes
        // are known, and can set start values before the view is first drawn.
        this.view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (FroyoViewAnimator.this.view != null) {
                    FroyoViewAnimator.this.view.getViewTreeObserver().removeOnPreDrawListener(this);
                    Listeners.ViewReadyListener listener = viewReadyListener;
                    if (listener != null) {
                        listener.onViewReady(FroyoViewAnimator.this);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Forwards start, end and cancel events to whichever listener the builder holds at that
     * moment. An event with no listener set is dropped.
     */
    public static class AnimatorListener implements ViewPropertyAnimatorListener {
        AnimatorBuilder animatorBuilder;

        public AnimatorListener(AnimatorBuilder animatorBuilder) {
            this.animatorBuilder = animatorBuilder;
        }

        @Override
        public void onAnimationCancel(View view) {
            AnimatorBuilder animatorBuilder = this.animatorBuilder;
            if (animatorBuilder == null || animatorBuilder.cancelListener == null) {
                return;
            }
            this.animatorBuilder.cancelListener.onCancel();
        }

        @Override
        public void onAnimationEnd(View view) {
            AnimatorBuilder animatorBuilder = this.animatorBuilder;
            if (animatorBuilder == null || animatorBuilder.endListener == null) {
                return;
            }
            this.animatorBuilder.endListener.onEnd();
        }

        @Override
        public void onAnimationStart(View view) {
            AnimatorBuilder animatorBuilder = this.animatorBuilder;
            if (animatorBuilder == null || animatorBuilder.startListener == null) {
                return;
            }
            this.animatorBuilder.startListener.onStart();
        }
    }

    /**
     * Holds the builder through a WeakReference, so updates stop being forwarded once nothing else
     * refers to the builder, instead of keeping it alive.
     */
    public static class DurXAnimatorUpdate implements ViewPropertyAnimatorUpdateListener {
        WeakReference<AnimatorBuilder> reference;

        public DurXAnimatorUpdate(AnimatorBuilder animatorBuilder) {
            this.reference = new WeakReference<>(animatorBuilder);
        }

        @Override
        public void onAnimationUpdate(View view) {
            AnimatorBuilder animatorBuilder = this.reference.get();
            if (animatorBuilder == null || animatorBuilder.updateListener == null) {
                return;
            }
            animatorBuilder.updateListener.update();
        }
    }
}
