/*
 * Lets the user build a photo post from up to nine local images and a short text, then publish it.
 * Paths enter through the "uploadPathList" extra read in bindLayout and through the album and
 * camera choices in the add-photo popup; the grid adapter shows them with a trailing add cell. On
 * send, sendClicked checks the input and locks the send button, getUploadToken fetches one upload
 * token per image, and startUploadPhoto uploads the images one at a time through the application's
 * upload manager, collecting the returned ids. Each upload result becomes a message to the
 * handler, which starts the next upload or, after the last one, calls sendDynamicInfo to post the
 * ids and text. The handler is the single place where the upload counter advances, failures reset
 * state and the button is unlocked.
 */
package com.lorrarel.main.view.photowings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.UploadToken;
import com.lorrarel.main.bean.UploadTokenResult;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.KeyboardAccessoryPasterPanelFragment;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.lib.imageloaded.core.download.ImageDownloader;
import com.lorrarel.main.view.InnerPartyGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import events.EventBus;
import session.GlobalState;
import statusbar.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能: 写真动态
 */
public class PhotoSharePreconditionsActivity extends BaseActivity implements View.OnClickListener {

    private InnerPartyGridView gridview;
    private PhotoGridAdapter adapter;
    /**
     * Set to true by a long press on any grid cell and read by the adapter on every bind; nothing
     * shown here sets it back to false.
     */
    private boolean isShowdel = false;
    /**
     * Local file paths of the chosen images, shared by the adapter, the upload chain and the
     * picker intents; index i of this list is paired with index i of uploadTokenList.
     */
    private ArrayList<String> uploadPathList = new ArrayList<String>();
    ArrayList<View> commonFaceviews = new ArrayList<View>();
    private TextView right_btn, text_length;
    private EditText et_photo_dynamic;
    private KeyboardAccessoryPasterPanelFragment keyboardFragment;
    private String cachePath;//图片路径
    /**
     * Filled by takePhoto with the MediaStore row the camera writes to, and read in
     * onActivityResult.
     */
    private Uri photoUri;//拍照相片路径
    /**
     * Text captured when send is clicked, so that the handler's final sendDynamicInfo call posts
     * the text as it was at that moment.
     */
    private String dynamicStr = "";
    /**
     * Tokens from the last successful getUploadToken call, replaced as a whole on each fetch and
     * matched to uploadPathList by index.
     */
    private List<UploadToken> uploadTokenList = new ArrayList<UploadToken>();
    /**
     * Ids are appended in upload order; sendClicked compares its size with uploadPathList to
     * decide whether uploading can be skipped.
     */
    private List<String> uploadIdsList = new ArrayList<String>();//保存当前动态的所有图片id

    protected Dialog mDilaog;//获取token和发送数据时显示的对话框

    private View popView;
    private PopupWindow popupWindow;
    private TextView tv_photoalbum, tv_cancel, tv_takephoto;
    private LinearLayout ll_pop;


    /**
     * Codes handled by the handler below; the upload callback instead sends the raw codes 1000 and
     * 1001, which the handler re-posts as UPLOAD_PHOTO_SUCCESS and UPLOAD_PHOTO_FAILURE.
     */
    private static final int COMMPRESS_PIC_FAILURE = 5;//压缩图片失败
    private static final int UPLOAD_PHOTO_SUCCESS = 1;//图片上传成功
    private static final int UPLOAD_PHOTO_FAILURE = 2;//图片上传失败
    private static final int UPLOAD_DYNAMIC_SUCCESS = 3;//动态上传成功
    private static final int UPLOAD_DYNAMIC_FAILURE = 4;//动态上传失败

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * activity; network and upload callbacks only send messages here, and all follow-up state
     * changes happen in handleMessage.
     */
    Handler handler = new Handler() {
        // Number of images uploaded in the current chain; it lives across messages and is reset to
        // 0 only on the failure paths.
        public int uploadIndex;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_PHOTO_SUCCESS:
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "图片上传成功");
                    uploadIndex++;
                    // Example with three paths: successes move the counter to 1 and 2, each
                    // starting the next upload, and at 3 it equals the size, so the post is sent.
                    if (uploadIndex < uploadPathList.size()) {
                        startUploadPhoto(uploadIndex);
                    } else if (uploadIndex == uploadPathList.size()) {
                        sendDynamicInfo(uploadIdsList, dynamicStr);
                    }
                    break;
                case UPLOAD_DYNAMIC_SUCCESS:
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "动态上传成功");
                    right_btn.setClickable(true);
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    // Announces completion on the photo_share_activity channel before finishing;
                    // onReceive in this class also finishes on that action.
                    EventBus.getInstance().post("photo_share_activity", 1048581, null);
                    finish();
                    break;
                case UPLOAD_PHOTO_FAILURE:
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "图片上传失败");
                    // Clearing the ids makes the next sendClicked see fewer ids than paths, so
                    // every image is uploaded again from the first one.
                    uploadIdsList.clear();
                    // 重新上传时从第一张开始
                    uploadIndex = 0;
                    right_btn.setClickable(true);
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    break;
                case UPLOAD_DYNAMIC_FAILURE:
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "动态上传失败");
                    right_btn.setClickable(true);
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    break;
                case COMMPRESS_PIC_FAILURE:
                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "压缩图片失败");
                    uploadIdsList.clear();
                    uploadIndex = 0;
                    right_btn.setClickable(true);
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    break;
                // By the time this arrives the upload callback has already appended the new id, so
                // the re-posted UPLOAD_PHOTO_SUCCESS counts an upload whose id is stored.
                case 1000:
                    Message message = new Message();
                    message.what = UPLOAD_PHOTO_SUCCESS;//上传图片成功
                    handler.sendMessage(message);
                    break;
                case 1001:
                    Message message1 = new Message();
                    message1.what = UPLOAD_PHOTO_FAILURE;
                    handler.sendMessage(message1);
                    // The object is the server's error text, or null when the response was
                    // missing; null or empty falls back to the network error message.
                    String error = (String) msg.obj;
                    if (TextUtils.isEmpty(error)) {
                        error = "网络异常，请重试";
                    }
                    ToastUtil.showToastMessage(GlobalState.appContext, error);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void bindLayout() {
        StatusBarUtil.setTransparentForView(this, null);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_photo_authority_share);
        Intent intent = getIntent();
        if (intent != null) {
            // Paths chosen in a picker screen; duplicates are skipped and at most nine are kept,
            // so eleven distinct paths leave only the first nine.
            ArrayList<String> uploadBackList = intent.getStringArrayListExtra("uploadPathList");
            if (uploadBackList != null && uploadBackList.size() > 0) {
                for (String s : uploadBackList) {
                    if (uploadPathList.size() < 9) {
                        if (!uploadPathList.contains(s)) {
                            uploadPathList.add(s);
                        }
                    }
                }
            }
        }
        // initView must run first because it assigns right_btn, which setListener uses.
        initView();
        setListener();
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        // Subscribes to the same action that onReceive checks and that the success and discard
        // paths post, so any of those posts closes this screen.
        filter.addAction("photo_share_activity");
    }


    @Override
    public void setBackListener() {
        findViewById(R.id.title_left_arrow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: a chosen photo or any typed text asks for
                // confirmation before leaving; an empty draft closes at once.
                if (uploadPathList.size() > 0 || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
                    showSaveInfoDialog();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle resultData) {
        if ("photo_share_activity".equals(action)) {
            finish();
        }
    }

    private void setListener() {
        right_btn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (uploadPathList.size() > 0 || !TextUtils.isEmpty(et_photo_dynamic.getText().toString())) {
            showSaveInfoDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the grid on every return to this screen so cells match the current contents of
        // uploadPathList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                sendClicked();
                break;
        }
    }

    private void initView() {
        gridview = (InnerPartyGridView) findViewById(R.id.gridview);
        right_btn = (TextView) findViewById(R.id.right_btn);
        text_length = (TextView) findViewById(R.id.text_length);
        et_photo_dynamic = (EditText) findViewById(R.id.et_photo_dynamic);
        // With no text yet, the counter starts at the full 150.
        text_length.setText(this.getResources().getString(R.string.dynamic_describe_length, "150"));
        adapter = new PhotoGridAdapter(this);
        gridview.setAdapter(adapter);
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // A long press on any cell turns on the delete icons for all photo cells;
                // returning false reports the long press as not consumed.
                isShowdel = true;
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        et_photo_dynamic.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remaining count as 150 minus the text length, for example 130 after 20
                // characters.
                text_length.setText(PhotoSharePreconditionsActivity.this.getResources().getString(R.string.dynamic_describe_length, "" + (150 - s.toString().length())));
            }
        });
        // Places the keyboard accessory panel in input_accessory_container and binds it to the
        // text field.
        keyboardFragment = new KeyboardAccessoryPasterPanelFragment()
                .withActivity(this)
                .replace(R.id.input_accessory_container)
                .attachEditText(et_photo_dynamic);
        et_photo_dynamic.setFocusable(true);
        et_photo_dynamic.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput because the input method only opens for a
        // focused view.
        et_photo_dynamic.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_photo_dynamic, 0);
    }

    /**
     * Builds a dialog offering album or camera; both options only dismiss the dialog.
     */
    private void showSelectPathPoup() {
        if (!isFinishing()) {
            final Dialog dialog = new AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create();
            dialog.show();
            dialog.setCancelable(false);
            // Dialog.setCanceledOnTouchOutside(true) also sets cancelable back to true, so after
            // this call the back key can cancel the dialog as well.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            View inflater = LayoutInflater.from(PhotoSharePreconditionsActivity.this).inflate(R.layout.popupwindow_select_pathphoto_userparent, null);
            window.setContentView(inflater);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's window interact with the soft
            // keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            TextView tv_photoalbum = (TextView) inflater.findViewById(R.id.tv_photoalbum);
            TextView tv_takephoto = (TextView) inflater.findViewById(R.id.tv_takephoto);

            tv_photoalbum.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            tv_takephoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });


        }

    }

    /**
     * Starts publishing only when there is both text and at least one photo; otherwise it shows a
     * hint for the first missing part, checking text first.
     */
    private void sendClicked() {
        dynamicStr = et_photo_dynamic.getText().toString();

        if (!TextUtils.isEmpty(dynamicStr) && uploadPathList.size() > 0) {
            if (mDilaog == null) {
                mDilaog = CommonUtil.createCommonDialog(this, "图片上传中...", false);
                mDilaog.show();
            } else {
                mDilaog.show();
            }
            // The button stays disabled until a failure path or the final success re-enables it,
            // which keeps a second tap from starting a parallel upload chain.
            right_btn.setClickable(false);

            // Equal sizes mean every image already has an id, for example after a failed post
            // request, so only the post is sent. Example: three paths and three ids skip straight
            // to sendDynamicInfo.
            if (uploadPathList.size() == uploadIdsList.size()) {
                sendDynamicInfo(uploadIdsList, dynamicStr);
            } else {
                // One token is requested for each chosen image.
                getUploadToken(uploadPathList.size());//获取图片上传的token
            }
        } else {
            if (TextUtils.isEmpty(dynamicStr)) {
                ToastUtil.showMessage(this, "发送动态时，请捎上一句话吧！");
            } else if (uploadPathList.size() == 0) {
                ToastUtil.showMessage(this, "发送动态时，请捎上一张靓照吧！");
            }
        }
    }

    /**
     * 从网络获取上传照片的token,users传多少个就获取多少个
     *
     * @param users 需要获取的token数量
     */
    public void getUploadToken(int users) {
        HttpClient instance = null;
        instance = HttpClient.getInstance();
        // Builds one "png" per token, joined by commas: users = 3 gives "png,png,png" and users =
        // 0 gives an empty string.
        StringBuffer suffixs = new StringBuffer();
        for (int k = 0; k < users; k++) {
            if (k == users - 1) {
                suffixs.append("png");
            } else {
                suffixs.append("png,");
            }
        }

        NSRequestParams params = new NSRequestParams();
        params.put("suffix", suffixs.toString());//png
        params.put("cat", 0);
        instance.getPlain("https://api.photoshare.example/dynamic/photo/getUploadToken", params, new JsonHttpResponseHandler<UploadTokenResult>() {

            @Override
            public void onFailure(int statusCode, String ErrMessage) {
                // A failed token request ends the attempt; no upload was started, so only the
                // button and dialog are restored.
                right_btn.setClickable(true);
                if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                    mDilaog.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, String rawJsonData, String message, UploadTokenResult dataModel) {

                // Requires code 200 and a non-empty token list; the new tokens replace the old
                // ones and uploading always starts from index 0.
                if (dataModel != null && dataModel.getCode() == 200 && dataModel.getData() != null && dataModel.getData().size() > 0) {
                    uploadTokenList.clear();
                    uploadTokenList.addAll(dataModel.getData());//保存token
                    startUploadPhoto(0);//上传图片
                } else {
                    right_btn.setClickable(true);
                    if (!isFinishing() && mDilaog != null && mDilaog.isShowing()) {
                        mDilaog.dismiss();
                    }
                    // The error is logged only for a non-200 HTTP status; a 200 with an unusable
                    // body just restores the UI.
                    if (statusCode != 200) {
                        CommonUtil.logMessage("错误码：" + statusCode + " = " + message);
                    }
                }

            }
        });
    }

    /**
     * 七牛上传图片
     *
     * @param index 要上传的图片序号
     */
    public void startUploadPhoto(int index) {

        // An index beyond either list does nothing, so the chain can run no further than the
        // shorter of the path and token lists.
        if (index < uploadPathList.size() && index < uploadTokenList.size()) {

            String selectPath = uploadPathList.get(index);
            UploadToken verificationToken = uploadTokenList.get(index);

            // A null path stops the chain here without sending any message.
            if (selectPath != null) {
                File file = new File(selectPath);
                if (file.exists()) {
                    Map<String, String> params = new HashMap<String, String>();
                    // Passes x:cat = 0 as a custom upload parameter; the other option arguments
                    // are left null or false.
                    params.put("x:cat", "0");
                    UploadOptions u = new UploadOptions(params, null, false, null, null);

                    // Uses the key and token at the same index as the file; the completion
                    // callback only appends the id and sends messages, leaving the next step to
                    // the handler.
                    NineShowApplication.getUploadManager().put(file, verificationToken.getKey(), verificationToken.getToken(), new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            LogUtil.logVerboseWithTag("startUploadPhoto", "key = " + key + "  ResponseInfo  = " + info.toString() + " response = " + response);
                            if (response != null) {
                                try {
                                    // A successful response must contain an id; it is appended
                                    // before the message is sent, so the list already holds it
                                    // when the handler counts the upload.
                                    if (response.optBoolean("success")) {
                                        String id = response.getString("id");
                                        uploadIdsList.add(id);
                                        LogUtil.logVerboseWithTag("UploadImage", "上传文件结束");
                                        Message msg = new Message();
                                        msg.what = 1000;
                                        handler.sendMessage(msg);
                                    } else {
                                        LogUtil.logVerboseWithTag("UploadImage", "上传文件失败");
                                        Message msg = new Message();
                                        // getString throws JSONException when "error" is missing;
                                        // the catch below then reports a generic data error
                                        // instead.
                                        msg.obj = response.getString("error");
                                        msg.what = 1001;
                                        handler.sendMessage(msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.logVerboseWithTag("UploadImage", "数据异常上传文件失败");
                                    Message msg = new Message();
                                    msg.obj = "数据异常上传文件失败";
                                    msg.what = 1001;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // A null response sends 1001 with no text, so the handler shows
                                // its network error message.
                                Message msg = new Message();
                                msg.what = 1001;
                                handler.sendMessage(msg);
                            }
                        }
                    }, u);
                } else {
                    // A missing file fails the whole attempt; the handler clears the ids, and the
                    // toast asks the user to choose the images again.
                    Message msg = new Message();
                    msg.what = COMMPRESS_PIC_FAILURE;
                    handler.sendMessage(msg);
                    ToastUtil.showMessage(this, "压缩图片出错，请重新选择上传图片");
                }
            }
        }
    }

    /**
     * Shows one cell per path plus a trailing add cell while fewer than nine are chosen; at nine
     * the add cell disappears.
     */
    public class PhotoGridAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public PhotoGridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Example: three paths give four cells, with position 3 as the add cell; nine paths
            // give nine photo cells.
            if (uploadPathList.size() < 9) {
                return uploadPathList.size() + 1;
            } else {
                return uploadPathList.size();
            }

        }

        /**
         * The grid works only with positions, so no item object or stable id is supplied.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            PhotoGridViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(
                        R.layout.show_picture_new_item_rule_grid, parent, false);
                holder = new PhotoGridViewHolder();

                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.id_item_image);
                holder.selectView = (ImageView) convertView
                        .findViewById(R.id.id_item_select);
                convertView.setTag(holder);
            } else {
                holder = (PhotoGridViewHolder) convertView.getTag();
            }
            // Delete icons follow isShowdel; the add cell hides its icon again below whatever this
            // sets.
            if (isShowdel) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }

            if (uploadPathList.size() < 9) {
                // The position equal to the list size is the add cell; tapping it hides the
                // keyboard and opens the album and camera popup anchored on the grid.
                if (position == uploadPathList.size()) {
                    holder.selectView.setVisibility(View.GONE);
                    holder.imageView
                            .setScaleType(ImageView.ScaleType.FIT_XY);
                    holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(),
                            R.drawable.sport_share_pic_add));
                    holder.imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils2.hideKeyboard(PhotoSharePreconditionsActivity.this);
                            initPopupWindow(gridview);
                        }

                    });
                } else {

                    // Wraps the local path with the file scheme the image loader expects.
                    String imageUrl = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.loadImageCacheData(PhotoSharePreconditionsActivity.this, imageUrl, holder.imageView);
                }
            } else {
                String imageUrl = ImageDownloader.Scheme.FILE.wrap(uploadPathList.get(position));
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImageCacheData(PhotoSharePreconditionsActivity.this, imageUrl, holder.imageView);
            }
            holder.selectView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the position captured when this cell was bound; notifyDataSetChanged
                    // rebinds every cell, so later cells get their new positions.
                    uploadPathList.remove(position);
                    notifyDataSetChanged();
                }

            });
            return convertView;
        }

    }

    public void showSaveInfoDialog() {
        // Confirming drops the chosen paths, announces on the photo_share_activity channel and
        // closes the screen; cancelling keeps the draft unchanged.
        CommonUtil.showConfirmDialog(PhotoSharePreconditionsActivity.this, "", "", "确定要取消本次内容发布吗？", 1,
                new CommonUtil.ConfirmCallback() {
                    @Override
                    public void confirm(String input) {
                        uploadPathList.clear();
                        EventBus.getInstance().post("photo_share_activity", 1048581, null);
                        finish();
                    }

                    @Override
                    public void cancle() {
                    }
                });
    }

    /**
     * 发送动态信息到服务器
     *
     * @param photoIdList 上传的图片id
     * @param content     写真内容
     */
    private void sendDynamicInfo(final List<String> photoIdList, String content) {
        // Exceptions thrown while building or sending the request are only printed, and no handler
        // message follows them.
        try {
            HttpClient instance = HttpClient.getInstance();
            NSRequestParams requestParams = new NSRequestParams();
            packageParams(requestParams, photoIdList, content);
            instance.postParams("https://api.photoshare.example/dynamic/dynamic/addDynamicV2", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
                @Override
                public void onFailure(int statusCode, String ErrMessage) {
                    Message msg = new Message();
                    msg.what = UPLOAD_DYNAMIC_FAILURE;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(int statusCode, String rawJsonData, String message, BaseResultInfo dataModel) {

                    LogUtil.logVerboseWithTag("PhotoSharePreconditionsActivity", "url222222::: " + " onSuccess");
                    // Success depends only on the HTTP status 200, not on the body; the two
                    // failure branches send the same message and differ only in what they log.
                    if (statusCode == 200) {
                        CommonUtil.logMessage("上传成功");
                        Message msg = new Message();
                        msg.what = UPLOAD_DYNAMIC_SUCCESS;
                        handler.sendMessage(msg);
                    } else if (!TextUtils.isEmpty(message)) {
                        Message msg = new Message();
                        msg.what = UPLOAD_DYNAMIC_FAILURE;
                        handler.sendMessage(msg);
                        CommonUtil.logMessage("动态发布失败    code = " + statusCode + " message = " + message);
                    } else {
                        Message msg = new Message();
                        msg.what = UPLOAD_DYNAMIC_FAILURE;
                        handler.sendMessage(msg);
                        CommonUtil.logMessage("动态发布失败   解析异常");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PhotoGridViewHolder {
        public ImageView imageView;
        public ImageView selectView;
    }

    /**
     * The uploadIdsList parameter hides the field of the same name, so only the list passed in is
     * used.
     */
    private void packageParams(NSRequestParams requestParams, List<String> uploadIdsList, String content) {
        StringBuffer stringBuffer = new StringBuffer();
        // Joins ids with commas and no trailing comma: ["a", "b", "c"] becomes "a,b,c".
        for (int i = 0; i < uploadIdsList.size(); i++) {
            if (i == uploadIdsList.size() - 1) {
                stringBuffer.append(uploadIdsList.get(i));
            } else {
                stringBuffer.append(uploadIdsList.get(i) + ",");
            }

        }
        requestParams.put("photoId", stringBuffer.toString());
        requestParams.put("content", content);
        requestParams.put("os", 1);
    }

    private void initPopupWindow(View view) {
        // The popup view and window are built once and reused; the click listeners below are
        // attached again on every call.
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_selectphoto_trailer, null);
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            // A background drawable is set so that the outside-touch and back-key dismissal set up
            // here can take effect.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
            tv_photoalbum = (TextView) popView.findViewById(R.id.tv_photoalbum);
            tv_takephoto = (TextView) popView.findViewById(R.id.tv_takephoto);
            tv_cancel = (TextView) popView.findViewById(com.nineshow.oaid.R.id.tv_cancel);

        }

        // 点击背景关闭
        ll_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // 相册界面
        tv_photoalbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // Opens the album picker with the current selection under "selectPhoto"; the empty
                // bundle adds no extras.
                Intent intent = new Intent(PhotoSharePreconditionsActivity.this, HolderPhtotoWingsActivity.class);
                Bundle toFlingWingsBundle = new Bundle();
                intent.putExtras(toFlingWingsBundle);
                intent.putStringArrayListExtra("selectPhoto", uploadPathList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // 拍照
        tv_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                takePhoto();
            }
        });
        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Shows the full-screen popup at the bottom of the anchor's window; a tap on ll_pop closes
        // it.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    /*
     * 从拍照界面获得图片, 保存到动态目录后跳转到图片预览界面.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled camera leaves everything
        // unchanged.
        if (resultCode == 0) {
            return;
        }
        // 2 is the request code used by takePhoto.
        if (requestCode == 2) {

            // The Uri set by takePhoto takes priority; the one returned in the result intent is
            // used only when photoUri is null.
            if (photoUri == null && data != null && data.getData() != null) {
                this.photoUri = data.getData();
            }
            if (photoUri == null) {
                ToastUtil.showMessage(this, "拍照失败   photoUri 为 :null");
                return;
            }

            // fixImageOrientation may return a different Uri, so the path is resolved from its
            // result.
            photoUri = CommonUtil.fixImageOrientation(this, photoUri);

            String photoPath = CommonUtil.getPathFromUri(this, photoUri);
            LogUtil.logVerboseWithTag("PersonalHomePageFragment", "存储路径---------------" + photoPath);
            if (photoPath == null) {
                ToastUtil.showMessage(this, "拍照失败");
                return;
            }
            // The bitmap is decoded before the source file is deleted below, so the in-memory copy
            // is what saveBitmap writes.
            Bitmap bm = CommonUtil.decodeScaledBitmap(photoPath);
            if (photoPath != null) {
                File file = new File(photoPath);
                if (file.exists()) {
                    // Resolves the same file again through a file Uri and deletes it, removing the
                    // camera's original once it is held in memory.
                    String filePath = CommonUtil.getPathFromUri(this, Uri.fromFile(file));
                    if (filePath != null) {
                        File oldFile = new File(filePath);
                        oldFile.delete();
                    }
                }
            }
            // The substring keeps the leading slash: "/a/b/123.jpg" gives "/123.jpg", which is
            // appended to the dynamic directory path.
            String postfixPath = photoPath.substring(photoPath.lastIndexOf("/"));
            cachePath = CommonUtil.getDynamicDirPath().concat(postfixPath);

            CommonUtil.saveBitmap(bm, cachePath);
            // Hands the saved copy to the preview screen as the first picture, along with the
            // current selection under "selectPhoto".
            Intent toCameraIntent = new Intent(PhotoSharePreconditionsActivity.this, ShowLicenseMorePicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("takePhotoPath", cachePath);
            bundle.putInt("picIndex", 0);
            bundle.putInt("selectType", 1);
            toCameraIntent.putExtras(bundle);
            toCameraIntent.putStringArrayListExtra("selectPhoto", uploadPathList);
            toCameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toCameraIntent);

        }

    }

    /**
     * 调用手机的相机
     */
    public void takePhoto() {
        /*
         * 判断是否有SD卡并且可以写入
         */
        if (Environment.getExternalStorageState().equals("mounted")) {
            // Only runs when the external storage state is "mounted"; otherwise a toast reports
            // that storage is unavailable.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 系统相机拍照
            LogUtil.logVerboseWithTag("PersonalHomePageFragment", "---------------  拍照开始");
            // The file is named after the current time in milliseconds and created in advance; a
            // failure to create it is only printed.
            String imagePath = CommonUtil.getDynamicCacheDir(this) + "/" + System.currentTimeMillis() + ".jpg";
            try {
                FileUtils.createFile(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, imagePath);
            // Inserts a MediaStore row pointing at that path and passes its Uri as EXTRA_OUTPUT,
            // so the camera writes the picture there.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定图片的输出地址
            try {
                // Request code 2 is the one onActivityResult handles; if no camera app exists, the
                // exception is ignored and nothing happens.
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            ToastUtil.showMessage(this, "本地没有SD卡或SD卡不可用");
        }
    }
}
