package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng U-Share's ShareAction (com.umeng.umsdk:share-core, not served here). Nothing
 * reaches a platform: share() reports onStart, then onError when the platform's app is not
 * installed, or onResult when it is. open() shows the display list as a plain choice dialog and
 * shares to the platform picked. Callbacks run on the main thread.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private Object media;
    private String text;
    private UMShareListener callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.media = min;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a callback this stub does nothing at all, while the SDK still hands the
                // content to the platform's app when no listener is set.
                if (callback == null) {
                    return;
                }
                callback.onStart(target);
                if (target == null || (media == null && text == null)) {
                    callback.onError(target, new IllegalArgumentException("nothing to share, or no platform"));
                } else if (!installed(target.getAppPackage())) {
                    callback.onError(target, new IllegalStateException("2008: " + target + " app is not installed"));
                } else {
                    callback.onResult(target);
                }
            }
        });
    }

    public void open() {
        if (displayList == null || displayList.length == 0 || activity == null || activity.isFinishing()) {
            return;
        }
        final SHARE_MEDIA[] choices = displayList.clone();
        String[] names = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            names[i] = choices[i].toString();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPlatform(choices[which]).share();
                    }
                })
                .show();
    }

    private boolean installed(String appPackage) {
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
