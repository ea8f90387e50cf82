/*
 * Displays dynamic notices read from the IM one-to-one history with peer "500000", and routes a
 * tapped notice to a live room, a short video or a detail page. On activity creation it clears
 * that conversation's unread count, posts an interactive-read event, marks the stored interactive
 * notice as read, and then builds the views. getDynamicMessageList clears and refills
 * dynamicMsgList, the same list the adapter renders, and a popup radio group picks the act-type
 * filter. A tapped notice without a short-video type fetches its detail over HTTP, and mDialog
 * shows progress while that request runs.
 */
package com.lorrarel.main.fragment.tencentim;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.activity.ShortVideoActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.DynamicNoticeAdapter;
import com.lorrarel.main.bean.AnchorDynamicDetailResult;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.DynamicNoticeInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.fragment.BaseFragment;
import com.lorrarel.main.fragment.DynamicDetailNewFragment;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.PopupHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.UnreadNoticeEvent;
import com.therouter.R;

import java.util.ArrayList;
import java.util.List;



import session.AppContext;

import constants.EnterFromConstants;


import org.greenrobot.eventbus.ThreadMode;

import listener.ItemClickListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicNoticeFragment extends BaseFragment {
    private TextView title;
    private ImageView ivRight;
    private RecyclerView rvDynamic;
    private DynamicNoticeAdapter dynamicNoticeAdapter;
    private Dialog mDialog;
    private StateThreadView stateView;
    /**
     * The adapter is built with this exact list instance, so it must only be cleared and refilled
     * in place followed by notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing stale data.
     */
    private ArrayList<DynamicNoticeInfo> dynamicMsgList = new ArrayList<>();

    /**
     * Housekeeping runs before initView, so the unread state is already cleared when the list
     * first loads.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View mRootView = getView();
        ArrayList<V2TIMMessage> messageList = new ArrayList<>();
        // Uses the same conversation that getDynamicMessageList reads history from. Both callbacks
        // are empty, so a failed clear is silently ignored.
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_500000", 0, 0,
                new V2TIMCallback(){
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });

        events.EventBus.getInstance().post("action_upload_interactiveread",0x100005,null);
        // Only when a stored interactive notice exists, it is parsed, flagged as read and written
        // back as JSON. With nothing stored, preferences are left untouched.
        String tencentJson = AppPreferences.getInstance().getTencentInteractive();
        if (!TextUtils.isEmpty(tencentJson)) {
            UnreadNoticeEvent unreadNoticeEvent = GsonIteratorUtil.fromJson(tencentJson, UnreadNoticeEvent.class);
            unreadNoticeEvent.setRead(true);
            AppPreferences.getInstance().setTencentInteractive(GsonIteratorUtil.toJson(unreadNoticeEvent));
        }
        initView(mRootView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates entirely to BaseFragment; the layout for this screen comes from
        // createFragmentView below.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(com.lorrarel.main.R.layout.ns_shadow_dynamic_layout_notice, null);
    }

    /**
     * Wires the title bar, filter popup, list and click routing, makes sure IM is logged in, and
     * then loads the unfiltered list.
     */
    private void initView(View mRootView) {
        // The guard is needed because EventBus throws if the same subscriber registers twice, and
        // this can run again whenever the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        title = (TextView) mRootView.findViewById(R.id.title);
        ivRight = (ImageView) mRootView.findViewById(com.lorrarel.main.R.id.ivRight);
        rvDynamic = (RecyclerView) mRootView.findViewById(com.lorrarel.main.R.id.rv_dynamic);
        stateView = (StateThreadView) mRootView.findViewById(com.lorrarel.main.R.id.state_view);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(com.lorrarel.main.R.drawable.icon_dynamic_notice_type_anchor);
        title.setText("动态消息");
        // Must come after ivRight is looked up, because the popup attaches its show-on-click
        // listener to that view.
        setupPopupwindow();
        rvDynamic.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        dynamicNoticeAdapter = new DynamicNoticeAdapter(getContext(), dynamicMsgList);
        rvDynamic.setAdapter(dynamicNoticeAdapter);
        dynamicNoticeAdapter.setOnItemClickListener(new ItemClickListener<DynamicNoticeInfo>() {

            @Override
            public void onItemClick(int position, DynamicNoticeInfo entity) {
                // Drops rapid repeat taps so the same screen is not opened twice.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                // Routing order: a from_type of 1 with a non-empty rid opens the live room.
                // Otherwise the notice needs a subid other than 0 and -1. Type 3 then plays the
                // video directly, and any other type fetches the detail first. Example: a notice
                // with from_type 2 and subid 0 does nothing when tapped.
                if (entity.getExtra().getFrom_type() == 1 && !TextUtils.isEmpty(entity.getExtra().getRid())) {
                    //跳转到对应的直播间
                    AnchorInfo anchorInfo = new AnchorInfo();
                    anchorInfo.setRid(entity.getExtra().getRid());
                    anchorInfo.setRoomType(0);
                    anchorInfo.setStatus(0);
                    anchorInfo.setEnterFrom(EnterFromConstants.DYNAMIC_NOTICE);
                    CommonUtil.openAnchorRoom(getContext(), anchorInfo);
                } else {
                    if (entity.getExtra().getSubid() != -1 && entity.getExtra().getSubid() != 0) {
                        if (entity.getExtra().getType() == 3) {
                            VideoRoomBean.VideoInfo videoInfo = new VideoRoomBean.VideoInfo();
                            videoInfo.setVideoid(entity.getExtra().getSubid());
                            videoInfo.setVideourl(entity.getExtra().getVideourl());
                            ArrayList<VideoRoomBean.VideoInfo> videoInfoArrayList = new ArrayList<>();
                            videoInfoArrayList.add(videoInfo);

                            // Only act types 1 and 4 pass true as the sixth argument. All other
                            // arguments are identical in both branches.
                            if (entity.getActtype() == 1 || entity.getActtype() == 4) {
                                ShortVideoActivity.Companion.start(getContext(), 5, 0, 0, 1, true, videoInfoArrayList, false);
                            } else {
                                ShortVideoActivity.Companion.start(getContext(), 5, 0, 0, 1, false, videoInfoArrayList, false);
                            }
                        } else {
                            getAnchorDynamicDetailDatas(entity.getExtra().getSubid(), entity.getExtra().getIsAnchor(), position);
                        }

                    }
                }

            }
        });
        // Starts an IM login only when an app user exists but the IM SDK reports no logged-in
        // user.
        if (AppContext.currentUser != null && TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser()))
            AccountManager.loginIm(AppContext.appContext, String.valueOf(AppContext.currentUser.getUid()));
        // Initial load with filter 0. The radio group's initial check happens before its listener
        // is set, so it does not trigger a second load.
        getDynamicMessageList(0);

    }

    /**
     * Returns early without an attached activity. The token is only sent when a user is present.
     * On a 200 response with data, a short video opens the player, and no short video opens
     * DynamicDetailNewFragment inside SubPageActivity. Any other response toasts errMsg, and a
     * failure only closes the dialog.
     */
    private void getAnchorDynamicDetailDatas(long dynamicId, int isAnchor, int pos) {
        if (getActivity() == null) {
            return;
        }
        NSRequestParams mParams = new NSRequestParams();
        mParams.put("id", dynamicId);
        UserBase currentUser = AppContext.currentUser;
        if (currentUser != null) {
            mParams.put("token", currentUser.getToken());
        }
        // The loading dialog is only shown while the activity is alive. If it is skipped, mDialog
        // may still hold an older dialog, which the dismiss checks below tolerate through
        // isShowing.
        if (null != getActivity() && !getActivity().isFinishing()) {
            mDialog = CommonUtil.createCommonDialog(getActivity(), "加载中...", false);
            mDialog.show();
        }
        HttpClient.getInstance().getPlain("https://api.service.example/dynamic/dynamic/getDynamicDetail", mParams, new JsonHttpResponseHandler<AnchorDynamicDetailResult>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String errMsg, AnchorDynamicDetailResult response) {
                // Dismissal checks that the activity is still alive and the dialog is showing,
                // because the response can arrive after the screen has closed.
                if (null != getActivity() && !getActivity().isFinishing() && null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (response != null && getContext() != null && response.getCode() == 200) {
                    if (response.getData() != null) {
                        if (response.getData() != null && response.getData().getShortvideo() != null) {
                            VideoRoomBean.VideoInfo videoInfo = new VideoRoomBean.VideoInfo();
                            // The response carries the video id as a string, and it is parsed to
                            // int for VideoInfo.
                            videoInfo.setVideoid(Integer.parseInt(response.getData().getShortvideo().getVideoid()));
                            videoInfo.setVideourl(response.getData().getShortvideo().getVideoUrl());
                            ArrayList<VideoRoomBean.VideoInfo> videoInfoArrayList = new ArrayList<>();
                            videoInfoArrayList.add(videoInfo);
                            // pos is re-checked against the adapter's list because a filter change
                            // while this request is in flight clears and refills that list. The
                            // tapped row may then no longer exist, or may be a different notice.
                            // An out-of-range pos falls back to the detail page instead of the
                            // player.
                            if (dynamicNoticeAdapter != null && dynamicNoticeAdapter.getDynamicList().size() > pos && pos >= 0) {
                                DynamicNoticeInfo entity = dynamicNoticeAdapter.getDynamicList().get(pos);
                                // The sixth argument is true only when the notice now at pos has
                                // act type 1 or 4, which mirrors the direct-play branch in the
                                // click listener.
                                ShortVideoActivity.Companion.start(getContext(), 5, 0, 0, 1,
                                        (entity != null &&
                                                (entity.getActtype() == 1 || entity.getActtype() == 4)), videoInfoArrayList, false);
                            } else {
                                Intent intent = new Intent(getContext(), SubPageActivity.class);
                                intent.putExtra("CLASSFRAMENT", DynamicDetailNewFragment.class);
                                Bundle data = new Bundle();
                                data.putLong("id", dynamicId);
                                // isAnchor is widened from int and stored as a long extra.
                                data.putLong("is_anchor", isAnchor);
                                data.putInt("type", 0);
                                intent.putExtras(data);
                                getContext().startActivity(intent);
                            }
                        } else {
                            // Same detail-page launch as the fallback above, used when the dynamic
                            // has no short video attached.
                            Intent intent = new Intent(getContext(), SubPageActivity.class);
                            intent.putExtra("CLASSFRAMENT", DynamicDetailNewFragment.class);
                            Bundle data = new Bundle();
                            data.putLong("id", dynamicId);
                            data.putLong("is_anchor", isAnchor);
                            data.putInt("type", 0);
                            intent.putExtras(data);
                            getContext().startActivity(intent);
                        }
                    }

                } else {
                    // Reached for a null response, a non-200 code, or a context that is already
                    // gone. A 200 response with null data shows nothing.
                    ToastUtil.showLongMessage(errMsg);
                }
            }

            @Override
            public void onFailure(int stateCode, String requestErrorMsg) {
                if (null != getActivity() && !getActivity().isFinishing() && null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * The popup view is inflated once and reused each time it is shown. Checking a radio button
     * reloads the list with the matching act-type filter and then closes the popup.
     */
    private void setupPopupwindow() {
        View dynamicView = LayoutInflater.from(getContext()).inflate(com.lorrarel.main.R.layout.popupwindow_recycle_dynamic_notice_type, null, false);
        PopupHelper popupHelper = new PopupHelper(dynamicView);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupHelper.showAsDropDown(ivRight);
            }
        });

        RadioGroup rgDynamic = (RadioGroup) dynamicView.findViewById(com.lorrarel.main.R.id.rg_dynamic);
        // Pre-selects "all" before the listener is attached, so this check does not start a load.
        rgDynamic.check(com.lorrarel.main.R.id.rb_dynamic_all);
        rgDynamic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case com.lorrarel.main.R.id.rb_dynamic_all:
                        getDynamicMessageList(0);
                        break;
                    case com.lorrarel.main.R.id.rb_dynamic_attention:
                        getDynamicMessageList(DynamicNoticeAdapter.Companion.getAttentionType());
                        break;
                    case com.lorrarel.main.R.id.rb_dynamic_share:
                        getDynamicMessageList(DynamicNoticeAdapter.Companion.getShareType());
                        break;
                    case com.lorrarel.main.R.id.rb_dynamic_like:
                        getDynamicMessageList(DynamicNoticeAdapter.Companion.getLikeType());
                        break;
                    case com.lorrarel.main.R.id.rb_dynamic_comment:
                        getDynamicMessageList(DynamicNoticeAdapter.Companion.getCommentType());
                        break;
                }
                // Runs for any checked id, including ids not handled in the switch, so the popup
                // always closes after a selection.
                popupHelper.dismiss();
            }
        });
    }

    /**
     * Requests the 20 most recent messages from peer "500000" (a null last message means starting
     * from the newest). Only custom-element messages are parsed. filterType 0 means all notices;
     * any other value is an act type taken from the adapter's companion.
     */
    private void getDynamicMessageList(final int filterType) {
        // The list is emptied immediately, before the asynchronous result arrives. The adapter is
        // only notified once results are in.
        dynamicMsgList.clear();
        stateView.showLoading();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("500000", 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                try {
                    // Empty-state text. It is overwritten by each kept-or-examined custom message
                    // according to the active filter, and stays empty if no custom message is
                    // reached.
                    String msg = "";
                    LogUtil.logWarnWithTag("TPush", "TIMMessage:");
                    for (V2TIMMessage timMessage : v2TIMMessages) {
                        LogUtil.logDebug("DynamicNotice : " + timMessage);
                        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_500000", 0, 0, null);
                        if (timMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                            V2TIMCustomElem customElem = timMessage.getCustomElem();
                            // The custom payload bytes are decoded with the platform default
                            // charset and parsed into a DynamicNoticeInfo. The parse result can be
                            // null, which the checks below handle.
                            DynamicNoticeInfo info = JsonUtilsKt.parseJsonBean(new String(customElem.getData()), DynamicNoticeInfo.class);
                            if (filterType == 0) {
                                // Under "all", only act types 1 to 5 are kept. Example: a notice
                                // with act type 6 is never listed, although msg is still set.
                                if (null != info && (info.getActtype() == 1 || info.getActtype() == 2 || info.getActtype() == 3 || info.getActtype() == 4 || info.getActtype() == 5)) {
                                    dynamicMsgList.add(info);
                                }
                                msg = "没有动态消息呀";
                            } else if (null == info) {
                                continue;
                            } else if (filterType == DynamicNoticeAdapter.Companion.getAttentionType()) {
                                if (info.getActtype() == DynamicNoticeAdapter.Companion.getAttentionType()) {
                                    dynamicMsgList.add(info);
                                }
                                msg = "没有关注消息呀";
                            } else if (filterType == DynamicNoticeAdapter.Companion.getLikeType()) {
                                // Like and comment filters skip notices whose subid is 0. A null
                                // extra here throws, which the catch below turns into the generic
                                // empty state.
                                if (info.getExtra().getSubid() != 0) {
                                    if (info.getActtype() == DynamicNoticeAdapter.Companion.getLikeType()) {
                                        dynamicMsgList.add(info);
                                    }
                                    msg = "没有喜欢消息呀";
                                } else {
                                    continue;
                                }
                            } else if (filterType == DynamicNoticeAdapter.Companion.getCommentType()) {
                                String tmepMessge = "没有评论消息呀";
                                if (info.getExtra().getSubid() != 0) {
                                    // The comment filter also accepts reply-type notices, so
                                    // replies appear under comments.
                                    if ((info.getActtype() == DynamicNoticeAdapter.Companion.getCommentType() || info.getActtype() == DynamicNoticeAdapter.Companion.getReplyType())) {
                                        dynamicMsgList.add(info);
                                    }
                                    msg = tmepMessge;
                                } else {
                                    continue;
                                }
                            } else if (filterType == DynamicNoticeAdapter.Companion.getShareType()) {
                                if (info.getActtype() == DynamicNoticeAdapter.Companion.getShareType()) {
                                    dynamicMsgList.add(info);
                                }
                                msg = "没有分享消息呀";
                            }
                        }
                    }
                    // The adapter is only notified when something was kept. An empty result shows
                    // the last filter-specific message instead.
                    if (dynamicMsgList.isEmpty()) {
                        stateView.showEmpty(msg);
                    } else {
                        stateView.showContent();
                        dynamicNoticeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    stateView.showEmpty("没有动态消息呀");
                    LogUtil.logWarnWithTag("TPush", "DynamicNotice parse error: " + e);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // An IM failure shows the empty state. Whatever was cleared from the list stays
                // cleared.
                stateView.showEmpty("没有动态消息呀");
                LogUtil.logWarnWithTag("TPush", "没有动态消息呀ERROR:" + desc + "  code:" + code);
            }
        });

    }


    @Override
    public void onDestroyView() {
        // Unregisters to balance the registration in initView. A recreated view registers again
        // through onActivityCreated.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Because the subscription is sticky, EventBus delivers the latest sticky UnreadNoticeEvent on
     * the main thread right after registration. The handler itself only logs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadNoticeEvent event) {
        LogUtil.logWarnWithTag("TPush", "ThreadMode");
        if (dynamicMsgList != null && !dynamicMsgList.isEmpty()) {

        }
    }
}
