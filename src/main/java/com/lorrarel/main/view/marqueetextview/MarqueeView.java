/*
 * Shows the views a MarqueeFactory builds and, when there are two or more, cycles through them.
 * Each new view slides up from below while the old one slides out at the top. setMarqueeFactory
 * registers this view with the factory, clears the old children and adds the factory's views. The
 * two slide animations are created once in the constructor and reused for every flip.
 */
package com.lorrarel.main.view.marqueetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

import app.marquee.MarqueeFactory;

/**
 * 上下滚动的公告栏：显示 MarqueeFactory 生成的各个 view，多于一个时轮流自下而上翻出。
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Y values are fractions of the view's own height. The incoming view starts one full
        // height below (1) and ends in place (0); the outgoing one moves from 0 to -1, a full
        // height up.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // Each slide takes 500 ms. How long a view stays shown is set by ViewFlipper's flip
        // interval, which is not set here.
        animation.setDuration(500);
        return animation;
    }

    /**
     * 换成 factory 的 view（factory 以后 setItems 时会再通知这里）
     */
    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        factory.setMarqueeView(this);
        // Flipping is stopped before the children are replaced, and it restarts only when there
        // are at least two views.
        stopFlipping();
        removeAllViews();
        List<? extends View> views = factory.getViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            // A view can have only one parent, so a view still attached elsewhere, such as to a
            // flipper the factory fed before, is detached before addView.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }
}
