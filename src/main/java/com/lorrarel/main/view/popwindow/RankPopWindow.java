/*
 * Shows a dropdown for picking a leaderboard period, anchored just below a view. `init` inflates
 * the layout once, finds the rows and binds their clicks, and must run before `showAtAnchor` or
 * `dismiss`. `showAtAnchor` first chooses which rows are visible from the rank type, then
 * measures, positions the popup and dims the activity window to 0.8. A row click or an outside
 * touch dismisses the popup, and the dismiss listener restores alpha 1. Row clicks also report a
 * number and a label to `RankTypeListener`.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorrarel.main.R;

/**
 * 榜单类型选择的PopWindow
 *
 */
public class RankPopWindow  implements View.OnClickListener {
    public Context context;
    public PopupWindow popWindow;
    public LinearLayout dayLayout;
    public LinearLayout weekLayout;
    public LinearLayout monthLayout;
    public LinearLayout sumupLayout;
    public LinearLayout thisWeekLayout;
    public LinearLayout lastWeekLayout;

    public View dayDivider;
    public View weekDivider;
    public View monthDivider;
    public View lastWeekDivider;

    /**
     * Only `TYPE_WEEK` and `TYPE_MONTH` get their own branch in `updateVisibility`; `TYPE_NONE`,
     * `TYPE_DAY` and any other value show the default rows. These are non-final statics, so they
     * can be reassigned.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_DAY = 1;
    public static int TYPE_WEEK = 2;
    public static int TYPE_MONTH = 3;

    public RankTypeListener rankListener;

    /**
     * A value of exactly 1.0 clears `FLAG_DIM_BEHIND` and anything else adds it; the attributes
     * are written back last.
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
        // Makes `init` idempotent; a second call keeps the first window and context.
        if (popWindow != null) {
            return;
        }

        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pagelist_fg_rank_checkupdate, null, false);
        // Rows are found and click-bound before the `PopupWindow` wraps the view.
        findViews(view);
        popWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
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
    public final void findViews(View view) {
        dayLayout = view.findViewById(R.id.ll_day);
        dayDivider = view.findViewById(R.id.ll_day_v);

        weekLayout = view.findViewById(R.id.rank_week);
        weekDivider = view.findViewById(R.id.rank_week_v);

        monthLayout = view.findViewById(R.id.ll_month);
        monthDivider = view.findViewById(R.id.ll_month_v);

        sumupLayout = view.findViewById(R.id.rank_sumup);
        // The sum-up and this-week rows have no divider view of their own.
        thisWeekLayout = view.findViewById(R.id.rank_week1);

        lastWeekDivider=view.findViewById(R.id.rank_week2_v);
        lastWeekLayout=view.findViewById(R.id.rank_week2);
        bindClicks();
    }
    public final void bindClicks() {
        dayLayout.setOnClickListener(this);
        weekLayout.setOnClickListener(this);
        monthLayout.setOnClickListener(this);
        sumupLayout.setOnClickListener(this);
        thisWeekLayout.setOnClickListener(this);
        lastWeekLayout.setOnClickListener(this);
    }
    public final void updateVisibility(int rankType) {
        // Week mode shows only the this-week and last-week rows, plus the last-week divider.
        if (rankType==TYPE_WEEK) {
            dayLayout.setVisibility(View.GONE);
            dayDivider.setVisibility(View.GONE);

            weekLayout.setVisibility(View.GONE);
            weekDivider.setVisibility(View.GONE);

            monthLayout.setVisibility(View.GONE);
            monthDivider.setVisibility(View.GONE);

            sumupLayout.setVisibility(View.GONE);

            thisWeekLayout.setVisibility(View.VISIBLE);

            lastWeekLayout.setVisibility(View.VISIBLE);
            lastWeekDivider.setVisibility(View.VISIBLE);
        } else if(rankType==TYPE_MONTH) {
            dayLayout.setVisibility(View.GONE);
            dayDivider.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
            weekDivider.setVisibility(View.GONE);
            monthLayout.setVisibility(View.VISIBLE);
            monthDivider.setVisibility(View.VISIBLE);
            sumupLayout.setVisibility(View.VISIBLE);

            thisWeekLayout.setVisibility(View.GONE);
            lastWeekLayout.setVisibility(View.GONE);
            lastWeekDivider.setVisibility(View.GONE);
        }else{
            dayLayout.setVisibility(View.VISIBLE);
            dayDivider.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            weekDivider.setVisibility(View.VISIBLE);
            monthLayout.setVisibility(View.VISIBLE);
            monthDivider.setVisibility(View.VISIBLE);
            sumupLayout.setVisibility(View.VISIBLE);

            thisWeekLayout.setVisibility(View.GONE);
            lastWeekLayout.setVisibility(View.GONE);
            lastWeekDivider.setVisibility(View.GONE);
        }
    }

    public void showAtAnchor(View anchor, int rankType) {
        updateVisibility(rankType);
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int left = anchorLocation[0];
        int top = anchorLocation[1];

        View content = popWindow.getContentView();
        // Measured after `updateVisibility`, so rows set to `GONE` are left out of the size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = content.getMeasuredWidth();
        content.getMeasuredHeight();

        // e.g. anchor left 300, anchor width 100, popup width 200, and 22dp = 66px at density 3
        // give 300 - 200 + 50 + 66 = 216, so the popup's right edge sits 66px right of the
        // anchor's centre.
        float offsetX = left - width + anchor.getWidth() / 2 + dpToPx(content.getContext(), 22);
        // Places the popup 1.5dp below the anchor's bottom; at density 2 that is (int)(3 + 0.5) =
        // 3px.
        float offsetY = top + anchor.getHeight() + dpToPx(content.getContext(), 1.5f);
        popWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, (int) offsetX, (int) offsetY);
        // A value below 1 also turns on `FLAG_DIM_BEHIND`; the dismiss listener undoes both.
        setBackgroundAlpha(0.8f);
    }
    public final void setBackgroundAlpha(float alpha) {
        setWindowAlpha((Activity) popWindow.getContentView().getContext(), alpha);
    }

    @Override
    public void onClick(View v) {
        // Day, week, month and sum-up report 0 to 3; this-week and last-week reuse 0 and 1, so
        // only the label tells them apart. Every row dismisses before notifying.
        switch (v.getId()) {
            case R.id.ll_day:
                dismiss();

                if(rankListener!=null){
                    rankListener.onClickType(0,"日榜");
                }
                break;
            case R.id.rank_week:
                dismiss();
                if(rankListener!=null){
                    rankListener.onClickType(1,"周榜");
                }
                break;
            case R.id.ll_month:
                dismiss();
                if(rankListener!=null){
                    rankListener.onClickType(2,"月榜");
                }
                break;
            case R.id.rank_sumup:
                dismiss();
                if(rankListener!=null){
                    rankListener.onClickType(3,"总榜");
                }
                break;
            case R.id.rank_week1:
                dismiss();
                if(rankListener!=null){
                    rankListener.onClickType(0,"本周");
                }
                break;
            case R.id.rank_week2:
                dismiss();
                if(rankListener!=null){
                    rankListener.onClickType(1,"上周");
                }
                break;
        }
    }

    public void dismiss() {
        // Needs `init` to have run; this dismiss triggers the listener that restores window alpha.
        popWindow.dismiss();
    }

    public final int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel; e.g. 1.5dp at density 2.75 gives 4.125 + 0.5 = 4.625, which
        // becomes 4.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setRankListener(RankTypeListener listener) {
        this.rankListener = listener;
    }

    /**
     * 表示点击了某个类别榜，从0到3
     */
    public interface RankTypeListener{
        void onClickType(int type,String name);
    }
}
