/*
 * Opens the restricted-mode video list with the fake backend answering the recommend endpoint with
 * two videos, and waits until the list adapter has items. The list is then laid out so that rows
 * can be tapped. One test checks the item count and the pureMode query flag. It then taps the
 * second row and checks that the player is started with that position and the whole list. The
 * other test taps the full-mode button and checks that the consent prompt starts and the list
 * activity finishes.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The pure mode lists recommended videos without sign-in; a tap plays one, the entry button leaves for consent. */
@RunWith(RobolectricTestRunner.class)
public class PureModeVideoListActivityTest {

    /**
     * Two videos, so the adapter should count 2, and a tap on position 1 should hand over position
     * 1.
     */
    static final String VIDEOS = "{\"code\":200,\"data\":[{\"videoid\":1,\"nickname\":\"first\"},{\"videoid\":2,\"nickname\":\"second\"}]}";

    /**
     * Shared setup: scripts the backend, builds the activity and returns it once its list has
     * loaded and been laid out.
     */
    private PureModeVideoListActivity open() throws InterruptedException {
        FakeBackend.get().reset().answer("/dynamic/videoshort/recommendList", VIDEOS);
        AppPrefs.getInstance().setVideoList("");
        PureModeVideoListActivity activity = Robolectric.buildActivity(PureModeVideoListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.videoRv);
        // Items come from the network answer, so the list is polled until it is non-empty.
        waitFor("the recommended videos", () -> list.getAdapter().getItemCount() > 0);
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition would have no row to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void theRecommendedVideosAreListedAndATapPlaysThem() throws Exception {
        PureModeVideoListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.videoRv);
        assertEquals(2, list.getAdapter().getItemCount());
        // The request must carry pureMode=1; the value is read from the first recorded request.
        assertEquals("1", FakeBackend.get().requests("/dynamic/videoshort/recommendList").get(0).getRequestUrl().queryParameter("pureMode"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PureModeVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra(PureModeVideoActivity.CURRENT_POSITION, -1));
        // The full two-item list is handed over, not just the tapped video.
        assertEquals(2, ((ArrayList<?>) play.getSerializableExtra(PureModeVideoActivity.SHORT_VIDEO_LIST)).size());
    }

    @Test
    public void theFullModeButtonGoesBackToTheConsentPrompt() throws Exception {
        PureModeVideoListActivity activity = open();

        activity.findViewById(R.id.enterFullMode).performClick();

        assertEquals(PermissionPromptActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the consent prompt also finishes the list screen.
        assertTrue(activity.isFinishing());
    }
}
