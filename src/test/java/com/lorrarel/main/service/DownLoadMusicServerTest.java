package com.lorrarel.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorrarel.main.db.DbCache;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import download.DownloadPaths;

/** J49: the music service saves an anchor's track under its id and marks it done; a missing track is dropped. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadMusicServerTest {

    private static void download(String id, String url, String path) throws InterruptedException {
        Intent start = new Intent().putExtra("musicId", id).putExtra("musicUrl", url);
        Robolectric.buildService(DownLoadMusicServer.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 150 && FakeBackend.get().requests(path).isEmpty(); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aTrackIsSavedUnderItsIdAndAMissingOneLeavesNoFile() throws Exception {
        FakeBackend.get().reset().answer("/music/a.mp3", "MP3");
        DbCache.musicCompleted.remove("7");

        download("7", "https://img.app.example/music/a.mp3", "/music/a.mp3");

        File saved = new File(DownloadPaths.musicDir, "7_a.mp3");
        assertEquals("MP3", new String(Files.readAllBytes(saved.toPath())));
        assertTrue(DbCache.musicCompleted.contains("7"));

        download("8", "https://img.app.example/music/gone.mp3", "/music/gone.mp3");

        assertFalse(new File(DownloadPaths.musicDir, "8_gone.mp3").exists());
        assertFalse(DbCache.musicCompleted.contains("8"));
    }
}
