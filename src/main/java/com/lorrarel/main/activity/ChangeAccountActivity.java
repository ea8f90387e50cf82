/*
 * Lets the signed-in user set a new account name and password. The OK click trims both fields and
 * checks them with LoginInputValidator, and only a result of 200 sends them to the server along
 * with the current user's token. When the reply's JSON code is 200, the cached user gets the new
 * credentials, is stored back into AppContext and the account manager, an application flag is set,
 * and the screen closes. Other codes only log a message. mUser is read in onCreate, so a click
 * depends on onCreate having run first.
 */
package com.lorrarel.main.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.login.LoginErrorCodes;
import com.lorrarel.main.login.LoginInputValidator;

import session.AppContext;

import org.json.JSONObject;

public class ChangeAccountActivity extends BaseActivity implements View.OnClickListener{

    private Dialog mDialog;
    private TextView title;
    private EditText et_set_accountname;
    private EditText et_set_accountpwd;
    /**
     * These hold the trimmed values from the latest OK click, and the success callback reads them
     * later, so a second click before the reply changes what gets saved.
     */
    private String accountname;
    private String accountpwd;
    @Override
    public String getActStatisticsTag() {
        return this.getClass().getSimpleName();
    }
    @Override
    public void bindLayout() {
        setContentView(R.layout.act_change_account);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title view is looked up by an id from com.therouter's R class, not from the app's
        // own R.
        title = (TextView) findViewById(com.therouter.R.id.title);
        title.setText("设置账号");
        et_set_accountname = (EditText)findViewById(R.id.et_set_accountname);
        et_set_accountpwd = (EditText)findViewById(R.id.et_set_accountpwd);
        // mUser is captured once here; changeAccountTask reads its token, and the success path
        // changes this same object.
        mUser = AppContext.currentUser;
    }

    @Override
    public void onDestroy() {
        // Dismissing any open dialog before super.onDestroy keeps it from outliving the activity's
        // window.
        if (mDialog != null)
            mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the bt_ok view is handled; any other view passed to this listener is ignored.
        if (v.getId() == R.id.bt_ok){
            accountname = et_set_accountname.getText().toString().trim();
            accountpwd = et_set_accountpwd.getText().toString().trim();

            // A result of 200 means both inputs pass. Any other value is an error code that
            // LoginErrorCodes turns into a toast, and no request is made.
            int error = LoginInputValidator.validateRegisterUsername(accountname,accountpwd);
            if (error != 200)
                LoginErrorCodes.showErrorToast(this, LoginInputValidator.validateRegisterUsername(accountname,accountpwd));
            else
                changeAccountTask();
        }
    }

    private UserBase mUser;
    private void changeAccountTask() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("token", mUser.getToken());
        params.put("accountname", accountname);
        params.put("password", accountpwd);

        // The typed BaseResultInfo is not consulted; success is decided by parsing the raw
        // response string for its code field.
        client.getPlain("https://api.app.example/auth/updateUserAccountInfo",
                params,
                new JsonHttpResponseHandler<BaseResultInfo>() {

                    @Override
                    public void onFailure(int statusCode, String responseString) {
                        // On failure only the dialog is dismissed; no message is shown and the
                        // typed values stay in the fields.
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response,
                                          String responseMsg, BaseResultInfo resultInfo) {

                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();

                        System.out.println("ChangeAccountActivity" + response);
                        // A null body is ignored without feedback, and JSON parse errors are
                        // caught and only printed.
                        if (response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int code = json.optInt("code");
                                if (code == 200){
                                    // The shared user object is updated before it is republished,
                                    // so AppContext and the saved account hold the new name and
                                    // password.
                                    mUser.setPassword(accountpwd);
                                    mUser.setUsername(accountname);
                                    AppContext.currentUser = mUser;
                                    NineShowApplication.accountManager.saveUser(mUser, null, "", "NINESHOW");
                                    CommonUtils.logMessage("修改成功");
                                    NineShowApplication.setOnkeyRegistChangePwd(true);
                                    finish();
                                }else if (code == 410){
                                    CommonUtils.logMessage("该用户名已被占用");
                                }else {
                                    CommonUtils.logMessage("修改失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

}
