/*
 * Shows a bottom popup where an audience member in a room can apply for a mic slot, cancel a
 * pending application, hang up a connected slot and toggle their own mic. The constructor styles
 * the window, inflates and binds the views, and then wires the click listeners. The static request
 * status in ConnectVoiceInfo decides what a button click does and which widgets are shown.
 * showPopup and updateRequestStatus render from that status, and updateRequestStatus also
 * refetches the pending-request count for the title. Replies handled in postRequest write the
 * status back, and hanging up while connected is passed to the callback as index 1.
 */
package com.lorrarel.main.view.popuwindo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.bean.GetRequestListInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.UserStateUtils;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.VoiceConnectManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ViewStateUtil;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.dialog.CommonConfirmCancelNoGroupTitleDialog;

import events.EventBus;
import kotlin.Unit;
import session.AppContext;

public class AudienceMicPopup extends PopupWindow {
    public static final String TAG = "e";
    public View contentView;
    public Context context;
    public Button requestButton;
    public ImageView voiceStatusIcon;
    public TextView noHeadphonesText;
    public UnreadCircleImageFrameView avatarView;
    public IndexCallback listener;
    public RoomInfo roomInfo;
    public TextView titleText;
    /**
     * Slot index sent with the apply event and passed to reportQuiet when toggling the mic;
     * setMicNum can change it after construction.
     */
    public int micNum;

    public AudienceMicPopup(Context context, int micNum, RoomInfo roomInfo, IndexCallback listener) {
        this.context = context;
        this.micNum = micNum;
        this.roomInfo = roomInfo;
        // initViews needs context already set, and initListeners needs the views that initViews
        // binds; listener is only read at click time, so assigning it after initViews is enough.
        initPopupStyle();
        initViews();
        this.listener = listener;
        initListeners();
    }

    public void onRequestClick() {
        Bundle bundle = new Bundle();

        NSRequestParams params;
        // Request status: 0 none, 1 request pending, 2 connected
        switch (ConnectVoiceInfo.myRequsetStatus) {
            case 0:
                // With no request yet, the click only broadcasts an operation event marked
                // non-host with this slot index; the status is not changed here.
                bundle.putInt("isHost", 0);
                bundle.putInt("micNum", micNum);

                EventBus.getInstance().post("action_more_voice_mic_operation_per", 1048581, bundle);
                break;
            case 1:
                // A pending request posts a cancel for this room; a 200 reply makes postRequest
                // reset the status to 0 and re-render.
                params = new NSRequestParams();
                params.put("rid", roomInfo.getRid());
                postRequest("https://api.voicelive.example/live/audoconnectV2/cancelRequest", params);
                break;
            case 2:
                // When connected, the click acts only if the room's uid is the current user;
                // otherwise nothing happens. With game type 2, a confirmation dialog calls
                // cancelRequest only on confirm; other game types dispatch at once.
                if (UserStateUtils.isSelfUid(roomInfo.getUid())) {
                    if (context != null) {
                        if (VoiceConnectManager.gameType == 2) {
                            new CommonConfirmCancelNoGroupTitleDialog(context, "下麦后,心动值将清空\n确定要下麦吗?",
                                    "取消", "确定", null,
                                    () -> {
                                        cancelRequest();
                                        return null;
                                    }).show();
                        } else {
                            dispatchCancel();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Nullable
    private Unit cancelRequest() {
        dispatchCancel();
        return null;
    }

    /**
     * Reports the hang-up to the owner as index 1; with no listener it does nothing, and this
     * popup sends no exit request itself.
     */
    public final void dispatchCancel() {
        if (listener != null) {
            listener.onIndexChanged(1);
        }
    }

    public final void initPopupStyle() {
        // A background drawable is set together with focusable and outside-touchable, so a tap
        // outside the popup can close it; width fills the screen and height wraps the layout.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public final void initViews() {
        contentView = View.inflate(context, R.layout.mic_pw_audience_layout_lianmai, null);
        setContentView(contentView);
        requestButton = (Button) contentView.findViewById(R.id.btn_lianmai_status);
        voiceStatusIcon = (ImageView) contentView.findViewById(R.id.iv_lianmai_voice_status);
        titleText = (TextView) contentView.findViewById(R.id.tv_title_content);
        avatarView = (UnreadCircleImageFrameView) contentView.findViewById(R.id.iv_user_icon);
        noHeadphonesText = (TextView) contentView.findViewById(R.id.tv_no_headphones_title);
        // The no-headphones hint shows whenever no wired headset is reported; isWiredHeadsetOn
        // covers only wired headsets.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!audioManager.isWiredHeadsetOn()) {
            noHeadphonesText.setVisibility(View.VISIBLE);
        } else {
            noHeadphonesText.setVisibility(View.GONE);
        }
        // With no current user the avatar keeps the layout default; stealth state 1 uses a fixed
        // drawable instead of loading the 120-size avatar URL.
        if (AppContext.currentUser != null) {
            if (AppContext.currentUser.getStealthState() == 1) {
                avatarView.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
            } else {
                String avatarUrl = AppContext.currentUser.getAvatarUrl120();
                ImageLoader.loadHeadImage(context, avatarUrl, avatarView);
            }
        }
    }

    public final void postRequest(String url, NSRequestParams params) {
        // Only the HTTP status decides success here, and the parsed info body is ignored. The url
        // string picks the follow-up, so any other url gets only the log line on a 200.
        HttpClient.getInstance().postParams(url, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String responseString,
                                  BaseResultInfo info) {
                LogUtil.logWarnWithTag("http", "rawJsonResponse = " + rawJsonResponse);
                if (statusCode == 200) {
                    if (url.equals("https://api.voicelive.example/live/audoconnectV2/cancelRequest")) {
                        LogUtil.logWarnWithTag("showAtLocation", "取消申请");
                        // updateRequestStatus(0, true) stores 0, refetches the count, relabels the
                        // button and calls update() so the popup, which is already showing,
                        // re-lays itself out.
                        updateRequestStatus(0, true);
                    } else if (url.equals("https://api.voicelive.example/live/audoconnectV2/exitConnectAction")) {
                        ToastUtil.showLongToast("下麦成功");
                        // After a successful exit the status is set to 0 directly, without
                        // relabeling the button or refetching.
                        ConnectVoiceInfo.myRequsetStatus = 0;
                    }
                } else {
                    // On a non-200 status, the exit url gets a fixed retry toast and any other url
                    // toasts the server's response string.
                    if (url.equals("https://api.voicelive.example/live/audoconnectV2/exitConnectAction")) {
                        ToastUtil.showLongToast("下麦失败，请重试");
                        return;
                    }
                    ToastUtil.showLongToast(responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // On a transport failure the popup closes only when a request was pending or
                // connected; with status 0 it stays open.
                if (ConnectVoiceInfo.myRequsetStatus != 0) {
                    dismissIfShowing();
                }
            }
        });
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    public final void initListeners() {
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce is keyed on the view id, so quick repeat taps on the same button are
                // dropped.
                if (CommonUtils2.isFastDoubleClick(R.id.btn_lianmai_status)) {
                    return;
                }
                onRequestClick();
            }
        });

        voiceStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils2.isFastDoubleClick(R.id.iv_lianmai_voice_status)) {
                    return;
                }
                toggleMic();
            }
        });
    }

    /**
     * Besides the icon, the matching value is written to the shared mic flag: 6 stores 1 and 7
     * stores 0; any other code changes neither.
     */
    public void updateVoiceIcon(int action) {
        // 6 shows the muted icon, 7 the open one
        switch (action) {
            case 6:
                voiceStatusIcon.setImageResource(R.drawable.popu_voice_runking_close);
                ConnectVoiceInfo.myMicVoiceStutus = 1;
                break;
            case 7:
                voiceStatusIcon.setImageResource(R.drawable.popu_voice_new_open);
                ConnectVoiceInfo.myMicVoiceStutus = 0;
                break;
            default:
                break;
        }
    }

    public void fetchRequestList() {
        // Skipped when nobody is logged in, which leaves the title as it was.
        if (AppContext.currentUser == null) {
            return;
        }

        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        HttpClient.getInstance().getPlain("https://api.voicelive.example/live/audoconnectV2/getRequestList", params,
                new JsonHttpResponseHandler<GetRequestListInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String rawJsonResponse, String responseString,
                                          GetRequestListInfo info) {
                        // Only a body code of 200 with data updates the shared count and the
                        // title; a non-200 code hides the title, while a null body, null data or a
                        // failed request leave it untouched. Example: reqNum 3 fills the format
                        // string with 3 and shows it, and reqNum 0 hides it.
                        if (info != null) {
                            if (info.getCode() == 200) {
                                if (info.getData() != null) {
                                    ConnectVoiceInfo.myRequsetLianMaiNumber = info.getData().getReqNum();
                                    if (info.getData().getReqNum() == 0) {
                                        titleText.setVisibility(View.GONE);
                                    } else {
                                        titleText.setText(context.getResources().getString(R.string.mb_voice_tips_lianmia_tv_title_content, info.getData().getReqNum()));
                                        titleText.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                titleText.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorResponse) {

                    }

                });
        update();
    }

    public void showPopup(View v) {
        // Button and mic icon are rendered from the shared state before showAtLocation, so the
        // popup opens already correct. Mic flag 0 maps to action 7 and any other value to action
        // 6.
        CommonUtil.setLayoutInScreen(true, this);
        setAnimationStyle(R.style.pop_animation);
        updateRequestStatus(ConnectVoiceInfo.myRequsetStatus, false);
        if (ConnectVoiceInfo.myMicVoiceStutus == 0) {
            updateVoiceIcon(7);
        } else {
            updateVoiceIcon(6);
        }
        showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    public void updateRequestStatus(int status, boolean update) {
        // The status is stored first so fetchRequestList and later clicks see it. Example: 2
        // labels the button for hang-up, hides the title and shows the mic icon, while 0 and 1 do
        // the reverse with their own labels. An unknown value is still stored and fetched but
        // leaves the widgets as they were.
        ConnectVoiceInfo.myRequsetStatus = status;
        fetchRequestList();
        switch (status) {
            case 0:
                requestButton.setText("申请连麦");
                ViewStateUtil.setVisibilityAll(View.VISIBLE, titleText);
                ViewStateUtil.setVisibilityAll(View.GONE, voiceStatusIcon);
                break;
            case 1:
                requestButton.setText("取消申请");
                ViewStateUtil.setVisibilityAll(View.VISIBLE, titleText);
                ViewStateUtil.setVisibilityAll(View.GONE, voiceStatusIcon);
                break;
            case 2:
                requestButton.setText("挂断");
                ViewStateUtil.setVisibilityAll(View.GONE, titleText);
                ViewStateUtil.setVisibilityAll(View.VISIBLE, voiceStatusIcon);
                break;
            default:
                break;
        }
        // showPopup passes false because it shows the window right afterwards; the cancel reply
        // passes true because the popup is already on screen.
        if (update) {
            update();
        }
    }

    public void toggleMic() {
        // Flag 0 means the mic is open, so true is passed while open; the icon and flag are not
        // changed here, only through updateVoiceIcon.
        boolean voiceOpen = ConnectVoiceInfo.myMicVoiceStutus == 0;

        voice.VoiceConnectManager.getInstance().reportQuiet(micNum, voiceOpen, 1);
    }

    public int getMicNum() {
        return micNum;
    }

    /**
     * Affects only later apply events and mic toggles; no view is refreshed.
     */
    public void setMicNum(int micNum) {
        this.micNum = micNum;
    }
}
