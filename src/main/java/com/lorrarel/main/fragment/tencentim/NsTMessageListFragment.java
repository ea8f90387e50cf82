/*
 * Shows the user's IM conversations as a paged list loaded through ListConversationManagerKit, 14
 * at a time. Pull-to-refresh resets the paging sequence to 0 and replaces the data. Load-more
 * continues from the sequence the previous page returned and appends to mDataSource. Tapping a
 * conversation first checks that a user is logged in and that their private-chat binding state
 * allows chat. It then opens the chat as a full activity, or as a floating window when type is 1.
 * Type 0 also shows a title bar whose back button finishes the activity.
 */
package com.lorrarel.main.fragment.tencentim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.ConversationActivity;
import com.lorrarel.main.activity.FloatWindowActivity;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.fragment.BaseFragment;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.qcloud.tim.uikit.base.IUIKitPageListCallBack;
import com.tencent.qcloud.tim.uikit.component.CustomButtonLinearLayoutManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.CircleConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ContentConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.NoticeConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoVideoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;
import com.therouter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;



import session.AppContext;

import chat.ChatIntentKeys;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class NsTMessageListFragment extends BaseFragment {
    private static final String TAG = NsTMessageListFragment.class.getSimpleName();
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;//会话列表
    private NoticeConversationListAdapter adapter;//会话列表适配器
    private List<ConversationInfo> mDataSource = new ArrayList<>();
    /**
     * The sequence for the next request. 0 means the first page, and loadData's callbacks use it
     * to decide whether to finish a refresh or a load-more.
     */
    private long page = 0L;//会话分页加载
    /**
     * Page size sent with each request.
     */
    private int count = 14;//会话分页加载

    /**
     * 0 shows the title bar. 1 opens chats in a floating window and opens the login page with 12
     * instead of 0.
     */
    private int mType;

    public static NsTMessageListFragment newInstance(int type) {
        NsTMessageListFragment fragment = new NsTMessageListFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(com.lorrarel.main.R.layout.ns_messagelayout_3v3_tencent, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }


        RelativeLayout layoutTitle = view.findViewById(com.lorrarel.main.R.id.v_title);//标题
        TextView titleText = view.findViewById(R.id.title);
        mRefreshLayout = view.findViewById(com.lorrarel.main.R.id.smartRefreshLayout);
        //会话列表布局
        recyclerView = view.findViewById(com.lorrarel.main.R.id.recyclerView);
        recyclerView.setLayoutFrozen(false);
        // With a cache size of 0, off-screen rows are not kept and are rebound when scrolled back
        // into view.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        LinearLayoutManager manager = new CustomButtonLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        //会话列表适配器
        adapter = new NoticeConversationListAdapter();
        //设置头像圆角大小
        adapter.setItemAvatarRadius(CommonUtils2.dpToPx(getActivity(), 40f));
        adapter.disableItemUnreadDot(true);
        adapter.setItemDateTextSize(10);//日期
        adapter.setItemBottomTextSize(12);//消息
        adapter.setItemTopTextSize(16);//标题
        //设置适配器
        recyclerView.setAdapter(adapter);

        if (mType == 0) {
            layoutTitle.setVisibility(View.VISIBLE);//标题
            view.findViewById(com.lorrarel.main.R.id.iv_back).setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().finish();//关闭当前
                }
            });
            titleText.setText("全部消息");
        }


        // Checks run in this order: the activity is alive, a user is logged in, then the binding
        // code. A code of 1 or 2 shows the identity dialog with "9002" or "9003" and its tip text.
        // A code of 9004 shows the real-name dialog. Any other code goes on to open the chat.
        adapter.setOnItemClickListener(new CircleConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (AppContext.currentUser == null) {
                        CommonUtils.openLoginPage(getActivity(), mType == 1 ? 12 : 0);
                        return;
                    }
                    if (AppContext.currentUser.getPrivateChatBind() == 1) {
                        AccountIdentityDialog.Companion.showDialog(getActivity(), "9002", getActivity().getString(com.lorrarel.main.R.string.dialog_binding_phone_tips));
                        return;
                    } else if (AppContext.currentUser.getPrivateChatBind() == 2) {
                        AccountIdentityDialog.Companion.showDialog(getActivity(), "9003", getActivity().getString(com.lorrarel.main.R.string.dialog_binding_face_tips));
                        return;
                    } else if (AppContext.currentUser.getPrivateChatBind() == 9004) {
                        CommonUtils.showRealNameDialogDefault(getActivity());
                        return;
                    }
                    if (mType == 1) {
                        startChatFloat(conversationInfo);//弹窗打开聊天界面
                    } else {
                        startChatActivity(conversationInfo);//打开聊天界面
                    }
                }
            }
        });
        //刷新监听
        mRefreshLayout.setEnableLoadMore(true);//开启加载更多
        // page is not reset here, so the request continues from the sequence the last successful
        // page stored.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                loadData();
            }
        });
        // Resetting page to 0 makes the callback treat the response as the first page: it finishes
        // the refresh and clears the old data.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新
                page = 0L;
                loadData();
            }
        });
        // Starts the refresh animation and fires the refresh listener above, so the first page
        // loads as soon as the view is created.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Returns true only when the last message's element is a custom element, its data text
     * contains "isAnchor", and it parses as JSON whose isFriend is "1" or "2". For example,
     * {"isAnchor":1,"isFriend":"2"} gives true. A parse failure or any other shape gives false.
     */
    private boolean isFriends(ConversationInfo conversationInfo) {
        if (conversationInfo.getLastMessage() != null && conversationInfo.getLastMessage().getTimMessage() != null) {
            V2TIMElem v2TIMElem = MessageInfoVideoUtil.getElemLastMessage(conversationInfo.getLastMessage().getTimMessage());
            if (v2TIMElem != null && v2TIMElem instanceof V2TIMCustomElem) {
                // The byte array is decoded with the platform default charset.
                String data = new String(((V2TIMCustomElem) v2TIMElem).getData());
                if (data.contains("isAnchor")) {
                    LogUtil.logDebugWithTag("Other", "data = " + data);
                    try {
                        JSONObject json = new JSONObject(data);
                        if (TextUtils.equals(json.optString("isFriend"), "2") || TextUtils.equals(json.optString("isFriend"), "1")) {
                            return true;
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        return false;
    }

    //加载数据
    private void loadData() {
        TUSheetIKitLog.i(TAG, "page  = " + page);
        ListConversationManagerKit.getInstance().loadConversationPageList(page, count, new IUIKitPageListCallBack<ArrayList<ConversationInfo>>() {
            @Override
            public void onSuccess(ArrayList<ConversationInfo> conversationInfoList, long nextSeq, boolean isFinised) {
                // page has not yet been updated at this point, so it still shows whether this
                // response answers a refresh or a load-more.
                if (page == 0L) {
                    mRefreshLayout.finishRefresh();//刷新完成
                } else {
                    mRefreshLayout.finishLoadMore();//加载更多完成
                }
                // A null list leaves mDataSource and page unchanged, so the next load-more asks
                // for the same sequence again.
                if (conversationInfoList == null) {
                    return;
                }
                if (isFinised) {//加载完毕
                    //true 没有更多的数据
                    if (page == 0L) {
                        mRefreshLayout.finishRefreshWithNoMoreData();
                    } else {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                if (page == 0L) {
                    //第一页时清空旧数据
                    mDataSource.clear();
                }
                // Both top flags are cleared on every item before it is appended, so this list
                // keeps whatever order the kit returns.
                for (int i = 0; i < conversationInfoList.size(); i++) {
                    ConversationInfo conversationInfo = conversationInfoList.get(i);
                    conversationInfo.setTop(false);
                    conversationInfo.setSystemTop(false);
                    conversationInfoList.set(i, conversationInfo);
                }
                mDataSource.addAll(conversationInfoList);

                // A new provider wraps the whole accumulated mDataSource each time, and the
                // adapter is handed that provider.
                ContentConversationProvider conversationProvider = new ContentConversationProvider();
                conversationProvider.setDataSource(mDataSource);
                adapter.setDataProvider(conversationProvider);
                // A nextSeq of -1 leaves page as it was, so the following load-more repeats the
                // same request.
                if (nextSeq != -1) {
                    page = nextSeq;
                }
                TUSheetIKitLog.i(TAG, "page  = " + page + "    isFinish = " + isFinised + "     size = " + mDataSource.size());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On error only the indicator is stopped; page and the data stay as they were, so
                // a retry asks for the same sequence.
                if (page == 0L) {
                    mRefreshLayout.finishRefresh();//刷新完成
                } else {
                    mRefreshLayout.finishLoadMore();//加载更多完成
                }
            }
        });
    }

    private void startChatActivity(ConversationInfo info) {
        Activity mActivity = getActivity();
        if (mActivity == null || info == null) {
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations open as group chats and all others as one-to-one chats, each with
        // the conversation's id and title.
        chatInfo.setType(info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo);
        intent.putExtra(ChatIntentKeys.typeKey, 0);
        // The friend flag comes from the last message's custom data through isFriends.
        // FLAG_ACTIVITY_NEW_TASK is added to the launch intent.
        intent.putExtra(ChatIntentKeys.isFriendKey, isFriends(info));//是否好友
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }


    private void startChatFloat(ConversationInfo info) {
        if (info == null) {
            return;
        }
        Bundle data = new Bundle();

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(info.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(info.getId());
        chatInfo.setChatName(info.getTitle());
        data.putSerializable(ChatIntentKeys.chatInfoKey, chatInfo);
        // Conversation id "700000" opens TencentSystemFragment with type 2 and without the chat
        // info. Every other conversation opens TencentChatFragment with type 1, and isFromPlayLive
        // is set to the opposite of PkConfig.pkEnabled.
        if (TextUtils.equals(info.getConversationId(), "700000")) {
            //系统通知悬浮框
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            FloatWindowActivity.start(getActivity(), bundle, TencentSystemFragment.class);
        } else {
            //聊天悬浮框
            data.putInt("type", 1);
            data.putBoolean("isFromPlayLive", !PkConfig.pkEnabled);
            FloatWindowActivity.start(getActivity(), data, TencentChatFragment.class);
        }
    }

}
