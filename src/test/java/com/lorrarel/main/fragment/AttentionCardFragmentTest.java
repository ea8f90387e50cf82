/*
 * Hosts the follow card fragment in a bare FragmentActivity with a fake backend. It then reads the
 * live page's list through rows(), which turns each adapter item into a section title or an anchor
 * uid. openFollowTab answers the follow list with each test's JSON and the recommended anchors
 * with uid 9. It waits until the recommended section appears, because that request goes out only
 * after the follows are loaded. The tests cover how follows are grouped by status, an empty follow
 * list, a refresh whose follow list fails, a guest whose recommendations fail, tab fading on page
 * change, and the app config that turns videos off.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.adapter.AttentionLiveAdapter;
import com.lorrarel.main.bean.AttentionListData;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;
import com.lorrarel.main.view.StateThreadView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import session.AppContext;

/** The follow tab lists the followed anchors, live ones first, then the recommended ones. */
@RunWith(RobolectricTestRunner.class)
public class AttentionCardFragmentTest {

    /**
     * Items whose getCurrentType() is 0 are section headers and give their title name. Every other
     * item is an anchor and gives its uid. For example, one live follow yields 正在直播 followed by
     * that anchor's uid.
     */
    private static List<String> rows(FragmentActivity host) {
        RecyclerView list = host.findViewById(R.id.recy);
        List<String> rows = new ArrayList<>();
        for (Object item : ((AttentionLiveAdapter) list.getAdapter()).getData()) {
            AttentionListData row = (AttentionListData) item;
            rows.add(row.getCurrentType() == 0 ? row.getTitleInfo().getName() : row.getAnchorInfo().getUid());
        }
        return rows;
    }

    /**
     * Searches the view tree depth-first for a shown TextView whose text equals the given text
     * exactly.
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

    private FragmentActivity openFollowTab(String follows) throws Exception {
        // Every call resets the backend, so only the answers set here and in the calling test
        // apply.
        FakeBackend.get().reset().answer("/dynamic/videoshort/followList", follows)
                .answer("/channel/main/openFollow", "{\"code\":200,\"data\":{\"recommend\":[{\"uid\":\"9\"}]}}");
        TestUser.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AttentionCardFragment.newInstance()).commitNow();
        // the recommended anchors are asked for after the follows, and listed after them
        waitFor("the recommended anchors", () -> host.findViewById(R.id.recy) != null
                && ((RecyclerView) host.findViewById(R.id.recy)).getAdapter() != null && rows(host).contains("推荐主播"));
        return host;
    }

    /**
     * The follows have status 0 (uid 1), status 1 (uid 2) and status 5 (uid 3).
     */
    @Test
    public void followedAnchorsAreGroupedByLiveStateBeforeTheRecommended() throws Exception {
        FragmentActivity host = openFollowTab("{\"code\":200,\"data\":{\"list\":["
                + "{\"uid\":\"1\",\"status\":0},{\"uid\":\"2\",\"status\":1},{\"uid\":\"3\",\"status\":5}]}}");

        // The follow-list request carries the signed-in user's uid as a query parameter.
        assertEquals(String.valueOf(TestUser.UID),
                FakeBackend.get().requests("/dynamic/videoshort/followList").get(0).getRequestUrl().queryParameter("uid"));
        // Status 1 falls under 正在直播 and status 0 under 暂未开播. Uid 3, with status 5, appears in
        // neither group. The recommended section comes last.
        assertEquals(List.of("正在直播", "2", "暂未开播", "1", "推荐主播", "9"), rows(host));
    }

    @Test
    public void withNoFollowsOnlyTheRecommendedAreShown() throws Exception {
        // With an empty list, neither follow group header is added.
        FragmentActivity host = openFollowTab("{\"code\":200,\"data\":{\"list\":[]}}");

        assertEquals(List.of("推荐主播", "9"), rows(host));
    }

    @Test
    public void aRefreshWhoseFollowListFailsListsTheRecommendedOnce() throws Exception {
        FragmentActivity host = openFollowTab("{\"code\":200,\"data\":{\"list\":[{\"uid\":\"1\",\"status\":0}]}}");
        List<String> before = rows(host);
        // The answer is replaced without a reset, so the recommended answer stays and the next
        // follow-list load gets code 500.
        FakeBackend.get().answer("/dynamic/videoshort/followList", "{\"code\":500,\"message\":\"busy\"}");

        ((AttentionLivingFragment) host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().stream().filter(page -> page instanceof AttentionLivingFragment).findFirst().get()).onRefreshView();
        // The second recommended request and a changed row list together show that the refresh has
        // finished.
        waitFor("the refreshed list", () -> FakeBackend.get().requests("/channel/main/openFollow").size() == 2
                && !rows(host).equals(before));

        // The earlier follow is gone, and the recommended section appears once, not twice.
        assertEquals(List.of("推荐主播", "9"), rows(host));
    }

    /** A guest whose recommended anchors can't be had is told the list is empty, not kept loading. */
    @Test
    public void aGuestWhoseRecommendedAnchorsFailSeesTheEmptyState() throws Exception {
        FakeBackend.get().reset().answer("/channel/main/openFollow", "{\"code\":500,\"message\":\"busy\"}");
        // A null current user makes this a guest, so no one is signed in.
        AppContext.currentUser = null;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AttentionCardFragment.newInstance()).commitNow();
        // Blocks until the failing recommended request has been recorded.
        waitForRequest("/channel/main/openFollow");
        View living = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()
                .stream().filter(page -> page instanceof AttentionLivingFragment).findFirst().get().getView();
        StateThreadView state = living.findViewById(R.id.sv_state_view);

        // 暂无数据 must become visible in the live page's state view, rather than the page staying in
        // its loading state.
        waitFor("the empty state", () -> shows(state, "暂无数据"));
    }

    @Test
    public void goingBackToTheFirstPageBrightensItsTabAndFadesTheOther() throws Exception {
        FragmentActivity host = openFollowTab("{\"code\":200,\"data\":{\"list\":[]}}");
        ViewPager pages = host.findViewById(R.id.dynamic_viewPager);
        LinearLayout tabs = ((DiscoveryPagerTipsTabCommentSrip) host.findViewById(R.id.moretab_indicator)).getTabsContainer();

        pages.setCurrentItem(1);
        // One second of looper time lets the tabs' 400 ms press animations finish before the
        // alphas are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tabs' 400 ms press animations
        pages.setCurrentItem(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The selected tab is fully opaque, and the other is faded to 0.85.
        assertEquals(1f, tabs.getChildAt(0).getAlpha(), 0.01f);
        assertEquals(0.85f, tabs.getChildAt(1).getAlpha(), 0.01f);
    }

    @Test
    public void withVideosOffInTheAppConfigOnlyTheLivePageIsShown() throws Exception {
        // AppPrefs outlives each test, so the finally block restores the videos setting to 1.
        AppPrefs.getInstance().setShowVideo(0);
        try {
            ViewPager pages = openFollowTab("{\"code\":200,\"data\":{\"list\":[]}}").findViewById(R.id.dynamic_viewPager);

            assertEquals(1, pages.getAdapter().getCount());
            // The only page left is the live one, titled 直播.
            assertEquals("直播", pages.getAdapter().getPageTitle(0));
        } finally {
            AppPrefs.getInstance().setShowVideo(1);
        }
    }
}
