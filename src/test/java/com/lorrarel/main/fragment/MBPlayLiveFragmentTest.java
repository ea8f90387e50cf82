/*
 * Robolectric tests for the anchor side of a live and for the panels it opens. openAnchorRoom
 * signs in a user marked as anchor of room 5001, grants camera and microphone, and builds
 * MBPlayLiveRoomActivity with that room's info and MBPlayLiveFragment as its fragment class. Tests
 * register FakeBackend answers before opening the room, because the room makes requests during
 * setup. Before each tap they set CommonUtils2.lastClickTime to 0 so the tap is not dropped as too
 * quick. They wait with waitFor, waitForRequest or waitWhileTimePasses, and read the recorded
 * requests. The other tests drive the PK dialog manager singleton, the beauty panel,
 * LiveMusicPanel's playlist and the picture picker directly.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.lorrarel.agorapush.beauty.BasicEffectFragment;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBPlayLiveRoomActivity;
import com.lorrarel.main.bean.ChatPkSocketMsgData;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.ShareInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.pk.newpk.AnnounceLaunchPkFragment;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkCustomerDialogManager;
import com.lorrarel.main.common.pk.newpk.dialog.NewPkGridBanDialog;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.GiftInfo2;
import com.lorrarel.main.service.DownLoadSpecialService;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.view.photowings.HolderPhtotoWingsActivity;
import com.lorrarel.main.view.photowings.PhotoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.rtc.RtcEventDispatcher;
import io.agora.rtc2.video.BeautyOptions;
import music.live.LiveMusicPanel;

/** The anchor starts the live in the anchor room (mic up, then the heartbeat) and ends it; invites another anchor to a PK. */
@RunWith(RobolectricTestRunner.class)
public class MBPlayLiveFragmentTest {

    /**
     * The user's rid and the room info's rid are both 5001, so the user opens the room as its own
     * anchor.
     */
    private MBPlayLiveRoomActivity openAnchorRoom() {
        UserBase user = TestUser.signIn();
        user.setIs_anchor(1);
        user.setRid("5001");
        // Both permissions are granted before the activity is built, so its setup finds them
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RoomInfo info = new Gson().fromJson("{\"rid\":5001,\"pkTag\":4}", RoomInfo.class); // a room of normal PKs
        ShareInfo share = new ShareInfo();
        share.setPlayType(6);
        info.setShare(share);
        Bundle bundle = new Bundle();
        bundle.putSerializable("roominfo", info);
        // The intent names the fragment class under CLASSFRAMENT, and the room info is passed as a
        // Serializable under "roominfo" inside the "bundle" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MBPlayLiveRoomActivity.class)
                .putExtra(MBPlayLiveRoomActivity.CLASSFRAMENT, MBPlayLiveFragment.class)
                .putExtra("bundle", bundle);
        MBPlayLiveRoomActivity activity = Robolectric.buildActivity(MBPlayLiveRoomActivity.class, intent).setup().get();
        // Running the tasks queued during setup lets the room's start-up calls begin before the
        // test continues.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void startingTheLiveTakesTheMicAndKeepsTheHeartbeat() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        // An empty message with code 200 stands for a plain success for both the mic call and the
        // heartbeat.
        backend.answer("/live/usermic/live", "{\"code\":200,\"message\":\"\"}");
        backend.answer("/live/usermic/heartLive", "{\"code\":200,\"message\":\"\"}");
        backend.answer("/live/roomlive/getRoomLiveInfo",
                "{\"code\":200,\"message\":\"\",\"data\":{\"rid\":5001,\"mobilelivetitle\":\"evening show\"}}");
        MBPlayLiveRoomActivity activity = openAnchorRoom();
        EditText title = activity.findViewById(R.id.et_title);
        // The title field is filled from mobilelivetitle, which shows the getRoomLiveInfo answer
        // has been handled.
        waitFor("the room's live info", () -> "evening show".equals(title.getText().toString()));
        // the beauty button opens the effect board
        CommonUtils2.lastClickTime = 0; // the room's own start-up counts as a tap: the anchor taps later
        activity.findViewById(R.id.ll_beauty).performClick();
        // The board holding a child means the tap added the effect panel.
        assertTrue(((ViewGroup) activity.findViewById(R.id.fl_effect_board)).getChildCount() > 0);

        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.btn_start_live).performClick();
        // The first mic request is the one that starts the live.
        waitForRequest("/live/usermic/live");
        // the heartbeat starts 10 s after the mic is taken
        waitWhileTimePasses("the heartbeat", () -> !backend.requests("/live/usermic/heartLive").isEmpty());

        // The heartbeat names the anchor's room through its rid query parameter.
        assertEquals("5001", backend.requests("/live/usermic/heartLive").get(0).getRequestUrl().queryParameter("rid"));
        assertFalse(activity.isFinishing());
        // the live's PK punish effects are fetched by the effect service
        Intent effects;
        // Started services are taken one by one until DownLoadSpecialService turns up or none
        // remain. If it never started, effects ends as null and the assert fails.
        do {
            effects = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (effects != null && !DownLoadSpecialService.class.getName().equals(effects.getComponent().getClassName()));
        assertNotNull(effects);

        // back asks to end the live; ending (its 确定) takes the mic down and shows the end screen
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The dialog's tv_cancel view carries the text "确定", which is the button that ends the
        // live.
        TextView endLive = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel);
        assertEquals("确定", endLive.getText().toString());
        endLive.performClick();
        View end = activity.findViewById(R.id.mb_play_pk_close_old);
        Waits.waitFor("the end screen", () -> end.getVisibility() == View.VISIBLE);
        // Index 1 is the second mic request, sent when the live ends, and it carries type 1. Index
        // 0 was the start.
        assertEquals("1", backend.requests("/live/usermic/live").get(1).getRequestUrl().queryParameter("type"));
        assertTrue(end.findViewById(R.id.play_close_ll_bg).hasOnClickListeners());
        // A width above zero means the close button was laid out and takes up space on screen.
        assertTrue(end.findViewById(R.id.bt_close).getWidth() > 0); // its 关闭 takes a finger
    }

    @Test
    public void aRefusedRoomInfoClosesTheAnchorRoom() throws Exception {
        // Any code other than 200 stands for a refusal; 4001 with a message is used here.
        FakeBackend.get().reset().answer("/live/roomlive/getRoomLiveInfo", "{\"code\":4001,\"message\":\"closed\"}");
        MBPlayLiveRoomActivity activity = openAnchorRoom();

        // The method reference serves as the polled condition.
        waitFor("the refused room to close", activity::isFinishing);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAnchorInvitesARecommendedAnchorToAPk() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        // An answer without data means no PK is running, so the PK button goes on to the
        // recommendations.
        backend.answer("/live/normalPk/getPkingData", "{\"code\":200,\"message\":\"\"}");
        backend.answer("/live/normalPk/getPkRecommendList",
                "{\"code\":200,\"message\":\"\",\"data\":[{\"uid\":\"20002\",\"rid\":\"7002\",\"nickname\":\"other\",\"status\":0}]}");
        backend.answer("/live/normalPk/sendFriendInvite", "{\"code\":200,\"message\":\"sent\"}");
        MBPlayLiveRoomActivity activity = openAnchorRoom();

        // The PK button must be on screen before it is tapped, since performClick does not check
        // visibility.
        assertTrue(activity.findViewById(R.id.iv_mb_liveroom_pk).isShown());
        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.iv_mb_liveroom_pk).performClick();
        waitFor("the recommended anchor's invite", () -> findInvite(activity) != null);
        CommonUtils2.lastClickTime = 0; // a tap within 0.8 s of the last one is dropped: the anchor taps later
        findInvite(activity).performClick();
        waitForRequest("/live/normalPk/sendFriendInvite");

        // The endpoint's parameter is dstUids, and here it holds the single recommended uid.
        assertEquals("20002", backend.requests("/live/normalPk/sendFriendInvite").get(0).getRequestUrl().queryParameter("dstUids"));
    }

    @Test
    public void acceptingAnotherAnchorsTeamPkInvitationAnswersTheTeamPk() throws Exception {
        FakeBackend backend = FakeBackend.get().reset().answer("/live/regimentPk/acceptFriendInvite", "{\"code\":200,\"message\":\"\"}");
        // A plain Activity is enough as host, because the manager is driven directly without an
        // anchor room.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is a shared singleton, so it is reset first to clear dialogs left by earlier
        // tests.
        NewPkCustomerDialogManager.Companion.getInstance().reset();
        // the invitation the anchor room gets over its chat socket (message 281, sockType 301)
        ChatPkSocketMsgData invite = new Gson().fromJson("{\"sockType\":301,\"pkType\":281,\"srcUid\":\"20002\","
                + "\"srcNickname\":\"other\",\"message\":\"\"}", ChatPkSocketMsgData.class);
        NewPkCustomerDialogManager.Companion.getInstance().showSocketDialog(room, 281, invite);
        ArrayList<View> accept = new ArrayList<>();
        // findViewsWithText collects every view in the dialog whose text contains "接受"; the first
        // one found is tapped.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(accept, "接受", View.FIND_VIEWS_WITH_TEXT);

        CommonUtils2.lastClickTime = 0;
        accept.get(0).performClick();
        waitForRequest("/live/regimentPk/acceptFriendInvite");

        // Accepting answers the inviter: srcUid "20002" from the invitation goes out as dstUid.
        assertEquals("20002", backend.requests("/live/regimentPk/acceptFriendInvite").get(0).getRequestUrl().queryParameter("dstUid"));
    }

    @Test
    public void aRunningPkShowsInTheLiveAndThePkButtonOnlyWarns() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        backend.answer("/live/usermic/live", "{\"code\":200,\"message\":\"\"}");
        // The answer describes a running PK with 180 s left. The user array lists the room's
        // anchor (uid 5001, 1200) first and the other anchor (800) second.
        backend.answer("/live/normalPk/getPkingData", "{\"code\":200,\"message\":\"\",\"data\":{\"pk_type\":2,\"type\":10,\"is_pk\":1,"
                + "\"state\":\"1\",\"remaintime\":180,\"user\":[{\"uid\":5001,\"nickname\":\"me\",\"totalprice\":\"1200\"},"
                + "{\"uid\":20002,\"nickname\":\"other\",\"totalprice\":\"800\"}]}}");
        backend.answer("/live/roomlive/getRoomLiveInfo",
                "{\"code\":200,\"message\":\"\",\"data\":{\"rid\":5001,\"mobilelivetitle\":\"evening show\"}}");
        MBPlayLiveRoomActivity activity = openAnchorRoom();
        EditText title = activity.findViewById(R.id.et_title);
        waitFor("the room's live info", () -> "evening show".equals(title.getText().toString()));

        // the live starts: the room's PK data (normal PK, the room's pkTag 4) shows both anchors' scores
        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.btn_start_live).performClick();
        // The left side shows the first user's score and the right side the second user's.
        waitFor("the PK's scores", () -> activity.findViewById(R.id.pk_left_tv) != null
                && "1200".contentEquals(((TextView) activity.findViewById(R.id.pk_left_tv)).getText()));
        assertEquals("800", ((TextView) activity.findViewById(R.id.pk_right_tv)).getText().toString());

        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.iv_mb_liveroom_pk).performClick();
        // The wait is on the toast text, because the running PK makes the button warn instead of
        // opening the invite panel.
        waitFor("the running PK's warning", () -> "PK中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("PK中，请稍后再试", ShadowToast.getTextOfLatestToast());
        // No invite dialog is open and no recommendation request was sent, so the tap did nothing
        // beyond the warning.
        assertNull(findInvite(activity));
        assertTrue(backend.requests("/live/normalPk/getPkRecommendList").isEmpty());
    }

    @Test
    public void aGridPkBanCountdownStopsWhenTheClosingAnchorRoomResetsThePkDialogs() throws Exception {
        // black_info with endTime and remarks makes the PK button open the grid PK ban dialog.
        FakeBackend.get().reset().answer("/live/normalPk/getPkingData", "{\"code\":200,\"message\":\"\",\"data\":{\"pk_type\":2,"
                + "\"black_info\":{\"endTime\":600,\"remarks\":\"no grid PK for now\"}}}");
        MBPlayLiveRoomActivity activity = openAnchorRoom();
        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.iv_mb_liveroom_pk).performClick();
        waitFor("the grid PK ban dialog", () -> ShadowDialog.getLatestDialog() instanceof NewPkGridBanDialog);
        Dialog ban = ShadowDialog.getLatestDialog();
        TextView countdown = ban.findViewById(R.id.banCountDown);
        // The countdown is running once its text is non-empty.
        waitWhileTimePasses("the ban's countdown", () -> countdown.getText().length() > 0);

        // the room closes: while it finishes, its view's destroy resets the PK dialogs
        activity.finish();
        // The reset comes right after finish, matching what the room's destroy does while it
        // finishes.
        NewPkCustomerDialogManager.Companion.getInstance().reset();
        ShadowLooper.idleMainLooper();
        // The text is recorded after the queued tasks have run, so later ticks are compared
        // against it.
        String shown = countdown.getText().toString();
        // 2.5 s of real time passes and the queued tasks run again; a countdown still ticking
        // would have changed the text.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();

        assertEquals(shown, countdown.getText().toString());
    }

    @Test
    public void theBeautyPanelIsMadeAgainWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The panel is added under the tag "EffectFragment" so that it can be found again after
        // the recreate.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BasicEffectFragment(new BeautyOptions()), "EffectFragment").commitNow();

        controller.recreate(); // as after a rotation: the fragment manager makes the panel again

        // After the recreate the manager holds a new panel instance under the same tag.
        Fragment panel = controller.get().getSupportFragmentManager().findFragmentByTag("EffectFragment");
        assertTrue(panel instanceof BasicEffectFragment);
        // A non-null view means the remade panel inflated its layout again.
        assertNotNull(panel.getView());
    }

    @Test
    public void aShuffledTrackEndingWithAnEmptiedPlaylistPlaysNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RtcEventDispatcher dispatcher = new RtcEventDispatcher();
        LiveMusicPanel panel = new LiveMusicPanel(activity, null, dispatcher);
        // The playlist starts empty so that the one song added next is its last entry.
        panel.playList.clear();
        // The same path goes into the playlist and the scanned songs, so the scan list's row 0
        // matches the playing entry.
        panel.playList.add(song("/storage/emulated/0/Music/a.mp3", "晴天"));
        panel.scannedSongs.add(song("/storage/emulated/0/Music/a.mp3", "晴天"));
        panel.playMode = LiveMusicPanel.MODE_SHUFFLE;
        // The panel is given a dialog here because the test calls setupScanList directly.
        panel.playlistDialog = new AlertDialog.Builder(activity).create();
        // setupScanList builds scanListAdapter, whose listener the steps below call.
        panel.setupScanList(new ListView(activity), panel.scannedSongs);

        // the last song leaves the playlist from the scan list, then the playing track ends
        panel.scanListAdapter.listener.onStateChanged(0);
        // The dispatcher's handler receives an audio mixing state change with the codes shown,
        // delivered as when the track ends.
        dispatcher.eventHandler.onAudioMixingStateChanged(713, 723);
        ShadowLooper.idleMainLooper();

        // After the track ends in shuffle mode with nothing left, the playlist must still be
        // empty: no song is picked back in.
        assertTrue(panel.playList.isEmpty());
    }

    @Test
    public void aSearchHitPickedFromTwoSongsIsTheOneAdded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveMusicPanel panel = new LiveMusicPanel(activity, null, new RtcEventDispatcher());
        panel.playList.clear();
        panel.scannedSongs.add(song("/storage/emulated/0/Music/a.mp3", "晴天"));
        panel.scannedSongs.add(song("/storage/emulated/0/Music/b.mp3", "稻香"));
        panel.playlistDialog = new AlertDialog.Builder(activity).create();
        panel.setupScanList(new ListView(activity), panel.scannedSongs);

        // The search leaves only "稻香", so index 0 of the shown list is b.mp3. Without the filter,
        // index 0 would be a.mp3.
        panel.searchSongs("稻香");
        panel.scanListAdapter.listener.onIndexSelected(0);

        // The added entry is checked by its path, which song stores in thumbUrl.
        assertEquals("/storage/emulated/0/Music/b.mp3", panel.playList.get(0).getThumbUrl());
    }

    /**
     * Builds a GiftInfo2 as a song: the file path goes into thumbUrl and the title into giftName.
     */
    private static GiftInfo2 song(String path, String title) {
        GiftInfo2 song = new GiftInfo2();
        song.setThumbUrl(path);
        song.setGiftName(title);
        return song;
    }

    @Test
    public void thePicturePickerListsTheCameraFolderAndTakesAFolderGoneSinceTheScan() throws Exception {
        TestUser.signIn();
        // Storage is reported as mounted so the picker reads external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera folder gets one empty a.jpg, which is the single picture the picker must
        // list.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        new File(camera, "a.jpg").createNewFile();
        // The stubbed cursor reports zero rows and never advances, so the media store adds no
        // folder beyond the camera folder.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new BaseCursor() { // the media store lists no other folder
                    @Override
                    public int getCount() {
                        return 0;
                    }

                    @Override
                    public boolean moveToNext() {
                        return false;
                    }

                    @Override
                    public void close() {
                    }
                });
        // what the anchor room's picture icon starts
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HolderPhtotoWingsActivity.class)
                .putExtra("potoType", HolderPhtotoWingsActivity.PLAY_POTOTYPE_CARSUL);
        // The picker is started with the same potoType extra that the anchor room's picture icon
        // uses.
        HolderPhtotoWingsActivity picker = Robolectric.buildActivity(HolderPhtotoWingsActivity.class, intent).setup().get();
        // One item in the adapter is the single a.jpg in the camera folder.
        waitFor("the camera folder's picture", () -> picker.mAdapter != null && picker.mAdapter.getCount() == 1);

        // The title tap opens the folder choice that selected then answers.
        picker.findViewById(R.id.photo_title).performClick();
        PhotoItem gone = new PhotoItem();
        // The chosen folder is DCIM/Gone, a sibling of Camera that was never made on disk.
        gone.setPath(new File(camera.getParentFile(), "Gone").getPath());
        picker.selected(gone);
        // Picking the missing folder empties the picture list instead of keeping the camera
        // folder's one picture.
        assertEquals(0, picker.mAdapter.getCount());
    }

    /**
     * Returns the invite button of the first AnnounceLaunchPkFragment that has a dialog open, or
     * null when no such fragment exists.
     */
    private static View findInvite(MBPlayLiveRoomActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AnnounceLaunchPkFragment && ((AnnounceLaunchPkFragment) f).getDialog() != null) {
                return ((AnnounceLaunchPkFragment) f).getDialog().findViewById(R.id.tvInviteForPk);
            }
        }
        return null;
    }
}
