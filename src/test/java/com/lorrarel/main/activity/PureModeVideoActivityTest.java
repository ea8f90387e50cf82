/*
 * Opens the restricted-mode player on a two-video list with position 1 selected, and finds the
 * shown fragment by its tag. The first test checks that the selected video's nickname is shown. It
 * then taps like and checks the prompt's text, and checks that pressing the tv_cancel view starts
 * the consent prompt. The second test starts with location 1, taps comment, presses the same view,
 * and gets the teen mode screen instead. So the LOCATION extra alone decides where the prompt
 * leads.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.VideoRoomBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.fragment.PureModeVideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The player shows the tapped video; any social action asks to leave the restricted mode. */
@RunWith(RobolectricTestRunner.class)
public class PureModeVideoActivityTest {

    /**
     * Builds the player from the given location, a fixed position of 1 and a two-entry list, and
     * returns it with the main looper drained.
     */
    private PureModeVideoActivity play(int location) {
        CommonUtils2.lastClickTime = 0; // the double-tap guard's clock outlives each test
        // Gson turns the JSON array into the serializable list type that the SHORT_VIDEO_LIST
        // extra carries. The anonymous TypeToken keeps the generic element type.
        ArrayList<VideoRoomBean.VideoInfo> videos = new Gson().fromJson(
                "[{\"videoid\":1,\"nickname\":\"first\"},{\"videoid\":2,\"nickname\":\"second\"}]",
                new TypeToken<ArrayList<VideoRoomBean.VideoInfo>>() { }.getType());
        // CURRENT_POSITION 1 selects the second entry, so the shown nickname must be "second" and
        // not "first".
        Intent start = new Intent()
                .putExtra(PureModeVideoActivity.LOCATION, location)
                .putExtra(PureModeVideoActivity.CURRENT_POSITION, 1)
                .putExtra(PureModeVideoActivity.SHORT_VIDEO_LIST, videos);
        PureModeVideoActivity activity = Robolectric.buildActivity(PureModeVideoActivity.class, start).setup().get();
        // Idling the looper lets queued main-thread work, such as the fragment commit, run before
        // the caller looks up "RoomFragment".
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static PureModeVideoPlayFragment shown(PureModeVideoActivity activity) {
        return (PureModeVideoPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("RoomFragment");
    }

    @Test
    public void theTappedVideoPlaysAndLikingItOffersTheFullMode() {
        PureModeVideoActivity activity = play(0);
        PureModeVideoPlayFragment fragment = shown(activity);
        assertNotNull(fragment);
        assertEquals("second", ((TextView) fragment.getView().findViewById(R.id.tv_name)).getText().toString());

        fragment.getView().findViewById(R.id.iv_like).performClick();
        // The like tap opens a dialog instead of liking, and getLatestDialog picks it up.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否使用完整模式？", ((TextView) ask.findViewById(R.id.dialog_common_content_tv)).getText().toString());
        // In both tests, pressing the view with id tv_cancel is what starts the next screen.
        ask.findViewById(com.nineshow.oaid.R.id.tv_cancel).performClick();

        assertEquals(PermissionPromptActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inTeenModeTheSameActionLeadsToTheTeenModeSettings() {
        // Location 1 switches the prompt's target from the consent prompt to the teen mode
        // settings.
        PureModeVideoActivity activity = play(1);

        shown(activity).getView().findViewById(R.id.iv_comment_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.nineshow.oaid.R.id.tv_cancel).performClick();

        assertEquals(TeenagersAcitvity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
