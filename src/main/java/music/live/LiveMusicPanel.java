/*
 * Drives a background-music console for a live broadcast: local audio files are listed from the
 * media store or found by a recursive .mp3 scan, the user builds a playlist from them, and tracks
 * are played through the RTC engine's audio-mixing calls. Button clicks, list taps and the volume
 * slider are packed into Bundles and routed through handleMusicCommand, which picks the play,
 * pause, next, previous or volume action and then refreshes the highlighted row. The shared state
 * is playList, currentIndex, playState and playMode. Playlist entries are matched by file path
 * (getThumbUrl), and the list is saved through the setting manager when tracks are removed and
 * when the picker closes. The scan runs on its own thread and hands rows to the UI thread, while
 * engine callbacks and list refreshes are posted to the handler, which also ticks once a second to
 * keep the play button in step with playState.
 */
package music.live;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.agorapush.adapter.TTSelectMusicAdapter;
import com.lorrarel.main.adapter.MusicListAdapter2;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AnimationHelper;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.GiftInfo2;
import com.lorrarel.main.common.util.IntEventListener;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.common.util.ViewUtils;
import com.lorrarel.main.db.NotitySettingManager;
import com.lorrarel.main.lib.view.IndicatorSeekBarNew;
import com.nineshow.agorapush.R;

import io.agora.rtc2.RtcEngine;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.rtc.EmptyRtcEventListener;
import app.rtc.PushWorker;
import app.rtc.RtcEventDispatcher;

import session.AppContext;

/**
 * Registers itself with the event dispatcher as an RTC listener, so audio-mixing state changes can
 * drive auto-advance. It also serves as the click listener for the console and picker buttons.
 */
public class LiveMusicPanel extends EmptyRtcEventListener implements View.OnClickListener {

    public static final String TAG = "e";

    public Context context;
    /**
     * The user's playlist. currentIndex points into it, and entries are matched against other
     * lists by getThumbUrl(), which holds the file path.
     */
    public ArrayList<GiftInfo2> playList = new ArrayList<>();
    /**
     * Songs shown in the picker. It is first filled from the media store and then extended by the
     * directory scan; picker row positions index into it unless a search is showing.
     */
    public ArrayList<GiftInfo2> scannedSongs = new ArrayList<>();
    /**
     * Filtered subset of scannedSongs built by searchSongs; picker row positions index into it
     * while showingSearch is true.
     */
    public ArrayList<GiftInfo2> searchResults = new ArrayList<>();
    /**
     * Paths of the last list passed through markPlaylistSongs, rebuilt on each call that finds a
     * non-empty playlist.
     */
    public ArrayList<String> songPaths = new ArrayList<>();
    /**
     * Paths already handled by the scan, checked so that a rescan does not add the same file
     * twice.
     */
    public ArrayList<String> scannedPaths = new ArrayList<>();
    public RtcEventDispatcher eventRegistry;

    public NotitySettingManager settingManager;

    public RtcEngine rtcEngine;

    // 0: 暂停, 1: 播放中
    public int playState = 0;
    /**
     * Command codes read from the "musicState" key by handleMusicCommand; STATE_STOP is handled
     * the same way as STATE_PAUSE.
     */
    public static final int STATE_PLAY = 101;
    public static final int STATE_PAUSE = 102;
    public static final int STATE_PREVIOUS = 201;
    public static final int STATE_NEXT = 202;
    public static final int STATE_STOP = 1001;
    public static final int STATE_VOLUME = 1002;
    /**
     * Index into playList of the current track; next and previous wrap it around the ends of the
     * list.
     */
    public int currentIndex = 0;
    public int playMode = MODE_ORDER;
    /**
     * Play modes cycled by toggleCycleMode in the order ORDER, SHUFFLE, SINGLE_CYCLE, then back to
     * ORDER.
     */
    public static final int MODE_ORDER = 0;
    public static final int MODE_SHUFFLE = 1;
    public static final int MODE_SINGLE_CYCLE = 2;
    /**
     * Mixing volume on the slider's 0-100 scale; it is written back to the slider each time the
     * console controls are built.
     */
    public int volume = 50;
    public AlertDialog consoleDialog;
    public View consoleView;
    public View addMusicTitleView;
    public View musicPlayView;
    public View cycleModeButton;
    public View volumeControlView;
    public View playPauseButton;
    public RecyclerView musicRecyclerView;
    /**
     * Handler message codes. They share numbers with STATE_STOP and STATE_VOLUME, but they travel
     * through the handler and never reach handleMusicCommand, so the two sets do not clash.
     */
    public final int MSG_START_SCAN = 1001;
    public final int MSG_SCAN_DONE = 1002;
    /**
     * Set by the scan dialog's cancel button and cleared before each new scan; scanDirectory stops
     * descending once it is true.
     */
    public boolean scanCancelled = false;
    public final String rootPath = "/storage/emulated/0";
    /**
     * Mixing position saved when the middle button pauses. A non-zero value makes the next play
     * resume instead of restarting, and every successful play resets it to 0.
     */
    public int lastPlayPosition = 0;
    /**
     * Path of the current track, captured before the picker opens. It is used to find the track's
     * new index after songs are inserted at the front of the playlist.
     */
    public String lastPlayedPath;
    public MusicListAdapter2 scanListAdapter;
    public AlertDialog scanDialog;
    public AlertDialog playlistDialog;
    public MediaMetadataRetriever metadataRetriever;
    public TTSelectMusicAdapter musicAdapter;
    /**
     * Only the thread stored here may run scanDirectory. Starting a new scan replaces it, so an
     * older thread returns at its next directory.
     */
    private volatile Thread scanThread;
    /**
     * Held for a whole scan, so a replaced thread finishes its retriever cleanup before the next
     * thread starts walking and using the shared metadataRetriever.
     */
    private final Object scanLock = new Object();
    private boolean showingSearch = false;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_SCAN_DONE:
                    // The toast is shown only if the dialog was still open, so a scan the user
                    // already cancelled finishes without a message.
                    if (scanDialog != null && scanDialog.isShowing()) {
                        scanDialog.cancel();
                        ToastUtil.showMessage(context, "扫描完成");
                    }

                    break;
                case MSG_START_SCAN:
                    // The flag is cleared before starting so that a new scan can run after an
                    // earlier cancel.
                    scanCancelled = false;
                    scanThread = new ScanThread();
                    scanThread.start();
                    break;
                case MSG_TICK:
                    if (handler != null) {
                        // Each tick schedules the next one before redrawing the button. This way
                        // the icon follows playState changes made elsewhere, such as auto-advance
                        // from engine callbacks.
                        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                        if (playState == 1) {
                            updatePlayButton(1);
                        } else {
                            updatePlayButton(0);
                        }
                    }

                    break;
            }
        }
    };


    /**
     * Loads the saved playlist and play mode and starts the tick loop. The console view is not
     * built until showLiveConsole is called.
     */
    public LiveMusicPanel(Activity activity, RtcEngine engine, RtcEventDispatcher eventDispatcher) {
        context = activity;
        rtcEngine = engine;
        eventRegistry = eventDispatcher;
        eventDispatcher.addListener(this);
        settingManager = new NotitySettingManager(activity);
        ArrayList<GiftInfo2> list = settingManager.getMusicList();
        playList.clear();
        if (list != null && list.size() > 0) {
            playList.addAll(list);
        }

        playMode = AppPrefs.getInstance().getVoiceBgmPlayMode();

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        }
    }

    /**
     * Builds the console dialog on the first call and only reshows it on later calls. The engine
     * and dispatcher are swapped in on every call, so later callbacks reach this panel.
     */
    public void showLiveConsole(RtcEngine engine, RtcEventDispatcher eventDispatcher) {
        rtcEngine = engine;
        eventRegistry = eventDispatcher;
        eventDispatcher.addListener(this);

        if (consoleDialog == null) {
            consoleDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
            consoleDialog.show();
            consoleDialog.setCancelable(false);
            consoleDialog.setCanceledOnTouchOutside(true);
            Window window = consoleDialog.getWindow();
            consoleView = LayoutInflater.from(context).inflate(R.layout.mb_tt_live_play_music, null);
            WindowManager.LayoutParams params = consoleDialog.getWindow().getAttributes();
            params.width = AppContext.getShortSide(context);
            consoleDialog.getWindow().setAttributes(params);
            window.setContentView(consoleView);
            window.setWindowAnimations(R.style.bottomAnimation);
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            volumeControlView = consoleView.findViewById(R.id.rl_volume_control);
            addMusicTitleView = consoleView.findViewById(R.id.add_music_title);
            musicPlayView = consoleView.findViewById(R.id.rl_play_music);
            consoleView.findViewById(R.id.iv_control_the_volume).setOnClickListener(this);
            consoleView.findViewById(R.id.add_music).setOnClickListener(this);
            addMusicTitleView.setOnClickListener(this);
            // Must come after consoleView is assigned, because setupMusicList returns early
            // without it.
            setupMusicList();
            ViewUtils.setVisibilityOfTwo(addMusicTitleView, musicPlayView, View.VISIBLE);
            consoleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            consoleView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (consoleDialog.isShowing()) {
                        consoleDialog.cancel();
                    }
                }
            });

            View viewById = consoleView.findViewById(R.id.live_play_console);
            initPlayControls(viewById);
            // Reloading the stored mode and toggling once restores the mode last in use, because
            // the stored value trails the live one by a step. This must follow initPlayControls,
            // which sets cycleModeButton.
            playMode = AppPrefs.getInstance().getVoiceBgmPlayMode();
            toggleCycleMode();
        } else {
            if (!consoleDialog.isShowing()) {
                consoleDialog.show();
            }
        }
    }

    /**
     * Wires the previous, play/pause, next and mode buttons to onClick and the volume slider to
     * handleMusicCommand. cycleModeButton and playPauseButton are cached for later icon changes.
     */
    public final void initPlayControls(View v) {
        cycleModeButton = v.findViewById(R.id.iv_music_single_cycle);
        playPauseButton = v.findViewById(R.id.iv_play_middle_bt);

        v.findViewById(R.id.iv_music_single_cycle).setOnClickListener(this);
        v.findViewById(R.id.iv_play_last_bt).setOnClickListener(this);
        v.findViewById(R.id.iv_play_middle_bt).setOnClickListener(this);
        v.findViewById(R.id.iv_play_next_bt).setOnClickListener(this);

        IndicatorSeekBarNew isbn = v.findViewById(R.id.beauty_progress);
        isbn.getSeekBar().setMax(100);
        isbn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each slider step, from 0 to 100, is sent as a STATE_VOLUME command and then
                // mirrored into volume.
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("musicState", STATE_VOLUME);
                dataBundle.putInt("adjustvolume", progress);
                handleMusicCommand(dataBundle);
                volume = progress;
                new StringBuilder().append("onProgressChanged =").append(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        isbn.getSeekBar().setProgress(volume);
    }

    /**
     * A state of 1 shows the pause-style icon and 0 shows the play icon. Other values, or a
     * console that is not built yet, leave the button unchanged.
     */
    public final void updatePlayButton(int state) {
        if (playPauseButton == null) {
            return;
        }
        if (state == 1) {
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
        } else if (state == 0) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
        }
    }

    /**
     * Shows a spinner dialog and starts the scan 500 ms later through MSG_START_SCAN. Any queued
     * start is removed first, so rapid taps launch only one scan. The spinner stops when the
     * dialog is dismissed, whether by cancel or by MSG_SCAN_DONE.
     */
    public final void showScanDialog() {
        scanDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        scanDialog.show();
        scanDialog.setCancelable(false);
        scanDialog.setCanceledOnTouchOutside(true);
        Window window = scanDialog.getWindow();
        View scanDialogView = LayoutInflater.from(context).inflate(R.layout.scan_music_dialog_scan, null);
        WindowManager.LayoutParams params = scanDialog.getWindow().getAttributes();
        params.width = AppContext.getShortSide(context);
        scanDialog.getWindow().setAttributes(params);
        window.setContentView(scanDialogView);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View scanImage = scanDialogView.findViewById(R.id.ptr_classic_header_rotate_view);
        scanDialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only sets the flag; the running thread notices it when it enters its
                // next directory.
                scanCancelled = true;
                if (scanDialog.isShowing()) {
                    scanDialog.cancel();
                }
            }
        });
        ObjectAnimator spinner = AnimationHelper.startSpin(scanImage);
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                spinner.cancel();
            }
        });
        if (handler != null) {
            handler.removeMessages(MSG_START_SCAN);
            handler.sendEmptyMessageDelayed(MSG_START_SCAN, 500);
        }
    }

    /**
     * Runs a search when Enter is pressed: it hides the keyboard, warns on empty input and
     * otherwise filters through searchSongs. Only the Enter key-down is consumed by returning
     * true; every other key returns false and reaches the field normally.
     */
    public final void initSearchInput(View view) {
        final EditText et = view.findViewById(R.id.search_input);
        et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //强制隐藏键盘
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    Editable text = et.getText();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showMessage(context, "您没有输入关键字");
                    } else {
                        searchSongs(text.toString());
                    }
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Plays playList[numble]. A position of 0 starts the file from the beginning, and any other
     * value resumes the paused mix. An index equal to the size is pulled back to the last track
     * and a larger one goes to 0. For example, with size 3, numble 3 plays index 2 and numble 5
     * plays index 0. An index of -1 or an empty list does nothing.
     */
    public final void playTrackAt(int numble, int position) {
        if (numble == -1) {
            return;
        }

        if (playList.size() == 0) {
            return;
        }

        if (playList.size() == numble) {
            numble -= 1;
        } else if (playList.size() < numble) {
            numble = 0;
        }

        currentIndex = numble;
        if (playList.get(numble) == null) {
            return;
        }

        String path = playList.get(numble).getThumbUrl();

        // A missing file is removed from the playlist and from the saved list. currentIndex keeps
        // the same slot, which now holds the following track.
        if (fileExists(path)) {
            if (rtcEngine != null) {
                playState = 1;
                if (position != 0) {
                    rtcEngine.resumeAudioMixing();
                } else {
                    // A loop count of -1 repeats the file indefinitely for single-cycle mode,
                    // while 1 plays it once. The last argument is the start position in the file.
                    int intRet = rtcEngine.startAudioMixing(path, false, playMode == MODE_SINGLE_CYCLE ? -1 : 1, 0);
                    LogUtil.logWarnWithTag(TAG, "startMusicPlay-->" + intRet);
                }
                lastPlayPosition = 0;
            }
            LogUtil.logWarnWithTag(TAG, "play == " + playList.get(numble).getThumbUrl());
        } else {
            ToastUtil.showMessage(AppContext.appContext, "音乐文件已经被删除掉了！");
            lastPlayPosition = 0;
            playList.remove(currentIndex);
            settingManager.setMusicList(playList);
            if (scanListAdapter != null) {
                scanListAdapter.notifyDataSetChanged();
            }
        }

    }

    public final void pausePlayback(int musicNum) {
        if (rtcEngine != null) {
            playState = 0;
            rtcEngine.pauseAudioMixing();
            LogUtil.logWarnWithTag(TAG, "stop play == stopMusicPlay");
        }
    }

    /**
     * Steps back one track, wrapping from index 0 to the last one, and always starts the file from
     * its beginning. For example, with size 4, currentIndex 0 moves to 3.
     */
    public final void playPrevious() {
        if (playList.size() <= 0) {
            return;
        }
        String playPath;
        if (currentIndex == 0) {
            playPath = playList.get(playList.size() - 1).getThumbUrl();
            currentIndex = playList.size() - 1;
        } else {
            playPath = playList.get(currentIndex - 1).getThumbUrl();
            currentIndex--;
        }

        if (fileExists(playPath)) {
            if (rtcEngine != null) {
                playState = 1;
                int intRet = rtcEngine.startAudioMixing(playPath, false, playMode == MODE_SINGLE_CYCLE ? -1 : 1, 0);
                LogUtil.logWarnWithTag(TAG, "OnMusicPlay-->" + intRet);
            }
        } else {
            ToastUtil.showMessage(AppContext.appContext, "音乐文件已经被删除掉了！");
            playList.remove(currentIndex);
            settingManager.setMusicList(playList);
            if (scanListAdapter != null) {
                scanListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Advances one track and wraps after the last one; an out-of-range currentIndex also goes back
     * to 0. For example, with size 3, index 2 becomes 0.
     */
    public void playNextSong() {
        if (playList.size() == 0) {
            return;
        }
        String playPath;
        int playListSize = playList.size();
        if (currentIndex >= playListSize - 1) {  //如果当前播放的是最后一首音乐,则将currentIndex置为0,即从头播放
            currentIndex = 0;
        } else {
            currentIndex++;
        }
        playPath = playList.get(currentIndex).getThumbUrl();
        if (fileExists(playPath)) {
            LogUtil.logWarnWithTag(TAG, "play == " + playPath);
            if (rtcEngine != null) {
                playState = 1;
                int intRet = rtcEngine.startAudioMixing(playPath, false, playMode == MODE_SINGLE_CYCLE ? -1 : 1, 0);
                LogUtil.logWarnWithTag(TAG, "nextMusicPlay-->" + intRet);
            }
        } else {
            ToastUtil.showMessage(AppContext.appContext, "音乐文件已经被删除掉了！");
            playList.remove(currentIndex);
            settingManager.setMusicList(playList);
            if (scanListAdapter != null) {
                scanListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks a random index from 0 to size-1, which may be the current one, and starts it from the
     * beginning. A list of one or no songs goes straight to index 0, which playTrackAt ignores
     * when the list is empty.
     */
    public void playRandomSong() {
        if (playList.size() <= 1) {
            playTrackAt(0, 0);
        } else {
            int random = new Random().nextInt(playList.size());
            playTrackAt(random, 0);
        }
    }

    /**
     * Performs one advance according to the mode: next track for ORDER, a random track for
     * SHUFFLE, or a restart of the current track for SINGLE_CYCLE. It then refreshes the
     * highlighted row.
     */
    public void playByMode() {
        switch (playMode) {
            case MODE_ORDER:
                playNextSong();
                break;
            case MODE_SHUFFLE:
                playRandomSong();
                //随机播放
                break;

            case MODE_SINGLE_CYCLE:
                if (rtcEngine != null) {
                    rtcEngine.startAudioMixing(playList.get(currentIndex).getThumbUrl(), false, playMode == MODE_SINGLE_CYCLE ? -1 : 1, 0);
                }
                //循环播放
                break;
        }
        updatePlayingItem();
    }

    /**
     * Tears down the panel: it dismisses the console, drops every queued message (including the
     * tick and any pending scan start) and detaches from the dispatcher. Afterwards handler is
     * null, and both the tick and scanDirectory check for that before sending.
     */
    public void release() {
        lastPlayPosition = 0;
        if (consoleDialog != null && consoleDialog.isShowing()) {
            consoleDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (eventRegistry != null) {
            eventRegistry.removeListener(this);
            eventRegistry = null;
        }

    }

    /**
     * Opens a new picker on each call, listing scannedSongs with playlist entries flagged. The
     * media store is queried only while scannedSongs is empty; later opens reuse the list, which
     * the scan may have extended.
     */
    public void showPlaylistDialog() {
        if (currentIndex != -1 && playList.size() > 0 && currentIndex < playList.size()) {
            lastPlayedPath = playList.get(currentIndex).getThumbUrl();
        }

        playlistDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        playlistDialog.show();
        playlistDialog.setCancelable(false);
        playlistDialog.setCanceledOnTouchOutside(true);
        Window window = playlistDialog.getWindow();
        View playlistView = LayoutInflater.from(context).inflate(R.layout.mb_scann_live_console_music, null);
        WindowManager.LayoutParams params = playlistDialog.getWindow().getAttributes();
        params.width = AppContext.getShortSide(context);
        playlistDialog.getWindow().setAttributes(params);
        window.setContentView(playlistView);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        //让弹窗里的输入框可以弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        playlistView.findViewById(R.id.tv_runking_rule).setOnClickListener(this);
        playlistView.findViewById(R.id.dismiss_view).setOnClickListener(this);

        ListView musicListView = playlistView.findViewById(R.id.lv_scann_music);
        if (scannedSongs == null || scannedSongs.size() == 0) {
             List<GiftInfo2> localMusic = queryLocalMusic();
             scannedSongs.addAll(localMusic);
        }

        playlistView.findViewById(R.id.iv_scan).setOnClickListener(this);
        // setupScanList also installs the dismiss listener that saves the playlist, so it must run
        // after playlistDialog is created.
        setupScanList(musicListView, markPlaylistSongs(scannedSongs));

        View searchLayout = playlistView.findViewById(R.id.search_edit_layout);
        playlistView.findViewById(R.id.iv_hall_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        searchLayout.findViewById(R.id.cacle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.INVISIBLE);
                // The full list is restored only if a search produced results, because searchSongs
                // leaves the adapter and showingSearch untouched when nothing matches.
                if (searchResults.size() > 0) {
                    ArrayList<GiftInfo2> source = (ArrayList<GiftInfo2>) markPlaylistSongs(scannedSongs);
                    scanListAdapter.setItems(source);
                    showingSearch = false;
                }
            }
        });

        playlistView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlistDialog.isShowing()) {
                    playlistDialog.cancel();
                }
            }
        });

        initSearchInput(searchLayout);
    }

    @Override
    public void onAudioMixingFinished() {
        LogUtil.logWarnSafe("onAudioMixingFinished");
    }

    /**
     * Handles auto-advance: for one specific state and reason pair, it queues the next or a random
     * track on the handler, so playlist changes run on the handler's thread. SINGLE_CYCLE has no
     * case because that mode already loops the file inside the engine.
     */
    @Override
    public void onAudioMixingStateChanged(int state, int reason) {
        LogUtil.logWarnSafe("onAudioMixingStateChanged  state-->" + state
                + "  reason-->" + reason);
        if (state == 713 && reason == 723) {
            switch (getPlayMode()) {
                case LiveMusicPanel.MODE_ORDER:
                    handler.post(() -> playNextAndRefresh());
                    break;
                case LiveMusicPanel.MODE_SHUFFLE:
                    handler.post(() -> playRandomAndRefresh());
                    break;
            }
        }
    }

    private void playRandomAndRefresh() {
        playRandomSong();
        updatePlayingItem();
    }


    private void playNextAndRefresh() {
        playNextSong();
        updatePlayingItem();
    }

    /**
     * Stores the current mode, then advances to the next mode and sets that mode's icon, so the
     * saved preference holds the mode from before this press. For example, ORDER is saved and the
     * mode becomes SHUFFLE with the shuffle icon.
     */
    public final void toggleCycleMode() {
        AppPrefs.getInstance().setVoiceBgmPlayMode(playMode);
        switch (playMode) {
            case MODE_SHUFFLE:
                cycleModeButton.setBackgroundResource(R.drawable.music_info_single_cycle);
                playMode = MODE_SINGLE_CYCLE;
                break;
            case MODE_SINGLE_CYCLE:
                cycleModeButton.setBackgroundResource(R.drawable.music_play_history_order);
                playMode = MODE_ORDER;
                break;
            case MODE_ORDER:
                cycleModeButton.setBackgroundResource(R.drawable.music_shuffle_play_head);
                playMode = MODE_SHUFFLE;
                break;
        }
    }

    /**
     * Tells the adapter which row is playing, then posts a full refresh and a smooth scroll to
     * currentIndex onto the list view's queue, so both run on the UI thread.
     */
    public void updatePlayingItem() {
        if (musicAdapter != null) {
            musicAdapter.inThePlay(currentIndex);
            if (musicRecyclerView != null) {
                musicRecyclerView.post(() -> refreshAdapter());
            }
        }
    }

    private void refreshAdapter() {
        musicAdapter.notifyDataSetChanged();
        musicRecyclerView.smoothScrollToPosition(currentIndex);
    }

    /**
     * Pauses mixing and shows the play icon without changing playState, so the tick loop redraws
     * the icon from playState within a second.
     */
    public void pauseAndResetButton() {
        if (rtcEngine != null) {
            rtcEngine.pauseAudioMixing();
        }

        if (playPauseButton != null) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
        }

    }

    /**
     * Returns false for a missing file and for any exception, such as the NullPointerException
     * that new File throws on a null path.
     */
    public boolean fileExists(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                return true;
            } else {
                LogUtil.logWarnSafe("音乐文件已经不存在！");
            }
        } catch (Exception e) {
            LogUtil.logWarnSafe("音乐文件已经不存在！");
            return false;
        }
        return false;
    }

    /**
     * Reads every external audio row, sorted by title key, and keeps only rows flagged as music
     * that last at least 30 s. For example, a duration of 29,999 ms gives 29999/30000 = 0 and is
     * dropped, while 30,000 ms gives 1 and is kept. Columns are stored as: id into sendTime2,
     * title into giftName, artist into giftHand, size into updateTime, path into thumbUrl, album
     * into nickname and album id into startTime.
     */
    public List<GiftInfo2> queryLocalMusic() {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null,
                MediaStore.Audio.AudioColumns.TITLE_KEY);
        List<GiftInfo2> list = new ArrayList<>();
        try {
        // The loop runs getCount() times and moves the cursor at the end of every pass, including
        // passes that skip a row.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); ++i) {
                GiftInfo2 entity = new GiftInfo2();
                long id = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID));
                String music = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long durationl = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DURATION));
                long sizeSong = cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Audio.Media.SIZE));
                String urlSong = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA));
                String musicAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long albumId = cursor.getLong(cursor.
                        getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                int is_music = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

                if (is_music != 0 && (durationl / 30000 >= 1)) {
                    entity.setSendTime2(id);
                    entity.setGiftName(music);
                    entity.setGiftHand(artist);
                    entity.setDuration(durationl);
                    entity.setUpdateTime(sizeSong);
                    entity.setThumbUrl(urlSong);
                    entity.setNickname(musicAlbum);
                    entity.setStartTime(albumId);
                    list.add(entity);
                }
                cursor.moveToNext();
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Holds scanLock for the whole walk from rootPath. Afterwards it releases the retriever that
     * addScannedSong created, so the next scan makes a fresh one.
     */
    public class ScanThread extends Thread {
        @Override
        public void run() {
            synchronized (scanLock) {
                scanDirectory(new File(rootPath));
                if (metadataRetriever != null) {
                    try {
                        metadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    metadataRetriever = null;
                }
            }
        }
    }

    /**
     * Runs on the scan thread. It records the path, reads the title and artist tags, and falls
     * back to the file name before ".mp3" and a default artist. For example, "/music/song.mp3"
     * with no title tag becomes "song". Only the lists bound to the picker adapter are changed,
     * and that happens on the UI thread.
     */
    public final void addScannedSong(String song) {
        scannedPaths.add(song);

        String title = "未知歌曲";
        String artist = "未知艺术家";
        if (metadataRetriever == null) {
            metadataRetriever = new MediaMetadataRetriever();
        }
        try {
            // If setDataSource throws, title keeps its default text, so the file-name fallback
            // below applies only when the tag itself is empty or absent.
            metadataRetriever.setDataSource(song);
            title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }

        if (TextUtils.isEmpty(title)) {
            File file = new File(song);
            String filename = file.getName();
            title = filename.substring(0, filename.indexOf(".mp3"));
        }

        if (TextUtils.isEmpty(artist)) {
            artist = "未知艺术家";
        }
        GiftInfo2 songEntity = new GiftInfo2();
        songEntity.setThumbUrl(song);
        songEntity.setGiftName(title);
        songEntity.setGiftHand(artist);
        // The song is flagged here, before it reaches the UI thread, so its row shows its
        // in-playlist state as soon as it is added.
        final GiftInfo2 finalSongEntity = markIfInPlaylist(songEntity);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannedSongs.add(finalSongEntity);
                if (scanListAdapter != null) {
                    scanListAdapter.addItem(finalSongEntity);
                }
            }
        });
    }

    /**
     * Binds the picker list. Removing a row strips every playlist entry with that row's path, and
     * tapping a row inserts the song at the front of playList. In both cases the position maps
     * into searchResults or scannedSongs depending on showingSearch. Dismissing the picker saves
     * playList and shows or hides the player area depending on whether the list is empty.
     */
    public final void setupScanList(ListView view, List<GiftInfo2> songList) {
        IntEventListener listener = new IntEventListener() {

            @Override
            public void onStateChanged(int position) {
                removeSongAt(position);
            }

            @Override
            public void onIndexSelected(int position) {
                // While the adapter shows search results, position is read from searchResults.
                if (showingSearch) {//出现搜索结果
                    // Inserting at 0 shifts every existing index by one. currentIndex is not moved
                    // here; setupMusicList later re-finds the current track by lastPlayedPath.
                    playList.add(0, searchResults.get(position));
                } else {
                    playList.add(0, scannedSongs.get(position));
                }
                scanListAdapter.notifyDataSetChanged();
                if (musicAdapter != null) {
                    handler.post(() -> notifyAdapterChanged());
                }
            }

            private void notifyAdapterChanged() {
                musicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPositionChanged(int position) {

            }
        };
        // Reset because the new adapter starts with the full list, not with search results.
        showingSearch = false;
        scanListAdapter = new MusicListAdapter2(context, songList, listener);
        view.setAdapter(scanListAdapter);
        playlistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                settingManager.setMusicList(playList);
                if (playList == null || playList.size() <= 0) {
                    ViewUtils.setViewVisibility(musicPlayView, View.INVISIBLE);
                } else {
                    ViewUtils.setViewVisibility(musicPlayView, View.VISIBLE);
                    setupMusicList();
                }
            }
        });
    }

    /**
     * Walks directories recursively, keeping subdirectories and names ending in ".mp3", with a
     * case-sensitive check. A file is added only if it is new and larger than minFileSize. The
     * method returns at once when the scan is cancelled or when the calling thread is no longer
     * the current scanThread.
     */
    public final void scanDirectory(File directory) {
        if (scanCancelled || Thread.currentThread() != scanThread) {
            return;
        }
        File[] files = directory.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                } else {
                    if (pathname.getName().endsWith(".mp3")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        });
        if (files == null) {
            return;
        }
        for (File fl : files) {
            if (fl.isFile()) {
                //已经扫描了的跳过
                if (!scannedPaths.contains(fl.getAbsolutePath()) && fl.length() > minFileSize) {
                    LogUtil.logWarnSafe("打印大小-" + fl.length());
                    addScannedSong(fl.toString());
                }
            } else {
                scanDirectory(fl);
            }
            LogUtil.logWarnSafe("循环扫描------");
        }
        //2s后执行停止动画
        Handler doneHandler = handler;
        if (doneHandler != null) {
            doneHandler.removeMessages(MSG_SCAN_DONE);
            doneHandler.sendEmptyMessageDelayed(MSG_SCAN_DONE, 2000);
        }
    }


    /**
     * Every click first hides the volume popup, then fast repeat clicks are dropped. The middle
     * button toggles: while paused it plays currentIndex from lastPlayPosition, and while playing
     * it stores the engine position and pauses. Previous and next set playState to 1 because both
     * start playback.
     */
    @Override
    public void onClick(View view) {
        ViewUtils.setViewVisibility(volumeControlView, View.INVISIBLE);
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.add_music) {
            showPlaylistDialog();
        } else if (id == R.id.tv_runking_rule || id == R.id.dismiss_view) {
            playlistDialog.cancel();
        } else if (id == R.id.add_music_title) {
            showPlaylistDialog();
        } else if (id == R.id.iv_music_single_cycle) {
            toggleCycleMode();
        } else if (id == R.id.iv_play_last_bt) {
            Bundle musicPreviousBundle = new Bundle();
            musicPreviousBundle.putInt("musicState", STATE_PREVIOUS);
            handleMusicCommand(musicPreviousBundle);
            if (playState == 0) {
                playState = 1;
            }
        } else if (id == R.id.iv_play_middle_bt) {
            if (playList == null || playList.size() <= 0) {
                ToastUtil.showMessage(context, "当前播放列表为空");
                return;
            }
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
            if (playState == 0) {
                playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly_beauty);
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("musicState", STATE_PLAY);
                dataBundle.putInt("musicNum", currentIndex);
                dataBundle.putInt("lastPlayPosition", lastPlayPosition);
                handleMusicCommand(dataBundle);
                playState = 1;
            } else if (playState == 1) {
                if (rtcEngine != null){
                    lastPlayPosition = rtcEngine.getAudioMixingCurrentPosition();
                }
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("musicState", STATE_PAUSE);
                handleMusicCommand(dataBundle);
                playPauseButton.setBackgroundResource(R.drawable.play_music_list_btn_middle);
                playState = 0;
            }
        } else if (id == R.id.iv_play_next_bt) {
            Bundle musicNextBundle = new Bundle();
            musicNextBundle.putInt("musicState", STATE_NEXT);
            handleMusicCommand(musicNextBundle);
            if (playState == 0) {
                playState = 1;
            }
        } else if (id == R.id.iv_control_the_volume) {
            ViewUtils.setViewVisibility(volumeControlView, 100);
        } else if (id == R.id.iv_scan) {
            showScanDialog();
        }

    }

    /**
     * Sends the 0-100 slider value to the engine's mixing volume. An UnsatisfiedLinkError from the
     * native call is printed rather than thrown.
     */
    public final void setMixingVolume(int adjustvolume) {
        try {
            if (rtcEngine != null) {
                rtcEngine.adjustAudioMixingVolume(adjustvolume);
                LogUtil.logWarnWithTag(TAG, "adjustVolume =" + adjustvolume);
            }

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    }

    /**
     * Central dispatch for Bundle commands. Missing keys read as 0, so a STATE_PLAY without
     * "lastPlayPosition" starts from the top and one without "musicNum" plays index 0. Unknown
     * states do nothing, but the playing row is refreshed in every case.
     */
    public final void handleMusicCommand(Bundle dataBundle) {
        int state = dataBundle.getInt("musicState", 0);
        int musicNum = dataBundle.getInt("musicNum");
        int volume = dataBundle.getInt("adjustvolume");
        int position = dataBundle.getInt("lastPlayPosition");

        switch (state) {
            case 1:
                playRandomSong();
                break;

            case STATE_PLAY:
                playTrackAt(musicNum, position);
                break;

            case STATE_PAUSE:
                pausePlayback(musicNum);
                break;

            case STATE_STOP:
                pausePlayback(musicNum);
                break;

            case STATE_NEXT:
                playNextSong();
                break;

            case STATE_PREVIOUS:
                playPrevious();
                break;
            case STATE_VOLUME:
                setMixingVolume(volume);
                break;
        }
        updatePlayingItem();
    }

    /**
     * Rebuilds the playlist RecyclerView over playList each time it is called. A row's remove
     * event pauses mixing, then deletes and saves that index; a row tap goes to selectTrack.
     */
    public final void setupMusicList() {
        if (consoleView == null) {
            return;
        }
        ViewUtils.setViewVisibility(addMusicTitleView, View.VISIBLE);
        musicRecyclerView = consoleView.findViewById(R.id.lv_music);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        musicAdapter = new TTSelectMusicAdapter(playList, context, new IntEventListener() {
            @Override
            public void onStateChanged(int index) {
                // Pausing happens before the bounds check, so even an out-of-range index stops
                // playback.
                playState = 0;
                if (rtcEngine != null) {
                    rtcEngine.pauseAudioMixing();
                }
                if (playList.size() <= index) {
                    return;
                }
                playList.remove(index);
                musicAdapter.notifyItemRemoved(index);
                settingManager.setMusicList(playList);
            }

            @Override
            public void onPositionChanged(int position) {
                selectTrack(position);
            }

            @Override
            public void onIndexSelected(int index) {
            }
        });
        musicRecyclerView.setAdapter(musicAdapter);
        // Re-finds the track captured in showPlaylistDialog by its path, because songs inserted at
        // the front shift its index. For example, if index 2 was playing and one song was added,
        // currentIndex becomes 3.
        if (!TextUtils.isEmpty(lastPlayedPath)) {
            if (playList != null && playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).getThumbUrl().equals(lastPlayedPath)) {
                        currentIndex = i;
                        lastPlayedPath = null;
                        updatePlayingItem();
                    }
                }
            }
        }
    }

    /**
     * A tap on another valid row plays that row from the start. A tap on the current row, or on a
     * position past the end, toggles instead. While paused it restarts currentIndex from the
     * beginning, since no position is passed; while playing it pauses.
     */
    public final void selectTrack(int position) {
        if (currentIndex != position && playList.size() > position) {
            Bundle dataBundle = new Bundle();
            dataBundle.putInt("musicState", STATE_PLAY);
            dataBundle.putInt("musicNum", position);
            String musicName = playList.get(position).getGiftName();
            dataBundle.putString("musicName", musicName);
            handleMusicCommand(dataBundle);
            currentIndex = position;
            updatePlayingItem();
        } else {
            if (playState == 0) {
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("musicState", STATE_PLAY);
                dataBundle.putInt("musicNum", currentIndex);
                handleMusicCommand(dataBundle);
            } else {
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("musicNum", position);
                dataBundle.putInt("musicState", STATE_PAUSE);
                handleMusicCommand(dataBundle);
            }
        }
    }


    /**
     * Message code for the handler's one-second tick loop.
     */
    public final int MSG_TICK = 0x0001;
    /**
     * Scan size threshold in bytes: 256 * 1024 = 262,144. Files of that size or smaller are
     * skipped.
     */
    public int minFileSize = 256 * 1024;

    /**
     * Deletes every playlist entry whose path equals the chosen row's path; i-- keeps the loop on
     * the slot just vacated. For example, playList [A,B,B,C] with B chosen removes index 1 twice,
     * leaving [A,C]. The list is not saved here; the picker saves it on dismiss.
     */
    public final void removeSongAt(int position) {
        // Uses the same search flag as selection to decide whether position refers to searchResults
        // or scannedSongs.
        if (showingSearch) {//出现搜索结果
            for (int i = 0; i < playList.size(); i++) {
                if (searchResults.get(position).getThumbUrl().equals(playList.get(i).getThumbUrl())) {
                    //移除数据更新ui
                    playList.remove(i--);
                }
            }

        } else {
            if (playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    if (scannedSongs.get(position).getThumbUrl().equals(playList.get(i).getThumbUrl())) {
                        playList.remove(i--);
                    }
                }
            } else {
                ToastUtil.showMessage(context, "列表中没有歌曲了");
            }

        }

        if (musicAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    musicAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Reports every permission error code as an event map under "permission". Code 0 also shows a
     * long toast asking the user to check the recording permission.
     */
    @Override
    public void onPermissionError(int permission) {
        super.onPermissionError(permission);
        Map<String, String> result = new HashMap<>();
        result.put("permission", "onPermissionError:" + permission);
        if (permission == 0) {
            ToastUtil.showLongMessage("请检查设备录音权限！");
        }
        PushWorker.reportEvent(result);
    }


    /**
     * Does a case-sensitive substring match on song names in scannedSongs. Matches replace the
     * picker's rows and set showingSearch. With no match, the previous rows and flag stay as they
     * were; with no scanned songs, it only shows a toast.
     */
    public final void searchSongs(String keyword) {
        if (scannedSongs != null && scannedSongs.size() > 0) {
            searchResults.clear();
            for (int i = 0; i < scannedSongs.size(); i++) {
                if (scannedSongs.get(i).getGiftName().indexOf(keyword) != -1) {
                    searchResults.add(scannedSongs.get(i));
                }
            }

            if (searchResults.size() > 0) {
                ArrayList<GiftInfo2> result = (ArrayList<GiftInfo2>) markPlaylistSongs(searchResults);
                scanListAdapter.setItems(result);
                showingSearch = true;
            } else {
                ToastUtil.showMessage(context, "没有搜索到相关的曲目");
            }
        } else {
            ToastUtil.showMessage(context, "当前列表为空");
        }
    }

    /**
     * Flags each source item whose path appears in playList, changing the items in place and
     * returning the same list. Every pair is compared, so the cost is the playlist size times the
     * source size. With an empty playList or source, nothing is flagged and songPaths is left as
     * it was.
     */
    public final List<GiftInfo2> markPlaylistSongs(List<GiftInfo2> source) {
        if (playList != null && playList.size() > 0 && source.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                for (int a = 0; a < source.size(); a++) {
                    if (isSameSong(playList.get(i), source.get(a))) {
                        source.get(a).setAnonymous(true);
                    }
                }
            }

            songPaths.clear();
            for (int i = 0; i < source.size(); i++) {
                String thumbUrl = source.get(i).getThumbUrl();
                songPaths.add(thumbUrl);
            }
        }
        return source;
    }

    /**
     * Single-item form of markPlaylistSongs, used by the scan for each new file.
     */
    public final GiftInfo2 markIfInPlaylist(GiftInfo2 source) {
        if (playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (isSameSong(playList.get(i), source)) {
                    source.setAnonymous(true);
                }
            }
        }
        return source;
    }

    /**
     * Two songs match when their paths are equal; a null on either side never matches.
     */
    public final boolean isSameSong(GiftInfo2 playingSong, GiftInfo2 source) {
        if (playingSong != null && source != null) {
            return playingSong.getThumbUrl().equals(source.getThumbUrl());
        }
        return false;
    }


}
