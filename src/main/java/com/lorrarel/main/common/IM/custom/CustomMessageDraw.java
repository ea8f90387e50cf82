/*
 * Renders custom chat messages into a message list item. onDraw reads the custom element's raw
 * data and its description, picks a drawing holder by looking for msgType markers in the raw data,
 * and otherwise hands the description JSON to dispatchMessage. dispatchMessage picks a holder by
 * exact msgType and, for notice messages, builds an upgrade prompt whose flags depend on the
 * item's index in the list adapter and on limitData. The context and message layout come from the
 * constructor, but limitData is set on its own and may still be null while drawing, in which case
 * fixed default room values are used.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrarel.main.bean.LimitData;
import com.lorrarel.main.common.util.LogUtil;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLazyLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAttacherAdapter;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ContentIOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITalkOnPersonalDynamicClick;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import org.json.JSONObject;

import events.EventBus;

public class CustomMessageDraw implements ContentIOnCustomMessageDrawListener {

    public static final String TAG = "CustomMessageDraw";

    /**
     * Room and grade-task values for notice messages. It is read on each InfoNtf draw, so setting
     * it later only changes views drawn after that.
     */
    public LimitData limitData;

    public LimitData getLimitData() {
        return limitData;
    }

    public void setLimitData(LimitData limitData) {
        this.limitData = limitData;
    }

    /**
     * Used only to reach the list adapter for the last-item check. When it is null, the notice
     * prompt is never marked as last and never offers an upgrade.
     */
    public MessageLazyLayout messageLayout;

    public CustomMessageDraw(Context context, MessageLazyLayout messageLayout) {
        this.context = context;
        this.messageLayout = messageLayout;
    }

    /**
     * Context passed to every holder for inflating and loading views.
     */
    public Context context;

    // Builds the item view for a message whose type is given in its description JSON
    public final void dispatchMessage(ITeamCustomMessageViewGroup parent, String msgType, String teamData, ChatMessageInfo msg,int position) {
        // An empty description draws nothing, so no view is added to the parent.
        if (TextUtils.isEmpty(teamData)) {
            return;
        }
        // Any msgType not matched by these branches adds nothing.
        if (TextUtils.equals(msgType, "CardMsg")) {
            AddFriendMessageHolder.getInstance().showAddFriendMessage(parent, teamData, context, msg);
        } else if (TextUtils.equals(msgType, "BtnMsg")) {
            AttentionMessageHolder.getInstance().showAttentionMessage(parent, teamData, context, msg);
        } else if (TextUtils.equals(msgType, "InfoNtf")) {
            try {
                JSONObject jsonObject = new JSONObject(teamData);
                // getString throws when content is missing. The empty catch below swallows that,
                // and no notice view is added.
                String content = jsonObject.getString("content");
                // When msgLimit is absent it defaults to -1, which counts like any value other
                // than 1.
                int msgLimit = jsonObject.optInt("msgLimit",-1);
                boolean isLastMsg = false;
                boolean isShowUpgrade = false;
                if(messageLayout != null){
                    MessageListAttacherAdapter adapter = (MessageListAttacherAdapter) messageLayout.getAdapter();
                    if(adapter!=null){
                        // Example with 10 adapter items: at index 9 the item is last, and msgLimit
                        // 1 sets both flags. At index 3, msgLimit 1 gives isLastMsg false while
                        // any other value gives true. So isShowUpgrade can only be true on the
                        // final item.
                        if(position==adapter.getItemCount()-1){
                            isLastMsg = true;
                            if(msgLimit==1){
                                isShowUpgrade = true;
                            }
                        }else{
                            isLastMsg = msgLimit != 1;
                        }
                    }
                }
                QuickUpgradeMessageView quickUpgradeMessageView = new QuickUpgradeMessageView(context);
                if(limitData!=null){
                    // With limitData, the upgrade option also needs grade task state 1. Empty
                    // content is passed as an empty string.
                    quickUpgradeMessageView.bindContent(context, !TextUtils.isEmpty(content) ? content : "", limitData.getRid(), limitData.getRoomType(), limitData.getSignUrl(), isLastMsg,
                            limitData.getGradeTaskState() == 1 && isShowUpgrade);
                }else{
                    // Without limitData, a fixed room id "0", room type 0 and a built-in sign page
                    // address are used.
                    quickUpgradeMessageView.bindContent(context, !TextUtils.isEmpty(content) ? content : "", "0", 0, "https://www.sample-live.example/mobileapp/mobile_load/sign", isLastMsg,
                            isShowUpgrade);
                }
                parent.addMessageItemView(quickUpgradeMessageView);
            } catch (Exception e) {

            }

        } else if (TextUtils.equals(msgType, "AddMsg")) {
            // Draws a placeholder, then posts the message in a bundle under "messageInfo" with
            // event code 1048581 so subscribers receive it.
            NullMessageHolder.getInstance().showEmptyMessage(parent, teamData, context, msg);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("messageInfo", msg);
            EventBus.getInstance().post("action_addmsg_messageaddfriends", 1048581, mBundle);
        } else if (TextUtils.equals(msgType, "ActionMsg")) {
            new StringBuilder().append("ActionMsg: ").append(msg.toString());
            MatchInfoMessageHolder.getInstance().showMatchInfoMessage(parent, teamData, context, msg);
        }
    }

    @Override
    public void onDraw(ITeamCustomMessageViewGroup customMessageLayout, ChatMessageInfo msg, ITalkOnPersonalDynamicClick itemClick,int fatherPostion,int position,int itemViewType) {
        // Messages without an underlying IM message are skipped. Below, only custom elements are
        // handled, and other element types draw nothing.
        if (msg == null || msg.getTimMessage() == null) {
            return;
        }
        if (msg.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = msg.getTimMessage().getCustomElem();
            if (customElem != null) {
                try {
                    // The bytes are decoded with the platform default charset.
                    String customRawMsg = new String(customElem.getData());
                    String remindText = customElem.getDescription();
                    LogUtil.logWarnWithTag("CustomMessageDraw", "CustomMessageDraw: " + new String(customElem.getData()));
                    LogUtil.logDebugWithTag("CustomDynamicChatMsgDrawTest : ", customRawMsg);
                    // The substring tests match anywhere in the raw text, so each match is
                    // confirmed by parsing msgType. If a marker matches but msgType differs, for
                    // example a "text" message whose body quotes "jximCustomFace", the rest of
                    // this chain is skipped and the second chain below runs instead.
                    if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("jximCustomFace")) {
                        JSONObject jsonObject = new JSONObject(customRawMsg);
                        if (!TextUtils.isEmpty(jsonObject.optString("msgType")) && TextUtils.equals(jsonObject.optString("msgType"), "jximCustomFace")) {
                            CustomFaceHolder.getInstance().showCustomFace(customMessageLayout, customRawMsg, context, msg);
                            return;
                        }
                    } else if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("shortVideoShare")) {
                        JSONObject jsonObject = new JSONObject(customRawMsg);
                        if (!TextUtils.isEmpty(jsonObject.optString("msgType")) && TextUtils.equals(jsonObject.optString("msgType"), "shortVideoShare")) {
                            ShortVideoShareChatMsgDraw.getInstance().drawVideoShare(customMessageLayout, customRawMsg, context, msg);
                            return;
                        }
                    }else if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("livingRoomShare")) {
                        JSONObject jsonObject = new JSONObject(customRawMsg);
                        if (!TextUtils.isEmpty(jsonObject.optString("msgType")) && TextUtils.equals(jsonObject.optString("msgType"), "livingRoomShare")) {
                            NightLiveShareHolder.getInstance().showNightLiveShare(customMessageLayout, customRawMsg, context, msg);
                            return;
                        }
                    } else if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("jximCustomTopic")) {
                        JSONObject jsonObject = new JSONObject(customRawMsg);
                        if (!TextUtils.isEmpty(jsonObject.optString("msgType")) && TextUtils.equals(jsonObject.optString("msgType"), "jximCustomTopic")) {
                            TextMessageHolder.getInstance().showTextMessage(customMessageLayout, customRawMsg, context, msg);
                            return;
                        }
                    }
                    // The second chain is reached only when the first one did not return. A
                    // payload containing "jiHu" anywhere stops every later branch here, including
                    // the description fallback.
                    if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("jiHu")){
                        // "jiHu" messages are not drawn here
                    }else if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("dynamicShare")){
                        JSONObject jsonObject = new JSONObject(customRawMsg);
                        String msgType = jsonObject.optString("msgType");
                        if (!TextUtils.isEmpty(msgType) && TextUtils.equals(msgType, "dynamicShare")) {
                            // This branch has no return, but it is the last step, so nothing else
                            // is drawn after it.
                            CustomParentDynamicChatMsgDraw bind = CustomParentDynamicChatMsgDraw.Companion.getInstanceLazy();
                            bind.buildMessageView(context,customMessageLayout,customRawMsg,msg);
                        }
                    }else if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("loc_dynamic")){
                        // throws if the payload is not valid JSON
                        new JSONObject(customRawMsg);
                        SecretCustomLocDynamicChatMsgDraw lazyInstance = SecretCustomLocDynamicChatMsgDraw.Companion.getLazyInstance();
                        lazyInstance.drawMessage(context,customMessageLayout,customRawMsg,msg,itemClick);
                    }else if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("loc_personalinfo")){
                        // throws if the payload is not valid JSON
                        new JSONObject(customRawMsg);
                        CustomLocPersonalInfoAssociatedChatMsgDraw instanceHolder = CustomLocPersonalInfoAssociatedChatMsgDraw.Companion.getInstanceHolder();
                        instanceHolder.render(context,customMessageLayout,customRawMsg,msg,fatherPostion,position);
                    }else if (!TextUtils.isEmpty(customRawMsg) && customRawMsg.contains("msgType") && customRawMsg.contains("broadcastReminder")){
                        // Unlike the other branches, the raw payload is not parsed before it is
                        // handed to the drawer.
                        CustomBroadcastQueueReminderChatMsgDraw instance = CustomBroadcastQueueReminderChatMsgDraw.Companion.getInstance();
                        instance.onDraw(context,customMessageLayout,customRawMsg,msg);
                    }else if (!TextUtils.isEmpty(remindText)) {
                        JSONObject jsonObject = new JSONObject(remindText);
                        String msgType = jsonObject.getString("msgType");
                        dispatchMessage(customMessageLayout, msgType, remindText, msg,itemViewType);
                    }
                } catch (Exception e) {

                }
            }
        }

    }


}
