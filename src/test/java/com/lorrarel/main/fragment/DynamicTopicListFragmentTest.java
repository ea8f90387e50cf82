/*
 * Checks that a topics tab, opened in SubPageActivity with a TopicTab argument, loads its topics
 * from the faked getTopicTabInfo answer using the tab's id. It then checks that tapping follow on
 * the second row sends that topic's id to followTopic and sets isfollow to 1 in the fragment's own
 * list. The fake backend is reset and given both answers before sign-in and launch, so each
 * request the page makes has a reply.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.bean.TopicTab;
import com.lorrarel.main.fragment.topic.DynamicTopicListFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A topics tab lists its topics, and following one tells the server which. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTopicListFragmentTest {

    @Test
    public void aListedTopicCanBeFollowed() throws Exception {
        // Both answers are registered before the activity starts, because the fragment asks for
        // the tab's topics as part of its setup.
        FakeBackend.get().reset()
                .answer("/dynamic/dynamic/getTopicTabInfo", "{\"code\":200,\"data\":[{\"topicid\":31,\"title\":\"cats\"},{\"topicid\":32,\"title\":\"dogs\"}]}")
                .answer("/dynamic/dynamic/followTopic", "{\"code\":200,\"message\":\"followed\"}");
        TestUser.signIn();
        Bundle args = new Bundle();
        // The tab id 2 given here is what the assertion on the getTopicTabInfo request later reads
        // back as its id query parameter.
        args.putParcelable(DynamicTopicListFragment.KEY_TOPIC_TAB, new TopicTab(2, "hot"));
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, DynamicTopicListFragment.class)
                .putExtra(SubPageActivity.ARGMENT_KEY, args);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_topic_list);
        waitFor("the tab's topics", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("2", FakeBackend.get().requests("/dynamic/dynamic/getTopicTabInfo").get(0).getRequestUrl().queryParameter("id"));
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list at 1000 by 3000 pixels gives it room to bind a holder
        // for both rows, so findViewHolderForAdapterPosition(1) below has a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);

        // Adapter position 1 is the second topic in the answer, topicid 32, "dogs".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_topic_follow).performClick();
        DynamicTopicListFragment fragment = (DynamicTopicListFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The follow reply comes back asynchronously, so the wait is on the fragment's own list
        // until item 1 reads isfollow 1.
        waitFor("the followed topic", () -> fragment.getTopicList$main().get(1).getIsfollow() == 1);

        assertEquals("32", FakeBackend.get().requests("/dynamic/dynamic/followTopic").get(0).getRequestUrl().queryParameter("id"));
        assertEquals(1, fragment.getTopicList$main().get(1).getIsfollow());
    }
}
