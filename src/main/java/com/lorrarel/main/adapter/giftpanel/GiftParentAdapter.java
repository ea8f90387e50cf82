/*
 * Builds the gift panel's outer pager, with one page per entry in mGiftpMap plus a last page for
 * giftsKunCun. Each page holds an inner ViewPager2 of GiftChildAdapter grids and a row of
 * indicator dots, one dot per eight gifts. Grid taps are forwarded to
 * GiftParentChildClickListener. Inner page changes move the selected dot, update storePage on the
 * last page and notify GiftParentPageSelectListener. storePage is shared by all holders and
 * restores the last page's inner position when it is bound again.
 */
package com.lorrarel.main.adapter.giftpanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.lib.indicator.CirclePageIndicator;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.List;

import ui.pager.ViewPagerUtilKt;

public class GiftParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Looked up with get(position), so keys are expected to run from 0 to size-1. A missing key
     * yields a null list, which gives an empty inner pager and no dots.
     */
    private SparseArray<List<GiftInfo>> mGiftpMap;
    private List<GiftInfo> giftsKunCun;
    private int indicatorMargin;
    // 每页礼物最大数
    private int defaultPageSize = 8;
    /**
     * Inner page index on the last page; it survives rebinds and is reset to 0 whenever another
     * tab's inner page changes.
     */
    private int storePage = 0;
    /**
     * Adapter-wide, overwritten on each bind; it reflects the page most recently bound.
     */
    private boolean isStore;
    private int defaultFlowerIndex;
    private GiftParentChildClickListener onChildItemClickListener;
    private GiftParentPageSelectListener onPageSelectListener;

    public GiftParentAdapter(Context context, SparseArray<List<GiftInfo>> mGiftpMap, List<GiftInfo> giftsKunCun,int defaultFlowerIndex) {
        this.mContext = context;
        this.mGiftpMap = mGiftpMap;
        this.giftsKunCun = giftsKunCun;
        this.defaultFlowerIndex = defaultFlowerIndex;
        indicatorMargin = CommonUtils2.dpToPx(context, 5.0F);
    }


    @Override
    public int getItemCount() {
        if (mGiftpMap != null && mGiftpMap.size() > 0) {
            // One extra page for giftsKunCun: 3 map entries give 4 pages, with the extra page at
            // index 3. An empty map gives no pages at all, even if giftsKunCun has gifts.
            return mGiftpMap.size() + 1;
        } else return 0;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ParentViewHolder myViewHolder = (ParentViewHolder) holder;
        // Saved on the holder so the page-change callback, which is registered only once, can tell
        // which page a recycled holder now shows.
        myViewHolder.boundPosition = position;
        List<GiftInfo> list = null;
        if(position == mGiftpMap.size() ) {  // 背包礼物，放在礼物panel的最后一栏
            // 背包礼物
            isStore = true;
            list = giftsKunCun;
            // The empty view appears only on the last page, and only when giftsKunCun is null or
            // empty.
            ViewFitterUtilKt.setVisibleOrGone(myViewHolder.ll_empty, list == null || list.size() <= 0);
        } else {
            isStore = false;
            list = mGiftpMap.get(position);
            ViewFitterUtilKt.setVisibleOrGone(myViewHolder.ll_empty, false);
        }
        // A new inner adapter on every bind, so inner pages are rebuilt from the current list.
        GiftChildAdapter oneAdapter = new GiftChildAdapter(mContext, position, list, isStore,defaultFlowerIndex);
        oneAdapter.setOnItemClickListener(new GiftChildAdapter.GiftChildItemClickListener() {
            @Override
            public void onItemClick2(AdapterView<?> parent, View view, int parent_position, int view_position,int carPosition) {
                if(onChildItemClickListener!=null) {
                    onChildItemClickListener.onChildItemClick(parent,view,parent_position,view_position,carPosition);
                }
            }
        });
        myViewHolder.childPage.setAdapter(oneAdapter);
        if(isStore) {
            // Restores the last page's saved inner page without animation.
            myViewHolder.childPage.setCurrentItem(storePage, false);
        }
        // indicator
        myViewHolder.indicatorLayout.removeAllViews();
        if(list != null && list.size()>0) {
            // Uses the same eight per page that GiftChildAdapter uses for its page count, so the
            // two must change together; for example, 9 gifts give 2 dots.
            int pageCount = (int)Math.ceil(list.size() * 1.0/defaultPageSize);
            for (int index = 0; index < pageCount; index++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.shape_gift_pager_indicator);
                // Only the last page preselects a dot when bound; on other tabs every dot starts
                // unselected until a page change arrives.
                if(isStore && index == storePage) {
                    imageView.setSelected(true);
                } else {
                    imageView.setSelected(false);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = lp.rightMargin = indicatorMargin;
                lp.gravity = Gravity.CENTER;
                imageView.setLayoutParams(lp);
                myViewHolder.indicatorLayout.addView(imageView);
            }
        }
        // 页面滑动监听
        if(myViewHolder.needRegisterListener) {
            myViewHolder.needRegisterListener = false;
            myViewHolder.childPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position_child) {
                    super.onPageSelected(position_child);
                    // On the last page the listener fires only when the inner page differs from
                    // storePage. storePage falls back to 0 if giftsKunCun is null or empty. Other
                    // tabs always notify and reset storePage.
                    if(mGiftpMap != null && myViewHolder.boundPosition == mGiftpMap.size()) {     // store page
                        if(storePage != position_child) {
                            if(giftsKunCun != null && giftsKunCun.size() > 0) {
                                storePage = position_child;
                            } else {
                                storePage = 0;
                            }
                            if(onPageSelectListener!=null)
                                onPageSelectListener.onPageSelected(position_child);
                        }
                    } else {
                        storePage = 0;
                        if(onPageSelectListener!=null)
                            onPageSelectListener.onPageSelected(position_child);
                    }
                    // Marks as selected only the dot whose index equals the new inner page.
                    for (int i = 0; i < myViewHolder.indicatorLayout.getChildCount(); i++) {
                        View childAt = myViewHolder.indicatorLayout.getChildAt(i);
                        if (childAt != null) {
                            if (position_child == i) {
                                childAt.setSelected(true);
                            } else childAt.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.ns_mblive_page_gift_private, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ParentViewHolder(view);
    }


    public class ParentViewHolder extends RecyclerView.ViewHolder {
        private CirclePageIndicator indicator;
        private ViewPager2 childPage;
        private LinearLayout indicatorLayout, ll_empty;
        private boolean needRegisterListener = true;
        private int boundPosition;

        public ParentViewHolder(@NonNull View itemView) {
            super(itemView);
            //礼物指示器
            indicator = itemView.findViewById(R.id.mblive_room_gift_viewpager_indicator);
            //礼物viewpager
            childPage = itemView.findViewById(R.id.mblive_viewpager);

            // The first child of ViewPager2 is its internal RecyclerView; turning off its
            // overscroll effect removes the edge glow.
            final View childAt = childPage.getChildAt(0);
            if (childAt != null && childAt instanceof RecyclerView) {
                childAt.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            ViewPagerUtilKt.setChangeAnimationsEnabled(childPage, false);

            indicatorLayout = itemView.findViewById(R.id.indicatorLayout);

            ll_empty = itemView.findViewById(R.id.ll_empty);
        }
    }

    /**
     * The new list is read only by the last page, so position must be mGiftpMap.size() for the new
     * backpack gifts to appear.
     */
    public void setNewData(List<GiftInfo> giftsKunCun,int position) {
        this.giftsKunCun = giftsKunCun;
        notifyItemChanged(position);
    }

    public GiftParentChildClickListener getOnChildItemClickListener() {
        return this.onChildItemClickListener;
    }

    public GiftParentPageSelectListener getOnPageSelectListener() {
        return this.onPageSelectListener;
    }

    public int inSetStorePage(){
        return this.storePage;
    }

    public void setOnChildItemClickListener(GiftParentChildClickListener onChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener;
    }



    public void setOnChildPageSelectListener(GiftParentPageSelectListener onPageSelectListener) {
        this.onPageSelectListener = onPageSelectListener;
    }

    public interface GiftParentChildClickListener {
        void onChildItemClick(AdapterView<?> parent, View view, int parent_position, int view_position,int carPosition);
    }

    public interface GiftParentPageSelectListener {
        void onPageSelected(int position);
    }
}
