/*
 * Computes MD5 hashes as lower-case hex for files, byte arrays and strings, and checks them
 * against expected values without regard to case. fileMd5 and md5Bytes share one static
 * MessageDigest and lock on it, resetting it each time, because the digest keeps state between
 * calls; md5OfString creates its own digest instead. Errors are reported by returning "" rather
 * than by throwing, so the verify methods see a mismatch for any non-empty expected value.
 */
package com.lorrarel.main.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Created once in the static block; stays null if the MD5 algorithm is unavailable.
     */
    public static MessageDigest digest = null;
    public static final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    static {
        try {
            digest = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编码字节数组, 每位转换成两个HEX (byte => Hex)
     */
    public static String encodeHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buf.append(byteToHex(bytes[i]));
        }
        return buf.toString();
    }

    /**
     * 将单个字节byte转为HEX （byte => Hex）
     */
    public static String byteToHex(byte bt) {
        // Adds 256 to a negative byte to get its unsigned value. For example, -1 becomes 255,
        // giving digits 15 and 15, so "ff", while 10 gives "0a".
        int n = bt;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * 计算文件MD5值，出错时返回空字符串
     */
    public static String fileMd5(File file) {

        // A missing or unreadable file ends in the IOException handler and returns "". An empty
        // file yields the hash of no bytes, since the loop never runs.
        FileInputStream in = null;
        String resultString = "";
        FileChannel ch = null;
        try {
            in = new FileInputStream(file);
            ch = in.getChannel();
            // Hashes the file through read-only mappings of at most Integer.MAX_VALUE bytes each,
            // the most FileChannel.map accepts.
            long size = file.length();
            synchronized (digest) {
                digest.reset();
                // A 3,000,000,000-byte file is mapped as 2,147,483,647 bytes from offset 0, then
                // 852,516,353 bytes from offset 2,147,483,647.
                for (long pos = 0; pos < size; pos += Integer.MAX_VALUE) {
                    MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, pos,
                            Math.min((long) Integer.MAX_VALUE, size - pos));
                    digest.update(byteBuffer);
                }
                resultString = bytesToHex(digest.digest());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ch != null) {
                try {
                    ch.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return resultString;
    }

    /**
     * 计算字节数组的MD5值（小写HEX）
     */
    public static String md5Bytes(byte[] bytes) {
        String resultString = "";
        synchronized (digest) {
            digest.reset();
            digest.update(bytes);
            resultString = bytesToHex(digest.digest());
        }
        return resultString;
    }

    /** Same as {@link #md5Text}. */
    public static String md5(String s) {
        return md5Text(s);
    }

    /**
     * 对String进行MD5签名
     *
     * @param s 源字符串
     * @return 返回小写MD5值
     */
    public static String md5Text(String s) {
        // Encodes UTF-8, the same as md5OfString, so both return the same hash.
        return md5Bytes(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 对String进行MD5签名,如果异常，则返回空
     *
     * @param s 原字符串
     * @return 返回小写MD5值
     */
    public static String md5OfString(String s) {
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            resultString = encodeHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return resultString;
    }

    public static String byteToHexMasked(byte bt) {
        // The byte is sign-extended to int before masking, but the masks keep only the high and
        // low nibble. So -1 gives 15 and 15, "ff", the same as byteToHex.
        return hexDigits[(bt & 0xF0) >> 4] + hexDigits[bt & 0x0F];
    }

    public static String bytesToHex(byte[] bytes) {
        return encodeHexRange(bytes, 0, bytes.length);
    }

    /**
     * Reads bytes from start to start + len - 1 with no bounds check, so a range beyond the array
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String encodeHexRange(byte[] bytes, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int ii = start; ii < start + len; ii++)
            sb.append(byteToHexMasked(bytes[ii]));
        return sb.toString();
    }

    /**
     * 校验文件md5值, 不区分大小写
     */
    public static boolean verifyFileMd5(File file, String md5) {
        String fmd5 = fileMd5(file);
        return fmd5.equalsIgnoreCase(md5);
    }

    public static boolean verifyFileMd5ByPath(String path, String md5) {
        return verifyFileMd5(new File(path), md5);
    }

    /**
     * 对String进行MD5签名并校验md5
     *
     * @param s   原字符串
     * @param md5 md5值, 不区分大小写
     */
    public static boolean verifyMd5OfString(String s, String md5) {
        String resultString = md5Text(s);
        return resultString.equalsIgnoreCase(md5);
    }

    public static boolean verifyMd5OfChars(char[] chars, String md5) {
        // Hashes the characters as a String, which md5Text encodes as UTF-8.
        String s = new String(chars);
        return verifyMd5OfString(s, md5);
    }

    /**
     * 计算文件md5值
     **/
    public static String fileMd5ByPath(String path) {
        return fileMd5(new File(path));
    }

    public static String getFileMD5String(File file) {
        return fileMd5(file);
    }

    /**
     * A cache file name for a url: the MD5 of the whole url, so each url keeps one file.
     */
    public static String parseUrlToFileName(String url) {
        // A null url is hashed as an empty string instead of throwing.
        return md5OfString(url == null ? "" : url);
    }
}
