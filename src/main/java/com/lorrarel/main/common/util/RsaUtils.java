/*
 * RSA helpers that take keys as Base64 strings, PKCS#8 for private keys and X.509 for public keys.
 * Data is processed in chunks because one PKCS#1 v1.5 operation handles at most one block.
 * Encryption splits input into 117-byte pieces and decryption into pieces the size of the key
 * modulus, appending each piece's output in order. generateKeyPair and the two key-string getters
 * produce strings in the formats the other methods read. Signing and verification use MD5withRSA
 * over the whole input.
 */
package com.lorrarel.main.common.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtils {
    public static String ALGORITHM = "RSA";
    public static String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String SIGN_ALGORITHM = "MD5withRSA";
    public static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    public static final String PRIVATE_KEY_NAME = "RSAPrivateKey";
    /**
     * 117 is 128 bytes minus the 11 bytes that PKCS#1 v1.5 padding needs, which is the plaintext
     * limit for a 1024-bit key. Larger keys accept it too, since their limit is higher.
     */
    public static final int MAX_ENCRYPT_BLOCK = 117;
    public static final int MAX_DECRYPT_BLOCK = 128;

    public static byte[] decryptByPrivateKey(final byte[] data, final String key) throws Exception {
        byte[] keyBytes = Base64Utils.decodeBase64(key);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Each ciphertext block is as long as the modulus in bytes, rounded up: a 2048-bit key
        // gives (2048 + 7) / 8 = 256, so 768 input bytes decrypt as three blocks. Input whose
        // length is not a multiple of this leaves a short final block, and doFinal fails on it.
        int decryptBlock = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // Empty data skips the loop and returns an empty array.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > decryptBlock) {
                cache = cipher.doFinal(data, offSet, decryptBlock);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is computed from the block count, so every block except the last is
            // full-sized.
            offSet = i * decryptBlock;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    public static byte[] decryptByPublicKey(byte[] data, String key) throws Exception {
        byte[] keyBytes = Base64Utils.decodeBase64(key);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // Uses the same block sizing as decryptByPrivateKey; only the key type and its encoding
        // differ.
        int decryptBlock = (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > decryptBlock) {
                cache = cipher.doFinal(data, offSet, decryptBlock);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * decryptBlock;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    public static byte[] encryptByPrivateKey(byte[] data, String key) throws Exception {
        byte[] keyBytes = Base64Utils.decodeBase64(key);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // Uses the literal "RSA" rather than ALGORITHM, so changing that field does not affect
        // this method.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            // Example: 300 bytes split into 117, 117 and 66. With a 2048-bit key each piece
            // becomes 256 bytes, giving 768 bytes of output that decrypt in 256-byte blocks.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
        byte[] keyBytes = Base64Utils.decodeBase64(key);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    public static Map<String, Object> generateKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        // Uses 2048-bit keys, so ciphertext from the encrypt methods comes in 256-byte blocks.
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // Holds the raw key objects under PUBLIC_KEY_NAME and PRIVATE_KEY_NAME; the getters below
        // read them back by those names.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_NAME, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);
        return keyMap;
    }

    public static String getPrivateKeyString(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
        // getEncoded on an RSA private key gives PKCS#8 bytes, the format that
        // decryptByPrivateKey, encryptByPrivateKey and signWithPrivateKey parse.
        return Base64Utils.encodeBase64(key.getEncoded());
    }

    public static String getPublicKeyString(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
        // Public keys encode as X.509, matching the format the public-key methods parse.
        return Base64Utils.encodeBase64(key.getEncoded());
    }

    public static String signWithPrivateKey(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = Base64Utils.decodeBase64(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(privateK);
        signature.update(data);
        // Returns the signature as Base64, the form verifyWithPublicKey expects in its sign
        // argument.
        return Base64Utils.encodeBase64(signature.sign());
    }

    public static boolean verifyWithPublicKey(byte[] data, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64Utils.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(publicK);
        signature.update(data);
        // Returns false when the signature does not match; a key that cannot be parsed throws from
        // generatePublic instead.
        return signature.verify(Base64Utils.decodeBase64(sign));
    }
}
