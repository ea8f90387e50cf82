/*
 * Opens the followed-anchors reminder page with an empty followList answer, and waits until its
 * state view shows the empty-state text. The shows helper searches the view tree under the state
 * view for that text on a TextView that is shown.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old live reminder settings list the followed anchors, or say that there are none. */
@RunWith(RobolectricTestRunner.class)
public class OldAttentionAnchorFragmentTest {

    /**
     * Depth-first search under view. It returns true only when some TextView whose text equals
     * text is shown, meaning it and every ancestor are visible. A matching TextView that is hidden
     * yields false for that branch, but the loop still goes on to later siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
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
    public void aUserWhoFollowsNobodySeesTheEmptyState() throws Exception {
        // total 0 and an empty list are the answer that should take the page from its loading
        // state to the empty one the wait looks for.
        FakeBackend.get().reset()
                .answer("/dynamic/videoshort/followList", "{\"code\":200,\"data\":{\"total\":0,\"list\":[]}}");
        TestUser.signIn();
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, OldAttentionAnchorFragment.class)
                .putExtra("uid", String.valueOf(TestUser.UID)).putExtra("type", "MessageList");
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();

        View state = page.findViewById(R.id.mSvStateView);
        waitFor("the empty state in place of the loading one", () -> shows(state, "暂时没有关注的主播"));
    }
}
