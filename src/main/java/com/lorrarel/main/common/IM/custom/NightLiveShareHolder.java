/*
 * Renders a shared live-stream card with a cover image, a name and a host avatar taken from the
 * JSON payload. The avatar normally comes from headImageUrl. When ContentTUIKit.avoid_user is 1,
 * the head image is instead chosen by Utils.getImHeadByNumber from the last two characters of the
 * sender's IM user id.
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

public class NightLiveShareHolder {
    public static NightLiveShareHolder instance;

    public NightLiveShareHolder(){

    }

    public static NightLiveShareHolder getInstance(){
        if (instance == null){
            synchronized (NightLiveShareHolder.class){
                if (instance == null){
                    instance = new NightLiveShareHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 直播分享
     */
    public void showNightLiveShare(final ITeamCustomMessageViewGroup contentFrameLayout, String data, final Context context, ChatMessageInfo msg){
        View showView = LayoutInflater.from(context).inflate(R.layout.layout_msg_custom_share_night_live,null,false);
        ImageView ivCover = showView.findViewById(R.id.iv_cover);
        TextView tvName = showView.findViewById(R.id.tv_name);
        ImageView ivAnchor = showView.findViewById(R.id.iv_anchor);
        try{
            JSONObject obj = new JSONObject(data);
            String imageUrl = obj.optString("imageUrl");
            String nickName = obj.optString("nickName");
            String headImageUrl = obj.optString("headImageUrl");
            if(ContentTUIKit.avoid_user==1){
                try{
                    String imID = msg.getTimMessage().getUserID();
                    // An empty id, or one of two characters or fewer, falls back to the payload
                    // avatar. For example, id "u12345" passes the suffix "45".
                    if(TextUtils.isEmpty(imID)||imID.length()<=2){
                        if(!TextUtils.isEmpty(headImageUrl)){
                            ImageLoader.loadHeadImage(context,headImageUrl,ivAnchor);
                        }
                    } else {
                        String head = Utils.getImHeadByNumber(imID.substring(imID.length()-2));
                        ImageLoader.loadHeadImage(context,head,ivAnchor);
                    }
                } catch (Exception e){
                    if(!TextUtils.isEmpty(headImageUrl)){
                        ImageLoader.loadHeadImage(context,headImageUrl,ivAnchor);
                    }
                }
            } else {
                if(!TextUtils.isEmpty(headImageUrl)){
                    ImageLoader.loadHeadImage(context,headImageUrl,ivAnchor);
                }
            }
            // The cover and name are set after the avatar, so a non-JSON payload leaves all three
            // unset. An empty nickname sets "", replacing the layout's text.
            GlideEngine.loadCornerImage(ivCover,imageUrl,null);
            tvName.setText(TextUtils.isEmpty(nickName)?"":nickName);
        } catch (Exception e){
            e.printStackTrace();
        }
        contentFrameLayout.addMessageContentView(showView);
    }
}
