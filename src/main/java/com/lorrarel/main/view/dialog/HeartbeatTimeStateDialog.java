/*
 * Shows a three-step progress bar (chat, heart, result) whose lit steps depend on the showType
 * passed to create, and a next button whose label changes on the last step. initializeData paints
 * the icons, labels and two connector lines once from mShowType. onClick dismisses the dialog and
 * reports 1 for the description view or 2 for the next button through onClickCallback. The dialog
 * slides in from the bottom at full width.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

import java.net.MalformedURLException;

public class HeartbeatTimeStateDialog extends BaseDialog implements View.OnClickListener {
    private TextView mIvDescription;

    private TextView mTvChat;
    private TextView mTvHeart;
    private TextView mTvResult;
    private TextView mTvNext;

    private ImageView mIvChat;
    private ImageView mIvHeart;
    private ImageView mIvResult;

    private View mViewOne;
    private View mViewTwo;

    /**
     * 1 means the first step, 2 the second and 3 the final one; any other value is drawn like 1.
     */
    private int mShowType = 1;
    private Context mContext;

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_heartbeat_worship_state;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mIvDescription = (TextView) findViewById(R.id.iv_description);
        mTvChat = (TextView) findViewById(R.id.tv_chat);
        mTvHeart = (TextView) findViewById(R.id.tv_heart);
        mTvResult = (TextView) findViewById(R.id.tv_result);

        mIvChat = (ImageView) findViewById(R.id.iv_chat);
        mIvHeart = (ImageView) findViewById(R.id.iv_heart);
        mIvResult = (ImageView) findViewById(R.id.iv_result);

        mViewOne = findViewById(R.id.view_one);
        mViewTwo = findViewById(R.id.view_two);

        mTvNext = (TextView) findViewById(R.id.tv_next);
    }

    private HeartbeatTimeStateDialog(@NonNull Context pContext, int showType) {
        super(pContext);
        mContext = pContext;
        mShowType = showType;
    }

    @Override
    public void initializeData() {
        super.initializeData();

        // Step two: chat and heart are lit and result is not; connector one turns white and
        // connector two keeps the inactive #FFAEC3.
        if (mShowType == 2) {
            mTvNext.setText("下一阶段");

            mIvChat.setSelected(true);
            mIvHeart.setSelected(true);
            mIvResult.setSelected(false);

            mTvChat.setTextColor(Color.parseColor("#ffffff"));
            mTvHeart.setTextColor(Color.parseColor("#ffffff"));
            mTvResult.setTextColor(Color.parseColor("#FFC1C9"));

            mViewOne.setBackgroundColor(Color.parseColor("#ffffff"));
            mViewTwo.setBackgroundColor(Color.parseColor("#FFAEC3"));
        } else if (mShowType == 3) {
            mTvNext.setText("开启下一轮");

            mIvChat.setSelected(true);
            mIvHeart.setSelected(true);
            mIvResult.setSelected(true);

            mTvChat.setTextColor(Color.parseColor("#ffffff"));
            mTvHeart.setTextColor(Color.parseColor("#ffffff"));
            mTvResult.setTextColor(Color.parseColor("#ffffff"));

            mViewOne.setBackgroundColor(Color.parseColor("#ffffff"));
            mViewTwo.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            mTvNext.setText("下一阶段");

            mIvChat.setSelected(true);
            mIvHeart.setSelected(false);
            mIvResult.setSelected(false);

            mTvChat.setTextColor(Color.parseColor("#ffffff"));
            mTvHeart.setTextColor(Color.parseColor("#FFC1C9"));
            mTvResult.setTextColor(Color.parseColor("#FFC1C9"));

            mViewOne.setBackgroundColor(Color.parseColor("#FFAEC3"));
            mViewTwo.setBackgroundColor(Color.parseColor("#FFAEC3"));

        }


    }

    @Override
    public void onClick(View view) {
        // Drops taps that isFastDoubleClick flags, so a double tap cannot dismiss the dialog and
        // fire the callback twice.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // The callback codes are fixed: 1 for the description view and 2 for the next button; both
        // paths close the dialog before the callback runs.
        int i = view.getId();
        if (i == R.id.iv_description) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        } else if (i == R.id.tv_next) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mTvNext.setOnClickListener(this);
        mIvDescription.setOnClickListener(this);
    }


    @Override
    public boolean shouldAnimateFromBottom() {
        return true;
    }

    @Override
    public float getDialogWidthRatio() {
        return 1;
    }

    /* **************************静态方法******************************/
    public static HeartbeatTimeStateDialog create(Context pContext, int showType) {
        return new HeartbeatTimeStateDialog(pContext, showType);
    }


}
