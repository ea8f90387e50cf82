/*
 * Shows a full-width header dialog for a team PK. Its start button is visible only to the room's
 * host, as RoomInfo.isCompere decides. The button's label depends on the status passed to create:
 * 0 means not started, and any other value means started. Tapping the button dismisses the dialog
 * and hands that same status back through onClickCallback, so the caller decides whether to start
 * or close the game.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtils2;

import java.net.MalformedURLException;

public class TeamPkDetailsHeaderDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvStart;
    private int mStatus; // 0 - 没开始   1 - 已开始

    private TeamPkDetailsHeaderDialog(@NonNull Context context, int status) {
        super(context);
        this.mContext = context;
        this.mStatus = status;

    }

    @Override
    public float getDialogWidthRatio() {
        return 1f;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_pk_in_team;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvStart = (TextView) findViewById(R.id.tv_start);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Status 0 gets the open-now label and any other value the close-game label. Non-hosts get
        // no button, so the close icon is the only control they can use.
        if (RoomInfo.isCompere) {
            if (mStatus == 0) {
                mTvStart.setText("立即开启");
            } else {
                mTvStart.setText("关闭游戏");
            }
            mTvStart.setVisibility(View.VISIBLE);
        } else {
            mTvStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils2 treats as a fast double click are dropped, so one burst of taps
        // fires the callback at most once.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_start:
                // Dismisses first, then reports mStatus unchanged; for example, it reports 0 when
                // the game had not started.
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(mStatus);
                }
                break;
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mIvClose.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
    }

    public static TeamPkDetailsHeaderDialog create(Context context, int status) {
        return new TeamPkDetailsHeaderDialog(context, status);
    }
}
