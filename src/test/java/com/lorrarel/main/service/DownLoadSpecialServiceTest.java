package com.lorrarel.main.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import download.DownloadPaths;

/** J49: the PK effect service fetches the effect list and downloads the effects it lacks or that changed. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadSpecialServiceTest {

    private static String list(String addtime) {
        return "{\"code\":200,\"data\":{\"giftList\":[],\"punishList\":[{\"name\":\"p1\",\"url\":\"https://img.app.example/pk/p1.zip\","
                + "\"fileName\":\"p1.zip\",\"addtime\":\"" + addtime + "\"}]}}";
    }

    /** Starts the service and waits until the CDN has been asked `downloads` times in all and the file is written. */
    private static void startAndWait(File effect, int downloads) throws Exception {
        Robolectric.buildService(DownLoadSpecialService.class, new Intent()).create().startCommand(0, 1);
        for (int i = 0; i < 150 && (FakeBackend.get().requests("/pk/p1.zip").size() < downloads || !effect.exists()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        long end = System.currentTimeMillis() + 300; // a download that should not happen would show by now
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void missingAndChangedEffectsAreDownloadedAndUnchangedOnesKept() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/common/getPkPunishEffects", list("1")).answer("/pk/p1.zip", "ZIP-1");
        AppPrefs.getInstance().setArEffectDts("");
        File effect = new File(DownloadPaths.stickerDir, "p1.zip");
        effect.delete();

        startAndWait(effect, 1);
        assertEquals("ZIP-1", new String(Files.readAllBytes(effect.toPath())));
        assertEquals(list("1"), AppPrefs.getInstance().getArEffectDts());

        startAndWait(effect, 1);
        assertEquals(1, backend.requests("/pk/p1.zip").size());

        backend.answer("/common/getPkPunishEffects", list("2")).answer("/pk/p1.zip", "ZIP-2");
        startAndWait(effect, 2);
        assertEquals(2, backend.requests("/pk/p1.zip").size());
    }
}
