/*
 * Fades a header and the status bar in as a sibling WebView scrolls. On each reported change it
 * turns the WebView's scroll offset into a progress of 0 to 1 over the first 200 px. It uses that
 * progress as the alpha of a white status bar and of the header, and remembers the offset to tell
 * the scroll direction.
 */
package com.lorrarel.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.selector.picture.ui.StatusBarUtils;

public class ZhifuWebViewHeaderAlphaBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    private int scrollThreshold = 200;
    private int lastScrollY = 0;

    public ZhifuWebViewHeaderAlphaBehavior() {
        super();
    }

    public ZhifuWebViewHeaderAlphaBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int calculateStatusBarColor(float progress) {
        int colorBase = Color.parseColor("#ffffff");
        // A progress of 0.5 gives alpha 127 on white.
        int alpha = (int) (255 * progress);
        return Color.argb(alpha, Color.red(colorBase), Color.green(colorBase), Color.blue(colorBase));
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof WebView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        if (dependency instanceof WebView) {
            WebView webView = (WebView) dependency;
            int scrollY = webView.getScrollY();
            // lastScrollY is updated right after this comparison, so direction is measured against
            // the previous callback.
            boolean isScrollingUp = scrollY < lastScrollY;

            lastScrollY = scrollY;
            float rawProgress;
            if (isScrollingUp) {
                // For a scrollY of 0 to 200 both branches give scrollY / 200 (100 gives 0.5), and
                // beyond 200 both give 1.
                int visibleScrollY = Math.max(0, scrollThreshold - Math.abs(scrollY));
                rawProgress = 1 - (float) visibleScrollY / scrollThreshold;
            } else {
                rawProgress = Math.min(1.0f, (float) scrollY / scrollThreshold);
            }
            int calculatedColor = calculateStatusBarColor(rawProgress);
            // The child's context must be an Activity, or the cast fails.
            StatusBarUtils.setStatusBarColor((Activity) child.getContext(), calculatedColor);
            float alpha = Math.max(0, Math.min(1, rawProgress));
            child.setAlpha(alpha);

            return true;
        }
        return false;
    }
}
