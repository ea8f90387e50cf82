/*
 * Checks that the emoji pack download unpacks its zip entry under the app's emoji folder, and that
 * the emoji loader then reads a packed emoji from that folder and requests only the one the pack
 * lacks. The fake backend serves a generated zip as text under the pack's path. The test deletes
 * any earlier unpacked file, starts the download and waits for the file to appear. It then loads
 * two emojis and waits for the request of the missing one before asserting.
 */
package com.lorrarel.main.tools;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertTrue;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.common.util.EmojiManager;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;

/** The emoji pack zip is downloaded at start-up and unpacked where the emoji reader takes its pictures from. */
@RunWith(RobolectricTestRunner.class)
public class AppInitEmojiListHelperTest {

    /** A one-file stored zip whose bytes are all ASCII, so the fake backend can serve it as text. */
    private static String asciiZip(String name) throws Exception {
        // Tries salt 0, 1, 2 and so on in the content, and returns the first archive whose every
        // byte is 7-bit ASCII, headers and CRC included. Size and CRC change with the content, so
        // each salt gives new header bytes. The loop has no upper bound.
        for (int salt = 0; ; salt++) {
            byte[] content = ("smile" + salt).getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(content);
            ZipEntry entry = new ZipEntry(name);
            // A STORED entry must carry its size and CRC before putNextEntry, or ZipOutputStream
            // throws a ZipException.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(content.length);
            entry.setCrc(crc.getValue());
            // A fixed timestamp keeps the DOS time fields in the local header the same on every
            // run, so which salt is returned does not depend on the clock.
            entry.setTime(new java.util.GregorianCalendar(2020, 0, 1).getTimeInMillis());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(entry);
                zip.write(content);
                zip.closeEntry();
            }
            byte[] bytes = out.toByteArray();
            boolean ascii = true;
            for (byte b : bytes) {
                // Java bytes are signed, so b >= 0 holds exactly for bytes below 0x80.
                ascii &= b >= 0;
            }
            if (ascii) {
                // With every byte below 0x80, US-ASCII turns each byte into one char of the same
                // value, so the text maps back to the same zip bytes.
                return new String(bytes, StandardCharsets.US_ASCII);
            }
        }
    }

    @Test
    public void theEmojiPackIsUnpackedWhereTheEmojiReaderLooks() throws Exception {
        FakeBackend backend = FakeBackend.get().reset().answer("/resource/mobile/face/emoji.zip", asciiZip("emoji/e1.png"));
        File unpacked = new File(FileUtils.getAppDir(NineShowFilePathManager.emojiFolder), "emoji/e1.png");
        // Removes any file left by an earlier run, so the wait below can only pass on a fresh
        // unpack.
        unpacked.delete();

        AppInitEmojiListHelper.Companion.getInstance().downloadEmojiZipInBackground();
        waitFor("the unpacked emoji pack", () -> unpacked.length() > 0);

        // the reader takes an emoji the pack holds from the folder, and fetches only one it lacks
        String face = "https://img.emoji-assets.example/resource/mobile/face/emoji/";
        EmojiManager.Companion.getInstance().loadBitmap(RuntimeEnvironment.getApplication(), face + "e1.png", "[e1]", 0, 4, (a, b, c, d) -> Unit.INSTANCE);
        EmojiManager.Companion.getInstance().loadBitmap(RuntimeEnvironment.getApplication(), face + "e2.png", "[e2]", 0, 4, (a, b, c, d) -> Unit.INSTANCE);
        // The request for e2 shows the loader has run before the next check confirms that e1
        // caused no request.
        waitForRequest("/resource/mobile/face/emoji/e2.png");

        // "smile" is the prefix of the content asciiZip stored, so the file holds the packed
        // bytes.
        assertTrue(new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.US_ASCII).startsWith("smile"));
        assertTrue(backend.requests("/resource/mobile/face/emoji/e1.png").isEmpty());
    }
}
