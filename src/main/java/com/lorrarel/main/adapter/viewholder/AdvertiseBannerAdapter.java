/*
 * Handles taps on banner ads. Fast double taps and null models are ignored, and users who are not
 * logged in are sent to login when the ad requires it. The tap is then routed by focus type: 1
 * enters a live room, 6 opens the activity center, 5 does nothing, and any other type opens
 * AdvertiseActivity with the ad's link, title and description. Every routed type except 5 reports
 * tracking events. enterRoom asks the server for room details and opens the anchor room, falling
 * back to the given rid with room type 0 when the reply is not 200 or the request fails.
 */
package com.lorrarel.main.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import analytics.EventTracker;

import com.lorrarel.main.activity.ActivityCenterActivity;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.AdvertiseInfo;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseRoomInfo;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.view.banner.BGABanner;

import constants.EnterFromConstants;
import session.GlobalState;

public class AdvertiseBannerAdapter implements BGABanner.BannerDelegate<ImageView, AdvertiseInfo> {

    public Context context;

    public AdvertiseBannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The context parameter shadows the field, and the callbacks use this parameter.
     */
    public void enterRoom(Context context, String focus_rid) {
        LogUtil.logWarnSafe("---enterRoom--");
        NSRequestParams params = new NSRequestParams();
        params.put("rid", focus_rid);
        params.put("imei", GlobalState.extra);
        if (GlobalState.currentUser != null) {
            params.put("token", GlobalState.currentUser.getToken());
        }

        // Sends the room id, the device value from GlobalState.extra and, when a user is logged
        // in, that user's token.
        HttpClient.getInstance().getPlain("https://api.streamhub.example/v2/room_live/enterRoomV2", params,
                new JsonHttpResponseHandler<EnterRoomResultInfo>() {
                    @Override
                    public void onSuccess(int statusCode, String message, String extra, EnterRoomResultInfo result) {
                        // A null context ends the callback, so no room is opened.
                        if (context == null) {
                            return;
                        }
                        // On code 200 the server's rid and room type are used; if the data is
                        // null, no room is opened.
                        if (result != null && result.getCode() == 200) {
                            BaseRoomInfo info = result.getData();
                            if (info != null) {
                                AnchorInfo roomInfo = new AnchorInfo();
                                roomInfo.setRid(String.valueOf(info.getRid()));
                                roomInfo.setRoomType(info.getRoomType());
                                //在线状体默认传0过去
                                roomInfo.setStatus(0);
                                roomInfo.setEnterFrom(EnterFromConstants.FROM_BANNER);
                                CommonUtils.openAnchorRoom(context, roomInfo);
                            }
                        } else {
                            // Any non-200 reply, or a null result, opens the requested rid as room
                            // type 0.
                            AnchorInfo roomInfo = new AnchorInfo();
                            roomInfo.setRid(focus_rid);
                            roomInfo.setRoomType(0);
                            //在线状体默认传0过去
                            roomInfo.setStatus(0);
                            roomInfo.setEnterFrom(EnterFromConstants.FROM_BANNER);
                            CommonUtils.openAnchorRoom(context, roomInfo);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        if (context == null) {
                            return;
                        }
                        // A network failure gets the same fallback, room type 0 with the requested
                        // rid.
                        AnchorInfo roomInfo = new AnchorInfo();
                        roomInfo.setRid(focus_rid);
                        roomInfo.setRoomType(0);
                        //在线状体默认传0过去
                        roomInfo.setStatus(0);
                        roomInfo.setEnterFrom(EnterFromConstants.FROM_BANNER);
                        CommonUtils.openAnchorRoom(context, roomInfo);
                    }
                });
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable AdvertiseInfo model, int position) {
        // Also swallows the second tap of a fast double tap, so one rapid tap pair triggers at
        // most one action.
        if (CommonUtils2.isFastDoubleClick() || model == null) {
            return;
        }

        // 上报统计事件
        if (TextUtils.equals(model.getFocus_title(), "用户充值")) {
            // This event fires only when the title equals that exact string.
            EventTracker.onEvent("UserRechargeGrowup_Main");
        }

        // The ad is not opened in this case; after logging in the user must tap it again.
        if (model.getNeed_login() == 1 && GlobalState.currentUser == null) {
            //未登录要先登录
            if (context != null) {
                if (context instanceof Activity) {
                    CommonUtils.openLoginPage((Activity) context, 0);
                } else {
                    // A Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                    // activity.
                    context.startActivity(new Intent(context, MsLoginBookActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            return;
        }
        // Type 5 skips both the navigation and the tracking below.
        if (model.getFocus_type() != 5) {//5活动不需要埋点
            Intent intent;
            if (model.getFocus_type() == 1) {
                //跳转到主播房间
                if (model.getFocus_rid() != 0) {
                    // A rid of 0 opens nothing, but the tracking events below still fire.
                    enterRoom(context, model.getFocus_rid() + "");
                }
            } else if (model.getFocus_type() == 6) {
                //跳活动中心
                Intent intent1 = new Intent(context, ActivityCenterActivity.class);
                context.startActivity(intent1);

            } else {
                intent = new Intent(context, AdvertiseActivity.class);
                intent.putExtra("url", model.getFocus_link_url());
                intent.putExtra("title", model.getFocus_title());
                intent.putExtra("desc", model.getFocus_desc());
                // Extras are passed as the strings "true" and "false", not as booleans.
                intent.putExtra("scrollShowNav", "false");
                if (model.getFocus_type() == 8) {
                    // Only type 8 gets the extra isScree flag.
                    intent.putExtra("isScree", "true");
                }
                context.startActivity(intent);
            }
            // 通用关联点击设置广告统计
            EventTracker.onEvent("91101");
            // Runs for every type except 5, including type 1 taps that opened no room.
            EventTracker.reportEvent(2, model.getId(), 1);
        }
    }
}
