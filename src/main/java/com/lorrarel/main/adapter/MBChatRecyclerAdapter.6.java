package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.application.LiveApplication;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.LiveFileImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.view.ScalableImageSpan;
import com.lorrarel.main.view.TagSpan;

import functions.SixArgFunction;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

import kotlin.Unit;
import pl.droidsonroids.gif.GifDrawable;
import session.AppContext;

/*
 * Chat message adapter: builds the styled spans for names, levels,
 * badges, car and number labels shown in chat rows.
 */
public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Span over a user's name. It keeps the given color without an underline, and a tap passes the
     * message and nickname to onClickItem.
     */
    public class ClickableNameSpan extends ClickableSpan {
        public ChatMessage message;
        public int color;
        public String nickname;

        public ClickableNameSpan(String str, ChatMessage chatMessage, int i) {
            this.nickname = str;
            this.message = chatMessage;
            this.color = i;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // super runs first so that the color and underline set after it replace the link
            // defaults that ClickableSpan applies.
            super.updateDrawState(textPaint);
            textPaint.setColor(this.color);
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            onClickItem(this.message, this.nickname);
        }
    }

    /**
     * These caches hold soft references, so the spans can be reclaimed under memory pressure. A
     * cache hit still needs a check for a null referent before use.
     */
    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserLevelCache;
    private LruCache<String, SoftReference<ScalableImageSpan>> littleUserLevelNewCache;
    private LruCache<String, SoftReference<ScalableImageSpan>> littleCarCache;
    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserOperaterCache;
    private LruCache<Integer, SoftReference<ScalableImageSpan>> otherLabelTag;
    /**
     * Number tags are held strongly and keyed by the number text, so rows showing the same number
     * share one TagSpan.
     */
    private LruCache<String, TagSpan> beautifulNumberCache;

    private Activity mContext;
    /**
     * Placeholder tags in the message text. removeTagForSmallContent strips them with the single
     * space that follows each one.
     */
    private String mLevelTag = "[level]";
    private String mVipTag = "[vip]";
    private String mNobleTag = "[noble]";
    private String mOperator = "[yunying]";
    private List<ChatMessage> publicChatMsg;

    private int anchorLevelShow;
    private String anchorFlowCardTip = "";

    /**
     * Removes the tags this sender does not qualify for. For example, "[vip] [level]Tom" with
     * vipId 0 becomes "[level]Tom". The level tag is removed without a space, and only when both
     * srclevel and srcwealth are -1.
     */
    public String removeTagForSmallContent(String str, ChatMessage chatMessage) {
        if (TextUtils.isEmpty(chatMessage.getSrcidentity()) || !TextUtils.equals(chatMessage.getSrcidentity(), "3") || !TextUtils.equals(chatMessage.getSrcidentity(), "4") || isMysteryMen(chatMessage)) {
            str = str.replace(this.mOperator + " ", "");
        }
        // Only these four vip ids keep the vip tag, and even they lose it for a mystery user. Any
        // other id always loses it.
        if (chatMessage.getVipId() == 800001 || chatMessage.getVipId() == 800002 || chatMessage.getVipId() == 800003 || chatMessage.getVipId() == 800004) {
            if (isMysteryMen(chatMessage)) {
                str = str.replace(this.mVipTag + " ", "");
            }
        } else {
            str = str.replace(this.mVipTag + " ", "");
        }
        // An empty or "0" noble badge means there is no badge. A mystery user also loses the noble
        // tag.
        if (TextUtils.isEmpty(chatMessage.getNoble_badge()) || TextUtils.equals(chatMessage.getNoble_badge(), "0")) {
            str = str.replace(this.mNobleTag + " ", "");
        } else {
            if (isMysteryMen(chatMessage)) {
                str = str.replace(this.mNobleTag + " ", "");
            }
        }
        if (chatMessage.getSrclevel() == -1 && chatMessage.getSrcwealth().doubleValue() == -1.0d) {
            return str.replace(this.mLevelTag, "");
        }
        return str;
    }

    /**
     * Marks the unsent silk messages of the given users as sent and refreshes those rows.
     *
     * @param uids ids of the users whose messages are marked
     */
    public void sendSilk(List<String> uids) {
        if (publicChatMsg != null && publicChatMsg.size() > 0) {
            if (uids != null && uids.size() > 0) {
                ChatMessage dataChatMsg;
                for (int j = 0; j < publicChatMsg.size(); j++) {
                    dataChatMsg = publicChatMsg.get(j);
                    // Only rows with msgId 551 take part. The uid is turned into a string because
                    // the ids passed in are strings.
                    if (dataChatMsg.getMsgId() == 551) {
                        // Only rows still at isSend 0 are changed, so each row is marked and
                        // refreshed once.
                        if (uids.contains("" + dataChatMsg.getUid()) && dataChatMsg.getIsSend() == 0) {
                            dataChatMsg.setIsSend(1);
                            // The payload is passed to onBindViewHolder, so the binding can update
                            // just part of the row instead of doing a full rebind.
                            notifyItemChanged(j, 20);
                        }
                    }
                }
            }
        }
    }

    /**
     * url is the badge id. It serves as the cache key and the file name, and it is appended to the
     * prefix with ".png" to build the download address.
     */
    public void setBadgeResultDrawable(final TextView textview, final SpannableStringBuilder style, final String url, final int start, final int end) {
        try {
            LogUtil.logDebugWithTag("livechat", "badgeId = " + url + "   start =    " + start + "  end = " + end);
            final String urlPre = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.livecdn.example/public/img/badge/");
            final String new_url = urlPre + url + ".png";
            SoftReference<ScalableImageSpan> spanSoftReference = littleUserLevelNewCache.get(url);
            // Transparent color hides the placeholder text until the image span covers it,
            // including while the image is still loading.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.transparent)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (spanSoftReference == null || spanSoftReference.get() == null) {
                File zipDir = CommonUtil.getZipCacheDirFromContext(mContext);
                // On a cache miss, the loader fetches into the zip cache dir. The start and end
                // are passed through, so the callback puts the span on the same range.
                LiveFileImageLoader.Companion.getInstance().loadBitmapWithSize(new_url, zipDir, url, url, start, end,
                        (key, spanStart, spanEnd, bitmap) -> onBadgeBitmapLoaded(style, textview, key, spanStart, spanEnd, bitmap));
            } else {
                // On a hit, the span is applied at once. The builder is set on the view again so
                // the new span shows.
                style.setSpan(spanSoftReference.get(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                textview.setText(style);
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            errorLog("setBadgeResultDrawable", null, e);
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            errorLog("setBadgeResultDrawable", null, null, error);
        }
    }

    public void setChatContentSpan(TextView textView, String content, ChatMessage chatMessage, SpannableStringBuilder spannableStringBuilder) {
        String str = content;
        ChatMessage chatMessage2 = chatMessage;
        try {
            // Mystery users get their own name color.
            int color = isMysteryMen(chatMessage) ? R.color.mb_live_chat_is_mystery_man : R.color.mb_live_chat_user_name_2;
            setSrcNameTag(textView, str, chatMessage2, spannableStringBuilder);
            // The clickable range runs from the name to the end of the content, so everything
            // after the name is tappable.
            int startIndex = getStrIndex(str, dealName(chatMessage.getNickname()));
            int endLength = content.length();
            // msgId 212 rows get no clickable name.
            if (chatMessage.getMsgId() != 212) {
                // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                spannableStringBuilder.setSpan(new ClickableNameSpan(chatMessage.getNickname(), chatMessage2, ContextCompat.getColor(mContext, color)), startIndex, endLength, 17);
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            errorLog("setChatContentSpan", chatMessage2, e);
        }
    }

    /**
     * The last character of the content is covered by the dice or morra image. A 10-character
     * content gives the span 9..10. Empty content gives start -1, which setSpan rejects and the
     * catch below logs. Emotion types other than 1 and 2 get no image.
     */
    public void setEmotionResultContentSpan(String content, ChatMessage mbMsg, SpannableStringBuilder contentStyle) {
        ChatMessage chatMessage = mbMsg;
        String str = content;
        try {
            if (mbMsg.getEmotionType() == 1) {
                setEmotionResultDrawable(contentStyle, get1DiceDrawing(chatMessage), str.length() - 1, content.length());
            } else if (mbMsg.getEmotionType() == 2) {
                setEmotionResultDrawable(contentStyle, get2MorraDrawing(chatMessage), str.length() - 1, content.length());
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            errorLog("setEmotionResultContentSpan", chatMessage, e);
        }
    }

    public void setEmotionResultDrawable(SpannableStringBuilder contentStyle, int drawableId, int start, int end) {
        try {
            contentStyle.setSpan(getCacheSpan(littleUserOperaterCache, drawableId), start, end, 17);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            errorLog("setEmotionResultDrawable", null, e);
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            errorLog("setEmotionResultDrawable", null, null, error);
        }
    }


    /**
     * The name is searched with a leading space, so the span covers " Name" including the space.
     */
    public void setEnterRoomTextSpan(final TextView textView, String str, ChatMessage chatMessage, final SpannableStringBuilder spannableStringBuilder, String str2, String str3, String str4, String str5) {
        final String str6 = str4;
        final String sb = " " + chatMessage.getNickname();
        final int startIndex = getStrIndex(str, sb);
        if (isMysteryMen(chatMessage)) {
            try {
                int erbanTag = 1;
                setSmallSrcNameTag(textView, str, chatMessage, spannableStringBuilder, erbanTag);
                spannableStringBuilder.setSpan(new ClickableNameSpan(sb, chatMessage, ContextCompat.getColor(mContext, R.color.mb_live_chat_is_mystery_man)), startIndex, startIndex + sb.length(), 17);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                errorLog("setEnterRoomTextSpan", chatMessage, e);
                e.printStackTrace();
            }
        } else {
            setSmallSrcNameTag(textView, str, chatMessage, spannableStringBuilder, 1);
            if (sb != null) {
                try {
                    spannableStringBuilder.setSpan(new ClickableNameSpan(sb, chatMessage, ContextCompat.getColor(mContext, R.color.mb_live_chat_user_name_2)), startIndex, startIndex + sb.length(), 17);
                } catch (IndexOutOfBoundsException | NullPointerException e2) {
                    e2.printStackTrace();
                    errorLog("setEnterRoomTextSpan", chatMessage, e2);
                }
            }
        }

        // Only the first matching branch runs, and every branch needs str3 to be non-empty. Their
        // order decides which label is colored.
        if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(chatMessage.getFool()) && !TextUtils.isEmpty(chatMessage.getEnterfrom())) {
            try {
                int enterForm_start = getStrIndex(str, chatMessage.getEnterfrom());
                if (enterForm_start >= 0) {
                    int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + chatMessage.getEnterfrom().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException | NullPointerException e3) {
                e3.printStackTrace();
                errorLog("setEnterRoomTextSpan", chatMessage, e3);
            }
        } else if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(chatMessage.getEnterfrom()) && TextUtils.equals("\u9c7c\u5858", chatMessage.getEnterfrom())) {
            try {
                int enterForm_start = getStrIndex(str, chatMessage.getEnterfrom());
                if (enterForm_start >= 0) {
                    int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + chatMessage.getEnterfrom().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException | NullPointerException e3) {
                e3.printStackTrace();
                errorLog("setEnterRoomTextSpan", chatMessage, e3);
            }
        } else if (!TextUtils.isEmpty(str3) && chatMessage.getCard_type() > 0) {
            int enterForm_start = getStrIndex(str, anchorFlowCardTip);
            if (enterForm_start >= 0) {
                int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + anchorFlowCardTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (!TextUtils.isEmpty(str3) && chatMessage.getCarId() >= 2000000) {
            try {
                int enterForm_start = getStrIndex(str, chatMessage.getCarName());
                int enterForm_end = enterForm_start + chatMessage.getCarName().length();
                String carId = chatMessage.getCarId() + "";
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_nickname_red)), enterForm_start, enterForm_start + chatMessage.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SoftReference<ScalableImageSpan> spanSoftReference = littleCarCache.get(carId);
                if (spanSoftReference == null || spanSoftReference.get() == null) {
                    File zipDir = CommonUtil.getZipCacheDirFromContext(mContext);
                    final String fileName = "/car" + chatMessage.getCarId();
                    String target = "car" + carId;
                    String url = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.livecdn.example/resource/mobile/image/car/") + target + ".png";
                    LiveFileImageLoader.Companion.getInstance().loadBitmapWithSize(url, zipDir, fileName, carId, enterForm_start, enterForm_end,
                            (key, spanStart, spanEnd, bitmap) -> onCarBitmapLoaded(spannableStringBuilder, textView, key, spanStart, spanEnd, bitmap));
                } else {
                    spannableStringBuilder.setSpan(spanSoftReference.get(), enterForm_start, enterForm_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableStringBuilder);
                }
            } catch (IndexOutOfBoundsException | NullPointerException e4) {
                e4.printStackTrace();
                errorLog("setEnterRoomTextSpan", chatMessage, e4);
            }
        } else if (!TextUtils.isEmpty(str3)) {
            try {
                int enterForm_start = getStrIndex(str, chatMessage.getEnterfrom());
                if (enterForm_start >= 0) {
                    int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + chatMessage.getEnterfrom().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException | NullPointerException e5) {
                e5.printStackTrace();
                errorLog("setEnterRoomTextSpan", chatMessage, e5);
            }
        }
        // The pay label text in str4 is covered by the newer-pay icon.
        if (!TextUtils.isEmpty(str4)) {
            int start_pay = getStrIndex(str, str6);
            spannableStringBuilder.setSpan(getCacheSpan(otherLabelTag, R.drawable.icon_public_chat_newer_pay, true), start_pay, start_pay + str6.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        String beautifulNumbers = getBeautifulNumbers(chatMessage);
        // The number tag is applied only when the text actually contains the number.
        if (!TextUtils.isEmpty(beautifulNumbers) && str.contains(beautifulNumbers)) {
            int start = getStrIndex(str, beautifulNumbers);
            int end = start + beautifulNumbers.length();
            TagSpan tagSpan = beautifulNumberCache.get(beautifulNumbers);
            if (tagSpan == null) {
                tagSpan = new TagSpan(mContext, R.color.mb_liveroom_lianghao_color, R.color.mb_liveroom_lianghao_bg_color, beautifulNumbers);
                beautifulNumberCache.put(beautifulNumbers, tagSpan);
            }
            spannableStringBuilder.setSpan(tagSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }


    public void setGuardLevelDrawable(SpannableStringBuilder contentStyle, long userId, int guardLevel, int startPointerPosition, int endPointerPosition) {
        try {
            // The guard icon depends on both the user id and the guard level.
            int drawableId = CommonUtil.getGuardLevelIcon(userId, guardLevel);
            contentStyle.setSpan(getCacheSpan(littleUserLevelCache, drawableId, true), startPointerPosition, endPointerPosition, 17);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            errorLog("setGuardLevelDrawable", null, e);
        } catch (OutOfMemoryError error) {
            errorLog("setGuardLevelDrawable", null, null, error);
        }

    }

    /**
     * Sets the level icon span over the given range.
     *
     * @param textView             view showing the text
     * @param contentStyle         text holding the span
     * @param levelType            -1 mystery user, 0 anchor level, 1 user level
     * @param level                level value
     * @param startPointerPosition span start
     * @param endPointerPosition   span end
     * @param srcid                id of the user
     */
    public void setLevelDrawable(final TextView textView, final SpannableStringBuilder contentStyle, int levelType, int level, int startPointerPosition, int endPointerPosition, String srcid) {
        try {
            int levelResId = 0;
            if (levelType == -1) {
                levelResId = R.drawable.thirty_mystery_level_icon;
            } else if (levelType == 0 && anchorLevelShow != 1) {
                levelResId = CommonUtil.getHostLevelIcon(level);
            } else if (levelType == 1) {
                levelResId = CommonUtil.getUserLevelIcon(AppContext.appContext, level);
            }
            // The key joins srcid, level and resource id with no separator. For srcid "88" at
            // level 32 the key starts with "8832", so another level or icon for the same user
            // misses the cache.
            String cacheKey = srcid + level + levelResId;
            // User levels above 31 may have a custom icon loaded from a url
            String url = "";
            String levelUrl = "";
            // Only user levels above 31 look up a custom icon. levelUrl keeps the leading "/" and
            // drops the extension, so ".../lv/abc.png" gives "/abc" and dest "/high_grade_/abc".
            if (level > 31 && levelType == 1) {
                UserCustomLevel customLevel = CommonUtil.findUserLevelByUid(srcid);
                if (customLevel != null) {
                    url = customLevel.getLevelUrl();
                    levelUrl = url.substring(url.lastIndexOf("/"), url.lastIndexOf("."));
                }
            }

            // Gif icons hide the placeholder text first, then fix the width at 43dp and scale the
            // height by the gif's aspect ratio. A 120x40 gif at 129px width gives a factor of
            // 0.333 and a height of 43px, with the cast truncating.
            if (!TextUtils.isEmpty(url) && url.contains(".gif")) {
                int colorId = mContext.getResources().getColor(R.color.transparent);
                contentStyle.setSpan(new ForegroundColorSpan(colorId), startPointerPosition, endPointerPosition, 17);
                GifDrawable gifDrawable = LiveFileImageLoader.Companion.getInstance().getCachedGif(url);
                if (gifDrawable != null) {
                    int drawableWidth = gifDrawable.getIntrinsicWidth();
                    int drawableHeight = gifDrawable.getIntrinsicHeight();
                    int scaleWidth = DensityUtil.dp2px(AppContext.appContext, 43.0F);
                    float scaleFactor = drawableHeight / (float) drawableWidth;
                    int scaleHeight = (int) (scaleWidth * scaleFactor);
                    gifDrawable.setBounds(0, 0, scaleWidth, scaleHeight);
                    contentStyle.setSpan(new ImageSpan(gifDrawable, DynamicDrawableSpan.ALIGN_CENTER), startPointerPosition, endPointerPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(contentStyle);
                } else {
                    // Gif not cached yet: load it, scale it and cache it
                    LiveFileImageLoader.Companion.getInstance().loadGifIntoTextView(textView, contentStyle, startPointerPosition, endPointerPosition, url, new SixArgFunction<TextView, SpannableStringBuilder, String, Integer, Integer, GifDrawable, Unit>() {

                        @Override
                        public Unit invoke(TextView textView, SpannableStringBuilder spannableText, String gifUrl, Integer startIndex, Integer endIndex, GifDrawable _gifDrawable) {
                            int drawableWidth = _gifDrawable.getIntrinsicWidth();
                            int drawableHeight = _gifDrawable.getIntrinsicHeight();
                            int scaleWidth = DensityUtil.dp2px(AppContext.appContext, 43.0F);
                            float scaleFactor = drawableHeight / (float) drawableWidth;
                            int scaleHeight = (int) (scaleWidth * scaleFactor);
                            _gifDrawable.setBounds(0, 0, scaleWidth, scaleHeight);
                            LiveFileImageLoader.Companion.getInstance().putGifCache(gifUrl, _gifDrawable);
                            spannableText.setSpan(new ImageSpan(_gifDrawable, DynamicDrawableSpan.ALIGN_CENTER), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            textView.setText(spannableText);
                            return null;
                        }
                    });
                }

            } else {
                // Static icons and png urls go through the soft span cache, keyed by cacheKey.
                SoftReference<ScalableImageSpan> spanSoftReference = littleUserLevelNewCache.get(cacheKey);
                if (spanSoftReference == null || spanSoftReference.get() == null) {
                    // With no custom url, the bundled resource is decoded, scaled to height 12,
                    // cached and applied synchronously. The return skips the remote load.
                    if (TextUtils.isEmpty(url)) {
                        Bitmap originalBitmap = BitmapFactory.decodeResource(mContext.getResources(), levelResId);
                        Bitmap scaledBitmap = LiveApplication.scaleBitmapToHeight(mContext, originalBitmap, 12);
                        ScalableImageSpan span = new ScalableImageSpan(mContext, scaledBitmap);
                        littleUserLevelNewCache.put(cacheKey, new SoftReference<>(span));
                        contentStyle.setSpan(span, startPointerPosition, endPointerPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(contentStyle);
                        return;
                    }
                    File zipDir = CommonUtil.getZipCacheDirFromContext(mContext);
                    String dest = "/high_grade_" + levelUrl;
                    // A custom png is downloaded into the zip cache dir under dest. The callback
                    // applies it by key over the same range.
                    LiveFileImageLoader.Companion.getInstance().loadBitmapWithSize(url, zipDir, dest, cacheKey, startPointerPosition, endPointerPosition,
                            (key, spanStart, spanEnd, bitmap) -> onLevelBitmapLoaded(contentStyle, textView, key, spanStart, spanEnd, bitmap));


                } else {
                    contentStyle.setSpan(spanSoftReference.get(), startPointerPosition, endPointerPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(contentStyle);
                }
            }

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            errorLog("setLevelDrawable", null, e);
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            errorLog("setLevelDrawable", null, null, error);
        }
    }

}
