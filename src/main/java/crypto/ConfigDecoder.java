package crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of data the app exchanges with the server.
 */
public class ConfigDecoder {

    /**
     * The DES key the server shares for passwords, a placeholder like CryptoUtils.SALT. DES takes
     * exactly 8 bytes.
     */
    public static final String PASSWORD_KEY = "PWD_KEY_";

    /**
     * A password as the server takes it in "enpassword" and "oldenpassword": DES/ECB/PKCS5Padding
     * under PASSWORD_KEY, then Base64 on one line; CryptoUtils.desDecrypt reverses it. Empty text
     * or a cipher failure gives "", and callers then leave the field out.
     */
    public static String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The third-party app config (AppPrefs.getThirdAppConfig) and a room's chat-server config
     * (user_crypt) arrive encrypted under a key the app keeps hidden, which this source does not
     * hold. Nothing is decoded: the result is always "", and every caller then keeps its defaults
     * (built-in app ids, the room's g_ip/g_port).
     */
    public static String decode(String text) {
        return "";
    }
}
