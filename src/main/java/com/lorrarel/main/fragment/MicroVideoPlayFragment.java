/*
 * Drives one page of a short-video player. onCreateView inflates the overlay once, reads its
 * arguments (entry mode, video info, top bar and input flags) and wires clicks and a gesture
 * detector on the root; initUI then renders the argument data, and setUI renders a later
 * VideoRoomBean.VideoInfo. Like, follow, comment, share, delete and download actions become HTTP
 * requests or a service start, and their replies touch views only while the activity is alive.
 * currentInfo is the state every action reads, and from == 8 turns each onClick action into a
 * prompt dialog. A single Handler carries download messages from broadcasts and a 100 ms loop that
 * copies the host's playback position into the seek bar.
 */
package com.lorrarel.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.activity.PermissionPromptActivity;
import com.lorrarel.main.activity.PersonalInforActivity;
import com.lorrarel.main.activity.PureModeVideoListActivity;
import com.lorrarel.main.activity.ShortVideoActivity;
import com.lorrarel.main.activity.friend.SelectFriendActivity;
import com.lorrarel.main.adapter.ShareChannelAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.MicroVideoLikeBean;
import com.lorrarel.main.bean.NativeVideo;
import com.lorrarel.main.bean.Topic;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.ScreenCaptureHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.db.DbCache;
import com.lorrarel.main.service.DownLoadVideoService;
import com.lorrarel.main.view.CenterAnchorHeadView;
import com.lorrarel.main.view.RecyclerViewUtils;
import com.lorrarel.main.view.ShareAlerDialog;
import com.lorrarel.main.view.SuperCustomerDialog;
import com.lorrarel.main.view.TopicTextQuiteView;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog;
import com.lorrarel.main.view.popwindow.CommentInputPopWindow;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import analytics.EventTracker;
import constants.EnterFromConstants;
import events.EventBus;
import listener.FragmentActionListener;
import session.AppContext;
import statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One onClick serves every view registered with setOnClickListener(this); each case there is
 * screened by the fast-double-click check and the activity check first.
 */
public class MicroVideoPlayFragment extends BasePagerFragment implements View.OnClickListener, FragmentActionListener {


    /**
     * Channel reported by onShareSuccess when the ACTION_SHORT_VIDEO_SHARE broadcast arrives.
     */
    public static final String SHARE_CHANNEL_NINESHOW_FRIEND = "jx_friend";
    private static final int ADD_SYMBOL = 50;

    /**
     * Message codes for handler: the three download codes are sent from onReceive for download
     * broadcasts, and CURRENT_PROGRESS is the 100 ms seek-bar refresh tick that
     * startCurrentProgress re-queues.
     */
    private static final int DOWNLOAD_STATUS_UPDATE = 98;
    private static final int DOWNLOAD_FAILED = 99;
    private static final int DOWNLOAD_SUCCESS = 100;
    private static final int CURRENT_PROGRESS = 1001;

    /**
     * Last download progress value read from DbCache for the current video; the
     * DOWNLOAD_STATUS_UPDATE case writes it into mProcessingDialog.
     */
    private int progress = 0;
    /**
     * Created in initViews; shown while a download reports progress and dismissed by the success
     * or failure message.
     */
    private SuperCustomerDialog mProcessingDialog;

    private ImageView iv_back;
    private ImageView iv_more;
    /**
     * Video shown on this page. It starts from the live_show_data argument and is replaced by each
     * setUI call; it may be null, which most actions check before building requests.
     */
    public VideoRoomBean.VideoInfo currentInfo;
    private TextView tv_video_comments;
    /**
     * Package-private, as are iv_like and isLike, so LikeUpdateRunnable in this package can update
     * them directly.
     */
    TextView tv_video_hearts;
    private TextView tv_name;
    private ImageView iv_anchor;
    private TopicTextQuiteView tv_content;
    private CenterAnchorHeadView anchorHeadView;

    ImageView iv_like;
    private View mAttentionBtn;
    private RelativeLayout attentionLayout;

    private LivingFragment livingFragment;
    private View rootView;
    private ImageView iv_input_face;
    public EditText et_input;
    private TextView inputClickTv;
    private RelativeLayout rlTop;
    private View chatLinear;
    private SeekBar mSeekBar;
    private LinearLayout play_info_living_layout;
    private ImageView play_info_living_gif_iv;

    private TextView play_info_living_tv;
    private ImageView video_pause_iv;

    /**
     * Entry mode from the from argument, 0 when absent. Modes 1 and 8 make initUI check for a live
     * author; 3 and 4 show the delete button on one's own video; 3 skips follow-button handling in
     * setUI; 8 routes clicks to showPureModeTipsDialog and disables the double-tap like.
     */
    private int from = 0;
    private boolean isShowTop = false;
    private boolean isShowInput = true;
    private ImageView iv_delete;
    private FrameLayout fl_heart;
    /**
     * Local like state. It is set from islike in setUI and from the reply to a like request, and
     * it decides whether doPraiseTask adds or cancels and whether a double tap sends anything.
     */
    boolean isLike = false;
    private ImageView iv_heart;
    private ImageView iv_comment_bt;
    private ImageView iv_share;
    private TextView tv_share_num;
    private Animation animation;
    /**
     * False while the double-tap heart animation plays, so another double tap doesn't restart it;
     * stopAnimation sets it back to true.
     */
    private boolean canShowHeart = true;
    /**
     * Stream address for LivingFragment, built in startLiving as video domain plus flow, where an
     * empty flow falls back to the room id.
     */
    private String mRtmpUrl;
    private String mVideoFllow;
    private String mVideoDoMain;
    /**
     * Room id of a live author, set in startLiving; it is passed to LivingFragment and used to
     * open the anchor room from the name or head click.
     */
    private int rid;
    private SVGAVideoEntity svgaVideoEntity;
    private SVGAVideoEntity musicRecordEntity;
    private SVGAImageView iv_music_record_svga;
    /**
     * From is_open_comment; makes every setUI call open the comment panel for the video it shows.
     */
    private boolean isOpenComment = false;
    private VideoCommentFragment videoCommentFragment;
    private boolean initedKeyBorad = false;
    private CommentInputPopWindow commentSendPopWindow;
    private GestureDetector gesture;//手势控制对象
    private Function0 onRootClick;//单击事件回调
    /**
     * Set by the host through onSeekChanged(); it receives the bar position when the user lets go,
     * and while it is set a user drag also calls showPauseView(true).
     */
    private Function1<Integer, Integer> onSeekChanged;
    /**
     * Pending playVideo request. getVideoDetail cancels it before starting another, and both reply
     * callbacks set it back to null.
     */
    private Call call;
    private View guideView;
    private Topic topic;

    /**
     * Must run after initViews, because every view used here is looked up there; only
     * anchorHeadView is checked for null.
     */
    private void addListener() {
        tv_name.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        inputClickTv.setOnClickListener(this);

        // The back button finishes the host activity directly instead of going through onClick, so
        // it is not screened by the double-click check.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() != null) {
                    getActivity().finish();
                }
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
        // The root's touches go only to the gesture detector. GestureListener.onDown returns true,
        // which makes the detector keep receiving the rest of each gesture so it can report single
        // and double taps.
        gesture = new GestureDetector(getActivity(), new GestureListener());

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gesture.onTouchEvent(motionEvent);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Positions set by code through setProgress or startCurrentProgress arrive with
                // fromUser false, so only a user drag with a seek callback set switches the page
                // to the playing look.
                if (fromUser && onSeekChanged != null) {
                    showPauseView(true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtil.logDebug("ShortVideoActivity   seekbar  seekTo start");
                // Tells ShortVideoActivity the bar is held, so startCurrentProgress and
                // resetProgress stop overwriting the position the user is dragging to.
                setSeekBarStates(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.logDebug("ShortVideoActivity   seekbar  seekTo end");
                if (onSeekChanged != null && seekBar != null) {
                    // The fragment doesn't seek itself; the released position goes to the host's
                    // callback, and nothing is sent when no callback is set.
                    onSeekChanged.invoke(seekBar.getProgress());
                }

            }
        });

    }

    /**
     * 关注视频发布人
     */
    private void doAttention() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        // Without currentInfo only from_type is sent, and the server decides what to do with the
        // request.
        if (currentInfo != null) {
            params.put("followuid", currentInfo.getUid());
            params.put("dynamic_id", currentInfo.getDynamicid());
        }

        params.put("from_type", 5);
        client.getPlain("https://api.videoapp.example/dynamic/videoshort/followUser", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo object) {
                // The reply may arrive after the page closed, so nothing on screen is touched once
                // the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // HTTP 200 hides the follow button and thanks the user; any other status toasts
                // the server's message as given.
                if (statusCode == 200) {
                    ViewVisibilityUtil.setGone(attentionLayout);
                    ToastUtils3.showShort("感谢关注，精彩视频会第一时间分享给你哦~");
                } else {
                    ToastUtils3.showShort(message);
                }
            }
        });
    }


    /**
     * Sends the like flag unchanged together with the video id; LikeResponseCallback keeps the
     * same flag so the reply can set the heart, with 2 showing the un-liked icon.
     */
    private void doLike(int isCancel) {
        NSRequestParams nsRequestParams = new NSRequestParams();
        if (currentInfo != null) {
            nsRequestParams.put("videoid", currentInfo.getVideoid());
        }
        nsRequestParams.put("like", isCancel);
        nsRequestParams.put("from_type", 2);
        HttpClient client = HttpClient.getInstance();
        client.getPlain("https://api.videoapp.example/dynamic/videoshort/giveLike", nsRequestParams, new LikeResponseCallback(this, isCancel));
    }

    /**
     * Passed to ShareUtil for the third-party channels chosen in showSharePop; a reported result
     * sends share statistics for the current video.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            ToastUtils3.showShort("分享成功啦");
            // A null channel makes onShareSuccess send the device id as the channel value.
            onShareSuccess(null);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            ToastUtils3.showShort("分享失败啦");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils3.showShort("分享成功啦");
            onShareSuccess(null);

        }
    };

    /**
     * Decodes two SVGA assets asynchronously. The anchor-head ring is only stored; startLiving may
     * run before it is ready and then skips the ring animation. The music record is attached and
     * started as soon as it decodes.
     */
    private void initSvga() {
        SVGAParser parser = new SVGAParser(getContext());
        parser.decodeFromAssets("focus_anchor_head.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                LogUtil.logDebugWithTag("svgEntry : ", "svg is onComplete");
                MicroVideoPlayFragment.this.svgaVideoEntity = svgaVideoEntity;
            }

            @Override
            public void onError() {
                LogUtil.logDebugWithTag("svgEntry : ", "svg is onError");
            }
        }, null);

        parser.decodeFromAssets("icon_music_play.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                LogUtil.logDebugWithTag("svgEntry : ", "svg is onComplete");
                musicRecordEntity = svgaVideoEntity;
                // onDestroy nulls this view, so a decode that completes after destruction leaves
                // it alone.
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
     * Looks up the overlay views and applies visibility from the arguments, so from, currentInfo,
     * isShowTop and isShowInput must already be read, as onCreateView does before calling it.
     */
    private void initViews() {
        iv_back = rootView.findViewById(com.nineshow.oaid.R.id.iv_back);
        iv_more = rootView.findViewById(R.id.iv_more);
        tv_video_comments = rootView.findViewById(R.id.tv_video_comments);
        tv_video_hearts = rootView.findViewById(R.id.tv_video_hearts);
        tv_name = rootView.findViewById(R.id.tv_name);
        iv_anchor = rootView.findViewById(R.id.iv_anchor);
        tv_content = rootView.findViewById(R.id.tv_content);
        anchorHeadView = rootView.findViewById(R.id.anchorHeadView);
        iv_like = rootView.findViewById(R.id.iv_like);
        iv_like.setImageResource(R.drawable.micro_video_call_heart);
        mAttentionBtn = rootView.findViewById(R.id.tv_attention);
        attentionLayout = rootView.findViewById(R.id.layout_attention);
        iv_input_face = rootView.findViewById(R.id.iv_input_face);
        et_input = rootView.findViewById(R.id.et_input);
        inputClickTv = rootView.findViewById(R.id.input_click_view);
        FrameLayout fl_content = rootView.findViewById(R.id.fl_content);

        iv_music_record_svga = rootView.findViewById(R.id.iv_music_record_svga);
        rlTop = rootView.findViewById(R.id.rl_top_btns);
        chatLinear = rootView.findViewById(R.id.live_chat_linear);
        mSeekBar = rootView.findViewById(R.id.seekBar);
        play_info_living_layout = rootView.findViewById(R.id.play_info_living_layout);
        play_info_living_tv = rootView.findViewById(R.id.play_info_living_tv);
        play_info_living_gif_iv = rootView.findViewById(R.id.play_info_living_gif_iv);
        video_pause_iv = rootView.findViewById(R.id.video_pause_iv);
        iv_delete = rootView.findViewById(R.id.delete_iv);
        if (anchorHeadView != null) {
            anchorHeadView.setClear(false);
        }
        if (isShowTop) {
            rlTop.setVisibility(View.VISIBLE);
        }
        if (!isShowInput) {
            chatLinear.setVisibility(View.GONE);
        }

        // In modes 3 and 4, the logged-in user's own video swaps the author head and follow button
        // for the delete button; another user's video, or no login, keeps the defaults.
        if (from == 3 || from == 4) {
            if (currentInfo != null) {
                if (AppContext.currentUser != null) {
                    if (currentInfo.getUid() == AppContext.currentUser.getUid()) {
                        ViewVisibilityUtil.setGone(anchorHeadView);
                        ViewVisibilityUtil.setGone(attentionLayout);
                        ViewVisibilityUtil.setVisible(iv_delete);
                    }
                }
            }
        }
        iv_heart = rootView.findViewById(R.id.iv_heart);
        fl_heart = rootView.findViewById(R.id.fl_heart);
        iv_comment_bt = rootView.findViewById(R.id.iv_comment_bt);
        iv_like = rootView.findViewById(R.id.iv_like);
        iv_share = rootView.findViewById(R.id.iv_share);
        tv_share_num = rootView.findViewById(R.id.tv_share_num);
        AnimationUtils animationUtils = new AnimationUtils();
        animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.micro_video_like_enter_anim);
        // On the first visit the guide is set up 500 ms later through handler; if the fragment is
        // destroyed first, onDestroy's removeCallbacksAndMessages drops the pending runnable.
        if (AppPrefs.getInstance().isFirstShortVideo()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGuidePicture();
                }
            }, 500);
        }
        // A forbid-share value of 1 hides both the share icon and its count; any other value shows
        // them.
        if (AppPrefs.getInstance().getIsForbidShare() == 1) {
            iv_share.setVisibility(View.GONE);
            tv_share_num.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
            tv_share_num.setVisibility(View.VISIBLE);
        }

        // The download progress dialog is built once here and reused by every handler message.
        mProcessingDialog = new SuperCustomerDialog(getActivity(), R.style.loading_dialog);
        mProcessingDialog.init();

        // Fits the top button row under the status bar for the host activity.
        StatusBarUtil.fitStatusBar(getActivity(), rlTop);
    }

    //弹出评论框
    private void showCommentFragment(String videoId, String toUserid, long uid, long dynamicid) {
        // Adds the comment panel only once: while videoCommentFragment exists, later calls do
        // nothing, even for another video, until deleteCommentFragment clears it.
        // commitAllowingStateLoss lets the add go through after the activity saved its state
        // instead of throwing.
        if (videoCommentFragment == null) {
            videoCommentFragment = new VideoCommentFragment(tv_video_comments, currentInfo);
            Bundle bundle = new Bundle();
            bundle.putString("dynamicId", String.valueOf(dynamicid));
            bundle.putString("videoid", videoId);
            bundle.putString("touid", toUserid);
            bundle.putLong("uid", uid);
            videoCommentFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.comment_frame_layout, videoCommentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    //弹出输入框
    private void showCommentPop(boolean isShowEomji, String hintMsg) {
        // Opens a new input window on each call, prefilled with et_input's trimmed text. et_input
        // holds the draft: onDismissed copies the text back there, and sendCommet reads the
        // comment from it.
        commentSendPopWindow = new CommentInputPopWindow(getActivity(), isShowEomji, getContent(), hintMsg);
        commentSendPopWindow.show(inputClickTv);
        commentSendPopWindow.setListener(new CommentInputPopWindow.CommentSendListener() {

            @Override
            public void onDismissed(String text, String imageUrl) {
                et_input.setText(EmoticonParser.getInstance().buildSpannable(text));
                if (TextUtils.isEmpty(text)) {
                    et_input.setHint("走心评论，说点好听的~");
                }

            }

            @Override
            public void onSend(String content) {
                sendCommet();
            }

        });

    }

    //发送评论
    private void sendCommet() {
        // A send that CommonUtils2 judges too quick after the previous one is dropped without a
        // message.
        if (CommonUtils2.isFastRepeatSend()) {
            return;
        }
        if (TextUtils.isEmpty(et_input.getText().toString().trim())) {
            ToastUtil.showToastMessage(AppContext.appContext, "请输入评论");
            return;
        }
        String content = et_input.getText().toString().trim();
        // 同一条评论正在发送时不重复提交
        if (!TextUtils.isEmpty(sendingComment) && TextUtils.equals(sendingComment, content)) {
            return;
        }
        // Both callbacks clear sendingComment, so the same text can be sent again once a reply or
        // failure arrives, while a different text can go out while one is still in flight.
        sendingComment = content;
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (currentInfo != null) {
            // Ids are sent as strings; with no currentInfo only content and type go out.
            params.put("subid", "" + currentInfo.getVideoid());
            params.put("dynamicid", "" + currentInfo.getDynamicid());
        }
        params.put("content", et_input.getText().toString().trim());
        params.put("type", 5);
        client.postParams("https://api.videoapp.example/dynamic/comment/addComment", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                sendingComment = "";
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo object) {
                sendingComment = "";
                // A null body or a closed activity ends handling with no message.
                if (getActivity() == null || getActivity().isFinishing() || rawJsonResponse == null) {
                    return;
                }
                try {
                    JSONObject responseObject = new JSONObject(rawJsonResponse);
                    // The outcome follows the code field in the body, not the HTTP status. 9002
                    // and 9003 open the account identity dialog with that code and message; any
                    // other non-200 code toasts the message, or a fixed failure text when it is
                    // empty.
                    String code = responseObject.optString("code");
                    if (!"200".equals(code)) {
                        if (!TextUtils.equals("9002", code) && !TextUtils.equals("9003", code)) {
                            if (TextUtils.isEmpty(message)) {
                                ToastUtil.showToast("评论失败");
                                return;
                            }
                            ToastUtil.showToast(message);
                            return;
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            AccountIdentityDialog.Companion.showDialog(getActivity(), "" + code, message);
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToast("评论成功");
                    } else {
                        ToastUtil.showToast(message);
                    }
                    // data is re-parsed from its string form; a missing data or replynum throws
                    // JSONException, which goes to the failure toast in the outer catch.
                    String replyNum = new JSONObject(responseObject.optString("data")).getString("replynum");
                    // A replynum that isn't a number skips both the label and the currentInfo
                    // update without a message; e.g. "12" sets both to 12.
                    try {
                        if (tv_video_comments != null) {
                            tv_video_comments.setText(CommonUtils2.formatCount(Integer.parseInt(replyNum)));
                        }
                        if (currentInfo != null) {
                            currentInfo.setReplynum(Integer.parseInt(replyNum));
                        }
                    } catch (Exception e) {
                    }
                    // The input is emptied either way; an empty replynum skips resetting the hint.
                    if (!TextUtils.isEmpty(replyNum)) {
                        et_input.setText("");
                        et_input.setHint("走心评论，说点好听的~");
                        return;
                    }
                    et_input.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("评论失败，请重试！");
                }
            }
        });
    }

    private LiveCommonStealthDialog liveCommonDialog;

    /**
     * Shown for every onClick action in mode 8. Confirming (which == 1) opens
     * PermissionPromptActivity, finishes this activity and closes any PureModeVideoListActivity;
     * the other button does nothing.
     */
    private void showPureModeTipsDialog() {
        liveCommonDialog = new LiveCommonStealthDialog(getActivity(), true);
        liveCommonDialog.setButtonClickListener(which -> {
            if (which == 1) {
                Intent intent = new Intent(getActivity(), PermissionPromptActivity.class);
                startActivity(intent);
                getActivity().finish();
                NineShowApplication.getInstance().killActivity(PureModeVideoListActivity.class);
            }
        });
        liveCommonDialog.show();
        liveCommonDialog.setCommonStyle1("提示", "是否使用完整模式？", "取消", "确认", R.color.color_333333, R.color.ns_main_title_bg);
    }

    private void showSharePop(Activity activity, final NativeVideo video) {
        // The grid position is looked up in this same list, which is also given to the adapter, so
        // the order added here is the order matched in the click handler below.
        final List mShareChannelList = new ArrayList<>();
        mShareChannelList.add("wx_frend");
        mShareChannelList.add("wx_circle");
        mShareChannelList.add("qq_frend");
        mShareChannelList.add("qq_zone");
        mShareChannelList.add("ns_friend");
        final ShareAlerDialog dialog = new ShareAlerDialog(activity, R.style.share_dialog);
        dialog.show();
        // The window is sized after show(): the device's short side wide and 260 dp high, anchored
        // to the bottom with its own animation.
        dialog.getWindow().setLayout(AppContext.getShortSide(activity), CommonUtils2.dpToPx(activity, 260));
        dialog.setCanceledOnTouchOutside(true);//点击外部区域关闭
        Window window = dialog.getWindow();//得到当前窗体
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_fans_video, null);
        window.setGravity(Gravity.BOTTOM);//设置窗体显示底部
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.bottomAnimation); //添加动画
        GridView gv_share = (GridView) contentView.findViewById(R.id.gv_share);
        TextView tv_report = (TextView) contentView.findViewById(R.id.video_share_report_tv);
        ViewVisibilityUtil.setVisible(tv_report);
        gv_share.setAdapter(new ShareChannelAdapter(activity, mShareChannelList));
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report entry needs a live activity and currentInfo; it sends the author's
                // uid and otherwise does nothing.
                if (activity != null && !activity.isFinishing()) {
                    if (currentInfo != null) {
                        CommonUtil.openGameActivity(activity, ScreenCaptureHelper.ReportArgsBuilder.build("1",
                                String.valueOf(currentInfo.getUid()), "2", "", ""), "举报", 5);
                    }
                }

            }
        });
        gv_share.setOnItemClickListener((parent, view, position, id) -> {
            // The sheet closes before any channel runs. Each third-party key maps to a ShareUtil
            // type number with umShareListener for the result, while ns_friend opens
            // SelectFriendActivity with the video as data_bean.
            dialog.dismiss();
            String shareChannel = (String) mShareChannelList.get(position);
            if ("wx_frend".equals(shareChannel)) {
                ShareUtil.shareVideoWithListener(activity, 2, video, umShareListener);
            } else if ("wx_circle".equals(shareChannel)) {
                ShareUtil.shareVideoWithListener(activity, 3, video, umShareListener);
            } else if ("qq_frend".equals(shareChannel)) {
                ShareUtil.shareVideoWithListener(activity, 1, video, umShareListener);
            } else if ("qq_zone".equals(shareChannel)) {
                ShareUtil.shareVideoWithListener(activity, 4, video, umShareListener);
            } else if ("wb".equals(shareChannel)) {
                ShareUtil.shareVideoWithListener(activity, 5, video, umShareListener);
            } else if ("ns_friend".equals(shareChannel)) {
                if (getActivity() != null) {
                    EventTracker.onEvent("999051");  //点击站内发送按钮
                    Intent intent = new Intent(getActivity(), SelectFriendActivity.class);
                    intent.putExtra("from", "micro_video");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data_bean", video);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            }
        });


    }

    /**
     * Shows the heart overlay and plays the enter animation once, without keeping the end state;
     * the listener blocks new hearts at start and calls stopAnimation at the end, which hides the
     * overlay again.
     */
    private void startLikeAnimation() {
        animation.setFillAfter(false);
        fl_heart.setVisibility(View.VISIBLE);
        iv_heart.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                canShowHeart = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });

    }

    /**
     * Decides per video whether its author is live. anchor == 1 and live == 1 show the live badge,
     * start the ring if decoded, build mRtmpUrl and, outside mode 8, embed LivingFragment; any
     * other pair stops the ring and hides the badge. E.g. domain D, empty video_flow and rid 123
     * give D + "123".
     */
    private void startLiving(VideoRoomBean.VideoInfo currentInfo) {
        if (currentInfo == null) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The shown parameter shadows the field of the same name, so every read below uses the
        // video passed in.
        LogUtil.logDebugWithTag("svgEntry : ", svgaVideoEntity == null ? "is null" : "complete");
        if (anchorHeadView != null) {
            anchorHeadView.setAnchorInfo(currentInfo.getHeadimage());
        }

        if (currentInfo.getAnchor() == 1 && currentInfo.getLive() == 1) {
            if (anchorHeadView != null && svgaVideoEntity != null) {
                anchorHeadView.startAnchorAnimation(svgaVideoEntity);
            }
            ViewVisibilityUtil.setVisible(play_info_living_layout);
            play_info_living_layout.setOnClickListener(this);
            RequestOptions requestOptions = new RequestOptions()
                    .priority(Priority.NORMAL)
                    .centerCrop();

            Glide.with(this)
                    .load(R.drawable.gif_mini_dynamic_liveing)
                    .apply(requestOptions)
                    .into(play_info_living_gif_iv);
            if (TextUtils.isEmpty(currentInfo.getVideo_flow())) {
                mVideoFllow = currentInfo.getRid() + "";
            } else {
                mVideoFllow = currentInfo.getVideo_flow();
            }

            mVideoDoMain = currentInfo.getVideo_domain();
            mRtmpUrl = mVideoDoMain + mVideoFllow;

            rid = currentInfo.getRid();
            // In mode 8 the badge shows but no stream is embedded, and tapping the badge then
            // opens the mode-8 dialog in onClick.
            if(from != 8){
                addLivingFragment();
            }

        } else {
            if (anchorHeadView != null) {
                anchorHeadView.stopAnchorAnimation();
            }
            ViewVisibilityUtil.setGone(play_info_living_layout);
        }

    }


    /**
     * Deletes the current video on the server. HTTP 200 posts vd_delete_ok on the EventBus, toasts
     * the message or a fallback and finishes the activity; any other status toasts the message. It
     * is reached from the delete confirmation in onClick.
     */
    @Override
    public void onDeleteClick() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (currentInfo != null) {
            params.put("videoid", currentInfo.getVideoid());
        }
        client.getPlain("https://api.videoapp.example/dynamic/videoshort/deleteVideo", params, new JsonHttpResponseHandler<BaseResultInfo>() {


            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                LogUtil.logDebugWithTag("http", "rawJsonResponse = " + rawJsonResponse);
                if (statusCode == 200) {
                    EventBus.getInstance().post("vd_delete_ok", null);
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToastMessage(AppContext.appContext, "删除成功!");
                    } else {
                        ToastUtil.showToastMessage(AppContext.appContext, message);
                    }

                    if (getActivity() != null) {
                        getActivity().finish();
                        EventTracker.onEvent("930000");//删除
                    }
                } else {
                    ToastUtil.showToastMessage(AppContext.appContext, message);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The double-click check runs before the switch, so every view handled here shares one
        // throttle.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_like:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    // Liking needs a logged-in user; without one the login page opens with a tag
                    // string.
                    if (AppContext.currentUser == null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
                    } else {
                        doPraiseTask();
                    }
                }
                break;
            case R.id.iv_share:
            case R.id.tv_share_num:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    // Sharing needs currentInfo, and a status of 0 blocks it with a
                    // waiting-for-review toast, as doPraiseTask does for likes.
                    if (getActivity() == null || currentInfo == null) {
                        ToastUtil.showToastMessage(AppContext.appContext, "分享获取失败,请重试!您的视频可能正在审核中或已被删除!");
                        return;
                    }
                    if (currentInfo.getStatus() == 0) {
                        ToastUtils3.showShort("等待审核中，请勿操作。");
                        return;
                    }
                    EventTracker.onEvent("930006");//点击分享
                    // NativeVideo carries what ShareUtil and SelectFriendActivity need. The title
                    // uses a different string for the viewer's own video, and an empty sharetitle
                    // falls back to a string resource.
                    final NativeVideo nativeVideo = new NativeVideo();
                    if (AppContext.currentUser != null && currentInfo.getUid() == AppContext.currentUser.getUid()) {
                        nativeVideo.setTitle(getActivity().getString(R.string.app_release_short_video));
                    } else {
                        nativeVideo.setTitle(currentInfo.getNickname() + getActivity().getString(R.string.app_release_short_video2));
                    }
                    if (TextUtils.isEmpty(currentInfo.getSharetitle())) {
                        nativeVideo.setContent(getActivity().getString(R.string.app_release_short_video3));
                    } else {
                        nativeVideo.setContent(currentInfo.getSharetitle());
                    }

                    nativeVideo.setImage(currentInfo.getHeadimage());

                    nativeVideo.setUrl(currentInfo.getShareurl());
                    nativeVideo.setVideoUrl(currentInfo.getVideourl());
                    nativeVideo.setImageUrl(currentInfo.getImageurl());
                    nativeVideo.setNickName(currentInfo.getNickname());
                    nativeVideo.setVideoTitle(currentInfo.getDesc());
                    nativeVideo.setAuthorHeadUrl(currentInfo.getHeadimage());
                    nativeVideo.setVideoid(currentInfo.getVideoid());

                    showSharePop(getActivity(), nativeVideo);
                }
                break;
            case R.id.layout_attention:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    if (AppContext.currentUser == null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
                    } else {
                        doAttention();
                    }
                }
                break;
            case R.id.iv_comment_bt:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    if (AppContext.currentUser == null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
                    } else {
                        if (currentInfo != null) {
                            showCommentFragment(currentInfo.getVideoid() + "", "", currentInfo.getUid(), currentInfo.getDynamicid());
                        }
                        EventTracker.onEvent("930005");//点击评论按钮
                    }
                }
                break;
            case R.id.delete_iv:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Deletion waits for the confirmation dialog; index 1 proceeds, after
                    // rechecking the activity because the dialog can outlive it.
                    CurrencyDialog.create(getActivity())
                            .setText("确定", "取消")
                            .setContentText("确定删除吗？")
                            .singleLineView()
                            .setTextColor(R.color.color_999999, R.color.color_ff567b)
                            .setTitleNormalStyle()
                            .setLeftNormalStyle()
                            .setButtonClickListener(index -> {
                                if (1 == index) {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    onDeleteClick();
                                }
                            });
                }

                break;
            case R.id.input_click_view:

                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    if (AppContext.currentUser == null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
                    } else {
                        showCommentPop(false, "");
                    }
                }

                break;
            case R.id.iv_input_face:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    if (AppContext.currentUser == null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
                    } else {
                        showCommentPop(true, "");
                    }
                }

                break;
            // The live badge toggles the embedded stream, using isLivingShow to choose between
            // removing and adding it.
            case R.id.play_info_living_layout:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    if (isLivingShow) {
                        clearLivingFragment();
                    } else {
                        addLivingFragment();
                    }
                }
                break;
            case R.id.tv_name:
            case R.id.anchorHeadView:
                if (from == 8) {
                    showPureModeTipsDialog();
                } else {
                    if (AppContext.currentUser == null) {
                        CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
                        return;
                    }
                    EventTracker.onEvent("999222");
                    // A live author opens the anchor room by rid (set in startLiving); otherwise
                    // the profile page opens, passing whether the author is an anchor and the uid.
                    if (currentInfo != null && currentInfo.getAnchor() == 1 && currentInfo.getLive() == 1) {
                        AnchorInfo anchorInfo = new AnchorInfo();
                        anchorInfo.setRid(rid + "");
                        anchorInfo.setEnterFrom(EnterFromConstants.SHORT_VIDEO);
                        anchorInfo.setFromSoucre(EnterFromConstants.SHORT_VIDEO);
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            CommonUtil.openAnchorRoom(getActivity(), anchorInfo);
                        }
                    } else {
                        if (currentInfo != null) {
                            PersonalInforActivity.start(getActivity(), currentInfo.getAnchor() == 1, currentInfo.getUid());
                            EventTracker.onEvent("930004");//点击进入个人介绍
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens the comment panel for callers outside this fragment, with the same login check as the
     * comment button but no mode-8 or double-click check.
     */
    public void onCommentClick() {
        if (AppContext.currentUser == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                CommonUtil.openLoginPageWithTag(getActivity(), getResources().getString(R.string.live_login_more));
            }
        } else {
            if (currentInfo != null) {
                showCommentFragment(currentInfo.getVideoid() + "", "", currentInfo.getUid(), currentInfo.getDynamicid());
            }
            EventTracker.onEvent("930005");//点击评论按钮
        }
    }

    /**
     * True from showCommentFragment until deleteCommentFragment; it doesn't check whether the
     * panel is on screen.
     */
    public boolean isShowCommentFragment() {
        if (videoCommentFragment != null) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView is kept after the first inflation, so arguments are read and setup runs only
        // once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ns_play_other_honour_video_layout_room_micro, container, false);
            LogUtil.logWarnSafe("打印是否保存" + AppPrefs.getInstance().isFirstShortVideo());
            if (getArguments() != null) {
                // Missing keys keep the defaults: mode 0, comment panel closed, no top bar, input
                // shown.
                from = getArguments().getInt("from", 0);
                isOpenComment = getArguments().getBoolean("is_open_comment", false);
                currentInfo = (VideoRoomBean.VideoInfo) getArguments().getSerializable("live_show_data");
                isShowTop = getArguments().getBoolean("is_show_top", false);
                isShowInput = getArguments().getBoolean("live_show_input", true);
            }
            // Order matters: initViews needs the arguments, addListener needs the views, and
            // initSvga starts before initUI so the ring may be ready when startLiving runs.
            initViews();
            addListener();
            initSvga();

            initUI(currentInfo);
        }

        return rootView;
    }

    /**
     * First render from the argument data, before details load. It shows a prompt instead of a
     * comment count, 0 likes and an un-liked heart, and hides the follow button on one's own
     * video; setUI later overwrites these with server values. A null video leaves the views as
     * inflated.
     */
    public void initUI(VideoRoomBean.VideoInfo currentInfo) {
        if (currentInfo == null) {
            return;
        }
        tv_video_comments.setText("写评论");
        tv_video_hearts.setText((0) + "");
        tv_name.setText(currentInfo.getNickname());
        if (TextUtils.isEmpty(currentInfo.getDesc())) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            topic = new Topic();
            topic.setTopicid(currentInfo.getTopicid());
            topic.setTitle(currentInfo.getTopic_title());
            // The last flag is from != 8, so it is false only in mode 8.
            tv_content.buildClickableTopicText(tv_content, currentInfo.getDesc(), topic, currentInfo.getTopicTitleArr(), from != 8);
        }

        et_input.setHint("走心评论，说点好听的~");
        isLike = false;
        iv_like.setImageResource(R.drawable.micro_video_call_heart);
        UserBase userBase = AppContext.currentUser;
        if (userBase != null) {
            if (userBase.getUid() == currentInfo.getUid()) {
                ViewVisibilityUtil.setInvisible(attentionLayout);
            }
        }
        // Only modes 1 and 8 check for a live author here; setUI checks in every mode.
        if (from == 1 || from == 8) {
            startLiving(currentInfo);
        }
    }

    /**
     * Adds LivingFragment once with the rid and mRtmpUrl built by startLiving, so startLiving must
     * have run for the current video; while a fragment exists, calls do nothing.
     */
    public void addLivingFragment() {
        if (livingFragment == null) {
            LogUtil.logDebug("liveing add fragment ------------------------------");
            isLivingShow = true;
            livingFragment = new LivingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("roomType", 1);
            bundle.putString("rtmpUrl", mRtmpUrl);
            bundle.putInt("rid", rid);
            bundle.putString("comeFrom", "短视频");
            livingFragment.setArguments(bundle);
            // If the stream reports it isn't prepared, the fragment is removed while the activity
            // is alive; returning null fills the Kotlin function's Unit result.
            livingFragment.setOnLivingPreparedCallBack(isPrepared -> {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (!isPrepared) {
                        clearLivingFragment();
                    }
                }
                return null;
            });
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.living_play_frame_layout, livingFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Tracks whether the live stream is embedded, so a badge click can toggle it.
     */
    private boolean isLivingShow = false;

    /**
     * Removes the stream fragment and drops the reference; without one it only resets
     * isLivingShow.
     */
    public void clearLivingFragment() {
        LogUtil.logDebug("liveing clear fragment ------------------------------");
        isLivingShow = false;
        if (livingFragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(livingFragment);
            fragmentTransaction.commitAllowingStateLoss();
            livingFragment = null;
        }
    }

    /**
     * Used when loading details fails: it resets the seek bar, removes both child fragments, hides
     * the anchor mark and live badge, and ends the heart animation.
     */
    public void clearUI() {
        resetProgress();
        clearLivingFragment();
        deleteCommentFragment();
        RecyclerViewUtils.hideView(iv_anchor);
        ViewVisibilityUtil.setGone(play_info_living_layout);
        stopAnimation();
    }

    /**
     * Returns 0 when currentInfo is null, because the catch absorbs the NullPointerException.
     */
    public int likeNum() {
        try {
            return currentInfo.getLikenum();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reports isLike as 1 for liked and 0 otherwise.
     */
    public int getLike() {
        return isLike ? 1 : 0;
    }

    private String getContent() {
        return et_input.getText().toString().trim();
    }


    /**
     * Text of the comment currently in flight, empty when none; sendCommet compares against it to
     * drop a repeated submit.
     */
    private String sendingComment = "";


    public class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {//单击事件
            // isInvokeClick is public; when it is false, one confirmed tap only sets it back to
            // true and runs no callback.
            if (isInvokeClick) {  //用于判断双击单击都可触发onSingleClick
                if (onRootClick != null) {
                    onRootClick.invoke();
                }
            } else {
                isInvokeClick = true;
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, without which the detector would never report
            // taps for the root.
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {//双击事件

            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {//双击事件
            // Mode 8 disables the double-tap like entirely, with no heart and no request.
            if (from == 8) {
                return super.onDoubleTap(e);
            }
            // The heart plays on any double tap unless one is already running, but a request is
            // sent only when not yet liked, so a double tap never cancels a like.
            if (canShowHeart) {
                startLikeAnimation();
            }
            if (isLike) {
                ToastUtils3.showShort("点赞重复");
            } else {
                doPraiseTask();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }

    }


    /**
     * Dismisses dialogs, stops and releases both SVGA animations, drops the host callbacks,
     * removes both child fragments and empties the handler queue.
     */
    @Override
    public void onDestroy() {
        if (liveCommonDialog != null) {
            if (liveCommonDialog.isShowing()) {
                liveCommonDialog.dismiss();
            }
            liveCommonDialog = null;
        }
        if (commentSendPopWindow != null) {
            if (commentSendPopWindow.isShowing()) {
                commentSendPopWindow.dismiss();
            }
            commentSendPopWindow = null;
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
        if (onRootClick != null) {
            onRootClick = null;
        }
        if (onSeekChanged != null) {
            onSeekChanged = null;
        }
        clearLivingFragment();
        super.onDestroy();
        deleteCommentFragment();
        if (handler != null) {
            // removeCallbacksAndMessages(null) drops every pending message and runnable, which
            // stops the CURRENT_PROGRESS loop and the delayed guide.
            handler.removeCallbacksAndMessages(null);
        }

    }

    public void deleteCommentFragment() {
        if (videoCommentFragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(videoCommentFragment);
            fragmentTransaction.commitAllowingStateLoss();
            videoCommentFragment = null;
        }

    }

    //点赞
    public void doPraiseTask() {
        // Requires currentInfo, which is read here without a null check. A status of 0 is refused
        // with a waiting-for-review toast; otherwise isLike picks cancelPraise with dynamicid or
        // addPraise with subid, from_type and type.
        if (currentInfo.getStatus() == 0) {
            ToastUtils3.showShort("等待审核中，请勿操作。");
            return;
        }
        String url;
        final boolean wasLiked = isLike;
        NSRequestParams requestParams = new NSRequestParams();
        if (isLike) {
            requestParams.put("dynamicid", currentInfo.getDynamicid());
            url = "https://api.videoapp.example/dynamic/praise/cancelPraise";
        } else {
            EventTracker.onEvent("930003");//点赞
            requestParams.put("subid", currentInfo.getDynamicid());
            requestParams.put("from_type", 1);
            requestParams.put("type", 3);
            url = "https://api.videoapp.example/dynamic/praise/addPraise";
        }
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.getPlain(url, requestParams, new JsonHttpResponseHandler<MicroVideoLikeBean>() {

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, final MicroVideoLikeBean object) {
                if (statusCode == 200) {
                    if (object != null) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The state follows the request that was sent, not isLike when
                                // the reply arrives. The count shown comes from the server's num,
                                // not from the local ±1 below.
                                if (wasLiked) {
                                    isLike = false;
                                    iv_like.setImageResource(R.drawable.micro_video_call_heart);
                                    if (currentInfo != null) {
                                        currentInfo.setLikenum(currentInfo.getLikenum() - 1);
                                    }

                                } else {
                                    isLike = true;
                                    iv_like.setImageResource(R.drawable.micro_get_video_heart_clicked);
                                    if (currentInfo != null) {
                                        // E.g. likenum 10 becomes 11 after an add or 9 after a
                                        // cancel; likeNum() returns this updated value to callers.
                                        currentInfo.setLikenum(currentInfo.getLikenum() + 1);
                                    }
                                }
                                tv_video_hearts.setText(CommonUtils2.formatCount(object.getData().getNum()));
                            }
                        });


                    }

                } else {
                    // A non-200 status toasts the server message and leaves the like state as it
                    // was.
                    ToastUtils3.showShort(message);
                }
            }
        });

    }

    /**
     * Loads full details for videoId. An earlier pending request is canceled first; a reply with
     * body code 200 and data renders through setUI, and any other reply toasts the message if
     * present and clears the page.
     */
    public void getVideoDetail(int videoId) {
        if (call != null) {
            call.cancel();
        }
        LogUtil.logWarnSafe("id");
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", videoId);
        call = client.getPlain("https://api.videoapp.example/dynamic/videoshort/playVideo", params, new JsonHttpResponseHandler<VideoRoomBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                call = null;
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, VideoRoomBean object) {
                FragmentActivity activity = getActivity();
                call = null;
                // The loading flag is set before the code is checked, so ShortVideoActivity learns
                // the load ended even when the body code is not 200.
                if (activity instanceof ShortVideoActivity) {
                    ((ShortVideoActivity) activity).setLoadingSuccess(true);
                }
                if (object != null && object.getCode() == 200) {
                    if (object.getData() != null) {
                        setUI(object.getData());
                    }
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showShortToast(message);
                    }
                    clearUI();
                }
            }
        });
    }


    @Override
    public boolean registerReceiver() {
        // Returning true pairs with configureBroadcastFilter and onReceive below.
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        // Follow changes, download progress and results, in-app friend shares and follow results
        // all reach onReceive.
        intentFilter.addAction("action_follow_change");
        intentFilter.addAction("short_video_download");
        intentFilter.addAction("short_video_download_success");
        intentFilter.addAction("short_video_download_failed");
        intentFilter.addAction("ACTION_SHORT_VIDEO_SHARE");
        intentFilter.addAction("action_attention_success");
        intentFilter.addAction("action_attention_cancel");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        if (TextUtils.equals(action, "action_follow_change")) {
            if (data != null && currentInfo != null) {
                // A missing attention_status reads as false, which means not followed. The
                // broadcast is ignored until currentInfo is set.
                int isFollow = data.getBoolean("attention_status") ? 1 : 0;
                currentInfo.setIsfollow(isFollow);
                // The whole page is re-rendered to show the new follow state, which also empties
                // et_input and runs the live check again.
                setUI(currentInfo);
            }
        } else if (TextUtils.equals(action, "short_video_download")) {
            if (data != null) {
                if (currentInfo != null) {
                    // Progress broadcasts are matched by videoId, so each page shows only its own
                    // video's download; success and failure below are not filtered.
                    if (data.getString("videoId").equals(currentInfo.getVideoid() + "")) {
                        handler.sendEmptyMessage(DOWNLOAD_STATUS_UPDATE);
                    }
                }
            }
        } else if (TextUtils.equals(action, "short_video_download_success")) {
            handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
        } else if (TextUtils.equals(action, "short_video_download_failed")) {
            handler.sendEmptyMessage(DOWNLOAD_FAILED);
        } else if (TextUtils.equals(action, "ACTION_SHORT_VIDEO_SHARE")) {
            // A share to in-app friends is reported with the friend channel constant instead of
            // the device id.
            onShareSuccess(SHARE_CHANNEL_NINESHOW_FRIEND);
        } else if (TextUtils.equals(action, "action_attention_success")) {
            ViewVisibilityUtil.setGone(attentionLayout);
        } else if (TextUtils.equals(action, "action_attention_cancel")) {
            ViewVisibilityUtil.setVisible(attentionLayout);
        }


    }

    /**
     * Main render for a loaded video, skipped unless the fragment is attached. It replaces
     * currentInfo, then sets counts, name, topic text, like state, follow button (except mode 3),
     * live state and anchor mark, and restarts the record animation. It empties et_input, so any
     * draft is lost.
     */
    public void setUI(VideoRoomBean.VideoInfo videoInfo) {
        if (!isAdded() || isDetached()) {
            return;
        }
        initedKeyBorad = true;
        if (videoInfo == null) {
            return;
        }
        currentInfo = videoInfo;
        if (isOpenComment) {
            showCommentFragment(currentInfo.getVideoid() + "", "", currentInfo.getUid(), currentInfo.getDynamicid());
        }
        if (tv_video_comments != null) {
            // A reply count of 0 shows the prompt text instead of a number.
            if (videoInfo.getReplynum() > 0) {
                tv_video_comments.setText(CommonUtils2.formatCount(videoInfo.getReplynum()));
            } else {
                tv_video_comments.setText("写评论");
            }
        }

        if (tv_video_hearts != null) {
            tv_video_hearts.setText(CommonUtils2.formatCount(videoInfo.getLikenum()));
        }
        if (et_input != null) {
            et_input.setHint("走心评论，说点好听的~");
        }

        if (tv_name != null) {
            tv_name.setText(videoInfo.getNickname());
        }
        if (tv_content != null) {
            if (TextUtils.isEmpty(videoInfo.getDesc())) {
                tv_content.setVisibility(View.GONE);
            } else {
                tv_content.setVisibility(View.VISIBLE);
            }
        }
        // A new video starts in the playing look, so the pause icon is hidden.
        ViewVisibilityUtil.setGone(video_pause_iv);

        topic = new Topic();
        topic.setTopicid(videoInfo.getTopicid());
        topic.setTitle(videoInfo.getTopic_title());
        if (tv_content != null) {
            tv_content.buildClickableTopicText(tv_content, videoInfo.getDesc(), topic, videoInfo.getTopicTitleArr(), from != 8);
        }

        if (iv_like != null) {
            // islike == 1 means liked; any other value means not liked.
            if (videoInfo.getIslike() == 1) {
                LogUtil.logDebug("videoPlay  setUI   isLike   " + isLike);
                isLike = true;
                iv_like.setImageResource(R.drawable.micro_get_video_heart_clicked);
            } else {
                isLike = false;
                LogUtil.logDebug("videoPlay  setUI   isLike   " + isLike);
                iv_like.setImageResource(R.drawable.micro_video_call_heart);
            }
        }
        if (from != 3) {
            // isfollow 0 shows the follow button and any other value hides it; one's own video
            // hides it regardless of the flag.
            if (videoInfo.getIsfollow() == 0) {
                ViewVisibilityUtil.setVisible(attentionLayout);
            } else {
                ViewVisibilityUtil.setInvisible(attentionLayout);
            }

            UserBase userBase = AppContext.currentUser;
            if (userBase != null) {
                if (userBase.getUid() == videoInfo.getUid()) {
                    ViewVisibilityUtil.setInvisible(attentionLayout);
                }
            }
        }


        startLiving(videoInfo);

        if (et_input != null) {
            et_input.setText("");
        }
        if (videoInfo.getAnchor() == 1) {
            RecyclerViewUtils.showView(iv_anchor);
        } else {
            RecyclerViewUtils.hideView(iv_anchor);
        }

        if (iv_music_record_svga != null) {
            iv_music_record_svga.startAnimation();
        }


    }

    private boolean inputShowStatus = false;

    /**
     * Forwards a back action to the comment panel; the reference stays until deleteCommentFragment
     * runs.
     */
    public void commentFragmentClose() {
        if (videoCommentFragment != null) {
            videoCommentFragment.onBack();
        }
    }

    /**
     * Public so the host can make the next confirmed single tap run no callback.
     */
    public boolean isInvokeClick = true;



    public void setOnRootClick(Function0 onRootClick) {
        this.onRootClick = onRootClick;
    }

    /**
     * Needs initViews to have run, since mSeekBar is used without a check.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    public void setMaxProgress(int progress) {
        mSeekBar.setMax(50000);
    }

    public void onSeekChanged(Function1<Integer, Integer> onSeekChanged) {
        this.onSeekChanged = onSeekChanged;
    }

    /**
     * Only a ShortVideoActivity host is told; other hosts and finishing activities are ignored.
     */
    private void setSeekBarStates(boolean isTouch) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ShortVideoActivity) {
            ((ShortVideoActivity) activity).setSeekBarIsTouch(isTouch);
        }
    }

    /**
     * Zeroes the seek bar unless the user is holding it; does nothing outside a ShortVideoActivity
     * host.
     */
    public void resetProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof ShortVideoActivity) {
            if (!((ShortVideoActivity) activity).getSeekBarIsTouch() && mSeekBar != null) {
                LogUtil.logDebug("Progress ======================================resetProgress");
                mSeekBar.setProgress(0);
            }
        }
    }

    /**
     * isVisible true hides the pause icon and restarts the record animation and progress loop;
     * false shows the icon and stops both.
     */
    public void showPauseView(boolean isVisible) {
        if (isVisible) {
            ViewVisibilityUtil.setGone(video_pause_iv);

            if (musicRecordEntity != null) {
                if (iv_music_record_svga != null) {
                    iv_music_record_svga.setVideoItem(musicRecordEntity);
                    iv_music_record_svga.startAnimation();
                }
            }

            startCurrentProgress();
        } else {
            ViewVisibilityUtil.setVisible(video_pause_iv);
            if (iv_music_record_svga != null) {
                iv_music_record_svga.stopAnimation();
            }
            stopProgress();
        }
    }


    /**
     * Also runs at the end of each heart animation; before initViews has created the animation it
     * does nothing.
     */
    private void stopAnimation() {
        if (animation != null) {
            animation.cancel();
            canShowHeart = true;
            fl_heart.setVisibility(View.GONE);
        }
    }

    /**
     * Starts DownLoadVideoService with the id and url as strings; progress then arrives through
     * short_video_download broadcasts. Without currentInfo the service starts with no extras.
     */
    @Override
    public void onSaveClick() {
        if (getActivity() == null) {
            ToastUtil.showToastMessage(AppContext.appContext, "下载失败!请重试!");
            return;
        }
        ToastUtil.showToastMessage(AppContext.appContext, "开始下载");
        Intent intent = new Intent(getActivity(), DownLoadVideoService.class);
        if (currentInfo != null) {
            intent.putExtra("videoId", "" + currentInfo.getVideoid());
            intent.putExtra("videoUrl", "" + currentInfo.getVideourl());
        }
        getActivity().startService(intent);
        EventTracker.onEvent("930001");//点击下载
    }


    /**
     * 分享成功回调
     *
     * @param os 渠道
     */
    public void onShareSuccess(String os) {
        // Sends share statistics for the current video; an empty or null channel is replaced by
        // the device id. The reply is parsed but doesn't change the screen.
        if (currentInfo == null) {
            return;
        }

        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoid", currentInfo.getVideoid());
        if (TextUtils.isEmpty(os)) {
            params.put("channel", AppContext.deviceId);
        } else {
            params.put("channel", os);
        }
        client.getPlain("https://api.videoapp.example/dynamic/videoshort/statisticShare", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo object) {
                if (rawJsonResponse != null) {
                    try {
                        JSONObject responseObject = new JSONObject(rawJsonResponse);
                        if ("200".equals(responseObject.optString("code"))) {
                            new JSONObject(responseObject.optString("data"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    // 下载视频进度及播放进度刷新
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Every message is marked handled by returning true; unknown codes fall through with
            // no effect.
            switch (msg.what) {
                case DOWNLOAD_FAILED:
                    if (mProcessingDialog != null) {
                        ToastUtil.showToastMessage(AppContext.appContext, "下载失败!!");
                        mProcessingDialog.dismiss();
                    }
                    break;
                case DOWNLOAD_SUCCESS:
                    if (mProcessingDialog != null) {
                        ToastUtil.showToastMessage(AppContext.appContext, "下载成功!已保存到SD卡videoApp/Download目录下!");
                        mProcessingDialog.dismiss();
                    }
                    break;
                case DOWNLOAD_STATUS_UPDATE:
                    if (currentInfo != null) {
                        // Progress comes from DbCache by video id, not from the broadcast itself.
                        progress = DbCache.videoProgress.get(currentInfo.getVideoid() + "");
                    }
                    // The dialog opens once progress is above 0 and is not cancelable, so only the
                    // success or failure message dismisses it.
                    if (!mProcessingDialog.isShowing() && progress > 0) {
                        mProcessingDialog.show();
                    }
                    mProcessingDialog.setContent("正在下载", false);
                    mProcessingDialog.setProgress(progress + "");
                    mProcessingDialog.setCancelable(false);
                    break;
                // Each tick refreshes the seek bar and queues the next tick.
                case CURRENT_PROGRESS:
                    startCurrentProgress();
                    break;
            }

            return true;

        }
    });


    /**
     * Returns 0 when currentInfo is null, because the catch absorbs the exception.
     */
    public int commentCount() {

        try {
            return currentInfo.getReplynum();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Copies the host's playback position into the seek bar unless the user holds it, then queues
     * CURRENT_PROGRESS 100 ms later. removeMessages first keeps at most one tick pending. The loop
     * ends on stopProgress, onDestroy, or a tick that finds no ShortVideoActivity host or a
     * finishing activity.
     */
    public void startCurrentProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof ShortVideoActivity)) {
            return;
        }
        if (!((ShortVideoActivity) activity).getSeekBarIsTouch() && mSeekBar != null) {
            mSeekBar.setProgress(((ShortVideoActivity) activity).getCurrentProgress());
        }
        if (handler != null) {
            handler.removeMessages(CURRENT_PROGRESS);
            handler.sendEmptyMessageDelayed(CURRENT_PROGRESS, 100);
        }
    }

    /**
     * Removes only the pending progress tick; download messages are kept.
     */
    public void stopProgress() {
        if (handler != null) {
            LogUtil.logDebug("Progress ======================================stopProgress");
            handler.removeMessages(CURRENT_PROGRESS);
        }
    }

    /**
     * 首次进入时加载新手指引视图
     */
    private void setGuidePicture() {
        // The flag is checked again because this runs 500 ms after initViews, and clearing it
        // keeps the guide from being set up on later visits.
        if (AppPrefs.getInstance().isFirstShortVideo()) {
            AppPrefs.getInstance().setFirstShortVideo(false);
            guideView = LayoutInflater.from(getActivity()).inflate(R.layout.pic_valentine_guide_video_mirco_room, null);
        }
    }
}
