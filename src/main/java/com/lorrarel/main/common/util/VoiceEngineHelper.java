/*
 * Plays local mp3 files as background music by mixing them into an RtcEngine. It keeps a saved
 * playlist, fills a song picker from MediaStore or from a file-system scan, and offers play/pause,
 * previous, next, volume and play-mode controls. The constructor loads the saved playlist and
 * starts a one-second handler loop that keeps the play button in step with playState. Engine state
 * callbacks update playState; when a track ends, they post the next or a random track to the
 * handler according to playMode. Scanning runs on a StorageScanner thread that walks the storage
 * root and passes new GiftInfo2 entries to the UI thread, and the handler closes the scan dialog
 * once directories stop finishing. Songs in every list are matched by the file path stored in each
 * entry's thumbUrl.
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

import app.agora.AgoraVoiceManager;

import io.agora.rtc2.RtcEngine;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import session.AppContext;

public class VoiceEngineHelper implements View.OnClickListener {
    /**
     * Log tag passed to every LogUtil call in this class.
     */
    public static final String TAG = "u4";
    public static final int STATE_NONE = 0;
    /**
     * playMode values: 0 plays the next entry when a track ends, MODE_RANDOM (1) plays a random
     * entry, and MODE_UNUSED_TWO (2) starts mixing with a loop count of -1 and does not
     * auto-advance; handleCommand also accepts MODE_RANDOM as a command code.
     */
    public static final int MODE_RANDOM = 1;
    public static final int MODE_UNUSED_TWO = 2;

    /**
     * Ordered songs the player steps through, indexed by currentIndex; saved through
     * settingManager when the picker closes, when a row is deleted from the player list and when a
     * missing file is dropped.
     */
    public ArrayList<GiftInfo2> playlist = new ArrayList<>();
    /**
     * Every song the picker knows about; filled from MediaStore when the picker opens while it is
     * empty, then appended to on the UI thread by scans.
     */
    public ArrayList<GiftInfo2> allSongs = new ArrayList<>();
    /**
     * Songs from allSongs whose name contains the last search keyword; the picker treats itself as
     * showing this list whenever its adapter holds fewer items than allSongs.
     */
    public ArrayList<GiftInfo2> searchResults = new ArrayList<>();
    /**
     * Paths of the list last passed through markAndCollectIds; it is rebuilt only when both the
     * playlist and that list are non-empty.
     */
    public ArrayList<String> visibleSongIds = new ArrayList<>();
    /**
     * Paths already turned into entries by addSongFromFile, so a rescan skips files it has seen;
     * it is written from the scanner thread.
     */
    public ArrayList<String> scannedPaths = new ArrayList<>();
    /**
     * 0 after a stop or a finished track, 1 while the engine reports playing, 2 after a pause
     * report or after pauseOrStop's stop branch; startPlayback resumes instead of restarting while
     * it is 2.
     */
    public int playState = 0;

    public AlertDialog songListDialog;

    public Activity activity;

    public static final int CMD_PLAY = 101;
    public static final int CMD_PAUSE = 102;
    public static final int CMD_PREVIOUS = 201;
    public static final int CMD_NEXT = 202;
    public static final int CMD_STOP = 1001;
    public static final int CMD_VOLUME = 1002;
    /**
     * Set when the engine reports that playback started and cleared each time new mixing is
     * started, so an end report only auto-advances a track whose start was seen.
     */
    public boolean pendingAdvance = false;
    public NotitySettingManager settingManager;

    public View addMusicTitle;
    public View playPanelView;
    public AlertDialog scanDialog;

    /**
     * 扫描的最小歌曲大小   256KB
     */
    public final int scanMinSize = 262144;

    // 定义一个MediaMetadataRetriever变量
    public MediaMetadataRetriever saveScreenshot;

    /**
     * Root view of the player dialog; showPlaylistView does nothing until showPlayerDialog has
     * inflated it.
     */
    public View playerLayout;

    // 声明播放器对象
    public RtcEngine rtcEngine;
    public View volumeControlView;
    public AlertDialog playerDialog;
    /**
     * Handler message codes: MSG_SCAN_START launches a scanner thread and MSG_SCAN_TICK closes the
     * scan dialog, while MODE_DEFAULT (1) is the play-button refresh tick.
     */
    public static final int MSG_SCAN_START = 1001;
    public static final int MSG_SCAN_TICK = 1002;
    // 当前播放歌曲索引
    public int currentIndex = 0;
    // 1就是随机
    public int playMode = 0;

    public static final int MODE_DEFAULT = 1;
    // 音量
    public int volumeLevel = 35;

    /**
     * Checked by scanDirectory at the start of each directory; the scan dialog's cancel button
     * sets it and MSG_SCAN_START clears it.
     */
    public boolean scanStopped = false;//扫描控制器
    public Random random;//随机数对象，用于获取一个随机数
    public MusicListAdapter playlistAdapter;//音乐数据播放列表适配器
    public MusicListAdapter2 scanResultAdapter;//音乐扫描适配器

    /**
     * showPlaylistView uses it to find that song's new index, then clears it.
     */
    public String pendingSongId;//将要选中的歌曲路径
    public final String storageRoot = "/storage/emulated/0";//根路径

    public View singleCycleButton;//单曲循环
    public View playPauseButton;//播放暂停
    /**
     * Makes initAudioMixing apply the volume indication and the starting volume only once per
     * instance.
     */
    public boolean volumeInitialized = false;

    /**
     * While true, handleAudioMixingState ignores every engine callback, so a user stop or a
     * deleted playing row does not trigger auto-advance; each start of new mixing sets it back to
     * false.
     */
    public boolean userStopped = false;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object; the StorageScanner passed here only serves the handler's non-null
     * check.
     */
    public final PlayerHandler handler = new PlayerHandler(this, new StorageScanner(this));//handler对象

    /**
     * 定义构造方法，传入activity对象
     *
     * @param activity
     */
    public VoiceEngineHelper(Activity activity) {
        this.activity = activity;
        // Restores the saved playlist; a null or empty saved list leaves playlist empty.
        settingManager=new NotitySettingManager(activity);
        ArrayList<GiftInfo2> list =settingManager.getMusicList();
        playlist.clear();
        if(list!=null&&list.size()>0){
            playlist.addAll(list);
        }

        playMode = AppPrefs.getInstance().getVoiceBgmPlayMode();
        // Starts the one-second tick, which keeps re-posting itself until releasePlayer clears the
        // handler's messages.
        handler.sendEmptyMessageDelayed(MODE_DEFAULT, 1000);
    }

    /**
     * 播放器handler
     */
    public static class PlayerHandler extends Handler {
        /**
         * Both references are soft, so the handler does not keep the player or the scanner
         * strongly reachable; once the player has been collected, every message is ignored.
         */
        public final SoftReference<StorageScanner> scannerRef;
        public final SoftReference<VoiceEngineHelper> playerRef;
        /**
         * Thread of the scan in progress; a new scan starts only when none is alive, so repeated
         * start messages never run two scans at once.
         */
        private StorageScanner running;

        public PlayerHandler(VoiceEngineHelper player, StorageScanner scanner) {
            super();
            playerRef = new SoftReference<>(player);
            scannerRef = new SoftReference<>(scanner);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                VoiceEngineHelper player = playerRef.get();
                if (player != null) {
                    switch (msg.what) {
                        //这里默认是1
                        case MODE_DEFAULT:
                            if (player.handler != null) {
                                // The tick is re-posted before the button is updated, so it stays
                                // alive even if the update throws into the catch below.
                                sendEmptyMessageDelayed(MODE_DEFAULT, 1000);
                                // playState 2 is passed on as 0, which updatePlayButton draws as
                                // the play icon.
                                if (player.playState == 1) {
                                    player.updatePlayButton(1);
                                } else {
                                    player.updatePlayButton(0);
                                }
                            }
                            break;
                        //这里是开始扫描
                        case MSG_SCAN_START:
                            // Clearing the stop flag here lets a scan run again after an earlier
                            // one was cancelled.
                            player.scanStopped = false;
                            // scannerRef only gates creation; each scan runs on a newly made
                            // StorageScanner.
                            if (scannerRef.get() != null && (running == null || !running.isAlive())) {
                                running = new StorageScanner(player);
                                running.start();
                            }
                            break;
                        //这里是扫描完成后的操作
                        case MSG_SCAN_TICK:
                            // Arrives two seconds after the last directory finished; it closes the
                            // dialog only if the dialog is still showing, so a cancelled scan gets
                            // no completion toast.
                            if (player.scanDialog != null && player.scanDialog.isShowing()
                                    && player.activity != null) {
                                player.scanDialog.cancel();
                                ToastUtil.showMessage(player.activity, "扫描完成");
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 扫描工具类
     */
    public static class StorageScanner extends Thread {
        /**
         * A soft reference, so the thread does not hold the player alive; if the player is gone,
         * the run ends at once.
         */
        public final SoftReference<VoiceEngineHelper> playerRef;

        public StorageScanner(VoiceEngineHelper player) {
            playerRef = new SoftReference<>(player);
        }

        @Override
        public void run() {
            try {
                VoiceEngineHelper playerReference = playerRef.get();
                if (playerReference != null) {
                    // Walks the whole tree under storageRoot recursively on this thread; any
                    // exception ends the scan without a message.
                    playerReference.scanDirectory(new File(playerReference.storageRoot));
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 音乐文件过滤器
     */
    public static boolean isScannableFile(File file) {
        // Accepts directories so the scan can recurse into them, and files whose name ends in
        // ".mp3"; the check is case-sensitive, so "SONG.MP3" is skipped.
        return file.isDirectory() ||
                file.getName().endsWith(".mp3");
    }

    /**
     * 重置搜索布局
     */
    private void resetSearchView(View search, View view) {
        search.setVisibility(View.INVISIBLE);
        // The full list is restored only after a search that found something, because a search
        // with no hits leaves the adapter unchanged.
        if (searchResults.size() > 0) {
            List<GiftInfo2> markAndCollectIds = markAndCollectIds(allSongs);
            scanResultAdapter.setItems((ArrayList<GiftInfo2>) markAndCollectIds);
        }
    }

    /**
     * 隐藏列表窗口
     */
    private void dismissSongListDialog(View view) {
        // Cancelling also dismisses, which runs the dismiss listener that saves the playlist.
        if (songListDialog.isShowing()) {
            songListDialog.cancel();
        }
    }

    /**
     * 窗口消失监听
     */
    private void onPlaylistDismissed(DialogInterface dialog) {
        // 关闭时保存播放列表
        settingManager.setMusicList(playlist);
        // The panel is shown and its list rebuilt only when there is something to play, so songs
        // added in the picker appear with the highlight restored from pendingSongId.
        if(playlist!=null&&playlist.size()>0){
            ViewUtils.setViewVisibility(playPanelView,View.VISIBLE);
            showPlaylistView();
        }else {
            ViewUtils.setViewVisibility(playPanelView,View.INVISIBLE);
        }
    }


    /**
     * 隐藏播放歌曲窗口
     */
    private void dismissPlayerDialog(View view) {
        if (playerDialog.isShowing()) {
            playerDialog.cancel();
        }
    }

    /**
     * 隐藏扫描窗口
     */
    private void onScanCancelled(View view) {
        // Setting the flag before closing makes the scanner stop descending at its next directory;
        // files in the directory already being listed are still processed.
        scanStopped = true;
        if (scanDialog.isShowing()) {
            scanDialog.cancel();
        }
    }

    /**
     * 搜索窗口的键盘弹起事件
     */
    private boolean onSearchKey(EditText searchBox, View view, int keyCode, KeyEvent event) {
        // Handles only the Enter key's down event and consumes it; the up event and all other keys
        // return false, so the EditText handles them normally.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == (KeyEvent.ACTION_DOWN)) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            Editable query = searchBox.getText();
            if (TextUtils.isEmpty(query)) {
                ToastUtil.showMessage(activity, "您没有输入关键字");
            } else {
                String text = query.toString();
                searchSongs(text);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查询歌曲
     */
    public final void searchSongs(String keyword) {
        // Case-sensitive substring match on the display name: "Love" matches "Lovesong" but not
        // "lovesong". When nothing matches, searchResults is left empty and the adapter keeps its
        // previous list.
        if (allSongs != null && allSongs.size() > 0) {
            searchResults.clear();
            for (int j = 0; j < allSongs.size(); j++) {
                if (allSongs.get(j).getGiftName().indexOf(keyword) != -1) {
                    searchResults.add(allSongs.get(j));
                }
            }
            if (searchResults.size() > 0) {
                List<GiftInfo2> markAndCollectIds = markAndCollectIds(searchResults);
                scanResultAdapter.setItems((ArrayList<GiftInfo2>) markAndCollectIds);
            } else {
                ToastUtil.showMessage(activity, "没有搜索到相关的曲目");
            }
        } else {
            ToastUtil.showMessage(activity, "当前列表为空");
        }
    }

    /**
     * 停止音乐播放
     */
    public void stopMusic() {
        // Marks the stop as user-initiated so the engine's following state callbacks are ignored
        // and no next song starts; playState goes to 0 without waiting for a callback.
        playState = 0;
        userStopped = true;
        if (rtcEngine != null) {
            int i = rtcEngine.stopAudioMixing();
            LogUtil.logWarnWithTag(TAG, " stopAudioMixing   i  = " + i);
        }
        if (playPauseButton != null) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
        }
    }

    /**
     * While playing, this only asks the engine to pause and leaves the pause callback to set
     * playState to 2. In any other state it stops mixing and sets 2 itself, so a later
     * startPlayback call takes its resume branch.
     */
    public final void pauseOrStop(int musicNum) {
        if (rtcEngine == null) {
            return;
        }
        if (playState == 1) {
            // 暂停
            rtcEngine.pauseAudioMixing();
        } else {
            playState = 2;
            rtcEngine.stopAudioMixing();
            if (playPauseButton != null) {
                playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
            }
            LogUtil.logWarnWithTag(TAG, "stop play == stopMusicPlay");
        }
    }


    /**
     * 播放歌曲
     */
    public final void playSongAt(int index) {
        // With playState cleared, a different in-range index starts that row and moves the
        // highlight (current 0, tap row 3 of 5: row 3 plays). The current index, or an
        // out-of-range one, re-sends CMD_PLAY for currentIndex, which restarts it because
        // startPlayback only resumes at state 2.
        playState = 0;
        if (currentIndex != index && playlist.size() > index) {
            Bundle args = new Bundle();
            args.putInt("musicState", CMD_PLAY);
            args.putInt("musicNum", index);
            args.putString("musicName", playlist.get(index).getGiftName());
            handleCommand(args);
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
            currentIndex = index;
            playlistAdapter.setPlayingPosition(index);
        } else if (playState == 0 || playState == 2) {
            Bundle args2 = new Bundle();
            args2.putInt("musicState", CMD_PLAY);
            args2.putInt("musicNum", currentIndex);
            handleCommand(args2);
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
        } else {
            Bundle args3 = new Bundle();
            args3.putInt("musicNum", index);
            args3.putInt("musicState", CMD_PAUSE);
            handleCommand(args3);
            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
        }
    }

    /**
     * 按钮点击事件监听
     */
    @Override
    public void onClick(View view) {
        // Every click hides the volume popup before the double-click guard, so even a fast second
        // tap that is swallowed closes it.
        ViewUtils.setViewVisibility(volumeControlView, View.INVISIBLE);
        if(CommonUtils2.isFastDoubleClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.add_music_title:
            case R.id.add_music:
                showSongListDialog();
                break;
            case R.id.tv_runking_rule:
            case R.id.dismiss_view:
                songListDialog.cancel();
                break;
            case R.id.iv_control_the_volume:
                ViewUtils.setViewVisibility(volumeControlView, 100);
                break;
            case R.id.iv_music_single_cycle:
                cyclePlayMode();
                break;
            case R.id.iv_play_last_bt: {
                Bundle args3 = new Bundle();
                args3.putInt("musicState", CMD_PREVIOUS);
                handleCommand(args3);
                break;
            }
            case R.id.iv_play_middle_bt: {
                // Play is refused on an empty playlist, since CMD_PLAY would do nothing there.
                if(playlist==null||playlist.size()<=0){
                    ToastUtil.showMessage(activity, "当前播放列表为空");
                    return;
                }
                playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
                if (playState == 0 || playState == 2) {
                    playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
                    Bundle args2 = new Bundle();
                    args2.putInt("musicState", CMD_PLAY);
                    args2.putInt("musicNum", currentIndex);
                    handleCommand(args2);
                } else if (playState == 1) {
                    Bundle args3 = new Bundle();
                    args3.putInt("musicState", CMD_PAUSE);
                    handleCommand(args3);
                    playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);

                }
                break;
            }
            case R.id.iv_play_next_bt: {
                Bundle args4 = new Bundle();
                args4.putInt("musicState", CMD_NEXT);
                handleCommand(args4);
                break;
            }
            case R.id.iv_scan:
                showScanDialog();
                break;
        }
    }

    /**
     * 命令处理
     */
    public final void handleCommand(Bundle bundle) {
        // Missing keys read as 0: no musicState gives STATE_NONE, which falls to default, and a
        // missing musicNum makes CMD_PLAY start index 0. The previous and next buttons send only
        // musicState.
        int op = bundle.getInt("musicState", STATE_NONE);
        int index = bundle.getInt("musicNum");
        int volume = bundle.getInt("adjustvolume");
        switch (op) {
            case MODE_RANDOM:
                // 随机
                playRandomSong();
                break;
            case CMD_PREVIOUS:
                // 上一首歌曲
                playPreviousSong();
                break;
            case CMD_NEXT:
                // 下一首歌曲
                playNextSong();
                break;
            case CMD_PLAY:
                // 播放
                startPlayback(index);
                break;
            case CMD_PAUSE:
                // 暂停或停止播放
                pauseOrStop(index);
                break;
            case CMD_STOP:
                // 暂停或停止播放
                pauseOrStop(index);
                break;
            case CMD_VOLUME:
                setVolume(volume);
                break;
            default:
                break;
        }
        // Runs after every command, volume changes included, to move the list highlight to
        // currentIndex.
        refreshPlaylistView();
    }

    /**
     * 刷新播放列表界面
     */
    public void refreshPlaylistView() {
        if (playlistAdapter != null) {
            playlistAdapter.setPlayingPosition(currentIndex);
        }
    }

    /**
     * 设置伴奏音量
     */
    public final void setVolume(int volume) {
        try {
            if (rtcEngine != null) {
                //调节播放器音量
                int adjustVolume = (int) (volume * 0.7);
                int i = rtcEngine.adjustAudioMixingVolume(adjustVolume);
                LogUtil.logWarnWithTag(TAG, "i =   0j =   " + i + "    adjustVolume =  " + adjustVolume);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除歌曲
     */
    public final void removeSong(int index) {
        // The scan list counts as showing search results when it holds fewer items than
        // allSongs. For example, with 10 songs and 9 shown, index 8 refers to searchResults.
        if (scanResultAdapter.getItems().size() < allSongs.size() && searchResults.size() > index) {
            // Deletes every playlist entry with the same path, stepping i back after each removal
            // so the element shifted into slot i is also checked; for example, paths [a, b, a]
            // with a chosen become [b].
            for (int i = 0; i < playlist.size(); i++) {
                if (searchResults.get(index).getThumbUrl().equals(playlist.get(i).getThumbUrl())) {
                    playlist.remove(i--);
                }
            }
        } else {
            if (playlist.size() > 0 && allSongs.size() > index) {
                for (int i = 0; i < playlist.size(); i++) {
                    if (allSongs.get(index).getThumbUrl().equals(playlist.get(i).getThumbUrl())) {
                        playlist.remove(i--);
                    }
                }
            } else {
                ToastUtil.showMessage(activity, "列表中没有歌曲了");
            }
        }
        if (playlistAdapter !=null) {
            // The adapter refresh is posted to the handler instead of being run inline.
            handler.post(this::refreshPlaylistAdapter);
        }
    }

    private void refreshPlaylistAdapter() {
        playlistAdapter.notifyDataSetChanged();
    }

    /**
     * 判断音乐文件是否存在
     */
    public boolean fileExists(String path) {
        // Any exception while checking, such as from a null path, counts as missing.
        try {
            File file = new File(path);
            if (!file.exists()) {
                // 文件不存在
                LogUtil.logWarnSafe("音乐文件已经不存在！");
                return false;
            }
        } catch (Exception e) {
            LogUtil.logWarnSafe("音乐文件已经不存在！");
            return false;
        }
        return true;
    }

    /**
     * 查询本机音乐
     */
    @SuppressLint("Range")
    public List<GiftInfo2> queryLocalSongs() {
        // Queries every external audio row sorted by title_key; each kept row maps id, title,
        // artist, duration, size, path, album and album id onto GiftInfo2, with the path in
        // thumbUrl as the identity used elsewhere.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
        List<GiftInfo2> songs = new ArrayList<>();
        if (cursor.moveToFirst()) {
            // Iterates by row count and advances with moveToNext at the end of each pass, so each
            // row is visited once.
            for (int i = 0; i < cursor.getCount(); i++) {
                GiftInfo2 giftInfo2 = new GiftInfo2();
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                long size = cursor.getLong(cursor.getColumnIndex("_size"));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                int isMusic = cursor.getInt(cursor.getColumnIndex("is_music"));
                // Integer division keeps songs of at least 30 seconds: 29,999 ms gives 29 s and 29
                // / 30 = 0 (dropped), while 30,000 ms gives 30 / 30 = 1 (kept).
                long durationSeconds = duration / 1000;
                // 只保留时长不少于30秒的音乐
                if (isMusic != 0 && durationSeconds / 30 >= 1) {
                    giftInfo2.setSendTime2(id);
                    giftInfo2.setGiftName(title);
                    giftInfo2.setGiftHand(artist);
                    giftInfo2.setDuration(duration);
                    giftInfo2.setUpdateTime(size);
                    giftInfo2.setThumbUrl(data);
                    giftInfo2.setNickname(album);
                    giftInfo2.setStartTime(albumId);
                    songs.add(giftInfo2);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return songs;
    }

    /**
     * 文件扫描
     */
    public void scanDirectory(File file) {
        // Checked once per directory, so after a cancel the loop over the current listing still
        // finishes but no deeper directory is entered.
        if (scanStopped) {
            return;
        }
        File[] listFiles = file.listFiles(file2 -> isScannableFile(file2));
        if (listFiles != null) {
            for (File file2 : listFiles) {
                if (file2.isFile()) {
                    if(!scannedPaths.contains(file2.getAbsolutePath())){
                        // Files already seen are skipped by path before their size is read; the
                        // size must be strictly greater than 262,144 bytes, so a file of exactly
                        // 256 KB is skipped.
                        if (file2.length() > scanMinSize) {
                            LogUtil.logWarnSafe("打印大小-" + file2.length());
                            //未扫描过且大于256KB的文件才添加
                            addSongFromFile(file2.toString());
                        }
                    }
                } else {
                    // Recurses into subdirectories depth first, on the same scanner thread.
                    scanDirectory(file2);
                }
                LogUtil.logWarnSafe("循环扫描------");
            }
            // Each finished directory drops the pending tick and posts a new one two seconds
            // later, so the dialog closes only after two seconds with no directory finishing; for
            // example, directories ending at 0.5 s and 1.2 s give one tick at 3.2 s.
            handler.removeMessages(MSG_SCAN_TICK);
            handler.sendEmptyMessageDelayed(MSG_SCAN_TICK, 2000);
        }
    }

    /**
     * 增加歌曲
     */
    public final void addSongFromFile(String path) {
        // The path is recorded before metadata is read, so later scans skip this file however the
        // steps below turn out.
        scannedPaths.add(path);

        String fileName="未知歌曲";
        String songer="未知艺术家";
        //实例化MediaMetadataRetriever对象
        if (saveScreenshot == null) {
            saveScreenshot = new MediaMetadataRetriever();
        }
        //设置音频路径
        try {
            // If setDataSource throws, the placeholder title stays and the file-name fallback
            // below is not used; if extraction returns null, the fallback applies.
            saveScreenshot.setDataSource(path);
            //获取歌曲名称
            fileName = saveScreenshot.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            //获取演唱者名称
            songer=saveScreenshot.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        //获取文件名称
        if(TextUtils.isEmpty(fileName)){
            File file = new File(path);
            fileName = file.getName();
            fileName=fileName.substring(0,fileName.indexOf(".mp3"));
        }
        if (TextUtils.isEmpty(songer)) {
            songer="未知艺术家";
        }

        GiftInfo2 giftInfo2 = new GiftInfo2();
        giftInfo2.setThumbUrl(path);
        giftInfo2.setGiftName(fileName);
        giftInfo2.setGiftHand(songer);
        // The entry is flagged if its path is already in the playlist, then appended on the UI
        // thread, where allSongs and the picker adapter are read.
        GiftInfo2 t = markSongSelected(giftInfo2);
        activity.runOnUiThread(() -> addSongToList(t));
    }

    /**
     * 添加歌曲到扫描列表
     */
    private void addSongToList(GiftInfo2 giftInfo2) {
        allSongs.add(giftInfo2);
        if (scanResultAdapter != null) {
            scanResultAdapter.addItem(giftInfo2);
        }
    }

    // 初始化音量提示和伴奏音量
    public final void initAudioMixing() {
        // Needs initRtcEngine to have set rtcEngine; without it nothing is configured and the flag
        // stays false, so a later call can retry.
        if (rtcEngine == null) {
            return;
        }
        if(!volumeInitialized){
            //调节伴奏本地播放音量大小
            rtcEngine.enableAudioVolumeIndication(1000, 3, true);

            rtcEngine.adjustAudioMixingVolume(25);
            volumeInitialized = true;
        }
    }

    /**
     * 显示列表播放列表
     */
    public final void showPlaylistView() {
        if(playerLayout==null){
            return;
        }
        ViewUtils.setViewVisibility(addMusicTitle, View.VISIBLE);
        ListView lv = playerLayout.findViewById(R.id.lv_music);
        // A new adapter is built on every call, bound to playlist itself.
        playlistAdapter = new MusicListAdapter(activity, playlist, new IntEventListener() {
            @Override
            public void onIndexSelected(int musicIndex) {
                // Deleting the row that is playing first stops mixing with userStopped set, so its
                // end report cannot start another track; other rows are removed without touching
                // playback, and the list is saved right away.
                if (playlist.size() > musicIndex) {
                    if (currentIndex == musicIndex) {
                        if (rtcEngine != null) {
                            userStopped = true;
                            int i = rtcEngine.stopAudioMixing();
                            LogUtil.logWarnWithTag(TAG, "stopAudioMixing  i = " + i);
                        }
                        playState = 0;
                        if (playPauseButton != null) {
                            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
                        }
                    }
                    playlist.remove(musicIndex);
                    playlistAdapter.notifyDataSetChanged();        //刷新列表
                    settingManager.setMusicList(playlist);
                }
            }

            @Override
            public void onPositionChanged(int i) {
                playSongAt(i);
            }

            @Override
            public void onStateChanged(int i) {

            }
        }, lv);
        lv.setAdapter(playlistAdapter);

        // After the picker inserts songs at the front, the remembered path is looked up to move
        // currentIndex to its new row; for example, a path at index 2 with one song inserted ends
        // at 3. The path is cleared at the first match, so later duplicates do not match.
        if (!TextUtils.isEmpty(pendingSongId)) {
            if (playlist != null && playlist.size() > 0) {
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).getThumbUrl().equals(pendingSongId)) {
                        currentIndex = i;
                        pendingSongId = null;
                        playlistAdapter.setPlayingPosition(i);
                    }
                }
            }
        }
    }

    // 初始化引擎
    public void initRtcEngine() {
        // Takes the shared engine from AgoraVoiceManager and routes its mixing-state callbacks
        // here; the playback methods skip their engine calls while rtcEngine is null.
        rtcEngine = AgoraVoiceManager.getInstance().getEngine();
        AgoraVoiceManager.getInstance().setListener((int state, int errorCode) -> {
            handleAudioMixingState(state, errorCode);
        });
        initAudioMixing();
    }

    //伴奏播放状态变化的回调
    private void handleAudioMixingState(int state, int errorCode) {
        if (userStopped) {
            return;
        }
        // The three state codes map to playState 1, 2 and 0; any other code is ignored.
        if (state == 710) {
            // 开始播放
            playState = 1;
            pendingAdvance = true;
            LogUtil.logWarnWithTag(TAG, "onAudioMixingStateChanged: 开始播放");
        } else if (state == 711) {
            // 暂停
            playState = 2;
        } else if (state == 713) {
            // 播放结束
            playState = 0;
            LogUtil.logWarnWithTag(TAG, "onAudioMixingStateChanged: "+"2019/11/26====" + Thread.currentThread().getId());
            // Advances only if this track's start was reported; playMode 2 falls to default
            // because that track was started with a loop count of -1.
            if (pendingAdvance) {
                switch (getPlayMode()) {
                    case 0:
                        // Posted to the handler so the next track starts on the handler's thread,
                        // not the callback's.
                        handler.post(this::playNextAndRefresh);
                        break;
                    case 1:
                        handler.post(this::playRandomAndRefresh);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void playNextAndRefresh() {
        playNextSong();
        refreshPlaylistView();
    }

    private void playRandomAndRefresh() {
        playRandomSong();
        refreshPlaylistView();
    }

    /**
     * 获取播放模式
     */
    public int getPlayMode() {
        return playMode;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * 播放下一首歌曲
     */
    public void playNextSong() {
        if (playlist.size() == 0) {
            return;
        }
        // Wraps from the last entry to 0; with 3 entries and currentIndex 2 the next index is 0.
        // playState is not set here, so it waits for the engine's start report.
        if (currentIndex >= playlist.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex = currentIndex + 1;
        }
        String path = playlist.get(currentIndex).getThumbUrl();
        if (fileExists(path)) {
            LogUtil.logWarnWithTag(TAG, "play == "+path);
            if (rtcEngine != null) {
                userStopped = false;
                int i;
                // A loop count of -1 repeats the track; 1 plays it once, so its end report can
                // advance.
                if (playMode == MODE_UNUSED_TWO) {
                    //这里是单曲循环
                    i = rtcEngine.startAudioMixing(path, false, -1);
                } else {
                    i = rtcEngine.startAudioMixing(path, false, 1);
                }
                pendingAdvance=false;
                LogUtil.logDebugWithTag(TAG, "startAudioMixing  i = " + i);
            }
        } else {
            // A missing file is dropped from the playlist and from the saved list without trying
            // another track; currentIndex then points at the entry that followed it.
            ToastUtil.showMessage(AppContext.appContext, "音乐文件已经被删除掉了！");
            playlist.remove(currentIndex);
            settingManager.setMusicList(playlist);
            if (scanResultAdapter != null) {
                scanResultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 播放随机歌曲
     */
    public void playRandomSong() {
        // With zero or one entry the index stays 0; otherwise the pick is uniform over all entries
        // and may repeat the current song, for example 0 to 3 for 4 entries.
        int index = 0;
        //判断音乐播放列表数量是不是<=1
        if (playlist.size() > 1) {
            if (random == null) {
                random = new Random();
            }
            int maxs = playlist.size();
            index = random.nextInt(maxs);
        }
        startPlayback(index);
    }

    /**
     * 播放指定位置的歌曲，暂停状态下恢复播放
     */
    public final void startPlayback(int index) {
        // -1 and an empty playlist are ignored; an index equal to the size moves to the last entry
        // and a larger one to 0, so with 3 entries 3 becomes 2 and 5 becomes 0.
        if (index != -1 && playlist.size() != 0) {
            if (playlist.size() == index) {
                index--;
            } else if (playlist.size() < index) {
                index = 0;
            }
            currentIndex = index;
            if (playlist.get(index) == null) {
                return;
            }
            if (fileExists(playlist.get(index).getThumbUrl())) {
                if (rtcEngine != null) {
                    // At state 2 the engine's resume call is made instead of starting the
                    // requested file, after currentIndex has already been set to index.
                    if (playState == 2) {
                        // 暂停状态下恢复播放
                        int resumeResult = rtcEngine.resumeAudioMixing();
                        LogUtil.logWarnWithTag(TAG, " resumeAudioMixing   i  = " + resumeResult);
                        return;
                    }
                    playState = 1;
                    userStopped = false;
                    int startResult = rtcEngine.startAudioMixing(playlist.get(index).getThumbUrl(), false, playMode != MODE_UNUSED_TWO ? 1 : -1);
                    pendingAdvance = false;
                    LogUtil.logWarnWithTag(TAG, "startAudioMixing   i = " + startResult + "        play == " + playlist.get(index).getThumbUrl());
                }
            } else {
                ToastUtil.showMessage(AppContext.appContext, "音乐文件已经被删除掉了！");
                playlist.remove(currentIndex);
                settingManager.setMusicList(playlist);
                if (scanResultAdapter != null) {
                    scanResultAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 播放上一首歌曲,当前为第一首时播放最后一首
     */
    public final void playPreviousSong() {
        if (playlist.size() <= 0) {
            return;
        }
        // Wraps from the first entry to the last.
        if (currentIndex == 0) {
            currentIndex = playlist.size() - 1;
        } else {
            currentIndex = currentIndex - 1;
        }
        String path = playlist.get(currentIndex).getThumbUrl();
        if (fileExists(path)) {
            if (rtcEngine != null) {
                userStopped = false;
                // Unlike playNextSong, this sets playState to 1 before the engine reports the
                // start.
                playState = 1;
                int i;
                if (playMode == MODE_UNUSED_TWO) {
                    // 如果是单曲循环
                    i = rtcEngine.startAudioMixing(path, false, -1);
                } else {
                    i = rtcEngine.startAudioMixing(path, false, 1);
                }
                pendingAdvance=false;
                LogUtil.logDebugWithTag(TAG, "startAudioMixing      i   = " + i);

            }
        } else {
            ToastUtil.showMessage(AppContext.appContext, "音乐文件已经被删除掉了！");
            playlist.remove(currentIndex);
            settingManager.setMusicList(playlist);
            if (scanResultAdapter != null) {
                scanResultAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加歌曲扫描的列表对话框
     */
    public void showSongListDialog() {
        // Remembers the current song's path so showPlaylistView can find it again after the picker
        // changes the playlist.
        if (currentIndex != -1 && playlist.size() > 0 && currentIndex < playlist.size()) {
            pendingSongId = playlist.get(currentIndex).getThumbUrl();
        }
        // 创建
        songListDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        // 显示
        songListDialog.show();
        // 返回键不能取消
        songListDialog.setCancelable(false);
        // 点击窗体外部可取消
        songListDialog.setCanceledOnTouchOutside(true);
        // 获取对话框所在的窗体
        Window dialogWindow = songListDialog.getWindow();
        // 加载内容布局
        View view = LayoutInflater.from(activity).inflate(R.layout.mb_scann_live_console_music, null);
        // 获取LayoutParams(窗体布局管理器)对象
        WindowManager.LayoutParams attributes = songListDialog.getWindow().getAttributes();
        // 设置窗体宽度
        attributes.width = AppContext.getShortSide(activity);
        // 设置生效
        songListDialog.getWindow().setAttributes(attributes);
        // 设置内容
        dialogWindow.setContentView(view);
        // 设置显示动画
        dialogWindow.setWindowAnimations(R.style.bottomAnimation);
        // 设置显示在底部
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 允许弹出软键盘
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // 绑定事件
        view.findViewById(R.id.tv_runking_rule).setOnClickListener(this);
        view.findViewById(R.id.dismiss_view).setOnClickListener(this);

        // 音乐列表
        ListView musicList = view.findViewById(R.id.lv_scann_music);
        // MediaStore is queried only while allSongs is empty, so songs from earlier queries and
        // scans carry over to later openings.
        if (allSongs == null || allSongs.size() == 0) {
            allSongs.addAll(queryLocalSongs());
        }
        // 扫描本地音乐按钮
        view.findViewById(R.id.iv_scan).setOnClickListener(this);
        // setScanResultAdapter also registers the dismiss listener on songListDialog, so it must
        // run after that dialog is created.
        setScanResultAdapter(musicList, markAndCollectIds(allSongs));

        // 音乐搜索
        View searchLay = view.findViewById(R.id.search_edit_layout);
        view.findViewById(R.id.iv_hall_search).setOnClickListener(v -> showSearchView(searchLay, v));
        searchLay.findViewById(R.id.cacle_btn).setOnClickListener(v -> resetSearchView(searchLay, v));
        view.findViewById(R.id.iv_dismiss).setOnClickListener(this::dismissSongListDialog);

        bindSearchInput(searchLay);
    }

    public static void showSearchView(View search, View view) {
        // Only shows the search layout; resetSearchView hides it again and restores the full list.
        search.setVisibility(View.VISIBLE);
    }

    /**
     * 扫描音乐文件的适配器
     */
    public final void setScanResultAdapter(ListView musicList, List<GiftInfo2> markAndCollectIds) {
        scanResultAdapter = new MusicListAdapter2(activity, markAndCollectIds, new IntEventListener() {
            @Override
            public void onPositionChanged(int i) {

            }

            @Override
            public void onStateChanged(int position) {
                GiftInfo2 giftInfo2 = null;
                // An adapter with fewer items than allSongs means search results are showing, so
                // the tapped position is read from searchResults; the chosen song goes to the
                // front of the playlist with no duplicate check.
                if (scanResultAdapter.getItems().size() < allSongs.size()) {
                    if (position < searchResults.size()) {
                        giftInfo2 = searchResults.get(position);
                    }
                } else if (position < allSongs.size()) {
                    giftInfo2 = allSongs.get(position);
                }
                if (giftInfo2 != null) {
                    playlist.add(0, giftInfo2);
                }
                scanResultAdapter.notifyDataSetChanged();
                if (playlistAdapter != null) {
                    handler.post(this::notifyListChanged);
                }
            }

            private void notifyListChanged() {
                playlistAdapter.notifyDataSetChanged();
            }

            @Override
            public void onIndexSelected(int i) {
                removeSong(i);
            }
        });
        musicList.setAdapter(scanResultAdapter);
        // Dismissal saves the playlist and refreshes the player panel.
        songListDialog.setOnDismissListener(dialog -> onPlaylistDismissed(dialog));
    }

    /**
     * 销毁播放器
     */
    public void releasePlayer() {
        // Stops mixing, drops the engine, closes the player dialog, clears every pending handler
        // message (ending the one-second tick), releases the retriever and drops the activity, so
        // the dialog-building methods cannot be used on this instance afterwards.
        playState = 0;
        if (rtcEngine != null) {
            userStopped = false;
            int i = rtcEngine.stopAudioMixing();
            LogUtil.logWarnWithTag(TAG, "stopAudioMixing  i = " + i);

            if (playPauseButton != null) {
                playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
            }
            rtcEngine = null;
        }
        if (playerDialog != null && playerDialog.isShowing()) {
            playerDialog.dismiss();
        }

        if (handler != null) {// 如果实例化了
            handler.removeCallbacksAndMessages(null);// 则移除所有的消息
        }
        if (saveScreenshot != null) {
            try {
                saveScreenshot.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveScreenshot = null;
        }
        if (activity != null) {// 如果实例化了
            activity = null;// 则把activity对象制空
        }

    }

    public final void updatePlayButton(int playState) {
        if (playPauseButton == null) {
            return;
        }
        // State 2 leaves the icon as it is.
        if (playState == 1) {
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
        } else if (playState == 0) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
        }
    }

    /**
     * 判断音乐列表中是否有相同的音乐
     */
    public final GiftInfo2 markSongSelected(GiftInfo2 path) {
        // Only ever sets the flag to true; a flag set earlier stays even after the song leaves the
        // playlist.
        if (playlist != null && playlist.size() > 0) {
            for (int i = 0; i < playlist.size(); i++) {
                if (isSameSong(playlist.get(i), path)) {
                    path.setAnonymous(true);
                }
            }
        }
        return path;
    }

    public final boolean isSameSong(GiftInfo2 song1, GiftInfo2 song2) {
        if (song1 == null || song2 == null) {
            return false;
        }
        // Two songs are the same when their stored paths are equal.
        if (song1.getThumbUrl().equals(song2.getThumbUrl())) {
            return true;
        }
        return false;
    }

    public final List<GiftInfo2> markAndCollectIds(List<GiftInfo2> songs) {
        // Marks every song whose path appears in the playlist and returns the same list object;
        // callers cast it to ArrayList, which holds because they pass allSongs or searchResults.
        // With an empty playlist or list, nothing is marked and visibleSongIds keeps its old
        // contents.
        if (this.playlist != null && this.playlist.size() > 0 && songs.size() > 0) {
            for (int i = 0; i < this.playlist.size(); i++) {
                for (int j = 0; j < songs.size(); j++) {
                    if (isSameSong(playlist.get(i), songs.get(j))) {
                        songs.get(j).setAnonymous(true);
                    }
                }
            }
            visibleSongIds.clear();
            for (int i = 0; i < songs.size(); i++) {
                String thumbUrl = songs.get(i).getThumbUrl();
                visibleSongIds.add(thumbUrl);
            }
        }
        return songs;
    }

    /**
     * 绑定播放器控制器点击事件
     */
    public final void bindPlayerControls(View homeMenu) {
        // Keeps the mode and play buttons for later icon updates, then routes all four control
        // buttons through onClick.
        singleCycleButton = homeMenu.findViewById(R.id.iv_music_single_cycle);
        playPauseButton = homeMenu.findViewById(R.id.iv_play_middle_bt);
        homeMenu.findViewById(R.id.iv_music_single_cycle).setOnClickListener(this);
        homeMenu.findViewById(R.id.iv_play_last_bt).setOnClickListener(this);
        homeMenu.findViewById(R.id.iv_play_middle_bt).setOnClickListener(this);
        homeMenu.findViewById(R.id.iv_play_next_bt).setOnClickListener(this);

        // 设置进度滑块的最大值
        IndicatorSeekBarNew beauty_progress = homeMenu.findViewById(R.id.beauty_progress);
        // Together with setVolume's 0.7 scaling, this range caps the engine's mixing volume at 49.
        beauty_progress.getSeekBar().setMax(70);

        beauty_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from the user or from code, goes through
                // handleCommand as CMD_VOLUME and is stored in volumeLevel.
                Bundle args = new Bundle();
                //1002------VOLUME
                args.putInt("musicState", CMD_VOLUME);
                args.putInt("adjustvolume", progress);
                handleCommand(args);
                volumeLevel = progress;
                LogUtil.logWarnWithTag(TAG, "onProgressChanged =" + volumeLevel);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Puts the last chosen level back on the newly bound bar.
        beauty_progress.getSeekBar().setProgress(volumeLevel);
    }


    /**
     * 显示或创建播放器窗口
     */
    public void showPlayerDialog() {
        // The engine is set up on the first show.
        if(rtcEngine==null){
            initRtcEngine();
        }
        // The dialog and its views are built once; later calls only show it again, reusing the
        // listeners and adapters bound here.
        if (playerDialog == null) {
            // 创建
            playerDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
            // 显示
            playerDialog.show();
            // 返回键不能取消
            playerDialog.setCancelable(false);
            // 点击窗体外部可取消
            playerDialog.setCanceledOnTouchOutside(true);
            // 获取对话框所在的窗体
            Window dialogWindow = playerDialog.getWindow();
            // 加载内容布局
            playerLayout = LayoutInflater.from(activity).inflate(R.layout.mb_live_play_play_music, null);
            // 获取LayoutParams(窗体布局管理器)对象
            WindowManager.LayoutParams attributes = playerDialog.getWindow().getAttributes();
            // 设置窗体宽度
            attributes.width = AppContext.getShortSide(activity);
            // 设置生效
            playerDialog.getWindow().setAttributes(attributes);

            // 设置内容
            dialogWindow.setContentView(playerLayout);
            // 设置显示动画
            dialogWindow.setWindowAnimations(R.style.bottomAnimation);
            // 设置显示在底部
            dialogWindow.setGravity(Gravity.BOTTOM);
            // 允许弹出软键盘
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // 音量控制view
            volumeControlView = playerLayout.findViewById(R.id.rl_volume_control);
            addMusicTitle = playerLayout.findViewById(R.id.add_music_title);
            playPanelView = playerLayout.findViewById(R.id.rl_play_music);
            // 绑定事件
            playerLayout.findViewById(R.id.iv_control_the_volume).setOnClickListener(this);
            playerLayout.findViewById(R.id.add_music).setOnClickListener(this);
            addMusicTitle.setOnClickListener(this);
            // 显示歌单数据
            showPlaylistView();
            ViewUtils.setVisibilityOfTwo(addMusicTitle, playPanelView, View.VISIBLE);
            // 关闭控制台
            playerLayout.findViewById(R.id.iv_dismiss).setOnClickListener(view -> dismissPlayerDialog(view));

            // 音乐控制台
            View homeMenu = playerLayout.findViewById(R.id.live_play_console);
            bindPlayerControls(homeMenu);

            // 播放模式切换
            playMode = AppPrefs.getInstance().getVoiceBgmPlayMode();
            // Reading the stored mode and then cycling moves it one step and sets the matching
            // icon; for example, a stored 0 leaves playMode at 1 with the shuffle icon.
            cyclePlayMode();
        } else if (!playerDialog.isShowing()) {
            playerDialog.show();
        }
    }

    public final void cyclePlayMode() {
        // Stores the value playMode holds before it moves, then steps 0 to 1, 1 to 2 and 2 to 0,
        // drawing the icon of the new mode; any other value is stored and left unchanged.
        AppPrefs.getInstance().setVoiceBgmPlayMode(playMode);
        switch (playMode) {
            case STATE_NONE:
                //随机顺序
                singleCycleButton.setBackgroundResource(R.drawable.music_shuffle_play_head);
                playMode = MODE_DEFAULT;
                break;
            case MODE_DEFAULT:
                //单曲循环
                singleCycleButton.setBackgroundResource(R.drawable.music_info_single_cycle);
                playMode = MODE_UNUSED_TWO;
                break;
            case MODE_UNUSED_TWO:
                //列表顺序
                singleCycleButton.setBackgroundResource(R.drawable.music_play_history_order);
                playMode = STATE_NONE;
                break;
            default:
                break;
        }
    }

    /**
     * 添加开始扫描界面对话框
     */
    public final void showScanDialog() {
        // 创建
        scanDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        // 显示
        scanDialog.show();
        // 返回键不能取消
        scanDialog.setCancelable(false);
        // 点击窗体外部可取消
        scanDialog.setCanceledOnTouchOutside(true);
        // 获取对话框所在的窗体
        Window scanWindow = scanDialog.getWindow();
        // 加载内容布局
        View scanLayout = LayoutInflater.from(activity).inflate(R.layout.scan_music_dialog_scan, null);
        // 获取LayoutParams(窗体布局管理器)对象
        WindowManager.LayoutParams attributes = scanDialog.getWindow().getAttributes();
        // 设置窗体宽度
        attributes.width = AppContext.getShortSide(activity);
        // 设置生效
        scanDialog.getWindow().setAttributes(attributes);

        // 设置内容
        scanWindow.setContentView(scanLayout);
        // 设置居中显示
        scanWindow.setGravity(Gravity.CENTER);
        // 允许弹出软键盘
        scanWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // 动画旋转
        View ptr_classic_header_rotate_view = scanLayout.findViewById(R.id.ptr_classic_header_rotate_view);
        // Cancel sets scanStopped and closes the dialog; closing it by any route stops the spin
        // animation.
        scanLayout.findViewById(com.nineshow.oaid.R.id.tv_cancel).setOnClickListener(view -> onScanCancelled(view));
        ObjectAnimator rotation = AnimationHelper.startSpin(ptr_classic_header_rotate_view);

        scanDialog.setOnDismissListener(dialog -> stopScanAnimation(rotation, dialog));
        if (handler != null) {
            // Any pending start is dropped and a new one posted after 500 ms, so quick repeated
            // opens start at most one scan, and the handler also refuses a second thread while one
            // is alive.
            handler.removeMessages(MSG_SCAN_START);
            handler.sendEmptyMessageDelayed(MSG_SCAN_START, 500);
        }
    }

    public static void stopScanAnimation(ObjectAnimator rotation, DialogInterface dialog) {
        // Stops the spinner started in showScanDialog.
        rotation.cancel();
    }

    public final void bindSearchInput(View view) {
        // The Enter key in the search box runs onSearchKey, which hides the keyboard and searches.
        EditText searchBox = view.findViewById(R.id.search_input);
        // 键盘点击
        searchBox.setOnKeyListener((keyView, keyCode, event) -> onSearchKey(searchBox, keyView, keyCode, event));
    }
}
