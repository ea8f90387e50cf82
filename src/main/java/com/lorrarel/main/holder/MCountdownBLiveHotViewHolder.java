/*
 * Binds one text row of a message list, with a divider above every row except the first.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

import java.util.List;

public class MCountdownBLiveHotViewHolder extends BaseBookRecyclerHolder {
    private View mViewLine;
    private TextView mTvContent;
    private Context mContext;

    public MCountdownBLiveHotViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mViewLine = itemView.findViewById(R.id.view_line);
        mTvContent = itemView.findViewById(R.id.tv_message);
    }

    public void setData(List<String> mData, int position) {
        String args = mData.get(position);
        // The first row hides its divider; null or empty text shows as an empty string.
        mViewLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        mTvContent.setText(TextUtils.isEmpty(args) ? "" : args);
    }
}
