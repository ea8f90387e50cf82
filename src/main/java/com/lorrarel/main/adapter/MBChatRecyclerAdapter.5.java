package com.lorrarel.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.OldWealthUserInteractionChatView;

import session.AppContext;

/**
 * Chat list adapter for a live room. Each row kind has its own holder. onCreateViewHolder maps the
 * integer view type to a layout and holder, and any type it does not list gets the plain chat row.
 */
public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Activity mContext;
  /**
   * Level placeholder inside chat text. removeTagForContent deletes it without a trailing space,
   * unlike the guard, love, rank, anchor and manager tags.
   */
  private String mLevelTag = "[level]";


  private com.lorrarel.main.common.util.LiveRoomCallback fragment;

  private DynamicNavigator mbOperationManager;


    public class MbChatGiftNoticeHolder extends RecyclerView.ViewHolder {


    public ConstraintLayout chatContainer;
    public ImageView ivGiftNoticeBg;
    public TextView tvContent;
    public ImageView ivGift;

    public MbChatGiftNoticeHolder(View view) {
        super(view);

        chatContainer = view.findViewById(R.ViewIds.chatContainer);
        ivGiftNoticeBg = view.findViewById(R.ViewIds.ivGiftNoticeBg);
        tvContent = view.findViewById(R.id.tv_content);
        ivGift = view.findViewById(R.id.iv_gift);
    }
}

public class MbCommonNoticeHolder extends RecyclerView.ViewHolder {


    public ConstraintLayout ll_chat_container;
    public ImageView iconIv, buttonIv;
    public TextView titleTv, descTv;

    public MbCommonNoticeHolder(View view) {
        super(view);

        ll_chat_container = view.findViewById(R.id.ll_chat_container);
        iconIv = view.findViewById(R.id.iv_icon);
        titleTv = view.findViewById(R.id.tv_title);
        descTv = view.findViewById(R.id.tv_desc);
        buttonIv = view.findViewById(R.id.iv_btn);
    }
}


public class MbCheckInHolder extends RecyclerView.ViewHolder {


    public ImageView getBt;

    public MbCheckInHolder(View view) {
        super(view);

        getBt = (ImageView) view.findViewById(R.ViewIds.getBt);
    }
}
  public class MbRankHolder extends RecyclerView.ViewHolder {

    public TextView tvRankChat;
    public ImageView ivRankChat;

    public MbRankHolder(View view) {
      super(view);

      tvRankChat = (TextView) view.findViewById(R.ViewIds.tv_rank_chat);
        ivRankChat = view.findViewById(R.ViewIds.iv_rank);

    }
  }
  /**
   * 生日
   */
  public class MBChatNobleBirthdayHolder extends RecyclerView.ViewHolder {
      public TextView nameContent;
      public MBChatNobleBirthdayHolder(@NonNull View itemView) {
          super(itemView);
          nameContent=itemView.findViewById(R.ViewIds.nameContent);
      }
  }

  /**
   * 周开播
   */
  public class MBChatWeekStartViewHolder extends RecyclerView.ViewHolder {
      public TextView weekStartTv;

      public MBChatWeekStartViewHolder(@NonNull View itemView) {
          super(itemView);
          weekStartTv= itemView.findViewById(R.ViewIds.weekStartTv);
      }
  }
    /**
   * V4-老用户回归
   */
  public class MBChatOldUserReturnV4Holder extends RecyclerView.ViewHolder {
      public ConstraintLayout ll_chat_container;
      public OldWealthUserInteractionChatView oldUserInteractionChatView;

      public MBChatOldUserReturnV4Holder(@NonNull View itemView) {
          super(itemView);
          ll_chat_container= itemView.findViewById(R.id.ll_chat_container);
          oldUserInteractionChatView= itemView.findViewById(R.ViewIds.oldUserInteractionChatView);
      }
  }

  public class MBChatNewUserInteractionHolder extends RecyclerView.ViewHolder {
      public ConstraintLayout ll_chat_container;
      public NewRoutingUserInteractionChatView newUserInteractionView;

    public MBChatNewUserInteractionHolder(@NonNull View itemView) {
        super(itemView);
        ll_chat_container=(ConstraintLayout) itemView.findViewById(R.id.ll_chat_container);
        newUserInteractionView=(NewRoutingUserInteractionChatView) itemView.findViewById(R.ViewIds.newUserInteractionView);
    }
  }

    /**
     * Opens the personal card for a tapped name in a chat message. uid is the tapped name. It is
     * compared with the message's target user name to tell which side of the message was tapped.
     */
    public void onClickItem(ChatMessage chatMessage, String uid) {
        // Visitors who are not logged in go to the login page, and nothing else runs for them.
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(mContext, AppContext.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }

        // An empty uid, or a tap inside the fast double-click window, is ignored.
        if (!TextUtils.isEmpty(uid) && !com.lorrarel.main.common.util.CommonUtils2.isFastDoubleClick()) {
            // Rows whose robot level is hidden do not open a card.
            if(chatMessage.getRobotLevelHidden()==1)return;//等级隐藏不可点击

            // The sender is the default target. It switches to the message's target uid only when
            // the tapped text equals the target user name.
            String otherUid = chatMessage.getUid() + "";
            String showUid = uid;
            if (TextUtils.equals(uid, chatMessage.getDstusername())) {
                otherUid = chatMessage.getDstuid() + "";
            }

            // Stealth senders are passed on with id "0" and the mystery name, so their real id
            // never reaches the card.
            if (chatMessage.getIs_stealth() == 1) {
                otherUid = "0";
                showUid = "神秘人";
            }

            if (mbOperationManager == null) {
                mbOperationManager = new DynamicNavigator();
            }

            // When the current user is this room's anchor, the card gets role value 1. Other
            // viewers get 2 if their manager level is above 0, otherwise 3.
            if (AppContext.currentUser != null && fragment.getRoomInfo() != null && AppContext.currentUser.getUid() == fragment.getRoomInfo().getArtistuid()) {
                // A target other than the anchor gets a UserBase with its parsed id and type 5.
                // The anchor itself gets no UserBase and type 4.
                if (TextUtils.isEmpty(otherUid) || !TextUtils.equals(otherUid, fragment.getRoomInfo().getArtistuid() + "")) {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, new UserBase(CommonUtil.parseLongSafe(otherUid), showUid), fragment.getRoomInfo(), 1, 5, 1, showUid));
                } else {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, null, fragment.getRoomInfo(), 1, 4, 1, showUid));
                }
            } else {
                if (TextUtils.isEmpty(otherUid) || !TextUtils.equals(otherUid, fragment.getRoomInfo().getArtistuid() + "")) {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, new UserBase(CommonUtil.parseLongSafe(otherUid), showUid), fragment.getRoomInfo(), 1, 5, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3, showUid));
                } else {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, null, fragment.getRoomInfo(), 1, 4, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3, showUid));
                }

            }
        }
    }

    /**
     * Same card flow as onClickItem. Here the display name comes straight from text, and uid is
     * used as given, with no stealth or sender/target handling.
     */
    public void onClickItem2(String text, String uid) {
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(mContext, AppContext.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }

        // Here an empty text, not an empty uid, cancels the tap. An empty uid still opens a card
        // through the non-anchor branch with a UserBase.
        if (!TextUtils.isEmpty(text) && !com.lorrarel.main.common.util.CommonUtils2.isFastDoubleClick()) {

            if (mbOperationManager == null) {
                mbOperationManager = new DynamicNavigator();
            }


            if (AppContext.currentUser != null && fragment.getRoomInfo() != null && AppContext.currentUser.getUid() == fragment.getRoomInfo().getArtistuid()) {
                if (TextUtils.isEmpty(uid) || !TextUtils.equals(uid, fragment.getRoomInfo().getArtistuid() + "")) {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, new UserBase(CommonUtil.parseLongSafe(uid),text), fragment.getRoomInfo(), 1, 5, 1, text));
                } else {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, null, fragment.getRoomInfo(), 1, 4, 1, text));
                }
            } else {
                if (TextUtils.isEmpty(uid) || !TextUtils.equals(uid, fragment.getRoomInfo().getArtistuid() + "")) {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, new UserBase(CommonUtil.parseLongSafe(uid),text), fragment.getRoomInfo(), 1, 5, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3, text));
                } else {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, null, fragment.getRoomInfo(), 1, 4, AppContext.currentUser.getManagerLevel() > 0 ? 2 : 3, text));
                }

            }
        }
    }

  /**
   * 自定义nomal ui
   */
  public class MBChatCustomNomalHolder extends RecyclerView.ViewHolder {
      public TextView nomalContent;
      //ll_chat_container
      public LinearLayout containerView;
      //head
      public ImageView ivHead;
      public MBChatCustomNomalHolder(@NonNull View itemView) {
          super(itemView);
          containerView=itemView.findViewById(R.id.ll_chat_container);
          nomalContent=itemView.findViewById(com.therouter.R.id.content);
          ivHead=itemView.findViewById(R.id.head);
      }
  }
  /**
   * 龙舟
   */
  public class MBChatDragonBoatHolder extends RecyclerView.ViewHolder {
      public TextView content;
      public MBChatDragonBoatHolder(@NonNull View itemView) {
          super(itemView);
          content=itemView.findViewById(com.therouter.R.id.content);
      }
  }

  public class MBChatGodLevelHolder extends RecyclerView.ViewHolder {
        public TextView tvContent;
        public MBChatGodLevelHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(2131301207);
        }
  }


  /**
   * Layouts are inflated against parent with attachToRoot false. This gives them the parent's
   * layout params while RecyclerView does the attaching itself.
   */
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    if (viewType == 3) {
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_daily_audio_liveroom_task, parent, false);

      return new MBChatPassCheckHolder(view);
    } else if( viewType ==27){
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_daily_liveroom_task_new_privilege, parent, false);
        return new MBChatPassCheckHolder(view);
    }else if (viewType == 4) {
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_rule_guide_liveroom, parent, false);

      return new MBChatGuideHolder(view);
    }else if (viewType == 7) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_liveroom_nomal_custom_bar, parent, false);

        return new MBChatCustomNomalHolder(view);
    }else if (viewType == 6) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_years_chat_msg_interaction, parent, false);

        return new MBChatNewUserInteractionHolder(view);
    } else if (viewType == 8) { //v4-回头用户理由卡
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_v4_msg_chat_user_note_return_old, parent, false);

        return new MBChatOldUserReturnV4Holder(view);
    }else if (viewType == 12) { //周开播
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_start_week_chat_msg_simple, parent, false);

        return new MBChatWeekStartViewHolder(view);
    }else if (viewType == 13) { //生日规则
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_birthday_chat_noble_msg_rule, parent, false);

        return new MBChatNobleBirthdayHolder(view);
    } else if (viewType == 15) { //升级
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_banned_chat_msg_upgrade, parent, false);

      return new MBChatUpgradeHolder(view);
    } else if (viewType == 17) {
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_love_revelation_msg_chat_ver, parent, false);

      return new MBChatLoveRevelationHolder(view);
    } else if (viewType == 19) {
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_task_discount_center, parent, false);

      return new MBChatTaskGuideHolder(view);
    } else if (viewType == 20) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_connected_boat_dragon, parent, false);

        return new MBChatDragonBoatHolder(view);
    }  else if (viewType == 16) {
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_seven_rela_day, parent, false);

      return new MbChatSevenDayHolder(view);
    } else if (viewType == 18) {
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_type_party_users, parent, false);

      return new MbPartyHolder(view);
    }  else if (viewType == 21) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_s2_charge_rank, parent, false);

        return new MbRankHolder(view);
    } else if (viewType == 22) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_check_mobile_in, parent, false);

        return new MbCheckInHolder(view);
    } else if (viewType == 23) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_astrology_notice_common, parent, false);

        return new MbCommonNoticeHolder(view);
    } else if (viewType == 24) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_coin_valentine, parent, false);

        return new MbCommonValentineolder(view);
    } else if (viewType == 25) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_pictore_on_god_line_level, parent, false);

        return new MBChatGodLevelHolder(view);
    } else if (viewType == 26) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_affection_layout_pass, parent, false);

        return new MBChatAffectionHolder(view);
    } else if (viewType == 29) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_gift_notice_frame, parent, false);

        return new MbChatGiftNoticeHolder(view);
    } else if (viewType == 28) {
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.mb_item_enter_child_layout_room, parent, false);

        return new MBChatEnterRoomHolder(view);
    } else if (viewType == 30) {
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_first_1v2_recharge, parent, false);

      return new MBChatFirstRechargeHolder(view);
    } else {
      // Default chat row for every view type not listed above, including unknown values.
      view = LayoutInflater.from(mContext)
              .inflate(R.layout.mb_item_include_liveroom_chat, parent, false);

      return new MBChatRecyclerHolder(view);
    }


  }


  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    if (holder instanceof MBChatRecyclerHolder) {
      MBChatRecyclerHolder realmbNormalTypeHolder = (MBChatRecyclerHolder) holder;




    }
  }

  //strip head tag
  public String removeTagForContent(String content, ChatMessage chatMessage) {
      // Strips the badge placeholders the sender does not qualify for. The small-content pass runs
      // first. Most tags are removed together with their trailing space, and spacing is tidied at
      // the end, so keep that order when adding tags.
      String resultContent = removeTagForSmallContent(content, chatMessage);
      // Guard ids 90001 to 90004 keep the guard tag, and any other guard id drops it. A mystery
      // sender always takes the else branch, so it never keeps the guard tag.
      if((chatMessage.getGuardId() == 90001
            || chatMessage.getGuardId() == 90002
            || chatMessage.getGuardId() == 90003
            || chatMessage.getGuardId() == 90004)
            && !isMysteryMen(chatMessage)
    ){
        // Together with the check below, the love tag survives only when the love level is
        // non-zero, the sender has a love badge or is the love leader, and the sender is not a
        // mystery sender.
        if(chatMessage.getLoveLevel() ==0 || isMysteryMen(chatMessage)){
          resultContent = resultContent.replace(mLoveTag + " ", "");
        }
        // The rank tag is removed in both branches, whatever the guard id.
        resultContent = resultContent.replace(mRankTag + " ", "");

        // && binds tighter than ||, so this reads as (no love badge and not the love leader) or a
        // mystery sender.
        if(chatMessage.getSrcLoveBadge()==0 && !TextUtils.equals(loveLeaderUid, String.valueOf(chatMessage.getUid()))  || isMysteryMen(chatMessage)){
            resultContent = resultContent.replace(mLoveTag + " ", "");
        }
      }else{
        resultContent = resultContent.replace(mGuardTag + " ", "");

        if(chatMessage.getLoveLevel() ==0 || isMysteryMen(chatMessage)){
          resultContent = resultContent.replace(mLoveTag + " ", "");
        }
        resultContent = resultContent.replace(mRankTag + " ", "");
        if(chatMessage.getSrcLoveBadge()==0 && !TextUtils.equals(loveLeaderUid, String.valueOf(chatMessage.getUid()))  || isMysteryMen(chatMessage)){
            resultContent = resultContent.replace(mLoveTag + " ", "");
        }
      }
         // The anchor tag stays only when srcidentity is exactly "2" and the sender is not a
         // mystery sender.
         if(!TextUtils.equals(chatMessage.getSrcidentity(), "2") || isMysteryMen(chatMessage)){
          resultContent = resultContent.replace(mAnchorTag + " ", "");
      }
         if(chatMessage.getManagerLevel() ==0 || isMysteryMen(chatMessage)){
        resultContent = resultContent.replace(mManagerTag + " ", "");
      }
         // With no badges, or for a mystery sender, the sign tag goes. For msgId 1001 and 1100 it
         // is removed with its trailing space, and for other ids without it.
         if(chatMessage.getBadge() == null || chatMessage.getBadge().size() < 1 || isMysteryMen(chatMessage)){
          if(chatMessage.getMsgId() == 1001 || chatMessage.getMsgId() == 1100){
              resultContent = resultContent.replace(mSignTag + " ", "");
          }else{
              resultContent = resultContent.replace(mSignTag, "");
          }

      }

      // By precedence, a mystery sender loses the level tag for every msgId. Others lose it only
      // for msgId 1001 or 1100 with the robot level hidden.
      if((chatMessage.getMsgId() ==1001 || chatMessage.getMsgId() == 1100) && chatMessage.getRobotLevelHidden()==1 || isMysteryMen(chatMessage)){
          //隐藏等级
          resultContent = resultContent.replace(mLevelTag, "");
      }



      // Without a beautiful number, the space before the nickname is dropped at every place the
      // nickname appears. After that, pairs of spaces become one in a single left-to-right pass.
      // Three spaces become two, e.g. "a   b" gives "a  b".
      if(TextUtils.isEmpty(getBeautifulNumbers(chatMessage))){
          //去掉空格
          resultContent=resultContent.replace(" "+chatMessage.getNickname(),chatMessage.getNickname());
      }
      //去掉多余的空格
      resultContent = resultContent.replaceAll("  "," ");
      LogUtil.logDebugWithTag("chat=", "content = " + resultContent);

    return resultContent;
  }
}
