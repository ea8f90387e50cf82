/*
 * Adapter for the list of PK invitation targets. Each holder receives the mic list, the hat info,
 * its position, a gender value and a PK result value.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.TeamPkToastObjectViewHolder;

/**
 * 进入PK邀请对象页面的适配器
 */


public class TeamPkObjectAdapter extends BaseRecyclerAdapter<MicBean> {

    private int mGender;
    private int mPkResult;
    private GrapHatInfoBean mHatInfo;

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        ((TeamPkToastObjectViewHolder) holder).setData(mDatas,mHatInfo, position, mGender,mPkResult);
    }


    /**
     * Sets gender and PK result together; both stay 0 until this is called. No notify is made, so
     * rows pick up the new values only on their next bind.
     */
    public void setGender(int gender,int pkResult) {
        mGender = gender;
        mPkResult = pkResult;
    }

    /**
     * Overload with the same name that stores only the hat info. mHatInfo stays null until this is
     * called and is passed to holders as it is.
     */
    public void setGender(GrapHatInfoBean hatInfo) {
        mHatInfo = hatInfo;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_for_team_object_type_pk;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        return new TeamPkToastObjectViewHolder(itemView);
    }
}
