/*
 * Shows the live-start reminders that arrive as custom IM messages from the C2C peer "400000", one
 * row per anchor uid, and lets the user delete one anchor's reminders or ignore them all. initData
 * fetches the latest 20 messages and parses each custom element's JSON into an AnchorNotification.
 * It skips entries older than a day, keeps the first entry per uid and then calls getRoomStatus.
 * getRoomStatus updates each row's status and friend flag from the server by room id, passes the
 * list through BroadcastReminderHelper.mergeNotifications and binds a fresh adapter. The raw
 * messages stay in mV2TIMMessages so deleteItem can find the messages behind a row, and every
 * delete or ignore-all runs initData again to rebuild the list.
 */
package com.lorrarel.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.NotiAnchorAdapter;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.bean.RoomStatusData;
import com.lorrarel.main.bean.StatusData;
import com.lorrarel.main.common.BroadcastReminderHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import events.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;

public class MessageListAnchorFragment extends BasePagerFragment implements AbsListView.OnScrollListener, View.OnClickListener {
    private RecyclerView listView;
    /**
     * Replaced by a new instance each time getRoomStatus gets a response, so outside holders of
     * this reference may point at a stale adapter.
     */
    public NotiAnchorAdapter anchorAdapter;
    private int type;
    /**
     * Holds at most one entry per anchor uid. The adapter is built over this same instance, so a
     * row position indexes straight into it.
     */
    private List<AnchorNotification> anchorNotificationList = new ArrayList<>();
    /**
     * Raw messages from the last successful fetch, cleared and refilled each time; deleteItem
     * scans these rather than the parsed rows, because a row keeps only the first message per uid.
     */
    private List<V2TIMMessage> mV2TIMMessages = new ArrayList<>();
    //标识当前消息内容是否已显示
    private boolean isShow = false;
    private StateThreadView mStateView;//状态，加载中、加载失败、还没有直播提醒
    private ImageView left_btn, iv_right; //左上角返回按钮
    private LinearLayout ll_edit;
    private TextView tv_delete;
    private TextView tv_select_all;
    public static final int TYPE_ANCHOR = 0;//开播提醒

    private View rootView;
    /**
     * 记录删除中对应的索引集合
     */
    private LinkedHashSet<Integer> tempNotificationList = new LinkedHashSet();
    private boolean isSelectAll = false;//当前是否全选中

    /**
     * Asks for confirmation, then deletes every message from the last fetch whose uid matches the
     * tapped row, which includes duplicates that the row list had hidden.
     */
    private void deleteItem(int position) {
        CurrencyDialog.create(getActivity()).setContentText("是否删除此条开播提醒").singleLineView().setButtonClickListener(which -> {
            // Only button value 2 runs the delete; any other value closes the dialog without
            // action.
            if (which == 2) {
                List<V2TIMMessage> list = new ArrayList<>();
                // position comes from the adapter's click callback and must still match
                // anchorNotificationList, which holds as long as the list has not been rebuilt
                // since the adapter was bound.
                String uuid = anchorNotificationList.get(position).getUid();
                // Walks all fetched messages and skips the non-custom ones. Data that is not JSON,
                // or a time that is not a number, lands in the catch branch and is skipped.
                for (V2TIMMessage message : mV2TIMMessages) {
                    V2TIMCustomElem customElem = message.getCustomElem();
                    if (customElem == null) {
                        continue;
                    }
                    String s = new String(customElem.getData());
                    try {
                        JSONObject object = new JSONObject(s);
                        JSONObject extra = object.optJSONObject("extra");
                        if (extra != null) {
                            String time = extra.optString("time");
                            // 获取时间戳 获取的是秒级时间戳
                            long timeC = System.currentTimeMillis() - (Long.parseLong(time) * 1000);
                            LogUtil.logWarnWithTag("timeeeeee", ":" + timeC);
                            // The threshold is 86,400,000 ms. A reminder stamped 25 hours ago
                            // gives 90,000,000 and takes this branch, so it is never collected for
                            // deletion; one stamped 2 hours ago gives 7,200,000 and is checked
                            // against the uid.
                            if (timeC > 24 * 60 * 60 * 1000) {
                                //大于一天的数据 强制清除异常数据
                                V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_400000", 0, 0, null);
                            } else {
                                if (TextUtils.equals(uuid, extra.optString("uid"))) {
                                    list.add(message);
                                }
                            }
                        }
                    } catch (JSONException | NumberFormatException jsonException) {
                        continue;
                    }
                }

                //没有要删除的消息 避免闪退
                if (!list.isEmpty()) {
                    // Both outcomes call initData, so the list is rebuilt from the server whether
                    // or not the delete worked; only success posts the reminder event for other
                    // listeners.
                    V2TIMManager.getMessageManager().deleteMessages(list, new V2TIMCallback() {
                        @Override
                        public void onError(int i, String s) {
                            initData();
                            LogUtil.logDebug("deleteItem      onError ======= " + i + s);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.logDebug("deleteItem      onSuccess 刪除开播提醒成功=======");
                            initData();
                            EventBus.getInstance().post("action_broadcast_reminder");
                        }
                    });
                }
            }
        });
    }


    /**
     * Runs from onCreateView, onResume, deleteItem and ignore-all. Each call rebinds the click
     * listeners and the layout manager and starts a new fetch, so the data it shows is always the
     * latest fetch.
     */
    private void initData() {
        iv_right.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        EventTracker.onEvent("999419");
        // A null last message makes the SDK page from the newest end, so at most the 20 most
        // recent messages from peer "400000" are read.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("400000", 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                // The null check guards the error path only; onSuccess below uses mStateView
                // without one.
                if (mStateView != null) {
                    mStateView.showEmpty("还没收到开播提醒哦~");
                }
                LogUtil.logDebug("MessageListAnchor onerror " + i);
            }

            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                LogUtil.logDebug("MessageListAnchor onSuccess ");
                // Both lists are cleared only on success, so a failed fetch leaves the previous
                // rows and messages in place.
                anchorNotificationList.clear();
                mV2TIMMessages.clear();
                mV2TIMMessages.addAll(v2TIMMessages);
                for (int i = 0; i < v2TIMMessages.size(); i++) {
                    // Non-custom messages are kept in mV2TIMMessages but never become rows.
                    if (v2TIMMessages.get(i).getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        V2TIMCustomElem customElem = v2TIMMessages.get(i).getCustomElem();
                        try {
                            String s = new String(customElem.getData());
                            JSONObject object = new JSONObject(s);
                            JSONObject extra = object.optJSONObject("extra");
                            if (extra != null) {
                                String time = extra.optString("time");
                                long timeC = System.currentTimeMillis() - (Long.parseLong(time) * 1000);
                                LogUtil.logWarnWithTag("timeeeeee", ":" + timeC);
                                // Uses the same seconds-to-milliseconds age check as deleteItem,
                                // so rows and deletable messages follow the same one-day cut.
                                if (timeC > 24 * 60 * 60 * 1000) {
                                    //大于一天的数据 清除数据
                                    V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_400000", 0, 0, null);
                                } else {
                                    AnchorNotification notification = new AnchorNotification();
                                    notification.setUid(extra.optString("uid"));
                                    notification.setTitle(object.optString("title"));
                                    notification.setName(extra.optString("nickname"));
                                    notification.setRoomid(extra.optString("rid"));
                                    notification.setBody(object.optString("content"));
                                    // Wealth receives the same content string as body.
                                    notification.setWealth(object.optString("content"));
                                    notification.setStatus(extra.optString("status"));
                                    notification.setHostimage(extra.optString("phonehallposter"));
                                    notification.setHeadImage(extra.optString("headimage"));
                                    notification.setAudice(extra.optString("usercount"));
                                    notification.setTime(extra.optString("time"));
                                    notification.setRoom_type(extra.optString("room_type"));
                                    // messageId is the index within this fetch, not an IM message
                                    // id, so it changes whenever the fetched list shifts.
                                    notification.setMessageId(i);
                                    customElem.setData(s.getBytes());
                                    //过滤掉相同的历史开播消息
                                    AnchorNotification contain = null;
                                    // Keeps the first notification seen for each uid. For fetched
                                    // uids A, B, A the list becomes A, B and the second A is
                                    // dropped.
                                    for (AnchorNotification anchorNotification : anchorNotificationList) {
                                        if (TextUtils.equals(anchorNotification.getUid(), notification.getUid())) {
                                            contain = anchorNotification;
                                        }
                                    }
                                    if (contain == null) {
                                        anchorNotificationList.add(notification);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Started before the empty check below. With an empty list, its callback later
                // takes the clearReminders branch.
                getRoomStatus();
                if (anchorNotificationList.isEmpty()) {
                    //还没收到直播提醒
                    mStateView.showEmpty("还没收到开播提醒哦～");
                    listView.setVisibility(View.GONE);
                } else {
                    mStateView.showContent();
                    listView.setVisibility(View.VISIBLE);
                }
                isShow = false;
            }
        });
        // 清除单个会话未读消息数
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_400000", 0, 0, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only iv_right has a case here; the ignore dialog is offered only when rows exist.
        switch (v.getId()) {
            case R.id.iv_right:
                if (anchorNotificationList.isEmpty()) {
                    ToastGeneralUtil.toastShortMessage("暂时没有开播提醒");
                } else {
                    CurrencyDialog.create(getContext()).setContentText("确定忽略所有提示内容吗").singleLineView().setCancelText("确认忽略").setCurrencyText("取消").setButtonClickListener(which -> {
                        // Value 1 marks every reminder read through BroadcastReminderHelper and
                        // reloads the list.
                        if (which == 1) {
                            BroadcastReminderHelper.INSTANCE.markAllRead();
                            ToastUtil.showLongMessage("所有消息都标记为已读");
                            initData();
                        }
                    });
                }
                break;
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated and wired only once and then reused on later calls, while
        // initData still runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_messagelist_in, container, false);
            listView = (RecyclerView) rootView.findViewById(R.id.msglist);
            mStateView = (StateThreadView) rootView.findViewById(R.id.state_view);
            left_btn = (ImageView) rootView.findViewById(R.id.left_btn);
            ll_edit = (LinearLayout) rootView.findViewById(R.id.ll_edit);
            tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);
            tv_select_all = (TextView) rootView.findViewById(R.id.tv_select_all);
            //左上角返回按钮
            left_btn.setOnClickListener(view -> {
                if (getActivity() != null) {
                    getActivity().finish();//返回
                }
            });

            TextView title = (TextView) rootView.findViewById(com.therouter.R.id.title);
            iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
            title.setText("开播提醒");
            iv_right.setImageResource(R.drawable.ic_caidan_im_live_stream_reminder_ignore);
            iv_right.setVisibility(View.VISIBLE);
            // Opens SubPageActivity, which hosts AttentionAnchorFragment through the
            // "CLASSFRAMENT" extra; the uid stays an empty string when no user is logged in.
            rootView.findViewById(R.id.btn_remind_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AttentionAnchorFragment.class);
                    String uid = "";
                    if (AppContext.currentUser != null) {
                        uid += AppContext.currentUser.getUid();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    bundle.putString("type", "MessageList");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending room-status requests tagged with RoomStatusData.class, so no callback
        // reaches this fragment after it is gone.
        KlevelHttpHelper.getInstance().cancelCalls(RoomStatusData.class);
        if (anchorAdapter != null) {
            anchorAdapter = null;
        }
    }

    @Override
    public void onResume() {
        // initData also runs in onCreateView, so the first display of the fragment starts two
        // fetches.
        initData();
        super.onResume();
    }

    /**
     * Sends the current rows to the server and, on a response, updates status and friend flag for
     * each row whose room id matches a returned rid.
     */
    private void getRoomStatus() {
        KlevelHttpHelper.getInstance().requestRoomStatus(RoomStatusData.class, anchorNotificationList, roomStatusData -> {
            if (roomStatusData != null) {
                List<StatusData> statusList = roomStatusData.getData();
                if (!statusList.isEmpty()) {
                    for (StatusData status : statusList) {
                        for (AnchorNotification anchor : anchorNotificationList) {
                            // A match needs both ids non-empty and equal. Rows with no room id
                            // keep the status they were parsed with.
                            if (!TextUtils.isEmpty(anchor.getRoomid()) && !TextUtils.isEmpty(status.getRid())) {
                                if (anchor.getRoomid().equals(status.getRid())) {
                                    anchor.setStatus(status.getStatus());
                                    anchor.setIs_friend(status.is_friend());
                                }
                            }
                        }
                    }
                }

                try {
                    if (!anchorNotificationList.isEmpty()) {
                        // The local variable shadows the field, so the field is named with
                        // MessageListAnchorFragment.this.
                        List<AnchorNotification> anchorNotificationList = BroadcastReminderHelper.INSTANCE.mergeNotifications(MessageListAnchorFragment.this.anchorNotificationList);

                        if (anchorNotificationList != null && !anchorNotificationList.isEmpty()) {
                            // The contents are replaced in place, keeping the instance that
                            // deleteItem indexes.
                            MessageListAnchorFragment.this.anchorNotificationList.clear();
                            MessageListAnchorFragment.this.anchorNotificationList.addAll(anchorNotificationList);

                            // A new adapter is bound on every response, and its row clicks pass
                            // the position to deleteItem.
                            anchorAdapter = new NotiAnchorAdapter(getActivity(), MessageListAnchorFragment.this.anchorNotificationList);

                            listView.setAdapter(anchorAdapter);
                            anchorAdapter.setOnItemClickListener(MessageListAnchorFragment.this::deleteItem);
                        } else {
                            mStateView.showEmpty("还没收到开播提醒哦～");
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        // With no rows left, stored reminders are cleared through
                        // BroadcastReminderHelper as well.
                        mStateView.showEmpty("还没收到开播提醒哦～");
                        listView.setVisibility(View.GONE);
                        BroadcastReminderHelper.INSTANCE.clearReminders();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both callbacks return null. The error callback ignores its code and message, so a
            // failed status request leaves the rows and adapter unchanged.
            return null;
        }, (integer, s) -> null);
    }

    @Override
    public String getFragmentTag() {
        return "消息列表";
    }

    /**
     * type is only stored and returned here; TYPE_ANCHOR is the value for the live-start list.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Both scroll callbacks are empty implementations of AbsListView.OnScrollListener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
