/*
 * Taps the upload-message-log row twice, and each tap shows a confirmation dialog. Cancelling the
 * first dialog must start nothing. Confirming the second must start the log sender with type 1.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrarel.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Uploading the message logs is asked for first; only the confirm button opens the log sender. */
@RunWith(RobolectricTestRunner.class)
public class ReportProblemActivityTest {

    @Test
    public void confirmingTheMessageLogUploadOpensTheSenderAndCancellingDoesNot() {
        ReportProblemActivity activity = Robolectric.buildActivity(ReportProblemActivity.class).setup().get();

        // This tap only shows a dialog; no activity starts until a button is pressed.
        activity.findViewById(R.id.layout_upload_message_log).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.nineshow.oaid.R.id.tv_cancel).performClick();
        // getNextStartedActivity returns null here because cancelling queued no intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The row is tapped again because the first dialog is gone after the cancel.
        activity.findViewById(R.id.layout_upload_message_log).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.nineshow.oaid.R.id.tv_confirm).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendLiveLogActivity.class.getName(), send.getComponent().getClassName());
        // Type 1 is the value this row passes to the sender; -1 is the default if the extra is
        // absent.
        assertEquals(1, send.getIntExtra("type", -1));
    }
}
