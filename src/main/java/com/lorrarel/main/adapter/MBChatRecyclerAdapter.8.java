package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.application.MainApplication;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.LiveFileImageLoader;
import com.lorrarel.main.view.CenteredImageSpan;

import functions.Callback6;

import java.lang.ref.SoftReference;
import java.util.List;

import kotlin.Unit;
import pl.droidsonroids.gif.GifDrawable;
import session.AppContext;

public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<ChatMessage> publicChatMsg;
    private LruCache<Integer, SoftReference<CenteredImageSpan>> littleUserLevelCache;
    private LruCache<String, SoftReference<CenteredImageSpan>> littleUserLevelNewCache;

    /**
     * Sets the level badge over start..end and puts the builder into chatContentTv. A showUserType
     * of -1 uses the mystery icon, 0 the host icon and 1 the user icon. Any other value uses
     * resource id 0. Only users above level 31 can get a custom URL badge.
     */
    public void setUpdateLevelDrawable(TextView chatContentTv, SpannableStringBuilder builder, int showUserType, int userLevel, int start, int end, String uid) {
        try {
            final int id;
            if (showUserType == -1) {
                id = R.drawable.thirty_mystery_level_icon;
            } else if (showUserType == 0) {
                id = CommonUtils.getHostLevelIcon(userLevel);
            } else if (showUserType == 1) {
                id = CommonUtils.getUserLevelIcon(AppContext.context, userLevel);
            } else {
                id = 0;
            }

            // Joined without separators, so uid "u7", level 12 and id 5 give "u7125".
            String key = uid + userLevel + id;

            String userLevelUrl = "";
            String name = "";
            if (userLevel > 31 && showUserType == 1) {
                UserCustomLevel userCustomLevel = CommonUtils.findUserLevelByUid(uid);
                if (null != userCustomLevel) {
                    userLevelUrl = userCustomLevel.getLevelUrl();
                    // Keeps the last "/" and drops the extension, so ".../lv/40.png" gives "/40".
                    // A URL with no "/" or ".", or with the dot before the last slash, throws an
                    // IndexOutOfBoundsException; the catch below absorbs it and no badge is shown.
                    name = userLevelUrl.substring(userLevelUrl.lastIndexOf("/"), userLevelUrl.lastIndexOf("."));
                }
            }

            if (!TextUtils.isEmpty(userLevelUrl) && userLevelUrl.contains(".gif")) {
                // Hides the text in the badge range while the GIF loads, so those characters never
                // appear as plain text.
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.transparent)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                LiveFileImageLoader.Companion companion = LiveFileImageLoader.Companion;
                GifDrawable cachedGif = companion.getInstance().getCachedGif(userLevelUrl);
                if (null != cachedGif) {
                    int intrinsicWidth = cachedGif.getIntrinsicWidth();
                    int intrinsicHeight = cachedGif.getIntrinsicHeight();
                    // Fixed badge width of 43 dp. At density 2 that is 86 px, so a 100x50 GIF gets
                    // a height of 43 px.
                    int width = DensityUtil.dip2px(AppContext.context, 43.0F);
                    // keep the gif's aspect ratio at a fixed width
                    cachedGif.setBounds(0, 0, width, (int) ((float) intrinsicHeight / intrinsicWidth * width));
                    builder.setSpan(new ImageSpan(cachedGif, ImageSpan.ALIGN_CENTER), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    chatContentTv.setText(builder);
                } else {
                    // Loads asynchronously. The callback gets back the same builder and range and
                    // sets the text itself, so this method returns before the badge appears.
                    companion.getInstance().loadGifIntoTextView(chatContentTv, builder, start, end, userLevelUrl, new Callback6<TextView, SpannableStringBuilder, String, Integer, Integer, GifDrawable, Unit>() {
                        @Override
                        public Unit invoke(TextView textView, SpannableStringBuilder spannableStringBuilder, String key, Integer start, Integer end, GifDrawable drawable) {
                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            int intrinsicHeight = drawable.getIntrinsicHeight();
                            int width = DensityUtil.dip2px(AppContext.context, 43.0F);
                            drawable.setBounds(0, 0, width, (int) ((float) intrinsicHeight / intrinsicWidth * width));
                            // Caching the sized drawable lets the next call take the synchronous
                            // branch above.
                            LiveFileImageLoader.Companion.getInstance().putGifCache(key, drawable);
                            spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_CENTER), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            textView.setText(spannableStringBuilder);
                            return null;
                        }
                    });
                }
                // GIF badges never enter littleUserLevelNewCache. They rely only on the loader's
                // own GIF cache.
                return;
            }

            // The collector can clear soft references, so a hit needs both the entry and its
            // referent.
            SoftReference<CenteredImageSpan> centeredImageSpanSoftReference = littleUserLevelNewCache.get(key);
            if (centeredImageSpanSoftReference != null && centeredImageSpanSoftReference.get() != null) {
                builder.setSpan(centeredImageSpanSoftReference.get(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                chatContentTv.setText(builder);
            } else {
                // With no custom URL, the badge comes from the local drawable chosen by
                // showUserType.
                if (TextUtils.isEmpty(userLevelUrl)) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(mContext.getResources(), id);

                    CenteredImageSpan imageSpan = new CenteredImageSpan(mContext, MainApplication.scaleBitmapToDefaultHeight(mContext, decodeResource));
                    littleUserLevelNewCache.put(key, new SoftReference<>(imageSpan));
                    builder.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    chatContentTv.setText(builder);
                } else {
                    LiveFileImageLoader.Companion.getInstance()
                            .loadBitmapWithSize(
                                    userLevelUrl,
                                    CommonUtils.getZipCacheDirFromContext(mContext),
                                    "/high_grade_" + name,
                                    key,
                                    start,
                                    end,
                                    (s, start1, end1, bitmap) -> applyLevelBitmap(builder, chatContentTv, s, start1, end1, bitmap)
                            );
                }
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            errorLog("setUpdateLevelDrawable", null, e);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Bitmap decoding can run out of memory. The error is logged and the badge is skipped.
            errorLog("setUpdateLevelDrawable", null, null, e);
        }
    }

    public void setVipLevelDrawable(SpannableStringBuilder mBulider, long vipLevel, int start, int end) {
        try {
            int vipLevelIcon = CommonUtils.getVipLevelIcon(vipLevel);
            // 0 means this VIP level has no icon.
            if (vipLevelIcon == 0) {
                return;
            }
            CenteredImageSpan imageSpan = getCacheSpan(littleUserLevelCache, vipLevelIcon, true);
            // Only the span is set. The caller must put the builder into a TextView.
            mBulider.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            errorLog("setVipLevelDrawable", null, e);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            errorLog("setVipLevelDrawable", null, null, e);
        }
    }

    /**
     * Reuses a soft-cached span keyed by resource id. It rebuilds and re-caches the span when it
     * is missing or has been collected.
     */
    private CenteredImageSpan getCacheSpan(LruCache<Integer, SoftReference<CenteredImageSpan>> cache, int id, boolean addHeight) {
        SoftReference<CenteredImageSpan> reference = cache.get(id);
        CenteredImageSpan span = reference != null ? reference.get() : null;


        if (span == null) {
            Bitmap decodeResource = BitmapFactory.decodeResource(mContext.getResources(), id);

            Bitmap bitmap = MainApplication.scaleBitmapToDefaultHeight(AppContext.context, decodeResource);
            span = new CenteredImageSpan(mContext, bitmap, addHeight);
            cache.put(id, new SoftReference<CenteredImageSpan>(span));
        }
        return span;
    }

    /**
     * A new enter-room message replaces the last row if that row is a filtered low-level entry. A
     * winning message with show type 1 replaces a preceding winning message. In both cases only
     * the last row is redrawn. Anything else is appended.
     */
    public void updateEnterRoom(ChatMessage chatMessage) {
        if (isEnterRoomMsg(chatMessage)) //进场消息
        {
            // The size check keeps get(size - 1) off an empty list.
            if (publicChatMsg.size() > 0 && isEnterRoomMsg(publicChatMsg.get(publicChatMsg.size() - 1)) && isEnterPoorLevel(publicChatMsg.get(publicChatMsg.size() - 1))) {
                //上一条还是进场消息 并且使我们所要屏蔽的等级 的话 ,替换进场消息 , 刷新最后一条即可
                publicChatMsg.remove(publicChatMsg.size() - 1);
                publicChatMsg.add(filterEnterRoomMsg(chatMessage));
                notifyItemChanged(publicChatMsg.size() - 1);
                return;
            }
        }

        /*触发游戏中奖消息的优化规则*/
        if (isGameTheWinningNews(chatMessage.getMsgId()) && publicChatMsg.size() > 0) {
            if (isGameTheWinningNews(publicChatMsg.get(publicChatMsg.size() - 1).getMsgId()) && chatMessage.getShow_type() == 1) {
                publicChatMsg.remove(publicChatMsg.size() - 1);
                publicChatMsg.add(filterEnterRoomMsg(chatMessage));
                notifyItemChanged(publicChatMsg.size() - 1);
                return;
            }
        }

        addChatMsg(chatMessage);
    }

    /**
     * Passes null for the Error argument.
     */
    private void errorLog(String name, ChatMessage message, Exception e) {
        errorLog(name, message, e, null);
    }
}
