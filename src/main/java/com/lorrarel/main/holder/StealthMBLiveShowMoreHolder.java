/*
 * Binds one tile of a "more" panel from a list of LiveMoreBean. Each bind first sets the tile
 * width to a fifth of the screen width. It then fills the name, a state icon taken from a drawable
 * resource id, and an unread-count badge.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LiveMoreBean;
import com.lorrarel.main.common.util.DensityUtil;

import java.util.List;

public class StealthMBLiveShowMoreHolder extends BaseBookRecyclerHolder {

    private Context mContext;
    private LinearLayout mLlTotal;
    private ImageView mIvState;
    private TextView mTvName;
    private TextView unReadNumTv;

    public StealthMBLiveShowMoreHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mLlTotal = itemView.findViewById(R.id.ll_total);
        mIvState = itemView.findViewById(R.id.iv_state);
        mTvName = itemView.findViewById(R.id.tv_name);
        unReadNumTv = itemView.findViewById(R.id.unReadNumTv);
    }


    public void setData(List<LiveMoreBean> data, int position) {
        // The layout params object is edited in place and then set back, so the new width is
        // applied. For example, a 1080-pixel-wide screen gives tiles 216 pixels wide.
        ViewGroup.LayoutParams params = mLlTotal.getLayoutParams();
        params.width = DensityUtil.getScreenWidth(mContext) / 5;
        mLlTotal.setLayoutParams(params);

        final LiveMoreBean info = data.get(position);

        String name = "";
        if (!TextUtils.isEmpty(info.getName())) {
            name = info.getName();
        }
        mTvName.setText(name);
        mIvState.setImageResource(info.getDrawable());

        // A count from 1 to 99 is shown as is, e.g. 42 shows "42". A count above 99 shows "99+".
        // Zero or a negative count hides the badge.
        if (info.getNum() > 0 && info.getNum() <= 99) {
            unReadNumTv.setText(String.valueOf(info.getNum()));
            unReadNumTv.setVisibility(View.VISIBLE);
        } else if (info.getNum() > 99) {
            unReadNumTv.setText("99+");
            unReadNumTv.setVisibility(View.VISIBLE);
        } else {
            unReadNumTv.setVisibility(View.GONE);
        }
    }
}
