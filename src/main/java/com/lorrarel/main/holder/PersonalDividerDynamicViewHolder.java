/*
 * Binds one post thumbnail from a list of LabelBean. A video marker is shown or hidden by the
 * isvideo flag. The cover is loaded from the image URL, or set to a transparent drawable when
 * there is no URL.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.LabelBean;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.RatioImageConsulView;

import java.util.List;

public class PersonalDividerDynamicViewHolder extends BaseBookRecyclerHolder {

    private Context mContext;
    private RatioImageConsulView mIvCover;
    private ImageView mIvVideo;

    public PersonalDividerDynamicViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mIvVideo = itemView.findViewById(R.id.iv_video);
    }

    public void setData(List<LabelBean> data, int position) {
        LabelBean info = data.get(position);

        // Only an isvideo value of 0 hides the marker; any other value, such as 1 or -1, shows it.
        mIvVideo.setVisibility(info.getIsvideo() == 0 ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(info.getImageurl())) {
            ImageLoader.loadImageAutoCache(mContext, info.getImageurl(), mIvCover);
        }
        else {
            mIvCover.setImageResource(R.drawable.shape_bg_transparent);
        }
    }
}
