/*
 * Shows a web page over the live room in a transparent WebView and connects it to native features
 * in both directions. onCreate reads the intent extras and appends isInitSuccess to url, then runs
 * initHtmlInfo, initView, initWebView and initData in that order, because each step uses fields or
 * views the earlier one prepared. Calls from the page arrive through the WebJsInterface registered
 * as "myFun" and drive dialogs, uploads, queued background animations and closing. Results flow
 * back into the page as javascript: calls from onReceive (broadcast actions), mHandler (upload
 * results) and onActivityResult (picker results). Leaving goes through finish(), which can first
 * ask for confirmation; closePage and onPageLeft then reset shared static and dialog-helper state,
 * and onDestroy tears down the WebView and the animation players.
 */
package com.lorrarel.main.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.EventTracker;


import com.google.gson.Gson;
import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.activity.LiveRoomWebCenterDialogActivity;
import com.lorrarel.main.adapter.ShopMonthAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.DownloadSource;
import com.lorrarel.main.bean.HtmlUserInfo;
import com.lorrarel.main.bean.ImageLoadBase;
import com.lorrarel.main.bean.ScheduleData;
import com.lorrarel.main.bean.SvgUpdateModel;
import com.lorrarel.main.bean.SvgUpdateTextModel;
import com.lorrarel.main.bean.SweetHandGuideBean;
import com.lorrarel.main.bean.UploadVideo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.PlaySvgCardHelper;
import com.lorrarel.main.common.TouristsSnapManager;
import com.lorrarel.main.common.party.ContainerSvgUtil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.GsonIteratorUtil;
import com.lorrarel.main.common.util.ImageUtils;
import com.lorrarel.main.common.util.KeyboardLayoutAdjuster;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.PlayCustomWebClient;
import com.lorrarel.main.common.util.SystemBigResourcesDownManage;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ToastUtils3;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.common.util.WebJsBridge;
import com.lorrarel.main.common.util.WebJsInterface;
import com.lorrarel.main.common.util.manager.PermissionRequester;
import com.lorrarel.main.common.util.manager.SdkRouter;
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager;
import com.lorrarel.main.common.wish.LiveDrawRoomAnchorWishManager;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.fragment.MBPlayLiveFragment;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.manager.ActResPreDownloadSolidManager;
import com.lorrarel.main.manager.ApplicationUpLoadVideoManager;
import com.lorrarel.main.manager.RetentionPopupManager;
import com.lorrarel.main.pay.ZhiFuActivity;
import com.lorrarel.main.view.GrapWebGameRecongnizerView;
import com.lorrarel.main.view.PictureSelectorDialog;
import com.lorrarel.main.view.SvgaAnimationCallback;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.CommonVersionRemindDialog;
import com.lorrarel.main.view.dialog.FirstExcitationVideoDialog;
import com.lorrarel.main.view.dialog.GiftContainerResDownloadPromptDialog;
import com.lorrarel.main.view.input.CommonJsWaitInputDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.selector.picture.entity.Photo;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.umeng.socialize.UMShareAPI;

import events.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.selector.picture.EasyPhotos;

import plugin.WebViewManager;

import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;

import statusbar.StatusBarUtil;

/**
 * The integer constants are the values of the show_type extra and pick the WebView height rule in
 * initWebView. The other fields mostly hold intent extras read once in onCreate and reused by
 * later callbacks.
 */
public class LiveRoomGamesActivity extends BaseActivity {
    /**html 显示类型    包裹内容*/
    public static final int SHOW_TYPE_WRAP = 1;
    /**html 显示类型    撑满全屏*/
    public static final int SHOW_TYPE_MATCH = 2;
    /**html 显示类型    标题*/
    public static final int SHOW_TITLE_TYPE = 3;
    /**html 显示类型    直播间底部半屏*/
    public static final int SHOW_TYPE_HALF_SCREEN = 4;
    //直播间礼物遮罩控制
    public static final int SHOW_SHADOW_TYPE = 5;

    /**
     * Title bar views; they are only shown and wired up for SHOW_TITLE_TYPE.
     */
    private TextView tvRuleTitlt;
    private ImageView ivRuleClose;
    private ConstraintLayout consTitle;

    /**
     * Player for the current type-1 (SVGA) animation source. Each new source overwrites it, and
     * callbacks check it for null because onDetachedFromWindow and onDestroy clear it.
     */
    private SVGAImageView svgaImageView;

    /**
     * Player for the current type-2 animation source. It is overwritten per source and cleared on
     * detach and destroy, like svgaImageView.
     */
    private AnimView mAnimView;
    /**
     * FIFO of animation sources still waiting to play. showAnimationBg replaces it wholesale
     * before the first view is built, and doCompletedAction polls the next entry when one
     * finishes.
     */
    private ArrayDeque<DownloadSource> downloadSourcesList;
    /**
     * Every animation container added to liveRoomGamesLayout, kept so closeAnimationBg can remove
     * them all at once. It is created lazily by initActivityView.
     */
    private List<View> viewList;

    /**
     * Voice input overlay. It gets callbacks only in setFastInputListener when the
     * voice_open_status extra is 1, and its callbacks are dropped in onDestroy.
     */
    private GrapWebGameRecongnizerView voiceTurnWords;
    /**
     * Back handling: the "nyBagRain" game ignores back entirely. Otherwise the WebView's own
     * history is walked first, and only when it has nowhere to go back to does the activity finish
     * through the overridden finish(), so the intercept dialog can still appear.
     */
    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if(TextUtils.equals(gameName,"nyBagRain")){// 福袋游戏不允许返回
                return;
            }
            if(webView!=null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }else{
                finish();
            }
        }
    };

    private static final String TAG = LiveRoomGamesActivity.class.getSimpleName();
    private ConstraintLayout liveRoomGamesLayout;
    private WebView webView;
    /**
     * Identifiers passed by the caller. roomInfo is forwarded both into HtmlUserInfo and to the
     * full-screen dialog activity.
     */
    private String gameId = "",roomInfo="";
    private String url = "";//游戏连接
    private int anchorUid; //主播uid
    private int roomId; // 房间id
    private int roomType; // 房间类型
    /**
     * User and room data handed to the page through WebJsInterface. initHtmlInfo rebuilds it on
     * login, and it stays null if CommonUtil.buildUserInfoWithRoom returns null.
     */
    private HtmlUserInfo info = null;

    /**
     * Written as 1 on every save. When initWebView sees it in a restored bundle, it reruns
     * onConfigChanged after a short delay.
     */
    private final String KEY_CONFIG_CHANGE_RESTORE = "key_config_change_restore";

    private int mGameShowtype;//界面类型 1 包裹内容 2 撑满全屏
    private String gameName = "";//游戏标题 showType=3 模式使用
    private int isCloseLoading = 0;//是否显示加载中 0 需要显示 1 不需要显示
    private int isIntercept = 0;//是否拦截关闭事件 0 不拦截 1 拦截
    private int isResumeLoad = 0;//是否执行优化点 0 不执行 1 执行
    private int REQUEST_CAMERA = 2;//拍照
    private int REQUEST_PHOTO = 1;//图库
    /**
     * Loading dialog. onStart creates it only while it is still null and isCloseLoading is 0; it
     * is cancelled when a page finishes at progress 100, or in onPause.
     */
    private Dialog dialog;

    /**
     * 系统默认的WebView不能打开文件选择器
     * input[type=file]的input文件
     */
    private ValueCallback<Uri> mUM;
    /**
     * Pending file-chooser callback. handlerChoseMedia delivers to it once and then clears it, so
     * it is never answered twice.
     */
    private ValueCallback<Uri[]> mUMA;
    /**
     * Request code that handlerChoseMedia treats as a file-chooser result; with any other code the
     * callback receives null.
     */
    private static final int FCR = 98;
    private PictureSelectorDialog pictureSelectorDialog;
    /**
     * Texts of the leave-confirmation dialog. finish() fills in defaults for any that arrive
     * empty.
     */
    private String isInterceptText ,isInterceptCancelText,isInterceptCommitText;//拦截提示文本，确定退出文本，取消退出文本
    /**
     * Ad helper from SdkRouter. It is bound to the activity in onCreate, bound to the WebView on
     * demand, and released in onDestroy.
     */
    private WebViewManager mTTAdProvider;
    /**
     * Raw JSON from the jsonStr extra, passed untouched to the page via
     * HtmlUserInfo.setJsonResult.
     */
    private String jsonStr;
    /**
     * When 1, the dialog helper's pop queue is blocked from onCreate until onPageLeft, which then
     * unblocks it and runs the next web dialog.
     */
    private int isShowNextWebDialog;//是否显示下一个链接

    /**
     * 照片,视频上传专有相关字段,回调的url,和Handler
     */
    private String imgPath;
    /**
     * Request code for the album started by startPhotoAlbum; its result is the video selection
     * handed to the page.
     */
    private static final int REQUEST_CODE_VIDEO = 1013;//视频选择
    private Uri uploadUri;//上传的URI

    /**
     * Resolves a content Uri to a file Uri by reading the MediaStore DATA column of the first row.
     * If there is no row or no such column, it falls back to an empty path and still wraps that in
     * a file Uri.
     */
    public static Uri getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = { MediaStore.MediaColumns.DATA };

        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
        try {
            // moveToFirst() is false for an empty result, and getColumnIndex returns -1 for an
            // unknown column; both cases end in the fallback branch.
            int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            if (columnIndex != -1) {
                filePath = cursor.getString(columnIndex);
            } else {
                filePath = "";
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading the column
            // throws.
            cursor.close();
        }

        return Uri.fromFile(new File(filePath));
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_liveroom_can_games);
        KeyboardLayoutAdjuster.install(this);
    }

    @Override
    public void configureBroadcastFilter(IntentFilter intentFilter) {
        super.configureBroadcastFilter(intentFilter);
        intentFilter.addAction("action_web_pay_success");
        intentFilter.addAction("action_refresh_anchor_wish_gift");
        intentFilter.addAction("action_refresh_anchor_wish_close");
        intentFilter.addAction("action_live_room_socket");
        intentFilter.addAction("action_login_success");
        intentFilter.addAction("com.nineshow.logout");
        intentFilter.addAction("action_refresh_lucky_bag_command_list");
        intentFilter.addAction("action_refresh_web_url");
        intentFilter.addAction("action_login_out");
        intentFilter.addAction("action_insert_schedule");
    }

    /**
     * Closes without the intercept dialog by calling super.finish() directly, and clears the
     * static giftGameName and openWebUrl fields that other fragments read. Callers that use
     * closePage alone (the title close button, forceClosePage, logout) skip onPageLeft.
     */
    public void closePage() {
        super.finish();
        MBPlayLiveFragment.giftGameName = "";
        BaseLiveCommonFragment.giftGameName = "";
        BaseLiveCommonFragment.openWebUrl = "";

        // Only the 用户留存礼包 page leaves without the slide-out transition.
        if(!TextUtils.equals("用户留存礼包",gameName))
            overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
        // Counterpart of the hide post in onStart, so the live room's close button comes back when
        // this page goes away.
        EventBus.getInstance().post("action_show_mblive_close_btn", 1048581,null);
    }

    /**
     * Every close path in this class that does not call closePage directly goes through here: back
     * press, shadow tap, bridge calls and broadcasts. When isIntercept is 1 and the activity is
     * not already finishing, a confirmation dialog is shown and only button position 1 actually
     * closes. Otherwise the page closes at once and onPageLeft runs.
     */
    @Override
    public void finish() {
        // The isFinishing() check keeps a second finish() call during teardown from raising
        // another dialog.
        if(isIntercept == 1 && !isFinishing()){
            if(TextUtils.isEmpty(isInterceptText)){
                isInterceptText = "是否要离开"+gameName+"?";
            }
            if(TextUtils.isEmpty(isInterceptCommitText)){
                isInterceptCommitText = "确定离开";
            }
            if(TextUtils.isEmpty(isInterceptCancelText)){
                isInterceptCancelText = "我点错了";
            }
            final CommonVersionRemindDialog instance = CommonVersionRemindDialog.create(this);
            instance.setText(isInterceptCommitText,isInterceptCancelText)
                    .setTitleText(isInterceptText)
                    .setButtonClickListener(position -> {
                        if (position == 1) {
                            closePage();
                            onPageLeft();
                        }
                    });
        }else{
            closePage();
            onPageLeft();
        }
    }

    /**
     * Undoes the dialog-helper state that this page set up. It unblocks and advances the
     * web-dialog queue when isShowNextWebDialog is 1 (blocked in onCreate), always clears the
     * party block set in onResume, launches any activity PlaySvgCardHelper held back (its priority
     * came from the "priority" extra), and lifts the pop suppression that onCreate applies for the
     * 用户留存礼包 page.
     */
    private void onPageLeft() {
        if(isShowNextWebDialog == 1){
            ValentineMBLiveDialogHelper.COMPANION.getInstance().setPopBlocked(false);
            ValentineMBLiveDialogHelper.COMPANION.getInstance().runNextWebDialog();
        }

        ValentineMBLiveDialogHelper.COMPANION.setPartyBlocked(false);
        PlaySvgCardHelper.INSTANCE.launchPendingActivity(this);

        if(TextUtils.equals("用户留存礼包",gameName)){
            ValentineMBLiveDialogHelper.COMPANION.setPopSuppressed(false);
        }
    }

    /**
     * Page name passed to EventTracker in onResume and onPause.
     */
    public String getTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }



    /**
     * Prepares uploadUri for invokePhoto and tells the live room to close its draw banner. It runs
     * last in onCreate, after the WebView has started loading.
     */
    private void initData() {
        File outputImage = new File(CommonUtil.getDynamicCacheDir(LiveRoomGamesActivity.this), System.currentTimeMillis() + ".jpg");
        uploadUri = Uri.parse("file://" + outputImage);
        EventBus.getInstance().post("action_close_draw_bannner");
    }

    /**
     * Completes a pending file-chooser request. Only a successful FCR result produces a Uri: the
     * result Intent's data string, or mCM when the Intent is null. Every other outcome, including
     * cancel or a different request code, delivers null.
     */
    public void handlerChoseMedia(int requestCode,int resultCode,Intent data){
        if (null == mUMA) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == FCR) {
                if (null == mUMA) {
                    return;
                }
                if (data == null) {
                    //Capture Photo if no image available
                    if (mCM != null) {
                        results = new Uri[]{Uri.parse(mCM)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
        }
        // The callback is answered even with null so the page's chooser does not stay open;
        // clearing it afterwards keeps a later result from reaching it again.
        mUMA.onReceiveValue(results);
        mUMA = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 20 && requestCode == 30){
        }else if (resultCode == 20 && requestCode == 31){
            ZhiFuActivity.Companion.start(this);
        }else if(requestCode == REQUEST_CAMERA){
            if (resultCode == RESULT_OK && data != null) {
                if (data.getData() != null) {
                    Uri photoUri = data.getData();
                }
            }
        }
        // A separate chain from the one above. Because the photo and camera codes differ, at most
        // one of the two chains does real work for a given request code.
        if (requestCode == REQUEST_PHOTO) {
            //图库选择图片
            if (resultCode == RESULT_OK && data != null) {
                //如果是直接从相册获取
                Uri uri = data.getData();
                if(uri != null){
                    // imgpath is the local file just picked; the field imgPath is the upload
                    // endpoint from the page. The two must not be swapped.
                    String imgpath = FileUtils.getPathFromUri(this, uri);
                    String reportImg = compressImage(imgpath);
                    // compressImage returns "" on any failure, which names no existing file, so a
                    // failed compression or a missing endpoint only logs. On success the upload
                    // result reaches mHandler as 1000, 1001 or 1002, where the progress dialog
                    // shown next is dismissed.
                    if (new File(reportImg).exists() && !TextUtils.isEmpty(imgPath)) {
                        String url = uploadImageMakePostURLNew(imgPath);
                        ImageUtils.uploadImage(url, reportImg, mHandler);
                        showProgressDialog("正在上传中...请稍候");
                    } else {
                        CommonUtils.logMessage("图片存储异常");
                    }
                }
            }
            // Called with REQUEST_PHOTO rather than FCR, so any pending file-chooser callback is
            // answered with null here. The same result is also forwarded to UMShareAPI.
            handlerChoseMedia(requestCode, resultCode, data);
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == REQUEST_CODE_VIDEO){
            if (resultCode == RESULT_OK && data != null) {
                // Only the first selected item is used. The list arrives under the EasyPhotos
                // result key, and an empty or missing list does nothing.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos == null || resultPhotos.isEmpty()) {
                } else {
                    Photo selectedPhoto = resultPhotos.get(0);
                    String path = selectedPhoto.getPath();
                    long beginTime = selectedPhoto.getTime();
                    String currentDate =  CommonUtils2.getCurrentDate();
                    String name = selectedPhoto.getName();
                    String type = selectedPhoto.getType();
                    long duration = selectedPhoto.getSize();
                    // Bundles the current date, the item's time, name, type, size and path into
                    // UploadVideo JSON. The page receives it through upLoadVideo, quoted by
                    // toJsStringLiteral.
                    String json = GsonIteratorUtil.toJson(new UploadVideo(currentDate, beginTime, name, type, duration, path));
                    LogUtil.logWarnWithTag("photo_video","json:"+json);
                    webView.loadUrl("javascript:upLoadVideo(" + toJsStringLiteral(json) + ")");
                }
            }
        }
    }

    private String mCM;





    /**
     * Re-encodes the picked image as a full-quality JPEG after ImageUtils.resizeBitmap with 500,
     * writing it to report_<date-time>.jpg in the "report" directory. It returns the new path, or
     * "" for an empty input path, an undecodable file or an IOException.
     */
    public String compressImage(String imgPath) {
        try {
            if (TextUtils.isEmpty(imgPath)) {
                return "";
            }

            FileInputStream fis = new FileInputStream(imgPath);
            File dir = new File(NineShowFilePathManager.Companion.getInstanceLazy().resolvePath("report"));

            if (!dir.exists()) {
                // mkdir creates only the last directory level, so the parent of the resolved
                // "report" path must already exist or the write below fails with an IOException.
                dir.mkdir();
            }

            File serviceImg = new File(dir, "report_" + CommonUtils2.getCurrentDateTime() + ".jpg");
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, new BitmapFactory.Options());
            fis.close();
            if (bitmap == null) {
                return "";
            }

            Bitmap thumbnailBitmap = ImageUtils.resizeBitmap(bitmap, 500);

            FileOutputStream fos = new FileOutputStream(serviceImg);
            thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Both bitmaps are recycled once the file is written, so neither may be used after
            // this point.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }

            if (!thumbnailBitmap.isRecycled()) {
                thumbnailBitmap.recycle();
                System.gc();
            }

            return serviceImg.getPath();
        } catch (IOException e) {
            e.toString();
            return "";
        }
    }

    /**
     * Opens the system image picker. Its result returns as REQUEST_PHOTO to onActivityResult; if
     * no app can handle the Intent, the exception is swallowed and nothing happens.
     */
    public void invokePhoto() {
        //打开系统的图库，此处传入了一个requestCode，是方便后续的回调识别所用
        final Intent picture = new Intent(Intent.ACTION_PICK, null);
        picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        picture.putExtra(MediaStore.EXTRA_OUTPUT, uploadUri);
        picture.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        picture.putExtra("noFaceDetection", true);
        try {
            startActivityForResult(picture, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * Stores the page's upload endpoint, then shows a two-row list dialog (gallery, cancel). A tap
     * always dismisses the dialog, and only row 0 does anything further, through setDialogClick.
     */
    public void uploadImg(String info) {
        imgPath = info;
        final Dialog dialogAlert = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();// 创建对话框
        dialogAlert.show();// 显示对话框
        Window window = dialogAlert.getWindow();// 取得对话框的窗口

        View contentView = getLayoutInflater().inflate(R.layout.shop_poplayout_rechargepack, null);
        window.setContentView(contentView);

        TextView tvtitle = contentView.findViewById(R.id.vipName);
        tvtitle.setText("上传照片");

        ListView listView = contentView.findViewById(R.id.shop_pop_listview);
        String[] items = {getString(R.string.update_icon_gallery), getString(R.string.cancel)};
        listView.setAdapter(new ShopMonthAdapter(this, items));

        listView.setOnItemClickListener(((parent, view, position, id) -> {
            setDialogClick(position);
            dialogAlert.dismiss();
        }));
    }

    /**
     * 申请SD卡权限
     */
    private void applySDCardPermission() {
        // Runs on the UI thread because permission requests need it; the picker opens only from
        // the grant callback.
        runOnUiThread(() -> PermissionRequester.getInstance().requestStoragePermission(this, () -> invokePhoto()));
    }

    /**
     * Row 0 needs mounted external storage. It asks for storage permission first when write
     * permission is missing and opens the picker directly otherwise.
     */
    private void setDialogClick(int position) {
        if (position == 0) {
            //从图库中选择
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (!PermissionRequester.getInstance().hasWriteStoragePermission(this)) {
                    applySDCardPermission();
                } else {
                    invokePhoto();
                }
            } else {
                ToastUtils3.showShort("未检测到sd卡");
            }
        }
    }

    /**
     * Builds the HtmlUserInfo the bridge hands to the page, from roomId plus the extras. It must
     * run before initWebView, which passes info into WebJsInterface; on login it is rebuilt and
     * pushed with setUserInfo.
     */
    private void initHtmlInfo() {
        info = CommonUtil.buildUserInfoWithRoom(roomId + "");
        if(info!=null) {
            info.setAnchorUid(anchorUid);
            info.setRoomType(roomType);
            info.setRoomInfo(roomInfo);
            info.setJsonResult(jsonStr);
            if (gameName != null) {
                info.setGameName(gameName);
            }
        }
    }

    /**
     * Looks up the views that initWebView and the bridge rely on, so it must run before
     * initWebView. Taps on the shadow and the blank area call finish(), which keeps the intercept
     * confirmation in effect.
     */
    private void initView() {
        CommonUtils2.hideKeyboard(this);

        liveRoomGamesLayout = findViewById(R.id.liveRoomGamesLayout);
        consTitle = findViewById(R.id.cons_title);
        ivRuleClose = findViewById(R.id.iv_rule_close);
        tvRuleTitlt = findViewById(R.id.tv_rule_titlt);

        voiceTurnWords = findViewById(R.id.voiceTurnWords);
        viewShadow = findViewById(R.id.view_shadow);
        webView = findViewById(R.id.game_webview);
        loadding_view = findViewById(R.id.loadding_view);

        viewShadow.setOnClickListener((v)->{
            finish();
        });
        blank_exit = findViewById(R.id.blank_exit);
        blank_exit.setOnClickListener(v->{
            finish();

        });
    }

    /**
     * Sizes the WebView by mGameShowtype, configures it, loads url, and installs the page client,
     * the JS bridge, the entry animation and the .apk download hook. Remote debugging follows the
     * app's FLAG_DEBUGGABLE flag.
     */
    private void initWebView(Bundle savedInstanceState) {
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = ViewFitterUtilKt.getScreenWidth(this);
        switch (mGameShowtype) {
            case SHOW_TYPE_WRAP://包裹内容
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case SHOW_TYPE_HALF_SCREEN://半屏
                // Half of the long side minus the status bar; for example, a 2400 px long side
                // with a 100 px status bar gives (2400 - 100) / 2 = 1150 px.
                layoutParams.height = (AppContext.getLongSide(getBaseContext()) - AppContext.getStatusBarHeight(getBaseContext())) / 2;//webView 高度
                break;
            case SHOW_TYPE_MATCH://全屏
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case SHOW_TITLE_TYPE://标题
                // 60% of the long side, so 2400 px gives 1440 px. The title close button uses
                // closePage, which skips the intercept dialog.
                layoutParams.height = (int) (AppContext.getLongSide(getBaseContext()) * .6);//webView 高度
                ViewVisibilityUtil.show(consTitle);
                tvRuleTitlt.setText(gameName);
                ivRuleClose.setOnClickListener((v)->{
                    closePage();
                });
                break;

            // The WebView wraps its content, and the shadow fills the screen above it; tapping the
            // shadow closes the page.
            case SHOW_SHADOW_TYPE:
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                ViewVisibilityUtil.show(viewShadow);

                ConstraintLayout.LayoutParams lp1;
                if(CommonUtils2.isFlatFold(this)){
                    lp1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

                }else{
                    // Height 0 with top bound to the parent and bottom bound to the WebView's top
                    // stretches the shadow over exactly the space above the WebView. On a flat
                    // fold it simply covers the whole screen.
                    lp1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                    lp1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp1.bottomToTop = R.id.game_webview;


                }

                if(viewShadow!=null){
                    viewShadow.setLayoutParams(lp1);
                }
                break;
            default:
                break;
        }
        // On a flat fold the WebView takes half the screen width, so 2200 px gives 1100 px;
        // onConfigChanged applies the same rule.
        if(CommonUtils2.isFlatFold(this)){
            layoutParams.width = ViewFitterUtilKt.getScreenWidth(this) / 2;
        }
        webView.setLayoutParams(layoutParams);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");// 设置编码

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Both the background colour and the drawable's alpha are cleared so the live room shows
        // through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (webView.getBackground() != null)
            webView.getBackground().setAlpha(0);
        if (!TextUtils.isEmpty(url)) {
            // A url that is set but blank is not loaded; the page closes itself after 3 seconds
            // unless it is already finishing or destroyed.
            if (StringUtils2.isBlank(url)) {
                mHandler.postDelayed(() -> {
                    if (!isFinishing() && !isDestroyed()) {
                        finish();
                    }
                }, 3000);
            } else {
                webView.loadUrl(url);
            }
        }

        LogUtil.logDebugWithTag(TAG, "loadUrl-->" + url);
        webView.setWebViewClient(new PlayCustomWebClient(this, true) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                runOnUiThread(() -> {
                    if (LiveRoomGamesActivity.this.webView != null)
                        LiveRoomGamesActivity.this.webView.loadUrl("javascript:pageLoadingComplete()");
                    if (dialog != null && LiveRoomGamesActivity.this.webView != null && LiveRoomGamesActivity.this.webView.getProgress() == 100) {
                        dialog.cancel();
                        ViewFitterUtilKt.setVisible(loadding_view, false);
                    }
                    setFastInputListener();
                });
            }


        });
        // Bridge between page script and native code. Its callbacks run on the WebView's script
        // thread, not the main thread, which is why view work below is posted to the WebView, to
        // runOnUiThread or to ThreadUtil.runAsync.
        webViewInterface = new WebJsInterface(this, info, new WebJsBridge(LiveRoomGamesActivity.this, String.valueOf(roomId), 3) {

            @Override
            public void setHeightRatio(String ratio) {
                LogUtil.logWarnWithTag(TAG, "setHeightRatio ratio-->" + ratio);
                webView.post(() -> {
                    if (webView != null) {
                        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                        // The ratio is taken against the long side: "0.5" with a 2400 px long side
                        // gives a 1200 px tall WebView.
                        layoutParams.height = (int) (AppContext.getLongSide(LiveRoomGamesActivity.this) * Double.parseDouble(ratio)); //webView 高度
                        webView.setLayoutParams(layoutParams);
                    }
                });
            }

            @Override
            public void adjustWebHeight(String data) {
                LogUtil.logWarnWithTag(TAG, "adjustWebHeight webHeight-->" + data);
                webView.post(() -> {
                    try {
                        if(webView==null || webView.getContext()==null){
                            return;
                        }

                        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                        // The value is in dp and converted with dp2px. Non-numeric input makes
                        // parseFloat throw, and the catch below leaves the height unchanged.
                        layoutParams.height = ViewFitterUtilKt.dp2px(webView.getContext(), Float.parseFloat(data)); //webView 高度
                        webView.setLayoutParams(layoutParams);
                    } catch (Exception e) {
                    }
                });
            }

            @Override
            public void getGiftNum(int giftNum) {
                LogUtil.logWarnWithTag(TAG, "getGiftNum num-->" + giftNum);
                ThreadUtil.runAsync(() -> showGiftDialog(giftNum));
            }

            @Override
            public void getIsIntercept(int isIntercept) {
                LogUtil.logWarnWithTag(TAG, "getIsIntercept isIntercept-->" + isIntercept);
                // Lets the page turn the leave confirmation on or off at run time; finish() reads
                // the new value.
                LiveRoomGamesActivity.this.isIntercept = isIntercept;
            }

            @Override
            public void getUrl(String info) {
                LogUtil.logWarnWithTag(TAG, "getUrl info-->" + info);
                // Replaces url, which onResume reloads when isResumeLoad is 1 and which the
                // wish-close broadcast checks.
                url = info;
            }

            @Override
            public void closeWebViewPage() {
                LogUtil.logWarnWithTag(TAG, "closeWebViewPage");
                finish();
            }

            @Override
            public void getUploadImg(String imgpath) {
                LogUtil.logWarnWithTag(TAG, "getUploadImg imgpath-->" + imgpath);
                uploadImg(imgpath);
            }

            @Override
            public void addedTotheInputBox(String chat) {
                LogUtil.logWarnWithTag(TAG, "addedTotheInputBox chat-->" + chat);
                Bundle bundle = new Bundle();
                bundle.putString("live_room_chat_hint", chat);
                EventBus.getInstance().post("action_chat_hint", bundle);
            }

            @Override
            public void openLiveSpeak() {
                LogUtil.logWarnWithTag(TAG, "openLiveSpeak");
                EventBus.getInstance().post("ACTION_LIVE_ROOM_SEND_CHAT");
            }

            @Override
            public void forceClosePage() {
                LogUtil.logWarnWithTag(TAG, "forceClosePage");
                // Bypasses the intercept dialog and onPageLeft by calling closePage directly.
                closePage();
            }

            @Override
            public void showFullScreenDialog(String dialogFullScreenUrl) {
                super.showFullScreenDialog(dialogFullScreenUrl);
                LogUtil.logWarnWithTag(TAG, "showFullScreenDialog dialogLink-->" + dialogFullScreenUrl);
                if (!isDestroyed()) {
                    // Opens the link in a separate full-screen web dialog activity with the same
                    // room data and SHOW_TYPE_MATCH.
                    Intent intent = new Intent(LiveRoomGamesActivity.this, LiveRoomWebCenterDialogActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("roomInfo", roomInfo);
                    intent.putExtra("url", dialogFullScreenUrl);
                    intent.putExtra("show_type", SHOW_TYPE_MATCH);
                    startActivity(intent);
                }
            }

            @Override
            public void closePageToBanner() {
                LogUtil.logWarnWithTag(TAG, "closePageToBanner");
                ThreadUtil.runAsync(() -> {
                    // With a real room, the WebView flies toward view_banner for 500 ms, and
                    // finish is delayed by the same 500 ms so the flight completes first; roomId
                    // -1 closes at once.
                    if(roomId != -1){
                        RetentionPopupManager.INSTANCE.flyViewToTarget(LiveRoomGamesActivity.this.webView,findViewById(R.id.view_banner),500L);
                        webView.postDelayed(() -> finish(),500);
                    }else {
                        finish();
                    }
                });
            }

            @Override
            public void showAnimationBg(String res) {
                super.showAnimationBg(res);
                try{
                    // Parses the page's JSON list of DownloadSource into a new queue and starts
                    // only its first entry. The rest are started one by one by doCompletedAction,
                    // and a parse error is ignored without touching the current queue.
                    final List<DownloadSource> sourceList = GsonIteratorUtil.parseList(res, DownloadSource.class);
                    final ArrayDeque<DownloadSource> sources = new ArrayDeque<>();
                    sources.addAll(sourceList);
                    runOnUiThread(() -> {
                        downloadSourcesList = sources;
                        if (!downloadSourcesList.isEmpty()) {
                            DownloadSource source = downloadSourcesList.pollFirst();
                            if (source != null) {
                                initActivityView(source);
                            }
                        }
                    });
                }catch (Exception e){
                }


            }

            @Override
            public void closeAnimationBg() {
                super.closeAnimationBg();
                runOnUiThread(() -> {
                    // Removes every animation container added so far. Sources still in
                    // downloadSourcesList are left queued.
                    if (viewList != null && liveRoomGamesLayout != null && !viewList.isEmpty()) {
                        for (View view : viewList) {
                            liveRoomGamesLayout.removeView(view);
                        }
                    }
                });
            }

            @Override
            public void upLoadVideoForWeb() {
                LogUtil.logWarnWithTag(TAG, "upLoadVideoForWeb");
                // Begins the video upload flow: the picker dialog, then the album, then the
                // REQUEST_CODE_VIDEO result is passed back to the page.
                showUpLoadDialog();
            }

            @Override
            public void upLoadVideoForWebNext(String info) {
                LogUtil.logWarnWithTag(TAG, "upLoadVideoForWebNext path-->"+info);
                // Starts the actual upload for the path given by the page. Its outcome reaches
                // mHandler as -1000 or -1001, which report completion to the page.
                ApplicationUpLoadVideoManager.INSTANCE.getVideoToken(info,mHandler);
            }

            @Override
            public void openTheSurpriseGiftBag() {
                LogUtil.logWarnWithTag(TAG, "openTheSurpriseGiftBag");

                ThreadUtil.runAsync(() -> {
                    // A guest is reported and sent to login while the page stays open; a logged-in
                    // user triggers the gift-bag event and the page closes.
                    if (AppContext.currentUser == null) {
                        TouristsSnapManager.INSTANCE.reportVisitor(5);
                        CommonUtils.openLoginPageAt(LiveRoomGamesActivity.this, 12, 2);
                    } else {
                        EventBus.getInstance().post("ACTION_OPEN_THE_SURPRISE_GIFT_BAG");
                        finish();
                    }

                });
            }

            @Override
            public void refreshAttentionStatus() {
                super.refreshAttentionStatus();
                LogUtil.logWarnWithTag(TAG, "refreshAttentionStatus");

                // Relays a follow-state change to the live room through EventBus.
                EventBus.getInstance().post("action_attention_success", 1048581,null);

            }

            @Override
            public void resetWebViewBackground() {
                super.resetWebViewBackground();
                LogUtil.logWarnWithTag(TAG, "resetWebViewBackground");
                // Restores the same transparent background initWebView sets, in case the page
                // changed it.
                webView.setBackgroundColor(Color.TRANSPARENT);
                if (webView.getBackground() != null) {
                    webView.getBackground().setAlpha(0);
                }
            }

            @Override
            public void dismissFullScreenDialog() {
                super.dismissFullScreenDialog();
                LogUtil.logWarnWithTag(TAG, "dismissFullScreenDialog");
                // Skipped when the page is already finishing, so finish() is not entered twice.
                if(!isFinishing()){
                    finish();
                }

            }

            @Override
            public void setSweetHandGuide(String jsonStr) {
                LogUtil.logWarnWithTag(TAG, "setSweetHandGuide jsonStr-->" + jsonStr);
                // Each field is optional: a missing key reads as -1 and leaves its stored
                // preference unchanged. For example, {"isNew":1} only calls setFirstSweetHand(1).
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                    int isNew = jsonObject.optInt("isNew", -1);
                    int explainNum = jsonObject.optInt("explainNum", -1);
                    int todayNum = jsonObject.optInt("todayNum", -1);
                    if (isNew != -1) {
                        AppPrefs.getInstance().setFirstSweetHand(isNew);
                    }
                    if (explainNum != -1) {
                        AppPrefs.getInstance().setFirstSweetHandRank(explainNum);
                    }
                    if (todayNum != -1) {
                        AppPrefs.getInstance().setSweetHandRemind(todayNum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getSweetHandShowGuide() {
                LogUtil.logWarnWithTag(TAG, "getSweetHandShowGuide");
                int firstSweetHand = AppPrefs.getInstance().getFirstSweetHand();
                int firstSweetHandRank = AppPrefs.getInstance().getFirstSweetHandRank();
                int sweetHandRemind = AppPrefs.getInstance().getSweetHandRemindState();
                SweetHandGuideBean sweetHandGuideBean = new SweetHandGuideBean(firstSweetHand, firstSweetHandRank, sweetHandRemind);
                Gson gson = new Gson();
                return gson.toJson(sweetHandGuideBean);
            }

            @Override
            public void getAdVideo() {
                LogUtil.logWarnWithTag(TAG, "getAdVideo");
                ThreadUtil.runAsync(() -> {
                    // Binds the ad helper to this WebView only when both the helper and a
                    // logged-in user exist.
                    if (mTTAdProvider != null && AppContext.currentUser != null) {
                        //将WebView 绑定到 mTTAddController
                        mTTAdProvider.bindWebView(webView, AppContext.currentUser.getUid());
                    }
                });
            }

            @Override
            public void showCommonInputDialog(String jsonStr) {
                super.showCommonInputDialog(jsonStr);
                LogUtil.logWarnWithTag(TAG, "showCommonInputDialog json-->" + jsonStr);
                ThreadUtil.runAsync(() -> {
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        String hintText = json.optString("hintText");
                        // limitCount defaults to 15 when the page omits it. The entered text is
                        // sent back through addedSuccess, quoted so quotes and % survive.
                        int limitCount = json.optInt("limitCount",15);
                        String saveText = json.optString("saveText");
                        CommonJsWaitInputDialog.Companion.getInstanceLazy().showInputDialog(LiveRoomGamesActivity.this,hintText,limitCount,saveText,(str)->{
                            webView.loadUrl("javascript:addedSuccess(" + toJsStringLiteral(String.valueOf(str)) + ")");
                            return null;
                        });
                    } catch (Exception e) {
                    }
                });
            }

            @Override
            public void isGiftDownloadSkip(String jsonStr) {
                LogUtil.logWarnWithTag(TAG, "isGiftDownloadSkip json-->" + jsonStr);
                try {
                    if(!TextUtils.isEmpty(jsonStr)){
                        JSONObject json = new JSONObject(jsonStr);
                        String gid = json.getString("gid");
                        if(AppContext.currentUser!=null){
                            if(AppPrefs.getInstance().isGiftResDownloaded(AppContext.currentUser.getUid()) && !NineShowApplication.getInstance().giftResPromptRemembered){
                                if(GiftScaleVideoDownManager.Companion.getInstance().isAvailable(gid)){
                                    GiftScaleVideoDownManager.Companion.getInstance().addSelectGift(gid);
                                    if(!isFinishing()){
                                        ThreadUtil.runAsync(()->{ new GiftContainerResDownloadPromptDialog(LiveRoomGamesActivity.this,isDownload -> {
                                            if(isDownload){
                                                ThreadUtil.runAsync(()->{
                                                    webView.loadUrl("javascript:sendGiftByResState(" + toJsStringLiteral(jsonStr) + ")");
                                                });
                                            }
                                            return null;
                                        }).show();});
                                    }
                                }else{
                                    ThreadUtil.runAsync(()->{
                                        webView.loadUrl("javascript:sendGiftByResState(" + toJsStringLiteral(jsonStr) + ")");
                                    });
                                }
                            }else{
                                if(ViewFitterUtilKt.checkGiftEffectAvailable(gid,true)){
                                    GiftScaleVideoDownManager.Companion.getInstance().addSelectGift(gid);
                                }else{
                                    ThreadUtil.runAsync(()->{
                                        webView.loadUrl("javascript:sendGiftByResState(" + toJsStringLiteral(jsonStr) + ")");
                                    });
                                }
                            }
                        }
                    }
                }catch (Exception e){}
            }
        });
        // The page reaches every bridge method through the script object named myFun.
        webView.addJavascriptInterface(webViewInterface, "myFun");
        // Slides the WebView in from the bottom, matching the transition closePage uses on the way
        // out.
        Animation animation = AnimationUtils.loadAnimation(LiveRoomGamesActivity.this, R.anim.activity_games_bottom_in);
        webView.startAnimation(animation);


        webView.setDownloadListener((link, userAgent, contentDisposition, mimeType, contentLength) -> {
            // Only links ending in .apk are handed to UpdateService, along with the game name and
            // id; other downloads are ignored.
            if (!TextUtils.isEmpty(link) && link.endsWith(".apk")) {
                Intent i = new Intent(LiveRoomGamesActivity.this, UpdateService.class);
                i.putExtra("KeyGameName", gameName);
                i.putExtra("KeyDownUrl", link);
                i.putExtra("installpattern", 0);
                i.putExtra("KeyGameId", gameId);
                i.putExtra("KeyGameFrom", GameCenterHelper.GAME_TYPE_LIVE);
                i.putExtra("KeyGameType", 4);
                startService(i);
            }
        });

        // A restored instance reapplies the fold-dependent layout after 300 ms, presumably once
        // the new window has its size.
        if (savedInstanceState != null && savedInstanceState.getInt(KEY_CONFIG_CHANGE_RESTORE) == 1) {
            mHandler.postDelayed(() -> onConfigChanged(), 300);
        }
    }

    /**
     * Runs only while the activity is alive and the WebView exists. More than one gift shows the
     * dialog with choices, where any button except position 2 binds the ad helper to the WebView;
     * one or fewer shows the plain variant.
     */
    private void showGiftDialog(int giftNum) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (webView == null) {
            return;
        }
        if (giftNum > 1) {
            FirstExcitationVideoDialog excitationVideoDialog = new FirstExcitationVideoDialog(LiveRoomGamesActivity.this, true);
            excitationVideoDialog.show();
            excitationVideoDialog.setButtonClickListener((position -> {
                if (position == 2) {

                } else {
                    if (mTTAdProvider != null) {
                        if (AppContext.currentUser != null) {
                            //将WebView 绑定到 mTTAddController
                            mTTAdProvider.bindWebView(webView, AppContext.currentUser.getUid());
                        }
                    }
                }
            }));

        } else {
            new FirstExcitationVideoDialog(LiveRoomGamesActivity.this, false).show();
        }
    }

    /**
     * Adds device and auth parameters to the page's upload URL, choosing ? or & depending on
     * whether a query already exists. For example, "/up" becomes "/up?os=1&imei=E&reqtime=R…". The
     * ncode value is encodeIfNotEmpty of token + extra + "1" + reqtime for a logged-in user with a
     * token, and of the same string without the token otherwise.
     */
    public String uploadImageMakePostURLNew(String imgPath) {
        String reqtime = CommonUtils.generateRandomId();

        StringBuilder sb = new StringBuilder(imgPath);
        if (!imgPath.contains("?")) {
            sb.append("?os=1&imei=" + AppContext.extra);
        } else {
            sb.append("&os=1&imei=" + AppContext.extra);
        }
        sb.append("&reqtime=" + reqtime);
        if (AppContext.currentUser != null && !TextUtils.isEmpty(AppContext.currentUser.getToken())) {
            sb.append("&token=" + AppContext.currentUser.getToken() + "&ncode=" + CommonUtil.encodeIfNotEmpty(AppContext.currentUser.getToken() + AppContext.extra + "1" + reqtime));
        } else {
            sb.append("&ncode=" + CommonUtil.encodeIfNotEmpty(AppContext.extra + "1" + reqtime));
        }
        return sb.toString();
    }

    /**
     * Ignored while finishing. The picker dialog is created once and reused, and any choice in it
     * requests storage permission before opening the album.
     */
    private void showUpLoadDialog() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> {

            if (pictureSelectorDialog == null) {
                // The chosen option is ignored; every choice leads to the same permission request
                // and album.
                pictureSelectorDialog = new PictureSelectorDialog(this, false, integer -> {
                    PermissionRequester.getInstance().requestStoragePermission(this, () -> {
                        startPhotoAlbum();
                    });
                    return null;
                });
            }
            pictureSelectorDialog.show();
        });
    }

    /**
     * Opens the album for a single item, allowing zero, with compression on. The selection returns
     * as REQUEST_CODE_VIDEO.
     */
    private void startPhotoAlbum() {
        EasyPhotos.createAlbum(this, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.lorrarel.main.provider")
                .setCount(1)
                .setMinCount(0)
                .setCompressEnabled(true)
                .start(REQUEST_CODE_VIDEO);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set on every save so initWebView can tell a recreated instance from a fresh start.
        outState.putInt(KEY_CONFIG_CHANGE_RESTORE, 1);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigChanged();

    }

    /**
     * Reapplies the fold-dependent rules from initWebView: the shadow constraints for
     * SHOW_SHADOW_TYPE and half or full screen width for the WebView. Height is left as it is, and
     * any exception is swallowed.
     */
    private void onConfigChanged() {
        try {
            if(mGameShowtype == SHOW_SHADOW_TYPE){
                ConstraintLayout.LayoutParams lp1;
                if(CommonUtils2.isFlatFold(this)){
                    lp1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

                }else{
                    lp1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0);
                    lp1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp1.bottomToTop = R.id.game_webview;


                }

                if(viewShadow!=null){
                    viewShadow.setLayoutParams(lp1);
                }
            }
            if(webView!=null){
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                if(CommonUtils2.isFlatFold(this)){
                    layoutParams.width = ViewFitterUtilKt.getScreenWidth(this) / 2;
                }else{
                    layoutParams.width = ViewFitterUtilKt.getScreenWidth(this);
                }
            }
        }catch (Exception exception){

        }
       }
    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume.
        EventTracker.onPageEnd(this.getTag());
        // The loading dialog is cancelled when the page goes to the background.
        if (dialog != null && isCloseLoading == 0) {
            dialog.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the live room close button while this page is visible; closePage posts the
        // matching show event.
        EventBus.getInstance().post("action_hide_mblive_close_btn", 1048581, null);
        // The null check means the loading dialog is created and shown only on the first start;
        // after it is cancelled it stays non-null and is not shown again.
        if (dialog == null && isCloseLoading == 0) {
            dialog = CommonUtil.createLoadingDialog(this, "正在加载中", true);
            dialog.show();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
            svgaImageView.clear();
            svgaImageView = null;
        }

        if(mAnimView!=null){
            mAnimView.stopPlay();
            mAnimView = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (svgaImageView != null) {
            svgaImageView.setCallback(null);
            svgaImageView.stopAnimation(true);
            svgaImageView.clear();
            svgaImageView = null;
        }

        if(mAnimView!=null){
            mAnimView.setAnimListener(null);
            mAnimView.setFetchResource(null);
            mAnimView.stopPlay();
            mAnimView = null;
        }
        if(pictureSelectorDialog!=null){
            if (pictureSelectorDialog.isShowing()) {
                pictureSelectorDialog.dismiss();
            }
            pictureSelectorDialog = null;
        }
        if(webViewInterface!=null){
            // Clearing the bridge drops its reference to this activity, so later script calls have
            // nothing to reach.
            webViewInterface.setBridge(null);
            webViewInterface = null;
        }

        if(voiceTurnWords != null){
            voiceTurnWords.setEventCallBack(null);
            voiceTurnWords.setEventMoveCallBack(null);
            voiceTurnWords = null;
        }
        // When a party callback is pending the live room is told to show the next URL; otherwise,
        // if no pop is waiting, it restarts its dialog sequence.
        if (ValentineMBLiveDialogHelper.COMPANION.getPartyPendingCallback() != null) {
            EventBus.getInstance().post("action_show_next_url");
        } else if (!ValentineMBLiveDialogHelper.COMPANION.getPopWaiting()) {
            EventBus.getInstance().post("action_bestop_dialog_restart");
        }

        if (webView != null) {
            try {
                // The page is told it is closing before being replaced with a blank document,
                // cleared, detached and destroyed. An exception anywhere in this sequence, for
                // example a WebView with no parent, only prints a message.
                webView.loadUrl("javascript:closePageOfClient()");
                webView.clearAnimation();
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
            } catch (Exception e) {
                System.out.println("后台no kills");
            }
        }
        if(mTTAdProvider!=null){
            mTTAdProvider.onRelease();
        }

        // These game names post action_restart_dialog_msg so the live room resumes its dialog
        // queue after them.
        if(TextUtils.equals(gameName, "红包雨") || TextUtils.equals(gameName,"自定义礼包弹窗")
                || TextUtils.equals(gameName,"夏日活动") || TextUtils.equals(gameName,"周卡月卡") || TextUtils.equals(gameName,"老用户回归")){
            EventBus.getInstance().post("action_restart_dialog_msg");
        }
        if(TextUtils.equals(gameName, "惊喜礼包")){
            EventBus.getInstance().post("action_open_chat_guide");
        }

        // Resets the stored url game-name value that onCreate also resets.
        AppPrefs.getInstance().setUrlGameName(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // With isResumeLoad set, every resume reloads the current url, which includes any url
            // replaced by the page through getUrl.
            if (isResumeLoad == 1 && !StringUtils2.isBlank(url)) {
                webView.loadUrl(url);
            }
            // Blocks party dialogs while this page is in front; onPageLeft clears the block.
            ValentineMBLiveDialogHelper.COMPANION.setPartyBlocked(true);
        }
        EventTracker.onPageStart(this.getTag());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        gameId = getIntent().getStringExtra("gameId");
        roomInfo = getIntent().getStringExtra("roomInfo");
        url = getIntent().getStringExtra("url");
        roomId = getIntent().getIntExtra("roomId", 0);
        roomType = getIntent().getIntExtra("roomType",0);
        anchorUid = getIntent().getIntExtra("anchorUid", 0);
        mGameShowtype = getIntent().getIntExtra("show_type", 0);
        gameName = getIntent().getStringExtra("gameName");
        isCloseLoading = getIntent().getIntExtra("isCloseLoading", 0);
        isIntercept = getIntent().getIntExtra("isIntercept", 0);
        isResumeLoad = getIntent().getIntExtra("isResumeLoad", 0);
        isInterceptText = getIntent().getStringExtra("isInterceptText");
        jsonStr = getIntent().getStringExtra("jsonStr");
        isInterceptCancelText = getIntent().getStringExtra("isInterceptCancelText");
        isInterceptCommitText = getIntent().getStringExtra("isInterceptCommitText");
        isShowNextWebDialog = getIntent().getIntExtra("isShowNextDialog",0);
        int partyScheduledLevel = getIntent().getIntExtra("priority", 0);
        PlaySvgCardHelper.INSTANCE.setPendingFlag(partyScheduledLevel);
        if(isShowNextWebDialog == 1){
            ValentineMBLiveDialogHelper.COMPANION.getInstance().setPopBlocked(true);
            LogUtil.logWarnWithTag("CelebrationParty","setWebDialogIsShowing true");
        }
        super.onCreate(savedInstanceState);
        ValentineMBLiveDialogHelper.COMPANION.setRechargeReady(true);
        if (TextUtils.equals("用户留存礼包", gameName)) {
            // The 用户留存礼包 page sets the helper's pop counter and suppresses pops until onPageLeft
            // lifts the suppression.
            ValentineMBLiveDialogHelper.COMPANION.setPopCounter(8);
            ValentineMBLiveDialogHelper.COMPANION.setPopSuppressed(true);
        }

        Window window = getWindow();
        // The screen stays on while the page is open.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppPrefs.getInstance().setUrlGameName(0);
        this.mTTAdProvider = SdkRouter.INSTANCE.getTtAdManager(getApplicationContext());
        if (TextUtils.equals(gameName, "每日任务")) {
            SystemBigResourcesDownManage.companion.getInstance().getActiveSvga("pass_check.svga");
        }
        // finish() does not stop the rest of onCreate, so every later step still runs and must
        // tolerate an empty url; the url checks below and in initWebView do this.
        if (TextUtils.isEmpty(url)) {
            //判断游戏链接是否为空
            ToastUtil.showToastMessage(getApplicationContext(), "游戏加载出错!");
            finish();
        }
        boolean isInitSuccess = false;
        if (mTTAdProvider != null) {
            //isInitSuccess 判断广告组件初始化成功
            mTTAdProvider.bindActivity(this);
            // isInitSuccess reflects the ad helper's isEnabled() and stays false when there is no
            // helper.
            isInitSuccess = mTTAdProvider.isEnabled();
            LogUtil.logWarnWithTag("LiveRoomGames", "mTTAdProvider!=null" + isInitSuccess);
        }
        if (!TextUtils.isEmpty(url)) {
            // Tells the page whether ads are ready: "a.html?x=1" becomes
            // "a.html?x=1&isInitSuccess=true", and "a.html" becomes "a.html?isInitSuccess=false".
            if (url.contains("?")) {
                url += "&isInitSuccess=" + isInitSuccess;
            } else {
                url += "?isInitSuccess=" + isInitSuccess;
            }
        }


        // 0 is the default when the roomId extra is missing. The page toasts and finishes, but
        // setup below still runs.
        if (roomId == 0) {
            //判断roomId 是否为空
            ToastUtil.showToastMessage(getApplicationContext(), "获取房间信息失败!");
            finish();
        }
        try {
            // For "nyBagRain" the window gets the dim-behind flag with a dim amount of 0, so
            // nothing behind the page is darkened. Any exception is ignored.
            if(TextUtils.equals(gameName, "nyBagRain")){
                Window window1 = getWindow();
                if(window1 != null){
                    WindowManager.LayoutParams layoutParams1 = window1.getAttributes();
                    layoutParams1.dimAmount = 0.0f;
                    window1.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window1.setAttributes(layoutParams1);
                }
            }
        }catch (Exception ignore){

        }
        initHtmlInfo();
        initView();
        initWebView(savedInstanceState);
        initData();
        // Registered with this activity as owner, so the back callback is removed automatically
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this,onBackPressedCallback);
    }

    @Override
    public void onReceive(final String action, int flags, final Bundle bundle) {
        super.onReceive(action, flags, bundle);
        if (webView == null)
            return;
        switch (action) {
            case "action_web_pay_success": {
                // The page is notified of the payment first and then reloaded.
                webView.loadUrl("javascript:paySuccess()");
                LogUtil.logWarnWithTag(TAG, "支付成功");
                ToastUtils3.show("支付成功");
                webView.reload();

            }
            break;
            case "action_live_room_socket":
                if (webView != null && bundle != null && !TextUtils.isEmpty(bundle.getString("chatJson"))) {
                    // The refresh switch picks evaluateJavascript (switch 0, with the result
                    // logged) or loadUrl. The socket payload is passed as a quoted string literal
                    // either way.
                    if (AppPrefs.getInstance().getWebviewRefreshSwitch() == 0) {
                        webView.evaluateJavascript("javascript:roomSocket(" + toJsStringLiteral(bundle.getString("chatJson")) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtil.logDebugWithTag("chromium", "result = " + value);
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:roomSocket(" + toJsStringLiteral(bundle.getString("chatJson")) + ")");
                    }
                }
                break;
            case "action_refresh_anchor_wish_gift":
                webView.loadUrl("javascript:loadPartpage()");
                break;
            case "action_refresh_anchor_wish_close":
                // Only the anchor-wish page closes on this action, identified by its base URL
                // being part of url.
                if (url != null && url.contains(LiveDrawRoomAnchorWishManager.Companion.getBaseUrl())) {
                    finish();
                }
                break;
            case "action_login_success":
                // Rebuilds HtmlUserInfo after login and pushes it into the existing bridge so the
                // page sees the new user without reloading.
                initHtmlInfo();
                if(webViewInterface!=null){
                    webViewInterface.setUserInfo(info);
                }
                break;
            case "com.nineshow.logout":
                // On logout only pages whose game name contains 福袋 close, and they close through
                // closePage without confirmation.
                if(!TextUtils.isEmpty(gameName) && gameName.contains("福袋")){
                    closePage();
                }
                break;
            case "action_refresh_lucky_bag_command_list":
                if (bundle != null) {
                    String text = bundle.getString("msgType");
                    if (!TextUtils.isEmpty(text)) {
                        // msgType picks which page function refreshes: "3000" refreshes the
                        // command list, "3004" and "3005" refresh the panel info, and any other
                        // value does nothing.
                        if (TextUtils.equals(text, "3000")) {
                            webView.loadUrl("javascript:refreshcommandList()");
                        } else if (TextUtils.equals(text, "3004") || TextUtils.equals(text, "3005")) {
                            webView.loadUrl("javascript:getReceiveLuckyBagPanelInfo()");
                        }
                    }
                }
                break;
            case "action_refresh_web_url":
                webView.reload();
                break;
            case "action_login_out":
                finish();
                break;
            case "action_insert_schedule":{
                // Sends the inserted schedule's title and id to the page as ScheduleData JSON.
                long eventId = bundle.getLong("eventId", 0);
                String title = bundle.getString("title", "");
                ScheduleData scheduleData = new ScheduleData(title,eventId);
                String json = GsonIteratorUtil.toJson(scheduleData);
                if (webView != null) {
                    LogUtil.logWarnWithTag("addTheSchedule","json" + json);
                    webView.loadUrl("javascript:insertSchedule(" + toJsStringLiteral(json) + ")");
                }
                break;
            }
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Shadow area above the WebView, shown only in SHOW_SHADOW_TYPE; a tap calls finish().
     */
    private View viewShadow;
    /**
     * Loading placeholder, hidden when a page finishes at progress 100.
     */
    private View loadding_view;
    /**
     * Blank tap area that closes the page. It is disabled while an SVGA animation plays.
     */
    private View blank_exit;

    /**
     * Bridge object registered as myFun. onDestroy clears its bridge and the reference, and the
     * login broadcast updates its user info.
     */
    private WebJsInterface webViewInterface;

    /**
     * Builds a full-screen container (short side × long side) for one DownloadSource and plays it.
     * Type 1 plays an SVGA file, type 2 plays a video file with AnimView, and any other type just
     * adds an empty container. When playback ends, fails or cannot load, doCompletedAction removes
     * the player and starts the next queued source.
     */
    private void initActivityView(final DownloadSource source) {
        //判断视图集合是否为null
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        //创建容器布局
        final ConstraintLayout view = new ConstraintLayout(this);
        //获取循环次数
        int loop = source.getLoop();
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(AppContext.getShortSide(this), AppContext.getLongSide(this));
        if (source.getType() == 1) {
            svgaImageView = new SVGAImageView(this);
            // A loop value of 0 plays once; any other value passes -1 to setLoops.
            if (loop == 0) {
                svgaImageView.setLoops(1);
            } else {
                svgaImageView.setLoops(-1);
            }
            String svgPath = source.getUrl() + source.getName();
            LogUtil.logWarnWithTag(TAG,"svgPath="+svgPath);
            // startSvg's first callback either starts playback, or completes at once when no
            // entity came back. Its second callback completes on error, so the queue always moves
            // on.
            ContainerSvgUtil.INSTANCE.startSvg(svgPath,source.getImg_placeholder(),source.getText_placeholder(), (svgaVideoEntity, svgaDynamicEntity) -> {
                LogUtil.logWarnWithTag(TAG,"svgaVideoEntity="+svgaVideoEntity);
                if (svgaVideoEntity != null && svgaImageView != null) {
                    svgaImageView.setCallback(new SvgaAnimationCallback() {
                        @Override
                        public void onFinished() {
                            if (svgaImageView != null) {
                                doCompletedAction(view, svgaImageView);
                            }
                        }
                    });
                    runOnUiThread(()->{
                        if(svgaImageView!=null){
                            if(blank_exit!=null){
                                blank_exit.setEnabled(false);
                            }
                            svgaImageView.setVideoItem(svgaVideoEntity,svgaDynamicEntity);
                            svgaImageView.startAnimation();
                        }
                    });
                    return null;
                }
                if (svgaImageView != null) {
                    doCompletedAction(view, svgaImageView);
                }

                return null;
            }, () -> {
                if (svgaImageView != null) {
                    doCompletedAction(view, svgaImageView);
                }
                return null;
            });
            runOnUiThread(()->view.addView(svgaImageView,lp));

        } else if (source.getType() == 2) {
            String filePath = ActResPreDownloadSolidManager.Companion.getGiftDir() + source.getName();
            LogUtil.logWarnWithTag(TAG,"filePath="+filePath);
            boolean isExists = FileUtils.exists(filePath);
            mAnimView = new AnimView(this);
            // Only loop 1 repeats, with Integer.MAX_VALUE loops; any other value keeps the player
            // default.
            if (loop == 1) {
                mAnimView.setLoop(Integer.MAX_VALUE);
            }
            mAnimView.setScaleType(ScaleType.FIT_XY);
            mAnimView.supportMask(true, true);
            mAnimView.enableAutoTxtColorFill(true);
            mAnimView.setVideoMode(1);
            mAnimView.enableVersion1(true);
            mAnimView.setAnimListener(new IAnimListener() {
                @Override
                public boolean onVideoConfigReady(@NonNull AnimConfig animConfig) {
                    LogUtil.logWarnWithTag(TAG, "onVideoConfigReady animConfig=" + animConfig);
                    return true;
                }

                @Override
                public void onVideoStart() {
                    LogUtil.logWarnWithTag(TAG, "onVideoStart");


                }

                @Override
                public void onVideoRender(int i, @Nullable AnimConfig animConfig) {
                    LogUtil.logWarnWithTag(TAG, "onVideoRender i=" + i + "  animConfig=" + animConfig);
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.logWarnWithTag(TAG, "onVideoComplete");
                    if (mAnimView == null) {
                        return;
                    }
                    doCompletedAction(view, mAnimView);
                }

                @Override
                public void onVideoDestroy() {
                    LogUtil.logWarnWithTag(TAG, "onVideoDestroy");
                }

                @Override
                public void onFailed(int i, @Nullable String s) {
                    LogUtil.logWarnWithTag(TAG, "onFailed i=" + i + "  s=" + s);
                    if (mAnimView == null) {
                        return;
                    }
                    doCompletedAction(view, mAnimView);
                }
            });

            // Image and text placeholders in the video are filled by matching each resource tag to
            // a placeholder key. A tag with no matching key gets null.
            if (source.getImg_placeholder() != null && mAnimView != null && source.getImg_placeholder().size() > 0) {
                mAnimView.setFetchResource(new IFetchResource() {
                    @Override
                    public void fetchImage(@NonNull Resource resource, @NonNull Function1<? super Bitmap, Unit> function1) {

                        boolean isSuccess = false;
                        if (source.getImg_placeholder().size() > 0) {
                            for (SvgUpdateModel model : source.getImg_placeholder()) {
                                if (TextUtils.equals(model.getKey(), resource.getTag())) {
                                    function1.invoke(ImageLoader.fetchBitmap(LiveRoomGamesActivity.this, model.getValue()));
                                    isSuccess = true;
                                }
                            }
                        }
                        if (!isSuccess) {
                            function1.invoke(null);
                        }
                    }

                    @Override
                    public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> function1) {

                        boolean isSuccess = false;
                        if (source.getText_placeholder() != null && source.getText_placeholder().size() > 0) {
                            for (SvgUpdateTextModel model : source.getText_placeholder()) {
                                if (TextUtils.equals(model.getKey(), resource.getTag())) {
                                    function1.invoke(model.getValue());
                                    isSuccess = true;
                                }
                            }
                        }
                        if (!isSuccess) {
                            function1.invoke(null);
                        }
                    }

                    @Override
                    public void releaseResource(@NonNull List<Resource> list) {

                    }
                });
            } else {
                mAnimView.setFetchResource(null);
            }


            LogUtil.logWarnWithTag(TAG,"fileExists="+isExists);

            // A cached file in the gift dir plays directly; otherwise it is downloaded into that
            // dir under the same name. Playback starts on the UI thread, and a failed download
            // skips to the next source.
            if (isExists) {
                mAnimView.startPlay(new File(filePath));
            } else {
                String url = ConfigManager.Companion.getInstance().replaceResourceDomain(source.getUrl());
                LogUtil.logWarnWithTag(TAG,"resourceUrl="+url);
                SystemBigResourcesDownManage.companion.getInstance().downloadVideoFile(url + source.getName(),
                        ActResPreDownloadSolidManager.Companion.getGiftDir(), source.getName(), file -> {
                            if (file != null) {
                                runOnUiThread(()->{
                                    if (mAnimView != null) {
                                        mAnimView.startPlay(file);
                                    }
                                });
                            } else {
                                if (mAnimView != null) {
                                    doCompletedAction(view, mAnimView);
                                }
                            }
                            return null;
                        });

            }
            runOnUiThread(()->view.addView(mAnimView,lp));

        }

        // The container is recorded for closeAnimationBg, then inserted at child index 3, so
        // liveRoomGamesLayout must already hold at least three children or addView throws.
        viewList.add(view);
        runOnUiThread(()->liveRoomGamesLayout.addView(view,3));
    }

    /**
     * Stops and releases the finished player, removes it from its container and starts the next
     * queued source, all on the UI thread. This is what makes sources play one after another; the
     * empty container itself stays in the layout until closeAnimationBg.
     */
    private void doCompletedAction(final ViewGroup viewGroup, final View childView) {
        runOnUiThread(() -> {
            if (childView instanceof SVGAImageView) {
                final SVGAImageView imageView = (SVGAImageView) childView;
                imageView.stopAnimation(true);
                imageView.clear();
            }else if(childView instanceof AnimView){
                final AnimView imageView = (AnimView) childView;
                imageView.stopPlay();
            }
            viewGroup.removeView(childView);
            if (!downloadSourcesList.isEmpty()) {
                DownloadSource source = downloadSourcesList.pollFirst();
                if (source != null) {
                    initActivityView(source);
                }
            }
        });
    }

    @Override
    public void setStatusBar() {
        // Makes the status bar translucent so the page can draw behind it.
        StatusBarUtil.setTranslucent(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1001:
                    webView.loadUrl("javascript:upLoadVideoCompleted('0')");
                    break;
                case -1000:
                    webView.loadUrl("javascript:upLoadVideoCompleted('1')");
                    break;
                case 1000:
                    String json = (String) msg.obj;

                    if (json != null) {
                        try {
                            JSONObject jsonResult = new JSONObject(json);

                            // On success the URL is wrapped in ImageLoadBase with code 200 before
                            // being sent to upLoadImgResult. A failure response without "message"
                            // makes getString throw, and the catch skips the toast.
                            if(jsonResult != null && jsonResult.optInt("code") == 200){
                                String url = jsonResult.optString("imgurl");
                                Gson gson = new Gson();
                                ImageLoadBase base = new ImageLoadBase(200,url);
                                String jsonStr = gson.toJson(base);
                                ToastUtil.showToastMessage(AppContext.appContext, "照片上传成功!");
                                webView.loadUrl("javascript:upLoadImgResult(" + toJsStringLiteral(jsonStr) + ")");
                            }else{
                                ToastUtil.showToastMessage(AppContext.appContext, "头像上传失败" + "    code = " + jsonResult.optInt("code") + " message = " + jsonResult.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The progress dialog shown by onActivityResult is dismissed for a 1000
                    // response whether or not it parsed.
                    dismissProgressDialog();
                    break;
                case 1001:
                case 1002:
                    ToastUtil.showToastMessage(AppContext.appContext, "网络异常，请重试");
                    dismissProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs after every page load, but only acts when the voice_open_status extra is 1. It sizes
     * the voice overlay to the current WebView height and relays long-press (-13), release (1) and
     * vertical move events to the live room through EventBus.
     */
    public void setFastInputListener() {
        int voiceStatus = getIntent().getIntExtra("voice_open_status", 0);
        //判断语音权限状态
        if (voiceStatus == 1 && webView != null) {
            voiceTurnWords.initView(webView.getHeight());
            voiceTurnWords.setEventCallBack((obj) -> {
                switch (obj) {
                    case -13://长按操作
                        EventBus.getInstance().post("action_recogniszer_long_press");
                        break;
                    case 1://离开操作
                        EventBus.getInstance().post("action_recogniszer_action_up");
                        break;
                }
                return null;
            });
            voiceTurnWords.setEventMoveCallBack((y)->{
                Bundle bundle = new Bundle();
                bundle.putFloat("moveY", (float) y);
                EventBus.getInstance().post("action_recogniszer_action_move", bundle);
                return null;
            });
        }
    }
}
