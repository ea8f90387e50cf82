package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.DynamicSelectedCityActivity;
import com.lorrarel.main.adapter.EditDynamicPublicAdapter;
import com.lorrarel.main.adapter.topic.RecommendTopicAdapter;
import com.lorrarel.main.adapter.topic.TopicHistoryAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.audio.AudioItemView;
import com.lorrarel.main.audio.AudioRecordLabelsView;
import com.lorrarel.main.audio.AudioRecordLastManager;
import com.lorrarel.main.audio.EmptyAudioHolder;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.Dynamic;
import com.lorrarel.main.bean.DynamicPhotoInfo;
import com.lorrarel.main.bean.Emojis;
import com.lorrarel.main.bean.Topic;
import com.lorrarel.main.bean.TopicTopListBean;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.KeyboardVisibilityListener;
import com.lorrarel.main.common.httphelp.TopicApi;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.manager.ApiRequestManager;
import com.lorrarel.main.common.util.manager.ManagerCallbacks;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.lib.view.widget.RippleImageButton;
import com.lorrarel.main.view.NetworkTopicLoadingView;
import com.lorrarel.main.view.TopicTipsEditText;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.CurrencyDialog;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;
import com.lorrarel.main.view.dialog.TopicInputFilter;
import com.lorrarel.main.view.recyclerviewdrag.OnMediaRecyclerItemClickListener;
import com.lorrarel.main.view.recyclerviewdrag.RecyItemTouchTrailerHelperCallback;
import com.lorrarel.main.view.shape.RoundTextView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;
import com.selector.picture.entity.Photo;
import com.selector.picture.result.Result;
import com.selector.picture.ui.EasyPhotosFragment;
import com.tencent.qcloud.tim.uikit.emoji.ExpressionEmojiView;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import com.selector.picture.EasyPhotos;

import session.AppContext;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import kotlin.jvm.functions.Function1;
import org.greenrobot.eventbus.EventBus;

/**
 * Fragment -- 动态发布
 */
public class DynamicPublicFragment extends BaseManagerFragment implements View.OnClickListener {
    /**
     * Prefix used as the log tag for the voice upload logs in upLoadAudioQINiu.
     */
    private static final String Tag = "DynamicPublicFragment : ";

    /**
     * Codes handled by mHandler. Code 1 moves the upload chain forward, codes 2, 4 and 5 reset the
     * chain and re-enable the publish button, and code 3 finishes the screen. The upload callback
     * posts the raw codes 1000 and 1001, which the handler turns into codes 1 and 2.
     */
    private static final int UPLOAD_PHOTO_SUCCESS = 1;
    private static final int UPLOAD_PHOTO_FAILURE = 2;
    private static final int UPLOAD_DYNAMIC_SUCCESS = 3;
    private static final int UPLOAD_DYNAMIC_FAILURE = 4;
    private static final int COMMPRESS_PIC_FAILURE = 5;

    /**
     * Header, editor and toolbar views, all bound by findViewById in initView. The back button's
     * id comes from a different module's R class.
     */
    private RippleImageButton mTvBack;
    private RoundTextView mTvPublic;
    private TextView mTvLength;
    private RecyclerView mRecyclerView;
    private FrameLayout mFlContainers;
    private ImageView mIvPhotos, mIvCamera, mIvFace;
    private TopicTipsEditText mEtContent;
    private ExpressionEmojiView emojiView;
    private Dialog mDilaog;
    /**
     * Adapter for the photo grid. It is fed mDatas, and its delete callback opens showEditDialog.
     */
    private EditDynamicPublicAdapter mAdapter;
    /**
     * Drag callback, told the index of the last grid item through setPosition each time mDatas
     * changes size.
     */
    private RecyItemTouchTrailerHelperCallback mItemTouchHelperCallback;
    private ItemTouchHelper mItemTouchHelper;
    private KeyboardVisibilityListener mKeyBoardListener;
    /**
     * Local paths of the photos chosen for the current publish, in grid order. getPathList
     * rebuilds this list, and it is indexed together with mUploadTokenList.
     */
    private List<String> mUploadPathList;
    /**
     * Photo URLs gathered from each successful upload. createFakeDynamicData uses them for the
     * locally built post, and getPathList clears them.
     */
    private List<DynamicPhotoInfo> mUploadUrlList;
    /**
     * Server ids of the uploaded photos, appended as each upload succeeds. sendClicked compares
     * this list's size with mUploadPathList to decide whether uploading is needed, and every
     * failure path clears it.
     */
    private List<String> mUploadIdsList;
    /**
     * Upload tokens returned in a single call, used by index: the token at i uploads the path at
     * i.
     */
    private List<UploadToken> mUploadTokenList;
    /**
     * Last keyboard height reported by KeyboardVisibilityListener, and 0 once it hides. A positive
     * value makes the picker paths hide the keyboard first and open the panel 300 ms later.
     */
    private int mHeight;

    private static final int REQUEST_CAMERA_CODE = 111;

    /**
     * Slide-in animation for the recommended topic list, loaded lazily once in
     * startRecommendInAnim and then reused.
     */
    private Animation anim;
    /**
     * Grid model: the chosen Photo items followed by one Photo with an empty path that acts as the
     * add tile, so a size of 1 means no photos.
     */
    private List<Photo> mDatas;
    /**
     * True while the emoji panel is visible. goneFace clears it, and getIsShow exposes it.
     */
    public boolean mIsFaceShow;
    /**
     * Picker panel toggle. performAnim flips it and adds the picker fragment when it becomes true,
     * and both keyboard callbacks reset it to false.
     */
    private boolean mIsShow = true;
    /**
     * False right after a toolbar icon press, so the next keyboard close keeps the bottom panel at
     * keyboard height for the picker, emoji or recorder instead of collapsing it to 0.
     */
    private boolean mIsClickIcon = true;
    private RelativeLayout mRootLayout;
    private EasyPhotosFragment mEasyPhotosFragment;

    private AudioRecordLabelsView audioRecordView;
    private AudioItemView audioItemView;
    private ImageView mIvVoice;

    /**
     * Backing lists shared with the two topic adapters. They are changed in place and then the
     * adapter is notified, so the list references must stay the same.
     */
    private ArrayList<Topic> historyTopicList = new ArrayList<>();
    private ArrayList<Topic> recommendTopicList = new ArrayList<>();
    private RecommendTopicAdapter topicRecommendAdapter;
    private TopicHistoryAdapter topicHistoryAdapter;
    private RecyclerView rv_topic_recommend;
    private RecyclerView rv_topic_history;
    private TextView tv_add_topic;

    private static final String DEFAULT_LOCATION = "你在哪儿";
    private RoundTextView tvDynamicProvince;
    private ImageView ivDynamicProvinceDel;
    private LinearLayout lyDynamicProvince;
    /**
     * Current media mode, starting as TYPE_NONE. setPublicType, audioFinish and the audio delete
     * callback set it, and the toolbar handlers read it to refuse mixing photos with voice.
     */
    private int publishType = 3;
    public static final int TYPE_PICTURE = 1; //图片
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_VOICE = 0; //语音
    public static final int TYPE_NONE = 3; //无

    public static final String TYPE_PUBLIC = "type_public";

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment, so upload
     * callbacks posting here have their state changes and UI work run on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Number of photos uploaded in the current chain. The failure cases reset it to 0.
        public int uploadedCount;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPLOAD_PHOTO_SUCCESS:
                    //图片上传成功回调
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "图片上传成功");
                    // Pre-increment compare. With 3 paths, the first success makes it 1 and
                    // uploads index 1, the second makes it 2 and uploads index 2, and the third
                    // makes it 3, which equals the size, so the collected ids are sent.
                    if (++uploadedCount < mUploadPathList.size()) {
                        startUploadPhoto(uploadedCount);
                    } else if (uploadedCount == mUploadPathList.size()) {
                        sendDynamicInfo(mUploadIdsList, getContent());
                    }
                    break;
                case UPLOAD_PHOTO_FAILURE:
                    //图片上传失败回调
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "图片上传失败");
                    // Clearing the ids makes the next sendClicked see fewer ids than paths, so it
                    // fetches tokens and uploads every photo again.
                    uploadedCount = 0;
                    mUploadIdsList.clear();
                    mTvPublic.setClickable(true);
                    dismissDialog();
                    break;
                case UPLOAD_DYNAMIC_SUCCESS:
                    //动态上传成功回调
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "动态上传成功");
                    mTvPublic.setClickable(true);
                    dismissDialog();
                    // Posts through the app's own events.EventBus, which is separate from the
                    // greenrobot EventBus this fragment registers with.
                    events.EventBus.getInstance().post("photo_share_activity", 1048581, null);
                    getActivity().finish();
                    break;
                case UPLOAD_DYNAMIC_FAILURE:
                    //动态上传失败回调
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "动态上传失败");
                    uploadedCount = 0;
                    mUploadIdsList.clear();
                    mTvPublic.setClickable(true);
                    dismissDialog();
                    break;

                case COMMPRESS_PIC_FAILURE:
                    //压缩图片失败回调
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "压缩图片失败");
                    uploadedCount = 0;
                    mUploadIdsList.clear();
                    mTvPublic.setClickable(true);
                    dismissDialog();
                    break;
                // Success from one file upload is re-posted as UPLOAD_PHOTO_SUCCESS so the
                // counting and the next-upload logic stay in one case.
                case 1000:
                    // 七牛单张图片上传成功
                    Message successMessage = new Message();
                    successMessage.what = UPLOAD_PHOTO_SUCCESS;
                    mHandler.sendMessage(successMessage);
                    break;
                case 1001:
                    // 七牛单张图片上传失败
                    Message failureMessage = new Message();
                    failureMessage.what = UPLOAD_PHOTO_FAILURE;
                    mHandler.sendMessage(failureMessage);
                    // obj holds the server's error text or a parse message. When it is null or
                    // empty, a generic network message is shown instead.
                    String error = (String) msg.obj;
                    String toast = TextUtils.isEmpty(error) ? "网络异常，请重试" : error;
                    ToastUtil.showToast(AppContext.appContext, toast);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private int typePublic = TYPE_PICTURE;
    /**
     * City attached to the post. When it is null or empty, upLoadAudioReal sends no address field.
     */
    private String province = null;
    /**
     * Recommended topic request that is still in flight. setTopicUI(false) cancels it when the
     * keyboard closes.
     */
    private Call topicCall = null;

    /**
     * Recorded clip state set by audioFinish and cleared by the delete callback. isHaveAudio
     * blocks a second recording and counts as content for the publish button.
     */
    private String audioPath = null;
    private boolean isHaveAudio = false;
    private int audioDuration = 0;
    /**
     * Overlay shown while recording, so setAudioStatus can dim the screen.
     */
    private View viewShadow;

    /**
     * Loading overlay shown while recommended topics are fetched.
     */
    private FrameLayout fl_loading;
    private NetworkTopicLoadingView view_loading;
    private TextView tv_current_edit_topic;
    private TextView tv_create_new_topic;
    /**
     * Length filter on the editor with a limit of 150. Its getCurrentLength, not the raw text
     * length, feeds the counter.
     */
    private TopicInputFilter filter;
    private ConstraintLayout cl_dynamic_container;
    @Override
    public int setLayoutId() {
        return R.layout.fragment_conversation_public_dynamic;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The counter reads filter, so this relies on initView having created it already.
        setContentNum(0);
        mDatas = new ArrayList<>();
        mUploadTokenList = new ArrayList<>();
        mUploadPathList = new ArrayList<>();
        mUploadIdsList = new ArrayList<>();
        mUploadUrlList = new ArrayList<>();

        mAdapter = new EditDynamicPublicAdapter();
        // Four-column grid for the photo tiles.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The callback moves items in mAdapter. Its limit is set later with
        // setPosition(getIsDrag()).
        mItemTouchHelperCallback = new RecyItemTouchTrailerHelperCallback(mAdapter, null);
        mItemTouchHelper = new ItemTouchHelper(mItemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // 历史话题
        topicHistoryAdapter = new TopicHistoryAdapter(getContext(), historyTopicList);
        rv_topic_history.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_topic_history.setAdapter(topicHistoryAdapter);
        // 推荐话题
        topicRecommendAdapter = new RecommendTopicAdapter(getContext(), recommendTopicList);
        rv_topic_recommend.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        rv_topic_recommend.setAdapter(topicRecommendAdapter);
        // 初始化历史话题
        mHandler.postDelayed(() -> initTopicHistory(), 100);

        // The cast relies on the RecyclerView keeping its default item animator. Turning off
        // change animations stops tiles from flickering when notifyDataSetChanged runs.
        DefaultItemAnimator animator = (DefaultItemAnimator)mRecyclerView.getItemAnimator();
        //设置问false可以去除闪烁
        animator.setSupportsChangeAnimations(false);
        //末尾设置+按钮
        mDatas.add(new Photo());
        mEasyPhotosFragment = EasyPhotosFragment.newInstance();
        // Sets up the shared album for the picker, with selection capped at 9 photos.
        EasyPhotos.createAlbum(getActivity(), true,GlideEngine.getInstance()).setFileProviderAuthority("com.lorrarel.main.provider").setCount(9);
        if(typePublic == TYPE_VOICE){
            mFlContainers.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the picker into fl_containers, tagged with its class name so isAddEasyPhotosFragment
     * can find it. The guard keeps repeated calls from adding a second copy, and because commit()
     * is asynchronous, a lookup right after this can still miss the fragment.
     */
    private void addEasyPhotosFragment() {
        if (mEasyPhotosFragment != null && !isAddEasyPhotosFragment()) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_containers,
                    mEasyPhotosFragment, mEasyPhotosFragment.getClass().getName())
                    .commit();
        }
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // Registers with EventBus only once. onDestroyView unregisters under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binds every view this fragment uses. Later methods assume these are non-null, so no
        // other setup step may run before this one.
        mTvBack = mRootView.findViewById(com.nineshow.oaid.R.id.iv_back);
        mTvPublic = mRootView.findViewById(R.id.tv_public);
        mTvLength = mRootView.findViewById(R.id.tv_length);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mFlContainers = mRootView.findViewById(R.id.fl_containers);
        mIvPhotos = mRootView.findViewById(R.id.iv_photos);
        mIvCamera = mRootView.findViewById(R.id.iv_camera);
        mIvFace = mRootView.findViewById(R.id.iv_face);
        mEtContent = mRootView.findViewById(R.id.et_content);
        emojiView = mRootView.findViewById(R.id.emoji_view);
        mRootLayout = mRootView.findViewById(R.id.rl_root);
        audioRecordView = mRootView.findViewById(R.id.audioRecordView);
        mIvVoice = mRootView.findViewById(R.id.iv_voice);
        audioItemView = mRootView.findViewById(R.id.audioItemView);
        lyDynamicProvince = mRootView.findViewById(R.id.lyDynamicProvince);
        tvDynamicProvince = mRootView.findViewById(R.id.tvDynamicProvince);
        ivDynamicProvinceDel = mRootView.findViewById(R.id.ivDynamicDel);
        viewShadow = mRootView.findViewById(R.id.viewShadow);
        tv_add_topic = mRootView.findViewById(R.id.tv_add_topic);
        rv_topic_recommend = mRootView.findViewById(R.id.rv_topic_recommend);
        rv_topic_history = mRootView.findViewById(R.id.rv_topic_history);
        fl_loading = mRootView.findViewById(R.id.fl_loading);
        view_loading = mRootView.findViewById(R.id.view_loading);
        tv_current_edit_topic = mRootView.findViewById(R.id.tv_current_edit_topic);
        tv_create_new_topic = mRootView.findViewById(R.id.tv_create_new_topic);
        cl_dynamic_container = mRootView.findViewById(R.id.cl_dynamic_container);

        lyDynamicProvince.setOnClickListener(this);
        ivDynamicProvinceDel.setOnClickListener(this);

        // setFilters replaces any filters the layout defined, so the 150 limit comes only from
        // TopicInputFilter.
        filter = new TopicInputFilter(mEtContent, 150);
        mEtContent.setFilters(new android.text.InputFilter[]{filter});

        // 处理 带话题发布
        Topic topic = getArguments().getParcelable("topic");
        if (topic != null) {
            mEtContent.addRecommendTopic(topic);
        }

        // Chosen emojis reach the text through setChatInputEdit, so this callback does nothing and
        // returns Kotlin's null Unit.
        Function1<Emojis, Unit> emojisCallback = emojis -> null;
        emojiView.setOnlyEmoji(true);
        emojiView.setChatInputEdit(mEtContent);
        emojiView.setLevel(0);
        emojiView.setShowType(6);
        emojiView.loadData(getActivity(), emojisCallback, 4, "");

        // Starts the bottom panel at the last known keyboard height so it fills the space the
        // keyboard will take.
        setRootLayoutHeight(SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight());
        if (getActivity() != null) {
            SoftKeyBoardExpressionUtil.softKeyboardStateHelper(getActivity(), new SoftKeyBoardExpressionUtil.SoftKeyboardListener() {
                @Override
                public void onSoftKeyboardClosed() {
                    LogUtil.logWarnSafe("topic Keyboard  onSoftKeyboardClosed");
                    // The keyboard closed without a toolbar icon press, so the icons go back to
                    // their enabled images and the panel collapses to height 0. After an icon
                    // press the panel keeps its height.
                    if (mIsClickIcon) {
                        mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);
                        mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
                        mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_enable_pop);
                        mIvVoice.setImageResource(R.drawable.stage_ic_dynamic_voice_enable);
                        setRootLayoutHeight(0);
                    }
                    // Every keyboard close leaves topic mode, which also cancels a pending topic
                    // request.
                    setTopicUI(false);
                }

                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    // Re-arms the default collapse-on-close behavior, and sizes the panel to the
                    // real keyboard height.
                    mIsClickIcon = true;
                    setRootLayoutHeight(keyboardHeightInPx);
                    LogUtil.logWarnSafe("topic Keyboard  onSoftKeyboardOpened");
                    // Topic suggestions come back only when the caret is inside a topic being
                    // edited.
                    if (mEtContent.isEditTopic()) {
                        setTopicUI(true);
                    }
                }
            });
        }
        mIvVoice.setImageResource(R.drawable.stage_ic_dynamic_voice_enable);
        mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
        mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);

        audioRecordView.setVisibility(View.GONE);
        audioItemView.setVisibility(View.GONE);
        mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_enable_pop);
        // Same recorder status value that setPublicType sets when photos get selected.
        audioRecordView.setStatus(0);
        audioRecordView.setActivity(getActivity());
        // Opens the keyboard after 500 ms so the editor is attached and can take focus.
        mEtContent.postDelayed(() -> {
            CommonUtils2.showSoftKeyboard(mEtContent);
        }, 500l);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mEasyPhotosFragment != null && typePublic != TYPE_VOICE) {
            mEasyPhotosFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mTvBack.setOnClickListener(this);
        mIvFace.setOnClickListener(this);
        mTvPublic.setOnClickListener(this);
        mIvPhotos.setOnClickListener(this);
        mIvCamera.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        tv_create_new_topic.setOnClickListener(this);
        mEtContent.setLongClickable(false); //去除长按选择、粘贴功能
        // Every edit refreshes the counter and the publish button's enabled look.
        mEtContent.addTextChangedListener(new watcher.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                setContentNum(s.length());
                setPublicTextColor(s.length());
            }
        });

        // Entering topic editing fetches the recommended topics, and leaving it hides the topic
        // UI.
        mEtContent.setEditTopicCallBack(isEdit -> {
            if (isEdit) {
                getRecommdTopic();
            }
            setTopicUI(isEdit);
        });

        // Moves the layout as the topic text changes. With text, the current-topic row shows, the
        // container is not shifted and the recommendations sit 70 dp down (110 when there is no
        // history). Without text, the container moves up 26 dp and the list sits at 44 dp (84).
        mEtContent.setOnEditTopicChange(topicString -> {
            String namePrefix = "#";
            if (!TextUtils.isEmpty(topicString)) {
                tv_current_edit_topic.setText(namePrefix + topicString);
                ViewVisibilityUtil.show(tv_current_edit_topic);
                ViewVisibilityUtil.show(tv_create_new_topic);
                cl_dynamic_container.setTranslationY(0);
                rv_topic_recommend.setTranslationY(ViewFitterUtilKt.dpToPx(getContext(), historyTopicList.isEmpty() ? 110 : 70));
            } else {
                ViewVisibilityUtil.hide(tv_current_edit_topic);
                ViewVisibilityUtil.hide(tv_create_new_topic);
                cl_dynamic_container.setTranslationY(-ViewFitterUtilKt.dpToPx(getContext(), 26));
                rv_topic_recommend.setTranslationY(ViewFitterUtilKt.dpToPx(getContext(),  historyTopicList.isEmpty() ? 84 : 44));
            }
        });

        // Tracks the keyboard height for the picker logic. Both callbacks reset mIsShow to false.
        mKeyBoardListener = KeyboardVisibilityListener.create(getActivity());
        mKeyBoardListener.setListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int heightPix) {
                mHeight = 0;
                mIsShow = false;
            }

            @Override
            public void onKeyboardShown(int heightPix) {
                mHeight = heightPix;
                mIsShow = false;
            }
        });

        //点击完成图片，读取手机图片
        mEasyPhotosFragment.setOnClickSelectCallBack(new EasyPhotosFragment.OnClickSelectCallBack() {
            @Override
            public void onClick() {
                mDatas.clear();
                mDatas.addAll(Result.photos);
                mDatas.add(new Photo());
                mAdapter.setData(mDatas);

                setPublicType();
                mAdapter.notifyDataSetChanged();
                mItemTouchHelperCallback.setPosition(getIsDrag());
                setPublicTextColor(getContent().length());
            }
        });

        // Only the add tile, whose path is empty, opens the picker. Taps on real photos do nothing
        // here.
        mRecyclerView.addOnItemTouchListener(new OnMediaRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if (mDatas == null || TextUtils.isEmpty(mDatas.get(vh.getLayoutPosition()).getPath())) {
                    // 获取读取存储权限
                    PermissionRequester.getInstance().requestStoragePermissionWithCode(getActivity(), new PermissionRequester.AllGrantedCallback() {
                        @Override
                        public void allGranted() {
                            // 隐藏键盘
                            if (mHeight > 0) {
                                CommonUtils2.hideSoftKeyboardForView(getActivity(), mEtContent);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        performAnim();
                                    }
                                }, 300);
                            } else {
                                // If the emoji panel is showing, mIsShow is forced to false so the
                                // toggle in performAnim lands on true and adds the picker.
                                if (getIsShow()) {
                                    mIsShow = false;
                                }
                                if (!mIsShow) {
                                    performAnim();
                                }
                            }
                            mIsClickIcon = false;
                            int softKeyBoardHeight = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
                            setRootLayoutHeight(softKeyBoardHeight);
                            mIvPhotos.setImageResource(R.drawable.ic_dynamic_pic_selected_text);
                            mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_enable_pop);
                            mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);
                            // The voice icon shows as disabled while photos are selected.
                            mIvVoice.setImageResource(publishType == TYPE_PICTURE ? R.drawable.ic_dynamic_voice_lab_dis : R.drawable.stage_ic_dynamic_voice_enable);
                        }
                    }, 0);
                    // Runs right away, before the permission result, so the emoji panel closes
                    // even if access is denied.
                    goneFace();
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                // The last position is the add tile, so it never starts a drag.
                if (vh.getLayoutPosition() != getIsDrag()) {
                    mItemTouchHelper.startDrag(vh);
                }
            }
        });
        mAdapter.setOnClickDelete(new EditDynamicPublicAdapter.OnClickDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Only real photos, whose path is non-empty, get the delete prompt.
                if (mDatas == null) {
                    return;
                } else if (!TextUtils.isEmpty(mDatas.get(position).getPath())) {
                    showEditDialog(position);
                }
            }
        });
        // The drag limit is set before the data so the callback knows the add tile's index from
        // the first layout.
        mRecyclerView.setAdapter(mAdapter);
        mItemTouchHelperCallback.setPosition(getIsDrag());
        mAdapter.setData(mDatas);
        mAdapter.notifyDataSetChanged();

        // The recorder reports a finished clip, and audioFinish checks the path and duration.
        audioRecordView.setAudioComplete((voicePath, duration) -> {
            audioFinish(voicePath, duration);
            return null;
        });
        // Deleting the clip returns to TYPE_NONE, clears the audio state and shows the photo grid
        // and icons again.
        audioItemView.setOnAudioDel(() -> {
            publishType = TYPE_NONE;
            isHaveAudio = false;
            audioPath = null;
            audioDuration = 0;
            audioItemView.setVisibility(View.GONE);
            setPublicTextColor(getContent().length());
            mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
            mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);
            mRecyclerView.setVisibility(View.VISIBLE);
            return null;
        });

        // Recorder status changes lock or unlock the rest of the screen through setAudioStatus.
        audioRecordView.setOnAudioStatusChanged(status -> {
            setAudioStatus(status);
            return null;
        });

        tv_add_topic.setOnClickListener(this);

        // 历史话题点击添加话题
        topicHistoryAdapter.setOnTopicClick(topic -> {
            mEtContent.addRecommendTopic(topic);
            return null;
        });
        // Deletes on the server first and removes locally only on success, and the error callback
        // does nothing. The history row hides once the list is empty.
        topicHistoryAdapter.setOnTopicDelete((position, topic) -> {
            TopicApi.instance.deleteHistoryTopic(DynamicPublicFragment.class, "" + topic.getTopicid(), new Function1<BaseResultInfo, Unit>() {
                @Override
                public Unit invoke(BaseResultInfo info) {
                    historyTopicList.remove(topic);
                    topicHistoryAdapter.notifyItemRemoved(position);
                    if (topicHistoryAdapter.getItemCount() == 0) {
                        ViewVisibilityUtil.hide(rv_topic_history);
                    }
                    return null;
                }
            }, (integer, s) -> {
                return null;
            });
            return null;
        });

        // 推荐话题点击添加话题
        topicRecommendAdapter.setOnTopicClick(topic -> {
            mEtContent.addRecommendTopic(topic);
            return null;
        });
    }

    /**
     * Shows the loading overlay and requests the topic configuration. The returned Call is kept in
     * topicCall so that closing the keyboard can cancel it.
     */
    private void getRecommdTopic() {
        ViewVisibilityUtil.show(fl_loading);
        view_loading.startLoading();
        NSRequestParams params = new NSRequestParams();
        topicCall = HttpClient.getInstance().getPlain("https://api.social.example/dynamic/dynamic/getTopicConfig", params, new JsonHttpResponseHandler<TopicTopListBean>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String message, TopicTopListBean bean) {
                // Only a body code of 200 fills the list. Any other code clears it and dismisses
                // the overlay at once.
                if (bean != null && bean.getCode() == 200) {
                    LogUtil.logWarnSafe("topic 显示");
                    recommendTopicList.clear();
                    recommendTopicList.addAll(bean.getData());
                    topicRecommendAdapter.notifyDataSetChanged();
                    rv_topic_recommend.scrollToPosition(0);
                    setTopicUI(true);
                    // The overlay stays 400 ms after the list appears, and view_loading is
                    // null-checked because the view may be gone by then.
                    view_loading.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewVisibilityUtil.dismiss(fl_loading);
                            if (view_loading != null) {
                                view_loading.stopLoading();
                            }
                        }
                    }, 400);
                } else {
                    recommendTopicList.clear();
                    topicRecommendAdapter.notifyDataSetChanged();
                    ViewVisibilityUtil.dismiss(fl_loading);
                    if (view_loading != null) {
                        view_loading.stopLoading();
                    }
                }
            }

            // On failure, the empty recommendation list is shown in place of history so the topic
            // area stays in recommendation mode.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                recommendTopicList.clear();
                topicRecommendAdapter.notifyDataSetChanged();
                ViewVisibilityUtil.dismiss(fl_loading);
                ViewVisibilityUtil.show(rv_topic_recommend);
                ViewVisibilityUtil.hide(rv_topic_history);
                if (view_loading != null) {
                    view_loading.stopLoading();
                }
            }
        });
    }

    /**
     * Loads the user's past topics, tagged with this class so onDestroyView can cancel the call. A
     * response with null data leaves the list unchanged, and an error empties it.
     */
    private void initTopicHistory() {
        TopicApi.instance.getHistoryTopic(DynamicPublicFragment.class, new Function1<TopicTopListBean, Unit>() {
            @Override
            public Unit invoke(TopicTopListBean bean) {
                if (bean != null && bean.getData() != null) {
                    historyTopicList.clear();
                    historyTopicList.addAll(bean.getData());
                    topicHistoryAdapter.notifyDataSetChanged();
                }
                LogUtil.logWarnSafe("topic 隐藏");
                return null;
            }
        }, (code, message) -> {
            historyTopicList.clear();
            topicHistoryAdapter.notifyDataSetChanged();
            return null;
        });
    }

    /**
     * Accepts only a non-empty path with a positive duration. It then switches to TYPE_VOICE,
     * shows the clip row, disables the photo and camera icons and refreshes the publish button.
     */
    private void audioFinish(String voicePath, Integer duration) {
        if (!TextUtils.isEmpty(voicePath) && duration > 0) {
            isHaveAudio = true;
            audioPath = voicePath;
            audioDuration = duration;
            audioItemView.setAudioItemSource(voicePath, duration);
            CommonUtils2.showSoftKeyboard(mEtContent);
            audioItemView.setVisibility(View.VISIBLE);
            publishType = TYPE_VOICE;
            mIvPhotos.setImageResource(R.drawable.white_ic_dynamic_pic_dis);
            mIvCamera.setImageResource(R.drawable.ic_lab_dynamic_camera_dis);
            CommonUtils2.showSoftKeyboard(mEtContent);
            setPublicTextColor(getContent().length());
        }
    }

    /**
     * Status 1 means recording is active: the shadow appears, the back, publish, city, emoji,
     * photo and camera controls stop taking clicks, and the status bar darkens. Any other status
     * restores them.
     */
    private void setAudioStatus(int status) {
        if (status == 1) {
            viewShadow.setVisibility(View.VISIBLE);
            mTvBack.setClickable(false);
            mTvPublic.setClickable(false);
            // Clearing focusable also drops touch-mode focusability, so the restore branch has to
            // set both again.
            mEtContent.setFocusable(false);
            lyDynamicProvince.setClickable(false);
            ivDynamicProvinceDel.setClickable(false);
            mIvFace.setClickable(false);
            mIvPhotos.setClickable(false);
            mIvCamera.setClickable(false);
            mIvFace.setImageResource(R.drawable.ic_dynamic_pyq_emoj_dis);
            mIvPhotos.setImageResource(R.drawable.white_ic_dynamic_pic_dis);
            mIvCamera.setImageResource(R.drawable.ic_lab_dynamic_camera_dis);
            if (getActivity() != null) {
                setStatusColor(getActivity().getResources().getColor(R.color.color_55000000));
            }
        } else {
            viewShadow.setVisibility(View.GONE);
            mTvBack.setClickable(true);
            mTvPublic.setClickable(true);
            mEtContent.setFocusable(true);
            mEtContent.setFocusableInTouchMode(true);
            lyDynamicProvince.setClickable(true);
            ivDynamicProvinceDel.setClickable(true);
            mIvFace.setClickable(true);
            mIvPhotos.setClickable(true);
            mIvCamera.setClickable(true);
            mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_enable_pop);
            // In voice mode the camera keeps its disabled image after recording ends.
            if (publishType != TYPE_VOICE) {
                mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);
            }
            if (publishType == TYPE_PICTURE && mDatas != null && !mDatas.isEmpty()) {
                mIvPhotos.setImageResource(R.drawable.ic_dynamic_pic_selected_text);
            } else {
                mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
            }
            if (getActivity() != null) {
                setStatusColor(getActivity().getResources().getColor(R.color.white_bg));
            }
        }
    }

    /**
     * Clearing the translucent flag and enabling system bar backgrounds is what lets
     * setStatusBarColor paint the bar.
     */
    private void setStatusColor(int statusColor) {
        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 清除透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  // 允许绘制状态栏背景
            window.setStatusBarColor(statusColor);
        }
    }

    /**
     * true shows recommendations in place of history and places them by whether a topic string is
     * being typed, using the same offsets as setOnEditTopicChange. false cancels the request and
     * shows history again.
     */
    private void setTopicUI(boolean isShow) {
        LogUtil.logWarnSafe("topic setTopicUI" + isShow);
        if (isShow) {   // 编辑话题，开始搜索话题 显示推荐话题列表
            ViewVisibilityUtil.hide(rv_topic_history);

            // The slide-in runs only if the list was not already visible.
            startRecommendInAnim();
            LogUtil.logWarnSafe("topic setTopicUI  CurrentTopicStr=" + mEtContent.getCurrentTopicStr());
            if (rv_topic_recommend != null && TextUtils.isEmpty(mEtContent.getCurrentTopicStr())) {
                cl_dynamic_container.setTranslationY(-ViewFitterUtilKt.dpToPx(getContext(), 26));
                rv_topic_recommend.setTranslationY(ViewFitterUtilKt.dpToPx(getContext(),historyTopicList.isEmpty() ? 84 : 44));
            } else if (rv_topic_recommend != null && !TextUtils.isEmpty(mEtContent.getCurrentTopicStr())) {
                cl_dynamic_container.setTranslationY(0);
                rv_topic_recommend.setTranslationY(ViewFitterUtilKt.dpToPx(getContext(),historyTopicList.isEmpty() ? 110 : 70));
            }

            if (!TextUtils.isEmpty(mEtContent.getCurrentTopicStr())) {
                ViewVisibilityUtil.show(tv_create_new_topic);
                ViewVisibilityUtil.show(tv_current_edit_topic);
            }
        } else {  // 隐藏键盘触发事件，取消话题请求，隐藏推荐列表
            if (topicCall != null) {
                topicCall.cancel();
            }
            ViewVisibilityUtil.show(rv_topic_history);
            ViewVisibilityUtil.hide(rv_topic_recommend);
            cl_dynamic_container.setTranslationY(0);
            ViewVisibilityUtil.hide(tv_create_new_topic);
            ViewVisibilityUtil.hide(tv_current_edit_topic);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps before any state changes.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // Defaults to collapse-on-close. Branches that open a bottom panel set it back to false.
        mIsClickIcon = true;
        // Read before the switch so every panel branch sizes the area to the saved keyboard
        // height.
        int softKeyBoardHeight = SoftKeyBoardExpressionUtil.getSoftKeyBoardHeight();
        switch (v.getId()) {
            case R.id.ivDynamicDel:
                // The delete icon clears the chosen city instead of reading it again.
                getProvince(true);
                break;
            case com.nineshow.oaid.R.id.iv_back:
                showCancelDialog();
                break;
            case R.id.iv_photos:
                // Photos and a voice clip can't be combined, so this exits before any state
                // changes.
                if (publishType == TYPE_VOICE) {
                    ToastUtil.showLongToast("图片、音频只能上传1种~");
                    return;
                }
                PermissionRequester.getInstance().requestStoragePermission(getActivity(), new PermissionRequester.AllGrantedCallback() {
                    @Override
                    public void allGranted() {
                        // 隐藏键盘
                        if (mHeight > 0) {
                            CommonUtils2.hideSoftKeyboardForView(getActivity(), mEtContent);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    performAnim();
                                }
                            }, 300);
                        } else {

                            // Unlike the grid tap path, this always calls performAnim, so it
                            // toggles mIsShow whatever its value was.
                            if (getIsShow()) {
                                mIsShow = false;
                            }
                            performAnim();
                        }
                    }
                });
                // These run right away, without waiting for the permission result, so the panel
                // and icons switch even before access is granted.
                mIsClickIcon = false;
                goneFace();
                audioRecordView.setVisibility(View.GONE);
                mFlContainers.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
                setRootLayoutHeight(softKeyBoardHeight);
                mIvPhotos.setImageResource(R.drawable.ic_dynamic_pic_selected_text);
                mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_enable_pop);
                mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);
                if (publishType == TYPE_PICTURE) {
                    mIvVoice.setImageResource(R.drawable.ic_dynamic_voice_lab_dis);
                } else {
                    mIvVoice.setImageResource(R.drawable.stage_ic_dynamic_voice_enable);
                }
                break;
            case R.id.iv_voice: // 录音：音频
                // Only one clip is allowed, and voice can't be combined with photos.
                if (isHaveAudio) {
                    ToastUtil.showLongToast("最多只能一个音频，请删除后再重新录音~");
                    return;
                }
                if (publishType == TYPE_PICTURE) {
                    ToastUtil.showLongToast("图片、音频只能上传1种~");
                    return;
                }
                // Waits 300 ms so the keyboard can hide before the panel toggles.
                if (mIsShow) {
                    mHandler.postDelayed(() -> {
                        performAnim();
                    }, 300);
                }
                mIsClickIcon = false;
                setRootLayoutHeight(softKeyBoardHeight);
                goneFace();
                mRecyclerView.setVisibility(View.GONE);
                mFlContainers.setVisibility(View.GONE);
                audioRecordView.setVisibility(View.VISIBLE);
                // Hides the keyboard so the recorder takes over the panel area sized above.
                CommonUtils2.hideSoftKeyboardForView(getActivity(), mEtContent);
                mIvVoice.setImageResource(R.drawable.ic_dynamic_landlord_voice_selected);
                mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_enable_pop);
                if (publishType == TYPE_VOICE) {
                    mIvPhotos.setImageResource(R.drawable.white_ic_dynamic_pic_dis);
                    mIvCamera.setImageResource(R.drawable.ic_lab_dynamic_camera_dis);
                } else {
                    mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
                    mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);
                }
                break;
            case R.id.iv_face:
                // Marks the emoji panel as open so a later picker action knows to reset mIsShow.
                mIsShow = false;
                mIsClickIcon = false;
                mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_selected_bubble);
                audioRecordView.setVisibility(View.GONE);
                CommonUtils2.hideSoftKeyboardForView(getActivity(), mEtContent);
                mIsFaceShow = true;
                if (emojiView != null) {
                    emojiView.setVisibility(View.VISIBLE);
                }
                setRootLayoutHeight(softKeyBoardHeight);

                // The icons are reset by mode, and a disabled icon for the other media type is
                // left as it is.
                if (publishType == TYPE_PICTURE) {
                    mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
                } else if (publishType == TYPE_VOICE) {
                    mIvVoice.setImageResource(R.drawable.stage_ic_dynamic_voice_enable);
                } else {
                    mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
                    mIvVoice.setImageResource(R.drawable.stage_ic_dynamic_voice_enable);
                    mIvCamera.setImageResource(R.drawable.ic_dynamic_camera_phpto_enable);
                }
                break;
            case R.id.iv_camera:
                // The camera adds photos, so it is blocked in voice mode.
                if (publishType == TYPE_VOICE) {
                    ToastUtil.showLongToast("图片、音频只能上传1种~");
                    return;
                }
                mIsClickIcon = false;
                audioRecordView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (mIsShow) {
                    mHandler.postDelayed(() -> {
                        performAnim();
                    }, 300);
                }
                goneFace();
                // Checks login and permissions, then opens the camera through the picker.
                showMoreDialog();
                setRootLayoutHeight(softKeyBoardHeight);
                mIvCamera.setImageResource(R.drawable.summer_ic_dynamic_camera_selected);
                mIvPhotos.setImageResource(R.drawable.ic_dynamic_blind_pic_enable);
                mIvFace.setImageResource(R.drawable.ic_dynamic_emoj_enable_pop);
                if (publishType == TYPE_PICTURE) {
                    mIvVoice.setImageResource(R.drawable.ic_dynamic_voice_lab_dis);
                } else {
                    mIvVoice.setImageResource(R.drawable.stage_ic_dynamic_voice_enable);
                }
                break;
            case R.id.tv_public:
                // Photo posts go through the token and upload chain. All other modes post voice or
                // plain text, and a missing clip sends null, which requires non-empty text.
                if (publishType == TYPE_PICTURE) {
                    sendClicked();
                } else {
                    showDialog();
                    if (!TextUtils.isEmpty(audioPath) && audioDuration > 0) {
                        publicDynamicAudio();//上传录音
                    } else {
                        upLoadAudioReal(null);
                    }
                }
                break;
            case R.id.lyDynamicProvince: // 选择城市
                // The chosen city is read later from NineShowApplication.selectedCityName by
                // getProvince(false).
                DynamicSelectedCityActivity.Companion.startActivity(getContext());
                break;
            case R.id.tv_add_topic: // 增加话题
                mEtContent.addNewTopic();
                break;
            case R.id.tv_create_new_topic: // 立即新建
                Editable mEditable = mEtContent.getText();
                // Appends a space to the editor's text; no request is sent here.
                mEditable.append(" ");
                break;
            default:
                break;
        }
    }

    /**
     * When the flag is set, the province is cleared and hidden. Otherwise it is re-read from
     * NineShowApplication.selectedCityName and hidden when it is empty.
     */
    private void getProvince(boolean isDel) {
        if (isDel) {
            province = null;
            tvDynamicProvince.setVisibility(View.INVISIBLE);
            return;
        }
        // INVISIBLE keeps the label's space, so the row does not jump when the city is cleared.
        if (!TextUtils.isEmpty(NineShowApplication.selectedCityName)) {
            province = NineShowApplication.selectedCityName;
            tvDynamicProvince.setText(province);
            tvDynamicProvince.setVisibility(View.VISIBLE);
        } else {
            tvDynamicProvince.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroyView() {
        // Cancels the topic calls tagged with this class before the views go away.
        TopicApi.instance.cancelCalls(DynamicPublicFragment.class);
        super.onDestroyView();
        AudioRecordLastManager.INSTANCE.release();
        if (mKeyBoardListener != null) {
            mKeyBoardListener.detach();
        }
        // Pending messages are dropped and the handler is set to null, which is why the upload
        // callbacks check mHandler != null before posting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sizes the bottom panel. The cast requires its parent to be a LinearLayout, and layout is
     * requested only when the height changes.
     */
    private void setRootLayoutHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRootLayout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mRootLayout.setLayoutParams(params);
            mRootLayout.requestLayout();
        }
    }

    /**
     * Runs through the EventBus registration when an EmptyAudioHolder is posted, and re-reads the
     * selected province.
     */
    @Subscribe
    public void closeActivity(EmptyAudioHolder view) {
        // Reads the selected city again.
        getProvince(false);
    }

    /**
     * Reports whether the emoji panel is visible, not the picker toggle.
     */
    public boolean getIsShow() {
        return mIsFaceShow;
    }

    /**
     * 设置 发布的类型
     */
    public void setPublicType() {
        LogUtil.logDebugWithTag("thePicture : ", "size : " + mDatas.size());
        // The add tile is always counted, so a size above 1 means at least one real photo. For
        // example, size 1 gives TYPE_NONE and the voice icon is enabled.
        if (mDatas.size() > 1) {
            publishType = TYPE_PICTURE;
            audioRecordView.setStatus(0);
            mIvVoice.setImageResource(R.drawable.ic_dynamic_voice_lab_dis);
        } else {
            publishType = TYPE_NONE;
            mIvVoice.setImageResource(R.drawable.stage_ic_dynamic_voice_enable);
        }
    }

    /**
     * Trimmed text, so whitespace-only input counts as empty for validation and for the exit
     * check.
     */
    private String getContent() {
        return mEtContent.getText().toString().trim();
    }

    //发布 录音
    private void publicDynamicAudio() {
        // Asks for a single mp3 upload token with type 2, and only the first token returned is
        // used.
        NSRequestParams paramsToken = new NSRequestParams();
        paramsToken.put("suffix", "mp3");
        paramsToken.put("type", 2);
        HttpClient.getInstance().getPlain("https://api.social.example/dynamic/dynamic/getUploadToken", paramsToken, new JsonHttpResponseHandler<UploadTokenResult>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String message, UploadTokenResult result) {
                // Needs HTTP 200 and at least one token, and the key and token must both be
                // non-empty before uploading.
                if (statusCode == 200 && result != null && result.getData() != null && result.getData().size() > 0) {
                    UploadToken token = result.getData().get(0);
                    if (!TextUtils.isEmpty(token.getKey()) && !TextUtils.isEmpty(token.getToken())) {
                        upLoadAudioQINiu(token.getKey(), token.getToken());
                    } else {
                        ToastUtil.showLongToast("动态发布失败");
                        dismissDialog();
                    }
                } else {
                    ToastUtil.showLongToast("动态发布失败");
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failed token request only closes the progress dialog.
                dismissDialog();
            }
        });
    }

    private void upLoadAudioQINiu(String key, String token) {
        LogUtil.logDebugWithTag("upLoadAudio : ", "key : " + key);
        // Checks the clip again and requires its file to still exist, since the recording could
        // have been removed after selection.
        if (TextUtils.isEmpty(audioPath) || audioDuration <= 0) {
            dismissDialog();
            ToastUtil.showLongToast("音频上传失败，请重试");
            return;
        }
        File file = new File(audioPath);
        if (!file.exists()) {
            dismissDialog();
            ToastUtil.showLongToast("音频上传失败，请重试");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("x:cat", "0");
        // Sends the x:cat=0 custom parameter, and every other option is left at its default.
        UploadOptions opts = new UploadOptions(params, null, false, null, null);
        NineShowApplication.getUploadManager().put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                try {
                    LogUtil.logDebugWithTag(Tag, "key : " + key + " , info : " + info + " , res : " + res);
                    if (res != null) {
                        // The upload response must report success and hold a non-empty photourl,
                        // which is used as the clip URL. A missing key makes getString throw, and
                        // the catch below handles it.
                        if (res.optBoolean("success")) {
                            LogUtil.logDebugWithTag(Tag, "audioUrl : " + res.getString("photourl"));
                            String audioUrl = res.getString("photourl");
                            if (!TextUtils.isEmpty(audioUrl)) {
                                upLoadAudioReal(audioUrl);
                            } else {
                                dismissDialog();
                                ToastUtil.showLongToast("音频上传失败，请重试");
                            }
                        } else {
                            dismissDialog();
                            ToastUtil.showLongToast("音频上传失败，请重试");
                        }
                    } else {
                        dismissDialog();
                        ToastUtil.showLongToast("音频上传失败，请重试");
                    }
                } catch (JSONException e) {
                    dismissDialog();
                    ToastUtil.showLongToast("音频上传失败，请重试");
                    e.printStackTrace();
                }
            }
        }, opts);
    }

    /**
     * Builds the post request: the address if a city is set, type 2, either the clip URL and
     * duration or a check for non-empty text, the added topics, os=1 and the content.
     */
    private void upLoadAudioReal(final String audioUrl) {
        LogUtil.logDebugWithTag("upLoadAudio : ", "audioUrl : " + audioUrl);
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(province)) {
            params.put("address", province);
        }
        params.put("type", 2);
        // No clip, as on the text-only path, so the text must not be empty.
        if (audioUrl == null || TextUtils.isEmpty(audioUrl)) {//没有录音时检测文本内容
            if (TextUtils.isEmpty(getContent())) {
                ToastUtil.showLongToast("发布动态不能为空哦~");
                dismissDialog();
                return;
            }
        } else {
            params.put("voice_url", audioUrl);
            params.put("voice_duration", audioDuration);
        }
        String topicString = mEtContent.formatAddedTopicStr();
        if (!TextUtils.isEmpty(topicString)) {
            params.put("topic", topicString);
        }
        params.put("os", 1);
        if (!TextUtils.isEmpty(getContent())) {
            params.put("content", getContent());
        }
        HttpClient.getInstance().postParams("https://api.social.example/dynamic/dynamic/addDynamicV2", params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String responseString, String message, BaseResultInfo baseResultInfo) {
                dismissDialog();
                // On 200, a review notice shows and a voice-type local post (type 5) is broadcast.
                // Other statuses show the server message.
                if (statusCode == 200) {
                    ToastUtil.showLongToast("动态正在审核，请耐心等待~");
                    mTvPublic.setClickable(true);
                    // getContent() is read again here, so any edits made during the request are
                    // included.
                    createFakeDynamicData(5, null, getContent(), audioUrl, audioDuration);
                } else {
                    ToastUtil.showLongToast(message);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                dismissDialog();
            }
        });
    }
    /**
     * 退出前确认放弃发布
     */
    private void showCancelDialog() {
        // Returns at once when the fragment is not attached.
        if(getActivity() == null) {
            return;
        }
        // Nothing was composed (empty text, only the add tile, no clip), so the screen closes
        // without asking.
        if(getContent().length() == 0 && mDatas.size() == 1 && !isHaveAudio){
            getActivity().finish();
            return;
        }
        CurrencyDialog.create(getActivity()).setText("确认", "取消").setContentText("确定放弃发布动态？").singleLineView().setButtonClickListener(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int clickType) {
                // clickType 1 confirms leaving.
                if (clickType == 1) {
                    if(getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
    }
    /**
     * 发布图片动态
     *
     * @param mIds     上传图片的id
     * @param content  发布动态文本内容
     */
    private void sendDynamicInfo(List<String> mIds, final String content) {
        // Posts the photo post with the uploaded ids, text, city and formatted topics. On status
        // 200 a photo-type local post (type 1) is built.
        String address = province;
        ApiRequestManager.getInstance().addDynamic(address, mIds, content, mEtContent.formatAddedTopicStr(), statusCode -> {
            dismissDialog();
            // On 200 the fake dynamic posts UPLOAD_DYNAMIC_SUCCESS. Any other status goes through
            // UPLOAD_DYNAMIC_FAILURE, which resets the uploaded ids and re-enables the button.
            if (statusCode == 200) {
                createFakeDynamicData(1, mIds, content, null, -1);
            } else {
                Message message = new Message();
                message.what = UPLOAD_DYNAMIC_FAILURE;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Queues UPLOAD_DYNAMIC_SUCCESS so the handler closes the dialog and finishes the screen. It
     * then builds a local post with id -1 and broadcasts it under "dynamic_publish" so a list can
     * show it at once.
     */
    private void createFakeDynamicData(int type, List<String> mIds, String content, String audioUrl, int audioDuration) {
        // 上传成功后伪装动态到动态列表。
        Message message = new Message();
        message.what = UPLOAD_DYNAMIC_SUCCESS;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
        Dynamic dynamic = new Dynamic();
        dynamic.setDynamicid(-1); //id -1 表示伪装的动态
        dynamic.setAddtime(System.currentTimeMillis());
        dynamic.setContent(content);
        dynamic.setType(type);
        dynamic.address = province;
        dynamic.setReportTime(-1);
        // Type 1 uses the URLs gathered during uploading, and type 5 uses the clip URL and
        // duration.
        if (type == 1) {
            dynamic.setPhoto(mUploadUrlList);  //Fake data
        } else if (type == 5) {
            dynamic.voice_url = audioUrl;  //Fake data
            dynamic.voice_duration = audioDuration;  //Fake data
        }
        // The author fields come from the logged-in user, and without one the post has no author
        // info. The frame URL is used for both the frame fields.
        if (AppContext.currentUser != null) {
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setNickname(AppContext.currentUser.getNickname());
            anchorInfo.setUid(String.valueOf(AppContext.currentUser.getUid()));
            anchorInfo.setHeadimage(AppContext.currentUser.getHeadimage());
            anchorInfo.setHeadframe(AppContext.currentUser.getHeadframe());
            anchorInfo.setHeadframeFullUrl(AppContext.currentUser.getHeadframe());
            dynamic.setInfo(anchorInfo);
            dynamic.setSex(AppContext.currentUser.getSex());
            dynamic.setAge("0");
        }
        Bundle data = new Bundle();
        data.putSerializable("dynamic", dynamic);
        events.EventBus.getInstance().post("dynamic_publish", 1048581, data);
    }


    private void sendClicked() {
        // Refreshes the paths from the grid before validating, so this compares what is on screen
        // now.
        getPathList();
        if (TextUtils.isEmpty(getContent())) {
            // Empty text is rejected only when no photos are chosen.
            if (mUploadPathList == null || mUploadPathList.size() <= 0) {
                if (TextUtils.isEmpty(getContent())) {
                    ToastUtil.showLongToast("发布动态不能为空哦~");
                }
                return;
            }
        }
        showDialog();
        mTvPublic.setClickable(false);
        // Equal sizes mean no upload is needed. For a text-only post both are 0, so the post goes
        // out with an empty id list and no token request.
        if (mUploadPathList.size() == mUploadIdsList.size()) {
            sendDynamicInfo(mUploadIdsList, getContent());
        } else {
            getUploadToken(mUploadPathList.size());
        }
    }

    private void getUploadToken(int size) {
        // Requests one token per path. A null result re-enables the button, and otherwise the
        // upload chain starts at index 0.
        ApiRequestManager.getInstance().getPhotoUploadToken(size, new ManagerCallbacks.UploadTokenCallback() {
            @Override
            public void onUploadToken(UploadTokenResult result) {
                if (result == null || result.getData() == null) {
                    mTvPublic.setClickable(true);
                    dismissDialog();
                } else {
                    mUploadTokenList.clear();
                    mUploadTokenList.addAll(result.getData());
                    startUploadPhoto(0);
                }

            }
        });
    }


    /**
     * 开始上传图片
     */
    private void startUploadPhoto(final int position) {

        // An index past the paths or the tokens stops without uploading or posting a message.
        if ((position >= mUploadPathList.size()) || (position >= mUploadTokenList.size())) {
            return;
        }

        String photoPath = mUploadPathList.get(position);
        UploadToken token = mUploadTokenList.get(position);
        if (photoPath != null) {
            File file = new File(photoPath);
            // Only existing files are uploaded. A missing file posts COMMPRESS_PIC_FAILURE, which
            // resets the chain.
            if (file.exists()) {
                Map<String, String> params = new HashMap<>();
                params.put("x:cat", "0");
                UploadOptions opts = new UploadOptions(params, null, false, null, null);
                NineShowApplication.getUploadManager().put(file, token.getKey(), token.getToken(), new UpCompletionHandler() {

                    /**
                     * 七牛上传完成回调
                     */
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        if (res != null) {
                            try {

                                // On success the id and URL are appended in completion order.
                                // Uploads run one at a time, so this matches the path order.
                                if (res.optBoolean("success")) {
                                    mUploadIdsList.add(res.getString("id"));

                                    DynamicPhotoInfo  photoInfo = new DynamicPhotoInfo();
                                    photoInfo.setPhotothumburl(res.getString("photourl"));
                                    photoInfo.setPicturelargeurl(res.getString("photourl"));
                                    mUploadUrlList.add(photoInfo);

                                    LogUtil.logWarnWithTag("UploadImage", "上传文件结束");
                                    Message message = new Message();
                                    message.what = 1000;
                                    if (mHandler != null) {
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    LogUtil.logWarnWithTag("UploadImage", "上传文件失败");
                                    Message message = new Message();
                                    // A missing error field makes getString throw, and the catch
                                    // posts a generic parse failure message.
                                    String upFailDesc = res.getString("error");
                                    message.obj = upFailDesc;
                                    message.what = 1001;
                                    if (mHandler != null) {
                                        mHandler.sendMessage(message);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.logWarnWithTag("UploadImage", "数据异常上传文件失败");
                                Message message = new Message();
                                message.obj = "数据异常上传文件失败";
                                message.what = 1001;
                                if (mHandler != null) {
                                    mHandler.sendMessage(message);
                                }
                            }
                        } else if (mHandler != null) {
                            Message message = new Message();
                            message.what = 1001;
                            mHandler.sendMessage(message);
                        }
                    }
                }, opts);
            } else { // 图片文件不存在
                Message message = new Message();
                message.what = COMMPRESS_PIC_FAILURE;
                mHandler.sendMessage(message);
                ToastUtil.showLongToast("压缩图片出错，请重新选择上传图片");
            }
        }


    }

    /**
     * 获取图片路径
     */
    private void getPathList() {
        // Collects every non-empty path and skips the add tile. For example, [a, b, add tile]
        // gives [a, b]. It also clears the URL list gathered in a previous attempt.
        if (mDatas != null && mUploadPathList != null) {
            mUploadPathList.clear();
            mUploadUrlList.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                if (!TextUtils.isEmpty(mDatas.get(i).getPath())) {
                    mUploadPathList.add(mDatas.get(i).getPath());

                }
            }
        }
    }

    /**
     * 设置已输入字数提示
     */
    private void setContentNum(int length) {
        // The length argument is ignored, and the count comes from the filter. For example,
        // "12/150" has the slash at index 2, so characters 0–2 are dark and the rest is gray.
        String content = filter.getCurrentLength() + "/150";
        int anchor = content.indexOf("/");
        SpannableString textSpan = new SpannableString(content);
        // 已输入字体
        ForegroundColorSpan spanYellow = new ForegroundColorSpan(Color.parseColor("#333333"));
        // 字数上限
        ForegroundColorSpan spanWhite = new ForegroundColorSpan(Color.parseColor("#999999"));
        textSpan.setSpan(spanYellow, 0, anchor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(spanWhite, anchor, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvLength.setText(textSpan);

    }

    /**
     * 设置字数改变时 发布字的颜色样式
     */
    private void setPublicTextColor(int length) {
        // The button looks active when there is text, at least one photo (size above 1) or a clip,
        // and gray otherwise. It stays clickable either way.
        if (length > 0 || mDatas.size() > 1 || isHaveAudio) {
            mTvPublic.setTextColor(Color.parseColor("#333333"));
            mTvPublic.getDelegate().setGradientColors(Color.parseColor("#CCFFB6"),
                    Color.parseColor("#88FFDD"));
        } else {
            mTvPublic.setTextColor(Color.parseColor("#FFFFFF"));
            mTvPublic.getDelegate().setGradientColors(Color.parseColor("#999999"),
                    Color.parseColor("#999999"));
        }

    }


    /**
     * Index of the last grid item, which is the add tile. It is used as the drag limit and to
     * block long presses. For example, size 4 gives 3, and a null list gives 0.
     */
    private int getIsDrag() {
        if (mDatas == null) {
            return 0;
        } else {
            return mDatas.size() - 1;
        }
    }

    /**
     * 隐藏表情面板
     */
    private boolean goneFace() {
        // Returns true when an emoji view exists to hide, and the face flag is cleared in every
        // case.
        boolean isFaceBack = false;
        mIsFaceShow = false;
        if (emojiView != null) {
            emojiView.setVisibility(View.GONE);
            isFaceBack = true;
        }
        return isFaceBack;
    }

    private void startRecommendInAnim() {
        if (rv_topic_recommend != null && rv_topic_recommend.getVisibility() != View.VISIBLE) {
            ViewVisibilityUtil.show(rv_topic_recommend);
            // Loaded once. A repeat count of 1 plays the slide-in twice.
            if (anim == null) {
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_in);
                anim.setRepeatCount(1);  ///重复次数
            }

            // Skips a restart while the animation is still running.
            if (anim.hasStarted() && !anim.hasEnded()) {
                //防止 起始动画时 view显示隐藏动画时 执行到这里时异常
                return;
            }

            rv_topic_recommend.startAnimation(anim);
        }
    }

    private void performAnim() {
        LogUtil.logWarnSafe("topic performAnim-----------------------------------");
        // Each call flips the toggle, and the picker is only ever added here, never removed.
        mIsShow = !mIsShow;
        if (mIsShow) {
            if (!isAddEasyPhotosFragment()) {
                addEasyPhotosFragment();
            }
        }
    }

    private boolean isAddEasyPhotosFragment() {
        // Looks the picker up by the class-name tag used when it was added.
        return mEasyPhotosFragment != null
                && getChildFragmentManager().findFragmentByTag(mEasyPhotosFragment.getClass().getName())
                != null;
    }

    /**
     * 打开相机拍照
     */
    private void showMoreDialog() {
        // Users who are not logged in go to the login page and the camera is not opened.
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(getActivity(), getString(R.string.mian_tab_play_no_login));
        } else {
            if (mEasyPhotosFragment != null) {
                PermissionRequester.getInstance().requestCameraAndStorage(getActivity(), new PermissionRequester.AllGrantedCallback() {
                    @Override
                    public void allGranted() {
                        if (!isAddEasyPhotosFragment()) {
                            addEasyPhotosFragment();
                        }
                        // Waits 300 ms so the asynchronous add can finish before the camera
                        // launches through the attached picker.
                        mIvCamera.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAddEasyPhotosFragment()) {
                                    mEasyPhotosFragment.launchCamera();
                                }
                            }
                        },300);
                    }
                });

            }
        }
    }

    private void showEditDialog(final int position) {
        // Offers a single delete action for the tapped photo.
        ReminderCurrencyBottomDialog.create(getActivity()).setFirstText("删除").setFirstTextColor("#E82929").setSecondHideView().setButtonClickListener(new BaseDialog.OnClickCallback() {
            @Override
            public void onClickType(int clickType) {
                if (clickType == 1) {
                    if (mEasyPhotosFragment != null) {
                        // The picker is told to drop the item before it leaves mDatas, so it can
                        // match the same Photo.
                        mEasyPhotosFragment.refreshDatas(mDatas.get(position));
                    }
                    mDatas.remove(position);

                    // The mode, drag limit and button look are recomputed after the list shrinks.
                    setPublicType();
                    mAdapter.notifyDataSetChanged();
                    mItemTouchHelperCallback.setPosition(getIsDrag());
                    setPublicTextColor(getContent().length());
                }
            }
        });
    }

    private void showDialog() {
        if(getActivity() == null) {
            return;
        }
        // The progress dialog is created once and shown again on later publishes.
        if (mDilaog == null) {
            mDilaog = CommonUtil.createCommonDialog(getActivity(), "正在发布...", false);
            mDilaog.show();
        } else {
            mDilaog.show();
        }
    }

    private void dismissDialog() {
        if(getActivity() == null) {
            return;
        }
        // Skips dismissing when the host is finishing or the dialog is not showing.
        if (!getActivity().isFinishing()) {
            if (mDilaog != null && mDilaog.isShowing()) {
                mDilaog.dismiss();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onKeyDown() {
        // Runs the same exit check as the back icon.
        showCancelDialog();
    }
}
