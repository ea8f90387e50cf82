/*
 * Runs account cancellation: it checks a phone number with an SMS code, then posts the number and
 * code to the account-clear endpoint. If the current user already has a phone, the input row is
 * hidden, the number is filled in and a code is requested right away. Otherwise the user types the
 * number. sendCode checks the number and posts it, and a 200 status starts the 60-second
 * countDownTimer, which keeps the send button disabled until it ends. A successful clear request
 * opens LogoutRequestSuccessActivity, ends the session through CommonUtil.logout and closes this
 * screen.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.tools.JsonUtilsKt;

import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;

public class SendCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private Button mBtnSendCode;
    private TextView mTvNumber;
    private EditText mEtCode;
    private View mLlInputPhone;
    private ImageView mIvClear;
    /**
     * Counts down 60 s in 1 s ticks. The label shows whole seconds because the division truncates:
     * with 42,300 ms left it shows (42).
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnSendCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            mBtnSendCode.setBackgroundResource(R.drawable.button_shape_grey);
        }

        @Override
        public void onFinish() {
            // 如果计时器正常结束，则执行此代码
            mBtnSendCode.setClickable(true);
            // Puts back the active background and default label that onTick replaced.
            mBtnSendCode.setBackgroundResource(R.drawable.button_shape);
            mBtnSendCode.setText(R.string.get_vercation);
        }
    };

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_send_code_live);
    }

    @Override
    public void initViews() {
        TextView tvPermissionTitile = findViewById(com.therouter.R.id.title);
        tvPermissionTitile.setText("注销账号");
        mBtnSendCode = findViewById(R.id.btn_send_code);
        mBtnSendCode.setOnClickListener(this);
        mLlInputPhone = findViewById(R.id.ll_input_phone);
        mTvNumber = findViewById(R.id.tv_num);
        mEtPhone = findViewById(R.id.et_phoneNumber);
        mEtCode = findViewById(R.id.et_code);
        mIvClear = findViewById(R.id.iv_clear);
        mIvClear.setOnClickListener(this);
        // With no user or no stored phone, the masked-number hint is hidden and the phone input
        // stays visible.
        if (AppContext.currentUser == null || TextUtils.isEmpty(AppContext.currentUser.getPhone())) {
            mTvNumber.setVisibility(View.GONE);
        } else {
            //已有手机号，隐藏输入框
            mLlInputPhone.setVisibility(View.GONE);
            mEtPhone.setText(AppContext.currentUser.getPhone());
            // The automatic send on opening still passes through the double-click and format
            // checks in sendCode.
            sendCode(AppContext.currentUser.getPhone());
            // Masks the number as its first three characters, six stars, then the characters at
            // positions 9 and 10. For 13800001234 this gives 138******34.
            mTvNumber.setText("已发送短信验证码至" + AppContext.currentUser.getPhone().substring(0, 3) + "******" + AppContext.currentUser.getPhone().substring(9, 11));
        }

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the phone field has text.
                if (!TextUtils.isEmpty(mEtPhone.getText())) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including for ids that do not use them.
        String phone = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        int id = v.getId();
        if (id == R.id.btn_send_code) {
            sendCode(phone);
        } else if (id == R.id.btn_start_logout) {
            logout(phone, code);
        } else if (id == R.id.iv_clear) {
            mEtPhone.setText("");
        }
    }

    private void logout(String phone, String code) {
        LogUtil.logWarnWithTag("account_logout", "performUserLogout");
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("mobile", phone);
        params.put("icode", code);
        // Only the code field in the response body decides the outcome, not the HTTP status.
        httpClient.postParams(UrlConstants.AccountClearApplyUrl, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String content, String msg, BaseResultInfo bean) {
                try {
                    JSONObject object = new JSONObject(content);
                    // This local code shadows the code parameter. Only 200 leads to the success
                    // screen; any other value shows the server's message.
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        Intent intent = new Intent(SendCodeActivity.this, LogoutRequestSuccessActivity.class);
                        startActivity(intent);
                        // The session is ended after the success screen starts. This activity then
                        // finishes so that going back does not return to it.
                        CommonUtil.logout();
                        finish();
                    } else {
                        CommonUtils.logMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // Transport or HTTP failures show a toast chosen by the status code.
                LoginErrorCodes.showErrorToast(SendCodeActivity.this, statusCode);
            }
        });
    }

    private void sendCode(String phone) {
        // Rapid repeat taps are dropped before any check or request.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // A number must pass isValidInput, be exactly 11 characters once trimmed and match the
        // phone pattern. Otherwise only an error message is shown.
        if (JsonUtilsKt.isValidInput(phone) && phone.trim().length() == 11 && CommonUtil.isPhoneNumber(phone)) {
            HttpClient httpClient = HttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            params.put("mobile", phone);
            httpClient.postParams(UrlConstants.AccountClearSendMessageUrl, params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int statusCode, String content, String msg, BaseResultInfo bean) {
                    if (statusCode == 200) {
                        CommonUtils.logMessage("获取手机验证码成功！");
                        // The timer starts only on status 200. Making the button unclickable keeps
                        // it inert until onFinish enables it again.
                        countDownTimer.start();
                        mBtnSendCode.setClickable(false);
                    } else {
                        CommonUtils.logMessage(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    LoginErrorCodes.showErrorToast(SendCodeActivity.this, statusCode);
                }
            });
        } else {
            CommonUtils.logMessage("手机号码输入错误,请核对后重新输入");
        }
    }

    /**
     * Has the public View-argument shape of a layout click handler. It opens SettingActivity
     * without finishing this screen.
     */
    public void quit(View view) {
        Intent intent = new Intent(SendCodeActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Cancelled first so that onTick and onFinish stop touching the button once the screen is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
