/*
 * Receives push SDK callbacks and turns them into in-app signals. Account, tag and
 * shown-notification results become broadcasts on ACTION_TEST with a "step" extra holding one of
 * the STEP_* codes, while registration, unregistration and tag-query results are only logged. A
 * clicked notification hands its "ext" custom value to TPNSManager, and a shown notification also
 * broadcasts ACTION_UPDATE_LISTVIEW and asks UnreadMsgCountManager for the latest system push.
 * Pass-through text messages are parsed as JSON and, for msgType "PushFile", dispatched on
 * extra.pushType to reminder counters, preferences and two event buses. The receiver holds no
 * fields of its own; the shared state it changes lives in app-wide singletons and static fields.
 */
package com.lorrarel.main.push.tpns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.NewUserPaySuccessBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.tencentim.UnreadMsgCountManager;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.qcloud.tim.uikit.ContentTUIKit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import event.EventMessage;

import remind.NewsRemindManager;
import org.json.JSONException;
import org.json.JSONObject;
import session.AppContext;
import org.greenrobot.eventbus.EventBus;

public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LOG_TAG = "TPush";

    /**
     * 展示通知
     * Show notification
     */
    public static final int STEP_SHOWED_LOCAL = 1;
    /**
     * 展示推送
     * Show notification
     */
	public static final int STEP_SHOWED_PUSH = 2;
    /**
     * 设置标签
     * Set tag
     */
	public static final int STEP_SET_TAG = 3;
    /**
     * 删除标签
     * delete tag
     */
	public static final int STEP_DELETE_TAG = 4;
    /**
     * 设置帐号
     * set account
     */
	public static final int STEP_SET_ACCOUNT = 5;
    /**
     * 删除帐号
     * delete account
     */
	public static final int STEP_DELETE_ACCOUNT = 6;

    /**
     * 本地通知title的示例
     * Example of local notification title
     */
	public static final String TEST_TITLE_MARKER = "localtLOCAL_NOTIFICATION_TITLEest";

    /**
     * 更新ListView的Action
     * Update ListView Action
     */
    public static final String ACTION_UPDATE_LISTVIEW = "com.lorrarel.main.activity.UPDATE_LISTVIEW";
    /**
     * 更新TextView的Action
     * Update TextView action
     */
    public static final String ACTION_TEST = "com.lorrarel.main.activity.TEST_ACTION";

    /**
     * 删除帐号异步回调
     * Delete Account Callback
     */
	@Override
	public void onDeleteAccountResult(Context context, int errorCode, String account) {
        // The step is broadcast whatever errorCode is, so listeners of this intent cannot tell
        // success from failure.
        Intent Intent = new Intent(ACTION_TEST);
	    Intent.putExtra("step", STEP_DELETE_ACCOUNT);
        context.sendBroadcast(Intent);
	}

	/**
	 * 删除标签异步回调
	 * Delete Tag Callback
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		// A null context returns before anything is logged, so no step broadcast is sent either.
		if(context == null) {
			return;
		}
        String text;
        // errorCode 0 means success; any other value is appended to the logged text, and the
        // broadcast below is sent in both cases.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
		LogUtil.e(LOG_TAG, text);
		Intent Intent = new Intent(ACTION_TEST);
		Intent.putExtra("step", STEP_DELETE_TAG);
		context.sendBroadcast(Intent);
	}

	/**
	 * 通知被用户点击回调
	 * Sends the notification to the user click callback
	 */
	@Override
	public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
		// 获取自定义key-value
        // Obtaining custom key-value Pairs
		if (context == null || message == null) {
			return;
		}
		LogUtil.e(LOG_TAG, "onNotificationClickedResult   message = " + message.toString());
		// The action type is checked against the SDK's clicked and delete codes only to choose a
		// log line; the custom-content handling below runs for every action type.
		if (message.getActionType() == NotificationAction.clicked.getType()) {
			// 通知在通知栏被点击
			LogUtil.e(LOG_TAG,"通知被打开 :" + message);
		} else if(message.getActionType() == NotificationAction.delete.getType()) {
			// 通知被清除
			LogUtil.e(LOG_TAG,"通知被清除 :" + message);
		} else {
			LogUtil.e(LOG_TAG, "");
		}
        String customContent = message.getCustomContent();
		// Only non-empty custom content is parsed; a missing or JSON-null "ext" key skips the
		// hand-off, and malformed JSON is caught and printed rather than thrown to the SDK.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("ext")) {
					String value = obj.optString("ext");
					TPNSManager.INSTANCE.handleCustomMessage(value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 通知被展示回调
	 * Notification is displayed back
	 */
	@Override
	public void onNotificationShowedResult(Context context, XGPushShowedResult message) {
		if (context == null || message == null) {
			return;
		}
		// Builds a record of the shown notification, stamped with the device's local time
		// formatted as yyyy-MM-dd HH:mm:ss.
		NotificationInfo info = new NotificationInfo();
		info.setMsgId(message.getMsgId());
		info.setTitle(message.getTitle());
		info.setContent(message.getContent());
		info.setActionType(message.getNotificationActionType());
		info.setActivity(message.getActivity());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String receivedTime = sdf.format(Calendar.getInstance().getTime());
		info.setReceivedTime(receivedTime);
        Intent Intent = new Intent(ACTION_TEST);
		// A title exactly equal to TEST_TITLE_MARKER marks a locally created notification and
		// reports step 1; any other title is reported as a push with step 2.
		if(message.getTitle().equals(TEST_TITLE_MARKER)){
            Intent.putExtra("step", STEP_SHOWED_LOCAL);
        } else{
            Intent.putExtra("step", STEP_SHOWED_PUSH);
		}
        context.sendBroadcast(Intent);
        // A second, separate broadcast asks list listeners to refresh, sent after the step
        // broadcast on every shown notification.
        Intent refreshNoticeIntent = new Intent(ACTION_UPDATE_LISTVIEW);
        context.sendBroadcast(refreshNoticeIntent);
		UnreadMsgCountManager.Companion.getInstanceLazy().fetchLastSystemPushMessage();
	}

	/**
	 * 推送注册回调
	 * Register callback
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// On success the log line includes the device token; on failure it includes the result
		// object and the error code.
		if (errorCode == 0) {
			text = "注册成功1. token：" + message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		LogUtil.e(LOG_TAG, text);
	}

	/**
	 * 设置帐号异步回调 <br>
     * Set the account to call back
	 */
	@Override
	public void onSetAccountResult(Context context, int errorCode, String account) {
        // Like the delete-account callback, the step is broadcast regardless of errorCode and
        // without a null check on context.
        Intent Intent = new Intent(ACTION_TEST);
		Intent.putExtra("step", STEP_SET_ACCOUNT);
        context.sendBroadcast(Intent);
	}

	/**
	 * 设置标签异步回调
	 * Set Tag Callback
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if(context == null) {
			return;
		}
        String text ;
        // Same pattern as tag deletion: errorCode 0 is success, otherwise the code is logged, and
        // the step-3 broadcast goes out either way.
        if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		LogUtil.e(LOG_TAG, text);
        Intent Intent = new Intent(ACTION_TEST);
		Intent.putExtra("step", STEP_SET_TAG);
        context.sendBroadcast(Intent);

	}

	/**
	 * 透传消息回调方法
	 * Straight Transmission
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		LogUtil.e(LOG_TAG, "收到消息:" + message.toString());
		try {
			String customContent = message.getCustomContent();
			// Null or empty custom content is ignored; any JSONException raised while parsing is
			// caught below and ends handling of this message.
			if (customContent != null && customContent.length() != 0) {
				JSONObject obj = new JSONObject(customContent);
                // optString yields an empty string when msgType is absent, which falls through to
                // the default branch.
                String msgType = obj.optString("msgType");
                switch (msgType){
					case "PushFile":
						JSONObject extra = obj.optJSONObject("extra");
						if (extra != null) {
							// optInt returns 0 when pushType is missing or not numeric, and 0
							// matches no case, so such a message does nothing further.
							int pushType = extra.optInt("pushType");
							LogUtil.e(LOG_TAG, "pushType : " + pushType);
							String giftUpdateTabIndex = "";
							Bundle giftUpdateBundle=new Bundle();
							switch (pushType) {
								case 1:
									// pushCount is saved as the new stock count, one reminder is
									// added for the gift item, and both the greenrobot bus and the
									// app's own bus are notified.
									int rankingChanges = extra.optInt("pushCount");
									AppPrefs.getInstance().setStockNewCount(rankingChanges);
									NewsRemindManager.getInstance().addRemind("mine_prop_gift",1,0,0);
									EventBus.getDefault().post(new EventMessage<>("event_get_new_item", ""));
									events.EventBus.getInstance().post("ACTION_REFRESH_NEW_GIFT_COUNT", 1048581, null);
									break;
								case 8:
									// Here pushCount carries a tab index as text; with a null
									// default, a missing key yields null and isEmpty skips the
									// post.
									giftUpdateTabIndex = extra.optString("pushCount",null);
									if(!TextUtils.isEmpty(giftUpdateTabIndex)){
										LogUtil.e(LOG_TAG, "礼物面板更新 >> "+giftUpdateTabIndex);
										giftUpdateBundle.putString("giftUpdateTabIndex",giftUpdateTabIndex);
										events.EventBus.getInstance().post("action_im_gift_tab_update", 1048581, giftUpdateBundle);
									}
									break;
								case 9:
									events.EventBus.getInstance().post("action_im_gift_tab_bag_update");
									break;
								case 10:
									// Stores the chat status from extraData in a static UI-kit
									// field, then falls through into case 12, so the same message
									// can also flag a new dress-up item.
									JSONObject extraData = extra.optJSONObject("extraData");
									LogUtil.e(LOG_TAG, "礼物面板更新 >> "+extraData);
									if(extraData!=null){
										ContentTUIKit.common_chat_status = extraData.optInt("common_chat_status");
									}
									// continues with the dress-up handling of case 12
								case 12://个性装扮上新tab
									// pushCount carries the dress-up category name; each known
									// name maps to its own reminder key, and an unknown name
									// leaves the key as an empty string while the general
									// personality reminder and event are still posted.
									String dressUpName = extra.optString("pushCount", null);
									if(!TextUtils.isEmpty(dressUpName)){
										LogUtil.e(LOG_TAG, "个性装扮上新 >> "+dressUpName);
										String personalityRemindType = "";
										if(TextUtils.equals(dressUpName, "头像框")){
											personalityRemindType = "head_frame_dress_up_new";
										}else if(TextUtils.equals(dressUpName, "座驾")){
											personalityRemindType = "car_dress_up_new";
										}else if(TextUtils.equals(dressUpName, "徽章")){
											personalityRemindType = "badge_dress_up_new";
										}else if(TextUtils.equals(dressUpName, "发言气泡")){
											personalityRemindType = "speech_bubble_dress_up_new";
										}else if(TextUtils.equals(dressUpName, "资料卡")){
											personalityRemindType = "data_card_dress_up_new";
										}else if(TextUtils.equals(dressUpName, "进房特效")){
											personalityRemindType = "special_effects_dress_up_new";
										}else if(TextUtils.equals(dressUpName, "麦位光圈")){
											personalityRemindType = "aperture_dress_up_new";
										}
										NewsRemindManager.getInstance().addRemind("personality_dress_up_new",1,0,0);
										NewsRemindManager.getInstance().addRemind(personalityRemindType,1,0,0);
										EventBus.getDefault().post(new EventMessage<>("event_personality_dress_up_new", dressUpName));
									}
									break;
								case 13:
									NewsRemindManager.getInstance().addRemind("mine_get_new_item",1,0,0);
									EventBus.getDefault().post(new EventMessage<>("event_get_new_item", ""));
									break;
								case 14://个性装扮上新item
									int redPointCount = extra.optInt("pushCount");
									JSONObject extraData1 = extra.optJSONObject("extraData");
									// type_id 1 to 8 select a per-category reminder key; a missing
									// extraData, 0 or any other value leaves remindType empty. For
									// example, type_id 3 adds the badge reminder and posts
									// event_mine_dress carrying 3.
									int typeId = extraData1 != null ? extraData1.optInt("type_id") : 0;
									String remindType = "";
									if(typeId>0){
										if(typeId == 1){
											remindType = "mine_head_frame_dress_up_new";
										}else if(typeId == 2){
											remindType = "mine_car_dress_up_new";
										}else if(typeId == 3){
											remindType = "mine_badge_dress_up_new";
										}else if(typeId == 4){
											remindType = "mine_speech_bubble_dress_up_new";
										}else if(typeId == 5){
											remindType = "mine_nameplate_dress_up_new";
										}else if(typeId == 6){
											remindType = "mine_aperture_dress_up_new";
										}else if(typeId == 7){
											remindType = "mine_special_effects_dress_up_new";
										}else if(typeId == 8){
											remindType = "mine_enter_field_dress_up_new";
										}
									}
									//红点加1
									NewsRemindManager.getInstance().addRemind("mine_dressup",1,0,0);
									NewsRemindManager.getInstance().addRemind(remindType,1,0,0);
									EventBus.getDefault().post(new EventMessage<>("event_mine_dress", typeId));
									break;
								case 15://新手任务支付通知
									// extraData is a JSON string deserialised with Gson; the
									// resulting bean travels in a Bundle under
									// new_user_pay_result_data, and nothing is posted if it is
									// empty or parses to null.
									String extraData2 = extra.optString("extraData");
									LogUtil.e("TxImMessage : ", "extraData : " + extraData2);
									if(!TextUtils.isEmpty(extraData2)){
										NewUserPaySuccessBean newUserPaySuccessBean = new Gson().fromJson(extraData2, NewUserPaySuccessBean.class);
										if(newUserPaySuccessBean != null){
											LogUtil.e("TxImMessage : ", "parseSuccess : success");
											Bundle bundle = new Bundle();
											bundle.putSerializable("new_user_pay_result_data",newUserPaySuccessBean);
											events.EventBus.getInstance().post("action_new_user_pay_success_event", 1048581, bundle);
										}
									}
									break;
								case 18://被招呼
									Bundle bundle=new Bundle();
									// extraData is passed on raw as sayHiJson; an absent key gives
									// an empty string rather than skipping the post.
									bundle.putString("sayHiJson",extra.optString("extraData"));
									events.EventBus.getInstance().post("action_be_say_hi",bundle);
									break;
								case 19://用户等级提升
									// Level-up data is queued per user: the list keyed by the
									// current user's uid is fetched or created, the bean is
									// appended to its end, and the list is put back so a newly
									// created list is stored. The upgrade event fires only when no
									// medal popup is showing; otherwise the entry just waits in
									// the list.
									String userLevelInfo = extra.optString("extraData");
									if(!TextUtils.isEmpty(userLevelInfo)){
										NewUserPaySuccessBean newUserPaySuccessBean = new Gson().fromJson(userLevelInfo,NewUserPaySuccessBean.class);
										if(newUserPaySuccessBean!=null){
											LinkedList<NewUserPaySuccessBean> newUserPaySuccessInfo=NineShowApplication.getUserMedalList().get(String.valueOf(AppContext.currentUser.getUid()));
											if(newUserPaySuccessInfo==null){
												newUserPaySuccessInfo=new LinkedList<NewUserPaySuccessBean>();
											}
											newUserPaySuccessInfo.addLast(newUserPaySuccessBean);
											NineShowApplication.getUserMedalList().put(String.valueOf(AppContext.currentUser.getUid()),newUserPaySuccessInfo);
											if(!(NineShowApplication.medalPopupShowing)) {
												events.EventBus.getInstance().post("action_user_medal_upgrade", 1048581, null);
											}
										}
									}
									break;
							}
						}
                		break;
					// Any other msgType is only logged, and only when a non-null "key" entry
					// exists.
					default:if (!obj.isNull("key")) {
								String value = obj.getString("key");
					  			LogUtil.e(LOG_TAG, "get custom value:" + value);
							}


				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 推送反注册回调
	 * Unregister callback
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if(context == null) {
            return;
        }
        String text;
		// Unregistration is only logged; errorCode 0 is success and any other code is appended to
		// the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		LogUtil.e(LOG_TAG, text);
	}

	/**
	 * 清除属性回调
	 * Clear Properties Callback
	 */
	@Override
	public void onDeleteAttributeResult(Context context, int errorCode, String attributes) {}
	/**
	* 查询标签回调
	*/
	@Override
	public void onQueryTagsResult(Context context, int errorCode, String msg,String queryTags) {
		// Only logs the query outcome; note the log labels queryTags as the operation name and msg
		// as the data.
		LogUtil.e(LOG_TAG, "action - onQueryTagsResult, errorCode:" + errorCode + ", operateName:" + queryTags+", data: " + msg);

	}
	/**
	 * 用户属性回调
	 * user attribute Callback
	 */
	@Override
	public void onSetAttributeResult(Context context, int errorCode, String attributes){}

}
