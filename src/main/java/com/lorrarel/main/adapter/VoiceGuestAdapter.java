/*
 * Shows a single guest seat in a voice room. guestList is static, so every instance shares it.
 * Each constructor call resets it to one blank guest, wiping whatever an earlier instance set.
 * getView picks the guest at the position, or a placeholder, stores it and the row holder in
 * fields, and bindUser binds through that holder field. updateSvgaPath and setCanGrab change only
 * slot 0 and then trigger a redraw.
 */
package com.lorrarel.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.util.ArrayList;
import java.util.List;

public class VoiceGuestAdapter extends BaseAdapter {

    /**
     * Sets both getCount and the list's initial capacity.
     */
    public static final int SLOT_COUNT = 1;
    public Context context;
    /**
     * Static and final: shared by all adapters and never replaced. After a reset it has one entry,
     * so setGuestAt accepts only index 0.
     */
    public static final List<MoreVoiceUserInfo> guestList = new ArrayList<>(SLOT_COUNT);
    public MoreVoiceUserInfo currentUser;
    public GuestViewHolder holder;

    public VoiceGuestAdapter(Context context) {
        this.context = context;
        resetGuestList();
    }

    public class GuestViewHolder {
        public View rootView;
        public TextView nameView;
        public UnreadCircleImageFrameView avatarView;
        public ImageView emptyIcon;
        public ImageView notVoiceIcon;
        public ImageView grabIcon;

        public GuestViewHolder(View itemView) {
            rootView = itemView.findViewById(R.id.rl_root);
            nameView = itemView.findViewById(R.id.tv_bom_name);
            avatarView = itemView.findViewById(R.id.user_icon);
            emptyIcon = itemView.findViewById(R.id.user_empty_icon);
            notVoiceIcon = itemView.findViewById(R.id.user_not_voice_icon);
            grabIcon = itemView.findViewById(R.id.iv_user_keqiang);
        }
    }

    /**
     * Binds through the holder field, so it must run after getView sets holder. A null user leaves
     * the row as it was last bound.
     */
    public final void bindUser(final MoreVoiceUserInfo user) {
        if (user == null) {
            return;
        }
        // The grab icon may be absent from the layout. When grabbing is not allowed it goes
        // INVISIBLE, keeping its space.
        if (holder.grabIcon != null) {
            if (user.isCanQiang()) {
                ViewFitterUtilKt.setVisibleOrGoneNullable(holder.grabIcon, true);
            } else {
                holder.grabIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (!TextUtils.isEmpty(user.userName)) {
            holder.nameView.setVisibility(View.VISIBLE);
            // Stealth 1 shows a fixed label; any other value shows the name through
            // truncateWithEllipsis with limit 4.
            if (user.getIsStealth() == 1) {//神秘人
                holder.nameView.setText( "神秘人");
            } else {
                holder.nameView.setText(ViewFitterUtilKt.truncateWithEllipsis(user.userName, 4));

            }
        } else {
            holder.nameView.setVisibility(View.INVISIBLE);
        }
        // Selection is what lets a TextView with marquee ellipsizing scroll.
        holder.nameView.setSelected(true);
        if (!TextUtils.isEmpty(user.headImage)) {
            holder.avatarView.setVisibility(View.VISIBLE);
            // Only stealth 0 loads the real head image; any other value shows the mystery
            // drawable. For example, stealth 2 shows the real name but the mystery avatar.
            if (user.getIsStealth() == 0) {//非神秘人
                ImageLoader.loadHeadImage(context, user.headImage, holder.avatarView);
            } else {
                holder.avatarView.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
            }
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
    }

    //更新所有麦位SVGA路径
    public void updateSvgaPath(String svgaPath) {
        // Only slot 0 is updated. The set call stores the same object back, and
        // notifyDataSetChanged makes the row redraw.
        if (!TextUtils.isEmpty(svgaPath) && guestList != null && guestList.size() > 0) {
            MoreVoiceUserInfo userInfo = guestList.get(0);
            userInfo.setWinSvgaPath(svgaPath);
            guestList.set(0, userInfo);
            notifyDataSetChanged();
        }
    }

    public void setGuestAt(MoreVoiceUserInfo info, int index) {
        guestList.set(index, info);
        notifyDataSetChanged();
    }

    public void setCanGrab(int canGrab) {
        if (!guestList.isEmpty()) {
            // A value of 1 allows grabbing; any other value disallows it.
            guestList.get(0).setCanQiang(canGrab == 1);
        }
        notifyDataSetChanged();
    }

    public final void resetGuestList() {
        guestList.clear();
        MoreVoiceUserInfo guest = new MoreVoiceUserInfo();
        // The seat starts as a blank guest with a null userId.
        guest.userId = null;
        guestList.add(guest);
    }

    @Override
    public int getCount() {
        return SLOT_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Positions beyond the list get a new MoreVoiceUserInfo(0), not a stored entry.
        return position < guestList.size() ? guestList.get(position) : new MoreVoiceUserInfo(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position < guestList.size()) {
            // Stored in a field before the holder is set up; bindUser reads its argument, not this
            // field.
            currentUser = guestList.get(position);
        } else {
            currentUser = new MoreVoiceUserInfo(0);
        }

        if (convertView == null) {
            convertView = android.view.View.inflate(context, R.layout.more_confession_live_guest_item_voice, null);
            holder = new GuestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GuestViewHolder) convertView.getTag();
        }

        bindUser(currentUser);

        return convertView;
    }
}
