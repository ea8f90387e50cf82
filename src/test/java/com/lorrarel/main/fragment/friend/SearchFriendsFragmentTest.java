/*
 * Types a padded word into the friend search and taps search. The test checks that the request
 * sends the trimmed keyword, then taps the found row and checks that a SubPageActivity for
 * SearchResultFragment starts with the user's uid. Each tap passes CommonUtils2's double-click
 * guard only because lastClickTime is zeroed just before it.
 */
package com.lorrarel.main.fragment.friend;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A friend search sends the typed words, and a found user opens their search result. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendsFragmentTest {

    @Test
    public void aFoundUserOpensTheirResult() throws Exception {
        // The single user here, uid 91, is the row tapped at position 0 and the uid expected in
        // the result's bundle.
        FakeBackend.get().reset().answer("/tcmsg/tim/getUserInfo", "{\"code\":200,\"data\":[{\"uid\":\"91\",\"nickname\":\"ann\",\"label\":4}]}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, SearchFriendsFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_search)).setText(" ann ");

        CommonUtils2.lastClickTime = 0; // past the double-click guard
        page.findViewById(R.id.ll_search).performClick();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor("the found user", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // " ann " was typed and "ann" is expected, so the search trims the text before putting it
        // in the keywords query parameter.
        assertEquals("ann", FakeBackend.get().requests("/tcmsg/tim/getUserInfo").get(0).getRequestUrl().queryParameter("keywords"));
        // The row's view holder exists only after the list is measured and laid out, here at
        // 1000×2000.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // The search tap a moment ago is now the guard's last click, so the row tap would be
        // dropped without zeroing it again.
        CommonUtils2.lastClickTime = 0;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // getNextStartedActivity returns the intent the row's click started; the fragment class
        // travels as a serializable extra and the uid in the ARGMENT_KEY bundle.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultFragment.class, next.getSerializableExtra(SubPageActivity.CLASSFRAMENT));
        assertEquals("91", next.getBundleExtra(SubPageActivity.ARGMENT_KEY).getString("targetUid"));
    }
}
