/*
 * Queues dialogs under string keys in the ProblemDialogOrderHelper singleton. Dismissing "sign"
 * with false leaves "gift" hidden. A dialog added afterwards, "notice", is shown once "gift" is
 * dismissed with true.
 */
package com.lorrarel.main.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The queue of dialogs shows the next one as the one before it is dismissed. */
@RunWith(RobolectricTestRunner.class)
public class ProblemDialogOrderHelperTest {

    @Test
    public void aDialogQueuedAfterTheQueueWasStoppedIsShownWhenTheOneBeforeItIsDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProblemDialogOrderHelper.INSTANCE.createDialog(new Dialog(activity), "sign");
        Dialog gift = new Dialog(activity);
        ProblemDialogOrderHelper.INSTANCE.createDialog(gift, "gift");

        ProblemDialogOrderHelper.INSTANCE.dialogDismissAndShowNext("sign", false);
        // Shows that dismissing with false did not bring up the next queued dialog.
        assertFalse(gift.isShowing());
        Dialog notice = new Dialog(activity);
        ProblemDialogOrderHelper.INSTANCE.createDialog(notice, "notice");
        ProblemDialogOrderHelper.INSTANCE.dialogDismissAndShowNext("gift", true);

        assertTrue(notice.isShowing());
    }
}
