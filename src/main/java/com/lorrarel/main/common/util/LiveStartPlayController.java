/*
 * Prepares a live start from one screen: it binds the views under rootView, fetches the room's
 * live info and tag list from the server, and keeps the chosen cover, title, tag and single share
 * target in fields. A start press passes room-type checks and the type and prepare listeners, then
 * a camera and audio permission request whose full grant leads to shareAndStartLive. That method
 * either shares through UMShareAPI and launches from the share callback, or launches at once;
 * startLiveRoom packs the collected fields into a Bundle for LiveActionListener.onLiveLaunch. A
 * cover change runs openGallery, cropImage into mImageUri, onActivityResult and an upload whose
 * reply lands on messageHandler and updates the share thumbnail. The host must forward
 * onActivityResult and onKeyDown, and context is cast to Activity and, for permission requests, to
 * FragmentActivity.
 */
package com.lorrarel.main.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.EnterRoomResultInfo;
import com.lorrarel.main.bean.MBPhoneLiveInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.ShareInfo;
import com.lorrarel.main.bean.SharePhoneLive;
import com.lorrarel.main.bean.StartPlayTabBean;
import com.lorrarel.main.bean.VoiceData;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import events.EventBus;
import session.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class LiveStartPlayController implements OnClickListener {
    private static final String LOG_TAG = "y2";
    /**
     * Request codes for the gallery pick and the crop that follows it; onActivityResult tells them
     * apart only after it has handed every result to shareApi.
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final int REQUEST_LOCATION_PERMISSION = 0x6e;
    private static final int REQUEST_CAMERA_PERMISSION = 0x6f;
    private View rootView;
    LiveActionListener liveActionListener;
    /**
     * Latitude, longitude, location and province start at zero or empty; startLiveRoom puts all
     * four in the launch bundle and shareAndStartLive puts location into the share text.
     */
    private double latitude;
    private double longitude;
    private String location = "";
    private String province = "";
    private int roomType;
    private RoomInfo roomInfo = null;
    private Context context;
    private Dialog progressDialog = null;
    private UMShareAPI shareApi = null;
    /**
     * Created in setupListeners before loadRoomInfo is first called; loadRoomInfo fills its share
     * URL and avatar thumbnail, and a successful upload replaces the thumbnail.
     */
    private SharePhoneLive sharePhoneLive;
    /**
     * At most one of these five flags is true at a time, since onClick clears the other four
     * whenever it turns one on; resetShareSelection clears them all.
     */
    private boolean shareToWeibo;
    private boolean shareToWeixin;
    private boolean shareToWeixinCircle;
    private boolean shareToQq;
    private boolean shareToQzone;
    String slogan;
    /**
     * Stays -1 until loadRoomInfo succeeds; requestLiveTags treats -1 as not loaded yet and 1 as a
     * room whose tag cannot be changed here.
     */
    private int signed = -1;
    /**
     * Copied from roomInfo.getNeedLocation(); 0 selects the notlocation rationale string in both
     * permission methods, any other value selects the plain one.
     */
    private int permissionMode = 0; //是否需要位置权限
    private String tagName;
    private String tagLabel = "";
    private EditText titleEditText;
    private ImageView coverImage;
    private ImageView sharePopupIcon;
    private ImageButton exitButton;
    private ImageView weiboButton;
    private ImageView weixinButton;
    private ImageView friendButton;
    private ImageView qqButton;
    private ImageView qqFriendButton;
    private ImageView weiboTokenIcon;
    private ImageView weixinTokenIcon;
    private ImageView friendTokenIcon;
    private ImageView qqTokenIcon;
    private Button startLiveButton;
    private TextView locationText;
    private LinearLayout shareLayout;
    private VoiceData voiceData;
    /**
     * Set from roomInfo.getRid() as text and passed on under zegoRoomID in the launch bundle.
     */
    private String zegoRoomId;
    private String picLiveUrl;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    // Only 1000 carries a payload, expected to be the response body as a String;
                    // null means no body arrived and is logged as a network failure.
                    String result = (String) message.obj;
                    if (result != null) {
                        new GsonBuilder().create();
                        MBPhoneLiveInfo info;
                        try {
                            // A body that is not valid JSON throws JsonSyntaxException, and a null
                            // bean is logged the same way; both leave the thumbnail as it was.
                            info = JsonUtilsKt.parseJsonBean(result,
                                    MBPhoneLiveInfo.class);
                            if (info != null) {
                                // The thumbnail is replaced only when the upload reports 200.
                                if (info.getCode() == 200) {
                                    sharePhoneLive.setThumbUrl(info.getImgurl());
                                    CommonUtil.logMessage("图片上传成功");
                                } else {
                                    CommonUtil.logMessage("图片上传失败 code = " + info.getCode()
                                            + " message = " + info.getMessage());
                                }
                            } else {
                                CommonUtil.logMessage("图片上传失败   解析异常");
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            CommonUtil.logMessage("图片上传失败   解析异常");
                        }
                    } else {
                        CommonUtil.logMessage("网络异常,上传失败");
                    }
                    break;
                // 1001 and 1002 only log a timeout; any other what value passes through the switch
                // untouched.
                case 1001:
                case 1002:
                    CommonUtil.logMessage("网络连接超时，上传图片失败");
                    break;
            }
        }
    };

    /**
     * context must be the hosting Activity, since the gallery, crop, finish and permission calls
     * all cast it.
     */
    public LiveStartPlayController(View rootView, Context context, LiveActionListener listener, int roomType) {
        this.rootView = rootView;
        this.context = context;
        this.liveActionListener = listener;
        this.roomType = roomType;
        // bindViews runs first because setupListeners attaches listeners to the views it finds,
        // and loadRoomInfo writes into them.
        bindViews(rootView);
        setupListeners();
    }

    /**
     * Opens the system image picker; its result returns as REQUEST_PICK_IMAGE through the host's
     * onActivityResult. When no app handles the intent, the failure is only logged.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            CommonUtil.logMessage("无法进入图库……");
        }
    }

    /**
     * Fetches the room's live info for the current user and, on success, fills the room, tag,
     * voice and share fields and the cover and title views. Nothing happens without a current user
     * or when rid is null or "0". isShowDialog true shows the loading dialog, which both callbacks
     * dismiss.
     */
    public void loadRoomInfo(boolean isShowDialog) {
        if (AppContext.currentUser == null) {
            return;
        }
        if (AppContext.currentUser.getRid() != null
                && !AppContext.currentUser.getRid().equals("0")) {
            if (isShowDialog) {
                showLoadingDialog();
            }
            NSRequestParams requestParams = new NSRequestParams();
            requestParams.put("rid", AppContext.currentUser.getRid());
            requestParams.put("roomType", roomType);
            HttpClient.getInstance().getPlain("https://api.liveshow.example/live/roomlive/getRoomLiveInfo", requestParams, new JsonHttpResponseHandler<EnterRoomResultInfo>() {
                @Override
                public void onSuccess(int statusCode, String flag, String message, EnterRoomResultInfo response) {
                    LogUtil.logWarnWithTag("RRRRRR", "开播 == " + flag);
                    dismissLoadingDialog();
                    // A 200 status with a null getData() leaves roomInfo null and skips all
                    // updates; a non-200 status or a null response toasts the message and finishes
                    // the Activity.
                    if (statusCode == 200 && response != null) {
                        // 成功
                        roomInfo = response.getData();
                        LogUtil.logWarnWithTag(LOG_TAG,
                                "------response.getData()-----" + response.getData());
                        if (roomInfo != null) {
                            try {
                                roomInfo.setOpentime(CommonUtil.getCurrentHourMinute());
                                ShareInfo shareInfo = new ShareInfo();
                                shareInfo.setContent(roomInfo.getShareContent());
                                shareInfo.setImage(roomInfo.getShareImage());
                                shareInfo.setTitle(roomInfo.getShareTitle());
                                shareInfo.setUrl(roomInfo.getShareUrl());
                                // setShare must come before the line below that reads
                                // roomInfo.getShare().getUrl() into sharePhoneLive.
                                roomInfo.setShare(shareInfo);
                                // permissionMode must be set before requestLivePermissions, which
                                // reads it to pick the rationale string.
                                permissionMode = roomInfo.getNeedLocation();
                                requestLivePermissions();
                                tagName = roomInfo.getTagName();
                                // tagId replaces its default of 1, so the tag list's mark starts
                                // on the room's current tag.
                                tagId = roomInfo.getTag();
                                signed = roomInfo.getSigned();
                                tagNameView.setText(tagName);
                                voiceData = roomInfo.getAudoData();
                                zegoRoomId = String.valueOf(roomInfo.getRid());
                                picLiveUrl = roomInfo.getPicLiveUrl();
                                LogUtil.logWarnWithTag(LOG_TAG,
                                        "------mPlayerRoomInfo-----" + roomInfo.toString());
                                ImageLoader.loadRoundedCornersSized(context,
                                        roomInfo.getMobileliveimg(), coverImage,
                                        R.drawable.icon_head_default,
                                        ViewFitterUtilKt.dpToPx(context, 4.0F));
                                titleEditText.setText(roomInfo.getMobilelivetitle());
                                sharePhoneLive.setShareUrl(roomInfo.getShare().getUrl());
                                if (AppContext.currentUser != null) {
                                    // The thumbnail starts as the user's 120 avatar; if a cover
                                    // upload succeeded before this reply arrived, this line
                                    // overwrites its URL.
                                    sharePhoneLive.setThumbUrl(AppContext.currentUser.getAvatarUrl120());
                                }
                            } catch (Exception e) {
                                // An exception stops the remaining assignments where it occurred;
                                // fields set earlier keep their new values.
                                LogUtil.logDebugWithTag("LiveStartPlayManager : ", e.getMessage());
                            }
                        }
                    } else {
                        // 失败
                        ToastUtils3.showShort(message);
                        // Guards finish against a null or already finishing Activity.
                        if ((Activity) context == null || ((Activity) context).isFinishing()) {
                            return;
                        }
                        ((Activity) context).finish();
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    dismissLoadingDialog();
                }
            });

        }
    }

    /**
     * Maps the selected share flag to a platform, or returns null when none is set. The check
     * order matters only when more than one flag is true, which onClick does not produce.
     */
    private SHARE_MEDIA getSelectedShareMedia() {
        if (shareToWeixinCircle) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        if (shareToQq) {
            return SHARE_MEDIA.QQ;
        }
        if (shareToWeixin) {
            return SHARE_MEDIA.WEIXIN;
        }
        if (shareToWeibo) {
            return SHARE_MEDIA.SINA;
        }
        if (shareToQzone) {
            return SHARE_MEDIA.QZONE;
        }
        return null;
    }

    /**
     * Sets or clears the FLAG_FULLSCREEN bit in the window attributes and writes them back; the OR
     * and AND-NOT masks keep all other flags. showTabList turns it off and hideTabPanel turns it
     * back on.
     */
    private void setFullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) context).getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    private void setupListeners() {
        // sharePhoneLive is created before loadRoomInfo so that the success callback has an object
        // to write to.
        sharePhoneLive = new SharePhoneLive();
        loadRoomInfo(false);
        exitButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        qqFriendButton.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);
        // The location label shows NineShowApplication.lastEventData as it stands when the
        // controller is built.
        locationText.setText(NineShowApplication.lastEventData);
    }

    /**
     * The dialog is created once with its loading text and reused by later calls.
     */
    public void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = CommonUtil.createMoreSelectLoadingDialog(
                    context, "初始化开播信息中...", true);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * Finds every view this controller uses, hides the beauty and overturn buttons for room types
     * 18 and 19, sizes the cover, fixes the crop target URI and decides whether the share row
     * shows.
     */
    private void bindViews(View rootView) {
        exitButton = rootView.findViewById(R.id.iv_exit);
        titleEditText = rootView.findViewById(R.id.et_title);
        shareLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_share);
        weiboButton = rootView.findViewById(R.id.iv_weibo);
        weixinButton = rootView.findViewById(R.id.iv_weixin);
        friendButton = rootView.findViewById(R.id.iv_friend);
        qqButton = rootView.findViewById(R.id.iv_qq);
        qqFriendButton = (ImageView) rootView
                .findViewById(R.id.iv_qq_friend);
        weiboTokenIcon = (ImageView) rootView
                .findViewById(R.id.iv_weibo_token);
        weixinTokenIcon = (ImageView) rootView
                .findViewById(R.id.iv_weixin_token);
        friendTokenIcon = (ImageView) rootView
                .findViewById(R.id.iv_friend_token);
        qqTokenIcon = rootView.findViewById(R.id.iv_qq_token);
        startLiveButton = (Button) rootView
                .findViewById(R.id.btn_start_live);
        locationText = rootView.findViewById(R.id.tv_location);
        coverImage = rootView.findViewById(R.id.iv_show_cover);
        coverImage.setOnClickListener(this);
        View overturnSwitch = rootView.findViewById(R.id.ll_overturn);
        overturnSwitch.setOnClickListener(this);

        View beautyButton = rootView.findViewById(R.id.ll_beauty);
        beautyButton.setOnClickListener(this);

        // For 18 and 19 both buttons are hidden; for other types only overturnSwitch is explicitly
        // made visible, and beautyButton keeps its layout visibility.
        if (roomType == 18 || roomType == 19) {
            beautyButton.setVisibility(View.GONE);
            overturnSwitch.setVisibility(View.GONE);
        } else {
            overturnSwitch.setVisibility(View.VISIBLE);
        }
        // The cover is square, with a side of 9/16 of the screen's short side in integer math; a
        // short side of 1080 gives 9720 / 16 = 607.
        CommonUtil.setViewSquareSize(coverImage,
                AppContext.getShortSide(AppContext.appContext) * 9 / 16);
        // The fallback comes before UMShareAPI.get and getDynamicCacheDir, because both need a
        // context.
        if (context == null) {
            context = AppContext.appContext;
        }
        shareApi = UMShareAPI.get(context);
        File externalCache = CommonUtil.getDynamicCacheDir(context);
        // mImageUri is a file URI for temp.jpg in the dynamic cache dir; cropImage writes its
        // output there and onActivityResult reads it back, so each new crop overwrites the last
        // one.
        mImageUri = Uri.parse("file://"
                + new File(externalCache, "temp.jpg").toString());
        tagNameView = rootView.findViewById(R.id.classsifty_title);
        tagNameView.setOnClickListener(this);
        tabPanel = rootView.findViewById(R.id.in_select_tab);
        tabPanelCloseArea = tabPanel
                .findViewById(R.id.tab_panel_close_area);
        tabPanelTitle = tabPanel.findViewById(R.id.tv_title);
        tabListView = tabPanel.findViewById(R.id.lv_tab);
        tabPanelCloseArea.setOnClickListener(this);

        // A tap gives the title focus; the keyboard is toggled only while the share popup is
        // showing, and the tap is reported to EventTracker.
        titleEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取焦点，直接显示键盘
                ((EditText) v).requestFocus();
                if (sharePopup != null && sharePopup.isShowing()) {
                    CommonUtils2.toggleSoftKeyboard(context);
                }
                EventTracker.onEvent("500011");
            }
        });
        // A forbid-share value of 1 hides the whole share row; any other value shows it.
        if (AppPrefs.getInstance().getIsForbidShare() == 1) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The host must call this for every result. shareApi sees each result first; then the pick
     * result starts a crop, and the crop result updates the cover and uploads it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE) {
            // A null intent means the picker was closed without a choice, so no crop starts.
            if (data == null) { // Click cancel button
                return;
            }
            Uri uri = data.getData();
            cropImage(uri);
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (mImageUri != null) {
                    // Only an existing file is shown and uploaded; a missing file is logged and
                    // nothing else changes.
                    File file = new File(mImageUri.getPath());
                    if (file.exists()) {
                        LogUtil.logWarnSafe("path-->" + file.getPath() + "  size-->" + file.length() + "  imageUri-->"
                                + mImageUri.toString());

                        ImageLoader.loadImageCacheData(context,
                                mImageUri.toString(), coverImage);

                        // The upload uses buildUploadUrl's URL and the local file path, and its
                        // reply comes back to messageHandler.
                        String url = buildUploadUrl();
                        ImageUtils.uploadImage(url, mImageUri.getPath(), messageHandler);
                    } else {
                        CommonUtil.logMessage("图片存储异常");
                    }
                }
            }
        }
    }

    /**
     * The host forwards key presses here. Back hides the tag panel when it is visible and
     * otherwise finishes the Activity, each step only when isFastDoubleClick reports no rapid
     * repeat; the method returns false in both branches.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (!CommonUtils2.isFastDoubleClick() && tabPanel.getVisibility() == View.VISIBLE) {
                hideTabPanel();
            } else if (!CommonUtils2.isFastDoubleClick()) {
                ((Activity) context).finish();
            }
            return false;
        }
        return false;
    }

    /**
     * The panel that lists tags; showTabList fills it and fades it in, and hideTabPanel fades it
     * out.
     */
    private View tabPanel;
    private View tabPanelCloseArea;
    private TextView tabPanelTitle;
    private ListView tabListView;
    /**
     * Shows the current tag name and starts the tag request when tapped.
     */
    private TextView tagNameView;
    private BaseAdapter tabAdapter;
    /**
     * Rows for the adapter; showTabList swaps in each new list from the server.
     */
    private ArrayList<StartPlayTabBean> tabList;
    /**
     * Holds one holder per row view, appended in creation order. onItemClick clears every mark
     * through it.
     */
    private ArrayList<TabViewHolder> tabHolders = new ArrayList<TabViewHolder>();

    /**
     * Caches one row's views in the row's tag, so recycled rows skip findViewById.
     */
    private class TabViewHolder {
        TextView titleView;
        ImageView imageView;
        TextView descView;
        View selectedIcon;
    }

    /**
     * Id of the selected tag; 1 is the default and the value a deselect returns to.
     */
    private int tagId = 1;

    /**
     * The adapter is built once and reads tabList, which each call replaces. Later calls only
     * refresh the rows.
     */
    private void showTabList(String title, final ArrayList<StartPlayTabBean> tabs) {
        EventTracker.onEvent("93206");
        tabList = tabs;
        tabPanelTitle.setText(title);
        setFullscreen(false);
        AnimationHelper.showWithAlpha(tabPanel);
        if (tabAdapter == null) {
            tabAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View view, ViewGroup parent) {
                    TabViewHolder holder;
                    if (view == null) {
                        holder = new TabViewHolder();
                        view = View.inflate(context, R.layout.mb_live_log_item_tab, null);
                        holder.titleView = (TextView) view.findViewById(R.id.select_title);
                        holder.imageView = (ImageView) view.findViewById(R.id.iv_tab_image);
                        holder.descView = (TextView) view.findViewById(R.id.select_token);
                        holder.selectedIcon = view.findViewById(R.id.iv_ico);
                        tabHolders.add(holder);
                        view.setTag(holder);
                    } else {
                        holder = (TabViewHolder) view.getTag();
                    }
                    holder.titleView.setText(tabList.get(position).getName());
                    holder.descView.setText(tabList.get(position).getDes());
                    // The mark shows when the row's id equals tagId, so after notifyDataSetChanged
                    // the visible rows follow tagId.
                    holder.selectedIcon.setVisibility(tagId == tabList.get(position).getId() ? View.VISIBLE : View.INVISIBLE);
                    ImageLoader.loadImageWithTag(context, tabList.get(position).getImgUrl(), holder.imageView, R.drawable.anthor_moren_item);
                    return view;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return tabList.get(position);
                }

                @Override
                public int getCount() {
                    return tabList.size();
                }
            };
            tabListView.setAdapter(tabAdapter);
            tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Hiding every holder's mark first leaves at most the clicked row marked.
                    for (int k = 0; k < tabHolders.size(); k++) {
                        tabHolders.get(k).selectedIcon.setVisibility(View.INVISIBLE);
                    }
                    // Clicking the selected row clears it. With tagId 5, a tap on id 5 sets tagId
                    // to 1 and hides its mark, while a tap on id 7 sets tagId to 7 and shows its
                    // mark.
                    if (tagId == tabList.get(i).getId()) {
                        tagId = 1;
                        ((TabViewHolder) view.getTag()).selectedIcon.setVisibility(View.INVISIBLE);
                    } else {
                        tagId = tabList.get(i).getId();
                        ((TabViewHolder) view.getTag()).selectedIcon.setVisibility(View.VISIBLE);
                    }
                    // The label takes the tapped row's name in both cases, even when the click
                    // just cleared the selection; the tagName field is not changed here.
                    tagNameView.setText(tabList.get(i).getName());
                }
            });
        } else {
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the tag list for the room and shows it in the panel. A signed room only gets a toast,
     * a missing user means no action, and an unloaded room (signed -1) triggers loadRoomInfo
     * instead of a tag request.
     */
    private void requestLiveTags() {
        if (signed == 1) {
            ToastUtil.showToastMessage(context, "请联系公会进行更换频道!");
            return;
        }
        if (AppContext.currentUser == null) {
            return;
        }
        if (signed == -1) {
            ToastUtil.showToastMessage(context, "正在获取开播信息，请稍候");
            loadRoomInfo(false);
            return;
        }

        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", AppContext.currentUser.getRid());
        HttpClient.getInstance().getPlain("https://api.liveshow.example/live/roomlive/getLiveTagInfo", requestParams, new JsonHttpResponseHandler<StartPlayTabBean>() {
            @Override
            public void onSuccess(int statusCode, String flag, String message, StartPlayTabBean response) {
                dismissLoadingDialog();
                if (response != null && statusCode == 200) {
                    // response.getData() is used without a null check, so a 200 reply must carry
                    // data; its remind text becomes the panel title.
                    String remind = response.getData().getRemind();
                    ArrayList<StartPlayTabBean> list = response.getData().getList();
                    showTabList(remind, list);
                } else {
                    // 失败
                    ToastUtils3.showShort(message);
                    // A failed reply toasts and finishes the Activity, as in loadRoomInfo.
                    if ((Activity) context == null || ((Activity) context).isFinishing()) {
                        return;
                    }
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Shows a small popup with the platform icon above and to the left of the tapped share button,
     * replacing any popup still open. type picks the icon and a width correction for values 1 to
     * 5; on false hides the icon but still shows the popup.
     */
    private void showSharePopup(View view, int type, boolean on) {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
        // popupWidth is a quarter of the button width plus the type's correction, and the popup's
        // left edge sits that far left of the button; a 120 px button with type 1 gives x = a[0] -
        // 30.
        int popupWidth = view.getWidth() / 4;

        int[] a = new int[2];
        view.getLocationOnScreen(a);

        View popupView = LayoutInflater.from(context).inflate(
                R.layout.draw_pk_popup_item_share, null);
        sharePopupIcon = popupView.findViewById(R.id.iv_item);
        if (!on) {
            sharePopupIcon.setVisibility(View.INVISIBLE);
        }
        switch (type) {
            case 1:
                sharePopupIcon.setImageResource(R.drawable.publish_share_wb);
                break;
            case 2:
                popupWidth += CommonUtils2.dpToPx(context, 7);
                sharePopupIcon.setImageResource(R.drawable.share_wx_nor);
                break;
            case 3:
                popupWidth += CommonUtils2.dpToPx(context, 1);
                sharePopupIcon.setImageResource(R.drawable.cat_share_pyq);
                break;
            case 4:
                popupWidth += CommonUtils2.dpToPx(context, -1);
                sharePopupIcon.setImageResource(R.drawable.share_position_qq);
                break;
            case 5:
                popupWidth += CommonUtils2.dpToPx(context, 9);
                sharePopupIcon.setImageResource(R.drawable.share_point_qq_z);
                break;
            default:
                break;
        }
        // Each call builds a new PopupWindow and stores it in sharePopup, which the title tap, the
        // share callbacks and the next call all check.
        sharePopup = new PopupWindow(popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        sharePopup.setOutsideTouchable(false);
        // setTouchable(false) makes the popup ignore touches, so it serves only as an indicator.
        sharePopup.setTouchable(false);
        sharePopup.setFocusable(true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // The icon view supplies the window token; the position comes from a, the button's screen
        // coordinates, raised by 40 dp.
        sharePopup.showAtLocation(sharePopupIcon, Gravity.START | Gravity.TOP,
                a[0] - popupWidth, a[1] - CommonUtils2.dpToPx(context, 40));
    }

    /**
     * Crop output location, set once in bindViews.
     */
    Uri mImageUri;
    PopupWindow sharePopup;

    /**
     * Asks a crop activity for a 1:1 crop at 1280 x 1280 in JPEG, written to mImageUri; the result
     * returns as REQUEST_CAPTURE_IMAGE.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_MIME_TYPE);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 1280);
        intent.putExtra("outputY", 1280);
        // return-data false keeps the image out of the result intent, so onActivityResult reads
        // the file instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Routes every click this controller registered; a rapid repeat reported by isFastDoubleClick
     * is dropped before the switch.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_exit:
                if (liveActionListener != null) {
                    liveActionListener.onExit();
                }
                break;
            case R.id.ll_overturn:
                // This case and ll_beauty need a non-null liveActionListener.
                liveActionListener.onCameraSwitch();
                break;
            case R.id.ll_beauty:
                liveActionListener.onBeautyClick();
                break;
            case R.id.iv_weibo:
                // Each share button toggles its own flag. Turning one on clears the other four,
                // shows its selected drawable, resets the others to their normal drawables and
                // shows the popup with the icon. Turning it off restores its normal drawable and
                // shows the popup again with the icon hidden. The four cases below follow the same
                // pattern.
                shareToWeibo = !shareToWeibo;
                if (shareToWeibo) {
                    shareToWeixinCircle = false;
                    shareToQq = false;
                    shareToWeixin = false;
                    shareToQzone = false;
                    showSharePopup(weiboButton, 1, true);
                    weiboButton
                            .setImageResource(R.drawable.mb_live_weibo_normal_1);
                    weixinButton
                            .setImageResource(R.drawable.mb_live_weixin_normal_credit);
                    friendButton
                            .setImageResource(R.drawable.mb_frame_live_friend_normal);
                    qqButton.setImageResource(R.drawable.mb_live_refresh_qq_normal);
                    qqFriendButton
                            .setImageResource(R.drawable.mb_late_qq_friend_normal);
                } else {
                    weiboButton
                            .setImageResource(R.drawable.mb_live_weibo_teen_normal);
                    showSharePopup(weiboButton, 1, false);
                }
                break;
            case R.id.iv_weixin:
                shareToWeixin = !shareToWeixin;
                if (shareToWeixin) {
                    shareToWeixinCircle = false;
                    shareToQq = false;
                    shareToWeibo = false;
                    shareToQzone = false;
                    showSharePopup(weixinButton, 2, true);
                    weiboButton
                            .setImageResource(R.drawable.mb_live_weibo_teen_normal);
                    weixinButton
                            .setImageResource(R.drawable.mb_live_weixin_normal_1);
                    friendButton
                            .setImageResource(R.drawable.mb_frame_live_friend_normal);
                    qqButton.setImageResource(R.drawable.mb_live_refresh_qq_normal);
                    qqFriendButton
                            .setImageResource(R.drawable.mb_late_qq_friend_normal);
                } else {
                    weixinButton
                            .setImageResource(R.drawable.mb_live_weixin_normal_credit);
                    showSharePopup(weixinButton, 2, false);
                }
                break;
            case R.id.iv_friend:
                shareToWeixinCircle = !shareToWeixinCircle;
                if (shareToWeixinCircle) {
                    shareToQq = false;
                    shareToWeixin = false;
                    shareToWeibo = false;
                    shareToQzone = false;
                    showSharePopup(friendButton, 3, true);
                    weiboButton
                            .setImageResource(R.drawable.mb_live_weibo_teen_normal);
                    weixinButton
                            .setImageResource(R.drawable.mb_live_weixin_normal_credit);
                    friendButton
                            .setImageResource(R.drawable.mb_live_friend_normal_1);
                    qqButton.setImageResource(R.drawable.mb_live_refresh_qq_normal);
                    qqFriendButton
                            .setImageResource(R.drawable.mb_late_qq_friend_normal);
                } else {
                    friendButton
                            .setImageResource(R.drawable.mb_frame_live_friend_normal);
                    showSharePopup(friendButton, 3, false);
                }
                break;
            case R.id.iv_qq:
                shareToQq = !shareToQq;
                if (shareToQq) {
                    shareToWeixin = false;
                    shareToWeibo = false;
                    shareToWeixinCircle = false;
                    shareToQzone = false;
                    showSharePopup(qqButton, 4, true);
                    weiboButton
                            .setImageResource(R.drawable.mb_live_weibo_teen_normal);
                    weixinButton
                            .setImageResource(R.drawable.mb_live_weixin_normal_credit);
                    friendButton
                            .setImageResource(R.drawable.mb_frame_live_friend_normal);
                    qqButton.setImageResource(R.drawable.mb_live_qq_normal_1);
                    qqFriendButton
                            .setImageResource(R.drawable.mb_late_qq_friend_normal);
                } else {
                    qqButton.setImageResource(R.drawable.mb_live_refresh_qq_normal);
                    showSharePopup(qqButton, 4, false);
                }
                break;
            case R.id.iv_qq_friend:
                shareToQzone = !shareToQzone;
                if (shareToQzone) {
                    shareToWeixin = false;
                    shareToWeibo = false;
                    shareToWeixinCircle = false;
                    shareToQq = false;
                    showSharePopup(qqFriendButton, 5, true);
                    weiboButton
                            .setImageResource(R.drawable.mb_live_weibo_teen_normal);
                    weixinButton
                            .setImageResource(R.drawable.mb_live_weixin_normal_credit);
                    friendButton
                            .setImageResource(R.drawable.mb_frame_live_friend_normal);
                    qqButton.setImageResource(R.drawable.mb_live_refresh_qq_normal);
                    qqFriendButton.setImageResource(R.drawable.mb_qq_friend_norma_1);
                } else {
                    qqFriendButton
                            .setImageResource(R.drawable.mb_late_qq_friend_normal);
                    showSharePopup(qqFriendButton, 5, false);
                }
                break;
            case R.id.btn_start_live:

                // Only room type 6 goes on to the start sequence below. Type 18 stops with a
                // toast, type 19 opens the voice live screen and reports onStartRequested, and any
                // other type is set to 18 and stops, so a second press takes the 18 branch.
                if (roomType != 6) {
                    if (roomType == 18) {
                        ToastUtil.showLongToast("暂停使用");
                        return;
                    } else if (roomType == 19) {
                        roomType = 19;
                        if (AppContext.currentUser != null) {
                            NavigationHelper.INSTANCE.openVoiceLive(context, 19);
                            if (liveActionListener != null) {
                                liveActionListener.onStartRequested();
                            }
                        } else {
                            ToastUtil.showMessage(context, "用户信息异常，请退出重试！");
                        }
                        break;
                    } else {
                        roomType = 18;
                        return;
                    }
                }

                // Neither listener is null-checked, so setOnTypeSelectedListener and
                // setOnPrepareListener must both be called before a type 6 start press.
                typeSelectedListener.onTypeSelected(roomType);
                prepareListener.onPrepare();

                // The room is fetched again, with the dialog, only when roomInfo is null and rid
                // is neither null nor "0". For example, rid "123" with no room info reloads and
                // clears the share choice, while loaded info or rid "0" goes on to take the title
                // as slogan and request permissions.
                if (!(roomInfo != null || (AppContext.currentUser.getRid() == null || AppContext.currentUser
                        .getRid().equals("0")))) {
                    loadRoomInfo(true);
                    resetShareSelection();
                } else {
                    if (titleEditText.getEditableText() != null) {
                        slogan = titleEditText.getEditableText().toString();
                    }
                    requestLiveStartPermissions();
                }
                break;
            case R.id.classsifty_title:
                requestLiveTags();
                break;
            case R.id.tab_panel_close_area:
                hideTabPanel();
                break;
            case R.id.iv_show_cover:
                openGallery();
                EventTracker.onEvent("500010");
                break;
            default:
                break;
        }
    }

    /**
     * Receives the share outcome from ShareUtil.shareLive. onResult and onCancel both close the
     * popup, toast and call startLiveRoom; onError only closes the popup and toasts, so the live
     * does not start.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            ToastUtils3.showShort("分享成功啦");
            startLiveRoom();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            ToastUtils3.showShort("分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            ToastUtils3.showShort("分享成功啦");
            startLiveRoom();
        }
    };

    /**
     * Packs the collected fields into a Bundle under fixed keys and hands it to
     * liveActionListener.onLiveLaunch, which must be set. slogan comes from the title at the start
     * press and tagName from loadRoomInfo, while tagId also follows tag list clicks.
     */
    private void startLiveRoom() {
        Bundle bundle = new Bundle();
        bundle.putString("location", location);
        bundle.putString("province", province);
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putString("slogan", slogan);
        bundle.putInt("tagId", tagId);
        bundle.putString("tagname", tagName);
        bundle.putInt("signed", signed);
        bundle.putSerializable("mVoiceData", voiceData);
        bundle.putString("zegoRoomID", zegoRoomId);
        bundle.putString("pic_live_url", picLiveUrl);
        LogUtil.logWarnWithTag("RRRRRR", "startLiveRoomActivity  zegoRoomId =" + zegoRoomId);
        liveActionListener.onLiveLaunch(bundle);
    }

    /**
     * Reads the selected platform before resetShareSelection clears the flags. It then launches
     * directly when none is chosen, or shares first and leaves the launch to shareListener.
     */
    public void shareAndStartLive() {
        SHARE_MEDIA media = getSelectedShareMedia();
        resetShareSelection();
        if (media == null) {
            startLiveRoom();
        } else {
            // AppContext.currentUser is read without a null check here, so a user must be logged
            // in when a platform is selected.
            sharePhoneLive
                    .setShareTitle(AppContext.currentUser.getNickname() + "正在直播");
            sharePhoneLive.setShareContent("#手机现场直播#"
                    + AppContext.currentUser.getNickname() + "正在" + location
                    + "直播，快来看看我吧！");
            ShareUtil.shareLive((Activity) context, media, sharePhoneLive,
                    shareListener);
        }
    }

    /**
     * Runs on a start press. Both branches request CAMERA and RECORD_AUDIO through
     * locationPermissions and differ only in the rationale string and in how they treat an empty
     * granted list; shareAndStartLive runs only when isAllGranted is true.
     */
    private void requestLiveStartPermissions() {
        if (permissionMode == 0) {
            PermissionRequester requester = PermissionRequester.getInstance();
            requester.requestPermissions((FragmentActivity) context,
                    locationPermissions,
                    context.getString(R.string.tips_miss_play_live_permisson_notlocation),
                    new PermissionRequester.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(boolean isAllGranted,
                                                       List<String> permissionsGranted,
                                                       List<String> permissionsDenied) {
                            // Each granted CAMERA posts live_open_camera on EventBus; RECORD_AUDIO
                            // is only logged.
                            if (permissionsGranted != null && !permissionsGranted.isEmpty()) {
                                for (int k = 0; k < permissionsGranted.size(); k++) {
                                    if (permissionsGranted.get(k).equals(Manifest.permission.CAMERA)) {
                                        LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 相机权限成功");
                                        EventBus.getInstance().post("live_open_camera");
                                    } else if (permissionsGranted.get(k).equals(Manifest.permission.RECORD_AUDIO)) {
                                        LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 录制音频权限成功");
                                    }
                                }
                            }
                            if (isAllGranted) {
                                //授权成功，分享，开播
                                shareAndStartLive();
                            }
                        }
                    });
        } else {
            PermissionRequester requester = PermissionRequester.getInstance();
            requester.requestPermissions((FragmentActivity) context,
                    locationPermissions,
                    context.getString(R.string.tips_miss_play_live_permisson),
                    new PermissionRequester.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(boolean isAllGranted,
                                                       List<String> permissionsGranted,
                                                       List<String> permissionsDenied) {
                            // Here a null or empty granted list returns before isAllGranted is
                            // checked, while the mode 0 branch above still reaches that check.
                            if (permissionsGranted == null || permissionsGranted.isEmpty()) {
                                return;
                            }
                            for (int k = 0; k < permissionsGranted.size(); k++) {
                                if (permissionsGranted.get(k).equals(Manifest.permission.CAMERA)) {
                                    LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 相机权限成功");
                                    EventBus.getInstance().post("live_open_camera");
                                } else if (permissionsGranted.get(k).equals(Manifest.permission.RECORD_AUDIO)) {
                                    LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 录制音频权限成功");
                                }
                            }
                            if (isAllGranted) {
                                //授权成功，分享，开播
                                shareAndStartLive();
                            }
                        }
                    });
        }
    }

    /**
     * Holds CAMERA and RECORD_AUDIO, the same two entries as cameraPermissions below.
     */
    private String[] locationPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    private String[] cameraPermissions = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Runs after loadRoomInfo succeeds, so camera and audio are requested before any start press.
     * It posts live_open_camera for a granted CAMERA, as requestLiveStartPermissions does, but
     * never goes on to sharing or launching.
     */
    private void requestLivePermissions() {
        if (permissionMode == 0) {
            PermissionRequester requester = PermissionRequester.getInstance();
            requester.requestPermissions((FragmentActivity) context,
                    locationPermissions,
                    context.getString(R.string.tips_miss_play_live_permisson_notlocation),
                    new PermissionRequester.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(boolean isAllGranted,
                                                       List<String> permissionsGranted,
                                                       List<String> permissionsDenied) {
                            if (permissionsGranted == null || permissionsGranted.isEmpty()) {
                                return;
                            }
                            for (int k = 0; k < permissionsGranted.size(); k++) {
                                if (permissionsGranted.get(k).equals(Manifest.permission.CAMERA)) {
                                    LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 相机权限成功");
                                    EventBus.getInstance().post("live_open_camera");
                                } else if (permissionsGranted.get(k).equals(Manifest.permission.RECORD_AUDIO)) {
                                    LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 录制音频权限成功");
                                }
                            }
                        }
                    });
        } else {
            // This branch passes cameraPermissions, which holds the same entries as
            // locationPermissions, so only the rationale string differs from the branch above.
            PermissionRequester requester = PermissionRequester.getInstance();
            requester.requestPermissions((FragmentActivity) context,
                    cameraPermissions,
                    context.getString(R.string.tips_miss_play_live_permisson),
                    new PermissionRequester.PermissionResultCallback() {
                        @Override
                        public void onPermissionResult(boolean isAllGranted,
                                                       List<String> permissionsGranted,
                                                       List<String> permissionsDenied) {
                            if (permissionsGranted == null || permissionsGranted.isEmpty()) {
                                return;
                            }
                            for (int k = 0; k < permissionsGranted.size(); k++) {
                                if (permissionsGranted.get(k).equals(Manifest.permission.CAMERA)) {
                                    LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 相机权限成功");
                                    EventBus.getInstance().post("live_open_camera");
                                } else if (permissionsGranted.get(k).equals(Manifest.permission.RECORD_AUDIO)) {
                                    LogUtil.logVerboseWithTag(LOG_TAG, "onPermissionsGranted: 录制音频权限成功");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds the upload URL for the cover image: the resolved base plus os, imei, reqtime, an
     * optional token, an ncode value and the fixed img_path and way parameters.
     */
    public String buildUploadUrl() {
        // reqTime is generated per call and feeds ncode, so each call yields a different ncode.
        String reqTime = CommonUtil.generateRandomId();
        StringBuffer urlBuffer = new StringBuffer(ConfigManager.companion.getInstance().resolveUrl("https://upload.liveshow.example/uploadImage.php"));
        urlBuffer.append("?os=" + "1");
        urlBuffer.append("&imei=" + AppContext.extra);
        urlBuffer.append("&reqtime=" + reqTime);
        if (AppContext.currentUser != null
                && !TextUtils.isEmpty(AppContext.currentUser.getToken())) {
            urlBuffer.append("&token=" + AppContext.currentUser.getToken());
            // ncode encodes token + extra + "1" + reqTime. With token "t", extra "e" and reqTime
            // "r" the input is "te1r"; without a token it is "e1r". The "1" matches the os value
            // above.
            urlBuffer.append("&ncode="
                    + CommonUtil.encodeIfNotEmpty((AppContext.currentUser.getToken()
                    + AppContext.extra + "1" + reqTime)));
        } else {
            urlBuffer.append("&ncode="
                    + CommonUtil.encodeIfNotEmpty((AppContext.extra + "1" + reqTime)));
        }
        //图片名称
        urlBuffer.append("&img_path=mobileliveimg");
        urlBuffer.append("&way=1");
        return urlBuffer.toString();
    }

    private TypeSelectedListener typeSelectedListener;

    /**
     * Receives roomType on a type 6 start press, before PrepareListener fires.
     */
    public interface TypeSelectedListener {
        void onTypeSelected(int roomType);
    }

    public void setOnTypeSelectedListener(TypeSelectedListener listener) {
        this.typeSelectedListener = listener;
    }

    private PrepareListener prepareListener;

    /**
     * Fired right after onTypeSelected, before the room check and the permission request.
     */
    public interface PrepareListener {
        void onPrepare();
    }

    public void setOnPrepareListener(PrepareListener listener) {
        this.prepareListener = listener;
    }

    /**
     * Clears all share flags, restores the normal drawables and hides the popup icon. It acts only
     * once showSharePopup has created sharePopupIcon; before that no flag can be set, because
     * every share button click goes through showSharePopup.
     */
    public void resetShareSelection() {
        if (sharePopupIcon != null) {
            sharePopupIcon.setVisibility(View.INVISIBLE);
            shareToWeibo = false;
            shareToWeixinCircle = false;
            shareToQq = false;
            shareToWeixin = false;
            shareToQzone = false;
            weiboButton.setImageResource(R.drawable.mb_live_weibo_teen_normal);
            weixinButton.setImageResource(R.drawable.mb_live_weixin_normal_credit);
            friendButton.setImageResource(R.drawable.mb_frame_live_friend_normal);
            qqButton.setImageResource(R.drawable.mb_live_refresh_qq_normal);
            qqFriendButton.setImageResource(R.drawable.mb_late_qq_friend_normal);
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Restores fullscreen before fading the panel out, undoing what showTabList set.
     */
    private void hideTabPanel() {
        setFullscreen(true);
        AnimationHelper.hideWithAlpha(tabPanel);
    }

    /**
     * Callbacks to the host: onStartRequested after a type 19 start opens the voice live screen,
     * onLiveLaunch with the start bundle, onExit from the exit button, and onCameraSwitch and
     * onBeautyClick from their buttons.
     */
    public interface LiveActionListener {

        void onStartRequested();

        void onLiveLaunch(Bundle data);

        void onExit();

        void onCameraSwitch();

        void onBeautyClick();
    }

}
