/*
 * Shows a full-width result card for one side of a team PK, built from a mic-list bean. The
 * background image and the card's height depend on the team (mGender) and the result (mPkResult)
 * passed to create. The team's four seats fill a two-column grid through TeamPkObjectAdapter. Only
 * the close icon reacts to taps: it dismisses the dialog and reports 0 through onClickCallback.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.TeamPkObjectAdapter;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.VoiceMicListBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class TeamTabsPkObjectDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvBg;
    private ImageView mIvClose;
    private RecyclerView mRecyclerView;
    private TeamPkObjectAdapter mAdapter;
    /**
     * Selects both the background and the seat range: 0 takes mics 1 to 4, and any other value
     * takes mics 5 to 8.
     */
    private int mGender; // 1-蓝队 0-红队
    private int mPkResult; // 1-红队胜 2-蓝队胜
    private VoiceMicListBean.DataBean mDataBean;
    //对象信息展示背景
    private FrameLayout frameTop;

    private TeamTabsPkObjectDialog(@NonNull Context context, VoiceMicListBean.DataBean dataBean, int gender, int pkResult) {
        super(context);
        this.mContext = context;
        this.mDataBean = dataBean;
        this.mGender = gender;
        this.mPkResult = pkResult;
    }

    @Override
    public float getDialogWidthRatio() {
        return 1f;
    }

    /**
     * Returns false to the base dialog for the background-tap hook, as the next override does for
     * the key hook.
     */
    @Override
    public boolean setOnBackgroundDismiss() {
        return false;
    }

    @Override
    public boolean setOnKeyDown() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_pk_team_object_city;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        frameTop = (FrameLayout) findViewById(R.id.frameTop);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // The winning team's card gets setFrameTop(false) and the losing team's gets
        // setFrameTop(true). For example, result 1 with gender 0 is red's win, which gives the 368
        // dp tall frame. Values other than 1 or 2 for the result, or 0 or 1 for the team, set
        // neither image nor size.
        if (mPkResult == 1) {
            if (mGender == 0) {
                setFrameTop(false);
                mIvBg.setImageResource(R.drawable.icon_voice_team_red_win_answer_bg);
            } else if (mGender == 1) {
                setFrameTop(true);
                mIvBg.setImageResource(R.drawable.icon_dogfall_voice_team_blue_lose_bg);
            }
        } else if (mPkResult == 2) {
            if (mGender == 0) {
                setFrameTop(true);
                mIvBg.setImageResource(R.drawable.icon_voice_team_red_lose_team_bg);
            } else if (mGender == 1) {
                setFrameTop(false);
                mIvBg.setImageResource(R.drawable.icon_noble_voice_team_blue_win_bg);
            }
        }

        // The adapter must exist before getDatas runs, because getDatas configures it through
        // setGender. A null mDataBean leaves the grid empty.
        mAdapter = new TeamPkObjectAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
        if (mDataBean != null) {
            mAdapter.setData(getDatas());
        }
    }

    private List<MicBean> getDatas() {
        List<MicBean> datas = new ArrayList<>();
        // The adapter receives the game info first and then the team and result, through two
        // setGender overloads.
        mAdapter.setGender(mDataBean.getGameInfo());
        if (mGender == 0) {//1 -- 蓝  0 -- 红
            mAdapter.setGender(mGender, mPkResult);
            // Empty seats become new MicBean objects, so the list always holds four entries and
            // fills the two-column grid as two rows of two.
            datas.add(mDataBean.getMic1() == null ? new MicBean() : mDataBean.getMic1());
            datas.add(mDataBean.getMic2() == null ? new MicBean() : mDataBean.getMic2());
            datas.add(mDataBean.getMic3() == null ? new MicBean() : mDataBean.getMic3());
            datas.add(mDataBean.getMic4() == null ? new MicBean() : mDataBean.getMic4());
        } else {
            mAdapter.setGender(mGender, mPkResult);
            datas.add(mDataBean.getMic5() == null ? new MicBean() : mDataBean.getMic5());
            datas.add(mDataBean.getMic6() == null ? new MicBean() : mDataBean.getMic6());
            datas.add(mDataBean.getMic7() == null ? new MicBean() : mDataBean.getMic7());
            datas.add(mDataBean.getMic8() == null ? new MicBean() : mDataBean.getMic8());
        }
        return datas;
    }

    /**
     * 设置顶部宽高位置
     *
     * @param topLeft
     */
    private void setFrameTop(boolean topLeft) {
        // Edits width and height on the frame's existing layout params: 250 x 368 dp when topLeft
        // is false and 250 x 349 dp when true. Nothing happens if frameTop was not found.
        if (frameTop != null) {
            ViewGroup.LayoutParams layoutParams = frameTop.getLayoutParams();
            if (topLeft) {
                layoutParams.width = ViewFitterUtilKt.dpIntToPx(mContext, 250);
                layoutParams.height = ViewFitterUtilKt.dpIntToPx(mContext, 349);
            } else {
                layoutParams.width = ViewFitterUtilKt.dpIntToPx(mContext, 250);
                layoutParams.height = ViewFitterUtilKt.dpIntToPx(mContext, 368);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing dismisses first and then reports 0 to onClickCallback.
                dismiss();
                if (onClickCallback != null) {
                    onClickCallback.onClickType(0);
                }
                break;
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mIvClose.setOnClickListener(this);
    }

    public static TeamTabsPkObjectDialog create(Context context, VoiceMicListBean.DataBean dataBean, int gender, int pkResult) {
        return new TeamTabsPkObjectDialog(context, dataBean, gender, pkResult);
    }
}
