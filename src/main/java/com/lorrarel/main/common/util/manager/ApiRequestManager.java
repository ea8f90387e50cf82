/*
 * Funnels the app's server calls through one shared instance: each method fills an NSRequestParams
 * set (a HashMap for the two profile edits), sends it with HttpClient.getInstance() as a GET or
 * POST, and receives the reply as a bean through a JsonHttpResponseHandler typed with it. The
 * handler checks the result code and the bean's code and data, then hands the payload or null/0 to
 * a ManagerCallbacks listener, often with a toast. Many calls read uid and token from
 * AppContext.currentUser, and some send nothing without a logged-in user. loadAppConfig,
 * refreshUserInfo and the stealth and menu calls also write shared state: preferences,
 * DialogConfig, NineShowApplication statics and the current user.
 */
package com.lorrarel.main.common.util.manager;

import android.text.TextUtils;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountSecurityHelper;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.audio.DynamicTracker;
import com.lorrarel.main.bean.AcceptSendMsgStateBaseBean;
import com.lorrarel.main.bean.ActiveGuildGameData;
import com.lorrarel.main.bean.ActivitiesResult;
import com.lorrarel.main.bean.AdvertiseResultInfo;
import com.lorrarel.main.bean.AnchorDetailResult;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorPhotoDatas;
import com.lorrarel.main.bean.BarrageListBean;
import com.lorrarel.main.bean.BaseBean;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.BaseRoomBgBean;
import com.lorrarel.main.bean.BaseWorShipInfoBean;
import com.lorrarel.main.bean.CommentData;
import com.lorrarel.main.bean.CommentResult;
import com.lorrarel.main.bean.CustomGreetBean;
import com.lorrarel.main.bean.DynamicAnchorInfo;
import com.lorrarel.main.bean.DynamicResultInfo;
import com.lorrarel.main.bean.DynamicTitleBean;
import com.lorrarel.main.bean.FriendLimitBean;
import com.lorrarel.main.bean.FriendListDataBean;
import com.lorrarel.main.bean.GameAcobaen;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.InitRemindInfo;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.bean.LiveTaskBean;
import com.lorrarel.main.bean.MainDialogActivityBean;
import com.lorrarel.main.bean.MBUserInfo;
import com.lorrarel.main.bean.MainDialogTopActivityBean;
import com.lorrarel.main.bean.MessageNoticeSetBean;
import com.lorrarel.main.bean.MicroVideoAttentionBean;
import com.lorrarel.main.bean.MicroVideoRecommendBean;
import com.lorrarel.main.bean.PassCheckBuyBean;
import com.lorrarel.main.bean.PassCheckReceiveBean;
import com.lorrarel.main.bean.PayTypeShowBean;
import com.lorrarel.main.bean.PersonalGiftWallBean;
import com.lorrarel.main.bean.PersonalGiftWallDialogBean;
import com.lorrarel.main.bean.PersonalInfoResult;
import com.lorrarel.main.bean.RandomRoomBean;
import com.lorrarel.main.bean.RankingAnchorBean;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.RoomSystemMsgResult;
import com.lorrarel.main.bean.RoomSystemMsgResultInfo;
import com.lorrarel.main.bean.SearchFriendDataBean;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.UserInfoResult;
import com.lorrarel.main.bean.ValentinesDayBaseBean;
import com.lorrarel.main.bean.WorShipBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.UrlConstants;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.AppVersionHelper;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.MbLiveGiftClickManager;
import com.lorrarel.main.common.util.NetworkUtils;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.view.dialog.TrainPersonalInforDialog;
import com.tencent.imsdk.v2.V2TIMManager;

import com.lorrarel.main.common.util.GsonIteratorUtil;
import analytics.EventTracker;
import constants.DialogConfig;
import crypto.ConfigDecoder;
import events.EventBus;
import session.AppContext;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-request fields; apart from the static singleton, each method builds its own params
 * and its anonymous handler captures the callback and arguments it needs. Overlapping calls
 * therefore share nothing through this object, only through the statics they read or write, such
 * as AppContext.currentUser, AppPrefs and DialogConfig.
 */
public class ApiRequestManager {
    /**
     * Holds the shared instance that getInstance creates on first use; it stays null until then.
     */
    public static ApiRequestManager instance;

    /**
     * Status values passed beside list results. In the handlers below, SUCCESS means a 200 reply
     * carrying data. DENIED means the server answered without usable data, or the request failed
     * while the network was up. PENDING means it failed with no network. FAILED is used only by
     * getNewPhotoList, for a 200 reply whose list is empty. The micro-video methods pass the same
     * numbers as literals 1, 3 and 2.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_PENDING = 2;
    public static final int RESULT_DENIED = 3;

    /**
     * Lazy creation with a double null test: the outer test skips the lock once the instance
     * exists, and the inner test under the class lock keeps two first callers that race past the
     * outer test from each constructing one.
     */
    public static ApiRequestManager getInstance() {
        if (instance == null) {
            synchronized (ApiRequestManager.class) {
                if (instance == null)
                    instance = new ApiRequestManager();
            }
        }
        return instance;
    }

    // ================ 请求 ================ //
    // 刷新好友列表
    public void getFriendList(final ManagerCallbacks.FriendListCallback callback) {
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain("https://api.liveshow.example/tcmsg/tim/getfriendlist", params, new JsonHttpResponseHandler<FriendListDataBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String message, FriendListDataBean data) {
                if (data != null && data.getCode() == 200 && data.getData() != null) {
                    callback.onFriendList(data);
                } else {
                    callback.onFriendList(null);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onFriendList(null);
            }
        });
    }

    // 设置用户语音
    public void setUserVoice(List<String> userIds, String voiceType, final ManagerCallbacks.IntStringCallback callback) {
        StringBuffer uids = new StringBuffer();
        // Joins the ids with commas and no trailing comma: ["5","8","13"] becomes "5,8,13". An
        // empty list skips the loop and sends an empty uids string.
        for (int i = 0; i < userIds.size(); i++) {
            if (i == userIds.size() - 1) {
                uids.append(userIds.get(i));
            } else {
                uids.append(userIds.get(i));
                uids.append(",");
            }
        }
        HttpClient.getInstance().postParams("https://api.liveshow.example/tcmsg/imVoice/setUserVoice", new NSRequestParams().put("uids", uids.toString())
                        .put("type", TextUtils.equals(voiceType, "allowPart") ? 1 : 2),
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onFailure(int error_code, String msg) {
                        callback.getData(error_code, msg);
                    }

                    @Override
                    public void onSuccess(int resultCode, String body, String msg, BaseResultInfo data) {
                        callback.getData(resultCode, msg);
                    }
                });
    }

    // 获取礼物水晶展示
    public void getGiftDisplayState(String rid, final ManagerCallbacks.IntIdCallback callback) {
        // With no logged-in user it answers 0 at once and sends no request.
        if (AppContext.currentUser == null) {
            callback.getData(0);
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.add("rid", rid);
        // The answer is a show flag, 1 or 0. It is computed from the raw body text rather than
        // from the parsed bean, because the gift entries are read field by field below.
        HttpClient.getInstance().getPlain(UrlConstants.UserGiftUrl, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int reason_code, String msg) {
                callback.getData(0);
            }

            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo data) {
                if (body != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Only a body code of 200 is examined further. Any other code, a null body
                        // or malformed JSON answers 0, and the JSONException path prints the trace
                        // first.
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            int showSpot = 0;
                            int count = 0;
                            int showGiftCount = 0;
                            int giveCount = 0;
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<GiftInfo> gifts = new ArrayList<GiftInfo>();
                            // The null test in the loop condition also covers a missing data
                            // array; the loop then never runs and all three totals stay 0.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject giftData = jsonArray.getJSONObject(i);
                                GiftInfo giftInfo = new GiftInfo();
                                giftInfo.setGid(giftData.optInt("gid"));
                                giftInfo.setName(giftData.optString("name"));
                                giftInfo.setPrice(giftData.optInt("price"));
                                giftInfo.setNum(giftData.optInt("num"));
                                giftInfo.setProfit(giftData.optInt("profit"));
                                giftInfo.setIs_diamond(giftData.optInt("is_diamond"));
                                gifts.add(giftInfo);
                                // Clamps negative counts to 0 so a negative num cannot lower the
                                // totals.
                                int num = giftInfo.getNum() > 0 ? giftInfo.getNum() : 0;
                                // count adds 1 per entry plus its clamped num. For diamond
                                // entries, giveCount adds the same amount and showGiftCount adds
                                // only 1. Example: entries {num 2, diamond} and {num 0, not
                                // diamond} give count 4, giveCount 3 and showGiftCount 1.
                                count++;
                                count += num;
                                if (giftInfo.getIs_diamond() == 1) {
                                    showGiftCount++;
                                    giveCount++;
                                    giveCount += num;
                                }
                            }
                            // count exceeds showGiftCount as soon as any entry is non-diamond or
                            // has a positive num. In the example above, 4 > 1, so the spot shows
                            // unless MbLiveGiftClickManager.criticalFlag is set.
                            if (count > showGiftCount && MbLiveGiftClickManager.criticalFlag == false) {
                                showSpot = 1;
                            }
                            // All three totals are equal only in the case the first test excludes:
                            // every entry is a diamond with no positive count, or the array is
                            // empty and all stay 0. In that case the saved preference decides
                            // instead of MbLiveGiftClickManager.criticalFlag.
                            if (showGiftCount == giveCount && showGiftCount == count && (AppPrefs.getInstance().isShowSpot() == false)) {
                                showSpot = 1;
                            }
                            callback.getData(showSpot);
                        } else {
                            callback.getData(0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.getData(0);
                    }
                } else {
                    callback.getData(0);
                }
            }
        });
    }

    //修改个人信息 个性标签
    public void updatePersonalLabel(int label_id, long interest, final ManagerCallbacks.PersonalInfoCallback callback) {
        HttpClient.getInstance().getPlain("https://api.liveshow.example/userPerson/updateLabel", new NSRequestParams()
                        .put("label", label_id)
                        .put("interest", interest),
                new JsonHttpResponseHandler<PersonalInfoResult>() {
                    @Override
                    public void onSuccess(int resultCode, String body, String msg, PersonalInfoResult infoResult) {
                        callback.getData(infoResult, msg);
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        callback.getData(null, msg);
                    }
                });
    }

    /**
     * Posts the room id and the mic number. A non-200 result shows the server message as a toast
     * but still hands the response bean to the callback, so the callback must check its code.
     * Failures always answer null, and only the offline case adds the no-network toast.
     */
    public void setHeartBeatGuest(int rid, int micNum, final ManagerCallbacks.BaseResultCallback callBack) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("micNum", micNum);
        HttpClient.getInstance().postParams("https://api.liveshow.example/live/audiogame/setHeartBeatGuest", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {
                if (resultCode != 200) {
                    ToastUtil.showLongToast(msg);
                }
                callBack.onBaseResult(response);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callBack.onBaseResult(null);
                } else {
                    ToastUtil.showLongToast(AppContext.appContext.getResources().getString(R.string.request_no_network));
                    callBack.onBaseResult(null);
                }
            }
        });
    }

    //修改个人信息 个性标签
    public void updateLabels(List<LabelBean> labelList, List<LabelBean> personalityList, final ManagerCallbacks.IntStringCallback callback) {
        // The try guards both building the lists and sending. An exception there is printed and
        // the callback never runs.
        try {
            NSRequestParams params = new NSRequestParams();
            StringBuffer label = new StringBuffer();
            StringBuffer personality = new StringBuffer();
            // A null or empty label list sends label as an empty string, and the same holds for
            // interest. Ids 3 and 7 become "3,7".
            if (labelList != null && labelList.size() > 0) {
                for (int i = 0; i < labelList.size(); i++) {
                    if (i == labelList.size() - 1) {
                        label.append(labelList.get(i).getId());
                    } else {
                        label.append(labelList.get(i).getId());
                        label.append(",");
                    }
                }
            } else {
                label.append("");
            }
            if (personalityList != null && personalityList.size() > 0) {
                for (int i = 0; i < personalityList.size(); i++) {
                    if (i == personalityList.size() - 1) {
                        personality.append(personalityList.get(i).getId());
                    } else {
                        personality.append(personalityList.get(i).getId());
                        personality.append(",");
                    }
                }
            } else {
                personality.append("");
            }
            params.put("label", label.toString());
            params.put("interest", personality.toString());
            // Hits the same endpoint as updatePersonalLabel, but with both joined lists. A 200
            // reports 200 and toasts any non-empty message. Other codes are passed through with
            // the server message, or a fixed fallback toast when the message is empty. A transport
            // failure reports (0, null).
            HttpClient.getInstance().getPlain("https://api.liveshow.example/userPerson/updateLabel", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int resultCode, String body, String msg, BaseResultInfo infoResult) {
                    if (resultCode == 200) {
                        callback.getData(200, msg);
                        if (!TextUtils.isEmpty(msg))
                            ToastUtil.showLongToast(msg);
                    } else {
                        callback.getData(resultCode, msg);
                        //错误代码提示
                        if (!TextUtils.isEmpty(msg))
                            ToastUtil.showLongToast(msg);
                        else
                            ToastUtil.showLongToast("修改失败");
                    }
                }

                @Override
                public void onFailure(int error_code, String msg) {
                    callback.getData(0, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取金主战力
     */
    public void getGoldMasterTm(String rid, ManagerCallbacks.ActiveGuildGameCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        HttpClient.getInstance().getPlain("https://api.liveshow.example/user/getGoldMasterTm", params, new JsonHttpResponseHandler<ActiveGuildGameData>() {

            @Override
            public void onSuccess(int resultCode, String body, String msg, ActiveGuildGameData response) {
                if (response != null && response.getCode() == 200) {
                    callback.onActiveGuildGame(response.getData());
                } else {
                    callback.onActiveGuildGame(null);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onActiveGuildGame(null);
            }
        });
    }

    // 设置房管，managerLevel为0时type传1，否则传2
    public void setRoomManager(UserBase user, String rid, final ManagerCallbacks.IntCountCallback callback) {
        // Without a logged-in user it shows a login toast and returns without a request or a
        // callback.
        if (AppContext.currentUser == null) {
            ToastUtil.showLongToast("请先登录！");
            return;
        }
        NSRequestParams requestParams = new NSRequestParams();
        int setType = user.getManagerLevel() == 0 ? 1 : 2;
        requestParams.put("type", "" + setType);
        // The token, the room id and the target uid are appended to the URL query by string
        // concatenation. Only type goes in the posted params.
        HttpClient.getInstance().postParams("https://api.liveshow.example/userright/setRoomManager" + "?token=" + AppContext.currentUser.getToken() + "&rid=" + rid + "&dstuid=" + user.getUid(), requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int error_code, String msg) {
            }

            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo bean) {
                // Only a 200 reaches the callback. Other codes end in a toast when a message
                // exists, and failures do nothing, so a caller must not wait for a reply in those
                // cases.
                if (resultCode == 200) {
                    callback.getData(200);
                } else {
                    //错误代码提示
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showLongToast(msg);
                    }
                }
            }
        });
    }

    // 判断任务是否完成
    public void isLiveTaskDone(String rid, final ManagerCallbacks.BooleanCallback callback) {
        // Sends the room id together with the device id that AppVersionHelper holds.
        HttpClient.getInstance().postParams("https://api.liveshow.example/user/userLiveTask",
                new NSRequestParams().put("rid", rid).put("deviceId", AppVersionHelper.getInstance().info.getDeviceId()),
                new JsonHttpResponseHandler<LiveTaskBean>() {
                    @Override
                    public void onSuccess(int resultCode, String body, String msg, LiveTaskBean job) {
                        if (job != null && job.getCode() == 200 && job.getData() != null) {

                            // The task counts as done only when the returned status is 2. Any
                            // other status, a missing bean or data, or a non-200 code gives false.
                            // Transport failures never reach the callback.
                            callback.onResult(job.getData().getStatus() == 2 ? true : false);
                        } else {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {

                    }
                });
    }

    //设置消息通知接口
    public void setMessageNotice(int commentStatus, int attentionStatus, int privateStatus, int followStatus,
                                 final ManagerCallbacks.IntCountCallback callback) {
        // Posts the four notice switches exactly as given. The callback gets the raw result code,
        // with the message toasted when it is not 200, and gets 0 on failure.
        HttpClient.getInstance().postParams("https://api.liveshow.example/user/setMessageNotice"
                , new NSRequestParams()
                        .put("comment_status", commentStatus)
                        .put("attention_status", attentionStatus)
                        .put("private_status", privateStatus)
                        .put("follow_status", followStatus)
                , new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {
                        if (resultCode != 200) {
                            ToastUtil.showLongToast(msg);

                        }
                        callback.getData(resultCode);
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        callback.getData(0);

                    }
                });
    }

    // 获取情人节活动房间数据
    public void getLoveDayRoomData(ManagerCallbacks.ValentinesDayCallback callback, int rid) {
        // Calls back only for result 200 with a non-null bean, data and callback. Every other
        // outcome, failures included, produces no callback, so a caller should not depend on
        // hearing back.
        HttpClient.getInstance().getPlain("https://www.liveshow.example/activity/activity_2022LoveDay/getLoveDayRoomData"
                , new NSRequestParams().put("rid", rid)
                , new JsonHttpResponseHandler<ValentinesDayBaseBean>() {
                    @Override
                    public void onSuccess(int resultCode, String body, String msg, ValentinesDayBaseBean data) {

                        if (resultCode == 200 && data != null) {
                            if (callback != null && data.getData() != null) {
                                callback.onValentinesDay(data.getData());

                            }

                        }
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {

                    }
                });
    }

    /**
     * 设置自定义招呼信息
     *
     * @param status 操作状态
     */
    public void setSayHiConfig(final int status, final ManagerCallbacks.BaseResultCallback callback) {
        // Passes on any bean that arrives, whatever its code, so the caller reads success from the
        // bean itself. A null bean never calls back, and failures only toast the message.
        HttpClient.getInstance().postParams("https://api.liveshow.example/userRegistChat/setSayHiConfig", new NSRequestParams()
                        .put("status", status),
                new JsonHttpResponseHandler<BaseResultInfo>() {
                    @Override
                    public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {
                        if (response != null) {
                            callback.onBaseResult(response);
                        }
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        ToastUtil.showLongToast(msg);
                    }
                });

    }

    /**
     * 窗口活动是否可以显示
     */
    public void isOpenActionView(JsonHttpResponseHandler<MainDialogActivityBean> responseHandler) {
        // The caller supplies the whole response handler, so all reply handling happens there. It
        // returns without a request when no user is logged in, and any exception thrown while
        // building or sending is swallowed.
        if (AppContext.currentUser == null) {
            return;
        }
        try {
            HttpClient.getInstance().getPlain("https://api.liveshow.example/user/isOpenActionView", new NSRequestParams().put("uid", AppContext.currentUser.getUid()), responseHandler);

        } catch (Exception e) {
        }

    }


    /**
     * 判断昵称是否合法
     */
    public void checkNickname(String nickName, final ManagerCallbacks.IntStringCallback callback) {

        // Forwards the result or error code and the message untouched; the callback alone decides
        // whether the nickname is acceptable.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/userPerson/checkNick", new NSRequestParams().put("nickname", nickName), new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo bean) {
                callback.getData(resultCode, msg);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(error_code, msg);

            }
        });
    }
    /**
     * 首页提示框活动
     */
    public void getShowOpenView(JsonHttpResponseHandler<MainDialogTopActivityBean> responseHandler) {
        // Same shape as isOpenActionView: a caller-supplied handler, no request when logged out,
        // and swallowed exceptions.
        if (AppContext.currentUser == null) {
            return;
        }
        try {
            HttpClient.getInstance().getPlain("https://www.liveshow.example/user/getShowOpenView", new NSRequestParams().put("uid", AppContext.currentUser.getUid()), responseHandler);

        } catch (Exception e) {
        }

    }

    /**
     * 获取提示音消息通知
     */
    public void getMessageNotice(final ManagerCallbacks.MessageNoticeSetCallback callback) {
        // A POST with no parameters. A 200 bean sends its data, which may be null, and anything
        // else sends null. Every path tests that the callback is non-null before using it.
        HttpClient.getInstance().postParams("https://api.liveshow.example/user/getMessageNotice", new NSRequestParams(), new JsonHttpResponseHandler<MessageNoticeSetBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, MessageNoticeSetBean bean) {
                if (bean != null && bean.getCode() == 200) {
                    if (callback != null) {
                        callback.onMessageNoticeSet(bean.getData());
                    }
                } else {
                    if (callback != null) {
                        callback.onMessageNoticeSet(null);
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (callback != null) {
                    callback.onMessageNoticeSet(null);
                }
            }
        });
    }


    /**
     * 获取微视关注列表
     */
    public void getMicroVideoAttention(String userId, int page, final ManagerCallbacks.MicroVideoAttentionCallback callback) {
        // Requests one page of a user's short videos with type fixed at 1. Success needs code 200
        // and data. Every other outcome is DENIED, except a failure while offline, which is
        // PENDING, so the caller can tell an offline failure from a refusal.
        NSRequestParams requestParams = new NSRequestParams()
                .put("page", page)
                .put("uid", userId)
                .put("type", 1);
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/videoshort/userIndex", requestParams, new JsonHttpResponseHandler<MicroVideoAttentionBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, MicroVideoAttentionBean response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callback.onMicroVideoAttention(response, RESULT_SUCCESS);
                } else {
                    callback.onMicroVideoAttention(null, RESULT_DENIED);
                }
            }

            @Override
            public void onFailure(int reason_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onMicroVideoAttention(null, RESULT_DENIED);
                } else {
                    callback.onMicroVideoAttention(null, RESULT_PENDING);
                }
            }
        });
    }


    // 获取在线好友列表
    public void getOnlineFriendList(final ManagerCallbacks.FriendListCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // Same contract as getFriendList, against the online-only list. Both failure branches
        // answer null, whatever the network state.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/tcmsg/tim/getOnlineFriendList", params, new JsonHttpResponseHandler<FriendListDataBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, FriendListDataBean data) {
                if (data != null && data.getCode() == 200 && data.getData() != null) {
                    callback.onFriendList(data);
                } else {
                    callback.onFriendList(null);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onFriendList(null);
                } else {
                    callback.onFriendList(null);
                }
            }
        });
    }

    // 根据艺人ID获取用户信息
    public void getArtistInfo(long anchor_uid, final ManagerCallbacks.DynamicAnchorCallback callback) {
        // The token goes along only when a user is logged in.
        NSRequestParams params = new NSRequestParams();
        params.put("uid", anchor_uid);
        if (AppContext.currentUser != null) {
            params.put("token", AppContext.currentUser.getToken());
        }
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/artist/getArtistInfo", params, new JsonHttpResponseHandler<DynamicAnchorInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, DynamicAnchorInfo response) {
                // The bean is forwarded on success without checks, so the callback must test its
                // code and data. A failure gives null.
                callback.onDynamicAnchor(response);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onDynamicAnchor(null);
            }
        });
    }

    /**
     * 获取用户礼物墙
     */
    public void getAnchorGiftWall(Class clsObj, String anchorId, ManagerCallbacks.GiftWallDialogCallback callback) {
        // Passes the returned OkHttp Call to AppSingleton.addCall under clsObj right after the
        // request starts, before any reply can arrive.
        Call mCall = HttpClient.getInstance().getPlain("https://api.liveshow.example/giftWall/giftWall/anchorIndex", new NSRequestParams().put("anchor_id", anchorId), new JsonHttpResponseHandler<PersonalGiftWallDialogBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, PersonalGiftWallDialogBean response) {
                // Only result 200 with a bean calls back. Other codes and failures are silent.
                if (resultCode == 200 && response != null) {
                    callback.onGiftWallDialog(response);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
        AppSingleton.Companion.getInstance().addCall(clsObj, mCall);
    }
    /**
     * 获取我的礼物墙
     */
    public void getMyGiftWall(String anchorId, ManagerCallbacks.GiftWallCallback callback) {
        // Same reply handling as getAnchorGiftWall, but for the viewer's own wall, and the Call is
        // not registered.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/giftWall/giftWall/myIndex", new NSRequestParams().put("anchor_id", anchorId), new JsonHttpResponseHandler<PersonalGiftWallBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, PersonalGiftWallBean response) {
                if (resultCode == 200 && response != null) {
                    callback.onGiftWall(response);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * 个人信息请求
     */
    public Call getPersonalInfo(int source, long uid, SoftReference<ManagerCallbacks.PersonalInfoCallback> callback) {
        // Returns the Call so the caller can keep or cancel it. The callback sits behind a
        // SoftReference; when the reference or its target is gone by the time the reply comes, the
        // result is dropped without a callback.
        NSRequestParams params = new NSRequestParams()
                .put("site", source)//信息来源
                .put("suid", uid);//查看用户的id

        // is_stat=1 is added only for source 0, and because && short-circuits, DynamicTracker is
        // asked shouldReportView(uid) only in that case.
        if (source == 0 && DynamicTracker.INSTANCE.shouldReportView(uid)) {
            params.put("is_stat", 1);
        }

        return HttpClient.getInstance().getPlain("https://api.liveshow.example/userPerson/index", params, new JsonHttpResponseHandler<PersonalInfoResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, PersonalInfoResult result) {
                if (callback != null && callback.get() != null) {
                    callback.get().getData(result, msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (callback != null && callback.get() != null) {
                    callback.get().getData(null, msg);
                }
            }
        });
    }

    /**
     * 随机房间请求
     */
    public void getRandomRoom(final ManagerCallbacks.RandomRoomCallback callback) {
        // Sends no parameters. Only result 200 with a bean and a non-null callback delivers the
        // room. Other codes and failures are silent.
        HttpClient.getInstance().getPlain("https://www.liveshow.example/activity/Activity_2021TenBilliconSubsidy/getRidByWeight", new NSRequestParams(), new JsonHttpResponseHandler<RandomRoomBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, RandomRoomBean response) {
                if (resultCode == 200 && response != null) {
                    if (callback != null) {
                        callback.onRandomRoom(response);
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * 排行榜请求
     */
    public void getRankingAnchor(String url, final ManagerCallbacks.RankingAnchorCallback callback) {
        // The caller supplies the full URL. The boolean tells the callback whether the network was
        // usable: it is false only for a failure while offline, and true for success, for unusable
        // data and for online failures.
        HttpClient.getInstance().getPlain(url, new NSRequestParams(), new JsonHttpResponseHandler<RankingAnchorBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, RankingAnchorBean response) {
                if (response != null && response.getData() != null && response.getCode() == 200) {
                    callback.onRankingAnchor(response, true);
                } else {
                    callback.onRankingAnchor(null, true);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onRankingAnchor(null, true);
                } else {
                    callback.onRankingAnchor(null, false);
                }
            }
        });
    }

    /**
     * 获取主动加好友限制
     */
    public void getFriendLimit(final ManagerCallbacks.FriendLimitCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // Success needs code 200 and data. Every other outcome, including both failure branches,
        // gives onFriendList-style null through onFriendLimit.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/tcmsg/tim/getRequestFriendLimit", params, new JsonHttpResponseHandler<FriendLimitBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, FriendLimitBean response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callback.onFriendLimit(response);
                } else {
                    callback.onFriendLimit(null);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onFriendLimit(null);
                } else {
                    callback.onFriendLimit(null);
                }
            }
        });
    }

    //获取应用配置
    public void loadAppConfig() {
        // Sends the device id as channel and applies the config reply to static fields and stored
        // preferences. Nothing is reported back, and a failure leaves every setting as it was.
        NSRequestParams params = new NSRequestParams();
        params.put("channel", AppContext.deviceId);
        HttpClient.getInstance().getPlain("https://api.liveshow.example/v2/common/appConf", params, new JsonHttpResponseHandler<RoomSystemMsgResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, RoomSystemMsgResultInfo data) {
                if (data != null) {
                    RoomSystemMsgResult roomSystemMsgResult = data.getData();
                    if (roomSystemMsgResult != null) {
                        // The priv list is stored as JSON only when it is non-empty, so a missing
                        // or empty list keeps the message saved earlier. A serialization error is
                        // ignored and the rest of the config is still applied.
                        if (roomSystemMsgResult.getPriv() != null && roomSystemMsgResult.getPriv().size() > 0) {
                            try {
                                AppPrefs.getInstance().setEnterRoomSystemMessage(GsonIteratorUtil.toJson(roomSystemMsgResult.getPriv()));
                            } catch (Exception e) {

                            }
                        }
                        // Only a positive privacy value replaces NineShowApplication.PRIVACY_POLICY_TIME. A
                        // value of 0 or below keeps the old one.
                        if (roomSystemMsgResult.getPrivacy() > 0) {
                            NineShowApplication.PRIVACY_POLICY_TIME = roomSystemMsgResult.getPrivacy();
                        }
                        // These three values are copied even when null or 0, so they always
                        // replace what an earlier config set.
                        NineShowApplication.oneArAnchorImg = roomSystemMsgResult.getOneArAnchorImg();
                        NineShowApplication.placeholder = roomSystemMsgResult.getPlaceholder();
                        DialogConfig.showAudoTag = roomSystemMsgResult.getShow_audo_tag();
                        // The Alipay and WeChat pay flags change only when a payType object is
                        // present; otherwise the previous DialogConfig values stay.
                        if (roomSystemMsgResult.getPayType() != null) {
                            DialogConfig.aliPayType = roomSystemMsgResult.getPayType().getAli_pay();
                            DialogConfig.wxPayType = roomSystemMsgResult.getPayType().getWx_pay();
                        }

                        if (roomSystemMsgResult.getPayTypeShow() != null && roomSystemMsgResult.getPayTypeShow().size() > 0) {
                            try {
                                AppPrefs.getInstance().setPayTypeShow(GsonIteratorUtil.toJson(roomSystemMsgResult.getPayTypeShow()));
                            } catch (Exception e) {

                            }
                            // The first entry sets firstPayType and firstRightSrc. secondPayType
                            // is then derived as its opposite: a first type of 0 gives 1, and any
                            // other first type, such as 1, gives 0.
                            PayTypeShowBean beanFirst = roomSystemMsgResult.getPayTypeShow().get(0);
                            if (beanFirst != null) {
                                DialogConfig.firstPayType = beanFirst.getType();
                                DialogConfig.firstRightSrc = beanFirst.getRightsrc();
                                if (DialogConfig.firstPayType == 0) {
                                    DialogConfig.secondPayType = 1;
                                } else {
                                    DialogConfig.secondPayType = 0;
                                }

                            }
                            // When the list has two or more entries, the second entry overrides
                            // the derived secondPayType with its own type and also sets
                            // secondRightSrc.
                            if (roomSystemMsgResult.getPayTypeShow() != null && roomSystemMsgResult.getPayTypeShow().size() > 1) {
                                PayTypeShowBean beanSecond = roomSystemMsgResult.getPayTypeShow().get(1);
                                if (beanSecond != null) {
                                    DialogConfig.secondPayType = beanSecond.getType();
                                    DialogConfig.secondRightSrc = beanSecond.getRightsrc();
                                }
                            }

                        }

                        // These four settings are written on every reply that carries data,
                        // whatever their values.
                        AppPrefs.getInstance().setShowGameCenter(roomSystemMsgResult.getShow_game_sdk());
                        AppPrefs.getInstance().setGrayAppModel(roomSystemMsgResult.getGray_model());
                        AppPrefs.getInstance().setShowDynamic(roomSystemMsgResult.getIs_show_dynamic());
                        AppPrefs.getInstance().setXcrashUploadToggle(roomSystemMsgResult.getxCrashUploadConfig());

                    }
                }

            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }


    // 搜索好友
    public void searchFriend(String keywords, final ManagerCallbacks.SearchFriendCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("keywords", keywords);
        // Success needs code 200 and data. Otherwise the server message, when non-empty, is
        // toasted and null is sent. Failures send null without a toast.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/tcmsg/tim/getUserInfo", params, new JsonHttpResponseHandler<SearchFriendDataBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, SearchFriendDataBean data) {
                if (data != null && data.getCode() == 200 && data.getData() != null) {
                    callback.onSearchFriend(data);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showLongToast(msg);
                    }
                    callback.onSearchFriend(null);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onSearchFriend(null);
                } else {
                    callback.onSearchFriend(null);
                }
            }
        });
    }

    /**
     * 查看是否接受消息接口
     */
    public void getSendMsgState(String dstuid, final ManagerCallbacks.IntStringCallback callback) {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.add("dstuid", dstuid);
        // Posts dstuid and forwards the raw result code and message; failure gives (0, null).
        // getAcceptSendMsgStateWithForm falls through to this call for any first-step code other
        // than 400, 401 and 402.
        HttpClient.getInstance().postParams("https://api.liveshow.example/tcmsg/tim/getSendMsgState", requestParams, new JsonHttpResponseHandler<AcceptSendMsgStateBaseBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, AcceptSendMsgStateBaseBean response) {
                callback.getData(resultCode, msg);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(0, null);
            }
        });

    }

    // 设置游戏状态
    public void setGameStatus(int rid, int mgid, int status, final ManagerCallbacks.IntStringAltCallback callback) {
        // Sends the room id, game id and status without length or topic; setGameStatusWithTopic
        // posts to the same endpoint with those extras. Code and message pass straight through.
        // Failures give (0, null), with the network toast added when offline.
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", rid);  // 直播间的ID
        requestParams.put("gameId", mgid); //游戏id
        requestParams.put("status", status);

        HttpClient.getInstance().postParams("https://api.liveshow.example/live/audiogame/setGameStatus", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {

                callback.getData(resultCode, msg);

            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.getData(0, null);
                } else {
                    ToastUtil.showLongToast(AppContext.appContext.getResources().getString(R.string.request_no_network));
                    callback.getData(0, null);
                }
            }
        });
    }

    /**
     * 关注
     */
    public void subscribeFollowAnchor(String rid, String followUid, final ManagerCallbacks.IntCountCallback callback) {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", rid);  // 直播间ID
        requestParams.put("followuid", followUid); //主播ID
        // identify is always 1 here. Only a 200 calls back. Codes 4403, 4404 and 4405 each get
        // their own fixed toast, and any other code toasts the server message, all without a
        // callback. Failures are silent.
        requestParams.put("identify", 1);

        HttpClient.getInstance().getPlain("https://api.liveshow.example/user/subscribeFollow", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {
                if (resultCode == 200) {
                    ToastUtil.showLongToast("关注成功！");
                    callback.getData(200);
                } else if (4403 == resultCode) {
                    ToastUtil.showLongToast("不是主播，无法关注！");
                } else if (4404 == resultCode) {
                    ToastUtil.showLongToast("用户在您的黑名单列表，无法关注！");
                } else if (4405 == resultCode) {
                    ToastUtil.showLongToast("您被对方拉黑了，无法关注！");
                } else {
                    ToastUtil.showLongToast(msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });

    }

    // 设置游戏状态；status为1时附带游戏时长和话题，为2时gameLen固定传5
    public void setGameStatusWithTopic(int rid, int mgid, int status, int gameLen, String topic, final ManagerCallbacks.IntStringAltCallback callback) {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", rid);  // 直播间的ID
        requestParams.put("gameId", mgid); //游戏id
        requestParams.put("status", status);
        // Any status other than 1 or 2 sends neither gameLen nor topic.
        if (status == 1) {
            requestParams.put("gameLen", gameLen);
            requestParams.put("topic", topic);
        } else if (status == 2) {
            requestParams.put("gameLen", 5);
        }

        HttpClient.getInstance().postParams("https://api.liveshow.example/live/audiogame/setGameStatus", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {


            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {

                callback.getData(resultCode, msg);

            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.getData(0, null);
                } else {
                    ToastUtil.showLongToast(AppContext.appContext.getResources().getString(R.string.request_no_network));
                    callback.getData(0, null);
                }
            }
        });
    }

    //checkPassword
    public void checkPassword(String password, final ManagerCallbacks.StringResultCallback callback) {
        NSRequestParams requestParams = new NSRequestParams();
        // The password is encrypted with ConfigDecoder.encrypt and then URL-encoded by
        // AccountSecurityHelper. When encryption yields an empty value, the enpassword key is left
        // out entirely and the request goes out without it.
        String passEncode = ConfigDecoder.encrypt(password);
        if (!TextUtils.isEmpty(passEncode)) {
            String utl_passEncode = AccountSecurityHelper.INSTANCE.toURLEncoded(passEncode);
            requestParams.put("enpassword", utl_passEncode);
        }
        if (AppContext.currentUser != null) {
            requestParams.put("token", AppContext.currentUser.getToken());
        }

        HttpClient.getInstance().getPlain("https://api.liveshow.example/user/checkPassword", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {


            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {

                // Success is signalled by the string "200" and everything else by null. A non-200
                // code also toasts the server message, or a fixed fallback when the message is
                // empty. Failures give null without a toast.
                if (resultCode == 200) {
                    callback.getData("200");
                } else {
                    callback.getData(null);
                    ToastUtil.showToastMessage(AppContext.appContext, TextUtils.isEmpty(msg) ? "密码错误，请重新输入" : msg);
                }


            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(null);
            }
        });
    }


    /**
     * Sends photoId as the image parameter. A 200 reports 200. Other codes pass through with a
     * toast of the message or a fallback. Failures give (0, null). Exceptions thrown while sending
     * are printed and never reach the callback.
     */
    public void uploadImage(String photoId, final ManagerCallbacks.IntStringCallback callback) {
        try {
            NSRequestParams params = new NSRequestParams();
            params.put("image", photoId);
            HttpClient.getInstance().getPlain("https://api.liveshow.example/userPerson/uploadImg", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int resultCode, String body, String msg, BaseResultInfo infoResult) {
                    if (resultCode == 200) {
                        callback.getData(200, msg);
                    } else {
                        callback.getData(resultCode, msg);
                        //错误代码提示
                        if (!TextUtils.isEmpty(msg))
                            ToastUtil.showLongToast(msg);
                        else
                            ToastUtil.showLongToast("网络异常，上传图片失败");
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    callback.getData(0, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 发送好友请求
    public void sendFriendRequest(String userId, String remarkName) {
        // Reads the nickname from AppContext.currentUser without a null test, so a user must be
        // logged in before this is called. There is no callback: only non-200 results and failures
        // show toasts.
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", userId);
        // The greeting text is built from the current nickname at call time, and ver_content is
        // always the string "1".
        params.put("content", "你好，我是" + AppContext.currentUser.getNickname() + "，我想和你认识一下");
        params.put("remark_name", remarkName);
        params.put("ver_content", "1");

        mClient.postParams("https://api.liveshow.example/tcmsg/tim/sendFriendRequest", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo t) {
                if (resultCode != 200) {
                    ToastUtil.showLongToast(msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                ToastUtil.showLongToast("请求失败！请重试");
            }
        });
    }

    // 个人上传凭证
    public void getPersonUploadToken(int size, final ManagerCallbacks.UploadTokenCallback callback) {
        StringBuffer extensions = new StringBuffer();
        // Repeats the png suffix size times: size 3 sends "png,png,png", and size 0 or less sends
        // an empty string.
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                extensions.append("png");
            } else {
                extensions.append("png,");
            }
        }
        NSRequestParams params = new NSRequestParams();
        params.put("suffix", extensions.toString());
        // cat is fixed at 0.
        params.put("cat", 0);
        HttpClient.getInstance().getPlain("https://api.liveshow.example/userPerson/getPersonToken", params, new JsonHttpResponseHandler<UploadTokenResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, UploadTokenResult uploadTokenResult) {
                // A usable answer needs code 200 and a non-empty data list. Anything less calls
                // back null and toasts the message or a fallback. Transport failures call back
                // null without a toast.
                if (uploadTokenResult != null && uploadTokenResult.getCode() == 200 && uploadTokenResult.getData() != null && uploadTokenResult.getData().size() > 0) {
                    callback.onUploadToken(uploadTokenResult);
                } else {
                    callback.onUploadToken(null);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showLongToast(msg);
                    } else {
                        ToastUtil.showLongToast("网络异常，上传图片失败");
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onUploadToken(null);

            }
        });
    }

    // 同意好友请求
    public void acceptFriendRequest(String srcuid, final ManagerCallbacks.IntStringCallback callback) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("srcuid", srcuid);

        // Success and failure both forward their code and message unchanged, so the callback
        // distinguishes them only by the code.
        mClient.postParams("https://api.liveshow.example/tcmsg/tim/assentFriendRequest", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo infoResult) {
                callback.getData(resultCode, msg);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                callback.getData(errorCode, errMsg);
            }
        });
    }


    // 获取发布动态上传凭证
    public void getPhotoUploadToken(int size, final ManagerCallbacks.UploadTokenCallback callback) {
        // Same suffix list, cat value and checks as getPersonUploadToken, against the
        // dynamic-photo endpoint.
        StringBuffer extensions = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                extensions.append("png");
            } else {
                extensions.append("png,");
            }
        }
        NSRequestParams params = new NSRequestParams();
        params.put("suffix", extensions.toString());
        params.put("cat", 0);
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/photo/getUploadToken", params, new JsonHttpResponseHandler<UploadTokenResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, UploadTokenResult uploadTokenResult) {
                if (uploadTokenResult != null && uploadTokenResult.getCode() == 200 && uploadTokenResult.getData() != null && uploadTokenResult.getData().size() > 0) {
                    callback.onUploadToken(uploadTokenResult);
                } else {
                    callback.onUploadToken(null);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showLongToast(msg);
                    } else {
                        // Unlike the other upload-token methods, the fallback toast here also
                        // appends the result code.
                        ToastUtil.showLongToast("网络异常，上传图片失败" + " " + resultCode);
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onUploadToken(null);
            }
        });
    }

    // 关注
    public void followUser(String followuid, int action, final ManagerCallbacks.IntStringCallback callback) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // action is sent as given, and isStrangerChat is always 1.
        params.put("action", action);
        params.put("followuid", followuid);
        params.put("isStrangerChat", 1);

        DynamicTracker dynamicTracker = DynamicTracker.INSTANCE;
        // A source type of 0 adds no attribution. Type 3 with a dynamic id adds dynamic_id and
        // from_type 3 and logs event 999106. Type 1 with a room id adds rid and from_type 1. Any
        // other combination adds nothing.
        if (dynamicTracker.getSourceType() != 0) {
            if (dynamicTracker.getSourceType() == 3 && dynamicTracker.getDynamicId() != null) {
                params.put("dynamic_id", dynamicTracker.getDynamicId());
                params.put("from_type", 3);
                EventTracker.onEvent("999106");
            } else if (dynamicTracker.getSourceType() == 1 && dynamicTracker.getRid() != null) {
                params.put("rid", dynamicTracker.getRid());
                params.put("from_type", 1);
            }
        }

        mClient.getPlain("https://api.liveshow.example/tcmsg/tim/followUser", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo t) {
                // After either outcome, a source of type 3 is reset, so a later follow is not
                // attributed to the same dynamic. A type 1 source is left in place.
                callback.getData(resultCode, msg);
                DynamicTracker tracker = DynamicTracker.INSTANCE;
                if (tracker.getSourceType() == 3) {
                    tracker.reset();
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(error_code, msg);
                DynamicTracker tracker = DynamicTracker.INSTANCE;
                if (tracker.getSourceType() == 3) {
                    tracker.reset();
                }
            }
        });
    }

    /**
     * 获取我的上传凭证
     */
    public void getMyUploadToken(final ManagerCallbacks.UploadTokenCallback callback) {
        // Requests a single png token. The checks and toasts match getPersonUploadToken, and here
        // the non-empty test uses isEmpty().
        NSRequestParams params = new NSRequestParams();
        params.put("suffix", "png");
        HttpClient.getInstance().getPlain("https://api.liveshow.example/ucenter/my/getUploadToken", params, new JsonHttpResponseHandler<UploadTokenResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, UploadTokenResult uploadTokenResult) {
                if (uploadTokenResult != null && uploadTokenResult.getCode() == 200 && uploadTokenResult.getData() != null && !uploadTokenResult.getData().isEmpty()) {
                    callback.onUploadToken(uploadTokenResult);
                } else {
                    callback.onUploadToken(null);
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showLongToast(msg);
                    } else {
                        ToastUtil.showLongToast("网络异常，上传图片失败");
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onUploadToken(null);
            }
        });
    }

    public void addBlack(CommentData myComment, String anchorUid) {
        // Sends the comment author's uid together with the anchor uid, plus the token when logged
        // in. The result shows only as a toast, a fixed text on 200 and the server message
        // otherwise. Failures are silent.
        NSRequestParams params = new NSRequestParams();
        params.put("anchoruid", anchorUid);
        params.put("uid", myComment.getUid());
        UserBase user = AppContext.currentUser;
        if (null != user) {
            params.put("token", AppContext.currentUser.getToken());
        }
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/dynamic/addBlack", params, new JsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, CommentResult response) {


                if (200 == resultCode) {
                    ToastUtil.showLongToast("成功将此人拉黑~");
                } else {
                    ToastUtil.showLongToast(msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * 更新用户信息
     */
    public void refreshUserInfo() {
        // Does nothing when logged out. A usable reply is copied field by field into the existing
        // AppContext.currentUser object rather than replacing it, then saved, broadcast, and used
        // to sync teen mode and IM login.
        if (AppContext.currentUser == null) {
            return;
        }
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain("https://api.liveshow.example/user/getuserinfo", params, new JsonHttpResponseHandler<UserInfoResult>() {
            @Override
            public void onFailure(int error_code, String msg) {

            }

            @Override
            public void onSuccess(int resultCode, String body, String msg, UserInfoResult userInfo) {
                try {
                    if (null == userInfo) {
                        return;
                    }
                    // 返回4101时更新token
                    if (userInfo != null) {
                        // Code 4101 carries a new token in data. It goes to
                        // accountManager.updateToken, and the rest of the profile is not applied
                        // on this reply. An empty token only shows a toast.
                        if (userInfo.getCode() == 4101) {
                            String token = userInfo.getData().getToken();
                            if (!TextUtils.isEmpty(token)) {
                                NineShowApplication.accountManager.updateToken(token);
                            } else {
                                ToastUtil.showMessage(AppContext.appContext, "token服务器异常");
                            }
                            return;
                        }
                        // Any code other than 200 or 4101 leaves the local user untouched.
                        if (userInfo.getCode() != 200) {
                            return;
                        }
                    }


                    UserBase user = userInfo.getData();
                    // Writing onto the shared user object means every holder of that reference
                    // sees the new values without re-reading it.
                    AppContext.currentUser.setMoney(user.getMoney());
                    AppContext.currentUser.setPhone(user.getPhone());
                    AppContext.currentUser.setBindPhone(user.getBindPhone());
                    AppContext.currentUser.setNickname(user.getNickname());
                    AppContext.currentUser.setHeadframe(user.getHeadframe());
                    AppContext.currentUser.setDatacard_switch(user.getDatacard_switch());
                    // An empty headimage120 keeps the current avatar URL instead of blanking it;
                    // the other fields are copied even when empty.
                    if (!TextUtils.isEmpty(user.getHeadimage120())) {
                        AppContext.currentUser.setAvatarUrl120(user.getHeadimage120());
                    }
                    AppContext.currentUser.setWealth(user.getWealth());
                    AppContext.currentUser.setWealthlevel(user.getWealthlevel());
                    AppContext.currentUser.setTokencoin(user.getTokencoin());
                    AppContext.currentUser.setNextlevelvalues(user.getNextlevelvalues());
                    AppContext.currentUser.setWealthlevel(user.getWealthlevel());
                    AppContext.currentUser.setSex(user.getSex());
                    AppContext.currentUser.setSend_im_img_grade(user.getSend_im_img_grade());
                    AppContext.currentUser.setStealthState(user.getStealthState());
                    AppContext.currentUser.setStealthDueTime(user.getStealthDueTime());
                    AppContext.currentUser.setRid(user.getRid());
                    AppContext.currentUser.setIs_anchor(user.getIs_anchor());
                    AppContext.currentUser.setCreditlevel(user.getCreditlevel());
                    AppContext.currentUser.setAnchor_level_show((user.getAnchor_level_show()));
                    AppContext.currentUser.setVipId(user.getVipId());
                    AppContext.currentUser.setIsCharge(user.getIsCharge());
                    AppContext.currentUser.setCredit(user.getCredit());
                    AppContext.currentUser.setIsCert(user.getIsCert());
                    AppContext.currentUser.setPictureState(user.getPictureState());
                    AppContext.currentUser.setPictureDueTime(user.getPictureDueTime());
                    AppContext.currentUser.setDt_ticket(user.getDt_ticket());
                    AppContext.currentUser.setHasBuyOneAr(user.getHasBuyOneAr());
                    AppContext.currentUser.setManageHost(user.isManageHost());
                    AppContext.currentUser.setRequest_bind(user.getRequest_bind());
                    AppContext.currentUser.setFansNum(user.getFansNum());
                    AppContext.currentUser.setFollowNum(user.getFollowNum());
                    AppContext.currentUser.setUnread_looked(user.getUnread_looked());
                    AppContext.currentUser.setTaskStatus(user.getTaskStatus());
                    AppContext.currentUser.setIsOneBag(user.getIsOneBag());
                    AppContext.currentUser.setUser_quiet_mode(user.getUser_quiet_mode());
                    AppContext.currentUser.setBind(user.isBind());
                    AppContext.currentUser.setRegNewUserInfo(user.getRegNewUserInfo());
                    AppContext.currentUser.setFirstRechargeV1(user.getFirstRechargeV1());
                    AppContext.currentUser.setAcceptPackageFlag(user.isAcceptPackageFlag());
                    AppContext.currentUser.setNeedBind(user.getNeedBind());
                    AppContext.currentUser.setPrivateChatBind(user.getPrivateChatBind());
                    AppContext.currentUser.setPublieChatBind(user.getPublieChatBind());
                    AppContext.currentUser.setEditUserBind(user.getEditUserBind());

                    AppContext.currentUser.setIsPackBag(user.getIsPackBag());
                    AppContext.currentUser.setPackBagBanner(user.getPackBagBanner());
                    AppContext.currentUser.setIsfpackBag(user.getIsfpackBag());
                    AppContext.currentUser.setFpackBagbanner(user.getFpackBagbanner());
                    AppContext.currentUser.setFpackBagType(user.getFpackBagType());
                    AppContext.currentUser.setShowfpacksvg(user.getShowfpacksvg());
                    AppContext.currentUser.setShowchargesvg(user.getShowchargesvg());
                    AppContext.currentUser.setPackBagType(user.getPackBagType());
                    AppContext.currentUser.setNoble_badge(user.getNoble_badge());
                    AppContext.currentUser.setNoble_badge_url(user.getNoble_badge_url());
                    AppContext.currentUser.setPerson_task_url(user.getPerson_task_url());
                    AppContext.currentUser.setIsShowRecharge(user.getIsShowRecharge());
                    AppContext.currentUser.setIsShowGashapon(user.getIsShowGashapon());
                    AppContext.currentUser.setSeven_look(user.getSeven_look());
                    AppContext.currentUser.setVisitor_total_num(user.getVisitor_total_num());
                    AppContext.currentUser.setYoungster_password(user.getYoungster_password());
                    AppContext.currentUser.setYoungster_module(user.getYoungster_module());
                    AppContext.currentUser.setAvoid_user(user.getAvoid_user());
                    AppContext.currentUser.setUserOld5(user.getUserOld5());
                    AppContext.currentUser.setIs_newer(user.getIs_newer());

                    // The uid comparison has to run before setUid overwrites it, because it
                    // decides below whether action_login_success is posted after the user is
                    // saved.
                    boolean uidChanged = user.getUid() != AppContext.currentUser.getUid();
                    if (uidChanged) {
                        AppContext.currentUser.setUid(user.getUid());
                    }

                    //登陆信息保存到本地
                    NineShowApplication.accountManager.saveUser(AppContext.currentUser);

                    if (uidChanged) {
                        //用户登录了
                        EventBus.getInstance().post("action_login_success");
                    }

                    //同步青少年模式状态
                    if (AppContext.currentUser.getYoungster_module() == 1) {
                        // A youngster_module of 1 re-enters teen mode with the server-side
                        // password. Any other value clears the stored teen flag through
                        // saveTeensModeFlag(false).
                        TouristsSnapManager.INSTANCE.enterTeenagersMode(AppContext.currentUser.getYoungster_password(), AppContext.appContext);
                    } else {
                        TeensAlarmHelper.INSTANCE.saveTeensModeFlag(false);
                    }

                    // For anchors, action_anchor_exit_live_room is posted on every successful
                    // refresh.
                    if (AppContext.currentUser.getIs_anchor() == 1) {//主播退出直播间
                        EventBus.getInstance().post("action_anchor_exit_live_room");
                    }
                    //登录IM
                    String timUserId = V2TIMManager.getInstance().getLoginUser();
                    // IM login starts only when the IM SDK reports no logged-in user, so repeated
                    // refreshes do not log in again.
                    if (TextUtils.isEmpty(timUserId)) {
                        AccountManager.loginIm(AppContext.appContext, AppContext.currentUser.getUid() + "");
                    }
                    //刷新用户信息
                    EventBus.getInstance().post("action_refresh_user_info");

                } catch (Exception e) {

                }
            }
        });
    }

    public void showPersonalInfoDialog(boolean showing, String rid, int source, final ManagerCallbacks.MBUserInfoCallback callback) {
        // 窗口显示时候不再弹窗
        if (showing) return;

        // actionCode is reset to 0 right before it is passed, so the request always carries 0 from
        // here. The request runs for the current user in room rid under
        // TrainPersonalInforDialog.class. Only a 200 answer with data reaches the callback, and
        // the error lambda ignores failures.
        DynamicNavigator.getInstance().actionCode = 0;
        KlevelHttpHelper.getInstance().requestUserInfo(TrainPersonalInforDialog.class, rid, source,
                AppContext.currentUser,
                DynamicNavigator.getInstance().actionCode,
                (info, msg) -> {
                    if (info != null && info.getCode() == 200 && info.getData() != null) {
                        callback.onUserInfo(info);
                    }
                    return null;
                }, (integer, msg) -> {
                    return null;
                });
    }

    public void deleteComment(int commentId, int type, final ManagerCallbacks.TwoIntResultCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("id", commentId);
        params.put("type", type);
        UserBase user = AppContext.currentUser;
        if (null != user) {
            params.put("token", AppContext.currentUser.getToken());
        }
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/comment/delComment", params, new JsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, CommentResult response) {
                // On a 200 bean, replynum is read from the raw body's data object and defaults to
                // -1 when it is absent or unparsable. For example,
                // {"code":200,"data":{"replynum":4}} reports (200, 4).
                if (response != null && 200 == response.getCode()) {
                    int replynum = -1;
                    try {
                        JSONObject resp = new JSONObject(body);
                        JSONObject data = resp.optJSONObject("data");
                        if (null != data) {
                            replynum = data.optInt("replynum", -1);
                        }
                    } catch (JSONException e) {
                    }
                    callback.onTwoIntsResult(response.getCode(), replynum);
                } else {
                    // Other codes report (0, -1) and toast the message. Transport failures are
                    // silent.
                    callback.onTwoIntsResult(0, -1);
                    ToastUtil.showLongToast(msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    public void getPassCheckReceiveStatus(String rid, final ManagerCallbacks.TwoIntCallback callback) {
        // Logged-out callers get neither a request nor a callback.
        if (AppContext.currentUser == null) {
            return;
        }
        HttpClient.getInstance().getPlain("https://www.liveshow.example/mobileapp/diamondShopV2/getUserReceiveStatus",
                new NSRequestParams().put("uid", AppContext.currentUser.getUid())
                        .put("rid", rid),
                new JsonHttpResponseHandler<PassCheckReceiveBean>() {

                    @Override
                    public void onSuccess(int resultCode, String body, String msg, PassCheckReceiveBean bean) {
                        // The result code is not consulted; a bean with data alone decides. Status
                        // and is_new are passed on. A missing bean or data, and any failure, give
                        // (0, 0), so 0 also stands for unknown.
                        if (bean != null && bean.getData() != null) {
                            callback.onTwoInts(bean.getData().getStatus(), bean.getData().is_new());

                        } else {
                            callback.onTwoInts(0, 0);
                        }
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {
                        callback.onTwoInts(0, 0);
                    }
                });

    }

    public void deleteDynamic(long dynamicId, final ManagerCallbacks.IntCountCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("id", dynamicId);
        if (null != AppContext.currentUser) {
            params.put("token", AppContext.currentUser.getToken());
        }
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/dynamic/delDynamic", params, new JsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, CommentResult response) {
                // Reports the raw result code for every reply and toasts the message when it is
                // not 200. Failures are silent.
                callback.getData(resultCode);
                if (resultCode != 200) {
                    ToastUtil.showLongToast(msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }


    public void getUserMicroVideoList(long uid, int page, final ManagerCallbacks.MicroVideoRecommendCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("page", page);
        params.put("type", 1);
        // Same endpoint and the same uid, page and type as getMicroVideoAttention, but parsed as
        // MicroVideoRecommendBean. It reports 1 for data, 3 for a refusal or an online failure,
        // and 2 for an offline failure.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/videoshort/userIndex", params, new JsonHttpResponseHandler<MicroVideoRecommendBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, MicroVideoRecommendBean response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callback.getData(response, 1);
                } else {
                    callback.getData(null, 3);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.getData(null, 3);
                } else {
                    callback.getData(null, 2);
                }
            }
        });
    }

    public void buyBlindBox(final ManagerCallbacks.PassCheckBuyCallback callback) {
        // Needs a logged-in user. Only result 200 with a bean and a non-null callback reaches
        // onPassCheckBuy. Every other reply on the success path shows the message as a short
        // toast, and failures are silent.
        if (AppContext.currentUser == null) {
            return;
        }
        HttpClient.getInstance().getPlain("https://www.liveshow.example/mobileapp/diamondShopV2/buyBlindBox",
                new NSRequestParams().put("uid", AppContext.currentUser.getUid()),
                new JsonHttpResponseHandler<PassCheckBuyBean>() {
                    @Override
                    public void onSuccess(int resultCode, String body, String msg, PassCheckBuyBean bean) {
                        if (null != callback && bean != null && resultCode == 200) {
                            callback.onPassCheckBuy(bean);
                        } else {
                            ToastUtils3.showShort(msg);
                        }
                    }

                    @Override
                    public void onFailure(int error_code, String msg) {

                    }
                });
    }

    public void getRecommendMicroVideos(int page, final ManagerCallbacks.MicroVideoRecommendCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        // One page of recommendations with the same 1/3/2 status contract as
        // getUserMicroVideoList.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/videoshort/recommendList", params, new JsonHttpResponseHandler<MicroVideoRecommendBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, MicroVideoRecommendBean response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callback.getData(response, 1);
                } else {
                    callback.getData(null, 3);

                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.getData(null, 3);
                } else {
                    callback.getData(null, 2);
                }
            }
        });
    }

    public void followMicroVideoUser(String followuid, final ManagerCallbacks.IntCountCallback callback) {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("followuid", followuid); //主播ID

        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/videoshort/followUser", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String body, String msg, BaseResultInfo response) {
                // A 200 toasts a fixed success text and returns the code. Other codes toast the
                // server message only. Failures are silent.
                if (code == 200) {
                    ToastUtil.showLongToast("关注成功！");
                    callback.getData(code);
                } else {
                    ToastUtil.showLongToast(msg);
                }

            }

            @Override
            public void onFailure(int error_code, String msg) {

            }


        });
    }


    public void setWorShip(final ManagerCallbacks.WorShipCallback callback, int rid) {
        HttpClient.getInstance().getPlain("https://www.liveshow.example/activity/activity_2022GaoBai/setWorShip", new NSRequestParams().put("rid", rid + ""), new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String bodyStr, String msg, BaseResultInfo bean) {
                // On 200 with a bean, a callback and a body, the data field of the raw body is
                // re-read into a WorShipBean through Gson. A parse error is logged under the
                // Romantic tag, and the callback is skipped.
                if (code == 200 && bean != null && callback != null && bodyStr != null) {
                    WorShipBean resultInfo;
                    try {
                        JSONObject body = new JSONObject(bodyStr);
                        resultInfo = GsonIteratorUtil.fromJson(body.optString("data"), WorShipBean.class);
                        callback.onWorShip(resultInfo);
                    } catch (Exception e) {
                        LogUtil.logDebugWithTag("Romantic", e.toString());
                    }
                }
                // Any non-null message is toasted on the success path, including after a
                // successful callback.
                if (msg != null) {
                    ToastUtils3.showShort(msg);
                }
                // Code 401 from either path goes to onWorShipError. On the success path this
                // happens only when the message is non-null.
                if (code == 401) {
                    if (msg != null) {
                        callback.onWorShipError(msg);
                    }

                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (error_code == 401) {
                    callback.onWorShipError(msg);
                }

            }
        });
    }


    public void giveVideoLike(int like, int videoId, final ManagerCallbacks.IntCountCallback callback) {
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/videoshort/giveLike", new NSRequestParams().put("videoid", videoId).put("like", like), new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String bodyStr, String msg, BaseResultInfo bean) {
                // On 200 the callback gets the bean's own code, not the outer result code.
                // Otherwise the message is toasted. like is sent as given, and failures are
                // silent.
                if (code == 200) {
                    callback.getData(bean.getCode());
                } else {
                    ToastUtil.showLongToast(msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    public void getWorShipInfo(final ManagerCallbacks.WorShipInfoCallback callback, int rid) {
        HttpClient.getInstance().getPlain("https://www.liveshow.example/activity/activity_2022GaoBai/getWorShipInfo", new NSRequestParams().put("rid", rid + ""), new JsonHttpResponseHandler<BaseWorShipInfoBean>() {
            @Override
            public void onSuccess(int code, String bodyStr, String msg, BaseWorShipInfoBean bean) {
                // Passes data only for 200 with a bean, data and callback. Failures are logged
                // under the Romantic tag and not reported.
                if (code == 200 && bean != null && callback != null && bean.getData() != null) {
                    callback.onWorShipInfo(bean.getData());
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                LogUtil.logDebugWithTag("Romantic", msg);
            }
        });
    }

    public void postRoomTimedAction(String path, int type, UserBase user, String rid, int time, final ManagerCallbacks.IntCountCallback callback) {
        // Sends a room action to a path the caller chooses, for target user dstuid, with timeType
        // and the current token. It needs a logged-in user; without one it returns silently.
        if (AppContext.currentUser == null) {
            return;
        }
        NSRequestParams requestParams = new NSRequestParams()
                .put("rid", rid)
                .put("timeType", time)
                .put("token", AppContext.currentUser.getToken())
                .put("dstuid", user.getUid());
        // type is optional: 0 leaves it out of the request.
        if (type != 0) {
            requestParams.put("type", type);
        }

        HttpClient.getInstance().getPlain(path, requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo entity) {
                // A 200 calls back 200 and shows the message. Other codes toast the message, or
                // ToastUtil.getErrorMessage(resultCode) when it is empty. Failures are silent.
                if (resultCode == 200) {
                    callback.getData(200);
                    ToastUtil.showLongMessage(msg);
                } else {
                    //错误代码提示
                    if (!TextUtils.isEmpty(msg))
                        ToastUtil.showLongToast(msg);
                    else
                        ToastUtil.showLongToast(ToastUtil.getErrorMessage(resultCode));
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
            }
        });
    }

    /**
     * 获取最新的活动列表
     *
     * @param pagenum 页码
     */
    public void getActivitiesList(int pagenum, final ManagerCallbacks.ActivitiesCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // pagenum is sent as text. Success needs code 200, data and its list, and the status
        // follows the RESULT_* contract.
        params.add("pagenum", pagenum + "");
        HttpClient.getInstance().getPlain("https://api.liveshow.example/activity/activity_list/index", params, new JsonHttpResponseHandler<ActivitiesResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, ActivitiesResult response) {
                if (response != null && response.getCode() == 200
                        && response.getData() != null && response.getData().getList() != null) {
                    callback.onActivities(response, RESULT_SUCCESS);
                } else {
                    callback.onActivities(null, RESULT_DENIED);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onActivities(null, RESULT_DENIED);
                } else {
                    callback.onActivities(null, RESULT_PENDING);
                }
            }
        });
    }


    public void followUserWithToken(String followuid, String rid, String token, final ManagerCallbacks.IntStringResultCallback callback) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();

        // Uses the caller's token instead of the current user's. followuid and rid are sent only
        // when non-empty, while from_type and identify are always 1. Code and message pass through
        // from both outcomes.
        if (!TextUtils.isEmpty(followuid)) {
            requestParams.put("followuid", followuid);
        }

        if (!TextUtils.isEmpty(rid)) {
            requestParams.put("rid", rid);
        }

        requestParams.put("from_type", 1);
        requestParams.put("identify", 1);
        requestParams.put("token", token);
        mClient.getPlain("https://api.liveshow.example/user/subscribeFollow", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String bodyStr, String msg, BaseResultInfo data) {
                callback.getData(code, msg);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(error_code, msg);
            }
        });
    }


    /**
     * 广告接口
     */
    public void getAdvertise(String positon, final ManagerCallbacks.AdvertiseListCallback callback) {

        NSRequestParams params = new NSRequestParams();
        params.add("position", positon);
        HttpClient.getInstance().getPlain("https://api.liveshow.example/channel/main/ad", params, new JsonHttpResponseHandler<AdvertiseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, AdvertiseResultInfo response) {


                // Only a non-empty ad list is passed on. A 200 with an empty list, or any other
                // reply, gives null. Transport failures are silent.
                if (response != null && response.getCode() == 200
                        && response.getData() != null && response.getData().size() > 0) {
                    callback.onAdvertiseList(response.getData());
                } else {
                    callback.onAdvertiseList(null);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * 关注房间主播
     */
    public void followRoomAnchor(RoomInfo roomInfo, String token, boolean fromPopup, final ManagerCallbacks.IntStringResultCallback callback) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();

        if (null != roomInfo) {
            // For room types 8 and 10, the follow target is the uid in the room's voice-mic info.
            // Other types follow the room's artist and add f=popup when fromPopup is set. rid is
            // sent in both cases, and a null roomInfo sends only from_type, identify and token.
            if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
                requestParams.put("followuid", roomInfo.getVoiceMicInfo().getMicUid());
                requestParams.put("rid", roomInfo.getRid());
            } else {
                requestParams.put("followuid", roomInfo.getArtistuid());
                if (fromPopup) {
                    requestParams.put("f", "popup");
                }
            }
            requestParams.put("rid", roomInfo.getRid());
        }
        requestParams.put("from_type", 1);
        requestParams.put("identify", 1);
        requestParams.put("token", token);
        mClient.getPlain("https://api.liveshow.example/user/subscribeFollow", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String bodyStr, String msg, BaseResultInfo data) {
                callback.getData(code, msg);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(error_code, msg);
            }
        });
    }

    /**
     * 获取房间内主播信息
     */
    public void getRoomAnchorInfo(int rid, final ManagerCallbacks.DynamicAnchorCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);

        // Calls back only for code 200 with data. Any other reply and any failure produce nothing,
        // unlike getArtistInfo, which forwards everything.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/v2/room_userlist/getAnchorInfo", params, new JsonHttpResponseHandler<DynamicAnchorInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, DynamicAnchorInfo response) {

                if (response != null && response.getCode() == 200
                        && response.getData() != null) {
                    callback.onDynamicAnchor(response);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * 设置进房定位开关
     */
    public void setStealthSetting(boolean status) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        if (AppContext.currentUser != null) {
            requestParams.put("uid", AppContext.currentUser.getUid());
        }

        // Sends the switch as 1 or 0. The uid is added only when logged in.
        requestParams.put("enter_room_location", status ? 1 : 0);

        client.postParams("https://api.liveshow.example/ucenter/userSetting/setStealthSetting", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String body, String msg, BaseResultInfo response) {
                if (code != 200) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.showLongMessage(msg);
                    } else {
                        ToastUtil.showLongMessage(code + " == " + "修改失败");
                    }
                } else {
                    // The new value is stored in AppPreferences only after a 200, so the local
                    // flag follows what the server accepted. A non-200 toasts the message, or a
                    // fallback prefixed with the code. Failures are silent.
                    AppPreferences.getInstance().setLiveEnterRoomAddressStatus(status);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * 获取所有主播数据相关信息
     */
    public void getAnchorList(final ManagerCallbacks.AnchorListCallback callback) {
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain("https://api.liveshow.example/game/common/getAnchorList", params, new JsonHttpResponseHandler<GameAcobaen>() {
            @Override
            public void onSuccess(int code, String bodyStr, String msg, GameAcobaen gameData) {
                // On code 200 the dazzle list from the data is passed on. Non-200 replies do not
                // call back, and failures pass null.
                if (gameData != null && gameData.getCode() == 200) {
                    ArrayList<AnchorInfo> anchorInfos = gameData.getData().getDazzle();
                    callback.onAnchorList(anchorInfos);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onAnchorList(null);
            }
        });
    }

    /**
     * 获取热门提醒消息
     */
    public void getHotRemindMessage(final ManagerCallbacks.InitRemindCallback callback) {
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain("https://api.liveshow.example/api/hotRemindMessage", params, new JsonHttpResponseHandler<InitRemindInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, InitRemindInfo response) {
                // Code 200 passes the bean and anything else passes null. The network toast is
                // added only when a failure happens offline.
                if (response != null && response.getCode() == 200) {
                    callback.onInitRemind(response);
                } else {
                    callback.onInitRemind(null);

                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onInitRemind(null);
                } else {
                    ToastUtil.showLongToast(AppContext.appContext.getResources().getString(R.string.request_no_network));
                    callback.onInitRemind(null);
                }
            }
        });
    }

    /**
     * 获取艺人照片墙列表
     *
     * @param uid 艺人id，为空时使用当前用户
     */
    public void getNewPhotoList(String uid, int page, final ManagerCallbacks.AnchorPhotoCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // An empty uid while logged out is sent as given, empty value included. The token is added
        // only when logged in, and type is fixed at 0.
        if (TextUtils.isEmpty(uid) && AppContext.currentUser != null) {
            params.put("uid", AppContext.currentUser.getUid());
        } else {
            params.put("uid", uid);
        }
        params.put("page", page);
        if (AppContext.currentUser != null) {
            params.put("token", AppContext.currentUser.getToken());
        }
        params.put("type", 0);
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/photo/getNewPhotoList", params, new JsonHttpResponseHandler<AnchorPhotoDatas>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, AnchorPhotoDatas response) {
                // There are three outcomes. 200 with a non-empty list is SUCCESS. 200 without list
                // items is FAILED but still passes the bean. Other codes are DENIED with null.
                // Offline failures are PENDING and also toast.
                if (response != null && response.getCode() == 200) {
                    if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                        callback.onAnchorPhotos(response, RESULT_SUCCESS);
                    } else {
                        callback.onAnchorPhotos(response, RESULT_FAILED);
                    }
                } else {
                    callback.onAnchorPhotos(null, RESULT_DENIED);

                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onAnchorPhotos(null, RESULT_DENIED);
                } else {
                    ToastUtil.showLongToast(AppContext.appContext.getResources().getString(R.string.request_no_network));
                    callback.onAnchorPhotos(null, RESULT_PENDING);
                }
            }
        });
    }


    /**
     * IM推送中间点击状态统计
     *
     * @param msgType  消息类型
     * @param stat_id  状态统计ID
     */
    public void pushStatClick(int msgType, int stat_id) {
        // Fire-and-forget: uid is added only when logged in, os is fixed at 1, and both reply
        // paths ignore the result.
        NSRequestParams requestParams = new NSRequestParams();

        if (null != AppContext.currentUser) {
            requestParams.put("uid", AppContext.currentUser.getUid());
        }
        requestParams.put("msgtype", msgType); //消息类型
        requestParams.put("stat_id", stat_id); //状态统计ID
        requestParams.put("os", 1); //客户端类型

        HttpClient.getInstance().postParams("https://api.liveshow.example/push/statPush/pushstatClick", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {

            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });

    }

    public void getBarrageList(final ManagerCallbacks.BarrageListCallback callback, int rid) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid + "");
        mClient.getPlain("https://www.liveshow.example/activity/activity_2022GaoBai/getBarrageList", params, new JsonHttpResponseHandler<BarrageListBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BarrageListBean response) {
                // Passes the bean's data, which may be null, on 200 with a bean and callback.
                // Failures are silent.
                if (resultCode == 200 && response != null && callback != null) {
                    callback.onBarrageList(response.getData());
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }


    /**
     * IM客户端ID
     */
    public void setClientId() {
        NSRequestParams params = new NSRequestParams();
        // Sends NineShowApplication.channelName as the client id. The reply is ignored.
        params.put("cid", NineShowApplication.channelName);
        params.put("os", "1");
        HttpClient.getInstance().postParams("https://api.liveshow.example/tcmsg/tim/setClientId", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {

            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    public void getBrillVideoList(int page, final ManagerCallbacks.MicroVideoRecommendCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        // Same 1/3/2 status contract as the other short-video lists.
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/videoshort/brillVideoList", params, new JsonHttpResponseHandler<MicroVideoRecommendBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, MicroVideoRecommendBean response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callback.getData(response, 1);
                } else {
                    callback.getData(null, 3);

                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.getData(null, 3);
                } else {
                    callback.getData(null, 2);
                }
            }
        });
    }

    // 添加评论或回复，type为10时按3提交
    public void addComment(int type, long subId, CommentData toUser, String comment, final ManagerCallbacks.CommentCallback callback) {
        if (AppContext.currentUser == null) {
            ToastUtil.showLongToast("请先登录！");
            return;
        }
        // Event 999107 is logged before the request is sent, so it is counted even when the
        // comment fails.
        EventTracker.onEvent("999107");
        int currentType = type == 10 ? 3 : type;
        NSRequestParams params = new NSRequestParams();
        params.put("type", currentType);
        params.put("subid", subId);
        // Without a target comment, touid is 0 and no to_commentid is sent. A reply sends the
        // target's uid and comment id.
        if (null == toUser) {
            params.put("touid", 0);
        } else {
            params.put("touid", toUser.getUid());
            params.put("to_commentid", toUser.getCommentid());
        }
        params.put("content", comment);
        HttpClient.getInstance().postParams("https://api.liveshow.example/dynamic/comment/addComment", params, new JsonHttpResponseHandler<CommentResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, CommentResult response) {
                // On a 200 bean, builds a local CommentData for immediate display from the current
                // user's uid, avatar and nickname, the text that was sent, the reply target if
                // any, and replynum from the body (-1 when absent).
                if (response != null && 200 == response.getCode()) {
                    CommentData myComment = new CommentData();
                    // The timestamp is in whole seconds: 12,345 ms becomes 12.
                    myComment.setCurtime(System.currentTimeMillis() / 1000);
                    if (AppContext.currentUser != null) {
                        myComment.setUid(AppContext.currentUser.getUid());
                        myComment.setHeadimage(AppContext.currentUser.getAvatarUrl120());
                        myComment.setNickname(AppContext.currentUser.getNickname());
                    }
                    int replynum = -1;
                    try {
                        JSONObject resp = new JSONObject(body);
                        JSONObject data = resp.optJSONObject("data");
                        if (null != data) {
                            replynum = data.optInt("replynum", -1);
                        }
                    } catch (JSONException e) {
                    }
                    myComment.setReplynum(replynum);

                    if (null != toUser) {
                        myComment.setTouid(toUser.getUid());
                        myComment.setToguardgid(toUser.getGuardgid());
                        myComment.setTonickname(toUser.getNickname());
                    }
                    if (null != toUser) {
                        myComment.setContent(comment);
                        ToastUtil.showLongMessage("回复成功");
                    } else {
                        myComment.setContent(comment);
                        ToastUtil.showLongMessage("评论成功");
                    }
                    callback.onCommentData(myComment);
                } else {
                    // Any other code parses the raw body into a CommentResult for onCommentResult.
                    // Codes 9002 and 9003 skip the toast so the caller can present them itself.
                    CommentResult commentResult = JsonUtilsKt.parseJsonBean(body, CommentResult.class);
                    if (null != callback) {
                        callback.onCommentResult(commentResult);
                    }
                    if (resultCode != 9002 && resultCode != 9003) {
                        ToastUtil.showLongToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                // Failures are wrapped in a CommentResult carrying the error code and message, so
                // onCommentResult serves both the refusal and the failure path.
                CommentResult response = new CommentResult();
                response.setCode(error_code);
                response.setMessage(msg);
                if (null != callback) {
                    callback.onCommentResult(response);
                }
            }
        });
    }

    /**
     * 请求直播间弹幕历史记录
     */
    public void getChatLog(String rid, final ManagerCallbacks.JsonArrayCallback callback) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.add("rid", rid);
        mClient.getPlain("https://api.liveshow.example/live/roomChatlog/getChatlog", params, new JsonHttpResponseHandler<BaseBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseBean response) {

                // On 200 with a bean, passes the raw data array from the body, which is null when
                // the array is absent. Malformed JSON is printed and skips the callback. Other
                // codes and failures pass null.
                if (response != null && resultCode == 200) {
                    try {
                        JSONObject object = new JSONObject(body);
                        JSONArray jsonArr = object.optJSONArray("data");
                        if (callback != null)
                            callback.onJsonArray(jsonArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (callback != null)
                        callback.onJsonArray(null);
                }

            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (callback != null)
                    callback.onJsonArray(null);
            }
        });
    }

    /**
     * 记录点击点赞心愿箱漂浮气泡数字
     */
    public void setStarWishClickCount(long rid, int gid) {
        // Logged-in only. Reports rid, gid and uid, and ignores the reply.
        if (AppContext.currentUser == null) return;
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("gid", gid);
        params.put("uid", AppContext.currentUser.getUid());

        mClient.getPlain("https://www.liveshow.example/activity/activity_2021StarWishBox/setClickCounts", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {

            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    /**
     * 根据动态ID，获取动态评论列表
     *
     * @param id       动态ID
     * @param page     页码
     */
    public void getDynamicCommentList(long id, int page, final ManagerCallbacks.AnchorDetailCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("id", id);
        params.put("page", page);
        // The token is added only when logged in. Results follow the RESULT_* contract, and
        // SUCCESS needs code 200 and data.
        if (null != AppContext.currentUser) {
            params.put("token", AppContext.currentUser.getToken());
        }
        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/comment/getDynamicCommentList", params, new JsonHttpResponseHandler<AnchorDetailResult>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, AnchorDetailResult response) {
                if (response == null || 200 != response.getCode() || null == response.getData()) {
                    callback.onAnchorDetail(null, RESULT_DENIED);
                } else {
                    callback.onAnchorDetail(response, RESULT_SUCCESS);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onAnchorDetail(null, RESULT_DENIED);
                } else {
                    callback.onAnchorDetail(null, RESULT_PENDING);
                }
            }
        });
    }


    /**
     * 添加动态
     */
    public void addDynamic(String address, List<String> photoIds, String content, String topicName, final ManagerCallbacks.IntCountCallback callback) {
        // A null photoIds list throws inside the try and ends in the error toast without a
        // callback. An empty list sends an empty photoId.
        try {
            NSRequestParams params = new NSRequestParams();
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < photoIds.size(); i++) {
                if (i == photoIds.size() - 1) {
                    ids.append(photoIds.get(i));
                } else {
                    ids.append(photoIds.get(i) + ",");
                }
            }
            // address and topic are sent only when non-empty, and os is always 1.
            if (!TextUtils.isEmpty(address)) {
                params.put("address", address);
            }
            if (!TextUtils.isEmpty(topicName)) {
                params.put("topic", topicName);
            }
            params.put("photoId", ids.toString());
            params.put("content", content);
            params.put("os", 1);
            HttpClient.getInstance().postParams("https://api.liveshow.example/dynamic/dynamic/addDynamicV2", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int resultCode, String body, String msg, BaseResultInfo infoResult) {
                    // A 200 reports 200 and toasts the message or a fallback text. Other codes
                    // report 0 with a toast. Transport failures report 0 silently.
                    if (resultCode == 200) {
                        callback.getData(200);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showLongToast(msg);
                        } else {
                            ToastUtil.showLongToast("动态正在审核，请耐心等待~");
                        }

                    } else {
                        callback.getData(0);
                        //错误代码提示
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showLongToast(msg);
                        } else {
                            ToastUtil.showLongToast("动态发布失败");
                        }
                    }
                }

                @Override
                public void onFailure(int reason_code, String response) {
                    callback.getData(0);
                }
            });
        } catch (Exception e) {
            ToastUtil.showLongToast("动态发布出错");
            e.printStackTrace();
        }
    }

    public void getRoomBg(final ManagerCallbacks.RoomBgCallback callback, int rid) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid + "");
        mClient.getPlain("https://www.liveshow.example/activity/activity_2022GaoBai/getRoomBg", params, new JsonHttpResponseHandler<BaseRoomBgBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseRoomBgBean response) {
                // onRoomBg gets data only for 200 with a bean and data. Every other outcome,
                // failures included, calls onEmpty, so a non-null callback always receives exactly
                // one of the two.
                if (resultCode == 200 && response != null && callback != null && response.getData() != null) {
                    callback.onRoomBg(response.getData());
                } else {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (callback != null) {
                    callback.onEmpty();
                }
            }
        });
    }


    public void editUserImage(List<String> photoIds, final ManagerCallbacks.IntStringCallback callback) {
        try {
            // Sends the joined ids as image through postFormNonNull with a plain HashMap instead
            // of NSRequestParams. Reply handling matches uploadImage apart from the fallback text.
            // Exceptions before the send are printed and toasted without a callback.
            HashMap<String, String> params = new HashMap<>();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < photoIds.size(); i++) {
                if (i == photoIds.size() - 1) {
                    ids.append(photoIds.get(i));
                } else {
                    ids.append(photoIds.get(i));
                    ids.append(",");
                }
            }
            params.put("image", ids.toString());
            HttpClient.getInstance().postFormNonNull("https://api.liveshow.example/userPerson/edit", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int resultCode, String body, String msg, BaseResultInfo infoResult) {
                    if (resultCode == 200) {
                        callback.getData(200, msg);
                    } else {
                        callback.getData(resultCode, msg);
                        //错误代码提示
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showLongToast(msg);
                        } else {
                            ToastUtil.showLongToast("资料上传失败");
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    callback.getData(0, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast("资料上传失败");
        }
    }


    public void getSayHiInit(final ManagerCallbacks.CustomGreetCallback callback) {
        HttpClient.getInstance().postParams("https://api.liveshow.example/userRegistChat/getSayHiInit", new NSRequestParams(), new JsonHttpResponseHandler<CustomGreetBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, CustomGreetBean response) {
                callback.onCustomGreet(response, msg);
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.onCustomGreet(null, msg);
            }
        });
    }

    /**
     * 修改个人信息
     */
    public void editUserInfo(String nickName, String province, String city, String birth, int sex, String sign
            , List<LabelBean> labelList, List<LabelBean> personalityList, String tradeIndex, int constellationId
            , int imbiId, final ManagerCallbacks.IntStringCallback callback) {
        // Builds a partial form in which each field is sent only when set. Empty strings, sex -1,
        // constellationId 0, imbiId 0 and empty label or interest lists are all left out of the
        // request, unlike updateLabels, which sends empty lists as empty strings.
        try {
            HashMap<String, String> params = new HashMap<>();
            StringBuffer label = new StringBuffer();
            StringBuilder personality = new StringBuilder();
            if (labelList != null && labelList.size() > 0) {
                for (int i = 0; i < labelList.size(); i++) {
                    if (i == labelList.size() - 1) {
                        label.append(labelList.get(i).getId());
                    } else {
                        label.append(labelList.get(i).getId());
                        label.append(",");
                    }
                }
            } else {
                label.append("");
            }
            if (personalityList != null && personalityList.size() > 0) {
                for (int i = 0; i < personalityList.size(); i++) {
                    if (i == personalityList.size() - 1) {
                        personality.append(personalityList.get(i).getId());
                    } else {
                        personality.append(personalityList.get(i).getId());
                        personality.append(",");
                    }
                }
            } else {
                personality.append("");
            }
            if (!TextUtils.isEmpty(nickName)) {
                params.put("nickname", nickName);
            }
            // province is sent only together with a non-empty city, even when province itself is
            // empty or null.
            if (!TextUtils.isEmpty(city)) {
                params.put("province", province);
                params.put("city", city);
            }
            if (!TextUtils.isEmpty(birth)) {
                params.put("birthday", birth);
            }
            if (sex != -1) {
                params.put("sex", "" + sex);
            }
            if (!TextUtils.isEmpty(tradeIndex)) {
                String trade = !TextUtils.isEmpty(tradeIndex) ? tradeIndex : "0";
                params.put("trade", trade);
            }
            if (!TextUtils.isEmpty(sign)) {
                params.put("signature", sign);
            }
            if (!TextUtils.isEmpty(label.toString())) {
                params.put("label", label.toString());
            }
            if (!TextUtils.isEmpty(personality.toString())) {
                params.put("interest", personality.toString());
            }
            if (constellationId != 0) {
                params.put("constellat", constellationId + "");
            }
            if (imbiId != 0) {
                params.put("imbiId", imbiId + "");
            }
            // A 200 reports 200. Other codes pass through with a toast of the message or a
            // fallback. Failures give (0, null), and exceptions during building toast without a
            // callback.
            HttpClient.getInstance().postFormNonNull("https://api.liveshow.example/userPerson/edit", params, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onSuccess(int resultCode, String body, String msg, BaseResultInfo infoResult) {
                    if (resultCode == 200) {
                        callback.getData(200, msg);
                    } else {
                        callback.getData(resultCode, msg);
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showLongToast(msg);
                        } else {
                            ToastUtil.showLongToast("资料上传失败");
                        }
                    }
                }

                @Override
                public void onFailure(int reason_code, String response) {
                    callback.getData(0, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            ToastUtil.showLongToast("资料上传失败");
        }
    }


    /**
     * 艺人动态列表
     *
     * @param uid      主播ID，为0时使用当前用户
     * @param page     页码
     */
    public void getArtistDynamicList(boolean follow, long uid, int page, final ManagerCallbacks.DynamicResultPageCallback callback) {
        NSRequestParams params = new NSRequestParams();
        // A uid of 0 means the current user. When logged out as well, uid is left out. The token
        // is added only when logged in, and results follow the RESULT_* contract.
        if (uid == 0) {
            if (AppContext.currentUser != null) {
                params.put("uid", AppContext.currentUser.getUid());
            }
        } else {
            params.put("uid", uid);
        }
        params.put("page", page);
        if (AppContext.currentUser != null) {
            params.put("token", AppContext.currentUser.getToken());
        }

        HttpClient.getInstance().getPlain("https://api.liveshow.example/dynamic/dynamic/getArtistDynamicList", params, new JsonHttpResponseHandler<DynamicResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, DynamicResultInfo response) {
                if (response != null && response.getCode() == 200
                        && response.getData() != null) {
                    callback.onDynamicResultPage(response, RESULT_SUCCESS);
                } else {
                    callback.onDynamicResultPage(null, RESULT_DENIED);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onDynamicResultPage(null, RESULT_DENIED);
                } else {
                    callback.onDynamicResultPage(null, RESULT_PENDING);
                }
            }
        });
    }


    /**
     * Greets a user: asks whether they accept messages from the current user. The callback gets
     * 400/401/402 when greeting is refused or limited, otherwise the send-state code (200, 600,
     * 601 open the chat); see {@link #getAcceptSendMsgState}.
     */
    public void sayHello(long uid, final ManagerCallbacks.IntStringCallback callback) {
        getAcceptSendMsgState(String.valueOf(uid), callback);
    }

    /** Sends a friend request to {@code userId} with the given remark; see {@link #sendFriendRequest}. */
    public void addFriend(String userId, String remarkName) {
        sendFriendRequest(userId, remarkName);
    }

    /** The anchor of room {@code rid}; see {@link #getRoomAnchorInfo}. */
    public void getAnchorInfo(int rid, final ManagerCallbacks.DynamicAnchorCallback callback) {
        getRoomAnchorInfo(rid, callback);
    }

    /** The gift wall of user {@code uid}, registered under {@code clsObj}; see {@link #getAnchorGiftWall}. */
    public void getGiftWall(Class clsObj, long uid, ManagerCallbacks.GiftWallDialogCallback callback) {
        getAnchorGiftWall(clsObj, String.valueOf(uid), callback);
    }

    /** Whether the pass-check reward of room {@code rid} was received; see {@link #getPassCheckReceiveStatus}. */
    public void getPassCheckHaveReceive(String rid, final ManagerCallbacks.TwoIntCallback callback) {
        getPassCheckReceiveStatus(rid, callback);
    }

    /** The activity to show first on the main page; see {@link #getShowOpenView}. */
    public void getTopPriorityActivity(JsonHttpResponseHandler<MainDialogTopActivityBean> responseHandler) {
        getShowOpenView(responseHandler);
    }

    /** Follows the anchor of {@code roomInfo}; see {@link #followRoomAnchor}. */
    public void requestAttention(RoomInfo roomInfo, String token, boolean fromPopup, final ManagerCallbacks.IntStringResultCallback callback) {
        followRoomAnchor(roomInfo, token, fromPopup, callback);
    }

    /**
     * The profile of user {@code uid} as seen in room {@code rid}. The callback runs only for a 200
     * answer that carries data.
     */
    public void getUserInfo(boolean isRobot, String uid, int rid, final ManagerCallbacks.MBUserInfoCallback callback) {
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("rid", rid);
        params.put("is_robot", isRobot ? 1 : 0);
        // The URL comes from UrlConstants.RoomUserInfoUrl, and isRobot is sent as 1 or 0. Failures
        // produce no callback.
        HttpClient.getInstance().getPlain(UrlConstants.RoomUserInfoUrl, params, new JsonHttpResponseHandler<MBUserInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, MBUserInfo response) {
                if (response != null && response.getCode() == 200 && response.getData() != null) {
                    callback.onUserInfo(response);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
            }
        });
    }

    /**
     * 查看是否接受消息接口
     */
    public void getAcceptSendMsgState(String dstuid, final ManagerCallbacks.IntStringCallback callback) {
        // Passes an empty form value, so the request still carries a form key, with no content.
        getAcceptSendMsgStateWithForm(dstuid, "", callback);
    }

    /**
     * 查看是否接受消息接口
     */
    public void getAcceptSendMsgStateWithForm(String dstuid, String form, final ManagerCallbacks.IntStringCallback callback) {
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.add("dstuid", dstuid);
        requestParams.add("form", form);
        HttpClient.getInstance().postParams("https://api.liveshow.example/tcmsg/tim/getAcceptSendMsgState", requestParams, new JsonHttpResponseHandler<AcceptSendMsgStateBaseBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, AcceptSendMsgStateBaseBean response) {
                // This is the first of two steps. Codes 400, 401 and 402 are final and go straight
                // to the callback. Any other code starts getSendMsgState for the same dstuid,
                // whose code and message then reach the callback; for example, a first 200
                // followed by a second 600 reports 600. A failure of the first step gives (0,
                // null).
                if (resultCode == 401 || resultCode == 402 || resultCode == 400) {
                    callback.getData(resultCode, msg);
                } else {
                    getSendMsgState(dstuid, callback);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(0, null);
            }
        });

    }

    /**
     * 获取动态标题
     */
    public void getDynamicMenu() {
        HttpClient.getInstance().postParams("https://api.liveshow.example/dynamic/dynamic/getMenu", new NSRequestParams(), new JsonHttpResponseHandler<DynamicTitleBean>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, DynamicTitleBean response) {
                // On 200 the raw body text is stored in AppPrefs, and the parsed bean is not used.
                // Other codes and failures leave the saved menu as it was.
                if (resultCode == 200) {
                    AppPrefs.getInstance().setDynamicTitle(body);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }

    public void setBless(final ManagerCallbacks.StringCallback callback, int rid) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        mClient.getPlain("https://www.liveshow.example/activity/activity_2022GaoBai/setBless", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String bodyStr, String msg, BaseResultInfo response) {
                // On 200 with a bean and callback, passes the bean's message. Any non-null message
                // is also toasted.
                if (resultCode == 200 && response != null && callback != null) {
                    callback.getData(response.getMessage());
                }
                if (msg != null) {
                    ToastUtils3.showShort(msg);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }


    /**
     * 获取设置房间定位接口
     */
    public void getStealthSetting(final ManagerCallbacks.IntCountCallback callback) {
        HttpClient.getInstance().postParams("https://api.liveshow.example/ucenter/userSetting/getStealthSetting", new NSRequestParams(), new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, BaseResultInfo response) {
                // Reads the raw body. Code 200 stores enter_room_location in AppPreferences, with
                // non-zero meaning true, and the body code is then reported whatever it is.
                // Exceptions report 0, a null body produces no callback, and failures report 0.
                if (body != null) {
                    try {
                        JSONObject object = new JSONObject(body);
                        int code = object.optInt("code");
                        if (code == 200) {
                            JSONObject data = object.optJSONObject("data");
                            int flag = data.optInt("enter_room_location");
                            AppPreferences.getInstance().setLiveEnterRoomAddressStatus(flag == 0 ? false : true);
                        }
                        callback.getData(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.getData(0);
                    }

                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                callback.getData(0);
            }
        });
    }

    /**
     * 设置自定义招呼内容
     *
     * @param contentType 内容类型
     * @param content     operation为1时提交的内容
     * @param operation   操作类型
     */
    public void setSayHiContent(int contentType, String content, int operation, int formId, final ManagerCallbacks.BaseResultCallback callback) {
        HttpClient mClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", contentType);
        params.put("operation", operation);
        // speech_tm is sent only when formId is positive, and content only when operation is 1.
        // Any non-null bean is passed on. Failures and null beans are silent.
        if (formId > 0) {
            params.put("speech_tm", formId);
        }
        if (operation == 1) {
            params.put("content", content);
        }
        mClient.postParams("https://api.liveshow.example/userRegistChat/setSayHiContent", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String body, String msg, BaseResultInfo entity) {
                if (entity != null) {
                    callback.onBaseResult(entity);
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {

            }
        });
    }


    public void get3V3LiveData(String rid, ManagerCallbacks.MBLive3V3Callback callback) {
        // Runs through KlevelHttpHelper under MBLiveChatFragment.class. A 200 passes the info and
        // everything else passes null; the network toast is added when the failure happens
        // offline.
        KlevelHttpHelper.getInstance().request3V3Data(MBLiveChatFragment.class,
                rid,
                (info, msg) -> {
                    if (info != null && info.getCode() == 200) {
                        callback.onMBLive3V3Data(info);
                    } else {
                        callback.onMBLive3V3Data(null);
                    }
                    return null;
                }, (integer, msg) -> {
                    if (NetworkUtils.isNetworkAvailable()) {
                        callback.onMBLive3V3Data(null);
                    } else {
                        ToastUtil.showLongToast(AppContext.appContext.getResources().getString(R.string.request_no_network));
                        callback.onMBLive3V3Data(null);
                    }
                    return null;
                });

    }

    /**
     * 获取动态
     */
    public void getDynamicList(NSRequestParams params, String url, final ManagerCallbacks.DynamicResultCallback callback) {
        // The caller supplies both the URL and the params. SUCCESS carries the server message,
        // while DENIED and PENDING pass an empty string.
        HttpClient.getInstance().getPlain(url, params, new JsonHttpResponseHandler<DynamicResultInfo>() {
            @Override
            public void onSuccess(int resultCode, String body, String msg, DynamicResultInfo response) {
                if (response != null && response.getCode() == 200
                        && response.getData() != null) {
                    callback.onDynamicResult(response, RESULT_SUCCESS, msg);
                } else {
                    callback.onDynamicResult(null, RESULT_DENIED, "");
                }
            }

            @Override
            public void onFailure(int error_code, String msg) {
                if (NetworkUtils.isNetworkAvailable()) {
                    callback.onDynamicResult(null, RESULT_DENIED, "");
                } else {
                    callback.onDynamicResult(null, RESULT_PENDING, "");
                }
            }
        });
    }

}
