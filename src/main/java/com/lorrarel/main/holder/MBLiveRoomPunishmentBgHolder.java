/*
 * Binds one room background choice: a checked overlay, an expiry label, and a thumbnail with
 * rounded corners.
 */
package com.lorrarel.main.holder;

import android.view.View;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LiveRoomBgImageBean;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.List;
import com.blankj.utilcode.util.SizeUtils;

public class MBLiveRoomPunishmentBgHolder extends BaseBookRecyclerHolder {
    private ImageView iv_room_bg;
    private ImageView iv_room_bg_checked;
    private RoundTextView tv_deadline;

    public MBLiveRoomPunishmentBgHolder(View itemView) {
        super(itemView);
        iv_room_bg = itemView.findViewById(R.id.iv_room_bg);
        iv_room_bg_checked = itemView.findViewById(R.id.iv_room_bg_checked);
        tv_deadline = itemView.findViewById(R.id.tv_deadline);
    }

    public void setData(List<LiveRoomBgImageBean.DataBean.ListBean> roomBgBeans, int position) {
        if (roomBgBeans.get(position).isChecked()) {
            iv_room_bg_checked.setVisibility(View.VISIBLE);
        } else {
            iv_room_bg_checked.setVisibility(View.GONE);
        }
        int expDay = roomBgBeans.get(position).getExpDay();

        // An expDay of 0 or less hides the label, 9999 or more shows the permanent text, and
        // values from 1 to 9998 show the day count, such as 30 days.
        if (expDay > 0) {
            if (expDay >= 9999) {
                tv_deadline.setText("有效期：永久");
            } else {
                tv_deadline.setText("有效期：" + expDay + "天");
            }
            tv_deadline.setVisibility(View.VISIBLE);

        } else {
            tv_deadline.setVisibility(View.GONE);
        }
        // Loads the thumbnail with 6 dp corners, converted to pixels, and a placeholder drawable.
        ImageLoader.loadRoundedCornersSized(itemView.getContext(), roomBgBeans.get(position).getThumbnailUrl(), iv_room_bg, R.drawable.anthor_moren_item, SizeUtils.dp2px(6.0F));
    }
}
