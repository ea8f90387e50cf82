/*
 * Binds one row layout for each user in a voice room list, showing the head image, level icon, a
 * role or mic label, nickname and connection icons. setDatas swaps the backing list and refreshes
 * every row. convert stores a key built from the user's image-related fields on each row, and
 * reloads the head and level images only when that key changes. It then derives the label text and
 * colour and the status icons from isIdentity, connectStatus, micNum and isVoice.
 */
package com.lorrarel.main.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.UnreadCircleImageFrameView;

import java.util.List;

/**
 * 语音直播间 更多主播
 */
public class MoreVoiceAnchorAdapter extends BaseMultiItemQuickAdapter<MoreVoiceUserInfo, MoreVoiceAnchorAdapter.ApplicationHolder> {

    public MoreVoiceAnchorAdapter(@Nullable List<MoreVoiceUserInfo> data) {
        super(data);
        addItemType(0, R.layout.popup_more_voice_mainpage_item_anchor);
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list appear on the
     * next refresh.
     */
    public void setDatas(List<MoreVoiceUserInfo> notices) {
        this.mData = notices;
        notifyDataSetChanged();
    }

    @Override
    public void convert(MoreVoiceAnchorAdapter.ApplicationHolder helper, MoreVoiceUserInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                String url = item.headImage;
                // Joins every field that affects the head and level images. For example, url
                // "a.png", stealth 0, credit level 3, uLevel 10 and uid 42 give "a.png|0|3|10|42".
                String bindKey = url + "|" + item.getIsStealth() + "|" + item.getCreditlevel() + "|" + item.uLevel + "|" + item.getUid();
                // The last bound URL, stealth state, level and user are stored as a tag on the row.
                // The head image and level icon are reloaded only when any of them differs, so
                // rebinding the same user skips the image load.
                CharSequence imageUrl = (CharSequence) helper.parent.getTag(R.id.glide_tag);
                if (!TextUtils.equals(bindKey, imageUrl)) {
                    // Stealth 0 loads the real head image and level icon. Any other value shows
                    // the fixed mystery head and level icon.
                    if (item.getIsStealth() == 0) {//不是，神秘人正常显示
                        ImageLoader.loadImageSizedNoTransition(mContext, url, helper.civ_iamge_head, R.drawable.icon_head_default);
                        // A credit level above 0 selects the host level icon set; 0 or below
                        // selects the audience level icon, which also takes the uid.
                        if (item.getCreditlevel() > 0) {//是否主播等级
                            CommonUtil.setHostLevelIcon2("" + item.uLevel, helper.iv_level_icon);
                        } else {//观众等级
                            CommonUtil.setUserLevelIcon("" + item.uLevel, helper.iv_level_icon, item.getUid(), mContext);
                        }
                    } else { //是，显示神秘人头像
                        helper.iv_level_icon.setImageResource(R.drawable.thirty_mystery_level_icon);
                        helper.civ_iamge_head.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
                    }
                    // The key is stored only after the images are set, so the next bind with the
                    // same key skips the reload.
                    helper.parent.setTag(R.id.glide_tag, bindKey);
                }

                // Label priority: isIdentity 0 gives the host label, then connectStatus 0 and 2
                // give their own labels. Otherwise a micNum that is non-null and not "0" gives
                // "<micNum>号麦". Every other case leaves the label empty.
                String label = "";
                if (item.isIdentity == 0) {//主播
                    helper.tvLable.setTextColor(Color.parseColor("#ff3d55"));
                    label = "主持人";
                } else if (item.getConnectStatus() == 0) {//申请中
                    helper.tvLable.setTextColor(Color.parseColor("#11c371"));
                    label = "申请中";
                } else if (item.getConnectStatus() == 2) {//连通中
                    helper.tvLable.setTextColor(Color.parseColor("#11c371"));
                    label = "接通中";
                } else {//申请上麦
                    if (null != item.getMicNum() && !item.getMicNum().equals("0")) {
                        label = item.getMicNum() + "号麦";
                        helper.tvLable.setTextColor(Color.parseColor("#ff3d55"));
                    }
                }
                helper.tvLable.setText(label);
                // The mic icon is always made visible here. The connection-status branch below may
                // hide it again.
                helper.setText(R.id.tv_nikename, item.userName)
                        .setVisible(R.id.iv_lian_mai_status_icon_bg, true)
                        .addOnClickListener(R.id.iv_lian_mai_status_icon_bg)
                        .addOnClickListener(R.id.iv_sound_status_icon_bg);

                // connectStatus 1 shows both icons, and isVoice 0 picks the open-mic image. Status
                // 2 shows only the status text. Every other status shows only the mic icon with
                // the answer image.
                if (item.getConnectStatus() == 1) {//上麦了
                    helper.ivLianMaiStatus.setImageResource(R.drawable.popu_voice_close_bg_women);
                    helper.tvStatus.setVisibility(View.GONE);
                    helper.ivLianMaiStatus.setVisibility(View.VISIBLE);
                    helper.ivSoundStatus.setVisibility(View.VISIBLE);
                    if (item.isVoice == 0) {//开麦
                        helper.ivSoundStatus.setImageResource(R.drawable.popu_wait_voice_open_bg);
                    } else {
                        helper.ivSoundStatus.setImageResource(R.drawable.popu_voice_not_arrow_bg);
                    }
                } else if (item.getConnectStatus() == 2) {//接通中
                    helper.tvStatus.setVisibility(View.VISIBLE);
                    helper.ivLianMaiStatus.setVisibility(View.GONE);
                    helper.ivSoundStatus.setVisibility(View.GONE);
                } else {
                    helper.ivLianMaiStatus.setVisibility(View.VISIBLE);
                    helper.ivSoundStatus.setVisibility(View.GONE);
                    helper.tvStatus.setVisibility(View.GONE);
                    helper.ivLianMaiStatus.setImageResource(R.drawable.medal_popu_voice_answer);
                }
                break;
        }

    }

    /**
     * Caches the row views once per holder, so convert does not repeat the findViewById lookups.
     */
    public class ApplicationHolder extends BaseViewHolder {
        ConstraintLayout parent;
        UnreadCircleImageFrameView civ_iamge_head;
        ImageView iv_level_icon;
        TextView tvLable;
        ImageView ivLianMaiStatus;
        ImageView ivSoundStatus;
        TextView tvStatus;

        public ApplicationHolder(View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            civ_iamge_head = itemView.findViewById(R.id.civ_iamge_head);
            tvLable = itemView.findViewById(R.id.tv_lable);
            tvStatus = itemView.findViewById(R.id.tv_lian_mai_status);
            ivLianMaiStatus = itemView.findViewById(R.id.iv_lian_mai_status_icon_bg);
            ivSoundStatus = itemView.findViewById(R.id.iv_sound_status_icon_bg);
            iv_level_icon = itemView.findViewById(R.id.iv_level_icon);
        }
    }
}
