/*
 * Renders a system tip line in the chat, with an optional add-friend link. showMatchInfoMessage
 * builds HTML text from the payload and, for the add-friend type, makes the tip clickable.
 * openAddFriendPage then starts SubPageActivity with the friend-application fragment and the
 * target uid.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.fragment.friend.ApplyAddFriendFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import org.json.JSONObject;

public class MatchInfoMessageHolder {
    public static MatchInfoMessageHolder instance;

    public static MatchInfoMessageHolder getInstance(){
        if (instance == null){
            synchronized (MatchInfoMessageHolder.class){
                if (instance == null){
                    instance = new MatchInfoMessageHolder();
                }
            }
        }
        return instance;
    }

    /**
     *系统提示消息
     */
    public void showMatchInfoMessage(final ITeamCustomMessageViewGroup contentFrameLayout, String data, final Context context, ChatMessageInfo msg){
        View showView = LayoutInflater.from(context).inflate(R.layout.msg_chat_match_info_message,null,false);
        TextView tips = showView.findViewById(R.id.tv_match_message);
        try {
            JSONObject object = new JSONObject(data);
            // "content" is required. Without it the exception skips setText, and the view is added
            // with the layout's default text.
            String content = object.getString("content");
            JSONObject extendObj = object.optJSONObject("extend");
            // Without an "extend" object, the plain content shows.
            if (extendObj != null){
                String msgType = extendObj.optString("msgType");
                String uid = extendObj.optString("uid");
                // Only msgType exactly "1" appends the coloured link text and makes the whole tip
                // clickable. The uid is captured when the view is bound; an empty uid makes the
                // click do nothing.
                if (!TextUtils.isEmpty(msgType)&&TextUtils.equals(msgType,"1")){
                    content += " <font color='#066fff'>添加好友</font>";
                    tips.setOnClickListener(view -> openAddFriendPage(uid,context,view));
                }
            }
            // Content is parsed as HTML, so markup in the payload is rendered, and the appended
            // font tag colours the link.
            tips.setText(Html.fromHtml(content));
        } catch(Exception e) {
            e.printStackTrace();
        }
        contentFrameLayout.addMessageItemView(showView);
    }

    /**
     * Does nothing for an empty uid. The fragment class goes under "CLASSFRAMENT", and the uid
     * goes into a nested bundle under "targetUid".
     */
    public static void openAddFriendPage(String uid, Context context, View view) {
        if(!TextUtils.isEmpty(uid)){
            Intent intent = new Intent(context, SubPageActivity.class);
            intent.putExtra("CLASSFRAMENT", ApplyAddFriendFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("targetUid",uid);
            intent.putExtra("bundle",bundle);
            context.startActivity(intent);
        }
    }
}
