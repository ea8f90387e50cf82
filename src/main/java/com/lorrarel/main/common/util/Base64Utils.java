/*
 * Moves data between files, byte arrays and Base64 text using Android's Base64 with NO_WRAP, so
 * encoded text has no line breaks. Writing decodes the text first and then streams the bytes to
 * disk in chunks, creating parent directories as needed. Reading loads the whole file into memory
 * and then encodes it, so writeBase64ToFile restores what readBase64File produced for the same
 * path.
 */
package com.lorrarel.main.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Utils {
    /**
     * Chunk size for both copy loops; readFileBytes also starts its in-memory buffer at twice this
     * size, 2048 bytes.
     */
    public static final int BUFFER_SIZE = 1024;
    
    /**
     * 方法描述：将bytes转换成文件
     * 
     * @param path
     * @param data
     * @throws Exception
     */
    public static void writeBytesToFile(byte[] data, String path) throws Exception {
        // 将bytes转换成文件
        InputStream in = new ByteArrayInputStream(data);

        File file = new File(path);

        // Parent directories are created first because FileOutputStream cannot open a path whose
        // directory does not exist.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // If the file already exists, createNewFile leaves it in place, and opening the
        // FileOutputStream below truncates it, so old content is replaced rather than appended.
        file.createNewFile();
        OutputStream out = new FileOutputStream(file);

        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead;
        // read returns -1 at end of data, and only bytesRead bytes are written each pass. For
        // example, 2500 bytes are written as 1024, 1024 and 452, so stale bytes left in the buffer
        // never reach the file.
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
            out.flush();
        }
        // 先开的流，要后关掉
        out.close();
        in.close();
    }

    /**
     * 方法描述：将base64字符转换成文件
     * 
     * @param path
     * @param base64
     * @throws Exception
     */
    public static void writeBase64ToFile(String path, String base64) throws Exception {
        // Decoding happens before any file is touched, so malformed Base64 makes Base64.decode
        // throw IllegalArgumentException and no file is created.
        byte[] data = decodeBase64(base64);
        writeBytesToFile(data, path);
    }

    /**
     * 方法描述：读取文件转换成base64字符串
     * 
     * @param path
     * @return
     * @throws Exception
     */
    public static String readBase64File(String path) throws Exception {
        byte[] data = readFileBytes(path);
        String file = encodeBase64(data);
        return file;
    }

    /**
     * 方法描述：读取文件转换成字节
     * 
     * @param filename
     * @return
     * @throws Exception
     */
    public static byte[] readFileBytes(String filename) throws Exception {
        // A missing file returns this empty array instead of throwing, so callers cannot tell a
        // missing file from an empty one.
        byte[] data = new byte[0];

        File file = new File(filename);
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(BUFFER_SIZE * 2);

            byte[] buffer = new byte[BUFFER_SIZE];
            byte[] temp = null;
            int size = 0;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
                out.flush();
            }
            out.close();
            in.close();
            // Reading the bytes after close still works because a ByteArrayOutputStream keeps its
            // contents once closed.
            temp = out.toByteArray();
            data = temp;
        }
        return data;
    }

    /**
     * 方法描述：base64解码
     * 
     * @param data
     * @return
     */
    public static byte[] decodeBase64(String data) throws Exception {
        byte[] bytes;
        // NO_WRAP matches encodeBase64, so text produced there decodes back to the same bytes.
        bytes = Base64.decode(data, Base64.NO_WRAP);
        return bytes;
    }

    /**
     * 方法描述：base64编码
     * 
     * @param data
     * @return
     */
    public static String encodeBase64(byte[] data) throws Exception {
        String encode;
        // Base64 output is pure ASCII, so the platform default charset used by new String does not
        // change the result.
        encode = new String(Base64.encode(data, Base64.NO_WRAP));
        return encode;
    }
}
