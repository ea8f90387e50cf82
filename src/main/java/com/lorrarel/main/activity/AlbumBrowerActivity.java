/*
 * Full-screen pager for browsing photos, opened either with a plain list of image URLs or, for
 * dynamic types 2 and 5, with a serialized list of AnchorPhotoInfo records. onCreate reads the
 * intent extras, then initData sets up the pager, the "current/total" counter and a footer with
 * save and delete buttons that appears only when the uid extra matches the signed-in user. Paging
 * onto an entry of photo type 5 hides the pager and asks whether to open the secret album.
 * Deletion posts to the server and, on success, removes the entry locally and broadcasts an album
 * refresh event, while long-pressing another user's photo offers save or report.
 */
package com.lorrarel.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AnchorPhotoAdapter;
import com.lorrarel.main.adapter.AnchorPhotoGridAdapter;
import com.lorrarel.main.bean.AnchorPhotoInfo;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.GiftOverlayManager;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog;
import com.lorrarel.main.view.photoview.HackyViewPager;
import com.lorrarel.main.view.photoview.PhotoView;
import com.lorrarel.main.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import events.EventBus;

import statusbar.StatusBarUtil;

public class AlbumBrowerActivity extends Activity {
    private LayoutInflater mLayoutInflater;
    private HackyViewPager mViewPager;
    /**
     * Index of the page on screen. It is set from the intent, updated on every page change, and
     * read by the counter, the save button and deletion.
     */
    private int mCurPosition;
    private PagerViewAdapter mPageViewAdapter;

    /**
     * URL list used when dynamicType is neither 2 nor 5. onCreate replaces it with the intent's
     * list only in that case.
     */
    private List<String> mAllMedias = new ArrayList<String>();

    private TextView photo_select_tag;

    private Dialog dialog;
    private RelativeLayout rl_photo_footer;
    private TextView photo_save_btn;
    private TextView photo_delete_btn;
    private String uid;
    private int dynamicType;
    private long eId;
    private long owerId;
    /**
     * Records used when dynamicType is 2 or 5. For any other type it keeps its empty initial
     * value.
     */
    private ArrayList<AnchorPhotoInfo> mPhotoList = new ArrayList<AnchorPhotoInfo>();

    /**
     * The image the save button captures. It is reassigned as pages are built and shown.
     */
    private ImageView currentPhoto;

    /**
     * Opens the browser at the given index and leaves the calling screen open.
     */
    public static void start(Context context, ArrayList<String> photos, int index) {
        start(context, false, photos, index);
    }

    /**
     * The context must be an Activity, because it is cast to apply the zoom-in transition and to
     * finish the caller when asked. Only the URL list and the index are passed, so the viewer runs
     * with dynamicType 0 and no uid, which keeps the footer hidden.
     */
    public static void start(Context context, boolean isFinishThis, ArrayList<String> photos, int index) {
        Intent intent = new Intent(context, AlbumBrowerActivity.class);
        intent.putStringArrayListExtra("photoList", photos);
        intent.putExtra("curPosition", index);
        context.startActivity(intent);
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.zoom_in, 0);
        if (isFinishThis) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_albumbrower_layout_guard);
        StatusBarUtil.setTransparentForView(this, null);

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent startIntent = getIntent();
        this.uid = startIntent.getStringExtra("uid");
        mCurPosition = startIntent.getIntExtra("curPosition", 0);
        dynamicType = startIntent.getIntExtra("dynamicType", 0);
        eId = startIntent.getLongExtra("eId", 0);
        owerId = startIntent.getLongExtra("owerId", 0);
        // Types 2 and 5 carry photo records under "datas", and any other type carries plain URLs
        // under "photoList".
        if (dynamicType == 2 || dynamicType == 5) {
            mPhotoList = (ArrayList<AnchorPhotoInfo>) startIntent.getSerializableExtra("datas");
        } else {
            mAllMedias = startIntent.getStringArrayListExtra("photoList");
        }
        initData();
    }

    private void initData() {
        mViewPager = (HackyViewPager) findViewById(R.id.album_viewpager);
        photo_select_tag = (TextView) findViewById(2131299702);
        resetTittle();

        mPageViewAdapter = new PagerViewAdapter();
        mViewPager.setAdapter(mPageViewAdapter);
        // The page-change listener is attached after this call, so the starting page does not fire
        // onPageSelected. The resetTittle call above and the footer check below cover the first
        // page instead.
        mViewPager.setCurrentItem(mCurPosition);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurPosition = position;
                resetTittle();
                // Photo type 5 marks an entry that is shown through the secret album: the pager
                // and footer are hidden, and whatever the user answers the activity closes,
                // posting a navigation event only on confirm.
                if (mPhotoList != null && mCurPosition < mPhotoList.size() && mPhotoList.get(mCurPosition).getPhotoType() == 5 ) {//跳转到私密相册
                    mViewPager.setVisibility(View.INVISIBLE);
                    rl_photo_footer.setVisibility(View.GONE);
                    CommonUtil.showTypedConfirm(AlbumBrowerActivity.this, "确定", "取消", "是否跳转到私密相册", 1, false, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void confirm(String password) {
                            EventBus.getInstance().post("act_go_to_secret_album", 1048581, null);
                            finish();
                        }
                        @Override
                        public void cancle() {
                           finish();
                        }
                    });
                }else{
                    mViewPager.setVisibility(View.VISIBLE);
                }

                // Footer visibility is recomputed on every page change: it is shown only for types
                // 2 and 5 when the uid extra equals the signed-in user's uid converted to a
                // string.
                if (!TextUtils.isEmpty(uid) && (dynamicType == 2 || dynamicType == 5) && AppContext.currentUser != null && uid.equals(AppContext.currentUser.getUid() + "")) {
                    rl_photo_footer.setVisibility(View.VISIBLE);
                } else {
                    rl_photo_footer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        mViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_photo_footer = (RelativeLayout) findViewById(R.id.rl_photo_footer);
        // Same owner check as in the page listener, applied here to the starting page.
        if (!TextUtils.isEmpty(uid) && (dynamicType == 2 || dynamicType == 5) && AppContext.currentUser != null && uid.equals(AppContext.currentUser.getUid() + "")) {
            rl_photo_footer.setVisibility(View.VISIBLE);
        } else {
            rl_photo_footer.setVisibility(View.GONE);
        }

        photo_save_btn = (TextView) findViewById(R.id.photo_save_btn);
        photo_delete_btn = (TextView) findViewById(R.id.photo_delete_btn);

        // Saves whatever the current PhotoView last drew, taken from its drawing cache, under a
        // name built from the record's thumbnail URL. Reading mPhotoList here matches the footer
        // rule, since the footer is only visible for types 2 and 5, which fill that list.
        photo_save_btn.setOnClickListener((v) -> {
            if (currentPhoto == null) {
                return;
            }
            currentPhoto.setDrawingCacheEnabled(true);
            Bitmap bitmap = currentPhoto.getDrawingCache();
            String photothumburl = mPhotoList.get(mCurPosition).getPhotothumburl();
            // For example, ".../abc_s.jpg" gives "abc_b.jpg", which is then prefixed with the
            // current time in milliseconds so repeated saves get distinct names.
            String fileName= photothumburl.substring(photothumburl.lastIndexOf("/")+1).replace("_s.","_b.");
            StringUtils2.saveBitmap(this, bitmap, System.currentTimeMillis() + fileName);

        });

        // Deletion runs only after the user confirms, and cancelling does nothing.
        photo_delete_btn.setOnClickListener((v) -> {
            CommonUtils.showConfirmDialog(this, "确定", "取消", "是否确定删除", 1, new CommonUtils.ConfirmCallback() {

                @Override
                public void cancle() {
                }

                @Override
                public void confirm(String msg) {
                    deletePhoto();
                }
            });
        });

    }

    /**
     * Sends the displayed record's id as a one-element array and shows a loading dialog, which
     * both the success and failure callbacks dismiss.
     */
    private void deletePhoto() {
        HttpClient client = HttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("ids", new Long[]{mPhotoList.get(mCurPosition).getId()});

        dialog = CommonUtil.createMoreSelectLoadingDialog(this, "删除中...", true);
        client.postParams("https://api.host.example/dynamic/photo/delPhoto", requestParams, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String rawJsonResponse, BaseResultInfo response2) {
                cancleDialog();
                try {
                    JSONObject mJson = new JSONObject(response);
                    CommonUtils.logMessage(mJson.optString("message"));
                    int code = mJson.optInt("code");
                    // Success is judged by the "code" field of the JSON body rather than the HTTP
                    // status. Any other code leaves the list and pages untouched.
                    if (code == 200) {
                        int removedPosition = mCurPosition;
                        mPhotoList.remove(mCurPosition);
                        // Removing the last remaining photo closes the viewer.
                        if (mPhotoList.size() == 0) {
                            finish();
                        }
                        // Because getItemPosition returns POSITION_NONE, this refresh rebuilds
                        // every page, so the photos after the removed one shift down into place.
                        mPageViewAdapter.notifyDataSetChanged();
                        resetTittle();
                        AnchorPhotoAdapter.setAlbumOpen(true);
                        AnchorPhotoGridAdapter.setMultiSelectEnabled(true);

                        // removedPosition is taken before the refresh, so the bundle carries the
                        // index of the deleted photo. Type 5 refreshes the secret album; every
                        // other type refreshes the normal album.
                        if (dynamicType == 5){
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", removedPosition);
                            EventBus.getInstance().post("act_refresh_secret_album", 1048581, bundle);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", removedPosition);
                            EventBus.getInstance().post("act_refresh_narmal_album", 1048581, bundle);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed only logs a message, and the photo stays in the
                    // list.
                    CommonUtils.logMessage("数据解析出错，请重试！");
                }

            }

            @Override
            public void onFailure(int statusCode, String rawJsonResponse) {
                cancleDialog();
            }
        });
    }

    /**
     * Does nothing when no loading dialog has been created yet.
     */
    public void cancleDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Every way out, including taps and the dialog callbacks, goes through here, so the zoom-out
     * exit pairs with the zoom-in used by start.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.zoom_out);
    }

    /**
     * Builds the counter label. For example, page index 2 of 7 photos gives "3/7", and index 9
     * gives "10/..." with a two-character coloured span. The total comes from mPhotoList for types
     * 2 and 5 and from mAllMedias otherwise, and it stays 0 if either list is null.
     */
    private void resetTittle() {
        int totalPhotoCount = 0;
        if (mPhotoList != null && mAllMedias != null) {
            if (dynamicType == 2||dynamicType == 5) {
                totalPhotoCount = mPhotoList.size();
            } else {
                totalPhotoCount = mAllMedias.size();
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder((mCurPosition + 1) + "/" + totalPhotoCount);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor));
        // colour the displayed (one-based) current index
        builder.setSpan(redSpan, 0, ((mCurPosition + 1) + "").length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        photo_select_tag.setText(builder);
    }

    /**
     * Uses the older PagerAdapter callbacks that take a View container. The page count follows the
     * same type rule as the counter.
     */
    public class PagerViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            if (dynamicType == 2||dynamicType == 5) {
                return mPhotoList != null ? mPhotoList.size() : 0;
            } else {
                return mAllMedias != null ? mAllMedias.size() : 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(View container, int position) {
            RelativeLayout layout = (RelativeLayout) mLayoutInflater.inflate(R.layout.excitation_viewpageritem_layout_image, null);
            PhotoView imageView = (PhotoView) layout.findViewById(R.id.iv_photo);
            // For type 5 the inflated layout is returned at once, with no image loaded and no
            // listeners attached.
            if (dynamicType == 5) {
                return layout;
            }
            if (mPhotoList != null) {
                String photoUrl = null;
                // Type 2 reads the record's thumbnail URL, and the remaining types read the plain
                // URL list by the same position.
                if (dynamicType == 2) {
                    photoUrl = mPhotoList.get(position).getPhotothumburl();
                } else {
                    photoUrl = mAllMedias.get(position);
                }
                if (TextUtils.isEmpty(photoUrl)) {
                    return layout;
                }
                String fileName= photoUrl.substring(photoUrl.lastIndexOf("/")+1).replace("_s.","_b.");
                // Both the saved file name and the loaded URL swap the "_s." marker for "_b.", so
                // ".../abc_s.jpg" is loaded as ".../abc_b.jpg".
                photoUrl = photoUrl.replace("_s.", "_b.");
                // The timestamp is fixed when the page is built, so every save from this page's
                // long-press sheet reuses the same name.
                String finalFileName = System.currentTimeMillis() + fileName;
                ImageLoader.loadImageWithTag(AlbumBrowerActivity.this, photoUrl, imageView, R.drawable.anthor_moren_item);

                if (imageView != null) {
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // For the owner a long-press does nothing. Anyone else gets the
                            // save/report sheet with the photo's current drawing cache.
                            if (uid != null && AppContext.currentUser != null && uid.equals(AppContext.currentUser.getUid() + "")) {
                            } else {
                                imageView.setDrawingCacheEnabled(true);
                                Bitmap bitmap = imageView.getDrawingCache();
                                initReportDialog(bitmap, finalFileName);
                            }
                            return true;
                        }

                    });
                    // A single tap on the photo closes the viewer, as a tap on the pager itself
                    // does.
                    imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            finish();
                        }
                    });
                    // currentPhoto is then moved to the displayed page's PhotoView in
                    // setPrimaryItem.
                    currentPhoto = imageView;

                }
                ((ViewPager) container).addView(layout);
            }
            return layout;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            if (dynamicType != 5 && object instanceof View) {
                currentPhoto = (ImageView) ((View) object).findViewById(R.id.iv_photo);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page
            // instead of keeping ones whose index is now wrong.
            return POSITION_NONE;
        }

    }

    /**
     * Button 1 saves the captured bitmap under the given name. Button 2 asks for confirmation and
     * then reports the entry identified by eId.
     */
    public void initReportDialog(Bitmap bitmap, String fileName) {
        ReminderCurrencyBottomDialog test = ReminderCurrencyBottomDialog.create(this).setText("保存图片", "举报");
        test.setButtonClickListener((index) -> {
            switch (index) {
                case 1 -> {
                    StringUtils2.saveBitmap(this, bitmap, fileName);
                }
                case 2 -> {
                    CommonUtils.showConfirmDialog(this, "举报", "取消", "确定举报此条动态", 1, new CommonUtils.ConfirmCallback() {
                        @Override
                        public void cancle() {
                        }

                        @Override
                        public void confirm(String text) {
                            if (dynamicType == 5) {
                                GiftOverlayManager.reportContent(2, eId);
                            }
                            GiftOverlayManager.reportContent(dynamicType, eId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Page timing and session analytics follow the lifecycle: they end and pause here, and start
     * and resume in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onPageEnd(this);
        EventTracker.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onPageStart(this);
        EventTracker.onResume(this);
    }
}
