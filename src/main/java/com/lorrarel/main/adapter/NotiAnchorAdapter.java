/*
 * Lists anchor live-start notifications in a RecyclerView. Each row shows the head image, name,
 * time, content and unread and friend markers. isShowCheck switches every row between showing the
 * time and showing a checkbox. Tapping a row opens a chat. Tapping the head opens the anchor's
 * room when status is "1" and a chat otherwise. Long presses are passed to the registered listener
 * with the bound position. The constructor starts decoding an SVGA asset into svgEntry in the
 * background.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorNotification;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LiveRoomRouter;
import com.lorrarel.main.view.NewAnchorSpendingHeadView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.tencent.qcloud.tim.uikit.utils.DateNoticeTimeUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 主播消息 开播提醒adapter
 */

public class NotiAnchorAdapter extends RecyclerView.Adapter<NotiAnchorAdapter.NotiAnchorViewHolder> {
    private Context mContext;
    private List<AnchorNotification> mNotificationList;
    private boolean isShowCheck = false;
    private OnItemLongClickListener mOnItemClickListener;
    private SVGAParser svgParser;
    private SVGAVideoEntity svgEntry;

    /**
     * Appends to the shared list without notifying the adapter. The caller must call a notify
     * method for the new row to appear, and nothing happens when the list is null.
     */
    public void add(AnchorNotification bean) {
        if (mNotificationList != null) {
            mNotificationList.add(bean);
        }
    }

    public NotiAnchorAdapter(Context context, List<AnchorNotification> notificationList) {
        mContext = context;
        mNotificationList = notificationList;
        svgParser = new SVGAParser(context);
        // Decoding runs in the background, and onComplete stores the result. An error is ignored,
        // leaving svgEntry null.
        svgParser.decodeFromAssets("focus_anchor_head.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                svgEntry = svgaVideoEntity;
            }

            @Override
            public void onError() {
            }
        }, null);
    }

    /**
     * Applies to all rows at once, so it refreshes the whole list rather than single items.
     */
    public void isShowCheck(boolean isShow) {
        isShowCheck = isShow;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotiAnchorViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new NotiAnchorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ns_anchormessage_item_hi, null));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull NotiAnchorViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null && holder.imageView != null) {
            if (mNotificationList == null || mNotificationList.isEmpty()) {
                return;
            } else {
                holder.getAdapterPosition();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final NotiAnchorViewHolder holder, final int position) {
        final AnchorNotification anchorNotification = mNotificationList.get(position);
        // The status string must be a number, or Integer.parseInt throws NumberFormatException.
        holder.imageView.bindAnchor(anchorNotification.getHeadImage(), Integer.parseInt(anchorNotification.getStatus()));
        holder.name.setText(anchorNotification.getName());
        holder.time.setText(secondToDate(anchorNotification.getTime()));
        // The notification time is in seconds and is multiplied by 1000 for Date. For example,
        // "60" becomes 60000 ms.
        holder.time.setText(DateNoticeTimeUtil.getTimeFormatText(new Date(Long.parseLong(anchorNotification.getTime()) * 1000)));
        // A null body falls back to a generated sentence built from the anchor's name. An empty
        // string is shown as it is.
        if (anchorNotification.getBody() == null) {
            holder.content_text.setText("您关注的主播" + anchorNotification.getName() + "开播了,快来围观吧!");
        } else {
            holder.content_text.setText(anchorNotification.getBody());
        }
        // The unread marker is visible only when isReadReminder is 0.
        ViewFitterUtilKt.setVisibleOrGone(holder.tvUnReadNum, anchorNotification.getIsReadReminder() == 0);
        // In check mode the checkbox takes the place of the time. Both states are set every time,
        // because holders are recycled.
        if (isShowCheck) {
            holder.anchor_check.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
        } else {
            holder.anchor_check.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
        }
        holder.rl_item.setOnClickListener(v -> {
            EventTracker.onEvent("999420");
            LiveRoomRouter.openChatConversationFromLive(anchorNotification.getUid(), mContext, "", anchorNotification.getName());
        });
        // The friend marker is hidden only when is_friend is 1. Any other value shows it.
        if (anchorNotification.getIs_friend() == 1) {
            holder.conversation_isFiend.setVisibility(View.GONE);
        } else {
            holder.conversation_isFiend.setVisibility(View.VISIBLE);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(anchorNotification.getStatus(), "1")) {
                    EventTracker.onEvent("999056");
                    AnchorInfo anchorInfo = getAnchorInfo(anchorNotification);
                    CommonUtil.openAnchorRoom(mContext, anchorInfo);
                } else {
                    EventTracker.onEvent("999420");
                    LiveRoomRouter.openChatConversationFromLive(anchorNotification.getUid(), mContext, "", anchorNotification.getName());
                }
            }
        });
        // The position is the one captured when the row was bound. Returning false leaves the long
        // press unconsumed.
        holder.rl_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.onItemLongClick(position);
                return false;
            }
        });
    }

    @NonNull
    private static AnchorInfo getAnchorInfo(AnchorNotification anchorNotification) {
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(anchorNotification.getRoomid());
        anchorInfo.setPhonehallposter(anchorNotification.getHostimage());
        anchorInfo.setHeadimage120(anchorNotification.getHostimage());
        anchorInfo.setStatus(anchorNotification.getStatus().equals("1") ? 1 : 0);
        anchorInfo.setRoomType(anchorNotification.getRoom_type());
        anchorInfo.setFromSoucre("开播提醒");
        anchorInfo.setEnterFrom("开播提醒");
        return anchorInfo;
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Turns a seconds-based timestamp into a month-and-day string. An empty or null time returns
     * "", and a non-numeric time throws NumberFormatException.
     */
    public String secondToDate(String time) {
        if (!TextUtils.isEmpty(time)) {
            Format format = new SimpleDateFormat("MM月dd日");
            return format.format(new Date(Long.parseLong(time) * 1000));
        }
        return "";
    }

    /**
     * Holds the views of one notification row, looked up once per holder.
     */
    public static class NotiAnchorViewHolder extends RecyclerView.ViewHolder {
        CheckBox anchor_check;
        NewAnchorSpendingHeadView imageView;
        TextView name;
        TextView time;
        TextView content_text;
        TextView tvLiving;
        ConstraintLayout rl_item;
        ImageView conversation_isFiend;
        TextView tvUnReadNum;

        public NotiAnchorViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            anchor_check = itemView.findViewById(R.id.item_anchor_check);
            name = itemView.findViewById(R.id.anchor_title);
            time = itemView.findViewById(R.id.anchor_time);
            imageView = itemView.findViewById(R.id.anchor_image);
            content_text = itemView.findViewById(R.id.anchor_content);
            tvLiving = itemView.findViewById(com.tencent.qcloud.tim.uikit.R.id.tvLiving);
            tvUnReadNum = itemView.findViewById(R.id.tvUnReadNum);
            conversation_isFiend = itemView.findViewById(R.id.conversation_isFiend);
        }
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the adapter position of a long-pressed row.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
