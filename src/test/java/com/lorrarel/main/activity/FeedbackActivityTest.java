/*
 * Tests that go from the report-problem screen to the feedback screen. openFromReportProblem
 * answers the upload-token and app-log routes, signs in, taps the feedback entry, and builds
 * FeedbackActivity from the intent the report screen started. It then waits until the submit
 * button shows its submit label, the sign that the network check has ended. The tests check the
 * key of the uploaded network report, the fields of the sent feedback, and that feedback without a
 * contact is not sent.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Report a problem - the network check runs first, then the feedback with contact and tags is sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity openFromReportProblem() throws InterruptedException {
        // Both routes are answered before the screens open, because the network check runs as the
        // feedback screen starts.
        FakeBackend.get().reset()
                .answer("/homepage/getLogFileUploadToken", "{\"code\":200,\"data\":[]}")
                .answer("/api/statlog/appLog", "{\"code\":200,\"message\":\"\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        // The report screen does not launch anything under Robolectric; its started intent is read
        // back through the shadow and used to build the feedback screen.
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class).setup().get();
        report.findViewById(R.id.layout_feedback_problem).performClick();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(report).getNextStartedActivity()).setup().get();
        TextView submit = activity.findViewById(R.id.tv_submit);
        waitFor("the network check to end", () -> "提交".contentEquals(submit.getText()));
        return activity;
    }


    @Test
    public void theCheckedNetworkReportAndTheFeedbackAreSent() throws Exception {
        FeedbackActivity activity = openFromReportProblem();
        waitForRequest("/homepage/getLogFileUploadToken");
        // The upload key starts with "android/network/" and ends with "-" plus the user id and
        // ".txt"; the key is used as the assert message, so a failure shows the actual value.
        String key = FakeBackend.get().requests("/homepage/getLogFileUploadToken").get(0).getRequestUrl().queryParameter("keys");
        assertTrue(key, key.startsWith("android/network/") && key.endsWith("-" + TestUser.UID + ".txt"));

        ((EditText) activity.findViewById(R.id.et_contactway)).setText("13800000000");
        activity.findViewById(R.id.ll_selector_1).performClick();
        activity.findViewById(R.id.ll_selector_4).performClick();
        activity.findViewById(R.id.tv_submit).performClick();
        waitFor("the screen to close once the feedback is sent", activity::isFinishing);

        // The form-encoded body must hold the contact value and the problemType and userDetails
        // fields.
        String body = FakeBackend.get().requests("/api/statlog/appLog").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("contactway=13800000000") && body.contains("problemType=")
                && body.contains("userDetails="));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithoutAContactIsNotSent() throws Exception {
        FeedbackActivity activity = openFromReportProblem();

        // Submitting with no contact shows a toast asking for one, and no app-log request is
        // recorded.
        activity.findViewById(R.id.tv_submit).performClick();

        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(FakeBackend.get().requests("/api/statlog/appLog").isEmpty());
    }
}
