/*
 * Provides MD5 hex hashing, DES decryption of Base64 text, and a salted double-MD5 signature built
 * on that hash. buildSignature relies on md5Hex returning 32 characters. Errors in md5Hex or
 * desDecrypt are printed and turned into an empty string or null.
 */
package app.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	public static final String SALT = "SIGN_SALT_PLACEHOLDER";
	
	/**
	 * @return 32 digits upper case string 
	 */
	public static String md5Hex(String string) {
		String value = "";
		try {
		    java.security.MessageDigest algorithm = MessageDigest.getInstance("MD5");
		    // A null string fails inside the try, so the method returns the empty string.
		    byte messageDigest[] = algorithm.digest(string.getBytes());
		    StringBuilder sb = new StringBuilder();
		    for (byte b : messageDigest) {
		    	// Masking turns the signed byte into 0–255, so -1 becomes ff rather than ffffffff.
		    	// A single digit is padded, so 10 gives 0a, which keeps 16 bytes at 32 characters.
		    	int x =  (b & 0xFF);
		    	String ss = Integer.toHexString(x);
		    	if(ss.length() == 1)
		    		sb.append('0');
		    	sb.append(ss);
		    }
		    value = sb.toString().toUpperCase();
		} catch (Exception nsae) {
		    nsae.printStackTrace();
		}
		return value;
	}

	public static String desDecrypt(String srcString,String encryptKey){
		String string = "";

		try {
			byte[] keyBytes = encryptKey.getBytes();
			SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// If the provider rejects the key bytes as a DES key, init throws. That, bad Base64
			// and wrong padding all lead to a null return.
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			byte[] bytes = Base64.decode(srcString, Base64.DEFAULT);
			byte[] srcBytes = cipher.doFinal(bytes);
			string = new String(srcBytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return string;
	}
	
	public static String buildSignature(String paramString){
		String string = paramString;
		string = CryptoUtils.md5Hex(SALT+string);
		// Keeps characters 0–9 and 22–31 of the 32-character hash, giving a 20-character string
		// that is hashed again. An empty result from md5Hex would make substring throw here.
		string = string.substring(0, 10) + string.substring(22);
		string = CryptoUtils.md5Hex(string);
		return string;
	}
}
