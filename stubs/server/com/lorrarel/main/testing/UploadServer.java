package com.lorrarel.main.testing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

/**
 * Stand-in for the storage service's upload hosts (Qiniu, FixedZone.zone2: upload-z2.qiniup.com and the
 * others), which NineShowApplication.getUploadManager() uploads avatars, feed photos, voice signatures and logs
 * to; FakeBackend hands it the requests for those hosts. It takes a form upload (multipart: token, key, file)
 * and the SDK's chunked upload (mkblk, bput, mkfile) for files above the put threshold, keeps the file in its
 * folder under the key the app sends (or, with no key, under the file's hash, as the service does), and
 * answers {"hash","key"}, the hash being the service's ETag of the file, or the token's returnBody with its $(key) and
 * $(etag) put in, as the service does. A chunk answers its ctx, offset and CRC32, which the SDK checks. The token
 * is not checked.
 */
final class UploadServer {

    private static final int BLOCK = 4 * 1024 * 1024;

    final File folder;
    /** Block contexts handed out by mkblk/bput: each names the block's bytes so far. */
    private final Map<String, byte[]> blocks = new ConcurrentHashMap<>();

    UploadServer(File folder) {
        this.folder = folder;
    }

    MockResponse dispatch(RecordedRequest request) {
        try {
            String path = FakeBackend.pathOf(request);
            byte[] body = request.getBody().readByteArray();
            if (path.startsWith("/mkblk/")) {
                return chunk(new byte[0], body);
            }
            if (path.startsWith("/bput/")) {
                byte[] before = blocks.remove(path.split("/")[2]);
                return before == null ? error(701, "no such block") : chunk(before, body);
            }
            if (path.startsWith("/mkfile/")) {
                return makeFile(path, new String(body, StandardCharsets.UTF_8), String.valueOf(request.getHeader("Authorization")));
            }
            if ("POST".equals(request.getMethod())) {
                return formUpload(request.getHeader("Content-Type"), body);
            }
            return error(404, "no such path");
        } catch (Exception e) {
            return error(400, e.toString());
        }
    }

    private MockResponse chunk(byte[] before, byte[] chunk) {
        byte[] block = new byte[before.length + chunk.length];
        System.arraycopy(before, 0, block, 0, before.length);
        System.arraycopy(chunk, 0, block, before.length, chunk.length);
        String ctx = UUID.randomUUID().toString();
        blocks.put(ctx, block);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        return json("{\"ctx\":\"" + ctx + "\",\"checksum\":\"\",\"crc32\":" + crc.getValue() + ",\"offset\":" + block.length
                + ",\"host\":\"\",\"expired_at\":" + (System.currentTimeMillis() / 1000 + 86400) + "}");
    }

    /** /mkfile/SIZE[/mimeType/M][/fname/F][/key/BASE64KEY]..., body: the blocks' last ctx, comma-separated. */
    private MockResponse makeFile(String path, String ctxs, String token) throws Exception {
        String key = null;
        String[] parts = path.split("/");
        for (int i = 3; i + 1 < parts.length; i += 2) {
            if ("key".equals(parts[i])) {
                key = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (String ctx : ctxs.split(",")) {
            byte[] block = blocks.remove(ctx.trim());
            if (block == null) {
                return error(701, "no such block");
            }
            file.write(block);
        }
        return keep(key, file.toByteArray(), token);
    }

    /** multipart/form-data with the fields token, key (optional), crc32 (optional) and file. */
    private MockResponse formUpload(String contentType, byte[] body) throws Exception {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return error(400, "not a form upload");
        }
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String key = null;
        String token = "";
        byte[] file = null;
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] value = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            if (headers.contains("name=\"key\"")) {
                key = new String(value, StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"token\"")) {
                token = new String(value, StandardCharsets.UTF_8);
            } else if (headers.contains("name=\"file\"")) {
                file = value;
            }
            at = next;
        }
        if (file == null) {
            return error(400, "file is missing");
        }
        return keep(key, file, token);
    }

    private MockResponse keep(String key, byte[] file, String token) throws IOException {
        String hash = etag(file);
        if (key == null) {
            key = hash;
        }
        File kept = new File(folder, key);
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), file);
        // The token's last part is the upload policy (URL-safe Base64 of its JSON)
        String[] parts = token.split(":");
        String returnBody = "";
        try {
            returnBody = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[parts.length - 1].trim()), StandardCharsets.UTF_8))
                    .optString("returnBody");
        } catch (Exception notAPolicy) {
            // no policy: the plain answer
        }
        if (!returnBody.isEmpty()) {
            return json(returnBody.replace("$(key)", key).replace("$(etag)", hash));
        }
        return json("{\"hash\":\"" + hash + "\",\"key\":\"" + key.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    /** The service's ETag: SHA-1 of the file (one 4 MB block), or of the blocks' SHA-1s, URL-safe Base64. */
    static String etag(byte[] file) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] out;
            if (file.length <= BLOCK) {
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(sha1.digest(file), 0, out, 1, 20);
            } else {
                ByteArrayOutputStream sums = new ByteArrayOutputStream();
                for (int i = 0; i < file.length; i += BLOCK) {
                    MessageDigest block = MessageDigest.getInstance("SHA-1");
                    block.update(file, i, Math.min(BLOCK, file.length - i));
                    sums.write(block.digest());
                }
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(sha1.digest(sums.toByteArray()), 0, out, 1, 20);
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setHeader("X-Reqid", UUID.randomUUID().toString())
                .setBody(body);
    }

    private static MockResponse error(int code, String message) {
        return json("{\"error\":\"" + message.replace("\"", "'") + "\"}").setResponseCode(code);
    }
}
