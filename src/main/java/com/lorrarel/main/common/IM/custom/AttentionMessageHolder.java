/*
 * Renders a follow prompt in a chat and lets the user follow the other party from it. The single
 * shared instance keeps the most recently bound card's text view, button and target uid in fields.
 * updateAttentionView and followUser read those fields, so the click handler and the response
 * callback each swap in their own card's values, call through, and then restore the previous ones.
 * The message's custom int holds the state: 0 shows the follow button, and any other value shows
 * the followed text and hides the button.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import org.json.JSONObject;

public class AttentionMessageHolder {
    public static AttentionMessageHolder instance;

    public AttentionMessageHolder(){

    }

    public static AttentionMessageHolder getInstance(){
        if (instance == null){
            synchronized (AttentionMessageHolder.class){
                if (instance == null){
                    instance = new AttentionMessageHolder();
                }
            }
        }
        return instance;
    }


    //对方uid
    public String anchorUid = "";
    public TextView contentView;//显示的内容
    public TextView tvAttention;
    public int isAnchor;
    /**
     * The shared view fields are set before drawing, so updateAttentionView paints this card.
     * "content" is only checked for presence. If parsing stops early, the button tag gets whatever
     * anchorUid held before.
     */
    public void showAttentionMessage(final ITeamCustomMessageViewGroup contentFrameLayout,String data,Context context, ChatMessageInfo msg){
        View mView = LayoutInflater.from(context).inflate(R.layout.message_adapter_tips_messagelist_attention,null,false);
        contentView = mView.findViewById(R.id.chat_attention_content);
        tvAttention = mView.findViewById(R.id.btn_chat_attention);
        // Captured so the click handler uses this card's text view even after a later card rebinds
        // the field.
        final TextView content = contentView;
        tvAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // followUser reads anchorUid and captures both views synchronously before its
                // request is sent. Restoring the fields right after the call still leaves that
                // request tied to this card.
                String lastUid = anchorUid;
                TextView lastContent = contentView, lastAttention = tvAttention;
                anchorUid = (String) v.getTag();
                contentView = content;
                tvAttention = (TextView) v;
                followUser(msg);
                anchorUid = lastUid;
                contentView = lastContent;
                tvAttention = lastAttention;
            }
        });
        //按消息状态初始化显示
        updateAttentionView(msg);
        try{
            JSONObject obj = new JSONObject(data);
            obj.getString("content");
            JSONObject userUserObj = obj.optJSONObject("user");
            anchorUid = userUserObj.getString("id");
            isAnchor = obj.optInt("isAnchor");
        } catch (Exception e){
            e.printStackTrace();
        }
        tvAttention.setTag(anchorUid);
        contentFrameLayout.addMessageItemView(mView);
    }
    //关注
    public final void updateAttentionView(ChatMessageInfo msg){
        if (msg != null&&contentView!=null&&tvAttention!=null){
            if (msg.getCustomInt() == 0){
                contentView.setText("互相关注后继续畅聊");
                tvAttention.setVisibility(View.VISIBLE);
            } else {
                contentView.setText("已关注对方");
                tvAttention.setVisibility(View.GONE);
            }
            tvAttention.requestLayout();
            tvAttention.invalidate();
            contentView.requestLayout();
            contentView.invalidate();
        }
    }
    /**
     * The views are captured before the asynchronous request, so the response redraws the card
     * that was clicked. On code 200 the state becomes 1 and the card is redrawn using the same
     * swap-and-restore. Non-empty response text is toasted whatever the code.
     */
    public final void followUser(ChatMessageInfo msg){
        final TextView content = contentView, attention = tvAttention;
        // The 1 is passed to followUser together with anchorUid.
        ApiRequestManager.getInstance().followUser(anchorUid, 1, new ManagerCallbacks.IntStringCallback() {
            @Override
            public void getData(int code, String data) {
                if (code == 200){
                    //0:未点击过，1：已关注
                    msg.setCustomInt(1);
                    TextView lastContent = contentView, lastAttention = tvAttention;
                    contentView = content;
                    tvAttention = attention;
                    updateAttentionView(msg);
                    contentView = lastContent;
                    tvAttention = lastAttention;
                }
                if (!TextUtils.isEmpty(data)){
                    ToastUtil.showLongToast(data);
                }
            }
        });
    }
}
