/*
 * The first test scripts the stranger-talk status endpoint with two option groups, opens the
 * settings screen and waits for the options list. It then taps the second option. It checks the
 * set request's body and checks that the status was fetched a second time, once initially and once
 * after the set. The second test leaves the greet-init endpoint unanswered and hosts the greet
 * settings fragment in SubPageActivity. It waits for the network-failure toast, then taps the
 * custom greeting row and checks that the content-setting fragment page is started.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.fragment.tencentim.TimFollowHelloContentSettingFragment;
import com.lorrarel.main.fragment.tencentim.TimGreetSettingFragment;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The greeting settings list who may greet the user; picking another option is sent and the list reloaded. */
@RunWith(RobolectricTestRunner.class)
public class SayHelloSettingsActivityTest {

    @Test
    public void pickingAnotherOptionIsSentAndTheListReloaded() throws Exception {
        // The status answer holds two groups. Only the second group's two options are expected in
        // the list: index 1 "everyone" with value 1, and index 2 "friends" with value 0.
        FakeBackend.get().reset()
                .answer("/user/getStrangerTalkStatus", "{\"code\":200,\"data\":[{\"data\":[]},{\"data\":["
                        + "{\"index\":1,\"optioname\":\"everyone\",\"value\":1},{\"index\":2,\"optioname\":\"friends\",\"value\":0}]}]}")
                .answer("/user/setStrangerTalkStatus", "{\"code\":200,\"message\":\"\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        SayHelloSettingsActivity activity = Robolectric.buildActivity(SayHelloSettingsActivity.class).setup().get();
        RecyclerView options = activity.findViewById(R.id.recyclerView);
        // The adapter may not be attached yet, so it is null-checked before its count is read.
        waitFor("the greeting options", () -> options.getAdapter() != null && options.getAdapter().getItemCount() > 0);
        // Laying out the list creates the view holders that the tap below needs.
        options.measure(1080, 1920);
        options.layout(0, 0, 1080, 1920);
        assertEquals(2, options.getAdapter().getItemCount());

        // Position 1 is the "friends" option (index 2). Picking it must send index=2 with value=1.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second status request marks the reload after the set call.
        waitFor("the list's reload", () -> FakeBackend.get().requests("/user/getStrangerTalkStatus").size() >= 2);

        String body = FakeBackend.get().requests("/user/setStrangerTalkStatus").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("index=2") && body.contains("value=1"));
        // Exactly two fetches are expected: the first load plus one reload.
        assertEquals(2, FakeBackend.get().requests("/user/getStrangerTalkStatus").size());
    }

    @Test
    public void aFailedGreetPushStatusIsToastedAndTheCustomGreetingRowStillOpensItsPage() throws Exception {
        FakeBackend.get().reset(); // /userRegistChat/getSayHiInit is not answered
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        // SubPageActivity is given the fragment class to host through the CLASSFRAMENT extra.
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, TimGreetSettingFragment.class);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        // With the endpoint unanswered, the request fails and the screen toasts this failure text.
        waitFor("the failure's toast", () -> "网络请求失败!".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.greetContentSettingTv).performClick();

        // The row's page is checked by the fragment class stored under the CLASSFRAMENT key of the
        // started intent.
        assertEquals(TimFollowHelloContentSettingFragment.class, shadowOf(page).getNextStartedActivity().getSerializableExtra("CLASSFRAMENT"));
    }
}
