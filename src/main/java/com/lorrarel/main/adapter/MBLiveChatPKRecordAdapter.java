/*
 * Binds PK record entries to rows. The pktime text is split on a space onto two lines. Each entry
 * in the record's pkuid list other than the current user gets a column, built in code, with an
 * avatar and a nickname. That comparison relies on AppContext.currentUser.
 */
package com.lorrarel.main.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.PKRecord;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;

import session.AppContext;

public class MBLiveChatPKRecordAdapter extends BaseQuickAdapter<PKRecord.PkRecordInfo, BaseViewHolder> {
    public MBLiveChatPKRecordAdapter() {
        super(R.layout.mb_theme_chat_pk_record_item_play);
    }

    @Override
    public void convert(BaseViewHolder holder, PKRecord.PkRecordInfo bean) {
        // When the text contains a space, the first two parts go on separate lines, e.g. "A B"
        // becomes "A" over "B", and any parts after the second are dropped. Text without a space
        // is shown as is, and null or empty clears the field.
        if (!TextUtils.isEmpty(bean.getPktime())) {
            String[] time = bean.getPktime().split(" ");
            if (time.length > 1) {
                String temp = time[0] + "\n" + time[1];
                holder.setText(R.id.pkTime, temp);
            } else {
                holder.setText(R.id.pkTime, bean.getPktime());
            }
        } else {
            holder.setText(R.id.pkTime, "");
        }
        LinearLayout anchorList = holder.getView(R.id.anchorList);
        // The holder is recycled, so columns from a previous record are removed before new ones
        // are added.
        anchorList.removeAllViews();
        // The loop walks the list from last to first, so columns appear in the reverse of the list
        // order.
        for (int i = bean.getPkuid().size() - 1; i >= 0; i--) {
            PKRecord.PkRecordInfo.PkuidBean pkUidUser = (PKRecord.PkRecordInfo.PkuidBean) bean.getPkuid().get(i);
            // Skips null entries and the current user's own entry by comparing uids as strings.
            // When there is no current user, no column is added at all.
            if (pkUidUser!=null && AppContext.currentUser!=null && !pkUidUser.getUid().equals(String.valueOf(AppContext.currentUser.getUid()))) {
                LinearLayout anchorItem = new LinearLayout(mContext);
                anchorItem.setOrientation(LinearLayout.VERTICAL);
                anchorItem.setGravity(Gravity.CENTER);
                // 头像
                ImageView headImage = new ImageView(mContext);
                ImageLoader.loadHeadImage(mContext, pkUidUser.getHeadimage(), headImage);
                LinearLayout.LayoutParams headImageLP = new LinearLayout.LayoutParams(DensityUtil.dp2px(mContext, 40), DensityUtil.dp2px(mContext, 40));
                headImage.setLayoutParams(headImageLP);
                anchorItem.addView(headImage);
                // 主播名称
                TextView nickname = new TextView(mContext);
                nickname.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                nickname.setTextSize(10);
                // Four ems wide, single line and ellipsized at the end, so a long name is cut
                // short instead of widening the column.
                nickname.setEms(4);
                nickname.setGravity(Gravity.CENTER);
                nickname.setSingleLine();
                nickname.setEllipsize(TextUtils.TruncateAt.END);
                nickname.setText(pkUidUser.getNickname());
                LinearLayout.LayoutParams headNick = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                headNick.setMargins(0, DensityUtil.dp2px(mContext, 10), 0, 0);
                nickname.setLayoutParams(headNick);
                anchorItem.addView(nickname);
                // Width 0 with weight 1 gives every column an equal share of the row width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                anchorList.addView(anchorItem, params);
            }
        }
    }
}
