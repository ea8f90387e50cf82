// Stand-in for VAP (com.tencent.qgame.animplayer), which the registry doesn't serve: reads a VAP file's
// configuration. A VAP file is an MP4 whose top-level "vapc" box holds JSON: "info" (v, f frames, w, h, videoW,
// videoH, fps) and "src" (srcId, srcType "img"/"txt", srcTag). A file without that box (version 1) gets its
// frame count from the movie header's duration.
package com.tencent.qgame.animplayer;

import com.tencent.qgame.animplayer.mix.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class VapFileReader {

    static final String SRC_TEXT = "txt";
    static final int ERROR_FILE = 10007;
    static final int ERROR_CONFIG = 10005;
    private static final int VERSION1_FPS = 20;

    static final class Content {
        final AnimConfig config;
        final List<Resource> resources;

        Content(AnimConfig config, List<Resource> resources) {
            this.config = config;
            this.resources = resources;
        }
    }

    static final class VapException extends Exception {
        final int errorType;

        VapException(int errorType, String message, Throwable cause) {
            super(message, cause);
            this.errorType = errorType;
        }
    }

    private VapFileReader() {
    }

    static Content read(File file, boolean version1Enabled) throws VapException {
        if (!file.isFile() || !file.canRead()) {
            throw new VapException(ERROR_FILE, "file not found: " + file, null);
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long[] vapc = findBox(raf, 0, raf.length(), "vapc");
            if (vapc != null) {
                byte[] json = new byte[(int) vapc[1]];
                raf.seek(vapc[0]);
                raf.readFully(json);
                return parseVapc(new JSONObject(new String(json, StandardCharsets.UTF_8)));
            }
            if (!version1Enabled) {
                throw new VapException(ERROR_CONFIG, "no vapc box and version 1 is off", null);
            }
            return new Content(version1Config(raf), new ArrayList<>());
        } catch (VapException e) {
            throw e;
        } catch (Exception e) {
            throw new VapException(ERROR_CONFIG, "unreadable VAP file: " + e.getMessage(), e);
        }
    }

    private static Content parseVapc(JSONObject json) throws VapException {
        JSONObject info = json.optJSONObject("info");
        if (info == null) {
            throw new VapException(ERROR_CONFIG, "vapc has no info", null);
        }
        AnimConfig config = new AnimConfig();
        config.version = info.optInt("v", 2);
        config.totalFrames = info.optInt("f", 0);
        config.width = info.optInt("w", 0);
        config.height = info.optInt("h", 0);
        config.videoWidth = info.optInt("videoW", 0);
        config.videoHeight = info.optInt("videoH", 0);
        config.fps = info.optInt("fps", VERSION1_FPS);
        List<Resource> resources = new ArrayList<>();
        JSONArray sources = json.optJSONArray("src");
        if (sources != null) {
            for (int i = 0; i < sources.length(); i++) {
                JSONObject src = sources.optJSONObject(i);
                if (src != null) {
                    resources.add(new Resource(src.optString("srcId"), src.optString("srcType"), src.optString("srcTag")));
                }
            }
        }
        config.isMix = !resources.isEmpty();
        if (config.totalFrames <= 0) {
            throw new VapException(ERROR_CONFIG, "vapc has no frames", null);
        }
        return new Content(config, resources);
    }

    /** Frames from moov/mvhd duration and time scale, at the version 1 frame rate. */
    private static AnimConfig version1Config(RandomAccessFile raf) throws IOException, VapException {
        long[] moov = findBox(raf, 0, raf.length(), "moov");
        if (moov == null) {
            throw new VapException(ERROR_CONFIG, "no moov box", null);
        }
        long[] mvhd = findBox(raf, moov[0], moov[0] + moov[1], "mvhd");
        if (mvhd == null) {
            throw new VapException(ERROR_CONFIG, "no mvhd box", null);
        }
        raf.seek(mvhd[0]);
        int version = raf.readUnsignedByte();
        raf.skipBytes(3);
        long timeScale;
        long duration;
        if (version == 1) {
            raf.skipBytes(16);
            timeScale = raf.readInt() & 0xffffffffL;
            duration = raf.readLong();
        } else {
            raf.skipBytes(8);
            timeScale = raf.readInt() & 0xffffffffL;
            duration = raf.readInt() & 0xffffffffL;
        }
        if (timeScale <= 0) {
            throw new VapException(ERROR_CONFIG, "bad time scale", null);
        }
        AnimConfig config = new AnimConfig();
        config.version = 1;
        config.fps = VERSION1_FPS;
        config.totalFrames = (int) Math.max(1, duration * VERSION1_FPS / timeScale);
        return config;
    }

    /** The payload {offset, size} of the first box of this type between start and end, or null. */
    private static long[] findBox(RandomAccessFile raf, long start, long end, String type) throws IOException {
        long position = start;
        byte[] typeBytes = new byte[4];
        while (position + 8 <= end) {
            raf.seek(position);
            long size = raf.readInt() & 0xffffffffL;
            raf.readFully(typeBytes);
            long header = 8;
            if (size == 1) {
                size = raf.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header || position + size > end) {
                throw new IOException("bad box size at " + position);
            }
            if (new String(typeBytes, StandardCharsets.US_ASCII).equals(type)) {
                return new long[]{position + header, size - header};
            }
            position += size;
        }
        return null;
    }
}
