/*
 * This activity runs phone-number account flows chosen by the integer "type" extra: registration
 * (1), password recovery (2), binding or unbinding a phone (3 and 5), and setting a password for
 * the logged-in phone (4). onCreate reads the extras. findViewById then configures the views per
 * type, setListener wires the clicks and initData sets the hints. Requesting a verification code
 * first passes the ShuMei check, and a successful request starts a 60-second resend countdown. The
 * submit button, enabled by the shared text watcher, routes to register, sure2FindPSW or
 * sureOrCancleBindingMobile. The fields type, isBinding and phoneNum carry state between these
 * steps, and successful flows finish the activity.
 */
package com.lorrarel.main.activity;

import session.GlobalState;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.DailyTracker;
import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.SwitchDoubleAccountsManager;
import com.lorrarel.main.common.ShuMeiVerifier;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ForegroundActivityManager;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.FeatureSwitch;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.enums.AuthActionCodeType;
import com.lorrarel.main.fragment.ServiceHelperFragment;
import com.lorrarel.main.login.ActivePrivacyTipsDialog;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.login.LoginRepository;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.login.LoginInputValidator;
import com.lorrarel.main.push.tpns.TPNSManager;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.umeng.socialize.UMShareAPI;

import crypto.ConfigDecoder;

import events.EventBus;


import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.functions.Function0;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "isfromLogin" extra; after a successful registration it makes the activity
     * open MainTabActivity instead of posting a login event.
     */
    private boolean isFromLogin;
    private TextView title, mGet_code, mRegSubmit_btn, service_center;
    private LinearLayout regist_protocol;
    private CheckBox cb_proctocol;
    private LinearLayout privacyLayout;
    private ImageButton left_backBtn, right_backBtn;
    private EditText mRegAccount_et, mRegPassword_et, mVerifyCode_et;
    private ImageView psw_del, psw_see, mobile_num_del, back;
    private TextView tv_register_protocol_1;
    private TextView tv_register_protocol_2;
    private ConstraintLayout pswLayout;
    private Dialog mDialog;
    private boolean isFromLiveRoom = false;
    /**
     * Flow selector from the "type" extra, defaulting to 0. It is read by findViewById, the text
     * watcher, onClick, getVercation and sure2FindPSW, so onCreate must set it before findViewById
     * runs.
     */
    private int type;
    private UMShareAPI umSharedAPI;
    /**
     * Number captured on the get-code and submit taps. sureOrCancleBindingMobile sends it and the
     * bind success path stores it on the current user, so it must be refreshed before those calls.
     */
    private String phoneNum;
    /**
     * From the "isBind" extra; after registration it links the new account to the current one and
     * decides how the activity closes.
     */
    private boolean isBind = false;
    private boolean isFromSwitchAccount = false;
    private Animation animation;
    /**
     * True only when neither the isBind nor the switch_account extra is set and
     * accountManager.isReady() returns true. In types 3 and 5 it selects the unbind path, the
     * masked pre-filled number and the UNBINDING code type.
     */
    private boolean isBinding;
    /**
     * Privacy prompt created anew for each registration attempt made without consent;
     * onConfigurationChanged dismisses it.
     */
    ActivePrivacyTipsDialog tipsDialog;
    /**
     * Whether the password is currently shown as plain text; flipped by each tap on psw_see.
     */
    private boolean showText = false;
    /**
     * Created on the first get-code tap and reused by later taps.
     */
    private ShuMeiVerifier mShuMeiHelperUtil;

    /**
     * Runs for 60 seconds with a tick each second. It is started only by a successful code request
     * in getVercation and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {

        @Override
        public void onTick(long millisUntilfinished) {
            // Integer division truncates the remaining time; for example, 42800 ms left shows 42.
            mGet_code.setText("重新发送(" + (millisUntilfinished / 1000L) + ")");
        }

        @Override
        public void onFinish() {
            // Restores the clickability that getVercation removed, so a new code can be requested.
            mGet_code.setClickable(true);
            mGet_code.setText(R.string.get_vercation);
        }
    };

    /**
     * 页面所需的数据改变,及时检查View
     */
    TextWatcher enableWatcher = new TextWatcher() {

        // Runs for edits in any of the three fields. It recomputes every icon and button state
        // from the current contents of all fields rather than from s, so the order of edits does
        // not matter.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher can fire while views are being bound, so it does nothing until every
            // view it touches is assigned.
            if (mRegPassword_et == null || psw_see == null || psw_del == null || mRegAccount_et == null || mobile_num_del == null || mGet_code == null || mRegSubmit_btn == null || mVerifyCode_et == null)
                return;
            if (!TextUtils.isEmpty(mRegPassword_et.getText())) {
                psw_see.setVisibility(View.VISIBLE);
                psw_del.setVisibility(View.VISIBLE);
            } else {
                psw_see.setVisibility(View.GONE);
                psw_del.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mRegAccount_et.getText())) {
                // In type 4 the account is pre-filled with the user's phone and locked, so its
                // clear icon stays hidden.
                if (type != 4) {
                    mobile_num_del.setVisibility(View.VISIBLE);
                }
            } else {
                mobile_num_del.setVisibility(View.GONE);
            }
            // Get-code needs an account of at least 11 characters. Submit also needs a non-empty
            // verification code and, outside types 3 and 5 (no password field, or one checked on
            // submit), a non-empty password.
            mGet_code.setEnabled(!TextUtils.isEmpty(mRegAccount_et.getText()) && mRegAccount_et.getText().length() >= 11);
            // Example: in type 1, an 11-character account with code "123456" and an empty password
            // leaves submit disabled; the same input in type 3 enables it.
            mRegSubmit_btn.setEnabled(!TextUtils.isEmpty(mRegAccount_et.getText())
                    && mRegAccount_et.getText().length() >= 11 && !TextUtils.isEmpty(mVerifyCode_et.getText())
                    && (type == 3 || type == 5 || !TextUtils.isEmpty(mRegPassword_et.getText())));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Binds the views, attaches the watcher, and then sets titles, button labels and visible
     * sections by type. It relies on onCreate having already set type and isBinding.
     */
    public void findViewById() {
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.line_shadow).setVisibility(View.GONE);

        left_backBtn = (ImageButton) findViewById(R.id.left_btn);
        left_backBtn.setVisibility(View.VISIBLE);
        left_backBtn.setImageResource(R.drawable.tab_birthday_back_second);
        tv_register_protocol_1 = findViewById(R.id.tv_register_protocol_1);
        tv_register_protocol_2 = findViewById(R.id.tv_register_protocol_2);
        tv_register_protocol_1.setOnClickListener(this);
        tv_register_protocol_2.setOnClickListener(this);
        regist_protocol = findViewById(R.id.regist_protocol);
        privacyLayout = findViewById(R.id.privacyLayout);
        cb_proctocol = findViewById(R.id.cb_proctocol);
        right_backBtn = (ImageButton) findViewById(R.id.right_btn);
        right_backBtn.setVisibility(View.VISIBLE);
        right_backBtn.setImageResource(R.drawable.login_exit_daka);
        // The net effect of these calls is that the right button is hidden and cannot be tapped.
        right_backBtn.setVisibility(View.GONE);
        right_backBtn.setEnabled(false);

        mRegAccount_et = (EditText) findViewById(R.id.regist_account);
        mRegPassword_et = (EditText) findViewById(R.id.regist_password);
        mRegSubmit_btn = (TextView) findViewById(R.id.register_regist_btn);
        pswLayout = findViewById(R.id.fl_psw);
        pswLayout.setVisibility(View.VISIBLE);
        mVerifyCode_et = (EditText) findViewById(R.id.regist_verifyCode);
        psw_del = findViewById(R.id.psw_reset);
        psw_del.setVisibility(View.GONE);
        psw_see = (ImageView) findViewById(R.id.psw_see);
        mobile_num_del = (ImageView) findViewById(R.id.mobile_num_reset);

        psw_see = (ImageView) findViewById(R.id.psw_see);
        psw_see.setImageResource(R.drawable.darker_login_psw_hide);
        psw_see.setVisibility(View.GONE);
        mobile_num_del.setVisibility(View.GONE);

        mGet_code = (TextView) findViewById(R.id.get_vercation_code);

        // The watcher is attached before the type switch, so the setText calls in cases 3, 5 and 4
        // already run it.
        mRegPassword_et.addTextChangedListener(enableWatcher);
        mVerifyCode_et.addTextChangedListener(enableWatcher);
        mRegAccount_et.addTextChangedListener(enableWatcher);
        switch (type) {
            case 1:
                mRegSubmit_btn.setText("立即注册");
                // The protocol row is shown only when the feature switch is on.
                if (FeatureSwitch.INSTANCE.isEnabled()) {
                    regist_protocol.setVisibility(View.VISIBLE);
                } else {
                    regist_protocol.setVisibility(View.GONE);
                }
                // When the row is hidden the checkbox starts checked, so register() goes straight
                // to startToRegister. When the row is shown it starts unchecked, and consent goes
                // through privacyCheckAndShowDialog.
                cb_proctocol.setChecked(regist_protocol.getVisibility() != View.VISIBLE);
                break;
            case 2:
                title.setText("找回密码");
                mRegSubmit_btn.setText("提交");
                //找回密码
                service_center = findViewById(R.id.to_service_tv);
                service_center.setVisibility(View.VISIBLE);
                SpannableString spanString = new SpannableString(getResources().getString(R.string.find_tips));
                // The spans cover the characters at index 22 and 23, because the end index is
                // exclusive. find_tips must therefore be at least 24 characters long, or setSpan
                // throws.
                spanString.setSpan(new UnderlineSpan(), 22, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
                ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
                spanString.setSpan(fcs, 22, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//前景色
                service_center.setText(spanString);
                service_center.setOnClickListener(this);
                break;
            // Case 3 has no body and falls through, so types 3 and 5 share the same setup.
            case 3:

            case 5:
                // A third-party user binding a phone also sets the account's password here.
                pswLayout.setVisibility(!isBinding && CommonUtil.isThirdPartyUser() ? View.VISIBLE : View.GONE);
                tv_register_protocol_1.setVisibility(View.GONE);
                tv_register_protocol_2.setVisibility(View.GONE);

                if (isBinding) {
                    title.setText("解绑手机号");
                    mRegSubmit_btn.setText("确认解绑");
                    // The field shows the masked number from getPrivacyPhoneNum and is disabled.
                    // The real number is read from GlobalState.currentUser when get-code or submit
                    // is tapped.
                    mRegAccount_et.setText(getPrivacyPhoneNum());
                    mRegAccount_et.setEnabled(false);
                } else {
                    title.setText("绑定手机号");
                    mRegSubmit_btn.setText("确认绑定");
                }
                break;
            case 4:
                //修改登录密码
                title.setText("设置密码");
                mRegSubmit_btn.setText("提交");

                // Without a user or a phone, a fixed placeholder text is shown instead, and the
                // watcher sees it as account text.
                if (GlobalState.currentUser != null && GlobalState.currentUser.getPhone() != null)
                    mRegAccount_et.setText(GlobalState.currentUser.getPhone());
                else mRegAccount_et.setText("信息异常");

                // The field is made unfocusable only when a real phone is present, so the
                // placeholder case stays editable.
                if (GlobalState.currentUser != null && !TextUtils.isEmpty(GlobalState.currentUser.getPhone())) {
                    mRegAccount_et.setFocusable(false);
                    mRegAccount_et.setFocusableInTouchMode(false);
                }
                break;
            default:
                title.setText("注册账号");
                break;

        }

        // The extra token tab bar is shown only for type 5.
        if (type == 5){
            findViewById(R.id.title_tab_bar_token).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    public void initData() {
        // Runs after findViewById, so the hints land on views that are already bound.
        setTitle(getString(R.string.reg_title));
        isFromLiveRoom = getIntent().getBooleanExtra("isfromliveroom", false);
        mRegAccount_et.setHint(R.string.mobile_num);
        mRegPassword_et.setHint(R.string.login_password_hint);

        // Kept so that onActivityResult can forward every result to the share SDK.
        umSharedAPI = UMShareAPI.get(this);

    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.new_mv_register);
    }

    public void setListener() {
        mRegSubmit_btn.setOnClickListener(this);
        // Submit starts disabled; only the watcher enables it, once the account, code and password
        // rules hold.
        mRegSubmit_btn.setEnabled(false);
        mGet_code.setOnClickListener(this);
        psw_see.setOnClickListener(this);
        mobile_num_del.setOnClickListener(this);
        psw_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mobile_num_reset:
                // Clearing the text fires the watcher, which hides this icon and disables both
                // buttons.
                mRegAccount_et.setText("");
                break;

            case R.id.to_service_tv://联系客服
                intent = new Intent(this, SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ServiceHelperFragment.class);
                startActivity(intent);
                // This activity finishes once the help page is opened.
                finish();
                break;

            case R.id.get_vercation_code:
                // Repeated taps in quick succession are ignored.
                if (CommonUtils2.isFastDoubleClick()) return;
                /** 1.检测手机号码格式 2.获取验证码*/
                if (isBinding) {
                    // While unbinding, the field holds masked digits, so the real number comes
                    // from the current user.
                    phoneNum = GlobalState.currentUser.getPhone();
                } else phoneNum = mRegAccount_et.getText().toString().trim();

                // The number must pass JsonUtilsKt.isValidInput, be exactly 11 characters after
                // trimming and pass CommonUtil.isPhoneNumber. Otherwise a message is shown and no
                // check or request is made.
                if (!JsonUtilsKt.isValidInput(phoneNum) || phoneNum.trim().length() != 11 || !CommonUtil.isPhoneNumber(phoneNum)) {
                    CommonUtils.logMessage("手机号格式不正确！");
                    return;
                }
                if (mShuMeiHelperUtil == null) mShuMeiHelperUtil = new ShuMeiVerifier();

                mShuMeiHelperUtil.verify(this, new ShuMeiVerifier.ShuMeiCallback() {
                    @Override
                    public void onShuMeiValidate(String token, boolean isSuccess) {
                        // The token from the ShuMei check is passed as the id argument of
                        // getVercation, along with the number captured above.
                        if (isSuccess) {
                            mShuMeiHelperUtil.dismissDialog();
                            getVercation(token, phoneNum);
                        } else {
                            ToastUtil.showMessage(GlobalState.appContext, "校验不通过，请重试");
                        }
                    }

                    @Override
                    public void onShuMeiError(int code) {

                    }
                });


                break;
            case R.id.psw_reset:
                mRegPassword_et.setText("");
                break;
            case R.id.psw_see://可点击查看密码
                try {
                    // Changing the input type resets the cursor, so each branch moves it back to
                    // the end of any text.
                    if (!showText) {
                        mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        if (!TextUtils.isEmpty(mRegPassword_et.getText())) {
                            mRegPassword_et.setSelection(mRegPassword_et.length());
                        }
                        psw_see.setImageResource(R.drawable.name_login_psw_show);//放开眼睛
                        showText = true;
                    } else {
                        showText = false;
                        mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        if (!TextUtils.isEmpty(mRegPassword_et.getText())) {
                            mRegPassword_et.setSelection(mRegPassword_et.length());
                        }
                        psw_see.setImageResource(R.drawable.darker_login_psw_hide);//闭合眼睛
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.register_regist_btn:
                /** 1.检测手机号码,密码,验证码格式 2.2.提交注册/找回/解绑/绑定 操作*/
                String verfyCode = mVerifyCode_et.getText().toString().trim();
                // For types 3 and 5, the code-length check happens inside
                // sureOrCancleBindingMobile.
                if (type == 3||type==5) {
                    if(isBinding){
                        phoneNum = GlobalState.currentUser.getPhone();
                    }else phoneNum = mRegAccount_et.getText().toString().trim();
                    sureOrCancleBindingMobile(isBinding, verfyCode);
                } else {
                    String psw = mRegPassword_et.getText().toString().trim();
                    phoneNum = mRegAccount_et.getText().toString().trim();
                    // The other types require a code of exactly 6 characters; for example, "12345"
                    // stops here with a message.
                    if (TextUtils.isEmpty(verfyCode) || verfyCode.length() != 6) {
                        CommonUtils.logMessage("您输入的验证码长度不正确");
                        break;
                    }

                    // Type 0, and any type other than 1, 2 or 4, sends no request after this
                    // check.
                    if (type == 1) {
                        register(phoneNum, psw, verfyCode);
                    } else if (type == 2 || type == 4) {
                        // The same password is passed twice; sure2FindPSW only reads the pwd
                        // argument.
                        sure2FindPSW(phoneNum, verfyCode, psw, psw);
                    }
                }
                break;

            case R.id.right_btn:
                CommonUtil.finishWithAnimation(this);
                break;
            case R.id.tv_register_protocol_1:
                if (CommonUtils2.isFastDoubleClick()) return;
                PrivacyWebActivity.Companion.start(this, "用户注册协议", ConfigManager.companion.getInstance().resolveUrl("https://www.app.example/mActive/index.html#/protocol/register"));
                break;
            case R.id.tv_register_protocol_2:
                if (CommonUtils2.isFastDoubleClick()) return;
                PrivacyWebActivity.Companion.start(this, getString(R.string.user_privacy_policy), ConfigManager.companion.getInstance().resolveUrl("https://www.app.example/mActive/index.html#/protocol/privacy"));

                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the result code set after a successful registration. A child returning it makes
        // this activity pass 20 on to its own caller and finish.
        if (resultCode == 20) {
            setResult(20, new Intent());
            finish();
        }
        // Results are forwarded to the share SDK in every case, including after finish was
        // requested.
        umSharedAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The privacy dialog is closed on rotation or other configuration changes while the
        // activity is still alive.
        if (tipsDialog != null && tipsDialog.isShowing() && !isFinishing()) {
            tipsDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromLogin = getIntent().getBooleanExtra("isfromLogin", false);
        type = getIntent().getIntExtra("type", 0);
        // The account manager must exist before isReady() is called below.
        if (NineShowApplication.accountManager == null)
            NineShowApplication.accountManager = AccountManager.getInstance();
        isBind = getIntent().getBooleanExtra("isBind", false);
        isFromSwitchAccount = getIntent().getBooleanExtra("switch_account", false);
        // Opening from the bind flow or from account switching leaves isBinding false.
        if (!isBind && !isFromSwitchAccount) isBinding = NineShowApplication.accountManager.isReady();
        // Shake animation that privacyCheckAndShowDialog plays on the privacy row.
        animation  = AnimationUtils.loadAnimation(this, R.anim.translate_checkbox_shake); // 加载动画

        // Order matters: views must be bound before setListener and initData use them.
        findViewById();
        setListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the countdown keeps its callbacks from updating mGet_code after the activity is
        // destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Each call replaces mDialog with a new dialog. Nothing is shown if the activity is finishing.
     */
    public void showProgressDialog(int resId) {
        if(isFinishing()){
            return;
        }
        mDialog = CommonUtils.createCommonDialog(this, getResources().getString(resId), false);
        mDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Clearing mDialog makes repeated calls harmless, and calls made before any dialog was
        // shown do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    //=========================================================Dialog==========================================================
    /**
     * 1.检测隐私协议 2.注册
     */
    private void privacyCheckAndShowDialog(String name, String psw, String code) {
        // Called by register when every field check has passed but consent is missing. It vibrates
        // for 50 ms, shakes the privacy row and opens the dialog. Agreeing checks the box and
        // calls startToRegister directly, since the checks already passed.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(50);


        if (privacyLayout!= null && animation != null){
            privacyLayout.startAnimation(animation);
        }

        tipsDialog = new ActivePrivacyTipsDialog(RegisterActivity.this);
        tipsDialog.setOnAgreeListener(new ActivePrivacyTipsDialog.AgreeListener() {
            @Override
            public void onAgree() {
                if (cb_proctocol != null)
                    cb_proctocol.setChecked(true);
                startToRegister(name, psw, code);
            }
        });
        tipsDialog.show();
    }

    //=========================================================名词解释==========================================================
    /**
     * getVercation                        获取验证码
     * register                            注册检查
     * checkRegister                     注册参数检查
     * startToRegister                  开始注册方法
     * sure2FindPSW                     找回密码请求
     * sureOrCancleBindingMobile        解绑/绑定手机请求
     * getPrivacyPhoneNum               隐藏手机号中间四位
     */

    /**
     * 请求短信验证码
     *
     * @param id
     * @param phoneNum
     */
    private void getVercation(String id, String phoneNum) {
        showProgressDialog(R.string.reg_get_captcha);
        // This local variable shadows the field, so the switch reads this.type. Types outside 1 to
        // 5 leave it null.
        AuthActionCodeType type = null;
        switch (this.type) {
            case 1:
                type = AuthActionCodeType.REGISTER;
                break;
            case 2:
            case 4:
                type = AuthActionCodeType.FIND;
                break;
            case 3:
            case 5:
                type = (isBinding ? AuthActionCodeType.UNBINDING : AuthActionCodeType.BINDING);
                break;
        }
        LoginRepository.sendVerificationCode(id, type, phoneNum, new LoginRepository.LoginCallback() {
            @Override
            public void success(@Nullable Object data) {
                dismissProgressDialog();
                String json = (String) data;
                // Only the exact string "200" counts as success; any other text just closes the
                // progress dialog.
                if (JsonUtilsKt.isValidInput(json)) {
                    if ("200".equals(json)) {
                        CommonUtils.logMessage("获取手机验证码成功！");
                        // The countdown restores clickability in onFinish.
                        countDownTimer.start();
                        mGet_code.setClickable(false);
                    }
                }
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                LoginErrorCodes.showErrorToast(RegisterActivity.this, code);
            }

            @Override
            public void neterror(int code, @Nullable String message) {
                dismissProgressDialog();
                // Network errors show the message only when one is provided.
                if (!TextUtils.isEmpty(message))
                    CommonUtils.logMessage(message);
            }
        });
    }

    /**
     * 判断参数有效性
     *
     * @param verfyCode
     * @return
     */
    public int checkRegister(String username, String psw, String verfyCode) {
        // Returns 200 when all checks pass; otherwise it returns a code for LoginErrorCodes. 4110
        // means a field is empty, 4126 means the username is outside 4 to 16 characters, 4127
        // means the same for the password, and 4131 means the code is not 6 characters.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(verfyCode)) {
            return 4110;
        }
        if (username.length() < 4 || username.length() > 16) {
            return 4126;
        }
        if (psw.length() < 4 || psw.length() > 16) {
            return 4127;
        }
        if (verfyCode.length() != 6) {
            return 4131;
        }
        // Only when isValidInput rejects the code is the username's first character parsed. A
        // digit gives 4126, while a non-digit makes parseInt throw, the exception is swallowed and
        // the method falls through to 200.
        try {
            if (!JsonUtilsKt.isValidInput(verfyCode)) {
                Integer.parseInt(username.substring(0, 1));
                return 4126;
            }
        } catch (Exception e) {
        }
        return 200;
    }

    /**
     * 判断参数有效性
     *
     * @param
     * @return
     */
    public int checkRegister(String username, String psw) {
        // Returns the same codes as the three-argument version, without the code checks. It also
        // rejects usernames whose first character is a digit.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(psw)) {
            return 4110;
        }
        if (username.length() < 4 || username.length() > 16) {
            return 4126;
        }
        if (psw.length() < 4 || psw.length() > 16) {
            return 4127;
        }
        // Example: "a1234" makes parseInt throw, so the result is 200; "1abcd" parses, so the
        // result is 4126.
        try {
            Integer.parseInt(username.substring(0, 1));
            return 4126;
        } catch (Exception e) {
            return 200;
        }

    }

    /**
     * 注册检测
     *
     * @param username
     * @param password
     * @param verfyCode
     */
    private void register(String username, final String password, final String verfyCode) {
        // The check runs a second time only to get the code for the error toast.
        if (checkRegister(username, password, verfyCode) != 200) {
            LoginErrorCodes.showErrorToast(this, checkRegister(username, password, verfyCode));
            return;
        } else if (!cb_proctocol.isChecked()) {
            privacyCheckAndShowDialog(username, password, verfyCode);
            return;
        }
        startToRegister(username, password, verfyCode);
    }

    /**
     * 开始注册
     *
     * @param username
     * @param password
     * @param verfyCode
     */
    private void startToRegister(String username, final String password, final String verfyCode) {
        // Sends the registration through LoginRepository. On success it updates the push binding,
        // the optional account link, analytics and navigation, and finishes with result 20.
        LogUtil.logVerbose("username" + username);
        // 条件未满足时先返回，满足后重新发起注册
        if (!DailyTracker.getInstance().checkOrDefer(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                startToRegister(username, password, verfyCode);
                return null;
            }
        }))
            return;
        // The progress dialog stays until one of the three callbacks dismisses it.
        showProgressDialog(R.string.reg_registoring);
        LoginRepository.registerAccount(RegisterActivity.this, username, password, verfyCode, new LoginRepository.LoginCallback() {
            @Override
            public void success(@Nullable Object data) {
                dismissProgressDialog();
                NineShowApplication.setOnkeyRegistChangePwd(true);
                UserBase registerData = (UserBase) data;
                ToastUtil.showMessage(RegisterActivity.this, "手机注册成功");
                if (registerData != null) {
                    TPNSManager.INSTANCE.bindAccount(registerData, RegisterActivity.this);
                }
                // If a user was already signed in, the old IM session is cleared and views are
                // re-initialised 500 ms later.
                if (GlobalState.currentUser != null) {
                    //切换账号 清除之前的im session
                    SwitchDoubleAccountsManager.INSTANCE.clearImSession();
                    regist_protocol.postDelayed(() -> {
                        EventBus.getInstance().post("action_re_initialize_view");
                    }, 500);
                }
                // In bind mode, the account in GlobalState.currentUser at callback time is linked
                // to the newly registered account, using each account's uid and token.
                if (isBind && registerData != null && GlobalState.currentUser != null) {
                    String fromUserId = "" + GlobalState.currentUser.getUid();
                    String fromToken = GlobalState.currentUser.getToken();
                    String toUserId = "" + registerData.getUid();
                    String toToken = registerData.getToken();
                    SwitchDoubleAccountsManager.INSTANCE.addUserBind(fromUserId, fromToken, toUserId, toToken, code -> {
                        // Code 4221 shows the bind-failed dialog one second later on whichever
                        // activity is then in the foreground, if it is not finishing.
                        if (code == 4221) {
                            left_backBtn.postDelayed(() -> {
                                Activity currentActivity = ForegroundActivityManager.obtainInstance().getCurrentActivity();
                                if (currentActivity != null && !currentActivity.isFinishing()) {
                                    SwitchDoubleAccountsManager.INSTANCE.showBindFailedDialog(currentActivity);
                                }
                            }, 1000);
                        }
                        return null;
                    });
                    // The switch-account and settings screens are closed and the stored token is
                    // replaced with the new account's token.
                    NineShowApplication.getInstance().killActivity(SwitchAccountActivity.class);
                    NineShowApplication.getInstance().killActivity(SettingActivity.class);
                    AccountManager.getInstance().updateToken(registerData.getToken());
                    EventBus.getInstance().post("action_user_refresh_view");
                }

                // The activation event is recorded only when checkAndSetFlag returns false.
                if (!CommonUtil.checkAndSetFlag()) {
                    //注册激活打点
                    EventTracker.onEvent(getApplicationContext(), "94016");
                }

                EventBus.getInstance().post("action_web_login_success", null);

                // Coming from login opens the main tabs; bind mode closes the login book screen
                // and this one; otherwise a login-success event is posted.
                if (isFromLogin) {//登录模块
                    Intent intent = new Intent(RegisterActivity.this, MainTabActivity.class);
                    startActivity(intent);
                } else if(isBind){
                    NineShowApplication.getInstance().killActivity(MsLoginBookActivity.class);
                    CommonUtil.finishWithAnimation(RegisterActivity.this);
                }else {
                    EventBus.getInstance().post("action_login_success", 1048581, null);
                }
                EventBus.getInstance().post("action_home_page_user_game", 0, null);

                // After 500 ms the activity returns result 20, which a caller's onActivityResult
                // such as this class's passes further up.
                regist_protocol.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent5 = new Intent();
                        setResult(20, intent5);
                        CommonUtil.finishWithAnimation(RegisterActivity.this);
                    }
                }, 500);
            }

            @Override
            public void error(int code) {
                dismissProgressDialog();
                LoginErrorCodes.showErrorToast(RegisterActivity.this, code);
            }

            @Override
            public void neterror(int code, @Nullable String message) {
                dismissProgressDialog();
                LoginErrorCodes.showErrorToastWithMessage(RegisterActivity.this, code, message);
            }
        });
    }


    //=========================================================找回密码==========================================================

    /**
     * 确认找回密码请求
     *
     * @param phoneNum
     * @param code
     * @param pwd
     * @param enpassword
     */
    private void sure2FindPSW(String phoneNum, String code, String pwd, String enpassword) {
        // Posts the number, the code and the encrypted new password to the reset endpoint. Type 4
        // then logs out and opens the login screen, while type 2 shows the server message and
        // closes.
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", phoneNum);
        params.put("code", code);
        String encodedStr = ConfigDecoder.encrypt(pwd);
        // The password is encrypted and then URL-encoded; if encryption yields an empty string, no
        // password parameter is sent.
        if (!TextUtils.isEmpty(encodedStr))
            params.put("enpassword", AccountSecurityHelper.INSTANCE.toURLEncoded(encodedStr));
        client.postParams("https://api.app.example/message/resetPWD", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String headers, String line, BaseResultInfo result) {
                dismissProgressDialog();
                try {
                    // The status is read from JSON parsed from the headers argument, not from
                    // result. getString throws when "message" is missing, and the catch below then
                    // leaves the screen unchanged.
                    JSONObject object = new JSONObject(headers);
                    if (object.has("code")) {
                        int result_code = object.optInt("code");
                        String result_desc = object.getString("message");
                        if (result_code == 200) {
                            // After setting a password in type 4, the user is logged out and must
                            // sign in again.
                            if (type == 4) {//设置登录密码成功后需要，退出登录
                                CommonUtil.logout();
                                CommonUtils.logMessage("设置密码成功,请重新登录");
                                startActivity(new Intent(RegisterActivity.this, MsLoginBookActivity.class));
                                RegisterActivity.this.finish();
                            } else {
                                ToastUtil.showToastMessage(RegisterActivity.this, result_desc);
                                CommonUtil.finishWithAnimation(RegisterActivity.this);
                            }
                        } else {
                            CommonUtils.logMessage(result_desc);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String err) {
                dismissProgressDialog();
            }
        });
    }

    //=========================================================解绑或绑定手机==========================================================

    /**
     * @param isUnbinding
     * @param shortCode
     */
    private void sureOrCancleBindingMobile(final boolean isUnbinding, String shortCode) {
        // Needs a signed-in user and a 6-character code. The number, code and uid go to the unbind
        // endpoint when isUnbinding is true, and to the bind endpoint otherwise.
        if (GlobalState.currentUser == null)
            return;
        if (TextUtils.isEmpty(shortCode) || shortCode.length() != 6) {
            CommonUtils.logMessage("短信验证码长度不正确");
            return;
        }
        final HttpClient client = HttpClient.getInstance();
        final NSRequestParams params = new NSRequestParams();
        params.put("mobile", phoneNum);
        params.put("code", shortCode);
        params.put("uid", GlobalState.currentUser.getUid());
        // isUnbinding is the isBinding field passed in from onClick.
        if (isUnbinding) {
            client.postParams("https://api.app.example/message/unBinding", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int code, String headers, String line, BaseResultInfo result) {
                    try {
                        JSONObject object = new JSONObject(headers);
                        if (object.has("code")) {
                            int result_code = object.optInt("code");
                            String result_desc = object.getString("message");
                            if (result_code == 200) {
                                CommonUtils.logMessage(result_desc);
                                // After unbinding, the local user's phone is cleared, its bind
                                // flag is set to 0 and user info is refreshed from the server.
                                GlobalState.currentUser.setPhone("");//清空手机号
                                GlobalState.currentUser.setBindPhone(0);
                                CommonUtil.finishWithAnimation(RegisterActivity.this);
                                ApiRequestManager.getInstance().refreshUserInfo();
                            } else {
                                CommonUtils.logMessage(result_desc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String err) {
                }
            });
        } else {
            // Third-party users choose a password here. It must pass LoginInputValidator with the
            // number and is stored on the current user before being sent.
            if (CommonUtil.isThirdPartyUser()) {
                String newPSW = mRegPassword_et.getText().toString().trim();//账号密码/新密码

                int loginState = LoginInputValidator.validateLoginInput(phoneNum, newPSW);
                if (loginState != 200) {
                    LoginErrorCodes.showErrorToast(this, loginState);
                    return;
                }
                GlobalState.currentUser.setPassword(newPSW);
            }
            // Other users send whatever password the current user object already holds.
            params.put("pwd", GlobalState.currentUser.getPassword());
            // The oaid is sent as an empty string when no version info is loaded.
            params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());

            client.postParams("https://api.app.example/user/bindingMobile", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int code, String headers, String line, BaseResultInfo result) {
                    try {
                        JSONObject object = new JSONObject(headers);
                        if (object.has("code")) {
                            int result_code = object.optInt("code");
                            String result_desc = object.getString("message");
                            if (result_code == 200) {
                                CommonUtils.logMessage(result_desc);
                                CommonUtil.finishWithAnimation(RegisterActivity.this);
                                // On success the local user takes the bound number, bind flag 1
                                // and request_bind 0.
                                GlobalState.currentUser.setPhone(phoneNum);
                                GlobalState.currentUser.setBindPhone(1);
                                GlobalState.currentUser.setRequest_bind(0);
                            } else {
                                CommonUtils.logMessage(result_desc);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String err) {
                }
            });
        }
    }


    /**
     * 获取格式化手机号码
     *
     * @return 取注册手机号 + 隐私信息
     */
    public String getPrivacyPhoneNum() {
        // Keeps the first three and the last characters from index 7 onward and masks the four
        // between; for example, "13812345678" becomes "138****5678". Without a current user the
        // exception is caught and "" is returned. A phone shorter than seven characters is
        // returned as read.
        String bankNumber = "";
        try {
            bankNumber = GlobalState.currentUser.getPhone();
            if (!TextUtils.isEmpty(bankNumber))
                bankNumber = bankNumber.substring(0, 3) + "****" + bankNumber.substring(7, bankNumber.length());
        } catch (Exception e) {
        }
        return bankNumber;
    }

}
