package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.MBPlayLiveRoomActivity;
import com.lorrarel.main.application.LiveApplication;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.PKBlackHouseBean;
import com.lorrarel.main.common.httphelp.MBRecordPlayLiveHelper;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.WealthGradeAnimator;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceDistributionDispatcherManager;
import com.lorrarel.main.common.util.gift_distrbuition.BounceParserBombView;
import com.lorrarel.main.common.util.gift_distrbuition.GiftDistributionParentAuthView;
import com.lorrarel.main.common.util.gift_distrbuition.MBLiveGiftMedalDistributionManager;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.view.RotateMRecyclerView;
import com.lorrarel.main.view.SocketNobilityAnimView;
import com.lorrarel.main.view.XHomeCDanmuView;
import com.lorrarel.main.view.banner.live.RecentIBanner;
import com.lorrarel.main.view.banner.pager2banner.MVPager2;
import com.lorrarel.main.view.dialog.BlackHouseSurePunishmentDialog;
import com.lorrarel.main.view.dialog.PlayPicLiveOptHourDialog;
import com.lorrarel.main.view.liveroom.SessionAnchorFlowCardView;
import com.opensource.svgaplayer.SVGAImageView;
import constants.EnterFromConstants;
import java.util.LinkedList;
import kotlin.Unit;
import plugin.LivePkController;
import session.GlobalState;
import stats.EventTracker;
import ui.StatusBarUtil;

/**
 * Fragment for a live room that handles clicks, room callbacks and PK view updates. Methods
 * declared to return Unit always return null, so nothing may rely on their result.
 */
public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, PkView {

	private static final String TAG;

	private String roomId = "";
	private String picLiveUrl;
	private boolean picLiveState;
	private boolean haveSetPic;
	private Bitmap shareBitmap;
	private AnchorInfo anchorInfo;

	private LivePkController aliLivePuspManager;

	private View rootview;
	public Handler mHandler;
	private View ll_mblive_head;
	private View iv_anchor_avatar;

	private RelativeLayout rl_activity_container;
	private RelativeLayout ns_live_video;
	private FrameLayout pushContainerLayout;
	private ConstraintLayout.LayoutParams pushContainerLayoutParams;
	private RelativeLayout rankBottomLayout;
	private View effectBoardLayout;
	private View rl_footer;
	private FrameLayout flChat;
	private RotateMRecyclerView mChatListLv;
	private View mFooterView;
	private RelativeLayout rank_layout;
	private RelativeLayout pkChatModeRootView;
	private ViewStub mContentFloatStub;
	private ViewStub pkCompetitionStub;
	private View pk_start_layout;
	private MBLivePKCompetitionMathManager pkCompetitionManager;
	private View vs_pk_rank;
	private XHomeCDanmuView mDanmuView;
	private SVGAImageView mPkIv;
	private TextView mChatIv;
	private View listClick;
	private View cd_system_messages;
	private TextView tv_system_messages;
	private BlackHouseSurePunishmentDialog blackHousePunishmentDialog;

	private ViewStub mCountDownStub;

	private MVPager2 mBvBanner;
	private LinkedList<RecentIBanner> mBannerData;

	private ImageView mPrivateChatIv;
	public SVGAImageView svg_hot_word;
	private View mPlayMoreIv;
	private ImageView mb_pk_flag;
	private TextView mb_msg_count;
	private View mb_play_close_layout;
	private View mb_play_close_layout_old;
	private ImageView liveroom_contenttalent;

	private FrameLayout ns_groupgiftview;
	private View fl_pk_bt;
	private ViewStub mBeautyLayout;
	private GiftOverlayManager liveUtil;
	private MBLiveGiftMedalDistributionManager mbLiveGiftDistributionManager;
	private MbLiveGiftClickManager mbLiveGiftManager;
	private GiftDistributionParentAuthView giftDistriParent;
	private LiveRoomGiftVideoManager liveGiftVideoManager;
	private BounceDistributionDispatcherManager mBounceDistributionManager;
	private BounceParserBombView bounce_bombView;
	private View mb_phone_live_activity;
	private RelativeLayout mTopLayerRl;
	private Group playView;

	private SocketNobilityAnimView mNobilityAnim;

	public LiveRoomHeadController headManager;
	private WealthGradeAnimator wealthGradeFlyingUtil;
	private SVGAImageView svgEnterLocalTycoonFlying;
	private SessionAnchorFlowCardView mAnchorFlowCardView;

	/**
	 * roomId has to be set before this runs, because the danmu view takes it here. ViewStubs are
	 * only looked up, not inflated.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
	    ll_mblive_head = view.findViewById(R.id.ll_mblive_head);
		ll_mblive_head.findViewById(R.id.bannerLayout).setVisibility(View.GONE);
		iv_anchor_avatar = ll_mblive_head.findViewById(R.id.iv_anchor_avatar_v2);

		rl_activity_container = view.findViewById(R.id.rl_activity_container);

		ns_live_video = view.findViewById(R.id.ns_live_video);

		StatusBarUtil.fitsStatusBarView(getActivity(), ll_mblive_head);

		StatusBarUtil.setImmersiveStatusBar(getActivity());

		pushContainerLayout = view.findViewById(R.id.push_container_layout);
		effectBoardLayout = view.findViewById(R.id.effectBoardLayout);
		flChat = view.findViewById(R.id.fl_chat);
		mChatListLv = view.findViewById(R.id.lv_chat_list);
		pkChatModeRootView = view.findViewById(R.id.pkChatModeRootView);
		mb_play_close_layout = view.findViewById(R.id.mb_play_pk_close);
		mb_play_close_layout_old = view.findViewById(R.id.mb_play_pk_close_old);
		vs_pk_rank = view.findViewById(R.id.vs_pk_rank);
		rank_layout = view.findViewById(R.id.rank_layout);
		rankBottomLayout = view.findViewById(R.id.rank_bottom_layout);
		mPkIv = view.findViewById(R.id.iv_mb_liveroom_pk);

		mPrivateChatIv = view.findViewById(R.id.iv_mb_liveroom_privatechat);
		mb_msg_count = view.findViewById(R.id.mb_msg_count);
		mb_pk_flag = view.findViewById(R.id.mb_pk_flag);
		mb_pk_flag.setVisibility(View.GONE);
		mPlayMoreIv = view.findViewById(R.id.iv_mb_playroom_more);
		bounce_bombView = view.findViewById(R.id.bounce_bombView);
		mChatIv = view.findViewById(R.id.iv_mb_liveroom_chat);
		// The layout's default hint stays unless the app-wide hint text is non-empty.
		if (!TextUtils.isEmpty(LiveApplication.chatHintText)) {
			mChatIv.setText(LiveApplication.chatHintText);
		}
		mChatIv.setOnClickListener(this);
		mPrivateChatIv.setOnClickListener(this);
		mPkIv.setOnClickListener(this);
		mPlayMoreIv.setOnClickListener(this);
		view.findViewById(R.id.rl_mblive_close).setOnClickListener(this);
		listClick = view.findViewById(R.id.click);
		listClick.setOnClickListener(this);
		// The click overlay starts hidden even though its listener is attached.
		listClick.setVisibility(View.GONE);
		mContentFloatStub = view.findViewById(R.id.vs_content_float);
		pkCompetitionStub = view.findViewById(R.id.live_pk_competition_stub);
		pk_start_layout = view.findViewById(R.id.pk_start_layout);
		mCountDownStub = view.findViewById(R.id.vs_play_live_countdown);

		ns_groupgiftview = view.findViewById(R.id.ns_groupgiftview);
		liveUtil = new GiftOverlayManager(mTopLayerRl, ns_groupgiftview);
		giftDistriParent = view.findViewById(R.id.giftDistriParent);
		mbLiveGiftDistributionManager = new MBLiveGiftMedalDistributionManager(giftDistriParent);
		mBounceDistributionManager = new BounceDistributionDispatcherManager(bounce_bombView);
		ViewStub ns_root = view.findViewById(R.id.ns_root);
		liveUtil.initSvgManager(ns_root);


		ViewStub liveRoomUserEntranceStub = (ViewStub) view.findViewById(R.id.mblive_video_gift_enter_room_anim);

		liveGiftVideoManager = LiveRoomGiftVideoManager.Companion.getInstance();
		liveGiftVideoManager.init(liveRoomUserEntranceStub);

		mFooterView = view.findViewById(R.id.ll_mb_liveroom_footer);

		rl_footer = view.findViewById(R.id.rl_footer);

		mDanmuView = view.findViewById(R.id.rl_liveroom_danmu);
		// If roomId is still unset, the danmu view gets an empty room id.
		mDanmuView.setCurrentRid(roomId);

		initPKVideoView();

		mb_phone_live_activity = view.findViewById(R.id.mb_phone_live_activity);
		mBeautyLayout = view.findViewById(R.id.beauty_layout);
		// Draws the beauty stub above siblings that were added earlier to the same parent.
		mBeautyLayout.bringToFront();
		tv_system_messages = view.findViewById(R.id.tv_system_messages);
		cd_system_messages = view.findViewById(R.id.cd_system_messages);

		View picLiveIcon = view.findViewById(R.id.iv_play_pictore_ico);
		picLiveIcon.setOnClickListener(this);
		fl_pk_bt = view.findViewById(R.id.fl_pk_bt);


		playView = view.findViewById(R.id.playView);
		rootview = view.findViewById(R.id.rszl_root);
		liveroom_contenttalent = view.findViewById(R.id.iv_mb_liveroom_contenttalent);
		mNobilityAnim = view.findViewById(R.id.nobility_anim);
		liveroom_contenttalent.setOnClickListener(this);
		mBvBanner = view.findViewById(R.id.bv_banner);
		svgEnterLocalTycoonFlying = view.findViewById(R.id.svg_enterlocaltycoon_flying);
		// Reuses the animator if this view setup runs more than once.
		if (wealthGradeFlyingUtil == null) {
			wealthGradeFlyingUtil = WealthGradeAnimator.getInstance(getActivity());
		}
		if (mBvBanner != null && TextUtils.equals(roomId, "666") && TextUtils.equals(roomId, "999")) {
			mBvBanner.setVisibility(View.GONE);
		}
		switchPrivateChatIv();
		mChatIv.setOnLongClickListener(v -> onChatLongClick(v));
		mAnchorFlowCardView = (SessionAnchorFlowCardView) view.findViewById(R.id.view_anchor_flow_card);
		svg_hot_word = view.findViewById(R.id.svg_hot_word);
	}


	/**
	 * Gives the push container the full height with zero margins and hides both rank layouts. If
	 * pushContainerLayoutParams was never set, the container is left as it is.
	 */
	private Unit resetPushLayoutParams() {
		if (rankBottomLayout != null) {
			rankBottomLayout.setVisibility(View.GONE);
		}
		if (rank_layout != null) {
			rank_layout.setVisibility(View.GONE);
		}
		if (pushContainerLayoutParams != null && pushContainerLayout != null) {
			pushContainerLayoutParams.setMargins(0, 0, 0, 0);
			pushContainerLayoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
			pushContainerLayout.setLayoutParams(pushContainerLayoutParams);
		}
		if (flChat != null) {
			// New params replace any earlier constraints on the chat area. Only its 240dp height
			// and its bottom-to-top link to rl_footer remain. At a density of 3.0, that height is
			// 720px.
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 240.0F));
			layoutParams.bottomToTop = R.id.rl_footer;
			flChat.setLayoutParams(layoutParams);
		}
		return null;
	}


	/**
	 * anchorInfo is replaced only on code 200 with non-null data. Otherwise the previous value
	 * stays. The guard list is shown only when z is true.
	 */
	private Unit handleAnchorInfo(boolean z, DynamicAnchorInfo dynamicAnchorInfo) {
		if (dynamicAnchorInfo != null && dynamicAnchorInfo.getCode() == 200 && dynamicAnchorInfo.getData() != null) {
			anchorInfo = dynamicAnchorInfo.getData();
			if (z) {
				if (anchorInfo != null) {
					showGuardList();
				}
			}
		}
		return null;
	}

	/**
	 * The shared list is changed in place and then handed back to the banner. Nothing happens when
	 * the list is empty or the banner view is null.
	 */
	private Unit removeBanner(ActivityInformation activityInformation) {
		if (mBannerData != null && mBannerData.size() > 0) {
			if (mBvBanner != null) {
				mBannerData.remove(activityInformation);
				mBvBanner.updateData(mBannerData);
			}
		}
		return null;
	}

	private void openBannerDrawer(View view) {
		if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MBPlayLiveRoomActivity) {
			MBPlayLiveRoomActivity mbPlayLiveRoomActivity = (MBPlayLiveRoomActivity) getActivity();
			mbPlayLiveRoomActivity.openOrCloseDrawer(mBannerData);
		}
	}

	/**
	 * Only ActivityInformation items are handled. Open type 0 shows a web dialog, 1 opens
	 * AdvertiseActivity with the poster URL, and 3 enters another room. Any other type is ignored.
	 */
	private void onBannerItemClick(int i) {

		RecentIBanner recentIBanner = mBannerData.get(i);
		// A tap that closely follows the previous one is dropped, so a double tap opens the target
		// only once.
		if (CommonUtils2.isFastDoubleClick()) {
			return;
		}
		if (recentIBanner != null) {

			if (recentIBanner instanceof ActivityInformation) {
				LogUtil.i(TAG, "getBannerData: " + recentIBanner.getType());
				ActivityInformation activityInformation = (ActivityInformation) recentIBanner;
				int newOpenType = activityInformation.getNewOpenType();
				LogUtil.i(TAG, "newOpenType: " + newOpenType);
				switch (newOpenType) {
					case 0:
						showWebActivityDialog(activityInformation, false);
						break;
					case 1:
						Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
						intent.putExtra("url", activityInformation.getPosterurl());
						startActivity(intent);
						break;
					case 3:
						// A room is opened only when a rid is present. The entry source is marked
						// as banner.
						if (!TextUtils.isEmpty(activityInformation.getRid())) {
							AnchorInfo anchorInfo = new AnchorInfo();
							anchorInfo.setRid(activityInformation.getRid());
							anchorInfo.setStatus(0);
							anchorInfo.setRoomType(0);
							anchorInfo.setEnterFrom(EnterFromConstants.ENTER_FROM_BANNER);
							CommonUtils.openAnchorRoom(getActivity(), anchorInfo);
						}
						break;
				}
			}
		}

	}


	/**
	 * Each call creates a new dialog and replaces the stored reference.
	 */
	private Unit showBlackHouseInfo(PKBlackHouseBean sessionInviteStartPk) {
		if (getActivity() != null && sessionInviteStartPk != null) {
			blackHousePunishmentDialog = new BlackHouseSurePunishmentDialog(getActivity(), sessionInviteStartPk.getData());
			blackHousePunishmentDialog.show();
			blackHousePunishmentDialog.setSalvationView(View.GONE);
		}
		return null;
	}


	private void refreshHeadManager() {
		if (headManager != null) {
			headManager.refresh();
		}
	}


	/**
	 * Opens the login page only when there is no current user. Otherwise this does nothing.
	 */
	private Unit checkLoginForAnchor() {
		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPage(getActivity(), 12);
		}
		return null;
	}

	/**
	 * Builds the message locally instead of receiving it from chat. It goes through the same SVGA
	 * gift display as received gifts, with only gid and source_type set.
	 */
	private Unit sendAnchorTipMessage() {
		ChatMessage chatMessage = new ChatMessage();
		chatMessage.setGid(-999999);
		chatMessage.setSource_type(1);
		liveUtil.showSvgGift(chatMessage);
		return null;
	}

	private void resetGiftAndChatState() {
		MBPlayLiveFragment.this.isShowChatAndFooterView(true);
		if (mbLiveGiftManager != null) {
			mbLiveGiftManager.clearGiftTag();
		}
	}

	/**
	 * Acts only when loading has ended. A null value fails on unboxing.
	 */
	private Unit handleLoadingState(Boolean it) {
		if (!it) {
			if (mHandler != null) {
				// Removing before sending leaves at most one 111003 waiting in the queue.
				mHandler.removeMessages(111003);
				mHandler.sendEmptyMessage(111003);
			}
		}
		return null;
	}


	/**
	 * When z is true, the head and banner become INVISIBLE rather than GONE, so they keep their
	 * layout space. Both views must already exist, so this needs initView to have run. A null z or
	 * num fails on unboxing.
	 */
	private Unit notifyHeightChanged(Boolean z, Integer num) {
		ll_mblive_head.setVisibility(z ? View.INVISIBLE : View.VISIBLE);
		mBvBanner.setVisibility(z ? View.INVISIBLE : View.VISIBLE);
		if (mHandler != null) {
			// Any queued 111002 is removed first, so only the latest show flag and height are
			// delivered.
			mHandler.removeMessages(111002);
			Message obtainMessage = mHandler.obtainMessage();
			obtainMessage.what = 111002;
			Bundle bundle = new Bundle();
			bundle.putBoolean("show", z);
			bundle.putInt("height", num);
			obtainMessage.setData(bundle);
			mHandler.sendMessage(obtainMessage);
		}
		return null;
	}

	/**
	 * Only rank type 1 shows the rank match. initPkCompetitionManager runs first, so the manager
	 * exists before it is used. A null num fails on unboxing.
	 */
	private Unit onRankTypeChanged(Integer num) {
		if (num == 1) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				initPkCompetitionManager();
				pkCompetitionManager.showRankMatch();
			}
		}
		return null;
	}


	/**
	 * Returning true consumes the long press, so the chat button's normal click does not also
	 * fire.
	 */
	private boolean onChatLongClick(View v) {
		EventTracker.onEvent("921000");
		showPopWindow(v);
		return true;
	}


	private void stopLivePusher() {
		if (aliLivePuspManager != null) {
			aliLivePuspManager.stopPlayback();
		}
	}


	/**
	 * Any bitmap from an earlier screenshot is dropped before the new one is shown and passed to
	 * qrCordBitmap.
	 */
	private void handleScreenshotResult(Bitmap bitmap) {
		if (bitmap != null) {
			ToastUtils2.showMessage(GlobalState.appContext, "截屏成功");
			shareBitmap = null;
			showScreenShotPop(bitmap);
			qrCordBitmap(bitmap);
		} else {
			ToastUtils2.showMessage(GlobalState.appContext, "截屏失败");
		}
	}


	/**
	 * Records the picture-live URL for this room only when the result is 1000 and str2 is
	 * non-empty. The dialog is dismissed in every case, including when that check fails.
	 */
	private Unit handlePicLiveResult(String str, Dialog dialog, Integer userPIPLiveResult,
									 String str2) {
		if (userPIPLiveResult == 1000 && !TextUtils.isEmpty(str2)) {
			try {
				MBRecordPlayLiveHelper.Companion.getInstance().setPicLiveUrl(MBPlayLiveFragment.class, roomId, str2, null);
				picLiveState = true;
				BitmapFactory.decodeFile(str);
				haveSetPic = true;

				if (picLiveOptDialog != null) {
					// With no picture-live URL held, the dialog's switch status is set to false,
					// but the switch is still marked as checked.
					if (picLiveUrl == null || picLiveUrl.isEmpty()) {
						picLiveOptDialog.setSwitchStatus(false);
					}
					picLiveOptDialog.setSwitchCheck(true);
				}
			} catch (Exception e) {
			}
		}
		dialog.dismiss();
		return null;
	}

	PlayPicLiveOptHourDialog picLiveOptDialog;

}
