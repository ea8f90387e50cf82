/*
 * Shows full-screen image previews in a ViewPager. In the gallery case it also lets the user
 * toggle each page in the selection list of HolderPhtotoWingsActivity.instansce. bindLayout reads
 * the extras and wires the views. onResume then fills the pager with either the single
 * takePhotoPath (selectType 1) or every full path from the picker adapter, starting at picIndex
 * (selectType 2). In carousel mode a send button posts that single path on the event bus as
 * "select_image_return" and closes the screen. A "photo_share_activity" broadcast also closes it.
 */
package com.lorrarel.main.view.photowings;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.common.util.AppLog;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ToastUtil;

import events.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShowLicenseMorePicActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WingsPicActivity";
    private ViewPager photo_viewpager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Page to open first in gallery mode; it indexes listDate.
     */
    private int picIndex;
    private List<String> listDate;
    private TextView photo_select_ok;
    private ImageView iv_pic_select;
    /**
     * Both icons are decoded once and swapped into iv_pic_select as the page or selection changes.
     */
    private Bitmap normalBmp;
    private Bitmap selectBmp;
    /**
     * Incoming "selectPhoto" paths, without duplicates and capped at 9; a share broadcast clears
     * them.
     */
    private ArrayList<String> selectList = new ArrayList<>();
    /**
     * 1 previews one taken photo, 2 previews the picker's gallery; other values fill nothing in
     * onResume.
     */
    private int selectType;
    private View left_btn;
    private TextView tv_photo_num;
    private String takePhotoPath;
    private int pototype;
    private View bt_send_pic_show, rl_send_pic_show;

    /**
     * Reads selectType and pototype, so it must run after bindLayout has parsed the extras.
     */
    private void findViewById() {
        left_btn =  findViewById(R.id.id_back);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        photo_select_ok = (TextView) findViewById(R.id.photo_select_ok);
        iv_pic_select = (ImageView) findViewById(R.id.iv_pic_select);
        photo_viewpager = (ViewPager) findViewById(R.id.photo_viewpager);
        normalBmp = BitmapFactory.decodeResource(getResources(), R.drawable.picture_help_unselected);
        selectBmp = BitmapFactory.decodeResource(getResources(), R.drawable.night_pictures_selected);
        // A single photo has nothing to toggle or count, so the toggle and the counter are hidden.
        if(selectType == 1){
            iv_pic_select.setVisibility(View.GONE);
            tv_photo_num.setVisibility(View.GONE);
        }else if(selectType == 2){
            iv_pic_select.setVisibility(View.VISIBLE);
        }
        rl_send_pic_show =  findViewById(R.id.rl_send_pic_show);
        bt_send_pic_show =  findViewById(R.id.bt_send_pic_show);
        bt_send_pic_show.setOnClickListener(this);
        // The send bar appears only in carousel mode.
        if(pototype==HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL){
            rl_send_pic_show.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the gallery pager from the picker adapter on each resume, so selection changes made
     * in the grid show here.
     */
    private void initPhotoFillImage() {
        if (HolderPhtotoWingsActivity.instansce.mSelectedImage == null) return;
        // The counter reads "selected/9", with only its first character colored, for example the
        // "3" in "3/9".
        SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(HolderPhtotoWingsActivity.instansce.mSelectedImage.size() + "/" + 9);
        stringBuilder1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)), 0,
                1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (HolderPhtotoWingsActivity.instansce.mSelectedImage.size() > 0) {
            tv_photo_num.setText(stringBuilder1);
        } else {
            tv_photo_num.setText(stringBuilder1);
        }

        // Full paths in grid order, so the grid position passed as picIndex maps to the same page.
        listDate = HolderPhtotoWingsActivity.instansce.mAdapter.getFullPaths();
        mPagerAdapter = new MyPagerAdapter();
        photo_viewpager.setAdapter(mPagerAdapter);
        photo_viewpager.setCurrentItem(picIndex);
        // setCurrentItem does not report this first page to the listener below, so the toggle icon
        // is set by hand.
        if (HolderPhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(picIndex))) {
            iv_pic_select.setImageBitmap(selectBmp);
        } else {
            iv_pic_select.setImageBitmap(normalBmp);
        }
        // On each page change the toggle shows whether that page's path is in the shared
        // selection.
        photo_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (HolderPhtotoWingsActivity.instansce.mSelectedImage.contains(listDate.get(position))) {
                    iv_pic_select.setImageBitmap(selectBmp);
                } else {
                    iv_pic_select.setImageBitmap(normalBmp);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Fills the pager with the one taken photo, counter fixed at "1/1".
     */
    private void initTakePhotoFillImage() {
        SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder("1/1");
        stringBuilder1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)), 0,
                1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_photo_num.setText(stringBuilder1);
        // The list is reused and cleared, so repeated resumes keep exactly one page.
        if(listDate == null){
            listDate = new ArrayList<>();
        }
        listDate.clear();
        listDate.add(takePhotoPath);
        mPagerAdapter = new MyPagerAdapter();
        photo_viewpager.setAdapter(mPagerAdapter);
    }

    private void setListener() {
        left_btn.setOnClickListener(this);
        photo_select_ok.setOnClickListener(this);
        // Toggles the current page's path in the shared selection and redraws the counter.
        iv_pic_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips clicks when the pager is empty or its index is past the list.
                if (photo_viewpager.getCurrentItem() < listDate.size()) {
                    String fileName = listDate.get(photo_viewpager.getCurrentItem());
                    if (HolderPhtotoWingsActivity.instansce.mSelectedImage.contains(fileName)) {
                        HolderPhtotoWingsActivity.instansce.mSelectedImage.remove(fileName);
                        iv_pic_select.setImageBitmap(normalBmp);
                    } else if (HolderPhtotoWingsActivity.instansce.mSelectedImage.size() < 9) {
                        HolderPhtotoWingsActivity.instansce.mSelectedImage.add(fileName);
                        iv_pic_select.setImageBitmap(selectBmp);
                    } else {
                        ToastUtil.showMessage(ShowLicenseMorePicActivity.this, "最多选取9张图片");
                    }
                    SpannableStringBuilder stringBuilder1 = new SpannableStringBuilder(HolderPhtotoWingsActivity.instansce.mSelectedImage.size() + "/" + 9);
                    stringBuilder1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)), 0,
                            1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_photo_num.setText(stringBuilder1);
                }
            }
        });
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_photopreview_child);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b == null) {
            ToastUtil.showLongMessage("初始化错误");
            finish();
            return;
        }

        picIndex = b.getInt("picIndex");
        selectType = b.getInt("selectType");
        takePhotoPath = b.getString("takePhotoPath");
        // Defaults to 0 when absent, which is the non-carousel behavior in findViewById.
        pototype = b.getInt("pototype", 0);
        AppLog.logVerbose("------" + pototype + "---- " + takePhotoPath + selectType);
        ArrayList<String> selectList = intent.getStringArrayListExtra("selectPhoto");
        if (selectList != null && selectList.size() > 0) {
            for (String path : selectList) {
                // Keeps at most 9 distinct paths in arrival order; repeats and extras are dropped.
                if (this.selectList.size() < 9) {
                    if (!this.selectList.contains(path)) {
                        this.selectList.add(path);
                    }
                }
            }
        }

        // Views are wired only after the extras are read, since both steps below depend on
        // selectType and pototype.
        findViewById();
        setListener();
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        // Subscribes to the action that onReceive uses to close this screen.
        filter.addAction("photo_share_activity");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.photo_select_ok:
                CommonUtils2.isFastDoubleClick();
                break;
            case R.id.bt_send_pic_show:
                // Returns the previewed photo's path under "Imagelinks" to whoever listens for
                // "select_image_return", then closes.
                Bundle b = new Bundle();
                b.putString("Imagelinks", takePhotoPath);
                EventBus.getInstance().post("select_image_return", b);
                finish();
                break;
        }
    }

    /**
     * Pages come straight from listDate, and each page's view doubles as its key object.
     */
    public class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // listDate is null until onResume fills it, so an early count is 0.
            if (listDate == null) {
                return 0;
            } else {
                return listDate.size();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new preview view is created for each page, and destroyItem removes it.
            PhotoVerificationPreview photoPreView = new PhotoVerificationPreview(getApplicationContext());
            ((ViewPager) container).addView(photoPreView);
            photoPreView.setImagePath(listDate.get(position));
            return photoPreView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }
    }

    @Override
    public void onReceive(String action, int errorCode, Bundle b) {
        if ("photo_share_activity".equals(action)) {
            if (selectList != null) {
                selectList.clear();
            }
            finish();
        }
    }

    @Override
    public void onResume() {
        // The pager is rebuilt on every resume, after bindLayout has read selectType.
        if (selectType == 1) {
            initTakePhotoFillImage();
        } else if (selectType == 2) {
            initPhotoFillImage();
        }
        super.onResume();
    }
}
