package com.lorrarel.main.tools;

import static com.lorrarel.main.testing.Waits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.lorrarel.base.utils.NineShowFilePathManager;
import com.lorrarel.main.common.util.FileUtils;
import com.lorrarel.main.testing.FakeBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J49: the emoji pack zip is downloaded at start-up and unpacked into the emoji folder. */
@RunWith(RobolectricTestRunner.class)
public class AppInitEmojiListHelperTest {

    /** A one-file stored zip whose bytes are all ASCII, so the fake backend can serve it as text. */
    private static String asciiZip(String name) throws Exception {
        for (int salt = 0; ; salt++) {
            byte[] content = ("smile" + salt).getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(content);
            ZipEntry entry = new ZipEntry(name);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(content.length);
            entry.setCrc(crc.getValue());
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
                ascii &= b >= 0;
            }
            if (ascii) {
                return new String(bytes, StandardCharsets.US_ASCII);
            }
        }
    }

    @Test
    public void theEmojiPackIsDownloadedAndUnpacked() throws Exception {
        String zip = asciiZip("e1.png");
        FakeBackend.get().reset().answer("/resource/mobile/face/emoji.zip", zip);
        File dir = FileUtils.getAppDir(NineShowFilePathManager.emojiFolder);
        File unpacked = new File(dir, "e1.png");
        unpacked.delete();

        AppInitEmojiListHelper.Companion.getInstance().downloadEmojiZipInBackground();
        // the zip is removed once it is unpacked
        waitFor("the unpacked emoji pack", () -> unpacked.length() > 0 && !new File(dir, "emoji.zip").exists());

        assertTrue(new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.US_ASCII).startsWith("smile"));
        assertFalse(new File(dir, "emoji.zip").exists());
    }
}
