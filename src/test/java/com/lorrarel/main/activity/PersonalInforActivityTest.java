/*
 * Starts the profile page for uid 20002 while a user is signed in, with the fake backend scripted
 * to answer the profile endpoint. It waits until the ID label shows the loaded uid. It then checks
 * the label and signature text, the uid query parameter sent to the server, and that the edit view
 * and the Mine grid are not shown.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another user's profile page loads that user's data from the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInforActivityTest {

    @Test
    public void anotherUsersProfileShowsTheLoadedData() throws Exception {
        // reset() comes before answer() so that replies and recorded requests from other tests do
        // not leak in. The JSON carries the uid and signature that the assertions look for.
        FakeBackend backend = FakeBackend.get().reset().answer("/userPerson/index",
                "{\"code\":200,\"data\":{\"uid\":20002,\"nickname\":\"someone\",\"signature\":\"hello there\",\"is_anchor\":0,\"backimg\":[\"https://img.app.example/b.png\"]}}");
        TestUser.signIn();
        // The uid extra is a long. The request check below expects it as the query string 20002.
        Intent intent = new Intent().putExtra("uid", 20002L);
        PersonalInforActivity activity = Robolectric.buildActivity(PersonalInforActivity.class, intent).setup().get();

        TextView id = activity.findViewById(R.id.tv_id);
        // The profile arrives after setup returns, so nothing is asserted until the label contains
        // the uid.
        waitFor("the loaded profile", () -> id.getText().toString().contains("20002"));

        // The expected label uses a full-width colon, so an ASCII colon would not match.
        assertEquals("ID：20002", id.getText().toString());
        assertEquals("hello there", ((TextView) activity.findViewById(R.id.tv_signature)).getText().toString());
        assertEquals("20002", backend.requests("/userPerson/index").get(0).getRequestUrl().queryParameter("uid"));
        // my own controls (edit, publish, the Mine grid) are not on another user's profile
        assertFalse(activity.findViewById(R.id.tv_edit).isShown());
        assertFalse(activity.findViewById(R.id.rc_mine_item).isShown());
    }
}
