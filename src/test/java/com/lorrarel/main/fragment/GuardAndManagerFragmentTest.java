/*
 * Covers an anchor removing a room manager in two ways. The first test hosts
 * GuardAndManagerFragment with type 0 and finds the managers page among the child fragments of its
 * pager; the second hosts MyManagerFragment directly. Each test answers myManager and delManager,
 * calls onManagerClick as the row's remove button would, presses the dialog's 确认 text, and then
 * checks the myManager reload. The first test expects the reload to still show a row with no
 * empty-state text, and the second swaps in an empty answer and expects the empty layout.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** An anchor sees his room managers and removes one after confirming. */
@RunWith(RobolectricTestRunner.class)
public class GuardAndManagerFragmentTest {


    /**
     * Depth-first search of the view tree for the first TextView whose text matches the given
     * string by content, so styled text also matches. It returns null when no view matches, and
     * callers then fail with a NullPointerException on the click.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAnchorRemovesARoomManagerAndTheListReloads() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/ucenter/usermanager/myManager", "{\"code\":200,\"data\":{\"list\":[{\"uid\":\"5\",\"nickname\":\"helper\"}]}}")
                .answer("/ucenter/usermanager/delManager", "{\"code\":200,\"message\":\"\"}");
        // The user returned by signIn is given is_anchor 1 before the page is built.
        TestUser.signIn().setIs_anchor(1);
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, GuardAndManagerFragment.class).putExtra("type", 0);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        // The manager list must have been requested before the pager's pages are searched.
        waitForRequest("/ucenter/usermanager/myManager");
        MyManagerFragment managers = null;
        // The outer loop walks the host's fragments and the inner loop their child fragments; the
        // last MyManagerFragment found is kept, and if none is found the variable stays null and
        // the click below throws.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment page : f.getChildFragmentManager().getFragments()) { // the pager's pages
                if (page instanceof MyManagerFragment) {
                    managers = (MyManagerFragment) page;
                }
            }
        }

        managers.onManagerClick("5", "helper"); // the remove button of the manager's row
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // A second myManager request is the reload that follows a successful removal.
        waitFor("the managers' reload", () -> backend.requests("/ucenter/usermanager/myManager").size() == 2);

        String sent = URLDecoder.decode(backend.requests("/ucenter/usermanager/delManager").get(0).getBody().readUtf8(), "UTF-8");
        // The form body is URL-decoded, then checked for dstuid set to the removed manager's uid,
        // 5.
        assertEquals(true, sent.contains("dstuid=5"));
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.requests("/ucenter/usermanager/myManager").size());
        // The reload is still answered with one manager, so the empty-state text must stay hidden.
        assertEquals(false, managers.getView().findViewById(R.id.no_data_text_noble).isShown()); // no empty-state text under the rows
    }

    @Test
    public void removingTheLastManagerEmptiesTheList() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/ucenter/usermanager/myManager", "{\"code\":200,\"data\":{\"list\":[{\"uid\":\"5\",\"nickname\":\"helper\"}]}}")
                .answer("/ucenter/usermanager/delManager", "{\"code\":200,\"message\":\"\"}");
        TestUser.signIn().setIs_anchor(1);
        // Hosted directly, without the pager, so the fragment is reachable through R.id.main.
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, MyManagerFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ListView rows = activity.findViewById(R.id.guard_me_list);
        waitFor("the manager's row", () -> rows.getAdapter().getCount() == 1);
        // The empty answer is registered only after the first row has loaded, so it is the reload
        // after the removal that receives it.
        backend.answer("/ucenter/usermanager/myManager", "{\"code\":200,\"data\":{\"list\":[]}}");

        MyManagerFragment managers = (MyManagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        managers.onManagerClick("5", "helper");
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // The test ends once the empty layout is visible; the list adapter must then hold no rows.
        waitFor("the empty state", () -> activity.findViewById(R.id.ly_guard_null).getVisibility() == View.VISIBLE);

        assertEquals(0, rows.getAdapter().getCount());
    }
}
