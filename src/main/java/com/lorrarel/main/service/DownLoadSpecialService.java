/*
 * Keeps sticker effect files current. Each start reloads the previously cached effect JSON,
 * fetches the list again and saves the raw JSON to AppPrefs when the text differs. It then
 * downloads each punish and gift sticker whose file is missing or whose add time changed. initData
 * must run before getStickerData because it fills stickerAddTimes, which downloadStickerList
 * compares against. Files go through DownloadFacade into the sticker directory, and its callbacks
 * only log.
 */
package com.lorrarel.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorrarel.main.bean.PasterEffectResp;
import com.lorrarel.main.bean.SpecialBean;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.senseme.effects.download.DownloadCallback;
import com.senseme.effects.download.DownloadFacade;

import download.DownloadPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import session.AppContext;

/**
 * 下载贴纸服务
 */
public class DownLoadSpecialService extends Service {

    /**
     * Holds the raw JSON cached from the previous fetch; the new response text is compared with it
     * before prefs are rewritten.
     */
    private String lastStickerDatas;
    /**
     * Maps sticker name to add time, taken from the cached response. If a name appears in both
     * lists, the punish entry wins because it is stored second.
     */
    private Map<String,String> stickerAddTimes=new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logWarnWithTag("RRRRRR", "onStartCommand");
        // Order matters: the cached add times must be loaded before the fetch result is compared
        // with them.
        initData();
        getStickerData();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载文件
     */
    private void downloadFile(final String url, final String fileName) {
        // The directory is created on demand so the facade always has an existing target.
        final String filePath = DownloadPaths.stickerDir;
        if (!FileUtils.exists(filePath)) {
            new File(filePath).mkdirs();
        }
        DownloadFacade.getFacade().startDownload(url, fileName, filePath, new DownloadCallback() {

            @Override
            public void onSuccess(File file) {
                LogUtil.logWarnWithTag("RRRRRR", "onSuccess:" + "多线程下载成功 " + file.getAbsolutePath());

            }

            @Override
            public void onProgress(long progress, long fileSize) {
                LogUtil.logWarnWithTag("RRRRRR", "onFailure: " + "多线程下载" + progress);
            }

            @Override
            public void onFailure(Exception ex) {
                LogUtil.logWarnWithTag("RRRRRR", "onFailure: " + "多线程下载失败 " + ex.toString());
            }

            @Override
            public void onPause(long completedSize, long totalSize) {

            }
        });
    }

    /**
     * 获取贴片相关信息
     */
    private void getStickerData() {
        LogUtil.logWarnWithTag("RRRRRR", "getStickerData");
        String url = "https://api.streaming.example/common/getPkPunishEffects";
        NSRequestParams params = new NSRequestParams();
        HttpClient.getInstance().getPlain(url, params, new JsonHttpResponseHandler<PasterEffectResp>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonData, String rawJsonResponse, PasterEffectResp response) {
                if (rawJsonData != null) {
                    int code = response.getCode();
                    if (code == 200) {
                        // The comparison is on the raw response text, so any textual change
                        // rewrites the cached JSON.
                        if (!TextUtils.equals(lastStickerDatas,rawJsonData)) {
                            AppPrefs.getInstance().setArEffectDts(rawJsonData);
                        }
                        // Punish stickers are queued before gift stickers, and both lists go
                        // through the same missing-or-changed check.
                        ArrayList<SpecialBean> punishList = response.getData().getPunishList();
                        downloadStickerList(punishList);
                        ArrayList<SpecialBean> giftList = response.getData().getGiftList();
                        downloadStickerList(giftList);
                    }else{
                        // A non-200 code shows a toast containing the code. A transport failure
                        // reaches the empty onFailure and is silently dropped.
                        ToastUtil.showToastMessage(AppContext.appContext,"获取贴纸失败 错误="+code);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }

    /**
     * 下载贴纸列表
     */
    private void downloadStickerList(ArrayList<SpecialBean> list) {
        // force is reset for each sticker. It becomes true only when the name exists in the cached
        // data with a non-empty add time that differs from the new one. For example, cached "1"
        // against a new "2" forces a download even when the file exists.
        boolean force = false;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                force = false;
                if (stickerAddTimes.size() > 0) {
                    String s = stickerAddTimes.get(list.get(i).getName());
                    if (!TextUtils.isEmpty(s)) {
                        if (!TextUtils.equals(s, list.get(i).getAddtime())) {
                            force = true;
                        }
                    }
                }

                // A sticker with no cached entry is downloaded only when checkFile finds no local
                // copy.
                if (!checkFile(list.get(i).getUrl(), DownloadPaths.stickerDir) || force) {
                    downloadFile(list.get(i).getUrl(), list.get(i).getFileName());
                }
            }
        }
    }

    private void initData() {
        // When nothing is cached or parsing fails, the map stays empty, and downloads then depend
        // on file presence alone.
        lastStickerDatas = AppPrefs.getInstance().getArEffectDts();
        PasterEffectResp resp = parseJson(lastStickerDatas);
        if (resp == null) {
            return;
        }
        PasterEffectResp.PasterEffectData data = resp.getData();
        if (data == null) {
            return;
        }
        for (SpecialBean bean : data.getGiftList()) {
            stickerAddTimes.put(bean.getName(), bean.getAddtime());
        }

        for (SpecialBean bean : data.getPunishList()) {
            stickerAddTimes.put(bean.getName(), bean.getAddtime());
        }
    }

    private PasterEffectResp parseJson(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        new GsonBuilder().create();
        PasterEffectResp tout = null;
        try {
            // Malformed JSON is caught and yields null, which initData treats the same as no
            // cache.
            tout = JsonUtilsKt.parseJsonBean(jsonData, PasterEffectResp.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return tout;
    }

    /**
     * 检查文件
     */
    public boolean checkFile(String filePath, String path) {
        // Returns false for an empty URL. Otherwise it first looks for the last URL segment inside
        // the given directory; for example, ".../x/s.zip" checks stickerDir + "/s.zip".
        if (TextUtils.isEmpty(filePath)) {
            return false; //若文件路径为空，直接返回false
        }
        String fileUrl = path + "/" + filePath.substring(filePath.lastIndexOf("/") + 1);
        if (fileIsExists(fileUrl)) {
            return true;
        } else if (filePath.lastIndexOf(".zip") >= 0 && fileIsExists(filePath.substring(0, filePath.lastIndexOf(".zip")))) {
            return true;
        }
        return false;
    }


    /**
     * Any exception raised while building or checking the File counts as absent.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
