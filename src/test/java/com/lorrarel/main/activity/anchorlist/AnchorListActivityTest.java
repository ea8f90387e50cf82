/*
 * Builds AnchorListActivity with FakeBackend answering every getRankInfo request the same way,
 * whatever its type parameter, so the day and the month tab receive the same list. The tests wait
 * for the asynchronous loads and then read the views of the tab fragments. They count getRankInfo
 * requests to tell the two initial loads from a retry. findShown walks the view tree to find a
 * visible text, which is how the retry page is detected.
 */
package com.lorrarel.main.activity.anchorlist;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


/** The ranking screen loads the day and month lists; the first three go to the podium, the rest to the list. */
@RunWith(RobolectricTestRunner.class)
public class AnchorListActivityTest {


    /** The page of the day tab, the first one. */
    private static View dayPage() {
        // Signed in before the activity is built, so its rank requests go out as the test user.
        TestUser.signIn();
        AnchorListActivity activity = Robolectric.buildActivity(AnchorListActivity.class).setup().get();
        // Fragment 0 is the day tab; its view exists here because setup has already run the
        // activity's lifecycle.
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void theTopThreeGoToThePodiumAndTheRestToTheList() throws Exception {
        // Four entries: a, b and c fill the three podium slots, leaving d as the only entry for
        // the list.
        FakeBackend backend = FakeBackend.get().reset().answer("/v2/friend/getRankInfo",
                "{\"code\":200,\"data\":{\"list\":[{\"uid\":\"1\",\"nickname\":\"a\"},{\"uid\":\"2\",\"nickname\":\"b\"},"
                        + "{\"uid\":\"3\",\"nickname\":\"c\"},{\"uid\":\"4\",\"nickname\":\"d\"}]}}");
        View day = dayPage();
        TextView first = day.findViewById(R.id.tv_name_num1);
        // Also waits for two requests, because the month tab loads too and the type check below
        // needs both requests.
        waitFor("the day and month lists", () -> "a".contentEquals(first.getText()) && backend.requests("/v2/friend/getRankInfo").size() == 2);

        assertEquals("a", first.getText().toString());
        assertEquals("c", ((TextView) day.findViewById(R.id.tv_name_num3)).getText().toString());
        assertEquals(View.VISIBLE, day.findViewById(R.id.ll_data).getVisibility());
        // One header row holding the podium plus the row for d; the first three names are not list
        // rows.
        assertEquals(2, ((RecyclerView) day.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // the podium header and the fourth
        // Joining the two type parameters gives "12" or "21", depending on which tab's request was
        // recorded first, so either order passes.
        String types = backend.requests("/v2/friend/getRankInfo").get(0).getRequestUrl().queryParameter("type")
                + backend.requests("/v2/friend/getRankInfo").get(1).getRequestUrl().queryParameter("type");
        assertTrue(types, types.equals("12") || types.equals("21")); // the day and the month tab
    }

    @Test
    public void aRankingWithANoteFromTheServerStillShowsThePodium() throws Exception {
        // A code-200 reply that also carries a "message" field, with a one-entry list.
        FakeBackend.get().reset().answer("/v2/friend/getRankInfo",
                "{\"code\":200,\"message\":\"updated hourly\",\"data\":{\"list\":[{\"uid\":\"1\",\"nickname\":\"a\"}]}}");
        TestUser.signIn();
        AnchorListActivity activity = Robolectric.buildActivity(AnchorListActivity.class).setup().get();
        for (int tab = 0; tab < 2; tab++) { // the day and the month tab
            View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
            TextView first = page.findViewById(R.id.tv_name_num1);
            // The wait also accepts the retry page, so a wrongly shown retry page ends the wait
            // early and then fails on the assertions below instead of timing out.
            waitFor("the podium or the retry page", () -> "a".contentEquals(first.getText()) || findShown(page, "加载失败，点击重试") != null);
            ShadowLooper.idleMainLooper(); // whatever the answer queued after the list

            assertEquals(View.VISIBLE, page.findViewById(R.id.ll_data).getVisibility());
            assertEquals("a", first.getText().toString());
        }
    }

    @Test
    public void anEmptyRankingShowsTheRetryPage() throws Exception {
        // A code-200 reply whose list is empty.
        FakeBackend backend = FakeBackend.get().reset().answer("/v2/friend/getRankInfo", "{\"code\":200,\"data\":{\"list\":[]}}");
        View day = dayPage();
        waitFor("the retry page", () -> findShown(day, "加载失败，点击重试") != null);

        assertEquals(View.GONE, day.findViewById(R.id.ll_data).getVisibility());
        assertEquals(1, ((RecyclerView) day.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // the header alone
        findShown(day, "加载失败，点击重试").performClick();
        // The first two requests are the day and month loads, so a third one is the retry. Waiting
        // for at least 3 and then asserting exactly 3 also catches a duplicate request.
        waitFor("the retry's request", () -> backend.requests("/v2/friend/getRankInfo").size() >= 3);
        assertEquals(3, backend.requests("/v2/friend/getRankInfo").size()); // the retry asks again
    }

    /**
     * Depth-first search that returns the first visible TextView whose text equals text, or null.
     * A view that is not VISIBLE returns null at once, so nothing under a hidden ancestor is found
     * when the search starts from the page root.
     */
    private static View findShown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
