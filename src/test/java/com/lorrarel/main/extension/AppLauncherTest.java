package com.lorrarel.main.extension;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The SDK bootstrap after consent runs every start task and the application's own init. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    private Process mainProcess;

    /**
     * The start tasks run only in the app's main process, which InitTaskManager tells by the name in
     * /proc/PID/cmdline. Robolectric reports pid 0: point it at a process named like the app.
     */
    private void runAsTheMainProcess() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        mainProcess = new ProcessBuilder("bash", "-c", "exec -a " + name + " cat").start();
        ShadowProcess.setPid((int) mainProcess.pid());
    }

    @After
    public void endTheMainProcess() {
        if (mainProcess != null) {
            mainProcess.destroy();
        }
    }

    @Test
    public void initAppRunsTheStartTasksAndTheApplicationInit() throws Exception {
        FakeBackend.get().reset();
        TestUser.signIn();
        NineShowApplication.isExtensionsInitialized = false;
        NineShowApplication.accountManager = null;
        runAsTheMainProcess();

        AppLauncher.initApp();
        // ServiceInitTask asks for the dynamic menu, and its last step fetches the emoji zip
        waitFor("the start tasks' requests", () -> !FakeBackend.get().requests("/resource/mobile/face/emoji.zip").isEmpty()
                && !FakeBackend.get().requests("/dynamic/dynamic/getMenu").isEmpty()
                && !FakeBackend.get().requests("/index.php/auth/checktoken").isEmpty());

        assertTrue(NineShowApplication.isExtensionsInitialized);
        assertFalse(FakeBackend.get().requests("/resource/mobile/face/emoji.zip").isEmpty());
        assertFalse(FakeBackend.get().requests("/dynamic/dynamic/getMenu").isEmpty());
        assertNotNull(NineShowApplication.accountManager);
        assertEquals(TestUser.TOKEN, FakeBackend.get().requests("/index.php/auth/checktoken").get(0)
                .getRequestUrl().queryParameter("token"));
    }
}
