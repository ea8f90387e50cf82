/*
 * Writes one log file with content and one empty log file into the app's files directory. It then
 * starts the log upload screen with type 2 while the fake backend answers the token request with
 * an empty data list. It checks that the token request's keys name only the non-empty log, with
 * the type and user uid folded into the path. It also checks that the empty answer ends in the
 * token-error toast and the screen finishing.
 */
package com.lorrarel.main.activity;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** Uploading logs - the unread-message logs are found and an upload token is asked for each. */
@RunWith(RobolectricTestRunner.class)
public class SendLiveLogActivityTest {

    @Test
    public void theLogsAreNamedInTheTokenRequestAndARefusedTokenEndsTheUpload() throws Exception {
        // An empty data array is answered as code 200 but without any token, which the screen
        // treats as a refused token.
        FakeBackend.get().reset().answer("/homepage/getLogFileUploadToken", "{\"code\":200,\"data\":[]}");
        NineShowApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TestUser.signIn();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // try-with-resources closes the writer, so the content is flushed before the activity
        // scans the directory.
        try (FileWriter log = new FileWriter(new File(dir, "UnreadMsg_1.log"))) {
            log.write("unread 3");
        }
        // The empty log is not named in the keys below.
        new File(dir, "UnreadMsg_empty.log").createNewFile();

        // The type extra 2 becomes the "2_" prefix of the file name in the key.
        SendLiveLogActivity activity = Robolectric.buildActivity(SendLiveLogActivity.class, new Intent().putExtra("type", 2)).setup().get();
        waitFor("the refused upload to end", activity::isFinishing);

        String keys = FakeBackend.get().requests("/homepage/getLogFileUploadToken").get(0).getRequestUrl().queryParameter("keys");
        // Worked example: the prefix android/unreadMsg/, then the test uid, then /2_ and the file
        // name UnreadMsg_1.log.
        assertEquals("android/unreadMsg/" + TestUser.UID + "/2_UnreadMsg_1.log", keys);
        assertEquals("获取上传token出错,请重试!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
