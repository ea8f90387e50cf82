package com.lorrarel.main.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.PKAnchorInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.common.util.manager.LeaveRoomDialogManager;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;

import events.EventBus;
import floatwindow.FloatManager;
import session.AppContext;

/**
 * The watched room: the page MBLiveRoomActivity puts in its room container for each anchor. It
 * enters the room, starts the room's stream on the activity's player, and hosts the room's layer
 * (MBLiveChatFragment, or VoiceFragment for voice rooms, type 19) as its child. The layer reaches
 * the player, the lines, the PK video and the floating window through it.
 */
public class MBLiveFragment extends BaseFragment {

    private static final String TAG = "MBLiveFragment";

    /** The anchor whose room this page shows, from the arguments' "mb_anchor". */
    public AnchorInfo mMBAnchor;
    /** Whether the layer offers the way back to the previous room. */
    public boolean showReturnLastRoom;
    /** Audio-only playback; the activity writes it when it switches mode. */
    public boolean isAudioMode;
    /** Whether the PK (second) video is shown. */
    public boolean isPkViewShowing;
    /** The playback line chosen in the line dialog, 0 to 3. */
    public int currentLine;
    /** Playback retries since the stream last started; the activity clears it. */
    public int retryCount;

    private boolean showAllChat = true;
    private String giftExtras;
    private RoomInfo roomInfo;
    /** The room's own stream, as entering the room gave it. */
    private String roomPlayUrl;
    /** The stream now played: the room's own, or a guest's on the mic. */
    private String currentPlayUrl;
    private BaseLiveCommonFragment liveCommonFragment;
    private MBLiveEmptyFragment emptyFragment;
    private boolean isLayerHidden;

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mb_live, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMBAnchor = args.getParcelable("mb_anchor");
            giftExtras = args.getString("giftExtra");
            showReturnLastRoom = args.getBoolean("showReturnLastRoom", false);
        }
        if (mMBAnchor != null) {
            roomPlayUrl = mMBAnchor.getVideo_stream();
        }
        enterRoom();
    }

    /**
     * Asks the room API for the room, then builds the layer and starts playback. A failure or a
     * reply without a room shows a message and leaves the room.
     */
    private void enterRoom() {
        if (mMBAnchor == null || TextUtils.isEmpty(mMBAnchor.getRid())) {
            finish();
            return;
        }
        final String rid = mMBAnchor.getRid();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("imei", AppContext.extra);
        if (AppContext.currentUser != null) {
            params.put("token", AppContext.currentUser.getToken());
        }
        HttpClient.getInstance().getPlain(UrlConstants.EnterRoomV2Url, params, new JsonHttpResponseHandler<EnterRoomResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonData, String message, EnterRoomResultInfo data) {
                // The page may have been swiped away or closed while the request ran.
                if (!isAdded() || getActivity() == null || getActivity().isFinishing()
                        || mMBAnchor == null || !TextUtils.equals(rid, mMBAnchor.getRid())) {
                    return;
                }
                if (data == null || data.getCode() != 200 || data.getData() == null) {
                    String msg = data != null ? data.getMessage() : message;
                    ToastUtil.showMessage(getActivity(), TextUtils.isEmpty(msg) ? "进入直播间失败" : msg);
                    finish();
                    return;
                }
                onRoomEntered(data.getData());
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                LogUtil.logWarnWithTag(TAG, "enterRoom failed " + statusCode + " " + message);
                ToastUtil.showMessage(getActivity(), "网络异常，请稍后重试");
                finish();
            }
        });
    }

    private void onRoomEntered(RoomInfo info) {
        roomInfo = info;
        int roomType = info.getRoomType();
        if (!TextUtils.isEmpty(info.getVideo_stream())) {
            roomPlayUrl = info.getVideo_stream();
        }
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity != null) {
            activity.setRoomType(roomType);
            activity.setVideoType(info.getVideoType());
            if (roomType == 19) {
                activity.releaseRoomType(roomType);
            } else {
                activity.resetRadio(roomType);
                currentPlayUrl = roomPlayUrl;
                activity.startPlayUrl(currentPlayUrl);
            }
        }
        liveCommonFragment = roomType == 19 ? new VoiceFragment() : new MBLiveChatFragment();
        liveCommonFragment.setArguments(getArguments());
        liveCommonFragment.setMBLiveFragment(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_live_layer, liveCommonFragment)
                .commitNowAllowingStateLoss();
        liveCommonFragment.setEnterRoomAndConnectChatServer(info, 0, true);
    }

    @Nullable
    private MBLiveRoomActivity getRoomActivity() {
        Activity activity = getActivity();
        if (activity instanceof MBLiveRoomActivity && !activity.isFinishing()) {
            return (MBLiveRoomActivity) activity;
        }
        return null;
    }

    public BaseLiveCommonFragment getLiveCommonFragment() {
        return liveCommonFragment;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public boolean isShowAllChat() {
        return showAllChat;
    }

    public void setShowAllChat(boolean showAllChat) {
        this.showAllChat = showAllChat;
    }

    public String getGiftExtras() {
        return giftExtras;
    }

    /**
     * The gift named by the launch is used once, by the first gift panel.
     */
    public void setGiftExtras() {
        giftExtras = null;
    }

    /**
     * Back goes to the layer first (input panel, chat views); when it keeps nothing open, leaving
     * the room may first show the leave dialog. A room left without that dialog asks the home
     * screen to offer recommended rooms.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (liveCommonFragment != null && liveCommonFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        if (roomInfo != null && getActivity() != null) {
            if (LeaveRoomDialogManager.INSTANCE.tryShowLeaveDialog(getActivity(), roomInfo, false)) {
                EventBus.getInstance().post("action_notify_open_exit_rec_room_page");
                finish();
            }
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    /**
     * The leave dialogs' exit button and LiveRoomRouter.closeLiveRoom ask the watched room to close.
     */
    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_new_toclose_liveroom");
        filter.addAction("action_gotoclose_liveroom");
    }

    @Override
    public void onReceive(String action, int ret, Bundle bundle) {
        finish();
    }

    /**
     * Leaves the room: the layer closes the activity and clears the PK state; without a layer the
     * activity is closed here.
     */
    public void finish() {
        if (liveCommonFragment != null) {
            liveCommonFragment.finish();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Plays the stream again, on the line now chosen.
     */
    public void restPlayUrl() {
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(currentPlayUrl)) {
            currentPlayUrl = roomPlayUrl;
        }
        postPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_RESET, null);
        activity.startPlayUrl(currentPlayUrl);
    }

    /**
     * Plays another stream of the room, such as the guest who went up to the mic.
     */
    public void restPlayUrl(String rid, String videoLinedown, String videoUrl, String videoLine) {
        LogUtil.logWarnWithTag(TAG, "restPlayUrl rid=" + rid + " line=" + videoLine + " url=" + videoUrl);
        if (roomInfo != null) {
            roomInfo.setVideo_line(videoLine);
        }
        currentPlayUrl = videoUrl;
        postPlayControl(MBLiveRoomActivity.MBLIVE_PLAYER_SWITCH_URL, videoUrl);
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity != null) {
            activity.startPlayUrl(videoUrl);
        }
    }

    /**
     * Goes back to the room's own stream (the guest left the mic); playback goes on.
     */
    public void releaseWithoutStopPlay(boolean backToRoomStream) {
        if (backToRoomStream && !TextUtils.equals(currentPlayUrl, roomPlayUrl)) {
            currentPlayUrl = roomPlayUrl;
            restPlayUrl();
        }
    }

    /**
     * The anchor moved the stream to another line (chat message 57).
     */
    public void switchVideoLine(ChatMessage message) {
        if (message == null) {
            return;
        }
        String videoUrl = TextUtils.isEmpty(message.getVideo_flow())
                ? message.getVideo_linedown() + message.getAnchorRid()
                : message.getVideo_linedown() + message.getVideo_flow();
        roomPlayUrl = videoUrl;
        restPlayUrl(message.getAnchorRid() + "", message.getVideo_linedown(), videoUrl, message.getVideo_line());
    }

    /**
     * The room went live ("1") or stopped (anything else), as chat message 558 tells.
     */
    public void roomLiveStatus(String type) {
        if (TextUtils.equals(type, "1")) {
            if (roomInfo != null) {
                roomInfo.setStatus(1);
            }
            restPlayUrl();
        } else {
            if (roomInfo != null) {
                roomInfo.setStatus(0);
            }
            Bundle data = new Bundle();
            data.putInt("act", MBLiveRoomActivity.MBLIVE_PLAYER_END);
            EventBus.getInstance().post("act_mb_play_control", data);
        }
    }

    private void postPlayControl(int act, String url) {
        Bundle data = new Bundle();
        data.putInt("act", act);
        if (url != null) {
            data.putString("url", url);
        }
        EventBus.getInstance().post("act_mb_play_control", data);
    }

    public void setLine(int line) {
        if (line == currentLine) {
            return;
        }
        currentLine = line;
        restPlayUrl();
    }

    public void resetRadio(int roomType) {
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity != null) {
            activity.resetRadio(roomType);
        }
    }

    /**
     * Full screen (the room type 6 layout) or back to the room's own layout.
     */
    public void switchVideoMode(boolean isFullScreenMode, View screenModeView, boolean isClick) {
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity == null) {
            return;
        }
        activity.resetRadio(isFullScreenMode ? 6 : activity.roomType);
        activity.switchVideoMode(isFullScreenMode, isClick);
    }

    public void switchAudioOrVideo(boolean isAudio) {
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity == null) {
            return;
        }
        activity.switchAudioOrVideoMode(isAudio, activity.isOnPlaying);
        isAudioMode = activity.isAudioMode;
        // The stream is opened again so the player takes or drops the audio-only form.
        if (!TextUtils.isEmpty(activity.currentRtmpUrl)) {
            activity.startPlayUrl(activity.currentRtmpUrl);
        }
    }

    public boolean getPkViewStatus() {
        return isPkViewShowing;
    }

    public void showPKVideoView(PKAnchorInfo pkAnchorInfo, String videoUrl, int videoType) {
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        isPkViewShowing = true;
        activity.setVideoType(videoType);
        // The PK stream starts muted; the room's own sound keeps playing.
        activity.initPKVideoView(videoUrl, 0);
        activity.switchVideoMode(true, false);
    }

    public void hidePKVideoView(View hideView) {
        if (hideView != null) {
            hideView.setVisibility(View.GONE);
        }
        setHidePkVideoView();
    }

    public void setHidePkVideoView() {
        isPkViewShowing = false;
        MBLiveRoomActivity activity = getRoomActivity();
        if (activity != null) {
            activity.setHidePkVideoView();
        }
    }

    /**
     * In landscape a tap clears the screen of the layer (hide) or brings it back.
     */
    public void checkHideScreen(boolean hide) {
        if (!isAdded() || liveCommonFragment == null || hide == isLayerHidden) {
            return;
        }
        if (hide && !CommonUtils2.isLandscape()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (hide) {
            if (emptyFragment == null) {
                emptyFragment = new MBLiveEmptyFragment();
                emptyFragment.setMBLiveFragment(this);
                ft.add(R.id.fl_live_empty, emptyFragment);
            } else {
                ft.show(emptyFragment);
            }
            ft.hide(liveCommonFragment);
        } else {
            if (emptyFragment != null) {
                ft.hide(emptyFragment);
            }
            ft.show(liveCommonFragment);
        }
        ft.commitAllowingStateLoss();
        isLayerHidden = hide;
    }

    /**
     * The gifts changed on the server (chat message 1009); the layer's gift panel reloads its
     * current tab.
     */
    public void notifyGiftTip(boolean isRefresh) {
        if (isRefresh) {
            EventBus.getInstance().post("action_im_gift_tab_bag_update");
        }
    }

    /**
     * The "more" button of the layer opens the room's more panel.
     */
    public void openOrCloseDrawer() {
        if (liveCommonFragment != null) {
            liveCommonFragment.showMoreDialog();
        }
    }

    /**
     * The small-window button: the room goes on in the floating window and the room page closes.
     */
    public void isStartWindow(boolean start) {
        if (!start) {
            return;
        }
        startFloatWindow();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Shows the room in the floating window (on leaving the app, or from the small-window button).
     */
    public void startFloatWindow() {
        if (roomInfo == null || getActivity() == null) {
            return;
        }
        MBLiveRoomActivity activity = getRoomActivity();
        FloatManager.FloatBuilder builder = FloatManager.INSTANCE.newBuilder(getActivity())
                .setRoomInfo(roomInfo)
                .setAudioMode(isAudioMode)
                .setRealRoomType(roomInfo.getRoomType())
                .setPkVideoIsShow(isPkViewShowing)
                .setFloatTag(FloatManager.LIVE_ROOM_FLAT_TAG)
                .addFilter(MBLiveRoomActivity.class);
        String playUrl = activity != null && !TextUtils.isEmpty(activity.currentRtmpUrl) ? activity.currentRtmpUrl : currentPlayUrl;
        if (!TextUtils.isEmpty(playUrl)) {
            builder.setVideoRtmp(playUrl);
        }
        builder.show();
        NineShowApplication.getInstance().setFloatWindowShowing(true);
    }
}
