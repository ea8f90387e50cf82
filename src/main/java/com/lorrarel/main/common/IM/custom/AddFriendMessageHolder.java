/*
 * Renders a friend-request chat message as a card with ignore and agree buttons, and sends the
 * user's choice to the server. showAddFriendMessage inflates the card, stores the requester id
 * from the JSON payload in each button's tag, and passes the buttons to updateFriendButtons.
 * updateFriendButtons enables them or greys them out from the message's custom int (0 untouched, 1
 * accepted, 2 refused). A click copies the tag into the shared friendUid field, then refuseFriend
 * or acceptFriend sends that id, updates the message state and redraws the same buttons.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.UnreadNoticeEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import org.json.JSONObject;

import events.EventBus;

public class AddFriendMessageHolder {
    public static AddFriendMessageHolder instance;

    public AddFriendMessageHolder(){

    }

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static AddFriendMessageHolder getInstance(){
        if (instance == null){
            synchronized (AddFriendMessageHolder.class){
                if (instance == null){
                    instance = new AddFriendMessageHolder();
                }
            }
        }
        return instance;
    }

    //好友
    public String friendUid = "";
    /**
     * friendUid is set from the clicked message's buttons when a button is clicked, not when it is
     * bound.
     */
    public String requestText;
    /**
     * Expects data as JSON with a "content" string and a "user" object holding "id". If either is
     * missing, the exception is caught, the tags and tip text stay unset, and the card is still
     * added.
     */
    public void showAddFriendMessage(final ITeamCustomMessageViewGroup contentFrameLayout,String data,Context context, ChatMessageInfo msg){
        View mView = LayoutInflater.from(context).inflate(R.layout.friend_adapter_fly_message_tips_add,null,false);
        TextView tvTips = mView.findViewById(R.id.chat_add_friend_content);
        TextView tvIgnore = mView.findViewById(R.id.tv_chat_add_friend_ignore);
        TextView tvAgree = mView.findViewById(R.id.tv_chat_add_friend_agree);
        // Runs before parsing because the click handlers read the sender id only when clicked.
        updateFriendButtons(msg,tvIgnore,tvAgree);
        try{
            JSONObject obj = new JSONObject(data);
            String content = obj.getString("content");
            JSONObject userUserObj = obj.optJSONObject("user");
            // This also overwrites the shared friendUid at bind time. The click handlers re-read
            // the id from the button tag, so each request uses the clicked card's id.
            friendUid = userUserObj.getString("id");
            tvIgnore.setTag(friendUid);
            tvAgree.setTag(friendUid);
            // An empty content keeps the layout's default tip text.
            if(!TextUtils.isEmpty(content)){
                tvTips.setText(content);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        contentFrameLayout.addMessageContentView(mView);
    }
    /**
     * Sends friendUid as "srcuid". A 200 status, or an error text saying the two users are already
     * friends, marks the message refused (2), greys out its buttons and posts the friend-read
     * event. Any other non-empty error is shown as a toast. onFailure does nothing, so the buttons
     * stay enabled.
     */
    public final void refuseFriend(ChatMessageInfo msg, TextView tvIgnore, TextView tvAgree){
        NSRequestParams params = new NSRequestParams();
        params.put("srcuid",friendUid);
        final String url = "https://api.app.example/tcmsg/tim/refuseFriendRequest";
        // The callback captures msg and the two views, so the response updates the card that was
        // clicked even if other cards were bound meanwhile.
        HttpClient.getInstance().postParams(url, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String tag, String errorMsg, BaseResultInfo dataObj) {
                if (statusCode == 200){
                    msg.setCustomInt(2);
                    updateFriendButtons(msg,tvIgnore,tvAgree);
                    EventBus.getInstance().post("action_upload_friendread", 1048581, null);
                } else {
                    if (!TextUtils.isEmpty(errorMsg)){
                        if (errorMsg.contains("双方已经是好友了")){
                            msg.setCustomInt(2);
                            updateFriendButtons(msg,tvIgnore,tvAgree);
                            EventBus.getInstance().post("action_upload_friendread", 1048581, null);
                        } else {
                            ToastUtil.showLongToast(errorMsg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {

            }
        });
    }
    /**
     * Does nothing if any argument is null. State 0 shows both buttons in full colour, enables
     * them and attaches the click handlers. Any other state uses the same colours with a partial
     * alpha prefix and disables the buttons. Listeners attached earlier are not removed, but a
     * disabled view does not fire them on touch.
     */
    public final void updateFriendButtons(ChatMessageInfo msg,TextView tvIgnore,TextView tvAgree){
        if (msg != null&&tvIgnore!=null&&tvAgree!=null){
            if (msg.getCustomInt() == 0){
                tvIgnore.setTextColor(Color.parseColor("#6C87B7"));
                tvAgree.setTextColor(Color.parseColor("#FF648A"));
                tvIgnore.setEnabled(true);
                tvAgree.setEnabled(true);
                tvIgnore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty or missing tag, for example after a payload parse failure,
                        // skips the request.
                        friendUid = (String) view.getTag();
                        if (!TextUtils.isEmpty(friendUid)){
                            //拒绝好友
                            refuseFriend(msg,tvIgnore,tvAgree);
                        }
                    }
                });
                tvAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        friendUid = (String) view.getTag();
                        if (!TextUtils.isEmpty(friendUid)){
                            //接受好友
                            acceptFriend(msg,tvIgnore,tvAgree);
                        }
                    }
                });

            } else {
                tvIgnore.setTextColor(Color.parseColor("#4D6C87B7"));
                tvAgree.setTextColor(Color.parseColor("#4DFF648A"));
                tvIgnore.setEnabled(false);
                tvAgree.setEnabled(false);
            }
        }

    }
    /**
     * Sends friendUid through ApiRequestManager. Success is code 200, code 403, or response text
     * containing the already-friends message. On success the message is marked accepted (1), the
     * buttons are greyed out, and a fixed c2c conversation's unread count is cleared. Non-empty
     * response text is toasted in every case, including success.
     */
    public final void acceptFriend(ChatMessageInfo msg,TextView tvIgnore,TextView tvAgree){
        ApiRequestManager.getInstance().acceptFriendRequest(friendUid, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int code, String data) {
                //好友关系建立以后，要禁用申请好友的按钮
                if (code == 200||code == 403 || data.contains("双方已经是好友了")){
                    //0:未点击过，1：接受，2：拒绝
                    msg.setCustomInt(1);
                    updateFriendButtons(msg,tvIgnore,tvAgree);
                    // The conversation id is built from a fixed number, so the same conversation
                    // is cleared whichever friend was accepted. onError is empty, so a failed
                    // clear skips the preference write and the event.
                    V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_" + 200000, 0, 0, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            // The serialized notice replaces any friend-apply notice stored
                            // earlier.
                            String topData = new Gson().toJson(new UnreadNoticeEvent(2, "", ",", "", 0L, true));
                            AppPreferences.getInstance().setTencentFriendApply(topData);
                            EventBus.getInstance().post("action_upload_friendread", 1048581, null);
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
                if (!TextUtils.isEmpty(data)){
                    ToastUtil.showLongToast(data);
                }
            }
        });
    }
}
