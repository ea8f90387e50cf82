/*
 * Splits a gift list into pages of eight and binds each gift to a grid cell, showing price, count,
 * locks, discount tags, download progress and a week-star animation. getView inflates or reuses a
 * cell and hands it to bindHolder, which fills the fields in a fixed order where later steps
 * override earlier ones and then calls bindWeekStarState. Selection is kept in static fields
 * shared by every adapter instance: selectItem and clearSelection change them, parseSelection
 * splits selectedKey into selectedParts, and bindHolder compares those parts with its own tab,
 * page and gift id. Other methods edit the first gift or a gift's download state and redraw cells
 * found through gridView.getChildAt(position).
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ResFeedbackManager;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.GiftNamingSlidingDialog;
import com.lorrarel.main.view.progressbar.CircleProgressBar;
import com.lorrarel.main.view.shape.RoundLinearLayout;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import session.AppContext;



import com.opensource.svgaplayer.utils.SVGARange;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 礼物网格适配器
 */
public class GiftGridAdapter extends BaseAdapter {
    /**
     * Held softly, so get() may return null once the context is collected; it is used to load
     * images, resolve colours and open the naming dialog.
     */
    public SoftReference<Context> contextRef;
    /**
     * The gifts for this page only, at most eight when built by the constructor; positions in this
     * list are the positions the adapter reports to the grid.
     */
    public List<GiftInfo> gifts;
    public GridView gridView;
    /**
     * When true, cells get a normal or selected background, show the owned count, and the selected
     * cell is left out of the tag, discount and colour pass in bindHolder.
     */
    public boolean selectable;
    /**
     * Reset by releaseHolders; while true, bindWeekStarState keeps the week-star views of
     * unselected cells instead of hiding them.
     */
    public boolean isAnimationPlaying = false;
    /**
     * Holders that passed the early return in bindWeekStarState; releaseHolders hides their
     * animation and title strip, restores their margin and empties the list.
     */
    public List<GiftViewHolder> visibleHolders;
    /**
     * Static, so one selection is shared by every adapter instance; -1 means nothing is selected.
     */
    public static int selectedPosition = -1;
    /**
     * Split by parseSelection on commas into tab index, page index and gift id, the order
     * bindHolder reads from selectedParts.
     */
    public static String selectedKey = "";
    /**
     * The layout currently painted with the selected background; selectItem repaints it as normal
     * before highlighting a new one.
     */
    public static ConstraintLayout selectedLayout;
    public static String[] selectedParts;
    /**
     * tabIndex and pageIndex identify this adapter when matched against selectedParts[0] and
     * selectedParts[1].
     */
    public int tabIndex;
    public int pageIndex;

    /**
     * Copies the page slice out of allGifts instead of keeping the whole list.
     */
    public GiftGridAdapter(Context context, GridView gridView, int tabIndex, int pageIndex, boolean selectable, List<GiftInfo> allGifts) {
        this.contextRef = new SoftReference<>(context);
        this.gridView = gridView;
        this.tabIndex = tabIndex;
        this.pageIndex = pageIndex;
        this.gifts = new ArrayList<>();
        // 每页 8 个礼物
        for (int i = pageIndex * 8; i < 8 * (pageIndex + 1) && i < allGifts.size(); i++) {
            // Page 2 of a 20-gift list takes indices 16 to 19, four gifts; a page past the end
            // leaves gifts empty.
            gifts.add(allGifts.get(i));
        }
        this.selectable = selectable;
    }

    /**
     * Caches the cell's child views found by id; getView stores it as the cell tag, while
     * refreshItem and replaceItem build a fresh one from an existing child view.
     */
    public static class GiftViewHolder {
        public ConstraintLayout giftLayout;
        public ImageView typeIcon;      // 礼物类型标签
        public TextView discountText;   // 折扣标签
        public View itemFrame;          // 礼物项容器 FrameLayout
        public ImageView thumb;         // 礼物缩略图
        public TextView descText;       // 礼物描述标签
        public TextView nameText;       // 礼物名称
        public TextView priceText;      // 礼物价格
        public TextView numText;        // 礼物数量
        public ImageView lockIcon;      // VIP/等级锁定图标
        public ImageView newcomerLockIcon;  // 新用户锁定图标
        public TextView dayText;        // 礼物有效期标签
        public CircleProgressBar progressBar;  // 下载进度条
        public ImageView downloadIcon;  // 下载图标
        public SVGAImageView weekStarSvg;  // 周星动效视图
        public RoundLinearLayout titleLayout;
        public TextView titleDesc;
        public RoundedImageView userAvatar;
        public View dotBag; //角标

        /**
         * Each lookup returns null if the layout lacks that id, which is why some later calls go
         * through the Nullable visibility helper.
         */
        public GiftViewHolder(View view) {
            giftLayout = (ConstraintLayout) view.findViewById(R.id.gift_ll);
            typeIcon = (ImageView) view.findViewById(R.id.iv_type);
            discountText = (TextView) view.findViewById(R.id.tv_discount);
            // Cast to FrameLayout but stored as View; its layout params are read as
            // ConstraintLayout params to change its top margin.
            itemFrame = (FrameLayout) view.findViewById(R.id.fl_gift_item);
            thumb = (ImageView) view.findViewById(R.id.gift_thumb);
            descText = (TextView) view.findViewById(R.id.gift_desc);
            nameText = (TextView) view.findViewById(R.id.gift_name);
            priceText = (TextView) view.findViewById(R.id.gift_price);
            numText = (TextView) view.findViewById(R.id.gift_num);
            lockIcon = (ImageView) view.findViewById(R.id.ivGiftLock);
            newcomerLockIcon = (ImageView) view.findViewById(R.id.img_newcomer_reward_gift_lock);
            dayText = (TextView) view.findViewById(R.id.txt_newcomer_reward_gift_day);
            progressBar = (CircleProgressBar) view.findViewById(R.id.downloadProgress);
            downloadIcon = (ImageView) view.findViewById(R.id.downloadIv);
            weekStarSvg = view.findViewById(R.id.weekStarSvg);
            titleLayout = view.findViewById(R.id.titleLayout);
            titleDesc = view.findViewById(R.id.titleDesc);
            userAvatar = view.findViewById(R.id.userAvatar);
            dotBag = view.findViewById(R.id.viewDotBag);
        }
    }

    /**
     * 显示命名对话框
     */
    private void showNamingDialog(GiftInfo gift, View anchorView) {
        // 避免快速连点
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // The dialog receives the gift id as a string and its grey flag; anchorView is not passed
        // on.
        GiftNamingSlidingDialog dialog = new GiftNamingSlidingDialog(contextRef.get(), String.valueOf(gift.getGid()), gift.getShowGray());
        dialog.show();
    }

    /**
     * 异步刷新指定位置的礼物项
     */
    public void refreshItemAsync(int position) {
        // The refresh runs later through ThreadUtil.post, so the gift data can be changed first
        // and the cell redrawn afterwards.
        ThreadUtil.post(() -> refreshItem(position));
    }

    /**
     * 异步替换指定位置的礼物项
     */
    public void replaceItemAsync(int position, GiftInfo gift) {
        // Both the list update and the redraw happen inside the posted task, not at the time of
        // the call.
        ThreadUtil.post(() -> replaceItem(position, gift));
    }

    /**
     * 刷新指定位置的礼物视图
     */
    private void refreshItem(int position) {
        // Treats the adapter position as the grid's child index, so the redraw targets the right
        // cell only when the first child shown is position 0.
        if (gridView == null) {
            return;
        }
        View view = gridView.getChildAt(position);
        if (view == null) {
            return;
        }
        GiftInfo gift = gifts.get(position);
        if (gift == null) {
            return;
        }
        // Built from the view's ids rather than read from its tag, so any view returned by
        // getChildAt can be rebound.
        GiftViewHolder holder = new GiftViewHolder(view);
        bindHolder(gift, holder, position);
    }

    /**
     * 替换指定位置的礼物数据并刷新视图
     */
    private void replaceItem(int position, GiftInfo gift) {
        if (gridView == null) {
            return;
        }
        View view = gridView.getChildAt(position);
        // A null gift or missing cell leaves the list untouched as well as the view.
        if (view == null || gift == null) {
            return;
        }
        gifts.set(position, gift);
        GiftViewHolder holder = new GiftViewHolder(view);
        bindHolder(gift, holder, position);
    }

    public void setGifts(List<GiftInfo> gifts) {
        // Replaces the page list by reference; the grid is not told to redraw here.
        this.gifts = gifts;
    }

    public List<GiftInfo> getGifts() {
        return gifts;
    }

    /**
     * 释放视图持有者资源
     */
    public void releaseHolders() {
        // Clearing the flag first lets later binds hide the animations of unselected cells again.
        isAnimationPlaying = false;
        if (visibleHolders != null) {
            for (GiftViewHolder holder : visibleHolders) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.itemFrame.getLayoutParams();
                holder.titleLayout.setOnClickListener(null);
                ViewFitterUtilKt.setVisibleOrGone(holder.titleLayout, false);
                ViewFitterUtilKt.setVisibleOrGone(holder.weekStarSvg, false);
                // Pausing stops the animation on cells that are now hidden, not only their
                // visibility.
                holder.weekStarSvg.pauseAnimation();
                //修复item  布局区域
                if (params != null) {
                    // 5dp matches the top margin bindWeekStarState gives unselected cells; the
                    // selected cell gets 0.
                    params.setMargins(0, DensityUtil.dp2px(contextRef.get(), 5f), 0, 0);
                    holder.itemFrame.setLayoutParams(params);
                }
            }
            // Emptied so the next round of binds records only the holders kept active then.
            visibleHolders.clear();
        }
    }

    /**
     * 选中指定礼物项
     */
    public void selectItem(String key, int position) {
        // An equal key at the same selected position returns at once. After clearSelection the
        // position is -1, so reselecting the same key applies the highlight again.
        if (TextUtils.equals(selectedKey, key) && selectedPosition == position) {
            return;
        }
        try {
            // getChildAt returns null when the position has no child; the exception that follows
            // is swallowed by the catch, so the previous highlight and state stay as they were.
            ConstraintLayout currentLayout = (ConstraintLayout) gridView.getChildAt(position).findViewById(R.id.gift_ll);
            
            // 取消之前选中的背景
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.drawable.shape_new_gift_normal);
            }
            
            // 设置当前选中的背景
            if (currentLayout != null) {
                currentLayout.setBackgroundResource(R.drawable.shape_new_gift_select);
            }
            
            // 更新选中状态
            selectedPosition = position;
            selectedKey = key;
            selectedLayout = currentLayout;
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getCount() {
        // Counts the page slice, so the grid shows at most the eight gifts the constructor copied.
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        GiftInfo gift = gifts.get(position);

        if (convertView == null) {
            // Inflated with the application context and no parent; the holder is stored as the tag
            // so recycled views skip the id lookups.
            convertView = View.inflate(AppContext.appContext, R.layout.ns_mblive_teenagers_item_gift, null);
            holder = new GiftViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // A recycled view still carries the previous gift's state, so bindHolder must set every
        // field it uses.
        bindHolder(gift, holder, position);
        return convertView;
    }

    /**
     * Two fixed gift ids take a separate path that uses local drawables and the owned count,
     * remaining time and daily remainder; all other gifts go through the general path whose steps
     * run in order, with later ones overriding earlier ones.
     */
    public final void bindHolder(GiftInfo gift, GiftViewHolder holder, int position) {
        if (gifts.get(position).getGid() == 2000424 || gifts.get(position).getGid() == 2001530) {
            holder.numText.setVisibility(View.GONE);
            holder.nameText.setText(gift.getName());
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            // 根据不同礼物ID设置缩略图
            if (gifts.get(position).getGid() == 2000424) {
                holder.thumb.setImageResource(R.drawable.pic_gift_grude_flower);
            } else if (gifts.get(position).getGid() == 2001530) {
                holder.thumb.setImageResource(R.drawable.ic_gift_back_halloween);
            }

            // The first matching case wins: owned count, then a countdown, then a zero remainder;
            // when none match, price text, colours and the thumbnail filter keep whatever the view
            // already had.
            if (gift.getHave() > 0) {
                // 显示"免费" + 拥有数量
                holder.priceText.setText("免费");
                holder.numText.setText(String.valueOf(gift.getHave()));
                holder.numText.setVisibility(View.VISIBLE);
                // A transparent filter on the owned case clears the dark tint the other two cases
                // put on the thumbnail.
                holder.thumb.setColorFilter(ContextCompat.getColor(AppContext.appContext, R.color.transparent));
                holder.priceText.setTextColor(ContextCompat.getColor(AppContext.appContext, R.color.color_fabc0a));
            } else if (gift.getRemaintime() > 0) {
                // 显示剩余倒计时
                holder.priceText.setText("" + CommonUtils2.formatSeconds(gift.getRemaintime()));
                holder.numText.setVisibility(View.GONE);
                holder.thumb.setColorFilter(ContextCompat.getColor(AppContext.appContext, R.color.color_black_4d000000));
                holder.priceText.setTextColor(ContextCompat.getColor(AppContext.appContext, R.color.color_fabc0a));
            } else if (gift.getRemain() == 0) {
                // 显示"今日已达上限"
                holder.priceText.setText("今日已达上限");
                holder.numText.setVisibility(View.GONE);
                holder.thumb.setColorFilter(ContextCompat.getColor(AppContext.appContext, R.color.color_black_4d000000));
                holder.priceText.setTextColor(ContextCompat.getColor(AppContext.appContext, R.color.color_white_99ffffff));
            }
        } else {
            if (selectable) {
                // Highlights only the gift whose tab, page and id all equal the parsed selection,
                // e.g. selectedParts of 1, 0 and the gift id on tab 1, page 0; the matching layout
                // also becomes selectedLayout.
                if (GiftGridAdapter.selectedParts != null && Integer.parseInt(GiftGridAdapter.selectedParts[0]) == this.tabIndex && Integer.parseInt(GiftGridAdapter.selectedParts[1]) == this.pageIndex && Integer.parseInt(GiftGridAdapter.selectedParts[2]) == gift.getGid()) {
                    holder.giftLayout.setBackgroundResource(R.drawable.shape_new_gift_select);
                    selectedLayout = holder.giftLayout;
                } else {
                    holder.giftLayout.setBackgroundResource(R.drawable.shape_new_gift_normal);
                }
            }


            try {
                // For gifts that AppInitDownloadResFeedbackHelper lists as MP4 gifts, the download
                // icon is shown once the scaled video is ready; any exception from these lookups
                // leaves the icon as it was.
                if (AppInitDownloadResFeedbackHelper.Companion.isMp4Gift(gift.getGid() + "")) {
                    boolean isReady = GiftScaleVideoDownManager.Companion.getInstance().isGiftReady(gift.getGid() + "");
                    ViewFitterUtilKt.setVisibleOrGone(holder.downloadIcon, isReady);
                }
            } catch (Exception e) {
            }
            // A gift being downloaded hides the download icon and shows the ring at its stored
            // progress, so a rebind mid-download keeps the progress.
            if (gift.isDownloading()) {
                ViewFitterUtilKt.setVisibleOrGone(holder.downloadIcon, false);
                ViewFitterUtilKt.setVisibleOrGone(holder.progressBar, true);
                if (holder.progressBar != null) {
                    holder.progressBar.setProgress(gift.getProgress());
                }
            } else {
                ViewFitterUtilKt.setVisibleOrGone(holder.progressBar, false);
            }

            // Hidden here and shown again below only for selectable adapters with a positive
            // count.
            ViewFitterUtilKt.setVisibleOrGone(holder.numText, false);
            holder.nameText.setText(gift.getName());
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Locked when the user's wealth level is below the gift's level limit, or for tab 3
            // gifts when the user has no VIP id; with no current user the lock is hidden.
            if (AppContext.currentUser != null && (gift.getLevel_limits() > AppContext.currentUser.getWealthlevel() || (gift.getTab() == 3 && AppContext.currentUser.getVipId() == 0))) {//贵族礼物判断vip标识
                ViewFitterUtilKt.setVisibleOrGone(holder.lockIcon, true);
            } else {
                ViewFitterUtilKt.setVisibleOrGone(holder.lockIcon, false);
            }
            // A zero price shows the free label; otherwise the formatted price takes a suffix
            // chosen by the diamond flag.
            if (gift.getPrice() == 0) {
                holder.priceText.setText("免费");
            } else {
                if (gift.getIs_diamond() == 1) {
                    holder.priceText.setText(CommonUtils2.formatPrice(gift.getPrice()) + "钻石");
                } else {
                    holder.priceText.setText(CommonUtils2.formatPrice(gift.getPrice()) + "喵金豆");
                }

            }
            if (selectable) {
                if (gift.getNum() > 0) {
                    holder.numText.setText(CommonUtils2.formatNum(gift.getNum()));
                    holder.numText.setVisibility(View.VISIBLE);
                    // The tag holds the count as an Integer, 0 when none or not selectable, so
                    // code reading the view can get the number without parsing the text.
                    holder.numText.setTag(Integer.valueOf(gift.getNum()));
                } else {
                    holder.numText.setVisibility(View.INVISIBLE);
                    holder.numText.setTag(Integer.valueOf(0));
                }
            } else {
                holder.numText.setTag(Integer.valueOf(0));
            }

            // Gift id 0 blanks the cell, but the special-gift check just below sets price
            // visibility again.
            if (gift.getGid() == 0) {
                holder.thumb.setVisibility(View.INVISIBLE);
                holder.giftLayout.setVisibility(View.INVISIBLE);
                holder.priceText.setVisibility(View.INVISIBLE);
                holder.numText.setVisibility(View.GONE);
            } else {
                holder.thumb.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.VISIBLE);
                holder.priceText.setVisibility(View.VISIBLE);
            }

            // Special gifts with a zero price hide the price; this sets the price visibility for
            // every gift, replacing the setting from the gid check above.
            if (gift.getSpecial_gift() == 1 && gift.getPrice() == 0) {
                holder.priceText.setVisibility(View.INVISIBLE);
            } else {
                holder.priceText.setVisibility(View.VISIBLE);
            }


            if (!TextUtils.isEmpty(gift.getGift_text())) {
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(gift.getGift_text());
            } else {
                holder.descText.setVisibility(View.GONE);
            }

            // The red dot badge follows the gift's red-dot flag; the Nullable helper is used
            // because the layout may lack it.
            ViewFitterUtilKt.setVisibleOrGoneNullable(holder.dotBag, gift.getIs_show_red_dot() == 1);

            // 新用户锁定角标
            if (gift.getWeath_lock() == 1 && AppPreferences.getInstance().getActNewUserGift() == 1) {
                ViewFitterUtilKt.setVisibleOrGoneNullable(holder.newcomerLockIcon, true);
            } else {
                ViewFitterUtilKt.setVisibleOrGoneNullable(holder.newcomerLockIcon, false);
            }

            // 显示有效天数
            if (gift.getShow_time() != 0 && AppPreferences.getInstance().getActNewUserGift() == 1) {
                ViewFitterUtilKt.setVisibleOrGoneNullable(holder.dayText, true);
                // Shows the day count, e.g. a show time of 7 gives 7 followed by the day label.
                holder.dayText.setText(gift.getShow_time() + "天");

                // 特殊礼物的价格显示
                int gid = gift.getGid();
                // Two fixed ids change the price here, one hiding it and one showing a fixed text,
                // after the earlier price steps.
                if (gid == 2000712) {
                    holder.priceText.setVisibility(View.INVISIBLE);
                } else if (gid == 2000722) {
                    holder.priceText.setText("（100喵金豆）");
                }
            } else {
                ViewFitterUtilKt.setVisibleOrGoneNullable(holder.dayText, false);
            }


            // isInit is true here, so the entrance animation may start for gifts marked as named.
            bindWeekStarState(holder, position, gift, true);

            // The tag, discount and colour pass runs for every cell when not selectable, and
            // otherwise for every cell except the selected one, whose type icon is simply hidden.
            if (!selectable || selectedPosition != position) {
                if (contextRef != null) {
                    // With no tag URL the cell returns to plain colours and no filter, undoing any
                    // grey state left by a recycled view.
                    if (TextUtils.isEmpty(gift.getLtag())) {
                        ViewFitterUtilKt.setVisibleOrGone(holder.typeIcon, false);
                        ViewFitterUtilKt.setVisibleOrGone(holder.discountText, false);
                        if (holder.thumb != null) {
                            holder.thumb.setColorFilter(null);
                        }
                        if (holder.nameText != null) {
                            holder.nameText.setTextColor(ContextCompat.getColor(AppContext.appContext, R.color.color_white_ccffffff));
                        }
                        if (holder.priceText != null) {
                            holder.priceText.setTextColor(ContextCompat.getColor(AppContext.appContext, R.color.color_white_99ffffff));
                        }
                    } else {
                        ViewFitterUtilKt.setVisibleOrGone(holder.typeIcon, true);
                        // 置灰显示
                        if (gift.getShowGray() == 1 && !selectable && gift.getClicktype() == 0) {
                            holder.typeIcon.setImageResource(R.drawable.icon_expand_week_start_gray);
                            if (holder.thumb != null) {
                                // 创建颜色矩阵并设置饱和度为 0 (黑白)
                                ColorMatrix colorMatrix = new ColorMatrix();
                                // Saturation 0 makes the thumbnail greyscale; the name and price
                                // switch to a dimmer colour to match.
                                colorMatrix.setSaturation(0);//饱和度     灰色图片
                                // 创建颜色过滤器
                                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                                holder.thumb.setColorFilter(colorFilter);
                            }
                            if (holder.nameText != null) {
                                holder.nameText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.color_white_4dffffff));
                            }
                            if (holder.priceText != null) {
                                holder.priceText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.color_white_4dffffff));
                            }
                        } else {
                            ImageLoader.loadImageCacheData(contextRef.get(), gift.getLtag(), holder.typeIcon);
                            if (holder.thumb != null) {
                                holder.thumb.setColorFilter(null);
                            }
                            if (holder.nameText != null) {
                                holder.nameText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.color_white_ccffffff));
                            }
                            if (holder.priceText != null) {
                                holder.priceText.setTextColor(ContextCompat.getColor(contextRef.get(), R.color.color_white_99ffffff));
                            }
                        }

                        // The discounted price replaces the normal price text only when the
                        // discount flag is 1 and the tag is not the literal shown;
                        // getDiscount_price is parsed with Integer.valueOf, and an unparsable
                        // value throws here.
                        if (gift.getIs_discount() == 1 && !TextUtils.equals("0折", gift.getZhekou_tag())) {
                            if (gift.getIs_diamond() == 1) {
                                holder.priceText.setText(CommonUtils2.formatPrice(Integer.valueOf(gift.getDiscount_price())) + "钻石");
                            } else {
                                holder.priceText.setText(CommonUtils2.formatPrice(Integer.valueOf(gift.getDiscount_price())) + "喵金豆");
                            }
                            ViewFitterUtilKt.setVisibleOrGone(holder.discountText, true);
                            holder.discountText.setText(gift.getZhekou_tag());
                        } else {
                            ViewFitterUtilKt.setVisibleOrGone(holder.discountText, false);
                        }
                    }
                }
            } else {
                ViewFitterUtilKt.setVisibleOrGone(holder.typeIcon, false);
            }

            String downUrl = "https://img.app.example/resource/mobile/image/gift/mgift";
            // The version string from ResFeedbackManager becomes the v query parameter, so a new
            // version yields a new URL and a fresh image.
            String version = ResFeedbackManager.companion.getInstance().getFeedback(gift.getGid() + "");
            String replaceDomain = ConfigManager.companion.getInstance().replaceResourceDomain(downUrl);
            // For gift id 123 and version 7, the URL is the domain-adjusted base path followed by
            // 123.png?v=7.
            downUrl = replaceDomain + gift.getGid() + ".png?v=" + version;
            loadGiftImage(holder.thumb, downUrl);
        }
    }

    public final void loadGiftImage(ImageView imageView, String url) {
        // Returns without loading when the reference object itself is null; a collected context is
        // still passed to ImageLoader as null.
        if (contextRef == null) {
            return;
        }
        // The default gift icon is passed to ImageLoader for use while loading or on failure.
        ImageLoader.loadImageWithTag(contextRef.get(), url, imageView, R.drawable.icon_jiangb_gift_default);
    }

    /**
     * 周星型礼物状态设置
     *
     * @param holder   View holder
     * @param position 礼物位置
     * @param gift     礼物信息
     * @param isInit   是否首次调用
     */
    public void bindWeekStarState(GiftViewHolder holder, int position, GiftInfo gift, boolean isInit) {
        // Any exception in this method is swallowed, so a failure leaves the cell partly updated
        // rather than crashing the bind.
        try {
            if (visibleHolders == null) {
                visibleHolders = new ArrayList<>();
            }
            //修复item  布局区域
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.itemFrame.getLayoutParams();
            if (params != null) {
                // The selected cell gets a 0 top margin and others 5dp, the same value
                // releaseHolders restores.
                params.setMargins(0, selectedPosition == position ? 0 : DensityUtil.dp2px(this.contextRef.get(), 5f), 0, 0);
                holder.itemFrame.setLayoutParams(params);
            }

            int nowWeekStatus = gift.getGidNowWeekStatus();
            int lastWeekStatus = gift.getGidLastWeekStatus();

            boolean isWeekStar = nowWeekStatus == 1;
            // 1 only when the gift is not this week's star but was last week's; it decides whether
            // the namer's avatar is shown.
            int isShowName = isWeekStar ? 0 : (lastWeekStatus == 1 ? 1 : 0);
            String lastCount = gift.getLastCount();
            String namIngheadimage = gift.getNamIngheadimage();
            String namIngUserheadimage = gift.getNamIngUserheadimage();

            if (isShowName != 0 && !TextUtils.isEmpty(namIngUserheadimage)) {
                ViewFitterUtilKt.setVisibleOrGone(holder.userAvatar, true);
                ImageLoader.loadHeadImage(this.contextRef.get(), namIngUserheadimage, holder.userAvatar);
            } else {
                ViewFitterUtilKt.setVisibleOrGone(holder.userAvatar, false);
            }

            // Unselected cells return early with name and price shown and the animation paused,
            // unless isAnimationPlaying is set; such holders are not added to visibleHolders.
            if (selectedPosition != position && !isAnimationPlaying) {
                holder.titleLayout.setOnClickListener(null);
                ViewFitterUtilKt.setVisibleOrGone(holder.weekStarSvg, false);
                ViewFitterUtilKt.setVisibleOrGone(holder.titleLayout, false);
                ViewFitterUtilKt.setVisibleOrGone(holder.nameText, true);
                ViewFitterUtilKt.setVisibleOrGone(holder.priceText, true);
                holder.weekStarSvg.pauseAnimation();
                return;
            }

            // Added before the animation starts so releaseHolders can later pause it and hide the
            // strip.
            visibleHolders.add(holder);

            String name = gift.getNamIngName();
            holder.titleDesc.setText(lastCount);
            //没有人命名 不显示命名横条
            if (TextUtils.isEmpty(lastCount) || TextUtils.equals(lastCount, "0")) {
                ViewFitterUtilKt.setVisibleOrGone(holder.titleLayout, false);
            }
            //入场特效
            if (gift.getIsNaming() == 1 && isInit) {
                // Parsing runs asynchronously, so the callback below reads position, lastCount and
                // selectedPosition when it fires, not when the call is made.
                SVGAParser.Companion.shareParser().decodeFromAssets("weekly_star_label.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoEntity) {
                        ViewFitterUtilKt.setVisibleOrGone(holder.weekStarSvg, true);
                        ViewFitterUtilKt.setVisibleOrGone(holder.nameText, false);
                        ViewFitterUtilKt.setVisibleOrGone(holder.priceText, false);
                        // Rechecked inside the callback because selectedPosition is static and may
                        // have changed while parsing.
                        boolean isShow = selectedPosition == position && !TextUtils.isEmpty(lastCount) && !TextUtils.equals(lastCount, "0");
                        ViewFitterUtilKt.setVisibleOrGone(holder.titleLayout, isShow);

                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        TextPaint textPaintName = new TextPaint();
                        textPaintName.setTextSize(16f);
                        textPaintName.setFakeBoldText(true);
                        textPaintName.setColor(Color.parseColor("#824713"));
                        textPaintName.setTextAlign(Paint.Align.CENTER);

                        // The namer's name, cut to three characters with an ellipsis, is drawn
                        // into the animation slot keyed img_98.
                        dynamicEntity.setDynamicText(ViewFitterUtilKt.truncateWithEllipsis(name, 3), textPaintName, "img_98");

                        // The head image arrives on its own callback and is put into slot img_96
                        // of the same dynamic entity, which the player already holds.
                        ImageLoader.loadHeadImageCallback(contextRef.get(), namIngheadimage, new CustomTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                                dynamicEntity.setDynamicImage((Bitmap) resource, "img_96");
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });


                        holder.weekStarSvg.setVideoItem(videoEntity, dynamicEntity);
                        // This week's star in the selected cell plays only frames 0 to 50; other
                        // cells play the whole animation.
                        if (isWeekStar && selectedPosition == position) {
                            SVGARange textSpan = new SVGARange(0, 50);
                            holder.weekStarSvg.startAnimation(textSpan, false);
                        } else {
                            holder.weekStarSvg.startAnimation();
                        }
                    }


                    @Override
                    public void onError() {

                    }
                }, null);


                // The callback is set each time the entrance path runs, replacing any earlier one
                // on this reused player.
                holder.weekStarSvg.setCallback(new SVGACallback() {

                    @Override
                    public void onFinished() {
                        // After playback the selected week-star cell keeps the animation in place
                        // of name and price; every other cell restores name and price.
                        if (isWeekStar && selectedPosition == position) {
                            ViewFitterUtilKt.setVisibleOrGone(holder.weekStarSvg, true);
                            ViewFitterUtilKt.setVisibleOrGone(holder.nameText, false);
                            ViewFitterUtilKt.setVisibleOrGone(holder.priceText, false);
                        } else {
                            ViewFitterUtilKt.setVisibleOrGone(holder.weekStarSvg, false);
                            ViewFitterUtilKt.setVisibleOrGone(holder.nameText, true);
                            ViewFitterUtilKt.setVisibleOrGone(holder.priceText, true);
                        }
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }
                });


            } else {
                //isShow 选中礼物位置正确且有人
                boolean isShow = selectedPosition == position && !TextUtils.isEmpty(lastCount) && !TextUtils.equals(lastCount, "0");
                ViewFitterUtilKt.setVisibleOrGone(holder.titleLayout, isShow);
            }

            // Set on every holder that reached this point; releaseHolders and the early return
            // above clear it.
            holder.titleLayout.setOnClickListener(view -> {
                showNamingDialog(gift, view);
            });
        } catch (Exception e) {
        }
    }

    /**
     * 判断第一个礼物是否已拥有
     */
    public boolean isFirstGiftOwned() {
        // False for a null or empty list, otherwise true when the first gift's owned count is
        // non-zero.
        return gifts != null && gifts.size() != 0 && gifts.get(0).getHave() != 0;
    }

    /**
     * 获取第一个礼物的拥有数量
     */
    public int getFirstGiftHave() {
        return (gifts != null && gifts.size() != 0) ? gifts.get(0).getHave() : 0;
    }

    /**
     * 用新礼物替换第一个礼物并刷新
     */
    public void prependGifts(List<GiftInfo> newGifts) {
        // An empty or null list keeps the current first gift.
        if (newGifts == null || newGifts.size() == 0) {
            return;
        }
        // 移除原第一个位置的礼物
        gifts.remove(0);
        // 将新礼物添加到列表开头
        gifts.addAll(0, newGifts);
        // 刷新第一个位置
        refreshItemAsync(0);
    }

    /**
     * 更新第一个礼物的状态并刷新
     */
    public void updateFirstGift(int have, int remainTime, int remain) {
        // The three values are written on the first gift before the redraw is posted, so the
        // posted bind reads them.
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        gifts.get(0).setHave(have);
        gifts.get(0).setRemaintime(remainTime);
        gifts.get(0).setRemain(remain);
        refreshItemAsync(0);
    }

    /**
     * 减少第一个礼物的剩余时间
     */
    public int tickFirstGiftCountdown() {
        // Returns 0 for an empty list; otherwise it returns the decremented time, which the caller
        // can test to stop the countdown.
        if (gifts == null || gifts.size() == 0) {
            return 0;
        }
        int remainTime = gifts.get(0).getRemaintime();
        remainTime -= 1;
        // Remaining 5 becomes 4 and is stored; at 1 the result is 0, the stored time is not
        // written, and the two fixed ids update the owned count instead so the cell can switch to
        // its owned view.
        if (remainTime > 0) {
            gifts.get(0).setRemaintime(remainTime);
        } else if (gifts.get(0).getGid() == 2000424) {
            gifts.get(0).setHave(1);//剩余次数改变
        } else if (gifts.get(0).getGid() == 2001530) {
            int realHave = gifts.get(0).getHave();
            if (realHave == 0) {
                gifts.get(0).setHave(1);//剩余次数改变
            } else {
                gifts.get(0).setHave(realHave);
            }
        }
        // Posted even when nothing changed, so the cell reflects the latest state.
        refreshItemAsync(0);
        return remainTime;
    }

    /**
     * 清除选中状态
     */
    public void clearSelection() {
        // Clears the shared position and layout but keeps selectedKey and selectedParts.
        if (selectedLayout != null) {
            selectedLayout = null;
        }
        if (selectedPosition != -1) {
            selectedPosition = -1;
        }
    }

    /**
     * 更新下载控件状态
     */
    public void updateDownloadState(int flag, String gid, int progress) {
        // Flag 1 starts a download, 2 reports progress, 3 is failure and 4 is success; other
        // values change nothing.
        if (gridView == null) {
            return;
        }
        try {
            int giftPosition = -1;
            // Finds the first gift whose id, as a string, equals gid; null entries are skipped.
            for (int i = 0; i < gifts.size(); i++) {
                if (gifts.get(i) == null) {
                    continue;
                }
                if (TextUtils.equals(gifts.get(i).getGid() + "", gid)) {
                    giftPosition = i;//坐标
                    break;
                }
            }

            // Returns when the gift is not on this page or has no child view yet, e.g. position 5
            // with only 4 children.
            if (giftPosition < 0 || gridView == null || gridView.getChildCount() <= giftPosition) {
                return;
            }

            View giftView = gridView.getChildAt(giftPosition);
            CircleProgressBar circleProgressBar = giftView.findViewById(R.id.downloadProgress);
            ImageView downloadIv = giftView.findViewById(R.id.downloadIv);
            switch (flag) {
                case 1: //开始下载
                    // Setting the downloading flag lets later binds keep showing the ring rather
                    // than the icon.
                    gifts.get(giftPosition).setDownloading(true);
                    ViewFitterUtilKt.setVisibleOrGone(downloadIv, false);
                    ViewFitterUtilKt.setVisibleOrGone(circleProgressBar, true);
                    break;

                case 2: //下载中...
                    if (gifts.get(giftPosition) != null) {
                        // The stored progress is what bindHolder shows after a rebind; the
                        // downloading flag is not changed here.
                        gifts.get(giftPosition).setProgress(progress);
                    }
                    ViewFitterUtilKt.setVisibleOrGone(circleProgressBar, true);
                    if (circleProgressBar != null) {
                        circleProgressBar.setProgress(progress);
                    }
                    break;

                case 3: //下载失败
                    // On failure both the icon and the ring are hidden.
                    ViewFitterUtilKt.setVisibleOrGone(downloadIv, false);
                    gifts.get(giftPosition).setDownloading(false);
                    ViewFitterUtilKt.setVisibleOrGone(circleProgressBar, false);
                    break;

                case 4: //下载成功
                    // On success the download icon is shown again and the ring is hidden.
                    ViewFitterUtilKt.setVisibleOrGone(downloadIv, true);
                    gifts.get(giftPosition).setDownloading(false);
                    ViewFitterUtilKt.setVisibleOrGone(circleProgressBar, false);
                    break;

                default:
                    break;
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * 解析当前选中的礼物信息
     */
    public void parseSelection() {
        // An empty key leaves the previous parts unchanged; a key of 1,0,123 gives three parts
        // read as tab, page and gift id.
        if (!TextUtils.isEmpty(selectedKey)) {
            selectedParts = selectedKey.split(",");
        }
    }

    /**
     * 更新礼物倒计时显示
     */
    public void updateCountdown(int position, long remainTime) {
        // The whole update runs in a task posted through ThreadUtil, so position and remainTime
        // are read when it runs.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (gridView == null) {
                    return;
                }

                View view = gridView.getChildAt(position);
                if (view == null) {
                    return;
                }

                TextView textView = (TextView) view.findViewById(R.id.txt_newcomer_reward_gift_day);
                TextView discount = (TextView) view.findViewById(R.id.tv_discount);
                GiftInfo gift = gifts.get(position);
                if (gift == null) {
                    return;
                }

                // A positive time shows the formatted duration in the day label; remainTime is
                // cast to int before formatting.
                if (remainTime > 0) {
                    ViewFitterUtilKt.setVisibleOrGone(textView, true);
                    String timeText = CommonUtils2.formatDuration((int) remainTime);
                    textView.setText(timeText);
                } else {
                    // At zero the day label, discount tag and type icon are hidden and the normal
                    // price is restored.
                    ViewFitterUtilKt.setVisibleOrGone(textView, false);
                    ViewFitterUtilKt.setVisibleOrGone(discount, false);
                    ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
                    TextView tv_discount = (TextView) view.findViewById(R.id.tv_discount);
                    ViewFitterUtilKt.setVisibleOrGone(tv_discount, false);

                    // With a null reference the labels stay hidden but the price is not restored.
                    if (contextRef == null) return;

                    // 恢复礼物价格显示
                    ViewFitterUtilKt.setVisibleOrGone(iv_type, false);
                    TextView gift_price = (TextView) view.findViewById(R.id.gift_price);
                    if (gift.getPrice() == 0) {
                        // The zero-price text here has parentheses, unlike the label bindHolder
                        // sets for a free gift.
                        gift_price.setText("(免费)");
                    } else {
                        if (gift.getIs_diamond() == 1) {
                            gift_price.setText(CommonUtils2.formatPrice(gift.getPrice()) + "钻石");
                        } else {
                            gift_price.setText(CommonUtils2.formatPrice(gift.getPrice()) + "喵金豆");
                        }
                    }
                }
            }
        });
    }
}
