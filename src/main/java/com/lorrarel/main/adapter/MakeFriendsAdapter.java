/*
 * Feeds a RecyclerView with a mixed list of AnchorInfo rows. Each row's getType value picks one of
 * four layouts: a header with a ranking strip and two featured anchor cards, a titled list row, a
 * grid anchor card, or an ad banner. setData and setAdsLists replace the rows or the ads and
 * trigger a full rebind, after which onBindViewHolder dispatches by holder class to
 * setHeaderValues, setGridValues or inline list and banner code. All anchor cards render the same
 * pieces (count label, city, name, status icon, sub tag, main tag with cover layers, identity
 * label and a red-pack or lucky-bag badge), and a click publishes a flattened anchor list and
 * index into PkConfig before opening the room. mImageViewHeight and isConfigurationChanged carry
 * state from onConfigurationChanged into later binds, and currentItem is shared by every banner
 * holder.
 */
package com.lorrarel.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.anchorlist.AnchorListActivity;
import com.lorrarel.main.adapter.viewholder.AdvertiseBannerAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AdvertiseInfo;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.SubLabelsAnchor;
import com.lorrarel.main.bean.TodayHost;
import com.lorrarel.main.common.AnchorListUtils;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.HomeHotApplyHelper;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.banner.BGABanner;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import listener.OnAnchorItemClickListener;
import session.AppContext;
import com.blankj.utilcode.util.SizeUtils;

/**
 * Holder layouts are chosen only from AnchorInfo.getType, so each row in mList must carry one of
 * the TYPE_ values below; any other value falls through to the banner layout in
 * onCreateViewHolder.
 */
public class MakeFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header row type; formatAnchorData also reads it to pull the two featured anchors out of such
     * rows.
     */
    public static final int TYPE_HEADER = 0;

    /**
     * Titled list row bound through ListHolder; formatAnchorData skips rows of this type.
     */
    public static final int TYPE_LIST = 1;

    /**
     * Single anchor card; these rows are copied as they are into the list that formatAnchorData
     * builds for room switching.
     */
    public static final int TYPE_GRID = 2;

    /**
     * Ad banner row; onCreateViewHolder uses the same banner layout for any type it does not
     * recognise.
     */
    public static final int TYPE_BANNER = 3;//banner广告

    /**
     * Used for inflation, dp conversion, image loading and starting activities. The login path
     * casts it to Activity, so it must be an Activity whenever no user is signed in.
     */
    private Context mContext;

    /**
     * Adapter-owned copy of the rows. setData clears and refills it rather than keeping the
     * caller's list, so later changes to that list do not reach the adapter.
     */
    private ArrayList<AnchorInfo> mList = new ArrayList<AnchorInfo>();

    /**
     * Ads for banner rows, held by reference after setAdsLists. Whether it has entries also
     * changes grid margins and the header's bottom placeholder height.
     */
    private List<AdvertiseInfo> adsLists = new ArrayList<>();

    /**
     * Last banner page index seen by onPageSelected. It lives at adapter level, so every banner
     * holder shares it, and the tracking event fires only when the selected index differs from it.
     */
    private int currentItem = 0;

    /**
     * Built once from mContext in the constructor and reused by every onCreateViewHolder call.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * Hall tag supplied by the owner; each card click stores it as a string in the anchor's sub
     * enter source.
     */
    private int hallTagID = -1;

    /**
     * Last height applied to card posters. The -10 start value makes the first card bind see a
     * mismatch with the view's layout height and compute a real one. onConfigurationChanged
     * overwrites it to force the same recheck on later binds.
     */
    private int mImageViewHeight = -10;

    /**
     * Set by onConfigurationChanged and consumed by the header's posted layout pass, which
     * requests a relayout of the bottom placeholder once and then clears it.
     */
    private boolean isConfigurationChanged = false;

    /**
     * Written into each clicked anchor through setEnterFrom.
     */
    private String tabName;

    /**
     * Optional callback. Card clicks invoke it after opening the room, and only when it is
     * non-null.
     */
    private OnAnchorItemClickListener onAnchorItemClick;

    /**
     * Only stores its arguments and builds the inflater. Rows and ads arrive later through setData
     * and setAdsLists, so the adapter shows nothing until then.
     */
    public MakeFriendsAdapter(Context context, int hallTagID, String tabName) {
        this.mContext = context;
        this.hallTagID = hallTagID;
        this.tabName=tabName;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 处理主播信息
     */
    private ArrayList<AnchorInfo> formatAnchorData(){
        // Flattens mList into the order used for switching rooms. Grid rows are added as they are,
        // each header row with a non-null TodayHost adds its left anchor then its right one, and
        // list and banner rows add nothing. Example: rows [HEADER(L,R), LIST, GRID a, BANNER, GRID
        // b] give [L, R, a, b], so indices here differ from adapter positions. Both header getters
        // are added as returned, with no null check.
        ArrayList<AnchorInfo> anchorInfos= new ArrayList<>();
        for (AnchorInfo info : mList) {
            if (info.getType() == TYPE_GRID) {
                anchorInfos.add(info);
            } else if (info.getType() == TYPE_HEADER) {
                // A header row without a TodayHost contributes no entries.
                if (info.getTodayHost() != null) {
                    anchorInfos.add(info.getTodayHost().getAnchorInfoLeft());
                    anchorInfos.add(info.getTodayHost().getAnchorInfoRight());
                }
            }
        }
        // A new list is built on every call, so each click publishes a snapshot of the rows as
        // they stand at that moment.
        return anchorInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout depends only on the view type from getItemViewType. The final else covers
        // TYPE_BANNER and any unexpected type alike.
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(mLayoutInflater.inflate(R.layout.layout_header_data_friends_make, parent, false));
        } else if (viewType == TYPE_LIST) {
            return new ListHolder(mLayoutInflater.inflate(R.layout.layout_friends_yinshen_make_list, parent, false));
        } else if (viewType == TYPE_GRID) {
            return new GridHolder(mLayoutInflater.inflate(R.layout.layout_make_act_friends_gird, parent, false));
        } else{
            return new BannerHolder(mLayoutInflater.inflate(R.layout.item_more_layout_1_banner,parent,false));
        }
    }

    /**
     * Banner height keeps a 363:88 width-to-height ratio, applied to the screen width minus 14dp.
     * Example: a 1080px screen at density 3 gives (1080 - 42) * 88 / 363 = 91344 / 363, which
     * truncates to 251px. Multiplying before dividing keeps the integer result close to the exact
     * value.
     */
    private int getAdHeight() {
        // With no context there is no screen width to read, so the height is 0.
        if (mContext == null) return 0;
        //广告宽高比 363:88
       return (mContext.getResources().getDisplayMetrics().widthPixels - ViewFitterUtilKt.dpToPxInt(mContext,14)) * 88 / 363;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row is read first; the branches below dispatch on the holder's class, and because
        // onCreateViewHolder ties each class to one view type, that class matches the row's type.
        AnchorInfo data = mList.get(position);
        // With a skin loaded, every row's background is made transparent. Without one, the
        // background is not touched here.
        if(NineShowApplication.isSkinLoaded)holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // A null row binds nothing, so a recycled holder keeps whatever it last showed.
        if(holder==null || data==null) return;
        if (holder instanceof HeaderHolder) {
            // The ranking click listener and the title below are set even when TodayHost is null.
            if (data.getTodayHost() != null) {
                setHeaderValues(data.getTodayHost(), (HeaderHolder) holder);
            }
            ((HeaderHolder)holder).ll_phb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no signed-in user, the login page opens with a fixed prompt text and
                    // the ranking screen is not started. mContext is cast to Activity on this
                    // path.
                    if(AppContext.currentUser==null && mContext!=null){
                        CommonUtil.openLoginPageWithTag((Activity) mContext, "请先登录");
                        return ;
                    }
                    // Tracking happens only on the signed-in path, just before AnchorListActivity
                    // starts.
                    EventTracker.onEvent("999002");
                    Intent intent = new Intent(mContext, AnchorListActivity.class);
                    mContext.startActivity(intent);
                }
            });
            // The header title is replaced only when AppContext.deviceId matches a fixed value,
            // ignoring case. Other devices keep the title from the layout.
            if (StringUtils2.equalsIgnoreCaseSafe(AppContext.deviceId, "A_sc_huawei")) {
                ((HeaderHolder) holder).tv_titlename.setText("精选交友");
            }
        } else if (holder instanceof ListHolder) {
            ((ListHolder) holder).tv_title.setText(!TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "");
            // The special icon is set only for nicknames with a fixed prefix. Other rows leave
            // iv_icon as inflated, or as a recycled holder last set it, because nothing resets it.
            if (!TextUtils.isEmpty(data.getNickname()) && data.getNickname().startsWith("热门")) {
                ((ListHolder) holder).iv_icon.setImageResource(R.drawable.hot_anchor_hall_hot_icon);
            }
        } else if (holder instanceof GridHolder) {
            // Logs each grid bind position under a fixed tag.
            LogUtil.logWarnWithTag("MakeFriendsFragment","position="+position);

            // The card's existing margin params are edited in place. Every branch below calls
            // setMargins with all four values, which overwrites whatever a recycled holder had.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)((GridHolder) holder).rl_item.getLayoutParams();
            // Margins alternate by position parity: one side gets 5dp and the other 2.5dp. For
            // rows that AnchorListUtils.isAfterHotSection reports as after that section (with 1
            // passed as its second argument), the side that parity picks also depends on whether
            // adsLists has entries.
            if(AnchorListUtils.isAfterHotSection(mList, 1, data)){
                //有广告
                if(!AnchorListUtils.isNullOrEmpty(adsLists)){
                    // With ads, odd positions get 2.5dp left, 5dp right and a 3dp bottom, and even
                    // positions get 5dp left, 2.5dp right and a 2.5dp bottom. Example: position 5
                    // gets (2.5, 0, 5, 3) dp.
                    if(position % 2 != 0){
                        marginLayoutParams.setMargins(ViewFitterUtilKt.dpToPx(mContext,2.5f), 0, ViewFitterUtilKt.dpToPx(mContext,5.0f), ViewFitterUtilKt.dpToPx(mContext,3.0f));
                    }else{
                        marginLayoutParams.setMargins(ViewFitterUtilKt.dpToPx(mContext,5.0f), 0, ViewFitterUtilKt.dpToPx(mContext,2.5f), ViewFitterUtilKt.dpToPx(mContext,2.5f));
                    }
                }else{
                    // Without ads the parity mapping is reversed: odd positions get 5dp left and
                    // 2.5dp right, even positions 2.5dp left and 5dp right, each with a 2.5dp
                    // bottom.
                    if(position % 2 != 0) {
                        marginLayoutParams.setMargins(ViewFitterUtilKt.dpToPx(mContext,5.0f), 0, ViewFitterUtilKt.dpToPx(mContext,2.5f), ViewFitterUtilKt.dpToPx(mContext,2.5f));
                    }else{
                        marginLayoutParams.setMargins(ViewFitterUtilKt.dpToPx(mContext,2.5f), 0, ViewFitterUtilKt.dpToPx(mContext,5.0f), ViewFitterUtilKt.dpToPx(mContext,2.5f));
                    }
                }
            }else {
                // Rows before that section use the same sides as the ads case, but with a 2.5dp
                // bottom on both parities.
                if(position % 2 != 0) {
                    marginLayoutParams.setMargins(ViewFitterUtilKt.dpToPx(mContext,2.5f), 0, ViewFitterUtilKt.dpToPx(mContext,5.0f), ViewFitterUtilKt.dpToPx(mContext,2.5f));
                }else{
                    marginLayoutParams.setMargins(ViewFitterUtilKt.dpToPx(mContext,5.0f), 0, ViewFitterUtilKt.dpToPx(mContext,2.5f), ViewFitterUtilKt.dpToPx(mContext,2.5f));
                }
            }

            // Content is bound after the margins, through the same method for every grid card.
            setGridValues(data, (GridHolder) holder);
        }else if (holder instanceof BannerHolder) {
            // The banner is fully reconfigured on every bind: height, data, a new item adapter, a
            // click delegate and a page listener. This resets a recycled holder to the current
            // adsLists.
            BannerHolder holder2 = (BannerHolder) holder;
            ViewGroup.LayoutParams params = holder2.mBanner.getLayoutParams();
            // Height comes from getAdHeight, so the banner scales with screen width.
            params.height = getAdHeight();
            holder2.mBanner.setLayoutParams(params);
            // Passes the live adsLists reference, with null as the second argument.
            holder2.mBanner.setData(adsLists, null);
            holder2.mBanner.setAdapter(new BGABanner.BannerAdapter<ImageView, AdvertiseInfo>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable AdvertiseInfo model, int position) {
                    // Nothing is filled when the banner supplies no view or no ad model for this
                    // slot.
                    if (itemView == null || model == null) {
                        return;
                    }
                    // When CommonUtils2 reports a fold device, the image is stretched with FIT_XY
                    // and loaded with 8dp rounded corners and no placeholder. Other devices use
                    // the placeholder variant with the same corner radius.
                    if(CommonUtils2.isFoldDevice()){
                        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.loadRoundedCorners(mContext, model.getFocus_pic_url(), ViewFitterUtilKt.dpToPxInt(mContext,8), itemView);
                    }else {
                        ImageLoader.loadRoundedCornerWithPlaceholder(mContext, model.getFocus_pic_url(), ViewFitterUtilKt.dpToPxInt(mContext, 8), itemView);
                    }
                }
            });
            // Taps on banner items are handled by AdvertiseBannerAdapter, created anew on each
            // bind.
            holder2.mBanner.setDelegate(new AdvertiseBannerAdapter(mContext));
            holder2.mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Compares against the adapter-wide currentItem, so selecting the index
                    // already stored does not send the event again, even from a different banner
                    // row.
                    if (currentItem != position) {
                        currentItem = position;
                        EventTracker.onEvent("91121");
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Meant to be called by the owner after a configuration change; it does not rebind anything
     * itself. Storing the half item width in mImageViewHeight makes any later card bind whose
     * poster height differs recompute its size. The flag makes the next header layout pass
     * relayout the placeholder.
     */
    public void onConfigurationChanged() {
        // Without a context, neither the height nor the flag changes.
        if (mContext != null) {
            mImageViewHeight = CommonUtil.getHalfItemWidth(mContext);
            isConfigurationChanged = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the row's own type unchanged, so only the TYPE_ values map to their intended
        // holders.
        return mList.get(position).getType();
    }

    public AnchorInfo getItem(int position) {
        // No bounds check: an out-of-range position throws, as ArrayList.get does.
        return mList.get(position);
    }

    /**
     * Copies the given rows into mList and rebinds everything. A null argument fails in addAll
     * after the old rows have already been cleared.
     */
    public void setData(ArrayList<AnchorInfo> arrayList) {
        this.mList.clear();
        this.mList.addAll(arrayList);
        notifyDataSetChanged();
    }

    public void setAdsLists(List<AdvertiseInfo> lists) {
        // Stores the caller's list itself, not a copy. notifyDataSetChanged rebinds every row
        // because ad presence also affects grid margins and the header placeholder, not only
        // banner rows.
        adsLists = lists;
        notifyDataSetChanged();
    }

    public List<AdvertiseInfo> getAdsLists() {
        // Returns the live list the adapter holds, so changes made through it show up on the next
        // bind.
        return adsLists;
    }

    @Override
    public int getItemCount() {
        // Counts rows in mList only. Ads add no positions by themselves; a banner appears only
        // where mList holds a banner-type row.
        return mList.size();
    }

    /**
     * Banner view looked up once from the inflated banner layout.
     */
    public class BannerHolder extends RecyclerView.ViewHolder {
        public BGABanner mBanner;

        public BannerHolder(View itemView) {
            super(itemView);
            mBanner = (BGABanner) itemView.findViewById(R.id.banner_main_1);
        }
    }

    /**
     * Views for the ranking strip, the title, the left and right featured cards and the bottom
     * placeholder, all found once at construction and reused on every rebind.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_phb;
        private TextView tv_titlename;
        private RecyclerView rv_header;
        private RelativeLayout rl_left;
        private ImageView icon_left;
        private TextView name_left;
        private TextView count_left;
        private RoundTextView mRoomTagLeft_left;
        private ImageView mRoomTagIconLeft_left;
        private TextView mTvSchoolNameLeft_right;
        private ImageView mIvSublableLeft_right;
        private TextView mLiveStatusLeftIcon_left;
        private RelativeLayout rl_right;
        private ImageView icon_right;
        private TextView name_right;
        private TextView count_right;
        private RoundTextView mRoomTagRight_left;
        private ImageView mRoomTagIconRight_left;
        private TextView mTvSchoolNameRight_right;
        private ImageView mIvSublableRight_right;
        private TextView mLiveStatusLeftIcon_right;
        private RelativeLayout rl_makefriend_container;
        private ImageView iv_placeholder_bottom;
        private View top_line;
        public ImageView leftImagePage;
        public ImageView rightImagePage;
        public TextView leftCoverLabelTv;
        public ImageView leftRedPackIv;
        public ImageView leftLuckyBagIv;
        public TextView rightCoverLabelTv;
        public ImageView rightRedPackIv;
        public ImageView rightLuckyBagIv;
        public TextView ipAddressLeft;
        public TextView ipAddressRight;

        public HeaderHolder(View itemView) {
            super(itemView);
            ll_phb = itemView.findViewById(R.id.ll_phb);
            tv_titlename = itemView.findViewById(R.id.ll_tv_titlename);
            rv_header = itemView.findViewById(R.id.rv_header);
            rl_left = itemView.findViewById(R.id.rl_left);
            icon_left = itemView.findViewById(R.id.icon_left);
            name_left = itemView.findViewById(R.id.anchor_name_left);
            count_left = itemView.findViewById(R.id.anchor_count_left);
            mRoomTagLeft_left = itemView.findViewById(R.id.tv_lable_name_left_left);
            mRoomTagIconLeft_left = itemView.findViewById(R.id.iv_room_Tag_left_left);
            mTvSchoolNameLeft_right = itemView.findViewById(R.id.tv_school_name_left_right);
            mIvSublableLeft_right = itemView.findViewById(R.id.iv_left_sublabels_right);
            mLiveStatusLeftIcon_left = itemView.findViewById(R.id.recommend_anthor_leftTag_left);
            rl_right = itemView.findViewById(R.id.rl_right);
            icon_right = itemView.findViewById(R.id.icon_right);
            name_right = itemView.findViewById(R.id.anchor_name_right);
            count_right = itemView.findViewById(R.id.anchor_count_right);
            mRoomTagRight_left = itemView.findViewById(R.id.tv_lable_name_right);
            mRoomTagIconRight_left = itemView.findViewById(R.id.iv_room_Tag_right);
            mTvSchoolNameRight_right = itemView.findViewById(R.id.tv_school_name_right);
            mIvSublableRight_right = itemView.findViewById(R.id.iv_right_sublabels_right);
            mLiveStatusLeftIcon_right = itemView.findViewById(R.id.recommend_anthor_leftTag_right);
            mLiveStatusLeftIcon_right = itemView.findViewById(R.id.recommend_anthor_leftTag_right);
            rl_makefriend_container = itemView.findViewById(R.id.rl_makefriend_container);
            iv_placeholder_bottom = itemView.findViewById(R.id.iv_placeholder_bottom);
            top_line = itemView.findViewById(R.id.top_line);
            leftImagePage = itemView.findViewById(R.id.leftImagePage);
            rightImagePage = itemView.findViewById(R.id.rightImagePage);
            leftCoverLabelTv = itemView.findViewById(R.id.leftCoverLabelTv);
            leftRedPackIv = itemView.findViewById(R.id.leftRedPackIv);
            leftLuckyBagIv = itemView.findViewById(R.id.leftLuckyBagIv);
            rightCoverLabelTv = itemView.findViewById(R.id.rightCoverLabelTv);
            rightRedPackIv = itemView.findViewById(R.id.rightRedPackIv);
            rightLuckyBagIv = itemView.findViewById(R.id.rightLuckyBagIv);
            ipAddressLeft = itemView.findViewById(R.id.ipAddressLeft);
            ipAddressRight = itemView.findViewById(R.id.ipAddressRight);
        }
    }

    /**
     * Title text and icon for a list row.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;

        public ListHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Views of one grid anchor card, found once at construction and reused across binds of
     * different anchors.
     */
    public class GridHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_item;
        private ImageView icon;                         //封面
        private TextView name;                          //主播名
        private TextView count;
        public RoundTextView mRoomTagTv;//人气值
        private ImageView mRoomTagIcon;                                                      //人气值背景
        private TextView mTvSchoolName;
        private ImageView mIvSublable;
        private TextView mLiveStatusLeftIcon;
        public ImageView imagePage;
        public ImageView redPackIv;
        public ImageView luckyBagIv;
        public TextView coverLabelTv;
        private TextView ipAddress;


        public GridHolder(View itemView) {
          super(itemView);
          rl_item = itemView.findViewById(R.id.rl_item);
          icon = itemView.findViewById(R.id.icon);
          name = itemView.findViewById(R.id.anchor_name);
          count = itemView.findViewById(R.id.anchor_count);
          mRoomTagTv = itemView.findViewById(R.id.tv_lable_name);
          mRoomTagIcon = itemView.findViewById(R.id.iv_room_Tag);
          mTvSchoolName = itemView.findViewById(R.id.tv_school_name);
          mIvSublable = itemView.findViewById(R.id.iv_sublabels);
          mLiveStatusLeftIcon = itemView.findViewById(R.id.recommend_anthor_leftTag);
          imagePage = itemView.findViewById(R.id.imagePage);
          redPackIv = itemView.findViewById(R.id.redPackIv);
          luckyBagIv = itemView.findViewById(R.id.luckyBagIv);
          coverLabelTv = itemView.findViewById(R.id.coverLabelTv);
          ipAddress = itemView.findViewById(R.id.ipAddress);
      }
    }

    /**
     * Binds the ranking strip, then the left and right featured cards with the same steps, then
     * schedules a placeholder height update after layout. A card whose anchor is null is made
     * INVISIBLE, which keeps its space so the other card does not shift.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setHeaderValues(TodayHost todayHost, final HeaderHolder viewHolder) {
        //热门排行榜
        if (AppPrefs.getInstance().getIsShowHostRank() == 1) {
            // The strip is shown only when the stored preference equals 1; any other value hides
            // it.
            ViewFitterUtilKt.setVisible(viewHolder.ll_phb,true);
            // With a null or empty list, the strip stays visible but rv_header keeps whatever
            // layout manager and adapter it already had.
            if (todayHost.getTodayHostList() != null && todayHost.getTodayHostList().size() > 0) {
                ArrayList<AnchorInfo> data = todayHost.getTodayHostList();
                // Horizontal with reverseLayout true and stackFromEnd set. A new layout manager
                // and a new MakeFriendsHeadAdapter are created on every header bind.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
                layoutManager.setStackFromEnd(true);
                viewHolder.rv_header.setLayoutManager(layoutManager);
                MakeFriendsHeadAdapter adapter = new MakeFriendsHeadAdapter(mContext, data);
                viewHolder.rv_header.setAdapter(adapter);

                //RecyclerView的触摸事件交给外层LinearLayout处理
                viewHolder.rv_header.setOnTouchListener((view, event) -> viewHolder.ll_phb.onTouchEvent(event));
            }
        } else {
            //热门排行榜-查看全部
            ViewFitterUtilKt.setVisible(viewHolder.ll_phb,false);
        }
        // Left card. Each view is either set or hidden explicitly because the holder may be
        // recycled from another header with different data.
        if (todayHost.getAnchorInfoLeft() != null) {
            viewHolder.rl_left.setVisibility(View.VISIBLE);
            AnchorInfo anchorLeftInfo = todayHost.getAnchorInfoLeft();
            // buildCountLabel turns status, user count and fan count into a typeface and display
            // text; only the first two parts of the Triple are used.
            Triple<Typeface, String, String> triple = HomeHotApplyHelper.instance.buildCountLabel(viewHolder.itemView.getContext(), anchorLeftInfo.getStatus(), anchorLeftInfo.getUsercount(), anchorLeftInfo.getFanscount());
            Typeface typeface = triple.getFirst();
            // A null typeface leaves whatever typeface the view already has, including one set for
            // a previous anchor.
            if (typeface != null) {
                viewHolder.count_left.setTypeface(typeface);
            }
            viewHolder.count_left.setText(triple.getSecond());
            // The city is shown only when non-empty; otherwise its view is removed from layout
            // with GONE.
            if (!TextUtils.isEmpty(anchorLeftInfo.getCity())) {
                viewHolder.ipAddressLeft.setText(anchorLeftInfo.getCity());
                viewHolder.ipAddressLeft.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ipAddressLeft.setVisibility(View.GONE);
            }
            // The nickname goes through ViewFitterUtilKt.ellipsize with a limit of 6.
            viewHolder.name_left.setText(ViewFitterUtilKt.ellipsize(anchorLeftInfo.getNickname(), 6));
            // The status icon is reset first, so only a matching rid below can show it.
            viewHolder.mLiveStatusLeftIcon_left.setVisibility(View.GONE);
            // For either of two fixed rid values, the status icon is shown with its own
            // background. Because it is then VISIBLE, the main-tag block further down is skipped
            // and its else branch hides both tag views and the cover layer.
            if (TextUtils.equals("666", anchorLeftInfo.getRid())) {
                viewHolder.mLiveStatusLeftIcon_left.setBackgroundResource(R.drawable.fragment_live_666_icon);
                viewHolder.mRoomTagIconLeft_left.setVisibility(View.GONE);
                viewHolder.mRoomTagLeft_left.setVisibility(View.GONE);
                viewHolder.mLiveStatusLeftIcon_left.setVisibility(View.VISIBLE);
            }else if (TextUtils.equals("999", anchorLeftInfo.getRid())) {
                viewHolder.mLiveStatusLeftIcon_left.setBackgroundResource(R.drawable.fragment_live_999_icon);
                viewHolder.mRoomTagLeft_left.setVisibility(View.GONE);
                viewHolder.mLiveStatusLeftIcon_left.setVisibility(View.VISIBLE);
            }
            //设置学校
            SubLabelsAnchor subTag = anchorLeftInfo.getSubTag();
            // Sub tag: an image, when present, is chosen over the name text. With neither, both
            // views are hidden.
            if (subTag != null) {
                String name = subTag.getName();
                String bkImg = subTag.getTagImg();
                if (!TextUtils.isEmpty(bkImg)) {
                    viewHolder.mIvSublableLeft_right.setVisibility(View.VISIBLE);
                    viewHolder.mTvSchoolNameLeft_right.setVisibility(View.GONE);
                    ImageLoader.loadImageCacheData(mContext, bkImg, viewHolder.mIvSublableLeft_right);
                } else if (!TextUtils.isEmpty(name)) {
                    viewHolder.mTvSchoolNameLeft_right.setText(name);
                    viewHolder.mIvSublableLeft_right.setVisibility(View.GONE);
                    viewHolder.mTvSchoolNameLeft_right.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvSchoolNameLeft_right.setVisibility(View.GONE);
                    viewHolder.mIvSublableLeft_right.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mTvSchoolNameLeft_right.setVisibility(View.GONE);
                viewHolder.mIvSublableLeft_right.setVisibility(View.GONE);
            }
            //人气值标签
            SubLabelsAnchor mainTag = anchorLeftInfo.getMainTag();
            //封面主题
            if ((viewHolder.mLiveStatusLeftIcon_left.getVisibility()!=View.VISIBLE)&&(mainTag != null)) {
                // Entered only when no status icon is shown and a main tag exists.
                String name = mainTag.getName();
                String bkImg = mainTag.getTagImg();
                //设置人气值标签
                if (!TextUtils.isEmpty(bkImg)) {
                    // The tag image is chosen over the name text.
                    viewHolder.mRoomTagLeft_left.setVisibility(View.GONE);
                    viewHolder.mRoomTagIconLeft_left.setVisibility(View.VISIBLE);
                    // Tag id 2 clears the image and shows a frame animation as the background,
                    // then starts it. The cast requires that drawable resource to inflate as an
                    // AnimationDrawable.
                    if(anchorLeftInfo.getTagId()==2){
                        viewHolder.mRoomTagIconLeft_left.setImageDrawable(null);
                        viewHolder.mRoomTagIconLeft_left.setBackgroundResource(R.drawable.animation_week_star);
                        AnimationDrawable frameAnim = (AnimationDrawable) viewHolder.mRoomTagIconLeft_left.getBackground();
                        frameAnim.start();
                    }else {
                        // Clearing the background removes any animation that a recycled view still
                        // carries from a tag-id-2 anchor.
                        viewHolder.mRoomTagIconLeft_left.setBackground(null);
                        ImageLoader.loadImageCacheData(mContext, bkImg, viewHolder.mRoomTagIconLeft_left);
                    }
                } else if (!TextUtils.isEmpty(name)) {
                    viewHolder.mRoomTagLeft_left.setText(name);
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, so getColor must return a valid color whenever a name is shown.
                    viewHolder.mRoomTagLeft_left.getDelegate().setBackgroundColor(Color.parseColor(mainTag.getColor()));
                    viewHolder.mRoomTagIconLeft_left.setVisibility(View.GONE);
                    viewHolder.mRoomTagLeft_left.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mRoomTagIconLeft_left.setVisibility(View.GONE);
                    viewHolder.mRoomTagLeft_left.setVisibility(View.GONE);
                }
                //封面内容主题
                if (!TextUtils.isEmpty(mainTag.getCoverImg())) {
                    // A cover image shows the cover layer and hides both tag views, overriding the
                    // tag choice just made.
                    viewHolder.leftImagePage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCacheData(mContext, mainTag.getCoverImg(), viewHolder.leftImagePage);
                    viewHolder.mRoomTagIconLeft_left.setVisibility(View.GONE);
                    viewHolder.mRoomTagLeft_left.setVisibility(View.GONE);
                } else {
                    viewHolder.leftImagePage.setVisibility(View.GONE);
                }
                //封面背景主题
                if (!TextUtils.isEmpty(mainTag.getBkImg())) {
                    // The background image is requested into the same leftImagePage after any
                    // cover image. Example: a cover with no bkImg shows the cover and hides the
                    // tags; no cover with a bkImg shows bkImg and keeps the tag; neither hides the
                    // layer.
                    viewHolder.leftImagePage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCacheData(mContext, mainTag.getBkImg(), viewHolder.leftImagePage);
                } else if (TextUtils.isEmpty(mainTag.getCoverImg())) {
                    viewHolder.leftImagePage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mRoomTagIconLeft_left.setVisibility(View.GONE);
                viewHolder.mRoomTagLeft_left.setVisibility(View.GONE);
                viewHolder.leftImagePage.setVisibility(View.GONE);
            }

            // The identity label appears only when there is no cover image and the anchor has a
            // non-empty label name.
            if (mainTag != null && !TextUtils.isEmpty(mainTag.getCoverImg())) {
                //隐藏左上角的"标签"
                viewHolder.leftCoverLabelTv.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(anchorLeftInfo.getIdentityLabelName())) {
                    viewHolder.leftCoverLabelTv.setVisibility(View.VISIBLE);
                    viewHolder.leftCoverLabelTv.setText(anchorLeftInfo.getIdentityLabelName());
                } else {
                    viewHolder.leftCoverLabelTv.setVisibility(View.GONE);
                }
            }

            // The lucky bag takes priority over the red pack here, so at most one badge shows.
            if(anchorLeftInfo.getLuckBagIdent()){
                viewHolder.leftLuckyBagIv.setVisibility(View.VISIBLE);
                viewHolder.leftRedPackIv.setVisibility(View.GONE);
                ImageLoader.loadResourceImage(mContext, R.drawable.ic_lucky_bag, viewHolder.leftLuckyBagIv);
            }else{
                viewHolder.leftLuckyBagIv.setVisibility(View.GONE);
                if(anchorLeftInfo.getExistRedpacks()){
                    viewHolder.leftRedPackIv.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(mContext, R.drawable.ic_red_pack_label, viewHolder.leftRedPackIv);
                }else{
                    viewHolder.leftRedPackIv.setVisibility(View.GONE);
                }
            }

            //图片点击事件
            viewHolder.rl_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click writes source fields onto the AnchorInfo object itself, so the
                    // same instance in mList carries them afterwards.
                    anchorLeftInfo.setFromSoucre("首页-派对");
                    anchorLeftInfo.setEnterFrom(tabName);
                    anchorLeftInfo.setSubEnterSource(String.valueOf(hallTagID));
                    // Publishes a freshly flattened list and the clicked anchor's index in it.
                    // indexOf returns -1 when the anchor is not found, as with any List.
                    PkConfig.setAnchorList(formatAnchorData());
                    if (PkConfig.anchorList != null) {
                        PkConfig.currentIndex = PkConfig.anchorList.indexOf(anchorLeftInfo);
                    }
                    EventTracker.onEvent("999204");
                   // PkConfig is updated before the room opens, and the optional callback runs
                   // afterwards.
                   CommonUtil.openAnchorRoomQuietly(mContext,anchorLeftInfo);

                    if(getOnAnchorItemClick() != null) {
                        getOnAnchorItemClick().onAnchorItemClick(anchorLeftInfo);
                    }
                }
            });

            // mImageViewHeight is shared by all cards. When this poster's height differs from it,
            // CommonUtil.getItemWidth is applied as the height of both the poster and the cover
            // layer. Example: after onConfigurationChanged stores the half width, the next card
            // compares unequal and gets getItemWidth again.
            ViewGroup.LayoutParams lp = viewHolder.icon_left.getLayoutParams();
            if (lp.height != mImageViewHeight) {
                mImageViewHeight = CommonUtil.getItemWidth(mContext);
                lp.height = mImageViewHeight;
                viewHolder.icon_left.setLayoutParams(lp);
                viewHolder.leftImagePage.setLayoutParams(lp);
            }
            // The tag on icon_left remembers the last poster URL, so rebinding the same anchor
            // skips reloading. A new URL loads with a default placeholder image.
            if (viewHolder.icon_left.getTag() == null || !viewHolder.icon_left.getTag().equals(anchorLeftInfo.getPhonehallposter())) {
                ImageLoader.loadImageWithPlaceholder(mContext, anchorLeftInfo.getPhonehallposter(), viewHolder.icon_left, R.drawable.anthor_moren_item);
                viewHolder.icon_left.setTag(anchorLeftInfo.getPhonehallposter());
            }
        } else {
            viewHolder.rl_left.setVisibility(View.INVISIBLE);
        }
        // Right card, repeating the left card's steps on the right-hand views.
        if (todayHost.getAnchorInfoRight() != null) {
            viewHolder.rl_right.setVisibility(View.VISIBLE);
            AnchorInfo anchorRightInfo = todayHost.getAnchorInfoRight();
            Triple<Typeface, String, String> triple = HomeHotApplyHelper.instance.buildCountLabel(viewHolder.itemView.getContext(), anchorRightInfo.getStatus(), anchorRightInfo.getUsercount(), anchorRightInfo.getFanscount());
            Typeface typeface = triple.getFirst();
            if (typeface != null) {
                viewHolder.count_right.setTypeface(typeface);
            }
            viewHolder.count_right.setText(triple.getSecond());

            if (!TextUtils.isEmpty(anchorRightInfo.getCity())) {
                viewHolder.ipAddressRight.setText(anchorRightInfo.getCity());
                viewHolder.ipAddressRight.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ipAddressRight.setVisibility(View.GONE);
            }
            viewHolder.name_right.setText(ViewFitterUtilKt.ellipsize(anchorRightInfo.getNickname(), 6));
            viewHolder.mLiveStatusLeftIcon_right.setVisibility(View.GONE);

            // Either fixed rid value hides both tag views here and shows the status icon, which
            // again skips the main-tag block.
            if (TextUtils.equals("666", anchorRightInfo.getRid())) {
                viewHolder.mLiveStatusLeftIcon_right.setBackgroundResource(R.drawable.fragment_live_666_icon);
                viewHolder.mRoomTagIconRight_left.setVisibility(View.GONE);
                viewHolder.mRoomTagRight_left.setVisibility(View.GONE);
                viewHolder.mLiveStatusLeftIcon_right.setVisibility(View.VISIBLE);
            }else if (TextUtils.equals("999", anchorRightInfo.getRid())) {
                viewHolder.mLiveStatusLeftIcon_right.setBackgroundResource(R.drawable.fragment_live_999_icon);
                viewHolder.mRoomTagIconRight_left.setVisibility(View.GONE);
                viewHolder.mRoomTagRight_left.setVisibility(View.GONE);
                viewHolder.mLiveStatusLeftIcon_right.setVisibility(View.VISIBLE);
            }
            //设置学校
            SubLabelsAnchor subTag = anchorRightInfo.getSubTag();
            if (subTag != null) {
                String name = subTag.getName();
                String bkImg = subTag.getTagImg();
                if (!TextUtils.isEmpty(bkImg)) {
                    viewHolder.mIvSublableRight_right.setVisibility(View.VISIBLE);
                    viewHolder.mTvSchoolNameRight_right.setVisibility(View.GONE);
                    ImageLoader.loadImageCacheData(mContext, bkImg, viewHolder.mIvSublableRight_right);
                } else if (!TextUtils.isEmpty(name)) {
                    viewHolder.mTvSchoolNameRight_right.setText(name);
                    viewHolder.mIvSublableRight_right.setVisibility(View.GONE);
                    viewHolder.mTvSchoolNameRight_right.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvSchoolNameRight_right.setVisibility(View.GONE);
                    viewHolder.mIvSublableRight_right.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mTvSchoolNameRight_right.setVisibility(View.GONE);
                viewHolder.mIvSublableRight_right.setVisibility(View.GONE);
            }
            //人气值标签
            SubLabelsAnchor mainTag = anchorRightInfo.getMainTag();
            //封面主题
            if ((viewHolder.mLiveStatusLeftIcon_right.getVisibility()!=View.VISIBLE)&&(mainTag != null)) {
                String name = mainTag.getName();
                String bkImg = mainTag.getTagImg();
                //设置人气值标签
                if (!TextUtils.isEmpty(bkImg)) {
                    viewHolder.mRoomTagIconRight_left.setVisibility(View.VISIBLE);
                    viewHolder.mRoomTagRight_left.setVisibility(View.GONE);
                    if(anchorRightInfo.getTagId()==2){
                        viewHolder.mRoomTagIconRight_left.setImageDrawable(null);
                        viewHolder.mRoomTagIconRight_left.setBackgroundResource(R.drawable.animation_week_star);
                        AnimationDrawable frameAnim = (AnimationDrawable) viewHolder.mRoomTagIconRight_left.getBackground();
                        frameAnim.start();
                    }else {
                        viewHolder.mRoomTagIconRight_left.setBackground(null);
                        ImageLoader.loadImageCacheData(mContext, bkImg, viewHolder.mRoomTagIconRight_left);
                    }
                } else if (!TextUtils.isEmpty(name)) {
                    viewHolder.mRoomTagRight_left.setText(name);
                    viewHolder.mRoomTagRight_left.getDelegate().setBackgroundColor(Color.parseColor(mainTag.getColor()));
                    viewHolder.mRoomTagIconRight_left.setVisibility(View.GONE);
                    viewHolder.mRoomTagRight_left.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mRoomTagIconRight_left.setVisibility(View.GONE);
                    viewHolder.mRoomTagRight_left.setVisibility(View.GONE);
                }
                //封面内容主题
                if (!TextUtils.isEmpty(mainTag.getCoverImg())) {
                    viewHolder.rightImagePage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCacheData(mContext, mainTag.getCoverImg(), viewHolder.rightImagePage);
                    viewHolder.mRoomTagIconRight_left.setVisibility(View.GONE);
                    viewHolder.mRoomTagRight_left.setVisibility(View.GONE);
                } else {
                    viewHolder.rightImagePage.setVisibility(View.GONE);
                }
                //封面背景主题
                if (!TextUtils.isEmpty(mainTag.getBkImg())) {
                    viewHolder.rightImagePage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCacheData(mContext, mainTag.getBkImg(), viewHolder.rightImagePage);
                } else if (TextUtils.isEmpty(mainTag.getCoverImg())) {
                    viewHolder.rightImagePage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mRoomTagIconRight_left.setVisibility(View.GONE);
                viewHolder.mRoomTagRight_left.setVisibility(View.GONE);
                viewHolder.rightImagePage.setVisibility(View.GONE);
            }

            if (mainTag != null && !TextUtils.isEmpty(mainTag.getCoverImg())) {
                //隐藏右上角的"标签"
                viewHolder.rightCoverLabelTv.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(anchorRightInfo.getIdentityLabelName())) {
                    viewHolder.rightCoverLabelTv.setVisibility(View.VISIBLE);
                    viewHolder.rightCoverLabelTv.setText(anchorRightInfo.getIdentityLabelName());
                } else {
                    viewHolder.rightCoverLabelTv.setVisibility(View.GONE);
                }
            }

            // As on the left, the lucky bag wins over the red pack.
            if(anchorRightInfo.getLuckBagIdent()){
                viewHolder.rightLuckyBagIv.setVisibility(View.VISIBLE);
                viewHolder.rightRedPackIv.setVisibility(View.GONE);
                ImageLoader.loadResourceImage(mContext, R.drawable.ic_lucky_bag, viewHolder.rightLuckyBagIv);
            }else{
                viewHolder.rightLuckyBagIv.setVisibility(View.GONE);
                if(anchorRightInfo.getExistRedpacks()){
                    viewHolder.rightRedPackIv.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(mContext, R.drawable.ic_red_pack_label, viewHolder.rightRedPackIv);
                }else{
                    viewHolder.rightRedPackIv.setVisibility(View.GONE);
                }
            }

            // Same click flow as the left card: stamp sources, publish the PkConfig list and
            // index, track, open the room, then notify.
            viewHolder.rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    anchorRightInfo.setFromSoucre("首页-派对");
                    anchorRightInfo.setEnterFrom(tabName);
                    anchorRightInfo.setSubEnterSource(String.valueOf(hallTagID));
                    PkConfig.setAnchorList(formatAnchorData());
                    if (PkConfig.anchorList != null) {
                        PkConfig.currentIndex = PkConfig.anchorList.indexOf(anchorRightInfo);
                    }
                    EventTracker.onEvent("999204");
                   CommonUtil.openAnchorRoomQuietly(mContext,anchorRightInfo);

                    if(getOnAnchorItemClick() != null) {
                        getOnAnchorItemClick().onAnchorItemClick(anchorRightInfo);
                    }
                }
            });

            // Same shared-height check as the left poster.
            ViewGroup.LayoutParams lp = viewHolder.icon_right.getLayoutParams();
            if (lp.height != mImageViewHeight) {
                mImageViewHeight = CommonUtil.getItemWidth(mContext);
                lp.height = mImageViewHeight;
                viewHolder.icon_right.setLayoutParams(lp);
                viewHolder.rightImagePage.setLayoutParams(lp);
            }
            // The right poster uses its own tag to skip reloading an unchanged URL.
            if (viewHolder.icon_right.getTag() == null || !viewHolder.icon_right.getTag().equals(anchorRightInfo.getPhonehallposter())) {
                ImageLoader.loadImageWithPlaceholder(mContext, anchorRightInfo.getPhonehallposter(), viewHolder.icon_right, R.drawable.anthor_moren_item);
                viewHolder.icon_right.setTag(anchorRightInfo.getPhonehallposter());
            }
        } else {
            viewHolder.rl_right.setVisibility(View.INVISIBLE);
        }


        //简洁版
        if(NineShowApplication.isSkinLoaded){
            // With a skin loaded, the placeholder image is cleared and the top line made
            // transparent; both views are then set to GONE just below on every path.
            viewHolder.iv_placeholder_bottom.setImageResource(0);
            viewHolder.top_line.setBackgroundColor(Color.TRANSPARENT);
        }

        viewHolder.iv_placeholder_bottom.setVisibility(View.GONE);
        viewHolder.top_line.setVisibility(View.GONE);
        // post defers the read to a later main-thread pass, when the container has normally been
        // laid out, so getHeight reflects its real size rather than 0.
        viewHolder.rl_makefriend_container.post(() -> {
            int cHeight = viewHolder.rl_makefriend_container.getHeight();
            // The placeholder height is the container height minus 19dp when ads exist, or minus
            // 130dp otherwise. Example: a 600px container at density 3 gives 600 - 57 = 543px with
            // ads and 600 - 390 = 210px without.
            if (adsLists != null && adsLists.size() > 0) {
                viewHolder.iv_placeholder_bottom.getLayoutParams().height = cHeight - SizeUtils.dp2px(19.0F);
            }else{
                viewHolder.iv_placeholder_bottom.getLayoutParams().height = cHeight - SizeUtils.dp2px(130.0F);
            }

            // The height is written straight into the layout params. requestLayout runs only after
            // a configuration change, and clearing the flag limits that to the first header pass
            // afterwards.
            if(isConfigurationChanged){
                viewHolder.iv_placeholder_bottom.requestLayout();
                isConfigurationChanged = false;
            }
        });
    }

    /**
     * Binds one grid card with the same steps as a header card, with two differences: the red pack
     * takes priority over the lucky bag, and the click handler ignores rapid repeat taps.
     */
    private void setGridValues(AnchorInfo anchorLeftInfo, final GridHolder viewHolder) {
        // A null anchor hides the card but keeps its space.
        if (anchorLeftInfo == null) {
            viewHolder.rl_item.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.rl_item.setVisibility(View.VISIBLE);
            // Count label and optional typeface are applied as in the header cards.
            Triple<Typeface, String, String> triple = HomeHotApplyHelper.instance.buildCountLabel(viewHolder.itemView.getContext(), anchorLeftInfo.getStatus(), anchorLeftInfo.getUsercount(), anchorLeftInfo.getFanscount());
            Typeface typeface = triple.getFirst();
            if (typeface != null) {
                viewHolder.count.setTypeface(typeface);
            }
            viewHolder.count.setText(triple.getSecond());

            if(!TextUtils.isEmpty(anchorLeftInfo.getCity())){
                viewHolder.ipAddress.setText(anchorLeftInfo.getCity());
                viewHolder.ipAddress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ipAddress.setVisibility(View.GONE);
            }

            viewHolder.name.setText(ViewFitterUtilKt.ellipsize(anchorLeftInfo.getNickname(), 6));
            viewHolder.mLiveStatusLeftIcon.setVisibility(View.GONE);
            // Either fixed rid value shows the status icon and hides both tag views, which also
            // skips the main-tag block below.
            if (TextUtils.equals("666", anchorLeftInfo.getRid())) {
                viewHolder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.fragment_live_666_icon);
                viewHolder.mRoomTagIcon.setVisibility(View.GONE);
                viewHolder.mRoomTagTv.setVisibility(View.GONE);
                viewHolder.mLiveStatusLeftIcon.setVisibility(View.VISIBLE);
            }else if (TextUtils.equals("999", anchorLeftInfo.getRid())) {
                viewHolder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.fragment_live_999_icon);
                viewHolder.mRoomTagIcon.setVisibility(View.GONE);
                viewHolder.mRoomTagTv.setVisibility(View.GONE);
                viewHolder.mLiveStatusLeftIcon.setVisibility(View.VISIBLE);
            }
            //设置学校
            SubLabelsAnchor subTag = anchorLeftInfo.getSubTag();
            if (subTag != null) {
                String name = subTag.getName();
                String bkImg = subTag.getTagImg();
                if (!TextUtils.isEmpty(bkImg)) {
                    viewHolder.mIvSublable.setVisibility(View.VISIBLE);
                    viewHolder.mTvSchoolName.setVisibility(View.GONE);
                    ImageLoader.loadImageCacheData(mContext, bkImg, viewHolder.mIvSublable);
                } else if (!TextUtils.isEmpty(name)) {
                    viewHolder.mTvSchoolName.setText(name);
                    viewHolder.mIvSublable.setVisibility(View.GONE);
                    viewHolder.mTvSchoolName.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvSchoolName.setVisibility(View.GONE);
                    viewHolder.mIvSublable.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mTvSchoolName.setVisibility(View.GONE);
                viewHolder.mIvSublable.setVisibility(View.GONE);
            }
            //人气值标签
            SubLabelsAnchor mainTag = anchorLeftInfo.getMainTag();
            //封面主题
            if ((viewHolder.mLiveStatusLeftIcon.getVisibility()!=View.VISIBLE)&&(mainTag != null)) {
                // Same main-tag rules as the header cards: tag image over name text, tag id 2
                // animated, cover image hiding the tags, and the background image requested last
                // into imagePage.
                String name = mainTag.getName();
                String bkImg = mainTag.getTagImg();
                //设置人气值标签
                if (!TextUtils.isEmpty(bkImg)) {
                    viewHolder.mRoomTagIcon.setVisibility(View.VISIBLE);
                    viewHolder.mRoomTagTv.setVisibility(View.GONE);
                    if(anchorLeftInfo.getTagId()==2){
                        viewHolder.mRoomTagIcon.setImageDrawable(null);
                        viewHolder.mRoomTagIcon.setBackgroundResource(R.drawable.animation_week_star);
                        AnimationDrawable frameAnim = (AnimationDrawable) viewHolder.mRoomTagIcon.getBackground();
                        frameAnim.start();
                    }else {
                        viewHolder.mRoomTagIcon.setBackground(null);
                        ImageLoader.loadImageCacheData(mContext, bkImg, viewHolder.mRoomTagIcon);
                    }
                } else if (!TextUtils.isEmpty(name)) {
                    viewHolder.mRoomTagTv.setText(name);
                    // getColor must return a string Color.parseColor accepts, or binding throws.
                    viewHolder.mRoomTagTv.getDelegate().setBackgroundColor(Color.parseColor(mainTag.getColor()));
                    viewHolder.mRoomTagIcon.setVisibility(View.GONE);
                    viewHolder.mRoomTagTv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mRoomTagIcon.setVisibility(View.GONE);
                    viewHolder.mRoomTagTv.setVisibility(View.GONE);
                }
                //封面内容主题
                if (!TextUtils.isEmpty(mainTag.getCoverImg())) {
                    viewHolder.imagePage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCacheData(mContext, mainTag.getCoverImg(), viewHolder.imagePage);
                    viewHolder.mRoomTagIcon.setVisibility(View.GONE);
                    viewHolder.mRoomTagTv.setVisibility(View.GONE);
                } else {
                    viewHolder.imagePage.setVisibility(View.GONE);
                }
                //封面背景主题
                if (!TextUtils.isEmpty(mainTag.getBkImg())) {
                    viewHolder.imagePage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCacheData(mContext, mainTag.getBkImg(), viewHolder.imagePage);
                } else if (TextUtils.isEmpty(mainTag.getCoverImg())) {
                    viewHolder.imagePage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mRoomTagIcon.setVisibility(View.GONE);
                viewHolder.mRoomTagTv.setVisibility(View.GONE);
                viewHolder.imagePage.setVisibility(View.GONE);
            }

            // The identity label is hidden whenever a cover image exists.
            if (mainTag != null && !TextUtils.isEmpty(mainTag.getCoverImg())) {
                //隐藏左上角的"标签"
                viewHolder.coverLabelTv.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(anchorLeftInfo.getIdentityLabelName())) {
                    viewHolder.coverLabelTv.setVisibility(View.VISIBLE);
                    viewHolder.coverLabelTv.setText(anchorLeftInfo.getIdentityLabelName());
                } else {
                    viewHolder.coverLabelTv.setVisibility(View.GONE);
                }
            }

            // The red pack wins over the lucky bag for grid cards, the reverse of the header
            // cards' order.
            if(anchorLeftInfo.getExistRedpacks()) {
                viewHolder.redPackIv.setVisibility(View.VISIBLE);
                ImageLoader.loadResourceImage(mContext, R.drawable.ic_red_pack_label, viewHolder.redPackIv);
                viewHolder.luckyBagIv.setVisibility(View.GONE);
            }else{
                if(anchorLeftInfo.getLuckBagIdent()) {
                    viewHolder.luckyBagIv.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(mContext, R.drawable.ic_lucky_bag, viewHolder.luckyBagIv);
                    viewHolder.redPackIv.setVisibility(View.GONE);
                }else{
                    viewHolder.redPackIv.setVisibility(View.GONE);
                    viewHolder.luckyBagIv.setVisibility(View.GONE);
                }
            }

            // The height is synced through the shared mImageViewHeight, as in the header.
            ViewGroup.LayoutParams lp = viewHolder.icon.getLayoutParams();
            if (lp.height != mImageViewHeight) {
                mImageViewHeight = CommonUtil.getItemWidth(mContext);
                lp.height = mImageViewHeight;
                viewHolder.icon.setLayoutParams(lp);
                viewHolder.imagePage.setLayoutParams(lp);
            }
            // The poster reload is skipped when the cached URL tag matches.
            if (viewHolder.icon.getTag() == null || !viewHolder.icon.getTag().equals(anchorLeftInfo.getPhonehallposter())) {
                ImageLoader.loadImageWithPlaceholder(mContext, anchorLeftInfo.getPhonehallposter(), viewHolder.icon, R.drawable.anthor_moren_item);
                viewHolder.icon.setTag(anchorLeftInfo.getPhonehallposter());
            }

            //图片点击事件
            viewHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When CommonUtil.isRapidClick3 returns true, the tap is dropped before any
                    // state is changed.
                    if (CommonUtil.isRapidClick3()) {
                        return;
                    }
                    anchorLeftInfo.setFromSoucre("首页-派对");
                    anchorLeftInfo.setEnterFrom(tabName);
                    anchorLeftInfo.setSubEnterSource(String.valueOf(hallTagID));
                    // Publishes the flattened list and this anchor's index, then opens the room;
                    // here the tracking event is sent last, after the callback.
                    PkConfig.setAnchorList(formatAnchorData());
                    if (PkConfig.anchorList != null) {
                        PkConfig.currentIndex = PkConfig.anchorList.indexOf(anchorLeftInfo);
                    }
                    CommonUtil.openAnchorRoomQuietly(mContext,anchorLeftInfo);
                    if(getOnAnchorItemClick() != null) {
                        getOnAnchorItemClick().onAnchorItemClick(anchorLeftInfo);
                    }
                    EventTracker.onEvent("999204");
                }
            });
        }

    }

    /**
     * Returns the listener that card clicks notify, or null when none is set.
     */
    public OnAnchorItemClickListener getOnAnchorItemClick() {
        return onAnchorItemClick;
    }

    /**
     * Replaces any previous listener; passing null turns the callback off.
     */
    public void setOnAnchorItemClick(OnAnchorItemClickListener onAnchorItemClick) {
        this.onAnchorItemClick = onAnchorItemClick;
    }
}
