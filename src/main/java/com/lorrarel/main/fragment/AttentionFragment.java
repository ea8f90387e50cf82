/*
 * Shows the home page's followed-anchors tab as a two-column grid, with pull-to-refresh, a state
 * view for loading, empty and error screens, a banner that asks the user to enable notifications,
 * and a login popup built on first use. Each load chains two requests: getLiveCount fetches the
 * user's follow list into one summary item, then getOnlineAttentionData fetches followed and
 * recommended anchors, tags every entry with an itemType and rebuilds allList, which the adapter
 * renders. Account login, third-party authorization and registration all end in LoginRepository,
 * and a successful login reloads the tab. mIsLoadFinish is shared by both request paths and
 * decides whether a failed load may replace the screen with an empty or error state.
 */
package com.lorrarel.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.RegisterActivity;
import com.lorrarel.main.adapter.MoreAttentionAdapter;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AttentionRecommendedResultInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.SubscribeResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppDataCacheData;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.NetworkUtils;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.AppLog;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.lorrarel.main.lib.commonpulltorefresh.PtrFrameLayout;
import com.lorrarel.main.login.BaiduLoginHelper;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.login.LoginInputValidator;
import com.lorrarel.main.login.LoginRepository;
import com.lorrarel.main.login.ThirdPartyLoginHelper;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.dialog.NotContantsLoginDialog;
import com.lorrarel.main.view.shape.RoundTextView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import constants.EnterFromConstants;

import events.EventBus;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import refresh.RefreshHandler;

/**
 * 首页关注tab页面
 */
public class AttentionFragment extends BasePagerFragment implements View.OnClickListener, ThirdPartyLoginHelper.ThirdPartyLoginCallback, StateThreadView.StateRefreshListener {
    /**
     * Inflated once and then reused; onDestroyView detaches it from its parent so that
     * onCreateView can return the same view again.
     */
    private View rootView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private RecyclerView rv_expand_view;
    private StateThreadView mSvStateView;
    /**
     * Two columns; the span lookup set in initView gives anchor cards one column each and every
     * other item type the full row.
     */
    private GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
    private ExpandableListAdapter nodataAdapter = null;
    /**
     * Summary item of itemType 1 built by getLiveCount. It is appended to the followed list, so it
     * must be set before getOnlineAttentionData processes a response.
     */
    private AnchorInfo liveAnchorInfo;
    private RelativeLayout rl_login;
    private RelativeLayout rl_nodata_attention;
    private MoreAttentionAdapter moreVoiceAnchorAdapter;

    /**
     * 开启推送
     */
    private RelativeLayout pushFeaturesRl;
    /**
     * Created on first use in refershPushView and reused after that.
     */
    private NotificationManagerCompat notification;

    private int pageNum = 0;
    private View popView;
    private PopupWindow popupWindow;
    private LinearLayout ll_pop;
    private EditText et_account;
    private EditText et_pwd;
    private TextView tv_regist;
    private TextView tv_login_bt;
    private LinearLayout login_weixin;
    private LinearLayout login_qq;
    private LinearLayout login_sina;
    private LinearLayout login_baidu;
    private UMShareAPI umShareAPI;

    /**
     * 用来判断是否进行登录操作
     */
    public static boolean IsChangeLoginStatus;

    /**
     * Holds the same AnchorInfo objects as the recommended part of allList. onSubscribeClick
     * indexes into this list, so its positions count from the first recommended anchor.
     */
    private List<AnchorInfo> recommandList = new ArrayList<AnchorInfo>();
    /**
     * Backing list given to the adapter in initView. It is cleared and refilled in place and never
     * reassigned, since the adapter was constructed with this instance.
     */
    private List<AnchorInfo> allList = new ArrayList<AnchorInfo>();

    @Override
    public String getFragmentTag() {
        return "首页关注";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is public and static, so its value is shared across instances. It is cleared
        // before the reload, so one login change triggers one reload.
        if (IsChangeLoginStatus) {
            IsChangeLoginStatus = false;
            getLiveCount(false);
        }
        // Rechecked on every resume because the user may have changed the notification permission
        // in system settings while away.
        refershPushView();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shared by both progress-dialog methods. It is created on the first call, so the cancelable
     * flag passed at that point stays for the fragment's lifetime.
     */
    private Dialog mDialog = null;

    /**
     * Becomes true once content has been shown. After that, failed or empty loads leave the
     * current list visible instead of switching the state view.
     */
    private boolean mIsLoadFinish = false;

    /**
     * Creates the non-cancelable variant only if no dialog exists yet; otherwise it reshows
     * whichever dialog was created first.
     */
    public void showProgressDialog() {
        if (mDialog == null) {
            mDialog = CommonUtils.createCommonDialog(getActivity(), AppContext.appContext.getResources().getString(R.string.login_logining), false);
        }
        mDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // 对话框消失
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showThirdProgressDialog() {
        if (mDialog == null) {
            mDialog = CommonUtils.createCommonDialog(getActivity(), AppContext.appContext.getResources().getString(R.string.login_logining), true);
        }
        mDialog.show();
    }


    /**
     * First step of every load. It posts the follow-list request (page 0, type 2, page size 10)
     * and always goes on to getOnlineAttentionData, on success or failure. A failure here
     * therefore only leaves the summary item without a count or list. The refresh flag is passed
     * through unchanged.
     */
    private void getLiveCount(final boolean refresh) {
        // The loading screen appears only before the first successful load, so a pull-to-refresh
        // does not blank the list.
        if (!mIsLoadFinish) {
            mSvStateView.showLoading();
        }
        final HttpClient client = HttpClient.getInstance();
        final NSRequestParams params = new NSRequestParams();
        UserBase currentUser = AppContext.currentUser;
        // When the user is logged out, an empty UserBase supplies the token, so the parameter is
        // still sent.
        params.put("token", (currentUser == null ? new UserBase() : currentUser).getToken());
        params.put("page", 0);
        params.put("type", 2);
        params.put("pagesize", 10);
        client.postParams("https://api.service.example/index.php/user/getUserFollowList", params, new JsonHttpResponseHandler<SubscribeResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String errorMsg, String errorEnum, SubscribeResultInfo data) {
                // A fresh item replaces the previous one on each load; itemType 1 makes it a
                // full-width row.
                liveAnchorInfo = new AnchorInfo();
                liveAnchorInfo.itemType = 1;
                if (data != null) {
                    liveAnchorInfo.count = data.count;
                    liveAnchorInfo.subscribeAnchorInfoList = data.getData();
                }
                getOnlineAttentionData(refresh);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                liveAnchorInfo = new AnchorInfo();
                liveAnchorInfo.itemType = 1;
                getOnlineAttentionData(refresh);
            }
        });

    }

    /**
     * Second step: fetches followed and recommended anchors and rebuilds allList for the adapter.
     * It makes no request while the fragment has no activity.
     */
    private void getOnlineAttentionData(final boolean refresh) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final HttpClient client = HttpClient.getInstance();
        final NSRequestParams params = new NSRequestParams();
        // The token is added only for a logged-in user; otherwise the request is sent without it.
        if (AppContext.currentUser != null) {
            UserBase currentUser = AppContext.currentUser;
            params.put("token", (currentUser == null ? new UserBase() : currentUser).getToken());
        }

        client.postParams("https://api.service.example/channel/main/openFollow", params, new JsonHttpResponseHandler<AttentionRecommendedResultInfo>() {
            @Override
            public void onSuccess(final int statusCode, String errorMsg, String errorEnum, final AttentionRecommendedResultInfo data) {
                // Only a pull-to-refresh load (refresh true) completes the refresh header on this
                // path; the failure path completes it in every case.
                if (refresh) {
                    pageNum = 1;
                    if (null != ptrClassicFrameLayout)
                        ptrClassicFrameLayout.refreshComplete();
                }

                // A response is used only when its own code is 200 and it carries data. Otherwise
                // the empty screen appears, but only before the first successful load.
                if (data != null && data.getCode() == 200) {
                    if (data.getData() != null) {
                        mIsLoadFinish = true;
                        mSvStateView.showContent();
                        // recommandList receives the same objects that are tagged itemType 2
                        // below, so both lists see that tag.
                        recommandList.clear();
                        recommandList.addAll(data.getData().getRecommend());
                        allList.clear();
                        // Item types map to layout: 0 is a followed anchor, 1 the summary, 2 a
                        // recommended anchor and 3 the extra item added after the summary. Types 0
                        // and 2 take one grid column each.
                        for (int i = 0; i < data.getData().getRecommend().size(); i++) {
                            data.getData().getRecommend().get(i).itemType = 2;
                        }

                        for (int i = 0; i < data.getData().getFollow().size(); i++) {
                            data.getData().getFollow().get(i).itemType = 0;
                        }
                        AnchorInfo anchorInfo = new AnchorInfo();
                        anchorInfo.itemType = 3;
                        // The summary and the type-3 item follow the followed anchors. With 3
                        // followed and 4 recommended anchors, allList ends up as 3 type-0, one
                        // type-1, one type-3 and 4 type-2 items, 9 in all.
                        data.getData().getFollow().add(liveAnchorInfo);
                        data.getData().getFollow().add(anchorInfo);
                        AppLog.logVerbose("-----F" + data.getData().getFollow().size());
                        AppLog.logVerbose("-----R" + data.getData().getRecommend().size());
                        if (data.getData().getFollow().size() == 0) {
                            AnchorInfo anchorInfo1 = new AnchorInfo();
                            anchorInfo1.itemType = 0;
                            data.getData().getFollow().add(anchorInfo1);
                        } else {
                            allList.addAll(data.getData().getFollow());
                        }
                        // An empty recommended list gets a single type-2 placeholder in the
                        // response object only, so allList then ends with the type-3 item.
                        if (data.getData().getRecommend().size() == 0) {
                            AnchorInfo anchorInfo2 = new AnchorInfo();
                            anchorInfo2.itemType = 2;
                            data.getData().getRecommend().add(anchorInfo2);
                        } else {
                            allList.addAll(data.getData().getRecommend());
                        }
                        // Exceptions from the redraw are caught and printed, so a failure here
                        // does not stop the callback.
                        try {
                            moreVoiceAnchorAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AppLog.logVerbose("----notifyDataSetChanged");
                    } else {
                        if (!mIsLoadFinish) {
                            mSvStateView.showEmpty(AppContext.appContext.getResources().getString(R.string.sv_show_no_anchor));
                        }
                    }
                } else {
                    if (!mIsLoadFinish) {
                        mSvStateView.showEmpty(AppContext.appContext.getResources().getString(R.string.sv_show_no_anchor));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Completes the header for both refresh and non-refresh loads. Before the first
                // successful load, a reachable network shows the empty screen, and no network
                // shows a toast plus the error screen.
                if (null != ptrClassicFrameLayout)
                    ptrClassicFrameLayout.refreshComplete();
                if (!mIsLoadFinish) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        mSvStateView.showEmpty(AppContext.appContext.getResources().getString(R.string.sv_show_no_anchor));
                    } else {
                        ToastUtil.showLongToast(AppContext.appContext.getResources().getString((R.string.request_no_network)));
                        mSvStateView.showError();
                    }
                }
            }
        });
    }

    /**
     * Wires up the list, its click handling, the state view and pull-to-refresh, then starts the
     * first load and checks the notification banner. It runs only from onCreateView, when the root
     * view is first inflated.
     */
    private void initView(LayoutInflater inflater) {
        ptrClassicFrameLayout = rootView.findViewById(R.id.ptrpFrameLayout);
        rv_expand_view = rootView.findViewById(R.id.rv_expand_view);
        moreVoiceAnchorAdapter = new MoreAttentionAdapter(allList);
        rv_expand_view.setAdapter(moreVoiceAnchorAdapter);
        rv_expand_view.setLayoutManager(gridLayoutManager);
        // Example: with 3 followed anchors, positions 0 and 1 share a row and position 2 takes the
        // left column of the next row. The summary at position 3 needs both columns, so it starts
        // a new row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = moreVoiceAnchorAdapter.getItemViewType(position);
                if (type == 0 || type == 2){
                    return 1;
                }else{
                    return 2;
                }
            }
        });
        moreVoiceAnchorAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the child with id parent open a room; other child clicks are
                // ignored.
                AnchorInfo anchorItem = (AnchorInfo) moreVoiceAnchorAdapter.getItem(position);
                if (view.getId() == R.id.parent) {
                    // 防重复点击
                    if (CommonUtils2.isFastDoubleClick()) {
                        return;
                    }
                    // If exitPkRoom returns false, the room is not opened and no event is tracked.
                    if (!PkConfig.exitPkRoom(getActivity())) {
                        return;
                    }
                    //进入真正的直播间
                    if (anchorItem.getItemType() == 0) {
                        // Followed and recommended anchors get different source labels; other item
                        // types keep whatever label they already had.
                        anchorItem.setFromSoucre("关注");
                    } else if (anchorItem.getItemType() == 2) {
                        anchorItem.setFromSoucre("关注-推荐");
                    }
                    anchorItem.setEnterFrom(EnterFromConstants.ATTENTION);
                    CommonUtils.openAnchorRoom(getContext(), anchorItem);
                    EventTracker.onEvent("91136");
                }
            }
        });

        mSvStateView = rootView.findViewById(R.id.sv_state_view);
        mSvStateView.setOnRefreshListener(this);
        umShareAPI = UMShareAPI.get(getActivity());
        if (rl_login != null) rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openLoginPageWithTag(getActivity(),getString(R.string.login_dynam));
            }
        });
        // Pulling down reloads with refresh true, which sets pageNum to 1 and completes the header
        // when the list arrives.
        ptrClassicFrameLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getLiveCount(true);
            }
        });
        // Initial load; mIsLoadFinish is still false here, so the loading screen is shown.
        getLiveCount(false);
        // refershPushView returns early while this banner reference is still null, so it must be
        // looked up before the check below.
        pushFeaturesRl = rootView.findViewById(R.id.rl_push_features);
        RoundTextView btnOpenSettings = rootView.findViewById(R.id.btn_open_settings);
        ImageView btnClosePush = rootView.findViewById(R.id.btn_close_push);
        btnOpenSettings.setOnClickListener(this);
        btnClosePush.setOnClickListener(this);
        refershPushView();
    }

    /**
     * Shows the banner only when notifications are disabled for the app and the cached total is
     * not 1. It does nothing when the fragment has no activity or the banner has not been found
     * yet.
     */
    private void refershPushView() {
        if (getActivity() == null) {
            return;
        }
        if (pushFeaturesRl == null) {
            return;
        }
        if (notification == null) {
            notification = NotificationManagerCompat.from(getActivity());
        }
        if (!notification.areNotificationsEnabled() && (AppDataCacheData.Companion.getInstanceLazy().getTotal() != 1)) {
            pushFeaturesRl.setVisibility(View.VISIBLE);
        } else {
            pushFeaturesRl.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the popup and its views once and binds all login controls to this fragment's onClick,
     * then shows it full-screen at the bottom of v. Later calls only reshow the existing popup, so
     * the fields keep any text typed earlier.
     */
    private void showLoginPopupWindow(View v) {
        if (popView == null) {
            popView = getActivity().getLayoutInflater().inflate(
                    R.layout.popupwindow_attention_micro_login, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
            popupWindow
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 背景必须设置
            popupWindow.setOutsideTouchable(true);// 设置点击PopupWindow外面可消失
            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            et_account = (EditText) popView.findViewById(R.id.et_account);
            et_pwd = (EditText) popView.findViewById(R.id.et_pwd);
            tv_regist = (TextView) popView.findViewById(R.id.tv_regist);
            tv_login_bt = (TextView) popView.findViewById(R.id.tv_login_bt);

            login_weixin = (LinearLayout) popView.findViewById(R.id.login_weixin);
            login_qq = (LinearLayout) popView.findViewById(R.id.login_qq);
            login_sina = (LinearLayout) popView.findViewById(R.id.login_sina);
            login_baidu = (LinearLayout) popView.findViewById(R.id.login_baidu);

            ll_pop.setOnClickListener(this);
            tv_regist.setOnClickListener(this);
            tv_login_bt.setOnClickListener(this);
            login_weixin.setOnClickListener(this);
            login_qq.setOnClickListener(this);
            login_sina.setOnClickListener(this);
            login_baidu.setOnClickListener(this);
        }
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Handles clicks from the login popup and the notification banner by view id. Each login and
     * registration branch first checks for a fast double click and ignores the repeat.
     */
    @Override
    public void onClick(View view) {
        int ID = view.getId();
        if (ID == R.id.login_weixin) {
            // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            // This fragment is passed as the ThirdPartyLoginCallback, so authorization results
            // arrive in its callback methods below.
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, getActivity(), SHARE_MEDIA.WEIXIN, this);

        } else if (ID == R.id.login_qq) {
            // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, getActivity(), SHARE_MEDIA.QQ, this);

        } else if (ID == R.id.login_sina) {
            // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, getActivity(), SHARE_MEDIA.SINA, this);

        } else if (ID == R.id.tv_login_bt) {
            // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            // Both fields are trimmed before validation, so input of only spaces reaches the
            // validator as empty.
            login(et_account.getText().toString().trim(), et_pwd.getText().toString().trim());

        } else if (ID == R.id.ll_pop) {
            // Tapping the popup's root layout closes the popup.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } else if (ID == R.id.tv_regist) {
            // The popup is dismissed before the double-click check, so a repeated tap still closes
            // it but starts no second activity.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), RegisterActivity.class);
            // Started through the host activity with request code 20, so the result goes to the
            // activity's onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(intent, 20);

        } else if (view.getId() == R.id.login_baidu) {
            // 防重复点击
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            BaiduLoginHelper baiduLoginHelper = BaiduLoginHelper.createInstance(getActivity());
            baiduLoginHelper.authorize(new BaiduLoginHelper.BaiduLoginCallback() {
                @Override
                public void baiduLoginCallBack(String authorizationData, String nickName, String openid, String accessToken) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    // The callback's values go to register, which closes the popup and runs the
                    // third-party login.
                    register(getActivity(), authorizationData, nickName, "", openid, "");
                }

                @Override
                public void dialogDismiss() {

                }
            });
        } else if (view.getId() == R.id.btn_open_settings) {
            Intent localIntent = new Intent();

            // Both branches open the app notification settings screen. Android O and later pass
            // the package through EXTRA_APP_PACKAGE; earlier versions use the app_package and
            // app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            } else {
                localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                localIntent.putExtra("app_package", getActivity().getPackageName());
                localIntent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            }
            startActivity(localIntent);
        } else if (view.getId() == R.id.btn_close_push) {
            // Storing 1 makes refershPushView keep the banner hidden for as long as the cached
            // value stays 1.
            AppDataCacheData.Companion.getInstanceLazy().setTotal(1);
            ViewVisibilityUtil.hide(pushFeaturesRl);
        }
    }

    /**
     * Toggles following for the recommended anchor at position, counted within recommandList. A
     * logged-out user instead triggers the login event on EventBus, and an out-of-range position
     * does nothing.
     */
    public void onSubscribeClick(final int position) {
        if (AppContext.currentUser == null) {
            EventBus.getInstance().post("action_tabactivity_login");
            return;
        }

        if (recommandList == null || position >= recommandList.size()) {
            return;
        }

        final AnchorInfo anchor = recommandList.get(position);
        final HttpClient client = HttpClient.getInstance();
        final NSRequestParams params = new NSRequestParams();
        params.put("followuid", anchor.getUid());
        // identify is 2 when the anchor is already followed (isfollow 1) and 1 otherwise, so each
        // tap requests the opposite state.
        params.put("identify", anchor.getIsfollow() == 1 ? 2 : 1);
        params.put("token", AppContext.currentUser.getToken());

        client.postParams("https://api.service.example/user/subscribeFollow", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String errorMsg, String errorEnum, BaseResultInfo data) {
                final Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Only the status code is checked. 4403, 4404 and 4405 get fixed messages, and any
                // other status shows errorEnum.
                if (statusCode == 200) {
                    // Captured before the flip runs on the UI thread, so the toast reflects the
                    // state the request changed from.
                    final boolean wasFollowed = anchor.getIsfollow() == 1;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isfollow values other than 0 and 1 are left unchanged.
                            if (anchor.getIsfollow() == 0) {
                                recommandList.get(position).setIsfollow(1);
                            } else if (anchor.getIsfollow() == 1) {
                                recommandList.get(position).setIsfollow(0);
                            }
                        }
                    });
                    ToastUtil.showMessage(getActivity(), wasFollowed ? "取消关注成功！" : "关注成功！");
                } else if (4403 == statusCode) {
                    ToastUtil.showMessage(getActivity(), "不是主播，无法关注！");
                } else if (4404 == statusCode) {
                    ToastUtil.showMessage(getActivity(), "用户在您的黑名单列表，无法关注！");
                } else if (4405 == statusCode) {
                    ToastUtil.showMessage(getActivity(), "您被对方拉黑了，无法关注！");
                } else {
                    ToastUtil.showMessage(getActivity(), errorEnum);

                }
            }

            // A failed request shows nothing and leaves isfollow as it was.
            @Override
            public void onFailure(int statusCode, String responseString) {
            }
        });
    }

    /**
     * Scrolls to the top and starts the header's automatic refresh, which runs the pull-to-refresh
     * handler and reloads with refresh true. It does nothing before the views exist.
     */
    public void refreshData() {
        if (null != ptrClassicFrameLayout && null != rv_expand_view) {
            if (rv_expand_view.getLayoutManager() != null) {
                rv_expand_view.scrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish a third-party authorization whose result
        // came back to this fragment.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialized only once per fragment instance. Later calls return
        // the cached view, so listeners are not registered again and no extra initial load starts.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_mainpage_list_livehall_photopreview, container, false);
            initView(inflater);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root is detached from its old container so the next onCreateView can return
        // it; a view that still has a parent cannot be added to another one.
        ViewGroup rootGroup = (ViewGroup) rootView.getParent();
        if (rootGroup != null) {
            rootGroup.removeView(rootView);
        }
    }

    @Override
    public void wxLoginCallBack(String nickname, String sex, String headimgurl) {
        // Skipped when the fragment has no activity, since register then passes a null context.
        if (getActivity() != null) {
            register(getActivity(), nickname, sex, "", headimgurl, "");
        }
    }

    @Override
    public void qqCallBack(String nickname, String sex, String headimgurl, String unionid) {
        if (getActivity() != null) {
            register(getActivity(), nickname, sex, headimgurl, unionid, "");
        }
    }

    @Override
    public void onCancel(String errorMsg) {
        // Closes any progress dialog, and shows the message only when it is non-empty.
        dismissProgressDialog();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToastMessage(getActivity(), errorMsg);
        }
    }


    /**
     * Closes the login popup and signs in with the given profile values through LoginRepository,
     * then reloads the tab on success.
     */
    public void register(Context context, String nicheng, String sex,
                         String userimg, String unionid, String openid) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        LoginRepository.loginByThirdParty(getActivity(), nicheng, sex, userimg, unionid, openid, new LoginRepository.LoginCallback() {
            @Override
            public void success(Object o) {
                UserBase userBase = (UserBase) o;
                String applytime = userBase.getApplytime();
                // An empty applytime gives a plain success toast. A non-empty applytime, or a null
                // context, opens NotContantsLoginDialog with applytime instead.
                if (context != null && TextUtils.isEmpty(applytime)) {
                    ToastUtils3.showLong("登录成功");
                } else {
                    NotContantsLoginDialog dialog1 = new NotContantsLoginDialog(getActivity(), applytime);
                    dialog1.show();
                }
                // The tab reloads after either branch so the followed list matches the new user.
                getLiveCount(false);
            }

            @Override
            public void error(int code) {
                // Error code 5201 shows no toast; every other code gets its error toast.
                if (code != 5201) {
                    LoginErrorCodes.showErrorToast(context, code);
                }
            }

            @Override
            public void neterror(int code, String message) {
                LoginErrorCodes.showErrorToastWithMessage(context, code, message);
            }
        });
    }

    @Override
    public void onRefreshView() {
        // A refresh request from the state view reloads with refresh true, the same as a pull.
        getLiveCount(true);
    }


    /**
     * Validates the input locally first: 200 means valid, and any other code is shown as a toast
     * with no request made. The progress dialog is dismissed in every callback path.
     */
    private void login(final String user, String pwd) {
        int resultCode = LoginInputValidator.validateLoginInput(user, pwd);
        if (resultCode != 200) {
            LoginErrorCodes.showErrorToast(getActivity(), resultCode);
            return;
        }
        showProgressDialog();

        LoginRepository.loginWithAccount(getActivity(), user, pwd, new LoginRepository.LoginCallback() {
            @Override
            public void success(Object o) {

                // On success the popup closes before the toast, and then the tab reloads for the
                // logged-in user.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                dismissProgressDialog();
                ToastUtil.showMessage(getActivity(), "登录成功");

                getLiveCount(false);
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                // As in register, code 5201 shows no toast.
                if (code != 5201) {
                    LoginErrorCodes.showErrorToast(getActivity(), code);
                }
            }

            @Override
            public void neterror(int code, String message) {
                dismissProgressDialog();
                LoginErrorCodes.showErrorToastWithMessage(getActivity(), code, message);
            }
        });

    }
}
