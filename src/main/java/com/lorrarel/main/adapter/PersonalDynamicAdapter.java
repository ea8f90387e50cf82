/*
 * Dynamic-entry adapter that shows at most three rows from the data list, passing the list and the
 * row position to each holder.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.PersonalDividerDynamicViewHolder;

public class PersonalDynamicAdapter extends BaseRecyclerAdapter<LabelBean> {
    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        ((PersonalDividerDynamicViewHolder)holder).setData(mDatas,position);
    }

    @Override
    public int getItemCount() {
        // Caps the count: a null list gives 0, five items give 3, and two items give 2.
        return mDatas==null?0:mDatas.size()>3?3:mDatas.size();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_personal_dynamic_sock;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        return new PersonalDividerDynamicViewHolder(itemView);
    }
}
