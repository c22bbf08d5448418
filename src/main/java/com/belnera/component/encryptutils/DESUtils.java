/*
 * Encrypts bytes with DES in ECB mode with PKCS5 padding and renders the ciphertext as uppercase
 * hex. Both public methods go through encryptDES and then bytes2HexString. A null input or any
 * crypto failure gives null, which bytes2HexString passes through as null.
 */
package com.belnera.component.encryptutils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（DES/ECB/PKCS5Padding），结果转为大写十六进制字符串
 */
public class DESUtils {

    private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * DES加密后转为十六进制字符串
     *
     * @param data 明文
     * @param key  秘钥（8字节）
     */
    public static String encryptDES2HexString(byte[] data, byte[] key) {
        return bytes2HexString(encryptDES(data, key));
    }

    /**
     * 与encryptDES2HexString相同，供聊天账号密码使用
     */
    public static String encryptDES4HexString(byte[] data, byte[] key) {
        return encryptDES2HexString(data, key);
    }

    private static byte[] encryptDES(byte[] data, byte[] key) {
        if (data == null || key == null) return null;
        try {
            // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException, a
            // GeneralSecurityException, when fewer are given, so a short key returns null.
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
            Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // Padding always adds 1 to 8 bytes: 5 input bytes give 8 cipher bytes and 16 hex
            // characters, and 8 input bytes give 16 cipher bytes.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String bytes2HexString(byte[] bytes) {
        if (bytes == null) return null;
        // Two characters per byte, so the length is shifted left by one.
        char[] ret = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // The byte is sign-extended to int before the shift, and the mask keeps only its high
            // nibble; for example byte -1 (0xFF) gives "FF".
            ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }
}
