/*
 * Shows a list of service contacts limited to entries titled 公会招募, taken from the intent's
 * "ServiceAgentInfo" extra or, when that yields none, fetched from the server. serviceQQArray is
 * the one list shared with ServiceAdapter, so rows change by filling it and calling
 * notifyDataSetChanged. A row tap and the adapter's rendering test the same three cases in the
 * same order: a QQ agent (agentType 0 with no phone), any entry with a phone, or a help entry
 * (agentType 2). QQ entries with a limit level open only for users whose wealth level reaches it.
 */
package com.lorrarel.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.bean.ServiceAgentInfo;
import com.lorrarel.main.bean.ServiceqqResult;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.PhoneUtils;
import com.lorrarel.main.common.util.ConfigManager;
import com.therouter.R;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

public class ServiceCenterActivity extends BaseActivity {

    private ListView serviceLv;
    private TextView title;
    private TextView help;

    /**
     * Backing list for the ListView; it is changed in place and never reassigned, so the adapter's
     * reference stays valid.
     */
    private ArrayList<ServiceAgentInfo> serviceQQArray = new ArrayList<>();
    private ServiceAdapter mServiceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findViewById() has to run first, since setListener needs serviceLv and initData notifies
        // mServiceAdapter.
        super.onCreate(savedInstanceState);
        findViewById();
        setListener();
        initData();
    }

    @Override
    public String getActStatisticsTag() {
        return getClass().getSimpleName();
    }

    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.perpare_layout_service);
    }

    /**
     * Sets up the title bar, hides the help label and binds the ListView to the shared list; this
     * no-argument method is separate from the framework's findViewById(int), which it calls.
     */
    public void findViewById() {
        title = (TextView) findViewById(R.id.title);
        title.setText("公会招募");

        help = (TextView) findViewById(com.lorrarel.main.R.id.help);
        help.setText("帮助");
        help.setTextColor(getResources().getColor(com.lorrarel.main.R.color.service_help_color));
        help.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToastMessage(AppContext.appContext, "加载中...");
            }
        });
        help.setVisibility(View.GONE);

        findViewById(com.lorrarel.main.R.id.line_shadow).setVisibility(View.VISIBLE);
        serviceLv = (ListView) findViewById(com.lorrarel.main.R.id.lv_service);
        mServiceAdapter = new ServiceAdapter(this, serviceQQArray);
        serviceLv.setAdapter(mServiceAdapter);
        serviceLv.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the list contents with only the entries whose title is exactly 公会招募, keeping their
     * order. A null input leaves the current list untouched but still refreshes the adapter, and
     * an empty input clears it.
     */
    private void removeUselessDataAndAdd(List<ServiceAgentInfo> serviceArray) {
        if (serviceQQArray != null && serviceArray != null) {
           serviceQQArray.clear();
           for (ServiceAgentInfo information : serviceArray){
                if ("公会招募".equals(information.getTitle())){
                    serviceQQArray.add(information);
                }
            }
        }
        if (mServiceAdapter != null) {
            mServiceAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Appends a synthetic help entry with agentType 2, which the adapter draws with the help icon
     * and a tap answers with a loading toast. It needs mServiceAdapter to exist, so it can only
     * follow findViewById().
     */
    public void buildServiceDataAndNofity() {
        if (serviceQQArray != null){
            ServiceAgentInfo help = new ServiceAgentInfo();
            help.setQq("帮助");
            help.setTitle("帮助");
            help.agentType = 2;
            serviceQQArray.add(help);
            mServiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for recruitment contacts; only a code of 200 with non-null data replaces the
     * list, and a failed request leaves the list as it was.
     */
    public void getRecruitQQ() {
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().postParams(ConfigManager.Companion.getInstance().replaceDomain("https://api.liveshow.example/common/getRecruitQQ"), params,
                new JsonHttpResponseHandler<ServiceqqResult>() {

                    @Override
                    public void onSuccess(int statusCode, String json, String msg, ServiceqqResult result) {
                        if (result != null && result.getCode() == 200 && result.getData() != null) {
                            removeUselessDataAndAdd(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,String result) {
                    }
                });
    }

    /**
     * A missing extra is null and adds nothing; the server is queried whenever no entry with the
     * wanted title came from the intent, so an extra holding five entries with other titles still
     * triggers the request.
     */
    public void initData() {
        removeUselessDataAndAdd((ArrayList<ServiceAgentInfo>) getIntent().getSerializableExtra("ServiceAgentInfo"));
        if (serviceQQArray.size() <=0 ){
            getRecruitQQ();
        }
    }

    public void setListener() {
        serviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps that come too soon after a previous one are ignored.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                ServiceAgentInfo information = serviceQQArray.get(position);
                // Branch order matters: a phone number takes over for every entry except a QQ
                // agent with no phone, and an entry of another type with no phone does nothing.
                if (information.agentType== 0 && TextUtils.isEmpty(information.getPhone())) {
                    int limitlevel = information.getLimit_level();
                    // 如果客服QQ带有财富值权限，则比较2者的等级，如果等级达到要求
                    // 则拉起QQ，不然提示等级不足.
                    if (limitlevel > 0) {
                        // With limit 5, a wealth level of 6 opens the chat, while a wealth level
                        // of 3 or no signed-in user logs the notice with "5" filled in.
                        if (AppContext.currentUser != null
                                && (AppContext.currentUser.getWealthlevel() >= limitlevel)) {
                            CommonUtil.openQqChat(ServiceCenterActivity.this,
                                    information.getQq());
                        } else if (AppContext.currentUser == null) {
                            CommonUtils.logMessage(getString(com.lorrarel.main.R.string.service_qq_notice,
                                    information.getLimit_level() + ""));
                        } else {
                            CommonUtils.logMessage(getString(com.lorrarel.main.R.string.service_qq_notice,
                                    information.getLimit_level() + ""));
                        }
                    } else {
                        CommonUtil.openQqChat(ServiceCenterActivity.this, information.getQq());
                    }
                } else if (!TextUtils.isEmpty(information.getPhone())) {
                    String phoneContact = information.getPhone();
                    callPhone(phoneContact);

                } else if (information.agentType == 2){
                    ToastUtil.showToastMessage(AppContext.appContext, "加载中...");
                }
            }
        });
    }

    /**
     * Dialing is left to PhoneUtils.dial with the raw number from the entry.
     */
    public void callPhone(String phone) {
        PhoneUtils.dial(phone);
    }

    /**
     * Renders each entry with the same three-way test as the click handler, so the icon and text
     * match what a tap will do.
     */
    public class ServiceAdapter extends BaseAdapter {

        private Context context;
        /**
         * The same list object as the activity's serviceQQArray, so changes made there show after
         * notifyDataSetChanged.
         */
        private List<ServiceAgentInfo> serviceQQArray;

        public ServiceAdapter(Context context,
                              List<ServiceAgentInfo> serviceQQArray) {

            this.context = context;
            this.serviceQQArray = serviceQQArray;
        }

        @Override
        public int getCount() {
            return serviceQQArray.size();
        }

        @Override
        public Object getItem(int i) {

            return null;
        }

        @Override
        public long getItemId(int i) {

            // Row ids are just positions.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Holder holder = null;
            // A row view is inflated once and its children cached in a Holder kept as the tag;
            // recycled views reuse that Holder.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        com.lorrarel.main.R.layout.service_item_old, null);
                holder.iv_icon = (ImageView) convertView.findViewById(com.lorrarel.main.R.id.iv_icon);
                holder.tv_qq = (TextView) convertView.findViewById(com.lorrarel.main.R.id.tv_qq);
                holder.tv_comment = (TextView) convertView.findViewById(com.lorrarel.main.R.id.tv_comment);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }
            ServiceAgentInfo information = serviceQQArray.get(position);
            // QQ agents show their title and comment, phone entries show the number with an empty
            // comment, and help entries show fixed help text.
            if (information.agentType== 0 && TextUtils.isEmpty(information.getPhone())) {
                holder.iv_icon.setImageResource(com.lorrarel.main.R.drawable.qq_online);
                holder.tv_qq.setText(information.getTitle());
                holder.tv_comment.setText(information
                        .getComment());
            } else if (!TextUtils.isEmpty(information.getPhone())) {
                holder.iv_icon.setImageResource(com.lorrarel.main.R.drawable.service_jump_phone);
                holder.tv_qq.setText(information.getPhone());
                holder.tv_comment.setText("");
            } else if (information.agentType == 2){
                holder.iv_icon.setImageResource(com.lorrarel.main.R.drawable.service_help_back);
                holder.tv_qq.setText("帮助");
                holder.tv_comment.setText("");
            }
            return convertView;
        }

        /**
         * Caches the icon and the two text views of one row so getView avoids repeated lookups.
         */
        public class Holder {
            ImageView iv_icon;
            TextView tv_qq, tv_comment;
        }
    }
}
