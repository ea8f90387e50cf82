/*
 * Draws a shared short-video card into a chat message. A single shared instance inflates the card
 * layout, fills the cover, title, nickname and avatar from the raw JSON payload, and appends the
 * view to the message layout. A global toolkit flag decides whether the avatar comes from the
 * payload or from the message's user id.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ImageLoader;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.Utils;

import org.json.JSONObject;

public class ShortVideoShareChatMsgDraw {


    public static ShortVideoShareChatMsgDraw instance;

    /**
     * The instance is created lazily under the class lock. The second null check inside the lock
     * stops two threads that both saw null from each creating one.
     */
    public static ShortVideoShareChatMsgDraw getInstance(){
        if (instance==null){
            synchronized (ShortVideoShareChatMsgDraw.class){
                if (instance==null){
                    instance = new ShortVideoShareChatMsgDraw();
                }
            }
        }
        return instance;
    }

    public void drawVideoShare(ITeamCustomMessageViewGroup customMessageLayout, String customRawMsg, Context context, ChatMessageInfo chatMessage){
        LayoutInflater mInflaterList = LayoutInflater.from(context);
        // The view is inflated without a parent, so layout parameters are applied only when it is
        // added to the message layout.
        View mShowMsgView = mInflaterList.inflate(R.layout.layout_share_msg_video_grade_custom, null, false);
        ImageView iv_cover = mShowMsgView.findViewById(R.id.iv_cover);
        TextView tv_title = mShowMsgView.findViewById(R.id.tv_title);
        ImageView ivShareHead = mShowMsgView.findViewById(R.id.ivShareHead);
        TextView tv_share_nickName = mShowMsgView.findViewById(R.id.tv_share_nickName);
        try {
            JSONObject extraJsonObject = new JSONObject(customRawMsg);
            // optString returns an empty string for missing keys, so the empty checks below also
            // cover absent fields.
            String imageUrl = extraJsonObject.optString("imageUrl");
            String tvMsgTitle = extraJsonObject.optString("videoTitle");
            String authorHeadUrl = extraJsonObject.optString("authorHeadUrl");
            String nickname = extraJsonObject.optString("nickName");

            GlideEngine.loadCornerImage(iv_cover,imageUrl,null);
            if (TextUtils.isEmpty(tvMsgTitle)){
                tvMsgTitle = "";
            }
            tv_title.setText(tvMsgTitle);

            if (TextUtils.isEmpty(nickname)){
                nickname = "";
            }
            tv_share_nickName.setText(nickname);

            // with avoid_user set, the avatar is chosen by the last two digits of the sender's user id
            if(ContentTUIKit.avoid_user==1){
                try {
                    String userID = chatMessage.getTimMessage().getUserID();
                    // Example: user id "10457" gives "57" for the avatar lookup. Ids of two
                    // characters or fewer, or any exception, fall back to the author's avatar from
                    // the payload.
                    if(!TextUtils.isEmpty(userID)&& userID.length()>2){
                        String tempUserId = userID.substring(userID.length() - 2);
                        String player_id =  tempUserId;
                        String headUrl = Utils.getImHeadByNumber(player_id);
                        ImageLoader.loadHeadImage(context,headUrl,ivShareHead);
                    }else{
                        ImageLoader.loadHeadImage(context,authorHeadUrl,ivShareHead);
                    }
                }catch (Exception e){
                    ImageLoader.loadHeadImage(context,authorHeadUrl,ivShareHead);
                }
            }else{
                ImageLoader.loadHeadImage(context,authorHeadUrl,ivShareHead);
            }
        } catch (Exception e) {
            // A parse failure leaves the layout's default views unfilled.
            e.printStackTrace();
        }
        // The card is appended even when JSON parsing failed.
        customMessageLayout.addMessageContentView(mShowMsgView);
    }
}
