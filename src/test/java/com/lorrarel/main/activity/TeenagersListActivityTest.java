/*
 * Checks that the teen list fetches only restricted videos and that a tap opens the teen player.
 * It reuses the video answer from PureModeVideoListActivityTest and clears the cached list so the
 * screen has to fetch. It then lays the list out by hand and taps the first row.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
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

/** In the teen mode only the restricted (pure mode) video list is offered; a tap plays in the teen player. */
@RunWith(RobolectricTestRunner.class)
public class TeenagersListActivityTest {

    @Test
    public void theRestrictedListIsShownAndATapPlaysInTeenMode() throws Exception {
        FakeBackend.get().reset().answer("/dynamic/videoshort/recommendList", PureModeVideoListActivityTest.VIDEOS);
        // An empty cached list makes the screen fetch instead of reusing a stored list.
        AppPrefs.getInstance().setVideoList("");
        TeenagersListActivity activity = Robolectric.buildActivity(TeenagersListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.videoRv);
        waitFor("the restricted videos", () -> list.getAdapter().getItemCount() > 0);
        // Measured and laid out by hand at 1080 by 1920 so the rows get view holders that can be
        // tapped.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Exactly two rows from the shared answer are shown.
        assertEquals(2, list.getAdapter().getItemCount());
        // The fetch asks for the restricted list with pureMode set to 1.
        assertEquals("1", FakeBackend.get().requests("/dynamic/videoshort/recommendList").get(0).getRequestUrl().queryParameter("pureMode"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PureModeVideoActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the first row passes 1 as the LOCATION extra.
        assertEquals(1, play.getIntExtra(PureModeVideoActivity.LOCATION, -1));
    }
}
