/*
 * Container that slides its first child horizontally as a toggle. toggleWithAnimation flips the
 * checked flag, moves the child across the padded width over 150 ms, and sets the layout's
 * selected state when the slide ends. The slide distance is measured once, after the first layout
 * pass, and only with the two-argument constructor used for XML inflation. With the other
 * constructors it stays 0.
 */
package com.lorrarel.main.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Checkable;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class RectToggleLayout extends LinearLayout implements Checkable {
    private boolean checked = false;
    private int containerWidth;
    private int childWidth = 0;
    private int leftPadding = 0;
    private int startTranslation = 0;
    private int endTranslation = 0;
    
    public RectToggleLayout(Context context) {
        super(context);
    }

    public RectToggleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        observeGlobalLayout();
    }

    public RectToggleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only stores the flag; it neither slides the child nor changes the selected state.
        this.checked = checked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
    }

    public void toggleWithAnimation() {
        checked = !checked;
        if(getChildCount() > 0) {
            View childTo = getChildAt(0);
            if(checked) {
                //to right
                animateTranslation(childTo, 0, endTranslation);
            } else {
                //to left
                animateTranslation(childTo, endTranslation, 0);
            }
        }
        // toggle() is empty, so the flip above is the whole state change.
        toggle();
    }

    public void animateTranslation(final View childT, int start, int end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(childT, "translationX", start, end);
        animator.setDuration(150);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Selected state follows checked only after the slide ends, so state drawables
                // change once the movement stops.
                RectToggleLayout.this.setSelected(checked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void observeGlobalLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerWidth = getWidth();
                if(getChildCount() > 0) {
                    View childTo = getChildAt(0);
                    childWidth = childTo.getWidth();
                }
                leftPadding = getPaddingLeft();
                startTranslation = leftPadding;
                // Width 200, child 80 and left padding 10 give 100: the child starts at x 10 and
                // ends at 190, leaving 10 at the right.
                endTranslation = containerWidth - childWidth - leftPadding * 2;
                
                // Removed after the first pass, so later resizes keep the first measurements.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
