// Stand-in for SVGAPlayer-Android (com.github.yyued:SVGAPlayer-Android), which the registry doesn't serve:
// reads the parts of an SVGA file that the stand-in keeps. 2.x files are a zlib-deflated protobuf MovieEntity
// (1 version, 2 params {1 viewBoxWidth, 2 viewBoxHeight, 3 fps, 4 frames}, 3 images map<string, bytes>); 1.x
// files are a zip holding movie.binary (the same protobuf) or movie.spec (JSON) and the images as <key>.png.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class SVGAMovieReader {

    private SVGAMovieReader() {
    }

    static SVGAVideoEntity read(byte[] bytes) throws IOException {
        if (bytes.length >= 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            return readZip(bytes);
        }
        return readMovieEntity(inflate(bytes), new LinkedHashMap<>());
    }

    private static byte[] inflate(byte[] bytes) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 2);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated SVGA data");
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new IOException("not SVGA data", e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static SVGAVideoEntity readZip(byte[] bytes) throws IOException {
        byte[] binary = null;
        byte[] spec = null;
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory() || entry.getName().contains("../")) {
                    continue;
                }
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                byte[] content = SVGAParser.readAll(zip);
                if (name.equals("movie.binary")) {
                    binary = content;
                } else if (name.equals("movie.spec")) {
                    spec = content;
                } else {
                    files.put(name, content);
                }
            }
        }
        Map<String, Bitmap> images = new LinkedHashMap<>();
        if (binary != null) {
            return readMovieEntity(binary, images);
        }
        if (spec == null) {
            throw new IOException("no movie.binary or movie.spec in the SVGA zip");
        }
        try {
            JSONObject json = new JSONObject(new String(spec, StandardCharsets.UTF_8));
            JSONObject movie = json.getJSONObject("movie");
            JSONObject viewBox = movie.optJSONObject("viewBox");
            JSONObject imageFiles = json.optJSONObject("images");
            if (imageFiles != null) {
                for (Iterator<String> keys = imageFiles.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    String file = imageFiles.optString(key);
                    byte[] data = files.containsKey(file + ".png") ? files.get(file + ".png") : files.get(file);
                    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        images.put(key, bitmap);
                    }
                }
            }
            return new SVGAVideoEntity(viewBox == null ? 0 : viewBox.optDouble("width", 0),
                    viewBox == null ? 0 : viewBox.optDouble("height", 0),
                    movie.optInt("fps", 20), movie.optInt("frames", 0), images);
        } catch (JSONException e) {
            throw new IOException("bad movie.spec", e);
        }
    }

    private static SVGAVideoEntity readMovieEntity(byte[] data, Map<String, Bitmap> images) throws IOException {
        ProtoReader reader = new ProtoReader(data, 0, data.length);
        double width = 0;
        double height = 0;
        int fps = 20;
        int frames = -1;
        while (reader.hasMore()) {
            int tag = (int) reader.varint();
            int field = tag >>> 3;
            int wireType = tag & 7;
            if (field == 2 && wireType == 2) {
                ProtoReader params = reader.message();
                while (params.hasMore()) {
                    int paramTag = (int) params.varint();
                    int paramType = paramTag & 7;
                    switch (paramTag >>> 3) {
                        case 1:
                            if (paramType == 5) width = params.fixed32Float(); else params.skip(paramType);
                            break;
                        case 2:
                            if (paramType == 5) height = params.fixed32Float(); else params.skip(paramType);
                            break;
                        case 3:
                            if (paramType == 0) fps = (int) params.varint(); else params.skip(paramType);
                            break;
                        case 4:
                            if (paramType == 0) frames = (int) params.varint(); else params.skip(paramType);
                            break;
                        default:
                            params.skip(paramType);
                    }
                }
            } else if (field == 3 && wireType == 2) {
                ProtoReader entry = reader.message();
                String key = null;
                byte[] value = null;
                while (entry.hasMore()) {
                    int entryTag = (int) entry.varint();
                    if (entryTag >>> 3 == 1 && (entryTag & 7) == 2) {
                        key = new String(entry.bytes(), StandardCharsets.UTF_8);
                    } else if (entryTag >>> 3 == 2 && (entryTag & 7) == 2) {
                        value = entry.bytes();
                    } else {
                        entry.skip(entryTag & 7);
                    }
                }
                if (key != null && value != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(value, 0, value.length);
                    if (bitmap != null) {
                        images.put(key, bitmap);
                    }
                }
            } else {
                reader.skip(wireType);
            }
        }
        if (frames < 0) {
            throw new IOException("no movie params in the SVGA data");
        }
        return new SVGAVideoEntity(width, height, fps, frames, images);
    }

    /** Protocol buffers wire format, the few parts the movie header needs. */
    private static final class ProtoReader {
        private final byte[] data;
        private int position;
        private final int end;

        ProtoReader(byte[] data, int position, int end) {
            this.data = data;
            this.position = position;
            this.end = end;
        }

        boolean hasMore() {
            return position < end;
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                int b = nextByte();
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("malformed varint");
        }

        float fixed32Float() throws IOException {
            int bits = 0;
            for (int i = 0; i < 4; i++) {
                bits |= nextByte() << (8 * i);
            }
            return Float.intBitsToFloat(bits);
        }

        byte[] bytes() throws IOException {
            int length = length();
            byte[] out = new byte[length];
            System.arraycopy(data, position, out, 0, length);
            position += length;
            return out;
        }

        ProtoReader message() throws IOException {
            int length = length();
            ProtoReader reader = new ProtoReader(data, position, position + length);
            position += length;
            return reader;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0:
                    varint();
                    break;
                case 1:
                    advance(8);
                    break;
                case 2:
                    advance(length());
                    break;
                case 5:
                    advance(4);
                    break;
                default:
                    throw new IOException("unsupported wire type " + wireType);
            }
        }

        private int length() throws IOException {
            long length = varint();
            if (length < 0 || position + length > end) {
                throw new IOException("truncated field");
            }
            return (int) length;
        }

        private void advance(int count) throws IOException {
            if (position + count > end) {
                throw new IOException("truncated field");
            }
            position += count;
        }

        private int nextByte() throws IOException {
            if (position >= end) {
                throw new IOException("truncated data");
            }
            return data[position++] & 0xff;
        }
    }
}
