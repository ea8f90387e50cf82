/*
 * Shows a page for sending a friend request to one user. The view is built once and clicks are
 * bound, the target uid is read from the arguments, and the target's profile is loaded to fill the
 * header and prefill a greeting. The send button posts the message and remark name, and the page
 * closes when the server answers 200. The item field holds the loaded profile, and clicks that
 * need it do nothing until it is set. The isLoad field blocks a second send while one is pending.
 */
package com.lorrarel.main.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.FriendChatDetails;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.fragment.AttentionManagementFragment;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.UserFansListFragment;

import session.AppContext;

/**
 * 新的好友模块 - 申请添加好友页面
 */
public class ApplyAddFriendFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Uid of the user being added: it is sent as uid when the profile is loaded and as dstuid when
     * the request is sent.
     */
    private String targetUid;
    private ImageView ivAvatar;
    private ImageView ivWealth;
    private TextView tvNickName;
    private TextView tvLiang, tvFan, tvAttention;
    private EditText edInfo, edRemark;
    /**
     * Set from each profile response's data payload, even before that response's code is checked;
     * it stays null until a response with data arrives.
     */
    private FriendChatDetails.DataBean item;


    /**
     * Inflates a new view on every call and binds it through initView, which also starts the
     * profile request.
     */
    @Override
    public View createFragmentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_friend_reward_apply_add, null);
        initView(view);
        return view;

    }

    private void initView(View view) {
        // The title id comes from com.therouter.R, not from this module's R class.
        TextView tvTitle = view.findViewById(com.therouter.R.id.title);
        tvTitle.setText("申请添加好友");
        ivAvatar = view.findViewById(R.id.iv_friend_head_info_avatar);
        tvNickName = view.findViewById(R.id.tv_friend_head_info_nickname);
        tvLiang = view.findViewById(R.id.tv_friend_head_info_liang);
        tvFan = view.findViewById(R.id.tv_friend_head_info_fan);
        tvAttention = view.findViewById(R.id.tv_friend_head_info_attention);
        ivWealth = view.findViewById(R.id.iv_friend_head_info_wealth);
        edInfo = view.findViewById(R.id.ed_apply_add_friend_info);
        edRemark = view.findViewById(R.id.ed_apply_add_friend_remark);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.ly_apply_add_friend_send).setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvFan.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        // The fragment must be created with an arguments bundle. If the key is missing, targetUid
        // is null and is sent as null.
        targetUid = getArguments().getString("targetUid");
        // Runs after targetUid is read because the request sends it.
        initData();
    }

    @Override
    public void onClick(View view) {
        // Every branch needs the host activity, so a detached fragment ignores clicks.
        if (getActivity() == null) return;
        switch (view.getId()) {
            case R.id.iv_left:
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.iv_friend_head_info_avatar:
                if (item == null) return;
                // isRoom is true only when anchor equals 1; for example, anchor 0 opens the
                // profile with false.
                boolean isRoom = false;
                if (item.getAnchor() == 1) {
                    isRoom = true;
                }
                PersonalInforActivity.start(getActivity(), isRoom, item.getUid());
                break;
            case R.id.tv_friend_head_info_attention:
                if (item == null) return;
                // Logged-out users are sent to login with the audience tag; otherwise
                // SubPageActivity hosts the fragment class passed under "CLASSFRAMENT" with the
                // target uid.
                if (AppContext.currentUser == null) {//未登陆
                    CommonUtils.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                } else {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", item.getUid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_friend_head_info_fan:
                if (item == null) return;
                if (AppContext.currentUser == null) {//未登陆
                    CommonUtils.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                } else {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", UserFansListFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", item.getUid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.ly_apply_add_friend_send:
                if (item == null) return;
                // The raw text is sent untrimmed; trimming is used only for the ver_content
                // comparison.
                sendFriendReq(edInfo.getText().toString(), edRemark.getText().toString());
                break;
        }
    }

    private void initData() {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", targetUid);
        HttpClient.getInstance().getPlain("https://api.live.example/tcmsg/tim/getUserAllInfo", params, new JsonHttpResponseHandler<FriendChatDetails>() {
            @Override
            public void onSuccess(int code, String smg, String tip, FriendChatDetails data) {
                // A null payload always shows the tip. With a payload, the view is filled only
                // when its own code is 200 and data is present; otherwise a non-empty tip is shown
                // only when the callback code is not 200.
                if (data != null) {
                    item = data.getData();
                    if (data.getCode() == 200 && item != null) {
                        // The response can arrive after the fragment has detached, and the image
                        // loader needs the activity.
                        if (getActivity() == null) return;
                        ImageLoader.loadHeadImage(getActivity(), item.getPortrait(),
                                ivAvatar);
                        setText(tvNickName, item.getNickname());
                        // For example, accountid 8888 displays as "靓号:8888".
                        setText(tvLiang, "靓号:" + item.getAccountid());
                        setText(tvFan, item.getFansNum() + "粉丝");
                        setText(tvAttention, item.getFollowNum() + "关注");
                        // The greeting is rebuilt word for word in sendFriendReq to choose
                        // ver_content, so the two strings must change together.
                        if (edInfo != null && AppContext.currentUser != null) {
                            edInfo.setText("你好，我是" + AppContext.currentUser.getNickname() + "，我想和你认识一下");
                            // Moves the cursor to the end of the prefilled text.
                            edInfo.setSelection(edInfo.getText().length());
                        }
                        CommonUtils.setUserLevelIcon(item.getWealthlevel() + "", ivWealth,
                                targetUid + "", getActivity());
                    } else if (code != 200) {
                        if (!TextUtils.isEmpty(tip))
                            ToastUtil.showLongToast(tip);
                    }
                } else {
                    ToastUtil.showLongToast(tip);
                }
            }

            // Network failures give no feedback and leave the header as laid out.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Null or empty values keep the text already in the layout instead of blanking it.
     */
    private void setText(TextView tv, String text) {
        if (tv != null && !TextUtils.isEmpty(text))
            tv.setText(text);
    }

    /**
     * Guards sendFriendReq against a second tap while a request is pending; both callbacks clear
     * it.
     */
    private boolean isLoad;

    private void sendFriendReq(String content, String remarkName) {
        if (isLoad) return;
        isLoad = true;
        HttpClient httpClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", targetUid);
        params.put("content", content);
        params.put("remark_name", remarkName);
        // ver_content is "1" only when the logged-in user has a nickname and the trimmed message
        // equals the greeting exactly; changing one character gives "0". When logged out, the
        // parameter is omitted.
        if (AppContext.currentUser != null) {
            if (TextUtils.isEmpty(AppContext.currentUser.getNickname()))
                params.put("ver_content", "0");
            else if (TextUtils.equals("你好，我是" + AppContext.currentUser.getNickname() + "，我想和你认识一下",
                    edInfo.getText().toString().trim())) {
                params.put("ver_content", "1");
            } else
                params.put("ver_content", "0");
        }
        httpClient.postParams("https://api.live.example/tcmsg/tim/sendFriendRequest", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String smg, String tip, BaseResultInfo data) {
                // Only code 200 closes the page; any other code shows the tip and keeps the page
                // open for a retry.
                if (code == 200) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    ToastUtil.showLongToast(tip);
                }
                // Cleared after handling so the user can send again.
                isLoad = false;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request re-enables sending without showing a message.
                isLoad = false;
            }
        });

    }
}
