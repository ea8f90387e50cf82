/*
 * Friend selection adapter over a list of users; each row is bound by a holder that receives the
 * whole list and its position.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.UserListBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.SelectFriendFansHolder;

import java.util.List;

public class SelectFriendAdapter extends BaseRecyclerAdapter<UserListBean> {
    /**
     * Keeps the caller's list object as mDatas, not a copy.
     */
    public SelectFriendAdapter(List<UserListBean> users) {
        this.mDatas = users;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        ((SelectFriendFansHolder)holder).setData(mDatas,position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_heart_select_friend;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        return new SelectFriendFansHolder(itemView);
    }
}
