/*
 * Shows live-start notifications for followed anchors in a RecyclerView, in the reverse of the
 * order the caller supplied, with an optional checkbox mode for picking rows. The constructor
 * reverses the caller's list in place and starts decoding an SVGA animation from assets. The
 * decoded entity is kept in a field and handed to each row's head view whenever a notification's
 * status is "1". Binding fills in the name, date, body text and live badge, and wires two
 * listeners: the checkbox updates the item and reports to the listener, and the row opens the
 * anchor's room. isShowCheck switches every row between showing the checkbox and showing the date.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.view.CenterAnchorHeadView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OldVersionNotiAnchorAdapter extends RecyclerView.Adapter<OldVersionNotiAnchorAdapter.NotiAnchorViewHolder> {
    private Context mContext;

    /**
     * When true, rows show the checkbox instead of the date. It is changed only through
     * isShowCheck, which rebinds all rows.
     */
    private boolean isShowCheck = false;

    /**
     * Set asynchronously by the SVGA decode started in the constructor and null until that
     * completes. The error callback leaves it unset.
     */
    private SVGAVideoEntity svgEntry;

    /**
     * The same list object passed to the constructor, reversed in place there, so the caller's
     * list order changes too.
     */
    private List<AnchorNotification> mNotificationList;

    /**
     * Receives the row position and the new checkbox state after a checkbox click.
     * onBindViewHolder calls it without a null check, so it must be set before any checkbox is
     * clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, boolean isChecked);
    }

    private OnItemClickListener mOnItemClickListener;

    private SVGAParser svgParser;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends to the end of the backing list only when the list exists. No notify call is made, so
     * the caller must trigger a refresh for the new item to appear.
     */
    public void add(AnchorNotification anchorInfo) {
        if (mNotificationList != null)
            mNotificationList.add(anchorInfo);
    }

    /**
     * Rebinds every row so onBindViewHolder can swap the visibility of the checkbox and the date.
     */
    public void isShowCheck(boolean isShow) {
        this.isShowCheck = isShow;
        notifyDataSetChanged();
    }

    /**
     * Treats userTime as seconds since the epoch and formats it as month and day in the default
     * locale and time zone. For example, "86400" becomes 86400000 ms, which is 01月02日 in UTC. Null
     * or empty input returns an empty string, and a non-numeric string makes Long.parseLong throw
     * NumberFormatException.
     */
    public String secondToDate(String userTime) {
        if (!TextUtils.isEmpty(userTime)) {
            long unixLong = 0;
            unixLong = Long.parseLong(userTime);
            Date date = new Date(unixLong * 1000L);// *1000 是精确到毫秒，不乘就是精确到秒
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            return sdf.format(date);
        } else {
            return "";
        }

    }

    /**
     * Holds the row's views, looked up once when the holder is created. tvLiving uses an id from
     * the TIM UI kit's R class, so the row layout must contain a view with that id.
     */
    public static class NotiAnchorViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        CheckBox anchor_check;
        TextView name;
        TextView time;
        CenterAnchorHeadView imageView;

        TextView content_text;
        TextView tvLiving;

        public NotiAnchorViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            anchor_check = itemView.findViewById(R.id.item_anchor_check);
            name = itemView.findViewById(R.id.anchor_title);
            time = itemView.findViewById(R.id.anchor_time);
            imageView = itemView.findViewById(R.id.anchor_image);

            content_text = itemView.findViewById(R.id.anchor_content);
            tvLiving = itemView.findViewById(com.tencent.qcloud.tim.uikit.R.id.tvLiving);
        }
    }

    /**
     * A null list throws in Collections.reverse. SVGAParser fills svgEntry later through the
     * completion callback, so rows bound before decoding finishes get no entity.
     */
    public OldVersionNotiAnchorAdapter(Context context, List<AnchorNotification> anchorInfo) {
        mContext = context;
        mNotificationList = anchorInfo;
        Collections.reverse(mNotificationList);
        svgParser = new SVGAParser(mContext);
        svgParser.decodeFromAssets("focus_anchor_head.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity self) {
                svgEntry = self;
            }

            @Override
            public void onError() {
            }
        }, null);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull NotiAnchorViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // RecyclerView can re-attach a cached row without rebinding it, so live rows restart their
        // head animation here. getAdapterPosition can be NO_POSITION or out of range while layout
        // is pending, which is why the position is checked before indexing.
        if (holder != null && holder.imageView != null&&mNotificationList!=null&&!mNotificationList.isEmpty()) {
            int pos = holder.getAdapterPosition();
            if(pos != RecyclerView.NO_POSITION && pos<mNotificationList.size()) {
                if (mNotificationList.get(pos).getStatus().equals("1")) {
                    holder.imageView.startAnchorAnimation(svgEntry);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final NotiAnchorViewHolder holder, final int position) {
        final AnchorNotification notification = mNotificationList.get(position);
        holder.anchor_check.setChecked(notification.isCheck());

        holder.anchor_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.anchor_check.isChecked();
                // Stores the checked state on the item itself, because every bind restores the
                // checkbox from isCheck and recycled holders would otherwise show a stale state.
                notification.setCheck(holder.anchor_check.isChecked());
                mOnItemClickListener.onItemClick(position, holder.anchor_check.isChecked());
            }
        });

        holder.imageView.setClear(false);
        holder.imageView.setAnchorInfo(notification.getHostimage());
        // Status "1" marks the anchor as live: the head animation runs and the live badge shows.
        // Any other status stops the animation and hides the badge. Both branches set their state
        // because recycled holders keep the previous row's settings. A null status throws here.
        if (notification.getStatus().equals("1")) {
            holder.imageView.startAnchorAnimation(svgEntry);
            holder.tvLiving.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.stopAnchorAnimation();
            holder.tvLiving.setVisibility(View.GONE);
        }
        holder.name.setText(notification.getName());
        holder.time.setText(secondToDate(notification.getTime()));
        // Only a null body falls back to the built-in text that names the anchor; an empty body is
        // shown as it is.
        if (notification.getBody() == null)
            holder.content_text.setText("您关注的主播" + notification.getName() + "开播了,快来围观吧!");
        else
            holder.content_text.setText(notification.getBody());

        // The checkbox and the date take turns in the same row and are never visible together.
        if (isShowCheck) {
            holder.anchor_check.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
        } else {
            holder.anchor_check.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
        }

        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("999056");
                // Builds a minimal AnchorInfo from the notification. The host image is used for
                // both poster and head image, status "1" maps to 1 and anything else to 0, and
                // CommonUtil then opens the room.
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(notification.getRoomid());
                anchorInfo.setPhonehallposter(notification.getHostimage());
                anchorInfo.setHeadimage120(notification.getHostimage());
                anchorInfo.setStatus(notification.getStatus().equals("1") ? 1 : 0);
                anchorInfo.setRoomType(notification.getRoom_type());
                anchorInfo.setFromSoucre("开播提醒");
                anchorInfo.setEnterFrom("开播提醒");

                CommonUtil.openAnchorRoom(mContext, anchorInfo);
                notification.getMessageId();
            }
        });

    }

    @NonNull
    @Override
    public NotiAnchorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotiAnchorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ns_item2_blind_anchormessage, null));
    }

}
