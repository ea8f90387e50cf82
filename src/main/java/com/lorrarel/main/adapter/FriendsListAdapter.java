/*
 * Binds UserListBean entries through FriendsFlyingListViewHolder, passing along a show flag fixed
 * at construction; the one-argument constructor leaves that flag false.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.UserListBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.FriendsFlyingListViewHolder;

import java.util.List;

public class FriendsListAdapter extends BaseRecyclerAdapter<UserListBean> {


    /**
     * Set only by the two-argument constructor and forwarded unchanged to every holder bind.
     */
    private boolean mIsShow;

    public FriendsListAdapter(List<UserListBean> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_for_list_friends_desc;
    }

    public FriendsListAdapter(List<UserListBean> mDatas, boolean mIsShow) {
        this.mDatas = mDatas;
        this.mIsShow = mIsShow;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        FriendsFlyingListViewHolder holder = new FriendsFlyingListViewHolder(itemView);
        return holder;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        ((FriendsFlyingListViewHolder) holder).setData(mDatas, position, mIsShow);
    }
}
