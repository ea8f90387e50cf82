package com.lorrarel.main.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * This class signs and verifies with SHA1WithRSA over UTF-8 bytes, with keys and signatures in
 * Base64.
 */
public class RsaSignUtil {

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /**
     * RSA签名验证
     *
     * @param content   待签名/待验证的数据
     * @param sign      签名结果
     * @param publicKey 公钥（Base64 编码）
     * @return 验签结果
     */
    public static boolean verifySignature(String content, String sign, String publicKey) {
        // Any exception, including one from a key that Base64Codec.decode rejects, gives false.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64Codec.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            // The signer must have signed exactly these UTF-8 bytes.
            signature.update(content.getBytes("utf-8"));
            byte[] decodedSign = Base64Codec.decode(sign);
            return signature.verify(decodedSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 私钥（Base64 编码）
     * @return 签名结果（Base64 编码）
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            // This uses the platform's default RSA key factory. On any exception sign returns null.
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            java.security.Signature signature = java.security.Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));
            return Base64Codec.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
