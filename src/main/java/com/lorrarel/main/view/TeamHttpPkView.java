/*
 * Splits a fixed width between two side-by-side bars in proportion to the red and blue scores.
 * onFinishInflate finds the two bar layouts and the score texts, and narrows the view to the
 * screen width less 3.2%. setDatas then recomputes that width along with a minimum and maximum bar
 * width, writes both scores and calls updateBars, which sizes the bars through setViewWidth. Until
 * setDatas has set the widths, updateBars does nothing.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.common.util.DensityUtil;

public class TeamHttpPkView extends RelativeLayout {

    public Context context;

    public ConstraintLayout leftLayout;
    public ConstraintLayout rightLayout;

    public TextView leftScoreText, rightScoreText;
    public int totalWidth = 0;
    public int minWidth = 0;
    public int maxWidth = 0;

    public TeamHttpPkView(Context context) {
        super(context);
        this.context = context;
    }


    public TeamHttpPkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TeamHttpPkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The left bar's width is the left score's share of totalWidth, clamped to [minWidth,
     * maxWidth], and the right bar takes the rest so the two always sum to totalWidth. For
     * example, with totalWidth 1045, minWidth 150 and maxWidth 895, scores 30 and 10 give 0.75 ×
     * 1045 = 783.75, cut to 783, leaving a right bar of 262. Scores 1 and 99 give 10.45, which is
     * raised to 150, leaving 895 on the right.
     */
    public final void updateBars(int pkResult, int leftScore, int rightScore) {
        if (leftLayout == null || rightLayout == null) return;

        if (totalWidth == 0 || minWidth == 0 || maxWidth == 0) return;

        int curLeftWidth;

        int totalScore = leftScore + rightScore;
        float mid;

        if (totalScore == 0) {
            // With no points the bars split evenly, and integer division drops the odd pixel, so
            // 1045 gives 522 and 523.
            mid = totalWidth / 2;
        } else {
            mid = (float) ((leftScore * 1f / totalScore) * totalWidth);
        }
        int leftWidth = (int) Math.min(maxWidth, mid);
        curLeftWidth = Math.max(minWidth, leftWidth);
        int curRightWidth = totalWidth - curLeftWidth;
        setViewWidth(leftLayout, curLeftWidth);
        setViewWidth(rightLayout, curRightWidth);
    }

    /**
     * The view must already have layout params, since they are fetched and changed rather than
     * created.
     */
    public final void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // updateBars returns early if either bar layout is missing from the inflated children.
        leftLayout = findViewById(R.id.consLeft);
        rightLayout = findViewById(R.id.consRight);

        leftScoreText = findViewById(R.id.tv_num_left);
        rightScoreText = findViewById(R.id.tv_num_right);

        int screenWidth = ViewFitterUtilKt.getScreenWidth(context);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Leaves a 3.2% margin, e.g. 1080 becomes 1045. This matches totalWidth in setDatas so the
        // two bars fill the view. Inflated inside a layout, the view gets its params only after
        // this call, and keeps the layout's width.
        if (params != null) {
            params.width = (int) (screenWidth - 0.032 * screenWidth);
            setLayoutParams(params);
        }
    }

    public void setDatas(GrapHatInfoBean data) {
        if (data == null) return;
        int screenWidth = ViewFitterUtilKt.getScreenWidth(context);
        totalWidth = (int) (screenWidth - 0.032 * screenWidth);

        // This is 50 dp converted to pixels by DensityUtil.dp2px. Each bar keeps at least this
        // width, and maxWidth leaves the other bar room for it.
        minWidth = DensityUtil.dp2px(context, 50);
        maxWidth = totalWidth - minWidth;

        int pkResult = data.getPkResult();
        int leftScore = data.getRedScore();
        int rightScore = data.getBlueScore();

        if (leftScoreText != null) leftScoreText.setText(leftScore + "");
        if (rightScoreText != null) rightScoreText.setText(rightScore + "");

        updateBars(pkResult, leftScore, rightScore);
    }

    public void setScheduleDatas(int schedule) {

    }

}
