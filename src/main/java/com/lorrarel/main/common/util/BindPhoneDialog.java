/*
 * Shows a non-cancelable dialog in which the signed-in user binds a phone number. The send-code
 * button goes through SendCodeListener and a ShuMeiVerifier check to sendCode. A successful send
 * starts a 60-second thread that posts ticks to countdownHandler, which relabels and disables the
 * button. The OK button calls bindMobile, which checks the code length and LoginInputValidator
 * before calling the binding endpoint. On code 200 it copies the phone and password into
 * AppContext.currentUser and closes the dialog. The view fields are assigned in showBindDialog, so
 * every listener depends on it having run first.
 */
package com.lorrarel.main.common.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.ShuMeiVerifier;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.enums.AuthActionCodeType;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.login.LoginInputValidator;
import com.lorrarel.main.login.LoginRepository;
import com.lorrarel.main.tools.JsonUtilsKt;

import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;

public class BindPhoneDialog {
    public AlertDialog dialog;
    public EditText phoneEdit;
    public EditText authCodeEdit;
    public EditText pwdEdit;
    public TextView sendCodeButton;
    public Button okButton;
    public ImageView clearButton;
    /**
     * Created on first use by SendCodeListener and kept, so later taps reuse it and
     * ShuMeiValidateCallback can close its dialog.
     */
    public ShuMeiVerifier shuMeiVerifier;
    
    /**
     * Without a signed-in user no dialog appears. bindMobile later reads currentUser's uid and
     * writes the result back to that user.
     */
    public void showBindDialog(final Context context) {
        if (AppContext.currentUser == null) {
            return;
        }
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // show() comes before setContentView because AlertDialog builds its default layout when
        // first shown, which would otherwise replace this view.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.ns_icons_onekeyregist_dialog_bangding, null);
        window.setContentView(view);
        // AlertDialog sets ALT_FOCUSABLE_IM when it sees no editable view. Clearing it lets the
        // soft keyboard open for the three text fields.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        phoneEdit = view.findViewById(R.id.et_phoneNumber);
        authCodeEdit = view.findViewById(R.id.et_authcode);
        pwdEdit = view.findViewById(R.id.et_pwd);
        sendCodeButton = view.findViewById(R.id.get_vercation_code);
        clearButton = view.findViewById(R.id.iv_del_button);
        okButton = view.findViewById(R.id.bt_regist_ok);
        
        // This button only dismisses the dialog. It leaves the fields and currentUser untouched.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        
        sendCodeButton.setOnClickListener(new SendCodeListener(this, context));
        
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                String code = authCodeEdit.getText().toString();
                bindMobile(context, phone, pwd, code);
            }
        });
    }
    
    /**
     * The SMS code must be exactly six characters; anything else logs a message and sends nothing.
     * The validator returns 200 for an acceptable phone and password, and any other value goes to
     * showErrorToast. oaid is sent as an empty string when AppVersionHelper has no info.
     */
    public final void bindMobile(final Context context, String phone, String pwd, String code) {
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            CommonUtils.logMessage("短信验证码长度不正确");
            return;
        }

        int resultCode = LoginInputValidator.validateLoginInput(phone, pwd);
        if (resultCode == 200) {
            final HttpClient nsOkHttpClient = HttpClient.getInstance();
            NSRequestParams params = new NSRequestParams();
            params.put("mobile", phone);
            params.put("code", code);
            params.put("uid", AppContext.currentUser.getUid());
            params.put("pwd", pwd);
            params.put("oaid", AppVersionHelper.getInstance().info == null ? "" : AppVersionHelper.getInstance().info.getOaid());
            // The reply is read from the raw JSON, not the typed response. getString throws
            // JSONException when "message" is missing, and the catch means the user and the dialog
            // stay unchanged in that case.
            nsOkHttpClient.getPlain("https://api.example/user/bindingMobile",
                    params, new JsonHttpResponseHandler<BaseResultInfo>() {
                        
                        @Override
                        public void onSuccess(int statusCode, String rawJsonResponse, String rawJsonData, BaseResultInfo response) {
                            try {
                                JSONObject object = new JSONObject(rawJsonResponse);
                                if (object.has("code")) {
                                    int code = object.optInt("code");
                                    String message = object.getString("message");
                                    if (code == 200) {
                                        CommonUtils.logMessage(message);
                                        // Local user state changes only on code 200, after the
                                        // server accepted the binding.
                                        AppContext.currentUser.setPhone(phone);
                                        AppContext.currentUser.setBindPhone(1);
                                        AppContext.currentUser.setPassword(pwd);
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    } else {
                                        CommonUtils.logMessage(message);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                        }
                    });
        } else {
            LoginErrorCodes.showErrorToast(context, resultCode);
        }
    }
    
    /**
     * deviceId is the verify string handed over by ShuMeiValidateCallback. Only a response equal
     * to "200" counts as success and starts the countdown; other responses do nothing here.
     */
    public final void sendCode(String deviceId, final Context context, String mobile) {
        LoginRepository.sendVerificationCode(
                deviceId, AuthActionCodeType.BINDING, mobile,
                new LoginRepository.LoginCallback() {
                    @Override
                    public void neterror(int statusCode, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            CommonUtils.logMessage(errorMsg);
                        }
                    }
                    
                    @Override
                    public void success(Object object) {
                        String response = (String) object;
                        if (JsonUtilsKt.isValidInput(response) && "200".equals(response)) {
                            CommonUtils.logMessage("获取手机验证码成功");
                            new Thread(new CountdownRunnable()).start();
                        }
                    }
                    
                    @Override
                    public void error(int code) {
                        LoginErrorCodes.showErrorToast(context, code);
                    }
                }
        );
    }
    
    /**
     * Posts 60, 59 and so on down to 1 to countdownHandler, one per second, and stops after
     * posting 1. An interrupted sleep skips that tick without lowering the count.
     */
    public class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            int seconds = 60;
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.arg2 = 0;
                    message.arg1 = seconds;
                    countdownHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
                if (seconds == 1) {
                    break;
                }
                seconds--;
            }
        }
    }
    
    /**
     * A Handler built without a Looper binds to the thread that constructs BindPhoneDialog. This
     * lets the countdown thread's messages change the button on that thread.
     */
    public Handler countdownHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            // arg2 of 0 marks a countdown tick. Ticks arriving after the dialog closed are
            // ignored. The tick carrying 1 re-enables the button and restores its normal label,
            // colour and background, so "(1)" is overwritten in the same pass.
            if (msg.arg2 == 0) {
                if (dialog != null && dialog.isShowing()) {
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setTextColor(AppContext.appContext.getResources().getColor(R.color.TextColorGray));
                    sendCodeButton.setText("重新发送(" + msg.arg1 + ")");
                    sendCodeButton.setBackgroundDrawable(AppContext.appContext.getResources().getDrawable(R.drawable.count_down_vercation_shape));
                    if (msg.arg1 == 1) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(AppContext.appContext.getResources().getString(R.string.get_vercation));
                        sendCodeButton.setTextColor(AppContext.appContext.getResources().getColorStateList(R.color.get_vercation_code_font_selector));
                        sendCodeButton.setBackgroundDrawable(AppContext.appContext.getResources().getDrawable(R.drawable.send_vercation_selector));
                    }
                }
            }
            super.handleMessage(msg);
        }
    };
    
}
