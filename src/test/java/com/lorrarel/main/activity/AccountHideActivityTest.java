/*
 * Tests the privacy settings screen and the room's gift reminder against a fake backend. The
 * backend answers the stealth settings get and set calls and the recommendation switch. open loads
 * the screen with the given settings JSON and waits until the at-room switch has an image, which
 * shows the server's answer was applied. By default the JSON has show_liaoliao 0, at_room 1 and
 * show_online 1. Tests then click controls and read the form body of the set call, or check that
 * none was made.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.dialog.GiftRemaindDialogCommenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The privacy settings load the server's stealth settings, send back only changes, and switch recommendations. */
@RunWith(RobolectricTestRunner.class)
public class AccountHideActivityTest {

    private AccountHideActivity open() throws InterruptedException {
        return open("{\"show_liaoliao\":0,\"at_room\":1,\"show_online\":1}");
    }

    /**
     * Answers are set before the screen is built because it asks for the settings as it opens. The
     * recommendation pref starts true, so the switch test can turn it off.
     */
    private AccountHideActivity open(String settings) throws InterruptedException {
        FakeBackend.get().reset()
                .answer("/ucenter/userSetting/getStealthSetting", "{\"code\":200,\"data\":" + settings + "}")
                .answer("/ucenter/userSetting/setStealthSetting", "{\"code\":200,\"message\":\"\"}")
                .answer("/user/setUserConfigOnOff", "{\"code\":200,\"message\":\"ok\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        AppPrefs.getInstance().setPersonalRecommend(TestUser.UID, true);
        AccountHideActivity activity = Robolectric.buildActivity(AccountHideActivity.class).setup().get();
        ImageView atRoom = activity.findViewById(R.id.ivLabelSwitch);
        waitFor("the server's settings", () -> atRoom.getDrawable() != null);
        return activity;
    }


    @Test
    public void aChangedToggleIsSentWhenLeaving() throws Exception {
        AccountHideActivity activity = open();

        // Clicking the layout flips show_liaoliao from 0 to 1. The change is only sent on leaving,
        // through btHideLeft.
        activity.findViewById(R.id.hideLiaoLiaoLayout).performClick();
        activity.findViewById(R.id.btHideLeft).performClick();
        waitFor("the screen to close once the change is sent", activity::isFinishing);

        String body = FakeBackend.get().requests("/ucenter/userSetting/setStealthSetting").get(0).getBody().readUtf8();
        // All three fields are sent, not just the changed one; at_room and show_online keep their
        // loaded value of 1.
        assertTrue(body, body.contains("show_liaoliao=1") && body.contains("at_room=1") && body.contains("show_online=1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChangedToggleKeepsTheSpendingLimitAmount() throws Exception {
        // Adds the gift reminder fields: status 1 and amount 500.
        AccountHideActivity activity = open("{\"show_liaoliao\":0,\"at_room\":1,\"show_online\":1,"
                + "\"remind_sendgift_show\":1,\"remind_sendgift_status\":1,\"remind_sendgift_money\":\"500\"}");

        activity.findViewById(R.id.hideLiaoLiaoLayout).performClick();
        activity.findViewById(R.id.btHideLeft).performClick();
        waitFor("the screen to close once the change is sent", activity::isFinishing);

        String body = FakeBackend.get().requests("/ucenter/userSetting/setStealthSetting").get(0).getBody().readUtf8();
        // The unchanged reminder status and the amount 500 must be sent along with the toggle
        // change.
        assertTrue(body, body.contains("remind_sendgift_status=1") && body.contains("remind_sendgift_money=500"));
    }

    @Test
    public void theRoomsGiftReminderSendsThePickedAmount() throws Exception {
        // open is called here for its backend answers, sign-in and pref; the settings screen
        // itself is not used.
        open();
        FakeBackend.get().answer("/ucenter/userSetting/getSendGiftRemaindOption", "{\"code\":200,\"data\":{\"list\":[\"100\",\"500\"]}}");
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftRemaindDialogCommenFragment reminder = new GiftRemaindDialogCommenFragment();
        // commitNow attaches the fragment at once, so requireView works on the next line.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reminder).commitNow();
        View limit = reminder.requireView().findViewById(R.id.cb_spending_limit);
        // The spending limit gets its click listener only after the reminder's settings load, so
        // the test waits on that.
        waitFor("the reminder's settings", limit::hasOnClickListeners);
        limit.performClick();
        waitFor("the amount picker", () -> ShadowDialog.getLatestDialog() != null);
        // Submitting the picker without moving it sends 100, the first of the two listed options.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

        waitForRequest("/ucenter/userSetting/setStealthSetting");
        String body = FakeBackend.get().requests("/ucenter/userSetting/setStealthSetting").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("remind_sendgift_status=1") && body.contains("remind_sendgift_money=100"));
    }

    @Test
    public void leavingWithoutChangesSendsNothing() throws Exception {
        AccountHideActivity activity = open();

        // With no change, leaving finishes at once and sends nothing, so the checks need no wait.
        activity.findViewById(R.id.btHideLeft).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(FakeBackend.get().requests("/ucenter/userSetting/setStealthSetting").isEmpty());
    }

    @Test
    public void turningRecommendationsOffIsStoredAndSent() throws Exception {
        AccountHideActivity activity = open();

        // The switch starts on, because open stored true for this user, so one click turns it off.
        activity.findViewById(R.id.personalized_recommendations_iv).performClick();
        waitForRequest("/user/setUserConfigOnOff");

        assertFalse(AppPrefs.getInstance().isPersonalRecommend(TestUser.UID));
        String body = FakeBackend.get().requests("/user/setUserConfigOnOff").get(0).getBody().readUtf8();
        // Off is stored locally as false and sent as status=2 for personality_module.
        assertTrue(body, body.contains("status=2") && body.contains("module=personality_module"));
    }
}
