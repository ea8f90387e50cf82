/*
 * Shows the account-cancellation steps as a fixed five-item list and starts the cancellation
 * check. getData builds the items, and initializeData hands them to LogoutProcessAdapter in a
 * vertical RecyclerView found by initViews. startLogout sends a check request. Its JSON "code"
 * chooses the next screen: LogoutRuleActivity on success, otherwise LogoutErrorActivity.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.LogoutProcessAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.LogoutProcessBean;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.UrlConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 注销流程详情
 */
public class LogoutProcessActivity extends BaseActivity {

    private RecyclerView mRvProcess;

    private LogoutProcessAdapter mAdapter;

    /**
     * Builds the five steps in display order. Each item carries a title, content and a start/end
     * pair of character offsets into its content. The first three use the content length as end.
     * For example, the first content has a full-width comma at index 11, so start 12 begins at the
     * clause after it.
     */
    private ArrayList<LogoutProcessBean> getData() {
        ArrayList<LogoutProcessBean> mMessageList = new ArrayList<>();

        LogoutProcessBean logoutProcessBean = new LogoutProcessBean();
        logoutProcessBean.setTitle("同意注销规则");
        logoutProcessBean.setContent("注销流程只针对个人用户，符合规则才可申请注销账户");
        logoutProcessBean.setStart(12);
        logoutProcessBean.setEnd(logoutProcessBean.getContent().length());
        mMessageList.add(logoutProcessBean);

        LogoutProcessBean logoutProcessBean2 = new LogoutProcessBean();
        logoutProcessBean2.setTitle("同意注销协议");
        logoutProcessBean2.setContent("注销协议包括基础内容和详细内容，为了您的个人权益,请您仔细阅读。");
        logoutProcessBean2.setStart(16);
        logoutProcessBean2.setEnd(logoutProcessBean2.getContent().length());
        mMessageList.add(logoutProcessBean2);

        LogoutProcessBean logoutProcessBean3 = new LogoutProcessBean();
        logoutProcessBean3.setTitle("进行身份验证");
        logoutProcessBean3.setContent("身份验证过程中，我们将记录您的验证手机号码，此号码仅用于注销备案使用。");
        logoutProcessBean3.setStart(11);
        logoutProcessBean3.setEnd(logoutProcessBean3.getContent().length());
        mMessageList.add(logoutProcessBean3);

        LogoutProcessBean logoutProcessBean4 = new LogoutProcessBean();
        logoutProcessBean4.setTitle("申请成功等待审核");
        // This content comes from a string resource, but its offsets 0 and 22 are fixed numbers.
        // Editing the resource text can make them point at different characters.
        logoutProcessBean4.setContent(getString(R.string.app_cancellation_hint13));
        logoutProcessBean4.setStart(0);
        logoutProcessBean4.setEnd(22);
        mMessageList.add(logoutProcessBean4);

        LogoutProcessBean logoutProcessBean5 = new LogoutProcessBean();
        logoutProcessBean5.setTitle("注销成功");
        logoutProcessBean5.setContent("账号注销成功后，账号所产生的等级、资产、数据、记录将会被全部删除。");
        // An empty range, since start and end are both 0.
        logoutProcessBean5.setStart(0);
        logoutProcessBean5.setEnd(0);
        mMessageList.add(logoutProcessBean5);
        return mMessageList;
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_process_mine_logout);
    }

    @Override
    public void initViews() {
        mRvProcess = findViewById(R.id.rv_process);
        TextView tvTitle = findViewById(com.therouter.R.id.title);
        tvTitle.setText("注销账号");
    }

    /**
     * Relies on mRvProcess having been set by initViews. Otherwise setLayoutManager is called on
     * null.
     */
    @Override
    public void initializeData() {
        mAdapter = new LogoutProcessAdapter(getData(), this);
        mRvProcess.setLayoutManager(new LinearLayoutManager(this));
        mRvProcess.setAdapter(mAdapter);

    }

    /**
     * Opens SettingActivity without finishing this screen, so it stays on the back stack.
     */
    public void quit(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * 检查是否可以注销------验证规则
     */
    public void startLogout(View view) {

        // A GET with empty parameters. The parsed BaseResultInfo argument is ignored, and the raw
        // response string is re-read as JSON instead.
        HttpClient nsOkHttpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        nsOkHttpClient.getPlain(UrlConstants.AccountClearCheckApplyUrl, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String msg, BaseResultInfo baseResultInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt returns 0 when "code" is absent. A response without it therefore goes
                    // to LogoutErrorActivity with code 0.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        Intent intent = new Intent(LogoutProcessActivity.this, LogoutRuleActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LogoutProcessActivity.this, LogoutErrorActivity.class);
                        // The server's code is passed on so the error screen can tell which check
                        // failed.
                        intent.putExtra("code", code);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // If the response is not valid JSON, the trace is printed and no screen is
                    // opened.
                    e.printStackTrace();
                }
            }

            // Network failures leave the user on this screen with no message.
            @Override
            public void onFailure(int statusCode, String message) {

            }
        });


    }
}
