/*
 * Shows one friend's profile, fetched by the uid passed in the fragment arguments, and offers
 * actions on that friend: open their profile, set a remark name, delete them, report them, start a
 * chat, or browse their fans and followed users. createFragmentView inflates the layout, and
 * initView binds the views and click listeners and then starts the details request. A successful
 * response fills the header and is kept in item, so most click handlers return early until that
 * request has succeeded. Setting a remark and deleting each post to the server. On code 200 both
 * refresh the friend list through EventBus, update local IM state and finish the host activity.
 */
package com.lorrarel.main.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.FriendChatDetails;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.fragment.AttentionManagementFragment;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.UserFansListFragment;
import com.lorrarel.main.view.dialog.AwardFriendUpdateRemarkDialog;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.FriendListCustomHelper;

import session.AppContext;

import events.EventBus;

import chat.ChatIntentKeys;

public class FriendDetailsFragment extends BaseFragment implements View.OnClickListener{

    private ImageView ivAvatar; // 头像
    private TextView tvNickName; // 昵称
    private TextView tvRemarkName; // 备注名
    private TextView tvLiang; // 靓号
    private TextView tvFan; // 粉丝
    private TextView tvAttention; // 关注
    private ImageView ivWealth; // 财富等级
    /**
     * Stays null until initData gets a code-200 response that contains data. The click guards test
     * it, so the profile, delete, report, chat, fans and follow actions do nothing before that.
     */
    private FriendChatDetails.DataBean item;
    /**
     * Read once in initView and reused as the request uid, the remark and delete target, the chat
     * id and the report target.
     */
    private String targetUid;
    /**
     * A new dialog replaces this one on every remark-button click.
     */
    private AwardFriendUpdateRemarkDialog dialogRemark; // 设置备注dialog

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // The layout is inflated without a parent, so the root's layout params from XML are not
        // applied here.
        View rootView = inflater.inflate(R.layout.fragment_friend_details_trailer, null);
        initView(rootView);
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // The title and back-button ids come from a different R class than the rest of the layout
        // ids.
        TextView tvTitle = view.findViewById(com.therouter.R.id.title);
        tvTitle.setText("好友详情");
        ivAvatar = view.findViewById(R.id.iv_friend_head_info_avatar);
        ImageView ivRight = view.findViewById(R.id.iv_friend_head_info_right);
        ivRight.setVisibility(View.VISIBLE);
        tvNickName = view.findViewById(R.id.tv_friend_head_info_nickname);
        tvRemarkName = view.findViewById(R.id.tv_friend_head_info_remark_name);
        tvRemarkName.setVisibility(View.VISIBLE);
        tvLiang = view.findViewById(R.id.tv_friend_head_info_liang);
        tvFan = view.findViewById(R.id.tv_friend_head_info_fan);
        tvAttention = view.findViewById(R.id.tv_friend_head_info_attention);
        ivWealth = view.findViewById(R.id.iv_friend_head_info_wealth);

        view.findViewById(R.id.head_info).setOnClickListener(this); // 头像信息item点击事件
        view.findViewById(com.therouter.R.id.iv_back).setOnClickListener(this); // 返回点击事件
        view.findViewById(R.id.btn_friend_details_remark).setOnClickListener(this); // 设置备注点击事件
        view.findViewById(R.id.btn_friend_details_delete).setOnClickListener(this); // 删除好友点击事件
        view.findViewById(R.id.btn_friend_details_req).setOnClickListener(this); // 举报点击事件
        view.findViewById(R.id.ly_apply_add_friend_send).setOnClickListener(this); // 发消息点击事件
        ivAvatar.setOnClickListener(this); // 头像点击事件
        tvFan.setOnClickListener(this); // 粉丝点击事件
        tvAttention.setOnClickListener(this); // 关注点击事件

        // The caller must put "targetUid" in the arguments. The details request is started here,
        // while the view is still being created.
        targetUid = getArguments().getString("targetUid");
        initData();
    }

    /**
     * 获取好友详情
     */
    private void initData() {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", targetUid); // 好友id
        // The response is parsed as FriendChatDetails and delivered to onSuccess together with the
        // server's code and message.
        HttpClient.getInstance().getPlain("https://api.service.example/tcmsg/tim/getUserAllInfo", params, new JsonHttpResponseHandler<FriendChatDetails>() {
            @Override
            public void onSuccess(int code, String errMsg, String dataDesc, FriendChatDetails dataEntity) {
                // Any code other than 200 shows the server's dataDesc as a toast and leaves item
                // unchanged.
                if (code == 200) {
                    if (dataEntity != null) {
                        item = dataEntity.getData();
                        // item is assigned before this check, so a response without data leaves
                        // item null. A detached fragment stops here before any view is touched.
                        if(getActivity() == null || item == null){
                            return;
                        }
                        ImageLoader.loadHeadImage(getActivity(), item.getPortrait(), ivAvatar);
                        // The title line prefers the remark name and falls back to the nickname.
                        // For example, remark "" and nickname "Ann" gives "Ann". If both are
                        // empty, setText skips the call and the view keeps its layout text.
                        setText(tvNickName, !TextUtils.isEmpty(item.getRemark_name())? item.getRemark_name(): !TextUtils.isEmpty(item.getNickname())? item.getNickname(): "");
                        // Because the label prefix is never empty, this line is always written,
                        // even when the nickname is missing.
                        setText(tvRemarkName, "昵称：" + (!TextUtils.isEmpty(item.getNickname())? item.getNickname(): ""));
                        setText(tvLiang, "靓号：" + item.getAccountid());
                        setText(tvFan, item.getFansNum() + "粉丝");
                        setText(tvAttention, item.getFollowNum() + "关注");
                        // The wealth level is turned into a string by concatenation before it is
                        // passed to the level-icon helper along with the friend's uid.
                        CommonUtil.setUserLevelIcon(item.getWealthlevel() + "", ivWealth, targetUid + "", getActivity());
                    }
                } else {
                    ToastUtil.showLongToast(dataDesc);
                }
            }

            @Override
            public void onFailure(int statusCode, String errStr) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.therouter.R.id.iv_back: // 返回点击事件
                // Finishing is skipped when the fragment is detached or the activity is already
                // closing.
                if(getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.head_info: // 头部信息
            case R.id.iv_friend_head_info_avatar: { // 头像
                // Both profile routes need the uid from the loaded details, so nothing happens
                // until they arrive.
                if(item == null || TextUtils.isEmpty(item.getUid())){
                    return;
                }
                try {
                    // 当前界面根据item中is_anchor情况，直接进入主播详情或玩家详情界面
                    if(AppPrefs.getInstance().getGlobalToggleClick() == 2 && item.getIs_anchor() == 1){
                        PersonalInforActivity.startWithoutIntercept(getActivity(), item.getIs_anchor() == 1, Long.parseLong(item.getUid()));
                    } else {
                        PersonalInforActivity.start(getActivity(), item.getIs_anchor() == 1, item.getUid());
                    }
                } catch (Exception e) {
                }
            }
            break;

            // 设置备注
            case R.id.btn_friend_details_remark:
                // The tracking event id is passed through as a literal.
                EventTracker.onEvent("999042");
                dialogRemark = new AwardFriendUpdateRemarkDialog(getActivity());
                // The text entered in the dialog goes straight to setFriendRemark. The request
                // only runs when the user confirms in the dialog.
                dialogRemark.setOnUpdateRemarkListenter(new AwardFriendUpdateRemarkDialog.OnRemarkUpdateListener() {
                    @Override
                    public void onRemarkUpdate(String nickName) {
                        setFriendRemark(nickName);
                    }
                });
                if (!dialogRemark.isShowing()) {
                    dialogRemark.show();
                }
                break;

            // 删除好友
            case R.id.btn_friend_details_delete:
                if (item == null) {
                    return;
                }
                // The confirmation text inserts the friend's nickname and warns that the chat
                // history is removed too.
                CurrencyDialog.create(getActivity())
                        .setContentText(String.format("将联系人%s删除，同时删除与该联系人的聊天记录", item.getNickname()))
                        .singleLineView()
                        .setCurrencyText("删除好友")
                        .setButtonClickListener(new BaseDialog.OnClickCallback() {
                            @Override
                            public void onClickType(int type) {
                                // Only callback type 2 starts the delete request. Any other type
                                // closes without action.
                                if (type == 2) {
                                    deleteFriendReq();
                                }
                            }
                        });
                break;

            // 举报
            case R.id.btn_friend_details_req:
                if (item == null) {
                    return;
                }
                // The report page is built from targetUid and fixed argument codes and opened with
                // a title.
                CommonUtil.openGameActivity(getContext(), ScreenCaptureHelper.ReportArgsBuilder.build("1", targetUid,"4",null,null), "举报",5);
                break;

            // 发消息
            case R.id.ly_apply_add_friend_send:
                if (item == null) {
                    return;
                }
                ChatInfo chatInfo = new ChatInfo();
                // The chat name prefers the remark name and falls back to the nickname, the same
                // rule the header uses.
                chatInfo.setType(1); // 单聊
                chatInfo.setId(targetUid);
                String remarkName = item.getRemark_name();
                chatInfo.setChatName(TextUtils.isEmpty(remarkName)?item.getNickname(): remarkName);
                Intent intent = new Intent(getActivity(), ConversationActivity.class);
                intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
                // ConversationActivity reads the ChatInfo and the type flag from these two extra
                // keys.
                intent.putExtra(ChatIntentKeys.typeKey, 0);
                getActivity().startActivity(intent);
                break;

            // 粉丝
            case R.id.tv_friend_head_info_fan:
                if(item == null){
                    return;
                }
                // Guests without a current user are sent to the login page instead of the list.
                if (AppContext.currentUser != null) {
                    Intent userFanintent = new Intent(getActivity(), SubPageActivity.class);
                    // SubPageActivity receives the fragment class to host under the "CLASSFRAMENT"
                    // key and the friend's uid in the bundle. The follow case below works the same
                    // way with AttentionManagementFragment.
                    userFanintent.putExtra("CLASSFRAMENT", UserFansListFragment.class);
                    Bundle fanBundle = new Bundle();
                    fanBundle.putString("uid", item.getUid());
                    userFanintent.putExtras(fanBundle);
                    startActivity(userFanintent); // 去往用户粉丝
                } else { //游客状态
                    CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                }
                break;
            // 关注
            case R.id.tv_friend_head_info_attention:
                if(item == null){
                    return;
                }
                if (AppContext.currentUser != null) {
                    Intent userAttentionintent = new Intent(getActivity(), SubPageActivity.class);
                    userAttentionintent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
                    Bundle attentionBundle = new Bundle();
                    attentionBundle.putString("uid", item.getUid());
                    userAttentionintent.putExtras(attentionBundle);
                    startActivity(userAttentionintent); // 去往用户关注
                } else { //游客状态
                    CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                }
                break;
        }
    }

    /**
     * Skips a null view or empty content, so a blank field leaves the earlier text in place rather
     * than clearing it.
     */
    private void setText(TextView textView, String content){
        if(textView == null || TextUtils.isEmpty(content)){
            return;
        }
        textView.setText(content);
    }

    // 设置备注
    private void setFriendRemark(String str) {
        NSRequestParams params = new NSRequestParams();
        // The server expects the friend under "dstuid" here, while the details request uses "uid".
        params.put("dstuid", targetUid); // 好友id
        params.put("remark_name", str); // 备注名
        HttpClient.getInstance().postParams("https://api.service.example/tcmsg/tim/setFriendRemarkName", params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int code, String errMsg, String dataDesc, BaseResultInfo dataEntity) {
                        if (code == 200) {
                            // On success, the friend list is told to refresh, and the cached
                            // friend entry and conversation list get the new remark right away.
                            // The screen then closes.
                            EventBus.getInstance().post("action_friend_list_refersh", 0x100005, null); // 刷新好友列表
                            FriendListCustomHelper.Companion.getINSTANCE().updateRemarkName(targetUid, str);
                            ListConversationManagerKit.getInstance().onRefreshRemarks(targetUid, str);
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                        // The toast shows dataDesc whatever the code, so the same line reports
                        // both success and failure messages.
                        ToastUtil.showLongToast(dataDesc);
                    }

                    @Override
                    public void onFailure(int statusCode, String errStr) {

                    }
                });
    }

    // 删除好友
    private void deleteFriendReq() {
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", targetUid);
        HttpClient.getInstance().postParams("https://api.service.example/tcmsg/tim/delFriendLink", params,
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int code, String errMsg, String dataDesc, BaseResultInfo dataEntity) {
                        if (code == 200) {
                            // The friend list refreshes before the local conversation is removed.
                            EventBus.getInstance().post("action_friend_list_refersh", 0x100005, null);
                            // IM conversation ids for one-to-one chats take the "c2c_" prefix plus
                            // the uid. Deletion runs asynchronously, and the activity below
                            // finishes without waiting for this callback.
                            V2TIMManager.getConversationManager().deleteConversation("c2c_" + targetUid, new V2TIMCallback() {
                                @Override
                                public void onError(int code, String desc) {

                                }

                                @Override
                                public void onSuccess() {}
                            });
                            if(getActivity() != null && !getActivity().isFinishing()) {
                                getActivity().finish();
                            }
                        }
                        // As with the remark request, the server message is shown for every
                        // response code.
                        ToastUtil.showLongToast(dataDesc);
                    }

                    @Override
                    public void onFailure(int statusCode, String errStr) {

                    }
                });
    }

}
