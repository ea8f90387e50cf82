/*
 * Sends one follow or unfollow request for a user and turns the server's reply into a toast. On
 * success it also makes an EventBus post that other screens can react to.
 */
package com.lorrarel.main.common.util;

import android.content.Context;

import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;

import events.EventBus;

public class FollowManager {
    public void toggleFollow(Context context, String fid, boolean followStatus){
        HttpClient client = HttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("followuid", fid);
        // followStatus is the current state: true means the user is already followed, so
        // identify=2 asks to unfollow, while false sends identify=1 to follow.
        requestParams.put("identify", followStatus ? 2 : 1);
        client.getPlain("https://api.liveshow.example/user/subscribeFollow", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String res, String msg, BaseResultInfo response) {
                // statusCode here carries the server's business code, so besides 200 it can hold
                // 4404 or 4405 for the two blacklist cases; any other code shows the server's msg.
                if(statusCode == 200){
                    if(followStatus){
                        // Both branches post with the same code 1048581 and a null payload, so
                        // listeners tell a cancel from a success by the event name alone.
                        EventBus.getInstance().post("action_attention_cancel", 1048581, null);
                        LogUtil.logWarnWithTag("attention", "取消订阅接口=1：is_attention=" + followStatus);
                        ToastUtil.showMessage(context, "已取消关注");
                    }else{
                        EventBus.getInstance().post("action_attention_success", 1048581, null);
                        LogUtil.logWarnWithTag("attention", "取消订阅接口=0：is_attention=" + followStatus);
                        ToastUtil.showMessage(context, "关注成功");
                    }
                }else if(statusCode == 4404){
                    ToastUtil.showMessage(context, "用户在您的黑名单列表，无法关注");
                }else if(statusCode == 4405){
                    ToastUtil.showMessage(context, "您被拉黑了，无法关注");
                }else{
                    ToastUtil.showMessage(context, msg);
                }
            }

            // A request that fails outright shows no toast and posts no event.
            @Override
            public void onFailure(int statusCode, String errorMessage) {

            }
        });
    }
}
