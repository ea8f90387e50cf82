package com.lorrarel.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.adapter.LiveEndDataAdapter;
import com.lorrarel.main.application.MainApplication;
import com.lorrarel.main.bean.AnchorPKlevel;
import com.lorrarel.main.bean.BlackInfo;
import com.lorrarel.main.bean.EndLiveData;
import com.lorrarel.main.bean.EndLiveResult;
import com.lorrarel.main.bean.LuckyBagInfo;
import com.lorrarel.main.bean.PKData;
import com.lorrarel.main.bean.RankListIfShow;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.PlayLiveCountdownView;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NsOkHttpClient;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager;
import com.lorrarel.main.common.util.MBLivePKCompetitionMathManager;
import com.lorrarel.main.common.util.AppUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.PkView;
import com.lorrarel.main.common.util.ToastUtils2;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.GlideImageLoader;
import com.lorrarel.main.common.util.LiveRoomHeadController;
import com.lorrarel.main.common.util.DoMainConfigManager;
import com.lorrarel.main.common.util.FloatFragmentController;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.view.RotateMRecyclerView;
import com.lorrarel.main.view.ShareAlerDialog;
import com.lorrarel.main.view.dialog.LuckyBagPrizeRoundedDialog;
import com.lorrarel.main.view.dialog.MLandlordBInputDialogHelper;
import com.lorrarel.main.view.dialog.PlayPicLiveOptHourDialog;
import com.lorrarel.main.view.liveroom.SessionAnchorFlowCardView;
import com.lorrarel.main.view.shape.RoundTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.List;

import kotlin.Unit;

import plugin.LivePkController;

import imagetarget.ImageLoadTarget;
import imagetransition.ImageTransition;
import org.json.JSONObject;
import session.AppContext;


public class MBPlayLiveFragment extends BaseFragment implements View.OnClickListener, LiveRoomCallback, PkView {
    private NotitySettingManager notitySettingManager;

    private RoomInfo roomInfo;
    public FloatFragmentController mbContentFloatManager;
    private String roomId = "";
    /**
     * Default push URL, replaced by resetPushUrl once room data has both a domain and m_s.
     */
    private String mPushStremUrl = "rtmp://videoup.streamhost.example/live/";
    private LivePkController aliLivePuspManager;
    /**
     * The last picture-live switch state the fragment accepted.
     */
    private boolean picLiveState;
    /**
     * Becomes true only after the picture bitmap has loaded; pause and resume are gated on it.
     */
    private boolean haveSetPic;
    public LiveRoomHeadController headManager;
    /**
     * Capped at 1 by showPrepareTips and saved to preferences.
     */
    private int showTipsCount;
    Dialog loadProgressDialog;

    private MBLivePKCompetitionMathManager pkCompetitionManager;


    private List<EndLiveData> endLiveDataList;
    private LiveEndDataAdapter liveEndDataAdapter;
    private RoundTextView endDataCenter;
    private PlayLiveCountdownView mCountDownHelper;
    private MLandlordBInputDialogHelper mMBInputHelper;
    private TextView mChatIv;
    private RotateMRecyclerView mChatListLv;
    private ShareUtil.ShareCallback shareCallBack;

    private ImageView close_iv_title, lowLevelIv;
    private TextView close_tv_timer, close_tv_look_number, close_tv_fans_number, beyondTv2;
    private String outPlayTime, outPlayUserNum, outPlayFansNum, outPlayphonehallposter;
    PlayPicLiveOptHourDialog picLiveOptDialog;
    private Dialog screenShotDialog;
    private String picLiveUrl;
    private SessionAnchorFlowCardView mAnchorFlowCardView;

    private LuckyBagPrizeRoundedDialog luckyBagResultDialog;
    /**
     * Returns Unit for Kotlin callers; the value is always null. With a null pkData the announce
     * panel opens; pk_type 2 runs the checks below in order, and any other type goes to the guide
     * or the PK panel.
     */
    private Unit handlePkClick(PKData pkData) {
        if (pkData != null) {
            if (pkData.getPk_type() == 2) {
                int is_pk = pkData.is_pk();
                String is_prepare = pkData.is_prepare();
                String is_match = pkData.is_match();
                PKData match_data = pkData.getMatch_data();
                BlackInfo blackObject = pkData.getBlack_info();
                // Ban info with non-empty remarks takes priority over every other state and stops
                // here.
                if (blackObject != null && !TextUtils.isEmpty(blackObject.getRemarks())) {
                    NewPkCustomerDialogManager.Companion.getInstanceLazy().showGridBanDialog(getContext(), blackObject);
                    return null;
                }
                // TextUtils.equals treats null as unequal to "0", so a missing is_prepare counts
                // as busy, and a missing is_match with match_data present counts as a pending
                // match.
                if (is_pk != 0 || !TextUtils.equals(is_prepare, "0")) {
                    ToastUtils3.showShort("PK中，请稍后再试");
                    return null;
                } else if (!TextUtils.equals(is_match, "0") && match_data != null) {
                    int type = match_data.getType();
                    if (type == 112 || type == 111 || type == 121 || type == 122) {
                        NewPkCustomerDialogManager.Companion.getInstanceLazy().showHintLaunchDialog(getContext(), match_data);
                    } else {
                        // Invitations with two or fewer seconds left are dropped without any
                        // dialog.
                        if (match_data.getTime() <= 2) {
                            return null;
                        }
                        NewPkCustomerDialogManager.Companion.getInstanceLazy().showSendLandlordInvitationDialog(getContext(), match_data);
                    }
                    return null;
                } else {
                    String rid = roomId;
                    NewPkCustomerDialogManager.Companion.getInstanceLazy().showAnnounceFragment(getActivity().getSupportFragmentManager(), rid);
                }
            } else {
                // The guide flag is cleared before the page opens, so the rules page appears at
                // most once and later clicks open the panel.
                if (AppPreferences.getInstance().isMbplayPkGuideShow()) {
                    AppPreferences.getInstance().setMbplayPkGuideShow(false);
                    CommonUtils.enterRoomSimple(getActivity(), roomInfo,
                            DoMainConfigManager.Companion.getInstance().replaceDomain("https://www.showroom.example/mActive/index.html#/appmodule/pk?id=1"),
                            "pk规则", 2);
                } else {
                    pkCompetitionManager.showPkPanel();
                }
            }
        } else {
            String rid = roomId;
            NewPkCustomerDialogManager.Companion.getInstanceLazy().showAnnounceFragment(getActivity().getSupportFragmentManager(), rid);
        }
        return null;
    }


    /**
     * rankListIfShow must be non-null. From 1, an explicit false hides the list, while a null show
     * still opens it.
     */
    private Unit showAudienceListResult(int from, int point, RankListIfShow rankListIfShow) {
        if (getActivity() != null && !getActivity().isFinishing() && roomInfo != null) {
            if (from == 1 && rankListIfShow.getShow() != null && !rankListIfShow.getShow()) {
                return null;
            }
            createContentFloatManager();
            Bundle bundle = new Bundle();
            bundle.putSerializable("room_info", roomInfo);
            bundle.putInt("point", point);
            if (from == 0) {
                // From 0: show_type 0 when show is true, and 1 when it is false or null. From
                // other callers: 3 when hotrank is 0, otherwise 2.
                bundle.putInt("show_type", rankListIfShow.getShow() != null && rankListIfShow.getShow() ? 0 : 1);
            } else {
                if (rankListIfShow.getHotrank() == 0) {
                    bundle.putInt("show_type", 3);
                } else {
                    bundle.putInt("show_type", 2);
                }
            }
            // The panel is marked shown before the animation starts; panel 3 is the audience list.
            mbContentFloatManager.setPanelShown(true);
            mbContentFloatManager.showAnimated(3, bundle);
        }
        return null;
    }

    private Unit onLuckyBagInfo(LuckyBagInfo bagInfo) {
        // Lucky-bag info needs both a positive count and a positive remaining time; the head
        // manager is created first so the view can take it.
        if (bagInfo != null && bagInfo.getNum() > 0 && bagInfo.getLastTime() > 0) {
            initHeadManager();
            if (headManager != null) {
                if (headManager.getThirdProcessHeadView() != null) {
                    headManager.getThirdProcessHeadView().setLuckyBagInfo(bagInfo, 1);
                }
            }
        }
        return null;
    }

    private Unit showLuckyBagResultDialog() {
        // A dialog that is already showing is not shown a second time.
        if (luckyBagResultDialog != null && !luckyBagResultDialog.isShowing()) {
            luckyBagResultDialog.show();
        }
        return null;
    }

    private Unit openPictureSelector() {
        // The picture selector opens only while the fragment is attached to a context.
        if (getContext() != null) {
            showPictureSelectorDialog();
        }
        return null;
    }

    /**
     * The first enable with a picture URL only loads the bitmap and records the state once loading
     * finishes; push is not paused on this path. Later toggles, with haveSetPic true, pause or
     * resume the push.
     */
    private Unit onPicLiveSwitch(final Boolean enabled) {
        if (getContext() != null) {
            if (!haveSetPic && picLiveUrl != null && !TextUtils.isEmpty(picLiveUrl)) {
                Dialog processingDialog = CommonUtils.createCommonDialog(getActivity(), "正在处理...", false);
                processingDialog.show();
                Glide.with(getContext()).asBitmap().load(picLiveUrl).into(new ImageLoadTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ImageTransition<? super Bitmap> transition) {
                        picLiveState = enabled;
                        haveSetPic = true;
                        processingDialog.dismiss();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
                return null;
            }
            if (haveSetPic) {
                picLiveState = enabled;
                if (enabled) {
                    aliLivePuspManager.pausePush();
                } else {
                    aliLivePuspManager.resumePush();
                }
            } else if (enabled) {
                picLiveState = false;
                ToastUtils2.showToast("请先设置直播图片再开启！");
                picLiveOptDialog.setSwitchCheck(picLiveState);
            }
        }
        return null;
    }



    /**
     * 1 asks for camera and storage; any other value asks for storage only. The Integer must be
     * non-null because it is unboxed.
     */
    private Unit onPictureSourceSelected(final Integer integer) {
        if (integer == 1) {
            PermissionRequester.getInstance().requestCameraAndStorage(getActivity(), () -> onCameraStorageGranted(integer));
        } else {
            PermissionRequester.getInstance().requestStoragePermission(getActivity(), () -> onStorageGranted(integer));
        }
        return null;
    }





    private void onQuitCancel(View view) {
        // Cancel closes the hosting activity unless it is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void onQuitConfirm(View view) {
        // Nothing happens without a logged-in user, including the notification setting change.
        if (AppContext.currentUser != null) {
            Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
            // Live-center type 1 uses anchorCenterUrl unchanged. Otherwise uid and token are
            // appended; the base already holds "?", so uid 42 and token t give
            // "...mylive?uid=42&token=t".
            String url = AppPrefs.getInstance().getLiveCenterType() == 1 ? MainApplication.anchorCenterUrl : "https://www.showroom.example/mobileapp/mobile_result/mylive?";
            if (AppPrefs.getInstance().getLiveCenterType() == 1) {
                intent.putExtra("advertiseMentTitle", "主播中心");
                intent.putExtra("url", url);
            } else {
                url += (url.contains("?") ? "uid=" : "?uid=") + AppContext.currentUser.getUid();
                url += "&token=" + AppContext.currentUser.getToken();
                intent.putExtra("url", url);
                intent.putExtra("advertiseMentTitle", "我的直播");
            }
            intent.putExtra("noShare", true);
            getActivity().startActivity(intent);
            notitySettingManager.disableLiveAnchor();
        }
    }

    /**
     * The isRecycled check keeps a second dismiss from recycling the same bitmap again. The dialog
     * argument is not used.
     */
    private static void recycleScreenShot(Bitmap screenShot, DialogInterface dialog) {
        if (screenShot != null && !screenShot.isRecycled()) {
            screenShot.recycle();
        }
    }

    private void dismissScreenShot(View view) {
        if (screenShotDialog != null) {
            screenShotDialog.dismiss();
        }
    }


    private void onShareItemClick(ShareAlerDialog mShareAlerDialog, List shareListData, Activity context, AdapterView<?> adapterView, View view, int position, long id) {
        // Rapid repeat taps are ignored before the dialog closes, so only one share starts.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        if (mShareAlerDialog != null) mShareAlerDialog.dismiss();
        // The list holds String keys; an unmatched key closes the dialog without sharing.
        String shareType = (String) shareListData.get(position);
        if ("wx_frend".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.WEIXIN, roomInfo, shareCallBack);
        } else if ("wx_circle".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.WEIXIN_CIRCLE, roomInfo, shareCallBack);
        } else if ("qq_frend".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.QQ, roomInfo, shareCallBack);
        } else if ("qq_zone".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.QZONE, roomInfo, shareCallBack);
        } else if ("wb".equals(shareType)) {
            ShareUtil.shareRoomWithCallback(context, SHARE_MEDIA.SINA, roomInfo, shareCallBack);
        }
    }

    private void showPrepareTips() {
        mCountDownHelper.showCountdown(2);
        // The countdown shows on every call, but the stored count rises at most to 1.
        if (showTipsCount < 1) {
            showTipsCount++;
            AppPreferences.getInstance().setShowMagicNew(showTipsCount);
        }
    }







    private void moreMicUiShow() {
        if (mChatListLv != null) {
            mChatListLv.setVisibility(View.VISIBLE);
        }
    }

    private void openPublicChat(String hint) {
        if (mMBInputHelper != null) {
            mMBInputHelper.setOnInputListener(this);
            mMBInputHelper.showInput(mChatIv, true, false, hint);
            // The input starts addressed to everyone, as uid 0, and its hint is reset to match.
            setPublicChatObject(new UserBase(0L, "所有人"));
            mMBInputHelper.setHintByName("大家");
        }
    }


    /**
     * roomInfo must be non-null. Both callbacks check the activity before touching views and
     * dismiss the progress dialog.
     */
    private void requstQuit() {
        NSRequestParams p = new NSRequestParams();
        p.put("rid", roomInfo.getRid());
        String url = "https://www.showroom.example/room/roomdatacentercon/getCurrentYield";
        NsOkHttpClient.getInstance().getPlain(url, p, new JsonHttpResponseHandler<EndLiveResult>() {
            @Override
            public void onSuccess(int statusCode, String result, String msg, final EndLiveResult endLiveResult) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (loadProgressDialog != null) loadProgressDialog.dismiss();
                if (statusCode == 200 && endLiveResult.getData() != null) {
                    beyondTv2.setText(endLiveResult.getData().getPercent());
                    endDataCenter.setOnClickListener(view -> {
                        AdvertiseActivity.start(getActivity(), false, false,
                                endLiveResult.getData().getData_url(), "数据中心");
                    });

                    // The list is cleared before it is refilled, so repeated responses do not
                    // stack entries. It stays empty unless both list0 and list1 have items.
                    endLiveDataList.clear();
                    if (endLiveResult.getData().getList0() != null && endLiveResult.getData().getList0().size() > 0
                            && endLiveResult.getData().getList1() != null && endLiveResult.getData().getList1().size() > 0) {
                        endLiveDataList.addAll(endLiveResult.getData().getList0());
                        endLiveDataList.addAll(endLiveResult.getData().getList1());
                    }
                    if (liveEndDataAdapter != null) {
                        liveEndDataAdapter.setShow(endLiveResult.getData().getShow());
                        liveEndDataAdapter.notifyDataSetChanged();
                    }

                    // Only show == 1 hides the low-level image; null or any other value shows it
                    // and loads data_img when present.
                    if (endLiveResult.getData().getShow() != null && endLiveResult.getData().getShow() == 1) {
                        lowLevelIv.setVisibility(View.GONE);
                    } else {
                        lowLevelIv.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(endLiveResult.getData().getData_img())) {
                            GlideImageLoader.loadImageCacheData(getActivity(), endLiveResult.getData().getData_img(), lowLevelIv);
                        }
                    }
                } else {
                    ToastUtils3.showShort(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (loadProgressDialog != null) loadProgressDialog.dismiss();
            }
        });
    }

    /**
     * roomInfo must be non-null. The typed result is ignored: code, message and data are read from
     * the raw content string instead.
     */
    private void requstQuitOld() {
        NSRequestParams p = new NSRequestParams();
        p.put("rid", roomInfo.getRid());
        String url = "https://api.showroom.example/v2/room_live/getEndLiveData";
        NsOkHttpClient.getInstance().getPlain(url, p, new JsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, String content, String msg, AnchorPKlevel anchorPKlevel) {
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject rootObj = new JSONObject(content);
                        int code = rootObj.optInt("code");
                        String infoMsg = rootObj.optString("message");
                        if (code == 200) {
                            String dataStr = rootObj.optString("data");
                            JSONObject dataObj = new JSONObject(dataStr);
                            String phonehallposter = dataObj.optString("mobileliveimg");
                            String look = dataObj.optString("view_count");
                            String fans = dataObj.optString("add_follow");

                            // The fields are filled before the view check, so the values are kept
                            // even when the close views are not yet bound.
                            int timer = dataObj.optInt("live_mic");
                            outPlayTime = CommonUtils.formatDurationFull(timer);
                            outPlayUserNum = look;
                            outPlayFansNum = fans;
                            outPlayphonehallposter = phonehallposter;
                            if (close_tv_look_number == null || close_tv_fans_number == null || close_tv_timer == null
                                    || close_iv_title == null || getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            close_tv_timer.setText(outPlayTime);
                            close_tv_look_number.setText(outPlayUserNum);
                            close_tv_fans_number.setText(outPlayFansNum);

                            GlideImageLoader.loadImageWithTag(getActivity(), outPlayphonehallposter, close_iv_title, R.drawable.anthor_moren_item);
                        } else {
                            CommonUtils.logMessage(infoMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.logMessage("解析出错 ===" + content);
                    }
                } else {
                    CommonUtils.logMessage("服务端异常！");
                }
            }

            // Failures are ignored here and no dialog is dismissed.
            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }





    private void resetPushUrl(RoomInfo roomInfo, boolean isMultiCall) {
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getLiveup_domain()) && !TextUtils.isEmpty(roomInfo.getM_s())) {
            mPushStremUrl = roomInfo.getLiveup_domain() + roomInfo.getM_s();
            if (aliLivePuspManager != null) {
                aliLivePuspManager.setPushUrl(mPushStremUrl);
            }
        }
    }

    private void setAnchorFlowCard(String remainRate, Long remainCoin) {
        // A missing card view makes this call a no-op.
        if (mAnchorFlowCardView != null) {
            mAnchorFlowCardView.startCountDown(remainRate, remainCoin);
        }
    }

}
