/*
 * Plays a floating symbol animation. Each addSymbol call adds an ImageView that shows one of two
 * drawables in turn. It fades and scales the image in, rocks it, then moves it along a path from
 * the bottom centre towards the upper left while it fades out. The path points come from
 * measuredWidth and measuredHeight, which onMeasure caches, so symbols should be added after the
 * layout has been measured. RemoveViewListener takes each image out of the layout when its
 * animation ends, and PositionUpdateListener sets the image position during the move.
 */
package com.lorrarel.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorrarel.main.R;
import com.lorrarel.main.lib.view.widget.PointFEvaluator;

import java.lang.ref.SoftReference;

public class ShadowSymbolLayout extends RelativeLayout {

    public int symbolWidth;
    public int symbolHeight;
    /**
     * Holds the two drawables loaded by loadSymbols; addSymbol reads only index 0 and 1.
     */
    public Drawable[] symbols;
    /**
     * One instance is built in loadSymbols and shared by every ImageView that addSymbol adds.
     */
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Index of the drawable used by the last added symbol; -1 means none has been added yet.
     */
    public int symbolIndex = -1;


    /**
     * Cached by onMeasure; both stay 0 until the first measure pass, and the move path is then
     * computed from zeros.
     */
    public int measuredWidth;
    public int measuredHeight;

    public ShadowSymbolLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadSymbols();
    }

    public ShadowSymbolLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadSymbols();
    }

    public ShadowSymbolLayout(Context context) {
        super(context);
        loadSymbols();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShadowSymbolLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadSymbols();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Called from every constructor, so symbols, size and layoutParams are ready before any
     * addSymbol call.
     */
    public final void loadSymbols() {
        symbols = new Drawable[2];
        Drawable d1 = getResources().getDrawable(R.drawable.video_symbol_1);
        Drawable d2 = getResources().getDrawable(R.drawable.video_symbol_2);
        symbols[0] = d1;
        symbols[1] = d2;

        // Both images get the first drawable's intrinsic size; the second drawable is shown in the
        // same bounds.
        symbolWidth = d1.getIntrinsicWidth();
        symbolHeight = d1.getIntrinsicHeight();

        layoutParams = new LayoutParams(symbolWidth, symbolHeight);
        // These rules only fix where the image sits during the fade-in, because once the move
        // animator runs, setX and setY override the layout position.
        layoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
    }

    /**
     * 从下往上动画轨迹
     */
    public void addSymbol() {
        ImageView symbolImage = new ImageView(getContext());
        // From -1 the first symbol uses index 0, then each call flips the index, giving 0, 1, 0, 1
        // and so on.
        if (symbolIndex == 0) {
            Drawable drawable = symbols[1];
            symbolImage.setImageDrawable(drawable);
            symbolIndex = 1;
        } else if (symbolIndex == 1) {
            Drawable drawable = symbols[0];
            symbolImage.setImageDrawable(drawable);
            symbolIndex = 0;
        } else {
            Drawable drawable = symbols[0];
            symbolImage.setImageDrawable(drawable);
            symbolIndex = 0;
        }
        symbolImage.setLayoutParams(layoutParams);

        addView(symbolImage);

        Animator animator = createAnimator(symbolImage);
        animator.addListener(new RemoveViewListener(symbolImage, ShadowSymbolLayout.this));
        animator.start();
    }


    /**
     * 创建动画
     *
     * @param view 添加的view
     * @return animator 直接播放的动画
     */
    public final Animator createAnimator(View view) {
        AnimatorSet animatorSet = createFadeScaleAnimator(view);
        ValueAnimator valueAnimator = createMoveAnimator(view);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.removeAllListeners();
        animatorSet2.playSequentially(animatorSet);
        // playSequentially with a single item only adds it to the set without ordering, so the
        // rotation starts together with the fade-and-scale; the next call chains the move to start
        // when the 200 ms fade-and-scale ends.
        animatorSet2.playSequentially(createRotateAnimator(view));
        animatorSet2.playSequentially(animatorSet, valueAnimator);
        animatorSet2.setTarget(view);
        return animatorSet2;
    }

    public final ValueAnimator createMoveAnimator(View view) {
        // Runs over 5 s from ((measuredWidth - symbolWidth) / 2, measuredHeight - symbolHeight) to
        // ((measuredWidth - symbolWidth) / 3, measuredHeight / 3), with PointFEvaluator built from
        // createStartPoint(2) and createEndPoint(1). For a 600x900 layout and a 60x60 symbol this
        // is (270, 840) to (180, 300), with evaluator points (0, 400) and (500, 700). The
        // divisions are integer and truncate before conversion to float.
        ValueAnimator moveAnimator = ValueAnimator.ofObject(new PointFEvaluator(createStartPoint(2), createEndPoint(1)),
                new PointF((measuredWidth - symbolWidth) / 2, measuredHeight - symbolHeight),
                new PointF((measuredWidth - symbolWidth) / 3, measuredHeight / 3));
        moveAnimator.addUpdateListener(new PositionUpdateListener(view));
        moveAnimator.setTarget(view);
        moveAnimator.setDuration(5000L);
        // Removes the view when the move ends, separately from the listener on the enclosing set.
        moveAnimator.addListener(new RemoveViewListener(view, ShadowSymbolLayout.this));
        return moveAnimator;
    }

    public final AnimatorSet createFadeScaleAnimator(View view) {
        // Alpha and both scales rise together from 0.2 to 1, so the symbol grows in from a fifth
        // of its size.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 0.2f, 1f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.2f, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.2f, 1f);
        AnimatorSet fadeAndScaleSet = new AnimatorSet();
        fadeAndScaleSet.setDuration(200);
        fadeAndScaleSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        fadeAndScaleSet.setTarget(view);
        return fadeAndScaleSet;
    }

    public final PointF createStartPoint(int p) {
        PointF startPoint = new PointF();
        startPoint.x = 0;
        // Integer arithmetic: a height of 900 with p = 2 gives (900 - 100) / 2 = 400, and x is
        // always 0.
        startPoint.y = (measuredHeight - 100) / p;
        return startPoint;
    }

    public final PointF createEndPoint(int p) {
        PointF endPoint = new PointF();
        // Depends only on the measured size, so a 600x900 layout gives (500, 700).
        endPoint.x = measuredWidth - 100;
        endPoint.y = measuredHeight - 200;
        return endPoint;
    }


    public final ObjectAnimator createRotateAnimator(View view) {
        // Rocks the view up to 40 degrees and back down to 5 over each 5 s cycle, then repeats
        // that cycle 100 more times.
        ObjectAnimator rotateValueAnimator = ObjectAnimator.ofFloat(view, ROTATION
                , 0, 10, 15, 20, 25, 30, 35, 40, 35, 30, 15, 5);
        rotateValueAnimator.setRepeatCount(100);
        rotateValueAnimator.setDuration(5000L);
        return rotateValueAnimator;
    }

    /**
     * Removes the animated view from its layout when an animation ends. Soft references let the
     * view and the layout be collected, and removal is skipped if either reference has been
     * cleared.
     */
    public static class RemoveViewListener extends AnimatorListenerAdapter {

        public SoftReference<View> viewRef;
        public SoftReference<ShadowSymbolLayout> symbolLayoutRef;

        public RemoveViewListener(View view, ShadowSymbolLayout layout) {
            viewRef = new SoftReference<>(view);
            symbolLayoutRef = new SoftReference<>(layout);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (symbolLayoutRef != null &&
                    viewRef != null &&
                    symbolLayoutRef.get() != null &&
                    viewRef.get() != null) {
                symbolLayoutRef.get().removeView(viewRef.get());
            }
            // Listeners are cleared first, so the cancel that follows cannot report back to this
            // or any other listener.
            animation.removeAllListeners();
            animation.cancel();
        }
    }

    /**
     * Applies each evaluated value as the view's X and Y, so the animator must produce PointF
     * values, as the one from createMoveAnimator does.
     */
    public static class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public SoftReference<View> viewRef;

        public PositionUpdateListener(View view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (viewRef != null && viewRef.get() != null) {
                PointF p = (PointF) valueAnimator.getAnimatedValue();
                viewRef.get().setX(p.x);
                viewRef.get().setY(p.y);
                // Alpha falls from 1 at the start of the move to 0 at its end, replacing the alpha
                // of 1 left by the fade-in.
                viewRef.get().setAlpha(1f - valueAnimator.getAnimatedFraction());
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }
}
