/*
 * Plays a blind box opening animation, then shows a result dialog. The box data comes from a
 * parcelable extra, read in bindLayout and again in onNewIntent. initViews decodes an SVGA
 * animation on a worker thread, choosing the file by gift id and preferring a downloaded copy over
 * the network. When playback ends or decoding fails, showResult picks one of two dialogs by the
 * VIP flag and dismisses it after two seconds. Each dialog's dismiss listener finishes the
 * activity, and missing box data finishes it at once.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.StarWishBannerBean;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.SystemBigResourcesDownManage;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.CongratulationsObtainMainDialog;
import com.lorrarel.main.view.dialog.DrawableThroughBindBoxDialog;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;

import statusbar.StatusBarUtil;

public class BlindBoxActivity extends BaseActivity {

    private StarWishBannerBean.DataBean star_wish_bean;
    private SVGAImageView box_svg;
    private SVGAParser mSvgaParser;
    private DrawableThroughBindBoxDialog throughBindBoxDialog;
    private CongratulationsObtainMainDialog congratulationsObtainDialog;
    /**
     * Default animation name. It is replaced for one gift id before loading and is also the key
     * used to find the downloaded file.
     */
    private String giftSvgaName = "wish_bind_box.svga";


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_box_oauth_blind);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                // Read here because bindLayout is the first subclass hook that
                // BaseActivity.onCreate calls. A null intent or null extras leave star_wish_bean
                // null, which later finishes the activity.
                star_wish_bean = data.getParcelable("star_wish_bean");
            }
        }

    }

    @Override
    public void initViews() throws IllegalAccessException, InstantiationException {
        super.initViews();
        StatusBarUtil.setTranslucent(this);
        box_svg = findViewById(R.id.blind_box_svg);
        // box_svg must be looked up before this call, because initBoxSvga attaches the playback
        // callback to it right away.
        initBoxSvga();
    }

    private void initBoxSvga(){
        // Parser setup, file lookup and decoding run on ThreadUtil's executor. The SVGACallback
        // below is attached on the calling thread before decoding completes.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if(mSvgaParser==null) {
                    mSvgaParser = SVGAParser.Companion.shareParser();
                }
                if(star_wish_bean!=null){
                    // For the gift id compared here, the boss box animation file is used instead
                    // of the default one.
                    if(2000838 == star_wish_bean.getGid()){
                        giftSvgaName = "wish_bind_boss_box.svga";
                    }
                    SVGAParser.ParseCompletion mCallback = new SVGAParser.ParseCompletion() {
                        // Shows and starts the animation only if the activity is not finishing.
                        // box_svg is null-checked because onDestroy sets it to null.
                        @Override public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                            if (!isFinishing()) {
                                ViewFitterUtilKt.setVisibleOrGone(box_svg,true);
                                if(box_svg!=null) {
                                    box_svg.setVideoItem(videoItem);
                                    box_svg.startAnimation();
                                }
                            }
                        }
                        // On a decode error the view is hidden and the result is shown directly,
                        // so the user still reaches a dialog.
                        @Override public void onError() {
                            ViewFitterUtilKt.setVisibleOrGone(box_svg,false);
                            if (!isFinishing()) {
                                showResult();
                            }
                        }
                    };
                    try {
                        // Use the downloaded file when present, otherwise load the animation from the network
                        File file = SystemBigResourcesDownManage.Companion.getInstance().getSvgaFile(ConfigManager.Companion.getInstance().getResourceUrl("https://img.app.example/resource/mobile/activity/xingyuan2022/"),giftSvgaName);
                        // A null file means decoding from the URL built from the same base plus
                        // the file name. Otherwise the local file is streamed to the parser.
                        // Exceptions from either path are swallowed.
                        if(file==null){
                            mSvgaParser.decodeFromURL(new URL(ConfigManager.Companion.getInstance().getResourceUrl("https://img.app.example/resource/mobile/activity/xingyuan2022/") + giftSvgaName), mCallback, null);
                        }else{
                            FileInputStream inputStream = new FileInputStream(file);
                            mSvgaParser.decodeFromInputStream(inputStream, giftSvgaName, mCallback, true, null,"");
                        }
                    } catch (Exception e) {
                    }
                }else{
                    // Without box data the activity finishes without playing anything.
                    finish();
                }
            }
        });
        if(box_svg!=null) {
            box_svg.setCallback(new SVGACallback() {


                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    // When playback ends, the view is hidden and the result is shown unless the
                    // activity is finishing. The other callbacks do nothing.
                    ViewFitterUtilKt.setVisibleOrGone(box_svg,false);
                    if (!isFinishing()) {
                        showResult();
                    }

                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces star_wish_bean from the new extras. Absent extras keep the old value, and the
        // animation is not restarted here.
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                star_wish_bean = data.getParcelable("star_wish_bean");
            }
        }
    }

    public void showResult(){
        // With no data the activity finishes. getIs_show_vip() equal to 1 picks the
        // congratulations dialog, and any other value picks the bind box dialog. Each dialog is
        // created once, reused, and shown only if not already showing, so repeated calls do not
        // stack.
        if(star_wish_bean==null){
            finish();
            return;
        }
        if(star_wish_bean.getIs_show_vip() == 1){
            if (congratulationsObtainDialog == null) {
                congratulationsObtainDialog = CongratulationsObtainMainDialog.create(this, star_wish_bean, new CongratulationsObtainMainDialog.BoxDismissListener() {
                    @Override public void onDismiss() {
                        finish();
                    }
                });
            }
            if (!congratulationsObtainDialog.isShowing()) {
                congratulationsObtainDialog.show();
            }
        }else{
            if (throughBindBoxDialog == null) {
                throughBindBoxDialog = DrawableThroughBindBoxDialog.create(this, star_wish_bean, new DrawableThroughBindBoxDialog.BoxDismissListener() {
                    @Override public void onDismiss() {
                        finish();
                    }
                });
            }
            if (!throughBindBoxDialog.isShowing()) {
                throughBindBoxDialog.show();
            }
        }
        // Example: a dialog shown at 0 ms is dismissed at 2000 ms unless the activity is finishing
        // by then. A new timer starts on every call.
        ThreadUtil.postDelayed(()->{
            if (!isFinishing()) {
                if (throughBindBoxDialog != null && throughBindBoxDialog.isShowing()) {
                    throughBindBoxDialog.dismiss();
                }

                if (congratulationsObtainDialog != null && congratulationsObtainDialog.isShowing()) {
                    congratulationsObtainDialog.dismiss();
                }

            }
        },2*1000);
    }
    @Override
    public void onDestroy() {
        // Dismisses and releases both dialogs, stops and clears the animation, and nulls box_svg
        // so late decoder callbacks skip it.
        super.onDestroy();
        if (congratulationsObtainDialog != null) {
            if (congratulationsObtainDialog.isShowing())
                congratulationsObtainDialog.dismiss();
            congratulationsObtainDialog = null;
        }
        if (throughBindBoxDialog != null) {
            if (throughBindBoxDialog.isShowing())
                throughBindBoxDialog.dismiss();
            throughBindBoxDialog = null;
        }

        if(box_svg!=null){
            box_svg.clearAnimation();
            box_svg.stopAnimation();
            box_svg.clear();
            box_svg =null;
        }
    }
    @Override
    public void initEvents() {
        super.initEvents();
    }

}
