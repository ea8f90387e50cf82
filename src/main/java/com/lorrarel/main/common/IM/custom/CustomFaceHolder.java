/*
 * Shows a custom sticker message as a single image, loaded from the "faceUrl" field of the JSON
 * payload.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import org.json.JSONObject;

public class CustomFaceHolder {
    public static CustomFaceHolder instance;

    public CustomFaceHolder(){

    }

    public static CustomFaceHolder getInstance(){
        if (instance == null){
            synchronized (CustomFaceHolder.class){
                if (instance == null){
                    instance = new CustomFaceHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 自定义表情
     */
    public void showCustomFace(final ITeamCustomMessageViewGroup contentFrameLayout, String data, final Context context, ChatMessageInfo msg){
        View showView = LayoutInflater.from(context).inflate(R.layout.layout_msg_currency_custom_face,null,false);
        ImageView ivFace = showView.findViewById(R.id.iv_face);
        try {
            JSONObject obj = new JSONObject(data);
            // A missing or empty faceUrl still calls the loader, passing an empty string, so the
            // image view receives a load call either way.
            if(!TextUtils.isEmpty(obj.optString("faceUrl"))){
                GlideEngine.loadImage(ivFace,obj.optString("faceUrl"),null);
            } else {
                GlideEngine.loadImage(ivFace,"",null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // The view is added even when data is not valid JSON; in that case no load call is made.
        contentFrameLayout.addMessageContentView(showView);
    }
}
