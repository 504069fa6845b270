/*
 * Symmetric encryption of request and response payloads: encrypt turns UTF-8 text into Base64
 * ciphertext and decrypt reverses it. Both use the same fixed key and IV.
 */
package com.lannevel.adx.sdk.base;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 of the "data" field the ADX server and the SDK exchange, carried as Base64.
 */
public final class AesParser {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 UTF-8 bytes, so the cipher runs as AES-128; the IV below is also 16 bytes, one AES block.
     */
    private static final byte[] KEY = "lannevel-adx-key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "lannevel-adx-iv0".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        try {
            // A new Cipher is made per call, so concurrent callers never share one.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Every failure, including null input or bad padding, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException("AES加密失败", e);
        }
    }

    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES解密失败", e);
        }
    }
}
