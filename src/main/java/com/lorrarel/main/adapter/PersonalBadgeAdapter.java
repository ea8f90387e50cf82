/*
 * Badge list adapter whose row count is fixed when it is constructed instead of following the data
 * list. Each row's holder receives the whole data list together with its position.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.PersonalBadgeCardChildViewHolder;

public class PersonalBadgeAdapter extends BaseRecyclerAdapter<PersonalInfoBean.BadgeListBean> {

    /**
     * item 条目
     */
    private int mItemCount;

    public PersonalBadgeAdapter(int itemCount) {
        mItemCount = itemCount;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        ((PersonalBadgeCardChildViewHolder) holder).setData(mDatas,position);
    }

    /**
     * Returns mItemCount unchanged, so the holder must cope with positions past the end of mDatas
     * or with a null mDatas.
     */
    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_personal_model_badge;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        return new PersonalBadgeCardChildViewHolder(itemView);
    }
}
