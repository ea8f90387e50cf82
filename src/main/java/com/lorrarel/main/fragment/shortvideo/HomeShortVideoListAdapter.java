/*
 * Binds short-video items to RecyclerView rows and drives one shared player across them. Each
 * ViewHolder only records its item's video and cover URLs and shows the cover. The shared player
 * container is moved into whichever holder is current through onStart, and taken back through
 * onStop when another row detaches. Once a holder is current, startCurVideoView loads its URL into
 * the hidden player and prepares it. changeCache keeps a window of preloaded URLs around the
 * current index, tracked in mCacheIndexes. The from value picks the row layout and the URL getter,
 * and for 7 a scale mode that depends on tablet detection.
 */
package com.lorrarel.main.fragment.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;

import java.util.ArrayList;
import java.util.HashSet;

public class HomeShortVideoListAdapter extends RecyclerView.Adapter<HomeShortVideoListAdapter.ViewHolder> {

    /**
     * The single player shared by every row; the adapter only configures, starts, stops, pauses
     * and preloads through it.
     */
    private NineShowLableVideoView mVideoView;
    private ArrayList<VideoRoomBean.VideoInfo> mItemList;
    /**
     * Holder whose item the player targets; set by every attach event and by setCurViewHolder, and
     * read by the start, cache and detach logic.
     */
    private ViewHolder mCurViewHolder;
    private Context mContext;
    /**
     * View wrapping the player; it is what gets added to and removed from each row's frame.
     */
    private View containerView;
    /**
     * Both at -1 means changeCache has not yet run its first preload pass; that pass sets the
     * start to 0, so later calls take the incremental branch.
     */
    private int mCacheStartIndex = -1;
    private int mCacheEndIndex = -1;

    /**
     * Positions whose URLs have been handed to preloadUrl; it stops the same position from being
     * preloaded twice and limits cancel calls to positions actually preloaded.
     */
    private HashSet<Integer> mCacheIndexes = new HashSet<>();
    private int from = 0;

    public HomeShortVideoListAdapter(ArrayList<VideoRoomBean.VideoInfo> datas,
                                     NineShowLableVideoView infoVideoView,
                                     Boolean isMute, Context context, View view, int from) {
        mItemList = datas;
        mVideoView = infoVideoView;
        if (mVideoView != null) {
            mVideoView.setPreloadCount(1);
            // For 2 the video always fills. For 7 it fits on tablets and fills otherwise,
            // including when the context is not an Activity and tablet detection cannot run. Any
            // other value leaves the player's scale mode unchanged.
            if (from == 2) {
                mVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
            } else if (from == 7) {
                if (context instanceof Activity) {
                    if (CommonUtils.isTablet((Activity) context)) {
                        mVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    } else {
                        mVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    }
                } else {
                    mVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                }
            }
            // Only mutes; passing false leaves the player's current volume as it is rather than
            // restoring it.
            if (isMute) {
                mVideoView.setVolume(0f);
            }
        }
        mContext = context;
        containerView = view;
        this.from = from;
    }

    public void setCurViewHolder(ViewHolder viewHolder) {
        this.mCurViewHolder = viewHolder;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The same 2-or-7 split picks the URL getter in onBindViewHolder, so the layout and the
        // URL source always match.
        if (from == 2 || from == 7) {
            itemView = layoutInflater.inflate(R.layout.item_tv_home_video_short, viewGroup, false);
        } else {
            itemView = layoutInflater.inflate(R.layout.item_video_live_short, viewGroup, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        if (!(viewHolder != null)) return;
        // Nothing is bound when the list is null or empty.
        if (!(mItemList != null && !mItemList.isEmpty())) return;
        if (!(i <= mItemList.size())) return;

        VideoRoomBean.VideoInfo info = mItemList.get(i);
        if (info == null)
            return;
        if (from == 2 || from == 7) {
            viewHolder.videoPath = info.getVideo_url();
        } else {
            viewHolder.videoPath = info.getVideourl();
        }
        viewHolder.coverPath = info.getImageurl();
        // The cover is fetched with caching turned off on every bind.
        ImageLoader.loadImageNoCache(mContext, viewHolder.coverPath, viewHolder.coverImage);
        viewHolder.index = i;
        // The position becomes the root view's tag, so the manager can find the row for a position
        // with findViewWithTag; index feeds the preload window in changeCache.
        viewHolder.holderRootView.setTag(i);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder viewHolder) {
        LogUtil.logWarnWithTag("HomeShortVideoListAdapter", "onViewAttachedToWindow" + viewHolder.toString());
        // Each newly attached row becomes current, so the row attached last is the one the detach
        // check below leaves alone.
        mCurViewHolder = viewHolder;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        LogUtil.logWarnWithTag("HomeShortVideoListAdapter", "onViewDetachedFromWindow" + holder.toString());
        // The current holder keeps the player container; any other detaching row gives it up so
        // onStart can add it elsewhere, since onStart skips the add while the container still has
        // a parent.
        if (holder != mCurViewHolder) {
            holder.onStop();
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    public void setNewData(ArrayList<VideoRoomBean.VideoInfo> datas) {
        mItemList = datas;
        notifyDataSetChanged();
    }

    public void goneCoverView() {
    }

    /**
     * Holds one row's views and item URLs; the player is not owned by the holder but lent to it
     * through onStart.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoViewFrameLayout;
        ImageView coverImage;
        View containerView;
        String videoPath;
        String coverPath;
        NineShowLableVideoView videoView;
        View holderRootView;
        int index;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            holderRootView = itemView;
            videoViewFrameLayout = itemView.findViewById(R.id.video_texture_view);
            coverImage = itemView.findViewById(R.id.cover_image);
        }

        /**
         * Adds the shared container centred and filling the frame. If the container still has a
         * parent, nothing is added, so it appears here only after the previous row's onStop has
         * removed it.
         */
        public void onStart(NineShowLableVideoView video, View view) {
            videoView = video;
            containerView = view;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            if (containerView.getParent() == null) {
                videoViewFrameLayout.addView(containerView, layoutParams);
            }
        }

        /**
         * Removing a view that is not a child of this frame leaves the frame unchanged.
         */
        public void onStop() {
            videoViewFrameLayout.removeView(containerView);
        }
    }

    /**
     * Resumes without reloading the source, and does nothing until some holder has become current.
     */
    public void startVideoView() {
        if (mCurViewHolder != null && mVideoView != null) {
            mVideoView.start();
        }
    }

    /**
     * Keeps preloads on the window from one item before to three after the current one. Example:
     * at index 5 it preloads 4 to 8. A move to 6 cancels 4 (6−2) and 10 (6+4) if they are present,
     * then adds 9.
     */
    public void changeCache() {
        if (mVideoView == null) {
            return;
        }
        // The first call preloads the whole window; positions below 0 or past the list end are
        // skipped, so at index 0 the window is 0 to 3.
        if (mCacheStartIndex == -1 && mCacheEndIndex == -1) {
            //第一次开启预缓存
            int start = mCurViewHolder.index - 1;
            int end = mCurViewHolder.index + 3;
            for (int i = start; i <= end; i++) {
                if (i >= 0 && i < mItemList.size()) {

                    if (mCacheIndexes.contains(i)) {
                        continue;
                    }
                    if (from == 2) {
                        mVideoView.preloadUrl(mItemList.get(i).getVideo_url());
                    } else {
                        mVideoView.preloadUrl(mItemList.get(i).getVideourl());
                    }
                    mCacheIndexes.add(i);
                }
            }

            // Any value other than -1 sends later calls to the incremental branch.
            mCacheStartIndex = 0;
        } else {

            //移除已经预缓存的 取消 缓存动作
            int index = mCurViewHolder.index - 2;
            if (index >= 0 && index < mItemList.size() && mCacheIndexes.contains(index)) {
                if (from == 2) {
                    mVideoView.cancelPreloadUrl(mItemList.get(index).getVideo_url());
                } else {
                    mVideoView.cancelPreloadUrl(mItemList.get(index).getVideourl());
                }

                mCacheIndexes.remove(index);
            }


            // Four ahead is the position that a single backward step pushes out of the window, for
            // example 9 when moving from 6 to 5.
            index = mCurViewHolder.index + 4;
            if (index >= 0 && index < mItemList.size() && mCacheIndexes.contains(index)) {
                if (from == 2) {
                    mVideoView.cancelPreloadUrl(mItemList.get(index).getVideo_url());
                } else {
                    mVideoView.cancelPreloadUrl(mItemList.get(index).getVideourl());
                }

                mCacheIndexes.remove(index);
            }

            // Refills the window; positions already preloaded are skipped through the set.
            int start = mCurViewHolder.index - 1;
            int end = mCurViewHolder.index + 3;
            for (int i = start; i <= end; i++) {
                if (i >= 0 && i < mItemList.size()) {

                    if (mCacheIndexes.contains(i)) {
                        continue;
                    }
                    if (from == 2) {
                        mVideoView.preloadUrl(mItemList.get(i).getVideo_url());
                    } else {
                        mVideoView.preloadUrl(mItemList.get(i).getVideourl());
                    }
                    mCacheIndexes.add(i);
                }
            }


        }
    }

    /**
     * Stops only while playing; a paused player is left as it is.
     */
    public void stopCurVideoView() {
        if (mCurViewHolder != null && mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stop();
        }
    }

    /**
     * Moves the player container into the current row, stops earlier playback and sets the row's
     * URL as the source. The player is made transparent and only prepared. The manager's
     * onPrepared starts it, and its onRenderingStart makes it opaque again, so nothing shows until
     * the first frame renders.
     */
    public void startCurVideoView() {
        if (mCurViewHolder == null || mVideoView == null) {
            return;
        }
        mCurViewHolder.onStart(mVideoView, containerView);
        if (mVideoView != null) {
            LogUtil.logWarnWithTag("NineShowLableVideoView", "startCurVideoView   stop video");
            mVideoView.stop();
        }
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(mCurViewHolder.videoPath);
        mVideoView.setDataSource(urlSource);
        LogUtil.logWarnWithTag("HomeShortVideoListAdapter", "视频隐藏");
        mVideoView.setAlpha(0f);
        //视频预加载
        mVideoView.prepare();


    }

    public void pauseCurVideoView() {
        if (mCurViewHolder == null || mVideoView == null) {
            return;
        }
        mVideoView.pause();
    }

    /**
     * Repeats the constructor's from-7 scale choice against the current context; other from values
     * are left untouched.
     */
    public void onConfigurationChanged() {
        if (mVideoView != null && mContext != null && from == 7) {
            if (mContext instanceof Activity) {
                if (CommonUtils.isTablet((Activity) mContext)) {
                    mVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                } else {
                    mVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                }
            } else {
                mVideoView.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
            }
        }
    }
}
