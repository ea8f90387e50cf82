/*
 * Starts the signed-in user's own live broadcast. requestLiveInfo fetches the user's room info and
 * routes ban responses (code 5202) to a web page. On success it attaches a ShareInfo and calls
 * startLive; codes 4203 and 4206 start with an empty room instead. startLive goes through
 * checkAnchorAndStart, which rejects non-anchors, sends types 18 and 19 to the voice live page,
 * and sends every other type to prepareLive. prepareLive shows the shared loading dialog, requests
 * live resources, and opens the room on the UI thread whether the download succeeds or fails. The
 * static fields entering and loadingDialog are shared across all these calls.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBPlayLiveRoomActivity;
import com.lorrarel.main.activity.MainPageWebActivity;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.ShareInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.view.ShareAlerDialog;

import events.EventBus;
import kotlin.Unit;
import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间进入辅助类。
 * <p>
 * 提供请求直播间信息 {@link #requestLiveInfo}、开播 {@link #startLive}、
 * 开播选项面板、加载弹窗等入口。
 * </p>
 */
public class LiveEnterHelper {

    /**
     * Set to 1 by requestLiveInfo just before startLive. It is reset to 0 by checkAnchorAndStart
     * and by the start dialog's dismiss listener.
     */
    public static int entering;
    /**
     * One dialog is shared by all callers; showLoading creates it lazily and dismissLoading clears
     * it.
     */
    public static Dialog loadingDialog;

    // ======================== 直播入口 ========================

    /** Hides the soft keyboard of the activity's focused view, if any. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view's window token is used so the keyboard can
            // still be hidden.
            focus = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        }
        if (focus == null) {
            return;
        }
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 请求服务器获取直播间信息并启动直播。
     * <p>
     * 处理封禁页面（状态码 5202）、状态码 4203/4206 兜底进入等逻辑。
     * 通过 {@link #entering} 防止重复进入。
     * </p>
     *
     * @param context 上下文
     */
    public static void requestLiveInfo(final Context context) {
        // Nothing is requested without a signed-in user, because rid and roomType come from that
        // user.
        if (AppContext.currentUser == null)
            return;
        EventTracker.onEvent("50001");
        NSRequestParams params = new NSRequestParams();
        params.put("rid", AppContext.currentUser.getRid());
        params.put("roomType", AppContext.currentUser.getRoomType());
        HttpClient.getInstance().getPlain("https://api.live-host.example/live/roomlive/getRoomLiveInfo", params, new
                JsonHttpResponseHandler<EnterRoomResultInfo>() {

                    @Override
                    public void onSuccess(int statusCode, String rawJsonResponse, String
                            response,
                                             EnterRoomResultInfo data) {
                        LogUtil.logWarnWithTag("RRRRRR", "rawJsonResponse= ==== " + rawJsonResponse);
                        if (context == null) {
                            return;
                        }
                        // The response can arrive after the activity has started finishing, so
                        // nothing is shown in that case.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }

                        if (data != null) {
                            try{
                                // The raw JSON is parsed separately to catch code 5202; processing
                                // continues with the data.getCode() check below either way.
                                JSONObject json=new JSONObject(rawJsonResponse);
                                int code=json.optInt("code");
                                if(code==5202){
                                    JSONObject jsonObject=json.optJSONObject("data");
                                    String url="";
                                    if(jsonObject!=null) {
                                        url= jsonObject.optString("url");
                                        // type 2 is added to the data object before it is passed
                                        // as a JSON string to the ban page.
                                        jsonObject.put("type",2);
                                    }
                                    if(context != null){
                                        // The cast needs an Activity; for any other context the
                                        // ClassCastException is swallowed by the catch below.
                                        String finalUrl = url;
                                        ((Activity)context).runOnUiThread(() -> openBanPage(jsonObject, finalUrl,context));
                                    }
                                }
                            }catch (Exception ignored){

                            }
                            LogUtil.logVerboseWithTag("GetAnchorMassageInterceptorUtils","==================="+rawJsonResponse);
                            if (data.getCode() == 200) {
                                RoomInfo info = data.getData();
                                if (info != null) {
                                    // The open time is stamped now, and the server's share fields
                                    // are copied into a ShareInfo attached to the room.
                                    info.setOpentime(CommonUtil.getCurrentHourMinute());
                                    ShareInfo share = new ShareInfo();
                                    share.setContent(info.getShareContent());
                                    share.setImage(info.getShareImage());
                                    share.setTitle(info.getShareTitle());
                                    share.setUrl(info.getShareUrl());
                                    info.setShare(share);
                                    // A second success that arrives while entering is 1 does not
                                    // start another broadcast.
                                    if (entering == 1) {
                                        return;
                                    }
                                    entering = 1;
                                    startLive(context, info, info.getRoomType());
                                }
                            } else {
                                ToastUtils3.showShort(response);
                            }
                        } else {

                            // With no parsed data, codes 4206 and 4203 still start with an empty
                            // room (rid 0, type 0). Type 0 is neither 18 nor 19, so it goes on to
                            // prepareLive. Any other code shows a toast such as "500:message".
                            JSONObject object = null;
                            try {
                                object = new JSONObject(rawJsonResponse);
                                int code = object.optInt("code");
                                String message = object.optString("message");
                                if (code == 4206 || code == 4203) {
                                    RoomInfo roomInfo = new RoomInfo();
                                    roomInfo.setRid(0);
                                    ShareInfo share = new ShareInfo();
                                    share.setPlayType(0);
                                    roomInfo.setShare(share);
                                    startLive(context, roomInfo, 0);
                                } else {
                                    ToastUtils3.showShort(code + ":" + message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures are ignored: no message is shown and entering is left unchanged.
                    @Override
                    public void onFailure(int statusCode, String errorResponse) {

                    }

                });
    }

    private static void openBanPage(JSONObject jsonObject, String url,Context context) {
        // The ban page opens only with a data object and a non-empty url; the refresh event is
        // posted in every case.
        if(jsonObject!=null&&!TextUtils.isEmpty(url))
            MainPageWebActivity.Companion.openWithBanUniversalData(context,url,jsonObject.toString(),false);
        EventBus.getInstance().post("action_ban_anchorrefresh");
    }

    /**
     * 开播入口，先检查主播身份再按直播类型启动。
     *
     * @param context 上下文
     * @param info    直播间信息
     * @param type    直播类型
     */
    public static void startLive(Context context, RoomInfo info, int type) {
        //执行拦截
        checkAnchorAndStart(context, info, type);
    }

    // ======================== 进入直播间 ========================

    /**
     * 请求资源下载后打开直播间界面。
     *
     * @param context 上下文
     * @param info    直播间信息
     */
    public static void prepareLive(Context context, RoomInfo info) {
        if (context == null) return;
        // The loading dialog is shown before the request, and both result callbacks hand off to
        // onPrepareSuccess or onPrepareFailure.
        showLoading(context);
        LiveResDownManager.Companion.getOrCreateInstance().requestLiveRes(() -> onPrepareSuccess(context, info), () -> onPrepareFailure(context, info));
    }

    public static void openLiveRoom(Context context, RoomInfo info) {
        if (context == null) return;
        // This requires info to carry a ShareInfo; every RoomInfo built in requestLiveInfo gets
        // one. Play type 6 overwrites any earlier value.
        info.getShare().setPlayType(6);
        //打开频道播放界面
        Intent intent = new Intent(context, MBPlayLiveRoomActivity.class);
        intent.putExtra("CLASSFRAMENT", MBPlayLiveFragment.class);
        Bundle bundle = new Bundle();
        // The room goes into a nested Bundle under "roominfo", and that Bundle goes in the intent
        // under "bundle".
        bundle.putSerializable("roominfo", info);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
        EventTracker.onEvent("50002");
    }

    /**
     * 未登录时跳转登录页；已登录则调起自录入口。
     *
     * @param context 上下文
     */
    public static void requireLogin(Context context) {
        if (AppContext.currentUser == null) {
            if (context instanceof Activity) {
                // A signed-out user goes to the login page; a non-Activity context launches the
                // login activity directly instead.
                CommonUtils.openLoginPage((Activity) context, 0);
            } else {
                context.startActivity(new Intent(context, MsLoginBookActivity.class));
            }
            return;
        }
        // Once signed in, the context is cast to Activity, so this path needs an Activity.
        PluginLauncher.startRecord((Activity) context,  1000);
        EventTracker.onEvent("930009");
        EventTracker.onEvent("50004");
    }

    /**
     * 检查主播身份并启动直播。
     * <p>
     * 非主播无法开播。类型 18/19 直接启动，
     * 其他走资源下载后打开直播间流程。
     * </p>
     *
     * @param context 上下文
     * @param info    直播间信息
     * @param type    直播类型
     */
    public static void checkAnchorAndStart(Context context, RoomInfo info, int type) {
        UserBase currentUser = AppContext.currentUser;
        if (currentUser == null) {
            return;
        }
        // Non-anchors get a toast and entering is reset so another attempt is possible.
        if (currentUser.getIs_anchor() != 1) {
            ToastUtil.showShortToast(context, "请先去网站申请成为主播，才能开播哦~");
            entering = 0;
            return;
        }
        if (type == 19 || type == 18) {
            startReceiverLive(context, info);
        } else {
            prepareLive(context, info);
        }
        // This runs right after dispatch, before the asynchronous resource request in prepareLive
        // completes.
        entering = 0;
    }

    /**
     * 直接打开类型 19 的开播页面（跳过资源下载）。
     *
     * @param context 上下文
     * @param info    直播间信息
     */
    public static void startReceiverLive(Context context, RoomInfo info) {
        // info is not used here, and type 19 is passed even when the caller's type was 18.
        NavigationHelper.Companion.openVoiceLive(context, 19);
        EventTracker.onEvent("50003");
    }

    /**
     * 资源下载后打开直播间。
     *
     * @param context 上下文
     * @param info    直播间信息
     */
    public static void startVideoLive(Context context, RoomInfo info) {
        prepareLive(context, info);
    }

    /**
     * 开播面板中直接调用 {@link #startReceiverLive}。
     *
     * @param context 上下文
     * @param info    直播间信息
     */
    public static void startReceiverLiveDirect(Context context, RoomInfo info) {
        startReceiverLive(context, info);
    }

    /**
     * 资源下载成功后在主线程进入直播间。
     */
    public static Unit onPrepareSuccess(Context context, RoomInfo info) {
        ((Activity) context).runOnUiThread(() -> enterRoomAndDismiss(context, info));
        // The Unit return lets this serve as the function value given to requestLiveRes; null is
        // returned in place of a Unit instance. The cast means prepareLive needs an Activity
        // context.
        return null;
    }

    /**
     * 资源下载失败时也在主线程进入直播间。
     */
    public static Unit onPrepareFailure(Context context, RoomInfo info) {
        ((Activity) context).runOnUiThread(() -> enterRoomAndDismissFallback(context, info));
        return null;
    }

    /**
     * 打开直播间后关闭加载弹窗。
     */
    public static void enterRoomAndDismiss(Context context, RoomInfo info) {
        openLiveRoom(context, info);
        dismissLoading();
    }

    /**
     * 直播间兜底进入（下载失败也进入直播间）。
     */
    public static void enterRoomAndDismissFallback(Context context, RoomInfo info) {
        // These are the same steps as the success path, so a failed download still opens the room.
        openLiveRoom(context, info);
        dismissLoading();
    }

    /**
     * 显示资源加载提示弹窗。
     *
     * @param context 上下文
     */
    public static void showLoading(Context context) {
        // A finishing activity gets no dialog. An existing dialog is reused, even if it was
        // created with another context.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(context, "资源加载中...请稍候", false);
        }
        loadingDialog.show();
    }

    /**
     * 关闭加载弹窗。
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The field is cleared so the next showLoading creates a new dialog with its own
            // context.
            loadingDialog = null;
        }
    }

    // ======================== 开播选项面板 ========================

    /**
     * 显示底部开播选项面板。
     * <p>
     * 根据用户是否为主播、直播类型和签约状态显示不同的开播选项，
     * 面板关闭时重置 {@link #entering}。
     * </p>
     *
     * @param context 上下文
     * @param info    直播间信息
     * @param type    直播类型
     */
    public static void showStartDialog(Context context, RoomInfo info, int type) {
        View.OnClickListener onClickListener;
        final ShareAlerDialog dialog = new ShareAlerDialog(context, R.style.share_dialog_new);
        dialog.show();
        // The layout is sized after show(): width is the screen's short side and height is 230 dp.
        dialog.getWindow().setLayout(AppContext.getShortSide(context), CommonUtils2.dpToPx(context, 230.0F));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();

        View view = LayoutInflater.from(context).inflate(R.layout
                .dialog_play_group_select_pager, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        View start_start_video_ico = view.findViewById(R.id.ll_start_video_play_ico);
        View ll_start_reciver_play_ico = view.findViewById(R.id.ll_start_reciver_play_ico);
        View ll_with_dynamic_ico = view.findViewById(R.id.ll_with_dynamic_ico);
        final View iv_dissmiss = view.findViewById(R.id.iv_dissmiss);
        // Non-anchors see neither start option. Anchors in type 18, or in type 19 when signed,
        // lose the video option. Other signed anchors lose the receiver option, and unsigned ones
        // see both.
        if (AppContext.currentUser.getIs_anchor() != 1) {//非主播
            start_start_video_ico.setVisibility(View.GONE);
            ll_start_reciver_play_ico.setVisibility(View.GONE);
        } else {// 主播
            if (type == 18 || (type == 19 && info.getSigned() == 1)) {
                ViewStateUtil.setViewVisibility(start_start_video_ico, View.GONE);
            } else {
                if (info.getSigned() == 1) {
                    ViewStateUtil.setViewVisibility(ll_start_reciver_play_ico, View.GONE);
                } else {
                    ViewStateUtil.setVisibilityOfTwo(ll_start_reciver_play_ico, start_start_video_ico, View.VISIBLE);
                }
            }
        }
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The video and receiver options start the broadcast and close the panel; the
                // dynamic option leaves the panel open.
                switch (v.getId()) {
                    case R.id.iv_dissmiss:
                        ViewStateUtil.dismissDialog(dialog);
                        break;
                    case R.id.ll_start_video_play_ico:
                        startVideoLive(context, info);
                        ViewStateUtil.dismissDialog(dialog);
                        break;
                    case R.id.ll_start_reciver_play_ico:
                        startReceiverLiveDirect(context, info);
                        ViewStateUtil.dismissDialog(dialog);
                        break;
                    case R.id.ll_with_dynamic_ico:
                        requireLogin(context);
                        break;
                }


            }
        };
        start_start_video_ico.setOnClickListener(onClickListener);
        ll_start_reciver_play_ico.setOnClickListener(onClickListener);
        ll_with_dynamic_ico.setOnClickListener(onClickListener);
        iv_dissmiss.setOnClickListener(onClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every way of closing the panel, including a tap outside, clears entering.
                entering = 0;
            }
        });
    }
}
