/*
 * Splits one tab's gift list into grid pages of eight for an inner ViewPager2. Each page is a
 * GridView backed by a new GiftGridAdapter, which receives the whole list together with the tab
 * and page indexes. Taps in a grid are passed on through GiftChildItemClickListener with the tab
 * position, the cell position and the page position. The grid adapter for page 0 of the tab at
 * defaultFlowerIndex is kept so that getOneAdapter can return it. setNewData replaces the list and
 * rebuilds every page.
 */
package com.lorrarel.main.adapter.giftpanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.GiftGridAdapter;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.common.util.CommonUtils2;

import java.util.List;

public class GiftChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Store flag of the owning tab, passed unchanged to each GiftGridAdapter.
     */
    private boolean isStore;
    private int defaultFlowerIndex;
    private Context mContext;
    private List<GiftInfo> listData;
    private  GiftChildItemClickListener onItemClickListener;

    private GiftGridAdapter oneAdapter;
    /**
     * Index of the outer tab this adapter fills; it is reported back in every click.
     */
    private int parentPosition;//position

    public GiftChildAdapter(Context context, int position, List<GiftInfo> listData, boolean isStore,int defaultFlowerIndex) {
        this.mContext = context;
        this.parentPosition = position;
        this.listData = listData;
        this.isStore = isStore;
        this.defaultFlowerIndex = defaultFlowerIndex;
    }


    @Override
    public int getItemCount() {
        // Page count is the gift count divided by eight, rounded up: 17 gifts give 3 pages and 8
        // give 1. A null or empty list gives no pages.
        if (listData != null && listData.size() > 0)
            return (int) Math.ceil(listData.size() * 1.0 / 8);
        else return 0;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChildViewHolder) {
            ChildViewHolder myViewHolder = (ChildViewHolder) holder;
            // A fresh grid adapter is built on every bind. The page index goes with the full list,
            // so GiftGridAdapter picks which gifts that page shows.
            GiftGridAdapter oneAdapter = new GiftGridAdapter(mContext, myViewHolder.gridView, parentPosition, position,isStore, listData);
            // Only page 0 of the default tab is kept. Each rebind of that page replaces the kept
            // reference, and it stays null until that page is first bound.
            if(parentPosition==defaultFlowerIndex && position==0) {
                this.oneAdapter=oneAdapter;
            }
            myViewHolder.gridView.setAdapter(oneAdapter);
            myViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int view_position, long id) {
                    // The listener is read at tap time, so one set after binding still receives
                    // taps; the bound page position is passed as carPosition.
                    if(onItemClickListener!=null)
                    onItemClickListener.onItemClick2(parent, view, parentPosition, view_position,position);
                }
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.ns_mblive_scale_gridfview_gift, null);
        // Pages are forced to match the parent because ViewPager2 requires each page to fill it.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ChildViewHolder(view);
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        private GridView gridView;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.mblive_room_gift_gridview);
            // Three dp of gap between grid cells in both directions, converted to pixels.
            gridView.setHorizontalSpacing(CommonUtils2.dpToPx(mContext, 3.0F));
            gridView.setVerticalSpacing(CommonUtils2.dpToPx(mContext, 3.0F));
        }
    }

    public void setNewData(List<GiftInfo> list) {
        this.listData = list;
        notifyDataSetChanged();
    }


    public interface GiftChildItemClickListener {
        void onItemClick2(AdapterView<?> parent, View view, int parent_position, int position,int carPosition);
    }
    public GiftChildItemClickListener getOnItemClickListener(){
        return this.onItemClickListener;
    }
    public void setOnItemClickListener(GiftChildItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns null if the first page of the default tab has not been bound yet.
     */
    public GiftGridAdapter getOneAdapter() {
        return oneAdapter;
    }

}
