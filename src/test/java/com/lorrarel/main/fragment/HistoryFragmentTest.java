/*
 * Covers the watch history page. The first test shows two rooms and clears them through the clear
 * text and its confirm dialog. The second answers with 25 rooms and checks paging: 15 shown first,
 * all 25 after a load-more. It then posts "action_attention_success" on the EventBus, which
 * fetches the list again, and checks that paging starts over at 15 rooms and that the next page
 * starts at the sixteenth room. pullUp waits for the refresh layout to be idle before each
 * load-more.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.HistoryListAdapter;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import events.EventBus;


/** My watch history lists the rooms I watched and can be cleared after confirming. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {


    /**
     * Depth-first search for the first TextView whose text equals the given string, or null when
     * none does; used here for the clear text and the dialog's confirm text.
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
    public void theHistoryListsMyRoomsAndIsClearedAfterConfirming() throws Exception {
        // deleteHistoryList is answered as well, so the clear request gets a code 200 reply.
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/channel/mobileuser/getHistoryList", "{\"code\":200,\"data\":[{\"rid\":\"100\",\"nickname\":\"a\"},{\"rid\":\"200\",\"nickname\":\"b\"}]}")
                .answer("/channel/mobileuser/deleteHistoryList", "{\"code\":200}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, HistoryFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.subscribe_list);
        waitFor("the watched rooms", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // The click guard is cleared so the tap on the clear text is not taken for a double tap.
        CommonUtils2.lastClickTime = 0;
        findText(activity.getWindow().getDecorView(), "清空").performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        waitFor("the cleared history", () -> list.getAdapter().getItemCount() == 0);

        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing everything sends deleteHistoryList without a rid query parameter.
        assertNull(backend.requests("/channel/mobileuser/deleteHistoryList").get(0).getRequestUrl().queryParameter("rid"));
    }

    /** The user pulls up to the end of the list: the next page of 15 is shown. */
    private static void pullUp(SmartRefreshLayout more) throws InterruptedException {
        // Waits for RefreshState.None first, so the load-more starts from an idle layout and not
        // while the previous load is still running.
        waitWhileTimePasses("the list at rest", () -> more.getState() == RefreshState.None);
        more.autoLoadMore();
    }

    @Test
    public void aRefetchedHistoryGoesOnWithItsSecondPage() throws Exception {
        StringBuilder rooms = new StringBuilder();
        // Builds 25 JSON room objects, joined by commas, with rids 100 to 124 and nicknames r0 to
        // r24.
        for (int i = 0; i < 25; i++) {
            rooms.append(i == 0 ? "" : ",").append("{\"rid\":\"").append(100 + i).append("\",\"nickname\":\"r").append(i).append("\"}");
        }
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/channel/mobileuser/getHistoryList", "{\"code\":200,\"data\":[" + rooms + "]}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, HistoryFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.subscribe_list);
        // The refresh layout is taken as the list's direct parent.
        SmartRefreshLayout more = (SmartRefreshLayout) list.getParent();
        // The answer holds all 25 rooms, but only the first 15 are shown before any load-more.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        pullUp(more);
        waitWhileTimePasses("the second page", () -> list.getAdapter().getItemCount() == 25);
        waitWhileTimePasses("the list at rest", () -> more.getState() == RefreshState.None);

        // following an anchor fetches the history again: it shows its first page, then its second
        EventBus.getInstance().post("action_attention_success");
        // Requiring at least two requests makes sure the count of 15 comes from the refetch and
        // not from some earlier moment.
        waitWhileTimePasses("the first page again", () -> backend.requests("/channel/mobileuser/getHistoryList").size() >= 2
                && list.getAdapter().getItemCount() == 15);
        pullUp(more);
        waitWhileTimePasses("the second page again", () -> list.getAdapter().getItemCount() > 15);

        assertEquals(25, list.getAdapter().getItemCount());
        // Index 15 is the sixteenth room, i = 15, so its rid is 100 + 15 = 115, meaning the second
        // page starts right after the first.
        assertEquals("115", ((HistoryListAdapter) list.getAdapter()).getItem(15).getRid());
    }
}
