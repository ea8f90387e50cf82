package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The ncode signature that every request carries (token + imei + os + reqtime, salted, md5 twice). */
public class CryptoUtilsTest {

    @Test
    public void signatureIsMd5OfTheSaltedMd5sOuterParts() {
        // computed apart from the app: md5(md5(SALT+s)[0:10] + md5(SALT+s)[22:]), upper-case hex
        assertEquals("0027DABBA482EE08BCDBE8D78114B5EB", CryptoUtils.buildSignature("tok123imei911700000000"));
    }
}
