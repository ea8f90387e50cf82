/*
 * Tests switching to another bound account and binding a newly added one. Both tests reset the
 * backend, queue the bound-account list, sign in the test user and initialise the application
 * before building the account screen. The assertions read the recorded requests' query parameters,
 * where the signed-in account appears as uid 10001 with test-token.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static com.lorrarel.main.testing.Waits.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.login.MsLoginBookActivity;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import session.AppContext;

/** Switching to another bound account from the account list; an account added there is bound to the current one. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {

    @Test
    public void tappingAnotherAccountSwitchesToItAndOpensTheMainTabs() throws Exception {
        // The current account is the checked one. The other row carries the uid and token that the
        // switch request must send.
        FakeBackend.get().reset()
                .answer("/userbindamount/getUserBindLists", "{\"code\":200,\"data\":["
                        + "{\"uid\":10001,\"name\":\"me\",\"isChecked\":1,\"token\":\"test-token\",\"maxAddCount\":3},"
                        + "{\"uid\":10002,\"name\":\"other\",\"isChecked\":0,\"token\":\"other-token\",\"maxAddCount\":3}]}")
                .answer("/userbindamount/switchUser", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        // Initialised after the test user is signed in, within this test.
        NineShowApplication.getInstance().init(AppContext.application);
        SwitchAccountActivity activity = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_account_check);
        // Rows come from an asynchronous fetch, so the test waits until both accounts are in the
        // adapter.
        waitFor("the bound accounts", () -> list.getAdapter().getItemCount() == 2);
        list.scrollToPosition(1);
        // the list is laid out on the next frames
        waitWhileTimePasses("the other account's row", () -> list.findViewHolderForAdapterPosition(1) != null);

        // Tapping the unchecked row starts the switch.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the main tabs open two seconds after the switch's answer
        waitWhileTimePasses("the switch's main tabs", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The switch request sends the tapped row's uid and token as toUid and toToken.
        HttpUrl url = FakeBackend.get().requests("/userbindamount/switchUser").get(0).getRequestUrl();
        assertEquals("10002", url.queryParameter("toUid"));
        assertEquals("other-token", url.queryParameter("toToken"));
        // After the switch, both the in-memory current user and the saved user are the other
        // account.
        assertEquals(10002, AppContext.currentUser.getUid());
        assertEquals("other-token", AccountManager.getInstance().getSavedUser().getToken());
    }

    @Test
    public void anAccountAddedFromTheListIsBoundToTheSignedInOne() throws Exception {
        // Only the signed-in account is bound, so the login answer supplies the account to bind,
        // uid 10002 with other-token.
        FakeBackend.get().reset()
                .answer("/userbindamount/getUserBindLists", "{\"code\":200,\"data\":["
                        + "{\"uid\":10001,\"name\":\"me\",\"isChecked\":1,\"token\":\"test-token\",\"maxAddCount\":3}]}")
                .answer("/oAuth/regLogin/login", "{\"code\":200,\"data\":{\"uid\":10002,\"token\":\"other-token\",\"phone\":\"13700000000\"}}")
                .answer("/userbindamount/addUserBindS", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        NineShowApplication.getInstance().init(AppContext.application);
        // Set before the login screen is built, alongside the protocol box checked below.
        NineShowApplication.policyGranted = true;
        SwitchAccountActivity accounts = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();

        accounts.findViewById(R.id.tv_append_account).performClick();
        // The login screen is built from the intent the append button queued.
        MsLoginBookActivity login = Robolectric.buildActivity(MsLoginBookActivity.class,
                shadowOf(accounts).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_mt_login_input_account)).setText("13700000000");
        ((EditText) login.findViewById(R.id.et_mt_login_input_psw)).setText("other123");
        ((CheckBox) login.findViewById(R.id.cb_proctocol)).setChecked(true);
        // Commit logs in through the regLogin answer; the binding request follows once that answer
        // arrives.
        login.findViewById(R.id.tv_commit).performClick();
        // Waits until a request to the binding path has been recorded.
        waitForRequest("/userbindamount/addUserBindS");

        HttpUrl url = FakeBackend.get().requests("/userbindamount/addUserBindS").get(0).getRequestUrl();
        // The binding goes from the signed-in account to the account the login returned.
        assertEquals("10001", url.queryParameter("fromUid"));
        assertEquals("test-token", url.queryParameter("fromToken"));
        assertEquals("10002", url.queryParameter("toUid"));
        assertEquals("other-token", url.queryParameter("toToken"));
    }
}
