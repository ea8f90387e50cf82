/*
 * Binds mic users in a gift-sending picker. Each row shows a head image with a border and a serial
 * label, and both are tinted when the user is checked. The head image is reloaded only when the
 * view's tag differs from the user's head image URL. The label shows the mic number, with separate
 * text for an empty value and for "0".
 */
package com.lorrarel.main.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.UnreadCircleImageFrameView;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class SendGiftRvAdapter extends BaseQuickAdapter<MoreVoiceUserInfo, BaseViewHolder> {
    /**
     * The same list object that was handed to the base adapter.
     */
    private List<MoreVoiceUserInfo> userBaseList;


    public SendGiftRvAdapter(int layoutResId, @Nullable ArrayList<MoreVoiceUserInfo> data) {
        super(layoutResId, data);
        userBaseList = data;

    }

    @Override
    public void convert(BaseViewHolder helper, MoreVoiceUserInfo item) {
        UnreadCircleImageFrameView headImage = (UnreadCircleImageFrameView) helper.getView(R.id.gift_head_img);
        RoundTextView serialText = (RoundTextView) helper.getView(R.id.dst_serial);
        // Both branches set the border and label colors because holders are recycled between
        // users.
        if (item.isChecked()) {
            headImage.setBorderColor(Color.parseColor("#10F7C2"));
            serialText.getDelegate().setBackgroundColor(Color.parseColor("#10F7C2"));
        } else {
            headImage.setBorderColor(ContextCompat.getColor(mContext, R.color.transparent));
            serialText.getDelegate().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // The tag records the last head image URL applied to this view, so rebinding the same user
        // skips the reload. A stealth user gets a fixed drawable, but the URL is still recorded as
        // the tag.
        if (headImage.getTag() == null || !headImage.getTag().equals(item.getHeadimage())) {
            if (item.getIsStealth() == 1) {
                headImage.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new);
            } else {
                ImageLoader.loadHeadImage(mContext, item.getHeadimage(), headImage);
            }
            headImage.setTag(item.getHeadimage());
        }
        // A null or empty mic number shows a placeholder character, "0" shows a separate
        // single-character label, and any other value, such as "3", is shown as it is.
        if (TextUtils.isEmpty(item.getMicNum())) {
            helper.setText(R.id.dst_serial, "空");
        } else if (item.getMicNum().equals("0")) {
            helper.setText(R.id.dst_serial, "主");
        } else {
            helper.setText(R.id.dst_serial, "" + item.getMicNum());
        }
    }
}
