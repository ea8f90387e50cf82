/*
 * Plays one anchor video and hosts its comment, barrage, praise, follow, share and gift features.
 * onCreateView reads the video from the arguments and calls initView, which wires the views and
 * requests detail and barrage data; the detail reply fills the header through initViewData, which
 * then starts playback. Player loading callbacks post messages to mHandler, whose one-second tick
 * advances playTime, refreshes the seekbar and fires the barrages stored for that second. Comment,
 * barrage, delete and gift requests refresh the comment tab on success. finish() stops the player,
 * clears the handler and ends the host activity.
 */
package com.lorrarel.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.aliyun.player.IPlayer;
import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.AnchorVideoBarrageDatas;
import com.lorrarel.main.bean.AnchorVideoDetailsData;
import com.lorrarel.main.bean.AnchorVideoDetailsDatas;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.CommentResult;
import com.lorrarel.main.bean.DanmuItem;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.ShareAdvertise;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ChatInputController;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.FollowManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.MicLoadingView;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ShareUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.indicator.PagerSlidingTabStrip;
import com.lorrarel.main.view.RectToggleLayout;
import com.lorrarel.main.view.ResizeProblemLayout;
import com.lorrarel.main.view.ServerVideoXCDanmuView;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import session.AppContext;
import statusbar.StatusBarUtil;

public class AnchorVideoInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated from giftNumInputStub on the first call to showInputView and reused afterwards; it
     * stays null until the custom gift count is first requested.
     */
    public View giftNumInputView;
    /**
     * Gift item frame that currently has the pressed background, so the next selection can restore
     * it to the normal background.
     */
    protected View lastselectView;
    private AnchorInfo anchorinfo;
    private ImageView iv_anthoricon;
    private TextView tv_anthor_name;
    private ImageView iv_add_praise;
    private TextView tv_praiseNum;
    private TextView tv_add_attention;
    private ImageView iv_videoinfo_share;
    private TextView tv_videoinfo_back;
    private TextView tv_videoinfo_hotNum;

    private TextView tv_anthor_describe;

    /**
     * Read from the "videoInfo" argument in onCreateView; the request methods and
     * resetReplyUserbase read it directly, so they rely on it having been set.
     */
    private VideoRoomBean.VideoInfo videoinfo;

    private ViewPager viewPager;
    private PagerSlidingTabStrip indicator;
    /**
     * Holds the comment fragment at index 0 and the hot ranking fragment at index 1;
     * TypePagerAdapter reads it by those positions.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TypePagerAdapter adapter;

    private View mTitleLayout;
    private View mVideoCtrlLayout;

    private ImageView mIvPlayOrStop; //播放状态控制按钮
    private ServerVideoXCDanmuView mDanmuView;
    private RectToggleLayout mToggleLayout;
    private NineShowLableVideoView mVideoView;

    private TextView playingTime;
    private TextView endTime;
    private SeekBar seekbar;

    private static final int MSG_WHAT_PLAYING = 5003;
    private static final int MSG_WHAT_DISMISS_VIDEO_LOADING = 5004;
    private static final int MSG_RETY_PLAY = 5005;

    /**
     * Gates the one-second tick: playVideo and the end of a seekbar drag set it true, and the
     * start of a drag and finish() set it false.
     */
    private boolean isRefersh;
    /**
     * Video length in whole seconds, taken from the player duration in onLoadingBegin; for
     * example, 125400 ms becomes 125.
     */
    private int videoTime;
    private int screenWidth;

    private FollowManager liveAnsyHttpUtil;

    /**
     * Barrage texts keyed by playback second written as a decimal string; handlerFlyWord looks up
     * the current second here on each tick.
     */
    private Map<String, List<String>> barrageMapList;

    private LinearLayout giftcontainer;
    private ViewStub giftNumInputStub;
    private EditText giftNum;
    private TextView confirmGiftNumBtn;
    private ChatInputController inputManager;
    private ArrayList<GiftInfo> mGiftList = new ArrayList<>();

    private PopupWindow popupWindow;
    private TextView mGiftMoney;
    private TextView mGiftCoin;
    private TextView mGiftPay;
    private TextView mGiftCount;
    private Button giftGiveing_button;

    /**
     * Number of gifts sent with each give; starts at 1 and is replaced by a count list item or by
     * the custom count input.
     */
    protected int mGroupCount = 1;

    protected GiftInfo selectGiftInfo;
    private AnchorVideoCommentFragment videoCommentFragment;
    private AnchorVideoHotFragment videoHotFragment;
    /**
     * Reply target for addComment; an empty nickname means the comment goes to the video itself
     * and no touid is sent.
     */
    private UserBase replyUserBase = new UserBase();

    /**
     * Current playback second, advanced by the handler tick and reset or resynced by the loading
     * callbacks and by seeking.
     */
    private int playTime = 0;

    /**
     * Index into mGiftList of the selected gift; its initial 0 makes fillGiftView preselect the
     * first gift.
     */
    private int selectGiftIndex;

    private ViewStub mPlayerLoadingStub;
    private MicLoadingView mPlayerLoadingManager;
    /**
     * True while a completion may schedule a replay; completion sets it false so only one replay
     * is queued, and MSG_RETY_PLAY sets it back after replaying.
     */
    private AtomicBoolean isRetryPlay = new AtomicBoolean(true);

    /**
     * Messages run on the looper of the thread that created the fragment, so each case may touch
     * views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each tick refreshes the seekbar and fires this second's barrages, then advances
                // and reschedules only while playTime is below videoTime. Removing pending ticks
                // first keeps a single tick queued. Example with videoTime 3: ticks show 0, 1, 2
                // and 3, and the tick at 3 does not reschedule.
                case MSG_WHAT_PLAYING:
                    if (isRefersh) {
                        refershSeekbar(playTime);
                        handlerFlyWord(playTime + "");
                        if (playTime < videoTime) {
                            playTime++;
                            mHandler.removeMessages(MSG_WHAT_PLAYING);
                            mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYING, 1000);
                        }
                    }
                    break;
                // Posted 80 ms after loading begins: hides the loading view, syncs the button and
                // seekbar, then starts the tick chain one second later at the next second.
                case MSG_WHAT_DISMISS_VIDEO_LOADING:
                    refershSeekbar(playTime);
                    updatePlayBtnState();
                    mPlayerLoadingStub.setVisibility(View.GONE);
                    mPlayerLoadingManager.stopAnimation();
                    playTime++;
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYING, 1000);
                    break;

                // Replays after completion and re-arms isRetryPlay so the next completion can
                // schedule another replay.
                case MSG_RETY_PLAY:
                    playVideo();
                    isRetryPlay.set(true);
                    break;
            }
        }
    };

    private boolean hasSetAnchorName = false;

    /**
     * Shows the text in the local danmu view at once, then posts it as type 4 with the video id
     * and current second. A 200 reply refreshes the comment tab, any other status logs the
     * message, and a network failure is ignored. sendGift uses it to announce a gift.
     */
    public void addBarrage(String content) {
        addString2Danmaku(content);
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", 4);
        params.put("subid", videoinfo.getVideoid());
        params.put("times", playTime);
        params.put("content", content);
        client.postParams("https://api.liveshow.example/dynamic/comment/addBarrage", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo response) {
                if (statusCode == 200) {
                    if (null != videoCommentFragment) {
                        videoCommentFragment.refershData();
                    }
                } else {
                    CommonUtils.logMessage("操作失败：" + message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {

            }
        });
    }

    /**
     * Builds one item per gift into giftcontainer, so findViewByGift must have bound the popup
     * views first. Item sizes are set in dp: 80 high with 15 margins on each side. The item at
     * selectGiftIndex gets the pressed background and becomes selectGiftInfo. Each image URL is
     * the domain-adjusted base followed by the gift id and ".png".
     */
    private void fillGiftView() {
        if (AppContext.currentUser != null) {
            mGiftMoney.setText(AppContext.currentUser.getMoney() + "");
            mGiftCoin.setText(AppContext.currentUser.getTokencoin() + "");
        }

        int size = mGiftList.size();
        for (int i = 0; i < size; i++) {
            View view = View.inflate(getContext(), R.layout.ns_live_short_item_gift, null);
            GiftInfo giftInfo = mGiftList.get(i);
            LinearLayout giftll = (LinearLayout) view.findViewById(R.id.gift_ll);
            FrameLayout llGift = (FrameLayout) view.findViewById(R.id.fl_gift_item);
            ImageView ivTag = (ImageView) view.findViewById(R.id.gift_tag);
            ImageView ivImg = (ImageView) view.findViewById(R.id.gift_thumb);
            TextView tvGiftName = (TextView) view.findViewById(R.id.gift_name);
            TextView tvPrice = (TextView) view.findViewById(R.id.gift_price);
            LinearLayout.LayoutParams linearParmas = (LinearLayout.LayoutParams) giftll.getLayoutParams();
            linearParmas.height = CommonUtils2.dpToPx(getContext(), 80);
            linearParmas.width = -1;
            linearParmas.leftMargin = CommonUtils2.dpToPx(getContext(), 15);
            linearParmas.rightMargin = CommonUtils2.dpToPx(getContext(), 15);
            giftll.setLayoutParams(linearParmas);
            if (selectGiftIndex == i) {
                llGift.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
                lastselectView = llGift;
                selectGiftInfo = giftInfo;
            } else {
                llGift.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
            }
            tvPrice.setText(giftInfo.getPrice() + "喵金豆");
            tvGiftName.setText(giftInfo.getName());
            tvGiftName.setVisibility(View.VISIBLE);
            ivTag.setVisibility(View.GONE);
            String resourceDomain = ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.liveshow.example/resource/mobile/image/gift/mgift");
            String giftImgURL = resourceDomain + giftInfo.getGid() + ".png";
            displayImage(ivImg, giftImgURL);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to the login page and the selection is left
                    // unchanged.
                    if (!NineShowApplication.accountManager.isLoggedIn() && getActivity() != null) {
                        CommonUtils.openLoginPageWithTag(getActivity(), getString(R.string.anchor_dynamic_tips));
                        return;
                    }

                    if (lastselectView != null) {
                        lastselectView.setBackgroundResource(R.drawable.shape_gift_rbtn_normal);
                    }
                    selectGiftInfo = giftInfo;
                    // The index is recovered from the list so the pressed item is kept if the
                    // views are built again.
                    selectGiftIndex = mGiftList.indexOf(giftInfo);
                    llGift.setBackgroundResource(R.drawable.shape_gift_rbtn_press);
                    lastselectView = llGift;
                }
            });
            giftcontainer.addView(view);
        }

    }

    /**
     * Binds the gift popup's balance, count and give views and sizes the container to 100 dp high.
     * The give button checks login, then sends selectGiftInfo with mGroupCount, and does nothing
     * while no gift is selected.
     */
    private void findViewByGift(View contentView) {
        giftcontainer = (LinearLayout) contentView.findViewById(R.id.giftcontainer);
        mGiftMoney = (TextView) contentView.findViewById(R.id.anchorvideo_gift_money);
        mGiftCoin = (TextView) contentView.findViewById(R.id.anchorvideo_gift_coin);
        mGiftPay = (TextView) contentView.findViewById(R.id.anchorvideo_gift_pay);
        mGiftCount = (TextView) contentView.findViewById(R.id.anchorvideo_gift_count);
        giftGiveing_button = (Button) contentView.findViewById(R.id.iv_giftGiveing_button);

        LinearLayout.LayoutParams linearParmas = (LinearLayout.LayoutParams) giftcontainer.getLayoutParams();
        linearParmas.height = CommonUtils2.dpToPx(getContext(), 100);
        linearParmas.width = -1;
        giftcontainer.setLayoutParams(linearParmas);

        giftGiveing_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!NineShowApplication.accountManager.isLoggedIn() && getActivity() != null) {
                    CommonUtils.openLoginPageWithTag(getActivity(), getString(R.string.anchor_dynamic_tips));
                    return;
                }

                if (selectGiftInfo != null) {
                    sendGift(selectGiftInfo, mGroupCount);
                }
            }
        });
    }

    /**
     * Shows the text locally, then posts it as type 3 with the video id and current second; touid
     * is added only when a reply user with a nickname is set. On a 200 reply the reply target, the
     * input hint and the input are reset and the comment tab is refreshed.
     */
    public void addComment(String postContent) {
        addString2Danmaku(postContent);
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", 3);
        params.put("subid", videoinfo.getVideoid());
        params.put("times", playTime);
        if (!TextUtils.isEmpty(replyUserBase.getNickname())) {
            params.put("touid", replyUserBase.getUid());
        }
        params.put("content", postContent);
        client.postParams("https://api.liveshow.example/dynamic/comment/addComment", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo baseResultInfo) {
                LogUtil.logWarnSafe("-----rawJsonResponse = " + rawJsonResponse);
                if (statusCode == 200) {
                    CommonUtils.logMessage("评论成功");

                    resetReplyUserbase();
                    inputManager.updateReplyHint(getReplyUserbase());
                    inputManager.clearInput();

                    if (null != videoCommentFragment) {
                        videoCommentFragment.refershData();
                    }
                } else {
                    CommonUtils.logMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

    /**
     * Each local danmu item is keyed by the current time in milliseconds as a string.
     */
    public void addString2Danmaku(String postContent) {
        DanmuItem danmuItem = new DanmuItem();
        danmuItem.key = System.currentTimeMillis() + "";
        danmuItem.postContent = postContent;
        mDanmuView.addDanmaku(danmuItem);
    }

    /**
     * Deletes a comment by id with a GET of type 3 for this video, and on a 200 reply refreshes
     * the comment tab.
     */
    public void delComment(String id) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", 3);
        params.put("subid", videoinfo.getVideoid());
        params.put("id", id);
        client.getPlain("https://api.liveshow.example/dynamic/comment/delComment", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo response) {
                if (statusCode == 200) {
                    CommonUtils.logMessage("删除成功");
                    if (null != videoCommentFragment) {
                        videoCommentFragment.refershData();
                    }
                } else {
                    CommonUtils.logMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

    /**
     * Praises the video as type 3, sending the user token only when a user is present. On a 200
     * reply the local count goes up by one, the icon changes, and the click listener is replaced
     * by an empty one so later taps send nothing.
     */
    public void doPraiseTask() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("subid", videoinfo.getVideoid());
        params.put("type", 3);
        if (AppContext.currentUser != null) {
            params.put("token", (AppContext.currentUser).getToken());
        }
        client.getPlain("https://api.liveshow.example/dynamic/praise/addPraise", params, new JsonHttpResponseHandler<CommentResult>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String msg, CommentResult commentResult) {
                if (200 == statusCode) {
                    videoInfoData.setPraised(1);
                    videoinfo.setUpnum(videoinfo.getUpnum() + 1);
                    tv_praiseNum.setText(videoinfo.getUpnum() + "赞");
                    iv_add_praise.setImageResource(R.drawable.video_praise_award);
                    iv_add_praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    ToastUtil.showMessage(getActivity(), "code == " + statusCode + " message == " + msg);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

    public void finish() {
        // stopPlay also sets mVideoView to null, so any later playVideo call does nothing.
        stopPlay();
        if (mHandler != null) {
            // Queued ticks and the loading dismiss are removed before the handler reference is
            // dropped, so none of them runs on the cleared player.
            isRefersh = false;
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // The danmu view is released after the handler is cleared, so no queued tick can add items
        // to it afterwards.
        mDanmuView.release();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Loads the video details. On a 200 reply with data it stores them, replaces mGiftList with
     * the returned gifts and fills the header, which also starts playback; the reply uid is then
     * set to the detail video id.
     */
    private void getAnchorVideoInfo(String id) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("id", id);
        client.getPlain("https://api.liveshow.example/dynamic/video/getPlayVideoInfo", params, new JsonHttpResponseHandler<AnchorVideoDetailsDatas>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, AnchorVideoDetailsDatas response) {
                if (200 == statusCode) {
                    if (response != null && response.getData() != null) {
                        videoInfoData = response.getData();
                        mGiftList.clear();
                        mGiftList.addAll(videoInfoData.getGiftlist());
                        initViewData();
                        replyUserBase.setUid(videoInfoData.getVideo().getId());
                    }
                } else {
                    CommonUtils.logMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {

            }
        });
    }

    /**
     * Stores the barrage map whenever the reply carries data, without checking the status code;
     * other replies leave the previous map in place.
     */
    private void getBarrageData(String videoId) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("subid", videoId);
        client.getPlain("https://api.liveshow.example/dynamic/comment/getBarrage", params, new JsonHttpResponseHandler<AnchorVideoBarrageDatas>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, AnchorVideoBarrageDatas response) {
                if (response != null && response.getData() != null) {
                    barrageMapList = response.getData();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {

            }
        });
    }

    private AnchorVideoDetailsData videoInfoData;

    /**
     * Adds every barrage stored for the given second; the handler passes playTime as a string, so
     * second 12 looks up key "12". Nothing happens before the barrage data arrives.
     */
    public void handlerFlyWord(String index) {
        if (barrageMapList == null) {
            return;
        }
        List<String> barrageList = barrageMapList.get(index);
        if (barrageList != null) {
            for (String fly : barrageList) {
                addString2Danmaku(fly);
            }
        }
    }

    /**
     * Hides the custom count overlay, clears its text and reopens the gift popup; giftNumInputView
     * and giftNum must already exist.
     */
    public void hideGiftNumInputView() {
        giftNumInputView.setVisibility(View.INVISIBLE);
        giftNum.setText("");
        showVideoGiftView();
    }

    /**
     * Wires every view once per created view. The two tab fragments are created only when missing
     * and are reused afterwards. The screen width must be read before resetPlayerViewSize uses it.
     * The detail and barrage requests are sent only when a video was passed in.
     */
    private void initView(View view) {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        inputManager = new ChatInputController(getActivity(), view, this);
        // Cleared first so that a recreated view does not add the tab fragments a second time.
        fragmentList.clear();
        giftNumInputStub = (ViewStub) view.findViewById(R.id.vs_giftnum_input);
        ResizeProblemLayout rszlRoot = (ResizeProblemLayout) view.findViewById(R.id.rszl_root);

        if (null == videoCommentFragment) {
            videoCommentFragment = new AnchorVideoCommentFragment();
            videoCommentFragment.setVideoInfo(videoinfo);
            videoCommentFragment.setFragment(this);
        }
        fragmentList.add(videoCommentFragment);
        if (null == videoHotFragment) {
            videoHotFragment = new AnchorVideoHotFragment();
            videoHotFragment.setVideoInfo(videoinfo);
        }
        fragmentList.add(videoHotFragment);
        mPlayerLoadingStub = (ViewStub) view.findViewById(R.id.player_loading_stub);
        if (mPlayerLoadingManager == null && getActivity() != null) {
            mPlayerLoadingManager = new MicLoadingView(this, mPlayerLoadingStub, "1");
        }
        liveAnsyHttpUtil = new FollowManager();
        FrameLayout fl_videoarea = (FrameLayout) view.findViewById(R.id.fl_videoarea);
        resetPlayerViewSize(fl_videoarea);
        mTitleLayout = view.findViewById(R.id.rl_videoinfo_titlte);
        mVideoCtrlLayout = view.findViewById(R.id.rl_videoinfo_ctrl_layout);

        // The title and control bars hide one second after creation; tapping the video area shows
        // them again.
        mTitleLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleLayout.setVisibility(View.INVISIBLE);
                mVideoCtrlLayout.setVisibility(View.INVISIBLE);
            }
        }, 1000L);

        view.findViewById(R.id.click_areas).setOnClickListener(this);

        mVideoView = (NineShowLableVideoView) view.findViewById(R.id.ijk_videoview);
        mVideoView.setScaleMode(0, false);
        // On completion the seekbar returns to 0, ticks stop and one replay is scheduled a second
        // later; further completions are ignored until that replay runs.
        mVideoView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (isRetryPlay.get()) {
                    refershSeekbar(0);
                    mHandler.removeMessages(MSG_WHAT_PLAYING);
                    mHandler.sendEmptyMessageDelayed(MSG_RETY_PLAY, 1000);
                    isRetryPlay.set(false);
                }
            }
        });

        // Loading begin restarts the second counter at 0, reads the duration and schedules the
        // loading dismiss. Loading end resyncs playTime from the player position, so 7350 ms gives
        // second 7, and restarts ticking.
        mVideoView.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                playTime = 0;
                videoTime = (int) (mVideoView.getDuration() / 1000);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_VIDEO_LOADING, 80);
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
                playTime = (int) (mVideoView.getCurrentPosition() / 1000);
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYING, 80);
            }
        });

        tv_videoinfo_back = (TextView) view.findViewById(R.id.tv_videoinfo_back);
        tv_videoinfo_hotNum = (TextView) view.findViewById(R.id.tv_videoinfo_hotNum);
        iv_videoinfo_share = (ImageView) view.findViewById(R.id.iv_videoinfo_share);

        mIvPlayOrStop = (ImageView) view.findViewById(R.id.iv_playorstop);
        mIvPlayOrStop.setOnClickListener(this);

        playingTime = (TextView) view.findViewById(R.id.tv_video_playingTime);
        endTime = (TextView) view.findViewById(R.id.tv_video_endTime);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBarListener());

        tv_videoinfo_back.setOnClickListener(this);
        iv_videoinfo_share.setOnClickListener(this);

        iv_anthoricon = (ImageView) view.findViewById(R.id.iv_anthoricon);
        tv_anthor_name = (TextView) view.findViewById(R.id.tv_anthor_name);
        tv_anthor_describe = (TextView) view.findViewById(R.id.tv_anthor_describe);
        tv_add_attention = (TextView) view.findViewById(R.id.tv_add_attention);
        iv_add_praise = (ImageView) view.findViewById(R.id.iv_add_praise);
        tv_praiseNum = (TextView) view.findViewById(R.id.tv_praiseNum);
        tv_add_attention.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.videoinfo_viewPager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.videoinfo_indicator);

        adapter = new TypePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both tab fragments alive while the other tab is shown.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);
        indicator.setTextColors(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
        indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (videoinfo != null) {
            getAnchorVideoInfo(videoinfo.getVideoid() + "");
            getBarrageData(videoinfo.getVideoid() + "");
        }
        mDanmuView = (ServerVideoXCDanmuView) view.findViewById(R.id.rl_video_danmu);
        mToggleLayout = (RectToggleLayout) view.findViewById(R.id.tl_video_danmu_switch);
        // Flips the danmu switch 200 ms after creation, with its animation.
        mToggleLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToggleLayout.toggleWithAnimation();
            }
        }, 200);
        // Quick repeated taps are ignored; otherwise the switch flips and the danmu view is shown
        // or hidden to match its new checked state.
        view.findViewById(R.id.rl_video_danmu_switch_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                mToggleLayout.toggleWithAnimation();
                if (mToggleLayout.isChecked()) {
                    mDanmuView.show();
                } else {
                    mDanmuView.hide();
                }
            }
        });

        // When the soft keyboard appears while the custom count overlay is visible, the overlay is
        // closed and the gift popup reopens.
        rszlRoot.setOnKeyboardShowListener(new ResizeProblemLayout.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                if (giftNumInputView != null) {
                    if (giftNumInputView.isShown()) {
                        hideGiftNumInputView();
                    }
                }
            }

            @Override
            public void onKeyboardHidden() {
            }

            @Override
            public void onKeyboardHeightChanged(int height) {
            }
        });
    }

    /**
     * Fills the header from videoInfoData. The praise icon listens for clicks only while the video
     * is not praised, and the praise count is read from videoinfo. playVideo runs even when the
     * anchor info is missing.
     */
    private void initViewData() {
        if (videoInfoData == null) {
            return;
        }
        tv_videoinfo_hotNum.setText("热度：" + videoInfoData.getVideoHot());
        anchorinfo = videoInfoData.getAnchorinfo();
        if (anchorinfo != null) {
            ImageLoader.loadImageSizedNoTransition(getActivity(), anchorinfo.getHeadimage120(), iv_anthoricon, R.drawable.ns_live_gift_info_default);
            tv_anthor_name.setText(anchorinfo.getNickname());

            // getResources needs the fragment to be attached, so the level icon is set only when
            // it is added.
            if (isAdded()) {
                Drawable drawable = getResources().getDrawable(CommonUtils.getHostLevelIcon(anchorinfo.getCreditLevel()));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_anthor_name.setCompoundDrawables(drawable, null, null, null);

                hasSetAnchorName = true;
            }

            tv_anthor_describe.setText(anchorinfo.getPublicnotice());

            if (videoInfoData.isIsfans()) {
                tv_add_attention.setVisibility(View.GONE);
            } else {
                tv_add_attention.setVisibility(View.VISIBLE);
            }

            iv_add_praise.setImageResource((videoInfoData.getPraised() == 0) ? R.drawable.video_cancel_praise_talk : R.drawable.video_praise_award);
            iv_add_praise.setOnClickListener(videoInfoData.getPraised() == 0 ? this : null);
            tv_praiseNum.setText(videoinfo.getUpnum() + " 赞");
        }
        playVideo();

    }

    /**
     * Dispatches clicks for the play button, the video area, back, share, praise and follow.
     * Praise and follow send logged-out users to the login page first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pausing removes the pending tick so playTime stops advancing; resuming sends a tick
            // at once, which continues the count from the current playTime.
            case R.id.iv_playorstop:
                if (mVideoView.isPlaying()) {
                    mHandler.removeMessages(MSG_WHAT_PLAYING);
                    mVideoView.pause();
                } else {
                    mHandler.sendEmptyMessage(MSG_WHAT_PLAYING);
                    mVideoView.start();
                }
                updatePlayBtnState();
                break;
            // A tap on the video area closes the input and toggles the title and control bars
            // together.
            case R.id.click_areas:
                inputManager.closeInput();
                if (mTitleLayout.getVisibility() == View.INVISIBLE) {
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mVideoCtrlLayout.setVisibility(View.VISIBLE);
                } else {
                    mTitleLayout.setVisibility(View.INVISIBLE);
                    mVideoCtrlLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_videoinfo_back:
                finish();
                break;
            case R.id.iv_videoinfo_share:
                // Share needs both the passed-in video and the loaded details, because the title
                // and the share URL come from different objects.
                if (videoinfo != null && videoInfoData != null) {
                    ShareAdvertise shareAdvertise = new ShareAdvertise();
                    shareAdvertise.setShareTitle(videoinfo.getVideo_title());
                    shareAdvertise.setShareUrl(videoInfoData.getShareurl());
                    ShareUtil.shareAdvertiseObject(getActivity(), shareAdvertise);
                }
                break;
            case R.id.iv_add_praise:
                if (!NineShowApplication.accountManager.isLoggedIn() && getActivity() != null) {
                    CommonUtils.openLoginPageWithTag(getActivity(), getString(R.string.anchor_dynamic_tips));
                    return;
                }
                doPraiseTask();
                break;
            case R.id.tv_add_attention:
                if (!NineShowApplication.accountManager.isLoggedIn() && getActivity() != null) {
                    CommonUtils.openLoginPageWithTag(getActivity(), getString(R.string.anchor_dynamic_tips));
                    return;
                }
                // Follow needs the loaded details, because the anchor uid is read from them.
                if (getActivity() != null && videoInfoData != null) {
                    liveAnsyHttpUtil.toggleFollow(getActivity(), videoInfoData.getAnchorinfo().getUid() + "", false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Keeps the host window's screen on for as long as the window holds this flag.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Takes the view from the base class, reads the video argument, resets the reply target when a
     * video is present, sets a black status bar and wires the views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            videoinfo = (VideoRoomBean.VideoInfo) args.get("videoInfo");
        }
        if (videoinfo != null) {
            resetReplyUserbase();
        }
        StatusBarUtil.setTransparentForView(getActivity(), null);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.black), 0);
        initView(view);
        return view;
    }

    /**
     * Every key is reported as handled; back also runs finish().
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    /**
     * Ends the tracking page named by getFragmentTag.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onPageEnd(getFragmentTag());
    }

    /**
     * Does nothing once stopPlay has cleared mVideoView or when no video was passed in. Otherwise
     * it starts loading the URL, shows the loading animation, enables ticking and shows the danmu
     * view.
     */
    public void playVideo() {
        if (mVideoView != null && videoinfo != null) {
            startPlay(videoinfo.getVideourl());
            LogUtil.logWarnSafe("play url = " + videoinfo.getVideourl());
            mPlayerLoadingStub.setVisibility(View.VISIBLE);
            mPlayerLoadingManager.startAnimation();
            isRefersh = true;
            mDanmuView.show();
        }
    }

    /**
     * Shows the elapsed and total times and maps seconds to a 0..100 progress value. Example: pro
     * 30 with videoTime 120 gives 30 * 100 / 120 = 25. A zero duration gives progress 0 instead of
     * dividing by zero.
     */
    public void refershSeekbar(int pro) {
        playingTime.setText(CommonUtils.formatDuration(getContext(), pro));
        endTime.setText(CommonUtils.formatDuration(getContext(), videoTime));
        seekbar.setEnabled(true);
        seekbar.setMax(100);
        if (videoTime == 0) {
            seekbar.setProgress(0);
        } else {
            seekbar.setProgress((pro * 100) / videoTime);
        }

    }

    /**
     * Points replies back at the video: the uid becomes the video id and the empty nickname stops
     * addComment from sending touid.
     */
    public void resetReplyUserbase() {
        replyUserBase.setUid(videoinfo.getVideoid());
        replyUserBase.setNickname("");
    }

    /**
     * Posts the gift id and count for this video. On a 200 reply it formats the gift announcement
     * from a string resource with the sender nickname, gift name, "x" plus the count and price
     * times count, so price 10 and count 5 give "50". It then sends that text as a barrage. The
     * current user must be present.
     */
    public void sendGift(final GiftInfo giftInfo, final int count) {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("videoId", videoinfo.getVideoid());
        params.put("gid", giftInfo.getGid());
        params.put("count", count);
        client.postParams("https://api.liveshow.example/dynamic/video/sendGift", params, new JsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String message, BaseResultInfo response) {
                if (statusCode == 200) {
                    CommonUtils.logMessage("赠送成功");
                    String msg = getContext().getString(R.string.video_send_gift_content, AppContext.currentUser.getNickname(),
                            giftInfo.getName(), "x" + count, (giftInfo.getPrice() * count) + "");
                    addBarrage(msg);
                } else {
                    CommonUtils.logMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

    /**
     * Copies the uid and nickname into the fragment's own reply object, so later changes to the
     * caller's object do not affect it, then updates the hint and opens the input.
     */
    public void setReplyUserbase(UserBase replyUserBase) {
        this.replyUserBase.setUid(replyUserBase.getUid());
        this.replyUserBase.setNickname(replyUserBase.getNickname());
        inputManager.updateReplyHint(this.replyUserBase);
        inputManager.openInput();
    }

    /**
     * Creates the popup once and reuses it. The gift items are built only while the container is
     * missing or empty; otherwise only the balances are refreshed. The count-row listener is set
     * on every call, and the popup opens at the bottom of this fragment's view.
     */
    public void showVideoGiftView() {
        CommonUtils2.hideKeyboard(getContext());
        if (popupWindow == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            View contentView = mLayoutInflater.inflate(R.layout.ns_gift_set_anchorvideo, null);
            popupWindow = new PopupWindow(contentView, -1, -2, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.bottomAnimation);
            popupWindow.update();
        }
        if (null != giftcontainer && giftcontainer.getChildCount() >= 1) {
            if (AppContext.currentUser != null) {
                mGiftMoney.setText(AppContext.currentUser.getMoney() + "");
                mGiftCoin.setText(AppContext.currentUser.getTokencoin() + "");
            }
        } else {
            findViewByGift(popupWindow.getContentView());
            fillGiftView();
        }
        View countlayout = popupWindow.getContentView().findViewById(R.id.count_layout);
        countlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftCountView();
            }
        });
        popupWindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens a count list above the count row. Its width is the larger of 6 × 13 dp and the row
     * width, and it is shifted left by half the difference so it stays centred over the row.
     * Example: a 156 px minimum over a 100 px row shifts it 28 px left.
     */
    private void showGiftCountView() {
        final String[] countTexts = getContext().getResources().getStringArray(R.array.gift_group_count);
        View presentLayout = popupWindow.getContentView().findViewById(R.id.count_layout);
        final LayoutInflater mLayoutInflater = ((Activity) getContext()).getLayoutInflater();
        View contentCentView = mLayoutInflater.inflate(R.layout.room_chat_pass_to_pop, null);
        ListView chatum_list = (ListView) contentCentView.findViewById(R.id.chat_list);

        int width = CommonUtils2.dpToPx(getActivity(), 13) * 6;
        int width2 = presentLayout.getWidth();
        if (width2 > width) {
            width = width2;
        }
        int marginLeft = presentLayout.getLeft();
        if (width2 < width) {
            // This branch runs only when the row is narrower than the minimum width, because a
            // wider row already replaced the width above.
            marginLeft = presentLayout.getLeft() - (width - width2) / 2;
        }
        // width2 is reused here as the popup height, read from a dimension resource.
        width2 = (int) getContext().getResources()
                .getDimension(R.dimen.pop_group_gift_height);

        final PopupWindow countPw = new PopupWindow(contentCentView, width, width2);
        chatum_list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return countTexts.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GiftCountHolder countholder = null;
                if (convertView == null) {
                    countholder = new GiftCountHolder();
                    convertView = View.inflate(getContext(), R.layout.ns_item1_live_conversationlayout_pop_chat_to, null);
                    countholder.textView = (TextView) convertView.findViewById(R.id.text1);
                    convertView.setTag(countholder);
                } else {
                    countholder = (GiftCountHolder) convertView.getTag();
                }
                countholder.textView.setText(countTexts[position] + "");
                return convertView;
            }

            public class GiftCountHolder {
                public TextView textView;
            }
        });
        chatum_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                // Item 0 opens the custom count input and closes both popups. Every other item is
                // parsed as a number, so all entries after the first in the count array must be
                // integers.
                if (position != 0) {
                    mGiftCount.setText(countTexts[position]);
                    mGroupCount = Integer.valueOf(countTexts[position]);
                    countPw.dismiss();
                } else {
                    countPw.dismiss();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    showInputView();
                }
            }
        });
        countPw.setOutsideTouchable(true);
        countPw.setTouchable(true);
        countPw.setFocusable(true);
        countPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View countLayout = popupWindow.getContentView().findViewById(R.id.gift_count_layout);
        countPw.showAtLocation(this.view, Gravity.LEFT | Gravity.BOTTOM, marginLeft, countLayout.getHeight() - countLayout.getPaddingTop());
    }

    /**
     * Requires an attached activity and an existing gift popup. The overlay is inflated once, and
     * its watcher and listeners are set only then. Each call shows the overlay, focuses the field
     * and toggles the keyboard 200 ms later from a timer thread.
     */
    private void showInputView() {
        if (getActivity() != null && popupWindow != null) {
            if (giftNumInputView == null) {
                giftNumInputStub.setLayoutResource(R.layout.live_custom_giftnum_layout_author);
                giftNumInputView = giftNumInputStub.inflate();
                giftNum = (EditText) giftNumInputView.findViewById(R.id.et_gift_othernum);
                confirmGiftNumBtn = (TextView) giftNumInputView.findViewById(R.id.iv_confirm_gift_num);
                giftNum.addTextChangedListener(new TextWatcher() {
                    // Numeric value before the edit, or -1 when the field was empty, so
                    // afterTextChanged can tell a real change from its own rewrite.
                    public int lastValue = 0;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (TextUtils.isEmpty(s)) {
                            lastValue = -1;
                        } else {
                            lastValue = Integer.valueOf(s.toString());
                        }
                        LogUtil.logWarnWithTag("sch", "temp=" + lastValue);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The edits made below fire this watcher again, and this check ends those
                        // nested calls when the value has not changed. Example: typing 5 after "0"
                        // gives "05"; deleting the zero makes "5", and the nested call returns
                        // because lastValue is 5.
                        if ((TextUtils.isEmpty(s) && lastValue == -1) ||
                                ((!TextUtils.isEmpty(s) && (Integer.valueOf(s.toString()) != 0 || s.toString().length() <= 1)) && lastValue == Integer
                                        .valueOf(s.toString()))) {
                            return;
                        }

                        // Leading zeros are removed while more than one character remains, so a
                        // lone "0" can stay.
                        while (s.toString().length() > 1 && s.toString().startsWith("0")) {
                            s.delete(0, 1);
                        }
                        // More than five digits are clamped to 99999 with the cursor at the end;
                        // the message is logged only when the previous value was already 99999.
                        if (s.length() > 5) {
                            if (lastValue == 99999) {
                                CommonUtils.logMessage("已到最大数量99999个");
                                giftNum.setText("99999");
                                giftNum.setSelection(5);
                            } else {
                                giftNum.setText("99999");
                                giftNum.setSelection(5);
                            }
                        } else {
                            giftNum.setText(s);
                            giftNum.setSelection(s.length());
                        }
                    }
                });
                giftNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Done hides the keyboard and applies a non-zero count, returning true.
                        // Empty or zero input returns false, so the editor's default handling
                        // runs.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            String input = giftNum.getText().toString().trim();
                            if (!TextUtils.isEmpty(input) && Integer.valueOf(input) != 0) {
                                mGiftCount.setText(input);
                                mGroupCount = Integer.valueOf(input);
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // Confirm accepts only a non-empty, non-zero count: it hides the overlay, reopens
                // the gift popup, stores the count and clears the field.
                confirmGiftNumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = giftNum.getText().toString().trim();
                        if (!TextUtils.isEmpty(input) && Integer.valueOf(input) != 0) {
                            giftNumInputView.setVisibility(View.INVISIBLE);
                            showVideoGiftView();
                            mGiftCount.setText(input);
                            mGroupCount = Integer.valueOf(mGiftCount.getText().toString().trim());
                            giftNum.setText("");
                            CommonUtils2.hideKeyboard(getActivity());
                        }
                    }
                });
                // A tap on the overlay outside its controls cancels the entry and returns to the
                // gift popup.
                giftNumInputView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        giftNumInputView.setVisibility(View.INVISIBLE);
                        giftNum.setText("");
                        showVideoGiftView();
                        CommonUtils2.hideKeyboard(getActivity());
                    }
                });
            }
            giftNumInputView.setVisibility(View.VISIBLE);
            //display the keyboard
            giftNum.setFocusable(true);
            giftNum.requestFocus();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    CommonUtils2.toggleSoftKeyboard(giftNum.getContext());
                }
            }, 200);
        }
    }

    /**
     * The player is released and the reference set to null, so playVideo and the click handlers
     * must not run after this.
     */
    public void stopPlay() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
    }

    /**
     * Stops current playback first, then loads the new path, starts it once prepared and prepares
     * it asynchronously.
     */
    private void startPlay(String path) {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        mVideoView.setVideoPath(path);
        mVideoView.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                mVideoView.start();
            }
        });
        mVideoView.prepareAsync();
    }

    /**
     * The icon follows the player's actual playing state, so call it after any start or pause.
     */
    private void updatePlayBtnState() {
        if (mVideoView.isPlaying()) {
            mIvPlayOrStop.setImageResource(R.drawable.video_stop_water);
        } else {
            mIvPlayOrStop.setImageResource(R.drawable.video_play_meet);
        }
    }

    private void displayImage(ImageView imageView, String url) {
        ImageLoader.loadImageWithPlaceholder(getActivity(), url, imageView, R.drawable.ns_live_gift_info_default);
    }

    /**
     * Sets the video area to full width and three quarters of the screen width in height; a 1080
     * px wide screen gives 810 px.
     */
    private void resetPlayerViewSize(FrameLayout frameLayout) {
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        params.width = -1;
        params.height = screenWidth * 3 / 4;
        frameLayout.setLayoutParams(params);
    }

    @Override
    public View createFragmentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_anchorvideo_enterroom_layout_info, null);
    }

    @Override
    public String getFragmentTag() {
        return "视频详情";
    }

    public UserBase getReplyUserbase() {
        return replyUserBase;
    }

    /**
     * Pages come from fragmentList by position and titles from TITLES, so both must hold two
     * entries in the same order.
     */
    public class TypePagerAdapter extends FragmentStatePagerAdapter {
        private String[] TITLES = {"弹幕评论", "热度排行"};

        public TypePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return fragmentList.get(0);
                case 1:
                    return fragmentList.get(1);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        public String[] getTITLES() {
            return TITLES;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }

    /**
     * While the user drags, ticking stops and only the elapsed label follows the thumb. On release
     * the position in seconds is progress × videoTime / 100. Example: progress 40 with a 125 s
     * video gives 50 s and a seek to 50000 ms. Ticking restarts only when the player is playing.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // During a drag isRefersh is false, so the label shows the dragged position while the
            // real playTime is left untouched until release.
            if (!isRefersh) {
                mHandler.removeMessages(MSG_WHAT_PLAYING);
                playingTime.setText(CommonUtils.formatDuration(getContext(), progress * videoTime / 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isRefersh = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isRefersh = true;
            int progress = seekBar.getProgress();
            if (mVideoView != null) {
                mVideoView.seekTo(progress * videoTime / 100 * 1000);
                refershSeekbar((progress * videoTime / 100));
                playTime = progress * videoTime / 100;
                if (mVideoView.isPlaying()) {
                    mHandler.removeMessages(MSG_WHAT_PLAYING);
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_PLAYING, 1000);
                }
            }
        }
    }

}
