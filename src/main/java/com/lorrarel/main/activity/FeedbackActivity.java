/*
 * Runs a network diagnosis screen where the user can also describe a problem and send feedback. On
 * creation it builds a list of domains and runs one NetPing task per domain in sequence, each
 * appending DNS, ping and traceroute output to a shared StringBuffer that is shown in
 * tv_problem_info. When the last task finishes, initData unlocks the submit and copy buttons and
 * writes the diagnosis to a text file, which getToken and startUpload send to storage using a
 * token fetched from the server. Submitting posts the room id, contact, selected categories,
 * description and diagnosis text. Network calls are registered under this class so that onDestroy
 * can cancel them.
 */
package com.lorrarel.main.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.net.HttpRequestHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PhoneUtils;
import com.lorrarel.main.common.util.ToastUtils3;
import com.therouter.R;
import com.alnonex.lib.TraceRoute;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = FeedbackActivity.class.getSimpleName();
    private View left_btn;
    private TextView title;
    private EditText et_contactway;
    //类别
    private LinearLayout ll_selector_1;
    private LinearLayout ll_selector_2;
    private LinearLayout ll_selector_3;
    private LinearLayout ll_selector_4;
    //类别对应的选择框
    private CheckBox problem_select_1;
    private CheckBox problem_select_2;
    private CheckBox problem_select_3;
    private CheckBox problem_select_4;
    //问题内容描述
    private EditText et_problem_content;
    private TextView tv_submit;
    //层级对应的房间号
    private String roomId;
    private RelativeLayout rl_jianceNet;
    private TextView tv_copy;
    private TextView tv_problem_info;
    private Dialog mDialog;
    /**
     * Task currently running; it is replaced for each new domain and set to null in onDestroy, and
     * later steps check it to stop the upload.
     */
    private NetPing netPing;
    /**
     * Domains to diagnose, in order; set to null in onDestroy.
     */
    private List<String> domainConfigList = new ArrayList<>();
    /**
     * Position of the next domain to diagnose; each NetPing constructor reads and then increments
     * it, so after the last task it equals the list size.
     */
    private int  index = 0;
    private boolean isCheckComplete = false;//是否检测完毕
    /**
     * Accumulated diagnosis text, appended by the constructor on the main thread and by
     * doInBackground on a worker thread; tasks run one after another, so only one of them appends
     * at a time.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /**
     * Set by createNetworkCheckFile; getToken does nothing while it is empty, and startUpload
     * builds the local path from it.
     */
    private String fileName;//要上传的文件名

    /**
     * Binds the views; submit and copy start non-clickable so nothing is sent or copied before the
     * diagnosis finishes, and initData turns them back on.
     */
    public void findViewById() {
        title = findViewById(R.id.title);
        title.setText("网络诊断");
        left_btn = findViewById(com.lorrarel.main.R.id.left_btn);

        et_contactway = findViewById(com.lorrarel.main.R.id.et_contactway);

        ll_selector_1 = findViewById(com.lorrarel.main.R.id.ll_selector_1);
        ll_selector_2 = findViewById(com.lorrarel.main.R.id.ll_selector_2);
        ll_selector_3 = findViewById(com.lorrarel.main.R.id.ll_selector_3);
        ll_selector_4 = findViewById(com.lorrarel.main.R.id.ll_selector_4);

        problem_select_1 = findViewById(com.lorrarel.main.R.id.problem_select_1);
        problem_select_2 = findViewById(com.lorrarel.main.R.id.problem_select_2);
        problem_select_3 = findViewById(com.lorrarel.main.R.id.problem_select_3);
        problem_select_4 = findViewById(com.lorrarel.main.R.id.problem_select_4);
        et_problem_content = findViewById(com.lorrarel.main.R.id.et_problem_content);
        tv_submit = findViewById(com.lorrarel.main.R.id.tv_submit);
        tv_copy = findViewById(com.lorrarel.main.R.id.tv_copy);

        tv_submit.setFocusable(false);
        tv_submit.setClickable(false);

        tv_copy.setFocusable(false);
        tv_copy.setClickable(false);
        tv_problem_info = findViewById(com.lorrarel.main.R.id.tv_problem_info);
        rl_jianceNet = findViewById(com.lorrarel.main.R.id.rl_jianceNet);
    }

    /**
     * Called from the last NetPing's onPostExecute: marks the check complete, enables submit and
     * copy, hides the progress area and starts the report upload with the full diagnosis text.
     */
    public void initData() {
        isCheckComplete = true;
        tv_submit.setFocusable(true);
        tv_submit.setClickable(true);
        tv_copy.setFocusable(true);
        tv_copy.setClickable(true);

        tv_submit.setText("提交");
        tv_submit.setBackgroundResource(com.lorrarel.main.R.drawable.red_bt_01_normal);
        rl_jianceNet.setVisibility(View.GONE);

        //上传检测到的网络信息到服务器
         createNetworkCheckFile(tv_problem_info.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Each category row flips its own check box, so tapping anywhere on the row changes the
        // selection.
        switch (v.getId()) {
            case com.lorrarel.main.R.id.left_btn:
                CommonUtil.finishWithAnimation(FeedbackActivity.this);
                break;
            case com.lorrarel.main.R.id.ll_selector_1:
                problem_select_1.setChecked(!problem_select_1.isChecked());
                break;
            case com.lorrarel.main.R.id.ll_selector_2:
                problem_select_2.setChecked(!problem_select_2.isChecked());
                break;
            case com.lorrarel.main.R.id.ll_selector_3:
                problem_select_3.setChecked(!problem_select_3.isChecked());
                break;
            case com.lorrarel.main.R.id.ll_selector_4:
                problem_select_4.setChecked(!problem_select_4.isChecked());
                break;
            case com.lorrarel.main.R.id.tv_submit:
                // Only a contact is required; an empty description or no selected category still
                // submits, with an empty tag string in the second case.
                if (isCheckComplete) {
                    if (TextUtils.isEmpty(et_contactway.getText().toString())) {
                        ToastUtils3.showShort("请输入联系方式");
                        return;
                    }
                    //提交问题给到服务器
                    submitDataToServer(roomId, et_contactway.getText().toString(), getProblemTag(), et_problem_content.getText().toString(), tv_problem_info.getText().toString());
                } else {
                    ToastUtils3.showShort("正在进行网络检测，请稍等");
                }
                break;
            case com.lorrarel.main.R.id.tv_copy:
                if (isCheckComplete) {
                    // Copies the single-line summary from getProblemInfo, which includes the whole
                    // diagnosis text.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(getProblemInfo());
                    ToastUtils3.showShort("已将反馈信息复制到裁剪版");
                } else {
                    ToastUtils3.showShort("正在进行网络检测，请稍等");
                }
                break;
        }
    }


    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.fly_layout_feedback);
    }

    @Override
    public String getActStatisticsTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the extra is absent; it is sent unchanged as rid.
        roomId = getIntent().getStringExtra("roomId");

        this.findViewById();
        this.setListener();
        // The list is new at this point, so this check always passes and the fixed domain is
        // diagnosed first, followed by the configured ones; the list is therefore never empty when
        // the first NetPing reads index 0.
        if (!domainConfigList.contains("videodowntx.appservice.example")) {
            domainConfigList.add("videodowntx.appservice.example");
        }
        domainConfigList.addAll(ConfigManager.Companion.getInstance().getDomains());
        // Only the first task is started here; each later task is started by its predecessor's
        // onPostExecute.
        netPing = new NetPing("Initial diagnosis\n");
        netPing.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stringBuffer = new StringBuffer();
        if (null != domainConfigList) {
            domainConfigList.clear();
            domainConfigList = null;
        }
        // Cancelling the running task makes its onPostExecute return early, so no further task is
        // chained and the null list is never read by it.
        if (netPing != null) {
            netPing.cancel(true);
            netPing = null;
        }
        index = 0;
        isCheckComplete = false;

        // Cancels the token and feedback requests that were registered with addCall under this
        // class.
        AppSingleton.Companion.getInstance().cancelCalls(FeedbackActivity.class);
    }

    //设置相关监听
    public void setListener() {
        left_btn.setOnClickListener(this);
        ll_selector_1.setOnClickListener(this);
        ll_selector_2.setOnClickListener(this);
        ll_selector_3.setOnClickListener(this);
        ll_selector_4.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
    }

    /**
     * Diagnoses one domain. The constructor updates tv_problem_info, so it must run on the main
     * thread; it takes domainConfigList.get(index) and advances index, so creating a task uses up
     * one domain even if the task is never executed.
     */
    public class NetPing extends AsyncTask<String,String,String> {
        private String mDomainUrl;

        public NetPing(String startString) {
            mDomainUrl = domainConfigList.get(index);
            LogUtil.logDebugWithTag(TAG,"NetPing start excute! " + mDomainUrl);
            index ++;
            stringBuffer.append(startString)
                    .append(index + "-->"+"Diagnosis of domain name="+ mDomainUrl +"\n");

            if(null != tv_problem_info) {
                tv_problem_info.setText(stringBuffer.toString());
                tv_problem_info.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }

        @Override
        public void onPreExecute() {
            tv_submit.setText("网络检测中...");
            tv_submit.setBackgroundResource(com.lorrarel.main.R.drawable.button_shape_grey);
        }

        @Override
        public String doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                String urlReplaceHttp = mDomainUrl;
                if(mDomainUrl.contains("https://")){
                    urlReplaceHttp = mDomainUrl.replace("https://","");
                }else if(mDomainUrl.contains("http://")){
                    urlReplaceHttp = mDomainUrl.replace("http://","");
                }
                // One line per resolved address, numbered from 1; a failed lookup throws and skips
                // ping and traceroute for this domain.
                List<String> ipAddress = dnsLookup(urlReplaceHttp);
                for (int i = 0; i < ipAddress.size(); i++) {
                    stringBuffer.append("\nDNS parsing result" + (i + 1) + "-->" + ipAddress.get(i));
                }
                for (String ip:ipAddress){
                    // Pings each resolved address, passing 2 as the first argument, and appends
                    // the result text.
                    String str = CommonUtil.pingHost(2, ip);
                    stringBuffer.append("\n"+str);
                }

                // Traceroute runs on the host name, not on the resolved addresses.
                String tracerouteInfo = TraceRoute.INSTANCE.traceRoute(urlReplaceHttp, false).toString();
                stringBuffer.append("\n" + tracerouteInfo + "\n");
            } catch (Exception e) {
                stringBuffer.append(mDomainUrl + " error " + e.getMessage() + "\n");
            }

            // Returns the whole buffer, not only this domain's part, so the view always shows the
            // full report so far.
            return stringBuffer.toString();
        }

        @Override
        public void onPostExecute(String s) {
            if (isCancelled()) {
                return;
            }
            if ((null != tv_problem_info) && null != s) {
                tv_problem_info.setText(s);
                tv_problem_info.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            // Example with three domains: index is 1 after the first task and 2 after the second,
            // so tasks keep being chained; after the third, index is 3, equal to the size, and
            // initData runs.
            if (index < domainConfigList.size()) {
                netPing = new NetPing("\n");
                netPing.execute();
            } else {
                initData();
            }
        }
    }

    /**
     * Resolves every address of the name with InetAddress.getAllByName and returns them as text;
     * an unresolvable name throws UnknownHostException.
     */
    public List<String> dnsLookup(String domain) throws Exception {
        List<String> ipAddress = new ArrayList<>();
        for (InetAddress addr : InetAddress.getAllByName(domain)) {
            ipAddress.add(addr.getHostAddress());
        }
        return ipAddress;
    }

    /**
     * 拼接用户选择的问题类型Tag
     */
    private String getProblemTag() {
        // Joins the labels of the checked boxes in fixed order, each of the first three followed
        // by a space; with none checked the result is empty.
        StringBuffer sb = new StringBuffer();
        sb.append(problem_select_1.isChecked() ? "视频卡顿 " : "");
        sb.append(problem_select_2.isChecked() ? "聊天卡顿 " : "");
        sb.append(problem_select_3.isChecked() ? "手机卡顿 " : "");
        sb.append(problem_select_4.isChecked() ? "其他" : "");
        return sb.toString();
    }

    /**
     * Builds one line of contact, categories, description and diagnosis text, used only for the
     * clipboard.
     */
    private String getProblemInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("联系方式：" + et_contactway.getText().toString())
                .append("  问题类型：" + getProblemTag())
                .append("  问题描述：" + et_problem_content.getText().toString())
                .append("  用户状态详情：" + tv_problem_info.getText().toString());
        return sb.toString();
    }

    //创建网络检测记录文件并上传
    private void createNetworkCheckFile(String checkInfo) {
        // Skips the upload when no user is signed in, since the uid names the file, or when
        // netPing has been cleared by onDestroy.
        if (AppContext.currentUser == null || netPing == null) {
            return;
        }
        // An empty diagnosis produces no file and no upload.
        if (TextUtils.isEmpty(checkInfo)) {
            return;
        }

        // Stores the current network type in the shared application field as well as writing it
        // into the file header.
        NineShowApplication.netType = HttpRequestHelper.getCurrentNetType();
        // The file name is the current date, a dash and the user's uid with a .txt suffix; the
        // header lists the creation time, the SIM operator ("NONE" when empty) and the network
        // type.
        fileName = CommonUtil.saveTextToFile(this, "File generated time-->" + CommonUtils2
                        .getCurrentDateTime()
                        + "\n\nSim Operator-->" + (TextUtils.isEmpty(PhoneUtils.getSimOperator()) ? "NONE" : PhoneUtils.getSimOperator()) + "\n" + ("Network type-->") + NineShowApplication.netType + "\n\n" + checkInfo
                , CommonUtils2.getCurrentDate() + "-" + AppContext.currentUser.getUid(), ".txt");

        getToken();
    }

    private void getToken() {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // Stops here when the screen is being torn down, so no token is requested for a closed
        // screen.
        if (netPing == null || netPing.isCancelled()) {
            return;
        }
        NSRequestParams params=new NSRequestParams();
        // The requested key places the file under the android/network/ prefix.
        params.put("keys","android/network/"+fileName);
        Call call = HttpClient.getInstance().getPlain("https://api.appservice.example/homepage/getLogFileUploadToken", params,new JsonHttpResponseHandler<UploadTokenResult>() {
            @Override
            public void onSuccess(int statusCode, String response, String shortMessage, UploadTokenResult result) {
                // Only the first token is used by startUpload; an empty or missing list is logged
                // and the upload is dropped.
                if (result != null && result.getData() != null && result.getData().size() > 0) {
                    startUpload(result.getData());
                } else {
                    LogUtil.logWarnWithTag(TAG, "获取上传token出错,请重试!");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                LogUtil.logWarnWithTag(TAG, "获取上传token出错,请重试!");
            }
        });
        // Registered under this class so onDestroy cancels the request if the screen closes first.
        AppSingleton.Companion.getInstance().addCall(FeedbackActivity.class, call);
    }

    private void startUpload(List<UploadToken> tokens) {
        UploadToken token = tokens.get(0);
        // The local path is the app files directory joined with fileName.
        String filePath = getFilesDir().getAbsolutePath() + File.separator + fileName;
        if(TextUtils.isEmpty(filePath))
            return;
        if (token != null) {
            NineShowApplication.getUploadManager().put(filePath, token.getKey(), token.getToken(), (s, info, jsonObject) -> {
                try {
                    if (info.isOK()) {
                        // The local copy is deleted only after a successful upload; after a
                        // failure it stays on disk.
                        FileUtils.deleteFile(filePath);
                        LogUtil.logDebugWithTag(TAG, "上传成功! " + s);
                    } else {
                        LogUtil.logDebugWithTag(TAG, "上传失败! " + s + " info" + info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, null);
        }
    }

    /**
     * The progress dialog is created once and reused on later submits; both response paths dismiss
     * it if it is showing.
     */
    private void submitDataToServer(String rid, String contactway, String problemType, String problemDescribe, String userDetails) {
        if (mDialog == null) {
            mDialog = CommonUtils.createCommonDialog(FeedbackActivity.this, "正在上传信息……", false);
        }
        mDialog.show();
        HttpClient j_ = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("contactway", contactway);
        params.put("problemType", problemType);
        params.put("problemDescribe", problemDescribe);
        params.put("userDetails", userDetails);

        Call call = j_.postParams("https://api.appservice.example/api/statlog/appLog", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String shortMessage, BaseResultInfo result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Only HTTP 200 counts as success and closes the screen; any other code shows the
                // server's short message so the user can retry.
                if (statusCode == 200) {
                    ToastUtils3.showShort("上传成功");
                    FeedbackActivity.this.finish();
                } else {
                    ToastUtils3.showShort("上传失败，请重试" + shortMessage);
                }
            }

            // A failed request only dismisses the dialog; the screen stays open with the entered
            // data.
            @Override
            public void onFailure(int statusCode, String errorMessage) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        AppSingleton.Companion.getInstance().addCall(FeedbackActivity.class, call);
    }
}
