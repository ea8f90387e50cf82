/*
 * Shows a snapping vertical list of short videos inside a host layout and plays one item at a time
 * through a shared player. The constructor inflates the list layout invisibly and registers for
 * two broadcasts. initViews builds the list and the player container. loadVideos requests a page,
 * and the first non-empty response creates the adapter. After the first layout and each scroll
 * settle, playCurrentItem hands the last fully visible row to the adapter, and the player
 * callbacks start playback, reveal the views, slide the preload window and advance. release marks
 * the manager released, which the player callbacks and playCurrentItem check.
 */
package com.lorrarel.main.fragment.shortvideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import analytics.EventTracker;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.ShortVideoActivity;
import com.lorrarel.main.bean.MicroVideoRecommendBean;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.fragment.HomeHotFragment;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;

import java.util.ArrayList;

import events.BroadcastManager;
import events.EventBus;

public class HomeShortVideoManager implements BroadcastManager.BroadcastListener,
        IPlayer.OnPreparedListener,
        IPlayer.OnRenderingStartListener,
        IPlayer.OnInfoListener,
        IPlayer.OnCompletionListener,
        View.OnClickListener {
    public Context context;
    public NineShowLableVideoView videoView;
    public FrameLayout videoContainer;
    public RecyclerView recyclerView;
    public HomeShortVideoListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public BroadcastReceiver receiver;
    public HomeHotFragment hostFragment;
    public FrameLayout rootLayout;
    public ArrayList<VideoRoomBean.VideoInfo> videoList;
    /**
     * Position whose video was last loaded; -1 before the first play, so any first position counts
     * as a change.
     */
    public int currentPosition = -1;
    /**
     * Next page to request; it only advances when a response carries items, and it is passed on to
     * the full-screen activity.
     */
    public int page = 1;
    /**
     * While true, setupAdapter posts onFirstLayout; it is cleared after that first pick.
     */
    public volatile boolean needsInitialScroll = true;
    /**
     * Set by release and never cleared here, so the guarded callbacks stay inert afterwards.
     */
    public boolean released = false;
    public View rootView;
    /**
     * Inflated view holding the player's container; it is handed to the adapter, which moves it
     * between rows.
     */
    public View infoView;
    /**
     * Only the settle to idle is acted on; by then the pager snap has finished, so the fully
     * visible row is the one chosen for playback.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onScrollSettled(HomeShortVideoManager.this);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public HomeShortVideoManager(Context context, FrameLayout layout, NineShowLableVideoView player, HomeHotFragment fragment) {
        // Without a player nothing is inflated or registered, and the manager is released at once
        // without notifying the host.
        if (player != null) {
            this.context = context;
            rootLayout = layout;
            videoView = player;
            hostFragment = fragment;
            rootView = View.inflate(context, R.layout.fragment_home_video_list_short_stock, null);
            rootLayout.removeAllViews();
            rootLayout.addView(rootView);
            // Stays invisible until onPrepared sets the alpha back to 1.
            rootLayout.setAlpha(0f);
            receiver = EventBus.getInstance().getBroadcastManager().createReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_attention_to_short_video_position");
            filter.addAction("action_refresh_home_short_video_position");
            EventBus.getInstance().getBroadcastManager().registerReceiver(receiver, filter);
        } else {
            release(false);
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Posted so that the rows have been laid out before the first item is chosen.
     */
    private void onFirstLayout() {
        playCurrentItem();
        needsInitialScroll = false;
    }

    public static void onScrollSettled(HomeShortVideoManager self) {
        self.playCurrentItem();
    }

    /**
     * Any code other than 3 is processed. With code 3 or no data, the manager releases itself only
     * if no list was ever loaded, so a failed later page keeps the current items. Example: an
     * empty first page releases, while an empty later page changes nothing.
     */
    private void onVideoListLoaded(MicroVideoRecommendBean recommendBean, int code) {

        if (code != 3) {

            try {
                if (recommendBean != null && recommendBean.getData() != null) {
                    if (recommendBean.getData().size() < 1 && videoList == null) {
                        //请求到数据为0条，返回上一级
                        release(false);
                        return;
                    }
                    if (recommendBean.getData().size() > 0) {
                        // Page only advances on non-empty data, so after an empty response the
                        // same page is requested again.
                        page++;
                        if (videoList == null) {
                            // The first page's list object itself becomes videoList and is passed
                            // to the adapter; later pages append into it, and the cast expects an
                            // ArrayList.
                            videoList = (ArrayList<VideoRoomBean.VideoInfo>) recommendBean.getData();
                        } else {
                            videoList.addAll(recommendBean.getData());
                        }
                        // Creates the adapter on the first non-empty page; once an adapter exists
                        // this call does nothing.
                        setupAdapter();
                    }
                } else {
                    if (videoList == null) {
                        release(false);
                    }
                }
            } catch (Exception e) {
                LogUtil.logDebug(e.toString());
            }
        } else {
            if (videoList == null) {
                release(false);
            }
        }
    }

    public void resumeVideo() {
        setPlaybackActive(true);
    }

    public void pauseVideo() {
        setPlaybackActive(false);
    }

    public void onHostStop() {
        setPlaybackActive(false);
    }

    /**
     * Both directions go through the adapter, so they do nothing before the first page creates it;
     * resuming restarts the player without reloading its source.
     */
    public final void setPlaybackActive(boolean active) {
        HomeShortVideoListAdapter currentAdapter = adapter;
        if (currentAdapter == null) {
            return;
        }
        if (active) {
            currentAdapter.startVideoView();
        } else {
            currentAdapter.pauseCurVideoView();
        }
    }

    /**
     * Runs at most once: it needs no adapter yet, a recycler view from initViews, a context and a
     * manager that has not been released. The adapter is built muted with from 7, and looping is
     * switched on only when the list holds exactly one item.
     */
    public final void setupAdapter() {
        if (adapter == null &&
                context != null &&
                recyclerView != null &&
                !released) {
            ViewVisibilityUtil.showView(rootView);
            adapter = new HomeShortVideoListAdapter(videoList, videoView, true, context, infoView, 7);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(scrollListener);
            if (needsInitialScroll) {
                recyclerView.post(this::onFirstLayout);
            }
            if (videoView != null) {
                videoView.setLoop(videoList.size() == 1);
            }
        }
    }

    /**
     * Shows the host layout and requests the current page; the result arrives in
     * onVideoListLoaded.
     */
    public void loadVideos() {
        if (videoView != null) {
            ViewFitterUtilKt.setViewVisible(rootLayout, true);
            ApiRequestManager.getInstance().getBrillVideoList(page, this::onVideoListLoaded);
        }
    }

    /**
     * The snap helper makes each scroll land on one row. The player is removed from any earlier
     * parent before being added to the info view's container, because a view can have only one
     * parent. That info view is what the adapter later moves between rows.
     */
    public void initViews() {
        if (videoView != null) {
            recyclerView = rootView.findViewById(R.id.home_short_video_rv);
            ImageView video_close = rootView.findViewById(R.id.video_close);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(recyclerView);
            videoView.setOnPreparedListener(this);
            videoView.setOnRenderingStartListener(this);
            videoView.setOnCompletionListener(this);
            infoView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_short_video_info_number, null);
            videoContainer = infoView.findViewById(R.id.video_texture_view);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            videoView.setSurfaceZOrder(true);
            if (videoView.getParent() != null) {
                ViewGroup parent = ((ViewGroup) videoView.getParent());
                parent.removeView(videoView);
            }
            videoContainer.addView(videoView, layoutParams);
            video_close.setOnClickListener(this);
            infoView.setOnClickListener(this);
        }
    }

    /**
     * notifyHost is true only from the close button; it also tells a MainTabActivity host that the
     * short video was closed. The host fragment's callback, which receives the same flag, only
     * runs when a player exists. Afterwards the views are emptied and hidden, the player listeners
     * cleared, and playback stopped.
     */
    public void release(Boolean notifyHost) {
        synchronized (this) {
            released = true;
            if (notifyHost) {
                if (hostFragment != null) {
                    FragmentActivity activity = hostFragment.getActivity();
                    if (activity instanceof MainTabActivity) {
                        ((MainTabActivity) activity).setIsCloseShortVideo(true);
                    }
                }
            }
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
            if (videoContainer != null) {
                videoContainer.removeAllViews();
                videoContainer = null;
            }
            if (rootLayout != null) {
                rootLayout.removeAllViews();
                ViewFitterUtilKt.setViewVisible(rootLayout, false);
                rootLayout = null;
            }
            if (videoView != null) {
                videoView.setOnInfoListener(null);
                videoView.setOnPreparedListener(null);
                videoView.setOnCompletionListener(null);
                if (hostFragment != null) {
                    hostFragment.shortVideoStopBack(notifyHost);
                    hostFragment = null;
                }
            }
            if (adapter != null) {
                adapter.stopCurVideoView();
            }
            // A null context makes every context guard in this class skip its work from here on.
            context = null;
        }
    }

    /**
     * Picks the last completely visible position; -1 (no row fully visible) or the current
     * position does nothing. Example: with currentPosition 2 and a settle on 3, it stops the
     * player, sets 3 and loads the row tagged 3. If no row carries that tag, currentPosition still
     * moves but nothing is loaded.
     */
    public final void playCurrentItem() {
        if (layoutManager != null) {
            int newPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            if (newPosition >= 0 && currentPosition != newPosition) {
                if (context != null && !released) {
                    adapter.stopCurVideoView();
                    currentPosition = newPosition;
                    View itemview = recyclerView.findViewWithTag(newPosition);
                    if (itemview != null) {
                        HomeShortVideoListAdapter.ViewHolder viewHolder = (HomeShortVideoListAdapter.ViewHolder) recyclerView.getChildViewHolder(itemview);
                        adapter.setCurViewHolder(viewHolder);
                        adapter.startCurVideoView();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.video_close) {
                release(true);
            } else if (v.getId() == R.id.short_video_layout) {
                if (context != null && !released) {
                    EventTracker.onEvent("999216");
                    ShortVideoActivity.Companion.start(context, 7, currentPosition, 0L, page, false, videoList, true);
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        try {
            if (context != null && !released) {
                if (videoList != null && videoList.size() > 0) {
                    int position;
                    if (currentPosition == videoList.size() - 1) {
                        position = 0;
                    } else {
                        int temp = currentPosition;
                        temp = temp + 1;
                        position = temp;
                    }

                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        if (infoBean != null) {
            if (infoBean.getCode() == InfoCode.LoopingStart) {
                if (context != null && released) {
                    if (videoView != null) {
                        videoView.stop();
                    }
                }
            }
        }
    }

    @Override
    public void onPrepared() {
        if (context != null && !released) {
            if (videoView != null) {
                videoView.start();
                if (rootLayout != null) {
                    rootLayout.setAlpha(1f);
                }
            }
        }
    }

    @Override
    public void onReceive(@NonNull String action, int resultCode, @Nullable Bundle resultData) {
        int position;
        switch (action) {
            case "action_refresh_home_short_video_position":
                if (resultData != null) {
                    try {
                        position = resultData.getInt("current_position", -1);
                        if (position != -1) {
                            if (currentPosition != position) {
                                ArrayList<VideoRoomBean.VideoInfo> list = (ArrayList<VideoRoomBean.VideoInfo>) resultData.getSerializable("short_video_list");
                                if (list != null && list.size() > 0) {
                                    if (videoList == null) {
                                        videoList = new ArrayList<>();
                                    }
                                    // Cleared and refilled in place so the list object stays the
                                    // same one the rest of this class holds.
                                    videoList.clear();
                                    videoList.addAll(list);
                                    adapter.setNewData(videoList);
                                }
                                if (recyclerView != null) {
                                    recyclerView.smoothScrollToPosition(position);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case "action_attention_to_short_video_position":
                boolean isAttention = resultData.getBoolean("is_attention", false);
                position = resultData.getInt("position", -1);
                if (position > -1) {
                    if (videoList != null && videoList.size() > position) {
                        videoList.get(position).setIsfollow(isAttention ? 1 : 0);
                    }
                }
                break;
        }
    }

    @Override
    public void onRenderingStart() {
        if (context != null && !released) {
            if (adapter != null) {
                adapter.goneCoverView();
                adapter.changeCache();
            }
            if (videoView != null) {
                videoView.setAlpha(1f);
            }
        }
    }

}
