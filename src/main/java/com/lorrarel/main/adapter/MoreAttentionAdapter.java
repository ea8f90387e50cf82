/*
 * Binds a list of AnchorInfo rows into four layouts, chosen by item type. Types 0 and 2 share a
 * poster card layout that setData fills, type 1 shows a summary row with up to three subscribed
 * anchors' head images, and type 3 is a fixed group header. convert dispatches on the holder's
 * view type. ApplicationHolder looks up the card's child views once, so setData can show or hide
 * them on each bind. Every branch sets visibility explicitly in both directions, because a
 * recycled holder still carries the state left by its previous item.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.SubLabelsAnchor;
import com.lorrarel.main.bean.SubscribeAnchorInfo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.HomeHotApplyHelper;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import session.AppContext;

/**
 * 主播开播推送列表
 */
public class MoreAttentionAdapter extends BaseMultiItemQuickAdapter<AnchorInfo, MoreAttentionAdapter.ApplicationHolder> {
    /**
     * Types 0 and 2 inflate the same layout and differ only in how setData treats the live status
     * tag. Each AnchorInfo's item type picks one of these four layouts.
     */
    public MoreAttentionAdapter(@Nullable List<AnchorInfo> data) {
        super(data);
        addItemType(0, R.layout.live_attention_list_child_item_icons);//推荐的主播
        addItemType(1, R.layout.adapter_attention_envelope_no_item_livehall);//看过tag的观众
        addItemType(3, R.layout.ns_attention_livehall_list_groupitem_insert);//猜你喜欢
        addItemType(2, R.layout.live_attention_list_child_item_icons);//普通主播
    }

    /**
     * Returns the width of one column in a two-column grid: (screen width − 15dp) / 2, using
     * integer division. For example, at 1080 px wide with 15dp converting to 45 px, (1080 − 45) /
     * 2 = 517. The cast requires mContext to be an Activity, or it throws ClassCastException.
     */
    private int getImageHeight() {
        return (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils2.dpToPx(mContext, 15.0F)) / 2;
    }

    /**
     * @param type 为2时隐藏直播状态标签
     */
    private void setData(final ApplicationHolder holder, final AnchorInfo item, int type) {
        // Both branches are needed, because the holder may come from a row of the other type with
        // the tag in the opposite state.
        if (type == 2) {
            holder.setVisible(R.id.ns_attention_livehall_list_childitem_statustag_textView_living, false);
        } else {
            holder.setVisible(R.id.ns_attention_livehall_list_childitem_statustag_textView_living, true);
        }
        TextView liveStatusIndicator = holder.getView(R.id.ns_attention_livehall_list_childitem_statustag_textView_living);
        TextView tvWatcherCount = holder.getView(R.id.ns_attention_livehall_list_childitem_usercount_textView);
        // The helper turns status, user count and fan count into a Triple: an optional typeface,
        // the status tag text, and the count text shown before the suffix.
        Triple<Typeface, String, String> buildCountLabel = HomeHotApplyHelper.Companion.buildCountLabel(holder.itemView.getContext(), item.getStatus(), item.getUsercount(), item.getFanscount());
        // A null typeface leaves whatever typeface the view already has.
        if (buildCountLabel.getFirst() != null) {
            liveStatusIndicator.setTypeface(buildCountLabel.getFirst());
        }
        liveStatusIndicator.setText(buildCountLabel.getSecond());
        // With no count text the view shows only the suffix, rather than a suffix preceded by
        // "null" or an empty prefix.
        if (TextUtils.isEmpty(buildCountLabel.getThird())) {
            tvWatcherCount.setText("人观看");
        } else {
            tvWatcherCount.setText(buildCountLabel.getThird() + "人观看");
        }
        // The nickname is cut to 6 characters with an ellipsis. Clicks on R.id.parent go to the
        // adapter's child-click listener, not handled here.
        holder.setText(R.id.ns_attention_livehall_list_childitem_nickname_textView, ViewFitterUtilKt.truncateWithEllipsis(item.getNickname(), 6))
                .addOnClickListener(R.id.parent);
        // Resetting this to GONE first means only the "666" and "999" room ids show it. The
        // main-tag check further down reads this visibility to decide whether to hide the room
        // tag.
        holder.mLiveStatusLeftIcon.setVisibility(View.GONE);

        //房间号为666/999时显示对应图标
        if (TextUtils.equals("666", item.getRid())) {
            holder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.fragment_live_666_icon);
            holder.mRoomTagIcon.setVisibility(View.GONE);
            holder.mRoomTagTv.setVisibility(View.GONE);
            holder.mLiveStatusLeftIcon.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals("999", item.getRid())) {
            holder.mLiveStatusLeftIcon.setBackgroundResource(R.drawable.fragment_live_999_icon);
            holder.mRoomTagIcon.setVisibility(View.GONE);
            holder.mRoomTagTv.setVisibility(View.GONE);
            holder.mLiveStatusLeftIcon.setVisibility(View.VISIBLE);
        }

        // For the sub tag, an image takes precedence over a name. If the tag has neither, both
        // views are hidden.
        SubLabelsAnchor subLabelsAnchor = item.getSubTag();
        // A null sub tag and a tag with neither image nor name both end with both views hidden.
        if (subLabelsAnchor != null) {
            String tagName = subLabelsAnchor.getName();
            String tagImg = subLabelsAnchor.getTagImg();
            if (!TextUtils.isEmpty(tagImg)) { //学校图片
                holder.mIvSublable.setVisibility(View.VISIBLE);
                holder.mTvSchoolName.setVisibility(View.GONE);
                ImageLoader.loadImageCacheData(mContext, tagImg, holder.mIvSublable);
            } else {
                if (!TextUtils.isEmpty(tagName)) {
                    holder.mTvSchoolName.setText(tagName);//学校名称
                    holder.mIvSublable.setVisibility(View.GONE);
                    holder.mTvSchoolName.setVisibility(View.VISIBLE);
                } else {
                    holder.mTvSchoolName.setVisibility(View.GONE);
                    holder.mIvSublable.setVisibility(View.GONE);
                }
            }
        } else {
            holder.mTvSchoolName.setVisibility(View.GONE);
            holder.mIvSublable.setVisibility(View.GONE);
        }
        SubLabelsAnchor mainTagAnchor = item.getMainTag();
        // A visible left status icon (room id "666" or "999") takes the place of the main tag. So
        // a room with id "666" shows no room tag even when getMainTag is non-null.
        if (holder.mLiveStatusLeftIcon.getVisibility() == View.VISIBLE || mainTagAnchor == null) {
            holder.mRoomTagIcon.setVisibility(View.GONE);
            holder.mRoomTagTv.setVisibility(View.GONE);
        } else {
            String tagName = mainTagAnchor.getName();
            String tagImg = mainTagAnchor.getTagImg();
            if (!TextUtils.isEmpty(tagImg)) {
                holder.mRoomTagIcon.setVisibility(View.VISIBLE);
                holder.mRoomTagTv.setVisibility(View.GONE);

                // For tag id 2 the icon plays the frame animation set as its background, instead
                // of loading tagImg. The image drawable is cleared so it does not cover the
                // background.
                if (item.getTagId() == 2) {
                    holder.mRoomTagIcon.setImageDrawable(null);
                    holder.mRoomTagIcon.setBackgroundResource(R.drawable.animation_week_star);
                    AnimationDrawable animationDrawable = (AnimationDrawable) holder.mRoomTagIcon.getBackground();
                    animationDrawable.start();
                } else {
                    // The background is cleared so an animation left by a recycled row does not
                    // play behind the loaded image.
                    holder.mRoomTagIcon.setBackground(null);
                    ImageLoader.loadImageCacheData(mContext, tagImg, holder.mRoomTagIcon);
                }

            } else if (!TextUtils.isEmpty(tagName)) {
                holder.mRoomTagTv.setText(tagName);
                // getColor must be a string that Color.parseColor accepts, such as "#RRGGBB";
                // otherwise it throws IllegalArgumentException.
                holder.mRoomTagTv.getDelegate().setBackgroundColor(Color.parseColor(mainTagAnchor.getColor()));
                holder.mRoomTagIcon.setVisibility(View.GONE);
                holder.mRoomTagTv.setVisibility(View.VISIBLE);
            } else {
                holder.mRoomTagIcon.setVisibility(View.GONE);
                holder.mRoomTagTv.setVisibility(View.GONE);
            }
        }
        // The cast requires the icon's parent to be a FrameLayout. Width and height are both set
        // to the column width, so the poster is square.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
        layoutParams.height = getImageHeight();
        layoutParams.width = getImageHeight();
        holder.icon.setLayoutParams(layoutParams);
        // Loads the poster with a corner radius of 8, showing the default drawable while loading
        // or when no image is available.
        ImageLoader.loadRoundedCornersSized(mContext, item.getPhonehallposter(), holder.icon, R.drawable.anthor_moren_item, 8);
    }

    //多主播进入
    private void setLiveData(final ApplicationHolder holder, AnchorInfo item) {
        // With no logged-in user the row content is hidden and the posters are not touched.
        if (AppContext.currentUser == null) {
            holder.setVisible(R.id.context_layout, false);
            return;
        } else {
            holder.setVisible(R.id.context_layout, true);
        }
        List<UnreadCircleImageFrameView> list = new ArrayList<>();
        list.add(holder.recommendAnthorPoster1);
        list.add(holder.recommendAnthorPoster2);
        list.add(holder.recommendAnthorPoster3);
        // Each of the three slots is shown only if the list has an entry at that index with a
        // non-null head image. For example, a list of 2 valid entries shows posters 1 and 2 and
        // hides poster 3; a null or empty list hides all three.
        for (int i = 0; i < list.size(); i++) {
            List<SubscribeAnchorInfo> subscribeAnchorInfoList = item.subscribeAnchorInfoList;
            if (subscribeAnchorInfoList != null && subscribeAnchorInfoList.size() > 0
                    && item.subscribeAnchorInfoList.size() > i
                    && item.subscribeAnchorInfoList.get(i).getHeadimage() != null) {
                ImageLoader.loadHeadImage(mContext, item.subscribeAnchorInfoList.get(i).getHeadimage(),
                        list.get(i));
                list.get(i).setVisibility(View.VISIBLE);
            } else {
                list.get(i).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void convert(ApplicationHolder helper, AnchorInfo homeRootPullBean) {
        switch (helper.getItemViewType()) {
            case 0:
                setData(helper, homeRootPullBean, 0);
                break;
            case 1://看过tag的观众
                // The title is built from a string resource formatted with the item's count.
                // Clicks on context_layout go to the child-click listener.
                helper.setText(R.id.recommend_anthor_name, String.format(mContext.getResources().getString(R.string.recommend_anthor_name), homeRootPullBean.count)).addOnClickListener(R.id.context_layout);
                setLiveData(helper, homeRootPullBean);
                break;
            case 2://该项数据除猜你喜欢以外
                setData(helper, homeRootPullBean, 2);
                break;
            case 3: //猜你喜欢的文本和头部
                // Type 3 is a header only and uses no fields of the item.
                helper.setText(R.id.group_title, "猜你喜欢");
                break;
            default:
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MoreAttentionAdapter.ApplicationHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Holds the card and summary-row views looked up once per holder. Views absent from a given
     * layout are null, and only the code path for that layout's type touches them.
     */
    public class ApplicationHolder extends BaseViewHolder {
        public ImageView icon;
        public RoundTextView mRoomTagTv;
        public ImageView mRoomTagIcon;
        public TextView mTvSchoolName;
        private ImageView mIvSublable;
        public UnreadCircleImageFrameView recommendAnthorPoster3;
        public UnreadCircleImageFrameView recommendAnthorPoster2;
        public UnreadCircleImageFrameView recommendAnthorPoster1;
        public TextView mLiveStatusLeftIcon;

        public ApplicationHolder(View itemView) {
            super(itemView);
            // The icon id comes from the com.therouter R class rather than this module's R.
            icon = itemView.findViewById(com.therouter.R.id.icon);
            mRoomTagTv = itemView.findViewById(R.id.tv_room_property);
            mRoomTagIcon = itemView.findViewById(R.id.iv_room_property_icon);
            mTvSchoolName = itemView.findViewById(R.id.ns_attention_livehall_list_statustag_view_id_textView);
            mIvSublable = itemView.findViewById(R.id.iv_sublable);
            recommendAnthorPoster3 = itemView.findViewById(R.id.recommend_anthor_poster_3);
            recommendAnthorPoster2 = itemView.findViewById(R.id.recommend_anthor_poster_2);
            recommendAnthorPoster1 = itemView.findViewById(R.id.recommend_anthor_poster_1);
            mLiveStatusLeftIcon = itemView.findViewById(R.id.tv_live_left_status_icon);
        }
    }
}
