/*
 * Holds the list of app-open ads and chooses which one to show. The list starts from JSON cached
 * in AppPrefs and is refreshed by a POST that sends the screen size. The constructor parses the
 * cached JSON and then calls loadAds. loadAds starts a background sweep of old files in
 * splashCoverDir and replaces the list only when the server returns a non-empty list with code
 * 200. getNextAd goes through pickAd, which drops types 4 and 5, prefers unseen ads, and rotates
 * by an index stored in AppPrefs once every candidate has been shown. downloadAd marks an ad as
 * shown only when its media file is already cached.
 */
package com.lorrarel.main.common.util;

import android.text.TextUtils;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.bean.AdvertiseMent;
import com.lorrarel.main.bean.AdvertiseMentResult;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.download.SplashNotiAdDownloadManager;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.tools.JsonUtilsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import kotlin.Pair;

import session.AppContext;
import callback.LoadCallback;

public class AdManager {
    public static final String TAG = "yb";
    public static final String AD_TYPE_1 = "1";
    public static final String AD_TYPE_2 = "2";
    public static final String AD_TYPE_3 = "3";
    public static final String AD_TYPE_4 = "4";
    public static final String AD_TYPE_5 = "5";
    /**
     * Null until cached JSON or a server reply supplies a list. While it is null, both list
     * getters return null instead of an empty list.
     */
    public ArrayList<AdvertiseMent> ads = null;
    /**
     * The constructor overwrites this with the value stored in AppPrefs, so 80 only holds until
     * then. setDisplaySeconds keeps the field and the stored value in step.
     */
    public int displaySeconds = 80;
    /**
     * Resolved when the field is initialised, before the constructor body runs, so ensureCacheDir
     * and cleanOldFiles always see a path.
     */
    public String splashCoverDir = NineShowFilePathManager.Companion.getInstanceLazy().resolvePath("splashcover");
    public Random random;
    
    /**
     * Keeps ads of type 4 or 5 in their original order. Returns null when ads is null and an empty
     * list when nothing matches.
     */
    public final List<AdvertiseMent> getSplashAds() {
        List<AdvertiseMent> splashs = null;
        if (ads != null) {
            splashs = new ArrayList<>();
            for (AdvertiseMent ads : ads) {
                if (TextUtils.equals(ads.getAd_type(), AD_TYPE_4) || TextUtils.equals(ads.getAd_type(), AD_TYPE_5)) {
                    splashs.add(ads);
                }
                
            }    
        }
        return splashs;
    }
    
    /**
     * The size check matters because pickAd iterates the list from getNonSplashAds with no null
     * check. Calling it while ads is null would fail.
     */
    public AdvertiseMent getNextAd() {
        if (ads != null && ads.size() > 0) {
            return pickAd();
        }
        return null;
    }
    
    
    /**
     * The complement of getSplashAds. An ad whose type is null also lands here, since
     * TextUtils.equals(null, "4") is false.
     */
    public final List<AdvertiseMent> getNonSplashAds() {
        List<AdvertiseMent> others = null;
        if (ads != null) {
            others = new ArrayList<>();
            for (AdvertiseMent ads : ads) {
                if (TextUtils.equals(ads.getAd_type(), AD_TYPE_4) || TextUtils.equals(ads.getAd_type(), AD_TYPE_5)) {
                } else {
                    others.add(ads);
                }
            }
        }
        return others;
    }
    
    /**
     * Logs how many milliseconds construction took, including parsing the cached JSON.
     */
    public AdManager() {
        long startTime = System.currentTimeMillis();
        displaySeconds = AppPrefs.getInstance().getGdtAdRatio();
        random = new Random();
        ensureCacheDir();
        String json = getCachedJson();
        // A missing or empty cache skips parsing and leaves ads null until the network reply
        // arrives.
        if (!TextUtils.isEmpty(json)) {
            AdvertiseMentResult bean = JsonUtilsKt.parseJsonBean(json, AdvertiseMentResult.class);
            if (bean != null) {
                ads = bean.getData();
            }
        }
        // Passes no callback, so the fresh list silently replaces the cached one when it arrives.
        loadAds(null);
        LogUtil.logWarnWithTag(TAG, "admanager init  = " + (System.currentTimeMillis() - startTime));
    }

    /**
     * The callback fires only when the reply holds a non-empty list. The cached JSON is rewritten
     * whenever the raw reply differs from it, even when the list is empty. In that case the cache
     * holds the empty reply while ads in memory keep the previous list.
     */
    public void loadAds(LoadCallback<Object> callback) {
        cleanOldFiles();
        final HttpClient okClient = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("high", DeviceUtils.getScreenHeight(AppContext.appContext));
        params.put("width", DeviceUtils.getScreenWidth(AppContext.appContext));
        okClient.postParams("https://api.example/channel/mobileartist/openappad", params,
                new JsonHttpResponseHandler<AdvertiseMentResult>() {

                    
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
    
                    @Override
                    public void onSuccess(int statusCode, String rawJsonResponse, String rawJsonData, AdvertiseMentResult response) {
                        LogUtil.logWarnWithTag("StickerAdvertiseMentManager", "rawJsonResponse=  " + rawJsonResponse);
                        if (response != null && response.getCode() == 200 && response.getData() != null) {
                            if (response.getData().size() > 0) {
                                ads = response.getData();
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                            // Comparing raw strings avoids rewriting AppPrefs when the server
                            // sends back the same payload.
                            String oldData = getCachedJson();
                            if (!TextUtils.equals(oldData, rawJsonResponse)) {
                                saveCachedJson(rawJsonResponse);
                                LogUtil.logWarnWithTag("StickerAdvertiseMentManager", "onSuccess= 文件不一样重新加载并且覆盖旧数据");
                            
                            }
                            
                        }
                    }
                });
    }
    
    /**
     * Passes the cached file of the ad to the callback, or reports failure when it is not cached.
     *
     * @param advertiseMent
     * @param clientRoleCallback
     */
    public void downloadAd(AdvertiseMent advertiseMent, LoadCallback<File> clientRoleCallback) {
        // Resource type "2" reads the video URL; any other value, including null, reads the
        // picture URL.
        final String rawUrl;
        if (TextUtils.equals(AD_TYPE_2, advertiseMent.getResource_type())) {
            rawUrl = advertiseMent.getVideo_url();
        } else {
            rawUrl = advertiseMent.getPic_url();
        }
        // The Boolean in the pair decides the outcome: true passes the File on, false reports
        // failure without downloading anything here.
        Pair<File, Boolean> cachedVideo = SplashNotiAdDownloadManager.Companion.getInstanceLazy().getCachedVideo(rawUrl);
        if (cachedVideo.getSecond()) {
            clientRoleCallback.onSuccess(cachedVideo.getFirst());
            // The shown mark is written after the callback, and only on the cached path. pickAd
            // reads these marks later, so an ad whose file was missing stays unseen.
            AppPrefs.getInstance().addSplashAdShown(advertiseMent.getId());
        } else {
            clientRoleCallback.onFail();
        }
    }
    
    /**
     * Creates the directory and any missing parents. Runs once from the constructor, before any
     * file is looked up or cleaned.
     */
    public final void ensureCacheDir() {
        File dir = new File(splashCoverDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
    
    /**
     * Only non-splash ads take part. The first unseen ad with show type 1, in list order, wins at
     * once. Show type 2 ads become candidates only while unseen, and any other show type always
     * does. Candidates are sorted by AdvertiseMent's natural order and the first unseen one is
     * returned. If all were seen, only ads of other show types can remain, and the stored index
     * rotates through them. Example with sorted A, B, C: index 0 gives 1 and B, index 1 gives 2
     * and C, index 2 resets to 0 and gives A.
     */
    public final AdvertiseMent pickAd() {
        List<AdvertiseMent> copyAds = getNonSplashAds();
        Set<String> shoAdsSet = AppPrefs.getInstance().getSplashAdShowed();  //所有展示过的广告
        List<AdvertiseMent> nomalAds = new ArrayList<>();
        for (AdvertiseMent ads : copyAds) {
            if (ads.getShow_type() == 1) {
                if (shoAdsSet == null || !shoAdsSet.contains(ads.getId())) {
                    return ads;
                }
            } else if (ads.getShow_type() == 2) {
                if (shoAdsSet == null || !shoAdsSet.contains(ads.getId())) {
                    nomalAds.add(ads);
                }
            } else {
                nomalAds.add(ads);
            }
        }
        Collections.sort(nomalAds);
        // No candidates, for example when every type 1 and type 2 ad was already shown and no
        // other show types exist, means no ad.
        if (nomalAds.isEmpty()) {
            return null;
        }
        for (AdvertiseMent ad : nomalAds) {
            if (shoAdsSet == null || !shoAdsSet.contains(ad.getId())) {
                return ad;
            }
        }
        // All candidates were shown already: rotate through them by the stored index
        int showIndex = AppPrefs.getInstance().getSplashAdShowIndex();
        // With a single candidate, size - 1 is 0, so every stored index resets to 0 and the same
        // ad is returned each time.
        if (showIndex >= nomalAds.size() - 1) {
            int index = 0;
            AppPrefs.getInstance().setSplashAdShowIndex(index);
            return nomalAds.get(index);
        }
        int nextShowIndex = showIndex + 1;
        AppPrefs.getInstance().setSplashAdShowIndex(nextShowIndex);
        return nomalAds.get(nextShowIndex);
    }
    
    /**
     * Writes to AppPrefs only when the value changes, so repeated calls with the same number cost
     * nothing.
     */
    public void setDisplaySeconds(int newSeconds) {
        if (displaySeconds != newSeconds) {
            displaySeconds = newSeconds;
            AppPrefs.getInstance().setGdtAdRatio(newSeconds);
        }
    }
    
    public static String getTag() {
        return TAG;
    }
    
    /**
     * The cached reply lives in AppPrefs rather than in splashCoverDir, so cleanOldFiles never
     * removes it.
     */
    public static String getCachedJson() {
        return AppPrefs.getInstance().getSplashAdJson();
    }
    
    public static void saveCachedJson(String json) {
        AppPrefs.getInstance().setSplashAdJson(json);
    }
    
    /**
     * Runs on ConnectionScheduler and deletes files in splashCoverDir that are more than 10 whole days
     * old. Integer division means 10.9 days counts as 10 and is kept, while 11 days is deleted.
     * listFiles() returns null on an I/O error.
     */
    public void cleanOldFiles() {
        ConnectionScheduler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(splashCoverDir);
                if (file.exists()) {
                    File[] childFiles = file.listFiles();
                    if (childFiles == null) {
                        return;
                    }
                    for (int i = 0; i < childFiles.length; i++) {
                        File childFile = childFiles[i];
                        LogUtil.logWarnWithTag(AdManager.getTag(), "childFile = " + childFile.getPath());
                        // lastModified() returns 0 when the time cannot be read. That makes the
                        // age huge, so such a file is deleted.
                        final long oldTime = childFile.lastModified();
                        long curTime = System.currentTimeMillis();
                        // The divisor is 86,400,000 ms, one day. Example: 11.5 days gives 11,
                        // which is above 10, so the file is deleted.
                        long fileOutSize = (curTime - oldTime) / (24 * 60 * 60 * 1000);
                        if (fileOutSize > 10) {
                            childFile.delete();
                        }
                    }
                }
            }
        });
    }
}
