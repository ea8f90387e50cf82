/*
 * Binds one image slot of an upload grid from a list of paths, choosing the image loader by the
 * form of the path and showing a label only on a filled first slot.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.RatioImageConsulView;
import com.lorrarel.main.view.shape.RoundTextView;

import java.util.List;

public class EditUploadImageRecentViewHolder extends BaseBookRecyclerHolder {
    private Context mContext;

    private RatioImageConsulView mIvSelect;
    private RoundTextView mTvHead;

    public EditUploadImageRecentViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mIvSelect = itemView.findViewById(R.id.iv_select);
        mTvHead = itemView.findViewById(R.id.tv_head);
    }

    public void setData(List<String> mData, int position) {
        String path = mData.get(position);
        // The label shows only when the path at position 0 is non-empty; every other case hides
        // it, which also resets recycled holders.
        if (!TextUtils.isEmpty(path) && position == 0) {
            mTvHead.setVisibility(View.VISIBLE);
        } else {
            mTvHead.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(path) && path.contains("https://")) {
            ImageLoader.loadImageAutoCache(mContext, path, mIvSelect);
        } else if (!TextUtils.isEmpty(path)) {
            ImageLoader.loadDefaultAnchorImage(mContext, path, mIvSelect);
        } else {
            mIvSelect.setImageResource(R.drawable.icon_quick_personal_img_bg);

        }
    }
}
