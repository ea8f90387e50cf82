/*
 * Robolectric tests that build MainTabActivity against canned /v2/main answers from FakeBackend
 * and check what the home hall shows. Each test follows the same order. It resets the fake
 * backend, signs a test user in and stores a one-tab home tab JSON before building the activity,
 * because the activity reads all three during setup. It then polls with waitFor until the expected
 * views exist, and uses the recursive shows helper to find a visible text anywhere in a view tree.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.HomeTabPrefs;
import com.lorrarel.main.common.util.PkConfig;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home hall lists the live anchors of /v2/main, and a tapped anchor opens its room. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabChildFragmentTest {

    /**
     * Searches depth first and stops at the first match. A match needs a TextView that is shown
     * (it and all its ancestors visible) and whose text equals the wanted string exactly;
     * contentEquals does not accept a substring. A null view yields false because both instanceof
     * checks fail.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // A ViewGroup that is itself hidden is still walked, but none of its children can pass
        // isShown, so the walk finds nothing in it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aHotListWithNoAnchorsSaysNoOneIsLive() throws Exception {
        // An empty hot array with code 200 is the case under test: the request succeeds but lists
        // no anchors.
        FakeBackend.get().reset().answer("/v2/main", "{\"code\":200,\"data\":{\"hot\":[]}}");
        TestUser.signIn();
        // The tab JSON must be stored before the activity is built, since the hall makes its tabs
        // from it during setup.
        HomeTabPrefs.getInstance().setHomeTabJson("{\"code\":200,\"data\":[{\"id\":1,\"name\":\"hot\",\"position\":5}]}");

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The condition checks for null first because the state view may not be inflated yet when
        // the first polls run.
        waitFor("the no-one-is-live state", () -> home.findViewById(R.id.sv_state_view) != null
                && shows(home.findViewById(R.id.sv_state_view), "当前没有开播的主播"));

        assertTrue(shows(home.findViewById(R.id.sv_state_view), "当前没有开播的主播"));
    }

    @Test
    public void theHotTabListsTheServersAnchorsAndATapOpensTheRoom() throws Exception {
        FakeBackend.get().reset().answer("/v2/main", "{\"code\":200,\"data\":{\"recommend\":[],\"hot\":["
                + "{\"uid\":\"7\",\"rid\":\"7001\",\"nickname\":\"Anna\"},{\"uid\":\"8\",\"rid\":\"8001\",\"nickname\":\"Bob\"}]}}");
        TestUser.signIn();
        // Both preferences are set before the activity is built so that its setup reads them.
        AppPrefs.getInstance().setGlobalToggleClick(1);
        PkConfig.setAnchorList(null);
        // one hall tab of type 5, the hot list
        HomeTabPrefs.getInstance().setHomeTabJson("{\"code\":200,\"data\":[{\"id\":1,\"name\":\"hot\",\"position\":5}]}");

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Waiting for at least two cards stops the poll only once both answered anchors are laid
        // out, not after the first.
        waitFor("the hot list's anchors", () -> home.findViewById(R.id.ll_top_anchor_container) != null
                && ((ViewGroup) home.findViewById(R.id.ll_top_anchor_container)).getChildCount() >= 2);
        ViewGroup cards = home.findViewById(R.id.ll_top_anchor_container);

        assertNotNull("the hot list shows its anchors", cards);
        // Card order follows the order of the hot array: index 0 is Anna and index 1 is Bob.
        assertEquals("Anna", ((TextView) cards.getChildAt(0).findViewById(R.id.anchor_name)).getText().toString());
        assertEquals("Bob", ((TextView) cards.getChildAt(1).findViewById(R.id.anchor_name)).getText().toString());

        // Tapping index 1 selects Bob, so the room intent must carry Bob's rid "8001" and not his
        // uid "8".
        cards.getChildAt(1).performClick();
        // Robolectric records the started activity rather than launching it, so the intent can be
        // read here.
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The anchor travels as a Parcelable under "mb_anchor" inside a Bundle extra named
        // "bundle".
        AnchorInfo opened = room.getBundleExtra("bundle").getParcelable("mb_anchor");
        assertEquals("8001", opened.getRid());
    }

    /** Closing the hot tab's short video strip takes its area away too. */
    @Test
    public void closingTheHotTabsShortVideosHidesTheirArea() throws Exception {
        // The answer calls chain, registering two paths. The hot list is empty, so only the short
        // video strip has content.
        FakeBackend.get().reset().answer("/v2/main", "{\"code\":200,\"data\":{\"hot\":[]}}")
                .answer("/dynamic/videoshort/brillVideoList", "{\"code\":200,\"data\":[{\"videoid\":1,\"video_url\":\"https://img.app.example/v1.mp4\"}]}");
        TestUser.signIn();
        // The flag is set before setup so the hall reads it when it builds the page.
        AppPrefs.getInstance().setShowBrill(1);
        // the hall tab of id 103, the hot page with the short video strip
        HomeTabPrefs.getInstance().setHomeTabJson("{\"code\":200,\"data\":[{\"id\":103,\"name\":\"hot\",\"position\":5}]}");

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // A set adapter shows that the strip's list has loaded, so the close button belongs to a
        // built strip.
        waitFor("the short videos", () -> home.findViewById(R.id.home_short_video_rv) != null
                && ((RecyclerView) home.findViewById(R.id.home_short_video_rv)).getAdapter() != null);
        // The area is looked up before the click so that the same view object is checked
        // afterwards.
        View area = home.findViewById(R.id.home_video_layout);
        home.findViewById(R.id.video_close).performClick();

        assertEquals(View.GONE, area.getVisibility());
    }
}
