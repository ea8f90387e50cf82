/*
 * Drives the private-setting fragment inside SubPageActivity under Robolectric, with FakeBackend
 * answering the getUserConfig request and the Tencent IM conversation manager read through
 * conversationCount. The first test lets the option list load, taps one row and lays the
 * RecyclerView out again by hand, so the check icons are read from freshly bound rows. The second
 * test logs into IM and sends 620 one-message chats. It then taps clear, confirms in the dialog,
 * waits for the page to finish and counts conversations again. Each test resets FakeBackend and
 * signs in before building the activity.
 */
package com.lorrarel.main.fragment.tencentim;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The greeting settings page checks the one option picked, and clears every chat record on the user's confirm. */
@RunWith(RobolectricTestRunner.class)
public class TimPrivateSettingFragmentTest {

    /**
     * Returns the number of IM conversations, or -1 if onSuccess has not run by the time the
     * looper idles. The one-element array lets the anonymous callback write the result. Offset 0
     * with a page size of 10000 is large enough to cover the 620 chats the second test creates.
     */
    private static int conversationCount() {
        final int[] count = {-1};
        V2TIMManager.getConversationManager().getConversationList(0, 10000, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                count[0] = result.getConversationList().size();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        // Runs queued main-looper work, so any callback delivered through the main looper has run
        // before count[0] is read; without it the method would return -1.
        ShadowLooper.idleMainLooper();
        return count[0];
    }

    @Test
    public void pickingAnotherGreetingOptionUnchecksTheOldOne() throws Exception {
        // The three rows awaited below come from this config, whose hello section holds two
        // options with indexes 7 and 8 and values 1 and 2, and whose friends section is empty.
        FakeBackend.get().reset().answer("/tcmsg/tim/getUserConfig", "{\"code\":200,\"data\":[{\"title\":\"friends\",\"data\":[]},"
                + "{\"title\":\"hello\",\"data\":[{\"index\":7,\"optioname\":\"all\",\"value\":1},{\"index\":8,\"optioname\":\"followed\",\"value\":2}]}]}");
        TestUser.signIn();
        // The same intent, with type 2 as an extra, is built again in the second test.
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, TimPrivateSettingFragment.class).putExtra("type", 2);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.tim_privateset_recycle);
        // Waits for both the adapter's item count and the laid-out child count, so
        // findViewHolderForAdapterPosition below finds bound holders for positions 1 and 2.
        waitFor("the options", () -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);

        // Taps position 2; the asserts then expect position 1 to show the uncheck icon and
        // position 2 the check icon.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        // the rows are laid out again before the server answers
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());

        // Only the tapped row may show the check drawable; this fails if the adapter leaves both
        // options selected.
        assertEquals(R.drawable.svg_icon_privateset_uncheck, checkIcon(rows, 1));
        assertEquals(R.drawable.icon_privateset_qqarea_check, checkIcon(rows, 2));
    }

    /**
     * Reads which drawable resource the row's check ImageView was created from, through
     * Robolectric's shadow of the drawable, so the asserts compare resource ids rather than
     * images.
     */
    private static int checkIcon(RecyclerView rows, int position) {
        ImageView check = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_privateset_check);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void clearingTheRecordsDeletesMoreThan500Chats() throws Exception {
        // An empty config gives an empty option list; this test only needs the clear-record
        // button.
        FakeBackend.get().reset().answer("/tcmsg/tim/getUserConfig", "{\"code\":200,\"data\":[]}");
        TestUser.signIn();
        // Initialises the app and logs the test user's uid into IM, so the message manager below
        // has a signed-in account to send from.
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        V2TIMManager.getInstance().login(String.valueOf(TestUser.UID), "sig", null);
        // Sends one text message to each of 620 distinct ids, 40000 to 40619, so that each forms
        // its own conversation; 620 is above the 500 named in the test.
        for (int i = 0; i < 620; i++) {
            V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("hi"),
                    String.valueOf(40000 + i), null, 0, false, null, null);
        }
        ShadowLooper.idleMainLooper();
        // Checks the setup before clearing, so the final zero shows that the clear removed chats
        // that really existed.
        assertTrue(conversationCount() >= 620);
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, TimPrivateSettingFragment.class).putExtra("type", 2);
        SubPageActivity page = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();

        page.findViewById(R.id.tim_setting_tv_clearrecord).performClick();
        // The confirm dialog is the latest one shown after the tap on clear.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.nineshow.oaid.R.id.tv_cancel).performClick(); // the button that reads 确定
        // The page finishing marks the end of the clear; counting earlier could still see chats
        // that have not yet been deleted.
        waitFor("the page to close", page::isFinishing);

        assertEquals(0, conversationCount());
    }
}
