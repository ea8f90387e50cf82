/*
 * Binds one anchor cover cell in a horizontal list. It shows the left spacer only on the first
 * item, sets the cover width from screen width and loads the image URL at the given position.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.RatioImageConsulView;

import java.util.List;

public class DiscoveryLuckyDetailsAnchorViewHolder extends BaseBookRecyclerHolder {
    private Context mContext;
    private RatioImageConsulView mIvCover;
    private View mViewLeft;

    public DiscoveryLuckyDetailsAnchorViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mIvCover = (RatioImageConsulView) itemView.findViewById(R.id.iv_cover);
        mViewLeft = itemView.findViewById(R.id.view_left);
    }

    public void setData(List<String> data, int position) {
        if (position == 0) {//第一项有左边距
            mViewLeft.setVisibility(View.VISIBLE);
        } else {
            mViewLeft.setVisibility(View.GONE);
        }

        //改变布局大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvCover.getLayoutParams();
        // Width is screen width × 82 / 360, so a 1080px screen gives 246px. Only the width is
        // changed here.
        layoutParams.width = DensityUtil.getScreenWidth(mContext) * 82 / 360;
        // Assigning the params back applies the new width.
        mIvCover.setLayoutParams(layoutParams);

        String imgUrl = data.get(position);
        //封面
        ImageLoader.loadImageAutoCache(mContext, imgUrl, mIvCover);
    }
}
