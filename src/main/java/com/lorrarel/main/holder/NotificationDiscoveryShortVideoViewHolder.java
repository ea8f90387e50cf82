/*
 * Binds one short-video entry from a list of VideoRoomBean.VideoInfo into a card showing a title,
 * a nickname, a formatted view count, a head image and a cover image. The constructor looks up the
 * child views once. setData then fills them for the item at the given position, and it runs again
 * each time the holder is reused for another item.
 */
package com.lorrarel.main.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.RatioImageConsulView;

import java.util.List;

public class NotificationDiscoveryShortVideoViewHolder extends BaseBookRecyclerHolder {

    private Context mContext;
    private RatioImageConsulView mIvCover;
    private TextView mTvAnchorCount;
    private ImageView mIvVideoHead;
    private TextView mTvName;
    private TextView mTvTitle;

    public NotificationDiscoveryShortVideoViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mIvCover = itemView.findViewById(R.id.iv_cover);
        mIvVideoHead = itemView.findViewById(R.id.iv_video_head);
        mTvName = itemView.findViewById(R.id.tv_name);
        mTvAnchorCount = itemView.findViewById(R.id.tv_anchor_count);
        mTvTitle = itemView.findViewById(R.id.tv_title);
    }

    public void setData(List<VideoRoomBean.VideoInfo> data, int position) {
        final VideoRoomBean.VideoInfo info = data.get(position);

        // A null or empty description becomes "", so the title view is still overwritten and a
        // reused holder does not keep the previous item's title.
        String title = "";
        if (!TextUtils.isEmpty(info.getDesc())) {
            title = info.getDesc();
        }
        mTvTitle.setText(title);

        String name = "";
        if (!TextUtils.isEmpty(info.getNickname())) {
            name = info.getNickname();
        }
        mTvName.setText(name);

        // The numeric view count is turned into a string by concatenation before
        // CommonUtil.formatCount receives it.
        mTvAnchorCount.setText(CommonUtil.formatCount(info.getViewnum() + ""));
        ImageLoader.loadHeadImage(mContext, info.getHeadimage(), mIvVideoHead);
        // R.drawable.anthor_moren_video is passed to the loader as the default image for the
        // cover.
        ImageLoader.loadImageFitInside(mContext, info.getImageurl(), mIvCover, R.drawable.anthor_moren_video);
    }
}
