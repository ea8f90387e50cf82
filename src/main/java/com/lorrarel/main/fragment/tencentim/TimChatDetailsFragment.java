/*
 * Builds a chat-details screen for one IM peer whose uid comes from the fragment arguments under
 * "targetUid". initView binds views and listeners, reads that uid, syncs the pin checkbox from the
 * conversation kit and then calls initData. initData fetches the peer's profile into item and
 * fills the header. Header taps use item to open the profile, fans, follow and add-friend pages,
 * so those actions do nothing until the load succeeds. The live-start reminder toggle keeps
 * isOpenLive and the reminder icon in step and sends each change to the server through
 * doLiveRemind. Clearing the chat removes the local C2C history and closes the activity.
 */
package com.lorrarel.main.fragment.tencentim;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.BroadcastReminderMessage;
import com.lorrarel.main.bean.FriendChatDetails;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.BroadcastReminderHelper;
import com.lorrarel.main.common.IM.custom.ExpiredMessageCleaner;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.fragment.AttentionManagementFragment;
import com.lorrarel.main.fragment.BasePagerFragment;
import com.lorrarel.main.fragment.UserFansListFragment;
import com.lorrarel.main.fragment.friend.ApplyAddFriendFragment;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;

import events.EventBus;
import session.GlobalState;

/**
 * 腾讯 IM 聊天设置
 */
public class TimChatDetailsFragment extends BasePagerFragment implements View.OnClickListener {
    /**
     * cbReminder is an ImageView rather than a CheckBox, so its checked look is kept by hand in
     * isOpenLive and swapped drawables.
     */
    private CheckBox cbDisturb, cbTop;
    private ImageView cbReminder, ivWealth, ivAvatar;
    private String targetUid;
    private TextView tvNickName, tvRemarkName, tvLiang, tvFan, tvAttention, tv_add_friend;
    /**
     * Stays null until initData gets a 200 response with data, and every click that needs the
     * peer's uid returns early while it is null.
     */
    private FriendChatDetails.DataBean item;
    /**
     * This is the inverse of the server's is_open_live flag. A server value of 1 gives false and
     * the plain icon; any other value gives true and the pressed icon.
     */
    private boolean isOpenLive;
    private LinearLayout ly_tim_broadcast_reminder;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // A null parent means the root layout's layout_* attributes are not applied by the
        // inflater.
        View view = layoutInflater.inflate(R.layout.fragment_rec_tim_details_chat, null);
        initView(view);
        return view;
    }

    /**
     * Posts the peer uid to the clear-record endpoint; on a 200 code it shows a toast and finishes
     * the hosting activity, and it ignores failures.
     */
    private void clearMsg() {
        NSRequestParams nSRequestParams = new NSRequestParams();
        nSRequestParams.put("dstuid",  targetUid);
        HttpClient.getInstance().postParams("https://api.app.example/tcmsg/tim/setClearMsgRecord", nSRequestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int errorCode, String result, String tips, BaseResultInfo bean) {
                if (200 == errorCode) {
                    ToastUtil.showLongToast("清空会话成功了");
                    if(getActivity() != null){
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * fromReminder marks a tap on the reminder icon, which flipped the icon before the request:
     * a refused or failed request flips it back.
     */
    private void doLiveRemind(final boolean isOpen, final String uid, final boolean fromReminder) {
        showNotCancelProgressDialog("正在加载...");
        // The progress dialog is dismissed after a fixed 800 ms, whether or not the request has
        // finished.
        cbReminder.postDelayed(this::dismissProgressDialog, 800);
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("is_open_live", !isOpen ? 1 : 0);
        client.postParams("https://api.app.example/api/hotRemindMessage/setLiveRemind", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int errorCode, String result, String tips, BaseResultInfo bean) {
                if (errorCode == 200) {
                    if (isOpen) {
                        ToastUtil.showLongMessage("已开启开播提醒");
                    } else {
                        ToastUtil.showLongMessage("已关闭开播提醒");
                        // Only turning the reminder off publishes the uid and state on the shared
                        // reminder LiveData and purges expired messages for that uid. postValue is
                        // used so observers receive it on the main thread.
                        BroadcastReminderHelper.INSTANCE.getReminderLiveData().postValue(new BroadcastReminderMessage(uid , isOpen));
                        ExpiredMessageCleaner.INSTANCE.cleanExpiredMessages(uid);
                    }
                } else {
                    ToastUtil.showToastMessage(GlobalState.appContext, tips);
                    if (fromReminder) {
                        revertLiveRemind(isOpen);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (fromReminder) {
                    revertLiveRemind(isOpen);
                }
            }
        });
    }

    /**
     * Restores the icon only if isOpenLive still equals the value the request was made for. If the
     * user tapped again while the request was pending, the newer state is kept. For example,
     * isOpen=true fails while isOpenLive is still true, so isOpenLive becomes false and the plain
     * icon returns.
     */
    private void revertLiveRemind(boolean isOpen) {
        if (isOpenLive != isOpen) {
            return;
        }
        isOpenLive = !isOpen;
        cbReminder.setImageResource(isOpenLive ? R.drawable.checkbox_summer_pressed : R.drawable.checkbox_normal_sex);
    }

    /**
     * Loads the peer's full profile with targetUid, which initView must set before this is called.
     */
    private void initData() {
        NSRequestParams mRequestParams = new NSRequestParams();
        mRequestParams.put("uid", targetUid);
        HttpClient.getInstance().getPlain("https://api.app.example/tcmsg/tim/getUserAllInfo", mRequestParams, new JsonHttpResponseHandler<FriendChatDetails>() {
            @Override
            public void onSuccess(int errorCode, String result, String tips, FriendChatDetails bean) {
                if (bean != null) {
                    // item is replaced with whatever data came back, even when the code is not 200
                    // and nothing is drawn.
                    item = bean.getData();
                    if (bean.getCode() == 200 && item != null) {
                        // The response can arrive after the fragment has detached, so the view
                        // updates stop here when there is no activity.
                        if (getActivity() == null) {
                            return;
                        }
                        ImageLoader.loadHeadImage(getActivity(), item.getPortrait(), ivAvatar);
                        // The title prefers the remark name, then the nickname. When both are
                        // empty, setText skips the empty string and the previous title stays.
                        setText(tvNickName, !TextUtils.isEmpty(item.getRemark_name()) ? item.getRemark_name() : (!TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : ""));
                        setText(tvRemarkName, "昵称：" + (!TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : ""));
                        setText(tvLiang, "靓号:" + item.getAccountid());
                        setText(tvFan, item.getFansNum() + "粉丝");
                        setText(tvAttention, item.getFollowNum() + "关注");
                        if (item.getIs_open_live() == 1) {
                            isOpenLive = false;
                            cbReminder.setImageResource(R.drawable.checkbox_normal_sex);
                        } else {
                            isOpenLive = true;
                            cbReminder.setImageResource(R.drawable.checkbox_summer_pressed);
                        }
                        // The reminder row is only ever shown here, when the app-wide switch is 1
                        // and the user follows the peer. Nothing in this class hides it again.
                        if(AppPrefs.getInstance().getOpenLiveRemindSwitch() == 1 && item.getIs_follow() == 1) {
                            ViewVisibilityUtil.show(ly_tim_broadcast_reminder);
                        }
                        CommonUtil.setUserLevelIcon("" + item.getWealthlevel(), ivWealth, "" + targetUid, getActivity());
                    } else if (errorCode != 200 && !TextUtils.isEmpty(tips)) {
                        ToastUtil.showLongToast(tips);
                    }
                } else {
                    ToastUtil.showLongToast(tips);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Listeners are attached before targetUid is read, so the pin listener guards against an empty
     * uid.
     */
    private void initView(View view) {
        ((TextView) view.findViewById(com.therouter.R.id.title)).setText("聊天详情");
        ivAvatar = view.findViewById(R.id.iv_friend_head_info_avatar);
        view.findViewById(R.id.iv_friend_head_info_right).setVisibility(View.VISIBLE);
        tvNickName = view.findViewById(R.id.tv_friend_head_info_nickname);
        tvRemarkName = view.findViewById(R.id.tv_friend_head_info_remark_name);
        tvRemarkName.setVisibility(View.VISIBLE);
        tvLiang = view.findViewById(R.id.tv_friend_head_info_liang);
        tvFan = view.findViewById(R.id.tv_friend_head_info_fan);
        tvAttention = view.findViewById(R.id.tv_friend_head_info_attention);
        this.ivWealth = view.findViewById(R.id.iv_friend_head_info_wealth);

        tv_add_friend = view.findViewById(R.id.tv_add_friend);
        tv_add_friend.setOnClickListener(this);
        view.findViewById(R.id.head_info).setOnClickListener(this);

        view.findViewById(R.id.back).setOnClickListener(this);
        cbDisturb = view.findViewById(R.id.cb_tim_chat_disturb);
        cbReminder = view.findViewById(R.id.cb_tim_broadcast_reminder);
        ly_tim_broadcast_reminder = view.findViewById(R.id.ly_tim_broadcast_reminder);
        cbTop = view.findViewById(R.id.cb_tim_chat_top);

        cbDisturb.setOnCheckedChangeListener((view1, isChecked) -> {
            doLiveRemind(isChecked, targetUid, false);
        });
        cbTop.setOnCheckedChangeListener((view1, isChecked) -> {
            // The conversation kit is only told to pin or unpin when a peer uid is known.
            if (!TextUtils.isEmpty(targetUid)) {
                ListConversationManagerKit.getInstance().setConversationTop(targetUid, isChecked);
            }
        });
        view.findViewById(R.id.ly_tim_chat_disturb).setOnClickListener(this);
        view.findViewById(R.id.ly_tim_chat_top).setOnClickListener(this);
        view.findViewById(R.id.btn_friend_details_req).setOnClickListener(this);
        view.findViewById(R.id.tv_clear_chat).setOnClickListener(this);

        ivAvatar.setOnClickListener(this);
        tvFan.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        // Throws if the fragment was created without arguments, because getArguments() is
        // dereferenced directly.
        targetUid = getArguments().getString("targetUid");
        boolean zt = ListConversationManagerKit.getInstance().isTopConversation(targetUid);
        // CompoundButton fires its change listener only when the state actually changes. Restoring
        // a pinned state therefore calls setConversationTop(uid, true) once, and restoring an
        // unpinned state does nothing.
        cbTop.setChecked(zt);
        initData();

        // The icon is flipped before the request is sent, and fromReminder=true lets doLiveRemind
        // roll it back if the server refuses or the call fails.
        cbReminder.setOnClickListener(v -> {
            isOpenLive = !isOpenLive;
            if (isOpenLive) {
                cbReminder.setImageResource(R.drawable.checkbox_summer_pressed);
            } else {
                cbReminder.setImageResource(R.drawable.checkbox_normal_sex);
            }
            doLiveRemind(isOpenLive, targetUid, true);
        });
    }

    /**
     * Null views and empty strings are ignored, so a blank value leaves the current text unchanged
     * rather than clearing it.
     */
    private void setText(TextView textView, String text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_clear_chat:
                String title = "确定删除和该用户的聊天记录吗?";
                // The confirmation names the peer only after item has loaded with a nickname;
                // otherwise the generic question is used.
                if (item != null && !TextUtils.isEmpty(item.getNickname())) {
                    title = "确定删除" + "和" + item.getNickname() + "的聊天记录吗?";
                }
                CurrencyDialog.create(getActivity()).setContentText(title).singleLineView().setButtonClickListener(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int type) {
                        // Only dialog button type 2 confirms the delete; any other type does
                        // nothing.
                        if (type == 2) {
                            V2TIMManager.getMessageManager().clearC2CHistoryMessage(targetUid, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    // The local broadcast lets other screens drop their copy of
                                    // the cleared chat before this activity finishes.
                                    Intent intent = new Intent("receiver_clear_im_chat");
                                    LocalBroadcastManager.getInstance(ProxyTUIKitImpl.getAppContext()).sendBroadcast(intent);
                                    ToastUtil.showLongToast("清空会话成功了");
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onError(int i, String s) {
                                    ToastUtil.showLongToast("清空会话失败");
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.ly_tim_chat_top:
                EventTracker.onEvent("999041");
                // Toggling the checkbox triggers its change listener, which does the actual work,
                // so the row and the checkbox itself behave the same way.
                cbTop.setChecked(!cbTop.isChecked());
                break;
            case R.id.ly_tim_chat_disturb:
                cbDisturb.setChecked(!cbDisturb.isChecked());
                break;
            case R.id.back:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.head_info:
            case R.id.iv_friend_head_info_avatar:
                if (item == null) {
                    return;
                }
                // The profile opens with the anchor flag from item and the uid that the server
                // returned, not targetUid.
                PersonalInforActivity.start(getActivity(), item.getIs_anchor() == 1, item.getUid(), false);
                break;
            case R.id.tv_add_friend:
                // Login is checked before item here, so a signed-out user is sent to login even
                // before the profile has loaded.
                if (GlobalState.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", ApplyAddFriendFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("targetUid", item.getUid());
                // The add-friend page gets its uid inside a nested Bundle under the "bundle"
                // extra. The fans and follow pages below get it flattened into the intent extras
                // under "uid".
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.tv_friend_head_info_fan:
                // Unlike add-friend, these pages check item first, so nothing at all happens while
                // the profile is still loading.
                if (item == null) {
                    return;
                }
                if (GlobalState.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent fansIntent = new Intent(getActivity(), SubPageActivity.class);
                fansIntent.putExtra("CLASSFRAMENT", UserFansListFragment.class);
                Bundle fansBundle = new Bundle();
                fansBundle.putString("uid", item.getUid());
                fansIntent.putExtras(fansBundle);
                startActivity(fansIntent);
                break;
            case R.id.tv_friend_head_info_attention:
                if (item == null) {
                    return;
                }
                if (GlobalState.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_audience));
                    return;
                }
                Intent attentionIntent = new Intent(getActivity(), SubPageActivity.class);
                attentionIntent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
                Bundle attentionBundle = new Bundle();
                attentionBundle.putString("uid", item.getUid());
                attentionIntent.putExtras(attentionBundle);
                startActivity(attentionIntent);
                break;
            case R.id.btn_friend_details_req:
                if (item == null) {
                    return;
                }
                // Posts the screenshot action on the app event bus; it only needs item to be
                // non-null and does not pass the peer along.
                EventBus.getInstance().post("action_screen_shot");
                break;
        }
    }
}
