package com.lorrarel.main.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MBLiveRoomActivityTest;
import com.lorrarel.main.game.LiveRoomGamesActivity;
import com.lorrarel.main.service.MediaService;
import com.lorrarel.main.testing.FakeBackend;

import events.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

/** Reporting a room asks for a screen capture under MediaService, then opens the report page. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureHelperTest {

    @Test
    public void reportingARoomCapturesUnderTheMediaServiceThenOpensTheReportPage() throws Exception {
        FakeBackend.get().reset();
        // the helper asks for capture on its first report of the process
        Field firstRun = ScreenCaptureHelper.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.set(ScreenCaptureHelper.INSTANCE, true);
        try (ServerSocket chatServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MBLiveRoomActivityTest.Room entered = MBLiveRoomActivityTest.enterRoom(chatServer);
            MBLiveRoomActivity room = entered.activity;

            // the report entry of the room's more panel posts this on the app's action bus; it is handed to this
            // room alone, as rooms left open by other tests in this JVM listen on the same bus
            Bundle report = new Bundle();
            report.putString("uid", "7");
            report.putString("tag", "1");
            room.onReceive("action_screen_shot", EventBus.DEFAULT_CMID, report);
            ShadowLooper.idleMainLooper();

            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(MediaService.class.getName(), service.getComponent().getClassName());
            ShadowActivity.IntentForResult capture = shadowOf(room).getNextStartedActivityForResult();
            while (capture != null && capture.requestCode != ScreenCaptureHelper.REQUEST_CODE_SCREEN_CAPTURE) {
                capture = shadowOf(room).getNextStartedActivityForResult(); // the room's earlier screens
            }
            assertEquals(ScreenCaptureHelper.REQUEST_CODE_SCREEN_CAPTURE, capture.requestCode);

            // the user declines the capture: the report page still opens, for this room and user
            shadowOf(room).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
            ShadowLooper.idleMainLooper();
            Intent page = shadowOf(room).getNextStartedActivity();
            assertEquals(LiveRoomGamesActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("url");
            assertTrue(url, url.contains("report_uid=7") && url.contains("rid=7001"));
            // the report page lays its web page out under a shade
            LiveRoomGamesActivity reportPage = Robolectric.buildActivity(LiveRoomGamesActivity.class, page).setup().get();
            ShadowLooper.idleMainLooper();
            assertTrue(reportPage.findViewById(com.lorrarel.main.R.id.view_shadow).isShown());
            assertEquals(MediaService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
            entered.chat.close();
        }
    }
}
