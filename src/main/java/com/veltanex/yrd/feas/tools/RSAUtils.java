/*
 * Encrypts bytes with an RSA public key given as Base64 X.509 text, using PKCS#1 padding in chunks
 * of at most 117 bytes.
 */
package com.veltanex.yrd.feas.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密
 */
public class RSAUtils {

    /** 1024 位密钥、PKCS1 填充时每块最多 117 字节 */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * 公钥分块加密，各块密文依次拼接
     *
     * @param publicKey Base64 编码的 X.509 公钥
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 300 bytes go in chunks of 117, 117 and 66; with a 1024-bit key each yields 128
        // bytes, 384 in all, and empty data gives an empty array.
        for (int i = 0; i < data.length; i += MAX_ENCRYPT_BLOCK) {
            out.write(cipher.doFinal(data, i, Math.min(MAX_ENCRYPT_BLOCK, data.length - i)));
        }
        return out.toByteArray();
    }
}
