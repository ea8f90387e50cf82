/*
 * Tests the activity centre against a fake list of activity types. Each entry of the list answer
 * becomes a tab in actTitleLayout, and the web view loads the act_url of the entry marked
 * is_selected, or the link of a sub-activity when the entry has sub_act_list. Tapping a tab or a
 * sub-tab reloads the web view. When the tab is switched, a sub-tab index that the new tab does
 * not have gives way to the new tab's own sub-activity.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The activity centre lists the activities as tabs and shows the chosen one's page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterActivityTest {

    @Test
    public void theSelectedActivityIsShownAndATabTapShowsAnother() throws Exception {
        // Two types; B comes second but carries is_selected 1, so it must be shown first.
        FakeBackend backend = FakeBackend.get().reset().answer("/activity/activity/getActTypeList", "{\"code\":200,\"data\":["
                + "{\"act_type_name\":\"A\",\"act_url\":\"https://h5.app.example/a\"},"
                + "{\"act_type_name\":\"B\",\"act_url\":\"https://h5.app.example/b\",\"is_selected\":1}]}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        ActivityCenterActivity activity = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webContainer));
        ViewGroup tabs = activity.findViewById(R.id.actTitleLayout);
        // Both the two tabs and a loaded URL are awaited, since the list answer fills the tabs and
        // the selection loads the page.
        waitWhileTimePasses("the tabs and the selected activity's page",
                () -> tabs.getChildCount() >= 2 && web.getLastLoadedUrl() != null);

        // startsWith allows the screen to add query parameters to the page URL.
        assertTrue(web.getLastLoadedUrl().startsWith("https://h5.app.example/b"));

        // The tab tap loads the new page at once, with no wait before the assertion.
        tabs.getChildAt(0).performClick();

        assertTrue(web.getLastLoadedUrl().startsWith("https://h5.app.example/a"));
        // The list request carries from=2 as a query parameter.
        assertTrue(backend.requests("/activity/activity/getActTypeList").get(0).getRequestUrl().queryParameter("from").equals("2"));
    }

    @Test
    public void aTabWithFewerSubActivitiesThanTheChosenIndexShowsItsOwn() throws Exception {
        // A is selected and has two sub-activities; B has only one.
        FakeBackend.get().reset().answer("/activity/activity/getActTypeList", "{\"code\":200,\"data\":["
                + "{\"act_type_name\":\"A\",\"is_selected\":1,\"sub_act_list\":[{\"act_name\":\"a1\",\"link\":\"https://h5.app.example/a1\"},"
                + "{\"act_name\":\"a2\",\"link\":\"https://h5.app.example/a2\"}]},"
                + "{\"act_type_name\":\"B\",\"sub_act_list\":[{\"act_name\":\"b1\",\"link\":\"https://h5.app.example/b1\"}]}]}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        ActivityCenterActivity activity = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.actTitleLayout);
        ViewGroup subTabs = activity.findViewById(R.id.subActTitleLayout);
        // Exactly two sub-tabs means A's sub-activities are showing.
        waitWhileTimePasses("the tabs and the first tab's sub-activities", () -> tabs.getChildCount() == 2 && subTabs.getChildCount() == 2);

        // Sub-tab index 1 (a2) is chosen on A; B has only index 0, so after the switch b1 is the
        // only page it can show.
        subTabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();

        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webContainer)).getLastLoadedUrl().startsWith("https://h5.app.example/b1"));
    }
}
