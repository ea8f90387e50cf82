package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.AllRoomUpgradeBean;
import com.lorrarel.main.bean.AnchorWishInfoBean;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.CommonJumpBean;
import com.lorrarel.main.bean.CommonNoticeChat;
import com.lorrarel.main.bean.CustomSystemMsgBubble;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.bean.GiftExhibitionBSocketBean;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.MessageOpenWebBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserAffectionBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.ValentineBean;
import com.lorrarel.main.bean.WishUserInfo;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.GlideImageLoader;
import com.lorrarel.main.common.util.LiveFileImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.Logger;
import com.lorrarel.main.common.util.Md5Utils;
import com.lorrarel.main.common.util.SmileyParser;
import com.lorrarel.main.common.util.ViewToggler;
import com.lorrarel.main.common.util.gift.GiftBitmapCache;
import com.lorrarel.main.common.util.rank.S2SessionRankManager;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.Version;
import com.lorrarel.main.view.ChatTextStyleManager;
import com.lorrarel.main.view.ScalableImageSpan;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager;

import event.EventNotifier;
import java.lang.ref.SoftReference;
import java.util.List;

import session.AppContext;

/**
 * Binds live-room chat rows. Most message kinds share MBChatRecyclerHolder and are told apart by
 * msgId. A range of item view types gets its own holder and returns early from onBindViewHolder.
 */
public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FollowClickListener followClickListener;
    Animation animation;
    private int tenYearStatus;

    public class MbRankHolder extends RecyclerView.ViewHolder{

        public TextView tvRankChat;
        public ImageView ivRankChat;

        public MbRankHolder(View itemView){
            super(itemView);
            tvRankChat = itemView.findViewById(R.id.tv_rank_chat);
            ivRankChat = itemView.findViewById(R.id.iv_rank);
        }

    }

    public class MbChatGiftNoticeHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout chatContainer;
        public ImageView ivGiftNoticeBg;
        public TextView tvContent;
        public ImageView ivGift;

        public MbChatGiftNoticeHolder(View itemView) {
            super(itemView);
            chatContainer = itemView.findViewById(R.id.chatContainer);
            ivGiftNoticeBg = itemView.findViewById(R.id.ivGiftNoticeBg);
            tvContent = itemView.findViewById(R.id.tvContent);
            ivGift = itemView.findViewById(R.id.ivGift);
        }
    }

    public class MbCommonNoticeHolder extends RecyclerView.ViewHolder{
        public ConstraintLayout ll_chat_container;
        public ImageView iconIv;
        public TextView titleTv;
        public TextView descTv;
        public ImageView buttonIv;


        public MbCommonNoticeHolder(View itemView) {
            super(itemView);
            ll_chat_container = itemView.findViewById(R.id.ll_chat_container);
            iconIv = itemView.findViewById(R.id.iv_icon);
            titleTv = itemView.findViewById(R.id.tv_title);
            descTv = itemView.findViewById(R.id.tv_desc);
            buttonIv = itemView.findViewById(R.id.iv_button);
        }
    }

    public class MBChatDragonBoatHolder extends RecyclerView.ViewHolder {
        public TextView content;
        public MBChatDragonBoatHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(com.therouter.R.id.content);
        }
    }


    /**
     * Opens AdvertiseActivity with the span's URL in the "url" extra. The link is drawn in the
     * system-message colour with no underline.
     */
    public class AdvertiseLinkSpan extends ClickableSpan {
        public String url;

        public AdvertiseLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            LogUtil.i("ActivityLink onClick " + url);
            Intent intent = new Intent(mContext, AdvertiseActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(false);
        }
    }

    /**
     * color is a colour resource id passed to getColor, not an ARGB value.
     */
    public class ColoredGameLinkSpan extends AnchorClickSpan{
        public int color;

        public ColoredGameLinkSpan(RoomInfo roomInfo, String rid, String isplay, int roomType, int color) {
            super(roomInfo, rid, isplay, roomType);
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Launches the room game whose id matches gameId, using the adapter's current roomInfo.
     */
    public class GameLinkSpan extends ClickableSpan {

        public String gameId;

        public GameLinkSpan(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public void onClick(View widget) {
            // A second tap inside the double-click window is ignored.
            if (CommonUtil.isFastDoubleClick()) {
                return;
            }
            // The launch runs for every version in the room list whose id matches.
            for (Version version : GameCenterHelper.getRoomVersionListData()) {
                if (TextUtils.equals(version.getGameId(), gameId)) {
                    GameCenterHelper.onClick(mContext, version, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(false);
        }
    }

    public class MbCheckInHolder extends RecyclerView.ViewHolder{
        public ImageView getBt;

        public MbCheckInHolder(View itemView) {
            super(itemView);
            getBt = itemView.findViewById(R.id.getBt);
        }
    }

    private List<ChatMessage> publicChatMsg;
    private Activity mContext;
    private SmileyParser mSmileyParser;
    private RoomInfo roomInfo;

    /**
     * Placeholder inserted into upgrade text where setLevelDrawable draws the level badge.
     */
    private String mLevelTag = "[level]";
    private String mOldTag = "[9xiu_old]";
    /**
     * Uid of the current lead fan as a decimal string. Empty means none. Shared across enter-room
     * and gift rows.
     */
    private String loveLeaderUid = "";

    /**
     * Both caches hold soft references, so an entry can come back empty and must be checked before
     * use.
     */
    private LruCache<String, SoftReference<Bitmap>> bitmapLruCache;
    private LruCache<String, SoftReference<ScalableImageSpan>> giftTagCache;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        //通行证领奖
        if (type == 3 || (type == 27 && viewHolder instanceof MBChatPassCheckHolder)) {
            MBChatPassCheckHolder watchCheckHolder = ((MBChatPassCheckHolder) viewHolder);

            // The cast requires the container to sit in a ConstraintLayout. In landscape the row
            // takes half the screen width, e.g. 2400 px gives 1200 px.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) watchCheckHolder.ll_chat_container.getLayoutParams();
            if (CommonUtil.isLandscape(mContext)) {
                layoutParams.width = AppContext.screenWidth / 2;
                watchCheckHolder.ll_chat_container.setLayoutParams(layoutParams);
            }
            // Both containers get their visibility set in each branch, so a reused holder never
            // shows both at once.
            if (tenYearStatus == 1) {
                watchCheckHolder.ll_chat_container_ten.setVisibility(View.VISIBLE);
                watchCheckHolder.ll_chat_container.setVisibility(View.GONE);
            } else {
                watchCheckHolder.ll_chat_container.setVisibility(View.VISIBLE);
                watchCheckHolder.ll_chat_container_ten.setVisibility(View.GONE);
            }
            watchCheckHolder.receive_ten.setOnClickListener(v -> onTenPassCheckReceiveClick(v));
            watchCheckHolder.receive.setOnClickListener(v -> onPassCheckReceiveClick(v));
            return;
        }
        List<ChatMessage> publicChatMsg = this.publicChatMsg;
        if (publicChatMsg != null && publicChatMsg.size() <= position && type == 0) {
            LogUtil.e("chat IndexOutOfBoundsException");
        }
        // position must be a valid index into publicChatMsg, or get throws
        // IndexOutOfBoundsException.
        ChatMessage item = this.publicChatMsg.get(position);
        // Each special type below is bound only when the holder class matches. On a mismatch the
        // check falls through to the next branch and finally to the generic chat layout.
        if (type == 4 && viewHolder instanceof  MBChatGuideHolder) {
            MBChatGuideHolder guideHolder = (MBChatGuideHolder)viewHolder;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)guideHolder.containerView.getLayoutParams();
            int guideType = item.getGuideType();
            //0视频关注主播 1:语音 2真爱榜
            switch (guideType) {
                case 0:
                    // In ConstraintLayout the "h," prefix derives the height from the width, so a
                    // 546 px wide row gets an 80 px height. The true-love guide uses 546:120 for a
                    // taller box. For any guideType other than 0, 1 or 2 the background, text and
                    // click listener keep whatever the reused holder had.
                    layoutParams.dimensionRatio = "h,546:80";
                    guideHolder.containerView.setBackgroundResource(R.drawable.chat_guide_video_attention_fly);
                    guideHolder.guideContentTv.setText("关注主播, 不错过任何一场直播~");
                    guideHolder.containerView.setOnClickListener(v -> onVideoGuideFollowClick(v));
                    break;
                case 1:
                    layoutParams.dimensionRatio = "h,546:80";
                    guideHolder.containerView.setBackgroundResource(R.drawable.chat_guide_voice_ehcks_attention);
                    guideHolder.guideContentTv.setText("关注厅主, 伴你度过每一天~");
                    guideHolder.containerView.setOnClickListener(v -> onVoiceGuideFollowClick(v));
                    break;
                case 2:
                    layoutParams.dimensionRatio = "h,546:120";
                    guideHolder.containerView.setBackgroundResource(R.drawable.chat_nobeging_guide_truelove);
                    guideHolder.guideContentTv.setText("谢谢你的关注，加入粉丝团,享\n受真爱专属特权");
                    guideHolder.containerView.setOnClickListener(v -> onTrueLoveGuideClick(v));
                    break;
            }
            // The ratio applies only while a dimension is match-constraint. Setting a fixed
            // half-screen width with a wrap-content height here makes the landscape height follow
            // the content.
            if (CommonUtil.isLandscape(mContext)) {
                layoutParams.width = AppContext.screenWidth / 2;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            guideHolder.containerView.setLayoutParams(layoutParams);
            return;
        }
        if (type == 7 && viewHolder instanceof  MBChatCustomNomalHolder){
            AnchorWishInfoBean anchorWishBeanChat = item.getAnchorWishBean();
            MBChatCustomNomalHolder guideHolder = (MBChatCustomNomalHolder)viewHolder;
            // LinkMovementMethod is what dispatches clicks to the ClickableTextSpans set below.
            // Without it the nicknames are not tappable.
            guideHolder.nomalContent.setMovementMethod(LinkMovementMethod.getInstance());
            if (anchorWishBeanChat != null && anchorWishBeanChat.getType() != null ) {
                if (anchorWishBeanChat.getType() == 12) {
                    String anchor_name = anchorWishBeanChat.getAnchorName();
                    String user_name = anchorWishBeanChat.getUserName();

                    if (!TextUtils.isEmpty(anchor_name) && !TextUtils.isEmpty(user_name)){
                        String text = anchor_name + "感谢 "+user_name+" 的心愿礼物";
                        SpannableStringBuilder sp =  new SpannableStringBuilder(text);

                        int anchorIndex = getStrIndex(text, anchor_name);
                        sp.setSpan(new StyleSpan(Typeface.BOLD), anchorIndex, anchorIndex+anchor_name.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        int userNameIndex = getStrIndex(text,user_name);
                        sp.setSpan(new StyleSpan(Typeface.BOLD), userNameIndex, userNameIndex+user_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        guideHolder.nomalContent.setText(sp);
                        if (!TextUtils.isEmpty(anchorWishBeanChat.getEmjUrl())) {
                            // giftTagCache holds soft references keyed by the emoji URL. The
                            // garbage collector may clear the span at any time, so both the entry
                            // and its referent are checked before reuse, and a cleared entry goes
                            // down the load path.
                            SoftReference<ScalableImageSpan> scalableImageSpanSoftReference = giftTagCache.get(anchorWishBeanChat.getEmjUrl());
                            if (scalableImageSpanSoftReference != null && scalableImageSpanSoftReference.get() != null) {
                                // Each image is hung on an appended placeholder character. That
                                // character also gets a fully transparent colour span, so the
                                // letter itself is never visible behind or beside the image.
                                sp.append("g");
                                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")),sp.length()-1,sp.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                sp.setSpan(scalableImageSpanSoftReference.get(),sp.length()-1,sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                sp.append("g");
                                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")),sp.length()-1,sp.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                sp.setSpan(scalableImageSpanSoftReference.get(),sp.length()-1,sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                // With a movement method set, the TextView keeps its own spannable
                                // copy of the text. Changes made to sp after the first setText
                                // therefore need this second call to appear.
                                guideHolder.nomalContent.setText(sp);
                            } else {
                                CommonUtil.loadDrawable(mContext, anchorWishBeanChat.getEmjUrl(), resource -> cacheAnchorWishEmoji(sp, anchorWishBeanChat, viewHolder, resource));
                                CommonUtil.loadDrawable(mContext, anchorWishBeanChat.getEmjUrl(), resource -> showAnchorWishEmoji(sp, anchorWishBeanChat, viewHolder, resource));
                            }

                        }

                    }
                }else if (anchorWishBeanChat.getType() == 11) {
                    List<WishUserInfo> wishUserInfos = anchorWishBeanChat.getUser_info();
                    String emjUrl = anchorWishBeanChat.getEmjUrl();

                    // A null or empty user list renders nothing for a type 11 wish, and the row
                    // keeps the text of any earlier bind.
                    if (wishUserInfos != null && !wishUserInfos.isEmpty()){
                        String userName = getWishUserName(wishUserInfos);
                        String text = "感谢 "+userName+" "+anchorWishBeanChat.getWish_desc()+"  ";
                        SpannableStringBuilder sp =  new SpannableStringBuilder(text);

                        int anchorIndex = getStrIndex(text, userName);
                        if (!wishUserInfos.isEmpty()) {
                            for (WishUserInfo wishUserInfo : wishUserInfos) {
                                String nickname = wishUserInfo.getNickname();
                                int uid = wishUserInfo.getUid();

                                int start = getStrIndex(text,nickname);
                                // Every WishUserInfo must carry a non-null nickname, because its
                                // length is read to end the clickable span.
                                int end = start + nickname.length();
                                sp.setSpan(new ClickableTextSpan(nickname, String.valueOf(uid), Color.parseColor("#FFFFFF")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // The bold span over the joined names is set after the per-user clickable
                        // spans. The two overlap and both apply.
                        sp.setSpan(new StyleSpan(Typeface.BOLD), anchorIndex, anchorIndex+userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        guideHolder.nomalContent.setText(sp);
                        if (!TextUtils.isEmpty(emjUrl)) {
                            CommonUtil.loadDrawable(mContext, emjUrl, resource -> showWishUsersEmoji(sp, viewHolder, resource));
                        }

                    }
                }

            }
            return;
        }
        // Any failure in this branch, such as a null username, is caught and logged under
        // TYPE_ITEM_WEEK_START. The row is left as far as binding got.
        if (type == 12 && viewHolder instanceof  MBChatWeekStartViewHolder){
            try {
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                if (layoutParams != null) {
                    if (CommonUtil.isLandscape(mContext)) {
                        layoutParams.width = AppContext.screenWidth / 2;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                MBChatWeekStartViewHolder weekStartViewHolder = (MBChatWeekStartViewHolder) viewHolder;
                String textStr = item.getContent();
                if (!TextUtils.isEmpty(textStr)) {
                    int start = getStrIndex(textStr, item.getUsername());
                    int end = start + item.getUsername().length();
                    // When both bounds are found, only the username is coloured. Otherwise the
                    // content is shown unstyled.
                    if (start != -1 && end != -1){
                        SpannableStringBuilder sp = new SpannableStringBuilder(textStr);

                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FDDF86")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        weekStartViewHolder.weekStartTv.setText(sp);
                    }else {
                        weekStartViewHolder.weekStartTv.setText(textStr);
                    }

                }
                // The row becomes clickable only for childType 3 with a non-empty URL. The URL
                // opens through a CommonJumpBean whose jump flag is "1".
                if (item.getChildType() == 3 && !TextUtils.isEmpty(item.getUrl())) {
                    CommonJumpBean commonJumpBean = new CommonJumpBean();
                    commonJumpBean.setJump("1");
                    commonJumpBean.setH5Url(item.getUrl());
                    weekStartViewHolder.itemView.setOnClickListener(v -> onWeekStarClick(commonJumpBean, v));
                }

            }catch (Exception e){
                e.printStackTrace();
                errorLog("TYPE_ITEM_WEEK_START", item, e);
            }
            return;
        }
        if (type == 6 && viewHolder instanceof  MBChatNewUserInteractionHolder){
            MBChatNewUserInteractionHolder newUserInteractionHolder = (MBChatNewUserInteractionHolder) viewHolder;
            if (item != null) {
                View itemView = viewHolder.itemView;
                if (itemView != null) {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams != null) {
                        if (CommonUtil.isLandscape(mContext)) {
                            layoutParams.width = AppContext.screenWidth / 2;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                }
                // The interaction view is rebuilt from the current roomInfo on every bind. The
                // boolean passed is always true from this adapter.
                newUserInteractionHolder.newUserInteractionView.initView(roomInfo, true, item.getInteractionType());
            }
            return;
        }
        if (type == 8 && viewHolder instanceof MBChatOldUserReturnV4Holder) {
            MBChatOldUserReturnV4Holder oldUserHolder = (MBChatOldUserReturnV4Holder) viewHolder;
            if (item != null) {
                oldUserHolder.oldUserInteractionChatView.initView(item, roomInfo);
            }
            return;
        }
        if (type == 13 && viewHolder instanceof MBChatNobleBirthdayHolder) {
            if (mContext == null) {
                return;
            }
            MBChatNobleBirthdayHolder birthdayHolder = (MBChatNobleBirthdayHolder) viewHolder;
            // getNickname() must be non-null here; its length sets the end of the highlight.
            String text = "今天是 " + item.getNickname() + " 的生日，祝Ta生日快乐吧！";
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            int start = getStrIndex(text, item.getNickname());
            int end = start + item.getNickname().length();
            sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_eb3f1a)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            birthdayHolder.nameContent.setText(sp);
            return;
        }
        if (type == 17 && viewHolder instanceof MBChatLoveRevelationHolder){
            if (!TextUtils.isEmpty(item.getShowPic())){
                MBChatLoveRevelationHolder upgradeHolder = (MBChatLoveRevelationHolder) viewHolder;
                GlideImageLoader.load(mContext, item.getShowPic(), upgradeHolder.bgIv);
                upgradeHolder.bgIv.setOnClickListener(v -> onLoveRevelationClick(item, v));
            }
            return;
        }
        if (type == 20 && viewHolder instanceof MBChatDragonBoatHolder){
            ((MBChatDragonBoatHolder) viewHolder).content.setText(item.getContent());
            return;
        }
        if (type == 19 && viewHolder instanceof MBChatTaskGuideHolder){
            MBChatTaskGuideHolder taskGuideHolder = ((MBChatTaskGuideHolder) viewHolder);
            if(!TextUtils.isEmpty(item.getImg())) {
                GlideImageLoader.load(mContext, item.getImg(), taskGuideHolder.taskIcon);
            }
            String textStr = item.getContent();
            // Strips one <strong>…</strong> pair and then one <span>…</span> pair, keeping styles
            // on the inner text. Example: "A<strong>B</strong>C<span>D</span>" gives "ABCD", with
            // B at 13sp in the first colour and D in the second. The tag lengths 8/9 and 6/7 are
            // the literal marker lengths.
            int end = getStrIndex(textStr, "</strong>") + 9;
            int start = getStrIndex(textStr, "<strong>");
            SpannableStringBuilder sp = null;
            if(start != -1){
                sp = new SpannableStringBuilder(textStr);
                sp.setSpan(new AbsoluteSizeSpan(CommonUtils2.sp2px(mContext, 13.0F)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffbe5d)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Deleting the opening tag first shifts the closing tag left by 8. Its position is
                // therefore looked up again in a copy with "<strong>" removed, rather than reused
                // from before the first delete.
                sp.delete(start, start + 8);
                String replaced = textStr.replace("<strong>", "");
                sp.delete(getStrIndex(replaced, "</strong>"), getStrIndex(replaced, "</strong>") + 9);
                // textStr is replaced by the stripped text so the <span> positions below line up
                // with sp, which has already lost the <strong> markers.
                textStr = replaced.replace("</strong>", "");
            }
            // Only the first pair of each marker is styled and removed, so content should contain
            // at most one <strong> pair and one <span> pair.
            end = getStrIndex(textStr, "</span>") + 7;
            start = getStrIndex(textStr, "<span>");
            if(start != -1){
                if (sp == null) {
                    sp = new SpannableStringBuilder(textStr);
                }
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ff7363)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.delete(start, start + 6);
                String replaced = textStr.replace("<span>", "");
                sp.delete(getStrIndex(replaced, "</span>"), getStrIndex(replaced, "</span>") + 7);
            }
            taskGuideHolder.taskContent.setText(sp);
            int chatGuideType = item.getChatGuideType();
            // Types 2 and 3 choose recharge and speak. Every other chatGuideType, including 0,
            // falls to the gift action.
            switch (chatGuideType) {
                case 2:
                    taskGuideHolder.goButton.setText("去充值");
                    taskGuideHolder.goButton.setOnClickListener(v -> onTaskGuideRechargeClick(v));
                    break;
                case 3:
                    taskGuideHolder.goButton.setText("去发言");
                    taskGuideHolder.goButton.setOnClickListener(v -> onTaskGuideSpeakClick(v));
                    break;
                default:
                    taskGuideHolder.goButton.setText("去赠送");
                    taskGuideHolder.goButton.setOnClickListener(v -> onTaskGuideGiftClick(v));
                    break;
            }
            return;
        }
        if (type == 15 && viewHolder instanceof MBChatUpgradeHolder){
            AllRoomUpgradeBean bean = item.getAllRoomUpgradeBean();
            if (bean != null && mContext != null) {
                MBChatUpgradeHolder upgradeHolder = (MBChatUpgradeHolder) viewHolder;
                String bgUrl = bean.getApp_bg_url();
                if (!TextUtils.isEmpty(bgUrl)) {
                    GlideImageLoader.load(mContext, bgUrl, upgradeHolder.bgIv);
                }
                int contentColor = ContextCompat.getColor(mContext, R.color.color_ffe874);
                int nameColor = ContextCompat.getColor(mContext, R.color.white);
                // The two top VIP names swap to a dark red palette, presumably against a lighter
                // background image. Every other level keeps yellow content and a white name.
                if (TextUtils.equals(bean.getVip_name(), "圣皇") || TextUtils.equals(bean.getVip_name(), "圣帝")) {
                    contentColor = ContextCompat.getColor(mContext, R.color.color_db2500);
                    nameColor = ContextCompat.getColor(mContext, R.color.color_a11b00);
                }
                // For non-advanced upgrades the name colour set here is overridden below with a
                // fixed blue before the text is set.
                upgradeHolder.contentTv.setTextColor(nameColor);
                upgradeHolder.goRoomTv.setTextColor(contentColor);
                upgradeHolder.goRoomIv.setColorFilter(contentColor);
                // The go-to-room link is shown only when the bean allows a jump and points at a
                // room other than the one being watched. Its text and arrow share one listener.
                if (bean.is_jump() == 1 && roomInfo != null && !TextUtils.equals(bean.getRid(), String.valueOf(roomInfo.getRid()))) {
                    upgradeHolder.goRoomTv.setVisibility(View.VISIBLE);
                    upgradeHolder.goRoomIv.setVisibility(View.VISIBLE);
                } else {
                    upgradeHolder.goRoomTv.setVisibility(View.GONE);
                    upgradeHolder.goRoomIv.setVisibility(View.GONE);
                }

                View.OnClickListener onClickListener = v -> onUpgradeGoRoomClick(bean, v);
                upgradeHolder.goRoomTv.setOnClickListener(onClickListener);
                upgradeHolder.goRoomIv.setOnClickListener(onClickListener);

                // Builds "恭喜" + name + action + level, with span indices taken as each part is
                // appended. Example: the nickname "Tom" gives stringIndex 2 and stringMiddleIndex
                // 5. Then "刚刚升级至" puts levelTagStart at 10, and "[level]" ends at 17.
                StringBuilder contentBuilder = new StringBuilder();
                int stringIndex;
                contentBuilder.append("恭喜");
                stringIndex = contentBuilder.length();
                if (!TextUtils.isEmpty(bean.getNickname())) {
                    // Nicknames are cut through truncateName with a limit of 5 before the indices
                    // are taken, so the spans follow the shortened name.
                    contentBuilder.append(ViewFitterUtilKt.truncateName(bean.getNickname(), 5));
                }
                int stringMiddleIndex = contentBuilder.length();
                int levelTagStart = 0;
                int levelTagEnd = 0;
                int displayType = 0;
                if (bean.getType() == 3) {
                    contentBuilder.append("刚刚进阶为");
                    levelTagStart = contentBuilder.length();
                    contentBuilder.append(bean.getVip_name());
                    levelTagEnd = contentBuilder.length();
                } else {
                    upgradeHolder.contentTv.setTextColor(Color.parseColor("#569AFF"));
                    contentBuilder.append("刚刚升级至");
                    levelTagStart = contentBuilder.length();
                    // The "[level]" placeholder is not meant to stay visible. setLevelDrawable
                    // below is given its range to draw the level badge.
                    contentBuilder.append(mLevelTag);
                }
                SpannableStringBuilder spannableString = new SpannableStringBuilder(contentBuilder);
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) upgradeHolder.contentTv.getLayoutParams();
                if (bean.getType() == 3) {
                    spannableString.setSpan(new ForegroundColorSpan(contentColor), levelTagStart, levelTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The larger start margin leaves room for the advancement artwork; level
                    // upgrades sit closer to the edge.
                    layoutParams.setMarginStart(ViewFitterUtilKt.dp2px(mContext, 54));
                } else {
                    levelTagEnd = levelTagStart + mLevelTag.length();
                    // Type 3 advances a VIP name and is coloured as text. Type 2 passes display
                    // type 0, and any other type passes display type 1, to the level badge.
                    displayType = bean.getType() == 2 ? 0 : 1;
                    setLevelDrawable(upgradeHolder.contentTv, spannableString, displayType, bean.getGrade(), levelTagStart, levelTagEnd, bean.getUid());
                    layoutParams.setMarginStart(ViewFitterUtilKt.dp2px(mContext, 10));
                }
                spannableString.setSpan(new ForegroundColorSpan(contentColor), stringIndex, stringMiddleIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                upgradeHolder.contentTv.setText(spannableString);
            }
            return;
        }
        if (type == 16 && viewHolder instanceof MbChatSevenDayHolder){
            // The seven-day image is shown only with a context, a room and a picture URL. It
            // becomes tappable only when a jump URL is also present.
            if (mContext != null && this.roomInfo != null && item != null && !TextUtils.isEmpty(item.getSevenPic())) {
                ImageView chatItemContainer = ((MbChatSevenDayHolder) viewHolder).chatItemContainer;
                Glide.with(mContext).load(item.getSevenPic()).into(chatItemContainer);
                if (!TextUtils.isEmpty(item.getJump_url())) {
                    chatItemContainer.setOnClickListener(v -> onSevenDayClick(item, v));
                }
            }
            return;
        }
        if (type == 18 && viewHolder instanceof MbPartyHolder){
            if (mContext != null && this.roomInfo != null && !TextUtils.isEmpty(item.getParty_type())) {
                MbPartyHolder partyHolder = (MbPartyHolder) viewHolder;
                partyHolder.tvPartyChatTitle.setText(item.getParty_type() + " 举办中...");
                partyHolder.tvPartyChatTopic.setText("庆典主题："+ item.getParty_topic());
                partyHolder.consParty.setOnClickListener(v -> onPartyClick(item, v));
            }
            return;
        }
        if (type == 21 && viewHolder instanceof MbRankHolder){
            if (mContext != null && this.roomInfo != null) {
                // An empty result from the rank builder leaves the row unbound. The icon is shown
                // only when an icon URL is given.
                Spannable result = S2SessionRankManager.Companion.buildRankText(item.getTitle(), item.getContent(), item.getPecial_text());
                if (!TextUtils.isEmpty(result)){
                    MbRankHolder rankHolder = (MbRankHolder) viewHolder;
                    rankHolder.tvRankChat.setText(result);
                    if(!TextUtils.isEmpty(item.getIcon())){
                        ViewToggler.show(rankHolder.ivRankChat);
                        GlideImageLoader.load(mContext, item.getIcon(), rankHolder.ivRankChat);
                    }
                    rankHolder.tvRankChat.setOnClickListener(v -> onRankChatClick(item, v));
                }
            }
            return;
        }
        if (type == 22 && viewHolder instanceof MbCheckInHolder){
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams != null) {
                    if (CommonUtil.isLandscape(mContext)) {
                        layoutParams.width = AppContext.screenWidth / 2;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
            }
            // The check-in button is wired only when the message carries a check-in bean;
            // otherwise it keeps any listener from an earlier bind.
            if (mContext != null && roomInfo != null && item.getTenYearsCheckInBean() != null) {
                ((MbCheckInHolder) viewHolder).getBt.setOnClickListener(v -> onCheckInClick(item, v));
            }
            return;
        }
        if (type == 23 && viewHolder instanceof MbCommonNoticeHolder){
            if (mContext != null && this.roomInfo != null) {
                MbCommonNoticeHolder mbCheckPass = ((MbCommonNoticeHolder) viewHolder);
                CommonNoticeChat commonNoticeChat = item.getCommonNoticeChat();
                if (commonNoticeChat != null) {
                    // Server sizes feed the ratio as floats, e.g. width 300 and height 60 give
                    // "h,300.0:60.0". The height then follows the container width at that
                    // proportion.
                    float bg_width = commonNoticeChat.getWidth();
                    float bg_height = commonNoticeChat.getHeight();

                    if (mbCheckPass.ll_chat_container != null) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mbCheckPass.ll_chat_container.getLayoutParams();
                        layoutParams.dimensionRatio = "h," + bg_width + ":" + bg_height;
                        mbCheckPass.ll_chat_container.setLayoutParams(layoutParams);
                        LiveFileImageLoader.Companion.getInstance().loadDrawable(commonNoticeChat.getBg_img(),
                                (bgUrl, drawable) -> onCommonNoticeBgLoaded(mbCheckPass, bgUrl, drawable));
                    }
                    String icon_img = commonNoticeChat.getIcon_img();
                    if (!TextUtils.isEmpty(icon_img)) {
                        mbCheckPass.iconIv.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(icon_img).into(mbCheckPass.iconIv);
                    } else {
                        mbCheckPass.iconIv.setVisibility(View.GONE);
                    }

                    String h5Url = commonNoticeChat.getH5_url();
                    String isJump = commonNoticeChat.is_jump();
                    String openRid = commonNoticeChat.getRid();
                    String openUid = commonNoticeChat.getUid();
                    String chatText = commonNoticeChat.getChatText();
                    String tip_msg = commonNoticeChat.getTip_msg();

                    String button_img = commonNoticeChat.getButton_img();
                    float button_width = commonNoticeChat.getButton_width();
                    float button_height = commonNoticeChat.getButton_height();

                    // A button size of 0 from the server falls back to 60×30 dp before conversion
                    // to pixels.
                    button_width = button_width == 0 ? 60 : button_width;
                    button_height = button_height == 0 ? 30 : button_height;

                    CommonJumpBean commonJumpBean = new CommonJumpBean();
                    commonJumpBean.setJump(isJump);
                    commonJumpBean.setH5Url(h5Url);
                    commonJumpBean.setOpenRid(openRid);
                    commonJumpBean.setUid(openUid);
                    commonJumpBean.setChatText(chatText);
                    commonJumpBean.setTip_msg(tip_msg);

                    // With a button image, only the button opens the jump target. Without one the
                    // button is hidden and the whole row becomes the click target instead.
                    if (button_img != null && !TextUtils.isEmpty(button_img)) {
                        mbCheckPass.buttonIv.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams layoutParams = mbCheckPass.buttonIv.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = ViewFitterUtilKt.floatDp2px(mContext, button_width);
                            layoutParams.height = ViewFitterUtilKt.floatDp2px(mContext, button_height);
                        } else {
                            layoutParams = new ViewGroup.LayoutParams(ViewFitterUtilKt.floatDp2px(mContext, button_width), ViewFitterUtilKt.floatDp2px(mContext, button_height));
                        }
                        mbCheckPass.buttonIv.setLayoutParams(layoutParams);
                        Glide.with(mContext).load(button_img).into(mbCheckPass.buttonIv);
                        mbCheckPass.buttonIv.setOnClickListener(v -> onCommonNoticeButtonClick(commonJumpBean, v));
                    } else {
                        mbCheckPass.buttonIv.setVisibility(View.GONE);
                        mbCheckPass.itemView.setOnClickListener(v -> onCommonNoticeItemClick(commonJumpBean, v));
                    }

                    String title = commonNoticeChat.getTitle();
                    if (title != null && !TextUtils.isEmpty(title)) {
                        // Title and description are server HTML with no image getter or tag
                        // handler. Their text sizes are applied as given, in sp.
                        Spanned titleText = Html.fromHtml(title, null, null);
                        mbCheckPass.titleTv.setText(titleText);
                        mbCheckPass.titleTv.setTextSize(commonNoticeChat.getTitle_size());
                        mbCheckPass.titleTv.setVisibility(View.VISIBLE);
                    } else {
                        mbCheckPass.titleTv.setVisibility(View.GONE);
                    }
                    String desc = commonNoticeChat.getDesc();
                    if (desc != null && !TextUtils.isEmpty(desc)) {
                        Spanned descText = Html.fromHtml(desc, null, null);
                        mbCheckPass.descTv.setText(descText);
                        mbCheckPass.descTv.setTextSize(commonNoticeChat.getDesc_size());
                        mbCheckPass.descTv.setVisibility(View.VISIBLE);
                    } else {
                        mbCheckPass.descTv.setVisibility(View.GONE);
                    }
                }
                View itemView = mbCheckPass.itemView;
                if (itemView != null) {
                    ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    if (layoutParams != null) {
                        if (CommonUtil.isLandscape(mContext)) {
                            layoutParams.width = AppContext.screenWidth / 2;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                        mbCheckPass.itemView.setLayoutParams(layoutParams);
                    }
                }
            }
            return;
        }
        if (type == 24 && viewHolder instanceof MbCommonValentineolder){
            ValentineBean valentineBean = item.getValentineChat();
            if (mContext == null || this.roomInfo == null || valentineBean == null) {
                return;
            }
            MbCommonValentineolder valentineHolder = (MbCommonValentineolder) viewHolder;
            String bgUrl = valentineBean.getBg_img();
            GlideImageLoader.load(mContext, bgUrl, valentineHolder.ivValentineBg);

            String url = valentineBean.getIcon_img();
            if(url != null && !url.isEmpty()) {
                // Decoded icon bitmaps are cached under the MD5 of their URL as soft references. A
                // cleared reference counts as a miss and triggers a new Glide load.
                String key = Md5Utils.md5(url);
                SoftReference<Bitmap> bitmapSoftReference = bitmapLruCache.get(key);
                Bitmap bitmap = bitmapSoftReference != null ? bitmapSoftReference.get() : null;
                if (bitmap == null) {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(valentineBean.getIcon_img())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        // The loaded bitmap is cached before it is applied, so
                                        // later binds of the same URL skip the network load.
                                        bitmapLruCache.put(key, new SoftReference<>(resource));
                                        setValentineBitmap(resource, ((MbCommonValentineolder) viewHolder).ivValentineTopBg);
                                    }
                                }
                            });
                } else {
                    setValentineBitmap(bitmap, valentineHolder.ivValentineTopBg);
                }
            }
            GlideImageLoader.load(mContext, valentineBean.getLeft_headimg(), valentineHolder.ivLeftHead);
            GlideImageLoader.load(mContext,  valentineBean.getRight_headimg(), valentineHolder.ivRightHead);
            Spanned title = Html.fromHtml(valentineBean.getTitle());
            Spanned message = Html.fromHtml(valentineBean.getDesc());
            valentineHolder.tvTitle.setText(title);
            valentineHolder.tvMessage.setText(message);
            // Both border colours must be non-null colour strings that Color.parseColor accepts,
            // such as "#FF4081". Anything else throws from onBindViewHolder, since this branch has
            // no try/catch.
            valentineHolder.ivLeftHead.setBorderColor(Color.parseColor(valentineBean.getLeft_headimg_bc()));
            valentineHolder.ivRightHead.setBorderColor(Color.parseColor(valentineBean.getRight_headimg_bc()));

            // The background opens the jump target only when is_jump is positive. The jump flag is
            // passed on as its decimal string.
            if (valentineBean.is_jump() > 0) {
                CommonJumpBean bean = new CommonJumpBean();
                bean.setJump(String.valueOf(valentineBean.is_jump()));
                bean.setH5Url(valentineBean.getH5_url());
                bean.setOpenRid(valentineBean.getRid());
                valentineHolder.ivValentineBg.setOnClickListener(v -> onValentineClick(bean, v));
            }
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams != null) {
                    if (CommonUtil.isLandscape(mContext)) {
                        layoutParams.width = AppContext.screenWidth / 2;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
            }
            return;
        }
        if (type == 25 && viewHolder instanceof MBChatGodLevelHolder){
            if(!TextUtils.isEmpty(item.getContent())){
                ((MBChatGodLevelHolder) viewHolder).tvContent.setText(item.getContent());
            }
            return;
        }
        if (type == 26 && viewHolder instanceof MBChatAffectionHolder){
            UserAffectionBean affection = item.getUserAffectionBean();
            if(affection != null){
                MBChatAffectionHolder userHolder = ((MBChatAffectionHolder) viewHolder);
                GlideImageLoader.load(mContext, affection.getUserHead(), userHolder.leftUserHead);
                GlideImageLoader.load(mContext, affection.getAnchorHead(), userHolder.rightUserHead);
                String content = affection.getDesc();
                if(!TextUtils.isEmpty(content)){
                    Spanned contentText = Html.fromHtml(content, null, null);
                    userHolder.tvContent.setText(contentText);
                }
                int textSize = affection.getContentSize();
                if(textSize > 0){
                    userHolder.tvContent.setTextSize(textSize);
                }
            }
            return;
        }
        if (type == 29 && viewHolder instanceof MbChatGiftNoticeHolder){
            MbChatGiftNoticeHolder mbChatGiftNoticeHolder = ((MbChatGiftNoticeHolder) viewHolder);
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) mbChatGiftNoticeHolder.chatContainer.getLayoutParams();
            if(CommonUtil.isLandscape(mContext)) {
                layoutParams.width = AppContext.screenWidth / 2;
                mbChatGiftNoticeHolder.chatContainer.setLayoutParams(layoutParams);
            }
            GiftExhibitionBSocketBean bean = item.getExhibitionBSocketBean();
            if (bean != null) {
                if(!TextUtils.isEmpty(bean.getBack_img_app())){
                    mbChatGiftNoticeHolder.ivGiftNoticeBg.setBackground(null);
                    GlideImageLoader.load(mContext, bean.getBack_img_app(), mbChatGiftNoticeHolder.ivGiftNoticeBg);
                }else {
                    mbChatGiftNoticeHolder.ivGiftNoticeBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
                }
                GlideImageLoader.load(mContext, bean.getIconImg(), mbChatGiftNoticeHolder.ivGift);
                String content = bean.getTxt();
                if(content != null && !TextUtils.isEmpty(content)){
                    Spanned contentText = Html.fromHtml(content, null, null);
                    mbChatGiftNoticeHolder.tvContent.setText(contentText);
                    mbChatGiftNoticeHolder.tvContent.setVisibility(View.VISIBLE);
                }else {
                    mbChatGiftNoticeHolder.tvContent.setVisibility(View.GONE);
                }
            }
            return;
        }
        if (type == 30 && viewHolder instanceof  MBChatFirstRechargeHolder){
            MBChatFirstRechargeHolder firstRechargeHolder = (MBChatFirstRechargeHolder) viewHolder;
            UserBase userBase = AppContext.user;
            if (userBase != null && userBase.getFirstRechargeV1() != null &&
                    userBase.getFirstRechargeV1().getStatus() == 2 && !TextUtils.isEmpty(userBase.getFirstRechargeV1().getClaim_tip())) {
                firstRechargeHolder.tvContent.setText(Html.fromHtml(AppContext.user.getFirstRechargeV1().getClaim_tip()));
            }
            firstRechargeHolder.tvContent.setOnClickListener(v -> onFirstRechargeClick(v));
            return;
        }
        if (type == 28 && viewHolder instanceof  MBChatEnterRoomHolder){
            MBChatEnterRoomHolder newHolder = (MBChatEnterRoomHolder) viewHolder;
            newHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            newHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
            if(item != null){
                if(item.getStealthCard() == 1){
                    item.setNickname("神秘人");
                }
                newHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.white));
                // The top love-fans entrant, whose rep is 0 or 1, becomes the room's lead fan for
                // this adapter. The value is shared by all later enter and gift rows.
                if (item.getLoveFansPointsRank() == 1 && (item.getLoveRep() == 1|| item.getLoveRep() == 0)){
                    this.loveLeaderUid = item.getUid()+"";
                }
                // The same user entering with rep 2 clears the lead-fan mark. This runs after the
                // assignment above, so a message can both set and clear it only if its rep were
                // 0/1 and 2 at once, which cannot happen.
                if (!TextUtils.isEmpty(loveLeaderUid) && Long.parseLong(loveLeaderUid) == item.getUid() && item.getLoveRep() == 2){
                    loveLeaderUid = "";
                }
                String enterForm;
                String enterFrom;
                String tagText;
                String levelText;
                String enterHttp;
                // Stealth-card entrants skip every tag and prefix and get the fixed "来了" wording.
                if (item.getStealthCard()!=1) {
                    if (!TextUtils.isEmpty(item.getForward())){
                        enterForm = item.getForward();
                    }else if ( item.getWealthlevel() <= 10 && !AppPreferences.getInstance().isLocationHidden() && !TextUtils.isEmpty(item.getIplocation())){
                        enterForm = item.getIplocation() + "的";
                    }else if ( item.getWealthlevel() <= 10 && !AppPreferences.getInstance().isLocationHidden() && !TextUtils.isEmpty(item.getCity())){
                        enterForm = item.getCity() + "的";
                    }else if (item.getGuardId() == 90001 || item.getGuardId() == 90002 || item.getGuardId() == 90003 || item.getGuardId() == 90004) {
                        enterForm = "守护神 ";
                    }else if (TextUtils.equals(loveLeaderUid, String.valueOf(item.getUid()))) {
                        enterForm = "头号粉丝 ";
                    }else if ( item.getLoveLevel() >= 10 && item.getLoveRep() != 2){
                        enterForm = "真爱粉 ";
                    }else if (item.getIsfollow() == 1 ){
                        enterForm = "粉丝 ";
                    }else {
                        enterForm = "";
                    }
                    // The source is chosen in this order. "鱼塘" always shows first. Next comes a
                    // flow-card advert, then a car with id of at least 2,000,000, then "邂逅". Any
                    // other source shows only up to wealth level 13.
                    if (!TextUtils.isEmpty(item.getEnterfrom()) && TextUtils.equals("鱼塘",item.getEnterfrom())){
                        enterFrom = "从 "  + item.getEnterfrom() + " ";
                    }else if (item.getCard_type() != 0){
                        enterFrom = getFlowCardAdver(item.getCard_type());
                    }
                    else if (item.getCarId() >= 2_000_000) {
                        enterFrom = "驾驶着"+item.getCarName();
                    }else if (!TextUtils.isEmpty(item.getEnterfrom())){
                        if (TextUtils.equals("邂逅",item.getEnterfrom())){
                            enterFrom = "从 "  + item.getEnterfrom() + " ";
                        }else if( item.getWealthlevel() <= 13){
                            enterFrom = "从 "  + item.getEnterfrom() + " ";
                        }else {
                            enterFrom = "";
                        }
                    }else {
                        enterFrom = "";
                    }

                    // "[9xiu_xr]" marks new users. Like mOldTag, it is a tag placeholder carried
                    // through the template.
                    if (item.getIsnew() == 1){
                        levelText = "[9xiu_xr]";
                    }else {
                        levelText = "";
                    }

                    // The returning-user tag is shown only to the anchor of this room, i.e. when
                    // the viewer's uid equals the room's artist uid.
                    if (item.getIsOld() == 1 && AppContext.user != null && roomInfo != null && roomInfo.getArtistuid() == AppContext.user.getUid()){
                        enterHttp = mOldTag;
                    }else {
                        enterHttp = "";
                    }
                    tagText = item.getWelcome();
                }else {
                    tagText = "来了";
                    enterForm = "";
                    enterFrom = "";
                    levelText = "";
                    enterHttp = "";
                }
                String welcome = "";
                String fool;
                // An entry through a third party shortens the nickname to 3 characters, and
                // replaces both the source and the welcome text with "通过 …".
                if (!TextUtils.isEmpty(item.getFool())){
                    // setNickname writes the shortened name back into the message, so it persists
                    // on later binds of the same item.
                    item.setNickname(ViewFitterUtilKt.truncateName(item.getNickname(), 3));
                    fool = "通过 " + item.getFool()+" ";
                }else {
                    fool = enterFrom;
                    welcome = tagText;
                }
                String text;
                // The anchor template (srcidentity "2") passes the nickname without the leading
                // space that the user template adds.
                if (isMysteryMen(item)) {
                    text = mContext.getString(R.string.mb_play_live_enter_room_nomal_user_stealth, item.getNickname());
                }else if (TextUtils.equals(item.getSrcidentity(), "2")) {
                    text = mContext.getString(R.string.mb_play_live_enter_room_nomal_anchor, enterForm, getBeautifulNumbers(item), item.getNickname(), fool, welcome, levelText, enterHttp);
                }else {
                    text = mContext.getString(R.string.mb_play_live_enter_room_nomal_user, enterForm, getBeautifulNumbers(item), " " + item.getNickname(), fool, welcome, levelText, enterHttp);
                }
                SpannableStringBuilder sp = null;
                // Badge and span steps can throw on unexpected text. Failures are logged under
                // TYPE_ITEM_ENTER_ROOM instead of aborting the bind.
                try {
                    if (!isMysteryMen(item)) {
                        text = setBadgeLeavel(item, text);
                        text = removeTagForContent(text, item);
                    }
                    sp = new SpannableStringBuilder(text);
                    setEnterRoomTextSpan(newHolder.tvContent, text, item, sp, enterForm, fool, levelText, enterHttp);
                }catch (Exception e){
                    errorLog("TYPE_ITEM_ENTER_ROOM", item, e);
                }
                newHolder.tvContent.setText(sp);
                loadHead(item, newHolder.ivHead);
            }
            return;
        }
        LogUtil.d("message type " + item.getType() + " id " + item.getId() + " content " + item.getContent());
        // Every row that reaches this point must use an MBChatRecyclerHolder, or this cast throws
        // ClassCastException. That covers view types with no branch above, and handled types whose
        // holder class did not match.
        MBChatRecyclerHolder holder = ((MBChatRecyclerHolder) viewHolder);
        // Holders are reused across message kinds, so everything a case may change is reset first:
        // the follow button, emoji, head image and its click listener, text colour, background,
        // 12sp text size and a zero start margin. Each case then changes only what differs from
        // these defaults.
        ViewToggler.hide(holder.follow);
        ViewToggler.show(holder.span);
        ViewToggler.hide(holder.emoji);
        ViewToggler.show(holder.container);
        ViewToggler.hide(holder.ivHead);
        holder.ivHead.setOnClickListener(null);
        holder.span.setMovementMethod(LinkMovementMethod.getInstance());
        holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
        holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
        holder.span.setTextSize(12);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMarginStart(0);
        }
        loadChatBubble(item, holder);
        int msgId = item.getMsgId();
        switch (msgId){
            case -9:
            case -8: {
                //房间公告
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                // Type -9 wraps the content in the public-notice template with the "房间公告：" label.
                // Type -8 shows the content as is.
                String text = item.getMsgId() == -9 ? mContext.getString(R.string.mb_live_chat_item_text_public, "房间公告：", item.getContent()): item.getContent();
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                // Type 248 replaces the character at index 5 with the share image, so the text
                // must be at least 6 characters long.
                if(TextUtils.equals(item.getType(), "248")) {
                    ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, R.drawable.mb_chat_share_spring_caidan);
                    int shareTag=5;
                    sp.setSpan(imageSpan, shareTag, shareTag + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                // A room id other than "0" makes the whole notice open that room. Only without one
                // does an activity URL apply.
                if (!TextUtils.isEmpty(item.getRid()) && !"0".equals(item.getRid())) {
                    sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (!TextUtils.isEmpty(item.getActivityUrl())) {
                    // For the rule-violation notice only the bracketed title is linked. The span
                    // runs from "《" up to, but not including, "》".
                    if (text.contains("《用户违规管理规范》")){
                        int start1 = getStrIndex(text,"《");
                        int end1 = getStrIndex(text,"》");
                        sp.setSpan(new AdvertiseLinkSpan(item.getActivityUrl()), start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }else {
                        sp.setSpan(new AdvertiseLinkSpan(item.getActivityUrl()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.span.setText(mSmileyParser.addSmileySpans(sp, holder.span));
                break;
            }
            case -4:
            case -2: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                SpannableStringBuilder sp = new SpannableStringBuilder(item.getContent());
                // These spans sit at fixed character offsets in the server content. The content
                // must be at least 79 characters or setSpan throws IndexOutOfBoundsException.
                sp.setSpan(new PlaylistActionListener(2), 77, 79, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.span.setText(sp);
                break;
            }
            case -3:
            case -1: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                SpannableStringBuilder sp = new SpannableStringBuilder(item.getContent());
                // The fixed offsets need at least 61 characters of content, and 111 for msgId -1,
                // which adds a third action at 109..111.
                sp.setSpan(new PlaylistActionListener(0), 56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new PlaylistActionListener(1), 59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (-1 == item.getMsgId()) {
                    sp.setSpan(new PlaylistActionListener(2), 109, 111, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.span.setText(sp);
                break;
            }
            case 8:
            case 11:
            case 23:
            case 1008:
            case 1010:
            case 1021: {
                //送礼
                loadHead(item, holder.ivHead);
                // Gift messages also update the lead-fan mark used by enter-room rows.
                if (item.getLoveFansPointsRank() == 1 && (item.getLoveRep() == 1 || item.getLoveRep() == 0)) {
                    loveLeaderUid = "" + item.getUid();
                }
                holder.span.setVisibility(View.VISIBLE);
                // Precedence here reads as (own message) || dstIdIsBroadcaster(). Either one
                // selects lager_glory; every other sender gets lager_glory2.
                String text = (isMysteryMen(item)
                        ? mContext.getString(R.string.mb_live_chat_lager_glory_stealth, dealName(item.getNickname()))
                        : removeTagForContent(setBadgeLeavel(item,
                        AppContext.user != null && item.getUid() == AppContext.user.getUid() || dstIdIsBroadcaster()
                                ? mContext.getString(R.string.mb_live_chat_lager_glory, getBeautifulNumbers(item), dealName(item.getNickname()))
                                : mContext.getString(R.string.mb_live_chat_lager_glory2, getBeautifulNumbers(item), dealName(item.getNickname()))), item))
                        + "：";
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                setChatContentSpan(holder.span, text, item, sp);
                String giftCounts = item.getGiftCount() + "个" + item.getGiftName();
                String giftText;
                SpannableStringBuilder giftSp;
                int start, end;
                // Gifts to this room's anchor name only the count and gift. Gifts to anyone else
                // also name and colour the recipient.
                if (this.roomInfo != null && TextUtils.equals("" + this.roomInfo.getArtistuid(), "" + item.getDstuid())) {
                    giftText = mContext.getString(R.string.mb_live_chat_gift_1, giftCounts);
                    giftSp = new SpannableStringBuilder(giftText);
                    start = getStrIndex(giftText, giftCounts);
                    end = start + giftCounts.length();
                    giftSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    giftText = mContext.getString(R.string.mb_live_chat_gift_2, item.getDstusername(), giftCounts);
                    giftSp = new SpannableStringBuilder(giftText);
                    start = getStrIndex(giftText, item.getDstusername());
                    end = start + item.getDstusername().length();
                    giftSp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.mb_live_chat_dst_user_name)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    start = getStrIndex(giftText, giftCounts);
                    end = start + giftCounts.length();
                    giftSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // The activity description is appended only when it is non-empty and not the
                // literal strings "null" or "0".
                if (!TextUtils.isEmpty(item.getAct_desc()) &&
                        !TextUtils.equals(item.getAct_desc(), "null") &&
                        !TextUtils.equals(item.getAct_desc(), "0")) {
                    giftText = giftText + "(" + item.getAct_desc() + ")";
                    giftSp.append("(" + item.getAct_desc() + ")");
                }
                holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
                // giftText is kept in step with giftSp, because the span indices come from its
                // length. Anything appended to one must be appended to the other. The second of
                // the two spaces carries the gift image, e.g. a 10-character text grows to 12 and
                // the image covers 11..12.
                giftText = giftText + "  ";
                giftSp.append("  ");
                start = giftText.length() - 1;
                end = giftText.length();
                giftSp.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, item.getGid() + ""), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // A combo of 2 or more appends " ×N连击" in its own colour, e.g. hit count 3 adds
                // "×3连击".
                if (item.getHit_count() > 1) {
                    giftSp.append(" ");
                    String txt = "×" + item.getHit_count() + "连击";
                    giftSp.append(txt);
                    start = giftSp.length() - txt.length();
                    end = giftSp.length();
                    giftSp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_fabc0a)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                sp.append(giftSp);
                holder.span.setText(sp);
                break;
            }
            case 9: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                // The trailing space on giftCounts is where the gift image is placed (end - 1 ..
                // end).
                String giftCounts = item.getGiftCount() + "个" + item.getGiftName() +" ";
                String luckWinstr = mContext.getString(R.string.live_chat_win_prize_text_2, item.getNickname(), giftCounts , item.getWin_price() + "");
                SpannableStringBuilder sp = new SpannableStringBuilder(luckWinstr);
                int start = getStrIndex(luckWinstr,giftCounts);
                int end = start + giftCounts.length();

                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, item.getGid() + ""), end - 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = getStrIndex(luckWinstr, item.getWin_price() + "");
                // The price highlight runs two characters past the digits, e.g. a price of 500
                // colours 5 characters.
                end = start + String.valueOf(item.getWin_price()).length() + 2;

                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.span.setText(sp);
                break;
            }
            case 26:
            case 74:
            case 78:
            case 1013:
            case 1014:
            case 1016:
            case 1017: {
                //跑马灯游戏中奖消息
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                StringBuffer stringBuffer = new StringBuffer();
                List<GiftInfo> infos = item.getEggRewardList();
                // Rewards are listed as "N个name" each followed by two spaces. An empty or null
                // list yields an empty reward part.
                if (infos != null && infos.size() > 0) {
                    for (int i = 0; i < infos.size(); i++) {
                        if (i == infos.size() - 1){
                            stringBuffer.append(infos.get(i).getNum() + "个" + infos.get(i).getName() + "  ");
                        }else {
                            stringBuffer.append(infos.get(i).getNum() + "个" + infos.get(i).getName() + "  ");
                        }
                    }
                }
                String gmName = !TextUtils.isEmpty( item.getGm_name()) ? item.getGm_name() : "";
                String gmAwardDay = !TextUtils.isEmpty( item.getGm_award_day()) ? item.getGm_award_day() : "";
                SpannableStringBuilder sp;
                int start, end;
                // With an extra award, the award template is used and the award name is coloured
                // and given an icon.
                if (item.getAwardCount() > 0){
                    String awardName = item.getAwardCount() + "个" + item.getAwardGiftName();
                    String luckMsg = mContext.getString(R.string.live_chat_game_award_lucky, item.getNickname(), gmName, stringBuffer,gmAwardDay, awardName+" ");
                    sp = new SpannableStringBuilder(luckMsg);
                    start = getStrIndex(luckMsg, gmName);
                    end = start + gmName.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp = refershWinningIcon2(sp, infos, luckMsg);

                    // Assumes the award name and the space appended to it sit directly before the
                    // first "】". Example: "】" at 20 with the 4-character name "3个金币" colours
                    // 15..19 and puts the icon at 19.
                    int start2 = getStrIndex(luckMsg, "】") - awardName.length() - 1;
                    int end2 = start2 + awardName.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start2, end2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int giftNumberEnd = getStrIndex(luckMsg, "】") - 1;
                    sp = addGiftIconLableWard(sp, item.getGid() + "", giftNumberEnd);
                }else {
                    String luckMsg = mContext.getString(R.string.live_chat_game_award, item.getNickname(), gmName, stringBuffer);
                    sp = new SpannableStringBuilder(luckMsg);
                    start = getStrIndex(luckMsg, gmName);
                    end = start + gmName.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp = refershWinningIcon2(sp, infos, luckMsg);
                }
                holder.span.setText(sp);
                // One marquee animation is loaded once and shared by every game-award row that
                // binds.
                if (animation == null) {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
                }
                holder.container.setAnimation(animation);
                animation.start();
                break;
            }
            case 27: {
                //升级
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                item.getGoodTime().length();
                String name = "神秘人";
                String nickname = item.getNickname();
                // A stealthed upgrader shows as "神秘人", except to that same user, who sees their
                // own nickname.
                if (isMysteryMen(item)) {
                    if (AppContext.user != null && TextUtils.equals("" + AppContext.user.getUid(), "" + item.getUid())) {
                        name = AppContext.user.getNickname();
                    }
                } else {
                    name = nickname;
                }
                // Identity "1" derives the level from credit and uses display type 0. Everyone
                // else derives it from wealth and uses display type 1. The level is written back
                // onto the message.
                int displayType;
                if (TextUtils.equals(item.getIdentity(), "1")) {
                    item.setSrclevel(CommonUtil.getCreditLevel(item.getCredit() + ""));
                    displayType = 0;
                } else {
                    item.setSrclevel(CommonUtil.getWealthLevel(item.getWealth()));
                    displayType = 1;
                }
                // "." is a placeholder in the template, and its first occurrence is handed to
                // setUpdateLevelDrawable as the badge position.
                String noNewAward = mContext.getString(R.string.live_chat_grade_upgrade_new, name, ".");
                SpannableStringBuilder newAward = new SpannableStringBuilder(noNewAward);
                try {
                    int levelTagStart = getStrIndex(noNewAward, ".");
                    //添加等级级章
                    setUpdateLevelDrawable(holder.span, newAward, displayType , item.getSrclevel(), levelTagStart, levelTagStart + 1, item.getUid() + "");
                }catch (Exception e){
                    errorLog("MESSAGE_GRADE_UPGRADE", item, e);
                    e.printStackTrace();
                }
                holder.span.setText(newAward);
                break;
            }
            case 1022: {
                // Stealth cards overwrite the message's nickname, so later binds of this item also
                // show "神秘人".
                if (item.getStealthCard() == 1){
                    item.setNickname("神秘人");
                }
                holder.span.setVisibility(View.VISIBLE);
                holder.span.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                String text;
                if (isMysteryMen(item)) {
                    text = mContext.getString(R.string.mb_live_chat_lager_glory_stealth, dealName(item.getNickname()));
                } else {
                    text = removeTagForContent(mContext.getString(R.string.mb_live_chat_lager_glory3, getBeautifulNumbers(item), dealName(item.getNickname())), item);
                }
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                setChatContentSpan(holder.span, text, item, sp);
                String content = item.getContent();
                sp.append(new SpannableStringBuilder(content));
                mSmileyParser.addSmileySpans(sp, holder.span);
                holder.span.setText(sp);
                break;
            }
            case -33:
            case 3: {
                Logger.log("MESSAGE_PUBLIC_CHAT   " + item);
                if (item.getStealthCard() == 1){
                    item.setNickname("神秘人");
                }
                loadHead(item, holder.ivHead);
                String text;
                holder.span.setVisibility(View.VISIBLE);
                SpannableStringBuilder sp;
                int color = getChatColor(item);
                holder.span.setTextColor(color);
                // Emoji messages draw the sender line in the text view and the emoji in its own
                // image view, then stop.
                if (item.getEmojis() != null && item.getEmojis().getSrc() != null) {
                    if (isMysteryMen(item)){//神秘人给其他人
                        text = mContext.getString(R.string.mb_live_chat_lager_glory_stealth, dealName(item.getNickname()));
                    }else if (TextUtils.equals(item.getSrcidentity(), "2")) {
                        text = removeTagForContent(setBadgeLeavel(item, mContext.getString(R.string.mb_live_chat_lager_glory_anchor, getBeautifulNumbers(item), dealName(item.getNickname()))), item);
                    }else {
                        text = setBadgeLeavel(item, removeTagForContent(mContext.getString(R.string.mb_live_chat_lager_glory, getBeautifulNumbers(item), dealName(item.getNickname())), item));
                    }
                    text += "：";
                    sp = new SpannableStringBuilder(text);
                    setChatContentSpan(holder.span, text, item, sp);
                    if (item.getDstuid() > 0){
                        String dstTag = "@" + item.getDstusername();
                        SpannableStringBuilder sp2;
                        sp2 = new SpannableStringBuilder(dstTag);
                        int dstLen = item.getDstusername().length();
                        int len = dstLen+1;
                        ClickableNameSpan clickableNameSpan = new ClickableNameSpan(item.getDstusername(), item, ContextCompat.getColor(mContext, R.color.white));
                        sp2.setSpan(clickableNameSpan, 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        sp.append(sp2);
                    }
                    holder.span.setText(sp);

                    Emojis emojis = item.getEmojis();
                    Integer emodjsId = emojis.getId();
                    if (emodjsId != null) {
                        holder.emoji.setVisibility(View.VISIBLE);
                        String src = emojis.getGif();
                        if(TextUtils.isEmpty(src)){
                            src = emojis.getSrc();
                        }
                        // The source URL is kept as the view tag, so rebinding the same emoji
                        // skips a reload. A changed URL or an empty tag loads again.
                        if(holder.emoji.getTag() == null || !holder.emoji.getTag().equals(src)) {
                            if (emodjsId == 5){//默认自定义图片
                                GlideImageLoader.loadCustomEmoji(mContext, src, holder.emoji, R.drawable.anthor_moren_item);
                            }else if (emodjsId == 3){
                                Glide.with(mContext).load(src).into(holder.emoji);
                            }else  if (TextUtils.isEmpty(src)) {
                                GlideImageLoader.loadEmoji(mContext, src, holder.emoji, R.drawable.anthor_moren_item);
                            } else{
                                GlideImageLoader.loadEmoji(mContext, src, holder.emoji, R.drawable.anthor_moren_item);
                            }
                            holder.emoji.setTag(src);
                        }
                        // Emojis other than id 5 with a missing width or height default to 72×72.
                        // The defaults are written into the message.
                        if ((emojis.getW() == 0 || emojis.getH() == 0) && emojis.getId() != 5) {
                            emojis.setH(72);
                            emojis.setW(72);
                        }
                        EmojiVisibilityManager.INSTANCE.setChatEmojiSize(mContext, holder.emoji, emojis.getW(), emojis.getH(), emodjsId);
                        holder.emoji.setOnClickListener(v -> onChatEmojiClick(holder, v));
                        // Id 5 custom images get a tap handler but no long-press handler.
                        if (emodjsId != 5) {
                            holder.emoji.setOnLongClickListener(v -> onChatEmojiLongClick(emojis, holder, v));
                        }

                    }
                    break;
                }
                // An emotion id of -1 means an ordinary text message. Any other id is a dice or
                // finger-guessing result.
                if (item.getEmotionId() != -1) { //猜拳和骰子
                    if (isMysteryMen(item)){//神秘人给其他人
                        text = mContext.getString(R.string.mb_live_chat_lager_glory_stealth, dealName(item.getNickname()));
                    }else if (TextUtils.equals(item.getSrcidentity(), "2")) {
                        text = removeTagForContent(setBadgeLeavel(item, mContext.getString(R.string.mb_live_chat_lager_glory_anchor, getBeautifulNumbers(item), dealName(item.getNickname()))), item);
                    }else {
                        text = removeTagForContent(setBadgeLeavel(item, mContext.getString(R.string.mb_live_chat_lager_glory, getBeautifulNumbers(item), dealName(item.getNickname()))), item);
                    }
                    text += "：";

                    sp = new SpannableStringBuilder(text);
                    setChatContentSpan(holder.span, text, item, sp);
                    text = item.getContent();
                    // Dice (emotion type 1) and finger-guessing (emotion id 2) replace the content
                    // with a fixed label ending in ".". Other emotions keep the content.
                    if (item.getEmotionType() == 1){
                        text = "骰子结果  .";
                    }else if (item.getEmotionId()==2){
                        text = "猜拳结果  .";
                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    setEmotionResultContentSpan(text, item, builder);
                    sp.append(builder);
                    holder.span.setText(sp);
                    break;
                }

                //生成文本
                String content = item.getContent();
                if (isMysteryMen(item)){//神秘人给其他人
                    text = mContext.getString(R.string.mb_live_chat_lager_glory_stealth, dealName(item.getNickname()));
                }else if (TextUtils.equals(item.getSrcidentity(), "2")) {
                    text = removeTagForContent(setBadgeLeavel(item, mContext.getString(R.string.mb_live_chat_lager_glory_anchor, getBeautifulNumbers(item), dealName(item.getNickname()))), item);
                }else {
                    text = removeTagForContent(setBadgeLeavel(item, mContext.getString(R.string.mb_live_chat_lager_glory, getBeautifulNumbers(item), dealName(item.getNickname()))), item);
                }
                // A targeted message is prefixed "@name ". The clickable span covers the name plus
                // the "@", e.g. a 4-character name gives a span of 0..5.
                String contentText = item.getDstuid() > 0 ? "@" + item.getDstusername() + " " + content : content;
                text += "：";
                sp = new SpannableStringBuilder(text);
                setChatContentSpan(holder.span, text, item, sp);

                SpannableStringBuilder builder = new SpannableStringBuilder(contentText);
                if (item.getDstuid() > 0) {
                    int dstLen = item.getDstusername().length();
                    int len = dstLen+1;
                    ClickableNameSpan clickableNameSpan = new ClickableNameSpan(item.getDstusername(), item, ContextCompat.getColor(mContext, R.color.white));
                    builder.setSpan(clickableNameSpan, 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                sp.append(builder);
                mSmileyParser.addSmileySpans(sp, holder.span);
                holder.span.setText(sp);
                break;
            }
            case 34: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String text;
                SpannableStringBuilder sp;
                int start;
                // Follow and share notices are recognised by their Chinese content text, not by a
                // type code.
                if (item.getContent().contains("关注了")){
                    if (item.getStealthCard() == 1){
                        item.setNickname("神秘人");
                    }
                    int color;
                    if (isMysteryMen(item)){
                        text = mContext.getString(R.string.mb_live_chat_item_follow_stealth,  item.getNickname());
                        color = R.color.mb_live_chat_is_mystery_man;
                    }else {
                        text = mContext.getString(R.string.mb_live_chat_item_follow, getBeautifulNumbers(item), item.getNickname(), item.getAnchorNickname());
                        text=removeTagForContent(text, item);
                        color = R.color.mb_live_chat_user_name_2;
                    }
                    sp = new SpannableStringBuilder(text);
                    setSmallSrcNameTag(holder.span, text, item, sp, 0);
                    start = getStrIndex(text, item.getNickname());
                    sp.setSpan(new ClickableNameSpan(item.getNickname(), item, ContextCompat.getColor(mContext, color)), start, start + item.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(item.getAnchorNickname())) {
                        start = getStrIndex(text, item.getAnchorNickname());
                        sp.setSpan(new ClickableNameSpan(item.getAnchorNickname(), item, ContextCompat.getColor(mContext, color)), start, start + item.getAnchorNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                    // The room is marked followed when the viewer is the room's anchor or the
                    // follower, so the follow button below stays hidden.
                    if ((AppContext.user != null && roomInfo != null && roomInfo.getArtistuid() == AppContext.user.getUid())
                            || (AppContext.user != null && roomInfo != null && item.getUid() == AppContext.user.getUid())) {
                        roomInfo.setIsfollow(true);
                    }
                    // The follow button is shown only while the room is unfollowed and the
                    // follower is not stealthed.
                    if (roomInfo != null && !roomInfo.getIsfollow() && item.getStealthCard() != 1) {
                        holder.follow.setVisibility(View.VISIBLE);
                        holder.follow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Quick repeated taps are dropped before anything changes.
                                if (CommonUtils2.isFastClick()) {
                                    return;
                                }
                                if(followClickListener != null){
                                    // The room is marked followed before the listener runs, so
                                    // rows bound later hide their follow button. Nothing is marked
                                    // without a listener.
                                    roomInfo.setIsfollow(true);
                                    followClickListener.onClick2(holder.follow);
                                }
                            }
                        });
                    } else {
                        holder.follow.setVisibility(View.GONE);
                    }
                    break;
                }
                if (item.getContent().contains("分享了")){
                    if (item.getStealthCard() == 1) {
                        item.setNickname("神秘人");
                    }
                    int color;
                    if (isMysteryMen(item)){
                        text = mContext.getString(R.string.mb_live_chat_item_share_stealth,  item.getNickname());
                        color = R.color.mb_live_chat_is_mystery_man;
                    }else {
                        text = mContext.getString(R.string.mb_live_chat_item_share, getBeautifulNumbers(item), " " + item.getNickname());
                        text=removeTagForContent(text, item);
                        color = R.color.mb_live_chat_user_name_2;
                    }
                    sp = new SpannableStringBuilder(text);
                    setSmallSrcNameTag(holder.span, text, item, sp, 0);
                    start = getStrIndex(text, item.getNickname());
                    sp.setSpan(new ClickableNameSpan(item.getNickname(), item, ContextCompat.getColor(mContext, color)), start, start + item.getNickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.span.setText(sp);
                    break;
                }
                if (TextUtils.isEmpty(item.getType())) {
                    text = item.getContent();
                    sp = new SpannableStringBuilder(text);
                    // The content is expected to begin with the time string; that prefix gets the
                    // description colour.
                    int l = item.getTime().length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(item.getRid()) && !TextUtils.equals(item.getRid(), "0")) {
                        if (!TextUtils.isEmpty(item.getEnterMsg())) {
                            roomInfo.setFromSoucre(item.getEnterMsg());
                        }
                        sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(item.getActivityUrl())) {
                        sp.setSpan(new AdvertiseLinkSpan(item.getActivityUrl()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    // A game id other than "0" adds a game link over the whole text, on top of any
                    // room or activity link set above.
                    if (!TextUtils.isEmpty(item.getGame_id()) && !TextUtils.equals(item.getGame_id(), "0")) {
                        sp.setSpan(new GameLinkSpan(item.getGame_id()), 0, text.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                    break;
                }
                String noticeType = item.getType();
                if (TextUtils.equals("1", noticeType)) {//直播通知
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                    text = mContext.getString(R.string.live_chat_small_red, item.getNickname(), item.getGiftName());
                    sp = new SpannableStringBuilder(text);
                    holder.span.setText(sp);
                } else if (TextUtils.equals("2", noticeType) || TextUtils.equals("3", noticeType) || TextUtils.equals("5", noticeType)) {
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                    text = mContext.getString(R.string.live_chat_red, item.getNickname(), item.getDstusername(), item.getGiftName());
                    sp = new SpannableStringBuilder(text);
                    int l = text.length();
                    AnchorClickSpan anchorClickSpan = new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType());
                    anchorClickSpan.setHighlighted(true);
                    sp.setSpan(anchorClickSpan, 0, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.span.setText(sp);
                } else if (TextUtils.equals("4", noticeType)) {
                    text = mContext.getString(R.string.live_chat_item_text_public, item.getTime(), "【系统消息】", item.getContent());
                    sp = new SpannableStringBuilder(text);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(item.getRid()) && !"0".equals(item.getRid())) {
                        sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(item.getActivityUrl())) {
                        sp.setSpan(new AdvertiseLinkSpan(item.getActivityUrl()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                } else if (TextUtils.equals("6", noticeType) && !TextUtils.isEmpty(item.getContent())) {
                    text = item.getContent();
                    sp = new SpannableStringBuilder(text);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (!"0".equals(item.getRid())) {
                        sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                } else if (TextUtils.equals("7", noticeType)) {
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                    sp = new SpannableStringBuilder(item.getContent());
                    int l = item.getContent().length();
                    AnchorClickSpan anchorClickSpan = new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType());
                    anchorClickSpan.setHighlighted(true);
                    sp.setSpan(anchorClickSpan, 0, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.span.setText(sp);
                } else if (TextUtils.equals("3009", noticeType)) {//跳转游戏房间
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                    sp = new SpannableStringBuilder(item.getContent());
                    int l = item.getContent().length();
                    ColoredGameLinkSpan anchorClickSpan = new ColoredGameLinkSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType(), R.color.mb_chat_live_notify);
                    sp.setSpan(anchorClickSpan, 0, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.span.setText(sp);
                } else if (TextUtils.equals("-19", noticeType) && !TextUtils.isEmpty(item.getContent())) {
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                    text = item.getContent();
                    sp = new SpannableStringBuilder(text);
                    if (!"0".equals(item.getRid())) {
                        AnchorClickSpan anchorClickSpan = new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType());
                        anchorClickSpan.setHighlighted(true);
                        sp.setSpan(anchorClickSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                } else {
                    text = mContext.getString(R.string.mb_live_chat_item_text_public, "", item.getContent());
                    sp = new SpannableStringBuilder(text);
                    int l = item.getTime().length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (!"0".equals(item.getRid())) {
                        sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(item.getActivityUrl())) {
                        sp.setSpan(new AdvertiseLinkSpan(item.getActivityUrl()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                }
                break;
            }
            case 132:
                holder.span.setTextColor(ContextCompat.getColor(mContext, R.color.color_f5f0cb));
                holder.span.setText(item.getContent());
                break;
            case 134:
            case 164: {
                MessageOpenWebBean activity = item.getMessageOpenWebBean();
                if (activity != null && activity.getContent() != null) {
                    String text = activity.getContent();
                    SpannableStringBuilder sp = new SpannableStringBuilder(text);
                    sp.setSpan(new OpenWebSpan(activity), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (text.contains("福袋")) {
                        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_chat_live_notify)), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                }
                // One activity type uses the anniversary box background. Every other type is reset
                // to the default box, because holders are reused.
                if (activity != null && TextUtils.equals(activity.getActivityType(),"20230901")){
                    holder.container.setBackgroundResource(R.drawable.ten_years_chat_box_bg);
                }else {
                    holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
                }
                break;
            }
            case 212: {
                //语音连麦
                int lianMaiType = item.getVoiceLianMaiInfo().type;
                String text;
                // Type 0 is an apply and 21 a disconnect. Type 1 reports connection success for
                // result 6 and failure for result 7. Any other combination shows empty text.
                if (lianMaiType == 0) {
                    text = mContext.getString(R.string.mb_voice_audience_send_apply, item.getVoiceLianMaiInfo().srcNickname);
                } else if (lianMaiType == 1) {
                    if (item.getVoiceLianMaiInfo().actRes == 6) {
                        text = mContext.getString(R.string.mb_voice_audience_connected, item.getVoiceLianMaiInfo().srcNickname);
                    } else if (item.getVoiceLianMaiInfo().actRes == 7) {
                        text = mContext.getString(R.string.mb_voice_audience_connected_eror, item.getVoiceLianMaiInfo().srcNickname);
                    } else {
                        text = "";
                    }
                } else if (lianMaiType == 21) {
                    text = mContext.getString(R.string.mb_voice_audience_disconnected, item.getVoiceLianMaiInfo().srcNickname);
                } else {
                    text = "";
                }
                String voiceText = removeTagForContent(text, item);
                SpannableStringBuilder sp = new SpannableStringBuilder(voiceText);
                setChatContentSpan(holder.span, voiceText, item, sp);
                if (!TextUtils.isEmpty(sp)) {
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                    holder.span.setText(sp);
                } else {
                    holder.span.setText("");
                }
                break;
            }
            case 300: {
                CustomSystemMsgBubble bubble = item.getCustomSystemMsgBubble();
                if (bubble != null) {
                    String content = bubble.getContent();
                    String textHtml = bubble.getTextHtml();
                    float textSize = bubble.getContent_size();
                    String contentColor = bubble.getContent_color();
                    String is_jump = bubble.is_jump();
                    String h5Url = bubble.getH5_url();
                    String openRid = bubble.getRid();
                    // The HTML text takes priority over the plain content when both are present.
                    if (!TextUtils.isEmpty(textHtml)) {
                        content = textHtml;
                    }
                    // For the viewer's own messages, a positive fans-group level updates the
                    // cached user and posts a refresh event for the fans-club level.
                    if (bubble.getFans_group_level() != null && bubble.getFans_group_level() > 0
                            && AppContext.user != null && item.getUid() == AppContext.user.getUid()) {
                        AppContext.user.setSrcLoveLevel(bubble.getFans_group_level());
                        EventNotifier.getInstance().post("action_refresh_fans_club_level");
                    }
                    if (content != null && !TextUtils.isEmpty(content)) {
                        Spanned contentText = Html.fromHtml(content, null, null);
                        holder.span.setText(contentText);
                        holder.span.setTextSize(textSize);
                        // An invalid or null colour string is logged, and the text keeps the
                        // default colour set before the switch.
                        try {
                            holder.span.setTextColor(Color.parseColor(contentColor));
                        } catch (Exception e) {
                            errorLog("MESSAGE_CUSTOM_ENTER", item, e);
                        }
                        CommonJumpBean commonJumpBean = new CommonJumpBean();
                        commonJumpBean.setJump(is_jump);
                        commonJumpBean.setH5Url(h5Url);
                        commonJumpBean.setOpenRid(openRid);
                        commonJumpBean.setUid(bubble.getUid());
                        commonJumpBean.setChatText(bubble.getChatText());
                        commonJumpBean.setTip_msg(bubble.getTip_msg());
                        holder.span.setOnClickListener(v -> onCustomBubbleClick(commonJumpBean, v));
                    }
                }
                break;
            }
            case 335: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String gameNameAward = item.getGameName();
                String giftCounts = item.getGiftCount() + "个" + item.getGiftName() +" ";
                String gameAwardMsg = mContext.getString(R.string.live_chat_game_award, item.getNickname(), gameNameAward, giftCounts);
                SpannableStringBuilder sp = new SpannableStringBuilder(gameAwardMsg);
                int colorStartIndex = getStrIndex(gameAwardMsg, gameNameAward);
                int colorEndIndex = gameNameAward.length() + colorStartIndex;
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), colorStartIndex, colorEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                colorStartIndex = getStrIndex(gameAwardMsg, giftCounts);
                colorEndIndex = giftCounts.length() + colorStartIndex;
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), colorStartIndex, colorEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The icon sits on the trailing space of giftCounts, at colorEndIndex - 1.
                sp = addGiftIconLable(sp, item.getGid() + "", colorEndIndex - 1);

                holder.span.setText(sp);
                break;
            }
            case 415:
                if (TextUtils.equals(item.getType(), "3008")){
                    MessageOpenWebBean bean = item.getMessageOpenWebBean();
                    if (bean != null && bean.getContent() != null) {
                        bean.setType(bean.getNewType());
                        String text = bean.getContent();
                        SpannableStringBuilder sp = new SpannableStringBuilder(text);
                        sp.setSpan(new OpenWebSpan(bean), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                        holder.span.setText(sp);
                    }
                }
                break;
            case 431: {
                //礼物墙
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String nickname = item.getNickname();
                String dstusername = item.getDstusername();
                String giftName = item.getGiftName();
                // Nicknames longer than 9 characters are cut to their first 9, e.g. a 12-character
                // name keeps 9.
                if (nickname.length() > 9){
                    nickname = nickname.substring(0, 9);
                }
                String luckMsgReturn = mContext.getString(R.string.live_chat_gift_wall , nickname, dstusername, giftName);
                SpannableStringBuilder sp = new SpannableStringBuilder(luckMsgReturn);
                int colorStartIndex = getStrIndex(luckMsgReturn, nickname);
                int colorEndIndex = nickname.length() + colorStartIndex;
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)),
                        colorStartIndex, colorEndIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                colorStartIndex = getStrIndex(luckMsgReturn, dstusername);
                colorEndIndex = dstusername.length() + colorStartIndex;
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)),
                        colorStartIndex, colorEndIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                colorStartIndex = getStrIndex(luckMsgReturn, giftName);
                colorEndIndex = giftName.length() + colorStartIndex;
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)),
                        colorStartIndex, colorEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.span.setText(sp);
                break;
            }
            case 1000: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String text = item.getContent();
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                holder.span.setText(sp);
                break;
            }
            case 14: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String text = mContext.getString(R.string.mb_live_chat_item_set_manager, item.getDstusername());
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                holder.span.setText(sp);
                break;
            }
            case 15: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String text = mContext.getString(R.string.mb_live_chat_item_cancel_manager, item.getDstusername());
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                holder.span.setText(sp);
                break;
            }
            case 16: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String banTime = item.getBanTimeDesc();
                UserBase my = AppContext.user;
                String text;
                // The muted user sees "你被禁言"; everyone else sees the user's name.
                if (my != null && my.getUid() == item.getDstuid()) {
                    text = "你被禁言" + banTime;
                } else {
                    text = item.getDstusername() + "被禁言" + banTime;
                }
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                holder.span.setText(sp);
                break;
            }
            case 17: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String speakSet;
                UserBase mine = AppContext.user;
                if (mine != null && mine.getUid() == item.getDstuid()) {
                    speakSet = mContext.getString(R.string.mb_live_chat_item_recoverspeak, "你");
                } else {
                    speakSet = mContext.getString(R.string.mb_live_chat_item_recoverspeak, item.getDstusername());
                }

                SpannableStringBuilder sp = new SpannableStringBuilder(speakSet);
                holder.span.setText(sp);
                break;
            }
            case 18: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String text = mContext.getString(R.string.mb_live_chat_item_kick, item.getDstusername());
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                holder.span.setText(sp);
                break;
            }
            default:
                holder.span.setText("");
                break;
        }
        // The shared text style is applied only on this generic path. The special rows return
        // earlier and never reach it.
        ChatTextStyleManager.getInstance().apply(holder.span);
    }
}
