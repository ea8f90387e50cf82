/*
 * Builds the settings screen with teen mode off, the tap guard cleared and a signed-in test user
 * whose password is marked edited. The tests confirm the cache clearing and check that the video
 * cache file and the app cache file are deleted. They confirm sign-out and check for one logout
 * request, a logged-out account and the screen finishing. They switch teen mode on before tapping
 * sign-out and check that the teen password screen opens with show_type 4 while the user stays
 * signed in. Finally they tap four rows and check that each starts its page.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AccountManager;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The settings screen clears the caches, signs out (through the teen password in teen mode) and opens its sub-pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity open() {
        FakeBackend.get().reset().answer("/auth/loginout", "{\"code\":200,\"message\":\"\"}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // Teen mode is turned off first, so a value left by another test cannot change the
        // sign-out path.
        AppPrefs.getInstance().setChildrenModel(false);
        CommonUtils2.lastClickTime = 0; // the double-tap guard's clock outlives each test
        UserBase user = TestUser.signIn();
        user.setEditedPwd(true);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }


    @Test
    public void clearingTheCacheEmptiesTheVideoAndAppCaches() throws Exception {
        SettingActivity activity = open();
        File video = new File(FileUtils.getVideoCacheDir(), "clip.mp4");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.json");
        // Both files are created before the clear, so their absence afterwards proves that this
        // clear removed them.
        assertTrue(video.createNewFile() && cached.createNewFile());

        activity.findViewById(R.id.layout_clean_video).performClick();
        // Nothing is deleted until the dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(com.nineshow.oaid.R.id.tv_confirm).performClick();
        waitFor("the cleared caches' toast", () -> "清除成功!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(video.exists());
        assertFalse(cached.exists());
    }

    @Test
    public void signingOutAfterConfirmingEndsTheSession() throws Exception {
        SettingActivity activity = open();

        activity.findViewById(R.id.bt_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.nineshow.oaid.R.id.tv_confirm).performClick();
        waitFor("the screen to close once signed out", activity::isFinishing);

        // Exactly one logout call is expected.
        assertEquals(1, FakeBackend.get().requests("/auth/loginout").size());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inTeenModeSigningOutAsksForTheTeenPassword() {
        SettingActivity activity = open();
        // Teen mode is switched on after the screen is built. The sign-out tap therefore reads the
        // mode at click time, not at creation.
        AppPrefs.getInstance().setChildrenModel(true);

        activity.findViewById(R.id.bt_login_out).performClick();

        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeenagersVerActivity.class.getName(), verify.getComponent().getClassName());
        // show_type 4 is what the sign-out path passes to the teen password screen.
        assertEquals(4, verify.getIntExtra("show_type", -1));
        // In teen mode the tap only opens the verification screen, so the session is still active.
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void theRowsOpenTheirPages() {
        SettingActivity activity = open();
        // rows and pages are parallel arrays, so the i-th row must start the i-th page class.
        int[] rows = {R.id.layout_hide, R.id.layout_blacklist, R.id.layoutAccountSecurity, R.id.layout_problem_feedback};
        Class<?>[] pages = {AccountHideActivity.class, BlackListActivity.class, AccountSecurityActivity.class, ReportProblemActivity.class};
        for (int i = 0; i < rows.length; i++) {
            CommonUtils2.lastClickTime = 0; // taps within 800 ms are dropped as double taps
            activity.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
