/*
 * Binds a list of AnchorInfo rows into followed-user items showing avatar, name, signature, level
 * icon and an optional favourite marker. Two flags pick the trailing control: if isSelf is false
 * there is none; otherwise isHint chooses between a follow-status button and a checkbox image.
 * Taps on those controls go out through two optional listeners that callers register with the
 * setters. Tapping a row whose status is 1 collects the rows with status 1 into PkConfig and opens
 * that room. Otherwise it opens a room by rid or the user's personal page. The flags and listeners
 * are plain fields, so set them before rows are bound.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BeanUtils;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.holder.BaseBookRecyclerHolder;
import com.lorrarel.main.view.NewAnchorSpendingHeadView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class AttUserAdapter2 extends BaseRecyclerAdapter<AnchorInfo> {

    private Context context;
    /**
     * Rows are read from this list by position in getHolder, in the row tap handler and in
     * onViewAttachedToWindow, so it must match the items the recycler shows.
     */
    private List<AnchorInfo> data;
    /**
     * Set only when the asset decode completes successfully; it stays null before that and after
     * an error.
     */
    private SVGAVideoEntity svgEntry;
    private SVGAParser svgParser;

    /**
     * Defaults to true, so when isSelf is set the follow-status button shows unless setHint(false)
     * is called.
     */
    private boolean isHint = true;
    /**
     * Defaults to false, which hides both trailing controls.
     */
    private boolean isSelf;
    /**
     * Created on the first tap of a live row and then cleared and refilled on each later tap; the
     * same list object is what gets passed to PkConfig.setAnchorList.
     */
    private ArrayList<AnchorInfo> anchorList;

    public AttUserAdapter2(Context context, List<AnchorInfo> data) {
        this.context = context;
        this.data = data;

        // 初始化SVG解析对象
        svgParser = new SVGAParser(context);
        // Decoding runs through the callback, so svgEntry is filled some time after the
        // constructor returns; onError leaves it untouched.
        svgParser.decodeFromAssets("focus_anchor_head.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                svgEntry = svgaVideoEntity;
            }

            @Override
            public void onError() {
            }
        }, null);


    }

    @Override
    public BaseBookRecyclerHolder getCreateViewHolder(View v, int viewType) {
        return new FansAttentionHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_attention_privatesettitle_user2;
    }

    @Override
    public void getHolder(final BaseBookRecyclerHolder holder, int position) {
        //数据
        FansAttentionHolder fansAttentionHolder = (FansAttentionHolder) holder;
        // This local shadows the field; the click handler below uses this.data when it needs the
        // whole list.
        final AnchorInfo data = this.data.get(position);
        fansAttentionHolder.ll_content.setVisibility(View.VISIBLE);
        // A null or empty signature falls back to the default description string.
        if (!TextUtils.isEmpty(data.getSignature()))
            fansAttentionHolder.tv_id.setText(data.getSignature());
        else
            fansAttentionHolder.tv_id.setText(context.getResources().getString(R.string.anthor_describe_moren));
        // Only is_love equal to 1 shows the marker; any other value hides it, so a recycled view
        // never keeps a stale icon.
        if (data.getIs_love() == 1) {
            fansAttentionHolder.iv_loveAnchor.setVisibility(View.VISIBLE);
        } else {
            fansAttentionHolder.iv_loveAnchor.setVisibility(View.GONE);
        }

        fansAttentionHolder.anthor_name.setText(data.getNickname());

        // Anchors get a credit-level icon unless anchor_level_show is 1, in which case host_level
        // is cleared. Other users get a wealth-level icon.
        if (data.getAnchor() == 1) {
            if (data.getAnchor_level_show() != 1) {
                CommonUtil.setHostLevelIcon2(data.getCreditlevel() + "", fansAttentionHolder.host_level);
            } else {
                fansAttentionHolder.host_level.setImageDrawable(null);
            }
        } else {
            CommonUtil.setUserLevelIcon(data.getWealthlevel() + "", fansAttentionHolder.host_level, data.getUid() + "", context);
        }
        // The poster view gets the head image and the raw status value.
        fansAttentionHolder.anthor_poster.bindAnchor(data.getHeadimage(), data.getStatus());

        // When isSelf is false, both controls are hidden on every bind, so a recycled view cannot
        // keep a control from an earlier bind.
        if (!this.isSelf) {
            ((FansAttentionHolder) holder).rlAttentionStatus.setVisibility(View.GONE);
            ((FansAttentionHolder) holder).rl_toggle_check.setVisibility(View.GONE);
        } else {
            // Follow status 1 shows a followed label with an icon, 2 shows a mutual label with no
            // icon, and any other value shows a follow label in a different colour with an add
            // icon.
            if (isHint == true) {
                ((FansAttentionHolder) holder).rlAttentionStatus.setVisibility(View.VISIBLE);
                ((FansAttentionHolder) holder).rl_toggle_check.setVisibility(View.GONE);

                // 已关注
                if(data.getIsfollow() == 1){
                    ((FansAttentionHolder) holder).tvAttentionStatus.setText("已关注");
                    ((FansAttentionHolder) holder).tvAttentionStatus.setTextColor(context.getResources().getColor(R.color.color_333333));
                    // setCompoundDrawables draws using the bounds already set on the drawable, so
                    // without this setBounds call the icon would have empty bounds.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_attention_added_fan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((FansAttentionHolder) holder).tvAttentionStatus.setCompoundDrawables(drawable, null, null, null);
                    ((FansAttentionHolder) holder).rlAttentionStatus.setBackgroundResource(R.drawable.shape_gray_corner12);
                }else if ( data.getIsfollow() == 2){
                    ((FansAttentionHolder) holder).tvAttentionStatus.setText("互相关注");
                    ((FansAttentionHolder) holder).tvAttentionStatus.setTextColor(context.getResources().getColor(R.color.color_333333));
                    ((FansAttentionHolder) holder).tvAttentionStatus.setCompoundDrawables(null, null, null, null);
                    ((FansAttentionHolder) holder).rlAttentionStatus.setBackgroundResource(R.drawable.shape_gray_corner12);
                }else{
                    ((FansAttentionHolder) holder).tvAttentionStatus.setText("关注");
                    ((FansAttentionHolder) holder).tvAttentionStatus.setTextColor(context.getResources().getColor(R.color.color_ff567b));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_pending_attention_add);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ((FansAttentionHolder) holder).tvAttentionStatus.setCompoundDrawables(drawable, null, null, null);
                    ((FansAttentionHolder) holder).rlAttentionStatus.setBackgroundResource(R.drawable.shape_red_corner12_border1);
                }
                ((FansAttentionHolder) holder).rlAttentionStatus.setOnClickListener(v -> {
                    // A missing listener makes the tap do nothing. The position is read at tap
                    // time, but the status is the isfollow value captured when the row was bound.
                    if (mOnAttentionUserListener != null)
                        mOnAttentionUserListener.onAttenUser(holder.getLayoutPosition(), data.getIsfollow());
                });
            } else {
                ((FansAttentionHolder) holder).rlAttentionStatus.setVisibility(View.GONE);
                ((FansAttentionHolder) holder).rl_toggle_check.setVisibility(View.VISIBLE);
                // An is_open_live of 0 shows the checkbox_summer_pressed image; any other value
                // shows checkbox_normal_sex.
                if (data.getIs_open_live() == 0) {
                    ((FansAttentionHolder) holder).rl_toggle_check.setImageResource(R.drawable.checkbox_summer_pressed);
                } else {
                    ((FansAttentionHolder) holder).rl_toggle_check.setImageResource(R.drawable.checkbox_normal_sex);
                }

                ((FansAttentionHolder) holder).rl_toggle_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnOpenLiveListener != null) {
                            // Reports true when is_open_live is non-zero, together with the
                            // position captured at bind time.
                            mOnOpenLiveListener.onOpenLive(data.getIs_open_live() != 0, position);
                        }
                    }
                });
            }
        }


        // Row taps go through clickWithTrigger with 600L as its interval argument.
        ViewFitterUtilKt.clickWithTrigger(((FansAttentionHolder) holder).ll_content, 600L, view -> {

            // For a live row, each row with status 1 plus the tapped row, matched by rid, is
            // copied into a new AnchorInfo. For example, with statuses [1, 0, 1] and a tap on row
            // 2, rows 0 and 2 are kept and the index becomes 1.
            if (data.getStatus() == 1) {
                if (anchorList == null) {
                    anchorList = new ArrayList<AnchorInfo>();
                }

                anchorList.clear();
                for (AnchorInfo ai : this.data) {

                    // Because of short-circuiting, getRid() is called only on rows whose status is
                    // not 1, and those rows need a non-null rid.
                    if (ai.getStatus() == 1 || ai.getRid().equals(data.getRid())) {
                        AnchorInfo roomListItem = new AnchorInfo();
                        roomListItem.setFromType(1);
                        BeanUtils.beanCopy(ai, roomListItem);
                        anchorList.add(roomListItem);
                    }
                }

                PkConfig.setAnchorList(anchorList);
                AnchorInfo infoTemp = null;
                // When several copies share the tapped rid, the last one wins.
                for (AnchorInfo ai : anchorList) {
                    if (ai.getRid().equals(data.getRid())) {
                        infoTemp = ai;
                    }
                }

                if (anchorList != null) {
                    if (anchorList.size() > 0) {
                        // Stores where the tapped row sits in the list handed to PkConfig; indexOf
                        // gives -1 when infoTemp is null.
                        int index = anchorList.indexOf(infoTemp);
                        PkConfig.currentIndex = index;
                    }
                }

                // The source labels are set on the copy in the shared list, not on the bound row.
                if (infoTemp != null) {
                    infoTemp.setFromSoucre("关注");
                    infoTemp.setEnterFrom("关注");
                }
                CommonUtil.openAnchorRoom(context, infoTemp);


            } else {
                // A non-live row opens a room only when the global toggle is 2 and the user is an
                // anchor. The room item carries just the rid and the two source labels.
                if (AppPrefs.getInstance().getGlobalToggleClick() == 2 && data.getAnchor() == 1) {
                    AnchorInfo roomListItem = new AnchorInfo();
                    roomListItem.setFromSoucre("关注");
                    roomListItem.setEnterFrom("关注");
                    roomListItem.setRid(data.getRid());
                    CommonUtil.openAnchorRoom(context, roomListItem);
                } else {
                    boolean isAnchor = false;
                    if (data.getAnchor() == 1)
                        isAnchor = true;

                    // All other non-live taps open the personal page, and the anchor flag is true
                    // only when anchor equals 1.
                    PersonalInforActivity.start(context, isAnchor, data.getUid());

                }

            }
            // The handler is a Kotlin function type, so from Java it has to return a value, and
            // null is what stands in for Unit here.
            return null;
        });


    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseBookRecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null && holder instanceof FansAttentionHolder) {
            FansAttentionHolder viewHolder = (FansAttentionHolder) holder;
            if (null != viewHolder.anthor_poster) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                // getAdapterPosition can be negative, for example -1 when the item has no
                // position, so it is range-checked before indexing.
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < data.size()) {
                    this.data.get(position).getStatus();
                }
            }

        }
    }

    /**
     * Neither this setter nor setSelf refreshes the list; callers must notify the adapter for rows
     * already on screen to change.
     */
    public void setHint(boolean isHint) {
        this.isHint = isHint;
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }


    /**
     * Caches the item's views once per holder so binding can skip findViewById.
     */
    public static class FansAttentionHolder extends BaseBookRecyclerHolder {

        public NewAnchorSpendingHeadView anthor_poster;
        public ImageView host_level;
        public TextView anthor_name;
        public TextView tv_id;

        public RelativeLayout rlAttentionStatus;
        public TextView tvAttentionStatus;
        public LinearLayout ll_content;
        public ImageView iv_loveAnchor;
        /**
         * Although this field is private, the enclosing adapter can still read it because the
         * holder is a nested class.
         */
        private ImageView rl_toggle_check;
        public FansAttentionHolder(View v) {
            super(v);
            anthor_poster =  v.findViewById(R.id.anthor_poster);
            host_level =  v.findViewById(R.id.host_level);
            anthor_name =  v.findViewById(R.id.anthor_name);
            tv_id =  v.findViewById(R.id.tv_id);
            rlAttentionStatus =  v.findViewById(R.id.rl_attention_status);
            tvAttentionStatus =  v.findViewById(R.id.tv_attention_status);
            ll_content =  v.findViewById(R.id.ll_content);
            iv_loveAnchor = v.findViewById(R.id.iv_loveAnchor);
            rl_toggle_check = v.findViewById(R.id.rl_toggle_check);
        }
    }


    /**
     * The status passed in is the row's isfollow value from when it was bound.
     */
    public interface AttentionUserListener {
        void onAttenUser(int position, int status);
    }

    private AttentionUserListener mOnAttentionUserListener;

    public void setmOnAttentionUserListener(AttentionUserListener mOnAttentionUserListener) {
        this.mOnAttentionUserListener = mOnAttentionUserListener;
    }

    /**
     * isCheck is true when the row's is_open_live is non-zero.
     */
    public interface OpenLiveListener {
        void onOpenLive(boolean isCheck,int position);
    }

    private OpenLiveListener mOnOpenLiveListener;

    public void setmOnOpenLiveListener(OpenLiveListener mOnOpenLiveListener) {
        this.mOnOpenLiveListener = mOnOpenLiveListener;
    }
}
