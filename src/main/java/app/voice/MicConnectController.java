/*
 * Sends the mic-queue actions of a voice room to the server and reports the results back to the
 * UI. The constructor hands itself to the UserListCallback through accept, so the UI holds this
 * object as its AnchorCallback and calls its methods. Each method returns silently when no user is
 * signed in and posts the room id plus a seat or user id. It then fires a listener callback, shows
 * the server's error text as a toast, or only logs. listSize and loadFailed keep the outcome of
 * the last list load and are passed with every onRequestsLoaded.
 */
package app.voice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorrarel.main.adapter.MoreVoiceAnchorAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.GetRequestListInfo;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.UserStateUtils;

import analytics.EventTracker;
import session.AppContext;
import voice.VoiceConnectManager;

import java.util.List;

public class MicConnectController implements VoiceCallbacks.AnchorCallback<MoreVoiceUserInfo> {
    public VoiceCallbacks.UserListCallback listener;
    public String roomId;
    public Context context;
    /**
     * Count of the adapter's entries after the last successful load; a failed load reports this
     * earlier value again.
     */
    public int listSize;
    public boolean loadFailed;//请求列表失败

    public MicConnectController(Context context, VoiceCallbacks.UserListCallback listener, String roomId) {
        this.listener = listener;
        this.roomId = roomId;
        this.context = context;
        // Called during construction, so the listener must be non-null, and it receives this
        // object before the constructor returns.
        listener.accept(this);
    }

    @Override
    public void loadRequestList(MoreVoiceAnchorAdapter adapter, View adapterView, List<MoreVoiceUserInfo> userList, String roomId) {
        // With no user there is no request and no callback, so the UI sees neither success nor
        // failure.
        if (AppContext.currentUser == null) return;
        //请求参数
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        //用户列表接口
        HttpClient.getInstance().getPlain("https://api.liveapp.example/live/audoconnectV2/getRequestList", params, new JsonHttpResponseHandler<GetRequestListInfo>() {

            @Override
            public void onSuccess(int statusCode, String msg, String error, GetRequestListInfo response) {
                // A null response, a code other than 200 or null data leaves the lists, the
                // adapter and the listener untouched.
                if (response != null) {
                    if (response.getCode() == 200) {
                        if (response.getData() != null) {
                            MoreVoiceUserInfo moreVoiceUserInfo;
                            // Both lists are emptied before refilling, so each load replaces the
                            // previous result instead of appending to it.
                            userList.clear();
                            adapter.getData().clear();
                            List<GetRequestListInfo.DataBean.ListBean> bean = response.getData().getList();
                            // The code relies on getList being non-null; an empty list leaves
                            // userList empty.
                            for (int i = 0; i < bean.size(); i++) {
                                GetRequestListInfo.DataBean.ListBean userBean = bean.get(i);
                                moreVoiceUserInfo = new MoreVoiceUserInfo(0);
                                moreVoiceUserInfo.setHeadimage(userBean.getHeadimage());
                                moreVoiceUserInfo.setMicNum(userBean.getMicNum());
                                moreVoiceUserInfo.setConnectStatus(userBean.getConnectStatus());
                                moreVoiceUserInfo.setIsQuiet(userBean.getIsQuiet());
                                moreVoiceUserInfo.setUid(userBean.getUid());
                                moreVoiceUserInfo.setWealth(userBean.getWealth());
                                moreVoiceUserInfo.setNikename(userBean.getNickname());
                                moreVoiceUserInfo.setIsStealth(userBean.getIsStealth());
                                moreVoiceUserInfo.setCreditlevel(userBean.getCreditlevel());
                                // The same values are also copied into the public fields that
                                // other methods read; for example, acceptRequest sends userId
                                // rather than getUid.
                                moreVoiceUserInfo.userName = userBean.getNickname();
                                moreVoiceUserInfo.uLevel = userBean.getWealth();
                                moreVoiceUserInfo.userId = userBean.getUid();
                                moreVoiceUserInfo.headImage = userBean.getHeadimage();
                                moreVoiceUserInfo.isVoice = userBean.getIsQuiet();
                                // reqNum comes from the response as a whole, so every row carries
                                // the same count.
                                moreVoiceUserInfo.reqNum = response.getData().getReqNum();
                                // A mic identity of 2 becomes isIdentity 0, and any other value,
                                // such as 1, becomes 2.
                                moreVoiceUserInfo.isIdentity = userBean.getMicIdentity() == 2 ? 0 : 2;
                                userList.add(moreVoiceUserInfo);
                            }
                            LogUtil.logWarnWithTag("----mList----", userList.size() + "");
                            // Read from the adapter's list, which was cleared above, so it matches
                            // the number of users added only when userList and adapter.getData()
                            // are the same list.
                            listSize = adapter.getData().size();
                            //设置数据，没有更多数据
                            adapter.loadMoreEnd();
                            //回调请求列表
                            loadFailed = false;
                            listener.onRequestsLoaded(listSize, loadFailed, userList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The listener gets the count and users of the last successful load, because
                // nothing was cleared; the adapter is told about the failure only after that.
                loadFailed = true;
                listener.onRequestsLoaded(listSize, loadFailed, userList);
                //设置数据，失败
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void closeQuiet(final MoreVoiceUserInfo user, final int position, final String extra, final String roomId) {
        if (AppContext.currentUser == null) return;
        /**
         *自己开启静音直接回调
         */
        if (!TextUtils.isEmpty(user.getUid()) && UserStateUtils.isSelfUid(Long.valueOf(user.getUid()))) {
            VoiceConnectManager.getInstance().reportQuiet(0, false, 1);
            return;
        }
        //请求参数
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // Muting targets the seat number, not the user id.
        params.put("micNum", user.getMicNum());
        //麦位静音接口
        HttpClient.getInstance().postParams("https://api.liveapp.example/live/audoconnectV2/closeQuietAction", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String msg, String msgError, BaseResultInfo response) {
                // Tagged with the controller's own roomId field, which can differ from the roomId
                // argument sent above.
                LogUtil.logVerboseWithTag(MicConnectController.this.roomId, "===================" + msg);
                // A non-200 code still arrives in onSuccess, and only then is msgError shown;
                // success brings no listener callback.
                if (code != 200) {
                    ToastUtil.showMessage(context, msgError);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.logVerboseWithTag(MicConnectController.this.roomId, "onFailure" + msg);
            }
        });
    }

    @Override
    public void openQuiet(final MoreVoiceUserInfo user, final int position, final String roomId) {
        if (AppContext.currentUser == null) return;
        /**
         *自己关闭静音直接回调
         */
        if (!TextUtils.isEmpty(user.getUid()) && UserStateUtils.isSelfUid(Long.valueOf(user.getUid()))) {
            VoiceConnectManager.getInstance().reportQuiet(0, true, 1);
            return;
        }
        //请求参数
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("micNum", user.getMicNum());

        //解除静音接口
        HttpClient.getInstance().postParams("https://api.liveapp.example/live/audoconnectV2/openQuietAction", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String msg, String error, BaseResultInfo response) {
                if (code != 200) {
                    ToastUtil.showMessage(context, error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.logVerboseWithTag(MicConnectController.this.roomId, "onFailure" + msg);
            }
        });
    }

    @Override
    public void acceptRequest(final MoreVoiceUserInfo user, final int position, final String roomId) {
        // Two separate double-tap guards run, the first even before the sign-in check, and either
        // one drops the tap without feedback.
        if (CommonUtils2.isFastDoubleClick(110)) return;
        if (AppContext.currentUser == null) return;
        if (CommonUtil.isFastClick()) {
            return;
        }
        // 请求参数
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // Sends the userId field filled in by loadRequestList, while the other actions read
        // getUid.
        params.put("uid", user.userId);
        // 同意连麦申请接口
        HttpClient.getInstance().postParams("https://api.liveapp.example/live/audoconnectV2/acceptRequestAction", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int code, String msg, String error, BaseResultInfo response) {
                if (code == 200) {
                    //接受连麦
                    listener.onMicClosed(user, position);
                    EventTracker.onEvent("67771");
                } else {
                    ToastUtil.showMessage(context, error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.logVerboseWithTag(MicConnectController.this.roomId, "onFailure" + msg);
            }
        });
    }

    @Override
    public void exitConnect(final MoreVoiceUserInfo user, final int position, final String roomId) {
        if (AppContext.currentUser == null) return;
        /**
         *自己下麦时通知
         */
        if (!TextUtils.isEmpty(user.getUid()) && UserStateUtils.isSelfUid(Long.valueOf(user.getUid()))) {
            if (listener != null) {
                listener.onPageLoaded(1);
            }
        }

        //请求参数
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        // Identifies the seat holder by uid here, while the mute methods send micNum.
        params.put("micUid", user.getUid());

        //断开连麦接口
        HttpClient.getInstance().postParams("https://api.liveapp.example/live/audoconnectV2/exitConnectAction", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int code, String msg, String error, BaseResultInfo response) {
                LogUtil.logVerboseWithTag(MicConnectController.this.roomId, "===================" + msg);
                if (code == 200) {
                    //下麦
                    listener.onMicOpened(user, position);
                } else {
                    // Falls back to a fixed message when the server gives no error text.
                    ToastUtil.showMessage(context, TextUtils.isEmpty(error) ? "抱用户下麦失败，请重试" : error);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A network failure is only logged, with no toast and no listener call, so the UI
                // keeps its current state.
                LogUtil.logVerboseWithTag(MicConnectController.this.roomId, "onFailure" + msg);
            }
        });
    }


}
