/*
 * Feeds a RecyclerView with a city header row at adapter position 0, followed by one row per
 * AnchorInfo, so a row's list index is its adapter position minus one. getItemViewType picks the
 * header, a hot-title row for entries whose type equals TYPE_HOT, or view type 0 for everything
 * else, and onCreateViewHolder inflates the matching layout. While typing rows it records a
 * hot-title index in hotTitlePosition. A later click on an anchor row uses that index to drop the
 * title from the list copy handed to PkConfig before the room opens. Header and anchor clicks are
 * passed on through the two listeners set by their setters.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.viewholder.BaseViewHodel;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.view.HomeVerticalHotAnchorItemView;

import java.util.ArrayList;

import listener.OnAnchorItemClickListener;
import listener.CitySelectListener;

public class TypePageRecyAdapter extends RecyclerView.Adapter {
    /**
     * These values serve both as view types and as values compared against AnchorInfo.getType().
     * TYPE_HOT_ANCHOR and TYPE_CITY_ANCHOR are never returned by getItemViewType, so rows with
     * those types get view type 0.
     */
    public static int TYPE_HEADER = 1001;// title
    public static int TYPE_HOT = 1002;
    public static int TYPE_HOT_ANCHOR = 1003;
    public static int TYPE_CITY_ANCHOR = 1004;
    Activity activity;
    /**
     * Row size passed to each anchor item view. The constructor replaces the default with
     * CommonUtil.getItemWidth, and onConfigurationChanged can replace it again.
     */
    private int itemHeight = 100;
    public int hotTitlePostion = -1;//主播中热门标题的位置
    /**
     * Only getItemViewType writes this, so it holds the index of the last hot-title row the
     * RecyclerView asked about.
     */
    private int hotTitlePosition = 0;//综合的列表中热门标题的位置包含顶部城市，大于0表示有，反之不在
    /**
     * The constructor stores the caller's list reference. getItemCount reads its size, so it must
     * be non-null before the RecyclerView queries the adapter.
     */
    private ArrayList<AnchorInfo> anchorList;
    private String sourceFrom;
    private int hallTagID;
    private String tabName;
    private CitySelectListener onCitySelectItemClick;
    private OnAnchorItemClickListener onAnchorItemClick;


    public TypePageRecyAdapter(Activity activity, ArrayList<AnchorInfo> anchorList, String sourceFrom, int hallTagID, String tabName) {
        this.activity = activity;
        this.anchorList = anchorList;
        this.sourceFrom = sourceFrom;
        this.hallTagID = hallTagID;
        this.tabName = tabName;
        this.itemHeight = CommonUtil.getItemWidth(activity);
    }

    /**
     * Returns null for a null or empty list, or for an index at or past the end, so callers need
     * no size check. A negative index still throws from ArrayList.get.
     */
    public AnchorInfo getItem(int position) {
        if (anchorList != null) {
            if (anchorList.isEmpty() || position >= anchorList.size()) {
                return null;
            }
            return anchorList.get(position);
        }
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        // Maps the adapter position to a list index. Position 0 also maps to index 0, but the hot
        // check below skips position 0 so it stays the header.
        int listIndex = position == 0 ? position : position - 1;
        // Example: with a title at list index 3, position 4 returns TYPE_HOT and sets
        // hotTitlePosition to 3.
        if (position != 0 && getItem(listIndex) != null && getItem(listIndex).getType() == TYPE_HOT) {
            hotTitlePosition = listIndex;//记录下标
            return TYPE_HOT;
        }
        if (position == 0) {//组头
            return TYPE_HEADER;
        }
        // RecyclerView.Adapter's default here is 0, and onCreateViewHolder routes 0 to the anchor
        // row layout.
        return super.getItemViewType(position);
    }




    /**
     * Position 0 is the city header, which matches the extra slot counted in getItemCount.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }



    /**
     * Uses the same position-to-index mapping as getItemViewType, but here position 0 checks index
     * 0 as well, so it returns true at 0 when the first entry is a title. A null list or a
     * negative position throws inside the try and yields false.
     */
    public boolean isHotTitle(int position){
        int listIndex = position == 0 ? position : position - 1;
        boolean isHotTitle = false;
        try {
            if (listIndex < anchorList.size()) {
                if (anchorList.get(listIndex) != null && anchorList.get(listIndex).getType() == TYPE_HOT) {
                    isHotTitle = true;
                }
            }
        } catch (Exception e) {
        }
        return isHotTitle;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // When a skin is loaded, every row's background is set transparent before binding.
        if(NineShowApplication.isSkinLoaded){
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder mHeader = (HeaderViewHolder) viewHolder;
            // The listener is read at click time, so a CitySelectListener set after binding still
            // receives the click.
            mHeader.group_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onCitySelectItemClick!=null)onCitySelectItemClick.onCitySelect();
                }
            });
            //设置数据
            mHeader.lefttv.setText("城市");
            // The left label gets its text but is hidden, so only the right title and the city
            // text are visible.
            mHeader.lefttv.setVisibility(View.GONE);
            if(NineShowApplication.isSkinLoaded){
                mHeader.righttv.setTextColor(Color.WHITE);
                mHeader.group_title_content.setTextColor(Color.WHITE);
            }else {
                mHeader.righttv.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
                mHeader.group_title_content.setTextColor(ContextCompat.getColor(activity, R.color.color_333333));
            }
            // Shows a prompt when no city has been chosen. selectCityTv below gets the raw name
            // whether it is empty or not.
            if(TextUtils.isEmpty(NineShowApplication.selectedCityName)){
                mHeader.righttv.setText("选择城市");
            }else {
                mHeader.righttv.setText(NineShowApplication.selectedCityName);
            }
            mHeader.selectCityTv.setText(NineShowApplication.selectedCityName);
        } else if (viewHolder instanceof TypeViewCopyHolder) {
            TypeViewCopyHolder holder = (TypeViewCopyHolder) viewHolder;
            // Anchor rows sit one slot after their list index because of the header.
            AnchorInfo info = anchorList.get(pos - 1);
            // The item view is found by R.id.itemLeft and may be absent; in that case the row is
            // not bound.
            if(holder.homeHotAnchorItemView!=null){
                // The number passed to bind is normally pos + 1. For a TYPE_HOT_ANCHOR entry while
                // the public hotTitlePostion is above 0, an even hotTitlePosition gives pos + 2
                // instead. Example: pos 5 with hotTitlePostion 3 gives 7 when hotTitlePosition is
                // 4, and 6 when it is 5.
                int position = info.getType()==TYPE_HOT_ANCHOR&&hotTitlePostion>0?(hotTitlePosition%2==0?pos+2:pos+1):pos+1;//热门标题在偶数项时，就是底部热门
                holder.homeHotAnchorItemView.bind(info,position,itemHeight,false,false,true,(anchorInfo)->{
                    // Fast repeated taps, or a false result from PkConfig.exitPkRoom, end the
                    // click before any source field or PkConfig state is set.
                    if (CommonUtils2.isFastDoubleClick()) {
                        return null;
                    }
                    if (!PkConfig.exitPkRoom(activity)) {
                        return null;
                    }
                    anchorInfo.setEnterFrom(tabName);
                    anchorInfo.setFromSoucre(sourceFrom);
                    // hallTagID -2 is sent as sub-source "-1"; any other id is sent as its decimal
                    // text.
                    if(hallTagID!=-2){
                        anchorInfo.setSubEnterSource(hallTagID+"");
                    }else {
                        anchorInfo.setSubEnterSource("-1");
                    }
                    // The copy handed to PkConfig drops the hot title entry when
                    // hotTitlePosition is above 0 and inside the list; a title at index 0 is never
                    // removed. The adapter's own list is not changed.
                    ArrayList<AnchorInfo> arrayList = new ArrayList<>();
                    arrayList.addAll(anchorList);
                    if(hotTitlePosition>0&&anchorList!=null&&anchorList.size()>hotTitlePosition){
                        arrayList.remove(hotTitlePosition);
                    }
                    PkConfig.setAnchorList(arrayList);
                    // indexOf matches with equals against the trimmed copy. A title removed ahead
                    // of this row shifts the index down by one from its anchorList index, and an
                    // entry that is not found gives -1.
                    PkConfig.currentIndex = arrayList.indexOf(info);
                    // Room opening, the tracking event and the outer listener run in that order,
                    // after PkConfig already holds the list and index.
                    CommonUtil.openAnchorRoomQuietly(activity, anchorInfo);
                    EventTracker.onEvent("999205");
                    if(getOnAnchorItemClick()!=null)getOnAnchorItemClick().onAnchorItemClick(anchorInfo);
                    return null;
                });
            }
        }
    }

    /**
     * 屏幕横竖屏切换时调用
     */
    public void onConfigurationChanged() {
        // Switches to the half item width, unlike the constructor's full width. No notify is sent,
        // so only rows bound afterwards get the new size.
        if (activity != null) {
            int h = CommonUtil.getHalfItemWidth(activity);
            itemHeight = h;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int tp) {
        // Any type other than the header and the hot title, including 0, gets the anchor row
        // layout.
        if (tp == TYPE_HEADER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.ns_list_task_mainpage_groupitem_livehall
                    , null);
            return new HeaderViewHolder(view);
        } else if(tp == TYPE_HOT){
            View hotTitle = LayoutInflater.from(activity).inflate(R.layout.item_nearby_hot_title_invitation, null);
            return new BaseViewHodel(hotTitle);
        }else {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_anchor_home_item_pay, null);
            return new TypeViewCopyHolder(view);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        LogUtil.logWarnSafe("CityFragment onViewDetachedFromWindow");
        // A row leaving the window has its icon container under itemLeft emptied and hidden.
        // INVISIBLE keeps the space the container takes in the layout. HomeVerticalHotAnchorItemView's
        // icon is its poster ImageView, no container: it is left as it is.
        View view = holder.itemView.findViewById(R.id.itemLeft);
        if(view!=null){
            View icon = view.findViewById(R.id.icon);
            if(icon instanceof FrameLayout){
                FrameLayout plcacelayout = (FrameLayout) icon;
                plcacelayout.setVisibility(View.INVISIBLE);
                plcacelayout.removeAllViews();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here; an empty list still gives one row, the header.
        return anchorList.size() + 1;//+1 为顶部城市栏
    }
    /**
     * Holder for anchor rows; their binding is done by the item view found under R.id.itemLeft.
     */
    public class TypeViewCopyHolder extends RecyclerView.ViewHolder {
        HomeVerticalHotAnchorItemView homeHotAnchorItemView;

        public TypeViewCopyHolder(@NonNull View itemView) {
            super(itemView);
            homeHotAnchorItemView = itemView.findViewById(R.id.itemLeft);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView lefttv, righttv,group_title_content,selectCityTv;
        RelativeLayout group_layout;

        /**
         * Views are looked up once per holder, so onBindViewHolder only sets text, colours and the
         * click listener.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            group_layout = ((RelativeLayout) itemView.findViewById(R.id.group_layout));
            lefttv = ((TextView) itemView.findViewById(R.id.group_enter));
            selectCityTv = itemView.findViewById(R.id.selectCityTv);
            righttv = ((TextView) itemView.findViewById(R.id.group_title));
            group_title_content = ((TextView) itemView.findViewById(R.id.group_title_content));
        }
    }


    public CitySelectListener getOnCitySelectItemClick() {
        return onCitySelectItemClick;
    }

    /**
     * The header's click listener reads this field at click time, so it can be set or replaced
     * after binding.
     */
    public void setOnCitySelectItemClick(CitySelectListener onCitySelectItemClick) {
        this.onCitySelectItemClick = onCitySelectItemClick;
    }

    public OnAnchorItemClickListener getOnAnchorItemClick() {
        return onAnchorItemClick;
    }

    /**
     * Invoked last in an anchor row click, after the room has been opened and the event tracked.
     */
    public void setOnAnchorItemClick(OnAnchorItemClickListener onAnchorItemClick) {
        this.onAnchorItemClick = onAnchorItemClick;
    }
}
