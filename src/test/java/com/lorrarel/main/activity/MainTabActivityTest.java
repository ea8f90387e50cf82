/*
 * Builds MainTabActivity under Robolectric with FakeBackend and checks the start state of the main
 * tabs. For a signed-in user it checks the four tab pages in order and that the user-info request
 * carries the user's token. A user-info reply with an empty phone must show a bind-phone bubble
 * that is laid out correctly and opens the binding screen. For a guest, tapping the fourth tab
 * leaves index 0 current.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrarel.main.R;
import com.lorrarel.main.fragment.AttentionCardFragment;
import com.lorrarel.main.fragment.LiveHallFragment;
import com.lorrarel.main.fragment.MineFragment;
import com.lorrarel.main.fragment.tencentim.MessageCenterFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.bottomtablayout.BottomTabChaosLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import session.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The end of the start chain, the main tabs open for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Test
    public void theMainTabsOpenWithTheirFourPagesForASignedInUser() throws Exception {
        FakeBackend.get().reset();
        TestUser.signIn();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Running the main looper's pending work lets the page fragments commit, so each page has
        // a view when checked.
        ShadowLooper.idleMainLooper();

        List<Class<?>> pages = new ArrayList<>();
        // getFragments gives the pages in the order they were added, and the list comparison below
        // checks that order as well as the types.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertNotNull(page.getView());
            pages.add(page.getClass());
        }
        assertEquals(Arrays.asList(LiveHallFragment.class, MessageCenterFragment.class, AttentionCardFragment.class,
                MineFragment.class), pages);
        // The user-info request is sent asynchronously after setup, so the test waits for it
        // before reading it.
        waitForRequest("/user/getuserinfo");
        assertEquals(TestUser.TOKEN, FakeBackend.get().requests("/user/getuserinfo").get(0).getRequestUrl().queryParameter("token"));
    }

    /** A signed-in user without a phone is offered binding one by the main tabs' bubble. */
    @Test
    public void aUserWithoutAPhoneGetsTheBindPhoneBubbleWhichOpensBinding() throws Exception {
        // An empty phone in the user-info reply is what brings up the bind-phone bubble.
        FakeBackend.get().reset().answer("/user/getuserinfo", "{\"code\":200,\"message\":\"\",\"data\":{\"uid\":10001,\"phone\":\"\"}}");
        TestUser.signIn();
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View bubble = activity.findViewById(R.id.cons_bubble);
        // The bubble appears only after the reply is handled.
        waitFor("the bind-phone bubble", () -> bubble.getVisibility() == View.VISIBLE);

        assertEquals("点我，绑定手机\n号更安全哦~", ((TextView) activity.findViewById(R.id.bubbleTv)).getText().toString());
        View text = activity.findViewById(R.id.bubbleTv), close = activity.findViewById(R.id.ic_bubble_close);
        // Global rects of views not yet laid out are empty, so both views must have a width before
        // they are compared.
        waitFor("the bubble to be laid out", () -> text.getWidth() > 0 && close.getWidth() > 0);
        Rect textRect = new Rect(), closeRect = new Rect(), backing = new Rect();
        text.getGlobalVisibleRect(textRect);
        close.getGlobalVisibleRect(closeRect);
        activity.findViewById(R.id.iv_login_bubble).getGlobalVisibleRect(backing);
        // Rect.intersects uses strict comparisons, so a close mark whose edge only touches the
        // text still passes.
        assertFalse("the close mark " + closeRect + " lies over the text " + textRect, Rect.intersects(closeRect, textRect));
        // Rect.contains is inclusive, so text flush with the backing's edges still counts as held.
        assertTrue("the backing " + backing + " doesn't hold the text " + textRect, backing.contains(textRect));
        activity.findViewById(R.id.iv_login_bubble).performClick();
        // The bubble starts the binding screen during the click, so no wait is needed.
        assertEquals(AccountBindPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A guest who taps the mine tab is sent to login; the tab still shown stays the current one. */
    @Test
    public void aGuestTappingTheMineTabKeepsTheShownTabCurrent() throws Exception {
        FakeBackend.get().reset();
        // No current user makes this a guest session.
        AppContext.currentUser = null;
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ((BottomTabChaosLayout) activity.findViewById(R.id.main_tab_bottom_layout)).getChildAt(3).performClick();

        // The first tab, index 0, is still current after the tap.
        assertEquals(0, activity.getCurrentTabIndex());
    }
}
