/*
 * Drives the real-name verification screen against a fake backend and checks the request and the
 * screen for each branch. The shared submit helper stubs the certify tips and the verify answer,
 * signs in, opens the screen, fills a name and an ID number and presses confirm. The tips answer
 * sets face_certify. When it is 0, the plain branch shows a status view. When it is 1, the screen
 * first starts the plug-in download screen if no plug-in path is stored, and opens the face screen
 * once a download has stored one.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.FaceVerifyData;
import com.lorrarel.main.game.UpdateService;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Real-name verification - the plain check, and the face check handed on to the face plug-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountIdentityActivityTest {

    /**
     * The verify answer's data for the face branch; its orderNo is what the face screen's
     * FaceVerifyData must carry.
     */
    static final String FACE_DATA = "{\"orderNo\":\"order-1\",\"userId\":\"10001\",\"faceId\":\"f1\"}";

    /**
     * faceCertify is spliced into the tips JSON, so 0 or 1 picks the branch, and verifyAnswer is
     * the raw body returned for the verify call.
     */
    private AccountIdentityActivity submit(int faceCertify, String verifyAnswer) throws Exception {
        // reset() clears earlier answers and recorded requests, so requests(...).get(0) in each
        // test is the request made by this submit call.
        FakeBackend.get().reset()
                .answer("/ucenter/userCertify/tips", "{\"code\":200,\"data\":{\"certify_info\":{\"face_certify\":" + faceCertify + "}}}")
                .answer("/ucenter/userCertify/verifyV2", verifyAnswer);
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        // setup() runs the whole create, start and resume sequence, so the tips request is already
        // under way when this returns.
        AccountIdentityActivity activity = Robolectric.buildActivity(AccountIdentityActivity.class).setup().get();
        TextView confirm = activity.findViewById(R.id.btIdentityConfirm);
        // The button's text stays empty until the tips answer arrives; clicking before that would
        // send a face_certify value the tips never set.
        waitFor("the certify tips", () -> confirm.getText().length() > 0);
        ((EditText) activity.findViewById(R.id.etName)).setText("张三");
        ((EditText) activity.findViewById(R.id.etNumber)).setText("110101199001011234");
        confirm.performClick();
        return activity;
    }


    @Test
    public void thePlainCheckSendsNameAndIdAndShowsTheResult() throws Exception {
        // A 200 code with no data is the plain branch's success answer.
        AccountIdentityActivity activity = submit(0, "{\"code\":200,\"message\":\"ok\"}");
        TextView done = activity.findViewById(R.id.accountStatusView).findViewById(R.id.btConfirm);
        // The status view's button showing the completion text is the sign that the result has
        // been handled.
        waitFor("the check's result", () -> "完成".contentEquals(done.getText()));

        String body = FakeBackend.get().requests("/ucenter/userCertify/verifyV2").get(0).getBody().readUtf8();
        // Only the presence of real_name= is checked, not the name's encoded value, because the
        // Chinese name is URL-encoded in the form body.
        assertTrue(body, body.contains("idcard=110101199001011234") && body.contains("face_certify=0") && body.contains("real_name="));
        // After success the status view replaces the form container, and the confirm button is
        // hidden along with it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accountStatusView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llContainer).getVisibility());
        assertFalse(activity.findViewById(R.id.btIdentityConfirm).isShown());
    }

    @Test
    public void anIdAlreadyUsedShowsTheDialog() throws Exception {
        // Code 9002 is the answer this test uses for an ID number already taken; the dialog is the
        // expected reaction.
        submit(0, "{\"code\":9002,\"message\":\"used\"}");
        waitFor("the used-id dialog", () -> ShadowDialog.getLatestDialog() instanceof AccountIdentityDialog);

        assertTrue(ShadowDialog.getLatestDialog() instanceof AccountIdentityDialog);
    }

    @Test
    public void theFaceCheckFetchesThePluginFirstThenOpensTheFaceScreen() throws Exception {
        String answer = "{\"code\":200,\"data\":" + FACE_DATA + "}";
        // Clearing the stored plug-in path forces the first submit onto the download branch.
        AppPrefs.getInstance().setFaceDetectionPluginPath(null);
        AccountIdentityActivity noPlugin = submit(1, answer);
        // peek, unlike get, leaves the intent queued, so the getNextStartedActivity call after it
        // still returns it.
        waitFor("the plug-in download", () -> shadowOf(noPlugin).peekNextStartedActivity() != null);
        assertTrue(FakeBackend.get().requests("/ucenter/userCertify/verifyV2").get(0).getBody().readUtf8().contains("face_certify=1"));
        Intent download = shadowOf(noPlugin).getNextStartedActivity();
        assertEquals(VideoDialogDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The download screen is told which resource to fetch through the loadtype extra, and the
        // face branch is expected to pass 12.
        assertEquals(12, download.getIntExtra("loadtype", 0));

        // the download screen fetches the plug-in through the game download service, which keeps it for the check
        FakeBackend.get().answer("/resource/mobile/ocxNew/plugin-release-facedetection-1.0.4.zip", "zip");
        // The download screen is built from the very intent the identity screen started, so it
        // sees the same extras.
        VideoDialogDownloadActivity loader = Robolectric.buildActivity(VideoDialogDownloadActivity.class, download).setup().get();
        Intent fetch = shadowOf(loader).getNextStartedService();
        assertEquals(UpdateService.class.getName(), fetch.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is created and given
        // its start command (flags 0, start id 1) by hand.
        Robolectric.buildService(UpdateService.class, fetch).create().startCommand(0, 1);
        TextView open = loader.findViewById(R.id.bt_cancel);
        // The cancel button's text changes to the open-verification label only once the download
        // has finished.
        waitFor("the plug-in's download", () -> "打开认证".contentEquals(open.getText()));

        // A second submit resets the backend again, and this time a plug-in path is stored, so the
        // face screen opens instead of the download screen.
        AccountIdentityActivity withPlugin = submit(1, answer);
        waitFor("the face screen", () -> shadowOf(withPlugin).peekNextStartedActivity() != null);
        Intent face = shadowOf(withPlugin).getNextStartedActivity();
        assertEquals(AccountFaceStartActivity.class.getName(), face.getComponent().getClassName());
        // The verify answer's data object arrives whole as a Serializable extra; orderNo order-1
        // comes from FACE_DATA.
        FaceVerifyData data = (FaceVerifyData) face.getSerializableExtra(AccountFaceStartActivity.VERIFY_FACE_DATA);
        assertEquals("order-1", data.getOrderNo());
    }
}
