package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;


/** J35: my watch history lists the rooms I watched and can be cleared after confirming. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {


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
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/channel/mobileuser/getHistoryList", "{\"code\":200,\"data\":[{\"rid\":\"100\",\"nickname\":\"a\"},{\"rid\":\"200\",\"nickname\":\"b\"}]}")
                .answer("/channel/mobileuser/deleteHistoryList", "{\"code\":200}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, HistoryFragment.class);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.subscribe_list);
        waitFor("the watched rooms", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        CommonUtils2.lastClickTime = 0;
        findText(activity.getWindow().getDecorView(), "清空").performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        waitFor("the cleared history", () -> list.getAdapter().getItemCount() == 0);

        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(backend.requests("/channel/mobileuser/deleteHistoryList").get(0).getRequestUrl().queryParameter("rid"));
    }
}
