/*
 * Builds a CommonDialog through the builder's fluent setters on a plain Robolectric Activity, then
 * reads the two button TextViews back by ids from the common module's R.
 */
package com.lorrarel.main.common.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.nineshow.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A dialog built by CommonDialogBuilder shows the texts the builder was given. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogBuilderTest {

    @Test
    public void theLeftAndRightTextsSetOnTheBuilderShowOnTheDialogsButtons() {
        // A set-up Activity supplies the window context the dialog needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommonDialog dialog = new CommonDialogBuilder(activity).setMessage("leave the room?")
                .setLeftText("stay").setRightText("leave").build();

        // The ids come from com.nineshow.common.R, the module that owns the dialog layout, not
        // from the app's R.
        assertEquals("stay", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("leave", ((TextView) dialog.findViewById(R.id.tv_right)).getText().toString());
    }
}
