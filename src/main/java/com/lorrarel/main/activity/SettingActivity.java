/*
 * Runs the settings screen. onCreate looks up the views, sets the labels that stay fixed, and
 * wires most rows to one shared click listener. onResume re-runs initview, so the login-dependent
 * rows, the password label, the security dot, the bind-phone tag and the update hint match the
 * current user each time the screen comes back. Logout goes through loginOut, which may first
 * prompt the user to bind a phone or set a password, and then through isLoginOut, which sends the
 * request, clears the session on success and finishes. The pending logout call is registered under
 * this class and cancelled in onDestroy.
 */
package com.lorrarel.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.SslHelper;
import com.lorrarel.main.common.util.AppResNetworkManager;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.BindPhoneDialog;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.fragment.EffectSettingFragment;
import com.lorrarel.main.fragment.NotifyPermissionFragment;
import com.lorrarel.main.login.ChangePswActivity;
import com.lorrarel.main.login.MsFriendsForgetPswActivity;
import com.lorrarel.main.login.WorshipLoginManager;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import com.umeng.socialize.UMShareAPI;

import cache.CacheManager;

import kotlin.Unit;

import session.AppContext;

import remind.NewsRemindManager;

import app.update.UpdateManager;

import okhttp3.Call;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    private TextView btVersion;
    private TextView title;
    View channel;
    /**
     * Created once in onCreate and used only while the update check runs; outDialog is a separate
     * dialog shown during logout.
     */
    private Dialog mProgressDialog;
    ImageView modify_pwd_tag;
    private ImageView ivBindTag;
    private UMShareAPI umShareAPI;
    private View dotAccountSecurity;
    private ConstraintLayout consSayHelloSetting, consCleanChat;
    /**
     * Created on first need in isLoginOut and reused on later logout attempts.
     */
    private BindPhoneDialog boundDialogUtils;
    private TextView tv_childrenmodle_stautes;
    private Dialog outDialog;
    /**
     * Set by initview only while a user is logged in; refershBindMobileView reads it to decide
     * whether the bind tag shows.
     */
    private boolean isBinding;
    private TextView mMobileOption, updateAppHint;
    private TextView cacheSize;
    /**
     * Re-read from NineShowApplication on every resume. The password row label, its click target
     * and isLoginOut all branch on this pair.
     */
    boolean isUseOnekeyRegister, isChangePwd;
    TextView tv_modify_pwd;
    View loginOutView, tvSettingCheckAccount, modify_linear;
    /**
     * Counter for the channel view's click listener. It persists between taps for the life of the
     * activity.
     */
    private int CONST_CLICK_TIME = 0;

    @Override
    public void bindLayout() {
        setContentView(R.layout.charge_layout_setting);
    }

    @Override
    public String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean registerReceiver() {
        // Returning true opts this screen in to broadcasts for the actions added in
        // configureBroadcastFilter; they arrive in onReceive.
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        super.configureBroadcastFilter(filter);
        // The base actions from super are kept. These three are the ones onReceive branches on.
        filter.addAction("com.nineshow.logout");
        // 青少年模式状态改变
        filter.addAction("action_teenagers_state");
        filter.addAction("action_teenagers_is_login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //友盟第三方登录分享回调
        umShareAPI.onActivityResult(requestCode, resultCode, data);
        // umShareAPI is assigned in onCreate, so this forwarding relies on onCreate having run
        // before any result arrives.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btVersion = (TextView) findViewById(R.id.bt_version);
        updateAppHint = findViewById(R.id.tv_app_update_hint);
        // Kept in a field so onActivityResult can pass third-party login and share results back to
        // UMShareAPI.
        umShareAPI = UMShareAPI.get(this);
        // The version label shows the installed app's version name.
        btVersion.setText(AppVersionHelper.getInstance().info.getVersionName());
        //设置标题
        title = findViewById(com.therouter.R.id.title);
        title.setText("设置");
        channel = findViewById(R.id.channel);
        channel.setVisibility( View.VISIBLE);
        channel.setClickable(true);
        channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts consecutive quick taps; any slower tap resets the count. The third quick
                // tap in a row shows the channel toast, resets the counter to 0 and sets the
                // LogUtil level to 0.
                if (CommonUtils2.isFastClick()) {
                    CONST_CLICK_TIME++;
                    if (CONST_CLICK_TIME >=3) {
                        ToastUtils3.showShort("umeng_channel: " + AppContext.deviceId + "Env isDebug:false");
                        CONST_CLICK_TIME = 0;
                        LogUtil.setLogLevel(0);
                    }
                } else {
                    CONST_CLICK_TIME = 0;
                }
            }
        });
        channel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press switches on NineShowApplication.debugMode and confirms with a toast.
                NineShowApplication.debugMode = true;
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                HttpClient.getInstance()
                        .newBuilder()
                        .addInterceptor(loggingInterceptor)
                        .hostnameVerifier(SslHelper.getHostnameVerifier())
                        .sslSocketFactory(SslHelper.getSslSocketFactory())
                        .build();
                ToastUtil.showToastMessage(AppContext.appContext, "调试模式打开!");
                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // click when the finger lifts, which also goes through the tap counter above.
                return false;
            }
        });
        //修改大小
        ViewGroup.LayoutParams linearParams = channel.getLayoutParams();
        linearParams.width = CommonUtils2.dpToPx(this, 100);// 控件的宽强制设成100
        linearParams.height = CommonUtils2.dpToPx(this, 48);// 控件的高强制设成48
        channel.setLayoutParams(linearParams);
        channel.setBackgroundColor(getResources().getColor(R.color.transparent));
        findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        tv_modify_pwd = (TextView) findViewById(R.id.tv_modify_pwd);
        modify_pwd_tag = (ImageView) findViewById(R.id.modify_pwd_tag);
        findViewById(R.id.layout_modify_pwd).setOnClickListener(mOnClickListener);
        findViewById(R.id.layoutAccountSecurity).setOnClickListener(mOnClickListener);
        dotAccountSecurity = findViewById(R.id.viewAccountSecDot);
        findViewById(R.id.layout_check_update).setOnClickListener(mOnClickListener);
        findViewById(R.id.rl_logout).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_clean_video).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_about).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_hide).setOnClickListener(mOnClickListener);
        loginOutView = findViewById(R.id.bt_login_out);
        tvSettingCheckAccount = findViewById(R.id.tv_setting_check_account);
        loginOutView.setOnClickListener(mOnClickListener);
        tvSettingCheckAccount.setOnClickListener(mOnClickListener);
        // The switch-account entry is hidden for guests only here at creation; initview does not
        // re-check it on resume.
        if (AppContext.currentUser == null) {
            ViewVisibilityUtil.hide(tvSettingCheckAccount);
        }
        findViewById(R.id.layout_notify).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_effect).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_rating).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_mobile_register).setOnClickListener(mOnClickListener);
        findViewById(R.id.layout_blacklist).setOnClickListener(mOnClickListener);//黑名单
        findViewById(R.id.layout_problem_feedback).setOnClickListener(mOnClickListener);
        ivBindTag = findViewById(R.id.iv_bing_tag);
        mMobileOption = findViewById(R.id.tv_mobile_option);
        modify_linear = findViewById(R.id.modify_linear);
        consSayHelloSetting = findViewById(R.id.cons_say_hello_setting);
        consCleanChat = findViewById(R.id.cons_clean_chat);
        consSayHelloSetting.setOnClickListener(mOnClickListener);
        consCleanChat.setOnClickListener(mOnClickListener);
        RelativeLayout rl_childrenmodle_out = findViewById(R.id.rl_childrenmodle_out);
        rl_childrenmodle_out.setOnClickListener(mOnClickListener);
        tv_childrenmodle_stautes = findViewById(R.id.tv_childrenmodle_stautes);
        //青少年模式按钮设置
        if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            tv_childrenmodle_stautes.setText("已开启");
        } else {
            tv_childrenmodle_stautes.setText("未开启");
        }
        mProgressDialog = CommonUtil.createProgressDialog(SettingActivity.this, "正在获取版本信息…", false);
        cacheSize = findViewById(R.id.cacheSize);
        // Computed on the UI thread at creation. After a cleanup the size is recomputed on a
        // worker thread instead.
        String cacheSizeDesc = CacheManager.getCacheSize();
        cacheSize.setText(cacheSizeDesc);
        View backPlayLayout = findViewById(R.id.back_play_rl);
        View backPlaySetLine = findViewById(R.id.back_play_line);
        // The back-play row is hidden only for a logged-in user whose is_anchor is 1. Guests and
        // non-anchors see it.
        if (AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() == 1) {
            backPlayLayout.setVisibility(View.GONE);
            backPlaySetLine.setVisibility(View.GONE);
        } else {
            backPlayLayout.setVisibility(View.VISIBLE);
            backPlaySetLine.setVisibility(View.VISIBLE);
        }
        // The same LivingSettingActivity screen opens whatever the row's visibility, since the
        // listener is always attached.
        backPlayLayout.setOnClickListener(view -> LivingSettingActivity.Companion.startActivity (SettingActivity.this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running initview on every resume lets changes made on other screens show up when the
        // user returns, such as a new password, a bound phone or an update check.
        initview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭数据库
        AppResNetworkManager.Companion.getLazyInstance().closeDatabase();
        // Pairs with addCall in isLoginOut, keyed by this class, so a logout request still pending
        // when the screen closes is cancelled with it.
        AppSingleton.Companion.getInstance().cancelCalls(SettingActivity.class);
    }

    @Override
    public void onReceive(String action, int errType, Bundle bundle) {
        super.onReceive(action, errType, bundle);
        if (TextUtils.equals("com.nineshow.logout", action)) {
            finish();
        } else if (TextUtils.equals(action, "action_teenagers_is_login")) {
            // The value 4 matches the showType that the logout click passes to
            // TeenagersVerActivity when teen mode is set. Once that verification finishes, the
            // logout request is sent from here.
            int showType = bundle.getInt("showType");
            if (4 == showType) {//当前青少年开启需要调用退出登录接口
                isLoginOut();
            }
        } else if (TextUtils.equals(action, "action_teenagers_state")) {//青少年模式状态开启，关闭
            if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                tv_childrenmodle_stautes.setText("已开启");
            } else {
                tv_childrenmodle_stautes.setText("未开启");
            }
        }
    }

    /**
     * 初始化界面及集中处理所有条件判断
     */
    private void initview() {
        // These two flags are cached in fields because the modify-password click and isLoginOut
        // read them later without re-querying.
        isUseOnekeyRegister = NineShowApplication.isUseOnkeyRegist();
        isChangePwd = NineShowApplication.isOnkeyRegistChangePwd();//判断是否更改过密码
        //判断是否是登录状态
        if (AppContext.currentUser != null) {
            modify_linear.setVisibility(View.VISIBLE);
            loginOutView.setVisibility(View.VISIBLE);
            // The label is chosen in order: no password yet gives "设置密码"; otherwise a one-key
            // registered account with an unchanged password gives "设置账号" plus the tag; anything
            // else gives "修改密码". For example, isEditedPwd true, isUseOnekeyRegister true and
            // isChangePwd false give "设置账号" with the tag visible.
            if (!AppContext.currentUser.isEditedPwd()) {
                tv_modify_pwd.setText("设置密码");
                modify_pwd_tag.setVisibility(View.GONE);
            } else {
                if (isUseOnekeyRegister && !isChangePwd) {
                    tv_modify_pwd.setText("设置账号");
                    modify_pwd_tag.setVisibility(View.VISIBLE);
                } else {
                    tv_modify_pwd.setText("修改密码");
                    modify_pwd_tag.setVisibility(View.GONE);
                }
            }
            // The phone-binding state is read only for logged-in users; guests keep whatever
            // isBinding held before.
            isBinding = NineShowApplication.accountManager.isBindMobile();//判断绑定手机和取消绑定手机
            if (isBinding) {
                mMobileOption.setText(R.string.cancle_binding_mobile);
            } else {
                mMobileOption.setText(R.string.binding_mobile);
            }
        } else {
            modify_linear.setVisibility(View.GONE);
            loginOutView.setVisibility(View.GONE);
        }

        UserBase userBase = AppContext.currentUser;
        // The security dot shows only for a logged-in user whose certify_status is 3 or who has no
        // bound phone. INVISIBLE rather than GONE keeps the dot's space in the row.
        if (
            userBase != null && (userBase.certify_status == 3
                || !NineShowApplication.accountManager.isBindMobile())
        ) {
            if (dotAccountSecurity != null) {
                dotAccountSecurity.setVisibility(View.VISIBLE);
            }
        } else {
            if (dotAccountSecurity != null) {
                dotAccountSecurity.setVisibility(View.INVISIBLE);
            }
        }

        refershBindMobileView();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that comes too soon after the previous one is dropped entirely, before the row
            // is identified.
            if (CommonUtils2.isFastClick()) return;
            switch (v.getId()) {
                case R.id.layout_blacklist://打开黑名单页面
                    //打开黑名单列表
                    Intent intent = new Intent(SettingActivity.this, BlackListActivity.class);
                    startActivity(intent);
                    // Blacklist is the only row that also calls finishWithOpenAnim after starting
                    // its screen.
                    CommonUtils.finishWithOpenAnim(SettingActivity.this, false);
                    break;
                case R.id.layout_effect://特效设置
                    Intent effectIntent = new Intent(SettingActivity.this,
                            SubPageActivity.class);
                    // The fragment class itself is passed as the extra under "CLASSFRAMENT" for
                    // SubPageActivity to read.
                    effectIntent.putExtra("CLASSFRAMENT", EffectSettingFragment.class);
                    startActivity(effectIntent);
                    break;
                case R.id.layout_mobile_register://手机号注册
                    // Turning off the bind-phone reminder here means ivBindTag is hidden when
                    // refershBindMobileView runs on the next resume.
                    NewsRemindManager.getInstance().setShowBindPhoneRemind(false);
                    AccountBindPhoneActivity.Companion.startActivity(SettingActivity.this, 0);
                    break;
                case R.id.layout_rating:
                    CommonUtil.openMarketDetail(SettingActivity.this, AppContext.appContext.getPackageName());
                    break;
                case R.id.layout_notify:
                    Intent notifyIntent = new Intent(SettingActivity.this,
                            SubPageActivity.class);
                    notifyIntent.putExtra("CLASSFRAMENT", NotifyPermissionFragment.class);
                    startActivity(notifyIntent);
                    break;
                case R.id.layout_hide:// 隐藏个人信息
                    AccountHideActivity.Companion.startActivity(SettingActivity.this);
                    break;
                case R.id.layout_check_update:// 检测升级
                    // The dialog is shown only if the activity is not finishing, since showing a
                    // dialog on a closing window can fail.
                    if (mProgressDialog != null && !isFinishing()) {
                        mProgressDialog.show();
                    }
                    // The stored update status is reset to 2 before the check.
                    // refershBindMobileView shows the update hint only when the stored value
                    // equals the version name with "1" appended.
                    AppPrefs.getInstance().setMineUpdateStatus(2);
                    UpdateManager.getInstance().checkUpdate(SettingActivity.this, true,
                            new UpdateManager.UpdateCallback() {
                                @Override
                                public void onReqFinish() {
                                    // The callback can run after the dialog was already closed, so
                                    // it cancels only a dialog that is still showing.
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.cancel();
                                    }
                                }
                            });
                    break;
                case R.id.layout_clean_video:// 清理视频缓存
                    LiveCommonStealthDialog dialog = new LiveCommonStealthDialog(SettingActivity.this, true);
                    dialog.setButtonClickListener(o -> {
                        // Only button code 2 runs the cleanup; any other code just leaves the
                        // dialog's own handling.
                        if (o == 2) {
                            ImageLoader.getInstance().preloadImage(SettingActivity.this);
                            ThreadUtil.runOnWorkerThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Deleting files and measuring the cache run on a worker
                                    // thread. Only the label update and toast are posted back to
                                    // the UI thread.
                                    final boolean result = FileUtils.deleteVideoCache(); //清理视频缓存文件
                                    CacheManager.clearCache();
                                    CacheManager.clearImageCache(SettingActivity.this);//清理 glide缓存
                                    final String sizeDesc = CacheManager.getCacheSize();
                                    ThreadUtil.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (cacheSize != null) {
                                                cacheSize.setText(sizeDesc);
                                            }
                                            // The success or failure toast reflects only the
                                            // video-cache deletion result, not the two
                                            // CacheManager clears.
                                            if (result) {
                                                ToastUtil.showToastMessage(AppContext.appContext, "清除成功!");
                                            } else {
                                                ToastUtil.showToastMessage(AppContext.appContext, "清除失败!");
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                    dialog.show();
                    dialog.setCommonStyle1("提醒", "是否清除缓存?", "确定", "取消", R.color.color_ff3030, R.color.color_333333);
                    break;
                case R.id.layout_problem_feedback://问题反馈
                    ReportProblemActivity.Companion.startActivity(SettingActivity.this);
                    break;
                case R.id.layout_about:// 关于-内部广告页
                    AdvertiseActivity.start(SettingActivity.this, false, true, NineShowApplication.aboutUsUrl, "关于本软件");
                    break;
                case R.id.layoutAccountSecurity:// 账号安全
                    EventTracker.onEvent("999093");
                    AccountSecurityActivity.Companion.startActivity(SettingActivity.this);
                    break;
                case R.id.layout_modify_pwd:// 修改密码
                    // Guests are sent to the login page instead, and the click ends there.
                    if (AppContext.currentUser == null) {
                        CommonUtils.openLoginPage(SettingActivity.this, 0);
                        return;
                    }
                    if (!AppContext.currentUser.isEditedPwd()) {
                        ChangePswActivity.Companion.start(SettingActivity.this);
                    } else {
                        // This mirrors initview's label logic, using the same cached flags, so the
                        // row opens the screen its label names.
                        if (isUseOnekeyRegister && !isChangePwd) {//设置账号界面
                            Intent changeAccountIntent = new Intent(SettingActivity.this, ChangeAccountActivity.class);
                            startActivity(changeAccountIntent);
                        } else {
                            ChangePswActivity.Companion.start(SettingActivity.this);
                        }
                    }
                    break;
                case R.id.bt_login_out://退出登录
                    // With teen mode set, logout waits for verification; the actual request is
                    // sent later from onReceive when showType is 4.
                    if (TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
                        TeenagersVerActivity.start(SettingActivity.this,false,4);
                    } else {
                        loginOut();
                    }
                    break;
                case R.id.cons_clean_chat:
                    cleanChat();
                    break;
                case R.id.cons_say_hello_setting:
                    // 跳转打招呼设置页面
                    SayHelloSettingsActivity.Companion.startActivity(SettingActivity.this);
                    break;
                case R.id.rl_childrenmodle_out:
                    // 跳转青少年模式页面
                    TeenagersAcitvity.start(SettingActivity.this, false);
                    break;
                case R.id.rl_logout:
                    startActivity(new Intent(SettingActivity.this, LogoutProcessActivity.class));
                    break;
                case R.id.tv_setting_check_account:
                    SwitchAccountActivity.Companion.startActivity(SettingActivity.this, false);
                    break;
                default:
                    break;
            }
        }
    };

    public void showProgressDialog() {
        if (outDialog == null) {
            // Built on first use and reused afterward, so repeated logout attempts share one
            // dialog.
            outDialog = CommonUtil.createMoreSelectLoadingDialog(this, "正在退出中...请稍候", false);
        }
        outDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Once the activity is finishing, the dialog is left as it is.
        if (isFinishing()) {
            return;
        }
        if (outDialog != null && outDialog.isShowing()) {
            outDialog.dismiss();
        }
    }

    /**
     * 退出登录接口调用
     */
    private void isLoginOut() {
        // A one-key registered account that never changed its password gets the bind-phone dialog
        // instead. No request is sent and the user stays logged in.
        if (isUseOnekeyRegister && !isChangePwd) {
            if (boundDialogUtils == null) {
                boundDialogUtils = new BindPhoneDialog();
            }
            boundDialogUtils.showBindDialog(this);
            return;
        }

        // Without a user there is nothing to log out, so no request or dialog is started.
        if (AppContext.currentUser == null) {
            return;
        }

        showProgressDialog();
        NSRequestParams params = new NSRequestParams();
        // The returned Call is kept so it can be registered for cancellation below.
        Call call = HttpClient.getInstance().getPlain("https://api.liveapp.example/auth/loginout", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String msg, String response, BaseResultInfo data) {
                dismissProgressDialog();
                // Both 200 and 5201 clear the local session and close the screen; any other status
                // only logs the raw response.
                if (statusCode == 200) {
                    CommonUtil.logout();
                    finish();
                } else if (statusCode == 5201) {
                    CommonUtil.logout();
                    finish();
                } else {
                    CommonUtils.logMessage(response);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On a network failure the dialog is hidden and the user stays logged in.
                dismissProgressDialog();
            }
        });
        AppSingleton.Companion.getInstance().addCall(SettingActivity.class, call);
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // The checks run in order: a missing phone prompts for binding first, then an unset
        // password prompts for a password. Only an account with both gets the plain confirm
        // dialog. Each prompt offers a route to settings or goes straight to isLoginOut through
        // logOut.
        if (AppContext.currentUser != null && TextUtils.isEmpty(AppContext.currentUser.getPhone())) {
            WorshipLoginManager.INSTANCE.showLogoutTipDialog(
                    this,
                    "请绑定手机号，避免账号丢失或无法找回的风险",
                    "直接退出",
                    "前往设置",
                    this::goBindPhone,
                    this::logOut
            );
            EventTracker.onEvent("999402");
        } else if (AppContext.currentUser != null && !AppContext.currentUser.isEditedPwd()) {
            WorshipLoginManager.INSTANCE.showLogoutTipDialog(
                    this,
                    "为便于下次登录，请设置登录密码",
                    "直接退出",
                    "前往设置",
                    this::goSetPsw,
                    this::logOut
            );
            EventTracker.onEvent("999405");
        } else {
            String content = getString(R.string.Exit);
            CommonUtils.showSingleLineCurrencyDialog(SettingActivity.this, content, "直接退出", getString(R.string.hall_cacle),
                    new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int rect) {
                            // Only button code 2 starts the logout request; any other choice
                            // leaves the session alone.
                            if (2 == rect) {
                                isLoginOut();
                            }
                        }
                    });
        }
    }

    /**
     * Declared to return Unit so it fits the Kotlin function parameters of showLogoutTipDialog.
     * Like goSetPsw and logOut, it only starts its action and records an event.
     */
    private Unit goBindPhone() {
        AccountBindPhoneActivity.Companion.startActivity(SettingActivity.this, 0);
        EventTracker.onEvent("999404");
        return null;
    }

    private Unit goSetPsw() {
        MsFriendsForgetPswActivity.Companion.start(SettingActivity.this, 1);
        EventTracker.onEvent("999407");
        return null;
    }

    private Unit logOut() {
        isLoginOut();
        return null;
    }

    private void refershBindMobileView() {
        if (ivBindTag != null) {
            // The tag shows only when the reminder flag is still on and initview found no bound
            // phone.
            if (NewsRemindManager.getInstance().isShowBindPhoneRemind() && !isBinding) {
                ivBindTag.setVisibility(View.VISIBLE);
            } else {
                ivBindTag.setVisibility(View.GONE);
            }
        }

        if (updateAppHint != null) {
            // For a version name X, the hint shows only when the stored status is the string "X1".
            if (TextUtils.equals(AppPrefs.getInstance().getMineUpdateStatus(), AppVersionHelper.getInstance().info.getVersionName() + "1")) {
                updateAppHint.setVisibility(View.VISIBLE);
            } else {
                updateAppHint.setVisibility(View.GONE);
            }
        }
    }

    private void cleanChat() {
        // Tapping the clean-chat row only records this event; no chat data is touched here.
        EventTracker.onEvent("999040");
    }

}
