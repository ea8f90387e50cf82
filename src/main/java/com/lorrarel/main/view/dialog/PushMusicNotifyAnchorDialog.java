/*
 * Centred, non-cancelable prompt with two buttons: agree hands the context to
 * NavigationHelper.navigate and dismisses, refuse only dismisses. Its root, three icons and two
 * rows are sized and spaced as fractions of the screen width, which is read once in the
 * constructor. Every dimension therefore scales with the device width, independently of the
 * layout's own values.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import session.AppContext;

import com.lorrarel.main.R;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.shape.RoundLinearLayout;


import java.net.MalformedURLException;


import app.push.NavigationHelper;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;

public class PushMusicNotifyAnchorDialog extends BaseDialog implements View.OnClickListener {
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private Context mContext;
    /**
     * Screen width in pixels, taken at construction from the context's display metrics; every size
     * in initView derives from it.
     */
    private int screenWidth = 0;

    public PushMusicNotifyAnchorDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // Falls back to the application context held by AppContext when the given context is null.
        if (mContext == null) {
            mContext = AppContext.appContext;
        }
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public float getDialogWidthRatio() {
        return 0.75F;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_groupitem_authority_notice_push;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        // Root width is 75% of the screen and its height is 1.07 times that; on a 1080-pixel
        // screen that gives 810 by 866. Each icon is a square at 13.3% of the width, about 143
        // pixels.
        ViewFitterUtilKt.applyFittedSize((RelativeLayout) findViewById(R.id.rl_root), ()-> (int) (screenWidth * 0.75), it -> (int) (it * 1.07));
        ViewFitterUtilKt.applyFittedSize((ImageView) findViewById(R.id.iv_left_icon), ()-> (int) (screenWidth * 0.133), it -> (int) (it * 1));
        ViewFitterUtilKt.applyFittedSize((ImageView) findViewById(R.id.iv_center_icon), ()-> (int) (screenWidth * 0.133), it -> (int) (it * 1));
        ViewFitterUtilKt.applyFittedSize((ImageView) findViewById(R.id.iv_right_icon), ()-> (int) (screenWidth * 0.133), it-> (int) (it*1));

        LinearLayout ly_head = findViewById(R.id.ly_head);
        // Margins are fixed pixel amounts from screen width, set with orientation values 1 and 0:
        // 4.16% gives 44 pixels and 33.6% gives 362 on a 1080-pixel screen.
        ViewFitterUtilKt.setMarginByOrientation(ly_head, 1,  getSetmargin(screenWidth,0.0416) );
        ViewFitterUtilKt.setMarginByOrientation(ly_head, 0,  getSetmargin(screenWidth,0.336) );

        RoundLinearLayout ly_center = findViewById(R.id.ly_center);
        ViewFitterUtilKt.setMarginByOrientation(ly_center, 1,  getSetmargin(screenWidth,0.0416) );

        disagreeBtn = findViewById(R.id.dialog_btn_disagree);
        agreeBtn = findViewById(R.id.dialog_btn_agree);
    }


    @Override
    public void initializeData() {
        super.initializeData();

    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_disagree:
                dismiss();
                break;
            case R.id.dialog_btn_agree:
                // Navigates only when a context is present, then dismisses either way.
                if (mContext != null)
                    NavigationHelper.navigate(mContext);
                dismiss();
                break;
        }
    }

    @Override
    public void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        disagreeBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        // Back presses and outside taps cannot close it, leaving the two buttons as the only
        // exits.
        setCancelable(false);
    }

    /**
     * Wraps a margin as a Kotlin Function1 for the view helper; it ignores its argument and always
     * returns size times percent, truncated toward zero.
     */
    private @NotNull
    Function1<? super LinearLayout, Integer> getSetmargin( int size, double percent){
        return new Function1<LinearLayout, Integer>() {
            @Override
            public Integer invoke(LinearLayout it) {
                return (int) (size * percent);
            }
        };
    }
}
