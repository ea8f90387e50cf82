/*
 * Opens the dynamics feed for a signed-in user whose followed-users feed comes back empty, so the
 * page loads the hall's dynamics instead. openFeed waits until the adapter holds a non-empty
 * dynamic list. The tests check that the fallback list and its tip show, that a card with no
 * author info still binds its age, and that a comment typed in a card's popup input is sent for
 * that dynamic with the user's token.
 */
package com.lorrarel.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.DynamicDataAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.testing.Waits;
import com.lorrarel.main.tencentim.TxImManager;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dynamics feed shows the hall's dynamics when the followed users have none, and a card takes a comment. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryDynamicFragmentTest {

    /** Opens the feed of a signed-in user who follows no one; the hall answers with these dynamics. */
    private static SubPageActivity openFeed(String hall) throws Exception {
        // The followed-users path answers with an empty array, and each test supplies the hall's
        // JSON.
        FakeBackend.get().reset().answer("/dynamic/dynamic/getFollowDynamicList", "{\"code\":200,\"data\":[]}")
                .answer("/dynamic/dynamic/getHallList", hall);
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, DiscoveryDynamicFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits until the adapter exists and its dynamic list is non-null and non-empty, which
        // happens only once the hall's answer has been bound.
        Waits.waitFor("the hall's dynamics", () -> list.getAdapter() != null
                && ((DynamicDataAdapter) list.getAdapter()).getDynamicList() != null
                && !((DynamicDataAdapter) list.getAdapter()).getDynamicList().isEmpty());
        return page;
    }

    @Test
    public void anEmptyFollowFeedFallsBackToTheHall() throws Exception {
        SubPageActivity page = openFeed("{\"code\":200,\"data\":[{\"dynamicid\":71},{\"dynamicid\":72}]}");

        DynamicDataAdapter feed = (DynamicDataAdapter) ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter();
        // Both hall items are listed, in the order the server sent them.
        assertEquals(2, feed.getDynamicList().size());
        assertEquals(72L, feed.getDynamicList().get(1).getDynamicid());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tipsTv).getVisibility()); // the recommendation group's tip
    }

    @Test
    public void aCardWhoseAuthorInfoIsMissingStillShowsItsDetails() throws Exception {
        SubPageActivity page = openFeed("{\"code\":200,\"data\":[{\"dynamicid\":71,\"age\":\"20\",\"sex\":\"1\"}]}");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Rows are not bound until the list is measured and laid out, so without this no card view
        // exists to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        // The age string "20" is shown with the 岁 suffix, although this card has no info object.
        assertEquals("20岁", ((TextView) list.findViewById(R.id.item_dynamic_tv_age)).getText().toString());
    }

    @Test
    public void aCommentTypedOnACardIsSentForThatDynamicWithTheUsersToken() throws Exception {
        // The application is initialised before the chat kit, as the comment on the next line
        // requires.
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TxImManager.getInstance().init(); // the start readies the chat kit, whose emoji panel the comment input shows
        SubPageActivity page = openFeed("{\"code\":200,\"data\":[{\"dynamicid\":71,\"age\":\"20\",\"sex\":\"1\",\"info\":{\"uid\":\"20\",\"nickname\":\"poster\"}}]}");
        // The comment answer is added after openFeed, because openFeed resets the backend.
        FakeBackend.get().answer("/dynamic/comment/addComment", "{\"code\":200,\"message\":\"ok\"}");
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        CommonUtils2.lastClickTime = 0; // the double-tap guard's clock outlives each test

        // Tapping the comment count opens a PopupWindow, which Robolectric records as the latest
        // popup.
        list.findViewById(R.id.item_dynamic_tv_comment_num).performClick();
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.et_chat_input)).setText("nice");
        input.getContentView().findViewById(R.id.input_send_iv).performClick();
        Waits.waitForRequest("/dynamic/comment/addComment");

        RecordedRequest sent = FakeBackend.get().requests("/dynamic/comment/addComment").get(0);
        // The token is sent as a query parameter, and the dynamic id and text are sent as form
        // fields in the body.
        assertEquals(TestUser.TOKEN, sent.getRequestUrl().queryParameter("token"));
        String form = sent.getBody().readUtf8();
        assertTrue(form, form.contains("subid=71") && form.contains("content=nice"));
    }
}
