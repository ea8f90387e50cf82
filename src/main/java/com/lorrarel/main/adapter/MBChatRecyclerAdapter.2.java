package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AllRoomUpgradeBean;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorWishInfoBean;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.WishUserInfo;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.RoomCache;
import com.lorrarel.main.common.util.LiveRoomCache;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.Version;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.AnchorPopupWindow;
import com.lorrarel.main.view.ScalableImageSpan;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import analytics.EventTracker;
import constants.EnterFromConstants;
import events.EventBus;
import session.AppContext;

/**
 * 视频，语音直播间聊天适配器
 */
public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private RoomInfo roomInfo;
    private AnchorPopupWindow collectEmojiPopupWindow;
    private View collectView;
    /**
     * Phrase pools for getWelcome and getSpeak, which pick one entry at random.
     */
    private ArrayList<String> welcomes = new ArrayList<>();
    private ArrayList<String> sPeaks = new ArrayList<>();
    /**
     * Holds the name of the last known flow card resolved by getFlowCardAdver.
     */
    private String anchorFlowCardTip = "";
    /**
     * Values are soft references, so a cache hit can still yield null after the garbage collector
     * reclaims the bitmap. With the default entry size of one, the cache created later holds at
     * most 40 bubbles.
     */
    private LruCache<String, SoftReference<Bitmap>> bubbleBitmapCache = null;
    /**
     * Image spans keyed by emoji URL. Entries may be cleared by the garbage collector like the
     * bubble cache.
     */
    private LruCache<String, SoftReference<ScalableImageSpan>> giftTagCache;

    public class MBChatCustomNomalHolder extends RecyclerView.ViewHolder {

        public LinearLayout containerView;
        public ImageView ivHead;
        public TextView nomalContent;

        public MBChatCustomNomalHolder(@NonNull View itemView) {
            super(itemView);
            containerView = (LinearLayout) itemView.findViewById(R.id.container);
            nomalContent = itemView.findViewById(com.therouter.R.id.content);
            ivHead = itemView.findViewById(R.id.iv_head);
        }
    }


    private int getChatColor(ChatMessage message) {
        int color;
        // Guard status takes precedence over a VIP seat. A guard message never gets the VIP color,
        // even when isVipSeat is 1.
        if (handlerGuardCPL(message)) {
            // 普通守护
            if (isNorGuard(message.getGuardId())) {
                // Levels 1-3, 4-6 and 7-9 each get their own shade. Level 0, negatives and 10 or
                // above fall back to the base color of the guard tier.
                if (message.getGuardLevel() >= 1 && message.getGuardLevel() <= 3) {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_normal_1_3);
                } else if (message.getGuardLevel() >= 4 && message.getGuardLevel() <= 6) {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_normal_4_6);
                } else if (message.getGuardLevel() >= 7 && message.getGuardLevel() <= 9) {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_normal_7_9);
                } else {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_normal);
                }
            }
            // 高级守护
            else if (isMasonryGuard(message.getGuardId())) {
                if (message.getGuardLevel() >= 1 && message.getGuardLevel() <= 3) {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_higher_1_3);
                } else if (message.getGuardLevel() >= 4 && message.getGuardLevel() <= 6) {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_higher_4_6);
                } else if (message.getGuardLevel() >= 7 && message.getGuardLevel() <= 9) {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_higher_7_9);
                } else {
                    color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_guard_higher);
                }
            } else {
                // A guard message whose guard id is neither normal nor masonry is shown in plain
                // white.
                color = ContextCompat.getColor(mContext, R.color.white);
            }
        } else if (message.getIsVipSeat() == 1) {
            // 贵宾
            color = ContextCompat.getColor(mContext, R.color.mb_liveroom_chat_vip_higher);
        } else {
            // 普通用户
            color = ContextCompat.getColor(mContext, R.color.white);
        }
        return color;
    }

    /**
     * Also overwrites anchorFlowCardTip for every known card id. An unknown id returns "" and
     * leaves the previous tip in place.
     */
    private String getFlowCardAdver(int cardId) {
        String adver = "";
        switch (cardId) {
            case 1:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_sign);
                // Only cards 1, 2 and 4 word the text differently for broadcaster and user
                // targets. The other cards prefix the card name with the shared adopt tip.
                if (dstIdIsBroadcaster()) {
                    adver = AppContext.appContext.getString(R.string.info_flow_card_sign_anchor);
                } else {
                    adver = AppContext.appContext.getString(R.string.info_flow_card_sign_user);
                }
                break;
            case 2:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_dance);
                if (dstIdIsBroadcaster()) {
                    adver = AppContext.appContext.getString(R.string.info_flow_card_dance_anchor);
                } else {
                    adver = AppContext.appContext.getString(R.string.info_flow_card_dance_user);
                }
                break;
            case 4:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_pk);
                if (dstIdIsBroadcaster()) {
                    adver = AppContext.appContext.getString(R.string.info_flow_card_pk_anchor);
                } else {
                    adver = AppContext.appContext.getString(R.string.info_flow_card_pk_user);
                }
                break;
            case 5:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_city);
                adver = AppContext.appContext.getString(R.string.info_flow_card_adopt_tip) + AppContext.appContext.getString(R.string.info_flow_card_city);
                break;
            case 2001046:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_sole);
                adver = AppContext.appContext.getString(R.string.info_flow_card_adopt_tip) + AppContext.appContext.getString(R.string.info_flow_card_sole);
                break;
            case 90001:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_main);
                adver = AppContext.appContext.getString(R.string.info_flow_card_adopt_tip) + AppContext.appContext.getString(R.string.info_flow_card_main);
                break;
            case 2000339:
            case 2000591:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_top);
                adver = AppContext.appContext.getString(R.string.info_flow_card_adopt_tip) + AppContext.appContext.getString(R.string.info_flow_card_top);
                break;
            case 6:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_new_user);
                adver = AppContext.appContext.getString(R.string.info_flow_card_adopt_tip) + AppContext.appContext.getString(R.string.info_flow_card_new_user);
                break;
            case 7:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_selected);
                adver = AppContext.appContext.getString(R.string.info_flow_card_adopt_tip) + AppContext.appContext.getString(R.string.info_flow_card_selected);
                break;
        }
        return adver;
    }

    /**
     * Returns null when no phrases are loaded, so callers must handle null. Otherwise each entry
     * has an equal chance of being picked.
     */
    private String getSpeak() {
        if (sPeaks == null || sPeaks.size() == 0) {
            return null;
        }
        int index = new Random().nextInt(sPeaks.size());
        String customContent = sPeaks.get(index);
        return customContent;
    }

    private String getWelcome() {
        if (welcomes == null || welcomes.size() == 0) {
            return null;
        }
        int index = new Random().nextInt(welcomes.size());
        String customContent = welcomes.get(index);
        return customContent;
    }

    /**
     * Joins nicknames with "、" and drops the one trailing separator. For example, [A, B] gives
     * "A、B" and an empty list gives "". A null nickname is appended as the text "null".
     */
    private static String getWishUserName(List<WishUserInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (WishUserInfo info : list) {
            sb.append(info.getNickname());
            sb.append("、");
        }

        if (!sb.toString().isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    // 按消息类型判断是否为送礼或游戏类消息
    private boolean isSendGiftOrPlayGameMsg(ChatMessage message) {
        // Messages 8 and 1021 count only when specialeffect is not 1. The ids in the second list
        // count unconditionally.
        if ((message.getMsgId() == 8 || message.getMsgId() == 1021) && message.getSpecialeffect() != 1) {
            return true;
        } else
            if (message.getMsgId() == 11
                    || message.getMsgId() == 23
                    || message.getMsgId() == 1008
                    || message.getMsgId() == 1010
                    || message.getMsgId() == 78
                    || message.getMsgId() == 26
                    || message.getMsgId() == 74
                    || message.getMsgId() == 1013
                    || message.getMsgId() == 1014
                    || message.getMsgId() == 1016
                    || message.getMsgId() == 1017
                    || message.getMsgId() == 90
                    || message.getMsgId() == 335) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 气泡图片加载完成：写入缓存并设置为背景或图片
     */
    private kotlin.Unit _lambda$loadBubbleBg$29(ImageView imageView, String cacheKey, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        if (bubbleBitmapCache == null) {
            bubbleBitmapCache = new LruCache<String, SoftReference<Bitmap>>(40);
        }
        // Only stores when the key is absent or its soft reference has been cleared, so a live
        // cached bitmap is never replaced by a newer decode of the same key.
        if (bubbleBitmapCache.get(cacheKey) == null || bubbleBitmapCache.get(cacheKey).get() == null) {
            bubbleBitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
        }
        // A bitmap that still carries a valid nine-patch chunk is stretched as the view
        // background. Any other bitmap is shown unscaled as the image content.
        if (bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            // The empty Rect gives the nine-patch zero padding, so the bubble adds no inset around
            // the text.
            NinePatchDrawable bubbleDrawable = new NinePatchDrawable(mContext.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
            imageView.setBackground(bubbleDrawable);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        return null;
    }

    /**
     * 气泡装扮加载完成：按比例设置尺寸并写入缓存
     */
    private kotlin.Unit _lambda$loadBubbleWidget$28(ImageView imageView, float scale, String cacheKey, String widgetUrl, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The view takes the bitmap size times the scale, truncated to int. For example, 120x40 at
        // scale 1.5 becomes 180x60.
        imageView.getLayoutParams().width = (int) (bitmap.getWidth() * scale);
        imageView.getLayoutParams().height = (int) (bitmap.getHeight() * scale);
        if (bubbleBitmapCache == null) {
            bubbleBitmapCache = new LruCache<String, SoftReference<Bitmap>>(40);
        }
        if (bubbleBitmapCache.get(cacheKey) == null || bubbleBitmapCache.get(cacheKey).get() == null) {
            bubbleBitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
        }
        imageView.setImageBitmap(bitmap);
        return null;
    }

    private void _lambda$onBindViewHolder$0(View v) {

        try {
            Version ver1 = new Version();
            ver1.setGameId("9999");
            List<Version> versionList = GameCenterHelper.getRoomVersionListData();
            // Finds the room game entry equal to a probe carrying game id 9999. Any exception from
            // the lookup or the launch is logged, not rethrown.
            int idx = versionList.indexOf(ver1);
            Version ver = versionList.get(idx);
            GameCenterHelper.onClick(mContext, ver, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
            EventTracker.trackEvent("999186");

        } catch (Exception e) {
            errorLog("receive_ten.setOnClickListener", null, e);
        }

    }

    /**
     * Same action as the handler above. Only the log tag differs, which tells the two buttons
     * apart in error logs.
     */
    private void _lambda$onBindViewHolder$1(View v) {

        try {
            Version ver1 = new Version();
            ver1.setGameId("9999");
            List<Version> versionList = GameCenterHelper.getRoomVersionListData();
            int idx = versionList.indexOf(ver1);
            Version ver = versionList.get(idx);
            GameCenterHelper.onClick(mContext, ver, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
            EventTracker.trackEvent("999186");

        } catch (Exception e) {
            errorLog("receive.setOnClickListener", null, e);
        }
    }

    private void _lambda$onBindViewHolder$10(View v) {
        KlevelHttpHelper.ActionOrToastCallback.getInstance().reportClick(BaseLiveCommonFragment.class, "charge");
        ZhiFuFastCDialog.Companion.show(mContext);
    }

    private static void _lambda$onBindViewHolder$11(View v) {
        Bundle bundle = new Bundle();
        // Empty content opens the chat input with nothing prefilled.
        bundle.putString("chatMsgContent", "");
        EventBus.getInstance().postWithBundle("action_live_room_send_chat_msg_open_input",bundle);
        KlevelHttpHelper.ActionOrToastCallback.getInstance().reportClick(BaseLiveCommonFragment.class, "chat");
    }

    private static void _lambda$onBindViewHolder$12(View v) {
        EventBus.getInstance().post("action_live_show_gift_pop");
        KlevelHttpHelper.ActionOrToastCallback.getInstance().reportClick(BaseLiveCommonFragment.class, "send");
    }

    private void _lambda$onBindViewHolder$13(AllRoomUpgradeBean allRoomUpgradeBean,View view) {
        // Rapid repeated taps are dropped, so the room switch runs once per burst.
        if (CommonUtils2.isFastClick() ) {
            return;
        }
        // Nothing happens unless both the upgrade bean and the current roomInfo are present.
        if(allRoomUpgradeBean != null && roomInfo != null) {
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(allRoomUpgradeBean.getRid());
            anchorInfo.setEnterFrom(EnterFromConstants.ALL_ROOM_UPGRADE);
            // The trail is the current room's earlier rooms followed by the current room itself.
            // For example, [A, B] plus current room C gives [A, B, C]. With no current room the
            // trail is empty.
            ArrayList<RoomLastInfo> data = new ArrayList<>();
            RoomInfo info = RoomCache.INSTANCE.getCurrentRoom();
            if(info != null) {
                RoomLastInfo room = new RoomLastInfo();
                room.setRoomId(String.valueOf(info.getRid()));
                room.setHeadimage(info.getHeadimage());
                if(info.getLastRoomInfos() != null) {
                    data.addAll(info.getLastRoomInfos());
                }
                data.add(room);
            }
            anchorInfo.setLastRoomInfos(data);
            CommonUtil.openAnchorRoomWithFlag(mContext, anchorInfo, true);
        }
    }
    private void _lambda$onBindViewHolder$16(ChatMessage cm,View view) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }
        CommonUtil.openGameActivity(mContext, cm.getUrl(), "", cm.getEvent_type());
    }


    private static void _lambda$onBindViewHolder$2(View v) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }

        EventTracker.trackEvent("999223");
        EventBus.getInstance().post("action_chat_guide_attention");
    }

    private static void _lambda$onBindViewHolder$22(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("goDialogType", 2);
        EventBus.getInstance().postWithBundle("action_open_live_dialog", bundle);
    }

    //收藏图片
    private void _lambda$onBindViewHolder$25(MBChatRecyclerHolder holder,View view) {
        // The emoji view's tag is sent as the face identifier. The tag must be set before this
        // click can run.
        BroadcastParseUtils.sendBroadcast(mContext, "receiver_add_face", holder.emoji.getTag().toString());
        collectEmojiPopupWindow.dismiss();
    }

    //公屏表情收藏
    private boolean _lambda$onBindViewHolder$27(Emojis emojiModel,MBChatRecyclerHolder holder,View v) {
        //已收藏不弹框
        if (emojiModel.getCollect() == 1) {
            return true;
        }

        // The popup and its view are inflated once and shared by all rows.
        if (collectEmojiPopupWindow == null || collectView == null) {
            collectView = LayoutInflater.from(mContext).inflate(R.layout.popup_emoji_log_collect, null);
            collectEmojiPopupWindow = new AnchorPopupWindow.Builder(mContext).setContentView(collectView).build();
        }

        // The click listener is rebound on every long press, so collecting always targets the
        // emoji of the most recently pressed row.
        collectView.setOnClickListener((view) ->{
            _lambda$onBindViewHolder$25(holder,view);
        });
        collectEmojiPopupWindow.showAtRightOf(holder.emoji);
        // Set while the collect popup is showing. The dismiss listener below is registered after
        // the popup is shown.
        LiveRoomCache.pkActive = true;
        collectEmojiPopupWindow.setOnDismissListener(() ->{
            _lambda$onBindViewHolder$26();
        });
        return true;
    }

    private static void _lambda$onBindViewHolder$3(View v) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }

        EventTracker.trackEvent("999223");
        EventBus.getInstance().post("action_chat_guide_attention");
    }

    private static void _lambda$onBindViewHolder$4(View v) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }

        EventTracker.trackEvent("999224");
        EventBus.getInstance().post("show_true_love");
    }



    private void _lambda$onBindViewHolder$5(SpannableStringBuilder builder,AnchorWishInfoBean anchorWishInfoBean,RecyclerView.ViewHolder mRealHolder,Drawable o) {
        // Appends a one-character placeholder for the image span to cover. The fully transparent
        // color keeps the "g" invisible if the image does not draw over it.
        builder.append("g");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Drawable drawable = o;
        ScalableImageSpan span = new ScalableImageSpan(drawable);
        // The span is cached under the emoji URL so later rows can reuse it instead of loading the
        // drawable again.
        giftTagCache.put(anchorWishInfoBean.getEmjUrl(), new SoftReference<>(span));
        // The image span is set on the same last character as the transparent color span.
        builder.setSpan(span, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((MBChatCustomNomalHolder) mRealHolder).nomalContent.setText(builder);

    }

    private void _lambda$onBindViewHolder$6(SpannableStringBuilder builder,AnchorWishInfoBean anchorWishInfoBean,RecyclerView.ViewHolder mRealHolder,Drawable o) {
        // Same placeholder scheme as the wish handler above: one invisible "g" covered by an image
        // span cached by emoji URL.
        builder.append("g");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")),
                builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Drawable drawable = o;
        ScalableImageSpan span = new ScalableImageSpan(drawable);
        giftTagCache.put(anchorWishInfoBean.getEmjUrl(), new SoftReference<>(span));
        builder.setSpan(span, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((MBChatCustomNomalHolder) mRealHolder).nomalContent.setText(builder);
    }

    /**
     * The builder must already end with two placeholder characters. Both receive the same drawable
     * object.
     */
    private static void _lambda$onBindViewHolder$7(SpannableStringBuilder builder,RecyclerView.ViewHolder mRealHolder,Drawable o) {
        /*
        为最后两个占位字符设置 span
         */
        Drawable emoji = o;
        builder.setSpan(emoji, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(emoji, builder.length() - 2, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((MBChatCustomNomalHolder) mRealHolder).nomalContent.setText(builder);
    }
}
