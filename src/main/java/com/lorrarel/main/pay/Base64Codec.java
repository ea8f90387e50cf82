/*
 * Converts between byte arrays and standard Base64 text with '=' padding; RsaSignUtil uses it to
 * decode keys and signatures and to encode signatures. A static block fills a 128-entry decode
 * table, with unmapped entries set to -1, and a 64-entry encode table before any method runs.
 * decode removes whitespace in place, requires a multiple of four characters, and decodes every
 * quartet but the last strictly. It then accepts the last quartet with zero, one or two pad
 * characters and returns null for any other form. encode works in 3-byte groups and pads a 1- or
 * 2-byte remainder.
 */
package com.lorrarel.main.pay;

/**
 * Base64编码解码工具类
 * 纯Java实现，不依赖Android/第三方库
 * 使用标准Base64字符集(A-Z, a-z, 0-9, +, /)，等于号(=)作为填充字符
 * 处理三字节到四字符的转换，以及反向转换
 */
public final class Base64Codec {

    /**
     * encode's block math uses these: a 3-byte group is 24 bits, so data.length * 8 % 24 is always
     * 0, 8 or 16.
     */
    public static final int CHUNK_BITS = 24;
    public static final int BYTE_BITS = 8;
    public static final int NIBBLE_SHIFT = 16;
    public static final int NIBBLE_BITS = 4;
    /**
     * ~0x7F sets every bit above the low seven. A byte promoted to int shares bits with this mask
     * exactly when it is negative, which is how encode detects sign extension.
     */
    public static final int SIGN_BIT = ~0x7F;

    /** 填充字符 '=' */
    public static final char PAD_CHAR = '=';

    public static final boolean STRICT_MODE = false;

    /** 解码表大小：128个ASCII字符 */
    public static final int ASCII_LIMIT = 128;

    /** 编码表大小/字符集大小：64个标准Base64字符 */
    public static final int TABLE_SIZE = 64;

    /** Base64字符-索引解码查找表，非法字符对应值为 -1 */
    public static final byte[] decodeTable = new byte[ASCII_LIMIT];

    /** 索引-字符编码查找表 */
    public static final char[] encodeTable = new char[TABLE_SIZE];

    /**
     * 静态初始化
     */
    static {
        // 解码表初始化：默认全部为非法字符0xFF(-1)
        for (int i = 0; i < ASCII_LIMIT; i++) {
            // (byte) 0xFF is -1, the same value isValidBase64Char compares against. Every entry
            // not overwritten below therefore counts as invalid, including '=' and whitespace.
            decodeTable[i] = (byte) 0xFF;
        }

        // A-Z 对应 0-25
        for (int i = 'Z'; i >= 'A'; i--) {
            // Each index is the offset from the range start plus the range base: 'C' maps to 2,
            // 'c' to 26 + 2 = 28, and '5' to 52 + 5 = 57.
            decodeTable[i] = (byte) (i - 'A');
        }
        // a-z 对应 26-51
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        // 0-9 对应 52-61
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        // + 对应 62
        decodeTable['+'] = 62;
        // / 对应 63
        decodeTable['/'] = 63;

        // 编码表初始化：按照标准Base64顺序排列
        for (int i = 0; i <= 25; i++) {
            // This table is the exact inverse of the decode entries above, so
            // encodeTable[decodeTable[c]] == c for every valid c.
            encodeTable[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            encodeTable[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            encodeTable[i] = (char) ('0' + j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * 将Base64字符串解码为字节数组
     *
     * @param encoded Base64编码后的字符串，可为null或空
     * @return 解码后的原始字节数组；输入为null返回null；长度不合法或填充错误返回null；空字符串返回空数组
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        // toCharArray returns a fresh array, so stripWhitespace can compact it in place without
        // touching the caller's string. Afterwards only the first inCount characters are
        // meaningful.
        char[] input = encoded.toCharArray();
        int inCount = stripWhitespace(input);

        // The count is taken after whitespace removal, so "TW E=" passes as four characters, while
        // an unpadded remainder such as "TWE" is rejected.
        if (inCount % 4 != 0) {
            return null; // 长度必须是4的倍数
        }

        int blocks = inCount >> 2; // 等同于 inCount / 4
        if (blocks == 0) {
            return new byte[0]; // 输入为空
        }

        // Sized for three bytes per quartet. When the last quartet is padded, the result is copied
        // into a shorter array instead.
        byte[] output = new byte[blocks * 3]; // 预分配最大空间
        int inIdx = 0, outIdx;

        // 处理完整的四字符块（非最后一个）
        for (outIdx = 0; inIdx < blocks - 1; outIdx += 3, inIdx++) {
            int b1 = input[inIdx * 4];
            int b2 = input[inIdx * 4 + 1];
            int b3 = input[inIdx * 4 + 2];
            int b4 = input[inIdx * 4 + 3];

            if (!isValidBase64Char((char) b1) || !isValidBase64Char((char) b2)
                    || !isValidBase64Char((char) b3) || !isValidBase64Char((char) b4)) {
                return null; // 非法Base64字符
            }

            int n1 = decodeTable[b1];
            int n2 = decodeTable[b2];
            int n3 = decodeTable[b3];
            int n4 = decodeTable[b4];

            // 解码核心公式
            output[outIdx] = (byte) (n1 << 2 | n2 >> 4);
            // Four 6-bit values give three bytes: all of n1 with the top 2 bits of n2, then the
            // low 4 bits of n2 with the top 4 bits of n3, then the low 2 bits of n3 with n4. Each
            // (byte) cast discards bits shifted above bit 7.
            output[outIdx + 1] = (byte) ((n2 & 0xf) << 4 | n3 >> 2 & 0xf);
            output[outIdx + 2] = (byte) (n3 << 6 | n4);
        }

        // 处理最后一个块（可能带填充）
        int lb1 = input[inIdx * 4];
        int lb2 = input[inIdx * 4 + 1];
        int lb3;
        int lb4;

        // In every accepted form, the first two characters of the final quartet must be real
        // Base64 characters. Otherwise the method falls through to the final return null.
        if (isValidBase64Char((char) lb1) && isValidBase64Char((char) lb2)) {
            int n1 = decodeTable[lb1];
            int n2 = decodeTable[lb2];

            lb3 = input[inIdx * 4 + 2];
            lb4 = input[inIdx * 4 + 3];

            // With no padding, the last quartet fills the last three preallocated bytes, and
            // output is returned at full length.
            if (isValidBase64Char((char) lb3) && isValidBase64Char((char) lb4)) {
                // 无填充，输出3字节
                int n3 = decodeTable[lb3];
                int n4 = decodeTable[lb4];
                output[outIdx] = (byte) (n1 << 2 | n2 >> 4);
                output[outIdx + 1] = (byte) ((n2 & 0xf) << 4 | n3 >> 2 & 0xf);
                output[outIdx + 2] = (byte) (n4 | n3 << 6);
                return output;

            } else if (isPadChar((char) lb3) && isPadChar((char) lb4)) {
                // 两个填充（==），输出1字节
                if ((n2 & 0xf) != 0) {
                    // With "==", only n1 and the top 2 bits of n2 carry data. Nonzero low 4 bits
                    // in n2 mean bits set past the end of the data, so the input is rejected.
                    return null; // 填充后多余位非0视为错误
                }
                // trimmed keeps the outIdx bytes from full quartets and adds one more. Example:
                // "TQ==" gives T = 19 and Q = 16, so the byte is 19 << 2 | 16 >> 4 = 77, and 16 &
                // 0xf = 0 passes the check.
                byte[] trimmed = new byte[outIdx + 1];
                System.arraycopy(output, 0, trimmed, 0, outIdx);
                trimmed[outIdx] = (byte) (n1 << 2 | n2 >> 4);
                return trimmed;

            } else if (isValidBase64Char((char) lb3) && isPadChar((char) lb4)) {
                // 一个填充（=），输出2字节
                int n3 = decodeTable[lb3];
                // With one '=', the low 2 bits of n3 are unused and must be zero. Example "TWE=":
                // T = 19, W = 22, E = 4 give bytes 76 | 1 = 77 and (6 << 4) | 1 = 97; 4 & 3 = 0
                // passes, so the result is the two bytes 77, 97.
                if ((n3 & 0x3) != 0) {
                    return null; // 填充后多余位非0视为错误
                }
                byte[] trimmed = new byte[outIdx + 2];
                System.arraycopy(output, 0, trimmed, 0, outIdx);
                trimmed[outIdx] = (byte) (n1 << 2 | n2 >> 4);
                trimmed[outIdx + 1] = (byte) ((n2 & 0xf) << 4 | n3 >> 2 & 0xf);
                return trimmed;
            }
        }

        // Reached when the first two characters of the last quartet are invalid, when the last two
        // are '=' followed by a letter, or when either of the last two is any other unmapped
        // character.
        return null;
    }

    /**
     * 将字节数组编码为Base64字符串
     *
     * @param data 待编码的原始字节数组，可为null
     * @return Base64编码字符串；输入为null返回null；空数组返回空字符串
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }

        // Works in bits. Example: 5 bytes are 40 bits, so 40 % 24 = 16 and there is one full
        // block; two quartets, eight characters in all, are allocated.
        int bitCount = data.length * BYTE_BITS;
        if (bitCount == 0) {
            return "";
        }

        // 计算是否有不足三字节的剩余
        int bitRemainder = bitCount % CHUNK_BITS;
        int fullBlocks = bitCount / CHUNK_BITS;
        int totalBlocks = bitRemainder != 0 ? fullBlocks + 1 : fullBlocks;
        char[] output = new char[totalBlocks * 4];

        int inIdx = 0, outIdx = 0;

        // 处理完整的三字节块
        for (int block = 0; block < fullBlocks; block++) {
            byte b1 = data[inIdx++];
            byte b2 = data[inIdx++];
            byte b3 = data[inIdx++];

            // 正确的有符号-无符号转换（避免扩展符号位）
            byte r4 = (byte) (b2 & 0xF);
            byte r2 = (byte) (b1 & 0x3);
            // An arithmetic >> on a negative byte copies the sign bit into the top bits, and XOR
            // with 0xC0, 0xF0 or 0xFC clears those copied bits inside the low byte. Example: b1 =
            // 0x80 (-128) gives -128 >> 2 = 0x...E0, and ^ 0xC0 leaves 0x20 = 32, the same as
            // unsigned 128 >> 2.
            byte r1 = (byte) ((b1 & SIGN_BIT) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);
            byte r3 = (byte) ((b2 & SIGN_BIT) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0);
            byte r5 = (byte) ((b3 & SIGN_BIT) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xFC);

            // r1 is the top 6 bits of b1. r2 << 4 | r3 joins the low 2 bits of b1 with the high
            // nibble of b2, r4 << 2 | r5 joins the low nibble of b2 with the top 2 bits of b3, and
            // b3 & 0x3F takes its low 6 bits. Every index therefore stays within 0..63.
            output[outIdx++] = encodeTable[r1];
            output[outIdx++] = encodeTable[r2 << 4 | r3];
            output[outIdx++] = encodeTable[r4 << 2 | r5];
            output[outIdx++] = encodeTable[b3 & 0x3F];
        }

        // 剩余1字节：输出2个字符 + 2个填充
        if (bitRemainder == 8) {
            // One leftover byte fills one character plus 2 bits of the next. r2 << 4 zero-fills
            // the rest of that second character, and two '=' follow.
            byte b1 = data[inIdx];
            byte r2 = (byte) (b1 & 0x3);
            byte r1 = (byte) ((b1 & SIGN_BIT) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);
            output[outIdx++] = encodeTable[r1];
            output[outIdx++] = encodeTable[r2 << 4];
            output[outIdx++] = PAD_CHAR;
            output[outIdx] = PAD_CHAR;
        }
        // 剩余2字节：输出3个字符 + 1个填充
        else if (bitRemainder == 16) {
            // Two leftover bytes fill two characters plus 4 bits of a third, which r3 << 2
            // zero-fills, then one '=' follows. Example: bytes 77, 97 give T (19), W (16 | 6 =
            // 22), E (1 << 2 = 4) and '='.
            byte b1 = data[inIdx++];
            byte b2 = data[inIdx];
            byte r3 = (byte) (b2 & 0xF);
            byte r2 = (byte) (b1 & 0x3);
            byte r1 = (byte) ((b1 & SIGN_BIT) == 0 ? b1 >> 2 : (b1 >> 2) ^ 0xC0);
            byte r2Full = (byte) ((b2 & SIGN_BIT) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xF0);
            output[outIdx++] = encodeTable[r1];
            output[outIdx++] = encodeTable[r2 << 4 | r2Full];
            output[outIdx++] = encodeTable[r3 << 2];
            output[outIdx] = PAD_CHAR;
        }

        return new String(output);
    }

    /**
     * 解码前清理输入：移除所有空白字符（空格、回车、换行、制表符）
     *
     * @param input 原始输入字符数组
     * @return 清理后的有效字符数量
     */
    public static int stripWhitespace(char[] input) {
        if (input == null) {
            return 0;
        }

        // Two-index compaction: each non-whitespace character shifts left over removed ones,
        // keeping its order. Entries from writeIdx onward keep stale characters, which callers
        // must ignore.
        int writeIdx = 0;
        int len = input.length;

        for (int readIdx = 0; readIdx < len; readIdx++) {
            if (!isWhitespace(input[readIdx])) {
                input[writeIdx++] = input[readIdx];
            }
        }

        return writeIdx;
    }

    /**
     * 判断字符是否为合法Base64字符（ASCII范围内且在解码表中有映射）
     */
    public static boolean isValidBase64Char(char ch) {
        // The ch < ASCII_LIMIT test runs first, so a character above 127 is rejected before it
        // could index past the 128-entry table.
        return ch < ASCII_LIMIT && decodeTable[ch] != (byte) 0xFF;
    }

    /**
     * 判断字符是否为填充字符 =
     */
    public static boolean isPadChar(char ch) {
        return ch == PAD_CHAR;
    }

    /**
     * 判断字符是否为空白字符（空格、回车、换行、制表符）
     */
    public static boolean isWhitespace(char ch) {
        // Only these four characters are stripped. Others, such as a form feed, stay in the input
        // and make decode return null.
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }
}
