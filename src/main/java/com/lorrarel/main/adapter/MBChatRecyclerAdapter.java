/*
 * Backs the live-room public chat list. publicChatMsg holds the ChatMessage rows; getItemViewType
 * maps each msgId to a view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder turns the message into styled text or a card. Messages arrive through
 * updateEnterRoom, addChatMsg, checkHitCount and addChatMsgs, which either replace the last row or
 * append, based on enter, award, gift and combo rules, and the list is trimmed to about 100 rows.
 * Nickname text carries placeholder tokens such as [level], which removeTagForContent strips or
 * setSrcNameTag and setSmallSrcNameTag cover with icon spans held in soft-reference LruCaches.
 * State set from outside, such as roomInfo, loveLeaderUid and the robot lines, changes how rows
 * are worded and which rows are kept.
 */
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
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.EmoticonParser;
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

import session.AppContext;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.lorrarel.main.bean.AllRoomUpgradeBean;
import com.lorrarel.main.bean.AnchorWishInfoBean;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.bean.RoomLastInfo;
import com.lorrarel.main.bean.WishUserInfo;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.RoomCache;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.game.GameCenterHelper;
import com.lorrarel.main.game.Version;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.bean.TenYearsCheckInBean;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import analytics.EventTracker;
import constants.EnterFromConstants;
import events.EventBus;
import android.text.Spanned;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.blankj.utilcode.util.ScreenUtils;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.LiveFileImageLoader;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.view.ViewFitterUtilKt;
import kotlin.Unit;
import com.lorrarel.main.common.util.gift.GiftBitmapCache;
import org.json.JSONArray;
import org.json.JSONException;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.view.NewRoutingUserInteractionChatView;
import com.lorrarel.main.view.OldWealthUserInteractionChatView;
import android.graphics.BitmapFactory;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import com.lorrarel.main.bean.UserCustomLevel;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.DensityUtil;
import kotlin.jvm.functions.Function6;
import java.io.File;
import pl.droidsonroids.gif.GifDrawable;
import com.lorrarel.main.bean.Badge;
import com.tencent.bugly.crashreport.CrashReport;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.animation.AnimationUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.CommonNoticeChat;
import com.lorrarel.main.bean.CustomSystemMsgBubble;
import com.lorrarel.main.bean.GiftExhibitionBSocketBean;
import com.lorrarel.main.bean.MessageOpenWebBean;
import com.lorrarel.main.bean.UserAffectionBean;
import com.lorrarel.main.bean.ValentineBean;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.Md5Utils;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.rank.S2SessionRankManager;
import com.lorrarel.main.view.ChatTextStyleManager;
import com.tencent.qcloud.tim.uikit.emoji.EmojiVisibilityManager;
import com.lorrarel.main.common.util.LiveRoomRouter;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import androidx.constraintlayout.widget.Group;
import com.lorrarel.main.activity.RegisterActivity;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.pay.ZhiFuActivity;

public class MBChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * getItemViewType and onCreateViewHolder use these numbers as bare literals, so a change to one
   * value must be made in both methods and in onBindViewHolder. TYPE_ITEM_GUIDE_ATTENTION_VIDEO,
   * TYPE_ITEM_GUIDE_ATTENTION_VOICE and TYPE_ITEM_GUIDE_TRUE_LOVE match the guideType cases 0, 1
   * and 2 read inside guide rows; they are not view types. That is why they share values with
   * TYPE_ITEM_TEXT and TYPE_ITEM_CAITIAO.
   */
  public static final int TYPE_AFFECTION = 26;

  public static final int TYPE_ALL_ROOM_UPGRADE = 15;

  public static final int TYPE_CHECK_IN = 22;

  public static final int TYPE_COMMON_NOTICE = 23;

  public static final int TYPE_DRAGON_BOAT = 20;

  public static final int TYPE_GOD_LEVEL_ON_LINE = 25;

  /**
   * getItemViewType returns 2 for a plain chat row (msgId 3 or -33) whose content contains an
   * inline img style tag while the room type is 8. onCreateViewHolder has no branch for 2, so such
   * rows get the generic chat holder and are bound by the generic path.
   */
  private static final int TYPE_ITEM_CAITIAO = 2;

  public static final int TYPE_ITEM_CUSTOM_NOMAL = 7;

  public static final int TYPE_ITEM_ENTER_ROOM = 28;

  private static final int TYPE_ITEM_GUIDE = 4;

  public static final int TYPE_ITEM_GUIDE_ATTENTION_VIDEO = 0;

  public static final int TYPE_ITEM_GUIDE_ATTENTION_VOICE = 1;

  public static final int TYPE_ITEM_GUIDE_TRUE_LOVE = 2;

  public static final int TYPE_ITEM_NEW_USER_INTERACTION = 6;

  public static final int TYPE_ITEM_NOBLE_BIRTHDAY = 13;

  public static final int TYPE_ITEM_OLD_UESR_RETURN_V5 = 8;

  /**
   * Pass-check rows come from msgId -34. A type field of "1" gives TYPE_ITEM_PASSCHECK_NEW (27);
   * any other value gives this one. The two inflate different layouts into the same
   * MBChatPassCheckHolder, and the bind branch treats them alike.
   */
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

  /**
   * When set to 1 through setAnchorLevelShow, setLevelDrawable leaves levelResId at 0 for anchor
   * levels (levelType 0), so no anchor-level resource is chosen.
   */
  private int anchorLevelShow;
  /**
   * The marquee animation for game-award rows is loaded on first use and then shared by every such
   * row; each bind attaches it to the row container and restarts it.
   */
  Animation animation;
  /**
   * The collect popup and its content view are inflated on the first long press of a chat emoji
   * and then reused. Each long press rebinds the click handler, so the popup always acts on the
   * row that was pressed last.
   */
  private AnchorPopupWindow collectEmojiPopupWindow;
  private View collectView;
  /**
   * Receives clicks on the follow button of follow-notice rows. When it is null, the button click
   * does nothing, and the room is not marked as followed either.
   */
  private FollowClickListener followClickListener;

    /**
     * Current room, set by setRoomInfo. It is null until then, and most bind branches and click
     * handlers check it before use. AnchorClickSpan compares against it to avoid reopening the
     * room the user is already in.
     */
    private RoomInfo roomInfo;
  /**
   * When 1, pass-check rows show the ten-year container and its receive button instead of the
   * normal container.
   */
  private int tenYearStatus;
  /**
   * The bracketed tokens below are placeholders inside formatted nickname strings.
   * removeTagForContent and removeTagForSmallContent delete the ones a user does not qualify for;
   * setSrcNameTag and setSmallSrcNameTag cover the rest with icon spans, so the token text itself
   * is never read by the user.
   */
  private String mLevelTag = "[level]";
	private String mVipTag = "[vip]";// vip标签
	private String mNobleTag = "[noble]";// 贵族标签
	private String mGuardTag = "[guard]";// 守护标签
	private String mLoveTag = "[love]";// 爱的情侣表情
  private String mRankTag = "[rank]";
	private String mSignTag = "[badge]";// 勋章
	private String mOperator = "[yunying]";// 运营

	private String mAnchorTag = "[anchor]";// 主播

	private String mManagerTag = "[manage]"; // 管理员
  /**
   * Inserted as the enterHttp part of an enter row when the entering user is a returning user and
   * the viewer is the room's artist.
   */
  private String mOldTag = "[9xiu_old]";
  /**
   * Counts the robot enter messages (msgId 1100) handled so far. filterModifyRobotMsg compares it
   * with 5 and with a random 5..11 to decide when a robot speaks instead of entering.
   */
  private int robotTime = 0;
  /**
   * Number of robot speak lines already shown. New ones are allowed only while it is at most 4, so
   * at most five robot lines appear per adapter.
   */
  private int robotTimeSpeak = 0;
    /**
     * Robot greeting lines and robot speak lines, both replaced by setRobaticManegers. getWelcome
     * and getSpeak pick from them at random and return null when a list is empty.
     */
    private ArrayList<String> welcomes = new ArrayList<>();
  private ArrayList<String> sPeaks = new ArrayList<>();
  /**
   * Draws the random 0–3 level shown on robot rows. filterModifyRobotMsg recreates it if it is
   * ever null.
   */
  private Random mRandom = new Random();
    /**
     * Uid, as a string, of the room's top fan. It is set by setRoomInfo and setLoveLeaderUid, and
     * updated while gift and enter rows are bound. It is parsed with Long.parseLong when tags are
     * built, so it must be empty or numeric. Enter rows and removeTagForContent compare message
     * uids against it.
     */
    private String loveLeaderUid = "";
    /**
     * Side output of getFlowCardAdver. The enter-row bind calls getFlowCardAdver before
     * setEnterRoomTextSpan, which then finds this text in the row and colors it. An unlisted card
     * id leaves the previous value in place.
     */
    private String anchorFlowCardTip = "";
    /**
     * Bubble images keyed by url. The cache is created with 40 entries on the first bubble load
     * and emptied by cleanCache. Entries are SoftReferences, so every reader checks for a cleared
     * bitmap.
     */
    private LruCache<String, SoftReference<Bitmap>> bubbleBitmapCache = null;
    /**
     * Host activity, used for inflation, resources, Glide and navigation. Bubble loads are skipped
     * once it is finishing.
     */
    private Activity mContext;
  /**
   * Backing list for every row; position in this list is the adapter position. All mutations
   * happen on the main thread, followed by the matching notify call.
   */
  private List<ChatMessage> publicChatMsg;
  /**
   * Scratch list used only by checkClearData while it copies the newest rows.
   */
  private List<ChatMessage> tempChatMsg;
  /**
   * Shared emoticon parser. It turns emoticon text in notices and chat content into image spans.
   */
  private EmoticonParser mSmileyParser;

    /**
     * Live-room host. It supplies room info, the room id and a context for dialogs and activity
     * starts. Several paths cast it to VoiceFragment, BaseLiveCommonFragment, MBPlayLiveFragment
     * or MBLiveChatFragment to reach features only those types have.
     */
    private LiveRoomCallback fragment;
  private DynamicNavigator mbOperationManager;
    /**
     * Each icon cache here holds at most 100 entries, since the constructor creates them with that
     * size and the default LruCache counts entries. Values are SoftReferences, so an entry can
     * exist while its span has already been collected; readers check get() and rebuild the span
     * when it is null.
     */
    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleGiftIconCache;//礼物

    private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserLevelCache;
	private LruCache<Integer, SoftReference<ScalableImageSpan>> littleLoveCache;
    /**
     * Shared by several kinds of key: badge ids from setBadgeResultDrawable, keys built from uid,
     * level and resource id from the level methods, and the keys the loader hands back after
     * downloads. All of them compete for the same 100 entries.
     */
    private LruCache<String, SoftReference<ScalableImageSpan>> littleUserLevelNewCache;//新等级标签
  private LruCache<String, SoftReference<ScalableImageSpan>> littleCarCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> littleUserOperaterCache;
  private LruCache<Integer, SoftReference<ScalableImageSpan>> emotionResultCache;
    private LruCache<Integer, SoftReference<ScalableImageSpan>> anchorCache;//主播
    private LruCache<Integer, SoftReference<ScalableImageSpan>> managerCache;//房间管理
    /**
     * Holds TagSpan objects directly, not through SoftReferences, keyed by the full label text
     * that getBeautifulNumbers returns.
     */
    private LruCache<String, TagSpan> beautifulNumberCache;
    /**
     * Wish-row emoji spans keyed by the emoji url; written by the two load callbacks and read when
     * the row is bound again.
     */
    private LruCache<String, SoftReference<ScalableImageSpan>> giftTagCache;
  /**
   * Holds only the newer-pay icon that setEnterRoomTextSpan places over the level text, keyed by
   * its drawable id.
   */
  private LruCache<Integer, SoftReference<ScalableImageSpan>> otherLabelTag;

    /**
     * Valentine top images keyed by the MD5 of the icon url. They are filled by the Glide callback
     * in the valentine bind branch.
     */
    private LruCache<String, SoftReference<Bitmap>> bitmapLruCache;

  /**
   * Starts with an empty list and every icon cache built. roomInfo stays null until setRoomInfo is
   * called, and bubbleBitmapCache is created on the first bubble load.
   */
  public MBChatRecyclerAdapter(Activity mContext, LiveRoomCallback fragment) {
    this.mContext = mContext;
    publicChatMsg = new ArrayList<>();
    tempChatMsg = new ArrayList<>();
    mSmileyParser = EmoticonParser.getInstance();
    this.fragment = fragment;
    mbOperationManager = new DynamicNavigator();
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

  /**
   * Covers the single character at lableLocation with the icon span that GiftBitmapCache returns
   * for imgUrl; callers pass a gift id as text. An index outside the text, or any other exception,
   * is logged, and the builder comes back unchanged, so a failed icon never hides the row.
   */
  private SpannableStringBuilder addGiftIconLable(SpannableStringBuilder stringBuilder, String imgUrl, int lableLocation){
    try{
      Object dynamicDrawableSpan = com.lorrarel.main.common.util.gift.GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, imgUrl);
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
    // Same placement as addGiftIconLable, logged under its own name. The game-award rows use it to
    // put an icon after each reward name and after the award text.
    try{
      Object dynamicDrawableSpan = com.lorrarel.main.common.util.gift.GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, imgUrl);
      stringBuilder.setSpan(dynamicDrawableSpan, lableLocation,lableLocation + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }catch (Exception e){
      errorLog("addGiftIconLableWard", null, e);
      e.printStackTrace();
    }
    return stringBuilder;
  }
  /**
   * Subscription of the running validity countdown. It is replaced on each subscribe and disposed
   * by closeTimer.
   */
  private Disposable mDisposable;

  /**
   * Starts a countdown that may remove the newest row if it is still another user's gift, game or
   * award row when the countdown ends. closeTimer runs first, so only the countdown started by the
   * latest qualifying message is ever live.
   */
  private void checkGiftMsgValidity() {
    closeTimer();
    // interval(0, 1s).take(6) emits 0 through 5 at 0 s, 1 s, … 5 s and then completes, so the
    // check in onComplete runs about five seconds after the call. The results are observed on the
    // main thread, where the list may be mutated.
    Observable.interval(0L, 1L, TimeUnit.SECONDS)
        .take(6L)
        .map(aLong -> {
          return aLong;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable b) {
            // Storing the disposable lets a later call, or closeTimer from outside, cancel this
            // countdown before it completes.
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
            // Only the current last row is examined. If newer messages arrived during the five
            // seconds, the original gift row is no longer last and stays in the list.
            if (publicChatMsg.size() > 0) {
              ChatMessage chatMessage = publicChatMsg.get(publicChatMsg.size() - 1);
              boolean isAward = isAward(chatMessage);
              boolean isSendGiftOrPlayGameMsg = isSendGiftOrPlayGameMsg(
                  publicChatMsg.get(publicChatMsg.size() - 1));
              boolean isSend = true;
              // isSend becomes false when the last row was sent by the logged-in user, or when
              // that user is the room's broadcaster. Their own gifts, and everything while
              // broadcasting, are kept.
              if (AppContext.currentUser != null && (chatMessage.getUid() == AppContext.currentUser.getUid()
                  || dstIdIsBroadcaster())) {
                isSend = false;
              }
              // Award rows are always dropped; gift or game rows are dropped only when isSend
              // holds. Example: another viewer's msgId 8 without the special effect is still last
              // after five seconds, so it is removed with notifyItemRemoved.
              if (isAward || isSend && isSendGiftOrPlayGameMsg) {
                //数据中最后一条是中奖消息或送礼消息,并且和app当前的登录用户uid不符则移除掉这条消息
                int index = publicChatMsg.size() - 1;
                publicChatMsg.remove(index);
                notifyItemRemoved(index);
              }
            }
            // The countdown has already completed here; disposing it again only clears the running
            // state for the next call.
            closeTimer();
          }
        });
  }

  /**
   * Performs the action that a notice, bubble or card row carries. Jump codes: "1" and "2" open
   * h5Url in web mode 1 or 2, passing the extra data as text. "3" opens room openRid. "6" opens
   * the user card, or shows tip_msg instead. "10" opens the gift panel, "12" opens the fast-pay
   * dialog, "13" posts to the shared jump event, and "14" opens the chat input. Unknown codes do
   * nothing.
   */
  private void commonClickJumpEvent(CommonJumpBean bean) {
    String h5Url = bean.getH5Url();
    String openRid = bean.getOpenRid();
    String uid = bean.getUid();
    String chatText = bean.getChatText();
    Object extraData = bean.getExtraData();
    // Extra data is passed to the web page as its toString form, or as an empty string when
    // absent.
    String extra = extraData != null ? extraData.toString() : "";
    String jump = bean.getJump();
    switch (jump) {
      case "1":
        if (!TextUtils.isEmpty(h5Url)) {
          LiveRoomRouter.openWebView(h5Url, "", 1, extra);
        }
        break;
      case "2":
        if (!TextUtils.isEmpty(h5Url)) {
          LiveRoomRouter.openWebView(h5Url, "", 2, extra);
        }
        break;
      case "3":
        if (!TextUtils.isEmpty(openRid)) {
          // 已在目标房间内则不再跳转
          if (roomInfo != null && TextUtils.equals(openRid, String.valueOf(roomInfo.getRid()))) {
            return;
          }
          // Only the room id is known here, so status and room type are set to 0, and the
          // public-chat entry source is recorded before the room opens.
          AnchorInfo anchorInfo = new AnchorInfo();
          anchorInfo.setRid(openRid);
          anchorInfo.setStatus(0);
          anchorInfo.setRoomType(0);
          anchorInfo.setEnterFrom(EnterFromConstants.PUBLIC_CHAT);
          CommonUtil.openAnchorRoom(mContext, anchorInfo);
        }
        break;
      case "6":
        if (!TextUtils.isEmpty(uid)) {
          // A non-empty tip_msg replaces the user card with a toast, so the server can block the
          // card and still explain why.
          if (TextUtils.isEmpty(bean.getTip_msg())) {
            LiveRoomRouter.openUserCard(uid, mContext, chatText);
            break;
          }
          ToastUtil.show(bean.getTip_msg());
        }
        break;
      case "10":
        EventBus.getInstance().post("action_live_show_gift_pop");
        break;
      case "12":
        ZhiFuFastCDialog.Companion.start(mContext);
        break;
      case "13":
        // Posts 1 to the shared jump LiveData; whatever observes LiveRoomStateHolder decides what
        // that value does.
        LiveRoomStateHolder.INSTANCE.getJumpEvent().postValue(1);
        break;
      // Same action as the speak task guide: an empty prefilled text is posted so that the chat
      // input opens blank.
      case "14": {
        Bundle bundle = new Bundle();
        bundle.putString("chatMsgContent", "");
        EventBus.getInstance().post("action_live_room_send_chat_msg_open_input", bundle);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Despite the name, this checks the logged-in user, not a message's target. It is true only when
   * roomInfo's owner uid equals the current user's uid and that user has is_anchor 1. In type-19
   * rooms hosted by a VoiceFragment, the user must also appear in the mic list. Callers use it to
   * treat the broadcaster's view like the sender's own.
   */
  private boolean dstIdIsBroadcaster() {
    if (roomInfo == null) {
      return false;
    }
    if (PkConfig.isType19(roomInfo.getRoomType())) {
      // The fragment check and the getMicListData null check guard the casts. A type-19 room under
      // any other host falls through to false.
      if (fragment != null && fragment instanceof VoiceFragment && ((VoiceFragment) fragment).getMicListData() != null) {
        List<MoreVoiceUserInfo> micList = ((VoiceFragment) fragment).getMicListData();
        for (MoreVoiceUserInfo model : micList) {
          if (AppContext.currentUser != null && roomInfo != null && roomInfo.getUid() == AppContext.currentUser.getUid() && TextUtils.equals(model.getUid(), String.valueOf(AppContext.currentUser.getUid())) && AppContext.currentUser.getIs_anchor() == 1) {
            return true;
          }
        }
      }
    } else if (AppContext.currentUser != null && roomInfo != null && roomInfo.getUid() == AppContext.currentUser.getUid() && AppContext.currentUser.getIs_anchor() == 1) {
      // Any non-19 room uses only the ownership and is_anchor test.
      return true;
    }
    return false;
  }

  /**
   * Writes one warning line under the "chat" tag. The line holds the function name, the message id
   * when a message is given, the exception text followed by every stack frame, and the
   * OutOfMemoryError text when there is one. Either error argument may be null.
   */
  private void errorLog(String functionName, ChatMessage chatMessage, Exception e, OutOfMemoryError outOfMemoryError) {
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

  /**
   * Prepares a message before it enters the list. Robot messages are rewritten first. Then, for
   * msgId 1001 enter messages, the welcome text is chosen in priority order: the server's
   * enterMsg, card types 1, 2 or 4, two fixed enterfrom values, and finally wealth level, but only
   * when no welcome was already set.
   */
  private ChatMessage filterEnterRoomMsg(ChatMessage chatMessage) {
    //为机器人进入房间消息进行特殊处理
    chatMessage = filterModifyRobotMsg(chatMessage);
    if (chatMessage.getMsgId() == 1001) {
      //修改进入房间消息显示的内容
      if (!TextUtils.isEmpty(chatMessage.getEnterMsg())) {
        chatMessage.setWelcome(chatMessage.getEnterMsg());
      } else if (chatMessage.getCard_type() == 1 || chatMessage.getCard_type() == 2 || chatMessage.getCard_type() == 4) {
        // Card types 1, 2 and 4 always get the plain welcome string, whatever the user's wealth.
        chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_new_poor));
      } else if (TextUtils.equals(chatMessage.getEnterfrom(), "邂逅")) {
        chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_rich));
      } else if (TextUtils.equals(chatMessage.getEnterfrom(), "鱼塘")) {
        chatMessage.setWelcome(AppContext.appContext.getString(R.string.chat_enter_room_new_poor));
      } else if (TextUtils.isEmpty(chatMessage.getWelcome())) {
        // Wealth thresholds: above 20 gets the richest string, 11 to 20 the rich one, and 10 or
        // below the plain one. Example: wealthlevel 15 selects chat_enter_room_new_rich.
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

  /**
   * Touches only msgId 1100 robot enter rows; every other message is returned unchanged. A robot
   * row either becomes a robot speak line or keeps an enter welcome, and in both cases gets a
   * random level from 0 to 3 for its icons.
   */
  private ChatMessage filterModifyRobotMsg(ChatMessage chatMessage) {
    if (chatMessage != null) {
      if (chatMessage.getMsgId() != 1100) {
        return chatMessage;
      } else {
        // Speak when robotTime is exactly 5, or when it equals a fresh random value from 5 to 11,
        // provided fewer than five lines were spoken and a speak line exists. Example: the sixth
        // robot message (robotTime 5) always speaks. Once robotTime passes 11, neither test can
        // match, so no more lines are spoken.
        if ((robotTime == 5 || (new Random().nextInt(7) + 5) == robotTime)
            && robotTimeSpeak <= 4 && !TextUtils.isEmpty(getSpeak())) {
          robotTimeSpeak++;
          // getSpeak is called again here, so the content is a new random pick, not the one tested
          // above.
          chatMessage.setContent(getSpeak());
          // 设置消息类型, 用于跟进入消息区分
          chatMessage.setMsgId(-33);
          chatMessage.setEmojiId(-1);
          // Both branches advance robotTime, so the speak test always sees the number of robot
          // messages handled so far.
          robotTime++;
        } else {
          // A robot row without its own welcome gets a random line from welcomes, or the fixed
          // fallback text when that list is empty.
          if (TextUtils.isEmpty(chatMessage.getWelcome())) {
            if (TextUtils.isEmpty(getWelcome())) {
              chatMessage.setWelcome("进入房间");
            } else {
              chatMessage.setWelcome(getWelcome());
            }
          }
          robotTime++;
        }
        //生成随机数用于显示机器人等级
        if (mRandom == null) {
          mRandom = new Random();
        }
        // The same random value from 0 to 3 is used as both source level and wealth level, so
        // robot rows show a low level icon and isEnterPoorLevel treats them as low-level enters.
        int i = mRandom.nextInt(4);
        chatMessage.setSrclevel(i);
        chatMessage.setWealthlevel(i);
      }
    }

    return chatMessage;
  }

  /**
   * Returns the special-account label, made of a fixed prefix followed by the account id, when the
   * id is 1 to 7 characters long and the nickname is not the mystery name. Otherwise it returns
   * "". Example: accountid "8888" gives the prefix followed by "8888"; an 8-character id gives "".
   * Formatting and span placement both call it, so its result must stay the same for one message.
   */
  private String getBeautifulNumbers(ChatMessage chatMessage) {
    String accountid = chatMessage.getAccountid();

    if (!TextUtils.isEmpty(accountid) && !TextUtils.equals("神秘人", chatMessage.getNickname()) && accountid.length() >= 1 && accountid.length() <= 7) {
      return "靓号" + accountid;
    }
    return "";
  }

  /**
   * Convenience form without the extra height option, used for operator and emotion icons and the
   * small anchor tag.
   */
  private ScalableImageSpan getCacheSpan(LruCache<Integer, SoftReference<ScalableImageSpan>> cache, int drawable) {
    return getCacheSpan(cache, drawable, false);
  }

  /**
   * Clickable span for wish-row user names. It draws in the given color without an underline, and
   * a click opens the user card through onClickItem2, with the span text as name and extra as uid.
   */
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
      // The display text is passed as the name and extra as the uid, matching onClickItem2's
      // parameter order.
      onClickItem2(text, extra);
    }
  }

  /**
   * Callback for the follow button on follow-notice rows; it receives the button view.
   */
  public interface FollowClickListener {
    void onClick2(View view);
  }

  /**
   * 自定义nomal ui
   */
  public class MBChatCustomNomalHolder extends RecyclerView.ViewHolder {
      /**
       * Holder for view type 7 (msgId 223 anchor wish rows). Binding writes only nomalContent; the
       * container and head views are looked up but not set.
       */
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
     * Picks the text color of a plain chat row. A non-mystery user with a guard gets a color from
     * the guard kind (normal 90001/90002, higher 90003/90004) and the level band 1–3, 4–6 or 7–9,
     * with a kind default for other levels. Any other guard id gets white. VIP seats get the VIP
     * color, and everyone else gets white.
     */
    private int getChatColor(ChatMessage message) {
        int color;
        if (handlerGuardCPL(message)) {
            // 普通守护
            if (isNorGuard(message.getGuardId())) {
                // Example: guardId 90002 with guard level 5 falls in the 4–6 band and gets
                // mb_liveroom_chat_guard_normal_4_6; guard level 0 or 12 gets
                // mb_liveroom_chat_guard_normal.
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
     * Returns the enter-row text for a flow card and, as a side effect, stores the card's label in
     * anchorFlowCardTip so setEnterRoomTextSpan can color it. Cards 1, 2 and 4 use different text
     * when the viewer is the broadcaster. The other listed ids prefix the label with the adoption
     * tip. Unlisted ids return "" and leave anchorFlowCardTip as it was.
     */
    private String getFlowCardAdver(int cardId) {
        String adver = "";
        switch (cardId) {
            case 1:
                anchorFlowCardTip = AppContext.appContext.getString(R.string.info_flow_card_sign);
                // dstIdIsBroadcaster makes the broadcaster see the anchor-facing wording, while
                // every other viewer sees the user-facing wording.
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
            // The large ids share the adoption-tip form used by cards 5, 6 and 7; 2000339 and
            // 2000591 map to the same label.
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
     * Uniform random pick from the speak lines, using a new Random each call. Returns null for an
     * empty list, which callers treat as no line.
     */
    private String getSpeak() {
        if (sPeaks == null || sPeaks.size() == 0) {
            return null;
        }
        int index = new Random().nextInt(sPeaks.size());
        String customContent = sPeaks.get(index);
        return customContent;
    }

    /**
     * Uniform random pick from the welcome lines; null when none are set, in which case the robot
     * row falls back to a fixed text.
     */
    private String getWelcome() {
        if (welcomes == null || welcomes.size() == 0) {
            return null;
        }
        int index = new Random().nextInt(welcomes.size());
        String customContent = welcomes.get(index);
        return customContent;
    }

    /**
     * Joins the nicknames with the list separator and then drops the trailing one. Example: ["A",
     * "B"] gives "A、B". An empty list gives "". Nicknames are appended with StringBuilder, so a
     * null nickname appears as "null".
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
        // Gift or game rows that may be replaced by the next message or removed by the validity
        // countdown. msgId 8 and 1021 count only without the special effect; with it they are
        // awards (see isAward), so the two checks never both hold for one message.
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
    private kotlin.Unit onBubbleBgLoaded(ImageView imageView, String cacheKey, Bitmap bitmap) {
        // Callback for the bubble body image. A null bitmap changes nothing. The bitmap is cached
        // under cacheKey only when no live entry exists, so an earlier bitmap for the same url is
        // kept.
        if (bitmap == null) {
            return null;
        }
        if (bubbleBitmapCache == null) {
            bubbleBitmapCache = new LruCache<String, SoftReference<Bitmap>>(40);
        }
        if (bubbleBitmapCache.get(cacheKey) == null || bubbleBitmapCache.get(cacheKey).get() == null) {
            bubbleBitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
        }
        // A bitmap carrying a valid nine-patch chunk becomes a stretchable background that follows
        // the text size; any other bitmap is shown as the image content at its own size.
        if (bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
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
    private kotlin.Unit onBubbleWidgetLoaded(ImageView imageView, float scale, String cacheKey, String widgetUrl, Bitmap bitmap) {
        // Callback for bubble decorations. A null bitmap changes nothing. widgetUrl is the url the
        // loader reports, while caching uses cacheKey, the url that was requested.
        if (bitmap == null) {
            return null;
        }
        // The view is sized from the bitmap times scale. Example: a 40×20 bitmap at scale 1.5
        // becomes 60×30.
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

    /**
     * Opens the game entry whose id is "9999" from the room's game list. indexOf relies on
     * Version.equals to find the probe. When no entry matches, the lookup fails, the catch only
     * logs it, and nothing opens. The click is reported as event 999186.
     */
    private void onTenPassCheckReceiveClick(View v) {

        try {
            Version ver1 = new Version();
            ver1.setGameId("9999");
            List<Version> versionList = GameCenterHelper.getRoomVersionListData();
            int idx = versionList.indexOf(ver1);
            Version ver = versionList.get(idx);
            GameCenterHelper.onClick(mContext, ver, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
            EventTracker.onEvent("999186");

        } catch (Exception e) {
            errorLog("receive_ten.setOnClickListener", null, e);
        }

    }

    /**
     * Same action and tracking as the ten-year button; only the log name differs.
     */
    private void onPassCheckReceiveClick(View v) {

        try {
            Version ver1 = new Version();
            ver1.setGameId("9999");
            List<Version> versionList = GameCenterHelper.getRoomVersionListData();
            int idx = versionList.indexOf(ver1);
            Version ver = versionList.get(idx);
            GameCenterHelper.onClick(mContext, ver, roomInfo, GameCenterHelper.GAME_TYPE_LIVE, true);
            EventTracker.onEvent("999186");

        } catch (Exception e) {
            errorLog("receive.setOnClickListener", null, e);
        }
    }

    /**
     * Reports a "charge" click for the task guide and then opens the fast-pay dialog.
     */
    private void onTaskGuideRechargeClick(View v) {
        KlevelHttpHelper.getInstance().reportClick(BaseLiveCommonFragment.class, "charge");
        ZhiFuFastCDialog.Companion.start(mContext);
    }

    /**
     * Opens the chat input with an empty prefilled text and reports a "chat" click.
     */
    private static void onTaskGuideSpeakClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("chatMsgContent", "");
        EventBus.getInstance().post("action_live_room_send_chat_msg_open_input",bundle);
        KlevelHttpHelper.getInstance().reportClick(BaseLiveCommonFragment.class, "chat");
    }

    /**
     * Opens the gift panel through the event bus and reports a "send" click.
     */
    private static void onTaskGuideGiftClick(View v) {
        EventBus.getInstance().post("action_live_show_gift_pop");
        KlevelHttpHelper.getInstance().reportClick(BaseLiveCommonFragment.class, "send");
    }

    /**
     * Opens the room named in an all-room upgrade notice. Fast repeat clicks are ignored, and
     * nothing happens before roomInfo is set.
     */
    private void onUpgradeGoRoomClick(AllRoomUpgradeBean allRoomUpgradeBean,View view) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }
        if(allRoomUpgradeBean != null && roomInfo != null) {
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(allRoomUpgradeBean.getRid());
            anchorInfo.setEnterFrom(EnterFromConstants.ALL_ROOM_UPGRADE);
            // The room history handed to the new room is the current room's own history followed
            // by the current room itself, so a back action can return here. With no current room
            // in RoomCache, the history is empty.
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
    /**
     * Opens the rank message's url in the game activity, with the message's event type as show
     * type; fast repeat clicks are ignored.
     */
    private void onRankChatClick(ChatMessage cm,View view) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }
        CommonUtil.openGameActivity(mContext, cm.getUrl(), "", cm.getEvent_type());
    }


    /**
     * Fast repeat clicks are ignored; otherwise the click is tracked as 999223, and the
     * follow-guide event is posted for whoever shows the follow flow.
     */
    private static void onVideoGuideFollowClick(View v) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }

        EventTracker.onEvent("999223");
        EventBus.getInstance().post("action_chat_guide_attention");
    }

    /**
     * Asks the room to open its dialog of kind 2 through the event bus.
     */
    private static void onFirstRechargeClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("goDialogType", 2);
        EventBus.getInstance().post("action_open_live_dialog", bundle);
    }

    //收藏图片
    private void onChatEmojiClick(MBChatRecyclerHolder holder,View view) {
        // Sends the shown emoji's source to be saved as a face. The source comes from the emoji
        // view's tag, set when the image was loaded, and the popup is dismissed afterwards.
        BroadcastParseUtils.sendBroadcast(mContext, "receiver_add_face", holder.emoji.getTag().toString());
        collectEmojiPopupWindow.dismiss();
    }

    //公屏表情收藏
    private boolean onChatEmojiLongClick(Emojis emojiModel,MBChatRecyclerHolder holder,View v) {
        //已收藏不弹框
        if (emojiModel.getCollect() == 1) {
            return true;
        }

        // The popup is built once and kept; both fields are rebuilt only if either is missing.
        if (collectEmojiPopupWindow == null || collectView == null) {
            collectView = LayoutInflater.from(mContext).inflate(R.layout.popup_emoji_log_collect, null);
            collectEmojiPopupWindow = new AnchorPopupWindow.Builder(mContext).setContentView(collectView).build();
        }

        // The click listener is replaced on every long press, so it captures the current row's
        // holder, whose tag holds the emoji to save.
        collectView.setOnClickListener((view) ->{
            onChatEmojiClick(holder,view);
        });
        collectEmojiPopupWindow.showAtRightOf(holder.emoji);
        // The flag stays true while the popup is visible; the dismiss listener sets it back to
        // false.
        PkConfig.pkActive = true;
        collectEmojiPopupWindow.setOnDismissListener(() ->{
            _lambda$onBindViewHolder$26();
        });
        return true;
    }

    // The collect popup closed: the flag set when it was shown is cleared.
    private static void _lambda$onBindViewHolder$26() {
        PkConfig.pkActive = false;
    }

    // Love revelation, seven-day and party rows open the page their message carries.
    private void onLoveRevelationClick(ChatMessage cm, View view) {
        openChatPage(cm.getJumpUrl());
    }

    /**
     * The seven-day row reads jump_url, while the love revelation row reads jumpUrl and the party
     * row reads url.
     */
    private void onSevenDayClick(ChatMessage cm, View view) {
        openChatPage(cm.getJump_url());
    }

    private void onPartyClick(ChatMessage cm, View view) {
        openChatPage(cm.getUrl());
    }

    // The check-in row opens the signed page once signed, the sign-up page before.
    private void onCheckInClick(ChatMessage cm, View view) {
        TenYearsCheckInBean checkIn = cm.getTenYearsCheckInBean();
        openChatPage(checkIn.is_sign() == 1 ? checkIn.is_sign_url() : checkIn.getSign_up_url());
    }

    /**
     * Opens url in the game activity's wrap mode. Repeat clicks within the fast-click window are
     * ignored, and an empty url does nothing.
     */
    private void openChatPage(String url) {
        if (CommonUtils2.isFastClick() || TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtil.openGameActivity(mContext, url, "", LiveRoomGamesActivity.SHOW_TYPE_WRAP);
    }

    /**
     * Same action and event as the video follow guide; only the guide wording and background
     * differ.
     */
    private static void onVoiceGuideFollowClick(View v) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }

        EventTracker.onEvent("999223");
        EventBus.getInstance().post("action_chat_guide_attention");
    }

    /**
     * Tracks event 999224 and asks the room to show the true-love panel; fast repeat clicks are
     * ignored.
     */
    private static void onTrueLoveGuideClick(View v) {
        if (CommonUtils2.isFastClick() ) {
            return;
        }

        EventTracker.onEvent("999224");
        EventBus.getInstance().post("show_true_love");
    }



    /**
     * Load callback for a wish-row emoji. It appends one placeholder character, made fully
     * transparent so the letter never shows, covers it with an image span, caches the span under
     * the emoji url, and sets the text again so the view draws the new span.
     */
    private void cacheAnchorWishEmoji(SpannableStringBuilder builder,AnchorWishInfoBean anchorWishInfoBean,RecyclerView.ViewHolder mRealHolder,Drawable o) {
        builder.append("g");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        Drawable drawable = o;
        ScalableImageSpan span = new ScalableImageSpan(drawable);
        // Once cached, a later bind of the same url takes the synchronous branch and does not load
        // again.
        giftTagCache.put(anchorWishInfoBean.getEmjUrl(), new SoftReference<>(span));
        builder.setSpan(span, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((MBChatCustomNomalHolder) mRealHolder).nomalContent.setText(builder);

    }

    /**
     * Second callback of the same load pair. It appends its own placeholder and icon, so after
     * both loads finish the row ends with two emoji, as the cached branch draws.
     */
    private void showAnchorWishEmoji(SpannableStringBuilder builder,AnchorWishInfoBean anchorWishInfoBean,RecyclerView.ViewHolder mRealHolder,Drawable o) {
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
     * Covers the two trailing spaces of the type-11 wish text with the emoji, so the same drawable
     * appears twice after the description. The builder must still end with those two spaces when
     * the drawable arrives.
     */
    private static void showWishUsersEmoji(SpannableStringBuilder builder,RecyclerView.ViewHolder mRealHolder,Drawable o) {
        /*
        为最后两个占位字符设置 span
         */
        Drawable emoji = o;
        builder.setSpan(new ScalableImageSpan(emoji), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ScalableImageSpan(emoji), builder.length() - 2, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((MBChatCustomNomalHolder) mRealHolder).nomalContent.setText(builder);
    }
    /**
     * Enters the room named by the message's jumpUrl with a fixed source label; a message without
     * jumpUrl does nothing.
     */
    private void onChatJumpClick(ChatMessage chatMessage, View view) {
        if (!TextUtils.isEmpty(chatMessage.getJumpUrl())) {
            CommonUtils.enterRoomSimple(mContext, roomInfo, chatMessage.getJumpUrl(), "恋爱巡游公聊", 1);
        }
    }


    /**
     * Load callback for badge images. The bitmap is scaled through displayBitmapFilterWithHeight
     * with 13, cached under the loader's key, and spread over start..end. The text is then set
     * again so the view shows it. A missing key or bitmap changes nothing. The Kotlin callback
     * expects Unit, so null is returned.
     */
    private Unit onBadgeBitmapLoaded(SpannableStringBuilder spannableString, TextView tvSrc, String leavelUrl, Integer start, Integer end, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(leavelUrl)
                && resultDrawable != null) {
            ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, NineShowApplication.displayBitmapFilterWithHeight(AppContext.appContext, resultDrawable, 13));
            littleUserLevelNewCache.put(leavelUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSrc.setText(spannableString);
        }
        return null;
    }



    /**
     * Load callback for the car icon. The bitmap is filtered without a fixed height, cached in
     * littleCarCache under the car id key, and set over the car name range.
     */
    private Unit onCarBitmapLoaded(SpannableStringBuilder spannableString, TextView tvSrc, String msgUrl, Integer start, Integer end, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(msgUrl)
                && resultDrawable != null) {
            ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, NineShowApplication.displayBitmapFilter(mContext, resultDrawable));
            littleCarCache.put(msgUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSrc.setText(spannableString);
        }
        return null;
    }



    /**
     * Load callback for custom level icons. The bitmap is scaled with height 12, as the resource
     * icons in setLevelDrawable are, and cached in littleUserLevelNewCache.
     */
    private Unit onLevelBitmapLoaded(SpannableStringBuilder spannableString, TextView tvSrc, String leavelUrl, Integer start, Integer end, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(leavelUrl)
                && resultDrawable != null) {
            ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, NineShowApplication.displayBitmapFilterWithHeight(mContext, resultDrawable, 12));
            littleUserLevelNewCache.put(leavelUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSrc.setText(spannableString);
        }
        return null;
    }


    /**
     * Load callback used by setUpdateLevelDrawable. Unlike onLevelBitmapLoaded, it filters without
     * the fixed height, so the upgrade row's custom level icon keeps the filter's default size.
     */
    private Unit applyLevelBitmap(SpannableStringBuilder spannableString, TextView tvSrc, String leavelUrl, Integer startIndex, Integer endIndex, Bitmap resultDrawable) {
        if (!TextUtils.isEmpty(leavelUrl)
                && resultDrawable != null) {
            ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, NineShowApplication.displayBitmapFilter(mContext, resultDrawable));
            littleUserLevelNewCache.put(leavelUrl, new SoftReference<>(imageSpan));
            spannableString.setSpan(imageSpan, startIndex, endIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvSrc.setText(spannableString);
        }
        return null;
    }

    /**
     * Sets the downloaded drawable as the notice card's background; bgUrl is not used.
     */
    private Unit onCommonNoticeBgLoaded(MbCommonNoticeHolder holder, String bgUrl, Drawable drawable) {
        holder.ll_chat_container.setBackground(drawable);
        return null;
    }

    /**
     * Starts the async load of a bubble body image unless the activity is finishing; the loader
     * reports the url and the bitmap to onBubbleBgLoaded.
     */
    private void loadBubbleBg(final ImageView imageView, final String bubbleBgUrl) {
        if (mContext != null && !mContext.isFinishing()) {
            LiveFileImageLoader.Companion.getInstance().loadBitmap(bubbleBgUrl, (url, bitmap) ->
                    this.onBubbleBgLoaded(imageView, url, bitmap));
        }

    }

    /**
     * Starts the async load of a bubble decoration; the requested url becomes the cache key, and
     * ratio scales the result.
     */
    private void loadBubbleWidget(final ImageView imageView, final String bubbleBgUrl, final float ratio) {
        if (mContext != null && !mContext.isFinishing()) {
            LiveFileImageLoader.Companion.getInstance().loadBitmap(bubbleBgUrl, (url, bitmap) ->
                    this.onBubbleWidgetLoaded(imageView, ratio, bubbleBgUrl, url, bitmap));
        }
    }

    /**
     * Sets up the bubble around a generic chat row. There are three cases: a custom bubble from
     * five image paths, the fixed year-boss bubble, or the default rounded background with every
     * bubble image cleared. Because holders are reused, every case resets what the others set.
     */
    private void loadChatBubble(ChatMessage info, MBChatRecyclerHolder holder) {
        // The custom bubble needs a chat-type message (3, -33, 300 or 1022), at least five paths,
        // and a non-mystery sender. Mystery users therefore always get the default background.
        if ((info.getMsgId() == 3|| info.getMsgId() == -33 || info.getMsgId() == 300 || info.getMsgId() == 1022)
                && info.getChat_path() != null && info.getChat_path().size() >= 5 && !isMysteryMen(info)) {
            //背景图
            float scale = (float) Math.round(ScreenUtils.getScreenDensity()) / 2;
            // scale is half the rounded screen density, limited to 1.0–1.5. Examples: density 3.0
            // gives 1.5, density 2.75 rounds to 3 and also gives 1.5, and density 2.0 or 1.5 gives
            // 1.0.
            scale = Math.min(scale, 1.5f);
            scale = Math.max(scale, 1f);
            // The body image inset grows with scale: 1.5 dp times (scale − 1), which is 0 at scale
            // 1.0 and 0.75 dp at scale 1.5.
            int margin = (int) (ViewFitterUtilKt.dpToPx(mContext, 1.5f) * (scale - 1));
            // Custom bubbles use 1.5 dp of vertical padding and no container background, so only
            // the bubble images frame the text.
            holder.chatItemContainer.setPadding(0, ViewFitterUtilKt.dpToPx(mContext, 1.5f), 0, ViewFitterUtilKt.dpToPx(mContext, 1.5f));
            holder.container.setBackground(null);
            holder.container.setPadding(ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f), ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f));

            // These five views take paths 0 to 4 in order; path 0 is the stretchable body, and the
            // rest are decorations.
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


            // Tablets and rooms of type 6 get an extra rounded shape behind the bubble; everyone
            // else has it cleared.
            if (CommonUtils.isTablet(mContext) || (mContext != null && mContext instanceof MBLiveRoomActivity && ((MBLiveRoomActivity) mContext).roomType == 6)) {
                ivBubbleShape.setBackgroundResource(R.drawable.shape_chat_bg_8);
            } else {
                ivBubbleShape.setBackground(null);
            }
        } else if (info.getMsgId() == 523 && info.getYearBossType() == 51 && !isMysteryMen(info)) {
            // msgId 523 rows with year-boss type 51 use a fixed drawable as the body and leave the
            // decoration views as they are.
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
            // Default rows get 2.5 dp of vertical padding and the standard rounded background.
            holder.chatItemContainer.setPadding(0, ViewFitterUtilKt.dpToPx(mContext, 2.5f), 0, ViewFitterUtilKt.dpToPx(mContext, 2.5f));
            holder.container.setPadding(ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f), ViewFitterUtilKt.dpToPx(mContext, 8.0f), ViewFitterUtilKt.dpToPx(mContext, 6.0f));
            holder.container.setBackgroundResource(R.drawable.shape_chat_bg);
            // Clears the first six children of the wrap container. Image views lose their bitmap,
            // and the second one also its background. Other views lose their background, so no
            // earlier row's bubble shows through.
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
     * Colors each reward's "count + counter character + name" text and puts its gift icon right
     * after the name. Positions come from the first occurrence in luckMsg; a phrase that is not
     * found maps to 0. On any exception the builder collected so far is returned.
     */
    private SpannableStringBuilder refershWinningIcon2(SpannableStringBuilder spannableString, List<GiftInfo> icon, String luckMsg) {
        try {
            for (GiftInfo info : icon) {
                // This must match the phrase built from the same GiftInfo in the game-award bind,
                // or the color lands at index 0.
                String nameNum = info.getNum() + "个" + info.getName();
                int index = getStrIndex(luckMsg, nameNum);
                int end = index + nameNum.length();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        mContext.getResources().getColor(R.color.mb_live_chat_gift));
                spannableString.setSpan(foregroundColorSpan, index,
                        end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The icon goes on the character right after the first occurrence of the name,
                // which in the game-award text is the first of the two spaces following each
                // reward.
                spannableString = addGiftIconLableWard(spannableString, info.getGid() + "", getStrIndex(luckMsg, info.getName()) + info.getName().length());
            }

        } catch (Exception e) {
            errorLog("refershWinningIcon2", null, e);
            e.printStackTrace();
        }
        return spannableString;

    }


    /**
     * Replaces the [badge] placeholder with one "[badge] " token per badge. setSrcNameTag later
     * walks those tokens one by one. Example: three badges turn "[badge]" into "[badge] [badge]
     * [badge] ". A null message, a null badge list or a mystery user leaves the text unchanged.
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
            // An empty badge list produces an empty replacement, so the placeholder simply
            // disappears.
            if (chatMsg.getBadge().size() > 0) {
                for (int i = 0; i < chatMsg.getBadge().size(); i++) {
                    badges.append(mSignTag).append(" ");
                }
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
            errorLog("setBadgeLeavel", chatMsg, ignored);
        }
        // String.replace swaps every occurrence, so a format holding the placeholder twice would
        // expand both.
        leavelAdd = leavelAdd.replace(mSignTag, badges);
        return leavelAdd;
    }

    /**
     * 加载聊天背景框图
     */
    private void setChatWrapContainerImg(final ImageView imageView,
                                         final List<String> list, final int index, final float scale, int margin) {

        // The image and background are cleared first, so a recycled view never shows the previous
        // row's bubble while the new image loads.
        imageView.setBackground(null);
        imageView.setImageBitmap(null);

        // A missing or empty path at this index leaves the view blank.
        if (list.size() > index && !TextUtils.isEmpty(list.get(index))) {
            String bubbleBgUrl = list.get(index);
            // The url is recorded as the view's tag. Decorations are keyed by url alone, so rows
            // with the same bubble share cached bitmaps.
            if (imageView.getTag() != null && TextUtils.equals(bubbleBgUrl, imageView.getTag().toString())) {
                bubbleBgUrl = imageView.getTag().toString();
            } else {
                imageView.setTag(bubbleBgUrl);
            }
            // Index 0 is the body. A cached nine-patch becomes the background, and any other
            // bitmap the image. Either way the view is inset by margin on all sides.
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
                // Decorations are sized from the cached bitmap times scale, and otherwise loaded
                // and sized in onBubbleWidgetLoaded.
                if (bubbleBitmapCache != null && bubbleBitmapCache.get(bubbleBgUrl) != null && bubbleBitmapCache.get(bubbleBgUrl).get() != null) {
                    Bitmap bitmap = bubbleBitmapCache.get(bubbleBgUrl).get();
                    imageView.getLayoutParams().width = (int) (bitmap.getWidth() * scale);
                    imageView.getLayoutParams().height = (int) (bitmap.getHeight() * scale);
                    imageView.setImageBitmap(bitmap);
                } else {
                    loadBubbleWidget(imageView, bubbleBgUrl, scale);
                }
            }
        }
    }

    /**
     * Gives the view an equal margin on all sides and a background resource; nothing happens once
     * the activity is finishing.
     */
    private void setNineImage(final ImageView imageView, int icon, int scale) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        ((ViewGroup.MarginLayoutParams) imageView.getLayoutParams()).setMargins(scale, scale, scale, scale);
        imageView.setBackgroundResource(icon);

    }


    /**
     * Sizes the valentine top image by the bitmap's aspect ratio inside the ConstraintLayout. A
     * null bitmap changes nothing.
     */
    private void setValentineBitmap(Bitmap bitmap, ImageView imgGiftPic) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgGiftPic.getLayoutParams();
            // A width of 0 with this ratio lets the layout compute the width from the height.
            layoutParams.dimensionRatio = width + ":" + height;
            // The height is the bitmap height in pixels, capped at 30 dp. Example: a 120×60 bitmap
            // at density 3 gives min(90, 60) = 60 px high and 120 px wide.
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
        // A chat fragment that is not showing all messages accepts only user chat (3) and robot
        // speak (-33) rows; everything else is dropped before any list change.
        if (fragment != null && fragment instanceof MBLiveChatFragment && !((MBLiveChatFragment) fragment).isShowAllChatMsg() && msgContent.getMsgId() != -33 && msgContent.getMsgId() != 3) {
            return;
        }
        // The list is trimmed before the add, so after the add it holds at most 100 rows.
        checkClearData();
        ChatMessage chatMsg = msgContent;

        // Combo gifts (1008, 8 or 1021 with hit count above 1) go through checkHitCount, which may
        // update an existing row in place. If it throws, the catch below applies the same
        // placement rules as the non-combo branch.
        if (chatMsg != null && (chatMsg.getMsgId() == 1008 || chatMsg.getMsgId() == 8 || chatMsg.getMsgId() == 1021) && chatMsg.getHit_count() > 1) {
            try {
                checkHitCount(chatMsg);
            } catch (Exception e) {
                errorLog("addChatMsg", chatMsg, e);
                // 倒数第一条为中奖飘屏
                if (publicChatMsg.size() > 0 && isAward(publicChatMsg.get(publicChatMsg.size() - 1))) {
                    // The placement rules, in order: a last award row is replaced. If the last row
                    // is the viewer's own, or the viewer is the broadcaster, the new row is
                    // appended. Another user's gift or game row is replaced. Otherwise the row is
                    // appended.
                    publicChatMsg.remove(publicChatMsg.size() - 1);
                    publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                    notifyItemChanged(publicChatMsg.size() - 1);
                } else {
                    if (publicChatMsg.size() > 0) {
                        if (AppContext.currentUser != null && (publicChatMsg.get(publicChatMsg.size() - 1).getUid() == AppContext.currentUser.getUid()
                                || dstIdIsBroadcaster())) {
                            // 倒数最后一条是自己的消息直接插入
                            publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                            notifyItemInserted(getItemCount() - 1);
                        } else if (isSendGiftOrPlayGameMsg(publicChatMsg.get(publicChatMsg.size() - 1))) {
                            // 送礼和游戏消息前一条进行替换
                            publicChatMsg.remove(publicChatMsg.size() - 1);
                            publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                            notifyItemChanged(publicChatMsg.size() - 1);
                        } else {
                            publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                            notifyItemInserted(getItemCount() - 1);
                        }
                    } else {
                        publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                        notifyItemInserted(getItemCount() - 1);
                    }
                }
            }
        } else {
            // Same placement rules for non-combo messages. Example: the last row is another
            // viewer's plain gift (msgId 8) and a chat arrives, so the gift row is overwritten
            // with notifyItemChanged.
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
                        notifyItemInserted(getItemCount() - 1);
                    } else if (isSendGiftOrPlayGameMsg(publicChatMsg.get(publicChatMsg.size() - 1))) {
                        // 送礼和游戏消息前一条进行替换
                        publicChatMsg.remove(publicChatMsg.size() - 1);
                        // Replacing rather than appending keeps another user's gifts and games
                        // from stacking; only the newest survives until the next message.
                        publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                        notifyItemChanged(publicChatMsg.size() - 1);
                    } else {
                        publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                        notifyItemInserted(getItemCount() - 1);
                    }
                } else {
                    publicChatMsg.add(filterEnterRoomMsg(chatMsg));
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        }
        // Gift, game and award messages restart the five-second countdown, which may remove them
        // again if they are still last.
        if (isSendGiftOrPlayGameMsg(msgContent) || isAward(msgContent)) {
            checkGiftMsgValidity();
        }
    }


    /**
     * 添加消息
     *
     * @param index 添加的位置
     */
    public void addChatMsgs(JSONArray jsonArray, int index) {
        // Parses each JSON object into a message and inserts it at index. A null or empty array,
        // or a negative index, does nothing. On a JSONException the rows parsed so far stay, and
        // the full refresh still runs.
        if (jsonArray != null && jsonArray.length() > 0 && index >= 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChatMessage sChatMessage = new ChatMessage();
                    sChatMessage.parseChatJson(jsonArray.getJSONObject(i));
                    LogUtil.logDebug("xxxxxxxxxx    =  " + sChatMessage.getContent());
                    // Each object is inserted at the same index. Inside the list that reverses the
                    // array order: with index 0, [a, b] ends as b, a, … . At or past the end,
                    // objects are appended in array order.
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
            // One full refresh covers all inserts. These rows skip filterEnterRoomMsg and the
            // placement rules.
            notifyDataSetChanged();
        }
    }

    /**
     * 清除多余消息
     */
    public void checkClearData() {
        // Logs the current size on every call. Above 100 rows, keeps only the newest 99 and
        // refreshes everything, so the add that follows brings the list back to 100.
        try {
            LogUtil.logWarnSafe("消息过多，消息数量=" + publicChatMsg.size());
            // Example: 101 rows give startIndex 2, so rows 2 to 100, 99 in all, are kept.
            if (publicChatMsg.size() > 100) {
                tempChatMsg.clear();
                int startIndex;
                if (publicChatMsg.size() - 99 > 0) {
                    startIndex = publicChatMsg.size() - 99;
                } else {
                    startIndex = 0;
                }
                LogUtil.logWarnSafe("消息过多，删除一部分   startIndex = " + startIndex);
                // The rows are copied through tempChatMsg because the subList view would become
                // invalid once publicChatMsg is cleared.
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
        // Finds an earlier row of the same combo and updates it, or places the message as a new
        // row. A row matches when hit_time, sender uid, gift id, target uid and gift count are
        // equal and its hit count is lower, so a repeated or older count never overwrites a newer
        // one.
        if (publicChatMsg != null && publicChatMsg.size() > 0) {

            // The last three rows are checked first. A match is replaced in place with payload 10,
            // which lets the payload bind redraw only the text. Example: a ×3 row followed by ×4
            // with the same hit_time becomes ×4 in place.
            if (publicChatMsg.get(getItemCount() - 1) != null && publicChatMsg.get(getItemCount() - 1).getHit_time() == chatMessage.getHit_time()
                    && publicChatMsg.get(getItemCount() - 1).getUid() == chatMessage.getUid()
                    && publicChatMsg.get(getItemCount() - 1).getGid() == chatMessage.getGid()
                    && publicChatMsg.get(getItemCount() - 1).getDstuid() == chatMessage.getDstuid()
                    && publicChatMsg.get(getItemCount() - 1).getHit_count() < chatMessage.getHit_count()
                    && publicChatMsg.get(getItemCount() - 1).getGiftCount() == chatMessage.getGiftCount()) {
                publicChatMsg.set(getItemCount() - 1, chatMessage);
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
                // A match further up is removed, and the message is then placed like a new one, so
                // the combo moves to the bottom.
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


                // From here on the addChatMsg placement rules apply. The replace paths run the
                // message through filterEnterRoomMsg; the append paths add it as it came.
                if (publicChatMsg.size() > 0 && isAward(publicChatMsg.get(publicChatMsg.size() - 1))) {
                    publicChatMsg.remove(publicChatMsg.size() - 1);
                    publicChatMsg.add(filterEnterRoomMsg(chatMessage));
                    notifyItemChanged(publicChatMsg.size() - 1);
                    return;
                }

                if (publicChatMsg.size() > 0) {
                    // The viewer's own rows, and all rows while broadcasting, are appended and
                    // never replaced, so the sender's combo steps stay visible.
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
                    // A non-gift last row is kept, and the combo is appended after it.
                    publicChatMsg.add(chatMessage);
                    notifyItemInserted(getItemCount() - 1);
                    return;

                }
                publicChatMsg.add(chatMessage);
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

    /**
     * 清空所有图标缓存
     */
    public void cleanCache() {
        // Empties every icon and bubble cache this adapter owns. Spans and bitmaps already set on
        // visible rows stay until those rows are bound again, and the next binds rebuild or reload
        // what they need. The GiftBitmapCache singleton is not touched.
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
        // Disposes the running countdown, if any. The field is not cleared, and disposing an
        // already disposed subscription again has no effect.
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
        // The position must be a valid index; the removal is announced with notifyItemRemoved so
        // the list animates.
        publicChatMsg.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end map to 0, the generic chat type.
        if (position >= publicChatMsg.size()) {
            return 0;
        }
        ChatMessage chatMessage = publicChatMsg.get(position);
        // User chat (3) and robot speak (-33) are the generic type unless the inline-image case
        // applies. That case reads fragment.getRoomInfo(), so it needs a room whenever such
        // content appears.
        if (chatMessage.getMsgId() == 3 || chatMessage.getMsgId() == -33) {
            if (!TextUtils.isEmpty(chatMessage.getContent()) && chatMessage.getContent().indexOf("<img style=") != -1 &&
                    fragment.getRoomInfo().getRoomType() == 8) {
                return 2;
            }
            chatMessage.getEmojiId();
            return 0;
        }

        // Every special msgId maps to its own card type, and every id not listed falls through to
        // 0 and the generic bind switch. A new card type needs a branch here, in
        // onCreateViewHolder and in onBindViewHolder.
        if (chatMessage.getMsgId() == -34) {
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
        // Both real enter messages (1001) and robot enter messages (1100) use the enter-row
        // layout. Robot rows rewritten to -33 become chat rows instead.
        if (chatMessage.getMsgId() == 1001 || chatMessage.getMsgId() == 1100) {
            return 28;
        }
        if (chatMessage.getMsgId() == -564) {
            return 30;
        }
        // Ids such as 8, 9, 34 or 300 all reach here and are told apart later by the msgId switch
        // in the generic bind.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        try {
            // No payload means a full bind through the two-argument onBindViewHolder.
            if (payloads.isEmpty()) {
                this.onBindViewHolder(holder, position);
            } else {
                // Only Integer payloads are handled; any other first payload leaves the row as it
                // was.
                if (payloads.get(0) instanceof Integer) {
                    int msgType = (Integer) payloads.get(0);
                    int type = getItemViewType(position);
                    ChatMessage chatMessage = publicChatMsg.get(position);
                    if (publicChatMsg != null && publicChatMsg.size() <= position) {
                        if (type == 0) {
                            LogUtil.logWarn("chat IndexOutOfBoundsException");
                        }
                    }
                    // Payload 10 comes from checkHitCount. For gift rows it rebuilds only the
                    // text: sender prefix, gift phrase, icon and combo count. It must stay in step
                    // with the gift case of the full bind. Any other Integer, such as 20 from
                    // sendSilk, falls back to a full bind.
                    if (chatMessage != null && msgType == 10 && (
                            chatMessage.getMsgId() == 1021 || chatMessage.getMsgId() == 8
                                    || chatMessage.getMsgId() == 1008)) {
                        ((MBChatRecyclerHolder) holder).span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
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
                            // The viewer's own gifts, and every gift while broadcasting, use the
                            // first wording; other viewers' gifts use the second.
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
                        // A gift to the room's artist names only the gift. A gift to anyone else
                        // also names and colors the recipient, found by getStrIndex.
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
                        // The activity note is appended in parentheses unless it is empty or the
                        // text "null" or "0".
                        if (!TextUtils.isEmpty(chatMessage.getAct_desc()) && !TextUtils.equals(chatMessage.getAct_desc(), "null") && !TextUtils.equals(chatMessage.getAct_desc(), "0")) {
                            sendGiftTips = sendGiftTips + "(" + chatMessage.getAct_desc() + ")";
                            span2.append("(" + chatMessage.getAct_desc() + ")");
                        }
                        ((MBChatRecyclerHolder) holder).container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
                        // Two spaces are appended to both the plain text and the builder so their
                        // lengths stay equal. The gift icon covers the last space, and the first
                        // one separates it from the text. Example: a 12-character phrase becomes
                        // 14 long, with the icon on 13..14.
                        sendGiftTips += "  ";
                        span2.append("  ");
                        int start = sendGiftTips.length() - 1;
                        int end = sendGiftTips.length();
                        span2.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, chatMessage.getGid() + ""), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Hit counts above 1 add a colored combo suffix after another space.
                        // Example: hit 4 appends "×4" followed by the combo word.
                        if (chatMessage.getHit_count() > 1) {
                            span2.append(" ");
                            String comboText = "×" + chatMessage.getHit_count() + "连击";
                            span2.append(comboText);
                            start = span2.length() - comboText.length();
                            end = span2.length();
                            span2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_fabc0a)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        span.append(span2);
                        ((MBChatRecyclerHolder) holder).span.setText(span);
                    } else {
                        // Non-gift rows, or payloads other than 10, get the full bind.
                        onBindViewHolder(holder, position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorLog("onBindViewHolder", null, e);
        }
    }


    /**
     * Holder for view type 29 (msgId 424 gift exhibition notices): background image, gift icon and
     * HTML text.
     */
    public class MbChatGiftNoticeHolder extends RecyclerView.ViewHolder {


    public ConstraintLayout chatContainer;
    public ImageView ivGiftNoticeBg;
    public TextView tvContent;
    public ImageView ivGift;

    public MbChatGiftNoticeHolder(View view) {
        super(view);

        chatContainer = view.findViewById(R.id.chatContainer);
        ivGiftNoticeBg = view.findViewById(R.id.ivGiftNoticeBg);
        tvContent = view.findViewById(R.id.tv_content);
        ivGift = view.findViewById(R.id.iv_gift);
    }
}

/**
 * Holder for view type 23 (msgId 417 notices). Its size ratio, background, icon, button, title and
 * description all come from CommonNoticeChat.
 */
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


/**
 * Holder for view type 22 (msgId -37 check-in rows). Only the button is bound, and it opens the
 * signed or sign-up page.
 */
public class MbCheckInHolder extends RecyclerView.ViewHolder {


    public ImageView getBt;

    public MbCheckInHolder(View view) {
        super(view);

        getBt = (ImageView) view.findViewById(R.id.getBt);
    }
}
  /**
   * Holder for view type 21 (msgId 132 rank rows): rank text from S2SessionRankManager and an
   * optional icon.
   */
  public class MbRankHolder extends RecyclerView.ViewHolder {

    public TextView tvRankChat;
    public ImageView ivRankChat;

    public MbRankHolder(View view) {
      super(view);

      tvRankChat = (TextView) view.findViewById(R.id.tv_rank_chat);
        ivRankChat = view.findViewById(R.id.iv_rank);

    }
  }
  /**
   * 生日
   */
  public class MBChatNobleBirthdayHolder extends RecyclerView.ViewHolder {
      /**
       * Holder for view type 13 (msgId 414 birthday rows); the nickname inside the text is
       * colored.
       */
      public TextView nameContent;
      public MBChatNobleBirthdayHolder(@NonNull View itemView) {
          super(itemView);
          nameContent=itemView.findViewById(R.id.nameContent);
      }
  }

  /**
   * 周开播
   */
  public class MBChatWeekStartViewHolder extends RecyclerView.ViewHolder {
      /**
       * Holder for view type 12 (msgId 545 weekly rows); the username inside the content is
       * colored.
       */
      public TextView weekStartTv;

      public MBChatWeekStartViewHolder(@NonNull View itemView) {
          super(itemView);
          weekStartTv= itemView.findViewById(R.id.weekStartTv);
      }
  }
    /**
   * V4-老用户回归
   */
  public class MBChatOldUserReturnV4Holder extends RecyclerView.ViewHolder {
      /**
       * Holder for view type 8 (msgId -536). The whole card is drawn by
       * OldWealthUserInteractionChatView from the message and roomInfo.
       */
      public ConstraintLayout ll_chat_container;
      public OldWealthUserInteractionChatView oldUserInteractionChatView;

      public MBChatOldUserReturnV4Holder(@NonNull View itemView) {
          super(itemView);
          ll_chat_container= itemView.findViewById(R.id.ll_chat_container);
          oldUserInteractionChatView= itemView.findViewById(R.id.oldUserInteractionChatView);
      }
  }

  public class MBChatNewUserInteractionHolder extends RecyclerView.ViewHolder {
      /**
       * Holder for view type 6 (msgId -36). NewRoutingUserInteractionChatView builds the card from
       * roomInfo and the interaction type.
       */
      public ConstraintLayout ll_chat_container;
      public NewRoutingUserInteractionChatView newUserInteractionView;

    public MBChatNewUserInteractionHolder(@NonNull View itemView) {
        super(itemView);
        ll_chat_container=(ConstraintLayout) itemView.findViewById(R.id.ll_chat_container);
        newUserInteractionView=(NewRoutingUserInteractionChatView) itemView.findViewById(R.id.newUserInteractionView);
    }
  }

    /**
     * Opens the user dialog for a name clicked in a chat row. uid is the clicked display text
     * (ClickableNameSpan passes a nickname). When it equals the recipient's name the target is the
     * recipient, otherwise the sender. Logged-out users are sent to login, and empty text or rapid
     * clicks are ignored.
     */
    public void onClickItem(ChatMessage chatMessage, String uid) {
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(mContext, AppContext.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }

        if (!TextUtils.isEmpty(uid) && !com.lorrarel.main.common.util.CommonUtils2.isFastDoubleClick()) {
            // Robot rows with hidden levels cannot be clicked.
            if(chatMessage.getRobotLevelHidden()==1)return;//等级隐藏不可点击

            String otherUid = chatMessage.getUid() + "";
            String showUid = uid;
            // Example: in a gift row the recipient name span passes the recipient's nickname, so
            // otherUid becomes dstuid.
            if (TextUtils.equals(uid, chatMessage.getDstusername())) {
                otherUid = chatMessage.getDstuid() + "";
            }

            // Stealth senders resolve to uid "0" and the mystery name, so the dialog reveals no
            // identity.
            if (chatMessage.getIs_stealth() == 1) {
                otherUid = "0";
                showUid = "神秘人";
            }

            if (mbOperationManager == null) {
                mbOperationManager = new DynamicNavigator();
            }

            // When the viewer is the room's artist, the last role value is 1. The mode is 4 when
            // the target is the artist and 5 with a UserBase for anyone else.
            if (AppContext.currentUser != null && fragment.getRoomInfo() != null && AppContext.currentUser.getUid() == fragment.getRoomInfo().getArtistuid()) {
                if (TextUtils.isEmpty(otherUid) || !TextUtils.equals(otherUid, fragment.getRoomInfo().getArtistuid() + "")) {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, new UserBase(CommonUtil.parseLongSafe(otherUid), showUid), fragment.getRoomInfo(), 1, 5, 1, showUid));
                } else {
                    DynamicNavigator.getInstance().showPersonalDialogDefault(mContext, fragment,
                            new UserBean(null, null, fragment.getRoomInfo(), 1, 4, 1, showUid));
                }
            } else {
                // Other viewers pass role 2 when they have a manager level and 3 otherwise, with
                // the same 4/5 choice. This branch reads fragment.getRoomInfo() without a null
                // check.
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
     * Same dialog flow as onClickItem, but the uid and display name are given directly instead of
     * being resolved from a message. It is used by ClickableTextSpan for wish-row users. There is
     * no stealth or hidden-level handling here.
     */
    public void onClickItem2(String text, String uid) {
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(mContext, AppContext.appContext.getResources().getString(R.string.live_login_audience));
            return;
        }

        if (!TextUtils.isEmpty(text) && !com.lorrarel.main.common.util.CommonUtils2.isFastDoubleClick()) {

            if (mbOperationManager == null) {
                mbOperationManager = new DynamicNavigator();
            }


            // Same role and mode rules as onClickItem: role 1 for the artist viewer, 2 for
            // managers, 3 otherwise; mode 4 for the artist target and 5 for others.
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
   * 龙舟
   */
  public class MBChatDragonBoatHolder extends RecyclerView.ViewHolder {
      /**
       * Holder for view type 20 (msgId 706); the content is set as plain text.
       */
      public TextView content;
      public MBChatDragonBoatHolder(@NonNull View itemView) {
          super(itemView);
          content=itemView.findViewById(com.therouter.R.id.content);
      }
  }

    public class MBChatGodLevelHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 25 (msgId 419); the content is set as plain text when present.
         */
        public TextView tvContent;

        public MBChatGodLevelHolder(@NonNull View view) {
            super(view);
            tvContent = view.findViewById(R.id.mb_chat_left_content);
        }
    }


  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Each view type inflates its own layout and holder. Types without a branch here (0, 2, 14 and
    // any unknown value) get the generic chat layout and MBChatRecyclerHolder. The bind branches
    // check the holder's class before casting.
    View view;
    // Types 3 and 27 share MBChatPassCheckHolder with different layouts, so both layouts need the
    // same four view ids.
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
      // The generic holder serves every message bound by the msgId switch: chat, gifts, system
      // text, notices and awards.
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
      // Removes every placeholder token the sender does not qualify for, after
      // removeTagForSmallContent has handled the operator, VIP, noble and no-level cases. Tokens
      // are mostly removed together with their trailing space, so the remaining tokens stay one
      // space apart for the span placement that follows.
      String resultContent = removeTagForSmallContent(content, chatMessage);
      // Guard ids 90001–90004 keep [guard] for non-mystery users. Everyone else loses it in the
      // else branch. The love and rank rules are the same in both branches.
      if((chatMessage.getGuardId() == 90001
            || chatMessage.getGuardId() == 90002
            || chatMessage.getGuardId() == 90003
            || chatMessage.getGuardId() == 90004)
            && !isMysteryMen(chatMessage)
    ){
        // [love] goes when the love level is 0 or the user is a mystery user.
        if(chatMessage.getLoveLevel() ==0 || isMysteryMen(chatMessage)){
          resultContent = resultContent.replace(mLoveTag + " ", "");
        }
        // [rank] is always removed; no code here draws a rank icon.
        resultContent = resultContent.replace(mRankTag + " ", "");

        // Java reads this as (no love badge and not the top fan) or mystery, so a top fan keeps
        // [love] even without a badge.
        if(chatMessage.getSrcLoveBadge()==0 && !TextUtils.equals(loveLeaderUid, String.valueOf(chatMessage.getUid()))  || isMysteryMen(chatMessage)){
            resultContent = resultContent.replace(mLoveTag + " ", "");
        }
      }else{
        // Non-guard users also lose the love and rank tokens under the same rules as guard users.
        resultContent = resultContent.replace(mGuardTag + " ", "");

        if(chatMessage.getLoveLevel() ==0 || isMysteryMen(chatMessage)){
          resultContent = resultContent.replace(mLoveTag + " ", "");
        }
        resultContent = resultContent.replace(mRankTag + " ", "");
        if(chatMessage.getSrcLoveBadge()==0 && !TextUtils.equals(loveLeaderUid, String.valueOf(chatMessage.getUid()))  || isMysteryMen(chatMessage)){
            resultContent = resultContent.replace(mLoveTag + " ", "");
        }
      }
         // [anchor] survives only for source identity "2" and non-mystery users.
         if(!TextUtils.equals(chatMessage.getSrcidentity(), "2") || isMysteryMen(chatMessage)){
          resultContent = resultContent.replace(mAnchorTag + " ", "");
      }
         // [manage] survives only when the sender has a manager level.
         if(chatMessage.getManagerLevel() ==0 || isMysteryMen(chatMessage)){
        resultContent = resultContent.replace(mManagerTag + " ", "");
      }
         // Without badges the [badge] token goes. Enter rows remove it with its space; other rows
         // remove the bare token, because their formats appear to carry the space elsewhere.
         if(chatMessage.getBadge() == null || chatMessage.getBadge().size() < 1 || isMysteryMen(chatMessage)){
          if(chatMessage.getMsgId() == 1001 || chatMessage.getMsgId() == 1100){
              resultContent = resultContent.replace(mSignTag + " ", "");
          }else{
              resultContent = resultContent.replace(mSignTag, "");
          }

      }

      // Java reads this as (enter row and robot level hidden) or mystery, so every mystery row
      // loses [level], whatever its type.
      if((chatMessage.getMsgId() ==1001 || chatMessage.getMsgId() == 1100) && chatMessage.getRobotLevelHidden()==1 || isMysteryMen(chatMessage)){
          //隐藏等级
          resultContent = resultContent.replace(mLevelTag, "");
      }



      // Without a special-account label, the space the format put before the nickname is removed.
      // Example: "[level] Bob" becomes "[level]Bob".
      if(TextUtils.isEmpty(getBeautifulNumbers(chatMessage))){
          //去掉空格
          resultContent=resultContent.replace(" "+chatMessage.getNickname(),chatMessage.getNickname());
      }
      //去掉多余的空格
      resultContent = resultContent.replaceAll("  "," ");
      LogUtil.logDebugWithTag("chat=", "content = " + resultContent);

    return resultContent;
  }
    /**
     * Clickable nickname span. It draws in the given color without an underline, and a click
     * passes the message and nickname to onClickItem, which compares the nickname with the
     * recipient name to choose the target.
     */
    public class ClickableNameSpan extends ClickableSpan {
        public ChatMessage message;
        public int color;
        public String nickname;

        public ClickableNameSpan(String nickname, ChatMessage chatMessage, int color) {
            this.nickname = nickname;
            this.message = chatMessage;
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(this.color);
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // The nickname passed here is what onClickItem compares with dstusername, so
            // recipient-name spans must carry the recipient's nickname.
            onClickItem(this.message, this.nickname);
        }
    }

    public String removeTagForSmallContent(String content, ChatMessage chatMessage) {
        // [yunying] survives only for source identities "3" and "4" and non-mystery users.
        if (TextUtils.isEmpty(chatMessage.getSrcidentity()) || (!TextUtils.equals(chatMessage.getSrcidentity(), "3") && !TextUtils.equals(chatMessage.getSrcidentity(), "4")) || isMysteryMen(chatMessage)) {
            content = content.replace(this.mOperator + " ", "");
        }
        // [vip] survives only for VIP ids 800001 to 800004, and for those only when the user is
        // not a mystery user.
        if (chatMessage.getVipId() == 800001 || chatMessage.getVipId() == 800002 || chatMessage.getVipId() == 800003 || chatMessage.getVipId() == 800004) {
            if (isMysteryMen(chatMessage)) {
                content = content.replace(this.mVipTag + " ", "");
            }
        } else {
            content = content.replace(this.mVipTag + " ", "");
        }
        // [noble] survives only when noble_badge is set, is not "0", and the user is not a mystery
        // user.
        if (TextUtils.isEmpty(chatMessage.getNoble_badge()) || TextUtils.equals(chatMessage.getNoble_badge(), "0")) {
            content = content.replace(this.mNobleTag + " ", "");
        } else {
            if (isMysteryMen(chatMessage)) {
                content = content.replace(this.mNobleTag + " ", "");
            }
        }
        // A source level of −1 together with a wealth of −1 means no level information, so the
        // bare [level] token is removed. srcwealth must not be null here.
        if (chatMessage.getSrclevel() == -1 && chatMessage.getSrcwealth().doubleValue() == -1.0d) {
            return content.replace(this.mLevelTag, "");
        }
        return content;
    }

    /**
     * Marks the unsent silk messages of the given users as sent and refreshes those rows.
     *
     * @param uids ids of the users whose messages are marked
     */
    public void sendSilk(List<String> uids) {
        // Only rows with msgId 551 are checked. The sender uid is compared as a string, and each
        // flipped row is refreshed with payload 20, which the payload bind passes on to a full
        // bind.
        if (publicChatMsg != null && publicChatMsg.size() > 0) {
            if (uids != null && uids.size() > 0) {
                ChatMessage dataChatMsg;
                for (int j = 0; j < publicChatMsg.size(); j++) {
                    dataChatMsg = publicChatMsg.get(j);
                    if (dataChatMsg.getMsgId() == 551) {
                        if (uids.contains("" + dataChatMsg.getUid()) && dataChatMsg.getIsSend() == 0) {
                            dataChatMsg.setIsSend(1);
                            notifyItemChanged(j, 20);
                        }
                    }
                }
            }
        }
    }

    /**
     * Places a badge or noble icon over start..end. url is the badge id, and the full image
     * address is built from a configured prefix, that id and a png suffix. Index and null errors
     * are logged, and out-of-memory errors are logged separately.
     */
    public void setBadgeResultDrawable(final TextView textview, final SpannableStringBuilder style, final String url, final int start, final int end) {
        try {
            LogUtil.logDebugWithTag("livechat", "badgeId = " + url + "   start =    " + start + "  end = " + end);
            final String urlPre = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.livecdn.example/public/img/badge/");
            // Cache lookup and download use the id as key, so every row showing the same badge
            // shares one span.
            final String new_url = urlPre + url + ".png";
            SoftReference<ScalableImageSpan> spanSoftReference = littleUserLevelNewCache.get(url);
            // The placeholder is made transparent first, so the raw token text never shows while
            // the image downloads.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.transparent)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // On a miss the image is fetched into the zip cache dir, and onBadgeBitmapLoaded
            // applies the span later. On a hit the span is applied now, and the text is set again
            // so the view draws it.
            if (spanSoftReference == null || spanSoftReference.get() == null) {
                File zipDir = CommonUtil.getZipCacheDirFromContext(mContext);
                LiveFileImageLoader.Companion.getInstance().loadBitmapWithSize(new_url, zipDir, url, url, start, end,
                        (key, spanStart, spanEnd, bitmap) -> onBadgeBitmapLoaded(style, textview, key, spanStart, spanEnd, bitmap));
            } else {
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

    /**
     * Decorates the sender part of a row: the tag icons through setSrcNameTag, then one clickable
     * span from the nickname to the end of content, so the separator after the name is clickable
     * too. Mystery senders get the mystery color.
     */
    public void setChatContentSpan(TextView textView, String content, ChatMessage chatMessage, SpannableStringBuilder spannableStringBuilder) {
        try {
            int color = isMysteryMen(chatMessage) ? R.color.mb_live_chat_is_mystery_man : R.color.mb_live_chat_user_name_2;
            setSrcNameTag(textView, content, chatMessage, spannableStringBuilder);
            // A nickname not found in content maps to index 0, and the clickable span then covers
            // the whole prefix.
            int startIndex = getStrIndex(content, dealName(chatMessage.getNickname()));
            int endLength = content.length();
            // Voice mic rows (212) get tag icons but no clickable name.
            if (chatMessage.getMsgId() != 212) {
                spannableStringBuilder.setSpan(new ClickableNameSpan(chatMessage.getNickname(), chatMessage, ContextCompat.getColor(mContext, color)), startIndex, endLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            errorLog("setChatContentSpan", chatMessage, e);
        }
    }

    /**
     * Puts the dice or morra result icon over the last character of content, which the chat bind
     * makes a placeholder. Emotion type 1 is dice, 2 is morra, and any other type leaves the text
     * as it is.
     */
    public void setEmotionResultContentSpan(String content, ChatMessage mbMsg, SpannableStringBuilder contentStyle) {
        try {
            if (mbMsg.getEmotionType() == 1) {
                // Result 0 to 5 picks faces 1 to 6 (see get1DiceDrawing); any other result gives
                // −1.
                setEmotionResultDrawable(contentStyle, get1DiceDrawing(mbMsg), content.length() - 1, content.length());
            } else if (mbMsg.getEmotionType() == 2) {
                setEmotionResultDrawable(contentStyle, get2MorraDrawing(mbMsg), content.length() - 1, content.length());
            }
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            errorLog("setEmotionResultContentSpan", mbMsg, e);
        }
    }

    /**
     * Looks up or builds the icon span for drawableId in the operator cache. Keys are resource
     * ids, so these entries do not collide with the operator icon.
     */
    public void setEmotionResultDrawable(SpannableStringBuilder contentStyle, int drawableId, int start, int end) {
        try {
            contentStyle.setSpan(getCacheSpan(littleUserOperaterCache, drawableId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            errorLog("setEmotionResultDrawable", null, e);
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            errorLog("setEmotionResultDrawable", null, null, error);
        }
    }


    /**
     * Decorates an enter row: tag icons, the clickable nickname, one colored source phrase, the
     * newer-pay icon and the special-account label. It expects the text built in the enter bind,
     * where the nickname follows a space.
     */
    public void setEnterRoomTextSpan(final TextView textView, String text, ChatMessage chatMessage, final SpannableStringBuilder spannableStringBuilder, String enterForm, String fool, String levelText, String enterHttp) {
        // The name span covers the space plus the nickname. A missing match maps to index 0, so
        // the span then starts at the beginning of the text.
        final String sb = " " + chatMessage.getNickname();
        final int startIndex = getStrIndex(text, sb);
        if (isMysteryMen(chatMessage)) {
            try {
                int erbanTag = 1;
                setSmallSrcNameTag(textView, text, chatMessage, spannableStringBuilder, erbanTag);
                spannableStringBuilder.setSpan(new ClickableNameSpan(sb, chatMessage, ContextCompat.getColor(mContext, R.color.mb_live_chat_is_mystery_man)), startIndex, startIndex + sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                errorLog("setEnterRoomTextSpan", chatMessage, e);
                e.printStackTrace();
            }
        } else {
            setSmallSrcNameTag(textView, text, chatMessage, spannableStringBuilder, 1);
            // sb is always non-null here, so the name span is always set for non-mystery users.
            if (sb != null) {
                try {
                    spannableStringBuilder.setSpan(new ClickableNameSpan(sb, chatMessage, ContextCompat.getColor(mContext, R.color.mb_live_chat_user_name_2)), startIndex, startIndex + sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException | NullPointerException e2) {
                    e2.printStackTrace();
                    errorLog("setEnterRoomTextSpan", chatMessage, e2);
                }
            }
        }

        // Only the first matching branch runs, and every branch needs fool to be non-empty. Their
        // order decides which label is colored.
        if (!TextUtils.isEmpty(fool) && !TextUtils.isEmpty(chatMessage.getFool()) && !TextUtils.isEmpty(chatMessage.getEnterfrom())) {
            try {
                int enterForm_start = getStrIndex(text, chatMessage.getEnterfrom());
                if (enterForm_start >= 0) {
                    int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + chatMessage.getEnterfrom().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException | NullPointerException e3) {
                e3.printStackTrace();
                errorLog("setEnterRoomTextSpan", chatMessage, e3);
            }
        } else if (!TextUtils.isEmpty(fool) && !TextUtils.isEmpty(chatMessage.getEnterfrom()) && TextUtils.equals("\u9c7c\u5858", chatMessage.getEnterfrom())) {
            try {
                int enterForm_start = getStrIndex(text, chatMessage.getEnterfrom());
                if (enterForm_start >= 0) {
                    int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + chatMessage.getEnterfrom().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException | NullPointerException e3) {
                e3.printStackTrace();
                errorLog("setEnterRoomTextSpan", chatMessage, e3);
            }
        } else if (!TextUtils.isEmpty(fool) && chatMessage.getCard_type() > 0) {
            // The flow card label comes from anchorFlowCardTip, written by getFlowCardAdver when
            // the row text was built. A label that is not in the text maps to 0 and colors the
            // start.
            int enterForm_start = getStrIndex(text, anchorFlowCardTip);
            if (enterForm_start >= 0) {
                int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + anchorFlowCardTip.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (!TextUtils.isEmpty(fool) && chatMessage.getCarId() >= 2000000) {
            // Car ids from 2,000,000 up have their name colored and then covered by the car icon.
            // The icon is cached by car id and downloaded into the zip cache when missing.
            try {
                int enterForm_start = getStrIndex(text, chatMessage.getCarName());
                int enterForm_end = enterForm_start + chatMessage.getCarName().length();
                String carId = chatMessage.getCarId() + "";
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_nickname_red)), enterForm_start, enterForm_start + chatMessage.getCarName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // On a hit the icon span replaces the colored name at once; on a miss
                // onCarBitmapLoaded sets it after the download.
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
        } else if (!TextUtils.isEmpty(fool)) {
            try {
                int enterForm_start = getStrIndex(text, chatMessage.getEnterfrom());
                if (enterForm_start >= 0) {
                    int colorId = mContext.getResources().getColor(R.color.mb_live_chat_user_name_2);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(colorId), enterForm_start, enterForm_start + chatMessage.getEnterfrom().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } catch (IndexOutOfBoundsException | NullPointerException e5) {
                e5.printStackTrace();
                errorLog("setEnterRoomTextSpan", chatMessage, e5);
            }
        }
        // The pay label text in levelText is covered by the newer-pay icon.
        if (!TextUtils.isEmpty(levelText)) {
            int start_pay = getStrIndex(text, levelText);
            spannableStringBuilder.setSpan(getCacheSpan(otherLabelTag, R.drawable.icon_public_chat_newer_pay, true), start_pay, start_pay + levelText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The special-account label gets a TagSpan, cached by its text and created on first use;
        // mystery users never get one because getBeautifulNumbers returns "" for them.
        String beautifulNumbers = getBeautifulNumbers(chatMessage);
        if (!TextUtils.isEmpty(beautifulNumbers) && text.contains(beautifulNumbers)) {
            int start = getStrIndex(text, beautifulNumbers);
            int end = start + beautifulNumbers.length();
            TagSpan tagSpan = beautifulNumberCache.get(beautifulNumbers);
            if (tagSpan == null) {
                tagSpan = new TagSpan(mContext, R.color.mb_liveroom_lianghao_color, R.color.mb_liveroom_lianghao_bg_color, beautifulNumbers);
                beautifulNumberCache.put(beautifulNumbers, tagSpan);
            }
            spannableStringBuilder.setSpan(tagSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Looks up the guard icon for the guard id and level and caches its span by resource id with
     * extra height. The userId parameter receives the guard id from setSrcNameTag.
     */
    public void setGuardLevelDrawable(SpannableStringBuilder contentStyle, long userId, int guardLevel, int startPointerPosition, int endPointerPosition) {
        try {
            int drawableId = CommonUtil.getGuardLevelIcon(userId, guardLevel);
            contentStyle.setSpan(getCacheSpan(littleUserLevelCache, drawableId, true), startPointerPosition, endPointerPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
            // levelResId stays 0 for anchor levels while anchorLevelShow is 1, and for level types
            // other than −1, 0 or 1.
            int levelResId = 0;
            if (levelType == -1) {
                levelResId = R.drawable.thirty_mystery_level_icon;
            } else if (levelType == 0 && anchorLevelShow != 1) {
                levelResId = CommonUtil.getHostLevelIcon(level);
            } else if (levelType == 1) {
                levelResId = CommonUtil.getUserLevelIcon(AppContext.appContext, level);
            }
            // The cache key concatenates uid, level and resource id. Example: uid "1234", level 35
            // and a resource id r give "123435" followed by r.
            String cacheKey = srcid + level + levelResId;
            // User levels above 31 may have a custom icon loaded from a url
            String url = "";
            String levelUrl = "";
            // Only user levels above 31 look for a custom icon. levelUrl is the file name with its
            // leading slash. Example: ".../lv35.png" gives "/lv35".
            if (level > 31 && levelType == 1) {
                UserCustomLevel customLevel = CommonUtil.findUserLevelByUid(srcid);
                if (customLevel != null) {
                    url = customLevel.getLevelUrl();
                    levelUrl = url.substring(url.lastIndexOf("/"), url.lastIndexOf("."));
                }
            }

            // Custom gif levels are shown animated. The placeholder is made transparent, and the
            // gif is drawn at a fixed 43 dp width.
            if (!TextUtils.isEmpty(url) && url.contains(".gif")) {
                int colorId = mContext.getResources().getColor(R.color.transparent);
                contentStyle.setSpan(new ForegroundColorSpan(colorId), startPointerPosition, endPointerPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                GifDrawable gifDrawable = LiveFileImageLoader.Companion.getInstance().getCachedGif(url);
                if (gifDrawable != null) {
                    int drawableWidth = gifDrawable.getIntrinsicWidth();
                    int drawableHeight = gifDrawable.getIntrinsicHeight();
                    // The height follows the gif's aspect ratio. Example: an 86×30 gif at 43 dp =
                    // 129 px becomes 129×45.
                    int scaleWidth = DensityUtil.dp2px(AppContext.appContext, 43.0F);
                    float scaleFactor = drawableHeight / (float) drawableWidth;
                    int scaleHeight = (int) (scaleWidth * scaleFactor);
                    gifDrawable.setBounds(0, 0, scaleWidth, scaleHeight);
                    contentStyle.setSpan(new ImageSpan(gifDrawable, DynamicDrawableSpan.ALIGN_CENTER), startPointerPosition, endPointerPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(contentStyle);
                } else {
                    // Gif not cached yet: load it, scale it and cache it
                    LiveFileImageLoader.Companion.getInstance().loadGifIntoTextView(textView, contentStyle, startPointerPosition, endPointerPosition, url, new Function6<TextView, SpannableStringBuilder, String, Integer, Integer, GifDrawable, Unit>() {

                        @Override
                        public Unit invoke(TextView textView, SpannableStringBuilder spannableText, String gifUrl, Integer startIndex, Integer endIndex, GifDrawable _gifDrawable) {
                            int drawableWidth = _gifDrawable.getIntrinsicWidth();
                            int drawableHeight = _gifDrawable.getIntrinsicHeight();
                            int scaleWidth = DensityUtil.dp2px(AppContext.appContext, 43.0F);
                            float scaleFactor = drawableHeight / (float) drawableWidth;
                            int scaleHeight = (int) (scaleWidth * scaleFactor);
                            _gifDrawable.setBounds(0, 0, scaleWidth, scaleHeight);
                            // The loaded gif is sized the same way and stored in the shared gif
                            // cache, so the next row with this url takes the cached branch.
                            LiveFileImageLoader.Companion.getInstance().putGifCache(gifUrl, _gifDrawable);
                            spannableText.setSpan(new ImageSpan(_gifDrawable, DynamicDrawableSpan.ALIGN_CENTER), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            textView.setText(spannableText);
                            return null;
                        }
                    });
                }

            } else {
                // Static and non-gif custom icons use littleUserLevelNewCache under cacheKey. A
                // hit is applied at once.
                SoftReference<ScalableImageSpan> spanSoftReference = littleUserLevelNewCache.get(cacheKey);
                if (spanSoftReference == null || spanSoftReference.get() == null) {
                    if (TextUtils.isEmpty(url)) {
                        // Without a custom url, the built-in resource is decoded, scaled to height
                        // 12, cached and applied synchronously; setText is called again so the
                        // view picks up the new span.
                        Bitmap originalBitmap = BitmapFactory.decodeResource(mContext.getResources(), levelResId);
                        Bitmap scaledBitmap = NineShowApplication.displayBitmapFilterWithHeight(mContext, originalBitmap, 12);
                        ScalableImageSpan span = new ScalableImageSpan(mContext, scaledBitmap);
                        littleUserLevelNewCache.put(cacheKey, new SoftReference<>(span));
                        contentStyle.setSpan(span, startPointerPosition, endPointerPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView.setText(contentStyle);
                        return;
                    }
                    // Custom png levels are downloaded into the zip cache under a high-grade file
                    // name, and onLevelBitmapLoaded applies them.
                    File zipDir = CommonUtil.getZipCacheDirFromContext(mContext);
                    String dest = "/high_grade_" + levelUrl;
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
	/**
	 * Replaces both robot line lists. welcomes must not be null; a null sPeaks leaves the speak
	 * list empty, which disables robot speak lines.
	 */
	public void setRobaticManegers(ArrayList<String> welcomes, ArrayList<String> sPeaks) {
		this.welcomes.clear();
		this.sPeaks.clear();
		this.welcomes.addAll(welcomes);
		if(sPeaks != null) {
			this.sPeaks.addAll(sPeaks);
		}
	}

	/**
	 * roomInfo must not be null. The top fan uid is reset from the room's true-love leader, so it
	 * overrides any leader learned from earlier rows.
	 */
	public void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		loveLeaderUid = roomInfo.getTruelove_numberone();
	}

	// 粉丝团等级
	public void setLoveFansLevelDrawable(SpannableStringBuilder ssb, ChatMessage msg, int startIndex, int endIndex, boolean isLoveLeader) {
		// The fan badge span is cached by level, with 100 added when a love title is set. Example:
		// level 7 with a title uses key 107, and without one key 7, so titled and plain badges of
		// one level do not collide.
		try {
			int level = msg.getLoveLevel();
			// 有称号时使用不同的缓存键
			if (!TextUtils.isEmpty(msg.getLoveTitle())) {
				level = level + 100;
			}
			// Cleared soft references and missing entries are handled alike: the badge is rebuilt
			// from the level and source title, scaled to height 12, cached and applied.
			SoftReference<ScalableImageSpan> levelSpan = littleLoveCache.get(level);
			if (levelSpan != null) {
				if (levelSpan.get() != null) {
					ssb.setSpan(levelSpan.get(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					Bitmap smallBitmap = CommonUtil.createFansLevelBadge(msg.getLoveLevel(), msg.getSrcLoveTitle());
					smallBitmap = NineShowApplication.displayBitmapFilterWithHeight(mContext, smallBitmap, 12);
					ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, smallBitmap);
					littleLoveCache.put(level, new SoftReference<ScalableImageSpan>(imageSpan));
					ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} else {
				Bitmap smallBitmap = CommonUtil.createFansLevelBadge(msg.getLoveLevel(), msg.getSrcLoveTitle());
				smallBitmap = NineShowApplication.displayBitmapFilterWithHeight(mContext, smallBitmap, 12);
				ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, smallBitmap);
				littleLoveCache.put(level, new SoftReference<ScalableImageSpan>(imageSpan));
				ssb.setSpan(imageSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		} catch (IndexOutOfBoundsException | NullPointerException e) {
			e.printStackTrace();
			errorLog("setLoveFansLevelDrawable", msg, e);
		} catch (OutOfMemoryError e) {
			errorLog("setLoveFansLevelDrawable", msg, null, e);
		}
	}
/*
在昵称文本中设置各类标签的图片，返回最后一个标签的结束位置加一
 */
	public int setSmallSrcNameTag(TextView chat_content_TV, String nickName, ChatMessage msg, SpannableStringBuilder ssb, int index) {
		// Returns one past the end of the last tag it handled. Mystery users get only the mystery
		// level icon. Other users get operator, love, VIP, noble, manager, anchor and level icons,
		// in that order, and then the special-account label. Any exception is logged, and the
		// value reached so far is returned.
		int endIndex = 0;
		try {
			int intNum = 0;
			boolean mysteryMan = isMysteryMen(msg);
			// Mystery rows return right after the level icon and never get a special-account
			// label.
			if (mysteryMan) {
				intNum = getStrIndex(nickName, mLevelTag);
				endIndex = (intNum) + mLevelTag.length();
				setLevelDrawable(chat_content_TV, ssb, -1, msg.getSrclevel(), intNum, endIndex, "" + msg.getUid());
				// 神秘人不处理靓号
				return endIndex + 1;
			} else {
				// Each tag is located with its first occurrence; a tag used twice in one text gets
				// only one icon.
				if (nickName.contains(mOperator)) {
					intNum = getStrIndex(nickName, mOperator);
					endIndex = intNum + mOperator.length();
					ssb.setSpan(getCacheSpan(littleUserOperaterCache, R.drawable.chat_operator_right_icon), intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				if (nickName.contains(mLoveTag)) {
					intNum = getStrIndex(nickName, mLoveTag);
					endIndex = (intNum) + mLoveTag.length();
					LogUtil.logWarnSafe("json  ->" + loveLeaderUid + "------" + msg.getUid());
					boolean isLeader;
					// The leader state is computed once per message and stored on it. A message
					// starts at −1; fans-rank 1 without loveRep 2, or a uid equal to
					// loveLeaderUid, makes it a leader. Later binds reuse the stored 1 or 0.
					if (msg.getLoveLeaderState() == -1){
						isLeader = (msg.getLoveFansPointsRank() == 1 && msg.getLoveRep() != 2) ||
								(roomInfo != null && (!TextUtils.isEmpty(loveLeaderUid)) && (Long.parseLong(loveLeaderUid) == msg.getUid()));
						msg.setLoveLeaderState(isLeader ? 1 : 0);
					} else {
						isLeader = msg.getLoveLeaderState() == 1;
					}
					setLoveFansLevelDrawable(ssb, msg, intNum, endIndex, isLeader);
				}
				if (nickName.contains(mVipTag)) {
					int intNum2 = getStrIndex(nickName, mVipTag);
					endIndex = (intNum2) + mVipTag.length();
					setVipLevelDrawable(ssb, msg.getVipId(), intNum2, endIndex);
				}
				if (nickName.contains(mNobleTag)) {
					int intNum3 = getStrIndex(nickName, mNobleTag);
					endIndex = (intNum3) + mNobleTag.length();
					setBadgeResultDrawable(chat_content_TV, ssb, msg.getNoble_badge(), intNum3, endIndex);
				}
				if (nickName.contains(mManagerTag)) { //管理员标签
					int intManagerNum = getStrIndex(nickName, mManagerTag);
					endIndex = intManagerNum + mManagerTag.length();
					ScalableImageSpan mDrawableManager;
					mDrawableManager = getCacheSpan(managerCache, R.drawable.ns_live_audience_user_manager_song, true);
					ssb.setSpan(mDrawableManager, intManagerNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				if (nickName.contains(mAnchorTag)) {//主播
					int intAnchorNum = getStrIndex(nickName, mAnchorTag);
					endIndex = intAnchorNum + mAnchorTag.length();
					ScalableImageSpan mDrawable;
					mDrawable = getCacheSpan(anchorCache, R.drawable.ns_live_cloth_chat_anchor_tag);
					ssb.setSpan(mDrawable, intAnchorNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				// Source identity "2" uses the host level, derived from credit when creditlevel is
				// 0 or below. Other users use the wealth level.
				if (nickName.contains(mLevelTag)) {
					intNum = getStrIndex(nickName, mLevelTag);
					endIndex = (intNum) + mLevelTag.length();
					if(TextUtils.equals(msg.getSrcidentity(), "2")) {
						if(msg.getCreditlevel() <=0){
							msg.setCreditlevel(CommonUtil.getHostLevel(msg.getCredit()));
						}
						setLevelDrawable(chat_content_TV, ssb, 0, msg.getCreditlevel(), intNum, endIndex, "" + msg.getUid());
					} else {
						// A source level of −1 is derived from srcwealth. When srcwealth is also
						// −1 the method returns 1 at once, so no level icon and no special-account
						// label are added.
						if (msg.getSrclevel() == -1) {
							if (msg.getSrcwealth().doubleValue() == -1.0) {
								return 1;
							}
							msg.setSrclevel(CommonUtil.getLevelFromCoins((long) msg.getSrcwealth().doubleValue()));
						}
						setLevelDrawable(chat_content_TV, ssb, 1, msg.getSrclevel(), intNum, endIndex, "" + msg.getUid());
					}
				}
			}

			// The special-account label is placed last, as a TagSpan cached by its text.
			String beautifulNumber = getBeautifulNumbers(msg);
			if (!TextUtils.isEmpty(beautifulNumber)) {
				if (nickName.contains(beautifulNumber)) {//靓号处理
					intNum = getStrIndex(nickName, beautifulNumber);
					endIndex = intNum + beautifulNumber.length();
					TagSpan mTagSpan = beautifulNumberCache.get(beautifulNumber);
					if (mTagSpan == null) {
						mTagSpan = new TagSpan(mContext, R.color.mb_liveroom_lianghao_color, R.color.mb_liveroom_lianghao_bg_color, beautifulNumber);
						beautifulNumberCache.put(beautifulNumber, mTagSpan);
					}
					ssb.setSpan(mTagSpan, intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}

		} catch (Exception e) {
			errorLog("setSmallSrcNameTag", msg, e);
		} catch (OutOfMemoryError e) {
			errorLog("setSmallSrcNameTag", msg, null, e);
		}

		return endIndex + 1;
	}

/*设置的标签：靓号,运营,守护,主播,管理员,级别,vip,贵族,粉丝团,勋章
 */
	public int setSrcNameTag(TextView chat_content_TV, String nickName, ChatMessage msg, SpannableStringBuilder ssb) {
		// Decorates the sender prefix of full chat rows and returns one past the last handled tag.
		// It covers the special-account label, operator, guard, anchor, manager, level, VIP,
		// noble, love and each badge. Unlike setSmallSrcNameTag, exceptions other than those in
		// the badge loop are not caught here.
		int endIndex;
		int intNum = 0;
		boolean mysteryMan = isMysteryMen(msg);
		if (mysteryMan) {
			// For mystery users the level icon spans from the start to the character before the
			// nickname. Example: nickname at index 2 gives a span of 0..1.
			endIndex = getStrIndex(nickName, msg.getNickname()) - 1;
			setLevelDrawable(chat_content_TV, ssb, -1, msg.getSrclevel(), 0, endIndex, "" + msg.getUid());
		} else {

			// The special-account label is placed first here and last in setSmallSrcNameTag; the
			// order matters only for the returned index.
			String beautifulNumber = getBeautifulNumbers(msg);
			endIndex = 0;
			if (!TextUtils.isEmpty(beautifulNumber)) {
				if (nickName.contains(beautifulNumber)) {//靓号处理
					intNum = getStrIndex(nickName, beautifulNumber);
					endIndex = (intNum) + beautifulNumber.length();
					TagSpan mTagSpan = beautifulNumberCache.get(beautifulNumber);
					if (mTagSpan == null) {
						mTagSpan = new TagSpan(mContext, R.color.mb_liveroom_lianghao_color, R.color.mb_liveroom_lianghao_bg_color, beautifulNumber);
						beautifulNumberCache.put(beautifulNumber, mTagSpan);
					}
					ssb.setSpan(mTagSpan, intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}

			if (nickName.contains(mOperator)) {
				intNum = getStrIndex(nickName, mOperator);
				endIndex = intNum + mOperator.length();
				ssb.setSpan(getCacheSpan(littleUserOperaterCache, R.drawable.chat_operator_right_icon, true), intNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// The guard icon is chosen from the guard id and level through setGuardLevelDrawable.
			if (nickName.contains(mGuardTag)) {
				intNum = getStrIndex(nickName, mGuardTag);
				endIndex = intNum + mGuardTag.length();
				setGuardLevelDrawable(ssb, msg.getGuardId(), msg.getGuardLevel(), intNum, endIndex);
			}
			if(nickName.contains(mAnchorTag)) {//主播
				int intAnchorNum = getStrIndex(nickName, mAnchorTag);
				endIndex = intAnchorNum + mAnchorTag.length();
				ScalableImageSpan mDrawable;
				mDrawable = getCacheSpan(anchorCache, R.drawable.ns_live_cloth_chat_anchor_tag, true);
				ssb.setSpan(mDrawable, intAnchorNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (nickName.contains(mManagerTag)) {//管理员
				int intManagerNum = getStrIndex(nickName, mManagerTag);
				endIndex = intManagerNum + mManagerTag.length();
				ssb.setSpan(getCacheSpan(managerCache, R.drawable.ns_live_audience_user_manager_song, true), intManagerNum, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// Same level rules as setSmallSrcNameTag: host level for identity "2"; otherwise the
			// wealth level, with an early return of 1 when there is no wealth information.
			if (nickName.contains(mLevelTag)) {
				intNum = getStrIndex(nickName, mLevelTag);
				endIndex = (intNum) + mLevelTag.length();
				if(TextUtils.equals(msg.getSrcidentity(), "2")) {
					if(msg.getCreditlevel() <=0){
						msg.setCreditlevel(CommonUtil.getHostLevel(msg.getCredit()));
					}
					setLevelDrawable(chat_content_TV, ssb, 0, msg.getCreditlevel(), intNum, endIndex, "" + msg.getUid());
				} else {
					if (msg.getSrclevel() == -1) {
						if (msg.getSrcwealth().doubleValue() == -1.0) {
							return 1;
						}
						msg.setSrclevel(CommonUtil.getLevelFromCoins((long) msg.getSrcwealth().doubleValue()));
					}
					setLevelDrawable(chat_content_TV, ssb, 1, msg.getSrclevel(), intNum, endIndex, "" + msg.getUid());
				}
			}
			if (nickName.contains(mVipTag)) {
				int intNum2 = getStrIndex(nickName, mVipTag);
				endIndex = (intNum2) + mVipTag.length();
				setVipLevelDrawable(ssb, msg.getVipId(), intNum2, endIndex);
			}
			if (nickName.contains(mNobleTag)) {
				int intNum3 = getStrIndex(nickName, mNobleTag);
				endIndex = (intNum3) + mNobleTag.length();
				setBadgeResultDrawable(chat_content_TV, ssb, msg.getNoble_badge(), intNum3, endIndex);
			}
			if (nickName.contains(mLoveTag)) {
				intNum = getStrIndex(nickName, mLoveTag);
				endIndex = (intNum) + mLoveTag.length();
				LogUtil.logWarnSafe("json  ->" + loveLeaderUid + "------" + msg.getUid());
				boolean isLeader;
				if (msg.getLoveLeaderState() == -1){
					isLeader = (msg.getLoveFansPointsRank() == 1 && msg.getLoveRep() != 2) ||
							(roomInfo != null && (!TextUtils.isEmpty(loveLeaderUid)) && (Long.parseLong(loveLeaderUid) == msg.getUid()));
					msg.setLoveLeaderState(isLeader ? 1 : 0);
				} else {
					isLeader = msg.getLoveLeaderState() == 1;
				}
				setLoveFansLevelDrawable(ssb, msg, intNum, endIndex, isLeader);
			}

			//标签
			if (nickName.contains(mSignTag)) {
				try {
					if (msg.getBadge() != null) {//设置勋章的显示
						if (!isMysteryMen(msg)) {// 神秘人不显示勋章
							intNum = getStrIndex(nickName, mSignTag);
							// Each badge takes the next "[badge]" token that setBadgeLeavel
							// produced. After each one the search start moves one past the token's
							// end, over its space. Example: two badges with tokens at 0 and 8 get
							// spans 0..7 and 8..15.
							for (int m = 0; m < msg.getBadge().size(); m++) {
								Badge bg = (Badge) msg.getBadge().get(m);
								endIndex = intNum + mSignTag.length();
								LogUtil.logDebugWithTag("livechat", "" + " content  = " + nickName +
										"        startIndex = " + intNum + "           endIndex = " + endIndex + " badgeid =  " + bg.getId() + " badge url =  " + bg.getUrl());
								setBadgeResultDrawable(chat_content_TV, ssb, bg.getId(), intNum, endIndex);
								intNum = endIndex + 1;
							}
						}
					}
				} catch (Exception e) {
					// Badge parsing errors are also sent to the crash reporter, so they are
					// collected from the field as well as logged.
					CrashReport.postCatchedException(new Exception("直播间公聊徽章解析异常捕获 e=" + e));
					errorLog("setSrcNameTag", msg, e);
				}
			}

		}
		return endIndex + 1;
	}

    /**
     * Places the level icon in the upgrade row. It follows the same choices as setLevelDrawable,
     * but ignores anchorLevelShow, uses the CommonUtils icon lookup, and does not scale static
     * icons to a fixed height.
     */
    public void setUpdateLevelDrawable(TextView chatContentTv, SpannableStringBuilder builder, int showUserType, int userLevel, int start, int end, String uid) {
        try {
            final int id;
            if (showUserType == -1) {
                id = R.drawable.thirty_mystery_level_icon;
            } else if (showUserType == 0) {
                id = CommonUtils.getHostLevelIcon(userLevel);
            } else if (showUserType == 1) {
                id = CommonUtils.getUserLevelIcon(AppContext.appContext, userLevel);
            } else {
                id = 0;
            }

            // Same key shape as setLevelDrawable (uid + level + resource id), so both methods can
            // reuse one cached span for the same user and level.
            String key = uid + userLevel + id;

            String userLevelUrl = "";
            String name = "";
            // Only user levels above 31 look up a custom icon; name is the file name with its
            // leading slash.
            if (userLevel > 31 && showUserType == 1) {
                UserCustomLevel userCustomLevel = CommonUtil.findUserLevelByUid(uid);
                if (null != userCustomLevel) {
                    userLevelUrl = userCustomLevel.getLevelUrl();
                    name = userLevelUrl.substring(userLevelUrl.lastIndexOf("/"), userLevelUrl.lastIndexOf("."));
                }
            }

            if (!TextUtils.isEmpty(userLevelUrl) && userLevelUrl.contains(".gif")) {
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.transparent)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                LiveFileImageLoader.Companion companion = LiveFileImageLoader.Companion;
                GifDrawable cachedGif = companion.getInstance().getCachedGif(userLevelUrl);
                if (null != cachedGif) {
                    int intrinsicWidth = cachedGif.getIntrinsicWidth();
                    int intrinsicHeight = cachedGif.getIntrinsicHeight();
                    int width = DensityUtil.dip2px(AppContext.appContext, 43.0F);
                    // keep the gif's aspect ratio at a fixed width
                    cachedGif.setBounds(0, 0, width, (int) ((float) intrinsicHeight / intrinsicWidth * width));
                    builder.setSpan(new ImageSpan(cachedGif, ImageSpan.ALIGN_CENTER), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    chatContentTv.setText(builder);
                } else {
                    companion.getInstance().loadGifIntoTextView(chatContentTv, builder, start, end, userLevelUrl, new Function6<TextView, SpannableStringBuilder, String, Integer, Integer, GifDrawable, Unit>() {
                        @Override
                        public Unit invoke(TextView textView, SpannableStringBuilder spannableStringBuilder, String key, Integer start, Integer end, GifDrawable drawable) {
                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            int intrinsicHeight = drawable.getIntrinsicHeight();
                            int width = DensityUtil.dip2px(AppContext.appContext, 43.0F);
                            drawable.setBounds(0, 0, width, (int) ((float) intrinsicHeight / intrinsicWidth * width));
                            LiveFileImageLoader.Companion.getInstance().putGifCache(key, drawable);
                            spannableStringBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_CENTER), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            textView.setText(spannableStringBuilder);
                            return null;
                        }
                    });
                }
                return;
            }

            // A live cached span is applied at once. Otherwise the resource is decoded when there
            // is no custom url, or the png is downloaded and applyLevelBitmap sets it.
            SoftReference<ScalableImageSpan> centeredImageSpanSoftReference = littleUserLevelNewCache.get(key);
            if (centeredImageSpanSoftReference != null && centeredImageSpanSoftReference.get() != null) {
                builder.setSpan(centeredImageSpanSoftReference.get(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                chatContentTv.setText(builder);
            } else {
                if (TextUtils.isEmpty(userLevelUrl)) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(mContext.getResources(), id);

                    ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, NineShowApplication.displayBitmapFilter(mContext, decodeResource));
                    littleUserLevelNewCache.put(key, new SoftReference<>(imageSpan));
                    builder.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    chatContentTv.setText(builder);
                } else {
                    // The download is keyed by key and stored under a high-grade file name in the
                    // zip cache dir.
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
            errorLog("setUpdateLevelDrawable", null, null, e);
        }
    }

    public void setVipLevelDrawable(SpannableStringBuilder mBulider, long vipLevel, int start, int end) {
        try {
            int vipLevelIcon = CommonUtils.getVipLevelIcon(vipLevel);
            // A zero icon id means this VIP level has no icon, and the placeholder text is left as
            // it is.
            if (vipLevelIcon == 0) {
                return;
            }
            ScalableImageSpan imageSpan = getCacheSpan(littleUserLevelCache, vipLevelIcon, true);
            mBulider.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            errorLog("setVipLevelDrawable", null, e);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            errorLog("setVipLevelDrawable", null, null, e);
        }
    }

    private ScalableImageSpan getCacheSpan(LruCache<Integer, SoftReference<ScalableImageSpan>> cache, int id, boolean addHeight) {
        SoftReference<ScalableImageSpan> reference = cache.get(id);
        // A missing entry and a collected span are handled alike: the span is rebuilt.
        ScalableImageSpan span = reference != null ? reference.get() : null;


        // The resource is decoded, passed through displayBitmapFilter, wrapped with the addHeight
        // option and cached by resource id.
        if (span == null) {
            Bitmap decodeResource = BitmapFactory.decodeResource(mContext.getResources(), id);

            Bitmap bitmap = NineShowApplication.displayBitmapFilter(AppContext.appContext, decodeResource);
            span = new ScalableImageSpan(mContext, bitmap, addHeight);
            cache.put(id, new SoftReference<ScalableImageSpan>(span));
        }
        return span;
    }

    /**
     * Main entry for incoming messages. It collapses runs of low-level enter rows and of game-win
     * rows, then passes everything else to addChatMsg.
     */
    public void updateEnterRoom(ChatMessage chatMessage) {
        if (isEnterRoomMsg(chatMessage)) //进场消息
        {
            // When a new enter message follows an enter row with wealth level 5 or below, that row
            // is replaced instead of adding another. Example: two wealth-3 users enter one after
            // the other, and only the second stays visible.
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
            // A game-win message (1017, 78, 90 or 1013) with show_type 1 replaces a game-win row
            // that is last; other show types are appended normally.
            if (isGameTheWinningNews(publicChatMsg.get(publicChatMsg.size() - 1).getMsgId()) && chatMessage.getShow_type() == 1) {
                publicChatMsg.remove(publicChatMsg.size() - 1);
                publicChatMsg.add(filterEnterRoomMsg(chatMessage));
                notifyItemChanged(publicChatMsg.size() - 1);
                return;
            }
        }

        // Everything else follows addChatMsg's filter, trim and placement rules.
        addChatMsg(chatMessage);
    }

    /**
     * Shorthand without an out-of-memory error.
     */
    private void errorLog(String name, ChatMessage message, Exception e) {
        errorLog(name, message, e, null);
    }


    /**
     * Link span that opens AdvertiseActivity with the url as the "url" extra, drawn in the system
     * text color without an underline.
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
     * AnchorClickSpan drawn in a chosen color. color must be a color resource id, because it is
     * passed to getColor.
     */
    public class ColoredGameLinkSpan extends AnchorClickSpan{
        public int color;

        /**
         * The constructor passes isplay as AnchorClickSpan's content field, matching how other
         * rows build it.
         */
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
     * Link span that opens a room game by id; fast double clicks are ignored.
     */
    public class GameLinkSpan extends ClickableSpan {

        public String gameId;

        public GameLinkSpan(String gameId) {
            this.gameId = gameId;
        }

        @Override
        public void onClick(View widget) {
            if (CommonUtil.isFastDoubleClick()) {
                return;
            }
            // Every game entry whose id matches is opened; the loop does not stop after the first
            // match.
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Full bind: each special view type has its own branch that returns early. Everything else
        // falls to the generic chat path at the end, which switches on msgId.
        int type = getItemViewType(position);
        //通行证领奖
        if (type == 3 || (type == 27 && viewHolder instanceof MBChatPassCheckHolder)) {
            // Pass-check rows read no message data. They toggle between the normal and the
            // ten-year container from tenYearStatus and use half the screen width in landscape.
            MBChatPassCheckHolder watchCheckHolder = ((MBChatPassCheckHolder) viewHolder);

            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) watchCheckHolder.ll_chat_container.getLayoutParams();
            if (CommonUtil.isLandscape()) {
                layoutParams.width = AppContext.screenWidth / 2;
                watchCheckHolder.ll_chat_container.setLayoutParams(layoutParams);
            }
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
        // Every branch below needs a real row, so this get expects position to be within the list.
        ChatMessage item = this.publicChatMsg.get(position);
        if (type == 4 && viewHolder instanceof  MBChatGuideHolder) {
            MBChatGuideHolder guideHolder = (MBChatGuideHolder)viewHolder;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)guideHolder.containerView.getLayoutParams();
            // The guide type picks the card ratio, background, fixed text and click action. 0 and
            // 1 are follow guides; 2 is the true-love guide.
            int guideType = item.getGuideType();
            //0视频关注主播 1:语音 2真爱榜
            switch (guideType) {
                case 0:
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
            // In landscape the card is half the screen wide, and its height wraps the content.
            if (CommonUtil.isLandscape()) {
                layoutParams.width = AppContext.screenWidth / 2;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            guideHolder.containerView.setLayoutParams(layoutParams);
            return;
        }
        if (type == 7 && viewHolder instanceof  MBChatCustomNomalHolder){
            AnchorWishInfoBean anchorWishBeanChat = item.getAnchorWishBean();
            MBChatCustomNomalHolder guideHolder = (MBChatCustomNomalHolder)viewHolder;
            // LinkMovementMethod makes the wish users' ClickableTextSpans respond to taps.
            guideHolder.nomalContent.setMovementMethod(LinkMovementMethod.getInstance());
            if (anchorWishBeanChat != null && anchorWishBeanChat.getType() != null ) {
                // Wish type 12 thanks one user on behalf of the anchor; type 11 thanks a list of
                // users. Other types leave the view as it was.
                if (anchorWishBeanChat.getType() == 12) {
                    String anchor_name = anchorWishBeanChat.getAnchorName();
                    String user_name = anchorWishBeanChat.getUserName();

                    if (!TextUtils.isEmpty(anchor_name) && !TextUtils.isEmpty(user_name)){
                        // Both names are bolded. The anchor span covers one character past the
                        // name, which is the character right after it.
                        String text = anchor_name + "感谢 "+user_name+" 的心愿礼物";
                        SpannableStringBuilder sp =  new SpannableStringBuilder(text);

                        int anchorIndex = getStrIndex(text, anchor_name);
                        sp.setSpan(new StyleSpan(Typeface.BOLD), anchorIndex, anchorIndex+anchor_name.length()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        int userNameIndex = getStrIndex(text,user_name);
                        sp.setSpan(new StyleSpan(Typeface.BOLD), userNameIndex, userNameIndex+user_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        guideHolder.nomalContent.setText(sp);
                        // A cached emoji span is appended twice, each over a transparent
                        // placeholder, and then the text is set again.
                        if (!TextUtils.isEmpty(anchorWishBeanChat.getEmjUrl())) {
                            SoftReference<ScalableImageSpan> scalableImageSpanSoftReference = giftTagCache.get(anchorWishBeanChat.getEmjUrl());
                            if (scalableImageSpanSoftReference != null && scalableImageSpanSoftReference.get() != null) {
                                sp.append("g");
                                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")),sp.length()-1,sp.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                sp.setSpan(scalableImageSpanSoftReference.get(),sp.length()-1,sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                sp.append("g");
                                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")),sp.length()-1,sp.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                sp.setSpan(scalableImageSpanSoftReference.get(),sp.length()-1,sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                guideHolder.nomalContent.setText(sp);
                            } else {
                                // Two loads of the same url are started. cacheAnchorWishEmoji and
                                // showAnchorWishEmoji each append one placeholder and icon when
                                // their drawable arrives, which gives the two icons the cached
                                // branch draws.
                                CommonUtil.loadDrawable(mContext, anchorWishBeanChat.getEmjUrl(), resource -> cacheAnchorWishEmoji(sp, anchorWishBeanChat, viewHolder, resource));
                                CommonUtil.loadDrawable(mContext, anchorWishBeanChat.getEmjUrl(), resource -> showAnchorWishEmoji(sp, anchorWishBeanChat, viewHolder, resource));
                            }

                        }

                    }
                }else if (anchorWishBeanChat.getType() == 11) {
                    // Type 11 lists every wishing user by nickname, each one clickable, then the
                    // wish description, then two spaces that showWishUsersEmoji later covers.
                    List<WishUserInfo> wishUserInfos = anchorWishBeanChat.getUser_info();
                    String emjUrl = anchorWishBeanChat.getEmjUrl();

                    if (wishUserInfos != null && !wishUserInfos.isEmpty()){
                        String userName = getWishUserName(wishUserInfos);
                        // The text ends in two spaces; showWishUsersEmoji covers exactly those two
                        // characters.
                        String text = "感谢 "+userName+" "+anchorWishBeanChat.getWish_desc()+"  ";
                        SpannableStringBuilder sp =  new SpannableStringBuilder(text);

                        int anchorIndex = getStrIndex(text, userName);
                        if (!wishUserInfos.isEmpty()) {
                            for (WishUserInfo wishUserInfo : wishUserInfos) {
                                String nickname = wishUserInfo.getNickname();
                                int uid = wishUserInfo.getUid();

                                int start = getStrIndex(text,nickname);
                                int end = start + nickname.length();
                                // Each nickname is found by its first occurrence, so two users
                                // with the same nickname both map to the first one.
                                sp.setSpan(new ClickableTextSpan(nickname, String.valueOf(uid), Color.parseColor("#FFFFFF")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                        sp.setSpan(new StyleSpan(Typeface.BOLD), anchorIndex, anchorIndex+userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        guideHolder.nomalContent.setText(sp);
                        if (!TextUtils.isEmpty(emjUrl)) {
                            // Without an emoji url the trailing spaces stay blank.
                            CommonUtil.loadDrawable(mContext, emjUrl, resource -> showWishUsersEmoji(sp, viewHolder, resource));
                        }

                    }
                }

            }
            return;
        }
        if (type == 12 && viewHolder instanceof  MBChatWeekStartViewHolder){
            try {
                ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
                if (layoutParams != null) {
                    if (CommonUtil.isLandscape()) {
                        layoutParams.width = AppContext.screenWidth / 2;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                MBChatWeekStartViewHolder weekStartViewHolder = (MBChatWeekStartViewHolder) viewHolder;
                String textStr = item.getContent();
                if (!TextUtils.isEmpty(textStr)) {
                    // The username is colored in the content. A name that is not present maps to
                    // index 0.
                    int start = getStrIndex(textStr, item.getUsername());
                    int end = start + item.getUsername().length();
                    if (start != -1 && end != -1){
                        SpannableStringBuilder sp = new SpannableStringBuilder(textStr);

                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FDDF86")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        weekStartViewHolder.weekStartTv.setText(sp);
                    }else {
                        weekStartViewHolder.weekStartTv.setText(textStr);
                    }

                }
                // Child type 3 with a url makes the whole row open that url in web mode 1 through
                // commonClickJumpEvent.
                if (item.getChildType() == 3 && !TextUtils.isEmpty(item.getUrl())) {
                    CommonJumpBean commonJumpBean = new CommonJumpBean();
                    commonJumpBean.setJump("1");
                    commonJumpBean.setH5Url(item.getUrl());
                    weekStartViewHolder.itemView.setOnClickListener(v -> commonClickJumpEvent(commonJumpBean));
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
                        if (CommonUtil.isLandscape()) {
                            layoutParams.width = AppContext.screenWidth / 2;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }
                    }
                }
                // The view draws itself from the room and the interaction type; true is passed to
                // initView, whose meaning lives in that view.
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
                ImageLoader.load(mContext, item.getShowPic(), upgradeHolder.bgIv);
                upgradeHolder.bgIv.setOnClickListener(v -> onLoveRevelationClick(item, v));
            }
            return;
        }
        if (type == 20 && viewHolder instanceof MBChatDragonBoatHolder){
            ((MBChatDragonBoatHolder) viewHolder).content.setText(item.getContent());
            return;
        }
        // Task guide text uses simple <strong> and <span> markers. Each marked part is styled, and
        // the markers are then deleted from the builder so the spans shrink onto the inner text.
        if (type == 19 && viewHolder instanceof MBChatTaskGuideHolder){
            MBChatTaskGuideHolder taskGuideHolder = ((MBChatTaskGuideHolder) viewHolder);
            if(!TextUtils.isEmpty(item.getImg())) {
                ImageLoader.load(mContext, item.getImg(), taskGuideHolder.taskIcon);
            }
            String textStr = item.getContent();
            // Trace: "a<strong>bc</strong>d" has start 1 and end 11 + 9 = 20. Deleting "<strong>"
            // shrinks the span to 1..12. Deleting "</strong>" at index 3 of the shortened text
            // leaves "abcd" with the span on "bc".
            int end = getStrIndex(textStr, "</strong>") + 9;
            int start = textStr.indexOf("<strong>");
            SpannableStringBuilder sp = null;
            // Without <strong> the text is used unchanged until the <span> check.
            if(start != -1){
                sp = new SpannableStringBuilder(textStr);
                sp.setSpan(new AbsoluteSizeSpan(CommonUtils2.sp2px(mContext, 13.0F)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ffbe5d)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The marker is deleted from the builder, not from textStr, so the already-set
                // spans move with the text.
                sp.delete(start, start + 8);
                String replaced = textStr.replace("<strong>", "");
                // The closing marker's position is taken from a copy of the text without the
                // opening marker, which matches the builder after the first delete.
                sp.delete(getStrIndex(replaced, "</strong>"), getStrIndex(replaced, "</strong>") + 9);
                textStr = replaced.replace("</strong>", "");
            }
            // The <span> pass runs on the text with <strong> markers removed and uses marker
            // lengths 6 and 7 the same way.
            end = getStrIndex(textStr, "</span>") + 7;
            start = textStr.indexOf("<span>");
            if(start != -1){
                if (sp == null) {
                    sp = new SpannableStringBuilder(textStr);
                }
                sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_ff7363)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.delete(start, start + 6);
                String replaced = textStr.replace("<span>", "");
                sp.delete(getStrIndex(replaced, "</span>"), getStrIndex(replaced, "</span>") + 7);
            }
            // With neither marker the raw content is shown.
            taskGuideHolder.taskContent.setText(sp != null ? sp : textStr);
            int chatGuideType = item.getChatGuideType();
            // Guide type 2 means recharge and 3 means speak; anything else gets the send-gift
            // button.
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
        // Upgrade notices say "congratulations, name" followed by either the new VIP name (type 3)
        // or a level icon. Other types carry a level in grade: type 2 a host level, anything else
        // a user level.
        if (type == 15 && viewHolder instanceof MBChatUpgradeHolder){
            AllRoomUpgradeBean bean = item.getAllRoomUpgradeBean();
            if (bean != null && mContext != null) {
                MBChatUpgradeHolder upgradeHolder = (MBChatUpgradeHolder) viewHolder;
                String bgUrl = bean.getApp_bg_url();
                if (!TextUtils.isEmpty(bgUrl)) {
                    ImageLoader.load(mContext, bgUrl, upgradeHolder.bgIv);
                }
                int contentColor = ContextCompat.getColor(mContext, R.color.color_ffe874);
                int nameColor = ContextCompat.getColor(mContext, R.color.white);
                // Two specific VIP names switch the row to a red palette instead of yellow and
                // white.
                if (TextUtils.equals(bean.getVip_name(), "圣皇") || TextUtils.equals(bean.getVip_name(), "圣帝")) {
                    contentColor = ContextCompat.getColor(mContext, R.color.color_db2500);
                    nameColor = ContextCompat.getColor(mContext, R.color.color_a11b00);
                }
                upgradeHolder.contentTv.setTextColor(nameColor);
                upgradeHolder.goRoomTv.setTextColor(contentColor);
                upgradeHolder.goRoomIv.setColorFilter(contentColor);
                // The go-room button shows only when jumping is allowed and the notice is about
                // another room.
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

                // stringIndex and stringMiddleIndex bracket the nickname, truncated to 5, so it
                // can be colored after the builder is made.
                StringBuilder contentBuilder = new StringBuilder();
                int stringIndex;
                contentBuilder.append("恭喜");
                stringIndex = contentBuilder.length();
                if (!TextUtils.isEmpty(bean.getNickname())) {
                    contentBuilder.append(ViewFitterUtilKt.truncateName(bean.getNickname(), 5));
                }
                int stringMiddleIndex = contentBuilder.length();
                int levelTagStart = 0;
                int levelTagEnd = 0;
                int displayType = 0;
                // Type 3 appends the VIP name and records its range. Other types append the
                // [level] placeholder that setLevelDrawable covers.
                if (bean.getType() == 3) {
                    contentBuilder.append("刚刚进阶为");
                    levelTagStart = contentBuilder.length();
                    contentBuilder.append(bean.getVip_name());
                    levelTagEnd = contentBuilder.length();
                } else {
                    upgradeHolder.contentTv.setTextColor(Color.parseColor("#569AFF"));
                    contentBuilder.append("刚刚升级至");
                    levelTagStart = contentBuilder.length();
                    contentBuilder.append(mLevelTag);
                }
                SpannableStringBuilder spannableString = new SpannableStringBuilder(contentBuilder);
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) upgradeHolder.contentTv.getLayoutParams();
                if (bean.getType() == 3) {
                    spannableString.setSpan(new ForegroundColorSpan(contentColor), levelTagStart, levelTagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    layoutParams.setMarginStart(ViewFitterUtilKt.dp2px(mContext, 54));
                } else {
                    levelTagEnd = levelTagStart + mLevelTag.length();
                    // Type 2 shows a host level (display 0); any other non-VIP type shows a user
                    // level (display 1).
                    displayType = bean.getType() == 2 ? 0 : 1;
                    setLevelDrawable(upgradeHolder.contentTv, spannableString, displayType, bean.getGrade(), levelTagStart, levelTagEnd, bean.getUid());
                    layoutParams.setMarginStart(ViewFitterUtilKt.dp2px(mContext, 10));
                }
                // The nickname is colored with the row's content color last, after the level or
                // VIP span is set.
                spannableString.setSpan(new ForegroundColorSpan(contentColor), stringIndex, stringMiddleIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                upgradeHolder.contentTv.setText(spannableString);
            }
            return;
        }
        // Seven-day rows show the server picture through Glide and open jump_url on tap. They need
        // roomInfo set, or the row stays as it was.
        if (type == 16 && viewHolder instanceof MbChatSevenDayHolder){
            if (mContext != null && this.roomInfo != null && item != null && !TextUtils.isEmpty(item.getSevenPic())) {
                ImageView chatItemContainer = ((MbChatSevenDayHolder) viewHolder).chatItemContainer;
                Glide.with(mContext).load(item.getSevenPic()).into(chatItemContainer);
                if (!TextUtils.isEmpty(item.getJump_url())) {
                    chatItemContainer.setOnClickListener(v -> onSevenDayClick(item, v));
                }
            }
            return;
        }
        // Party rows show the party type and topic and open the party url on tap; without roomInfo
        // or a party type nothing is set.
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
                // The rank text is built from title, content and special text. An empty result
                // leaves the row unbound.
                Spannable result = S2SessionRankManager.Companion.buildRankText(item.getTitle(), item.getContent(), item.getPecial_text());
                if (!TextUtils.isEmpty(result)){
                    MbRankHolder rankHolder = (MbRankHolder) viewHolder;
                    rankHolder.tvRankChat.setText(result);
                    if(!TextUtils.isEmpty(item.getIcon())){
                        ViewVisibilityUtil.show(rankHolder.ivRankChat);
                        ImageLoader.load(mContext, item.getIcon(), rankHolder.ivRankChat);
                    }
                    rankHolder.tvRankChat.setOnClickListener(v -> onRankChatClick(item, v));
                }
            }
            return;
        }
        // Check-in rows are half the screen wide in landscape and full width otherwise. The button
        // is wired only when the room and check-in data exist.
        if (type == 22 && viewHolder instanceof MbCheckInHolder){
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams != null) {
                    if (CommonUtil.isLandscape()) {
                        layoutParams.width = AppContext.screenWidth / 2;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
            }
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
                    // The server gives the card's width and height. The container keeps that ratio
                    // and uses it as its layout ratio.
                    float bg_width = commonNoticeChat.getWidth();
                    float bg_height = commonNoticeChat.getHeight();

                    if (mbCheckPass.ll_chat_container != null) {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mbCheckPass.ll_chat_container.getLayoutParams();
                        // Example: width 375 and height 80 give the ratio "h,375.0:80.0".
                        layoutParams.dimensionRatio = "h," + bg_width + ":" + bg_height;
                        mbCheckPass.ll_chat_container.setLayoutParams(layoutParams);
                        // The background arrives asynchronously and is applied by
                        // onCommonNoticeBgLoaded.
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

                    // A missing button size defaults to 60×30 dp.
                    button_width = button_width == 0 ? 60 : button_width;
                    button_height = button_height == 0 ? 30 : button_height;

                    CommonJumpBean commonJumpBean = new CommonJumpBean();
                    commonJumpBean.setJump(isJump);
                    commonJumpBean.setH5Url(h5Url);
                    commonJumpBean.setOpenRid(openRid);
                    commonJumpBean.setUid(openUid);
                    commonJumpBean.setChatText(chatText);
                    commonJumpBean.setTip_msg(tip_msg);

                    // With a button image, only the button performs the jump. Without one, the
                    // whole row does.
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
                        mbCheckPass.buttonIv.setOnClickListener(v -> commonClickJumpEvent(commonJumpBean));
                    } else {
                        mbCheckPass.buttonIv.setVisibility(View.GONE);
                        mbCheckPass.itemView.setOnClickListener(v -> commonClickJumpEvent(commonJumpBean));
                    }

                    String title = commonNoticeChat.getTitle();
                    if (title != null && !TextUtils.isEmpty(title)) {
                        // Title and description are server HTML, shown with the server's text
                        // sizes, and hidden when empty.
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
                        if (CommonUtil.isLandscape()) {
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
            // Valentine rows need the context, roomInfo and valentine data; otherwise nothing is
            // bound.
            if (mContext == null || this.roomInfo == null || valentineBean == null) {
                return;
            }
            MbCommonValentineolder valentineHolder = (MbCommonValentineolder) viewHolder;
            String bgUrl = valentineBean.getBg_img();
            ImageLoader.load(mContext, bgUrl, valentineHolder.ivValentineBg);

            String url = valentineBean.getIcon_img();
            if(url != null && !url.isEmpty()) {
                // The top image is cached by the MD5 of its url, so rows with the same icon reuse
                // one bitmap.
                String key = Md5Utils.md5(url);
                SoftReference<Bitmap> bitmapSoftReference = bitmapLruCache.get(key);
                Bitmap bitmap = bitmapSoftReference != null ? bitmapSoftReference.get() : null;
                if (bitmap == null) {
                    // On a miss Glide loads the bitmap, caches it and sizes the view through
                    // setValentineBitmap once it is ready.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(valentineBean.getIcon_img())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        bitmapLruCache.put(key, new SoftReference<>(resource));
                                        setValentineBitmap(resource, ((MbCommonValentineolder) viewHolder).ivValentineTopBg);
                                    }
                                }
                            });
                } else {
                    setValentineBitmap(bitmap, valentineHolder.ivValentineTopBg);
                }
            }
            ImageLoader.load(mContext, valentineBean.getLeft_headimg(), valentineHolder.ivLeftHead);
            ImageLoader.load(mContext,  valentineBean.getRight_headimg(), valentineHolder.ivRightHead);
            Spanned title = Html.fromHtml(valentineBean.getTitle());
            Spanned message = Html.fromHtml(valentineBean.getDesc());
            valentineHolder.tvTitle.setText(title);
            valentineHolder.tvMessage.setText(message);
            valentineHolder.ivLeftHead.setBorderColor(Color.parseColor(valentineBean.getLeft_headimg_bc()));
            valentineHolder.ivRightHead.setBorderColor(Color.parseColor(valentineBean.getRight_headimg_bc()));

            // Any positive is_jump becomes the jump code for commonClickJumpEvent, together with
            // the h5 url and room id.
            if (valentineBean.is_jump() > 0) {
                CommonJumpBean bean = new CommonJumpBean();
                bean.setJump(String.valueOf(valentineBean.is_jump()));
                bean.setH5Url(valentineBean.getH5_url());
                bean.setOpenRid(valentineBean.getRid());
                valentineHolder.ivValentineBg.setOnClickListener(v -> commonClickJumpEvent(bean));
            }
            View itemView = viewHolder.itemView;
            if (itemView != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                if (layoutParams != null) {
                    if (CommonUtil.isLandscape()) {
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
                ImageLoader.load(mContext, affection.getUserHead(), userHolder.leftUserHead);
                ImageLoader.load(mContext, affection.getAnchorHead(), userHolder.rightUserHead);
                String content = affection.getDesc();
                if(!TextUtils.isEmpty(content)){
                    Spanned contentText = Html.fromHtml(content, null, null);
                    userHolder.tvContent.setText(contentText);
                }
                // A positive content size overrides the layout's text size.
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
            if(CommonUtil.isLandscape()) {
                layoutParams.width = AppContext.screenWidth / 2;
                mbChatGiftNoticeHolder.chatContainer.setLayoutParams(layoutParams);
            }
            GiftExhibitionBSocketBean bean = item.getExhibitionBSocketBean();
            if (bean != null) {
                // A server background replaces the default rounded shape; without one the default
                // shape is used.
                if(!TextUtils.isEmpty(bean.getBack_img_app())){
                    mbChatGiftNoticeHolder.ivGiftNoticeBg.setBackground(null);
                    ImageLoader.load(mContext, bean.getBack_img_app(), mbChatGiftNoticeHolder.ivGiftNoticeBg);
                }else {
                    mbChatGiftNoticeHolder.ivGiftNoticeBg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
                }
                ImageLoader.load(mContext, bean.getIconImg(), mbChatGiftNoticeHolder.ivGift);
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
            UserBase userBase = AppContext.currentUser;
            // The claim tip is shown only for first-recharge status 2 with a non-empty tip. The
            // click opens the room's dialog of kind 2 in every case.
            if (userBase != null && userBase.getFirstRechargeV1() != null &&
                    userBase.getFirstRechargeV1().getStatus() == 2 && !TextUtils.isEmpty(userBase.getFirstRechargeV1().getClaim_tip())) {
                firstRechargeHolder.tvContent.setText(Html.fromHtml(AppContext.currentUser.getFirstRechargeV1().getClaim_tip()));
            }
            firstRechargeHolder.tvContent.setOnClickListener(v -> onFirstRechargeClick(v));
            return;
        }
        if (type == 28 && viewHolder instanceof  MBChatEnterRoomHolder){
            MBChatEnterRoomHolder newHolder = (MBChatEnterRoomHolder) viewHolder;
            // LinkMovementMethod makes the name spans in the enter text respond to taps.
            newHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            newHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
            if(item != null){
                // Stealth-card users are renamed to the mystery name on the message itself, so
                // later rebinds and isMysteryMen treat them as mystery users.
                if(item.getStealthCard() == 1){
                    item.setNickname("神秘人");
                }
                newHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.white));
                // A fans-rank 1 enter with loveRep 0 or 1 makes this user the top fan. A later
                // enter by the top fan with loveRep 2 clears the title.
                if (item.getLoveFansPointsRank() == 1 && (item.getLoveRep() == 1|| item.getLoveRep() == 0)){
                    this.loveLeaderUid = item.getUid()+"";
                }
                if (!TextUtils.isEmpty(loveLeaderUid) && Long.parseLong(loveLeaderUid) == item.getUid() && item.getLoveRep() == 2){
                    loveLeaderUid = "";
                }
                String enterForm;
                String enterFrom;
                String tagText;
                String levelText;
                String enterHttp;
                if (item.getStealthCard()!=1) {
                    // The identity prefix has this priority: forward text, then location (ip
                    // first, then city) for wealth 10 or below unless location is hidden, then
                    // guard, top fan, true-love fan at level 10 or above, follower, and none.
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
                    // The source phrase has this priority: one fixed source, then a flow card,
                    // then a car from id 2,000,000, then the other fixed source, then any source
                    // for wealth 13 or below.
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

                    // New users get a placeholder that setEnterRoomTextSpan covers with the
                    // newer-pay icon.
                    if (item.getIsnew() == 1){
                        levelText = "[9xiu_xr]";
                    }else {
                        levelText = "";
                    }

                    // The returning-user tag is shown only to the room's artist.
                    if (item.getIsOld() == 1 && AppContext.currentUser != null && roomInfo != null && roomInfo.getArtistuid() == AppContext.currentUser.getUid()){
                        enterHttp = mOldTag;
                    }else {
                        enterHttp = "";
                    }
                    tagText = item.getWelcome();
                }else {
                    // Stealth enters show only the fixed arrival word, with every other part
                    // empty.
                    tagText = "来了";
                    enterForm = "";
                    enterFrom = "";
                    levelText = "";
                    enterHttp = "";
                }
                String welcome = "";
                String fool;
                // A fool value truncates the nickname to 3 characters and replaces both source and
                // welcome. Otherwise fool carries the source phrase, so setEnterRoomTextSpan's
                // fool check also holds whenever a source phrase exists.
                if (!TextUtils.isEmpty(item.getFool())){
                    item.setNickname(ViewFitterUtilKt.truncateName(item.getNickname(), 3));
                    fool = "通过 " + item.getFool()+" ";
                }else {
                    fool = enterFrom;
                    welcome = tagText;
                }
                String text;
                // Mystery, anchor (identity "2") and user texts use different formats. The user
                // format gets a space before the nickname, which setEnterRoomTextSpan searches
                // for.
                if (isMysteryMen(item)) {
                    text = mContext.getString(R.string.mb_play_live_enter_room_nomal_user_stealth, item.getNickname());
                }else if (TextUtils.equals(item.getSrcidentity(), "2")) {
                    text = mContext.getString(R.string.mb_play_live_enter_room_nomal_anchor, enterForm, getBeautifulNumbers(item), item.getNickname(), fool, welcome, levelText, enterHttp);
                }else {
                    text = mContext.getString(R.string.mb_play_live_enter_room_nomal_user, enterForm, getBeautifulNumbers(item), " " + item.getNickname(), fool, welcome, levelText, enterHttp);
                }
                SpannableStringBuilder sp = null;
                try {
                    // Mystery rows skip tag expansion and stripping; their format carries only the
                    // mystery level placeholder.
                    if (!isMysteryMen(item)) {
                        text = setBadgeLeavel(item, text);
                        text = removeTagForContent(text, item);
                    }
                    sp = new SpannableStringBuilder(text);
                    setEnterRoomTextSpan(newHolder.tvContent, text, item, sp, enterForm, fool, levelText, enterHttp);
                }catch (Exception e){
                    errorLog("TYPE_ITEM_ENTER_ROOM", item, e);
                }
                // If building the spans failed, sp is still null and the row shows empty text.
                newHolder.tvContent.setText(sp);
                loadHead(item, newHolder.ivHead);
            }
            return;
        }
        LogUtil.d("message type " + item.getType() + " id " + item.getId() + " content " + item.getContent());
        // Generic chat rows: every view a previous row may have changed is reset first, because
        // one holder is reused across all msgId kinds below.
        MBChatRecyclerHolder holder = ((MBChatRecyclerHolder) viewHolder);
        ViewVisibilityUtil.hide(holder.follow);
        ViewVisibilityUtil.show(holder.span);
        ViewVisibilityUtil.hide(holder.emoji);
        ViewVisibilityUtil.show(holder.container);
        ViewVisibilityUtil.hide(holder.ivHead);
        holder.ivHead.setOnClickListener(null);
        holder.span.setOnClickListener(null);
        holder.span.setMovementMethod(LinkMovementMethod.getInstance());
        holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_msg));
        holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
        holder.span.setTextSize(12);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMarginStart(0);
        }
        // The bubble is set up before the text, so the padding and background match the message
        // kind.
        loadChatBubble(item, holder);
        int msgId = item.getMsgId();
        switch (msgId){
            case -9:
            case -8: {
                //房间公告
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                // -9 prefixes the content with the room notice label through a format; -8 shows
                // the content alone.
                String text = item.getMsgId() == -9 ? mContext.getString(R.string.mb_live_chat_item_text_public, "房间公告：", item.getContent()): item.getContent();
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                // Notice type "248" puts an image over the single character at index 5, a fixed
                // position in that notice text.
                if(TextUtils.equals(item.getType(), "248")) {
                    ScalableImageSpan imageSpan = new ScalableImageSpan(mContext, R.drawable.mb_chat_share_spring_caidan);
                    int shareTag=5;
                    sp.setSpan(imageSpan, shareTag, shareTag + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                }
                // A room id makes the whole notice a room link. Otherwise an activity url links
                // either the bracketed title, if the text contains it, or the whole notice.
                if (!TextUtils.isEmpty(item.getRid()) && !"0".equals(item.getRid())) {
                    sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (!TextUtils.isEmpty(item.getActivityUrl())) {
                    // The link covers from the opening bracket up to, not including, the first
                    // closing bracket.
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
                // Guide texts have fixed wording, so the action spans sit at fixed character
                // positions: 77..79 is the recharge link here.
                sp.setSpan(new GuideClickSpan(2), 77, 79, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.span.setText(sp);
                break;
            }
            case -3:
            case -1: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                SpannableStringBuilder sp = new SpannableStringBuilder(item.getContent());
                // 56..58 is register and 59..61 is login; msgId -1 also gets recharge at 109..111.
                sp.setSpan(new GuideClickSpan(0), 56, 58, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new GuideClickSpan(1), 59, 61, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (-1 == item.getMsgId()) {
                    sp.setSpan(new GuideClickSpan(2), 109, 111, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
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
                // The same top-fan rule as in the enter rows is applied while gift rows are bound.
                if (item.getLoveFansPointsRank() == 1 && (item.getLoveRep() == 1 || item.getLoveRep() == 0)) {
                    loveLeaderUid = "" + item.getUid();
                }
                holder.span.setVisibility(View.VISIBLE);
                // Same sender prefix as the payload bind, plus the separator, which the clickable
                // name span from setChatContentSpan also covers.
                String text = (isMysteryMen(item)
                        ? mContext.getString(R.string.mb_live_chat_lager_glory_stealth, dealName(item.getNickname()))
                        : removeTagForContent(setBadgeLeavel(item,
                        AppContext.currentUser != null && item.getUid() == AppContext.currentUser.getUid() || dstIdIsBroadcaster()
                                ? mContext.getString(R.string.mb_live_chat_lager_glory, getBeautifulNumbers(item), dealName(item.getNickname()))
                                : mContext.getString(R.string.mb_live_chat_lager_glory2, getBeautifulNumbers(item), dealName(item.getNickname()))), item))
                        + "：";
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                setChatContentSpan(holder.span, text, item, sp);
                String giftCounts = item.getGiftCount() + "个" + item.getGiftName();
                String giftText;
                SpannableStringBuilder giftSp;
                int start, end;
                // A gift to the room's artist names only the gift; a gift to anyone else also
                // names the recipient.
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

                if (!TextUtils.isEmpty(item.getAct_desc()) &&
                        !TextUtils.equals(item.getAct_desc(), "null") &&
                        !TextUtils.equals(item.getAct_desc(), "0")) {
                    giftText = giftText + "(" + item.getAct_desc() + ")";
                    giftSp.append("(" + item.getAct_desc() + ")");
                }
                holder.container.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_chat_bg));
                // Two trailing spaces, with the icon on the last one, as in the payload bind.
                giftText = giftText + "  ";
                giftSp.append("  ");
                start = giftText.length() - 1;
                end = giftText.length();
                giftSp.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, item.getGid() + ""), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The combo suffix appears only above one hit and is colored separately.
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
                // The trailing space in the gift phrase is where the gift icon goes.
                String giftCounts = item.getGiftCount() + "个" + item.getGiftName() +" ";
                String luckWinstr = mContext.getString(R.string.live_chat_win_prize_text_2, item.getNickname(), giftCounts , item.getWin_price() + "");
                SpannableStringBuilder sp = new SpannableStringBuilder(luckWinstr);
                int start = getStrIndex(luckWinstr,giftCounts);
                int end = start + giftCounts.length();

                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The icon covers the last character of the colored phrase, which is its trailing
                // space.
                sp.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(mContext, item.getGid() + ""), end - 1, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                start = getStrIndex(luckWinstr, item.getWin_price() + "");
                // The win amount is colored together with the two characters after it. Example:
                // win_price 500 colors "500" and the next two characters.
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
                // Every reward is listed as "count, counter character, name" plus two spaces.
                // refershWinningIcon2 relies on that spacing to place icons.
                StringBuffer stringBuffer = new StringBuffer();
                List<GiftInfo> infos = item.getEggRewardList();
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
                // With an award, the award text is formatted followed by a space, just before the
                // closing bracket.
                if (item.getAwardCount() > 0){
                    String awardName = item.getAwardCount() + "个" + item.getAwardGiftName();
                    String luckMsg = mContext.getString(R.string.live_chat_game_award_lucky, item.getNickname(), gmName, stringBuffer,gmAwardDay, awardName+" ");
                    sp = new SpannableStringBuilder(luckMsg);
                    start = getStrIndex(luckMsg, gmName);
                    end = start + gmName.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start, end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp = refershWinningIcon2(sp, infos, luckMsg);

                    // The award text is located backwards from the first closing bracket. Example:
                    // for "…3X 】" with award "3X", start2 is the bracket index minus 3.
                    int start2 = getStrIndex(luckMsg, "】") - awardName.length() - 1;
                    int end2 = start2 + awardName.length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), start2, end2,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The award icon covers the space right before the closing bracket.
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
                // The marquee animation is shared; each bind attaches it and restarts it.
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
                // Mystery upgrades show the mystery name, except to the upgrading user, who sees
                // their own nickname.
                String name = "神秘人";
                String nickname = item.getNickname();
                if (isMysteryMen(item)) {
                    if (AppContext.currentUser != null && TextUtils.equals("" + AppContext.currentUser.getUid(), "" + item.getUid())) {
                        name = AppContext.currentUser.getNickname();
                    }
                } else {
                    name = nickname;
                }
                int displayType;
                // Identity "1" upgrades show a host level from credit (display 0); others show a
                // wealth level (display 1). The level is written back into srclevel.
                if (TextUtils.equals(item.getIdentity(), "1")) {
                    item.setSrclevel(CommonUtil.getHostLevel(item.getCredit() + ""));
                    displayType = 0;
                } else {
                    item.setSrclevel(CommonUtil.getWealthLevel(item.getWealth() + ""));
                    displayType = 1;
                }
                // The formatted text carries "." as the level placeholder, and the level icon
                // covers it.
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
                // 1022 rows always have white text and the third glory format. The content is
                // appended unchanged, and emoticon spans are added.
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
                LogUtil.log("MESSAGE_PUBLIC_CHAT   " + item);
                if (item.getStealthCard() == 1){
                    item.setNickname("神秘人");
                }
                loadHead(item, holder.ivHead);
                String text;
                holder.span.setVisibility(View.VISIBLE);
                SpannableStringBuilder sp;
                // The text color follows the sender's guard or VIP status from getChatColor.
                int color = getChatColor(item);
                holder.span.setTextColor(color);
                // An emoji message shows the sender prefix, an optional @ mention, and the emoji
                // in its own image view instead of text content.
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
                    // A positive dstuid adds a clickable "@name"; the span covers the @ and the
                    // name.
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
                        // The gif is preferred, and the static source is used when no gif is
                        // given.
                        String src = emojis.getGif();
                        if(TextUtils.isEmpty(src)){
                            src = emojis.getSrc();
                        }
                        // The view's tag remembers the loaded source, so a rebind with the same
                        // emoji does not reload it. Id 5 is a custom image with its own loader, id
                        // 3 loads through Glide.
                        if(holder.emoji.getTag() == null || !holder.emoji.getTag().equals(src)) {
                            if (emodjsId == 5){//默认自定义图片
                                ImageLoader.loadCustomEmoji(mContext, src, holder.emoji, R.drawable.anthor_moren_item);
                            }else if (emodjsId == 3){
                                Glide.with(mContext).load(src).into(holder.emoji);
                            }else  if (TextUtils.isEmpty(src)) {
                                ImageLoader.loadEmoji(mContext, src, holder.emoji, R.drawable.anthor_moren_item);
                            } else{
                                ImageLoader.loadEmoji(mContext, src, holder.emoji, R.drawable.anthor_moren_item);
                            }
                            holder.emoji.setTag(src);
                        }
                        // Missing sizes default to 72×72, except for custom id 5 images.
                        if ((emojis.getW() == 0 || emojis.getH() == 0) && emojis.getId() != 5) {
                            emojis.setH(72);
                            emojis.setW(72);
                        }
                        EmojiVisibilityManager.INSTANCE.setChatEmojiSize(mContext, holder.emoji, emojis.getW(), emojis.getH(), emodjsId);
                        holder.emoji.setOnClickListener(null);
                        // Id 5 custom images get no long-press handler.
                        if (emodjsId != 5) {
                            // The long-press handler offers to save the emoji unless it is already
                            // saved.
                            holder.emoji.setOnLongClickListener(v -> onChatEmojiLongClick(emojis, holder, v));
                        }

                    }
                    break;
                }
                // A dice or morra message shows the sender prefix and a result text whose last
                // character is replaced by the result icon.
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
                    // The result text ends in "." so setEmotionResultContentSpan can cover that
                    // last character.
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
                // Plain chat: an optional "@name " goes before the content, and the @ plus the
                // name is made clickable.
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
                // Content with the follow marker becomes a follow notice: sender tags, clickable
                // sender and anchor names, and possibly a follow button.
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
                    // When the viewer is the artist, or is the follower, the room is recorded as
                    // followed, so the button is not offered.
                    if ((AppContext.currentUser != null && roomInfo != null && roomInfo.getArtistuid() == AppContext.currentUser.getUid())
                            || (AppContext.currentUser != null && roomInfo != null && item.getUid() == AppContext.currentUser.getUid())) {
                        roomInfo.setIsfollow(true);
                    }
                    // The follow button appears only while the room is not followed and the
                    // follower is not a stealth user.
                    if (roomInfo != null && !roomInfo.getIsfollow() && item.getStealthCard() != 1) {
                        holder.follow.setVisibility(View.VISIBLE);
                        holder.follow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CommonUtils2.isFastClick()) {
                                    return;
                                }
                                // The room is marked followed before the listener runs, so later
                                // binds hide the button.
                                if(followClickListener != null){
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
                // Content with the share marker gets the same tag and name treatment, without a
                // follow button.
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
                // A notice without a type colors its leading time text, then links to a room or
                // activity. A game id adds a game link over the whole text, on top of the other
                // span.
                if (TextUtils.isEmpty(item.getType())) {
                    text = item.getContent();
                    sp = new SpannableStringBuilder(text);
                    // The colored range is the length of the time string from the start. This
                    // needs getTime to be non-null and the content to begin with the time.
                    int l = item.getTime().length();
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_chat_description)), 0, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A room link also records the enter message as the room's source, so roomInfo
                    // must be set for such notices.
                    if (!TextUtils.isEmpty(item.getRid()) && !TextUtils.equals(item.getRid(), "0")) {
                        if (!TextUtils.isEmpty(item.getEnterMsg())) {
                            roomInfo.setFromSoucre(item.getEnterMsg());
                        }
                        sp.setSpan(new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(item.getActivityUrl())) {
                        sp.setSpan(new AdvertiseLinkSpan(item.getActivityUrl()), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(item.getGame_id()) && !TextUtils.equals(item.getGame_id(), "0")) {
                        sp.setSpan(new GameLinkSpan(item.getGame_id()), 0, text.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                    break;
                }
                // Typed notices: 1 live notice, 2/3/5 highlighted room link, 4 system message, 6
                // description style, 7 highlighted content link, 3009 game room, −19 highlighted
                // link. Everything else uses the public format with the time colored.
                String noticeType = item.getType();
                if (TextUtils.equals("1", noticeType)) {//直播通知
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                    text = mContext.getString(R.string.live_chat_small_red, item.getNickname(), item.getGiftName());
                    sp = new SpannableStringBuilder(text);
                    holder.span.setText(sp);
                } else if (TextUtils.equals("2", noticeType) || TextUtils.equals("3", noticeType) || TextUtils.equals("5", noticeType)) {
                    // Types 2, 3 and 5 make the whole text a highlighted room link.
                    holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_chat_live_notify));
                    text = mContext.getString(R.string.live_chat_red, item.getNickname(), item.getDstusername(), item.getGiftName());
                    sp = new SpannableStringBuilder(text);
                    int l = text.length();
                    AnchorClickSpan anchorClickSpan = new AnchorClickSpan(roomInfo, item.getRid(), item.getIsplay(), item.getRoomType());
                    anchorClickSpan.setHighlighted(true);
                    sp.setSpan(anchorClickSpan, 0, l, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.span.setText(sp);
                } else if (TextUtils.equals("4", noticeType)) {
                    // Type 4 sets a zero-length color span and then a room link, which is set
                    // twice when a room id exists.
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
                    // Type 6 colors the whole text and links to the room unless the room id is
                    // "0".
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
                    // Type 3009 uses ColoredGameLinkSpan, so the link keeps the notify color.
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
                    // The fallback format has an empty label. The room link is skipped only for
                    // room id "0", and the activity link is used in that case.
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
                    // Activity messages that mention the lucky-bag word are colored with the
                    // notify color across the whole text.
                    if (text.contains("福袋")) {
                        sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_chat_live_notify)), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.span.setText(sp);
                }
                // One activity type gets its own box background; all others get the standard
                // rounded background.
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
                // Mic type 0 is an apply, type 1 with result 6 a connect and result 7 a failed
                // connect, and type 21 a disconnect. Anything else gives empty text.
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
                // Tags are stripped and icons set, but setChatContentSpan adds no clickable name
                // for msgId 212.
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
                    // A custom bubble shows its HTML text (textHtml wins over content) with the
                    // server's size and color, and makes the text perform the bubble's jump.
                    if (!TextUtils.isEmpty(textHtml)) {
                        content = textHtml;
                    }
                    // A fan-group level in the viewer's own bubble updates the cached user and
                    // asks the fan-club UI to refresh.
                    if (bubble.getFans_group_level() != null && bubble.getFans_group_level() > 0
                            && AppContext.currentUser != null && item.getUid() == AppContext.currentUser.getUid()) {
                        AppContext.currentUser.setSrcLoveLevel(bubble.getFans_group_level());
                        EventBus.getInstance().post("action_refresh_fans_club_level");
                    }
                    if (content != null && !TextUtils.isEmpty(content)) {
                        Spanned contentText = Html.fromHtml(content, null, null);
                        holder.span.setText(contentText);
                        holder.span.setTextSize(textSize);
                        // An invalid color string leaves the previous color and is only logged.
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
                        holder.span.setOnClickListener(v -> commonClickJumpEvent(commonJumpBean));
                    }
                }
                break;
            }
            case 335: {
                holder.span.setTextColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                String gameNameAward = item.getGameName();
                // The trailing space in the gift phrase becomes the gift icon, one character
                // before its end.
                String giftCounts = item.getGiftCount() + "个" + item.getGiftName() +" ";
                String gameAwardMsg = mContext.getString(R.string.live_chat_game_award, item.getNickname(), gameNameAward, giftCounts);
                SpannableStringBuilder sp = new SpannableStringBuilder(gameAwardMsg);
                int colorStartIndex = getStrIndex(gameAwardMsg, gameNameAward);
                int colorEndIndex = gameNameAward.length() + colorStartIndex;
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), colorStartIndex, colorEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                colorStartIndex = getStrIndex(gameAwardMsg, giftCounts);
                colorEndIndex = giftCounts.length() + colorStartIndex;
                sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_gift)), colorStartIndex, colorEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp = addGiftIconLable(sp, item.getGid() + "", colorEndIndex - 1);

                holder.span.setText(sp);
                break;
            }
            case 415:
                // Only activity messages of type "3008" are shown. Their click type is taken from
                // newType before the span is built.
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
                // Sender nicknames longer than 9 characters are cut to 9, so the colored range
                // still matches the text.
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
                UserBase my = AppContext.currentUser;
                String text;
                // The target reads "you" when the banned user is the viewer; otherwise the
                // recipient's name is used.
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
                UserBase mine = AppContext.currentUser;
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
                // Unhandled msgIds show empty text, so a recycled holder never keeps old content.
                holder.span.setText("");
                break;
        }
        // The shared text style is applied last, after every branch has set its own colors and
        // sizes.
        ChatTextStyleManager.getInstance().apply(holder.span);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the position, so ids change whenever rows are inserted or removed above.
        return i;
    }

    @Override
    public int getItemCount() {
        return publicChatMsg.size();
    }

    /**
     * 1 hides anchor-level icons in setLevelDrawable; it takes effect on the next bind.
     */
    public void setAnchorLevelShow(int anchorLevelShow) {
        this.anchorLevelShow = anchorLevelShow;
    }

    /**
     * 1 switches pass-check rows to the ten-year container on the next bind.
     */
    public void setTenYearStatus(int tenYearStatus) {
        this.tenYearStatus = tenYearStatus;
    }

    public void setFollowClickListener(FollowClickListener listener) {
        this.followClickListener = listener;
    }

    /**
     * Overrides the top fan uid until the next setRoomInfo or top-fan row; the value must be empty
     * or numeric.
     */
    public void setLoveLeaderUid(String loveLeaderUid) {
        this.loveLeaderUid = loveLeaderUid;
    }

    private int get1DiceDrawing(ChatMessage chatMessage) {
        // Results 0 to 5 map to the six dice faces in order; any other result gives −1.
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

    public int get2MorraDrawing(ChatMessage chatMessage) {
        // Results 0, 1 and 2 map to the three morra drawables; any other result gives −1.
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
        // Returns the name unchanged; every formatter routes names through here.
        return name;
    }

    private boolean isGameTheWinningNews(int msgId) {
      // Game-win ids that updateEnterRoom collapses when show_type is 1.
      return msgId == 1017 ||
                78 == msgId ||
                msgId == 90 ||
                msgId == 1013;
    }

    private int getStrIndex(String allStr, String target) {
        int index = 0;
        // Null inputs give 0. A missing target also gives 0, so spans placed with the result fall
        // back to the start of the text instead of failing. Example: getStrIndex("abc", "z")
        // returns 0.
        if (allStr == null || target == null) {
            return index;
        }
        index = allStr.indexOf(target);
        // a missing target counts as index 0
        return index >= 0 ? index : 0;
    }


    private boolean isEnterPoorLevel(ChatMessage chatMessage) {
        // Enter rows at wealth level 5 or below may be replaced by the next enter message.
        return chatMessage.getWealthlevel() <= 5;
    }


    public boolean isMasonryGuard(int guardId) {
        // Guard ids 90003 and 90004 use the higher guard colors.
        return guardId == 90003 || guardId == 90004;
    }

    public boolean isNorGuard(int guardId) {
        // Guard ids 90001 and 90002 use the normal guard colors.
        return guardId == 90001 || guardId == 90002;
    }

    public boolean isMysteryMen(ChatMessage chatMessage) {
        // A stealth state of 1, a stealth card, or the mystery nickname each mark the sender as a
        // mystery user. Renaming a row to that nickname therefore makes it mystery for every later
        // check.
        return chatMessage.getStealthState() == 1 || chatMessage.getStealthCard() == 1 || "神秘人".equals(chatMessage.getNickname());
    }

    public boolean handlerGuardCPL(ChatMessage chatMessage) {
        // Only non-mystery users with a positive guard id get guard coloring.
        return !isMysteryMen(chatMessage) && chatMessage.getGuardId() > 0;
    }

    private boolean isAward(ChatMessage chatMessage) {
        // Gifts 8 and 1021 with special effect 1 are awards. They are always replaced by the next
        // message and dropped by the validity countdown.
        boolean isSpecial = false;
        if ((chatMessage.getMsgId() == 8 || chatMessage.getMsgId() == 1021) && chatMessage.getSpecialeffect() == 1) {
            isSpecial = true;
        }
        return isSpecial;
    }

    private void loadHead(ChatMessage chatMessage, ImageView view) {
        // No image is loaded here; the head view's visibility is passed to
        // ViewVisibilityUtil.toggle.
        ViewVisibilityUtil.toggle(view);
    }

    private boolean isEnterRoomMsg(ChatMessage chatMessage) {
        // Real enter (1001) and robot enter (1100) messages.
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
            // Rapid clicks are ignored, and logged-out users are sent to login before any action.
            if (CommonUtil.isFastClick()) return;

            if (AppContext.currentUser == null) {
                CommonUtil.openLoginPageWithTag(mContext, AppContext.appContext.getResources().getString(R.string.live_login_audience));
                return;
            }

            if (bean == null) {
                return;
            }
            // Lucky-bag activities (type "10" with a bag id) open the prize list on whichever room
            // fragment type hosts the chat.
            if (TextUtils.equals(bean.getActivityType(), "10") && !TextUtils.isEmpty(bean.getLuckyBagId())) {
                if (fragment instanceof BaseLiveCommonFragment) {
                    ((BaseLiveCommonFragment) fragment).getLuckyBagPrizeList(bean.getLuckyBagId(), true);
                } else if (fragment instanceof MBPlayLiveFragment) {
                    ((MBPlayLiveFragment) fragment).getLuckyBagPrizeList(bean.getLuckyBagId(), true);
                }
                return;
            }

            // A missing user type blocks every action below.
            if (bean.getUserType() == null) {
                return;
            }
            boolean userTypeAllowed = false;
            int userType = bean.getUserType();
            // User type 0 allows everyone, 1 only anchors, and 2 only non-anchors.
            if (userType == 0) {
                userTypeAllowed = true;
            } else if (userType == 1) {
                if (AppContext.currentUser.getIs_anchor() == 1) {
                    userTypeAllowed = true;
                }
            } else if (userType == 2) {
                if (AppContext.currentUser.getIs_anchor() != 1) {
                    userTypeAllowed = true;
                }
            }
            if (userTypeAllowed) {
                // Click types: "1" web link, "2" room game, "3" gift tab, "4" audience list, "5"
                // activity center.
                switch (bean.getType()) {
                    case "1":
                        String clickUrl = bean.getLinkUrl();
                        // Anchors get the anchor url when one is set; everyone else gets the link
                        // url.
                        if (AppContext.currentUser.getIs_anchor() == 1 && !TextUtils.isEmpty(bean.getAnchorUrl())) {
                            clickUrl = bean.getAnchorUrl();
                        }
                        if (!TextUtils.isEmpty(clickUrl)) {
                            LiveRoomRouter.openLiveRoomWeb(clickUrl, "", 1);
                        }
                        break;
                    case "2"://房间互动游戏
                        // The game is matched by the android game id, and every matching entry is
                        // opened.
                        if (bean.getGameId() != null) {
                            String and = bean.getGameId().getAnd();
                            List<Version> versionList = GameCenterHelper.getRoomVersionListData();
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
                        // A tab id of 0 or more opens the float panel 16 on that tab; a negative
                        // id opens the default audience list.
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
                        // The activity id selects the tab in the activity center.
                        Bundle bundle = new Bundle();
                        bundle.putString("activityId", bean.getActivityId());
                        EventBus.getInstance().post("action_open_activity_center_and_select_tab", bundle);
                        break;
                }
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            if (mContext != null){
                // One activity type is drawn in its own color, matching the special box background
                // set in the bind.
                if (TextUtils.equals(bean.getActivityType(), "20230901")) {
                    ds.setColor(mContext.getResources().getColor(R.color.color_ac5f32));
                } else {
                    ds.setColor(mContext.getResources().getColor(R.color.mb_live_chat_system_default));
                }
                ds.setUnderlineText(false);
            }
        }
    }

    public class MbCommonValentineolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 24 (msgId 418 valentine rows): background, top image, two bordered
         * heads, title and message.
         */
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

    public class AnchorClickSpan extends ClickableSpan {
        /**
         * The room fields here describe the room to open. The adapter's own roomInfo is compared
         * in onClick to skip the room the viewer is already in.
         */
        public int roomType;
        public boolean highlighted = false;
        public String content;
        public String rid;
        /**
         * The room passed in goes to openRoomWithHistory as the room to return to.
         */
        public RoomInfo roomInfo;

        public AnchorClickSpan(RoomInfo roomInfo, String rid, String content, int roomType) {
            this.rid = rid;
            this.content = content;
            this.roomType = roomType;
            this.roomInfo = roomInfo;
        }

        @Override
        public void onClick(View widget) {
            if (AppContext.currentUser == null) {
                return;
            }
            // Already in this room: nothing to open
            if (null != MBChatRecyclerAdapter.this.roomInfo
                    && TextUtils.equals( rid, (MBChatRecyclerAdapter.this.roomInfo.getRid() + ""))) {
                return;
            }

            // Room id "99001" always opens as room type 2, whatever type the message carries.
            if ("99001".equals("" + rid)) {
                roomType = 2;
            }
            // The room opens with status 1 and source type 0, and the all-chat love source is
            // recorded as both enter source and from-source.
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(rid);
            anchorInfo.setRoomType(roomType);
            anchorInfo.setStatus(1);
            anchorInfo.setFromType(0);
            anchorInfo.setEnterFrom(EnterFromConstants.ROOM_LOVESHOCK_ALL_CHAT);
            anchorInfo.setFromSoucre(EnterFromConstants.ROOM_LOVESHOCK_ALL_CHAT);
            CommonUtil.openRoomWithHistory(mContext, roomInfo, anchorInfo, true);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Highlighted links use the notify color; others use the system text color.
            if (highlighted) {
                ds.setColor(mContext.getResources().getColor(R.color.mb_chat_live_notify)); // 设置前景色（文字颜色）
            } else {
                ds.setColor( mContext.getResources().getColor(R.color.mb_live_chat_system_default)); // 设置前景色（文字颜色）
            }
            ds.setUnderlineText(false); // 不显示下划线
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    public class GuideClickSpan extends ClickableSpan {
        /**
         * Action of a guide link: 0 register, 1 login, 2 recharge. Other values do nothing.
         */
        public int actionType;

        public GuideClickSpan(int type) {
            this.actionType = type;
        }

        @Override
        public void onClick(View widget) {
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            // Fast double clicks are ignored for all actions.
            switch (actionType) {
                case 0: // 注册
                    Intent intent = new Intent(mContext, RegisterActivity.class);
                    intent.putExtra("isfromliveroom", true);
                    fragment.getContext().startActivityForResult(intent, 0);
                    break;
                case 1: // 登录
                    if (fragment.getContext() != null) {
                        if (fragment.getContext() != null) {
                            CommonUtils.openLoginPage(fragment.getContext(), 12);
                        } else {
                            Intent i = new Intent(mContext, MsLoginBookActivity.class);
                            i.putExtra("isfromliveroom", true);
                            fragment.getContext().startActivityForResult(i, 1);
                        }
                    }
                    break;
                case 2: // 充值
                    // Recharge asks logged-out users to log in first.
                    if (AppContext.currentUser == null) {
                        if (fragment.getContext() != null) {
                            if (fragment.getContext() != null) {
                                CommonUtils.openLoginPage(fragment.getContext(), 12);
                            } else {
                                Intent i = new Intent(mContext, MsLoginBookActivity.class);
                                i.putExtra("isfromliveroom", true);
                                fragment.getContext().startActivityForResult(i, 1);
                            }
                        }

                    } else {
                        Intent i = new Intent(mContext, ZhiFuActivity.class);
                        // The room id must parse as an integer; it is passed to the payment screen
                        // as "rid".
                        i.putExtra("rid", Integer.parseInt(fragment.getRoomId()));
                        fragment.getContext().startActivity(i);
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
            ds.setUnderlineText(false);
        }
    }

    public class MBChatEnterRoomHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 28 enter rows. The text view shows the enter sentence, and the head
         * view is passed to loadHead.
         */
        public TextView tvContent;
        public ImageView ivHead;
        public LinearLayout llChatContainer;

        public MBChatEnterRoomHolder(@NonNull View itemView) {
            super(itemView);
            llChatContainer = itemView.findViewById(R.id.container);
            ivHead = itemView.findViewById(R.id.chat_head);
            tvContent = itemView.findViewById(R.id.mb_chat_left_content);
        }
    }

    public class MBChatTaskGuideHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 19 task guides: icon, marker-styled text and an action button.
         */
        public ImageView taskIcon;
        public TextView taskContent;
        public TextView goButton;
        public MBChatTaskGuideHolder(@NonNull View view) {
            super(view);
            taskIcon = view.findViewById(R.id.taskIcon);
            taskContent = view.findViewById(R.id.taskContent);
            goButton = view.findViewById(R.id.goButton);
        }
    }

    public class MBChatLoveRevelationHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 17 love revelation rows; the image is both content and click
         * target.
         */
        public ImageView bgIv;
        public MBChatLoveRevelationHolder(@NonNull View view) {
            super(view);
            bgIv = view.findViewById(R.id.bgIv);
        }
    }

    public class MBChatUpgradeHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 15 upgrade notices: background, congratulation text, and a go-room
         * button and arrow.
         */
        public ImageView bgIv,goRoomIv;
        public TextView contentTv,goRoomTv;
        public MBChatUpgradeHolder(@NonNull View view) {
            super(view);
            bgIv = view.findViewById(R.id.bgIv);
            contentTv = view.findViewById(R.id.contentTv);
            goRoomTv = view.findViewById(R.id.goRoomTv);
            goRoomIv = view.findViewById(R.id.goRoomIv);
        }
    }

    public class MBChatGuideHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 4 guides: the container carries ratio, background and click, and
         * the text view shows the fixed line.
         */
        public TextView guideContentTv;
        public LinearLayout containerView;

        public MBChatGuideHolder(@NonNull View view) {
            super(view);
            containerView = view.findViewById(R.id.container);
            guideContentTv = view.findViewById(R.id.guide_content);
        }
    }

    public class MBChatPassCheckHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for pass-check view types 3 and 27. Each layout has a normal and a ten-year
         * container with their own receive buttons.
         */
        public ConstraintLayout ll_chat_container_ten, ll_chat_container;
        public View receive_ten, receive;

        public MBChatPassCheckHolder(@NonNull View view) {
            super(view);
            receive = view.findViewById(R.id.receive);
            ll_chat_container = view.findViewById(R.id.container);
            ll_chat_container_ten = view.findViewById(R.id.ll_chat_container_ten);
            receive_ten = view.findViewById(R.id.receive_ten);
        }
    }

    /**
     * 派对公聊消息
     */
    public class MbPartyHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 18 party rows; the whole card opens the party url.
         */
        public TextView tvPartyChatTitle;
        public TextView tvPartyChatTopic;
        public ConstraintLayout consParty;

        public MbPartyHolder(@NonNull View view) {
            super(view);
            tvPartyChatTitle = view.findViewById(R.id.tv_party_chat_title);
            tvPartyChatTopic = view.findViewById(R.id.tv_party_chat_topic);
            consParty = view.findViewById(R.id.consParty);
        }
    }

    /**
     * 七日礼物弹幕
     */
    public class MbChatSevenDayHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 16 seven-day rows; the picture is the content and opens jump_url.
         */
        public ImageView chatItemContainer;

        public MbChatSevenDayHolder(@NonNull View view) {
            super(view);
            chatItemContainer = view.findViewById(R.id.iv_public_chat_seven_day);
        }
    }

    public class MBChatRecyclerHolder extends RecyclerView.ViewHolder {

        public ImageView ivChatSuperRight;
        public ImageView ivChatSuperLeft;
        public ImageView ivHead;
        public TextView span;
        public ImageView emoji;
        public Group collectEmoji;
        public ImageView ivCollectEmoji;
        public TextView follow;
        public ConstraintLayout chatItemContainer;
        public LinearLayout container;
        public ConstraintLayout chatWrapContainer;//聊天的整个布局
        public ConstraintLayout chatSuperContainer;

        public MBChatRecyclerHolder(@NonNull View view) {
            super(view);
            chatItemContainer = view.findViewById(R.id.chatItemContainer);
            ivHead = view.findViewById(R.id.chat_head);
            span = view.findViewById(R.id.tv_span);
            emoji = view.findViewById(R.id.iv_emoji);
            collectEmoji = view.findViewById(R.id.gp_collect_emoji);
            ivCollectEmoji = view.findViewById(R.id.iv_collect_emoji);
            follow = view.findViewById(R.id.tv_follow_too);
            container = view.findViewById(R.id.container);
            chatWrapContainer = view.findViewById(R.id.chatWrapContainer);
        }
    }

    public class MBChatAffectionHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 26 affection rows: two heads and HTML content with an optional
         * size.
         */
        public ImageView leftUserHead;
        public ImageView rightUserHead;
        public TextView tvContent;

        public MBChatAffectionHolder(@NonNull View view) {
            super(view);
            leftUserHead = view.findViewById(R.id.mb_chat_affection_left_user_head);
            rightUserHead = view.findViewById(R.id.mb_chat_affection_right_user_head);
            tvContent = view.findViewById(R.id.mb_chat_affection_contents);
        }
    }

    // 新用户首充
    public class MBChatFirstRechargeHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for view type 30 first-recharge rows; the text view shows the claim tip and opens
         * the dialog.
         */
        public LinearLayout llChatContainer;
        public TextView tvContent;

        public MBChatFirstRechargeHolder(@NonNull View view) {
            super(view);
            llChatContainer = view.findViewById(R.id.container);
            tvContent = view.findViewById(R.id.getTv);
        }
    }
}
