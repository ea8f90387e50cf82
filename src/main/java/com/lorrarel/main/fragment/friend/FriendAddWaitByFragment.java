package com.lorrarel.main.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.FriendNewDetails;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.fragment.AttentionManagementFragment;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.UserFansListFragment;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import events.EventBus;

/**
 * 好友添加模块 [待添加 - 对方主动(查询)] - 页面
 */
public class FriendAddWaitByFragment extends BaseFragment implements View.OnClickListener{
    private String targetUid;
    private ImageView ivAvatar;
    private ImageView ivWealth;
    private TextView tvNickName;
    private TextView tvLiang,tvFan,tvAttention;
    private ListView lyInfo;
    private TextView btnAdd,btnCancel,btnAdd2;
    private FriendNewDetails.DataBean item;
    @Override
    public View createFragmentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_friend_wait_sign_add_by, null);
        initView(view);
        return view;
    }

    private void initView( View view)
    {
        TextView tvTitle = view.findViewById(com.therouter.R.id.title);
        ivAvatar = view.findViewById(R.id.iv_friend_head_info_avatar);
        // Shows the header's right icon. The whole header also opens the profile.
        view.findViewById(R.id.iv_friend_head_info_right).setVisibility(View.VISIBLE);
        tvNickName = view.findViewById(R.id.tv_friend_head_info_nickname);
        tvLiang = view.findViewById(R.id.tv_friend_head_info_liang);
        tvFan = view.findViewById(R.id.tv_friend_head_info_fan);
        tvAttention = view.findViewById(R.id.tv_friend_head_info_attention);
        ivWealth = view.findViewById(R.id.iv_friend_head_info_wealth);
        lyInfo = view.findViewById(R.id.ly_friend_add_wait_by_info);
        btnAdd = view.findViewById(R.id.btn_friend_add_wait_by_add);
        btnCancel = view.findViewById(R.id.btn_friend_add_wait_by_cancel);
        btnAdd2 = view.findViewById(R.id.btn_friend_add_wait_by_add_2);
        ivAvatar.setOnClickListener(this);
        view.findViewById(R.id.layout_head).setOnClickListener(this);
        tvFan.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        view.findViewById(R.id.iv_left).setOnClickListener(this);
        view.findViewById(R.id.btn_friend_add_wait_by_complaint).setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnAdd2.setOnClickListener(this);
        // Arguments must hold targetUid. initData runs right after and sends it as uid.
        targetUid = getArguments().getString("targetUid");
        initData();
    }
    @Override
    public void onClick(View view) {
        if (getActivity() == null) return;
        // Shared by the branches that start SubPageActivity.
        Intent intent =null;
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.iv_left:
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.btn_friend_add_wait_by_complaint:
                if (item == null) return;
                // Needs loaded details, but the report is built from targetUid, not from item's
                // uid.
                CommonUtil.openGameActivity(getContext(), ScreenCaptureHelper.instance.build("1",targetUid,"4", null,null), "举报", 5);
                break;
            case R.id.iv_friend_head_info_avatar:
            // Avatar and header share the same profile action.
            case R.id.layout_head:
                if (item == null) return;
                boolean isRoom = false;
                if (item.getAnchor() == 1) {
                    isRoom = true;
                }
                PersonalInforActivity.start(getActivity(), isRoom, item.getUid());
                break;
            case R.id.tv_friend_head_info_fan:
                if (item == null) return;
                if (AppContext.currentUser == null) {//未登陆
                    CommonUtils.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                } else {
                    intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", UserFansListFragment.class);
                    bundle = new Bundle();
                    bundle.putString("uid", item.getUid());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_friend_head_info_attention:
                if (item == null) return;
                if (AppContext.currentUser == null) {//未登陆
                    CommonUtils.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                } else {
                    intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
                    bundle = new Bundle();
                    bundle.putString("uid", item.getUid());
                    intent.putExtras(bundle);
                    // The uid goes both into the extras and into a nested bundle under the key
                    // bundle.
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_friend_add_wait_by_add:
                // Accept, refuse and add again use only targetUid, so they work before details
                // load.
                sendFriendAssentReq();
                break;
            case R.id.btn_friend_add_wait_by_add_2:
                // targetUid is passed in a nested bundle under the key ApplyAddFriendFragment
                // reads.
                intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ApplyAddFriendFragment.class);
                bundle = new Bundle();
                bundle.putString("targetUid", targetUid);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.btn_friend_add_wait_by_cancel:
                sendFriendRefuseReq();
                break;
        }
    }

    private void initData( )
    {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", targetUid);
        HttpClient.getInstance().getPlain("https://api.live.example/tcmsg/tim/getRequestUserInfo", params, new JsonHttpResponseHandler<FriendNewDetails>() {
            @Override
            public void onSuccess(int code, String smg, String tip, FriendNewDetails data) {
                if (data != null) {
                    // item is assigned before the code check, so click handlers may see it even
                    // after a non-200 reply.
                    item = data.getData();
                    if (data.getCode() == 200 && item != null) {
                        // Non-200 replies and failures show nothing on this page.
                        if (getActivity() == null) return;
                        ImageLoader.loadHeadImage(getActivity(), item.getPortrait(),
                                ivAvatar);
                        setText(tvNickName, item.getNickname());
                        setText(tvLiang, "靓号:" + item.getAccountid());
                        setText(tvFan, item.getFansNum() + "粉丝");
                        setText(tvAttention, item.getFollowNum() + "关注");
                        // Each add word is prefixed with the requester's nickname, for example
                        // "Tom: hi". A null list leaves the list view unchanged.
                        if (item.getAddwords() != null) {
                            List<String> addWords = new ArrayList();
                            for (String word : item.getAddwords()) {
                                addWords.add(item.getNickname() + ": " + word);
                            }
                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.item_wait_beauty_addword_add_by_friends, addWords);
                            lyInfo.setAdapter(adapter);
                        }
                        // Status 0 shows accept and refuse. Status 2 or 3 shows only add again.
                        // Any other status keeps the layout's default visibility.
                        if(item.getStatus()==0)
                        {
                            btnAdd.setVisibility(View.VISIBLE);
                            btnCancel.setVisibility(View.VISIBLE);
                            btnAdd2.setVisibility(View.GONE);
                        }
                        else if(item.getStatus()==2||item.getStatus()==3)
                        {
                            btnAdd.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            btnAdd2.setVisibility(View.VISIBLE);
                        }
                        CommonUtils.setUserLevelIcon(item.getWealthlevel() + "", ivWealth,
                                targetUid + "", getActivity());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }
    /**
     * Leaves the view unchanged for a null view or null or empty text.
     */
    private void setText(TextView tv, String text) {
        if (tv != null && !TextUtils.isEmpty(text))
            tv.setText(text);
    }

    private void sendFriendAssentReq()
    {
        ApiRequestManager.getInstance().acceptFriendRequest(targetUid, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int code, String msg) {
                // On 200 the event is posted before closing, even if the activity is already gone.
                if (code == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("is_add", 1);
                    EventBus.getInstance().post("action_friend_search_add_wait", 1048581, bundle);

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }

                // Shown after both success and failure whenever the message is not empty.
                if (!TextUtils.isEmpty(msg))
                    ToastUtil.showLongToast(msg);
            }
        });
    }

    private void sendFriendRefuseReq() {
        NSRequestParams params = new NSRequestParams();
        params.put("srcuid", targetUid);
        HttpClient.getInstance().postParams("https://api.live.example/tcmsg/tim/refuseFriendRequest", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String smg, String tip, BaseResultInfo data) {
                if (code == 200) {
                    Bundle bundle = new Bundle();
                    // is_add 0 marks a refusal. Accepting posts 1 with the same event.
                    bundle.putInt("is_add", 0);
                    EventBus.getInstance().post("action_friend_search_add_wait", 1048581, bundle);
                    // The event is already posted, so it goes out even without an activity.
                    if (getActivity() == null) return;
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    // Errors use the application context rather than the fragment's activity.
                    ToastUtil.showMessage(AppContext.appContext, tip);
                }
            }

            @Override
            public void onFailure(int p, String msg) {
            }
        });
    }
}
