package com.lorrarel.main.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.CommonJumpBean;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.JumpUtil;
import com.lorrarel.main.common.util.LiveRoomCache;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.SmileyParser;
import com.lorrarel.main.fragment.VoiceFragment;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.AnchorPopupWindow;
import com.lorrarel.main.view.TagSpan;
import com.lorrarel.main.view.ScalableImageSpan;

import io.reactivex.disposables.Disposable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import constant.EnterFromType;
import event.ActionDispatcher;
import session.AppContext;

import z9.g0_2;
import z9.z_2;

public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public static final int TYPE_AFFECTION = 26;

  public static final int TYPE_ALL_ROOM_UPGRADE = 15;

  public static final int TYPE_CHECK_IN = 22;

  public static final int TYPE_COMMON_NOTICE = 23;

  public static final int TYPE_DRAGON_BOAT = 20;

  public static final int TYPE_GOD_LEVEL_ON_LINE = 25;

  private static final int TYPE_ITEM_CAITIAO = 2;

  public static final int TYPE_ITEM_CUSTOM_NOMAL = 7;

  public static final int TYPE_ITEM_ENTER_ROOM = 28;

  private static final int TYPE_ITEM_GUIDE = 4;

  /**
   * The guide values 0, 1 and 2 repeat TYPE_ITEM_TEXT and TYPE_ITEM_CAITIAO, so they must not be
   * compared against the same field as view types.
   */
  public static final int TYPE_ITEM_GUIDE_ATTENTION_VIDEO = 0;

  public static final int TYPE_ITEM_GUIDE_ATTENTION_VOICE = 1;

  public static final int TYPE_ITEM_GUIDE_TRUE_LOVE = 2;

  public static final int TYPE_ITEM_NEW_USER_INTERACTION = 6;

  public static final int TYPE_ITEM_NOBLE_BIRTHDAY = 13;

  public static final int TYPE_ITEM_OLD_UESR_RETURN_V5 = 8;

  private static final int TYPE_ITEM_PASSCHECK = 3;

  public static final int TYPE_ITEM_PASSCHECK_NEW = 27;

  public static final int TYPE_ITEM_SPRING_FESTIVAL = 14;

  private static final int TYPE_ITEM_TEXT = 0;

  private static final int TYPE_ITEM_WEEK_START = 12;

  public static final int TYPE_NOTICE_OF_GIFT_EXHIBITION_HALL = 29;

  public static final int TYPE_S2_RANK = 21;

  public static final int TYPE_SEVEN_DAY = 16;

  public static final int TYPE_VALENTINE = 24;

  public static final int TYPE_TASK_GUIDE = 19;

  public static final int TYPE_PARTY = 18;

  public static final int TYPE_LOVE_REVELATION = 17;

  public static final int TYPE_ITEM_FIRST_RECHARGE = 30;

  private int anchorLevelShow;
  Animation animation;
  private AnchorPopupWindow collectEmojiPopupWindow;
  private View collectView;
  private FollowClickListener followClickListener;
  private RoomInfo roomInfo;
  private int tenYearStatus;
  private String mLevelTag = "[level]";
  private String mVipTag = "[vip]";
  private String mNobleTag = "[noble]";
  private String mGuardTag = "[guard]";
  private String mLoveTag = "[love]";
  private String mRankTag = "[rank]";
  private String mSignTag = "[badge]";
  private String mOperator = "[yunying]";
  private String mAnchorTag = "[anchor]";
  private String mManagerTag = "[manage]";
  private String mOldTag = "[9xiu_old]";
  private int robotTime = 0;
  private int robotTimeSpeak = 0;
  private ArrayList<String> welcomes = new ArrayList<>();
  private ArrayList<String> sPeaks = new ArrayList<>();
  private Random mRandom = new Random();
  private String loveLeaderUid = "";
  private String anchorFlowCardTip = "";
  private LruCache<String, SoftReference<Bitmap>> bubbleBitmapCache = null;
  private Activity mContext;
  private List<ChatMessage> publicChatMsg;
  private List<ChatMessage> tempChatMsg;
  private SmileyParser mSmileyParser;
  private LiveRoomCallback fragment;
  private DynamicNavigator mbOperationManager;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> littleGiftIconCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserLevelCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> littleLoveCache;
  private LruCache<String, SoftReference<ScalableImageSpan>> littleUserLevelNewCache;
  private LruCache<String, SoftReference<ScalableImageSpan>> littleCarCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserOperaterCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> emotionResultCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> anchorCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> managerCache;
  private LruCache<String, TagSpan> beautifulNumberCache;
  private LruCache<String, SoftReference<ScalableImageSpan>> giftTagCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> otherLabelTag;
  private LruCache<String, SoftReference<Bitmap>> bitmapLruCache;

  public MBChatRecyclerAdapter(Activity mContext, LiveRoomCallback fragment) {
    this.mContext = mContext;
    publicChatMsg = new ArrayList<>();
    tempChatMsg = new ArrayList<>();
    mSmileyParser = SmileyParser.getInstance();
    this.fragment = fragment;
    mbOperationManager = new DynamicNavigator();
    // Each cache holds at most 100 entries. Soft references can be cleared by the GC, so a cache
    // hit may still yield a null value.
    littleGiftIconCache = new LruCache<>(100);
    littleUserLevelCache = new LruCache<>(100);
    littleLoveCache = new LruCache<>(100);
    littleUserLevelNewCache = new LruCache<>(100);
    littleCarCache = new LruCache<>(100);
    littleUserOperaterCache = new LruCache<>(100);
    emotionResultCache = new LruCache<>(100);
    anchorCache = new LruCache<>(100);
    managerCache = new LruCache<>(100);
    beautifulNumberCache = new LruCache<>(100);
    giftTagCache = new LruCache<>(100);
    otherLabelTag = new LruCache<>(100);
    bitmapLruCache = new LruCache<>(100);
  }

  private SpannableStringBuilder addGiftIconLable(SpannableStringBuilder stringBuilder, String imgUrl, int lableLocation){
    try{
      Object dynamicDrawableSpan = com.lorrarel.main.common.util.gift.GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, imgUrl);
      // The span covers one character at lableLocation, so the builder must already hold a
      // placeholder there. On any exception the builder is returned without the icon.
      stringBuilder.setSpan(dynamicDrawableSpan, lableLocation,lableLocation + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }catch (Exception e){
      errorLog("addGiftIconLable", null, e);
      e.printStackTrace();
    }
    return stringBuilder;
  }
  /**
   * 护卫
   */
  private SpannableStringBuilder addGiftIconLableWard(SpannableStringBuilder stringBuilder, String imgUrl, int lableLocation){
    try{
      Object dynamicDrawableSpan = com.lorrarel.main.common.util.gift.GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, imgUrl);
      stringBuilder.setSpan(dynamicDrawableSpan, lableLocation,lableLocation + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }catch (Exception e){
      errorLog("addGiftIconLableWard", null, e);
      e.printStackTrace();
    }
    return stringBuilder;
  }
  private Disposable mDisposable;

  private void checkGiftMsgValidity() {
    closeTimer();
    z_2.Z2(0L, 1L, TimeUnit.SECONDS)
        .V5(6L)
        .v3(aLong -> {
          return aLong;
        })
        .E5(la.b_2.c())
        .W3(ca.a_2.c())
        .subscribe(new g0_2<Long>() {
          @Override
          public void onSubscribe(Disposable b) {
            // Kept so the subscription can be ended from outside before it completes.
            mDisposable = b;
          }

          @Override
          public void onNext(Long aLong) {

          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
            // Only the last message is checked, once the stream completes. A newer message
            // appended in the meantime is checked in place of the earlier one.
            if (publicChatMsg.size() > 0) {
              ChatMessage chatMessage = publicChatMsg.get(publicChatMsg.size() - 1);
              boolean isAward = isAward(chatMessage);
              boolean isSendGiftOrPlayGameMsg = isSendGiftOrPlayGameMsg(
                  publicChatMsg.get(publicChatMsg.size() - 1));
              boolean isSend = true;
              // With no logged-in user isSend stays true, so any trailing gift or game message is
              // removed.
              if (AppContext.currentUser != null && (chatMessage.getUid() == AppContext.currentUser.getUid()
                  || dstIdIsBroadcaster())) {
                isSend = false;
              }
              // Parsed as isAward || (isSend && isSendGiftOrPlayGameMsg): a last award message is
              // always removed, but a gift or game message is removed only when it came from
              // someone else and the current user is not the broadcaster.
              if (isAward || isSend && isSendGiftOrPlayGameMsg) {
                //数据中最后一条是中奖消息或送礼消息,并且和app当前的登录用户uid不符则移除掉这条消息
                int index = publicChatMsg.size() - 1;
                publicChatMsg.remove(index);
                notifyItemRemoved(index);
              }
            }
            closeTimer();
          }
        });
  }

  private void commonClickJumpEvent(CommonJumpBean bean) {
    String h5Url = bean.getH5Url();
    String openRid = bean.getOpenRid();
    String uid = bean.getUid();
    String chatText = bean.getChatText();
    Object extraData = bean.getExtraData();
    String extra = extraData != null ? extraData.toString() : "";
    String jump = bean.getJump();
    // A switch on a String throws NullPointerException for a null value, so jump must be non-null.
    // Unknown codes fall through and do nothing.
    switch (jump) {
      case "1":
        if (!TextUtils.isEmpty(h5Url)) {
          // Codes "1" and "2" differ only in the mode value passed to the web view.
          JumpUtil.openWebView(h5Url, "", 1, extra);
        }
        break;
      case "2":
        if (!TextUtils.isEmpty(h5Url)) {
          JumpUtil.openWebView(h5Url, "", 2, extra);
        }
        break;
      case "3":
        if (!TextUtils.isEmpty(openRid)) {
          // 已在目标房间内则不再跳转
          if (roomInfo != null && TextUtils.equals(openRid, String.valueOf(roomInfo.getRid()))) {
            return;
          }
          AnchorInfo anchorInfo = new AnchorInfo();
          anchorInfo.setRid(openRid);
          anchorInfo.setStatus(0);
          anchorInfo.setRoomType(0);
          anchorInfo.setEnterFrom(EnterFromType.PUBLIC_CHAT);
          CommonUtil.openLiveRoom(mContext, anchorInfo);
        }
        break;
      case "6":
        if (!TextUtils.isEmpty(uid)) {
          // A non-empty tip_msg replaces the user card with a toast.
          if (TextUtils.isEmpty(bean.getTip_msg())) {
            JumpUtil.openUserCard(uid, mContext, chatText);
            break;
          }
          ToastUtil.show(bean.getTip_msg());
        }
        break;
      case "10":
        ActionDispatcher.getInstance().sendAction("action_live_show_gift_pop");
        break;
      case "12":
        ZhiFuFastCDialog.Companion.show(mContext);
        break;
      case "13":
        LiveRoomStateHolder.INSTANCE.getJumpEvent().postValue(1);
        break;
      case "14": {
        Bundle bundle = new Bundle();
        bundle.putString("chatMsgContent", "");
        ActionDispatcher.getInstance().sendActionWithData("action_live_room_send_chat_msg_open_input", bundle);
        break;
      }
      default:
        break;
    }
  }

  private boolean dstIdIsBroadcaster() {
    if (roomInfo == null) {
      return false;
    }
    // In type-19 rooms, owning the room and having the anchor flag is not enough. The current user
    // must also appear in the mic list. Every mic-list entry is tested with the same owner and
    // anchor checks.
    if (LiveRoomCache.isType19(roomInfo.getRoomType())) {
      if (fragment != null && fragment instanceof VoiceFragment && ((VoiceFragment) fragment).getMicListData() != null) {
        List<MoreVoiceUserInfo> micList = ((VoiceFragment) fragment).getMicListData();
        for (MoreVoiceUserInfo model : micList) {
          if (AppContext.currentUser != null && roomInfo != null && roomInfo.getUid() == AppContext.currentUser.getUid() && TextUtils.equals(model.getUid(), String.valueOf(AppContext.currentUser.getUid())) && AppContext.currentUser.getIs_anchor() == 1) {
            return true;
          }
        }
      }
    } else if (AppContext.currentUser != null && roomInfo != null && roomInfo.getUid() == AppContext.currentUser.getUid() && AppContext.currentUser.getIs_anchor() == 1) {
      return true;
    }
    return false;
  }

  private void errorLog(String functionName, ChatMessage chatMessage, Exception e, OutOfMemoryError outOfMemoryError) {
    // msgId is appended only when a message is given. Each stack frame goes on its own line, which
    // keeps the full trace in one warning.
    StringBuilder stringBuilder = new StringBuilder("functionName = " + functionName);
    if (chatMessage != null) {
      stringBuilder.append(" msgId = ").append(chatMessage.getMsgId());
    }
    if (e != null) {
      stringBuilder.append("  errorMsg = ").append(e.toString());
      StackTraceElement[] stackTraceElements = e.getStackTrace();
      for (StackTraceElement stackTraceElement : stackTraceElements) {
        stringBuilder.append("\n").append(stackTraceElement.toString());
      }
    }
    if (outOfMemoryError != null) {
      stringBuilder.append("  outOfMemoryErrorMsg = ").append(outOfMemoryError.toString());
    }
    LogUtil.logWarnWithTag("chat", String.valueOf(stringBuilder));
  }

  private ChatMessage filterEnterRoomMsg(ChatMessage chatMessage) {
    //为机器人进入房间消息进行特殊处理
    chatMessage = filterModifyRobotMsg(chatMessage);
    if (chatMessage.getMsgId() == 1001) {
      //修改进入房间消息显示的内容
      if (!TextUtils.isEmpty(chatMessage.getEnterMsg())) {
        chatMessage.setWelcome(chatMessage.getEnterMsg());
      } else if (chatMessage.getCard_type() == 1 || chatMessage.getCard_type() == 2 || chatMessage.getCard_type() == 4) {
        chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_new_poor));
      } else if (TextUtils.equals(chatMessage.getEnterfrom(), "邂逅")) {
        chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_rich));
      } else if (TextUtils.equals(chatMessage.getEnterfrom(), "鱼塘")) {
        chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_new_poor));
      } else if (TextUtils.isEmpty(chatMessage.getWelcome())) {
        if (chatMessage.getWealthlevel() > 20) {
          chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_new_rich_more));
        } else if (chatMessage.getWealthlevel() > 10) {
          chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_new_rich));
        } else {
          chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_new_poor));
        }
      }
    }
    return chatMessage;
  }

  private ChatMessage filterModifyRobotMsg(ChatMessage chatMessage) {
    if (chatMessage != null) {
      if (chatMessage.getMsgId() != 1100) {
        return chatMessage;
      } else {
        // A robot line speaks only when robotTime is exactly 5 or matches a fresh random value
        // from 5 to 11, and only while robotTimeSpeak is 0 to 4, so at most five robot lines ever
        // speak per adapter.
        if ((robotTime == 5 || (new Random().nextInt(7) + 5) == robotTime)
            && robotTimeSpeak <= 4 && !TextUtils.isEmpty(getSpeak())) {
          robotTimeSpeak++;
          chatMessage.setContent(getSpeak());
          // 设置消息类型, 用于跟进入消息区分
          chatMessage.setMsgId(-33);
          chatMessage.setEmojiId(-1);
          robotTime++;
        } else {
          if (TextUtils.isEmpty(chatMessage.getWelcome())) {
            if (TextUtils.isEmpty(getWelcome())) {
              chatMessage.setWelcome("进入房间");
            } else {
              chatMessage.setWelcome(getWelcome());
            }
          }
          // robotTime counts every robot message, spoken or not, so the speak window above passes
          // after enough arrivals.
          robotTime++;
        }
        //生成随机数用于显示机器人等级
        if (mRandom == null) {
          mRandom = new Random();
        }
        // Level is a random 0 to 3, and the same value is used for both srclevel and wealthlevel.
        int i = mRandom.nextInt(4);
        chatMessage.setSrclevel(i);
        chatMessage.setWealthlevel(i);
      }
    }

    return chatMessage;
  }

  private String getBeautifulNumbers(ChatMessage chatMessage) {
    String accountid = chatMessage.getAccountid();

    // Only ids of 1 to 7 characters get the label, for example "12345" gives "靓号12345". Eight or
    // more characters, or the nickname "神秘人", give "".
    if (!TextUtils.isEmpty(accountid) && !TextUtils.equals("神秘人", chatMessage.getNickname()) && accountid.length() >= 1 && accountid.length() <= 7) {
      return "靓号" + accountid;
    }
    return "";
  }

  private ScalableImageSpan getCacheSpan(LruCache<Integer, SoftReference<ScalableImageSpan>> cache, int drawable) {
    // The two-argument form always passes false for the third argument.
    return getCacheSpan(cache, drawable, false);
  }

  public class ClickableTextSpan extends ClickableSpan {

    public String extra;
    public String text;
    public int color;

    public ClickableTextSpan(String text, String extra, int color) {
      this.extra = extra;
      this.text = text;
      this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(color);
      // 去掉下划线
      ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
      // A click passes the span's own text and extra, not the widget's text.
      onClickItem2(text, extra);
    }
  }

  public interface FollowClickListener {
    void onClick2(View view);
  }
}
