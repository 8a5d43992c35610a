/*
 * Encrypts and decrypts strings with DES through the JCE, using the class's fixed key. encrypt
 * turns text into cipher bytes and then Base64 text, and decrypt reverses the steps,
 * Base64-decoding and then decrypting into UTF-8 text. Both public methods pass any checked crypto
 * or decoding failure straight to the caller.
 */
package com.veltanex.yrd.feas.tools;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@SuppressLint("TrulyRandom")
public class DesUtil {

    /**
     * Algorithm name alone, so the provider chooses its default mode and padding; encrypt and
     * decrypt rely on getting the same default.
     */
    private final static String DES = "DES";

    public static void main(String[] args) throws Exception {
    }

    /**
     * DES密钥
     */
    private static final String PRIVATE_KEY = "";

    /**
     * Description 根据键值进行加密
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static String encrypt(String data) throws Exception {
        byte[] bt = encrypt(data.getBytes(), PRIVATE_KEY.getBytes());
        String strs = new BASE64Encoder().encode(bt);
        // Strips CRLF line breaks the Base64 encoder adds to long output, leaving a single line.
        strs=strs.replace("\r\n", "");
        strs=strs.replace("", "");
        strs=strs.replace("", "");
        return strs;
    }

    /**
     * Description 根据键值进行解密
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static String decrypt(String data) throws Exception {
        // Null or empty input returns null without attempting to decode.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        data=data.replace("", "");
        data=data.replace("", "");
        byte[] buf = new BASE64Decoder().decodeBuffer(data);
        byte[] bt = decrypt(buf, PRIVATE_KEY.getBytes());
        // Decrypted bytes are read as UTF-8 text.
        return new String(bt, StandardCharsets.UTF_8);
    }

    /**
     * Description 根据键值进行加密
     *
     * @param data
     * @param key  加密键byte数组
     * @return
     * @throws Exception
     */
    private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // DESKeySpec takes the first 8 bytes of the key, and the factory turns that spec into the
        // SecretKey used by the cipher.
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(DES);

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

        // doFinal processes the whole input in one call and applies the provider's default
        // padding.
        return cipher.doFinal(data);
    }

    /**
     * Description 根据键值进行解密
     *
     * @param data
     * @param key  加密键byte数组
     * @return
     * @throws Exception
     */
    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // 生成一个可信任的随机数源
        SecureRandom sr = new SecureRandom();

        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);

        // 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);

        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);

        // 用密钥初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

        // A wrong key or damaged data typically makes doFinal throw a padding exception rather
        // than return bytes.
        return cipher.doFinal(data);
    }
}
