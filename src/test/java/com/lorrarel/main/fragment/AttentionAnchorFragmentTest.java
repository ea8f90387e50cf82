/*
 * Opens the live reminder settings page for the signed-in test user, with the fake backend's
 * follow list holding anchor 8. It then checks three things. Tapping that row's toggle posts a
 * per-anchor reminder and reloads the follow list. A reload that gets no follow list keeps the row
 * and hides the empty-state text. A main switch whose batch request is unanswered sends the same
 * is_open_live value when tapped again. Each test waits on the fake backend's recorded requests
 * and on OkHttp's dispatcher, because the page's calls are asynchronous.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** In the live reminder settings, switching an anchor's reminder on tells the server and reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class AttentionAnchorFragmentTest {

    /** Opens the reminder settings of the signed-in user, who follows anchor 8 with its reminder off. */
    private static SubPageActivity openReminders() throws Exception {
        // Only the follow-list path gets an answer here: one anchor, uid 8, with is_open_live 1.
        FakeBackend.get().reset()
                .answer("/dynamic/videoshort/followList", "{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"uid\":\"8\",\"is_open_live\":1}]}}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, AttentionAnchorFragment.class)
                .putExtra("uid", String.valueOf(TestUser.UID)).putExtra("type", "MessageList");
        // The fragment class travels in the intent extras, and SubPageActivity hosts it.
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.attention_list);
        // Returns only once the adapter exists and holds at least one row, meaning the first
        // follow list has been bound.
        waitFor("the followed anchors", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return page;
    }

    /** Waits until every request sent has been answered and its answer handled. */
    private static void waitForTheAnswers(String path, int count) throws Exception {
        // The test is complete only once at least count requests are recorded and no OkHttp call
        // is still running. A recorded request alone does not mean its response has been handled.
        waitFor(count + " answers for " + path, () -> FakeBackend.get().requests(path).size() >= count
                && HttpClient.getInstance().client.dispatcher().runningCallsCount() == 0);
        // Callbacks that the network layer posted to the main thread run only once the looper is
        // idled.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches the view tree depth-first and returns true on the first shown TextView whose text
     * equals the given text exactly. Hidden or partly matching text does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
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
    public void switchingAReminderOnSendsItAndReloadsTheFollows() throws Exception {
        // This is the same setup as openReminders, plus a 200 answer for the per-anchor reminder
        // path.
        FakeBackend.get().reset()
                .answer("/dynamic/videoshort/followList", "{\"code\":200,\"data\":{\"total\":1,\"list\":[{\"uid\":\"8\",\"is_open_live\":1}]}}")
                .answer("/api/hotRemindMessage/setLiveRemind", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, AttentionAnchorFragment.class)
                .putExtra("uid", String.valueOf(TestUser.UID)).putExtra("type", "MessageList");
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.attention_list);
        waitFor("the followed anchors", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The RecyclerView lays out no rows until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_toggle_check).performClick();
        // Both conditions are needed. The reminder request is sent first, and the second
        // follow-list request is the reload that its success triggers.
        waitFor("the reminder's request and the follows' reload", () -> !FakeBackend.get().requests("/api/hotRemindMessage/setLiveRemind").isEmpty()
                && FakeBackend.get().requests("/dynamic/videoshort/followList").size() >= 2);

        String body = FakeBackend.get().requests("/api/hotRemindMessage/setLiveRemind").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("uid=8"));
        assertTrue(body, body.contains("is_open_live=0"));
        // Exactly two follow-list requests: the opening load and one reload. A duplicate reload
        // would fail here.
        assertEquals(2, FakeBackend.get().requests("/dynamic/videoshort/followList").size());
    }

    @Test
    public void aFailedReloadKeepsTheFollowsWithoutTheEmptyState() throws Exception {
        // This opens with one follow-list row, uid 8.
        SubPageActivity page = openReminders();
        RecyclerView list = page.findViewById(R.id.attention_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // the reminder is set, but the reload of the follows fails
        FakeBackend.get().reset().answer("/api/hotRemindMessage/setLiveRemind", "{\"code\":200,\"message\":\"ok\"}");

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_toggle_check).performClick();
        waitForTheAnswers("/dynamic/videoshort/followList", 1);

        // The row stays and the "follow anchors to get reminders" empty text stays hidden,
        // although the reload failed.
        assertFalse(shows(page.findViewById(R.id.svStateView), "关注主播后才会收到开播提醒哦"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aMainSwitchThatFailedIsSentAgainWithTheSameValue() throws Exception {
        SubPageActivity page = openReminders();

        // No answer is set for the batch path, so the first main-switch request fails.
        page.findViewById(R.id.cbRemind).performClick(); // the server does not answer
        waitForTheAnswers("/api/hotRemindMessage/setLiveRemindBatch", 1);
        page.findViewById(R.id.cbRemind).performClick();
        // waitForTheAnswers also waits for the dispatcher to be idle, so the first call's failure
        // has been handled before the second body is read.
        waitForTheAnswers("/api/hotRemindMessage/setLiveRemindBatch", 2);

        String first = FakeBackend.get().requests("/api/hotRemindMessage/setLiveRemindBatch").get(0).getBody().readUtf8();
        String again = FakeBackend.get().requests("/api/hotRemindMessage/setLiveRemindBatch").get(1).getBody().readUtf8();
        // Both bodies carry is_open_live=1, so the failed tap did not flip the value that the next
        // tap sends.
        assertTrue(first, first.contains("is_open_live=1"));
        assertTrue(again, again.contains("is_open_live=1"));
    }
}
