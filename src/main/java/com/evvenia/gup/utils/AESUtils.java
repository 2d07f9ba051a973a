/*
 * Encrypts and decrypts strings with AES in CBC mode. The 128-bit key is derived on every call
 * from the package name and the device's Android ID. encrypt outputs Base64 of a random 16-byte IV
 * followed by the ciphertext, and decrypt splits that same layout apart again. On any exception
 * both methods log through GLog and return an empty string.
 */
package com.evvenia.gup.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的账号信息加密：AES/CBC，密钥由应用与设备标识派生，随机 IV 放在密文前
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Hashes "package|androidId" with SHA-256 and keeps the first 16 of its 32 bytes as an AES-128
     * key. The same package on the same device yields the same key, while another device or
     * package yields a different one.
     */
    private static SecretKeySpec key() throws Exception {
        Context context = IZTLibBase.getInstance().getContext();
        String seed = context.getPackageName() + "|"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Output layout: bytes 0–15 are the IV and the rest is ciphertext. Example: a 5-byte
            // input pads to one 16-byte block, so 32 bytes go into Base64.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            GLog.e("AESUtils", "encrypt failed: " + e.getMessage());
            return "";
        }
    }

    public static String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return encoded;
        }
        try {
            byte[] all = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Takes the IV from the first 16 decoded bytes and decrypts the remainder. Input
            // shorter than 16 bytes, or with bad padding, throws and returns an empty string.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            GLog.e("AESUtils", "decrypt failed: " + e.getMessage());
            return "";
        }
    }
}
