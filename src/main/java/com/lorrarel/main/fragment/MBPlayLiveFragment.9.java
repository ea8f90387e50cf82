package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.ChatMessageConstants;
import com.lorrarel.main.bean.HotWordListBean;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.bean.RobotManegerInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NsOkHttpClient;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PersonalInfoManager;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.NineLogger;
import com.lorrarel.main.common.util.ChatSendController;
import com.lorrarel.main.common.util.GameStatusHolder;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.LiveChatFragment;
import com.lorrarel.main.common.util.SvgaLoader2;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.lorrarel.main.view.dialog.BaenWebActivityDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.opensource.svgaplayer.SVGAImageView;
import java.util.ArrayList;
import java.util.List;

import analytics.EventTracker;
import plugin.LivePkController;
import session.GlobalState;

public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveChatFragment, PkView {
	private static final String TAG;

	private ChatSendController talkUtil = null;
	private String roomId = "";
	private LivePkController aliLivePuspManager; // 麦宝直播
	private int signed;// 签约
	public SVGAImageView svg_hot_word;
	private FrameLayout pushContainerLayout; // push容器
	private FrameLayout fl_pk_videoview;// pk的view
    private NineShowLableVideoView mPKVideoView;// pk播放view
	private Dialog DissPlaydialog;
	private AlertDialog dismissDialog;
	private boolean pkvoiceIsClosed;
	private RoomInfo roomInfo;
	private MBLivePKCompetitionMathManager pkCompetitionManager;

	private HotWordListBean hotWordListBean;// 热词动画

	private View mb_play_close_layout;
	private View mb_play_close_layout_old;
	private View mb_phone_live_activity;

	public FloatFragmentController mbContentFloatManager;
	private MbLiveGiftClickManager mbLiveGiftManager;
	private MLandlordBInputDialogHelper mMBInputHelper;
	private PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;// 打赏窗口关闭监听事件
	private TextView mChatIv;// 输入框
	private MBChatRecyclerAdapter mChatAdapter;// 房间消息适配器
	private PersonalInfoManager mbOperationManager; // 点击头像弹窗
	public GameStatusHolder headManager;
	private AnchorInfo anchorInfo; //主播信息
	private View listClick; //监听键盘

	// 关注
	@Override
	public void pkAnchorAttention(final View view, PKAnchorInfo pkAnchorInfo) {
		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPageWithTag(getActivity(), GlobalState.appContext.getResources().getString(R.string.live_login_sub));
			return;
		}

		NSRequestParams params = new NSRequestParams();
		params.put("followuid", pkAnchorInfo.getUid());
		params.put("identify", 1);
		params.put("token", GlobalState.currentUser.getToken());

		NsOkHttpClient.getInstance().getPlain("https://api.liveshow.example/user/subscribeFollow", params,
				new JsonHttpResponseHandler<BaseResultInfo>() {

					@Override
					public void onSuccess(int code, String headers, String msg, BaseResultInfo baseResultInfo) {

						// The callback can arrive after the fragment has left its activity, so it
						// stops here before touching the activity or the view.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						if (code == 200) {
							// Only the view change is posted to the UI thread; the shown code does
							// not guarantee that onSuccess runs on it.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.setVisibility(View.GONE);
								}
							});

							ToastUtils2.showMessage(getActivity(), "关注成功！");
						} else if (4403 == code) {
							ToastUtils2.showMessage(getActivity(), "不是主播，无法关注！");
						} else if (4404 == code) {
							ToastUtils2.showMessage(getActivity(), "用户在您的黑名单列表，无法关注！");
						} else if (4405 == code) {
							ToastUtils2.showMessage(getActivity(), "您被对方拉黑了，无法关注！");
						} else {
							ToastUtils2.showMessage(getActivity(), msg);
						}

					}

					// A failed request shows nothing and leaves the follow button visible.
					@Override
					public void onFailure(int statusCode, String content) {

					}
				});
	}


	public void releasePushManager() {
		// Setting the field to null makes repeat calls do nothing, and every other null check in
		// this class then skips the controller.
		if (aliLivePuspManager != null) {
			aliLivePuspManager.startPlayback();
            aliLivePuspManager.release();
			aliLivePuspManager.onDestroy();
			aliLivePuspManager = null;
		}
	}


	/**
	 * 截屏功能
	 */
	@SuppressLint("WrongConstant")
	public void requestScreenShot() {
		// Any exception, including a null activity or a missing service, ends in the same
		// unsupported-device toast.
		try {
			@SuppressLint("WrongConstant")
			MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService("media_projection");
			// The request is started on the activity, so the result with request code 14 goes to
			// the activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 14);
		} catch (Exception e) {
			ToastUtils2.showMessage(GlobalState.appContext, "当前设备不支持该行为。");
		}
	}

	// 推送机器人系统
	public void robotSystem() {

		if (roomInfo == null) {
			return;
		}

		NSRequestParams params = new NSRequestParams();
		params.put("roomType", roomInfo.getRoomType());
		NsOkHttpClient.getInstance().getPlain("https://api.liveshow.example/common/getRobotConfig", params, new JsonHttpResponseHandler<RobotManegerInfo>() {
			@Override
			public void onSuccess(int code, String headers, String msg, RobotManegerInfo robotManegerInfo) {
				if (robotManegerInfo != null) {
					if (robotManegerInfo.getCode() == 200) {
						ArrayList<String> welcomeAndGiftList = robotManegerInfo.getData().getHellList();
						// 用户评论列表，仅未签约时使用
						ArrayList topicList = (0 ==signed)?robotManegerInfo.getData().getTalkList():null;

						// If the adapter does not exist yet, the fetched config is dropped and not
						// stored.
						if (mChatAdapter != null) {
							mChatAdapter.setRobaticManegers(welcomeAndGiftList, topicList);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content) {

			}
		});
	}

	public void sendSilk(List<String> songList) {
		if (mChatAdapter != null) {
			mChatAdapter.sendSilk(songList);
		}
	}

	public void setContributionTopUser(String uid) {

		if (headManager == null) {
			return;
		}

		// Taps that come too fast in a row are ignored.
		if (!CommonUtils2.isFastDoubleClick()) {
			if (GlobalState.currentUser == null && getActivity() != null) {
				CommonUtils.openLoginPage(getActivity(), 12);
			} else {
				// Uid "0" is shown under the fixed name "神秘人"; every other uid passes an empty
				// name.
				if (TextUtils.equals(uid, "0") && uid != null) {
					headManager.showUserName(uid, "神秘人");
				} else {
					headManager.showUserName(uid, "");
				}
			}
		}
	}

	// 设置打赏对象
	public void setSendGiftObject(UserBase user) {
		if (talkUtil != null) {
			talkUtil.updateRecentUsers(user);
		}
		if (mbLiveGiftManager != null) {
			mbLiveGiftManager.setCurrentTarget(user);
		}
	}

	// 切换播放界面
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The controller is resumed or paused together with the fragment's visibility.
		if (aliLivePuspManager != null) {
			if (isVisibleToUser) {
				aliLivePuspManager.onResume();
			} else {
				aliLivePuspManager.onPause();
			}
		}
	}

	// 显示打赏面板
	@Override
	public void showGift() {
		if (GlobalState.currentUser == null) {
			if (getActivity() != null) {
				CommonUtils.openLoginPageWithTag(getActivity(), GlobalState.appContext.getResources().getString(R.string.live_login_more));
			}
			return;
		}
		// Chat and footer are hidden first; the dismiss listener set after the panel opens is
		// expected to restore them.
		isShowChatAndFooterView(false);
		if (mbLiveGiftManager != null) {
			if (roomInfo != null) {
				mbLiveGiftManager.updateRoomInfo(roomInfo);
			}

			mbLiveGiftManager.showGiftPanel();
			mbLiveGiftManager.setDismissCallback(mbLiveGiftPopOnDismissListener);
		}
	}

	// 显示守护榜
	@SuppressWarnings("unchecked")
	public void showGuardList() {
		if (getActivity() == null) {
			return;
		}

		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPage(getActivity(), 12);
		} else {
			// Without anchor info, the panel is not opened on this call; only the fetch is
			// started.
			if (anchorInfo == null) {
				fetchAnchorInfo(roomId, true);
				return;
			}
			createContentFloatManager();
			Bundle bundle = new Bundle();
			// The raw cast requires getGuardList() to return an ArrayList; any other List type
			// throws ClassCastException.
			bundle.putSerializable("guardList", (ArrayList) anchorInfo.getGuardList());
			if (anchorInfo != null){
				bundle.putSerializable("guardInfo", anchorInfo.getGuardInfo());
				bundle.putString("anchorUid", anchorInfo.getUid());
				bundle.putString("rid", roomId);
			}
			mbContentFloatManager.setPanelShown(true);
			mbContentFloatManager.showInternal(2, bundle, false);
			EventTracker.trackEvent("90034");
		}
	}

	// 显示热词动画
	public void showHotWordSvg(ChatMessage chatMessage) {
		// No hot-word animation is played in landscape.
		if (CommonUtils2.isLandscape()){
			return;
		}
		// 热词动画 svg
		if (chatMessage.getMsgId() == -33 || chatMessage.getMsgId() == 3) {

			// The list is cached after the first load; if the load returns null, it is tried again
			// on the next message.
			if (hotWordListBean == null) {
				hotWordListBean = CommonUtils.getHotWordList();
			}

			String svgUrl = null;
			// A message without a hot-word id leaves svgUrl null, so nothing plays.
			if (!TextUtils.isEmpty(chatMessage.getHotWordId())) {
				final String targetId = chatMessage.getHotWordId();
				svgUrl = ChatMessageConstants.INSTANCE
						.getHotWordFilterSvg(hotWordListBean, item -> Boolean.valueOf(TextUtils.equals(targetId, item.getId())));
			}

			if (!TextUtils.isEmpty(svgUrl)) {
				if (svg_hot_word != null) {
					// A new loader is made for each message, all drawing into the same SVGA view.
					SvgaLoader2 svgaLoader = new SvgaLoader2(svg_hot_word);
					svgaLoader.ensureParser();
					svgaLoader.loadUrl(svgUrl);
				}
			}
		}
	}

	// 显示聊天输入框
	@Override
	public void showInputEdittext(String atName) {
		if (mMBInputHelper != null) {
			// The chat fragment is bound before the popup opens.
			mMBInputHelper.bindChatFragment(this);
			//默认是键盘
			mMBInputHelper.showPopup(mChatIv, true, false);
			if (!TextUtils.isEmpty(atName)) {
				mMBInputHelper.setHintByName(atName);
			}
		}

		if (listClick !=null){
			listClick.setVisibility(View.VISIBLE);
		}
	}

	// pk用户信息
	@Override
	public void showPkAnchorInfo(PKAnchorInfo pkAnchorInfo) {
		// A uid of 0 counts as no anchor.
		if (pkAnchorInfo == null || pkAnchorInfo.getUid() == 0) {
			return;
		}
		if (mbOperationManager != null) {
			// Without the push controller, tapping a PK anchor does nothing.
			if (aliLivePuspManager != null) {
				// 连麦状态处理
				boolean isAttached = aliLivePuspManager.isAttached();
				mbOperationManager.setPushAttached(isAttached);

				// 自己的信息
				if (pkAnchorInfo.getRid() == roomInfo.getRid()) {
					if (headManager != null && headManager.getFirstHeadView() != null) {
						headManager.getFirstHeadView().onHeadClick();
					}

					return;
				}

				UserBean bean = new UserBean(roomInfo, pkAnchorInfo.getUid());
				bean.setType(1);
				mbOperationManager.showPersonalDialog(getActivity(), this, bean, pkAnchorInfo.isRegimentPk());
			}
		}
	}

	// 切流到pk地址
	@Override
	public void showPkVideoView(PKAnchorInfo pkAnchorInfo, String mediaUrl) {
		NineLogger.logWarnSafe("展示PK视频");
		fl_pk_videoview.setVisibility(View.VISIBLE);
		startPKPlay(mediaUrl);
	}

	// 排位pk
	public void showRankPkVideoView(PKAnchorInfo pkAnchorInfo, String mediaUrl) {
		NineLogger.logWarnSafe("展示排位pk视频");
		if (pushContainerLayout != null) {
			// The PK video view is made lazily on first use and then reused.
			if (mPKVideoView == null) {
				createPkVideoView();
			}
			View childAt = pushContainerLayout.getChildAt(0);
			if (childAt instanceof LinearLayout) {
				// A view can have only one parent; addView throws IllegalStateException otherwise,
				// so the view is detached first.
				if (mPKVideoView.getParent() != null) {
					((ViewGroup) (mPKVideoView.getParent())).removeView(mPKVideoView);
				}
				((LinearLayout) childAt).removeView(mPKVideoView);
				((LinearLayout) childAt).addView(mPKVideoView, new LinearLayout.LayoutParams(-1, -1, 1));
			}
			// If the first child is not a LinearLayout, the view is not attached, but playback
			// still starts.
			pkvoiceIsClosed = false;
			startPKPlay(mediaUrl);
		}
	}

	// 段位主页
	@Override
	public void showRankingCareer(PersonalInfoBean pkAnchorInfoBean) {
		if (roomInfo == null) {
			return;
		}

		if (pkAnchorInfoBean != null && pkAnchorInfoBean.getDan_conf() != null &&
				!TextUtils.isEmpty(pkAnchorInfoBean.getDan_conf().getDan_act_url())) {

			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			String danActUrl = pkAnchorInfoBean.getDan_conf().getDan_act_url();
			int showType = pkAnchorInfoBean.getDan_conf().getShow_type();
			CommonUtils.enterRoomSimple(getContext(), roomInfo, danActUrl, "自动跳转", showType);
		}
	}

	/**
	 * pk房间被封禁
	 * hideEnterButton    是否只有中间的按钮
	 */
	public void showTipsDialog(final String msg, boolean hideEnterButton) {
		if (getActivity() != null) {
			// While a dialog is showing, more calls are ignored. A dialog that was built but never
			// shown lets the next call build a new one.
			if ((dismissDialog == null || !dismissDialog.isShowing())) {
				dismissDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
				boolean isShow;
				// Which close layout to check depends on the pref value being 1.
				if (AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                    isShow = ViewVisibilityUtil.isViewVisiable(mb_play_close_layout);
                } else {
                    isShow = ViewVisibilityUtil.isViewVisiable(mb_play_close_layout_old);
                }
                // The dialog is shown only when no close layout and no activity layout is visible.
                // Otherwise playback is started, and the activity finishes if the close layout is
                // hidden.
                if (!isShow && !ViewVisibilityUtil.isViewVisiable(mb_phone_live_activity)) {
                    dismissDialog.show();
                } else {
                    if (aliLivePuspManager != null) {
                        aliLivePuspManager.startPlayback();
                    }
                    if (!isShow) {
                        getActivity().finish();
                    }
                }
				dismissDialog.setCancelable(false);
				dismissDialog.setCanceledOnTouchOutside(false);
				Window window = dismissDialog.getWindow();
				View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.invite_play_close, null);
				android.view.WindowManager.LayoutParams lp = dismissDialog.getWindow().getAttributes();
				// Using the short side gives the dialog the same width in both orientations.
				lp.width = GlobalState.getShortSide(getActivity());
				dismissDialog.getWindow().setAttributes(lp);
				window.setContentView(inflate);
				window.setGravity(Gravity.CENTER);
				// AlertDialog sets this flag when it has no text field; clearing it lets the soft
				// keyboard work with the custom content.
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				TextView tvName = inflate.findViewById(R.id.tv_user_token);
				tvName.setText(msg);
				inflate.findViewById(com.nineshow.oaid.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        //清除所有dialog
                        NewPkCustomerDialogManager.Companion.getInstanceLazy().dismissAll();
						if (pkCompetitionManager != null) {
							pkCompetitionManager.cancelMatchDialog();
							pkCompetitionManager.dismissTeamDialog();
						}
						dismissDialog.cancel();
						DissPlaydialog = CommonUtils.createCommonDialog(getActivity(), "正在下播...", true);
						DissPlaydialog.show();
						// The exact message string decides the argument: 3 for this text, 1 for
						// any other. A change in the wording moves it to 1.
						if (TextUtils.equals(msg, "该房间被封禁")) {
							userMicUpOrDown(3);
						} else {
							userMicUpOrDown(1);
						}
					}
				});

				// Hiding the affirm button leaves its listener attached.
				if (hideEnterButton) {
					inflate.findViewById(R.id.tv_affirm).setVisibility(View.GONE);
				}

				inflate.findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userMicUpOrDown(0);
						dismissDialog.cancel();
					}
				});
			}
		}

	}

	// web弹窗
	public void showWebActivityDialog(ActivityInformation activityInformation, boolean newPersonTeshu) {
		if (getActivity() == null || activityInformation == null) {
			return;
		}

		if (GlobalState.currentUser == null) {
			CommonUtils.openLoginPageWithTag(getActivity(), GlobalState.appContext.getResources().getString(R.string.live_login_more));
		} else {
			// The keyboard is hidden before the web dialog opens over it.
			CommonUtils2.hideKeyboard(getActivity());
			BaenWebActivityDialog.create(getActivity(), activityInformation, roomInfo, roomId, false, newPersonTeshu);
		}
	}

	// 取消跨频道发流
	public void stopChannelMediaRelay() {
		NineLogger.logWarnWithTag(TAG, "stopChannelMediaRelay");
		if (aliLivePuspManager != null) {
			// The panel is shown and the push layout is reset to mode 0, only while the controller
			// exists.
			aliLivePuspManager.showPanel();
			changePushLayoutParams(0);
		}
	}
}
