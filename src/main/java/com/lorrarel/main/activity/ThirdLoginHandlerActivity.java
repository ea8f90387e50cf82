/*
 * Runs a third-party sign-in as soon as the activity is set up and ends by finishing itself.
 * initViews reads the launch extras and calls threePartyLogin, which either sends the user to
 * teenager verification or calls threeLogin to show the loading dialog and start the matching
 * provider helper. The helpers answer through qqCallBack, wxLoginCallBack, baiduLoginCallBack or
 * onCancel, and the first three funnel into onThirdLoginCallBack, which asks LoginRepository for
 * the server login. mDialog is shared by showThirdProgressDialog and dismissProgressDialog and
 * must be dismissed on every outcome.
 */
package com.lorrarel.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.login.BaiduLoginHelper;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.login.LoginRepository;
import com.lorrarel.main.login.ThirdPartyLoginHelper;
import com.lorrarel.main.push.tpns.TPNSManager;
import com.lorrarel.main.view.dialog.NotContantsLoginDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import events.EventBus;

public class ThirdLoginHandlerActivity extends BaseActivity implements
        ThirdPartyLoginHelper.ThirdPartyLoginCallback, BaiduLoginHelper.BaiduLoginCallback {

    private static final String TAG = "ThirdLoginHandler";
    /**
     * Tags passed to statisticsLoginAction: only tagWx, tagQq and tagWb map to an event id, so
     * tagLocal and tagBaidu send nothing.
     */
    private static final int tagLocal = 0;
    private static final int tagWx = 1;
    private static final int tagQq = 2;
    private static final int tagWb = 3;
    private static final int tagBaidu = 4;
    private String gender;
    private int type;
    private String mToken;
    private String callId;
    private int from;
    private int fromType;
    private String imgUrl;
    private UMShareAPI umShareAPI;
    private Dialog mDialog;
    private boolean isThreeLoading = false;
    private UMShareAPI shareApi;
    private View view_m;
    /**
     * Both flags are read from the extras and fixed into mDialog when showThirdProgressDialog
     * first creates it.
     */
    private boolean cancelableOnTouch = true;
    private boolean cancelable = true;

    @Override
    public void bindLayout() {
        setContentView(R.layout.ns_third_open_handler_login);
    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        umShareAPI = UMShareAPI.get(getApplicationContext());
        // This is the code threeLogin branches on: 1 QQ, 2 WeChat, 5 Sina, 3 Baidu, 6 straight to
        // the main screen.
        int thirdtype = getIntent().getIntExtra("third_type", 0);
        boolean have_verify =  getIntent().getBooleanExtra("have_verify",false);
        cancelableOnTouch =  getIntent().getBooleanExtra("cancelableOnTouch",true);
        // The dialog flags must be read before threePartyLogin, because that call may create the
        // dialog.
        cancelable =  getIntent().getBooleanExtra("cancelable",true);
        fromType = getIntent().getIntExtra("from_type", 1);
        threePartyLogin(thirdtype,have_verify);
        // from is only read in the login success callback, so reading it after the login starts is
        // enough.
        from = getIntent().getIntExtra("from", -1);
        view_m = findViewById(R.id.view_m);
        view_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Forwards the result to the UMeng SDK so the provider authorization can complete; any
            // exception is ignored.
            umShareAPI.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is shown before any branch. Code 6 opens MainTabActivity and closes
     * SplashActivity without any authorization.
     */
    private void threeLogin(int thirdType) {
        showThirdProgressDialog();
        isThreeLoading = true;
        if (thirdType == 1) {
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this, SHARE_MEDIA.QQ, this);
        } else if (thirdType == 2) {
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this, SHARE_MEDIA.WEIXIN, this);
        } else if (thirdType == 5) {
            ThirdPartyLoginHelper.getInstance().authorize(umShareAPI, this, SHARE_MEDIA.SINA, this);
        } else if (thirdType == 3) {
            BaiduLoginHelper.createInstance(this).authorize(this);
        } else if (thirdType == 6) {
            startActivity(new Intent(this, MainTabActivity.class));
            NineShowApplication.getInstance().killActivity(SplashActivity.class);
        }
    }

    @Override
    public void dialogDismiss() {
        dismissProgressDialog();
        this.finish();
    }

    private void threePartyLogin(int tag,boolean have_verify) {

        // When a repeat tap is detected nothing starts, and the activity stays open with no
        // dialog.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }

        // Passing have_verify as true skips the teen-mode check; otherwise the third type and
        // fromType go on to TeenagersVerActivity.
        if(!have_verify && TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            TeenagersVerActivity.start(this, false, 6, tag, fromType);
        }
        else{
            threeLogin(tag);
        }

    }

    private void onThirdLoginCallBack(String openId, String accessToken, String unionId,
                                      String source, String nickname, final int thirdLoginType) {

        // The five trailing empty strings fill request fields this flow does not supply.
        LoginRepository.requestThirdPartyLogin(this, openId, accessToken, unionId,
                source, nickname, "", "", "", "", "", new LoginRepository.LoginCallback() {
                    @Override
                    public void error(int errCode) {
                        dismissProgressDialog();
                        // Codes 5201 and 4126 only close the dialog with no toast, and the
                        // activity stays open.
                        if(errCode != 5201 &&
                                errCode != 4126){
                            LoginErrorCodes.showErrorToast(ThirdLoginHandlerActivity.this, errCode);
                        }
                    }

                    @Override
                    public void neterror(int errCode, String message) {
                        dismissProgressDialog();
                        LoginErrorCodes.showErrorToastWithMessage(ThirdLoginHandlerActivity.this, errCode, message);
                    }

                    @Override
                    public void success(Object userBase) {
                        UserBase base = (UserBase) userBase;
                        String applytime = base.getApplytime();
                        dismissProgressDialog();
                        // An empty applytime means a normal login; a non-empty one shows
                        // NotContantsLoginDialog and leaves the activity open.
                        if (TextUtils.isEmpty(applytime)) {
                            statisticsLoginAction(thirdLoginType);
                            // Session state and the push account are set before any navigation, so
                            // the screens that open next see the user as logged in.
                            AccountManager.sessionActive = true;
                            NineShowApplication.setOnkeyRegistChangePwd(true);
                            TPNSManager.INSTANCE.bindAccount(base, ThirdLoginHandlerActivity.this);

                            // For from 12 the caller is told by events rather than by opening
                            // MainTabActivity.
                            if(from == 12){
                                EventBus.getInstance().post("action_login_success", 1048581, null);
                                EventBus.getInstance().post("action_task_refresh_gamelist",1048581, null);
                            }else {
                                Intent intent = new Intent(ThirdLoginHandlerActivity.this, MainTabActivity.class);
                                startActivity(intent);
                            }
                            EventBus.getInstance().post("action_home_page_user_game", 0, null);
                            Intent intent1 = new Intent();
                            // Result code 20 with an empty intent tells a caller that used
                            // startActivityForResult that the login succeeded.
                            setResult(20, intent1);

                            CommonUtil.finishWithAnimation(ThirdLoginHandlerActivity.this);

                        }else{
                            NotContantsLoginDialog dialog = new NotContantsLoginDialog(ThirdLoginHandlerActivity.this, applytime);
                            dialog.show();
                        }
                    }
                });
    }

    private void statisticsLoginAction(int tag) {
        // When CommonUtil.checkAndSetFlag() returns true, no event is recorded.
        if (CommonUtil.checkAndSetFlag()) {
            return;
        }
        String statisId = "";
        // For example, tagWx (1) gives "999032"; tagBaidu (4) matches no case, so statisId stays
        // empty and nothing is logged or sent.
        switch (tag) {
            case tagWx:
                statisId = "999032";
                break;
            case tagQq:
                statisId = "999033";
                break;
            case tagWb:
                statisId = "999034";
                break;
        }
        if (!TextUtils.isEmpty(statisId)) {
            LogUtil.logWarnSafe("statis  id  = "+statisId);
            EventTracker.onEvent(getApplicationContext(), statisId);
        }
    }

    @Override
    public void qqCallBack(String openId, String accessToken, String nick, String headUrl) {
        // Arguments map by position: nick becomes unionId, headUrl becomes source, and nickname is
        // empty.
        onThirdLoginCallBack(openId, accessToken, nick, headUrl, "", tagQq);
    }

    @Override
    public void wxLoginCallBack(String openId, String accessToken, String unionid) {
        // WeChat records "999031" before the server request, apart from the success event in
        // statisticsLoginAction.
        EventTracker.onEvent("999031");
        onThirdLoginCallBack(openId, accessToken, unionid, "", "", tagWx);
    }

    @Override
    public void baiduLoginCallBack(String openId, String accessToken, String nick, String headUrl) {
        // The Baidu nick goes in as nickname; tagBaidu records no statistics event on success.
        onThirdLoginCallBack(openId, accessToken, "", "", nick, tagBaidu);
    }


    @Override
    public void onCancel(String errorMsg) {
        // A cancel or error from a helper closes the dialog, shows any message, and ends the
        // activity.
        dismissProgressDialog();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showToastMessage(this, errorMsg);
        }
        this.finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        // mDialog is cleared only after a successful dismiss, so otherwise showThirdProgressDialog
        // shows the same instance again.
        if (mDialog != null && mDialog.isShowing() && !this.isFinishing()) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public void showThirdProgressDialog() {
        // Created lazily and then reused, so the cancel flags from the first launch stay in
        // effect.
        if (mDialog == null) {
            mDialog = CommonUtil.createLoadingDialog(this,
                    getResources().getString(R.string.login_logining),cancelableOnTouch,cancelable);
        }
        mDialog.show();
    }
}
