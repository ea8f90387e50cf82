package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.lorrarel.main.tencentim.TxImManager;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A greeting typed in the say-hello sheet reaches the anchor over IM; a refused profile sends none. */
@RunWith(RobolectricTestRunner.class)
public class SayHelloHalfActivityTest {

    /** Opens the sheet the way a profile's say-hello button does, types the greeting and sends it. */
    private SayHelloHalfActivity greet(String uid, String userInfoAnswer) throws Exception {
        // The lookup answer is the only thing that differs between the two tests.
        FakeBackend.get().reset().answer("/tcmsg/tim/getUserAllInfo", userInfoAnswer);
        TestUser.signIn();
        // Application init, the IM manager init and the IM login run in this order before the
        // sheet is built, so the send has a signed-in IM session.
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TxImManager.getInstance().init();
        V2TIMManager.getInstance().login(String.valueOf(TestUser.UID), "sig", null);
        AnchorInfo anchor = new AnchorInfo();
        anchor.setUid(uid);
        anchor.setNickname("anchor");
        // A plain activity stands in for the profile page, so the intent that start() builds can
        // be captured.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        SayHelloHalfActivity.Companion.start(profile, anchor);
        Intent open = shadowOf(profile).getNextStartedActivity();
        // The captured intent is used to build the sheet, so the sheet sees exactly the extras
        // that start() put on it.
        SayHelloHalfActivity sheet = Robolectric.buildActivity(SayHelloHalfActivity.class, open).setup().get();

        ((EditText) sheet.findViewById(R.id.edit_click_input)).setText("hi there");
        sheet.findViewById(R.id.halfgreet_tv_send).performClick();
        return sheet;
    }

    /**
     * Returns the text of the last message in the c2c conversation with uid. It returns null if
     * the conversation has no last message or the callback reports an error.
     */
    private static String lastText(String uid) {
        // A one-element array lets the anonymous callback store a result that the enclosing method
        // can return.
        final String[] text = new String[1];
        V2TIMManager.getConversationManager().getConversation("c2c_" + uid, new V2TIMValueCallback<V2TIMConversation>() {
            @Override
            public void onSuccess(V2TIMConversation conversation) {
                // A conversation with no messages has a null last message, and that is reported as
                // null rather than dereferenced.
                text[0] = conversation.getLastMessage() == null ? null : conversation.getLastMessage().getTextElem().getText();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // The callback is delivered on the main looper. Idling it makes the stored value ready
        // before it is read.
        ShadowLooper.idleMainLooper();
        return text[0];
    }

    @Test
    public void theTypedGreetingIsSentToTheAnchor() throws Exception {
        SayHelloHalfActivity sheet = greet("40004", "{\"code\":200,\"data\":{\"is_anchor\":1}}");
        // The sheet finishing is the sign that the send path has completed.
        waitFor("the sheet to close once the greeting is sent", sheet::isFinishing);

        // The lookup must name the anchor's uid, 40004.
        assertEquals("40004", FakeBackend.get().requests("/tcmsg/tim/getUserAllInfo").get(0).getRequestUrl().queryParameter("uid"));
        assertEquals("hi there", lastText("40004"));
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aRefusedProfileLookupSendsNothing() throws Exception {
        // Code 4001 is treated as a refusal. The test only waits for the request, since no visible
        // change follows it.
        SayHelloHalfActivity sheet = greet("40005", "{\"code\":4001,\"message\":\"blocked\"}");
        // the refusal shows nothing
        waitForRequest("/tcmsg/tim/getUserAllInfo");

        // No message was sent, so the conversation has no last text.
        assertEquals(null, lastText("40005"));
        assertFalse(sheet.isFinishing());
    }
}
