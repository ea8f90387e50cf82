/*
 * Supplies one page of gift cells to a GridView, taking up to eight gifts from the full list by
 * page index and sizing each cell from the screen dimensions. Selection lives in static fields
 * shared by every instance, so adapters built for different rows and pages see one current choice.
 * selectGift records the chosen id and framed cell, parseSelectedGiftIds splits the stored string
 * into row, page and position parts, and getView uses those parts to redraw the highlight when
 * prices are shown. Each bound cell shows name, price, an optional tag icon and an image fetched
 * by gift id.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

/**
 * 礼物列表适配器
 */
public class GiftGridAdapter2 extends BaseAdapter {
    /**
     * Only this adapter's page slice, copied into a new list by the constructor, so positions run
     * from 0 to at most 7.
     */
    public List<GiftInfo> gifts;
    public boolean showPrice = false;
    public Context context;
    public int row;
    public int itemHeight;
    public GridView gridView;
    public int page;
    /**
     * Static, so one selection is shared by every adapter instance; empty means nothing is
     * selected, and parseSelectedGiftIds splits whatever is stored here on commas.
     */
    public static String selectedGiftIds = "";
    // 格式：row,page,position
    public static String[] selectedGiftParts;
    /**
     * Frame of the highlighted cell, kept so selectGift can reset its background when another gift
     * is chosen; getView also reassigns it when it redraws the selected cell.
     */
    public static FrameLayout selectedLayout;

    public GiftGridAdapter2(Context context, GridView gridView, int row, int page, List<GiftInfo> gifts) {
        this.context = context;
        this.row = row;
        this.gridView = gridView;
        this.page = page;
        this.gifts = new ArrayList<>();
        // Cell height comes from screen size: e.g. long side 1920, short side 1080 and status bar
        // 60 give 1920 - 810 - 60 = 1050, then 1050 * 25 / 37 = 709 with integer division.
        int height = ((AppContext.getLongSide(context) - AppContext.getShortSide(context) * 3 / 4) - AppContext.getStatusBarHeight(context)) * 25 / 37;
        // Continuing the example, 709 * 115 / 123 = 662, halved to an item height of 331.
        this.itemHeight = (height * 115 / 123) / 2;
        // 每页 8 个礼物
        int count = page * 8;
        // Copies the window from page*8 up to page*8+8, clipped to the list size; e.g. page 1 of a
        // 10-gift list takes indexes 8 and 9, and a page past the end leaves the list empty.
        while (count < (page + 1) * 8 && count < gifts.size()) {
            this.gifts.add(gifts.get(count));
            count++;
        }
    }

    /**
     * An empty id string leaves selectedGiftParts unchanged, so an earlier parse stays in effect;
     * getView parses parts 0 to 2 as integers, so the stored string must hold three
     * comma-separated numbers before a showPrice bind.
     */
    public void parseSelectedGiftIds() {
        if (!TextUtils.isEmpty(selectedGiftIds)) {
            selectedGiftParts = selectedGiftIds.split(",");
        }
    }

    /**
     * index is a GridView child index, counting only cells currently laid out; the chosen frame
     * gets the pressed background before the selection fields are updated.
     */
    public void selectGift(String giftid, int index) {
        View item = gridView.getChildAt(index);
        FrameLayout frameLayout = item.findViewById(R.id.fl_gift_item);
        if (frameLayout != null) {
            frameLayout.setBackgroundResource(R.drawable.shape_mbgift_rbtn_press);
        }
        // First selection stores the id and frame directly; choosing the same id again changes
        // nothing further.
        if (TextUtils.isEmpty(selectedGiftIds)) {
            selectedGiftIds = giftid;
            selectedLayout = frameLayout;
        } else if (!selectedGiftIds.equals(giftid)) {
            // Switching to a different gift resets the old frame to normal; the id and frame are
            // replaced only when an old frame is held.
            View view = selectedLayout;
            if (view != null) {
                view.setBackgroundResource(R.drawable.shape_mbgift_rbtn_normal);
                selectedGiftIds = giftid;
                selectedLayout = frameLayout;
            }
        }
    }

    public boolean isShowPrice() {
        return this.showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public int getCount() {
        return this.gifts.size();
    }

    public Object getItem(int position) {
        return this.gifts.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        View view;
        GiftInfo gift = this.gifts.get(position);
        if (convertView == null) {
            holder = new GiftViewHolder();
            view = View.inflate(this.context, R.layout.ns_live_short_item_gift, null);
            holder.container = (LinearLayout) view.findViewById(R.id.gift_ll);
            holder.giftFrame = (FrameLayout) view.findViewById(R.id.fl_gift_item);
            holder.tagIcon =  view.findViewById(R.id.gift_tag);
            holder.thumb = (ImageView) view.findViewById(R.id.gift_thumb);
            holder.nameText = (TextView) view.findViewById(R.id.gift_name);
            holder.priceText = (TextView) view.findViewById(R.id.gift_price);
            holder.numText = (TextView) view.findViewById(R.id.gift_num);
            // Applied only when a cell is first inflated, so recycled cells keep this height; -1
            // is MATCH_PARENT for the width.
            ViewGroup.LayoutParams params = holder.container.getLayoutParams();
            params.height = this.itemHeight;
            params.width = -1;
            holder.container.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.giftFrame.getLayoutParams();
            // The gift frame is a square of 11/20 of the item height, e.g. 331 * 11 / 20 = 182
            // pixels.
            params2.height = (this.itemHeight * 11) / 20;
            params2.width = (this.itemHeight * 11) / 20;
            holder.giftFrame.setLayoutParams(params2);
            view.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
            view = convertView;
        }
        if (showPrice) {
            // Highlights only when the parsed row, page and position all match this adapter and
            // position; e.g. parts 0,1,3 mark the fourth cell on page 1 of row 0.
            if (selectedGiftParts != null
                    && Integer.parseInt(selectedGiftParts[0]) == row
                    && Integer.parseInt(selectedGiftParts[1]) == page
                    && Integer.parseInt(selectedGiftParts[2]) == position) {
                holder.giftFrame.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
                selectedLayout = holder.giftFrame;
            } else {
                holder.giftFrame.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
            }
        }
        // Count, tag and the name's drawable are cleared first because a recycled cell may still
        // carry them from an earlier gift.
        holder.numText.setVisibility(View.GONE);
        holder.tagIcon.setVisibility(View.GONE);
        holder.nameText.setText(gift.getName());
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Tag choice checks type first, then tab; the tab 16 tag applies only when type is neither
        // 0 nor 1.
        if (gift.getType() == 1) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setBackgroundResource(R.drawable.gift_naming_tag_luck);
            if (gift.getTab() == 4) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.weekstart_doutu_icon), null);
            }
        } else if (gift.getType() == 0) {
            if (gift.getTab() == 3) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_finish_vip);
            } else if (gift.getTab() == 4) {
                holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.weekstart_doutu_icon), null);
            } else if (gift.getTab() == 7) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_invite_guard);
            } else if (gift.getTab() == 8) {
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_level8);
            }
        } else if (gift.getTab() == 16) { // 区分ar玩法
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setBackgroundResource(R.drawable.gift_tag_ar_wanfa);
        }
        // With prices shown the price is bracketed and the count appears; otherwise the count
        // stays hidden from the reset above.
        if (showPrice) {
            holder.priceText.setText("(" + gift.getPrice() + "喵金豆)");
            holder.numText.setText("x" + gift.getNum());
            holder.numText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setText(gift.getPrice() + "喵金豆");
        }
        // The image URL is the resource base passed through replaceResourceDomain, with the gift
        // id and .png appended.
        loadGiftImage(holder.thumb, ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.gifts.example/resource/mobile/image/gift/mgift") + gift.getGid() + ".png");
        return view;
    }

    /**
     * Loads through ImageLoader with a default gift drawable as placeholder.
     */
    public final void loadGiftImage(ImageView imageView, String path) {
        ImageLoader.loadImageWithTag(context, path, imageView, R.drawable.ns_live_gift_info_default);
    }

    public final class GiftViewHolder {
        public LinearLayout container;
        public FrameLayout giftFrame;
        public ImageView tagIcon;
        public ImageView thumb;
        public TextView nameText;
        public TextView priceText;
        public TextView numText;

        public GiftViewHolder() {
        }
    }
}
