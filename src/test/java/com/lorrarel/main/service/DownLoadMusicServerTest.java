/*
 * Starts DownLoadMusicServer with a track id and URL, then waits on its background work. A served
 * track is written as id_filename in the music directory, and its id is added to the completed
 * set. A URL for which the fake backend has no answer leaves neither a file nor a completed mark.
 */
package com.lorrarel.main.service;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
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

import java.io.File;
import java.nio.file.Files;

import download.DownloadPaths;

/** The music service saves an anchor's track under its id and marks it done; a missing track is dropped. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadMusicServerTest {

    private static void download(String id, String url) {
        Intent start = new Intent().putExtra("musicId", id).putExtra("musicUrl", url);
        // startCommand runs the service's start handling with start id 1 and no flags.
        Robolectric.buildService(DownLoadMusicServer.class, start).create().startCommand(0, 1);
    }

    @Test
    public void aTrackIsSavedUnderItsIdAndAMissingOneLeavesNoFile() throws Exception {
        FakeBackend.get().reset().answer("/music/a.mp3", "MP3");
        // Removing id 7 first stops a completed mark from an earlier run from satisfying the wait.
        DbCache.musicCompleted.remove("7");

        download("7", "https://img.app.example/music/a.mp3");
        waitFor("the saved track", () -> DbCache.musicCompleted.contains("7"));

        // The file name joins the id and the URL's last segment: 7 and a.mp3 give 7_a.mp3.
        File saved = new File(DownloadPaths.musicDir, "7_a.mp3");
        assertEquals("MP3", new String(Files.readAllBytes(saved.toPath())));
        assertTrue(DbCache.musicCompleted.contains("7"));

        // The wait that follows this call ends as soon as the request is seen, and the checks
        // below run from that point.
        download("8", "https://img.app.example/music/gone.mp3");
        // a missing track never gets a file
        waitForRequest("/music/gone.mp3");

        assertFalse(new File(DownloadPaths.musicDir, "8_gone.mp3").exists());
        assertFalse(DbCache.musicCompleted.contains("8"));
    }
}
