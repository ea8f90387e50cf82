/*
 * Lays out a list of videos two per row: row i shows list entries 2i and 2i+1 in its left and
 * right cells. getView inflates a row once and fills a RowViewHolder with one VideoItemViewHolder
 * per cell through initViews. On every call it rebinds both cells through findVideo and bindVideo,
 * and any cell with no video is hidden. The mode field, set at construction, decides whether the
 * bottom stats bar is shown and whether cells get click handlers that open the video detail
 * screen. The row count never drops below three, so a short or empty list still draws three rows
 * whose missing cells stay invisible.
 */
package com.lorrarel.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.FullScreenSubPageActivity;
import com.lorrarel.main.bean.AnchorVideo;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.fragment.AnchorVideoInfoFragment;

import java.util.List;

/**
 * 主播相关视频
 */
public class AnchorVideoAdapter extends BaseAdapter {

    public final int columns = 3;

    /**
     * Side selectors passed to findVideo; any other value makes it return null.
     */
    public static final int SIDE_LEFT = 1;//左边ITEM
    public static final int SIDE_RIGHT = 2;//右边iTEM

    public Context context;
    /**
     * Flat list shared by every row; may be null, which getCount and findVideo treat as empty.
     */
    public List<AnchorVideo> videos;

    /**
     * 显示模式
     * 当显示模式为0的时候，在底部显示观看播放量相关。
     * 为其他值的时候，没有底部的数据。
     */
    public int mode;

    public AnchorVideoAdapter(Context context, List<AnchorVideo> videos, int mode) {
        this.context = context;
        this.videos = videos;
        this.mode = mode;
    }

    /**
     * Turns a row index and a side into a flat index: left is i*2, right is i*2+1, so row 2 gives
     * entries 4 and 5. It returns null when the list is null, the index is past the end, or side
     * is neither constant, and bindVideo then hides the cell.
     */
    public final AnchorVideo findVideo(int i, int side) {
        if (side == SIDE_LEFT) {
            if (videos != null && videos.size() > i * 2) {
                return videos.get(i * 2);
            }
        } else if (side == SIDE_RIGHT) {
            if (videos != null && videos.size() > i * 2 + 1)
                return videos.get(i * 2 + 1);
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (videos != null) {
            // Rows needed for pairs, rounding up: 4 videos give 2 rows, 5 videos give 5/2+1 = 3
            // rows.
            if (videos.size() % 2 == 0) {
                count = videos.size() / 2;
            } else {
                count = videos.size() / 2 + 1;
            }
        }
        // Enforces at least three rows, so with 0 to 5 videos the ListView still asks for rows 0
        // to 2 and findVideo returns null for the missing entries.
        return count < 3 ? 3 : count;
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder per inflated row, kept in the row view's tag so recycled rows can skip the view
     * lookups.
     */
    public final class RowViewHolder {
        public VideoItemViewHolder left = new VideoItemViewHolder();
        public VideoItemViewHolder right = new VideoItemViewHolder();
    }

    /**
     * Cover height is three eighths of the screen width minus 10dp, with integer division: for a
     * 1080px screen where 10dp is 30px, (1080-30)*3/8 = 393. The context must be an Activity or
     * the cast throws ClassCastException.
     */
    public final int getImageHeight() {
        return (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils2.dpToPx(context, 10.0F)) * 3 / 8;
    }

    public class VideoItemViewHolder {
        public ImageView cover;
        public TextView watchCount;
        public TextView hotCount;
        public TextView commentCount;
        public TextView title;
        public LinearLayout bottomBar;
        public View itemView;
    }

    /**
     * Stores the cell root and its child views so bindVideo can set them directly for every row
     * that later reuses this view.
     */
    public final void initViews(VideoItemViewHolder holder, View itemView, AnchorVideo video) {
        holder.itemView = itemView;
        // 视图可能被复用到有视频的行，所以总是查找子视图
        holder.cover = (ImageView) itemView.findViewById(R.id.video_icon);
        holder.title = (TextView) itemView.findViewById(R.id.video_title);
        holder.bottomBar = (LinearLayout) itemView.findViewById(R.id.ll_video_buttom);
        holder.watchCount = (TextView) itemView.findViewById(R.id.tv_watchNumber);
        holder.hotCount = (TextView) itemView.findViewById(R.id.tv_hotNumber);
        holder.commentCount = (TextView) itemView.findViewById(R.id.tv_commentNumber);
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        RowViewHolder rview;
        // Only a new row is inflated and wired; a recycled row brings its holder back through the
        // tag set below.
        if (view == null) {
            rview = new RowViewHolder();
            view = View.inflate(context, R.layout.ns_anchorvideo_remaind_childitem, null);


            initViews(rview.left, view.findViewById(R.id.item_left), findVideo(position, SIDE_LEFT));
            initViews(rview.right, view.findViewById(R.id.item_right), findVideo(position, SIDE_RIGHT));

            view.setTag(rview);
        } else {
            rview = (RowViewHolder) view.getTag();

        }

        // Binding runs for new and recycled rows alike, because a recycled view may still show the
        // videos of another row.
        bindVideo(findVideo(position, SIDE_LEFT), rview.left);
        bindVideo(findVideo(position, SIDE_RIGHT), rview.right);

        // Handlers are set again on each call so they capture the current position; in any other
        // mode this method attaches no handler.
        if (mode == 0) {

            view.findViewById(R.id.item_left).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are ignored, and the video is looked up again at tap
                    // time, so an empty placeholder cell does nothing.
                    if (CommonUtils2.isFastDoubleClick()) {
                        return;
                    }
                    if (findVideo(position, SIDE_LEFT) == null) {
                        return;
                    }

                    AnchorVideo videoInfo = findVideo(position, SIDE_LEFT);
                    // The full-screen host gets the fragment class to show under "CLASSFRAMENT"
                    // and the video inside a nested bundle under "bundle" and "videoInfo"; these
                    // keys must match what the receiver reads.
                    Intent intent = new Intent(context, FullScreenSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoInfo", videoInfo);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            });
            view.findViewById(R.id.item_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils2.isFastDoubleClick()) {
                        return;
                    }
                    if (findVideo(position, SIDE_RIGHT) == null) {
                        return;
                    }

                    AnchorVideo videoInfo = findVideo(position, SIDE_RIGHT);
                    Intent intent = new Intent(context, FullScreenSubPageActivity.class);
                    intent.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoInfo", videoInfo);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            });
        }


        return view;
    }

    public final void bindVideo(AnchorVideo video, VideoItemViewHolder holder) {
        // INVISIBLE rather than GONE keeps the empty cell's space, so a lone left video stays in
        // its column.
        if (null == video) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);
        // Height is reapplied on each bind from the screen width, so every cover in the grid has
        // the same size.
        android.view.ViewGroup.LayoutParams lp = holder.cover.getLayoutParams();
        lp.height = getImageHeight();
        holder.cover.setLayoutParams(lp);
        holder.cover.setTag(video.getImageurl());
        // 背景图片
        ImageLoader.loadImageWithTag(context, video.getImageurl(), holder.cover, R.drawable.anthor_moren_item);

        if (mode == 0) {
            holder.bottomBar.setVisibility(View.VISIBLE);
        } else {
            holder.bottomBar.setVisibility(View.GONE);
        }

        holder.title.setText(video.getVideo_title());

        // View and reply counts are shown as raw numbers, while the hot count goes through
        // formatCountUnits.
        holder.watchCount.setText(video.getViewnum() + "");
        holder.hotCount.setText(CommonUtil.formatCountUnits(video.getVideoHot()));
        holder.commentCount.setText(video.getReplynum() + "");
    }
}
