/*
 * Shows the user's friends as a list grouped under sticky headers with a side letter bar, and
 * sends the friend tapped a share of a live room, short video or dynamic post that arrived in the
 * intent. Start-up runs onCreate, then findViewById, then initData, which reads the "from" and
 * "data_bean" extras, wires the RecyclerView, decoration and adapter, and calls getFriendList; its
 * callback getDatas rebuilds mDatas and the letter positions. A tap goes through
 * onItemClickListner, which is gated by canSend, to getFriendInfo. On success that calls
 * customSendMessageDynamic, which sends an IM message itself, or customSendMessage, which hands a
 * JSON payload to a local broadcast, and either one then finishes. The adapter, the decoration
 * callbacks and the click handler all read the same mDatas list.
 */
package com.lorrarel.main.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.adapter.BaseRecyclerAdapter;
import com.lorrarel.main.adapter.SelectFriendAdapter;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.Dynamic;
import com.lorrarel.main.bean.DynamicPhotoInfo;
import com.lorrarel.main.bean.FriendChatDetails;
import com.lorrarel.main.bean.FriendListDataBean;
import com.lorrarel.main.bean.NativeVideo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.SelfExt;
import com.lorrarel.main.bean.UserListBean;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.view.LetterSideView;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.decoration.ChaosDecorationRecyclerView;
import com.lorrarel.main.view.decoration.LogoutBaseDecoration;
import com.lorrarel.main.view.decoration.PowerfulDanmakuStickyDecoration;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.C2FlingCChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.therouter.R;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import statusbar.StatusBarUtil;

/**
 * 分享好友列表页面
 */

public class SelectFriendActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {


    /**
     * Log tag for the raw friend-detail response in getFriendInfo.
     */
    private static final String TAG = "SelectFriendActivity";
    /**
     * Value of the "from" extra that sends the tapped friend a chat message directly instead of
     * going through the local broadcast.
     */
    public static final String FROM_DYNAMIC = "from_dynamic";


    private TextView mTitle, right_tv;
    //来自哪个页面，标识
    private String mFrom = "";
    // 好友数据集合
    private List<UserListBean> mDatas;
    private SelectFriendAdapter mAdapter;
    private ChaosDecorationRecyclerView mRecyclerView;
    private LetterSideView mLetterView;
    private TextView mTvIndex;
    private LinearLayout mLlEmpty;
    //中间的索引字母是否正在显示
    private boolean mIsScale;
    /**
     * Runs the delayed hide of the centre letter bubble; onDestroy clears it so no hide runs after
     * the views are gone.
     */
    private Handler mHandler = new Handler();
    private LinearLayoutManager mLinearLayoutManager;
    private StateThreadView mSvStateView;
    private PowerfulDanmakuStickyDecoration mDecoration;
    private NativeVideo mNativeVideo;
    /**
     * Read only when "from" is "mblive", together with mRoomInfo.
     */
    private String mRoomId;
    private RoomInfo mRoomInfo;
    /**
     * Read only when "from" equals FROM_DYNAMIC; customSendMessageDynamic does nothing while it is
     * null.
     */
    private Dynamic dynamicInfo;

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparentForView(this, null);
    }

    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.activity_userpage_friend_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, com.lorrarel.main.R.color.white));
        // The view lookup chains straight into initData, so every view field is set before any
        // data or listener setup uses it.
        findViewById();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Passing null drops every pending hide runnable and message queued by
            // showCurrentIndex.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Must finish before initData runs, because initData dereferences mTitle, mLetterView,
     * mRecyclerView and the state views without null checks.
     */
    private void findViewById() {
        mTitle = findViewById(R.id.title);
        right_tv = findViewById(com.lorrarel.main.R.id.right_tv);
        mRecyclerView = findViewById(com.lorrarel.main.R.id.recycler_view);
        mLetterView = findViewById(com.lorrarel.main.R.id.letter_view);
        mTvIndex = findViewById(com.lorrarel.main.R.id.tv_index);
        mLlEmpty = findViewById(com.lorrarel.main.R.id.ll_empty);
        mSvStateView = findViewById(com.lorrarel.main.R.id.sv_state_view);
        initData();
    }


    private void initData() {
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent; mFrom then stays empty for the
            // click handler, which ignores taps on that basis.
            mFrom = getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty(mFrom)) {
                if (TextUtils.equals(mFrom, "micro_video")) {
                    // All three sources put their payload under the same "data_bean" key, so the
                    // class it is cast to depends only on mFrom.
                    mNativeVideo = (NativeVideo) getIntent().getSerializableExtra("data_bean");
                }
                if (TextUtils.equals(mFrom, "mblive")) {
                    mRoomInfo = (RoomInfo) getIntent().getSerializableExtra("data_bean");
                    mRoomId = getIntent().getStringExtra("room_id");
                }
                if (TextUtils.equals(mFrom, FROM_DYNAMIC)) {
                    dynamicInfo = (Dynamic) getIntent().getSerializableExtra("data_bean");
                }
            }
        }


        mTitle.setText("好友列表");
        // A letter touch both moves the floating bubble to that letter's slot and jumps the list
        // to the first row recorded for that letter.
        mLetterView.setOnSideTouchListener((letterText, position, preIndex, up) -> {
            showCurrentIndex(letterText, preIndex, up);
            moveToPosition(position);
        });
        mDatas = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL,
                false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The decoration groups adjacent rows that share a group name under one sticky header.
        // Both callbacks return null for positions outside mDatas.
        mDecoration = PowerfulDanmakuStickyDecoration.Builder.init(new LogoutBaseDecoration.GroupDataProvider() {
            @Override
            public String getGroupName(int position) {
                if (mDatas.size() > position) {
                    return mDatas.get(position).getGroupName();
                }
                return null;
            }

            @Override
            public View getGroupView(int position) {
                if (mDatas.size() > position) {
                    // The header view is inflated for each requested position, and the header text
                    // is the row's group name, such as "A（3人）".
                    View view = getLayoutInflater().inflate(com.lorrarel.main.R.layout.layout_for_list_group_base, null, false);
                    ((TextView) view.findViewById(com.lorrarel.main.R.id.tv_title)).setText(mDatas.get(position).getGroupName());
                    return view;
                }
                return null;
            }
        }).setCacheEnable(true).setGroupHeight(DensityUtil.dp2px(this, 30)).build();

        // 将 item 装饰器添加到 RecyclerView 中
        mRecyclerView.addItemDecoration(mDecoration);
        // 初始化 RecyclerView
        mAdapter = new SelectFriendAdapter(mDatas);
        // This activity receives every row tap through onItemClickListner.
        mAdapter.setOnItemClickListner(this);
        mRecyclerView.setAdapter(mAdapter);
        // The list is still empty at this point; rows appear only after getFriendList's callback
        // fills mDatas.
        mAdapter.notifyDataSetChanged();
        getFriendList();

    }


    //滚动到指定的position
    private void moveToPosition(int position) {
        // Negative positions and a missing list or layout manager are ignored.
        if (null == mRecyclerView || null == mLinearLayoutManager || position < 0) {
            return;


        }
        // Stopping any scroll in progress first keeps a running fling from carrying the list away
        // from the jump target.
        mRecyclerView.stopScroll();//强制将RecyclerView停止下

        //将要置顶的项的Top滚动到RecyclerView的顶部
        mRecyclerView.scrollToPosition(position);
        // scrollToPosition alone only makes the row visible somewhere on screen; offset 0 pins
        // that row's top to the top of the list.
        mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
    }


    //显示中间的大写字母
    private void showCurrentIndex(String key, int preIndex, boolean up) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvIndex.getLayoutParams();
        // topMargin = 120dp − half the bubble height + slot × (preIndex + 1) − slot / 2, where
        // slot is the letter bar height / 28 in integer pixels. With a 560px bar (slot 20), an
        // 80px bubble and preIndex 2, the bubble is offset by −40 + 60 − 10 = 10px from the 120dp
        // base, which puts it level with the middle of the third slot.
        int height = mTvIndex.getHeight();
        int newTopMargin = DensityUtil.dp2px(AppContext.appContext, 120) - height / 2 + mLetterView.getHeight() / 28 *
                (preIndex + 1) - (mLetterView.getHeight() / 28 / 2);
        layoutParams.topMargin = newTopMargin;
        mTvIndex.setLayoutParams(layoutParams);
        mTvIndex.setText(key);
        // mIsScale keeps repeated touches from setting visibility again while the bubble is
        // already shown.
        if (!mIsScale) {
            mIsScale = true;
            mTvIndex.setVisibility(View.VISIBLE);
        }

        // Each touch cancels the previous hide, so the hide runs 240 ms after the latest touch
        // event, and only if that event's up flag was false.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            if (!up) {
                mTvIndex.setVisibility(View.INVISIBLE);
                mIsScale = false;
            }
        }, 240);
    }


    /**
     * The bundle extras are added after "from", so a "from" key inside the bundle replaces
     * currentPage.
     */
    public static void startActivity(Context context, String currentPage, Bundle bundle) {
        Intent intent = new Intent(context, SelectFriendActivity.class);
        intent.putExtra("from", currentPage);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * The loading state is shown only while the list is empty, so a reload keeps the old rows on
     * screen until the response arrives.
     */
    private void getFriendList() {
        if (mAdapter == null) {
            return;
        }
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mLlEmpty.setVisibility(View.GONE);
        if (mDatas.size() == 0) {
            mSvStateView.showLoading();
        }

        // The response comes back through getDatas.
        ApiRequestManager.getInstance().getFriendList(this::getDatas);
    }

    private void getDatas(FriendListDataBean data) {
        // The loading state is cleared before the data is checked, so the empty layout or the rows
        // replace it in every branch.
        mSvStateView.showContent();
        if (data != null && data.getData() != null) {
            List<UserListBean> anthorList = data.getData().getAnthorList();
            List<FriendListDataBean.DataBean.ListBean> userList = data.getData().getUserList();
            mDatas.clear();
            // Group names and row indices are about to change, so the cached headers and letter
            // positions are reset before the rows are rebuilt.
            mDecoration.clearCache();
            mLetterView.resetPositions();
            // When both lists are empty, the empty view is shown and the letter bar keeps its
            // current visibility.
            if ((anthorList == null || anthorList.size() == 0) && (userList == null || userList.size() == 0)) {
                mLlEmpty.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                return;
            }
            // 主播
            if (anthorList != null && anthorList.size() > 0) {
                // 将有数据的字母放入右边的 字母条
                mLetterView.setLetterPosition("主", mDatas.size());
                mDatas.addAll(getAnthorList(anthorList));
            }
            FriendListDataBean.DataBean.ListBean poundData = null;
            if (userList != null && userList.size() > 0) {
                for (int index = 0; index < userList.size(); index++) {
                    FriendListDataBean.DataBean.ListBean useres = userList.get(index);

                    // Null or empty groups are skipped, so no letter is registered without rows to
                    // scroll to.
                    if (useres == null || useres.getUseres() == null || useres.getUseres().size() <= 0) {
                        continue;
                    }
                    // The "#" group is held back so it ends up after all letter groups. If several
                    // "#" groups arrive, only the last one is kept.
                    if (TextUtils.equals(useres.getFirst_case(), "#")) {
                        poundData = userList.get(index);
                        continue;
                    }
                    mLetterView.setLetterPosition(useres.getFirst_case(), mDatas.size());
                    mDatas.addAll(getUserList(useres.getUseres(), useres.getFirst_case()));
                }
            }

            // 存在不是英文开头的数据,讲它放在最后一行数据
            if (poundData != null) {
                mLetterView.setLetterPosition(poundData.getFirst_case(), mDatas.size());
                mDatas.addAll(getUserList(poundData.getUseres(), poundData.getFirst_case()));
            }
            mAdapter.notifyDataSetChanged();
            // The letter bar is made visible only after rows exist.
            mLetterView.setVisibility(View.VISIBLE);
        } else {
            // A null response shows the empty view but leaves mDatas and the adapter untouched.
            mLlEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renames the anchors in place and returns the same list. With 4 anchors, every row gets
     * "我的主播（4人）", which is both the header text and the grouping key.
     */
    private List<UserListBean> getAnthorList(List<UserListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            UserListBean listBean = list.get(i);
            listBean.setGroupName(String.format("我的主播（%s人）", list.size()));
        }
        return list;
    }

    /**
     * Renames the users in place, for example first "B" with 2 users gives "B（2人）" on each row, so
     * each group forms one block under one header.
     */
    private List<UserListBean> getUserList(List<UserListBean> list, String first) {
        for (int i = 0; i < list.size(); i++) {
            UserListBean listBean = list.get(i);
            listBean.setGroupName(String.format("%s（%s人）", first, list.size()));
        }
        return list;
    }


    @Override
    public void onItemClickListner(View view, int position) {
        // Rapid repeated taps are dropped before any lookup.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // The adapter position indexes mDatas directly, because the adapter was built on this same
        // list.
        UserListBean bean = mDatas.get(position);
        if (TextUtils.isEmpty(mFrom) || null == bean) {
            return;
        }

        // canSend lets only one share request run at a time. It is reset on a failed request, a
        // non-200 reply, or after a send.
        if (!canSend) {
            return;
        }
        canSend = false;
        getFriendInfo(bean.getUid());
    }

    private boolean canSend = true;

    private void getFriendInfo(String uid) {
        // Without network this only logs the message; the request is still sent.
        if (!CommonUtil.isNetworkAvailable(this)) {
            CommonUtils.logMessage(this.getResources().getString(com.lorrarel.main.R.string.net_fail));
        }
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        HttpClient.getInstance().getPlain("https://api.app.example/tcmsg/tim/getUserAllInfo", params,
                new JsonHttpResponseHandler<FriendChatDetails>() {

                    @Override
                    public void onSuccess(int statusCode, String rawJsonData, String responseString, FriendChatDetails
                            response) {
                        LogUtil.logWarnWithTag(TAG, "rawJsonResponse = " + rawJsonData);
                        if (response != null) {
                            // The share goes ahead only when the code is 200 and data is present;
                            // any other reply re-enables taps and shows the raw response text.
                            if (response.getCode() == 200 && response.getData() != null) {
                                // The dynamic path sends the message itself; every other source
                                // goes through the local broadcast.
                                if (!TextUtils.isEmpty(mFrom) && TextUtils.equals(mFrom, FROM_DYNAMIC)) {
                                    customSendMessageDynamic(response.getData(), uid);
                                } else {
                                    customSendMessage(response.getData(), uid);
                                }

                            } else {
                                canSend = true;
                                ToastUtil.showLongMessage(responseString);
                            }
                        } else {
                            canSend = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        // A failed request only re-enables taps, with no message to the user.
                        canSend = true;
                    }
                });
    }

    /**
     * The message is not sent here. The JSON payload, a SelfExt with both sides' anchor and friend
     * state, and the target uid are handed to whatever local receiver listens for
     * "receiver_custom_video_live_info".
     */
    private void customSendMessage(FriendChatDetails.DataBean dataBean, String fromUid) {
        try {
            String url = "";
            // With no current user, the sender's anchor flag stays 0 and the avatar URL stays
            // empty.
            int curIsAnchor = 0;

            if (AppContext.currentUser != null) {
                curIsAnchor = AppContext.currentUser.getIs_anchor();
                url = AppContext.currentUser.getAvatarUrl120();
            }

            // A friend's remark name is preferred, with the nickname as the fallback.
            String nickName = dataBean.getRemark_name();
            if (TextUtils.isEmpty(nickName)) {
                nickName = dataBean.getNickname();
            }

            JSONObject shareJson = new JSONObject();

            // Missing text fields are stored as empty strings. A source other than "mblive" or
            // "micro_video" leaves shareJson as "{}".
            if (TextUtils.equals(mFrom, "mblive")) {
                shareJson.put("msgType", "livingRoomShare");
                shareJson.put("roomId", TextUtils.isEmpty(mRoomId) ? "" : mRoomId);
                shareJson.put("nickName", TextUtils.isEmpty(mRoomInfo.getNickname()) ? "" : mRoomInfo.getNickname());
                shareJson.put("imageUrl", TextUtils.isEmpty(mRoomInfo.getPhonehallposter()) ? "" : mRoomInfo.getPhonehallposter());
                shareJson.put("avatarUrl", TextUtils.isEmpty(url) ? "" : url);
                shareJson.put("roomType", mRoomInfo.getRoomType());
                shareJson.put("headImageUrl", mRoomInfo.getHeadimage());
            } else if (TextUtils.equals(mFrom, "micro_video")) {
                shareJson.put("msgType", "shortVideoShare");
                shareJson.put("videoUrl", TextUtils.isEmpty(mNativeVideo.getVideoUrl()) ? "" : mNativeVideo.getVideoUrl());
                shareJson.put("imageUrl", TextUtils.isEmpty(mNativeVideo.getImageUrl()) ? "" : mNativeVideo.getImageUrl());
                shareJson.put("nickName", TextUtils.isEmpty(mNativeVideo.getNickName()) ? "" : mNativeVideo.getNickName());
                shareJson.put("avatarUrl", TextUtils.isEmpty(url) ? "" : url);
                shareJson.put("videoTitle", TextUtils.isEmpty(mNativeVideo.getVideoTitle()) ? "" : mNativeVideo.getVideoTitle());
                shareJson.put("authorHeadUrl", TextUtils.isEmpty(mNativeVideo.getAuthorHeadUrl()) ? "" : mNativeVideo.getAuthorHeadUrl());
                shareJson.put("videoId", String.valueOf(mNativeVideo.getVideoid()));
            }

            SelfExt selfExt = new SelfExt();
            selfExt.setIsAnchor(dataBean.getIs_anchor());
            selfExt.setIsSelfAnchor(curIsAnchor);
            selfExt.setSelfNickName(TextUtils.isEmpty(dataBean.getSelf_remark_name()) ? "" :
                    dataBean.getSelf_remark_name());
            selfExt.setIsFriend(dataBean.getIs_friend());
            selfExt.setNickName(nickName);
            Intent intentVideoLiveInfo = new Intent("receiver_custom_video_live_info");
            Bundle bundleVideo = new Bundle();
            bundleVideo.putString("data_video_live", shareJson.toString());
            bundleVideo.putSerializable("data", selfExt);
            bundleVideo.putString("user_id", fromUid);
            intentVideoLiveInfo.putExtras(bundleVideo);
            // LocalBroadcastManager delivers only inside this app's process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentVideoLiveInfo);

            canSend = true;
            // The activity closes once the broadcast is sent; a JSONException skips both this
            // finish and the canSend reset.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a "dynamicShare" JSON payload, wraps it in a custom chat message, sets up the shared
     * chat manager for a one-to-one conversation with fromId, sends it, then logs the event, shows
     * a toast, reports the share to the server and closes.
     */
    private void customSendMessageDynamic(FriendChatDetails.DataBean data, String fromId) {
        if (dynamicInfo == null) {
            return;
        }
        try {
            //           目标昵称
            String nickName = data.getRemark_name();
            if (TextUtils.isEmpty(nickName)) {
                nickName = data.getNickname();
            }
            int curIsAnchor = 0;
            String curNickName = "";
            String avatarUrl = null;
            if (AppContext.currentUser != null) {
                curIsAnchor = AppContext.currentUser.getIs_anchor();
                curNickName = AppContext.currentUser.getNickname();
                avatarUrl = AppContext.currentUser.getAvatarUrl120();
            }
            JSONObject content = new JSONObject();
            content.put("msgType", "dynamicShare");
            // Author name and head image fall back to empty strings when the info block or the
            // text is missing.
            if (dynamicInfo.getInfo() != null && !TextUtils.isEmpty(dynamicInfo.getInfo().getNickname())) {
                content.put("nickName", dynamicInfo.getInfo().getNickname());
            } else {
                content.put("nickName", "");
            }

            if (dynamicInfo.getInfo() != null && !TextUtils.isEmpty(dynamicInfo.getInfo().getHeadimage())) {
                content.put("dyHeadImageUrl", dynamicInfo.getInfo().getHeadimage());
            } else {
                content.put("dyHeadImageUrl", "");
            }
            // The avatar key is left out entirely when there is no current user.
            if (avatarUrl != null) {
                content.put("avatarUrl", avatarUrl);
            }

            content.put("dynamicId", dynamicInfo.getDynamicid());
            content.put("contentText", dynamicInfo.getContent());
            int dynamictype = dynamicInfo.getType();
            content.put("dynamicType", dynamictype);
            // Media fields depend on the type. Type 10 adds the short video URL, duration and
            // cover, type 5 the voice URL and duration, and type 1 the photo thumbnails joined by
            // listToString.
            if (dynamictype == 10) {
                if (dynamicInfo.getShortvideo() != null) {
                    content.put("videoUrl", dynamicInfo.getShortvideo().getVideoUrl());
                    content.put("videoTime", dynamicInfo.getShortvideo().getDuration());
                    content.put("videoCover", dynamicInfo.getShortvideo().getVideoImage());
                }
            } else if (dynamictype == 5) {
                content.put("voiceUrl", dynamicInfo.voice_url);
                content.put("voiceDuration", dynamicInfo.voice_duration);
            } else if (dynamictype == 1) {
                if (dynamicInfo.getPhoto() != null && !dynamicInfo.getPhoto().isEmpty()) {
                    content.put("picUrls", listToString(dynamicInfo.getPhoto()));
                }
            }

            // Wraps the JSON together with a fixed summary text and the sender's nickname.
            ChatMessageInfo customChatMsg = MessageInfoVideoUtil.buildCustomMessage(
                    content.toString(),
                    "分享了一条动态",
                    curNickName);
            ChatInfo ci = new ChatInfo();
            ci.setType(V2TIMConversation.V2TIM_C2C);
            ci.setId(fromId);
            ci.setChatName(nickName);

//                发送自定义消息
            C2FlingCChatManagerKit manager = C2FlingCChatManagerKit.getInstance();
            // The manager is a single shared instance, so these setters replace the current chat
            // and profile values before sendMessage runs.
            manager.setCurrentChatInfo(ci);
            manager.setIs_anchor(data.getIs_anchor());
            manager.setIsFriend(data.getIs_friend());
            manager.setNickName(nickName);
            manager.setSelfNickName(TextUtils.isEmpty(data.getSelf_remark_name()) ? "" :
                    data.getSelf_remark_name());
            manager.setIsSelfAnchor(curIsAnchor);
            manager.sendMessage(customChatMsg, false, null);
            EventTracker.onEvent("999099");
            ToastUtil.showLongToast("分享成功!");
            // Reporting the share is fire-and-forget; its result is only logged, and the activity
            // finishes without waiting for it.
            shareDynamicSuccess(dynamicInfo.getDynamicid(), fromId);
            canSend = true;
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Joins the non-empty thumbnail URLs with commas and skips null entries. For example [a, null,
     * "", b] gives "a,b", and a null or empty list gives "".
     */
    public static String listToString(List<DynamicPhotoInfo> stringList) {
        StringBuilder result = new StringBuilder();
        if (null != stringList && stringList.size() > 0) {
            for (int i = 0; i < stringList.size(); i++) {
                DynamicPhotoInfo value = stringList.get(i);
                if (null != value && !TextUtils.isEmpty(value.getPhotothumburl())) {
                    if (result.length() > 0) {
                        result.append(",");
                    }
                    result.append(value.getPhotothumburl());
                }
            }
        }
        return result.toString();
    }


    /**
     * Tells the server that this dynamic was shared with toUid; both outcomes are only logged.
     */
    public void shareDynamicSuccess(long dynamicid, String toUid) {
        NSRequestParams params = new NSRequestParams();
        params.put("dynamic_id", String.valueOf(dynamicid));
        params.put("dstuid", toUid);
        HttpClient.getInstance().getPlain("https://api.app.example/dynamic/dynamic/setShareDynamic", params,
                new JsonHttpResponseHandler<BaseResultInfo>() {

                    @Override
                    public void onSuccess(int statusCode, String rawJsonData, String responseString, BaseResultInfo
                            response) {
                        LogUtil.logDebugWithTag("DynamicShareResult : ", statusCode + "," + responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        LogUtil.logDebugWithTag("DynamicShareResult : " +
                                "error : ", statusCode + "," + error);
                    }
                });
    }


}
