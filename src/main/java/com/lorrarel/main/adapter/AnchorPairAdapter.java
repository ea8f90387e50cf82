/*
 * Lays out anchors two per row, mapping row n to entries 2n and 2n+1 of the shared anchor list.
 * Each row holder has a left and a right cell; bindCell fills a cell from an anchor, or hides the
 * cell when its slot is empty, as the last cell of an odd-sized list is. A cell shows a truncated
 * nickname, a 666/999 badge that suppresses the main tag, sub and main tags as an image or text, a
 * count label from a helper, and a poster sized to cellHeight. Tapping a cell, after a
 * double-click guard and the PK-room check, opens that anchor's room with the entry source set.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.SubLabelsAnchor;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.HomeHotApplyHelper;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.shape.RoundTextView;
import constants.EnterFromConstants;
import analytics.EventTracker;

import java.util.ArrayList;

import kotlin.Triple;

/**
 * 双列主播列表适配器
 */
public class AnchorPairAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<AnchorInfo> anchors;
    public static final String TAG = "TypePageAdapter";
    /**
     * Height given to each cell's poster. It is set from CommonUtil.getItemWidth at construction
     * and replaced by getHalfItemWidth in refreshCellHeight.
     */
    public int cellHeight;
    /**
     * Slot selectors for getAnchor; only these two values return an anchor, and any other index
     * gives null.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 2;
    /**
     * Stamped onto each anchor opened from this list as its source, next to the fixed entry type.
     */
    public String fromSource;

    public AnchorPairAdapter(Context context, ArrayList<AnchorInfo> anchors, String fromSource) {
        this.context = context;
        this.anchors = anchors;
        this.fromSource = fromSource;
        cellHeight = CommonUtil.getItemWidth(context);
    }

    @Override
    public int getCount() {
        // One row per pair, rounding up: 6 anchors give 3 rows, and 7 give 4 rows with the last
        // right cell empty.
        if (anchors.size() % 2 == 0) {
            return anchors.size() / 2;
        } else {
            return anchors.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PairRowHolder rowHolder;
        if (convertView == null) {
            rowHolder = new PairRowHolder();
            convertView = View.inflate(context, R.layout.real_child_fragement_discovery_adapter_family_item_2, null);
            // Child views are looked up only when a row is inflated; recycled rows reuse the
            // holder from the tag.
            bindViews(rowHolder.left, convertView.findViewById(R.id.item_left), getAnchor(position, POSITION_LEFT));
            bindViews(rowHolder.right,convertView.findViewById(R.id.item_right),getAnchor(position, POSITION_RIGHT));
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (PairRowHolder) convertView.getTag();
        }

        // Click listeners are replaced on every bind because they capture position, so a recycled
        // row opens the anchor of its current row.
        convertView.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener acts only after the double-click guard passes and exitPkRoom
                // returns true, and does nothing for an empty slot.
                if (CommonUtils2.isFastDoubleClick()) { return; }
                if (PkConfig.exitPkRoom((Activity) context) == true) {
                    if (getAnchor(position, POSITION_LEFT) == null) {
                        return;
                    }
                    AnchorInfo anchor = getAnchor(position, POSITION_LEFT);
                    // Entry type and source are written onto the AnchorInfo held in the list
                    // before the room opens, so the values stay on that list entry afterwards.
                    anchor.setEnterFrom(EnterFromConstants.TYPE_PAGE);
                    anchor.setFromSoucre(fromSource);
                    CommonUtil.openAnchorRoom(context, anchor);
                    EventTracker.onEvent("91137");
                }
            }
        });

        convertView.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils2.isFastDoubleClick()) { return; }
                if (PkConfig.exitPkRoom((Activity) context) == true) {
                    if (getAnchor(position, POSITION_RIGHT) == null) {
                        return;
                    }
                    AnchorInfo anchor = getAnchor(position, POSITION_RIGHT);
                    anchor.setEnterFrom(EnterFromConstants.TYPE_PAGE);
                    anchor.setFromSoucre(fromSource);
                    CommonUtil.openAnchorRoom(context, anchor);
                    EventTracker.onEvent("91137");
                }
            }
        });

        bindCell(getAnchor(position, POSITION_LEFT), rowHolder.left);
        bindCell(getAnchor(position, POSITION_RIGHT),rowHolder.right);
        return convertView;
    }

    /**
     * Maps a row and a slot to a list index: left is position*2 and right is position*2+1, so row
     * 2 reads indices 4 and 5. An index past the end, or a null list, gives null.
     */
    public final AnchorInfo getAnchor(int position, int index) {
        AnchorInfo anchor = null;
        switch (index) {
            case POSITION_LEFT:
                if (anchors != null && anchors.size() > position * 2) {
                    anchor = anchors.get(position * 2);
                }
                break;
            case POSITION_RIGHT:
                if (anchors != null && anchors.size() > position * 2 + 1) {
                    anchor = anchors.get(position * 2 + 1);
                }
                break;
            default:
                break;
        }
        return anchor;
    }

    /**
     * Finds the cell's child views under its root. The avatar id comes from com.therouter.R, while
     * the other ids come from this module's R.
     */
    public final void bindViews(PairCellHolder holder, View view, AnchorInfo anthor) {
        holder.root = view; // 存储根视图
        holder.avatar = (ImageView) view.findViewById(com.therouter.R.id.icon);
        holder.nickname = (TextView) view.findViewById(R.id.nichname);
        holder.stats = (TextView) view.findViewById(R.id.num_text_id);
        
        holder.mainTagBadge = (RoundTextView) view.findViewById(R.id.family_type_text);
        holder.mainTagIcon = (ImageView) view.findViewById(R.id.family_type);
        
        holder.subTagText = (TextView) view.findViewById(R.id.family_category_text);
        holder.setSubTagIcon((ImageView) view.findViewById(R.id.family_category));
        
        holder.pkRecord = (TextView) view.findViewById(R.id.tv_pk_record);
        holder.liveBadge = (TextView) view.findViewById(R.id.fragment_live_sub_888);
        holder.watcherCount = (TextView) view.findViewById(R.id.tv_watcher_count);
    }

    public final void bindCell(final AnchorInfo anchor, PairCellHolder cell) {
        // INVISIBLE rather than GONE keeps the empty cell's space, so the filled cell on the left
        // still takes only half the row.
        if (anchor == null) {
            cell.root.setVisibility(View.INVISIBLE);
            return;
        }
        cell.root.setVisibility(View.VISIBLE);

        // The nickname is cut by truncateWithEllipsis with a limit of 6.
        cell.nickname.setText(ViewFitterUtilKt.truncateWithEllipsis(anchor.getNickname(), 6));
        // The badge is reset first, and only a rid of "666" or "999" shows it again, so a recycled
        // cell never keeps the badge of its last anchor.
        cell.liveBadge.setVisibility(View.GONE);

        if (TextUtils.equals(anchor.getRid(), "666")) {
            cell.liveBadge.setBackgroundResource(R.drawable.fragment_live_666_icon);
            cell.mainTagIcon.setVisibility(View.GONE);
            cell.mainTagBadge.setVisibility(View.GONE);
            cell.liveBadge.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(anchor.getRid(), "999")) {
            cell.liveBadge.setBackgroundResource(R.drawable.fragment_live_999_icon);
            cell.mainTagIcon.setVisibility(View.GONE);
            cell.mainTagBadge.setVisibility(View.GONE);
            cell.liveBadge.setVisibility(View.VISIBLE);
        }

        SubLabelsAnchor subTag = anchor.getSubTag();
        if (subTag != null) {
            String title = subTag.getName();
            String icon = subTag.getTagImg();
            // The sub tag prefers the image. An icon URL shows the image and hides the text, a
            // name alone shows the text, and neither hides both views.
            if (!TextUtils.isEmpty(icon)) {
                cell.getSubTagIcon().setVisibility(View.VISIBLE);
                cell.subTagText.setVisibility(View.GONE);
                ImageLoader.loadImageCacheData(context, icon, cell.getSubTagIcon());
            } else if (!TextUtils.isEmpty(title)) {
                cell.subTagText.setText(title);
                cell.getSubTagIcon().setVisibility(View.GONE);
                cell.subTagText.setVisibility(View.VISIBLE);
            } else {
                cell.subTagText.setVisibility(View.GONE);
                cell.getSubTagIcon().setVisibility(View.GONE);
            }
        } else {
            cell.subTagText.setVisibility(View.GONE);
            cell.getSubTagIcon().setVisibility(View.GONE);
        }

        SubLabelsAnchor mainTag = anchor.getMainTag();
        // This check reads the badge visibility set above, so it must come after the rid branch. A
        // shown badge hides the main tag even when the anchor has one.
        if (cell.liveBadge.getVisibility() == View.VISIBLE || mainTag == null) {
            // 显示 666/999 标识，或者没有 mainTag 标签
            cell.mainTagIcon.setVisibility(View.GONE);
            cell.mainTagBadge.setVisibility(View.GONE);
        } else {
            String title = mainTag.getName();
            String icon = mainTag.getTagImg();
            if (!TextUtils.isEmpty(icon)) {
                cell.mainTagIcon.setVisibility(View.VISIBLE);
                cell.mainTagBadge.setVisibility(View.GONE);
                // With an icon, tagId 2 plays animation_week_star as the view's background, and
                // clearing the image keeps an icon loaded earlier from covering it. The other
                // branch clears the background, so a reused cell does not keep the animation
                // behind a loaded icon.
                if (anchor.getTagId() == 2) {
                    // 周星标签，使用 AnimationDrawable 实现动态效果
                    cell.mainTagIcon.setImageDrawable(null);
                    cell.mainTagIcon.setBackgroundResource(R.drawable.animation_week_star);
                    AnimationDrawable animationDrawable = (AnimationDrawable) cell.mainTagIcon.getBackground();
                    animationDrawable.start();
                } else {
                    // 普通标签
                    cell.mainTagIcon.setBackground(null);
                    ImageLoader.loadImageCacheData(context, icon, cell.mainTagIcon);
                }
            } else if (!TextUtils.isEmpty(title)) {
                cell.mainTagBadge.setText(title);
                // The text badge takes its color from the tag's color string through
                // Color.parseColor, which throws IllegalArgumentException for a string it cannot
                // parse.
                cell.mainTagBadge.getDelegate().setBackgroundColor(Color.parseColor(mainTag.getColor()));
                cell.mainTagIcon.setVisibility(View.GONE);
                cell.mainTagBadge.setVisibility(View.VISIBLE);
            } else {
                cell.mainTagIcon.setVisibility(View.GONE);
                cell.mainTagBadge.setVisibility(View.GONE);
            }
        }

        // The helper returns a Triple: a typeface that is applied only when it is non-null, the
        // count text shown in stats, and a number string for the watcher line.
        Triple<Typeface, ? extends CharSequence, String> labelPair = HomeHotApplyHelper.INSTANCE.buildCountLabel(cell.stats.getContext(), anchor.getStatus(), anchor.getUsercount(), anchor.getFanscount());
        if (labelPair.getFirst() != null) {
            cell.stats.setTypeface(labelPair.getFirst());
        }
        cell.stats.setText(labelPair.getSecond());
        
        // An empty third value leaves only the "人观看" suffix; otherwise the value is put in front
        // of it, e.g. "120" becomes "120人观看".
        if (TextUtils.isEmpty(labelPair.getThird())) {
            cell.watcherCount.setText("人观看");
        } else {
            cell.watcherCount.setText(labelPair.getThird() + "人观看");
        }

        ViewGroup.LayoutParams avatarParams = cell.avatar.getLayoutParams();
        // The layout params are written only when the height differs, which avoids a layout
        // request on every bind.
        if (avatarParams.height != cellHeight) {
            avatarParams.height = cellHeight;
            cell.avatar.setLayoutParams(avatarParams);
        }

        // The poster URL is kept in the avatar's tag, so rebinding the same anchor skips the
        // reload. A new URL loads with the default placeholder and replaces the tag.
        if (cell.avatar.getTag() == null ||
                !cell.avatar.getTag().equals(anchor.getPhonehallposter())) {
            ImageLoader.loadImageWithPlaceholder(context, anchor.getPhonehallposter(),
                    cell.avatar, R.drawable.anthor_moren_item);
            cell.avatar.setTag(anchor.getPhonehallposter());
        }
    }

    /**
     * Switches cellHeight to the half item width and calls notifyDataSetChanged so the visible
     * rows rebind and resize their posters. Nothing happens without a context.
     */
    public void refreshCellHeight() {
        if (context != null) {
            cellHeight = CommonUtil.getHalfItemWidth(context);
            notifyDataSetChanged();
        }
    }

    /**
     * Row holder stored in the row's tag; each side gets its own cell holder, which bindViews
     * fills.
     */
    public final class PairRowHolder {
        public PairCellHolder left = new PairCellHolder();
        public PairCellHolder right = new PairCellHolder();
    }

    /**
     * Child views of one cell; root is the view whose visibility marks an empty slot.
     */
    public class PairCellHolder {
        public View root; // 根视图控制显隐
        public ImageView avatar;
        public TextView nickname;
        public TextView stats;
        public RoundTextView mainTagBadge;
        public ImageView mainTagIcon;
        public TextView subTagText;
        public ImageView subTagIcon;
        public TextView pkRecord;
        public TextView liveBadge;

        public ImageView getSubTagIcon() {return subTagIcon;}

        public ImageView setSubTagIcon(ImageView subTagIcon) {
            this.subTagIcon = subTagIcon;
            return subTagIcon;

        }
        public TextView watcherCount;
    }
}
