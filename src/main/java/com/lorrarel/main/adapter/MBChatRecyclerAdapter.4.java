package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.NineLogger;
import com.lorrarel.main.common.util.gift.GiftBitmapCache;
import com.lorrarel.main.view.ScalableImageSpan;
import com.lorrarel.main.view.TagSpan;

import io.reactivex.disposables.Disposable;
import java.lang.ref.SoftReference;
import java.util.List;

import session.AppContext;

import org.json.JSONArray;
import org.json.JSONException;

public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    private LiveRoomCallback fragment;
    private List<ChatMessage> publicChatMsg;
    private List<ChatMessage> tempChatMsg;
    private RoomInfo roomInfo;

    private LruCache<String, SoftReference<Bitmap>> bubbleBitmapCache = null;
    private LruCache<String, SoftReference<ScalableImageSpan>> littleCarCache;
    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserLevelCache;//用户等级
    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleGiftIconCache;//礼物
    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleLoveCache;
    private LruCache<String, SoftReference<ScalableImageSpan>> littleUserLevelNewCache;//新等级标签
    private LruCache<String, SoftReference<ScalableImageSpan>> giftTagCache;
    private LruCache<Integer, SoftReference<ScalableImageSpan>> otherLabelTag;
    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserOperaterCache;
    private LruCache<Integer, SoftReference<ScalableImageSpan>> anchorCache;//主播
    private LruCache<Integer, SoftReference<ScalableImageSpan>> managerCache;//房间管理
    private LruCache<String, TagSpan> beautifulNumberCache;
    private LruCache<String, SoftReference<Bitmap>> bitmapLruCache;
    private Disposable mDisposable;
    private String loveLeaderUid = "";


    /**
     * 添加消息
     *
     * @param index 添加的位置
     */
    public void addChatMsgs(JSONArray jsonArray, int index) {
        // A null or empty array, or a negative index, changes nothing and sends no notification.
        if (jsonArray != null && jsonArray.length() > 0 && index >= 0) {
            try {
                // Each message is inserted at the same index, so a batch placed inside the list
                // ends up in reverse order there. It keeps its order only when index is at or past
                // the end, where it is appended.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChatMessage sChatMessage = new ChatMessage();
                    sChatMessage.parseChatJson(jsonArray.getJSONObject(i));
                    NineLogger.logDebug("xxxxxxxxxx    =  " + sChatMessage.getContent());
                    if (publicChatMsg.isEmpty()) {
                        publicChatMsg.add(0, sChatMessage);
                    } else if (index >= publicChatMsg.size()) {
                        publicChatMsg.add(sChatMessage);
                    } else {
                        publicChatMsg.add(index, sChatMessage);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errorLog("addChatMsgs", null, e);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 清除多余消息
     */
    public void checkClearData() {
        try {
            NineLogger.logWarnSafe("消息过多，消息数量=" + publicChatMsg.size());
            // Only trims once the list passes 100 and keeps the newest 99 at the tail. For
            // example, with 130 messages startIndex is 31, so entries 31..129 stay and 31 are
            // dropped.
            if (publicChatMsg.size() > 100) {
                tempChatMsg.clear();
                int startIndex;
                if (publicChatMsg.size() - 99 > 0) {
                    startIndex = publicChatMsg.size() - 99;
                } else {
                    startIndex = 0;
                }
                NineLogger.logWarnSafe("消息过多，删除一部分   startIndex = " + startIndex);
                // subList is a live view of publicChatMsg, so it is copied into tempChatMsg before
                // publicChatMsg is cleared. Copying first keeps the view from being read after its
                // backing list has changed.
                tempChatMsg.addAll(publicChatMsg.subList(startIndex, publicChatMsg.size()));
                publicChatMsg.clear();
                publicChatMsg.addAll(tempChatMsg);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            errorLog("checkClearData", null, e);
        }

    }

    /**
     * 检查礼物连击，更新已有消息或插入新消息
     *
     * @param chatMessage chatMessage
     */
    public void checkHitCount(ChatMessage chatMessage) {
        // With a null or empty list the incoming message is dropped and nothing is notified.
        if (publicChatMsg != null && publicChatMsg.size() > 0) {

            // Merges a gift combo into one of the last three rows. A row matches when hit_time,
            // uid, gid, dstuid and giftCount are equal and its hit_count is lower than the new
            // one. Equal or lower counts never replace a row.
            if (publicChatMsg.get(getItemCount() - 1) != null && publicChatMsg.get(getItemCount() - 1).getHit_time() == chatMessage.getHit_time()
                    && publicChatMsg.get(getItemCount() - 1).getUid() == chatMessage.getUid()
                    && publicChatMsg.get(getItemCount() - 1).getGid() == chatMessage.getGid()
                    && publicChatMsg.get(getItemCount() - 1).getDstuid() == chatMessage.getDstuid()
                    && publicChatMsg.get(getItemCount() - 1).getHit_count() < chatMessage.getHit_count()
                    && publicChatMsg.get(getItemCount() - 1).getGiftCount() == chatMessage.getGiftCount()) {
                publicChatMsg.set(getItemCount() - 1, chatMessage);
                // Payload 10 makes the payload bind path rebuild only the gift text of this row
                // instead of doing a full rebind.
                notifyItemChanged(getItemCount() - 1, 10);
            } else if (publicChatMsg.get(getItemCount() - 2) != null && publicChatMsg.get(getItemCount() - 2).getHit_time() == chatMessage.getHit_time()
                    && publicChatMsg.get(getItemCount() - 2).getUid() == chatMessage.getUid()
                    && publicChatMsg.get(getItemCount() - 2).getGid() == chatMessage.getGid()
                    && publicChatMsg.get(getItemCount() - 2).getDstuid() == chatMessage.getDstuid()
                    && publicChatMsg.get(getItemCount() - 2).getHit_count() < chatMessage.getHit_count()
                    && publicChatMsg.get(getItemCount() - 2).getGiftCount() == chatMessage.getGiftCount()) {

                publicChatMsg.set(getItemCount() - 2, chatMessage);
                notifyItemChanged(getItemCount() - 2, 10);
            } else if (publicChatMsg.get(getItemCount() - 3) != null && publicChatMsg.get(getItemCount() - 3).getHit_time() == chatMessage.getHit_time()
                    && publicChatMsg.get(getItemCount() - 3).getUid() == chatMessage.getUid()
                    && publicChatMsg.get(getItemCount() - 3).getGid() == chatMessage.getGid()
                    && publicChatMsg.get(getItemCount() - 3).getDstuid() == chatMessage.getDstuid()
                    && publicChatMsg.get(getItemCount() - 3).getHit_count() < chatMessage.getHit_count()
                    && publicChatMsg.get(getItemCount() - 3).getGiftCount() == chatMessage.getGiftCount()) {
                publicChatMsg.set(getItemCount() - 3, chatMessage);
                notifyItemChanged(getItemCount() - 3, 10);
            } else {
                // If no recent row matched, the first older matching row anywhere in the list is
                // removed, so the combo reappears once at the bottom.
                for (int i = 0; i < publicChatMsg.size(); i++) {
                    if (publicChatMsg.get(i).getHit_time() == chatMessage.getHit_time()
                            && publicChatMsg.get(i).getUid() == chatMessage.getUid()
                            && publicChatMsg.get(i).getGid() == chatMessage.getGid()
                            && publicChatMsg.get(i).getDstuid() == chatMessage.getDstuid()
                            && publicChatMsg.get(i).getHit_count() < chatMessage.getHit_count()
                            && publicChatMsg.get(i).getGiftCount() == chatMessage.getGiftCount()) {
                        deleteMsgByPosition(i);
                        break;
                    }
                }


                // A trailing award row is overwritten by the new message rather than appended
                // after it.
                if (publicChatMsg.size() > 0 && isAward(publicChatMsg.get(publicChatMsg.size() - 1))) {
                    publicChatMsg.remove(publicChatMsg.size() - 1);
                    publicChatMsg.add(filterEnterRoomMsg(chatMessage));
                    notifyItemChanged(publicChatMsg.size() - 1);
                    return;
                }

                if (publicChatMsg.size() > 0) {
                    // Appends after a row sent by the current user, or when dstIdIsBroadcaster()
                    // holds, so that row is never overwritten.
                    if (AppContext.currentUser != null && (publicChatMsg.get(publicChatMsg.size() - 1).getUid() == AppContext.currentUser.getUid() || dstIdIsBroadcaster())) {
                        publicChatMsg.add(chatMessage);
                        notifyItemInserted(getItemCount() - 1);
                        return;
                    } else if (isSendGiftOrPlayGameMsg(publicChatMsg.get(publicChatMsg.size() - 1))) {

                        publicChatMsg.remove(publicChatMsg.size() - 1);
                        publicChatMsg.add(filterEnterRoomMsg(chatMessage));
                        notifyItemChanged(publicChatMsg.size() - 1);
                        return;
                    }
                    publicChatMsg.add(chatMessage);
                    notifyItemInserted(getItemCount() - 1);
                    return;

                }
                // Reached only when the scan above removed the sole row and left the list empty.
                publicChatMsg.add(chatMessage);
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    /**
     * 清空所有图标缓存
     */
    public void cleanCache() {
        if (littleCarCache != null) {
            littleCarCache.evictAll();
        }
        if (littleUserLevelCache != null) {
            littleUserLevelCache.evictAll();
        }
        if (littleGiftIconCache != null) {
            littleGiftIconCache.evictAll();
        }
        if (littleLoveCache != null) {
            littleLoveCache.evictAll();
        }
        if (littleUserLevelNewCache != null) {
            littleUserLevelNewCache.evictAll();
        }
        if (giftTagCache != null) {
            giftTagCache.evictAll();
        }
        if (otherLabelTag != null) {
            otherLabelTag.evictAll();
        }
        if (littleUserOperaterCache != null) {
            littleUserOperaterCache.evictAll();
        }
        if (anchorCache != null) {
            anchorCache.evictAll();
        }
        if (managerCache != null) {
            managerCache.evictAll();
        }
        if (beautifulNumberCache != null) {
            beautifulNumberCache.evictAll();
        }
        if (bubbleBitmapCache != null) {
            bubbleBitmapCache.evictAll();
        }
        if (bitmapLruCache != null) {
            bitmapLruCache.evictAll();
        }
    }

    /**
     * 取消定时器
     */
    public void closeTimer() {
        // The disposable is only disposed, not cleared, so calling this again disposes it again.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * 删除指定位置的消息
     *
     * @param position 位置
     */
    public void deleteMsgByPosition(int position) {
        publicChatMsg.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list fall back to type 0 instead of throwing.
        if (position >= publicChatMsg.size()) {
            return 0;
        }
        ChatMessage chatMessage = publicChatMsg.get(position);
        // Messages 3 and -33 use type 2 only when the content holds "<img style=" and the room
        // type is 8. Otherwise they use type 0.
        if (chatMessage.getMsgId() == 3 || chatMessage.getMsgId() == -33) {
            if (!TextUtils.isEmpty(chatMessage.getContent()) && chatMessage.getContent().indexOf("<img style=") != -1 &&
                    fragment.getRoomInfo().getRoomType() == 8) {
                return 2;
            }
            chatMessage.getEmojiId();
            return 0;
        }

        if (chatMessage.getMsgId() == -34) {
            // For -34, type "1" selects view type 27, and any other type, including null, selects
            // 3.
            if (TextUtils.equals(chatMessage.getType(), "1")) {
                return 27;
            } else {
                return 3;
            }

        }
        if (chatMessage.getMsgId() == -35) {
            return 4;
        }
        if (chatMessage.getMsgId() == -36) {
            return 6;
        }
        if (chatMessage.getMsgId() == -536) {
            return 8;
        }
        if (chatMessage.getMsgId() == 223) {
            return 7;
        }
        if (chatMessage.getMsgId() == 545) {
            return 12;
        }
        if (chatMessage.getMsgId() == 414) {
            return 13;
        }
        if (chatMessage.getMsgId() == 551) {
            return 14;
        }
        if (chatMessage.getMsgId() == 234) {
            return 15;
        }
        if (chatMessage.getMsgId() == 561) {
            return 17;
        }
        if (chatMessage.getMsgId() == 562) {
            return 19;
        }
        if (chatMessage.getMsgId() == 706) {
            return 20;
        }
        if (chatMessage.getMsgId() == 556) {
            return 16;
        }
        if (chatMessage.getMsgId() == -535) {
            return 18;
        }
        if (chatMessage.getMsgId() == 132) {
            return 21;
        }
        if (chatMessage.getMsgId() == -37) {
            return 22;
        }
        if (chatMessage.getMsgId() == 417) {
            return 23;
        }
        if (chatMessage.getMsgId() == 418) {
            return 24;
        }
        if (chatMessage.getMsgId() == 419) {
            return 25;
        }
        if (chatMessage.getMsgId() == 420) {
            return 26;
        }

        if (chatMessage.getMsgId() == 424) {
            return 29;
        }
        // 1001 and 1100 share view type 28.
        if (chatMessage.getMsgId() == 1001 || chatMessage.getMsgId() == 1100) {
            return 28;
        }
        if (chatMessage.getMsgId() == -564) {
            return 30;
        }
        // Unlisted message ids render with type 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        try {
            // An empty payload list means a full bind. Only an Integer first payload is handled
            // below; any other payload binds nothing.
            if (payloads.isEmpty()) {
                this.onBindViewHolder(holder, position);
            } else {
                if (payloads.get(0) instanceof Integer) {
                    int msgType = (Integer) payloads.get(0);
                    int type = getItemViewType(position);
                    ChatMessage chatMessage = publicChatMsg.get(position);
                    if (publicChatMsg != null && publicChatMsg.size() <= position) {
                        if (type == 0) {
                            NineLogger.logWarn("chat IndexOutOfBoundsException");
                        }
                    }
                    // The partial rebuild applies only to payload 10 on message ids 1021, 8 and
                    // 1008. Every other case falls back to a full bind.
                    if (chatMessage != null && msgType == 10 && (
                            chatMessage.getMsgId() == 1021 || chatMessage.getMsgId() == 8
                                    || chatMessage.getMsgId() == 1008)) {
                        ((MBChatRecyclerHolder) holder).span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
                        // Records the sender as love leader when their fans-points rank is 1 and
                        // loveRep is 0 or 1.
                        if (chatMessage.getLoveFansPointsRank() == 1 && (chatMessage.getLoveRep() == 1 || chatMessage.getLoveRep() == 0)) {
                            loveLeaderUid = chatMessage.getUid() + "";
                        }
                        ((MBChatRecyclerHolder) holder).span.setVisibility(View.VISIBLE);
                        String content;
                        if (isMysteryMen(chatMessage)) {
                            String chatMsg = mContext.getString(R.string.mb_live_chat_lager_glory_stealth, dealName(chatMessage.getNickname()));
                            content = chatMsg;
                        } else {
                            String chatMsg;
                            // The glory string is chosen by whether the sender is the current user
                            // or dstIdIsBroadcaster() holds.
                            if ((AppContext.currentUser != null && chatMessage.getUid() == AppContext.currentUser.getUid()) || dstIdIsBroadcaster()) {
                                chatMsg = mContext.getString(R.string.mb_live_chat_lager_glory, getBeautifulNumbers(chatMessage), dealName(chatMessage.getNickname()));
                            } else {
                                chatMsg = mContext.getString(R.string.mb_live_chat_lager_glory2, getBeautifulNumbers(chatMessage), dealName(chatMessage.getNickname()));
                            }
                            chatMsg = setBadgeLeavel(chatMessage, chatMsg);
                            content = removeTagForContent(chatMsg, chatMessage);
                        }
                        SpannableStringBuilder span = new SpannableStringBuilder(content);
                        setChatContentSpan(((MBChatRecyclerHolder) holder).span, content, chatMessage, span);
                        String giftInfo = chatMessage.getGiftCount() + "个" + chatMessage.getGiftName();
                        String sendGiftTips;
                        SpannableStringBuilder span2;
                        // The ids are compared as strings. When the recipient is the room artist,
                        // the text omits the recipient name and only the gift part is colored.
                        if (roomInfo != null && TextUtils.equals(roomInfo.getArtistuid() + "", chatMessage.getDstuid() + "")) {
                            sendGiftTips = mContext.getString(R.string.mb_live_chat_gift_1, giftInfo);
                            span2 = new SpannableStringBuilder(sendGiftTips);
                            int start = getStrIndex(sendGiftTips, giftInfo);
                            int end = start + giftInfo.length();
                            span2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            sendGiftTips = mContext.getString(R.string.mb_live_chat_gift_2, chatMessage.getDstusername(), giftInfo);
                            span2 = new SpannableStringBuilder(sendGiftTips);
                            int start = getStrIndex(sendGiftTips, chatMessage.getDstusername());
                            int end = start + chatMessage.getDstusername().length();
                            span2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.mb_live_chat_dst_user_name)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            start = getStrIndex(sendGiftTips, giftInfo);
                            end = start + giftInfo.length();
                            span2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // act_desc is shown in brackets unless it is empty or the literal text
                        // "null" or "0".
                        if (!TextUtils.isEmpty(chatMessage.getAct_desc()) && !TextUtils.equals(chatMessage.getAct_desc(), "null") && !TextUtils.equals(chatMessage.getAct_desc(), "0")) {
                            sendGiftTips = sendGiftTips + "(" + chatMessage.getAct_desc() + ")";
                            span2.append("(" + chatMessage.getAct_desc() + ")");
                        }
                        ((MBChatRecyclerHolder) holder).container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
                        // sendGiftTips is kept the same length as span2 so its length gives
                        // offsets into span2. Both must be appended together.
                        sendGiftTips += "  ";
                        span2.append("  ");
                        // The gift image span covers only the last of the two added spaces. For
                        // example, a tip of length 10 becomes 12 and the image sits on [11, 12).
                        int start = sendGiftTips.length() - 1;
                        int end = sendGiftTips.length();
                        span2.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, chatMessage.getGid() + ""), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The combo suffix is shown only from the second hit. For example,
                        // hit_count 5 appends " ×5连击" in the highlight color.
                        if (chatMessage.getHit_count() > 1) {
                            span2.append(" ");
                            String str = "×" + chatMessage.getHit_count() + "连击";
                            span2.append(str);
                            start = span2.length() - str.length();
                            end = span2.length();
                            span2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_fabc0a)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // The sender part comes first and the gift line is appended after it.
                        span.append(span2);
                        ((MBChatRecyclerHolder) holder).span.setText(span);
                    } else {
                        onBindViewHolder(holder, position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorLog("onBindViewHolder", null, e);
        }
    }

}
