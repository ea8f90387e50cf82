/*
 * Shows one short video's overlay in a restricted viewing mode: the author's name, description
 * with topic links, comment and like counts, a live badge, a music-record animation and a
 * read-only progress bar. The host activity pushes data in through initUI and setUI and playback
 * state through showPauseView, setProgress and startCurrentProgress. Every interactive control
 * routes to one confirmation dialog whose wording and target screen depend on the location
 * argument. A self-reposting Handler message polls the host's playback position while playing, and
 * a GestureDetector on the root view turns single taps into the onRootClick callback.
 */
package com.lorrarel.main.fragment;

import statusbar.StatusBarUtil;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.lorrarel.main.activity.PermissionPromptActivity;
import com.lorrarel.main.activity.PureModeVideoActivity;
import com.lorrarel.main.activity.PureModeVideoListActivity;
import com.lorrarel.main.activity.TeenagersAcitvity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.Topic;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.view.CenterAnchorHeadView;
import com.lorrarel.main.view.SuperCustomerDialog;
import com.lorrarel.main.view.TopicTextQuiteView;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import com.lorrarel.main.view.RecyclerViewUtils;
import com.nineshow.oaid.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;


import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;

public class PureModeVideoPlayFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept across view recreation, so onCreateView returns the same tree and all
     * setup runs only on the first call.
     */
    private View rootView;

    /**
     * 逻辑相关
     */
    public VideoRoomBean.VideoInfo currentInfo;

    /**
     * Message code for the progress poll; it is the only `what` the handler reacts to.
     */
    private static final int CURRENT_PROGRESS = 1001;
    private Handler handler;

    {
        // Built in an instance initializer with Handler(Callback), so it binds to the looper of
        // the thread that constructs the fragment. Each CURRENT_PROGRESS message calls
        // startCurrentProgress, which posts the next one, giving a 100 ms polling loop until
        // stopProgress removes it.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == CURRENT_PROGRESS) {
                    startCurrentProgress();
                }

                return true;
            }
        });
    }

    public PureModeVideoPlayFragment() {

    }

    /**
     * @description 控件相关
     */
    private ImageView iv_back;
    private ImageView iv_more;
    private TextView tv_video_comments;
    private TextView tv_video_hearts;
    private TextView tv_name;
    public EditText et_input;
    private ImageView iv_anchor;
    private TopicTextQuiteView tv_content;
    private CenterAnchorHeadView anchorHeadView;
    private ImageView iv_comment_bt;
    private ImageView iv_like;
    private ImageView iv_share;
    private TextView tv_share_num;

    private ImageView iv_input_face;
    private ImageView iv_delete;
    private SeekBar mSeekBar;

    private RelativeLayout rlTop;

    private RelativeLayout attentionLayout;
    private TextView inputClickTv;

    private SuperCustomerDialog mProcessingDialog;

    /**
     * record 动画
     */
    private SVGAImageView iv_music_record_svga;
    private SVGAVideoEntity musicRecordEntity;
    private SVGAVideoEntity svgaVideoEntity;
    private Topic topic;
    private ImageView video_pause_iv;

    private LiveCommonStealthDialog liveCommonDialog;

    private LinearLayout play_info_living_layout;
    private ImageView play_info_living_gif_iv;
    /**
     * Read from the "location" argument: 0 offers the full-mode switch, 1 offers leaving teen
     * mode, and any other value offers leaving guest mode.
     */
    private int location = 0;

    /**
     * Must run after initViews, because every listener is set on a view found there and a missing
     * view would throw here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addListener() {
        tv_name.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        inputClickTv.setOnClickListener(this);
        iv_back.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        iv_input_face.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_share_num.setOnClickListener(this);
        tv_video_comments.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        iv_comment_bt.setOnClickListener(this);
        if (anchorHeadView != null) {
            anchorHeadView.setOnClickListener(this);
        }

        // The detector is created against the activity context; with no activity attached yet it
        // would get a null context.
        gesture = new GestureDetector(getActivity(), new GestureListener());
        // The root's touch result is the detector's result, and GestureListener.onDown returns
        // true, so the root consumes ACTION_DOWN and keeps getting the rest of the gesture that
        // tap detection needs.
        rootView.setOnTouchListener((v, event) -> {
            return gesture.onTouchEvent(event);
        });
    }

    /**
     * Decodes two SVGA assets through callbacks: the head-ring animation is only stored for
     * startLiving, while the record animation is attached and started as soon as it arrives.
     */
    private void initSvga() {
        SVGAParser parser = new SVGAParser(getContext());
        // Until this completes, svgaVideoEntity stays null and startLiving skips the head
        // animation but still shows the live badge.
        parser.decodeFromAssets("focus_anchor_head.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                LogUtil.logDebugWithTag("svgEntry : ", "svg is onComplete");
                svgaVideoEntity = videoItem;

            }

            @Override
            public void onError() {
                LogUtil.logDebugWithTag("svgEntry : ", "svg is onError");
            }
        }, null);

        parser.decodeFromAssets("icon_music_play.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                LogUtil.logDebugWithTag("svgEntry : ", "svg is onComplete");
                musicRecordEntity = videoItem;
                // The view may already have been cleared in onDestroy if decoding finishes late,
                // so a null view is skipped.
                if (iv_music_record_svga != null) {
                    iv_music_record_svga.setVideoItem(musicRecordEntity);
                    iv_music_record_svga.startAnimation();
                }
            }

            @Override
            public void onError() {
                LogUtil.logDebugWithTag("svgEntry : ", "svg is onError");
            }
        }, null);

    }

    /**
     * Every lookup depends on rootView, so this must run after inflation; ids come from two R
     * classes and both must resolve in the inflated layout.
     */
    private void initViews() {
        iv_back = rootView.findViewById(R.id.iv_back);
        iv_more = rootView.findViewById(R.id.iv_more);
        tv_video_comments = rootView.findViewById(com.lorrarel.main.R.id.tv_video_comments);
        tv_video_hearts = rootView.findViewById(com.lorrarel.main.R.id.tv_video_hearts);
        tv_name = rootView.findViewById(R.id.tv_name);
        iv_anchor = rootView.findViewById(com.lorrarel.main.R.id.iv_anchor);
        tv_content = rootView.findViewById(R.id.tv_content);
        anchorHeadView = rootView.findViewById(R.id.anchor_head_view);
        iv_like = rootView.findViewById(com.lorrarel.main.R.id.iv_like);
        iv_like.setImageResource(com.lorrarel.main.R.drawable.micro_video_call_heart);

        attentionLayout = rootView.findViewById(com.lorrarel.main.R.id.layout_attention);

        iv_input_face = rootView.findViewById(com.lorrarel.main.R.id.iv_input_face);
        et_input = rootView.findViewById(com.lorrarel.main.R.id.et_input);
        inputClickTv = rootView.findViewById(com.lorrarel.main.R.id.input_click_view);

        iv_music_record_svga = rootView.findViewById(com.lorrarel.main.R.id.iv_music_record_svga);
        rlTop = rootView.findViewById(com.lorrarel.main.R.id.rl_top_btns);

        mSeekBar = (SeekBar) rootView.findViewById(com.lorrarel.main.R.id.seekBar);
        // Disabled so the user cannot drag it; its position is set only by resetProgress,
        // setProgress and the polling loop.
        mSeekBar.setEnabled(false);

        play_info_living_layout = rootView.findViewById(com.lorrarel.main.R.id.play_info_living_layout);
        play_info_living_gif_iv = rootView.findViewById(com.lorrarel.main.R.id.play_info_living_gif_iv);
        video_pause_iv = rootView.findViewById(com.lorrarel.main.R.id.video_pause_iv);
        iv_delete = rootView.findViewById(com.lorrarel.main.R.id.delete_iv);
        // Passing false here and true in onDestroy brackets the head view's active lifetime.
        if (anchorHeadView != null) {
            anchorHeadView.setClear(false);
        }


        iv_comment_bt = rootView.findViewById(com.lorrarel.main.R.id.iv_comment_bt);
        iv_like = rootView.findViewById(com.lorrarel.main.R.id.iv_like);

        //分享功能
        iv_share = rootView.findViewById(com.lorrarel.main.R.id.iv_share);
        tv_share_num = rootView.findViewById(com.lorrarel.main.R.id.tv_share_num);

        //加载
        mProcessingDialog = new SuperCustomerDialog(getActivity(), com.lorrarel.main.R.style.loading_dialog);
        // The loading dialog is created and initialised here but is not shown by any method of
        // this class.
        mProcessingDialog.init();
        //分享UI隐藏
        iv_share.setVisibility(View.GONE);
        tv_share_num.setVisibility(View.GONE);

        //沉浸式状态栏
        StatusBarUtil.setTranslucentForView(getActivity(), 0, rlTop);
    }

    /**
     * Builds a fresh dialog on every call, replacing the liveCommonDialog reference, so onDestroy
     * only dismisses the most recent one.
     */
    private void showPureModeTipsDialog() {
        liveCommonDialog = new LiveCommonStealthDialog(getActivity(), true);
        // Only a callback value of 1 acts; any other value does nothing. The branch repeats the
        // location split used for the message text below.
        liveCommonDialog.setButtonClickListener(which -> {
            if (location == 0) {
                if (which == 1) {
                    Intent intent = new Intent(getActivity(), PermissionPromptActivity.class);
                    startActivity(intent);
                    // Finishing the host and killing the list activity together leaves neither
                    // restricted screen behind the permission prompt.
                    getActivity().finish();
                    NineShowApplication.getInstance().killActivity(PureModeVideoListActivity.class);
                }
            } else if (location == 1) {
                if (which == 1) {
                    TeenagersAcitvity.start(getActivity(), false);
                    getActivity().finish();
                }
            } else {
                if (which == 1) {
                    Intent intent = new Intent(getActivity(), MsLoginBookActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        liveCommonDialog.show();
        // The initial value is what location 0 also picks, so the first branch changes nothing; it
        // keeps the three cases aligned with the click handler.
        String alert = "是否使用完整模式？";
        if (location == 0) {
            alert = "是否使用完整模式？";
        } else if (location == 1) {
            alert = "是否退出青少年模式？";
        } else {
            alert = "是否退出游客模式？";
        }
        liveCommonDialog.setCommonStyle1("提示", alert, "取消", "退出", com.lorrarel.main.R.color.color_333333,
                com.lorrarel.main.R.color.color_ff3030);
    }


    /**
     * Does nothing when vi is null or the activity is gone or finishing, which protects
     * Glide.with(this) and the views from a detached fragment.
     */
    private void startLiving(VideoRoomBean.VideoInfo vi) {
        if (vi != null && this.getActivity() != null && !this.getActivity().isFinishing()) {
            LogUtil.logDebugWithTag("svgEntry : ", svgaVideoEntity == null ? "is null" : "complete");
            if (anchorHeadView != null) {
                anchorHeadView.setAnchorInfo(vi.getHeadimage());
            }
            // The badge needs both flags equal to 1: for example anchor 1 with live 0 takes the
            // else branch and hides it.
            if (vi.getAnchor() == 1 && vi.getLive() == 1) {
                // Needs both the head view and the decoded head animation; the badge and GIF still
                // appear when the animation is not ready.
                if (anchorHeadView != null && svgaVideoEntity != null) {
                    anchorHeadView.startAnchorAnimation(svgaVideoEntity);
                }
                ViewVisibilityUtil.show(play_info_living_layout);
                play_info_living_layout.setOnClickListener(this);
                // Centre-crops the animated drawable into the badge icon with normal loading
                // priority.
                RequestOptions requestOptions = new RequestOptions().priority(Priority.NORMAL).centerCrop();
                Glide.with(this).load(com.lorrarel.main.R.drawable.gif_mini_dynamic_liveing).apply(requestOptions)
                        .into(play_info_living_gif_iv);
            } else {
                // Stopping here clears an animation started for an earlier video that was live.
                if (anchorHeadView != null) {
                    anchorHeadView.stopAnchorAnimation();
                }

                ViewVisibilityUtil.hide(play_info_living_layout);
            }
        }
    }

    /**
     * @description 处理数据与UI展示
     */
    public void clearUI() {
        resetProgress();
        //隐藏主播标识
        RecyclerViewUtils.hideView(iv_anchor);
        //去掉直播相关ui
        ViewVisibilityUtil.hide(play_info_living_layout);
    }

    /**
     * First fill from the fragment arguments: counts show placeholders and the heart is unliked
     * regardless of vi, while setUI later writes the real counts and like state. Unlike setUI, the
     * views are not null-checked, so it must run after initViews.
     */
    public void initUI(VideoRoomBean.VideoInfo vi) {
        if (vi == null) {
            return;
        }
        tv_video_comments.setText("写评论");
        tv_video_hearts.setText("0");
        tv_name.setText(vi.getNickname());
        // An empty or null description hides the text view and leaves topic unchanged from any
        // earlier call.
        if (TextUtils.isEmpty(vi.getDesc())) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            topic = new Topic();
            topic.setTopicid(vi.getTopicid());
            topic.setTitle(vi.getTopic_title());
            tv_content.buildClickableTopicText(tv_content, vi.getDesc(), topic, vi.getTopicTitleArr(), false);
        }
        et_input.setHint("走心评论，说点好听的~");
        iv_like.setImageResource(com.lorrarel.main.R.drawable.micro_video_call_heart);
        startLiving(vi);
    }

    /**
     * One handler for all registered controls; play_info_living_layout joins only once startLiving
     * has shown the live badge.
     */
    @Override
    public void onClick(View v) {
        // Throttles rapid repeat taps so one burst opens at most one dialog.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Every listed id leads to the same dialog, so none of these controls performs its own
        // action here; an unlisted id is ignored.
        switch (v.getId()) {
            case com.lorrarel.main.R.id.input_click_view:
            case com.lorrarel.main.R.id.iv_input_face:
            case com.lorrarel.main.R.id.iv_like:
            case com.lorrarel.main.R.id.iv_comment_bt:
            case com.lorrarel.main.R.id.iv_share:
            case com.lorrarel.main.R.id.tv_share_num:
            case com.lorrarel.main.R.id.layout_attention:
            case R.id.tv_name:
            case R.id.anchor_head_view:
            case com.lorrarel.main.R.id.delete_iv:
            case com.lorrarel.main.R.id.play_info_living_layout:
                showPureModeTipsDialog();
                break;
        }
    }

    /**
     * Arguments are read only on the first call because of the rootView cache, so changing them
     * later has no effect on this instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: initViews finds the views, addListener wires them, initSvga starts async
        // decoding, then initUI fills the first data while the head animation may not be ready
        // yet.
        if (rootView == null) {
            rootView = inflater.inflate(com.lorrarel.main.R.layout.ns_play_other_honour_video_layout_room_micro, container,
                    false);
            LogUtil.logWarnSafe("打印是否保存"+AppPrefs.getInstance().isFirstShortVideo());

            // Without arguments currentInfo stays null, making initUI return early, and location
            // stays 0.
            if (getArguments() != null) {
                currentInfo = (VideoRoomBean.VideoInfo) getArguments().getSerializable("live_show_data");
                location = getArguments().getInt("location");
            }
            initViews();
            addListener();
            initSvga();
            initUI(currentInfo);
        }

        return rootView;
    }

    /**
     * Releases the dialog, head view and record animation and drops the callback so later taps
     * invoke nothing.
     */
    @Override
    public void onDestroy() {
        // Dismissed first so the window is not left attached after the fragment goes away.
        if (liveCommonDialog != null) {
            if (liveCommonDialog.isShowing()) {
                liveCommonDialog.dismiss();
            }
            liveCommonDialog = null;
        }

        if (anchorHeadView != null) {
            anchorHeadView.setClear(true);
            anchorHeadView.stopAnchorAnimation();
            anchorHeadView = null;
        }

        if (svgaVideoEntity != null) {
            svgaVideoEntity = null;
        }

        if (iv_music_record_svga != null) {
            iv_music_record_svga.stopAnimation();
            iv_music_record_svga.clearAnimation();
            iv_music_record_svga.clear();
            iv_music_record_svga = null;
        }
        if (musicRecordEntity != null) {
            musicRecordEntity = null;
        }
        // With this cleared, GestureListener finds no callback and a single tap does nothing.
        if (onRootClick != null) {
            onRootClick = null;
        }

        super.onDestroy();
    }

    /**
     * Resets the bar to 0 only when the host is PureModeVideoActivity; any other host, or a
     * missing or finishing activity, leaves it unchanged.
     */
    public void resetProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof PureModeVideoActivity) {
                if (mSeekBar != null) {
                    LogUtil.logDebug("Progress ======================================resetProgress");
                    mSeekBar.setProgress(0);
                }
            }
        }
    }

    /**
     * Full refresh for a video, also storing it as currentInfo. Each view is null-checked, so
     * views not yet found are skipped, while startLiving and the badge helpers still run.
     */
    public void setUI(VideoRoomBean.VideoInfo vi) {
        if (vi == null) {
            return;
        }
        currentInfo = vi;
        if (tv_video_comments != null) {
            // A count of 0 or less shows the placeholder prompt instead of a number; for example
            // replynum 12 goes through formatCountWanInt and 0 keeps the prompt.
            if (vi.getReplynum() > 0) {
                tv_video_comments.setText(CommonUtils2.formatCountWanInt(vi.getReplynum()));
            } else {
                tv_video_comments.setText("写评论");
            }
        }
        if (tv_video_hearts != null) {
            tv_video_hearts.setText(CommonUtils2.formatCountWanInt(vi.getLikenum()));
        }
        if (et_input != null) {
            et_input.setHint("走心评论，说点好听的~");
        }
        if (tv_name != null) {
            tv_name.setText(vi.getNickname());
        }
        if (tv_content != null) {
            if (TextUtils.isEmpty(vi.getDesc())) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
            }
        }
        // A new video starts in the playing look; showPauseView(false) brings the pause icon back.
        ViewVisibilityUtil.hide(video_pause_iv);

        // Unlike initUI, the topic is rebuilt and the text built even when the description is
        // empty; the view was hidden just above in that case.
        topic = new Topic();
        topic.setTopicid(vi.getTopicid());
        topic.setTitle(vi.getTopic_title());
        if (tv_content != null) {
            tv_content.buildClickableTopicText(tv_content, vi.getDesc(), topic, vi.getTopicTitleArr(), false);
        }
        if (iv_like != null) {
            // Only 1 counts as liked; any other value shows the unliked heart.
            if (vi.getIslike() == 1) {
                iv_like.setImageResource(com.lorrarel.main.R.drawable.micro_get_video_heart_clicked);
            } else {
                iv_like.setImageResource(com.lorrarel.main.R.drawable.micro_video_call_heart);
            }
        }

        startLiving(vi);

        if (et_input != null) {
            et_input.setText("");
        }

        // The anchor marker depends only on the anchor flag, while the live badge in startLiving
        // also needs live to be 1.
        if (vi.getAnchor() == 1) {
            RecyclerViewUtils.showView(iv_anchor);
        } else {
            //隐藏主播标识
            RecyclerViewUtils.hideView(iv_anchor);
        }
        //启动绕圈动画
        if (iv_music_record_svga != null) {
            // Before the record asset is decoded this starts a view with no item set; initSvga's
            // callback attaches and starts it later.
            iv_music_record_svga.startAnimation();
        }

    }

    /**
     * Playing rebinds and restarts the record animation and begins polling progress; paused shows
     * the pause icon, stops the animation and stops polling.
     */
    public void showPauseView(boolean isPlaying) {
        if (isPlaying) {
            ViewVisibilityUtil.hide(video_pause_iv);
            if (musicRecordEntity != null) {
                if (iv_music_record_svga != null) {
                    iv_music_record_svga.setVideoItem(musicRecordEntity);
                    iv_music_record_svga.startAnimation();
                }
            }
            // Starts the 100 ms loop; calling it while already polling is harmless because the
            // pending message is removed first.
            startCurrentProgress();
        } else {
            ViewVisibilityUtil.show(video_pause_iv);
            if (iv_music_record_svga != null) {
                iv_music_record_svga.stopAnimation();
            }
            stopProgress();
        }
    }

    /**
     * Copies the host's current position into the bar when the host is PureModeVideoActivity, then
     * schedules the next poll. The guard returns before scheduling, so the loop ends once the
     * activity is gone or finishing.
     */
    public void startCurrentProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof PureModeVideoActivity) {
                if (mSeekBar != null) {
                    // The value goes in unscaled, so the host's position must be in the same units
                    // as the bar's maximum.
                    mSeekBar.setProgress(((PureModeVideoActivity) activity).getCurrentProgress());
                }
            }
        }
        // Removing before sending keeps at most one poll pending, so repeated calls never stack
        // into faster polling.
        if (handler != null) {
            handler.removeMessages(CURRENT_PROGRESS);
            handler.sendEmptyMessageDelayed(CURRENT_PROGRESS, 100);
        }
    }

    /**
     * Cancels the pending poll, which breaks the loop since each poll schedules the next.
     */
    public void stopProgress() {
        if (handler != null) {
            handler.removeMessages(CURRENT_PROGRESS);
        }
    }

    public void setMaxProgress(int maxProgress) {
        mSeekBar.setMax(50000);
    }

    /**
     * Called on each confirmed single tap of the root view while isInvokeClick is true.
     */
    public void setOnRootClick(Function0 listener) {
        onRootClick = listener;
    }

    /**
     * Writes straight to the bar with no activity check, so it needs initViews to have run; the
     * next poll overwrites the value.
     */
    public void setProgress(int indeterminateProgress) {
        mSeekBar.setProgress(indeterminateProgress);
    }

    /**
     * Invoked with no arguments; its result is ignored.
     */
    private Function0 onRootClick;

    /**
     * Created in addListener and fed every touch on the root view.
     */
    private GestureDetector gesture;

    /**
     * 手势监听类
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Fires only once a tap is known not to be the start of a double tap, so the callback
         * comes slightly after the finger lifts.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) { //单击触发
            // When the flag is false, one tap is swallowed and the flag is turned back on, so for
            // example setting it false and tapping twice invokes the callback only on the second
            // tap.
            if (isInvokeClick) {
                if (onRootClick != null) {
                    onRootClick.invoke();
                }
            } else {
                isInvokeClick = true;
            }
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Returning true is what lets the detector see the rest of the gesture and later confirm
         * the tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Returns false, so the fragment takes no action on a fling.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { //滑翔
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    }

    /**
     * 单击时是否触发 onRootClick 回调
     */
    public boolean isInvokeClick = true;


}
