/*
 * Runs DownLoadSpecialService against a fake effect list and checks which effect files it fetches.
 * The service stores the list response it receives. On later runs it downloads an effect only when
 * its file is absent or its addtime differs from the stored list. An entry of another file type
 * earlier in the list does not keep a later zip from being saved. Request counts build up across
 * runs, because the backend is reset only at the start of each test.
 */
package com.lorrarel.main.service;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import download.DownloadPaths;

/** The PK effect service fetches the effect list and downloads the effects it lacks or that changed. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadSpecialServiceTest {

    /**
     * The response has an empty gift list and one punish entry, p1.zip. Only addtime varies, so
     * two calls with different values describe the same effect after a change.
     */
    private static String list(String addtime) {
        return "{\"code\":200,\"data\":{\"giftList\":[],\"punishList\":[{\"name\":\"p1\",\"url\":\"https://img.app.example/pk/p1.zip\","
                + "\"fileName\":\"p1.zip\",\"addtime\":\"" + addtime + "\"}]}}";
    }

    private static String contentOf(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so a wait on its content keeps polling
            // instead of failing.
            return "";
        }
    }

    /**
     * Starts the service and waits until it has asked for the effect list `lists` times and the CDN `downloads`
     * times in all, and the file holds this content.
     */
    private static void startAndWait(File effect, int lists, int downloads, String content) throws Exception {
        Robolectric.buildService(DownLoadSpecialService.class, new Intent()).create().startCommand(0, 1);
        // The counts are totals since the backend was reset, so each run's expected numbers
        // include the earlier runs.
        waitFor("the effect list and the file " + content, () -> FakeBackend.get().requests("/common/getPkPunishEffects").size() >= lists
                && FakeBackend.get().requests("/pk/p1.zip").size() >= downloads && content.equals(contentOf(effect)));
        // After the expected state holds, a further 300 ms lets a download that should not happen
        // be recorded before the caller asserts on the counts.
        long end = System.nanoTime() + 300_000_000L;
        waitFor("300 ms, for a download that should not happen to show", () -> System.nanoTime() > end);
    }

    @Test
    public void missingAndChangedEffectsAreDownloadedAndUnchangedOnesKept() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/common/getPkPunishEffects", list("1")).answer("/pk/p1.zip", "ZIP-1");
        // Resets the stored effect list before the first run. After that run it holds the full
        // list response, as asserted below.
        AppPrefs.getInstance().setArEffectDts("");
        File effect = new File(DownloadPaths.stickerDir, "p1.zip");
        // Deleting the file forces the first run to download it.
        effect.delete();

        startAndWait(effect, 1, 1, "ZIP-1");
        assertEquals("ZIP-1", new String(Files.readAllBytes(effect.toPath())));
        assertEquals(list("1"), AppPrefs.getInstance().getArEffectDts());

        // With the same addtime and the file present, the list is fetched a second time but the
        // download count stays at 1.
        startAndWait(effect, 2, 1, "ZIP-1");
        assertEquals(1, backend.requests("/pk/p1.zip").size());

        backend.answer("/common/getPkPunishEffects", list("2")).answer("/pk/p1.zip", "ZIP-2");
        // addtime 2 marks p1 as changed, which gives a third list fetch and a second download, and
        // the file now holds ZIP-2.
        startAndWait(effect, 3, 2, "ZIP-2");
        assertEquals(2, backend.requests("/pk/p1.zip").size());
    }

    @Test
    public void anEffectThatIsNoZipDoesNotStopTheOnesAfterIt() throws Exception {
        // The svga entry comes first, so the zip is only reached if the service gets past it.
        FakeBackend.get().reset()
                .answer("/common/getPkPunishEffects", "{\"code\":200,\"data\":{\"giftList\":[],\"punishList\":["
                        + "{\"name\":\"p2\",\"url\":\"https://img.app.example/pk/p2.svga\",\"fileName\":\"p2.svga\",\"addtime\":\"1\"},"
                        + "{\"name\":\"p1\",\"url\":\"https://img.app.example/pk/p1.zip\",\"fileName\":\"p1.zip\",\"addtime\":\"1\"}]}}")
                .answer("/pk/p2.svga", "SVGA").answer("/pk/p1.zip", "ZIP-1");
        AppPrefs.getInstance().setArEffectDts("");
        File effect = new File(DownloadPaths.stickerDir, "p1.zip");
        effect.delete();
        // Both files are deleted, so each is missing and due for download.
        new File(DownloadPaths.stickerDir, "p2.svga").delete();

        Robolectric.buildService(DownLoadSpecialService.class, new Intent()).create().startCommand(0, 1);
        waitFor("the zip after the svga", () -> "ZIP-1".equals(contentOf(effect)));

        assertEquals("ZIP-1", new String(Files.readAllBytes(effect.toPath())));
    }
}
