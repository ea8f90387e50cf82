/*
 * Lets the user choose which message notifications they receive. Four checkboxes are filled from
 * the server and submitted together when the user leaves through onKeyDown. The late-night quiet
 * mode works differently: each tap sends a request right away, and its checkbox changes only when
 * the server confirms success. The rows toggle their checkboxes locally, and other controls open
 * the live-reminder list (or the login page) or a popup that explains quiet mode.
 */
package com.lorrarel.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.MessageNoticeSetBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.ReceiveLatePopup;

import session.AppContext;

import org.json.JSONObject;

/**
 * 消息通知权限设置
 */
public class NotifyPermissionFragment extends BaseFragment implements View.OnClickListener {

    private CheckBox mCbComment, mCbAttrntion, mCbPrivate;
    private ImageView quiteInfo;
    private TextView quiteTimeTv;
    private CheckBox attentionNotifyCheckBox;
    private CheckBox mLateNightPushCb;

    /**
     * Quiet mode is shown first from the cached user, where user_quiet_mode 0 means checked. The
     * four notice checkboxes update later, when the server replies. If the reply is null, they
     * keep their layout defaults.
     */
    private void getData() {
        if (AppContext.currentUser != null) {
            setOpenQuiteStatus(AppContext.currentUser.getUser_quiet_mode() == 0);
        }

        ApiRequestManager.getInstance().getMessageNotice(new ManagerCallbacks.MessageNoticeSetCallback() {
            @Override
            public void onMessageNoticeSet(MessageNoticeSetBean.DataBean dataBean) {
                if (dataBean != null) {
                    // A status counts as checked only when it equals 1, which matches submit,
                    // where 1 means on and 2 means off.
                    mCbComment.setChecked(dataBean.getComment_status() == 1);
                    mCbAttrntion.setChecked(dataBean.getAttention_status() == 1);
                    mCbPrivate.setChecked(dataBean.getPrivate_status() == 1);
                    attentionNotifyCheckBox.setChecked(dataBean.getFollow_status() == 1);
                }

            }
        });
    }

    private void initView(View view) {
        ((TextView) view.findViewById(com.therouter.R.id.title)).setText("消息通知设置");
        // Each row is clickable as a whole; onClick toggles the matching checkbox or sends the
        // quiet-mode request.
        view.findViewById(R.id.left_btn).setOnClickListener(this);
        view.findViewById(R.id.ly_start_remind).setOnClickListener(this);

        view.findViewById(R.id.ll_friends_notice).setOnClickListener(this);
        view.findViewById(R.id.ll_voice_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_accept_setting).setOnClickListener(this);
        view.findViewById(R.id.lateNightPush).setOnClickListener(this);
        view.findViewById(R.id.attentionNotifyLayout).setOnClickListener(this);

        mCbComment = view.findViewById(R.id.friends_notice_btn);
        mCbAttrntion = view.findViewById(R.id.msg_voice_cb);
        mCbPrivate = view.findViewById(R.id.msg_accept_cb);
        attentionNotifyCheckBox = view.findViewById(R.id.attentionNotifyCheckBox);
        mLateNightPushCb = view.findViewById(R.id.lateNightPushCb);
        quiteTimeTv = view.findViewById(R.id.quiteTimeTv);
        quiteInfo = view.findViewById(R.id.late_night_quite_info);
        quiteInfo.setOnClickListener(this);
    }

    /**
     * Requests quiet mode with type 0 when check is true and type 1 when it is false, the same
     * encoding stored in user_quiet_mode. The UI and the cached user change only when the reply
     * has code 200 and data 1; otherwise the server's message is shown.
     */
    private void setLateNightPush(boolean check) {
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", check ? 0 : 1);
        httpClient.getPlain("https://api.service.example/user/setQuietModes", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String requestUrl, BaseResultInfo resultBean) {
                if (responseString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);

                        int code = jsonObject.optInt("code");
                        int status = jsonObject.optInt("data");
                        if (code == 200 && status == 1) {
                            // Sets the checkbox to the value that was sent in this request.
                            setOpenQuiteStatus(check);

                            // Keeps the cached user in step, so getData shows the same state the
                            // next time the page opens.
                            AppContext.currentUser.setUser_quiet_mode(check ? 0 : 1);
                            return;
                        }

                        ToastUtils3.showShort(jsonObject.optString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();

                        ToastUtils3.showShort("设置失败");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {

            }
        });
    }


    /**
     * true shows the info icon and the quiet-time text and checks the box; false hides both and
     * unchecks it.
     */
    private void setOpenQuiteStatus(boolean status) {
        if (status) {
            ViewVisibilityUtil.show(quiteInfo);
            ViewVisibilityUtil.show(quiteTimeTv);
        } else {
            ViewVisibilityUtil.hide(quiteInfo);
            ViewVisibilityUtil.hide(quiteTimeTv);
        }
        mLateNightPushCb.setChecked(status);
    }

    private void showLateNightQuitePop() {
        // The popup is shown only when the context is an Activity that is not finishing.
        if (getContext() != null &&
                getContext() instanceof Activity &&
                !((Activity) getContext()).isFinishing()) {
            ReceiveLatePopup receiveLatePopup = new ReceiveLatePopup(getContext());
            // The popup drops below the info icon, shifted 119 dp to the left.
            receiveLatePopup.showAsDropDown(quiteInfo, -ViewFitterUtilKt.dpIntToPx(getContext(), 119), 0);
        }
    }

    @Override
    public View createFragmentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.child_notify_layout_peimission, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onKeyDown();
                break;
            case R.id.ly_start_remind:
                // Without a logged-in user, this opens the login page instead of the reminder
                // list.
                if (AppContext.currentUser == null) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        CommonUtil.openLoginPage(getActivity(), 0);
                    }
                } else {
                    EventTracker.onEvent("999023");
                    // When the live-remind switch equals 1, the new anchor message list opens; any
                    // other value opens the older list.
                    AppPrefs.getInstance().setPushRoomMsg(false);
                    if (AppPrefs.getInstance().getOpenLiveRemindSwitch() == 1) {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", MessageListAnchorFragment.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SubPageActivity.class);
                        intent.putExtra("CLASSFRAMENT", OldVersionMessageListAnchorFragment.class);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.ll_friends_notice:
                // These row taps only flip the checkbox locally; the change reaches the server in
                // submit.
                mCbComment.setChecked(!mCbComment.isChecked());
                break;
            case R.id.ll_voice_setting:
                mCbAttrntion.setChecked(!mCbAttrntion.isChecked());
                break;
            case R.id.ll_accept_setting:
                mCbPrivate.setChecked(!mCbPrivate.isChecked());
                break;
            case R.id.attentionNotifyLayout:
                attentionNotifyCheckBox.setChecked(!attentionNotifyCheckBox.isChecked());
                break;
            case R.id.lateNightPush:
                // Sends the opposite of the current state. The checkbox itself does not change
                // here; setOpenQuiteStatus updates it only after the server accepts.
                setLateNightPush(!mLateNightPushCb.isChecked());
                break;
            case R.id.late_night_quite_info:
                showLateNightQuitePop();
                break;
        }
    }

    /**
     * 后退处理
     */
    public void onKeyDown() {
        // 提交通知设置
        submit();
        // submit is called before finishing and its result is not awaited, so the page closes
        // while the request is still in flight.
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before getData, because it writes into the checkboxes.
        initView(view);
        getData();
    }

    private void submit() {
        // Each setting is sent as 1 when checked and 2 when unchecked; for example, only comments
        // on gives 1, 2, 2, 2.
        int comment_status = mCbComment.isChecked() ? 1 : 2;
        int attention_status = mCbAttrntion.isChecked() ? 1 : 2;
        int private_status = mCbPrivate.isChecked() ? 1 : 2;
        int follow_status = attentionNotifyCheckBox.isChecked() ? 1 : 2;

        ApiRequestManager.getInstance().setMessageNotice(comment_status, attention_status, private_status, follow_status, new ManagerCallbacks.IntCountCallback() {
            @Override
            public void getData(int count) {
            }
        });
    }
}
