/*
 * Tests turning teen mode on and off through the password screen. teenMode puts the prefs in a
 * known state, openFromSettings builds the password screen from the settings button's intent, and
 * type enters one full code. Turning the mode on takes two matching codes and schedules a timer
 * alarm. Turning it off takes the stored password and leaves no alarm scheduled.
 */
package com.lorrarel.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.lorrarel.main.R;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.receiver.SystemInfoReceivers;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.view.GradleVerificationCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Turning the teen mode on with a password (and its 40-minute timer), and off again with it. */
@RunWith(RobolectricTestRunner.class)
public class TeenagersVerActivityTest {

    /**
     * Resets the backend and sets the mode flag, password and statistics value in the shared prefs
     * before each test.
     */
    private static void teenMode(boolean on, String password) {
        FakeBackend.get().reset();
        AppPrefs.getInstance().setChildrenModel(on);
        AppPrefs.getInstance().setTeenagersPassword(password);
        AppPrefs.getInstance().setChildrenStatistics(0L);
    }

    /** The teen mode screen opens the password screen the way its button does. */
    private static TeenagersVerActivity openFromSettings() {
        // The settings screen's name is used as it stands in the code.
        TeenagersAcitvity settings = Robolectric.buildActivity(TeenagersAcitvity.class).setup().get();
        settings.findViewById(R.id.tv_confrim).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(TeenagersVerActivity.class, next).setup().get();
    }

    /**
     * Sets the whole code in one go, so each call is one complete entry.
     */
    private static void type(TeenagersVerActivity activity, String code) {
        ((GradleVerificationCodeView) activity.findViewById(R.id.ver_code_view)).editText.setText(code);
    }

    /**
     * The alarm manager's shadow shows which alarms are scheduled.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void aConfirmedPasswordTurnsTheModeOnStartsTheTimerAndOpensTheRestrictedList() {
        teenMode(false, "");
        TeenagersVerActivity activity = openFromSettings();

        // The first call is the entry and the second the confirmation.
        type(activity, "1234");
        type(activity, "1234");

        assertTrue(TeensAlarmHelper.INSTANCE.isTeensModeSet());
        assertEquals("1234", TeensAlarmHelper.INSTANCE.getTeensPassword());
        // The timer is the next scheduled alarm; the intent saved in its pending intent names the
        // action and the receiver.
        ShadowAlarmManager.ScheduledAlarm timer = alarms().getNextScheduledAlarm();
        Intent fired = shadowOf(timer.operation).getSavedIntent();
        assertEquals("action_teens_model_timer", fired.getAction());
        assertEquals(SystemInfoReceivers.class.getName(), fired.getComponent().getClassName());
        assertEquals(TeenagersListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMismatchedConfirmationLeavesTheModeOff() {
        teenMode(false, "");
        TeenagersVerActivity activity = openFromSettings();

        type(activity, "1234");
        type(activity, "4321");

        // Different codes bring a toast, and the mode stays off with nothing started.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(TeensAlarmHelper.INSTANCE.isTeensModeSet());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyTheRightPasswordTurnsTheModeOffAndStopsTheTimer() {
        teenMode(true, "1234");
        TeenagersVerActivity activity = openFromSettings();

        // A wrong code brings a toast and leaves the mode on.
        type(activity, "0000");
        assertEquals("密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertTrue(TeensAlarmHelper.INSTANCE.isTeensModeSet());

        type(activity, "1234");
        assertFalse(TeensAlarmHelper.INSTANCE.isTeensModeSet());
        // Once the mode is off, no alarm remains scheduled.
        assertNull(alarms().getNextScheduledAlarm());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
    }
}
