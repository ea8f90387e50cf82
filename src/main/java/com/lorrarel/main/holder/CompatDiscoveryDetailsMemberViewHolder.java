/*
 * Binds a member avatar cell. It shows a left spacer only on the first item, sizes the avatar as a
 * square in proportion to screen width, and loads the image URL at the given position.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.List;

public class CompatDiscoveryDetailsMemberViewHolder extends BaseBookRecyclerHolder {
    private Context mContext;
    private ImageView mIvHead;
    private View mViewLeft;

    public CompatDiscoveryDetailsMemberViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
        mViewLeft = itemView.findViewById(R.id.view_left);
    }

    public void setData(List<String> data, int position) {
        if (position == 0) {//第一项有左边距
            mViewLeft.setVisibility(View.VISIBLE);
        } else {
            mViewLeft.setVisibility(View.GONE);
        }

        //改变布局大小  68 360
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvHead.getLayoutParams();
        // Width and height are both screen width × 68 / 360, so a 1080px screen gives 204px.
        // Multiplying before dividing keeps integer precision.
        layoutParams.width = DensityUtil.getScreenWidth(mContext) * 68 / 360;
        layoutParams.height = DensityUtil.getScreenWidth(mContext) * 68 / 360;
        // Assigning the params back makes the view pick up the new size.
        mIvHead.setLayoutParams(layoutParams);

        String imgUrl = data.get(position);
        //头像
        ImageLoader.loadHeadImage(mContext, imgUrl, mIvHead);
    }
}
