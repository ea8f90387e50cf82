/*
 * Binds one cell of a chat expression grid, where the item view is itself the ImageView. It sizes
 * the cell as a square derived from the shorter screen side, then shows the expression's drawable,
 * or a delete icon in the last position.
 */
package com.lorrarel.main.holder;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.Expression;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;

import java.util.List;

/**
 * @description 聊天 表情控制
 */
public class CupcakeExpressionHolder extends BaseBookRecyclerHolder {
    private Context mContext;
    private ImageView face;

    public CupcakeExpressionHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        face = (ImageView) itemView;
    }

    public void setData(List<Expression> data, int position) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Using the shorter side keeps the cell size the same in either orientation. Tablets use
        // half of it.
        int cardWidth = Math.min(dm.widthPixels, dm.heightPixels);
        if (CommonUtil.isTablet((Activity) mContext)) {
            cardWidth = cardWidth / 2;
        }

        AbsListView.LayoutParams params;
        int horiMargin = CommonUtils2.dpToPx(mContext, 12);
        // Splits the width into seven cells after eight 12dp margins. With a 1080px side and 12dp
        // = 36px, (1080 − 288) / 7 = 113px per cell, and the inset padding is 113 / 7 = 16px.
        int padding = (cardWidth - horiMargin * 8) / 7;
        face.setPadding(padding / 7, padding / 7, padding / 7, padding / 7);
        params = new AbsListView.LayoutParams(padding, padding);
        face.setLayoutParams(params);

        if (position == data.size() - 1) {
            face.setImageResource(R.drawable.live_face_get_del);
        } else {
            face.setImageResource(data.get(position).getRes());
        }
    }
}
