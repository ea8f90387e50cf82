/*
 * Signs in a test user and builds a small window for a room with rid 7001 and room type 19 through
 * FloatManager's builder, with MBLiveRoomActivity as a filter. Overlays are counted from the
 * window manager through Robolectric's shadow. applyFilter is called the way the activity
 * callbacks would call it. For the filtered room activity no overlay is added, and for any other
 * activity one is. Tapping that overlay starts MBLiveRoomActivity with the anchor's rid, and
 * removeFloat drops the float registered under the tag.
 */
package floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Leaving a voice room into the small window shows the room over other screens; a tap goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class FloatManagerTest {

    /**
     * Reads the views added to the application's WindowManager through ShadowWindowManagerImpl.
     * The counts are compared against a baseline taken before the float is shown, so views left by
     * earlier tests do not change the result.
     */
    private static List<View> overlays() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
    }

    @Test
    public void theSmallWindowShowsTheRoomAndATapReopensIt() {
        FakeBackend.get().reset();
        TestUser.signIn();
        AppPrefs.getInstance().setGlobalToggleClick(1);
        CommonUtils2.lastClickTime = 0; // a tap of an earlier test would count as a double tap
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RoomInfo info = new RoomInfo();
        info.setRid(7001);
        info.setRoomType(19);
        // The baseline for the overlay counts below.
        int before = overlays().size();

        FloatManager.INSTANCE.newBuilder(room).setRoomInfo(info).setAudioMode(false).setRealRoomType(19)
                .setFloatTag(FloatManager.LIVE_ROOM_FLAT_TAG).addFilter(MBLiveRoomActivity.class)
                .setVideoRtmp("rtmp://pull.stream.example/live/7001").show();
        // Runs tasks pending on the main looper, so work posted by show has happened before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertNotNull(FloatManager.INSTANCE.getFloatByTag(FloatManager.LIVE_ROOM_FLAT_TAG));
        // the app's activity callbacks do this for each screen that comes to the front
        FloatManager.INSTANCE.applyFilter(MBLiveRoomActivity.class.getName());
        // While the front screen is the filtered MBLiveRoomActivity, no overlay is added.
        assertEquals(before, overlays().size());
        FloatManager.INSTANCE.applyFilter(room.getComponentName().getClassName());
        // For a screen not in the filter, exactly one overlay is added.
        assertEquals(before + 1, overlays().size());
        // The newest window view is the float, so tapping it should reopen the room.
        overlays().get(overlays().size() - 1).performClick();
        // The reopen intent is looked up on the application, since that is where this start was
        // recorded.
        Intent reopen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), reopen.getComponent().getClassName());
        // The room's int rid 7001 reaches the reopened activity as the string "7001" inside the
        // anchor parcelable.
        AnchorInfo anchor = reopen.getBundleExtra("bundle").getParcelable("mb_anchor");
        assertEquals("7001", anchor.getRid());

        FloatManager.INSTANCE.removeFloat(FloatManager.LIVE_ROOM_FLAT_TAG);
        assertNull(FloatManager.INSTANCE.getFloatByTag(FloatManager.LIVE_ROOM_FLAT_TAG));
    }
}
