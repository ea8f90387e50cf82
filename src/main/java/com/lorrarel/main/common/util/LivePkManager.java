/*
 * Coordinates the PK overlay of a live room. It loads the current PK state over HTTP, or takes it
 * from callers, and uses the PK type to pick a mode manager (a PkCallback). Later PK messages,
 * results, updates and score changes are forwarded to that manager, which is stored in
 * modeManager. Data flows from requestPkData, setPkData or handlePkData into handlePkMessage,
 * which then calls updatePrepareView to drive the shared prepare view, its hang-up button and a
 * PkCountdownTimer. When the timer finishes it calls back into showWaiting and endPk. The
 * fragment's concrete type decides host versus viewer behaviour (isPlayLive) and which fragment
 * hooks run, and release tears down the manager, timer and view references.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.PKResponse;
import com.lorrarel.main.bean.PKResult;
import com.lorrarel.main.bean.PkUpDateData;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.ActivitySvgaDownLoadHelperKt;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.pk.AnimalPkBottomManager;
import com.lorrarel.main.common.pk.LandlordPkView;
import com.lorrarel.main.common.pk.NormalPKChatModeManager;
import com.lorrarel.main.common.pk.newpk.NewGameCrashPkManager;
import com.lorrarel.main.common.pk.newpk.NewPkPrivilegeModeManager;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.view.PkStartSvgKlevelManagerView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.PkViewpagerPerpareStopSureDialog;
import com.lorrarel.main.view.shape.RoundTextView;

import java.lang.ref.SoftReference;

import kotlin.Unit;
import events.EventBus;
import callback.PkCallback;
import com.lorrarel.main.view.RoundViewDelegate;
import com.blankj.utilcode.util.ClickUtils;

public class LivePkManager {

	/**
	 * Used as the log tag for the debug lines in handlePkMessage.
	 */
	public final String tag = LivePkManager.class.getSimpleName();
	public Activity activity;
	public RoomInfo roomInfo;
	public MBLivePKPopupWithUtils popupUtils;
	public View pkView;
	public PkCallback modeManager;
	public RelativeLayout container;
	public View rootView;
	/**
	 * Key of the current mode manager. It is 1001, 1006, 1007 or 1008 for the grouped types, the
	 * raw PK type for 111–113 and 121–124, and 0 before the first message; onPrepareClick switches
	 * on it.
	 */
	public int pkType=0;
	public ConstraintLayout prepareView;
	public TextView prepareTimeText;
	public TextView pkTimeText;
	public View prepareGroup;
	public View group;
	public View happyPrepareView;

	public View landlordTimeLayout;
	public RoundTextView hangUpButton;
	/**
	 * A new timer is created by updatePrepareView; handlePkMessage, onStopPrepare and release
	 * cancel it.
	 */
	public PkCountdownTimer countdownTimer;
	public boolean isPreparing =  false;
	public int state = 0;
	public Fragment fragment;
	public PkStartSvgKlevelManagerView svgManagerView;

	/**
	 * Set false while the PK state is "11" and true for any other state; isPking combines it with
	 * modeManager.
	 */
	public boolean pkEnded=false;


	public LivePkManager(Activity activity, View rootView, RelativeLayout container, Fragment fragment, RoomInfo roomInfo, View pkView) {
		this.activity = activity;
		this.roomInfo = roomInfo;
		this.container = container;
		this.rootView = rootView;
		this.pkView = pkView;
		this.fragment = fragment;

		// The view lookups run only when a pkView is given. With a null pkView every prepare-view
		// field stays null, and later methods return early on those null checks.
		if(this.prepareView  == null && pkView != null){
			this.prepareView =  pkView.findViewById(R.id.prepareView);
		}

		if(happyPrepareView  == null && pkView != null){
			this.happyPrepareView =  pkView.findViewById(R.id.happyPrepareView);
		}

		// Hidden at start; only handlePkMessage shows it, for types 81/82 inside a
		// BaseLiveCommonFragment.
		ViewFitterUtilKt.setVisibilityFit(happyPrepareView, false);

		if (prepareView != null) {
			group = prepareView.findViewById(R.id.group);
			prepareGroup = prepareView.findViewById(R.id.prepareGroup);
			landlordTimeLayout = prepareView.findViewById(R.id.landlord_time_layout);
			prepareTimeText = prepareView.findViewById(R.id.prepareTime);
			pkTimeText = prepareView.findViewById(R.id.pk_time_tv);
			hangUpButton = prepareView.findViewById(R.id.hangUpTv);
			ClickUtils.expandClickArea(hangUpButton,15);
			// Stays hidden until updatePrepareView is called with state "11".
			prepareView.setVisibility(View.GONE);
			gifView = prepareView.findViewById(R.id.gifView);
			RequestOptions requestOptions = new RequestOptions().priority(Priority.NORMAL).centerCrop();
			// Skips the animated prepare image when the activity is already finishing.
			if(this.activity != null && !this.activity.isFinishing()) {
				RequestBuilder builder = Glide.with(this.activity).load(R.drawable.triangle_pk_prepare_gif);
					builder.apply(requestOptions).into(gifView);
			}
			hangUpButton.setOnClickListener(this::onPrepareClick);
		}

		if(pkView != null) {
			this.svgManagerView = pkView.findViewById(R.id.voiceGameSvgManagerTopView);
		}

		// Prefetches the PK start SVGA so it is ready when a PK begins; the base URL passes
		// through the resource-domain replacement first.
		String url =  ConfigManager.companion.getInstance().replaceResourceDomain("https://img.live-app.example/resource/mobile/activity/pk/");
		ActivitySvgaDownLoadHelperKt.downloadOrUseNetSVGA( url,"1v1_to_start.svga",null);

		ActivitySvgaDownLoadHelperKt.downloadOrUseNetSVGA( ConfigManager.companion.getInstance().replaceResourceDomain("https://img.live-app.example/resource/mobile/activity/pk/"),"1v1_to_start.svga",null);

		// roomInfo must be non-null here. The fetched state arrives later on the HTTP callback and
		// goes through handlePkData.
		requestPkData(roomInfo.getPkTag());
		popupUtils = new MBLivePKPopupWithUtils(this.activity, roomInfo);
	}

	/**
	 * Types 111–113 and 121–124 open the shared hang-up dialog for that type. Any other key,
	 * including 0 and the grouped keys 1001–1008, shows the stop-prepare dialog.
	 */
	private void onPrepareClick(View view){
		switch (pkType){
			case 111:
			case 112:
			case 113:
				NewPkCustomerDialogManager.companion.getInstance().showHangUpDialog(activity,pkType);
				break;
			case 121:
			case 122:
			case 123:
			case 124:
				NewPkCustomerDialogManager.companion.getInstance().showHangUpDialog(activity,pkType);
				break;
			default:
				showStopPrepareDialog();
				break;
		}

	}

	/**
	 * The Unit return type lets this method be handed to the dialog as a Kotlin function
	 * reference. It stops the countdown and, on the host fragment, hides the PK video.
	 */
	private Unit onStopPrepare(){
		if(countdownTimer != null){
			countdownTimer.cancel();
		}
		if(this.fragment != null && fragment instanceof MBPlayLiveFragment) {
			((MBPlayLiveFragment) fragment).hidePKVideo(null);
		}
		return null;
	}

	/**
	 * modeManager is released first so it can still use the views. After release, isPking returns
	 * false because modeManager is null and pkEnded is reset.
	 */
	public void release() {
		if (this.modeManager != null) {
			this.modeManager.release();
			this.modeManager = null;
		}

		if (this.svgManagerView != null) {
			this.svgManagerView.clearAnimation();
			this.svgManagerView = null;
		}
		if (this.pkView != null) {
			this.pkView = null;
		}
		if (popupUtils != null) {
			this.popupUtils.hideResultDialog();
		}

		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		pkEnded = false;
	}

	/**
	 * 根据pk类型选择模式管理器并更新准备视图
	 */
	public final void handlePkMessage(Message msg) {
		LogUtil.logDebugWithTag(tag, "MLimitBLivePKManager ============= setPKData   ");
		// msg.obj must be a PKData or null; any other object makes this cast throw.
		PKData pkData = (PKData) msg.obj;
		if (pkData == null) {
			return;
		}

		// Stops the previous prepare countdown so it cannot keep ticking beside the one
		// updatePrepareView may start below.
		if(countdownTimer != null){
			countdownTimer.cancel();
		}

		// Sticker events are posted for every non-null message before the type checks, so unknown
		// types still trigger them.
		applyStickerData(pkData);
		LogUtil.logDebugWithTag(tag,"pkData = "+pkData.toString()+"type = "+ pkData.getType());
		// Clears any rule-page click; only types 111–113 and 121–124 install one again below.
		if(prepareView != null){
			prepareView.setOnClickListener(null);
		}
		// A new manager is built only when none exists or the key differs. For example, type 9
		// arriving after type 81 finds pkType 1006, so PkDefaultManager replaces the chat-mode
		// manager.
		if (pkData.getType() == 10 || pkData.getType() == 9) {
			if (modeManager ==  null || pkType != 1001){
				this.modeManager = new PkDefaultManager(activity, rootView, fragment, roomInfo, pkView, svgManagerView);
			}
			pkType = 1001;
		} else if (pkData.getType() == 81 || pkData.getType() == 82) {
			// Without a container the method returns after the sticker events, so neither the
			// prepare view nor any manager sees this message.
			if (container == null) return;

			if (modeManager ==  null || pkType != 1006){
				this.modeManager = new NormalPKChatModeManager(activity, fragment, pkView,container,roomInfo, svgManagerView);
			}
			pkType = 1006;
		} else if (pkData.getType() == 101 || pkData.getType() == 102){
			if (container == null) return;
			if (modeManager ==  null || pkType != 1008){
				this.modeManager = new LandlordPkView(activity,fragment,pkView,container,roomInfo,svgManagerView);
			}
			pkType = 1008;
		} else if (pkData.getType() == 91 || pkData.getType() == 92) {
			// pkType changes only when the animal manager is actually built. If pkView or activity
			// is null, both pkType and modeManager keep their previous values.
			if (modeManager ==  null || pkType != 1007){
				if(this.pkView != null && this.activity != null) {
					this.modeManager = new AnimalPkBottomManager(activity,fragment,pkView);
					pkType = 1007;
				}
			}

		} else if (pkData.getType() == 111 || pkData.getType() == 112 || pkData.getType() == 113) {
			// For these types pkType is the raw type, so moving from 111 to 113 rebuilds the
			// manager even though both use NewGameCrashPkManager.
			if (modeManager ==  null || pkType != pkData.getType()){
				if(pkData.getType() == 112){
					// The fragment is cast to PkHostFragment, so any other fragment type throws
					// here. The last argument differs from the 121–124 branch (0 here, 1 there).
					this.modeManager = new NewPkPrivilegeModeManager(activity,(PkHostFragment) fragment,pkView,roomInfo,svgManagerView,0);
				}else {
					this.modeManager = new NewGameCrashPkManager(activity,roomInfo,fragment,pkView,svgManagerView);
				}

			}
			pkType = pkData.getType();
			if(prepareView != null){
				prepareView.setOnClickListener((View view)->{
					showUserRule(view);
				});
			}
		} else if (pkData.getType() == 121 || pkData.getType() == 122 || pkData.getType() == 123 || pkData.getType() == 124) {
			if (modeManager ==  null || pkType != pkData.getType()){
				this.modeManager = new NewPkPrivilegeModeManager(activity,(PkHostFragment) fragment,pkView,roomInfo,svgManagerView,1);
			}
			pkType = pkData.getType();
			if(prepareView != null){
				prepareView.setOnClickListener((View view)->{
					showAnchorRule(view);
				});
			}
		}

		// The list covers every type handled above. Any other type skips the prepare-view and
		// forwarding logic, leaving only the sticker events and the chat-fragment check below.
		if (pkData.getType() == 10 || pkData.getType() == 9 || pkData.getType() == 111 || pkData.getType() == 112 || pkData.getType() == 113 || pkData.getType() == 121 || pkData.getType() == 122 || pkData.getType() == 123 || pkData.getType() == 124 || pkData.getType() == 81 || pkData.getType() == 82 || pkData.getType() == 101 || pkData.getType() == 102 || pkData.getType() == 92 || pkData.getType() == 91) {

            // In state "11" the countdown length is preparetime seconds times 1000; for example, a
            // preparetime of 30 passes 30000 ms to updatePrepareView.
            if (TextUtils.equals(pkData.getState(), "11")) {
				pkEnded = false;
	            // Types 81/82 in a BaseLiveCommonFragment use happyPrepareView instead of the
	            // shared prepare view, so no countdown starts.
	            if((pkData.getType() == 81 || pkData.getType() == 82) && this.fragment != null && fragment instanceof BaseLiveCommonFragment){
	            	ViewFitterUtilKt.setVisibilityFit(happyPrepareView, true);
	            }else {
		            // With puremode 1, types 112 and 121–124 leave the shared prepare view
		            // untouched inside a BaseLiveCommonFragment.
		            if(( pkData.getType() == 121 || pkData.getType() == 122 || pkData.getType() == 123 || pkData.getType() == 124 || pkData.getType() == 112)
			            && pkData.getPuremode() == 1  ) {
	                	if(this.fragment != null && fragment instanceof BaseLiveCommonFragment){

	                	}else {
			                updatePrepareView(pkData.getType(), pkData.getState(), isPlayLive(), pkData.getPreparetime() * 1000);
		                }


		            }else {
			            updatePrepareView(pkData.getType(), pkData.getState(), isPlayLive(), pkData.getPreparetime() * 1000);
		            }
	            }

	            // During state "11" only these types receive the message; 9/10 and 91/92 get
	            // nothing until the state changes.
	            if (pkData.getType() == 81 || pkData.getType() == 82 || pkData.getType() == 101 || pkData.getType() == 102 || pkData.getType() == 111 || pkData.getType() == 112 || pkData.getType() == 113 || pkData.getType() == 121 || pkData.getType() == 122 || pkData.getType() == 123 || pkData.getType() == 124) {
		            if (this.modeManager != null) {
			            this.modeManager.onPkMessage(msg);
		            }
				}
            } else {
				// Any state other than "11", including null (TextUtils.equals returns false), is
				// treated as ended.
				pkEnded = true;
	            if((pkData.getType() == 81 || pkData.getType() == 82) && this.fragment != null && fragment instanceof BaseLiveCommonFragment){
		            ViewFitterUtilKt.setVisibilityFit(happyPrepareView, false);
	            }else {
		            // State "0" with -1 hides the prepare view and cancels the countdown inside
		            // updatePrepareView.
		            updatePrepareView(pkData.getType(), "0", isPlayLive(), -1);
	            }
				if (this.modeManager != null) {
                    this.modeManager.onPkMessage(msg);
                }
            }
			// isPlayLive guarantees the fragment cast holds. The push layout changes only when
			// more than one user is in the PK.
			if(isPlayLive() && pkData.getUser() != null && pkData.getUser().size() > 1){
				((MBPlayLiveFragment)fragment).changePushLayoutParams(1);
			}

        }

		if(this.fragment != null && fragment instanceof MBLiveChatFragment  ){
			// && binds tighter than ||, so this reads as is_pk non-zero, or is_pk zero with state
			// "11".
			if(pkData.is_pk() != 0 || pkData.is_pk() == 0 && pkData.getState().equals("11")){
				((MBLiveChatFragment)fragment).getSpecialGiftInfo(2);
			}
		}
	}

	/**
	 * The result list is read for logging only when a manager exists to receive the result.
	 */
	public void onPkResult(PKResult pkResult) {
		if(this.modeManager!=null) {
			LogUtil.logDebug("结束打印PK MLimitBLivePKManager"+pkResult.getPkresult().size());
			this.modeManager.onPkResult(pkResult);
		}
	}


	/**
	 * Only the landlord layout shows an invitation; other managers ignore the data.
	 */
	public void sendPkData(PKData pkData) {
		if (this.modeManager != null) {
			if(modeManager instanceof LandlordPkView){
				((LandlordPkView)modeManager).showInvitationDialog(pkData);
			}
		}
	}

	/**
	 * Unlike handlePkData, this skips the user-count filter. The Handler only supplies a Message,
	 * which is handled synchronously on the calling thread. That thread needs a Looper, because
	 * the no-argument Handler constructor throws without one.
	 */
	public void setPkData(PKData onThis) {
		Handler handler = new Handler();
		Message msg = handler.obtainMessage();
		msg.obj = onThis;
		msg.what = 1;
		handlePkMessage(msg);
	}

	/**
	 * New mode managers receive the new pkView, but prepareView and svgManagerView stay bound to
	 * the views found in the constructor.
	 */
	public void setPkDataWithView(PKData onThis,View pkView) {
		this.pkView = pkView;
		Handler handler = new Handler();
		Message msg = handler.obtainMessage();
		msg.obj = onThis;
		msg.what = 1;
		handlePkMessage(msg);
	}

	/**
	 * Children mode suppresses the PK result popup.
	 */
	public void onChatMessage(ChatMessage chatMessage) {
		if(AppPrefs.getInstance().isChildrenModel()){
			return;
		}

		popupUtils.showPkResult(chatMessage);
	}

	/**
	 * The dialog is created once and reused; its stop callback is set again on every call.
	 */
	public void showStopPrepareDialog() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (stopSureDialog == null) {
			stopSureDialog = new PkViewpagerPerpareStopSureDialog(activity);
		}
		stopSureDialog.setStopPreparePk(this::onStopPrepare);
		stopSureDialog.show();
		// Strips the text up to and including the first colon, so "准备时间:" followed by the time
		// leaves only the time part for the dialog.
		if(prepareTimeText != null && !TextUtils.isEmpty(prepareTimeText.getText())
			){
			String content = prepareTimeText.getText().toString();
			String [] items =  content.split(":");
			if(items != null && items.length > 0){
				content =  content.replace(items[0] +":","");
				stopSureDialog.setTime(content);
			}
		}
	}

	/**
	 * Forwards the three scores unchanged to the mode manager.
	 */
	public void updateScore(int myScore, int otherScore, int drawScore) {
		if (this.modeManager != null) {
			this.modeManager.updatePkRemainTime(myScore,otherScore,drawScore);
		}
	}

	public void onPkUpdate(PkUpDateData pkUpDateData){
		if(this.modeManager != null && pkUpDateData != null){
			this.modeManager.onPkUpdate(pkUpDateData);
		}
	}

	/**
	 * Only the chat, landlord and privilege layouts update the centre anchor; other managers
	 * ignore this.
	 */
	public void updatePkData(PKData pkData) {
		if(this.modeManager != null){
			if(this.modeManager instanceof NormalPKChatModeManager){
				((NormalPKChatModeManager) modeManager).updateCenterAnchor(pkData);
			}else if(this.modeManager instanceof LandlordPkView){
				((LandlordPkView) modeManager).updateCenterAnchor(pkData);
			}else if(this.modeManager instanceof NewPkPrivilegeModeManager){
				((NewPkPrivilegeModeManager) modeManager).updateCenterAnchor(pkData);
			}
		}
	}

	/**
	 * Each layout takes the event through its own method; managers not listed ignore it.
	 */
	public void onPkEvent(PKData pkData) {
		if(this.modeManager != null){
			if(this.modeManager instanceof NormalPKChatModeManager){
				((NormalPKChatModeManager) modeManager).updateAnchorValue(pkData);
			}else if(this.modeManager instanceof LandlordPkView){
				((LandlordPkView) modeManager).updateAnchorValue(pkData,true);
			}else if(modeManager instanceof NewGameCrashPkManager){
				((NewGameCrashPkManager) modeManager).applyPkData(pkData);
			}else if(modeManager instanceof NewPkPrivilegeModeManager){
				((NewPkPrivilegeModeManager) modeManager).updateAnchorValue(pkData);
			}
		}
	}
	/**
	 * Ticks every 1000 ms. The SoftReference keeps the timer from holding the manager strongly;
	 * once it is cleared, ticks and finish do nothing with the views.
	 */
	public static class PkCountdownTimer extends  CountDownTimer{

		 public SoftReference<LivePkManager> managerRef;
		 public String format;
		public PkCountdownTimer(String format,long milisMils,LivePkManager manager) {
			super(milisMils, 1000);
			managerRef = new SoftReference<>(manager);
			this.format = format;
		}


		@Override
		public void onFinish() {
			cancel();
			LivePkManager manager = managerRef.get();
			if(manager != null && getStopDialog(manager) != null){
				if(getStopDialog(manager).isShowing()){
					getStopDialog(manager).dismiss();
				}
			}

			// The hang-up dialog is dismissed even when the manager is no longer reachable.
			NewPkCustomerDialogManager.companion.getInstance().dismissHangUpDialog();

            // Returns if the manager was cleared or has no fragment, so the steps below always
            // have both.
            if (managerRef == null || managerRef.get() == null || getFragment(managerRef.get()) == null) return;

			// Hides the prepare views first, then the PK video for the matching fragment type,
			// then the anchor info through endPk.
			managerRef.get().showWaiting();
			if (getFragment(managerRef.get())!= null) {
				if (getFragment(managerRef.get()) instanceof MBLiveChatFragment) {
					((MBLiveChatFragment) getFragment(managerRef.get())).hiddenPKVideo(null);
				} else if (getFragment(managerRef.get()) instanceof MBPlayLiveFragment) {
					((MBPlayLiveFragment) getFragment(managerRef.get())).hidePKVideo(null);
				}
			}
			managerRef.get().endPk();
		}

		@Override
		public void onTick(long milisUntilFinished) {
            if ( managerRef != null && managerRef.get() != null && getPrepareTimeView(managerRef.get()) != null) {
                // Adds 1 so the display rounds up. For example, 24300 ms left gives 24 + 1 = 25
                // seconds, and the last tick shows 1 rather than 0.
                String timeFormat = CommonUtil.formatDuration((int) (milisUntilFinished / 1000) + 1);
                // The format holds a single %s, chosen in updatePrepareView.
                getPrepareTimeView(managerRef.get()).setText(String.format(format, timeFormat));
                if (getStopDialog(managerRef.get()) != null) {
                    if (getStopDialog(managerRef.get()).isShowing()) {
                        getStopDialog(managerRef.get()).setTime(timeFormat);
                    }
                }
            }
            // The PK time view shows the bare time without a label.
            if (managerRef != null && managerRef.get() != null && getPkTimeView(managerRef.get()) != null) {
                String timeFormat = CommonUtil.formatDuration((int) (milisUntilFinished / 1000) + 1);
                getPkTimeView(managerRef.get()).setText(String.format("%s", timeFormat));
            }
        }
	}

	/**
	 * These static accessors let the static nested timer and the anonymous HTTP handler reach the
	 * manager's fields; the manager passed in must be non-null.
	 */
	public static void setPkDataOn(LivePkManager manager,PKData pkData){
		manager.handlePkData(pkData);
	}

	public static TextView getPrepareTimeView(LivePkManager manager){
		return manager.prepareTimeText;
	}

	public static PkViewpagerPerpareStopSureDialog getStopDialog(LivePkManager manager){
		return manager.stopSureDialog;
	}

	public static TextView getPkTimeView(LivePkManager manager){
		return manager.pkTimeText;
	}

	public static Fragment getFragment(LivePkManager manager){
		return manager.fragment;
	}

	/**
	 * Stays null until showStopPrepareDialog first runs, which is why the timer checks it for
	 * null.
	 */
	public PkViewpagerPerpareStopSureDialog stopSureDialog;
	/**
	 * 获取1v1数据
	 */
	public void requestPkData(int pkTag) {
		String url = "";
		// Only pkTag 4 and 5 map to an endpoint. Any other tag leaves url empty and sends no
		// request.
		switch (pkTag) {
			case 4:
				url = "https://api.live-app.example/live/normalPk/getPkingData";
				break;
			case 5:
				url = "https://api.live-app.example/live/regimentPk/getPkingData";
				break;
		}
		if (TextUtils.isEmpty(url)) return;
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomInfo.getRid());
		HttpClient.getInstance().getPlain(url, params, new JsonHttpResponseHandler<PKResponse>() {
			@Override
			public void onFailure(int statusCode, String responseString) {
			}
			@Override
			public void onSuccess(int statusCode, String content, String responseString, PKResponse data) {
				// data.getData() may be null; handlePkData passes null through, and
				// handlePkMessage then returns.
				if (data != null) {
					PKData pkData = data.getData();
					setPkDataOn(LivePkManager.this,pkData);
				}
			}
		});
	}

	public final void handlePkData(PKData pkData) {
		Handler handler = new Handler();
		Message msg = handler.obtainMessage();
		if (pkData != null) {
			// An active PK (is_pk non-zero, or state "11") with fewer than two users is dropped;
			// for example, is_pk 1 with one user returns here. A null user list passes through.
			if(pkData.is_pk() != 0 || pkData.is_pk() == 0 && pkData.getState().equals("11")) {
				if(pkData.getUser() != null){
					if(pkData.getUser().size() < 2){
						return;
					}
				}
			}
		}
		msg.obj = pkData;
		msg.what = 1;
		handlePkMessage(msg);
	}

	/**
	 * Forwards to the manager's end-of-PK view handling.
	 */
	public void pauseManager() {
		if (modeManager != null) {
			this.modeManager.handlePkViewOnEnd();
		}
	}

	public void finishPk() {
		if (modeManager != null) {
			this.modeManager.hidePkAnchorInfo();
		}
	}

	/**
	 * Type 9 is neither a landlord type nor a big type, so the prepare view gets the default
	 * background, is hidden by state "0", and any countdown is cancelled.
	 */
	public void showWaiting() {
		ViewFitterUtilKt.setVisibilityFit(happyPrepareView, false);
		updatePrepareView(9,"0",isPlayLive(),-1);
	}

	public void endPk() {
		if (modeManager != null) {
			this.modeManager.hidePkAnchorInfo();
		}
	}

	/**
	 * Forwards the flag to the manager's anchor-attention handler.
	 */
	public void setMicEnabled(boolean canOpen){
		if (modeManager != null) {
			this.modeManager.onAnchorAttentionChanged(canOpen);
		}
	}

	/**
	 * Shows the mute state {@code type} on the seat of anchor {@code text} (a uid), in the PK
	 * layouts that have seats with a mute mark.
	 */
	public void sendChatText(String text, int type){
		if (modeManager != null) {
			if(this.modeManager instanceof NormalPKChatModeManager)
				((NormalPKChatModeManager) modeManager).updateMuteState(text,type);
			else if(modeManager instanceof NewPkPrivilegeModeManager){
				((NewPkPrivilegeModeManager) modeManager).setMuteStateByUid(text,type);
			}
		}
	}

	/**
	 * Only the chat and landlord layouts have a relayout step.
	 */
	public void refreshPk(){
		if (modeManager != null) {
			if(this.modeManager instanceof NormalPKChatModeManager){
				((NormalPKChatModeManager) modeManager).updateContainerLayout();
			}else if(this.modeManager instanceof LandlordPkView){
				((LandlordPkView) modeManager).refreshTabletLayout();
			}
		}
	}


	/**动态贴纸效果*/
	public void applyStickerData(PKData pkData) {
		LogUtil.logDebugWithTag("OOther","Is_sticker = "+pkData.is_sticker()+ "Is_pk = "+ pkData.is_pk());
		// Posted only when the sticker flag is 1 and no PK is running.
		if(pkData.is_sticker() ==1 && pkData.is_pk()==0){
			EventBus.getInstance().post("pk_immortal_water_visible");
		}

		// The three sticker fields travel as strings under the bundle keys shown.
		if (pkData.getSticker_data()!=null ) {
			Bundle bun = new Bundle();
			bun.putString("status", pkData.getSticker_data().getStatus());
			bun.putString("endtime", pkData.getSticker_data().getEndTime());
			bun.putString("stickerid", pkData.getSticker_data().getStickerId());
			LogUtil.logWarnWithTag("pk","pkInitBroadcast + " + pkData.getSticker_data().getStatus());
			EventBus.getInstance().post("ar_special_effects", bun);
		}
		// Only is_pk equal to 1 posts the cut-screen event; other non-zero values do not.
		if(pkData.is_pk()==1){
			EventBus.getInstance().post("cut_screen_type");
		}
	}

	public void updatePrepareView(int modeType, String state, boolean isPlayLiving,int countDownTs){
		// Without a prepare view nothing below runs, including the countdown.
		if(this.prepareView == null) return;
		if (TextUtils.equals(state, "11")) {
			prepareView.setVisibility(View.VISIBLE);
		} else {
			prepareView.setVisibility(View.GONE);
		}

		if(hangUpButton != null){
			RoundViewDelegate shapeDelegate = hangUpButton.getDelegate();
			if(shapeDelegate != null){
				// Types 111 and 113 give the hang-up button a filled background with white text;
				// every other type gets a white background with coloured text.
				if(modeType == 111 || modeType == 113){
					shapeDelegate.setBackgroundColor(Color.parseColor("#FF567B"));
					shapeDelegate.setCornerRadius(4);
					hangUpButton.setTextColor(Color.WHITE);
				}else {
					shapeDelegate.setBackgroundColor(Color.WHITE);
					shapeDelegate.setCornerRadius(10);
					hangUpButton.setTextColor(Color.parseColor("#ff0084"));
				}

			}

		}

		// Landlord types show only the landlord time layout, with no background.
		if(modeType == 101 || modeType == 102 ) {
			prepareView.setBackgroundResource(0);
			if(landlordTimeLayout != null){
				landlordTimeLayout.setVisibility(View.VISIBLE);
			}
			if (group != null) {
				group.setVisibility(View.GONE);
			}

			if(prepareGroup != null){
				prepareGroup.setVisibility(View.GONE);
			}
		} else {
			// For other types the host sees prepareGroup and the viewer sees group.
			prepareView.setBackgroundResource(R.drawable.shape_prepare_bg);
			if (group != null) {
				group.setVisibility(isPlayLiving ? View.GONE : View.VISIBLE);
			}

			if(prepareGroup != null){
				prepareGroup.setVisibility(isPlayLiving ? View.VISIBLE : View.GONE);
			}
			if(landlordTimeLayout != null){
				landlordTimeLayout.setVisibility(View.GONE);
			}
		}

		// These types get the large background, which replaces the one set above, and the gif is
		// hidden.
		boolean useBig = false;
		if(modeType == 113 ||
			modeType == 111 ||
			modeType == 112 ||
			modeType == 121 ||
			modeType == 122 ||
			modeType == 123 ||
			modeType == 124
		){
			useBig = true;
		}

		if(useBig){
			prepareView.setBackgroundResource(R.drawable.icon_pk_countdown_namber_bg_big);
			prepareView.setPadding(DensityUtil.dpToPx(activity,6f),0,DensityUtil.dpToPx(activity,6f),DensityUtil.dpToPx(activity,2f));
			ViewFitterUtilKt.setVisibleOrGoneNullable(gifView,false);
		}else {
			prepareView.setPadding(0,0,0,0);
			// Outside the big types, the gif is shown only to viewers.
			ViewFitterUtilKt.setVisibleOrGoneNullable(gifView,!isPlayLiving);
		}

		// The countdown runs only for the host or the landlord types, and only in state "11". For
		// example, a viewer of type 111 sees the prepare view with no ticking time.
		if((isPlayLiving || modeType == 101 ||  modeType == 102)
			&&
			TextUtils.equals(state, "11")){

			// A negative length skips the timer. The previous timer was already cancelled by
			// handlePkMessage before this call.
			if(countDownTs >= 0){
				String formatText = "准备时间:%s";
				if(useBig){
					// The big layout uses a space instead of a colon after the label.
					formatText = "准备时间 %s";
				}
				countdownTimer = new PkCountdownTimer(formatText,countDownTs,this);
				countdownTimer.start();
			}
		}else {
			if(countdownTimer != null){
				countdownTimer.cancel();
			}
		}




	}

	/**
	 * Found in the constructor; stays null when there is no prepare view.
	 */
	public ImageView gifView;


	public void setPkEnded(boolean pk_ended) {
		pkEnded = pk_ended;
	}

	public boolean isPkEnded() {
		return pkEnded;
	}

	/** True while a PK is shown in the room: a PK layout exists and the PK has not ended. */
	public boolean isPking() {
		return modeManager != null && !pkEnded;
	}

	private void showAnchorRule(View view) {
		String url =  "";

		// The host gets the anchor rule page and a viewer the user rule page, each with a matching
		// title.
		if(isPlayLive()){
			url =  "https://www.live-app.example/mobileapp/newPkAnchor/anchorRule?isLive=true";
		}else {
			url =  "https://www.live-app.example/mobileapp/newPkAnchor/userRule?isLive=true";
		}
		String name = isPlayLive()?"主播规则说明":"用户规则说明";

		CommonUtil.openGameActivity(activity, url, name, 5);
	}

	private void showUserRule(View view) {
		String url =  "";
		// Same choice of page and title as showAnchorRule.
		if(isPlayLive()){
			url =  "https://www.live-app.example/mobileapp/newPkAnchor/anchorRule?isLive=true";
		}else {
			url =  "https://www.live-app.example/mobileapp/newPkAnchor/userRule?isLive=true";
		}
		String name = isPlayLive()?"主播规则说明":"用户规则说明";
		CommonUtil.openGameActivity(activity,url, name, 5);
	}

	public final boolean isPlayLive(){
		// Host mode means the fragment is an MBPlayLiveFragment; instanceof is already false for
		// null.
		return this.fragment != null && fragment instanceof MBPlayLiveFragment;
	}

}
