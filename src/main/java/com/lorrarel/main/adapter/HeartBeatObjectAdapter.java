/*
 * Binds mic seats as selectable heart-beat choices; each holder gets the list, hat info, its
 * position, the selected position and the gender, so it can mark the chosen cell itself.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GrapHatInfoBean;
import com.lorrarel.main.bean.MicBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.KnowHeartBeatObjectViewHolder;

public class HeartBeatObjectAdapter extends BaseRecyclerAdapter<MicBean> {

    /**
     * -1 means no seat is selected.
     */
    private int mSelectorPosition = -1;
    private int mGender;
    private GrapHatInfoBean mHatInfo;


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_for_object_week_heart;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        KnowHeartBeatObjectViewHolder holder = new KnowHeartBeatObjectViewHolder(itemView);

        return holder;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {

        KnowHeartBeatObjectViewHolder heartBeatHolder = (KnowHeartBeatObjectViewHolder) holder;
        heartBeatHolder.setData(mDatas, mHatInfo, position, mSelectorPosition, mGender);
    }

    public int getSelectorPosition() {
        return mSelectorPosition;
    }

    public void setSelectorPosition(int selectorPosition) {
        mSelectorPosition = selectorPosition;
        // Redraws every row so both the old and the new selection update.
        notifyDataSetChanged();
    }

    /**
     * Neither gender setter refreshes the list, unlike setSelectorPosition, so a change shows only
     * on the next bind.
     */
    public void setGender(int gender) {

        mGender = gender;
    }

    /**
     * Overloaded by parameter type: this one stores hat info, not a gender.
     */
    public void setGender(GrapHatInfoBean hatInfo) {

        mHatInfo = hatInfo;
    }

}
