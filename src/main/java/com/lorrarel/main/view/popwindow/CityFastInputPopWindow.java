/*
 * Shows a small popup from a fixed layout, centred horizontally just above an anchor view. `init`
 * builds the `PopupWindow` once and must run before `showAtAnchor`, which reads both `popWindow`
 * and the stored `context`. `setBackgroundAlpha` and `setWindowAlpha` change the hosting activity
 * window's alpha and dim flag. Both `showAtAnchor` and the dismiss listener set that alpha back to
 * 1.
 */
package com.lorrarel.main.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

public class CityFastInputPopWindow {
    public Context context;
    public PopupWindow popWindow;

    /**
     * Writes `alpha` into the activity window's attributes. Exactly 1.0 clears `FLAG_DIM_BEHIND`
     * and any other value adds it; the changed params take effect only when `setAttributes` runs
     * at the end.
     */
    public final void setWindowAlpha(Activity context, float alpha) {
        Window window = context.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        if (alpha == 1.0f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }

    public void init(final Context context) {
        // Makes `init` idempotent: a later call keeps the first window and the first context.
        if (popWindow != null) {
            return;
        }

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_city_fast_input, null, false);
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background together with outside touchability lets a touch outside the content dismiss
        // the popup.
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    public void showAtAnchor(View anchor) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int left = anchorLocation[0];
        int top = anchorLocation[1];

        View content = popWindow.getContentView();
        // The content is not laid out before the first show, so it is measured here without limits
        // to get its natural size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        // Integer halves, then centring; e.g. anchor left 100, anchor width 80 and popup width 200
        // give 100 + 40 - 100 = 40.
        float offsetX = left + anchor.getMeasuredWidth() / 2 - width / 2;
        // The popup's bottom edge lands 6dp below the anchor's top, so it overlaps the anchor
        // slightly.
        float offsetY = top - height + CommonUtils2.dpToPx(context, 6);
        popWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, (int) offsetX, (int) offsetY);
        // Keeps the activity undimmed while the popup is visible.
        setBackgroundAlpha(1f);
    }

    public final void setBackgroundAlpha(float alpha) {
        // Needs the context given to `init` to be an `Activity`, because the inflated content
        // view's context is cast to one.
        setWindowAlpha((Activity) popWindow.getContentView().getContext(), alpha);
    }
}
