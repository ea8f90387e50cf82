/*
 * Lets the user pick one occupied mic seat from a four-seat, two-column grid and report its seat
 * number. The grid shows seats 5–8 when ConnectVoiceInfo.currentOptMicNum is 1–4 and seats 1–4
 * when it is above 4, so it lists the opposite half of the seats. initializeData builds the
 * adapter and its list, and setupListeners hooks the adapter's item clicks, which select a seat
 * and arm the start button. onClick then turns the selected position back into a seat number for
 * onClickCallback. setupListeners dereferences mAdapter, so initializeData must run before it.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.HeartBeatObjectAdapter;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.bean.VoiceMicListBean;
import com.lorrarel.main.common.util.CommonUtils2;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class HeartbeatLiveObjectDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIvClose;
    private TextView mTvStart;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private GrapHatInfoBean mHatInfo;

    private HeartBeatObjectAdapter mAdapter;
    /**
     * Seat source; when it is null the grid is left empty and nothing can be selected.
     */
    private VoiceMicListBean.DataBean mDataBean;

    private HeartbeatLiveObjectDialog(@NonNull Context pContext, VoiceMicListBean.DataBean dataBean, GrapHatInfoBean pHatInfo) {
        super(pContext);
        mContext = pContext;
        mDataBean = dataBean;
        mHatInfo = pHatInfo;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_heartbeat_personalinfo_object;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvStart = (TextView) findViewById(R.id.tv_start);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // Start begins unselected, and onClick ignores it until an occupied seat has been tapped.
        mTvStart.setSelected(false);

        mAdapter = new HeartBeatObjectAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(mAdapter);
        if (mDataBean != null) {
            mAdapter.setData(getDatas());
        }
    }

    /**
     * Builds four entries in seat order, substituting an empty MicBean for each null seat so that
     * list position maps directly onto seat offset. If currentOptMicNum is 0 or negative, neither
     * branch runs and the list is empty.
     */
    private List<MicBean> getDatas() {
        List<MicBean> list = new ArrayList<>();
        mAdapter.setGender(mHatInfo);
        if (ConnectVoiceInfo.currentOptMicNum > 0 && ConnectVoiceInfo.currentOptMicNum < 5) {
            // The viewer is on seats 1–4, so the other side, seats 5–8, is shown.
            mAdapter.setGender(1);

            list.add(mDataBean.getMic5() == null ? new MicBean() : mDataBean.getMic5());
            list.add(mDataBean.getMic6() == null ? new MicBean() : mDataBean.getMic6());
            list.add(mDataBean.getMic7() == null ? new MicBean() : mDataBean.getMic7());
            list.add(mDataBean.getMic8() == null ? new MicBean() : mDataBean.getMic8());
        } else if (ConnectVoiceInfo.currentOptMicNum > 4) {
            mAdapter.setGender(0);

            list.add(mDataBean.getMic1() == null ? new MicBean() : mDataBean.getMic1());
            list.add(mDataBean.getMic2() == null ? new MicBean() : mDataBean.getMic2());
            list.add(mDataBean.getMic3() == null ? new MicBean() : mDataBean.getMic3());
            list.add(mDataBean.getMic4() == null ? new MicBean() : mDataBean.getMic4());
        }
        return list;
    }


    @Override
    public void onClick(View view) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_start) {
            // Guards against pressing start before a seat is chosen.
            if (!mTvStart.isSelected()) {
                return;
            }
            dismiss();
            if (onClickCallback != null) {
                // Reverses the offset used in getDatas: for currentOptMicNum 3 the grid holds
                // seats 5–8, so selecting position 2 reports 2 + 5 = 7; for currentOptMicNum 6 the
                // same position reports 2 + 1 = 3.
                if (ConnectVoiceInfo.currentOptMicNum < 5) {
                    onClickCallback.onClickType(mAdapter.getSelectorPosition() + 5);
                } else {
                    onClickCallback.onClickType(mAdapter.getSelectorPosition() + 1);
                }
            }
        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mIvClose.setOnClickListener(this);
        mTvStart.setOnClickListener(this);

        mAdapter.setOnItemClickListner(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListner(View view, int position) {
                // Only seats with a non-empty uid can be chosen; the placeholder MicBeans from
                // getDatas carry no uid, so tapping them does nothing.
                if (!TextUtils.isEmpty(((MicBean) mAdapter.getDatas().get(position)).getUid())) {
                    mTvStart.setSelected(true);
                    mAdapter.setSelectorPosition(position);
                    mTvStart.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public float getDialogWidthRatio() {
        return 1;
    }


    /* **************************静态方法******************************/
    public static HeartbeatLiveObjectDialog create(Context pContext, VoiceMicListBean.DataBean voiceMicListBean, GrapHatInfoBean pHatInfo) {
        return new HeartbeatLiveObjectDialog(pContext, voiceMicListBean, pHatInfo);
    }

}
