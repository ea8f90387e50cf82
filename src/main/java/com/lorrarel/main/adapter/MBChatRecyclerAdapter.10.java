package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.MessageOpenWebBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.LiveRoomRouter;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ViewToggler;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.Version;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import events.EventBus;
import java.util.List;

import session.AppContext;

/**
 * Binds public chat messages to view holders and builds the clickable spans that live-room system
 * messages use.
 */
public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    private RoomInfo roomInfo;
    private List<ChatMessage> publicChatMsg;

    private String loveLeaderUid = "";
    private LiveRoomCallback fragment;

    private int anchorLevelShow;

    private int tenYearStatus;
    private FollowClickListener followClickListener;

    @Override
    public long getItemId(int i) {
        // The id is the adapter position, so a message's id shifts whenever messages are inserted
        // or removed ahead of it.
        return i;
    }

    @Override
    public int getItemCount() {
        // publicChatMsg must be assigned before the RecyclerView asks for a count, because a null
        // list throws here.
        return publicChatMsg.size();
    }


    public class MbRankHolder extends RecyclerView.ViewHolder {
        public ImageView ivRankChat;
        public TextView tvRankChat;

        public MbRankHolder(View v) {
            super(v);
            tvRankChat = v.findViewById(R.id.tv_rank_chat);
            ivRankChat = v.findViewById(R.id.iv_rank);
        }
    }

    public class MbCommonNoticeHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout ll_chat_container;
        public ImageView iconIv;
        public TextView titleTv;
        public TextView descTv;
        public ImageView buttonIv;


        public MbCommonNoticeHolder(View v) {
            super(v);
            ll_chat_container = v.findViewById(R.id.ll_chat_container);
            iconIv = v.findViewById(R.id.iconIv);
            titleTv = v.findViewById(R.id.titleTv);
            descTv = v.findViewById(R.id.descTv);
            buttonIv = v.findViewById(R.id.buttonIv);
        }
    }


    public interface FollowClickListener {
        public void onClick2(View view);
    }

    public void setAnchorLevelShow(int anchorLevelShow) {
        this.anchorLevelShow = anchorLevelShow;
    }

    public void setTenYearStatus(int tenYearStatus) {
        this.tenYearStatus = tenYearStatus;
    }

    public void setFollowClickListener(FollowClickListener listener) {
        this.followClickListener = listener;
    }

    public void setLoveLeaderUid(String loveLeaderUid) {
        this.loveLeaderUid = loveLeaderUid;
    }

    /**
     * Emotion results 0 to 5 map to die faces 1 to 6. For example, a result of 2 shows the
     * three-pip face. Any other value gives -1, which callers must check before using it as a
     * drawable id.
     */
    private int get1DiceDrawing(ChatMessage chatMessage) {
        switch (chatMessage.getEmotionResult()) {
            case 0:
                return R.drawable.phiz_dice_1_icon;
            case 1:
                return R.drawable.phiz_dice_2_icon;
            case 2:
                return R.drawable.phiz_dice_3_icon;
            case 3:
                return R.drawable.phiz_dice_4_icon;
            case 4:
                return R.drawable.phiz_dice_5_icon;
            case 5:
                return R.drawable.phiz_dice_6_icon;
            default:
                return -1;
        }
    }

    /**
     * Results 0, 1 and 2 map to cloth, scissor and stone. Any other value gives -1, which is not a
     * drawable id.
     */
    public int get2MorraDrawing(ChatMessage chatMessage) {
        switch (chatMessage.getEmotionResult()) {
            case 0:
                return R.drawable.phiz_morra_cloth_icon_app;
            case 1:
                return R.drawable.quite_phiz_morra_scissor_icon;
            case 2:
                return R.drawable.phiz_morra_stone_icon_point;
            default:
                return -1;
        }
    }


    private String dealName(String name) {
        return name;
    }

    private boolean isGameTheWinningNews(int msgId) {
      return msgId == 1017 ||
                78 == msgId ||
                msgId == 90 ||
                msgId == 1013;
    }

    /**
     * Null input and a target that is not found both give 0, the same as a match at the start. For
     * example, ("abc", "c") gives 2, while ("abc", "a") and ("abc", "x") both give 0.
     */
    private int getStrIndex(String allStr, String target) {
        int index = 0;
        if (allStr == null || target == null) {
            return index;
        }
        index = allStr.indexOf(target);
        // a missing target counts as index 0
        return index >= 0 ? index : 0;
    }


    private boolean isEnterPoorLevel(ChatMessage chatMessage) {
        // Level 0 and negative levels count as poor level too.
        return chatMessage.getWealthlevel() <= 5;
    }


    public boolean isMasonryGuard(int guardId) {
        return guardId == 90003 || guardId == 90004;
    }

    public boolean isNorGuard(int guardId) {
        return guardId == 90001 || guardId == 90002;
    }

    public boolean isMysteryMen(ChatMessage chatMessage) {
        // Any one of the three conditions hides the sender. Calling equals on the literal keeps a
        // null nickname from throwing.
        return chatMessage.getStealthState() == 1 || chatMessage.getStealthCard() == 1 || "神秘人".equals(chatMessage.getNickname());
    }

    public boolean handlerGuardCPL(ChatMessage chatMessage) {
        // The hidden-identity check comes first, so a hidden sender never gets guard treatment
        // even with a positive guardId.
        return !isMysteryMen(chatMessage) && chatMessage.getGuardId() > 0;
    }

    private boolean isAward(ChatMessage chatMessage) {
        boolean isSpecial = false;
        // Both the message id and specialeffect == 1 are required.
        if ((chatMessage.getMsgId() == 8 || chatMessage.getMsgId() == 1021) && chatMessage.getSpecialeffect() == 1) {
            isSpecial = true;
        }
        return isSpecial;
    }

    private void loadHead(ChatMessage chatMessage, ImageView view) {
        ViewToggler.toggle(view);
    }

    private boolean isEnterRoomMsg(ChatMessage chatMessage) {
        return chatMessage.getMsgId() == 1001 || chatMessage.getMsgId() == 1100;
    }

    /**
     * Link span of an activity message: opens a web page, game, gift tab, audience list or activity center.
     */
    public class OpenWebSpan extends ClickableSpan {
        public final MessageOpenWebBean bean;

        public OpenWebSpan(MessageOpenWebBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(@NonNull View view) {
            // The fast-click check runs before the login check, so a double tap cannot open the
            // login page twice.
            if (CommonUtil.isFastClick()) return;

            // This check comes before the null-bean check, so a guest is sent to login even when
            // the span carries no bean.
            if (AppContext.currentUser == null) {
                CommonUtil.openLoginPageWithTag(mContext, AppContext.appContext.getResources().getString(R.string.live_login_audience));
                return;
            }

            if (bean == null) {
                return;
            }
            // A lucky-bag activity returns before the userType filter, so it opens for every user
            // type.
            if (TextUtils.equals(bean.getActivityType(), "10") && !TextUtils.isEmpty(bean.getLuckyBagId())) {
                if (fragment instanceof BaseLiveCommonFragment) {
                    ((BaseLiveCommonFragment) fragment).getLuckyBagPrizeList(bean.getLuckyBagId(), true);
                } else if (fragment instanceof MBPlayLiveFragment) {
                    ((MBPlayLiveFragment) fragment).getLuckyBagPrizeList(bean.getLuckyBagId(), true);
                }
                return;
            }

            if (bean.getUserType() == null) {
                return;
            }
            boolean b = false;
            // 0 allows everyone, 1 allows only anchors, and 2 allows only non-anchors. Any other
            // value does nothing.
            int userType = bean.getUserType();
            if (userType == 0) {
                b = true;
            } else if (userType == 1) {
                if (AppContext.currentUser.getIs_anchor() == 1) {
                    b = true;
                }
            } else if (userType == 2) {
                if (AppContext.currentUser.getIs_anchor() != 1) {
                    b = true;
                }
            }
            if (b) {
                // getType() must not return null, because switching on a null String throws
                // NullPointerException.
                switch (bean.getType()) {
                    case "1":
                        String clickUrl = bean.getLinkUrl();
                        // The anchor URL replaces the link URL only for anchors and only when it
                        // is non-empty. If both are empty, nothing opens.
                        if (AppContext.currentUser.getIs_anchor() == 1 && !TextUtils.isEmpty(bean.getAnchorUrl())) {
                            clickUrl = bean.getAnchorUrl();
                        }
                        if (!TextUtils.isEmpty(clickUrl)) {
                            LiveRoomRouter.openLiveRoomWeb(clickUrl, "", 1);
                        }
                        break;
                    case "2"://房间互动游戏
                        if (bean.getGameId() != null) {
                            String and = bean.getGameId().getAnd();
                            List<Version> versionList = GameCenterHelper.getRoomVersionListData();
                            // Every version with a matching game id is opened, so duplicate ids in
                            // the list open the game more than once.
                            for (Version version : versionList) {

                                if (TextUtils.equals(version.getGameId(), and)) {
                                    GameCenterHelper.onClick(mContext, version, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
                                }
                            }
                        }
                        break;
                    case "3"://礼物面板选中指定礼物tab
                        if (!TextUtils.isEmpty(bean.getGift_extra())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("gift_tab_selected", bean.getGift_extra());
                            EventBus.getInstance().post("action_show_gift_and_selected_tab", bundle);
                        }
                        break;
                    case "4"://开启直播间用户列表并选中指定tab
                        // A non-negative tab_id opens the list on that tab only for
                        // BaseLiveCommonFragment. A negative tab_id falls back to the plain
                        // audience list on either fragment type.
                        if (bean.getTab_id() >= 0) {
                            if (fragment != null && fragment instanceof BaseLiveCommonFragment) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("roomInfo", roomInfo);
                                bundle.putInt("tab_id", bean.getTab_id());
                                ((BaseLiveCommonFragment) fragment).onShowFloat(16, bundle);
                            }
                        } else {
                            if (fragment instanceof BaseLiveCommonFragment) {
                                ((BaseLiveCommonFragment) fragment).showAudienceList(1, 1);
                            } else if (fragment instanceof MBPlayLiveFragment) {
                                ((MBPlayLiveFragment) fragment).showAudienceList(1, 1);
                            }
                        }
                        break;
                    case "5"://跳转到活动中心指定tab
                        Bundle bundle = new Bundle();
                        // The activity id is posted as given, including null or empty.
                        bundle.putString("activityId", bean.getActivityId());
                        EventBus.getInstance().post("action_open_activity_center_and_select_tab", bundle);
                        break;
                }
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Without a context, the default link paint from super stays, including underline and
            // link color.
            if (mContext != null){
                // One specific activity type gets its own color. Every other type uses the system
                // default color.
                if (TextUtils.equals(bean.getActivityType(), "20230901")) {
                    ds.setColor(mContext.getResources().getColor(R.color.color_ac5f32));
                } else {
                    ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                }
                ds.setUnderlineText(false);
            }
        }
    }

    public class AdvertiseLinkSpan extends ClickableSpan {
        public String url;
        public AdvertiseLinkSpan(String url) {
            this.url = url;
        }
        @Override
        public void onClick(View widget) {
            LogUtil.logWarnSafe("ActivityLink onClick " + url);
            // mContext is an Activity, so starting another activity needs no new-task flag. This
            // span has no fast-click or login check.
            Intent webIntent = new Intent(mContext, AdvertiseActivity.class);
            webIntent.putExtra("url", url);
            mContext.startActivity(webIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
            ds.setUnderlineText(false);
        }
    }

    public class GameLinkSpan extends ClickableSpan {
        public String gameId;
        public GameLinkSpan(String gameId) {
            this.gameId = gameId;
        }
        @Override
        public void onClick(View widget) {
            if (CommonUtil.isFastClick()) return;
            // Each matching version opens, as in the type "2" branch of OpenWebSpan.
            List<Version> versionList = GameCenterHelper.getRoomVersionListData();
            for (Version version : versionList) {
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

    public class ColoredGameLinkSpan extends AnchorClickSpan {
        /**
         * A color resource id, not an ARGB value. It is resolved through getResources() on every
         * draw.
         */
        public int color;

        public ColoredGameLinkSpan(RoomInfo roomInfo, String roomLevelStr, String gameId, int msgType, int color) {
            super(roomInfo, roomLevelStr, gameId, msgType);
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // This runs after super, so it overrides whatever color AnchorClickSpan sets.
            ds.setColor(mContext.getResources().getColor(color));
            ds.setUnderlineText(false);
        }
    }

    public class MbCommonValentineolder extends RecyclerView.ViewHolder {
        public ConstraintLayout consValentine;
        public ImageView ivValentineBg;
        public ImageView ivValentineTopBg;
        public UnreadCircleImageFrameView ivRightHead;
        public UnreadCircleImageFrameView ivLeftHead;
        public TextView tvTitle;
        public TextView tvMessage;

        public MbCommonValentineolder(View view) {
            super(view);
            consValentine = view.findViewById(R.id.consValentine);
            ivValentineBg = view.findViewById(R.id.iv_public_chat_valentine);
            ivValentineTopBg = view.findViewById(R.id.iv_valentine_top_bg);
            ivRightHead = view.findViewById(R.id.circle_img_right_head);
            ivLeftHead = view.findViewById(R.id.circle_img_left_head);
            tvTitle = view.findViewById(R.id.tv_valentine_title);
            tvMessage = view.findViewById(R.id.tv_valentine_message);
        }
    }

    public class MbCheckInHolder extends RecyclerView.ViewHolder {

        public ImageView getBt;

        public MbCheckInHolder(View view) {
            super(view);
            getBt = view.findViewById(R.id.getBt);
        }
    }

    public class MbChatGiftNoticeHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout chatContainer;
        public ImageView ivGiftNoticeBg;
        public TextView tvContent;
        public ImageView ivGift;

        public MbChatGiftNoticeHolder(View view) {
            super(view);
            chatContainer = view.findViewById(R.id.chatContainer);
            ivGiftNoticeBg = view.findViewById(R.id.ivGiftNoticeBg);
            tvContent = view.findViewById(R.id.tvContent);
            ivGift = view.findViewById(R.id.ivGift);
        }
    }
}
