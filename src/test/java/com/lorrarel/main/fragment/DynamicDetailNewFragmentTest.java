/*
 * Opens dynamic 71's detail page in SubPageActivity and waits until its comment count reads 3, the
 * replynum that each test's detail answer carries. It then checks three things. Submitting a
 * comment sends subid and content and raises the count to 4. An empty age still lets the text
 * show. The ••• menu's delete, once confirmed, requests deletion with the id and closes the page.
 * Each test sets its backend answers before calling openDynamic, because openDynamic does not
 * reset them.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.CompatDynamicShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A comment on a dynamic is sent for that dynamic and raises its comment count; its ••• deletes one's own. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailNewFragmentTest {

    /** Opens dynamic 71's detail page (the backend's answers set) once its details show. */
    private static SubPageActivity openDynamic() throws Exception {
        // Signs the user in and initialises the application before the activity is built.
        TestUser.signIn();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, DynamicDetailNewFragment.class)
                .putExtra(DynamicDetailNewFragment.PARAMS_ID, 71L).putExtra(DynamicDetailNewFragment.PARAMS_TYPE, 1);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        TextView count = page.findViewById(R.id.tvCommentNumber);
        // A count of "3" means the detail answer has been bound.
        waitFor("the dynamic's details", () -> "3".contentEquals(count.getText()));
        return page;
    }

    @Test
    public void aCommentIsSentForTheDynamicAndCounted() throws Exception {
        FakeBackend.get().reset()
                .answer("/dynamic/dynamic/getDynamicDetail", "{\"code\":200,\"data\":{\"dynamicid\":71,\"type\":1,\"replynum\":3}}")
                .answer("/dynamic/comment/addComment", "{\"code\":200,\"message\":\"ok\"}");
        SubPageActivity page = openDynamic();
        TextView count = page.findViewById(R.id.tvCommentNumber);
        ((EditText) page.findViewById(R.id.etCommentInput)).setText("nice");

        page.findViewById(R.id.tvCommentSubmit).performClick();
        // Goes from 3 to 4 once the server answers the comment with code 200.
        waitFor("the raised comment count", () -> "4".contentEquals(count.getText()));

        String body = FakeBackend.get().requests("/dynamic/comment/addComment").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("subid=71"));
        assertTrue(body, body.contains("content=nice"));
        assertEquals("4", count.getText().toString());
    }

    @Test
    public void aDynamicWithAnEmptyAgeStillShowsItsText() throws Exception {
        FakeBackend.get().reset().answer("/dynamic/dynamic/getDynamicDetail",
                "{\"code\":200,\"data\":{\"dynamicid\":71,\"type\":1,\"replynum\":3,\"age\":\"\",\"content\":\"hello\",\"info\":{\"uid\":\"5\"}}}");
        SubPageActivity page = openDynamic();
        // Idling the main looper runs that posted binding.
        ShadowLooper.idleMainLooper(); // the text is bound in a post on its view

        assertEquals("hello", ((TextView) page.findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void theMoreMenuDeletesOnesOwnDynamic() throws Exception {
        FakeBackend.get().reset()
                .answer("/dynamic/dynamic/getDynamicDetail", "{\"code\":200,\"data\":{\"dynamicid\":71,\"type\":1,\"replynum\":3,"
                        + "\"info\":{\"uid\":\"" + TestUser.UID + "\"}}}")
                .answer("/dynamic/dynamic/delDynamic", "{\"code\":200,\"message\":\"ok\"}");
        SubPageActivity page = openDynamic();
        CommonUtils2.lastClickTime = 0; // a tap within 0.8 s of the last one is dropped: the user taps later

        page.findViewById(R.id.ivMore).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CompatDynamicShareDialog);
        menu.findViewById(R.id.tvDelete).performClick();
        // The delete tap opens a second dialog, and tv_first is its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_first).performClick(); // confirms 删除
        waitFor("the page closing", page::isFinishing);

        // The dynamic's id goes to the delete path as the id query parameter.
        assertEquals("71", FakeBackend.get().requests("/dynamic/dynamic/delDynamic").get(0).getRequestUrl().queryParameter("id"));
    }
}
