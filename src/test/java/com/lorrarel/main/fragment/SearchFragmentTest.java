/*
 * Opens the search page in SubPageActivity with a recommended-room answer of two hot anchors, then
 * checks the hot list. It presses the search button with one character and then with two. One
 * character must raise the toast and leave the results view gone; two characters show the results.
 * CommonUtils2.lastClickTime is zeroed before each tap, as in the other fragment tests, so each
 * tap counts no matter how soon it follows the last one.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search page shows the recommended hot anchors and searches only for two characters or more. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void recommendedAnchorsShowAndAKeywordOfTwoCharactersOpensTheResults() throws Exception {
        FakeBackend.get().reset().answer("/channel/search/getRecommendRoomV2",
                "{\"code\":200,\"data\":{\"hot\":[{\"uid\":\"1\",\"nickname\":\"a\"},{\"uid\":\"2\",\"nickname\":\"b\"}]}}");
        TestUser.signIn();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication()); // the start the splash runs
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, SearchFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        View hot = activity.findViewById(R.id.hotSearchView);
        RecyclerView.Adapter<?> hotList = ((RecyclerView) activity.findViewById(R.id.search_anchor_recy)).getAdapter();
        // The adapter is taken once, before the answer arrives, so the wait relies on that same
        // adapter being filled. The count of 2 matches the two hot entries.
        waitFor("the recommended hot anchors", () -> hotList.getItemCount() > 0);
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(2, hotList.getItemCount());

        EditText input = activity.findViewById(R.id.search_input);
        input.setText("a");
        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.searchBtn).performClick();
        // The toast and the visibility are read right after the click with no wait, so the length
        // check must happen synchronously on the tap.
        assertEquals("亲，抱歉，搜索关键字需大于一个字哦", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.searchContentView).getVisibility());

        input.setText("ab");
        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.searchBtn).performClick();
        // Two characters pass the check, and the results view must be visible at once, again
        // without any wait.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchContentView).getVisibility());
    }
}
