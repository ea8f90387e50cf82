/*
 * Hosts the publish page in SubPageActivity with type_public 0 and a fake backend that accepts
 * addDynamicV2. open() builds the page, and publish() types the text, resets the double-tap clock
 * and taps publish. The tests check that text is trimmed and sent and the page closes, that a
 * location removed from the page is not sent, and that blank text shows a toast with no request.
 * They also check that a 151-character paste into an empty field is refused, and that picking a
 * topic with the cursor inside an existing topic appends the new topic instead of splitting the
 * old one.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.audio.EmptyAudioHolder;
import com.lorrarel.main.bean.Topic;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.view.TopicTipsEditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A text dynamic is published and the page closes; an empty one is refused before any request. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublicFragmentTest {

    private SubPageActivity open() {
        // Only the publish path gets an answer, and it returns code 200.
        FakeBackend.get().reset().answer("/dynamic/dynamic/addDynamicV2", "{\"code\":200,\"message\":\"ok\"}");
        TestUser.signIn();
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        Bundle args = new Bundle();
        args.putInt("type_public", 0);
        // The fragment's arguments travel as a Bundle under ARGMENT_KEY.
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, DynamicPublicFragment.class)
                .putExtra(SubPageActivity.ARGMENT_KEY, args);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    private SubPageActivity publish(String text) throws Exception {
        SubPageActivity page = open();
        ((EditText) page.findViewById(R.id.et_content)).setText(text);

        CommonUtils2.lastClickTime = 0; // the double-tap guard's clock outlives each test
        page.findViewById(R.id.tv_public).performClick();
        return page;
    }

    @Test
    public void aTextDynamicIsPublishedAndThePageCloses() throws Exception {
        // The leading and trailing spaces are expected to be gone from the sent content.
        SubPageActivity page = publish("  my first post ");
        waitFor("the page to close once published", page::isFinishing);

        String body = FakeBackend.get().requests("/dynamic/dynamic/addDynamicV2").get(0).getBody().readUtf8();
        // Either form encoding of a space is accepted: + or %20.
        assertTrue(body, body.contains("content=my+first+post") || body.contains("content=my%20first%20post"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRemovedLocationIsNotPublished() throws Exception {
        SubPageActivity page = open();
        // selectedCityName is static, so the finally block empties it again after the test.
        NineShowApplication.selectedCityName = "广东省"; // the city picker's choice, as it tells the page
        try {
            EventBus.getDefault().post(new EmptyAudioHolder());
            CommonUtils2.lastClickTime = 0;
            // Taps the delete icon on the location after the event has been posted.
            page.findViewById(R.id.ivDynamicDel).performClick();
            ((EditText) page.findViewById(R.id.et_content)).setText("no place");
            CommonUtils2.lastClickTime = 0;
            page.findViewById(R.id.tv_public).performClick();
            waitFor("the page to close once published", page::isFinishing);
        } finally {
            NineShowApplication.selectedCityName = "";
        }

        String body = FakeBackend.get().requests("/dynamic/dynamic/addDynamicV2").get(0).getBody().readUtf8();
        // No address field appears in the sent form.
        assertFalse(body, body.contains("address="));
    }

    @Test
    public void anEmptyDynamicIsNotSent() throws Exception {
        SubPageActivity page = publish("   ");
        // The toast says a dynamic can't be empty.
        waitFor("the empty dynamic's toast", () -> "发布动态不能为空哦~".equals(ShadowToast.getTextOfLatestToast()));

        // No request was made, and the page stays open.
        assertEquals(0, FakeBackend.get().requests("/dynamic/dynamic/addDynamicV2").size());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPasteLongerThanTheLimitIntoAnEmptyFieldIsRefused() throws Exception {
        SubPageActivity page = open();
        EditText content = page.findViewById(R.id.et_content);

        // Builds a string of 151 'a' characters and inserts it at position 0 in a single edit.
        content.getText().insert(0, new String(new char[151]).replace('\0', 'a')); // what a paste does

        // The whole insert is refused, not cut down to fit, so the field stays empty.
        assertEquals("", content.getText().toString());
    }

    @Test
    public void aTopicPickedWithTheCursorInAFinishedTopicIsAddedAndLeavesThatTopicWhole() throws Exception {
        SubPageActivity page = open();
        TopicTipsEditText content = page.findViewById(R.id.et_content);
        content.setText("#news hi");
        // Position 3 falls between "#ne" and "ws", inside the finished topic.
        content.setSelection(3); // inside "#news "

        content.addRecommendTopic(new Topic(1, "food")); // what a tap on a recommended or history topic does

        // "#news" is left whole and "#food " goes after " hi", with a space added before it.
        assertEquals("#news hi #food ", content.getText().toString());
    }
}
