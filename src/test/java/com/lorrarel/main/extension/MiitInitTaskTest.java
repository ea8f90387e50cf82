/*
 * Runs the start-up device task against a fake backend and checks that it sends one activation
 * report, carrying an os of "1" and the app's package name as bundleID, and then sets the
 * recorded-activation flag in AppPrefs. A second run with that flag set must return before any
 * request. AppPrefs and ConfigManager are singletons that keep their values between runs, so the
 * test clears all three flags before the first run and clears the method-called flag again before
 * the second.
 */
package com.lorrarel.main.extension;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** The start-up device task reports the device's activation once, and never again once it is recorded. */
@RunWith(RobolectricTestRunner.class)
public class MiitInitTaskTest {

    @Test
    public void theActivationIsReportedOnceAndRecorded() throws Exception {
        // The fake server is cleared of earlier answers and recorded requests, and it answers the
        // activation path with a code of 200.
        FakeBackend backend = FakeBackend.get().reset().answer("/api/ard_activate_stat.php", "{\"code\":200}");
        // the activation record outlives each test's application: start from a fresh install
        AppPrefs.getInstance().setLogVf(false);
        AppPrefs.getInstance().setVf(false);
        // The first run should find all three flags cleared, as it would on a fresh install.
        ConfigManager.getInstance().setMethodCalled(false);

        new MiitInitTask().init(RuntimeEnvironment.getApplication());
        // The report is sent asynchronously, so the test polls until the flag is set before it
        // reads the recorded request.
        waitFor("the recorded activation", () -> AppPrefs.getInstance().isLogVf());

        RecordedRequest report = backend.requests("/api/ard_activate_stat.php").get(0);
        assertEquals("1", report.getRequestUrl().queryParameter("os"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.getRequestUrl().queryParameter("bundleID"));
        assertTrue(AppPrefs.getInstance().isLogVf());

        // The flag is cleared again so that, if it is still false after the run, the second run
        // did not get as far as the request.
        ConfigManager.getInstance().setMethodCalled(false);
        new MiitInitTask().init(RuntimeEnvironment.getApplication());
        assertFalse(ConfigManager.getInstance().getMethodCalled()); // it stops before making a request
        // The count is still 1 from the first run, so the second run added no report.
        assertEquals(1, backend.requests("/api/ard_activate_stat.php").size());
    }
}
