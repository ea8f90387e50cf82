/*
 * Downloads short videos in the background. Each start request carrying both a non-empty videoUrl
 * and a videoId queues a VideoDownloadTask on a pool of five threads, and the task streams the URL
 * into the video directory, named after the last URL segment. Workers only send start, progress,
 * success and failure messages to mHandler. On the thread that created the service, mHandler
 * updates the DbCache video progress map and completed list, then posts separate bus events for
 * progress, success and failure.
 */
package com.lorrarel.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.db.DbCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import download.DownloadPaths;
import events.EventBus;

public class DownLoadVideoService extends Service {
    /**
     * Allows at most five downloads at once, with the rest queued. onDestroy shuts the pool down,
     * so queued tasks still run but new submissions are rejected.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5);
    private static final int TIMEOUT = 10 * 1000; // 超时
    private static String TAG = "DownLoadVideoService";
    private static final int download_progress = 10;
    private static final int download_success = 11;
    private static final int download_failed = 12;
    private static final int download_start = 13;
    private static final int down_step_custom = 2;   //每下载完成2%更新一次进度（可设置更大减少更新频率）

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle == null || TextUtils.isEmpty(bundle.getString("videoUrl")) || TextUtils.isEmpty(bundle.getString("videoId"))){
            }else{
                // The task constructor takes the URL first and the id second, so the argument
                // order must match when adding callers.
                executorService.execute(new VideoDownloadTask(bundle.getString("videoUrl"), bundle.getString("videoId")));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Used only as a Runnable submitted to the executor, so run() executes on a pool thread rather
     * than on a thread of its own.
     */
    public class VideoDownloadTask extends Thread {

        public String videoUrl;
        public String videoId;

        public VideoDownloadTask(String videoUrl, String videoId) {
            super();
            this.videoUrl = videoUrl;
            this.videoId = videoId;
        }

        /**
         * Returns 100 after the file is written and success has been sent. A 404 or any I/O error
         * propagates to run() as an exception.
         */
        public long download(String url, String saveFile) throws Exception {
           LogUtil.logVerboseWithTag(TAG,"开始下载  下载地址 = " + url + "  保存文件路径  == " + saveFile);
            int fileSize;

            URL HUrl;
            HttpURLConnection httpConnection;

            HUrl = new URL(url);
            httpConnection = (HttpURLConnection) HUrl.openConnection();
            httpConnection.setConnectTimeout(TIMEOUT);
            httpConnection.setReadTimeout(TIMEOUT);
            fileSize = httpConnection.getContentLength();


            // On 404 the thrown exception makes run() post the failure for this id and path.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            InputStream is = null;
            OutputStream os = null;
            try {
            is = httpConnection.getInputStream();

            // A previous file at this path is deleted, and the stream is opened without append, so
            // each attempt starts from empty.
            FileUtils.deleteIfExists(new File(saveFile));
            os = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[1024];
//              下载数据
            int readsize = 0;    //每次读取到的数据量
            int totalReadSize = 0; //总共读取到的数据量

            int progress= 0;    //已上报的下载进度
            while ((readsize = is.read(buffer)) != -1) {
                os.write(buffer, 0, readsize);
                totalReadSize += readsize;
                //完成百分比
                if (progress == 0 || totalReadSize * 100L / fileSize - down_step_custom >= progress){
                    progress+=down_step_custom;
                    Message msg = mHandler.obtainMessage();
                    msg.what = download_progress;
                    msg.arg1 = progress;
                    msg.obj = videoId;
                    mHandler.sendMessage(msg);
                }
            }

            } finally {
                // An error while closing the input is swallowed, so the output is still closed.
                // The inner finally disconnects even if closing the output throws.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } finally {
                    httpConnection.disconnect();
                }
            }

            // Success is sent only after every stream is closed, so listeners see the finished
            // file.
            Message msg2 = mHandler.obtainMessage();
            msg2.what = download_success;
            msg2.obj=videoId;
            mHandler.sendMessage(msg2);
            return 100;
        }

        @Override
        public void run() {
            // The local name is the last URL segment alone, so two ids whose URLs end in the same
            // name share one local path.
            String suff = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            String localPath = DownloadPaths.videoDir + "/" + suff;
            try {
                // Start is sent before any progress from this thread, and the handler receives
                // them in that order.
                Message m = mHandler.obtainMessage();
                m.what = download_start;
                m.obj = videoId;
                mHandler.sendMessage(m);
                download(videoUrl, localPath);
            } catch (Exception e) {
                e.printStackTrace();
                Message m = mHandler.obtainMessage();
                m.what = download_failed;
                // The id and path are joined with a comma so the handler can remove the entry and
                // delete the partial file.
                m.obj = videoId + "," + localPath;
                mHandler.sendMessage(m);
            }
            // The thread was constructed with no target, so Thread.run() here does nothing
            // further.
            super.run();
        }
    }

    /**
     * Bound to the Looper of the thread that creates the service, so all DbCache writes and bus
     * posts in this class happen on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle=new Bundle();
            switch (msg.what){
                case download_start:
                    LogUtil.logVerboseWithTag(TAG,"开始下载  视频id = "+(String)msg.obj);
                    // A start records 0 so the video appears as in progress before any data has
                    // arrived.
                    DbCache.videoProgress.put((String)msg.obj,0);
                    bundle.putString("videoId",(String)msg.obj);
                    EventBus.getInstance().post("short_video_download",1048581,bundle);
                    break;
                case download_progress:
                    LogUtil.logVerboseWithTag(TAG,"更新下载进度 视频id = "+(String)msg.obj+"  下载进度 = "+msg.arg1);
                    DbCache.videoProgress.put((String)msg.obj,msg.arg1);
                    bundle.putString("videoId",(String)msg.obj);
                    EventBus.getInstance().post("short_video_download",1048581,bundle);
                    break;
                case download_success:
                    LogUtil.logVerboseWithTag(TAG,"下载成功  视频id = "+(String)msg.obj);
                    // Success moves the id from the progress map to the completed list, without
                    // duplicates, and posts its own success event instead of the progress event.
                    DbCache.videoProgress.remove((String)msg.obj);
                    if(!DbCache.videoCompleted.contains((String)msg.obj)){
                        DbCache.videoCompleted.add((String)msg.obj);
                    }
                    bundle.putString("videoId",(String)msg.obj);
                    EventBus.getInstance().post("short_video_download_success",1048581,bundle);
                    break;
                case download_failed:
                    LogUtil.logVerboseWithTag(TAG,"下载失败 视频id = "+(String)msg.obj);
                    // The payload is "id,path". Only a two-part split clears the entry, deletes
                    // the partial file and posts the failure event.
                    String [] temp = ((String)msg.obj).split(",");
                    if(temp.length == 2){
                        DbCache.videoProgress.remove(temp[0]);
                        new File(temp[1]).delete();
                        bundle.putString("videoId",temp[0]);
                        EventBus.getInstance().post("short_video_download_failed",1048581,bundle);
                    }
                    break;
            }
        }
    };
}
