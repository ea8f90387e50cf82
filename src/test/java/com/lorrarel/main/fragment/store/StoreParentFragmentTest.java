/*
 * Opens the store in SubPageActivity with FakeBackend answers for the VIP list and the VIP check.
 * It covers buying a VIP, a balance too low to buy, buying the stealth card, an empty VIP list and
 * reopening with no answers. setUp re-initialises the application and the toast library, clears
 * the double-tap guard and signs in a user with money 1000 and vipId 0, so purchase tests compare
 * against those values. buyTheFirstVip is shared by both VIP purchase tests. The two offline tests
 * depend on HomeTabPrefs keeping each list's last answer under its full URL.
 */
package com.lorrarel.main.fragment.store;

import static com.lorrarel.main.testing.Waits.waitForRequest;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.HomeTabPrefs;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.hjq.toast.Toaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The store opens on the VIP tab (the last lists kept for offline use); buying a VIP is checked, bought and charged;
 * buying the stealth card names its goods.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreParentFragmentTest {

    /**
     * One VIP with gid 7 and a single price entry of 300. show_num 2 and the three icon_list
     * entries match the 2/3 that the offline test expects in the privilege text.
     */
    private static final String VIP_LIST = "{\"code\":200,\"data\":[{\"gid\":\"7\",\"name\":\"VIP\","
            + "\"price_info\":[{\"type\":1,\"money\":300}],\"show_num\":2,\"icon_list\":[{},{},{}]}]}";

    private FakeBackend backend;
    private UserBase user;

    @Before
    public void setUp() {
        backend = FakeBackend.get().reset()
                .answer("/shop/getVipListV2", VIP_LIST)
                .answer("/shop/checkVipByUid", "{\"code\":200}");
        // Robolectric gives each test a new application, so the app singleton is pointed at this
        // test's one.
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Toaster.init(RuntimeEnvironment.getApplication()); // the toast library keeps the first test's application
        CommonUtils2.lastClickTime = 0; // the double-tap guard keeps an earlier test's last tap
        user = TestUser.signIn();
        // These are the before-values the purchase tests compare against: 1000 for money and 0 for
        // vipId.
        user.setMoney(1000);
        user.setVipId(0);
    }

    /** Opens the store the way the Mine tab does, on its VIP page. */
    private static SubPageActivity openStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra(SubPageActivity.CLASSFRAMENT, StoreParentFragment.class);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    /** How many VIPs the store's VIP page offers (its pages are made when the pager lays out). */
    private static int vipCount(SubPageActivity store) {
        ViewPager2 vips = store.findViewById(R.id.banner_store_vip);
        // The pager is absent until the VIP page is inflated; returning 0 then lets the waits keep
        // polling.
        return vips == null ? 0 : vips.getAdapter().getItemCount();
    }

    /** Whether the props page and the beauty-number page show a list. */
    private static boolean listsShown(SubPageActivity store) {
        RecyclerView props = store.findViewById(R.id.rv_store_props);
        ViewPager numbers = store.findViewById(R.id.vp_beauty_number);
        // Props must hold at least one item, while the beauty-number pager only needs an adapter.
        return props != null && props.getAdapter().getItemCount() > 0 && numbers != null && numbers.getAdapter() != null;
    }

    /** Opens the store and taps Buy on the first VIP and in its dialog. */
    private SubPageActivity buyTheFirstVip() throws InterruptedException {
        SubPageActivity activity = openStore();
        // Waits until the VIP pager holds at least one VIP, so vip_buy_tv belongs to a loaded VIP.
        waitWhileTimePasses("the VIPs", () -> vipCount(activity) > 0);

        activity.findViewById(R.id.vip_buy_tv).performClick();
        // The latest dialog is the purchase dialog the Buy tap opened; its own buy button sends
        // the order.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_store_goods_buy).performClick();
        return activity;
    }

    @Test
    public void buyingAVipChargesTheBalanceAndMakesTheUserVip() throws Exception {
        // Money 700 is both the answer's value and 1000 less the 300 price, so the balance check
        // below holds whether the balance is taken from the answer or charged locally.
        backend.answer("/shop/buyvip", "{\"code\":200,\"data\":[{\"money\":700,\"tokencoin\":0}]}");

        buyTheFirstVip();
        // The success toast is the sign that the answer has been handled, so the user's fields can
        // be read after it.
        waitWhileTimePasses("the bought VIP's toast", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));

        // The order names the VIP's gid 7 and a month count of 1.
        assertEquals("7", backend.requests("/shop/buyvip").get(0).getRequestUrl().queryParameter("gid"));
        assertEquals("1", backend.requests("/shop/buyvip").get(0).getRequestUrl().queryParameter("month"));
        assertEquals(700, user.getMoney());
        assertEquals(7, user.getVipId());
        // The latest dialog is still the purchase dialog, and a successful buy closes it.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBalanceTooLowOpensTheQuickRecharge() throws Exception {
        // Code 4301 with diffMoney 200 is the answer for which the store opens the quick recharge.
        backend.answer("/shop/buyvip", "{\"code\":4301,\"message\":\"low\",\"data\":{\"diffMoney\":200}}");

        SubPageActivity activity = buyTheFirstVip();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still gets it.
        waitWhileTimePasses("the quick recharge", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZhiFuFastCDialog.class.getName(), next.getComponent().getClassName());
        // A refused purchase leaves setUp's balance and vipId untouched.
        assertEquals(1000, user.getMoney());
        assertEquals(0, user.getVipId());
    }

    @Test
    public void buyingTheStealthCardSendsItsPricesGoodsId() throws Exception {
        // In the stealth card answer, gid 31 sits on the price entry rather than on the item, and
        // the test expects that gid to be sent.
        backend.answer("/shop/getStealthCard", "{\"code\":200,\"data\":[{\"name\":\"card\",\"priceInfo\":[{\"gid\":31,\"type\":1,\"money\":300}]}]}")
                .answer("/shop/buyStealthCard", "{\"code\":200,\"data\":{\"money\":700,\"tokencoin\":0}}");
        SubPageActivity activity = openStore();
        waitWhileTimePasses("the stealth card", () -> activity.findViewById(R.id.rv_store_props) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_store_props)).getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.props_buy_tv).performClick();
        CommonUtils2.lastClickTime = 0; // the dialog's tap comes later than a double tap's
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_store_goods_buy).performClick();
        // No toast is awaited here, so the test waits for the purchase request itself before
        // reading it.
        waitForRequest("/shop/buyStealthCard");

        assertEquals("31", backend.requests("/shop/buyStealthCard").get(0).getRequestUrl().queryParameter("gid"));
        // The stealth card order sends times=1.
        assertEquals("1", backend.requests("/shop/buyStealthCard").get(0).getRequestUrl().queryParameter("times"));
    }

    @Test
    public void aStoreWithNoVipsStillOpens() throws Exception {
        // Overrides setUp's VIP answer with an empty array for this test.
        backend.answer("/shop/getVipListV2", "{\"code\":200,\"data\":[]}");
        openStore();
        // The kept answer is stored under the request's full URL; the wait ends once the empty
        // list has been saved there.
        waitWhileTimePasses("the empty VIP list kept", () -> HomeTabPrefs.getInstance()
                .getString("https://api.showroom.example/shop/getVipListV2").contains("[]"));

        SubPageActivity again = openStore(); // now from the kept, empty list

        // vipCount gives 0 whether the pager is empty or missing; the point is that opening from
        // an empty kept list goes through.
        assertEquals(0, vipCount(again));
    }

    @Test
    public void theLastListsStillShowWhenTheNetworkFails() throws Exception {
        // These join setUp's VIP answer so the first open fills the VIP pager, the props list and
        // the beauty-number pager that vipCount and listsShown look at.
        backend.answer("/shop/getStealthCard", "{\"code\":200,\"data\":[{\"name\":\"card\"}]}")
                .answer("/shop/accountList", "{\"code\":200,\"data\":{\"3\":[{\"accountid\":\"888\"}]}}");
        SubPageActivity online = openStore();
        waitWhileTimePasses("the VIPs, props and beauty numbers", () -> vipCount(online) > 0 && listsShown(online));
        // After reset, the second open's requests go unanswered, so anything it shows comes from
        // the kept lists.
        backend.reset();

        SubPageActivity offline = openStore();
        waitWhileTimePasses("the kept VIP's privileges", () -> offline.findViewById(R.id.have_privilege) != null);

        // The expected text is 2/3 inside full-width parentheses, rebuilt from the kept VIP list.
        assertEquals("\uff082/3\uff09", ((TextView) offline.findViewById(R.id.have_privilege)).getText().toString());
        assertTrue(listsShown(offline));
    }
}
