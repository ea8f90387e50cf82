/*
 * Shows today's live-start reminders, taken from the C2C message history with peer "400000", in a
 * RecyclerView, and lets the user select and delete them. initData fetches up to 20 history
 * messages and keeps every one in mV2TIMMessages. It parses each custom element's JSON into an
 * AnchorNotification, and getRoomStatus then updates each reminder's status from a room status
 * request. Edit mode, toggled from the title bar, shows check boxes and a bottom bar, and collects
 * selected list positions in tempNotificationList. deleteItem maps those positions back to raw
 * messages through each reminder's message id. initData runs from both onCreateView and onResume,
 * and onResume calls clearStatus first so each reload starts with no selection.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.OldVersionNotiAnchorAdapter;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.bean.RoomStatusData;
import com.lorrarel.main.bean.StatusData;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.TimeUtils;
import com.lorrarel.main.view.StateThreadView;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import session.AppContext;

import org.json.JSONObject;

/**
 * 开播提醒消息列表
 */
public class OldVersionMessageListAnchorFragment extends BasePagerFragment implements AbsListView.OnScrollListener, View.OnClickListener {

    public final static int TYPE_ANCHOR = 0;
    private View rootView;
    private RecyclerView listView;
    private StateThreadView mStateView;
    /**
     * Public, and set to null in onDestroy; the room status callback checks for null before it
     * notifies, so a late reply after destroy does not touch the adapter.
     */
    public OldVersionNotiAnchorAdapter anchorAdapter;
    /**
     * Cleared and refilled in place on every load and passed to the adapter's constructor. Code
     * here refreshes the view with notifyDataSetChanged after changing it.
     */
    private List<AnchorNotification> anchorNotificationList = new ArrayList<>();
    /**
     * Holds every fetched message in fetch order, including non-custom and out-of-date ones.
     * AnchorNotification.getMessageId is an index into this list, not into anchorNotificationList.
     */
    private List<V2TIMMessage> mV2TIMMessages = new ArrayList<>();
    private int type;
    private ImageView left_btn;
    /**
     * Edit-mode flag read by the tv_edit click. It is also set to true when the last checked item
     * is unchecked, and reset to false by clearStatus and by each successful reload.
     */
    private boolean isShow = false;
    private TextView right_tv;
    private LinearLayout ll_edit;
    private TextView tv_delete, tv_select_all;
    private LinkedHashSet<Integer> tempNotificationList = new LinkedHashSet<>();//多选提醒列表
    /**
     * Decides whether the select-all button selects everything or clears the selection; item
     * clicks keep it in step with the selection count.
     */
    private boolean isSelectAll = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so views and listeners are bound only
        // once. initData still runs on every call, which reloads the list each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_messagelist2_privatesettitle, container, false);
            listView = (RecyclerView) rootView.findViewById(R.id.msglist);
            mStateView = (StateThreadView) rootView.findViewById(R.id.state_view);
            left_btn = (ImageView) rootView.findViewById(R.id.left_btn);
            ll_edit = (LinearLayout) rootView.findViewById(R.id.ll_edit);
            tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);
            tv_select_all = (TextView) rootView.findViewById(R.id.tv_select_all);

            left_btn.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });

            TextView title = (TextView) rootView.findViewById(com.therouter.R.id.title);
            right_tv = (TextView) rootView.findViewById(R.id.tv_edit);
            title.setText("开播提醒");
            right_tv.setText("编辑");
            View btn_rm_setting = rootView.findViewById(R.id.btn_remind_setting);
            btn_rm_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens OldAttentionAnchorFragment inside SubPageActivity, passing the
                    // fragment class under "CLASSFRAMENT", the uid as a string (empty when there
                    // is no current user) and type "MessageList".
                    Intent intent = new Intent(getActivity(), SubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", OldAttentionAnchorFragment.class);
                    String userId = AppContext.currentUser != null ? AppContext.currentUser.getUid() + "" : "";
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", userId);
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
        //通过标签批量取消
        KlevelHttpHelper.Companion.getInstance().cancelCalls(RoomStatusData.class);
        if (null != anchorAdapter) {
            // Dropping the reference makes the room status callback's null check skip the refresh.
            anchorAdapter = null;
        }
    }

    /**
     * Each call re-registers the click listeners, starts a new history request, clears the unread
     * count and creates a new adapter over the same list, replacing the previous item listener.
     */
    private void initData() {
        right_tv.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_select_all.setOnClickListener(this);

        V2TIMManager.getMessageManager().getC2CHistoryMessageList(
                "400000",
                20,
                null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {//获取成功
                        LogUtil.logDebug("MessageListAnchor onSuccess " );
                        // Both lists are cleared before refilling, so repeated loads from onResume
                        // and deleteItem do not pile up duplicates.
                        anchorNotificationList.clear();
                        mV2TIMMessages.clear();
                        mV2TIMMessages.addAll(v2TIMMessages);
                        for (int i = 0; i < v2TIMMessages.size(); i++) {
                            // Only custom elements become reminders; other types stay in
                            // mV2TIMMessages, which is why indices there and in
                            // anchorNotificationList differ.
                            if(v2TIMMessages.get(i).getElemType()==V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM){
                                V2TIMCustomElem customElem = v2TIMMessages.get(i).getCustomElem();
                                try {
                                    // The payload is decoded with the platform default charset and
                                    // read as JSON with title and content at the top level and the
                                    // rest under "extra".
                                    String s = new String(customElem.getData());
                                    JSONObject conJson = new JSONObject(s);
                                    JSONObject ext = conJson.optJSONObject("extra");
                                    // "time" is in seconds and is multiplied by 1000 for
                                    // milliseconds. A missing "extra" object or a non-numeric time
                                    // throws, and the catch below skips just that message.
                                    String timeText = TimeUtils.formatDateOnly(Long.parseLong(ext.optString("time")) * 1000L);
                                    // Only reminders dated today are listed. The date string is
                                    // compared as text with CommonUtil.getCurrentDate2(), so both
                                    // calls must produce the same format. Older reminders are
                                    // skipped and the conversation's unread count is cleared.
                                    if (!TextUtils.equals(timeText, CommonUtil.getCurrentDate2())) {
                                        // Runs once for every out-of-date custom message, with no
                                        // callback.
                                        V2TIMManager.getConversationManager ().cleanConversationUnreadMessageCount("c2c_400000", 0, 0, null);
                                        continue;
                                    }

                                    AnchorNotification anchorNotification = new AnchorNotification();
                                    anchorNotification.setUid(ext.optString("uid"));
                                    anchorNotification.setTitle(conJson.optString("title"));
                                    anchorNotification.setName(ext.optString("nickname"));
                                    anchorNotification.setRoomid(ext.optString("rid"));
                                    anchorNotification.setBody(conJson.optString("content"));
                                    anchorNotification.setWealth(conJson.optString("content"));
                                    anchorNotification.setStatus(ext.optString("status"));
                                    anchorNotification.setHostimage(ext.optString("phonehallposter"));
                                    anchorNotification.setAudice(ext.optString("usercount"));
                                    anchorNotification.setTime(ext.optString("time"));
                                    anchorNotification.setRoom_type(ext.optString("room_type"));
                                    // Stores i, the message's index in the fetched list. For
                                    // example, with messages [today, old, today] the two reminders
                                    // get ids 0 and 2, so list position 1 maps to message 2.
                                    anchorNotification.setMessageId(i);

                                    anchorNotificationList.add(anchorNotification);
                                    // Fires a status request after each added reminder, each time
                                    // sending the whole list built so far; three reminders from
                                    // today cause three requests.
                                    if (anchorNotificationList.size() > 0) {
                                        getRoomStatus();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        if (anchorNotificationList.size() > 0) {
                            if (anchorAdapter != null) {
                                anchorAdapter.notifyDataSetChanged();
                            }
                        }
                        // No reminder from today, or no messages at all, shows the empty state and
                        // hides the list.
                        if (anchorNotificationList.size() < 1) {
                            mStateView.showEmpty("暂时没有开播提醒");
                            listView.setVisibility(View.GONE);
                        } else {
                            mStateView.showContent();
                            listView.setVisibility(View.VISIBLE);
                        }
                        // Resets the edit label and flag after a reload, but leaves ll_edit's
                        // visibility unchanged.
                        right_tv.setText("编辑");
                        isShow = false;

                    }

                    @Override
                    public void onError(int code, String desc) {
                        LogUtil.logDebug("MessageListAnchor onerror " + code);

                    }

                }
        );
        // Clears the unread count for the same conversation right after the request starts,
        // independent of its result; both callbacks ignore the outcome.
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("c2c_400000", 0, 0, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        anchorAdapter = new OldVersionNotiAnchorAdapter(getActivity(), anchorNotificationList);
        listView.setAdapter(anchorAdapter);
        // position is an index into anchorNotificationList, and isNo is true when the item becomes
        // checked. The set ignores a position added twice.
        anchorAdapter.setOnItemClickListener(new OldVersionNotiAnchorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isNo) {

                if (isNo) {
                    tempNotificationList.add(position);
                    tv_delete.setBackgroundResource(R.drawable.ns_message_select_all_btn_shape);
                } else {
                    tempNotificationList.remove(position);
                    if (tempNotificationList.size() < 1) {
                        // Unchecking the last selected item greys out the delete button.
                        isShow = true;
                        tv_delete.setBackgroundResource(R.drawable.ns_message_delete_unclick);
                    }
                }

                // The select-all label follows the count. With three reminders, checking all three
                // shows "取消全选", and unchecking one switches back to "全选".
                if (tempNotificationList.size() == anchorNotificationList.size()) {
                    tv_select_all.setText("取消全选");
                    isSelectAll = true;
                } else {
                    tv_select_all.setText("全选");
                    isSelectAll = false;
                }

            }
        });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getFragmentTag() {
        return "消息列表";
    }

    /**
     * Sends the current reminders as one request tagged with RoomStatusData.class, the same tag
     * that onDestroy cancels.
     */
    private void getRoomStatus() {
        List<AnchorNotification> list = anchorNotificationList;
        KlevelHttpHelper.Companion.getInstance().requestRoomStatus(RoomStatusData.class, list,
                data -> {
                    if (null != data) {
                        List<StatusData> roomData = data.getData();
                        if (null != roomData && roomData.size() > 0) {
                            for (StatusData statusData : roomData) {
                                for (AnchorNotification notification : anchorNotificationList) {
                                    // Matches by non-empty room id, so every reminder with that
                                    // rid gets the status, and a later StatusData with the same
                                    // rid overwrites an earlier one.
                                    if(!TextUtils.isEmpty(notification.getRoomid()) &&!TextUtils.isEmpty(statusData.getRid())&&notification.getRoomid().equals(statusData.getRid())){
                                        notification.setStatus(statusData.getStatus());
                                    }
                                }
                            }
                            if (null != anchorAdapter) {
                                anchorAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The callbacks must return a value, so null is returned; the error callback
                    // ignores the failure and leaves each status as parsed from the message.
                    return null;
                },
                (integer, s) -> null);

    }

    @Override
    public void onResume() {
        // Selection is reset before reloading, because the reload rebuilds the list and old
        // positions would point at different reminders.
        clearStatus();
        initData();
        super.onResume();
    }

    /**
     * Unchecks every reminder, empties the selected positions, hides the check boxes and edit bar,
     * and restores the default labels and delete background.
     */
    private void clearStatus() {
        for (int ii = 0; ii < anchorNotificationList.size(); ii++) {
            anchorNotificationList.get(ii).setCheck(false);
        }
        isShow = false;
        isSelectAll = false;
        tempNotificationList.clear();
        if (anchorAdapter != null) {
            anchorAdapter.isShowCheck(false);
        }
        tv_delete.setBackgroundResource(R.drawable.ns_message_delete_unclick);
        tv_select_all.setText("全选");
        right_tv.setText("编辑");
        ll_edit.setVisibility(View.GONE);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Edit mode cannot start on an empty list.
                if (anchorNotificationList.size() <= 0) {
                    ToastGeneralUtil.toastShortMessage("暂时没有开播提醒");
                    return;
                }

                if (isShow) {
                    clearStatus();
                } else {
                    right_tv.setText("取消");
                    // anchorAdapter is not null here because initData created it before this
                    // listener can fire.
                    anchorAdapter.isShowCheck(true);
                    isShow = true;
                    ll_edit.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_delete:
                deleteItem();
                break;
            case R.id.tv_select_all:
                if (isSelectAll) {
                    //取消全选
                    tv_select_all.setText("全选");
                    unSelectAll();
                    isSelectAll = false;
                    tv_delete.setBackgroundResource(R.drawable.ns_message_delete_unclick);
                } else {//全选
                    tv_select_all.setText("取消全选");
                    selectAll();
                    isSelectAll = true;
                    // selectAll has just set the delete_click background; this line replaces it,
                    // so the select-all shape is what shows.
                    tv_delete.setBackgroundResource(R.drawable.ns_message_select_all_btn_shape);
                }
                break;
        }
    }

    /**
     * 点击删除
     */
    private void deleteItem() {
        // With nothing selected, a toast is shown and no dialog opens.
        if (tempNotificationList.size() <= 0) {
            ToastGeneralUtil.toastShortMessage("您还没有选择");
            return;
        }
        String content = "是否删除这些开播提醒";
        CurrencyDialog.create(getActivity())
                .setContentText(content)
                .singleLineView()
                .setButtonClickListener(which -> {
                    // Only button value 2 goes on to delete; any other value leaves the messages
                    // untouched.
                    if (which == 2) {


                        //转化为List
                        List<V2TIMMessage> list = new ArrayList<>();
                        // Each selected position is mapped through its reminder's message id to an
                        // index into mV2TIMMessages, in selection order.
                        for (Integer position:tempNotificationList){
                            // Using the example above, selected position 1 holds message id 2, so
                            // mV2TIMMessages.get(2) is deleted.
                            list.add(mV2TIMMessages.get(anchorNotificationList.get(position).getMessageId()));
                        }

                        if(!list.isEmpty()){
                            V2TIMManager.getMessageManager().deleteMessages(list, new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    //删除开播提醒成功
                                    LogUtil.logDebug("deleteItem      onSuccess 刪除开播提醒成功=======");
                                    // Reloads after success and after failure, so the list always
                                    // reflects what the server now holds.
                                    initData();
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    //删除开播提醒失败
                                    initData();
                                    LogUtil.logDebug("deleteItem      onError ======= "+code + desc);
                                }
                            });
                        }
                        // Runs right away, before the delete callback, so the selection is cleared
                        // whatever the delete's result.
                        clearStatus();
                    }
                });
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Adds every index from 0 to size-1; indices already selected by item clicks are kept once
        // by the set.
        for (int ii = 0; ii < anchorNotificationList.size(); ii++) {
            anchorNotificationList.get(ii).setCheck(true);
            tempNotificationList.add(ii);
        }
        anchorAdapter.notifyDataSetChanged();
        tv_delete.setBackgroundResource(R.drawable.ns_message_delete_click);
    }

    /**
     * 取消全选
     */
    private void unSelectAll() {
        for (int ii = 0; ii < anchorNotificationList.size(); ii++) {
            anchorNotificationList.get(ii).setCheck(false);
        }
        anchorAdapter.notifyDataSetChanged();
        // The checks and the set are both emptied, so tv_delete then shows the toast until
        // something is checked again.
        tempNotificationList.clear();
        tv_delete.setBackgroundResource(R.drawable.ns_message_delete_unclick);
    }

}
