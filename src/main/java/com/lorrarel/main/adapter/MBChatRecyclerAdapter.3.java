package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.collection.LruCache;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.i1_2;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.LiveApplication;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.LiveFileImageLoader;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.view.CenteredImageSpan;
import com.lorrarel.main.view.ViewFitterUtilKt;
import java.lang.ref.SoftReference;
import java.util.List;

import kotlin.Unit;
import session.AppContext;

public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LruCache<String, SoftReference<CenteredImageSpan>> littleUserLevelNewCache;
    private LruCache<String, SoftReference<CenteredImageSpan>> littleCarCache;

    private LiveRoomCallback fragment;

    private Activity mContext;
    private RoomInfo roomInfo;

    private String mSignTag = "[badge]";

    private LruCache<String, SoftReference<Bitmap>> bubbleBitmapCache = null;

    private List<ChatMessage> publicChatMsg;
    private void onChatJumpClick(ChatMessage chatMessage, View view) {
        // Taps on messages without a jump url do nothing.
        if (!TextUtils.isEmpty(chatMessage.getJumpUrl())) {
            CommonUtils.enterRoomSimple(mContext, roomInfo, chatMessage.getJumpUrl(), "恋爱巡游公聊", 1);
        }
    }


    /**
     * This is a loader callback with a Kotlin Unit return, and null is returned as that result. An
     * empty url or a null bitmap leaves the text unchanged and caches nothing.
     */
    private Unit onBadgeResultDrawableLoaded(SpannableStringBuilder spannableString, TextView tvSrc, String leavelUrl, Integer start, Integer end, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(leavelUrl)
                && resultDrawable != null) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(mContext, LiveApplication.scaleBitmapToHeight(AppContext.appContext, resultDrawable, 13));
            // Badge, level and update-level spans share one cache keyed only by url. The same url
            // loaded through two of these paths keeps whichever scaled span was stored last.
            littleUserLevelNewCache.put(leavelUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The text is set again because the bitmap arrives after the text was first shown. The
            // span replaces the placeholder range start to end.
            tvSrc.setText(spannableString);
        }
        return null;
    }



    private Unit onEnterRoomTextLoaded(SpannableStringBuilder spannableString, TextView tvSrc, String msgUrl, Integer start, Integer end, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(msgUrl)
                && resultDrawable != null) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(mContext, LiveApplication.scaleBitmapToDefaultHeight(mContext, resultDrawable));
            littleCarCache.put(msgUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSrc.setText(spannableString);
        }
        return null;
    }



    private Unit onLevelDrawableLoaded(SpannableStringBuilder spannableString, TextView tvSrc, String leavelUrl, Integer start, Integer end, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(leavelUrl)
                && resultDrawable != null) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(mContext, LiveApplication.scaleBitmapToHeight(mContext, resultDrawable, 12));
            littleUserLevelNewCache.put(leavelUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSrc.setText(spannableString);
        }
        return null;
    }


    private Unit onUpdateLevelDrawableLoaded(SpannableStringBuilder spannableString, TextView tvSrc, String leavelUrl, Integer startIndex, Integer endIndex, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(leavelUrl)
                && resultDrawable != null) {
            CenteredImageSpan imageSpan = new CenteredImageSpan(mContext, LiveApplication.scaleBitmapToDefaultHeight(mContext, resultDrawable));
            littleUserLevelNewCache.put(leavelUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSrc.setText(spannableString);
        }
        return null;
    }

    /**
     * No load starts for a missing or finishing activity, so no callback targets a dead screen.
     */
    private void loadBubbleBg(final ImageView imageView, final String bubbleBgUrl) {
        if (mContext != null && !mContext.isFinishing()) {
            LiveFileImageLoader.Companion.getInstance().loadBitmap(bubbleBgUrl, (url, bitmap) ->
                    this.onBubbleBgLoaded(imageView, url, bitmap));
        }

    }

    private void loadBubbleWidget(final ImageView imageView, final String bubbleBgUrl, final float ratio) {
        if (mContext != null && !mContext.isFinishing()) {
            LiveFileImageLoader.Companion.getInstance().loadBitmap(bubbleBgUrl, (url, bitmap) ->
                    this.onBubbleWidgetLoaded(imageView, ratio, bubbleBgUrl, url, bitmap));
        }
    }

    private void loadChatBubble(ChatMessage info, MBChatRecyclerHolder holder) {
        // Bubble messages need at least five paths because indexes 0 to 4 are bound to the five
        // image views below. Mystery senders always fall through to the plain background.
        if ((info.getMsgId() == 3|| info.getMsgId() == -33 || info.getMsgId() == 300 || info.getMsgId() == 1022)
                && info.getChat_path() != null && info.getChat_path().size() >= 5 && !isMysteryMen(info)) {
            //背景图
            float scale = (float) Math.round(i1_2.c()) / 2;
            scale = Math.min(scale, 1.5f);
            scale = Math.max(scale, 1f);
            // The margin grows with the scale above 1. If 1.5dp is 3px, scale 1.5 gives (int)(3 ×
            // 0.5) = 1px, and scale 1.0 gives 0.
            int margin = (int) (ViewFitterUtilKt.dpToPx(mContext, 1.5f) * (scale - 1));
            holder.chatItemContainer.setPadding(0, ViewFitterUtilKt.dpToPx(mContext, 1.5f), 0, ViewFitterUtilKt.dpToPx(mContext, 1.5f));
            // Bubble rows drop the default chat background because the bubble images act as the
            // background, and they use tighter 1.5dp row padding.
            holder.container.setBackground(null);
            holder.container.setPadding(ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f), ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f));

            ImageView img1 = holder.chatWrapContainer.findViewById(R.id.pic0_iv);
            ImageView img2 = holder.chatWrapContainer.findViewById(R.id.pic2_iv);
            ImageView img3 = holder.chatWrapContainer.findViewById(R.id.pic3_iv);
            ImageView img4 = holder.chatWrapContainer.findViewById(R.id.pic4_iv);
            ImageView img5 = holder.chatWrapContainer.findViewById(R.id.pic5_iv);
            View ivBubbleShape = holder.chatWrapContainer.findViewById(R.id.iv_bubble_shape);

            setChatWrapContainerImg(img1, info.getChat_path(), 0, scale, margin);
            setChatWrapContainerImg(img2, info.getChat_path(), 1, scale, margin);
            setChatWrapContainerImg(img3, info.getChat_path(), 2, scale, margin);
            setChatWrapContainerImg(img4, info.getChat_path(), 3, scale, margin);
            setChatWrapContainerImg(img5, info.getChat_path(), 4, scale, margin);


            // Tablets and rooms of type 6 draw a shape behind the bubble. Elsewhere the bubble has
            // no extra backing.
            if (CommonUtils.isTablet(mContext) || (mContext != null && mContext instanceof MBLiveRoomActivity && ((MBLiveRoomActivity) mContext).roomType == 6)) {
                ivBubbleShape.setBackgroundResource(R.drawable.shape_chat_bg_8);
            } else {
                ivBubbleShape.setBackground(null);
            }
        } else if (info.getMsgId() == 523 && info.getYearBossType() == 51 && !isMysteryMen(info)) {
            holder.chatItemContainer.setPadding(0, ViewFitterUtilKt.dpToPx(mContext, 1.5f), 0, ViewFitterUtilKt.dpToPx(mContext, 1.5f));
            holder.container.setBackground(null);
            holder.container.setPadding(ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f), ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f));
            ImageView img1 = holder.chatWrapContainer.findViewById(R.id.pic0_iv);
            if (img1 != null) {
                img1.setBackground(null);
                img1.setImageBitmap(null);
                img1.setBackgroundResource(R.drawable.icon_year_chat_bubble);
            }
        } else {
            // The default row uses 2.5dp padding and the standard chat background.
            holder.chatItemContainer.setPadding(0, ViewFitterUtilKt.dpToPx(mContext, 2.5f), 0, ViewFitterUtilKt.dpToPx(mContext, 2.5f));
            holder.container.setPadding(ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f), ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f));
            holder.container.setBackgroundResource(R.drawable.shape_chat_bg);
            // A recycled holder may still show bubble images from an earlier bind, so all six
            // children of the wrap container are cleared. The container is expected to have six
            // children.
            for (int i = 0; i < 6; i++) {
                if (holder.chatWrapContainer.getChildAt(i) instanceof ImageView) {
                    if (i == 1) {
                        holder.chatWrapContainer.getChildAt(i).setBackground(null);
                    }
                    ((ImageView) holder.chatWrapContainer.getChildAt(i)).setImageBitmap(null);
                } else {
                    holder.chatWrapContainer.getChildAt(i).setBackground(null);
                }
            }
        }
    }

    /**
     * Each gift colours the text "num个name" and adds its icon right after the gift name. An
     * exception stops the loop, and the spans applied so far are still returned.
     */
    private SpannableStringBuilder refershWinningIcon2(SpannableStringBuilder spannableString, List<GiftInfo> icon, String str) {
        try {
            for (GiftInfo info : icon) {
                String nameNum = info.getNum() + "个" + info.getName();
                int index = getStrIndex(str, nameNum);
                int end = index + nameNum.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        mContext.getResources().getColor(R.color.mb_live_chat_gift));
                spannableString.setSpan(foregroundColorSpan, index,
                        end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The builder is reassigned because the helper returns the builder to keep using.
                spannableString = addGiftIconLableWard(spannableString, info.getGid() + "", getStrIndex(str, info.getName()) + info.getName().length());
            }

        } catch (Exception e) {
            errorLog("refershWinningIcon2", null, e);
            e.printStackTrace();
        }
        return spannableString;

    }


    /**
     * Every occurrence of the tag is replaced by one "tag + space" per badge. For example, 2
     * badges give "[badge] [badge] ". An empty badge list removes the tag. A null message, null
     * badges or a mystery sender returns the text with the tag untouched.
     */
    private String setBadgeLeavel(ChatMessage chatMsg, String leavelAdd) {
        if (chatMsg == null || chatMsg.getBadge() == null) {
            return leavelAdd;
        }
        if (isMysteryMen(chatMsg)) {
            return leavelAdd;
        }
        StringBuilder badges = new StringBuilder();
        try {
            if (chatMsg.getBadge().size() > 0) {
                for (int i = 0; i < chatMsg.getBadge().size(); i++) {
                    badges.append(mSignTag).append(" ");
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
            errorLog("setBadgeLeavel", chatMsg, ignored);
        }
        leavelAdd = leavelAdd.replace(mSignTag, badges);
        return leavelAdd;
    }

    /**
     * 加载聊天背景框图
     */
    private void setChatWrapContainerImg(final ImageView imageView,
                                         final List<String> list, final int index, final float scale, int margin) {

        // The view is cleared first because it may be recycled. An index past the list end, or an
        // empty path, leaves it blank.
        imageView.setBackground(null);
        imageView.setImageBitmap(null);

        if (list.size() > index && !TextUtils.isEmpty(list.get(index))) {
            String bubbleBgUrl = list.get(index);
            if (imageView.getTag() != null && TextUtils.equals(bubbleBgUrl, imageView.getTag().toString())) {
                bubbleBgUrl = imageView.getTag().toString();
            } else {
                imageView.setTag(bubbleBgUrl);
            }
            // Index 0 is the stretchable body. A cached bitmap that carries a valid nine-patch
            // chunk becomes a background drawable so it stretches with the text. Otherwise it is
            // shown as a plain image.
            if (index == 0) {
                if (bubbleBitmapCache != null && bubbleBitmapCache.get(bubbleBgUrl) != null && bubbleBitmapCache.get(bubbleBgUrl).get() != null) {
                    Bitmap bitmap = bubbleBitmapCache.get(bubbleBgUrl).get();
                    if (bitmap != null) {
                        if (bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
                            Drawable draw = new NinePatchDrawable(mContext.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
                            imageView.setBackground(draw);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    } else {
                        loadBubbleBg(imageView, bubbleBgUrl);
                    }
                } else {
                    loadBubbleBg(imageView, bubbleBgUrl);
                }
                ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(margin, margin, margin, margin);
            } else {
                if (bubbleBitmapCache != null && bubbleBitmapCache.get(bubbleBgUrl) != null && bubbleBitmapCache.get(bubbleBgUrl).get() != null) {
                    Bitmap bitmap = bubbleBitmapCache.get(bubbleBgUrl).get();
                    imageView.getLayoutParams().width = (int) (bitmap.getWidth() * scale);
                    imageView.getLayoutParams().height = (int) (bitmap.getHeight() * scale);
                    imageView.setImageBitmap(bitmap);
                } else {
                    // On a cache miss the image is loaded asynchronously. Sizing then happens in
                    // the load callback.
                    loadBubbleWidget(imageView, bubbleBgUrl, scale);
                }
            }
        }
    }

    /**
     * The scale argument is used directly as a pixel margin on all four sides.
     */
    private void setNineImage(final ImageView imageView, int icon, int scale) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(scale, scale, scale, scale);
        imageView.setBackgroundResource(icon);

    }


    /**
     * A null bitmap leaves the view as it was.
     */
    private void setValentineBitmap(Bitmap bitmap, ImageView imgGiftPic) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgGiftPic.getLayoutParams();
            // Width 0 with a dimension ratio makes the width follow the height. The height is
            // capped at 30dp or the bitmap height. If 30dp is 90px, a 300×150 bitmap shows at
            // 180×90 and a 120×60 bitmap at 120×60.
            layoutParams.dimensionRatio = width + ":" + height;
            layoutParams.height = Math.min(ViewFitterUtilKt.dpIntToPx(mContext, 30), height);
            layoutParams.width = 0;
            imgGiftPic.setLayoutParams(layoutParams);
            imgGiftPic.setImageBitmap(bitmap);
        }
    }


    /**
     * 添加公聊消息
     *
     * @param msgContent 消息部分
     */
    public void addChatMsg(ChatMessage msgContent) {
        // When the fragment is not showing all messages, only messages with id -33 or 3 are kept.
        // Every other message is dropped before any list change.
        if (fragment != null && fragment instanceof MBLiveChatFragment && !((MBLiveChatFragment) fragment).isShowAllChatMsg() && msgContent.getMsgId() != -33 && msgContent.getMsgId() != 3) {
            return;
        }
        checkClearData();
        ChatMessage chatMsg = msgContent;

        // Hit-count messages (ids 1008, 8, 1021 with more than one hit) are handed to
        // checkHitCount. The append and replace logic below runs for them only if that call
        // throws.
        if (chatMsg != null && (chatMsg.getMsgId() == 1008 || chatMsg.getMsgId() == 8 || chatMsg.getMsgId() == 1021) && chatMsg.getHit_count() > 1) {
            try {
                checkHitCount(chatMsg);
            } catch (Exception e) {
                errorLog("addChatMsg", chatMsg, e);
                // 倒数第一条为中奖飘屏
                if (publicChatMsg.size() > 0 && isAward(publicChatMsg.get(publicChatMsg.size() - 1))) {
                    publicChatMsg.remove(publicChatMsg.size() - 1);
                    publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                    notifyItemChanged(publicChatMsg.size() - 1);
                } else {
                    if (publicChatMsg.size() > 0) {
                        if (AppContext.currentUser != null && (publicChatMsg.get(publicChatMsg.size() - 1).getUid() == AppContext.currentUser.getUid()
                                || dstIdIsBroadcaster())) {
                            // 倒数最后一条是自己的消息直接插入
                            publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                            notifyItemInserted(getItemCount());
                        } else if (isSendGiftOrPlayGameMsg(publicChatMsg.get(publicChatMsg.size() - 1))) {
                            // 送礼和游戏消息前一条进行替换
                            publicChatMsg.remove(publicChatMsg.size() - 1);
                            publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                            notifyItemChanged(publicChatMsg.size() - 1);
                        } else {
                            publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                            notifyItemInserted(getItemCount());
                        }
                    } else {
                        publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                        notifyItemInserted(getItemCount());
                    }
                }
            }
        } else {
            // A trailing award entry is always overwritten in place rather than kept, so at most
            // one award sits at the end of the list.
            if (publicChatMsg.size() > 0 && isAward(publicChatMsg.get(publicChatMsg.size() - 1))) {
                publicChatMsg.remove(publicChatMsg.size() - 1);
                publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                notifyItemChanged(publicChatMsg.size() - 1);
            } else {
                if (publicChatMsg.size() > 0) {
                    // Messages are appended after the user's own last message, or when
                    // dstIdIsBroadcaster() holds. Otherwise a trailing gift or game message is
                    // replaced by the new one.
                    if (AppContext.currentUser != null && (publicChatMsg.get(publicChatMsg.size() - 1).getUid() == AppContext.currentUser.getUid()
                            || dstIdIsBroadcaster())) {
                        // 倒数最后一条是自己的消息直接插入
                        publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                        notifyItemInserted(getItemCount());
                    } else if (isSendGiftOrPlayGameMsg(publicChatMsg.get(publicChatMsg.size() - 1))) {
                        // 送礼和游戏消息前一条进行替换
                        publicChatMsg.remove(publicChatMsg.size() - 1);
                        publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                        notifyItemChanged(publicChatMsg.size() - 1);
                    } else {
                        publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                        notifyItemInserted(getItemCount());
                    }
                } else {
                    publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                    notifyItemInserted(getItemCount());
                }
            }
        }
        // Gift, game and award messages trigger a validity pass over the list after insertion.
        if (isSendGiftOrPlayGameMsg(msgContent) || isAward(msgContent)) {
            checkGiftMsgValidity();
        }
    }

}
