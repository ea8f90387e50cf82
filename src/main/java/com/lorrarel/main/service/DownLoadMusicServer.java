/*
 * Downloads music files in the background. Each start request that carries both a non-empty
 * musicId and a musicUrl queues a MusicDownloadTask on a pool of five threads, and the task
 * streams the URL into the music directory. Worker threads only send start, progress, success and
 * failure messages to mHandler. mHandler updates the DbCache progress map and completed list, then
 * posts "record_music_download" on the event bus with the musicId.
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

public class DownLoadMusicServer extends Service {
    /**
     * Caps concurrent downloads at five, and further requests wait in the pool's queue. onDestroy
     * shuts the pool down, which lets queued tasks finish but rejects new submissions.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(5);
    private static final int TIMEOUT = 10 * 1000; // 超时
    private static String TAG = "DownLoadMusicServer";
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            Bundle bundle = intent.getExtras();
            // A request missing either extra is dropped with no message or event.
            if(bundle == null || TextUtils.isEmpty(bundle.getString("musicId")) || TextUtils.isEmpty(bundle.getString("musicUrl"))){
            }else{
                executorService.execute(new MusicDownloadTask(bundle.getString("musicId"), bundle.getString("musicUrl")));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        executorService.shutdown();
        super.onDestroy();
    }


    /**
     * Although this extends Thread, it is only handed to the executor as a Runnable, so run()
     * executes on a pool thread and start() is never called.
     */
    public class MusicDownloadTask extends Thread {

        public String musicUrl;
        public String musicId;

        public MusicDownloadTask(String musicId, String musicUrl) {
            super();
            this.musicUrl = musicUrl;
            this.musicId = musicId;
        }

        /**
         * Returns 100 once the file is written and success has been sent; any failure, including
         * the 404 check, propagates to run() as an exception.
         */
        public long download(String url, String saveFile) throws Exception {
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
            InputStream is = httpConnection.getInputStream();
            OutputStream os = null;
            try {

            // Any earlier file at this path is removed and the stream is opened without append, so
            // a repeated request rewrites the file from empty.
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
                    msg.obj = musicId;
                    mHandler.sendMessage(msg);
                }
            }
            } finally {
                // Cleanup runs on both success and error. The nested finally still closes the
                // output stream when closing the input stream throws.
                httpConnection.disconnect();
                try {
                    is.close();
                } finally {
                    if (os != null) {
                        os.close();
                    }
                }
            }

            // Success is sent only after the streams are closed, so listeners see a complete file.
            Message msg2 = mHandler.obtainMessage();
            msg2.what = download_success;
            msg2.obj=musicId;
            mHandler.sendMessage(msg2);
            return 100;
        }

        @Override
        public void run() {
            // The local name is the id, an underscore and the last URL segment. For example, id
            // "7" with ".../a/song.mp3" gives "7_song.mp3", so the same URL requested under two
            // ids lands in two files.
            String suff = musicId + "_" + musicUrl.substring(musicUrl.lastIndexOf("/") + 1);
            String localPath = DownloadPaths.musicDir + "/" + suff;
            try {
                // Messages from one thread to one handler keep their order, so start always
                // arrives before any progress for this id.
                Message m = mHandler.obtainMessage();
                m.what = download_start;
                m.obj = musicId;
                mHandler.sendMessage(m);
                download(musicUrl, localPath);
            } catch (Exception e) {
                Message m = mHandler.obtainMessage();
                m.what = download_failed;
                // The id and the path are joined with a comma so the handler can drop the entry
                // and delete the partial file. The handler ignores a string that does not split
                // into exactly two parts.
                m.obj = musicId + "," + localPath;
                mHandler.sendMessage(m);
                e.printStackTrace();
            }
        }
    }


    /**
     * A Handler built without a Looper binds to the thread that creates the service, so every
     * DbCache update and bus post in this class runs on that one thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle=new Bundle();
            switch (msg.what){
                case download_start:
                    // A start sets the progress to 0, so the entry appears in the progress map
                    // before the first chunk arrives.
                    DbCache.musicProgress.put((String)msg.obj,0);
                    bundle.putString("musicId",(String)msg.obj);
                    EventBus.getInstance().post("record_music_download",1048581,bundle);
                    break;
                case download_progress:
                    DbCache.musicProgress.put((String)msg.obj,msg.arg1);
                    bundle.putString("musicId",(String)msg.obj);
                    EventBus.getInstance().post("record_music_download",1048581,bundle);
                    break;
                case download_success:
                    // On success the id moves from the progress map to the completed list; the
                    // contains check keeps the list free of duplicates.
                    DbCache.musicProgress.remove((String)msg.obj);
                    if(!DbCache.musicCompleted.contains((String)msg.obj)){
                        DbCache.musicCompleted.add((String)msg.obj);
                    }
                    bundle.putString("musicId",(String)msg.obj);
                    EventBus.getInstance().post("record_music_download",1048581,bundle);
                    break;
                case download_failed:
                    // The failure payload is "id,path"; it clears the progress entry, deletes the
                    // partial file and posts the same event as the other cases.
                    String [] temp = ((String)msg.obj).split(",");
                    if(temp.length == 2){
                        DbCache.musicProgress.remove(temp[0]);
                        new File(temp[1]).delete();
                        bundle.putString("musicId",temp[0]);
                        EventBus.getInstance().post("record_music_download",1048581,bundle);
                    }
                    break;
            }
        }
    };

}
