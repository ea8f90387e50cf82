/*
 * Covers a voice room in two ways. The first test builds a VoiceConnectManager with an
 * AccountTencentRtcManager, then reads TRTCCloud's captureVolume and playoutVolume fields by
 * reflection to check that setMicVolume changes only the capture side. The second opens the room
 * as the app does, through CommonUtil.openAnchorRoom, builds MBLiveRoomActivity from the started
 * intent and waits for VoiceFragment. It then goes through the footer mic popup, the mic request,
 * the announcement and the emoji popup in that order, each step relying on what the previous one
 * set up. The static block turns on Robolectric activity contexts before any test runs.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ConnectVoiceInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.thirdfunc.tencent.AccountTencentRtcManager;
import com.lorrarel.main.view.popuwindo.LiveAnsyMoreVoicePhizPopup;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;


/** In a voice room a listener taps the footer's mic button and asks to go on mic, the head's 公告 shows the announcement and 表情 the emoji popup. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFragmentTest {

    static {
        // the room's gift panel asks its activity for the display, as on a device
        System.setProperty("robolectric.createActivityContexts", "true");
    }


    /**
     * Looks only among the child fragments of each of the activity's fragments, not at the
     * activity's own list. It returns null until the seats layer is attached, which is what the
     * wait polls for.
     */
    private static VoiceFragment voiceFragment(MBLiveRoomActivity activity) {
        for (Fragment room : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment layer : room.getChildFragmentManager().getFragments()) {
                if (layer instanceof VoiceFragment) {
                    return (VoiceFragment) layer;
                }
            }
        }
        return null;
    }

    @Test
    public void theMicVolumeOfAVoiceRoomOnTheTencentEngineSetsWhatTheMicTakesNotWhatTheSpeakerPlays() {
        voice.VoiceConnectManager manager = new voice.VoiceConnectManager();
        manager.tencentManager = new AccountTencentRtcManager();
        TRTCCloud cloud = manager.tencentManager.getTrtcCloud();

        // 30 goes in; the capture volume must read 30 while the playout volume is expected to stay
        // at 100.
        manager.setMicVolume(30);

        assertEquals(30, (int) ReflectionHelpers.getField(cloud, "captureVolume"));
        assertEquals(100, (int) ReflectionHelpers.getField(cloud, "playoutVolume"));
    }

    @Test
    public void aListenerTappingTheMicButtonAsksForTheFirstEmptyMic() throws Exception {
        FakeBackend backend = FakeBackend.get().reset();
        // enterRoomV2 answers rid 8001 and roomType 19, the same as the AnchorInfo below. It also
        // answers the nickname Vera, which later appears in the announcement title.
        backend.answer("/v2/room_live/enterRoomV2",
                "{\"code\":200,\"data\":{\"rid\":8001,\"artistuid\":8,\"nickname\":\"Vera\",\"roomType\":19}}");
        // the room's buttons are bound once its icon info arrives
        backend.answer("/v2/room_live/enterRoomIcon", "{\"code\":200,\"data\":{}}");
        // getConnectData starts the listener at request status 0. After sendRequest succeeds, the
        // test waits for the static ConnectVoiceInfo.myRequsetStatus to become 1.
        backend.answer("/live/audoconnectV2/getConnectData", "{\"code\":200,\"message\":\"\",\"data\":{\"myRequsetStatus\":0}}");
        backend.answer("/live/audoconnectV2/sendRequest", "{\"code\":200,\"message\":\"\"}");
        TestUser.signIn();
        AppPrefs.getInstance().setGlobalToggleClick(1);
        // The microphone permission is granted up front, so only the granted case is exercised.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid("8001");
        anchor.setRoomType(19);
        // openAnchorRoom only starts an activity on the application. The test takes that intent
        // and builds MBLiveRoomActivity from it, so the room gets the extras the app passes.
        CommonUtil.openAnchorRoom(RuntimeEnvironment.getApplication(), anchor);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MBLiveRoomActivity activity = Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();
        waitFor("the voice room's seats layer", () -> voiceFragment(activity) != null);

        RecyclerView seats = activity.findViewById(R.id.live_voice_gridview);
        waitFor("the seats", () -> seats.getChildCount() > 0);
        // the footer's mic button, then the request button of the listener's popup (the first empty seat)
        View mic = activity.findViewById(R.id.iv_voiceroom_mic);
        waitFor("the footer mic's listener", mic::hasOnClickListeners);
        mic.performClick();
        // The latest popup the application has shown is taken. Its headphone title confirms it is
        // the listener's popup before btn_lianmai_status is tapped.
        PopupWindow audience = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("请佩戴耳机", ((TextView) audience.getContentView().findViewById(R.id.tv_no_headphones_title)).getText().toString());
        audience.getContentView().findViewById(R.id.btn_lianmai_status).performClick();
        waitForRequest("/live/audoconnectV2/sendRequest");

        // The form body is compared whole: rid 8001 from the room and micNum 1.
        assertEquals("rid=8001&micNum=1", backend.requests("/live/audoconnectV2/sendRequest").get(0).getBody().readUtf8());
        waitFor("the mic request's state", () -> ConnectVoiceInfo.myRequsetStatus == 1);
        assertEquals("已申请，请耐心等待接通", ShadowToast.getTextOfLatestToast());

        // the head's 公告 (room type 19) shows the room's announcement, once the one shown on entering has closed (2 s)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The announcement title is built from the nickname enterRoomV2 answered, Vera.
        activity.findViewById(R.id.tv_voice_announcement).performClick();
        PopupWindow announcement = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(announcement.isShowing());
        assertEquals("Vera欢迎您", ((TextView) announcement.getContentView().findViewById(R.id.tvTitle)).getText().toString());

        // the room's 表情 opens the emoji popup
        activity.findViewById(R.id.tv_menu_emotion_live_room).performClick();
        // The emoji popup is checked by its type, and the same tv_no_headphones_title text is
        // expected in its content view as well.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof LiveAnsyMoreVoicePhizPopup);
        assertEquals("请佩戴耳机", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_no_headphones_title)).getText().toString());
    }
}
