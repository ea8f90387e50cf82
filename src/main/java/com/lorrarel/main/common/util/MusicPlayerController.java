/*
 * Plays background music into a TRTC audio session from a playlist kept by NotitySettingManager,
 * and drives the player, add-music, scan and search dialogs built around it. Playback goes through
 * a TXAudioEffectManager under one fixed track id: button clicks, list taps and the volume bar
 * build a Bundle that dispatchAction routes to playIndex, playNext, playPrevious, playRandom,
 * togglePause or adjustVolume, and the SDK observer moves playState and auto-advances when a track
 * completes. Songs are found by a MediaStore query and by a recursive file scan on a ScanThread,
 * whose results reach the UI via runOnUiThread and whose end is reported through ScanHandler.
 * ScanHandler also runs a one-second tick, started in the constructor, that repaints the play
 * button from playState. showPlayerDialog must run before the player buttons are used, since it
 * assigns the views and adapter that those handlers touch.
 */
package com.lorrarel.main.common.util;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.MusicListAdapter;
import com.lorrarel.main.adapter.MusicListAdapter2;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.lib.view.IndicatorSeekBarNew;
import com.lorrarel.main.thirdfunc.tencent.AccountTencentRtcManager;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import session.AppContext;

/**
 * One listener serves every clickable view in the three dialogs, and onClick tells them apart by
 * view id. Songs are GiftInfo2 objects whose thumbUrl holds the file path, and that path is the
 * identity used for matching throughout.
 */
public class MusicPlayerController implements View.OnClickListener {
    public Activity activity;
    public NotitySettingManager settingManager;

    /**
     * Loaded from settingManager in the constructor and written back through setMusicList when an
     * entry is removed or the add-music dialog closes. currentIndex is a position in this list.
     */
    public ArrayList<GiftInfo2> playlist = new ArrayList<>();
    /**
     * Stays null until refreshPlaylist runs from showPlayerDialog, and is replaced by a new
     * adapter on each refresh, so callers check it for null before notifying.
     */
    public MusicListAdapter playlistAdapter;

    // play states
    public static final int PLAY_STATE_IDLE = 0;
    /**
     * playState takes these values; the one-second tick shows the pause-style icon for 1 and the
     * play icon for 0 or 2.
     */
    public static final int PLAY_STATE_PLAYING = 1;
    public static final int PLAY_STATE_PAUSED = 2;

    // values of "musicState"
    public static final int ACTION_PLAY = 101;
    /**
     * These codes travel under the "musicState" Bundle key read by dispatchAction. ACTION_STOP and
     * ACTION_ADJUST_VOLUME share numbers with the MSG_ constants, but those go in Message.what, so
     * the two never meet.
     */
    public static final int ACTION_PAUSE = 102;
    public static final int ACTION_PREVIOUS = 201;
    public static final int ACTION_NEXT = 202;
    public static final int ACTION_STOP = 1001;
    public static final int ACTION_ADJUST_VOLUME = 1002;

    // handler messages
    public static final int MSG_START_SCAN = 1001;
    /**
     * what 1 is the one-second button tick; these two start a scan and close the scan dialog.
     */
    public static final int MSG_SCAN_FINISHED = 1002;

    // id of the background music track
    public static final int MUSIC_ID = 1;

    /**
     * Root of the depth-first walk that ScanThread runs through scanDirectory.
     */
    public final String scanRootPath = "/storage/emulated/0";
    /**
     * 1024 * 256 = 262144 bytes; the scan keeps only files strictly larger than this.
     */
    public final int minFileSize = 1024 * 256;
    /**
     * The handler takes the looper of the thread that builds the controller, so its messages and
     * posted Runnables run there. The ScanThread given here is never started; MSG_START_SCAN
     * starts a fresh one.
     */
    public final ScanHandler handler = new ScanHandler(this, new ScanThread(this));
    /**
     * Every song the add-music dialog knows of: MediaStore results seeded on first open, plus
     * files added by scans. Search filters this list.
     */
    public ArrayList<GiftInfo2> scanned = new ArrayList<>();
    /**
     * Output of filterSongs; while it holds entries, cancelling the search puts the full scanned
     * list back.
     */
    public ArrayList<GiftInfo2> searchResults = new ArrayList<>();
    public ArrayList<String> listedPaths = new ArrayList<>();
    /**
     * Paths already in scanned, so a file scan skips songs the MediaStore query or an earlier scan
     * already added.
     */
    public ArrayList<String> knownPaths = new ArrayList<>();

    public static final String TAG;
    /**
     * Path of the playing song, saved when the add-music dialog opens. Songs added there go to the
     * front of playlist and shift positions, so refreshPlaylist finds the song again by path.
     */
    public String pendingSelectPath;
    /**
     * Created on first use by addMusicFromFile on the scan thread, and released and cleared by
     * ScanThread once the walk ends.
     */
    public MediaMetadataRetriever metadataRetriever;
    public AlertDialog scanDialog, musicListDialog;
    public MusicListAdapter2 scanAdapter;

    public TXAudioEffectManager audioEffectManager;
    public boolean observerRegistered;
    public View playMusicView, singleCycleButton, playPauseButton, volumeControlLayout, addMusicTitle, playLayout;
    public AlertDialog playerDialog;
    /**
     * Created lazily by playRandom the first time it needs more than one choice.
     */
    public Random random;

    public int playState = 0;
    /**
     * Cleared in startPlay and set again when onStart reports success; onComplete auto-advances
     * only while it is true.
     */
    public boolean musicStarted = false;
    public int currentIndex = 0;
    /**
     * 0 plays in order, 1 picks at random, 2 repeats one song (startPlay sets an endless loopCount
     * for it).
     */
    public int playMode = 0;
    /**
     * Seek-bar progress in the range 0..70; adjustVolume scales it by 0.7 before passing it to the
     * SDK.
     */
    public int volume = 35;
    /**
     * Checked when scanDirectory is entered, so a cancel stops descent into further directories.
     * Reset when MSG_START_SCAN arrives.
     */
    public boolean scanCancelled = false;

    static {
        TAG = "cb";
    }

    /**
     * Reads the saved playlist and play mode, then starts the one-second button tick, which keeps
     * rescheduling itself until release clears the handler queue.
     */
    public MusicPlayerController(Activity activity) {
        this.activity = activity;
        NotitySettingManager notitySettingManager = new NotitySettingManager(activity);
        settingManager = notitySettingManager;
        ArrayList<GiftInfo2> musicList = notitySettingManager.getMusicList();
        this.playlist.clear();
        if (musicList != null && musicList.size() > 0) {
            this.playlist.addAll(musicList);
        }
        this.playMode = AppPrefs.getInstance().getVoiceBgmPlayMode();
        this.handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Holds its controller through a SoftReference and does nothing if that has been cleared. Any
     * exception during the walk is caught and dropped, which ends the scan without notice.
     */
    public static class ScanThread extends Thread {
        public final SoftReference<MusicPlayerController> owner;

        public ScanThread(MusicPlayerController owner2) {
            this.owner = new SoftReference<>(owner2);
        }

        @Override
        public void run() {
            try {
                MusicPlayerController owner2 = this.owner.get();
                if (owner2 != null) {
                    owner2.scanDirectory(new File(owner2.scanRootPath));
                    // Releasing the retriever here lets the next scan's addMusicFromFile create a
                    // fresh one.
                    if (owner2.metadataRetriever != null) {
                        owner2.metadataRetriever.release();
                        owner2.metadataRetriever = null;
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * The owner and the current scan thread are held through SoftReferences and looked up on each
     * message, so nothing happens once the controller has been cleared.
     */
    public static class ScanHandler extends Handler {
        public final SoftReference<MusicPlayerController> owner;
        public SoftReference<ScanThread> scanThread;

        public ScanHandler(MusicPlayerController owner2, ScanThread scanThread2) {
            this.owner = new SoftReference<>(owner2);
            this.scanThread = new SoftReference<>(scanThread2);
        }

        @Override
        public void handleMessage(@NonNull final Message message) {
            super.handleMessage(message);
            try {
                final MusicPlayerController owner2 = this.owner.get();
                if (owner2 != null) {
                    int i = message.what;
                    if (i == 1) {
                        if (owner2.handler != null) {
                            // The tick reposts itself before anything else, so it keeps running
                            // even while the play button view does not exist yet.
                            sendEmptyMessageDelayed(1, 1000);
                            if (owner2.playState == 1) {
                                owner2.updatePlayButton(1);
                            } else {
                                owner2.updatePlayButton(0);
                            }
                        }
                    } else if (i == MSG_START_SCAN) {
                        // A new scan request clears a cancel left over from the previous scan
                        // dialog.
                        owner2.scanCancelled = false;
                        // A thread runs once: a scan still running goes on, else a new one starts.
                        ScanThread running = this.scanThread.get();
                        if (running == null || !running.isAlive()) {
                            running = new ScanThread(owner2);
                            this.scanThread = new SoftReference<>(running);
                            running.start();
                        }
                    } else if (i == MSG_SCAN_FINISHED && owner2.scanDialog != null && owner2.scanDialog.isShowing() && owner2.activity != null) {
                        owner2.scanDialog.cancel();
                        ToastUtil.showMessage(owner2.activity, "扫描完成");
                    }
                }
            } catch (Exception unused) {
            }
        }
    }

    /**
     * Example: progress 35 gives 24.5, truncated to 24; the bar's maximum of 70 gives 49. Without
     * an audio manager nothing happens, and a missing native library is caught and printed.
     */
    public final void adjustVolume(int progress) {
        try {
            if (audioEffectManager != null) {
                double d = (progress * 0.7);
                int current_volume = (int) d;
                audioEffectManager.setAllMusicVolume(current_volume);
                LogUtil.logWarnWithTag("cb", "adjustVolume =  " + current_volume);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Every playlist entry whose path matches the tapped scan item is removed, and i-- re-checks
     * the slot the next entry shifts into, so consecutive duplicates all go. currentIndex is not
     * adjusted and nothing is saved here; the list is saved when the add-music dialog is
     * dismissed. An empty playlist or an out-of-range position only shows a toast.
     */
    public final void deleteFromPlaylist(int position) {
        // Position indexes the list the scan adapter is currently showing. Songs are matched by
        // file path.
        if (playlist.size() > 0
                && scanAdapter.getItems().size() > position) {
            for (int i = 0; i < playlist.size(); i++) {
                if (scanAdapter.getItems().get(position).getThumbUrl().equals(playlist.get(i).getThumbUrl())) {
                    playlist.remove(i--);
                }
            }
        } else {
            ToastUtil.showMessage(activity, "列表中没有歌曲了");
        }
        if (playlistAdapter != null) {
            // The adapter refresh is posted through the handler instead of being run inside the
            // list callback.
            handler.post(new Runnable() {
                public void run() {
                    MusicPlayerController.this.notifyPlaylistChanged();
                }
            });
        }
    }

    /**
     * Directories pass so that scanDirectory can descend into them. Files pass only on a lowercase
     * ".mp3" suffix, since endsWith is case-sensitive: "a.mp3" is kept and "a.MP3" is not.
     */
    public static boolean acceptMusicFile(File file) {
        boolean result = false;
        if (file.isDirectory()) {
            result = true;
        } else {
            String filename = file.getName();
            if (filename.endsWith(".mp3")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Touches the adapter, so it is only reached through runOnUiThread from the scan thread.
     */
    private void addScannedMusic(GiftInfo2 info) {
        scanned.add(info);
        if (scanAdapter != null) {
            scanAdapter.addItem(info);
        }
    }

    /**
     * Reads every external audio row sorted by TITLE_KEY and keeps rows flagged as music that last
     * at least 30 seconds. The check uses integer division: 29999 ms / 30000 = 0 is dropped, while
     * 30000 ms gives 1 and is kept. The path goes into thumbUrl, which the rest of the class uses
     * as the song key.
     */
    @SuppressLint("Range")
    public List<GiftInfo2> queryLocalMusic() {
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE_KEY);
        List<GiftInfo2> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                GiftInfo2 info = new GiftInfo2();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));  //音乐id 0
                String title = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));//音乐标题 1
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));//艺术家 2
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));//时长 3
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));//文件大小 4
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));//文件路径 5
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));//专辑 6
                long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));//专辑图片id 7
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));//是否为音乐
                if (isMusic != 0 && duration / (1000 * 30) >= 1) {
                    info.setSendTime2(id);
                    info.setGiftName(title);
                    info.setGiftHand(artist);
                    info.setDuration(duration);
                    info.setUpdateTime(size);
                    info.setThumbUrl(url);
                    info.setNickname(album);
                    info.setStartTime(album_id);
                    list.add(info);
                }
                // moveToNext happens on every pass, kept or not, so the loop reads exactly
                // getCount rows.
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Runs on the scan thread. The path is recorded in knownPaths first, so a later scan skips the
     * file even if reading its tags fails.
     */
    public final void addMusicFromFile(String filePath) {
        knownPaths.add(filePath);
        String musicName = "未知歌曲"; // default song name
        String musicArtist = "未知艺术家"; // default artist name
        if (metadataRetriever == null) {
            metadataRetriever = new MediaMetadataRetriever();
        }
        try {
            // If setDataSource throws, the default names above are kept and the filename fallback
            // below is not used. If it succeeds, a missing tag comes back null and the fallback
            // takes over.
            metadataRetriever.setDataSource(filePath); // get song name from file
            musicName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            musicArtist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(musicName)) {
            // use the filename as the song name if we can't read the mp3 metadata
            File file = new File(filePath);
            // Cuts at the first ".mp3": "song.mp3" becomes "song". The scan only passes files
            // ending in ".mp3", so the index is found.
            musicName = file.getName().substring(0, file.getName().indexOf(".mp3"));
        }
        if (TextUtils.isEmpty(musicArtist)) {
            musicArtist = "未知艺术家"; // default artist name
        }

        final GiftInfo2 info = new GiftInfo2();
        info.setThumbUrl(filePath);
        info.setGiftName(musicName);
        info.setGiftHand(musicArtist);
        // Flags the song as chosen when its path is already in the playlist, so the scan list
        // shows it marked.
        final GiftInfo2 music = markSelected(info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addScannedMusic(music);
            }
        });
    }

    /**
     * Only sets the flag; the observer itself is attached in initAudioEffectManager.
     */
    public final void registerObserverIfNeeded() {
        if (audioEffectManager == null) return;
        if (observerRegistered == false) {
            observerRegistered = true;
        }
    }

    /**
     * If TRTC has no cloud instance yet, audioEffectManager stays null and every playback call in
     * this class returns without effect. The observer is attached under id 1, the same id as
     * MUSIC_ID.
     */
    public void initAudioEffectManager(){
        AccountTencentRtcManager chatRoomTencentRtcManager = AccountTencentRtcManager.Companion.getInstanceLazy();
        TRTCCloud trtcCloud = chatRoomTencentRtcManager.getTrtcCloud();
        if (trtcCloud != null) {
            audioEffectManager = trtcCloud.getAudioEffectManager();
            audioEffectManager.setMusicObserver(1, new TXAudioEffectManager.TXMusicPlayObserver() {
                @Override
                public void onStart(int id, int errCode) {
                    LogUtil.logWarnWithTag(TAG, "setMusicObserver onStart id=" + id + "  errCode=" + errCode);
                    // A negative error code means the track failed to start, so it is stopped and
                    // shown as idle.
                    if (errCode < 0) {
                        audioEffectManager.stopPlayMusic(id);
                        setPlayState(PLAY_STATE_IDLE);
                    } else {
                        setPlayState(PLAY_STATE_PLAYING);
                        musicStarted = true;
                    }
                }

                @Override
                public void onPlayProgress(int id, long curPtsMs, long durationMs) {
                }

                @Override
                public void onComplete(int id, int errCode) {
                    LogUtil.logWarnWithTag(TAG, "setMusicObserver onComplete id=" + id + "  errCode=" + errCode);
                    // A single-repeat song loops inside the SDK (see startPlay), so mode 2 has no
                    // case here. Only a clean completion of a confirmed start moves on, and the
                    // move is posted to the handler instead of running inside the SDK callback.
                    setPlayState(PLAY_STATE_IDLE);
                    if (errCode >= 0 && musicStarted) {
                        switch (getPlayMode()) {
                            case 0: // 顺序播放
                                handler.post(this::playNextAndSync);
                                break;
                            case 1: // 随机播放
                                handler.post(this::playRandomAndSync);
                                break;
                        }
                    }
                }
                // The list highlight follows currentIndex after the move.
                private void playNextAndSync() {
                    MusicPlayerController.this.playNext();
                    MusicPlayerController.this.syncPlaylistSelection();
                }

                private void playRandomAndSync() {
                    MusicPlayerController.this.playRandom();
                    MusicPlayerController.this.syncPlaylistSelection();
                }
            });
        }
        registerObserverIfNeeded();
    }

    /*查询播放列表*/
    public final void refreshPlaylist() {
        // Needs the player dialog's view; before showPlayerDialog builds it, this does nothing.
        if (playMusicView == null) return;
        ViewStateUtil.setViewVisibility(this.addMusicTitle, 0);
        ListView playlistView = playMusicView.findViewById(R.id.lv_music);
        // Replaces playlistAdapter on every call, so the list callbacks below always talk to the
        // newest adapter.
        playlistAdapter = new MusicListAdapter(activity, playlist, new IntEventListener() {
            @Override
            public void onPositionChanged(int position) {
                playSongAt(position);
            }

            @Override
            public void onStateChanged(int position) {
                // Removing the playing song stops it and shows the play icon. Removing an earlier
                // song moves currentIndex down so it still names the same song: with current 3,
                // removing 1 gives 2. The shortened list is saved at once.
                if (playlist.size() <= position){
                    return;
                }
                if (currentIndex == position) {
                    if (audioEffectManager != null) {
                        audioEffectManager.stopPlayMusic(MUSIC_ID);
                    }
                    playState = 0;
                    if (playPauseButton != null) {
                        playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
                    }
                } else if (position < currentIndex) {
                    currentIndex--;
                }
                playlist.remove(position);
                playlistAdapter.notifyDataSetChanged();
                settingManager.setMusicList(playlist);
            }

            @Override
            public void onIndexSelected(int position) {

            }
        }, playlistView);
        playlistView.setAdapter(playlistAdapter);
        // 重新选中打开列表前正在播放的歌曲
        if (!TextUtils.isEmpty(pendingSelectPath) && playlist != null && playlist.size() > 0) {
            for (int i = 0; i < playlist.size(); i++) {
                // After the first match pendingSelectPath is null, and equals(null) is false, so
                // the first matching entry wins when a path appears twice.
                if (playlist.get(i).getThumbUrl().equals(pendingSelectPath)) {
                    currentIndex = i;
                    pendingSelectPath = null;
                    playlistAdapter.setPlayingPosition(i);
                }
            }
        }
    }

    /**
     * Two songs are the same when their file paths are equal; a null on either side is never the
     * same.
     */
    public final boolean isSameSong(GiftInfo2 lhs, GiftInfo2 rhs) {
        boolean result = false;
        if (lhs == null || rhs == null) {
            result = false;
        } else {
            result = lhs.getThumbUrl().equals(rhs.getThumbUrl());
        }
        return result;
    }

    /**
     * Wraps from the last entry to the first: with 3 songs, index 2 goes to 0. A missing file is
     * removed from the list and nothing plays in its place.
     */
    public void playNext() {
        if (playlist.size() == 0)
            return;
        if (currentIndex >= playlist.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }
        String filename = playlist.get(currentIndex).getThumbUrl();
        if (!fileExists(filename)) {
            removeMissingSong();
            return;
        }
        LogUtil.logWarnWithTag(TAG, "play == " + filename);
        startPlay(filename);
    }


    public void syncPlaylistSelection() {
        if (playlistAdapter != null) {
            playlistAdapter.setPlayingPosition(currentIndex);
        }
    }

    /**
     * The random pick may land on the current song. With one song it is 0, and with an empty list
     * playIndex returns at once.
     */
    public void playRandom() {
        int playIndex = 0;
        if (playlist.size() > 1) {
            if (random == null) {
                random = new Random();
            }
            playIndex = random.nextInt(playlist.size());
        } else {
            playIndex = 0;
        }
        playIndex(playIndex);
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Stops and detaches the SDK track and clears the handler queue, which ends the one-second
     * tick and any pending scan messages. activity is set to null, so the dialogs cannot be
     * rebuilt afterwards.
     */
    public void release() {
        playState = 0;
        if (audioEffectManager != null) {
            audioEffectManager.stopPlayMusic(MUSIC_ID);
            audioEffectManager.setMusicObserver(MUSIC_ID, null);
            if (playPauseButton != null) {
                playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
            }
            audioEffectManager = null;
        }
        if (playerDialog != null && playerDialog.isShowing()) {
            playerDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (activity != null) {
            activity = null;
        }
    }

    // scan all music files
    public void scanDirectory(File dirFile) {
        // Cancellation is checked only here: after a cancel, the current directory's remaining
        // files are still handled, but its subdirectories return at once.
        if (scanCancelled) {
            return;
        }
        File[] files = dirFile.listFiles(
                new FileFilter() {
                    public boolean accept(File file) {
                        return acceptMusicFile(file);
                    }
                }
        );
        // listFiles returns null for an unreadable directory, and that directory is skipped.
        if (files == null) {
            return;
        }
        int length = files.length;
        for (int i = 0; i < length; i++) {
            File file = files[i];
            if (file.isFile()) {
                if (!knownPaths.contains(file.getAbsolutePath()) &&
                        file.length() > minFileSize) {
                    LogUtil.logWarnSafe("打印大小-" + file.length());
                    addMusicFromFile(file.toString());
                }
            } else {
                scanDirectory(file);
            }
            LogUtil.logWarnSafe("循环扫描------");
        }
        // Each finished directory pushes the finish message 2 seconds later, so it fires 2 seconds
        // after the last directory finishes instead of once per directory.
        handler.removeMessages(MSG_SCAN_FINISHED);
        handler.sendEmptyMessageDelayed(MSG_SCAN_FINISHED, 2000);
    }


    /*打开添加音乐列表*/
    public void showAddMusicDialog() {
        // Remembers the playing song's path so refreshPlaylist can find it again after songs are
        // inserted at the front.
        if (currentIndex != -1 && playlist.size() > 0 && currentIndex < playlist.size()) {
            pendingSelectPath = playlist.get(currentIndex).getThumbUrl();
        }
        musicListDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        // show() runs before the window content is set, so the AlertDialog has built its own
        // layout before setContentView replaces it.
        musicListDialog.show();
        musicListDialog.setCancelable(false);
        musicListDialog.setCanceledOnTouchOutside(true);
        Window window = musicListDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.mb_scann_live_console_music, null);
        WindowManager.LayoutParams params = musicListDialog.getWindow().getAttributes();
        params.width = AppContext.getShortSide(activity);
        musicListDialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        view.findViewById(R.id.tv_runking_rule).setOnClickListener(this);
        view.findViewById(R.id.dismiss_view).setOnClickListener(this);

        ListView scanMusicListView = view.findViewById(R.id.lv_scann_music);
        // The MediaStore query runs only the first time, and its paths go into knownPaths so a
        // later file scan does not add them a second time.
        if (scanned == null || scanned.size() == 0) {
            scanned.addAll(queryLocalMusic());
            for (GiftInfo2 seeded : scanned) {
                knownPaths.add(seeded.getThumbUrl());
            }
        }
        view.findViewById(R.id.iv_scan).setOnClickListener(this);
        // show scan result
        setupScanList(scanMusicListView, markSelectedAndPaths(scanned));
        View searchEditLayoutView = view.findViewById(R.id.search_edit_layout);
        view.findViewById(R.id.iv_hall_search).setOnClickListener(v -> showView(searchEditLayoutView, v));

        searchEditLayoutView.findViewById(R.id.cacle_btn).setOnClickListener(v -> onSearchCancel(searchEditLayoutView, v));

        view.findViewById(R.id.iv_dismiss).setOnClickListener(v -> dismissMusicListDialog(v));

        this.setupSearch(searchEditLayoutView);
    }

    /**
     * Builds the dialog once and reopens the same one afterwards, so views, listeners and the
     * playlist adapter are set up a single time.
     */
    public void showPlayerDialog() {
        if (audioEffectManager == null) {
            initAudioEffectManager();
        }
        if (this.playerDialog == null) {
            this.playerDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
            this.playerDialog.show();
            this.playerDialog.setCancelable(false);
            this.playerDialog.setCanceledOnTouchOutside(true);
            Window window = this.playerDialog.getWindow();
            this.playMusicView = LayoutInflater.from(activity).inflate(R.layout.mb_live_play_play_music, null);
            WindowManager.LayoutParams params = this.playerDialog.getWindow().getAttributes();
            params.width = AppContext.getShortSide(activity);
            this.playerDialog.getWindow().setAttributes(params);
            window.setContentView(this.playMusicView);
            window.setWindowAnimations(R.style.bottomAnimation);
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            this.volumeControlLayout = this.playMusicView.findViewById(R.id.rl_volume_control);
            this.addMusicTitle = this.playMusicView.findViewById(R.id.add_music_title);
            this.playLayout = this.playMusicView.findViewById(R.id.rl_play_music);

            this.playMusicView.findViewById(R.id.iv_control_the_volume).setOnClickListener(this);
            this.playMusicView.findViewById(R.id.add_music).setOnClickListener(this);
            this.addMusicTitle.setOnClickListener(this);
            /*设置播放列表*/
            refreshPlaylist();

            ViewStateUtil.setVisibilityOfTwo(addMusicTitle, playLayout, View.VISIBLE);
            /*控制台*/
            View controlBoardView = this.playMusicView.findViewById(R.id.live_play_console);
            this.playMusicView.findViewById(R.id.iv_dismiss).setOnClickListener(view -> dismissPlayerDialog(view));
            // Assigns singleCycleButton and playPauseButton; cyclePlayMode below relies on
            // singleCycleButton, so this has to come first.
            setupPlayerControls(controlBoardView);
            this.playMode = AppPrefs.getInstance().getVoiceBgmPlayMode();
            // The saved pref holds the mode before the last advance, so one advance here restores
            // the mode in use. Example: opening with pref 0 saves 0 and sets mode 1; a click saves
            // 1 and sets mode 2; the next open reads 1, saves 1 and restores 2.
            cyclePlayMode();
        } else if (!this.playerDialog.isShowing()) {
            this.playerDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Any click in these dialogs first hides the volume panel; the volume button then shows it
        // again.
        ViewStateUtil.setViewVisibility(this.volumeControlLayout, View.INVISIBLE);

        // Clicks that come too fast are ignored only after the panel is hidden.
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_control_the_volume:
                ViewStateUtil.setViewVisibility(this.volumeControlLayout, 100);
                break;
            case R.id.iv_scan:
                showScanDialog();
                break;
            //播放上一首
            case R.id.iv_play_last_bt:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("musicState", ACTION_PREVIOUS);
                dispatchAction(bundle2);
                break;
            case R.id.iv_play_next_bt:
                //播放下一首
                Bundle bundle3 = new Bundle();
                bundle3.putInt("musicState", ACTION_NEXT);
                dispatchAction(bundle3);
                break;
            case R.id.iv_play_middle_bt:
                if (playlist != null && playlist.size() > 0) {
                    playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);

                    //正在播放
                    if (playState == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("musicState", ACTION_PAUSE);
                        dispatchAction(bundle);
                        playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);

                    } else if (playState == 0 || playState == 2) {
                        //正在暂停或者不是播放状态
                        playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
                        Bundle bundle = new Bundle();
                        bundle.putInt("musicState", ACTION_PLAY);
                        bundle.putInt("musicNum", currentIndex);
                        dispatchAction(bundle);
                    }

                } else {
                    ToastUtil.showMessage(activity, "当前播放列表为空");
                }

                break;
            case R.id.iv_music_single_cycle:
                //播放模式顺序播放，循环播放，单曲播放
                cyclePlayMode();
                break;

            case R.id.dismiss_view:
            case R.id.tv_runking_rule:
                // Cancelling fires the dialog's dismiss listener, which saves the playlist and
                // refreshes the player list.
                musicListDialog.cancel();
                break;
            case R.id.add_music:
            case R.id.add_music_title:
                showAddMusicDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the current mode, then moves to the next one (0 to 1 to 2 to 0) and shows that mode's
     * icon.
     */
    public final void cyclePlayMode() {
        AppPrefs.getInstance().setVoiceBgmPlayMode(playMode);
        switch (playMode) {
            case 0: // 顺序播放
                singleCycleButton.setBackgroundResource(R.drawable.music_shuffle_play_head);
                playMode = 1;
                break;
            case 2: // 单曲循环
                singleCycleButton.setBackgroundResource(R.drawable.music_play_history_order);
                playMode = 0;
                break;
            case 1: // 随机播放
                singleCycleButton.setBackgroundResource(R.drawable.music_info_single_cycle);
                playMode = 2;
                break;
        }
    }

    public final void setupPlayerControls(View controlRoot) {
        singleCycleButton = controlRoot.findViewById(R.id.iv_music_single_cycle);
        playPauseButton = controlRoot.findViewById(R.id.iv_play_middle_bt);
        controlRoot.findViewById(R.id.iv_music_single_cycle).setOnClickListener(this);
        controlRoot.findViewById(R.id.iv_play_last_bt).setOnClickListener(this);
        controlRoot.findViewById(R.id.iv_play_middle_bt).setOnClickListener(this);
        controlRoot.findViewById(R.id.iv_play_next_bt).setOnClickListener(this);
        IndicatorSeekBarNew music_volume = controlRoot.findViewById(R.id.beauty_progress);
        // Progress runs 0..70, and the volume field keeps the last value so the bar starts there
        // when it is built again.
        music_volume.getSeekBar().setMax(70);
        music_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Bundle bundle = new Bundle();
                //调节音量
                bundle.putInt("musicState", ACTION_ADJUST_VOLUME);
                bundle.putInt("adjustvolume", progress);
                dispatchAction(bundle);
                volume = progress;
                LogUtil.logWarnWithTag(TAG, "onProgressChanged =" + volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        music_volume.getSeekBar().setProgress(volume);
    }

    /**
     * A new dialog is built each time. Removing a pending start before posting a new one means
     * repeated opens start a single scan, 500 ms later, and a scan already running continues.
     */
    public final void showScanDialog() {
        scanDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        scanDialog.show();
        scanDialog.setCancelable(false);
        scanDialog.setCanceledOnTouchOutside(true);
        Window window = scanDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.scan_music_dialog_scan, null);
        WindowManager.LayoutParams params = scanDialog.getWindow().getAttributes();
        params.width = AppContext.getShortSide(activity);
        scanDialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View scannView = view.findViewById(R.id.ptr_classic_header_rotate_view);
        view.findViewById(com.nineshow.oaid.R.id.tv_cancel).setOnClickListener(v -> onScanCancelClicked(v));
        ObjectAnimator scannerAnim = AnimationHelper.startSpin(scannView);
        // Stops the spinner whatever way the dialog closes.
        scanDialog.setOnDismissListener(di -> onScanDismissed(scannerAnim, di));
        if (handler != null) {
            handler.removeMessages(MSG_START_SCAN);
            handler.sendEmptyMessageDelayed(MSG_START_SCAN, 500);
        }
    }

    public static void showView(View searchEditLayoutView, View view) {
        searchEditLayoutView.setVisibility(View.VISIBLE);
    }

    private void onSearchCancel(View searchEditLayoutView, View view) {
        searchEditLayoutView.setVisibility(View.INVISIBLE);

        // Restores the full list only when a search has produced results; otherwise the adapter
        // still shows the full list.
        if (searchResults.size() > 0) {
            ArrayList<GiftInfo2> scanResult = (ArrayList<GiftInfo2>) markSelectedAndPaths(scanned);
            scanAdapter.setItems(scanResult);
        }
    }

    private void dismissMusicListDialog(View view) {
        if (musicListDialog.isShowing()) {
            musicListDialog.cancel();
        }
    }

    public static void onScanDismissed(ObjectAnimator scannerAnim, DialogInterface dialogInterface) {
        scannerAnim.cancel();
    }

    /**
     * Stops the walk at its next directory entry and closes the dialog.
     */
    private void onScanCancelClicked(View view) {
        scanCancelled = true;
        if (scanDialog.isShowing()) {
            scanDialog.cancel();
        }
    }

    /**
     * Saves the playlist whenever the add-music dialog closes, which also covers removals done in
     * deleteFromPlaylist. The play controls are shown only when the list has songs.
     */
    private void onMusicListDismissed(DialogInterface dialogInterface) {
        settingManager.setMusicList(playlist);
        if (playlist != null && playlist.size() > 0) {
            ViewStateUtil.setViewVisibility(playLayout, View.VISIBLE);
            refreshPlaylist();
        } else {
            ViewStateUtil.setViewVisibility(playLayout, View.INVISIBLE);
        }
    }

    private void dismissPlayerDialog(View view) {
        if (playerDialog.isShowing()) {
            playerDialog.cancel();
        }
    }

    public final void setupSearch(View searchEditLayoutView) {
        EditText searchEdit = searchEditLayoutView.findViewById(R.id.search_input);
        searchEdit.setOnKeyListener((v, keyCode, keyEvent) -> onSearchKey(searchEdit, v, keyCode, keyEvent));
    }

    /**
     * Plain substring match on the song name, so case must match. With no match the current list
     * stays and a toast is shown.
     */
    public final void filterSongs(String keyword) {
        if (scanned != null && scanned.size() > 0) {
            searchResults.clear();
            for (int j = 0; j < scanned.size(); j++) {
                if (scanned.get(j).getGiftName().indexOf(keyword) != -1) {
                    searchResults.add(scanned.get(j));
                }
            }
            if (searchResults.size() > 0) {
                ArrayList<GiftInfo2> scanResult = (ArrayList<GiftInfo2>) markSelectedAndPaths(searchResults);
                scanAdapter.setItems(scanResult);
            } else {
                ToastUtil.showMessage(activity, "没有搜索到相关的曲目");
            }
        } else {
            ToastUtil.showMessage(activity, "当前列表为空");
        }
    }

    /**
     * Only the Enter key-down is consumed; it hides the keyboard and runs the search, or shows a
     * toast for an empty box.
     */
    private boolean onSearchKey(EditText searchEdit, View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager sm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (sm.isActive()) {
                sm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Editable searchText = searchEdit.getText();
            if (TextUtils.isEmpty(searchText)) {
                ToastUtil.showMessage(activity, "您没有输入关键字");
            } else {
                filterSongs(searchText.toString());
            }
            return true;
        }
        return false;
    }

    private void notifyPlaylistChanged() {
        playlistAdapter.notifyDataSetChanged();
    }

    /**
     * Setting playState to 0 first keeps playIndex from taking its resume branch, so the chosen
     * song starts from the beginning. A tap on the current song, or a position out of range,
     * restarts the current song.
     */
    public final void playSongAt(int num) {
        playState = 0;
        if (currentIndex != num && playlist.size() > num) {
            Bundle bundle = new Bundle();
            bundle.putInt("musicState", ACTION_PLAY);
            bundle.putInt("musicNum", num);
            bundle.putString("musicName", playlist.get(num).getGiftName());
            dispatchAction(bundle);
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
            currentIndex = num;
            playlistAdapter.setPlayingPosition(currentIndex);

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("musicState", ACTION_PLAY);
            bundle.putInt("musicNum", currentIndex);
            dispatchAction(bundle);
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
        }
    }

    /**
     * Missing keys read as 0. Action 1 has no named constant and picks a random song. The list
     * highlight is synced after every action.
     */
    public final void dispatchAction(Bundle bundle) {
        int action = bundle.getInt("musicState", 0);
        int musicNum = bundle.getInt("musicNum");
        int volumeLevel = bundle.getInt("adjustvolume");
        switch (action) {
            case 1: // 随机播放
                playRandom();
                break;
            case ACTION_PLAY:
                playIndex(musicNum);
                break;
            case ACTION_PAUSE:
                togglePause();
                break;
            case ACTION_PREVIOUS:
                playPrevious();
                break;
            case ACTION_NEXT:
                playNext();
                break;
            case ACTION_STOP:
                togglePause();
                break;
            case ACTION_ADJUST_VOLUME:
                adjustVolume(volumeLevel);
                break;
            default:
                break;
        }
        syncPlaylistSelection();
    }

    /**
     * State 2 leaves the icon as it is; the tick passes 0 for a paused player instead.
     */
    public final void updatePlayButton(int playState2) {
        if (playPauseButton == null) {
            return;
        }
        if (playState2 == 1) {
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
        } else if (playState2 == 0) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
        }
    }

    /**
     * Only ever sets the flag; a song not found in the playlist keeps whatever flag it already
     * had.
     */
    public final GiftInfo2 markSelected(GiftInfo2 musicInfo) {
        if (playlist != null && playlist.size() > 0) {
            for (int j = 0; j < playlist.size(); j++) {
                if (isSameSong(playlist.get(j), musicInfo)) {
                    musicInfo.setSelected(true);
                }
            }
        }
        return musicInfo;
    }

    /**
     * Marks the given songs in place and returns the same list object, which callers cast back to
     * ArrayList. listedPaths is rebuilt only when both lists have entries.
     */
    public final List<GiftInfo2> markSelectedAndPaths(List<GiftInfo2> musicList) {
        if (playlist != null && playlist.size() > 0 && musicList.size() > 0) {
            for (int k = 0; k < playlist.size(); k++) {
                for (int j = 0; j < musicList.size(); j++) {
                    if (isSameSong(playlist.get(k), musicList.get(j))) {
                        musicList.get(j).setSelected(true);
                    }
                }
            }
            listedPaths.clear();
            for (int j = 0; j < musicList.size(); j++) {
                String filePath = musicList.get(j).getThumbUrl();
                listedPaths.add(filePath);
            }
        }
        return musicList;
    }

    /*扫描成功后，列表刷新*/
    public final void setupScanList(ListView scanMusicListView, List<GiftInfo2> scanResult) {
        scanAdapter = new MusicListAdapter2(activity, scanResult, new IntEventListener() {
            @Override
            public void onPositionChanged(int position) {
            }

            @Override
            public void onIndexSelected(int position) {
                GiftInfo2 music = null;
                // Position indexes the list the scan adapter is currently showing.
                if (position < scanAdapter.getItems().size()) {
                    music = (GiftInfo2) scanAdapter.getItems().get(position);
                }
                if (music != null) {
                    // New songs go to the front, so every playlist position shifts by one;
                    // currentIndex is put right on the next refresh through pendingSelectPath.
                    playlist.add(0, music);
                }
                scanAdapter.notifyDataSetChanged();

                if (playlistAdapter != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            e();
                        }
                    });
                }
            }

            private void e() {
                playlistAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStateChanged(int position) {
                deleteFromPlaylist(position);
            }
        });
        scanMusicListView.setAdapter(scanAdapter);

        musicListDialog.setOnDismissListener(dialogInterface -> onMusicListDismissed(dialogInterface));
    }

    /**
     * currentIndex is left as is, so it now names the following song, or points one past the end
     * when the last entry was removed; playIndex and playNext both handle that position.
     */
    public final void removeMissingSong() {
        ToastUtil.showMessage(AppContext.appContext, "音乐文件已经被删除掉了！");
        playlist.remove(currentIndex);
        settingManager.setMusicList(playlist);
        if (scanAdapter != null) {
            scanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An index equal to the size steps back one, and a larger one wraps to 0: with 4 songs, 4
     * becomes 3 and 6 becomes 0. An index of -1 or an empty list plays nothing.
     */
    public final void playIndex(int playIndex) {
        if (playIndex == -1 || playlist.size() == 0) {
            return;
        }
        if (playlist.size() == playIndex) {
            playIndex -= 1;
        } else if (playlist.size() < playIndex) {
            playIndex = 0;
        }
        currentIndex = playIndex;
        if (playlist.get(playIndex) == null) {
            return;
        }
        String filename = playlist.get(playIndex).getThumbUrl();
        if (!fileExists(filename)) {
            removeMissingSong();
            return;
        }
        // While paused, the SDK track is resumed instead of restarted, whatever index was passed;
        // currentIndex has already been updated above.
        if (playState == PLAY_STATE_PAUSED) {
            if (audioEffectManager != null) {
                audioEffectManager.resumePlayMusic(1);
            }
            this.playState = PLAY_STATE_PLAYING;
            LogUtil.logWarnWithTag(TAG, " resumeAudioMixing");
            return;
        }
        startPlay(filename);
    }

    /*真正播放的地方*/
    public final void startPlay(String filename) {
        if (audioEffectManager != null) {
            // Marked playing before the SDK confirms; onStart switches it to idle if the start
            // fails.
            playState = PLAY_STATE_PLAYING;
            // publish sends the music to remote users, not just local output. loopCount 0 plays
            // once, so onComplete can advance; in mode 2 it loops without end.
            TXAudioEffectManager.AudioMusicParam musicParam = new TXAudioEffectManager.AudioMusicParam(MUSIC_ID, filename);
            musicParam.publish = true;
            musicParam.loopCount = playMode == 2 ? Integer.MAX_VALUE : 0;
            boolean i = audioEffectManager.startPlayMusic(musicParam);
            musicStarted = false;
            LogUtil.logDebugWithTag(TAG, "startAudioMixing  i = " + i);
        }
    }

    /**
     * Any exception while checking counts as missing; for example, a null path makes the File
     * constructor throw, and the result is false.
     */
    public boolean fileExists(String filename) {
        try {
            final File file = new File(filename);
            if (!file.exists()) {
                LogUtil.logWarnSafe("音乐文件已经不存在！");
                return false;
            }
        } catch (Exception unused) {
            LogUtil.logWarnSafe("音乐文件已经不存在！");
            return false;
        }
        return true;
    }

    /**
     * Wraps from the first entry to the last. It calls startPlay directly, so a paused track is
     * replaced instead of resumed.
     */
    public final void playPrevious() {
        if (playlist.size() <= 0) {
            return;
        }
        if (currentIndex == 0) {
            currentIndex = playlist.size() - 1;
        } else {
            currentIndex = currentIndex - 1;
        }
        String filename = playlist.get(currentIndex).getThumbUrl();
        if (!fileExists(filename)) {
            removeMissingSong();
            return;
        }
        startPlay(filename);
    }

    public void stopPlayback() {
        playState = 0;
        if (audioEffectManager != null) {
            audioEffectManager.stopPlayMusic(MUSIC_ID);
        }
        if (playPauseButton != null) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
        }
    }

    /**
     * From playing it pauses, so playIndex can resume. Otherwise it stops the track but still sets
     * the state to PAUSED. ACTION_STOP also routes here.
     */
    public final void togglePause() {
        if (audioEffectManager != null) {
            if (playState == PLAY_STATE_PLAYING) {
                audioEffectManager.pausePlayMusic(1);
                //暂停互动音乐播放
                playState = PLAY_STATE_PAUSED;
            } else {
                playState = PLAY_STATE_PAUSED;
                audioEffectManager.stopPlayMusic(1);
                if (playPauseButton != null) {
                    playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
                }
                LogUtil.logWarnWithTag(TAG, "stop play == stopMusicPlay");
            }
        }
    }
}
