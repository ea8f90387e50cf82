/*
 * Shows a ranking as one header item followed by list rows. Position 0 uses the top holder with
 * mAnchor, and position p maps to mDatas index p - 1. For example, with 5 list entries the count
 * is 6 and position 3 binds entry 2.
 */
package com.lorrarel.main.adapter;

import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorBean;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.holder.DiscoveryHintRankingListViewHolder;
import com.lorrarel.main.holder.DiscoveryWallRankingTopViewHolder;

import java.util.List;

public class DiscoveryRankingAdapter extends BaseRecyclerAdapter<AnchorBean> {
    private List<AnchorBean> mAnchor;
    /**
     * View-type codes that getItemViewType returns and that the create and layout methods switch
     * on.
     */
    private final int ITEM_TYPE_TOP_IMAGE = 3;
    private final int ITEM_TYPE_ITEM_IMAGE = 4;
    /**
     * The type value from setTopData, which is handed to both kinds of holder.
     */
    private int mShowType;
    public DiscoveryRankingAdapter() {

    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View v, int viewType) {
        if (viewType == ITEM_TYPE_TOP_IMAGE){
            return new DiscoveryWallRankingTopViewHolder(v);
        }else {
            return new DiscoveryHintRankingListViewHolder(v);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
       if (viewType == ITEM_TYPE_TOP_IMAGE){
           return R.layout.item_top_for_discount_ranking_discovery;
       }else {
           return R.layout.item_ranking_list_discovery_list_for;
       }
    }

    @Override
    public void getHolder(BaseBookRecyclerHolder holder, int position) {
        if (holder instanceof DiscoveryWallRankingTopViewHolder){
            DiscoveryWallRankingTopViewHolder topViewHolder = (DiscoveryWallRankingTopViewHolder) holder;
            topViewHolder.setData(mAnchor,mShowType);
        }else if (holder instanceof DiscoveryHintRankingListViewHolder){
            DiscoveryHintRankingListViewHolder listViewHolder = (DiscoveryHintRankingListViewHolder) holder;
            // Subtracting 1 skips the header, so mDatas index 0 appears at position 1.
            listViewHolder.setData(mDatas,mShowType,position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // With no data the count is 0, and with only top data it is 1. Whenever mDatas is set, the
        // header slot is still counted even if mAnchor is null.
        if (mAnchor == null && mDatas == null)return 0;
        if (mAnchor != null && mDatas == null){
            return 1;
        }
        return mDatas.size() + 1;
    }

    /**
     * Does not notify the adapter, so callers must refresh after setting the header data.
     */
    public void setTopData(List<AnchorBean> data,int type) {
        this.mAnchor = data;
        mShowType = type;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return ITEM_TYPE_TOP_IMAGE;
        }else {
            return ITEM_TYPE_ITEM_IMAGE;
        }
    }

    public List<AnchorBean> getTopData() {
        return mAnchor;
    }
}
