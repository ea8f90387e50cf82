/*
 * Plays common View effects: fades, press feedback, a two-view flip, spins, slides, bounce and
 * XML-based stretch or zoom, each on a view the caller passes in. Two animation systems are mixed.
 * android.view.animation effects (AlphaAnimation, RotateAnimation, AnimationSet, AnimationUtils)
 * only change how the view is drawn. ObjectAnimator and AnimatorSet effects write real properties
 * such as alpha, scaleX, rotation and translationY, and those values stay after the animation
 * ends. Several methods change visibility from animation listeners at start or end, so a view's
 * final state depends on the callback as well as the animation.
 */
package com.lorrarel.main.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.common.R;


/**
 * 统一动画辅助类。
 * <p>
 * 提供淡入淡出、翻转、滑动、旋转、收缩展开等常用动画。
 * </p>
 */
public class AnimationHelper {

    // ======================== 基本淡入淡出 ========================

    /**
     * 淡入显示视图。
     */
    public static void fadeIn(final View view) {
        // Only the drawing is animated, and visibility is left alone, so a GONE or INVISIBLE view
        // stays unseen; fillAfter keeps it drawn fully opaque once the 350 ms run ends.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(350);
        fadeIn.setFillAfter(true);
        view.startAnimation(fadeIn);
    }

    /**
     * 淡出隐藏视图（设为 INVISIBLE）。
     */
    public static void fadeOutAndHide(final View view) {
        if(view == null) {
            return;
        }
        // There is no fillAfter, so the view is drawn opaque again when the 600 ms fade ends; the
        // end listener setting INVISIBLE is what keeps it hidden.
        Animation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(600);
        view.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 缩放收缩动画（按住动画）。
     */
    public static AnimatorSet shrinkPress(final View convertView) {
        AnimatorSet animSet = new AnimatorSet();
        // Scale goes from 1 to 0.97 in 400 ms.
        ValueAnimator animX = ObjectAnimator.ofFloat(convertView, "scaleX", 1f, 0.97f);
        ValueAnimator animY = ObjectAnimator.ofFloat(convertView, "scaleY", 1f, 0.97f);
        // One listener is attached to both axes, so alpha is set twice per frame with the same
        // value.
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (float) animation.getAnimatedValue();
                // Alpha follows the scale, fading five times as fast: at 1 it is 1, at 0.985 it is
                // 0.925, and at 0.97 it is 0.85.
                float alpha = 1 - (1 - cVal) * 5;
                convertView.setAlpha(alpha);
            }
        };
        animX.addUpdateListener(listener);
        animY.addUpdateListener(listener);
        animSet.setDuration(400).playTogether(animX, animY);
        return animSet;
    }

    /**
     * 缩放展开动画（松开动画）。
     */
    public static AnimatorSet expandPress(final View convertView) {
        AnimatorSet animSet = new AnimatorSet();
        ValueAnimator animX = ObjectAnimator.ofFloat(convertView, "scaleX", 1f, 1.03f);
        ValueAnimator animY = ObjectAnimator.ofFloat(convertView, "scaleY", 1f, 1.03f);
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (float) animation.getAnimatedValue();
                // This mirrors shrinkPress: scale 1 gives alpha 0.85 and scale 1.03 gives alpha
                // 1.0, so playing expandPress after shrinkPress returns the view to full opacity.
                float alpha = (cVal - 1) * 5 + 0.85f;
                convertView.setAlpha(alpha);
            }
        };
        animX.addUpdateListener(listener);
        animY.addUpdateListener(listener);
        animSet.setDuration(400).playTogether(animX, animY);
        return animSet;
    }

    /**
     * 淡出视图。
     */
    public static void fadeOut(final View view) {
        if(view == null) {
            return;
        }
        Animation rotateAnimation = new AlphaAnimation(1.0f, 0.0f);
        rotateAnimation.setDuration(300);
        // fillAfter leaves the view drawn fully transparent after 300 ms, but its visibility stays
        // as it was.
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 使用 ObjectAnimator 淡出（280ms）后隐藏。
     */
    public static void hideWithAlpha(final View view) {
        if (view == null) return;
        // This writes the real alpha property, so it remains 0 after the view is set GONE;
        // showWithAlpha starts from 0, which lines up with that state.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alpha.setDuration(280);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {}
            @Override public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        alpha.start();
    }

    /**
     * 使用 ObjectAnimator 显示（淡入）。
     */
    public static void showWithAlpha(final View view) {
        if (view == null) return;
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alpha.setDuration(280);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                // The view is made VISIBLE in the start callback so the fade from 0 to 1 is seen;
                // the end callback sets VISIBLE again.
                view.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        alpha.start();
    }

    // ======================== 翻转动画 ========================

    /** Same as {@link #flipSwap}: hides viewA and shows viewB with a flip. */
    public static void switchViews(final View viewA, final View viewB, final long durationA) {
        flipSwap(viewA, viewB, durationA);
    }

    /**
     * 通过横向翻转交换两个视图的显示。
     *
     * @param viewA    要隐藏的视图
     * @param viewB    要显示的视图
     * @param durationA 每段翻转的时长（ms）
     */
    public static void flipSwap(final View viewA, final View viewB, final long durationA) {
        if (viewA == null || viewB == null) return;
        // viewA turns from flat to edge-on (90°) around the X axis; viewB starts edge-on from the
        // other side (-90°) and turns back to flat.
        final ObjectAnimator animA = ObjectAnimator.ofFloat(viewA, "rotationX", 0f, 90f);
        final ObjectAnimator animB = ObjectAnimator.ofFloat(viewB, "rotationX", -90f, 0f);
        animA.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The second half starts only after the first ends, so a full swap takes twice
                // durationA, for example 2 × 250 = 500 ms.
                viewA.setVisibility(View.INVISIBLE);
                animB.setDuration(durationA).start();
                viewB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animA.setDuration(durationA).start();
    }

    // ======================== 旋转动画 ========================

    /**
     * 启动连续线性旋转动画（2秒/圈，无限重复）。
     */
    public static ObjectAnimator startSpin(final View target) {
        // The animator is returned running so the caller can cancel it, because the infinite
        // repeat never ends on its own.
        ObjectAnimator spin = ObjectAnimator.ofFloat(target, "rotation", 0f, 359f);
        spin.setRepeatCount(ObjectAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.setDuration(2000);
        spin.start();
        return spin;
    }

    /**
     * 启动旋转动画（1秒/圈），并联动显示/隐藏另一个视图。
     *
     * @param target      旋转目标视图
     * @param coupled     动画开始时显示、结束时隐藏的视图
     * @param repeatCount 重复次数
     */
    @SuppressLint("NewApi")
    public static void spinWithVisibility(final View target, final View coupled, final int repeatCount) {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(target, "rotation", 0f, 359f);
        rotate.setDuration(1000);
        // repeatCount counts extra turns, so the total time is (repeatCount + 1) × 1000 ms; for
        // example, 2 gives three turns over 3 seconds.
        rotate.setRepeatCount(repeatCount);
        rotate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                coupled.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after a cancel, so coupled is hidden whether
                // the spin finishes or is cancelled.
                coupled.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        rotate.start();
    }

    /**
     * 旋转 180°。
     */
    public static void rotateHalf(final View view) {
        // This starts from 0° every time, not from the current rotation, and leaves the rotation
        // property at 180°.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
        rotateAnimator.setDuration(280);
        rotateAnimator.start();
    }

    /**
     * 逆时针回正旋转动画。
     */
    public static void rotateBack(final View view) {
        // The pivot is the view's own centre (0.5, 0.5). This is the reverse of rotateForward: the
        // drawn angle goes from 135° back to 0°.
        Animation rotateAnimation = new RotateAnimation(135f, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        // fillAfter holds the end angle in drawing only; the view's rotation property is not
        // changed.
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 顺时针135°旋转动画。
     */
    public static void rotateForward(final View view) {
        Animation rotateAnimation = new RotateAnimation(0f, 135f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    // ======================== 滑动 / 缩放 / 收缩 ========================

    /**
     * 向下滑动并渐显，结束后隐藏视图。
     *
     * @param view          要控制的视图
     * @param mHIDE_HEIGHT  下滑高度（像素）
     */
    public static void slideDownFade(final View view, final int mHIDE_HEIGHT) {
        if (null == view) {
            return;
        }
        // Passing true makes both child animations share the set's interpolator and its 800 ms
        // duration.
        AnimationSet animationSet = new AnimationSet(true);
        // The view is drawn moving down by mHIDE_HEIGHT pixels while it fades in from 0.3 to 1.
        TranslateAnimation xytranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
                (float) mHIDE_HEIGHT);
        AlphaAnimation xyAlphaAnimation = new AlphaAnimation(0.3f, 1f);
        animationSet.addAnimation(xytranslateAnimation);
        animationSet.addAnimation(xyAlphaAnimation);

        animationSet.setDuration(800);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide ends the view is hidden, even though it has just faded in.
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 将文本向左滑出并淡出，结束后弹出输入法。
     *
     * @param mContext   上下文
     * @param root_layout 动画期间显示的外层容器
     * @param textView   被滑动的文本
     * @param editText   输入框
     */
    public static void slideOutToLeft(final Context mContext, final LinearLayout root_layout,
            final TextView textView, final EditText editText) {

        // Only the context and container are checked; textView and editText are dereferenced
        // without a null check.
        if (null == mContext || null == root_layout) {
            return;
        }

        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int mTIME_DURATION = 120;
        // The text moves left until its left edge is 29 dp from the screen edge. For example, at
        // screen x = 300 px and density 3, 29 dp is 87 px, so value = 213 and the text moves 213
        // px left.
        int value = location[0] - DensityUtil.dp2px(mContext, 29.0F);
        TranslateAnimation xytranslateAnimation = new TranslateAnimation(0.0F, (float) (-value),
                0.0F, 0.0F);
        AlphaAnimation xyAlphaAnimation = new AlphaAnimation(1f, 0.2f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(xytranslateAnimation);
        animationSet.addAnimation(xyAlphaAnimation);
        animationSet.setDuration(mTIME_DURATION);
        textView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                root_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The keyboard is shown for the input field first, and then the container shown at
                // the start is removed with GONE.
                CommonUtils2.showSoftKeyboard(editText);
                root_layout.setVisibility(View.GONE);
            }
        });
    }

    // ======================== 弹性滑动 ========================

    /**
     * 滑动隐藏弹框。
     *
     * @param targetLayout  目标弹框视图
     * @param hideHeight    隐藏偏移高度
     */
    public static void slideDownHide(final View targetLayout, final float hideHeight) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The real translationY goes from hideHeight back to 0 while alpha goes from 1 to 0, both
        // over 300 ms.
        ObjectAnimator moveOut = ObjectAnimator.ofFloat(targetLayout, "translationY",
                hideHeight, 0f);
        moveOut.setDuration(300);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(targetLayout, "alpha", 1f, 0f);
        fadeOut.setDuration(300);
        animatorSet.play(moveOut).with(fadeOut);
        // The set's duration overrides each child's, so 300 ms applies to both animators.
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set on end; translationY stays at 0 and alpha stays at 0, so showing the
                // view again needs alpha restored.
                targetLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 带弹性效果的滑入动画。
     * <p>
     * 先移动到目标位置并淡入，结束后再继续偏移 20px。
     * </p>
     *
     * @param targetLayout 目标弹框视图
     * @param hideHeight   滑动偏移高度
     */
    public static void bounceSlideIn(final View targetLayout, final float hideHeight) {
        AnimatorSet animatorSet2 = new AnimatorSet();

        // The first stage moves from 0 to hideHeight while alpha goes from 0 to 1.
        ObjectAnimator moveOut2 = ObjectAnimator.ofFloat(targetLayout, "translationY", 0f, hideHeight);
        moveOut2.setDuration(300);
        // The second stage continues 20 px further in 100 ms; for example, hideHeight = -400 ends
        // at translationY -380.
        final ObjectAnimator elasticOut2 = ObjectAnimator.ofFloat(targetLayout, "translationY",
                hideHeight, (float) (hideHeight + 20));
        elasticOut2.setDuration(100);

        ObjectAnimator fadeIn2 = ObjectAnimator.ofFloat(targetLayout, "alpha", 0f, 1f);
        fadeIn2.setDuration(300);
        animatorSet2.play(moveOut2).with(fadeIn2);
        animatorSet2.setDuration(300);
        animatorSet2.start();
        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The extra 20 px offset runs only after the main set ends, which gives the short
                // overshoot.
                elasticOut2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    // ======================== 伸缩动画（从anim.xml） ========================

    /**
     * 伸展显示视图。
     */
    public static void stretchShow(final Context mContext, final View view) {
        // A view that is already VISIBLE is not animated, so repeated calls do not restart the
        // stretch.
        if (null == mContext || null == view || view.getVisibility() == View.VISIBLE) {
            return;
        }

        // Setup animation
        Animation stretchAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_stretch);

        view.setAnimation(stretchAnimation);
        view.startAnimation(stretchAnimation);
        // Set listener
        stretchAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes VISIBLE in the start callback, so it appears together with the
                // stretch.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    /**
     * 缩放收起视图。
     */
    public static void zoomHide(final Context mContext, final View view) {
        // Only INVISIBLE is skipped; a GONE view is still animated and is then set to INVISIBLE.
        if (null == mContext || null == view || view.getVisibility() == View.INVISIBLE) {
            return;
        }

        Animation zoomAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_zoom);

        view.setAnimation(zoomAnimation);
        view.startAnimation(zoomAnimation);
        // Set listener
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 从顶部拉伸显示。
     *
     * @param callback 动画结束回调
     */
    public static void stretchTopShow(final Context mContext, final View view,
            final AnimationEndCallback callback) {
        // Only the view is checked; the context is passed straight to loadAnimation, and callback
        // is invoked without a null check when the animation ends.
        if (null == view) {
            return;
        }

        // Setup animation
        Animation animationStretchTop = AnimationUtils.loadAnimation(mContext, R.anim
                .anim_stretch_top);

        view.setAnimation(animationStretchTop);
        view.startAnimation(animationStretchTop);
        // Set listener
        animationStretchTop.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                callback.onEnd();
            }
        });
    }

    // ======================== 按压反馈 ========================

    /**
     * 按压反馈动画。
     * <p>
     * 按下时：放大至 1.2 倍宽高、0.4 透明度；
     * 松开时：恢复 1 倍宽高、1.0 透明度。
     * </p>
     *
     * @param animTarget   需要处理的视图
     * @param isActionDown 当前是否为按压
     */
    public static void pressScale(View animTarget, boolean isActionDown) {
        if (null == animTarget) {
            return;
        }
        AnimatorSet pressAnimatorSet = new AnimatorSet();
        // Press down goes from 1.0 to 1.2 scale and from 1.0 to 0.4 alpha. Release runs the
        // reverse. Each call starts from these fixed values, not from the current ones.
        ObjectAnimator praiseScaleX = ObjectAnimator.ofFloat(animTarget, "scaleX",
                isActionDown ? 1.0f : 1.2f, isActionDown ? 1.2f : 1.0f);
        ObjectAnimator praiseScaleY = ObjectAnimator.ofFloat(animTarget, "scaleY",
                isActionDown ? 1.0f : 1.2f, isActionDown ? 1.2f : 1.0f);
        ObjectAnimator praiseScaleA = ObjectAnimator.ofFloat(animTarget, "alpha",
                isActionDown ? 1.0f : 0.4f, isActionDown ? 0.4f : 1.0f);

        pressAnimatorSet.play(praiseScaleX).with(praiseScaleY).with(praiseScaleA);
        // The press takes 200 ms and the release 100 ms.
        pressAnimatorSet.setDuration(isActionDown ? 200 : 100);
        pressAnimatorSet.start();
    }

    // ======================== 旋转（简单用法） ========================

    /**
     * 启动线性旋转动画。
     */
    public static void startRotation(View v, int time) {

        try {
            RotateAnimation operatingAnim = new RotateAnimation(0, 359, Animation
                    .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setFillAfter(false);
            operatingAnim.setDuration(time);
            // -1 is Animation.INFINITE. Each turn takes time ms at a constant speed, and without
            // fillAfter the view is drawn at 0° once the animation is cleared.
            operatingAnim.setRepeatCount(-1);
            operatingAnim.setInterpolator(lin);
            v.startAnimation(operatingAnim);
        } catch (Exception e) {
            // Exceptions are caught and printed, such as the NullPointerException from a null v or
            // the IllegalArgumentException from a negative duration.
            e.printStackTrace();
        }

    }

    /**
     * Callback used by stretchTopShow, invoked once the stretch animation ends.
     */
    public interface AnimationEndCallback {
        void onEnd();
    }
}
