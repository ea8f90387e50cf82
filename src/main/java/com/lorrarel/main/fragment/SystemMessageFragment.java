/*
 * Shows the activity notifications from the shared NineShowApplication.activityNotifications list,
 * with an empty view when there are none. The adapter keeps a reference to that shared list, so
 * removals made through it show at the next notifyDataSetChanged. onCreateView builds the view
 * once, keeps it, and calls initData. onResume calls initData again, creating a fresh adapter over
 * the shared list each time the fragment returns. A confirmed delete removes the row from the
 * shared list and, for signed-in users, from NotificationDbHelper. It then posts
 * "action_refersh_message_center" on the app event bus and refreshes this list.
 */
package com.lorrarel.main.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.ActivityNotification;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.db.NotificationDbHelper;

import constants.DialogConfig;
import events.EventBus;
import session.GlobalState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the activity notifications held in NineShowApplication.activityNotifications. Tapping one
 * opens it, and a long press deletes it after confirmation.
 */
public class SystemMessageFragment extends BaseFragment{
    private  ActivityAdapter activityAdapter;
    /**
     * Sent as the "notificationtype" extra when a notification is opened.
     */
    public static final int TYPE_ACTIVITY = 1;

    private ListView listView;
    private View view;

    private void initData(){
        // Runs on first view creation and on every resume; each call makes a new adapter over the
        // same shared list.
        activityAdapter = new ActivityAdapter(getActivity(),NineShowApplication.activityNotifications);
        listView.setAdapter(activityAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // The view is built only on the first call and kept afterwards, so the listeners and
        // adapter are not set up twice from here.
        if(view==null){
            view = super.onCreateView(inflater, container, savedInstanceState);
            listView = (ListView) view.findViewById(R.id.msglist);
            final View emptyView = view.findViewById(R.id.ns_emptyview);
            // The ListView shows this view instead of rows whenever the adapter count is 0.
            listView.setEmptyView(emptyView);
            view.findViewById(R.id.noti_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });

            initData();
        }

        return view;
    }

    public class ActivityAdapter extends BaseAdapter{
        public Context context;
        public List<ActivityNotification> notifications;

        public class ActivityViewHolder{
            public TextView titleView;
            public TextView timeView;
            public TextView contentView;
            public ImageView imageView;
            public LinearLayout itemLayout;
        }

        public ActivityAdapter(Context context,List<ActivityNotification> notification){
            this.context = context;
            notifications = notification;
        }

        /**
         * Appends to the wrapped list, which is the shared list when the adapter is built by
         * initData. A null list is ignored, and no change notification is sent.
         */
        public void addNotification(ActivityNotification notification){
            if (notifications != null){
                notifications.add(notification);
            }
        }
        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * The timestamp is a decimal string in seconds, multiplied by 1000 for Date. For example,
         * "86400" gives 86,400,000 ms and shows as "01月02日" in a UTC time zone. An empty or null
         * string returns "". Text that is not a number makes Long.valueOf throw
         * NumberFormatException.
         */
        public String formatTime(String timestamps) {
            String s = "";
            if (!TextUtils.isEmpty(timestamps)) {
                long timestamp = Long.valueOf(timestamps);
                Date date = new Date(timestamp * 1000);
                // Only month and day are shown; the year is left out.
                SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
                s = format.format(date);
            }
            return s;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // With 3 notifications, rows 0, 1 and 2 read list indexes 2, 1 and 0.
            ActivityViewHolder viewHolder = null;
            // items are shown newest first
            final ActivityNotification notification = notifications.get(getCount()-1-position);
            if (view == null){
                viewHolder = new ActivityViewHolder();
                view = View.inflate(context,R.layout.ns_activitymessage_item_annual,null);
                viewHolder.titleView = (TextView) view.findViewById(R.id.noti_title_info);
                viewHolder.timeView = (TextView) view.findViewById(R.id.noti_time);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.noti_activity_img);
                viewHolder.contentView = (TextView) view.findViewById(R.id.noti_content);
                viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.messageitemlayout);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ActivityViewHolder) view.getTag();
            }
            viewHolder.titleView.setText(notification.getTitle());
            viewHolder.timeView.setText(formatTime(notification.getTime()));

            // A null body falls back to a fixed line, while an empty body is shown as empty.
            if (notification.getBody() == null){
                viewHolder.contentView.setText("有新活动了，快来围观吧！");
            }else{
                viewHolder.contentView.setText(notification.getBody());
            }

            // Passes anthor_moren_item as the default drawable along with the image URL.
            ImageLoader.loadImageWithTag(getActivity(), notification.getImageUrl(), viewHolder.imageView, R.drawable.anthor_moren_item);
            // Both listeners are set again on every bind because a recycled row may have belonged
            // to another notification. Each listener captures the notification for this position.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked flag is set before the notification is put into the intent, so
                    // the opened screen receives the new value.
                    notification.setClicked("false");
                    // Implicit intent by action string; the system resolves which activity handles
                    // it.
                    Intent intent = new Intent("com.lorrarel.main.advertiseactivity");
                    intent.putExtra("url",notification.getUrl());
                    intent.putExtra("title",notification.getTitle());
                    intent.putExtra("notificationtype",TYPE_ACTIVITY);
                    intent.putExtra("notification",notification);
                    context.startActivity(intent);

                    // Removed from the shared list after opening, and the list is notified at
                    // once.
                    NineShowApplication.activityNotifications.remove(notification);
                    notifyDataSetChanged();

                }
            });

            viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Deletion happens only in the confirm callback; cancelling leaves everything
                    // as it is.
                    CommonUtil.showDialogByType(context, "您确定删除该条信息吗？", DialogConfig.TYPE_CONFIRM, new CommonUtil.ConfirmCallback() {
                        @Override
                        public void confirm(String str) {
                            if (NineShowApplication.activityNotifications != null){
                                NineShowApplication.activityNotifications.remove(notification);
                                // When the item's clicked flag is "false", the status-bar
                                // notification with id 2 is cancelled as well.
                                if (notification.getClicked().equals("false"))
                                {
                                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
                                }
                            }
                            // The stored copy is deleted only while a user is signed in.
                            if (GlobalState.currentUser != null){
                                NotificationDbHelper.getInstance(context).deleteActivityNotification(notification);
                            }
                            // Posts with code 1048581 and no data so that other screens refresh,
                            // then notifies this list.
                            EventBus.getInstance().post("action_refersh_message_center", 1048581, null);

                            refreshMessageCenter();

                            return;
                        }

                        @Override
                        public void cancle() {

                        }
                    });
                    return true;
                }
            });

            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityAdapter != null){
            activityAdapter = null;
        }
    }

    @Override
    public void onResume() {
        // initData runs before super.onResume, so the adapter is rebuilt from the shared list on
        // every return to the screen.
        initData();
        super.onResume();
    }

    public void  refreshMessageCenter(){
        // The null check covers calls made before initData has created the adapter.
        if (activityAdapter != null){
            activityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createFragmentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.poplayout_system_layout_msg,null,false);
    }

    @Override
    public String getFragmentTag() {
        return "活动消息";
    }
}
