/*
 * Shows the user's collected single stickers in a four-column grid and lets them add one through a
 * photo picker or delete several in a selection mode. mList starts with a placeholder "add" tile
 * (whichItem 1) followed by the real stickers (whichItem 0). The adapter gets the full list when
 * browsing and a filtered list without the tile when selecting. Uploading and deleting are not
 * done here. The activity sends a local broadcast, shows a progress dialog, and waits for the
 * success or fail broadcasts registered in initReceiver before changing mList, the offline cache
 * and other screens. The receiver is registered during onCreate and unregistered in onDestroy.
 */
package com.tencent.qcloud.tim.uikit.component.face.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selector.picture.EasyPhotos;

import com.selector.picture.entity.Photo;
import com.selector.picture.ui.StatusBarUtils;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.adapter.ExpressionManageAdapter;
import com.tencent.qcloud.tim.uikit.bean.Constants;
import com.tencent.qcloud.tim.uikit.bean.ExpressionObject;
import com.tencent.qcloud.tim.uikit.component.dialog.BaseDialog;
import com.tencent.qcloud.tim.uikit.component.dialog.CurrencyDialog;
import com.tencent.qcloud.tim.uikit.component.face.OfflineCustomFaceManager;
import com.tencent.qcloud.tim.uikit.utils.BroadcastParseUtils;
import com.tencent.qcloud.tim.uikit.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.JsonParse;
import com.tencent.qcloud.tim.uikit.utils.ListUtil;
import com.tencent.qcloud.tim.uikit.utils.NetWorkProviderUtils;
import com.tencent.qcloud.tim.uikit.utils.PermissionManager;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil;
import com.tencent.qcloud.tim.uikit.utils.Utils;

import java.util.ArrayList;

/**
 * 表情管理界面
 */

public class ExpressionManageActivity extends AppCompatActivity implements View.OnClickListener,ExpressionManageAdapter.OnNotifyItemListener,ExpressionManageAdapter.OnOpenPhotosListener{

    private ImageView iv_left;
    private TextView tvTitle;
    private TextView right_tv;
    private RecyclerView recyclerView;
    private TextView tv_limit;
    private LinearLayout ll_bottom;
    private TextView tv_delete;

    /**
     * Index 0 holds the placeholder tile and stickers follow it. New uploads are inserted at index
     * 1, so the newest sticker sits right after the tile. The title counts only whichItem 0
     * entries.
     */
    private ArrayList<ExpressionObject.CollectionFaceBean> mList = new ArrayList<>();
    private ExpressionManageAdapter mAdapter;
    /**
     * One progress dialog is shared by upload and delete. dismissDialog sets it to null, so the
     * next showDialog builds a fresh one with the new title.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarLightMode(this);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.activity_expression_camera_manager);
        // Must run after setContentView, because initView looks up views in that layout.
        initView();
    }

    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.title);
        right_tv = findViewById(R.id.right_tv);
        recyclerView = findViewById(R.id.recyclerView);
        tv_limit = findViewById(R.id.tv_limit);
        ll_bottom = findViewById(R.id.ll_bottom);
        tv_delete = findViewById(R.id.tv_delete);
        initData();
    }

    private void initData() {
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText("整理");

        iv_left.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        // The placeholder tile goes in first so that fetched stickers land at index 1 onwards.
        ExpressionObject.CollectionFaceBean addItem = new ExpressionObject.CollectionFaceBean();
        addItem.setWhichItem(1);
        mList.add(0,addItem);

        ExpressionObject collectionFaceList = JsonParse.getCollectionFaceList();
        // The server text replaces tv_limit's text only when it is non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(collectionFaceList.getData().getFaceText())) {
            tv_limit.setText(collectionFaceList.getData().getFaceText());
        }
        ArrayList<ExpressionObject.CollectionFaceBean> customEmoticons = collectionFaceList.getData().getList();
        mList.addAll(customEmoticons);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new ExpressionManageAdapter(this);
        mAdapter.setData(mList);
        // The screen opens in browse mode with no checkboxes; setStatus toggles this.
        mAdapter.setCheckBoxShow(false);
        mAdapter.setmOnNotifyItemListener(this);
        mAdapter.setmOnOpenPhotosListener(this);
        recyclerView.setAdapter(mAdapter);
        // Example: with 3 stickers mList has size 4, getDataList returns 3, and the title reads
        // "添加的单个表情(3)". With none, the bare title is used.
        tvTitle.setText(getDataList().size() > 0 ? "添加的单个表情(" + getDataList().size() + ")" : "添加的单个表情");
        initReceiver();
    }

    // 要接收的广播，都要放到这里来
    private void initReceiver() {
        // These four actions are the only replies this screen reacts to; each is a result of a
        // broadcast it sent earlier.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_upload_image_success");
        intentFilter.addAction("receiver_upload_image_fail");
        intentFilter.addAction("receiver_delete_image_success");
        intentFilter.addAction("receiver_delete_image_fail");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code is handled. Only the first photo is used, since openPhoto
        // limits the picker to one.
        if (requestCode == Constants.REQUEST_CODE_PHOTO) {
            if (Activity.RESULT_OK == resultCode) {
                //图片返回成功后
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    String imagePath = resultPhotos.get(0).getPath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        //验证是否有网络，若不存在，则提示用户
                        if (!NetWorkProviderUtils.isNetwokAvailable(this)) {
                            ToastGeneralUtil.toastShortMessage("网络异常，请检查网络状态！");
                        }
                        showDialog("正在添加...");
                        // Hands the local path to another component. The outcome returns as
                        // receiver_upload_image_success or receiver_upload_image_fail.
                        BroadcastParseUtils.sendBroadcast(this, "receiver_get_upload_token", imagePath);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }else if (v.getId() == R.id.right_tv) {
            // A size above 1 means at least one real sticker exists besides the placeholder tile.
            if (mList.size() > 1) {
                setStatus();
            } else {
                ToastGeneralUtil.toastShortMessage("您还没有添加表情");
            }
        } else if (v.getId() == R.id.tv_delete) {
            deleteExpression();
        }
    }

    @Override
    public void notify(ArrayList<ExpressionObject.CollectionFaceBean> dataList, int position) {
        ExpressionObject.CollectionFaceBean collectionFaceBean = dataList.get(position);
        if (collectionFaceBean.getIsSelected() == 0) {
            collectionFaceBean.setIsSelected(1);
        }else {
            collectionFaceBean.setIsSelected(0);
        }
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 设置选择状态
     */
    private void setStatus() {
        if (mAdapter != null) {
            if (!mAdapter.isCheckBoxShow()) {
                clearSelectStatus();
                mAdapter.setCheckBoxShow(true);
                right_tv.setText("完成");
                //底部栏
                ll_bottom.setVisibility(View.VISIBLE);
                tv_limit.setVisibility(View.GONE);
            } else {
                mAdapter.setData(mList);
                mAdapter.setCheckBoxShow(false);
                right_tv.setText("整理");
                //底部栏
                ll_bottom.setVisibility(View.GONE);
                tv_limit.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(getDataList().size() > 0 ? "添加的单个表情(" + getDataList().size() + ")" : "添加的单个表情");
        }
    }

    /**
     * 删除表情
     */
    private void deleteExpression() {
        // Empty selection stops here with a toast, before any confirm dialog is shown.
        ArrayList<ExpressionObject.CollectionFaceBean> collectionFaceBeans = getSelectItems();
        if (collectionFaceBeans.size() <= 0) {
            ToastGeneralUtil.toastShortMessage("还没选择表情");
            return;
        }

        CurrencyDialog dialog = CurrencyDialog.create(this);
        dialog.show();
        dialog.setTitleText("表情删除后不可恢复，是否删除？")
                .setCurrencyText("删除")
                .setOnClickCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onClickType(int type) {
                        // 2 为确认删除按钮
                        if (type == 2) {
                            deleteItem();
                        }
                    }
                });
    }

    /**
     * Joins the selected items' URLs into one string with ListUtil and broadcasts it. The items
     * stay flagged as selected in mList until the success broadcast removes them.
     */
    private void deleteItem() {
        ArrayList<String> imageKeyArray = new ArrayList<>();
        for (ExpressionObject.CollectionFaceBean collectionFaceBean : getSelectItems()) {
            imageKeyArray.add(collectionFaceBean.getUrl());
        }
        String imagesKey = ListUtil.getListToString(imageKeyArray);
        //验证是否有网络，若不存在，则提示用户
        if (!NetWorkProviderUtils.isNetwokAvailable(this)) {
            ToastGeneralUtil.toastShortMessage("网络异常，请检查网络状态！");
        }
        showDialog("删除中...");
        BroadcastParseUtils.sendBroadcast(this, "receiver_delete_image", imagesKey);
    }

    /**
     * 返回所有添加的表情
     */
    private ArrayList<ExpressionObject.CollectionFaceBean> getDataList() {
        ArrayList<ExpressionObject.CollectionFaceBean> list = new ArrayList<>();
        for (ExpressionObject.CollectionFaceBean item : mList) {
            if (item.getWhichItem() == 0) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Resets selection on every real sticker and shows only those, so the tile is absent while
     * checkboxes are visible.
     */
    private void clearSelectStatus() {
        ArrayList<ExpressionObject.CollectionFaceBean> list = new ArrayList<>();
        for (ExpressionObject.CollectionFaceBean item : mList) {
            if (item.getWhichItem() == 0) {
                item.setIsSelected(0);
                list.add(item);
            }
        }
        mAdapter.setData(list);
    }

    /**
     * 返回所有选中的item
     */
    private ArrayList<ExpressionObject.CollectionFaceBean> getSelectItems() {
        ArrayList<ExpressionObject.CollectionFaceBean> list = new ArrayList<>();
        for (ExpressionObject.CollectionFaceBean item : mList) {
            if (item.getIsSelected() == 1) {
                list.add(item);
            }
        }
        return list;
    }

    private void notifyRefreshData() {
        // Carries no payload, only a signal for other screens to reload their sticker data.
        BroadcastParseUtils.sendBroadcast(this, "receiver_refresh_expression");
    }

    /**
     * Handles the replies to upload and delete requests. It dismisses the progress dialog in each
     * handled case before anything else.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (TextUtils.equals("receiver_upload_image_success", action)) {
                dismissDialog();
                if (bundle != null) {
                    // The key comes from "broadcast_string_key" and the URL from "data". If either
                    // is empty, nothing is added, though the dialog is already dismissed.
                    String imageKey = bundle.getString("broadcast_string_key","");
                    String imageUrl = bundle.getString("data","");
                    if (!TextUtils.isEmpty(imageKey) && !TextUtils.isEmpty(imageUrl)) {
                        // Index 1 keeps the new sticker after the placeholder tile at index 0.
                        mList.add(1,new ExpressionObject.CollectionFaceBean(imageKey,imageUrl));
                        mAdapter.setData(mList);
                        tvTitle.setText(getDataList().size() > 0 ? "添加的单个表情(" + getDataList().size() + ")" : "添加的单个表情");

                        OfflineCustomFaceManager.addImageCacheData(imageKey, imageUrl);
                        notifyRefreshData();
                        ToastGeneralUtil.toastShortMessage("添加表情成功");
                    }
                }
            }else if(TextUtils.equals("receiver_delete_image_success", action)){
                dismissDialog();
                // Iterating backwards means each removal shifts only indices already visited.
                // Example: removing index 3 of 5 leaves indices 0 to 2 unchanged for the next
                // steps.
                for (int i = mList.size() - 1; i >=0 ; i--) {
                    if (mList.get(i).getIsSelected() == 1) {
                        mList.remove(i);
                    }
                }
                mAdapter.setData(mList);
                // After deletion the screen returns to browse mode, mirroring the leave branch of
                // setStatus.
                mAdapter.setCheckBoxShow(false);

                right_tv.setText("整理");
                tv_limit.setVisibility(View.VISIBLE);
                //底部栏
                ll_bottom.setVisibility(View.GONE);
                // Sets tv_limit to wrap_content with 50dp passed for two of its four margins,
                // converted to pixels for this screen.
                ScreenUtils.setLinearViewMargins(tv_limit, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, ScreenUtils.dp2px( ExpressionManageActivity.this, 50), 0, ScreenUtils.dp2px( ExpressionManageActivity.this, 50));
                tvTitle.setText(getDataList().size() > 0 ? "添加的单个表情(" + getDataList().size() + ")" : "添加的单个表情");
                // The cache update receives the stickers remaining after removal, not the deleted
                // ones.
                OfflineCustomFaceManager.deleteImageCacheData(getDataList());
                notifyRefreshData();
                ToastGeneralUtil.toastShortMessage("删除成功");
            }else if(TextUtils.equals("receiver_upload_image_fail", action) || TextUtils.equals("receiver_delete_image_fail", action)){
                dismissDialog();
                if (bundle != null) {
                    // On failure the message text arrives under "broadcast_string_key" and is
                    // shown as a toast when non-empty.
                    String imageKey = bundle.getString("broadcast_string_key");
                    if (!TextUtils.isEmpty(imageKey)) {
                        ToastGeneralUtil.toastShortMessage(imageKey);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void showDialog(String title) {
        // A dialog is only built when none is held, so the title applies only at creation.
        if (mDialog == null) {
            mDialog = Utils.showProgressDialog(this,title, false);
        }
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void openPhoto() {
        // The album opens only after storage permission is granted. It picks a single image, GIFs
        // allowed, and returns it to onActivityResult under REQUEST_CODE_PHOTO.
        PermissionManager.create().requestStoragePermissions(this, new PermissionManager.AllGrantedCallBack() {
            @Override
            public void allGranted() {
                EasyPhotos.createAlbum(ExpressionManageActivity.this, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.example.main.provider")
                        .setGif(true)
                        .setCount(1)
                        .setSingleCheckedBack(true)
                        .setMinFileSize(0)
                        .start(Constants.REQUEST_CODE_PHOTO);
            }
        });
    }
}
