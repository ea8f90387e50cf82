/*
 * Feeds alarm actions straight into SystemInfoReceivers and checks which activity it starts. With
 * teen mode on, the timer action opens TeensModelVerActivity, which stays open until the stored
 * teen password is entered. The correct password resets the used-time count and schedules the
 * timer alarm again, and a lock screen closed earlier does not stop the next one. With teen mode
 * off, neither action starts anything.
 */
package com.lorrarel.main.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.TeensModelVerActivity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.view.GradleVerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The teen mode's time-out alarm locks the app until the teen password is given. */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoReceiversTest {

    /**
     * Calls onReceive directly instead of broadcasting, so the work is done before the call
     * returns. The result is the next activity the application started, or null when none was
     * started; reading it removes it from the queue.
     */
    private static Intent fire(String action) {
        Application app = RuntimeEnvironment.getApplication();
        new SystemInfoReceivers().onReceive(app, new Intent(action));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theTimeOutLocksTheAppUntilThePasswordIsGiven() {
        AppPrefs.getInstance().setChildrenModel(true);
        AppPrefs.getInstance().setTeenagersPassword("1234");
        TeensAlarmHelper.INSTANCE.setTeensModeEnabled(false);

        Intent lock = fire("action_teens_model_timer");
        assertEquals(TeensModelVerActivity.class.getName(), lock.getComponent().getClassName());
        // 2,400,000 ms is 40 minutes, which is the span the lock screen names below.
        assertEquals(2400000L, (long) AppPrefs.getInstance().getChildrenStatistics());

        // The lock screen is built from the intent the receiver started, so it gets the same
        // extras.
        TeensModelVerActivity gate = Robolectric.buildActivity(TeensModelVerActivity.class, lock).setup().get();
        assertTrue(((TextView) gate.findViewById(R.id.tv_content)).getText().toString().contains("40分钟")); // the lock names the time-out
        GradleVerificationCodeView code = gate.findViewById(R.id.ver_code_view);
        // Setting the text drives the view's own input handling; a wrong four-digit code gives a
        // toast and leaves the screen open.
        code.editText.setText("0000");
        assertEquals("密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        code.editText.setText("1234");

        assertTrue(gate.isFinishing());
        // The correct code finishes the screen and sets the count back to 0.
        assertEquals(0L, (long) AppPrefs.getInstance().getChildrenStatistics());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent is unwrapped to the intent it will fire, which
        // carries the timer action again.
        assertEquals("action_teens_model_timer",
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void aClosedNightLockLetsTheTimeOutLockAgain() {
        AppPrefs.getInstance().setChildrenModel(true);
        TeensAlarmHelper.INSTANCE.setTeensModeEnabled(false);
        Application app = RuntimeEnvironment.getApplication();

        // Opens the lock screen through its own starter, with false and 0 as arguments, and then
        // destroys it.
        TeensModelVerActivity.startFlags(app, false, 0);
        Robolectric.buildActivity(TeensModelVerActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();

        Intent lock = fire("action_teens_model_timer");
        assertEquals(TeensModelVerActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void withoutTheTeenModeTheAlarmsLockNothing() {
        AppPrefs.getInstance().setChildrenModel(false);
        TeensAlarmHelper.INSTANCE.setTeensModeEnabled(false);

        // Each call returns null because nothing was started.
        assertNull(fire("action_teens_model_timer"));
        assertNull(fire("action_childrenmodle_night"));
    }
}
