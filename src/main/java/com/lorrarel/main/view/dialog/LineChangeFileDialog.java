/*
 * Bottom-anchored picker that lets the user choose one of four lines for an MBLiveFragment. On
 * setup it reads the fragment's currentLine and marks the matching TextView as selected. A tap
 * dismisses the dialog, passes the tapped index (0 to 3) to the fragment's setLine, and refreshes
 * the highlight. Showing and dismissing both do nothing unless the context is an Activity that is
 * neither finishing nor destroyed, and onDismiss drops the fragment reference and the click
 * listeners.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.view.shape.RoundLinearLayout;

import java.net.MalformedURLException;

public class LineChangeFileDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Set to null in onDismiss; both places that use it check for null first.
     */
    private MBLiveFragment mMBLiveFragment;
    private Context mContext;

    private TextView mTvLine01;
    private TextView mTvLine02;
    private TextView mTvLine03;
    private TextView mTvLine04;
    private RoundLinearLayout mLlLine;
    /**
     * Copy of the fragment's currentLine taken by initLineView and read only there to pick the
     * selected view.
     */
    private int mCurrentLine;

    public LineChangeFileDialog(@NonNull Context context, MBLiveFragment fragment) {
        super(context);
        this.mContext = context;
        this.mMBLiveFragment = fragment;
    }

    /**
     * 加载Dialog
     */
    public static LineChangeFileDialog create(Context context, MBLiveFragment fragment) {
        // The dialog is shown at once, so a caller passing a finishing or destroyed Activity gets
        // back a dialog that was never shown.
        LineChangeFileDialog circleSelectDialog = new LineChangeFileDialog(context, fragment);
        circleSelectDialog.show();
        return circleSelectDialog;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mLlLine = findViewById(R.id.ll_line);
        mTvLine01 = findViewById(R.id.tv_line01);
        mTvLine02 = findViewById(R.id.tv_line02);
        mTvLine03 = findViewById(R.id.tv_line03);
        mTvLine04 = findViewById(R.id.tv_line04);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Calls setSelected on the TextViews, so it needs the views that initView looks up.
        initLineView();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Must run after initView; all four TextViews report to this dialog's onClick.
        mTvLine01.setOnClickListener(this);
        mTvLine02.setOnClickListener(this);
        mTvLine03.setOnClickListener(this);
        mTvLine04.setOnClickListener(this);
    }

    private void initLineView(){
        if (mMBLiveFragment == null) {
            return ;
        }
        // One view is selected when the value is 0 to 3; for example 2 selects only mTvLine03, and
        // any other value leaves all four unselected.
        mCurrentLine = mMBLiveFragment.currentLine;
        mTvLine01.setSelected(mCurrentLine == 0);
        mTvLine02.setSelected(mCurrentLine == 1);
        mTvLine03.setSelected(mCurrentLine == 2);
        mTvLine04.setSelected(mCurrentLine == 3);
    }

    @Override
    public void dismiss() {
        // When the context is not a live Activity, super.dismiss is skipped and the dialog stays
        // as it is.
        if (mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()
                && !((Activity)mContext).isDestroyed()) {
            super.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mMBLiveFragment != null) {
            // With the fragment released, later onClick and initLineView calls return early.
            mMBLiveFragment = null;
        }
        if (mTvLine01 != null) {
            mTvLine01.setOnClickListener(null);
        }
        if (mTvLine02 != null) {
            mTvLine02.setOnClickListener(null);
        }
        if (mTvLine03 != null) {
            mTvLine03.setOnClickListener(null);
        }
        if (mTvLine04 != null) {
            mTvLine04.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, and the null check below covers a fragment reference that
        // onDismiss has already released.
        dismiss();
        if (mMBLiveFragment == null) {
            return ;
        }
        switch (v.getId()) {
            case R.id.tv_line01:
                // The index given to setLine is the same one initLineView compares against
                // currentLine, so the highlight follows the fragment's updated value.
                mMBLiveFragment.setLine(0);
                initLineView();
                break;
            case R.id.tv_line02:
                mMBLiveFragment.setLine(1);
                initLineView();
                break;
            case R.id.tv_line03:
                mMBLiveFragment.setLine(2);
                initLineView();
                break;
            case R.id.tv_line04:
                mMBLiveFragment.setLine(3);
                initLineView();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        if (mContext != null && mContext instanceof Activity && !((Activity)mContext).isFinishing()
                && !((Activity)mContext).isDestroyed()) {
            super.show();
        }
    }

    @Override
    public float setBackgroundDimAlpha() {
        // Zero alpha leaves the screen behind the dialog undimmed.
        return 0f;
    }

    @Override
    public boolean shouldAnimateFromBottom() {
        return true;
    }

    @Override
    public boolean isLocatedAtBottom() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_gender_line_change;
    }
}
