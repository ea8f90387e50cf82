/*
 * Shows a popup with a single report button, centred across the screen's short side and placed
 * just above an anchor. `init` stores the target id, type and the view to restyle, then builds the
 * window once; a null context or an existing window makes it return early. Pressing report
 * dismisses the popup, paints `anchorView` white and, when `AppContext.currentUser` is set, opens
 * a report page whose URL comes from `ScreenCaptureHelper`.
 */
package com.lorrarel.main.view.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lorrarel.main.R;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.util.CommonUtil;

import session.AppContext;

public class ReportCommentPopWindow  {
    public Context context;
    public PopupWindow popWindow;
    public View anchorView;
    public boolean isSelf;
    public String targetId;
    public int type;

    public void init(final Context context, boolean isSelf, String targetId, View anchorView, int type) {
        // A later `init` keeps the first target, anchor and type, because every field is assigned
        // only after this check.
        if (popWindow != null || context == null) {
            return;
        }
        this.anchorView = anchorView;
        this.isSelf = isSelf;
        this.targetId = targetId;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.public_report_pop_comment, null,false);
        bindReportClick(view);

        popWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);
        // Assigned after the window exists; only the report click reads it.
        this.type=type;
    }


    public void showAtAnchor(View anchor) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int top = anchorLocation[1];

        View content = popWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        // Centred on `AppContext.shortSide` with integer halves; e.g. 1080 and a 300px popup give
        // 540 - 150 = 390.
        float offsetX = AppContext.shortSide / 2 - width / 2;
        // The popup's bottom edge meets the anchor's top edge, with no gap.
        float offsetY = top - height;

        try {
            // Any exception from showing is swallowed, leaving the popup hidden without error.
            popWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) offsetX, (int) offsetY);
        } catch (Exception e) {
        }
    }

    public boolean isShowing(){
        // Both `isShowing` and `dismiss` need a window built by a successful `init`.
        return this.popWindow.isShowing();
    }

    public void dismiss(){
        this.popWindow.dismiss();
    }

    public final void bindReportClick(View view) {
        view.findViewById(R.id.comment_report_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Resets the stored anchor view's background to white, separate from the `anchor`
                // passed to `showAtAnchor`.
                anchorView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Without a current user, the click only dismisses the popup and recolours the
                // anchor.
                if (AppContext.currentUser != null) {

                    CommonUtil.openGameActivity(context, ScreenCaptureHelper.INSTANCE.buildReportUrl("1", targetId+"", "5", "", type+""), "举报", 5);
                }
            }
        });
    }

}
