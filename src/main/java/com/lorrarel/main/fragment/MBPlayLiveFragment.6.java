package com.lorrarel.main.fragment;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import photopicker.PictureSelectorBuilder;
import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MBChatRecyclerAdapter;
import com.lorrarel.main.adapter.ShareStyleAdapter;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.util.AppUtil;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil2;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.lorrarel.main.view.RotateMRecyclerView;
import com.lorrarel.main.view.ShareAlerDialog;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;

import plugin.LivePkController;
import session.AppContext;

public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, PkView {
    public FloatFragmentController mbContentFloatManager;
    private ConstraintLayout.LayoutParams pushContainerLayoutParams;
    private LivePkController aliLivePuspManager;
    private static final String TAG;
    private String mPushStremUrl = "rtmp://push.example/live/";
    private ViewStub mContentFloatStub;//漂浮view
    private MBChatRecyclerAdapter mChatAdapter;
    private RotateMRecyclerView mChatListLv;
    private ImageView iv_pkvoice_close;
    private TextView mb_msg_count;
    private FrameLayout pushContainerLayout, flChat;
    private NineShowLableVideoView mPKVideoView;
    private RelativeLayout rankBottomLayout;
    private RelativeLayout rank_layout;
    private View ll_mblive_head, rl_footer;
    boolean isSelectPhoto;
    //直播间信息
    private RoomInfo roomInfo;
    private boolean pkvoiceIsClosed;
    private boolean qulifyTaskNotify;
    private int pushContainerLayoutPkHeight;


    private Dialog screenShotDialog;
    private String screenShotFileName;

    private int pushType;


    /**
     * Each call builds a new dialog and overwrites screenShotDialog. It is not cancelable, so it
     * closes only through the delete button or a share callback. The view is set on the window
     * after show(), replacing the default AlertDialog content.
     */
    private void showScreenShotPop(Bitmap imgPath) {
        screenShotDialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        if (!screenShotDialog.isShowing()) {
            screenShotDialog.show();
        }
        Window window = screenShotDialog.getWindow();
        screenShotDialog.setCancelable(false);
        screenShotDialog.setCanceledOnTouchOutside(false);
        screenShotDialog.setOnDismissListener(dialog -> {
            onScreenShotDismiss(imgPath, dialog);
        });
        window.setWindowAnimations(R.style.dialogWindowAnim);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_style_screenshot, null);
        window.setContentView(view);
        // AlertDialog sets this flag by default; clearing it lets the window take input-method
        // focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView delPop = view.findViewById(R.id.screenshot_pop_del);
        ImageView ivScreenShot = view.findViewById(R.id.iv_screenshot);
        LinearLayout wxShare = view.findViewById(R.id.share_wx);
        LinearLayout wxCircleShare = view.findViewById(R.id.share_wxc);
        LinearLayout qqShare = view.findViewById(R.id.share_qq);
        LinearLayout qZoneShare = view.findViewById(R.id.share_qqzone);
        LinearLayout sinaShare = view.findViewById(R.id.share_sina);

        ivScreenShot.setImageBitmap(imgPath);
        delPop.setOnClickListener(view1 -> {
            onScreenShotDeleteClick(view1);
        });

        // One listener serves all five share buttons. onCancel is handled the same as onResult:
        // both close the screenshot dialog and report the task when the flag is set. onError
        // leaves the screenshot dialog open so another target can be tried.
        UMShareListener umShareListener = new UMShareListener() {
            public ProgressDialog progressDialog;

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.getWindow().setGravity(Gravity.CENTER);
                progressDialog.setMessage("正在分享中...");
                progressDialog.show();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (screenShotDialog != null) {
                    screenShotDialog.dismiss();
                }
                ToastUtil2.showShort("分享成功啦");
                if (qulifyTaskNotify) {
                    qulifyTaskNotifToServer();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtil2.showShort("分享失败啦");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (screenShotDialog != null) {
                    screenShotDialog.dismiss();
                }
                ToastUtil2.showShort("分享成功啦");
                if (qulifyTaskNotify) {
                    qulifyTaskNotifToServer();
                }
            }
        };
        wxShare.setOnClickListener(view1 -> {
            shareScreenShotWx(umShareListener ,view1);
        });
        wxCircleShare.setOnClickListener(view1 -> {
            shareScreenShotWxCircle(umShareListener ,view1);
        });
        qqShare.setOnClickListener(view1 -> {
            shareScreenShotQq(umShareListener ,view1);
        });
        qZoneShare.setOnClickListener(view1 -> {
            shareScreenShotQzone(umShareListener ,view1);
        });
        sinaShare.setOnClickListener(view1 -> {
            shareScreenShotSina(umShareListener ,view1);
        });
    }

    /**
     * The order of shareRes fixes the grid order, and the same list goes to the click handler so a
     * position maps to its key.
     */
    private void showSharePop(Activity activity) {
        List<String> shareRes = new ArrayList<>();
        shareRes.add("wx_frend");
        shareRes.add("wx_circle");
        shareRes.add("wb");
        shareRes.add("qq_frend");
        shareRes.add("qq_zone");
        ShareAlerDialog shareDialog = new ShareAlerDialog(activity, R.style.share_dialog);
        shareDialog.show();
        // Width is the screen's short side and height 190.5 dp, set after show().
        shareDialog.getWindow().setLayout(AppContext.getShortSide(activity), AppUtil.dpToPx(activity, 190.5f));
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.ns_share_dialog_greet, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        GridView gv_share = view.findViewById(R.id.gv_share);
        TextView tv_share_cache = view.findViewById(R.id.tv_share_cache);

        ShareStyleAdapter adapter = new ShareStyleAdapter(activity, shareRes);
        gv_share.setAdapter(adapter);
        gv_share.setOnItemClickListener((adapterView, view2, i, l) -> {
            onShareItemClick(shareDialog, shareRes, activity, adapterView, view2, i, l);
        });

        tv_share_cache.setOnClickListener(v -> onShareCancelClick(shareDialog, v));
    }

    private void showTrueLoveFans() {
        createContentFloatManager();
        mbContentFloatManager.setPanelShown(true);
        mbContentFloatManager.showAnimated(5, null);
    }

    /**
     * 开始PK直播
     */
    private void startPKPlay(String pkLiveUrl) {
        if (TextUtils.isEmpty(pkLiveUrl)) {
            ToastUtil.showMessage(getActivity(), "播放地址数据异常!");
            return;
        }

        if (mPKVideoView == null) {
            return;
        }

        //暂停主播
        if (mPKVideoView.isPlaying()) {
            mPKVideoView.stop();
        }

        //播放PK视频
        mPKVideoView.setVideoPath(pkLiveUrl);
        // Same flag-to-volume mapping as changePKvoice, so the next PK stream keeps the chosen
        // audio state.
        if (pkvoiceIsClosed) {
            mPKVideoView.setVolume(1.0f);
        } else {
            mPKVideoView.setVolume(0);
        }
        mPKVideoView.setAutoPlay(true);
        mPKVideoView.setOnPreparedListener(() -> onPkVideoPrepared());
        mPKVideoView.prepareAndPlay();
    }


    /**
     * Position 1 opens the video picker and any other value the image picker. Both use request
     * code 1013 and the same authority, so the result cannot tell them apart by code.
     * isSelectPhoto is set for either.
     */
    private void startPhotoAlbum(int position) {
        if (position == 1) {
            PictureSelectorBuilder.ofVideo(getActivity())
                    .setAuthority("com.lorrarel.main.provider")
                    .forResult(1013);
        } else {
            PictureSelectorBuilder.create(getActivity(), false, GlideEngine.getInstance())
                    .setAuthority("com.lorrarel.main.provider")
                    .maxSelectNum(0)
                    .forResult(1013);
        }
        isSelectPhoto = true;
    }


    /**
     * Only stops publishing; does nothing when the controller is null.
     */
    private void switchCamera() {
        if (null != aliLivePuspManager) {
            aliLivePuspManager.stopPublish();
        }
    }

    private void switchPrivateChatIv() {
        if (mb_msg_count != null) {
            int unread = UnreadMsgCountManager.Companion.getInstanceLazy().getMessageLiveroomUnReadCount();
            if (unread > 0 && unread <= 99) {
                mb_msg_count.setText(String.valueOf(unread));
                mb_msg_count.setVisibility(View.VISIBLE);
            } else if (unread > 99) {
                mb_msg_count.setText("99+");
                mb_msg_count.setVisibility(View.VISIBLE);
            } else {
                mb_msg_count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes one incoming message to the public chat list. showHotWordSvg runs for every message,
     * before any filter. Synchronized so callers add and scroll one at a time on this instance.
     */
    public synchronized void changeChatAdapter(ChatMessage chatMessage) {
        showHotWordSvg(chatMessage);
        // Cases fall through on purpose. Ids 3, 8 and 1021 first pass the blind-box and
        // hidden-animation check, then the stealth-card check they share with 1001, then the
        // common filters under the long case list.
        switch (chatMessage.getMsgId()) {
            case 3:
            case 8:
            case 1021:
                if (isBlindBoxGift(chatMessage.getGid()) || chatMessage.getHideSmallAnimation() == 1) {
                    return;
                }
                // fall through
            case 1001:
                // Id 3 skips the stealth-card filter, so a stealth message with id 3 is still
                // listed, while 8, 1021 and 1001 with stealth card 1 are dropped.
                if (chatMessage.getStealthCard() == 1 && chatMessage.getMsgId() != 3) {
                    return;
                }
                // fall through
            case -7:
            case -5:
            case -4:
            case -1:
            case 9:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
            case 26:
            case 34:
            case 74:
            case 78:
            case 90:
            case 134:
            case 212:
            case 335:
            case 1008:
            case 1010:
            case 1013:
            case 1014:
            case 1016:
            case 1017:
            case 1100:
                // For id 212 the message is dropped when the lianmai info is null or its type is
                // 2, 3, 6, 7 or 9; every other type is shown.
                if (chatMessage.getMsgId() == 212 && (chatMessage.getVoiceLianMaiInfo() == null || chatMessage.getVoiceLianMaiInfo().type == 2 || chatMessage.getVoiceLianMaiInfo().type == 3 || chatMessage.getVoiceLianMaiInfo().type == 6 || chatMessage.getVoiceLianMaiInfo().type == 7 || chatMessage.getVoiceLianMaiInfo().type == 9)) {
                    return;
                }
                // These four gift ids are never listed for id 8.
                if (chatMessage.getMsgId() == 8 && (chatMessage.getGid() == 2000084 || chatMessage.getGid() == 2000085 || chatMessage.getGid() == 2000086 || chatMessage.getGid() == 2000240)) {
                    return;
                }
                // A non-empty type must be an integer from 1 to 6 or the message is dropped; a
                // non-numeric type makes Integer.valueOf throw NumberFormatException out of this
                // method. A null or empty type skips this check.
                if (!TextUtils.isEmpty(chatMessage.getType())) {
                    switch (Integer.valueOf(chatMessage.getType())) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            break;
                        default:
                            return;
                    }
                }

                // When the adapter is null it is rebuilt and given the room info, but this message
                // is not added; only later messages appear. Otherwise scrolling to getItemCount()
                // - 1 keeps the newest row in view.
                if (mChatAdapter == null) {
                    LogUtil.logVerboseWithTag("ChatFragment", "publicChatAdapter 被销毁");
                    initChatAdapter();
                    if (mChatAdapter != null) {
                        mChatAdapter.setRoomInfo(roomInfo);
                    }
                } else {
                    mChatAdapter.addChatMsg(chatMessage);
                    mChatListLv.scrollToPosition(mChatAdapter.getItemCount() - 1);
                }
                break;
            case 27:
                // Only wealth-level upgrades whose upgrade value is not 2 are shown.
                if (chatMessage.getIsUpWealthLevel() == 1 && chatMessage.getUpgrade() != 2) {
                    // 隐身用户的升级消息只对本人显示
                    if (chatMessage.getStealthState() == 1 && AppContext.currentUser != null
                            && !TextUtils.equals("" + AppContext.currentUser.getUid(), "" + chatMessage.getUid())) {
                        return;
                    }
                    if (mChatAdapter == null) {
                        LogUtil.logVerboseWithTag("ChatFragment", "publicChatAdapter 被销毁");
                        initChatAdapter();
                        if (mChatAdapter != null) {
                            mChatAdapter.setRoomInfo(roomInfo);
                        }
                    } else {
                        mChatAdapter.addChatMsg(chatMessage);
                        mChatListLv.scrollToPosition(mChatAdapter.getItemCount() - 1);
                    }
                }
                break;
            case 415:
                TextUtils.equals(chatMessage.getType(), "3008");
                break;
            default:
                break;
        }

    }


    /**
     * openobs true mutes the PK video and clears pkvoiceIsClosed; false sets volume 1.0 and sets
     * the flag. With no PK view, neither volume nor flag changes.
     */
    public void changePKvoice(boolean openobs) {
        if (mPKVideoView != null) {
            if (openobs) {//关闭音频将PKVideo声音设置为0，打开则反之
                mPKVideoView.setVolume(0);
                pkvoiceIsClosed = false;
                iv_pkvoice_close.setImageResource(R.drawable.gray_pkvideo_close);
            } else {
                mPKVideoView.setVolume(1.0f);
                pkvoiceIsClosed = true;
                iv_pkvoice_close.setImageResource(R.drawable.pkvideo_youke_open);
            }
        }
    }


    /**
     * 调整窗口大小
     */
    public void changePushLayoutParams(int type) {
        LogUtil.logWarnWithTag(TAG, "changePushLayoutParams-->" + type);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        pushType = type;
        try {
            if (ll_mblive_head != null && pushContainerLayout != null) {

                pushContainerLayoutParams = (ConstraintLayout.LayoutParams) pushContainerLayout.getLayoutParams();

                if (type == 1) {
                    // Computed once and cached, so a later change of screen width is not picked
                    // up.
                    if (pushContainerLayoutPkHeight == 0) {
                        pushContainerLayoutPkHeight = (int) (AppContext.screenWidth * 3.0f / 4.0f);
                    }
                    int margin = (int) getResources().getDimension(R.dimen.mb_live_video_margin_top) + AppContext.getStatusBarHeight(getActivity());

                    if (pushContainerLayoutParams != null && pushContainerLayout != null) {
                        pushContainerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                        pushContainerLayoutParams.setMargins(0, margin, 0, 0);
                        pushContainerLayoutParams.height = pushContainerLayoutPkHeight;
                        pushContainerLayout.setLayoutParams(pushContainerLayoutParams);
                    }


                    if (flChat != null) {
                        // Height 0 with top and bottom constraints makes the chat fill the space
                        // between rank_bottom_layout and rl_footer; the rank layouts are made
                        // visible because the chat is anchored to them.
                        ConstraintLayout.LayoutParams flChatParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                        if (rankBottomLayout != null && rankBottomLayout.getVisibility() != View.VISIBLE) {
                            rankBottomLayout.setVisibility(View.VISIBLE);
                        }
                        if (rank_layout != null && rank_layout.getVisibility() != View.VISIBLE) {
                            rank_layout.setVisibility(View.VISIBLE);
                        }

                        flChatParams.topToBottom = R.id.rank_bottom_layout;
                        flChatParams.bottomToTop = R.id.rl_footer;
                        flChat.setLayoutParams(flChatParams);
                    }
                } else {
                    ViewFitterUtilKt.runOnMainThread(this::resetPkDefaultManager);

                }
            }
        } catch (Exception e) {
            LogUtil.logWarnWithTag(TAG, "changePushLayoutParams e-->" + e.getMessage());
        }
    }


    /**
     * Adds to the base class's actions; an action not added here is not matched by this filter.
     */
    @Override
    public void configureBroadcastFilter(IntentFilter paramIntentFilter) {
        super.configureBroadcastFilter(paramIntentFilter);
        paramIntentFilter.addAction("action_gotoclose_liveroom");
        paramIntentFilter.addAction("action_show_chat_and_footer_view");
        paramIntentFilter.addAction("action_hide_background_view");
        paramIntentFilter.addAction("action_show_background_view");
        paramIntentFilter.addAction("action_hide_mblive_close_btn");
        paramIntentFilter.addAction("pk_video_screen_control");
        paramIntentFilter.addAction("ar_special_effects");
        paramIntentFilter.addAction("select_image_return");
        paramIntentFilter.addAction("live_open_camera");
        paramIntentFilter.addAction("mbplay_open_pk_pannel");
        paramIntentFilter.addAction("action_teens_contenttalent_usecardinformation");
        paramIntentFilter.addAction("end_the_pk");
        paramIntentFilter.addAction("action_systemmessage_refresh");
        paramIntentFilter.addAction("action_dynamic_message_unread");
        paramIntentFilter.addAction("action_chat_message_unread");
        paramIntentFilter.addAction("action_push_open_message");
        paramIntentFilter.addAction("action_open_live_room_web");
        paramIntentFilter.addAction("action_live_room_send_chat_msg_open_input");
        paramIntentFilter.addAction("action_close_page_and_restart_dialog");
        paramIntentFilter.addAction("action_notify_invite_friend");
        paramIntentFilter.addAction("action_notify_random_match");
        paramIntentFilter.addAction("action_notify_cancel_random_match");
    }


    /**
     * Created lazily and at most once, only while the fragment is added and its activity is not
     * finishing; otherwise the field keeps its previous value.
     */
    public void createContentFloatManager() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (mbContentFloatManager == null) {
            mbContentFloatManager = new FloatFragmentController(getActivity(), mContentFloatStub, this, getChildFragmentManager());
        }
    }

    /**
     * @param qulifyTaskNotify 分享后是否向服务器上报任务
     */
    public void doScreenShort(boolean qulifyTaskNotify) {
        this.qulifyTaskNotify = qulifyTaskNotify;
        this.screenShotFileName = "screenshot_" + System.currentTimeMillis() + ".png";
        requestScreenShot();

    }

    /**
     * With more than one back stack entry only the top one is popped; otherwise the mic goes down
     * with value 1 before exiting.
     */
    @Override
    public void finish() {
        LogUtil.logWarnWithTag(TAG, "playLive--finish");
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            userMicUpOrDown(1);
            downMicAndExit();
        }
    }

    @Override
    public void getPkData() {
        getPkData(false);
    }

    /**
     * Domain and m_s are joined with no separator added. If either is missing the previous URL is
     * kept, and the toast shows only when rid is non-null and not "0".
     */
    public void getPushStreamUrl() {
        if (roomInfo != null
                && !TextUtils.isEmpty(roomInfo.getLiveup_domain())
                && !TextUtils.isEmpty(roomInfo.getM_s())) {
            mPushStremUrl = roomInfo.getLiveup_domain() + roomInfo.getM_s();
        } else {
            if (AppContext.currentUser.getRid() != null
                    && !AppContext.currentUser.getRid().equals("0")) {
                ToastUtil2.showShort("服务器流地址返回错误！");
            }
        }
    }
}
