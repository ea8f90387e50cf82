package com.lorrarel.main.fragment.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J27: a friend search sends the typed words, and a found user opens their search result. */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendsFragmentTest {

    @Test
    public void aFoundUserOpensTheirResult() throws Exception {
        FakeBackend.get().reset().answer("/tcmsg/tim/getUserInfo", "{\"code\":200,\"data\":[{\"uid\":\"91\",\"nickname\":\"ann\",\"label\":4}]}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, SearchFriendsFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_search)).setText(" ann ");

        Thread.sleep(850); // past the double-click guard
        page.findViewById(R.id.ll_search).performClick();
        for (int i = 0; i < 60 && FakeBackend.get().requests("/tcmsg/tim/getUserInfo").isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("ann", FakeBackend.get().requests("/tcmsg/tim/getUserInfo").get(0).getRequestUrl().queryParameter("keywords"));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        Thread.sleep(850);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchResultFragment.class, next.getSerializableExtra(SubPageActivity.CLASSFRAMENT));
        assertEquals("91", next.getBundleExtra(SubPageActivity.ARGMENT_KEY).getString("targetUid"));
    }
}
