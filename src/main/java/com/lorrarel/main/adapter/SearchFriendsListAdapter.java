/*
 * Friend search result adapter that gives each holder the result list, its position and the
 * current query text.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.SearchFriendDataBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.SearchFriendsListTriangleViewHolder;

import java.util.List;

public class SearchFriendsListAdapter extends BaseRecyclerAdapter<SearchFriendDataBean.DataBean> {

    /**
     * 查询字符
     */
    private String mSearchContent;

    /**
     * Uses the caller's list object directly as mDatas, so changes the caller makes to it appear
     * after a notify.
     */
    public SearchFriendsListAdapter(List<SearchFriendDataBean.DataBean> searchFriendDataBeanDatas) {
        mDatas = searchFriendDataBeanDatas;
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        ((SearchFriendsListTriangleViewHolder) holder).setData(mDatas, position, mSearchContent);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_search_list_for_friends_sj;
    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View itemView, int viewType) {
        return new SearchFriendsListTriangleViewHolder(itemView);
    }

    /**
     * Only stores the query, and rows read it on their next bind. Callers must notify the adapter
     * for visible rows to reflect it.
     */
    public void setSearchContent(String searchContent) {
        mSearchContent = searchContent;
    }
}
