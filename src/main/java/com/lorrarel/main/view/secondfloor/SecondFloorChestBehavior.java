/*
 * Tracks an extra downward offset of the child, driven by nested scrolling. When the list is
 * already at its top, further downward touch scrolling moves the child down by half the finger's
 * distance, and scrolling back up closes that gap first. On release, an offset at or past the 120
 * dp threshold animates the child down by the parent's height and enters state 3, if the guard
 * allows it; otherwise the child animates back to 0. leaveSecondFloor animates the child back and
 * reports the exit. Each state change goes through setState, which records the previous state and
 * notifies the listener.
 */
package com.lorrarel.main.view.secondfloor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import secondfloor.EnterGuard;
import secondfloor.OnEnterSecondFloorListener;
import secondfloor.OnExitSecondFloorListener;
import secondfloor.OnStateChangeListener;

/**
 * 二楼：首页内容滚到顶后继续下拉，内容随手指下移（阻尼一半）；拉过门槛松手就整个滑到底、进入二楼，
 * 否则弹回。状态：0 未拉动，1 下拉中，2 松手进入二楼，3 已在二楼。
 */
public class SecondFloorChestBehavior extends CoordinatorLayout.Behavior<View> {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_ENTER = 2;
    public static final int STATE_SECOND_FLOOR = 3;

    /**
     * The child moves half as far as the finger scrolls. 100 px of overscroll gives a 50 px
     * offset, so reaching the 120 dp threshold takes about 240 dp of pull.
     */
    private static final float RESISTANCE = 0.5f;
    private static final long SETTLE_DURATION = 300;

    /**
     * Stored in pixels; at density 3 this is 360 px.
     */
    private final int enterThreshold;
    private int state = STATE_IDLE;
    private int lastState = STATE_IDLE;
    private float offset;
    /**
     * Captured on each nested-scroll start. Before the first scroll it is null, and setOffset then
     * only stores the value.
     */
    private View child;
    /**
     * At most one settle animation runs at a time; a new settle or a new pull cancels the running
     * one.
     */
    private ValueAnimator animator;

    private EnterGuard enterGuard;
    private OnEnterSecondFloorListener onEnterListener;
    private OnExitSecondFloorListener onExitListener;
    private OnStateChangeListener onStateChangeListener;

    public SecondFloorChestBehavior(Context context) {
        enterThreshold = (int) (120 * context.getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public int getLastState() {
        return lastState;
    }

    public void setOnBeforeEnterSecondFloorListener(EnterGuard guard) {
        this.enterGuard = guard;
    }

    public void setOnEnterSecondFloorListener(OnEnterSecondFloorListener listener) {
        this.onEnterListener = listener;
    }

    public void setOnExitSecondFloorListener(OnExitSecondFloorListener listener) {
        this.onExitListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    private void setState(int newState) {
        // Repeated calls with the same state are dropped. Scrolling sets the state on every event,
        // yet the listener hears each change only once.
        if (state == newState) {
            return;
        }
        lastState = state;
        state = newState;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(newState);
        }
    }

    private void setOffset(float value) {
        // The offset never goes below 0, so the child is never moved above its laid-out position.
        offset = Math.max(0, value);
        if (child != null) {
            child.setTranslationY(offset);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        this.child = child;
        // Once in the second floor, nested scrolls are refused, so only leaveSecondFloor brings
        // the child back.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && state != STATE_SECOND_FLOOR;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        // Scrolling back up first closes the pulled-down gap.
        if (dy > 0 && offset > 0) {
            // consumed[1] tells the list how much was used, so the list scrolls only with the
            // rest. An offset of 30 with dy 50 closes the gap and leaves 20 for the list.
            float used = Math.min(offset, dy);
            setOffset(offset - used);
            consumed[1] = (int) used;
            // Unlike the pull branch, this branch can drop the state back to idle once the gap
            // reaches 0.
            setState(offset >= enterThreshold ? STATE_RELEASE_TO_ENTER : (offset > 0 ? STATE_PULLING : STATE_IDLE));
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                               @NonNull int[] consumed) {
        // Pulling down past the top of the list moves the content down.
        if (dyUnconsumed < 0 && type == ViewCompat.TYPE_TOUCH) {
            // Pulling again stops a running settle, so the child follows the finger from where it
            // is now.
            if (animator != null) {
                animator.cancel();
            }
            setOffset(offset - dyUnconsumed * RESISTANCE);
            // The whole leftover is marked consumed, though only half of it becomes offset. A
            // dyUnconsumed of -40 adds 20 to the offset.
            consumed[1] += dyUnconsumed;
            setState(offset >= enterThreshold ? STATE_RELEASE_TO_ENTER : STATE_PULLING);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View target, int type) {
        // The touch stop is the release; fling stops, and stops while already in the second floor,
        // do nothing.
        if (type != ViewCompat.TYPE_TOUCH || state == STATE_SECOND_FLOOR) {
            return;
        }
        // The guard is asked only at release. If it refuses, the child springs back just as it
        // does for a pull that stays under the threshold.
        if (state == STATE_RELEASE_TO_ENTER && (enterGuard == null || enterGuard.canEnter())) {
            // The target is the parent's full height, which moves the child entirely out of view
            // below. The state becomes 3 and the enter listener fires only once the animation ends
            // without being cancelled.
            settle(parent.getHeight(), () -> {
                setState(STATE_SECOND_FLOOR);
                if (onEnterListener != null) {
                    onEnterListener.onEnter();
                }
            });
        } else if (offset > 0) {
            // The state stays at 1 or 2 while the child springs back and becomes idle at the end.
            settle(0, () -> setState(STATE_IDLE));
        }
    }

    /**
     * 从二楼回到首页
     */
    public void leaveSecondFloor() {
        // Animates from the current offset to 0; the state turns idle and the exit listener fires
        // only when the animation finishes.
        settle(0, () -> {
            setState(STATE_IDLE);
            if (onExitListener != null) {
                onExitListener.onExit();
            }
        });
    }

    private void settle(float target, Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so a settle that interrupts another continues from where
        // the child is.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            // Cancelling an Animator also calls onAnimationEnd. This flag stops a cancelled settle
            // from running its end action and changing the state.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    end.run();
                }
            }
        });
        animator.start();
    }
}
