/*
 * Binds one label tab chip. The chip at the selected index gets white text on a red gradient;
 * every other chip gets dark text on a gray background.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.DynamicTwoTitleBean;

import java.util.List;

/**
 * @description 发现 标签包
 */
public class DiscoveryLablePacketViewHolder extends BaseBookRecyclerHolder {
    private Context mContext;
    private TextView mTvNewDynamic;

    public DiscoveryLablePacketViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mTvNewDynamic = (TextView) itemView.findViewById(R.id.tv_new_dynamic);
    }

    /**
     * tabSwitch is the selected index. Both branches set the name, text color and background, so a
     * recycled chip always shows its own label and never keeps a previous chip's colors.
     */
    public void setData(List<DynamicTwoTitleBean> data, int position, int tabSwitch) {
        DynamicTwoTitleBean mBean = data.get(position);

        //如果是选中的就变背景、字体颜色
        if (position == tabSwitch) {
            mTvNewDynamic.setText(mBean.getName());
            mTvNewDynamic.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            mTvNewDynamic.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_gradient_red));
        } else {
            mTvNewDynamic.setText(mBean.getName());
            mTvNewDynamic.setTextColor(ContextCompat.getColor(mContext, R.color.c_393a39));
            mTvNewDynamic.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_bg_gray));
        }
    }
}
