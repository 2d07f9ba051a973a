/*
 * Hex-encoding and MD5 helpers. str2HexStr and hexStr2Str convert between a string's bytes in the
 * platform default charset and uppercase hex. parseHexStr2Byte turns hex into raw bytes. encode
 * and encryptionMD5 return a 16-byte MD5 digest as 32 lowercase hex characters. getSignMd5Str
 * applies encryptionMD5 to the first signature of the package of the activity that IZTLibBase
 * holds.
 */
package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageInfo;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String str2HexStr(String str) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; ++i) {
            // Masking with 240 keeps only the high four bits as a value from 0 to 15, even for
            // negative bytes. For 'A' (0x41) the digits are chars[4] and chars[1], giving "41".
            bit = (bs[i] & 240) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 15;
            sb.append(chars[bit]);
        }

        return sb.toString().trim();
    }

    /**
     * Digits must be uppercase, because indexOf returns -1 for a lowercase or other character and
     * corrupts that byte. With odd length the last digit is ignored. "41" gives 4*16+1 = 65, which
     * is 'A'.
     */
    public static String hexStr2Str(String hexStr) {
        String str = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];

        for (int i = 0; i < bytes.length; ++i) {
            int n = str.indexOf(hexs[2 * i]) * 16;
            n += str.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 255);
        }

        return new String(bytes);
    }

    public static byte[] parseHexStr2Byte(String hexString) {
        // Empty input returns null rather than an empty array.
        if (hexString.length() < 1) {
            return null;
        } else {
            byte[] result = new byte[hexString.length() / 2];

            for (int i = 0; i < hexString.length() / 2; ++i) {
                // Integer.parseInt with radix 16 accepts either case and throws
                // NumberFormatException on a non-hex character. "ff" gives 15*16+15 = 255, stored
                // as byte -1.
                int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }

            return result;
        }
    }

    /**
     * Any failure, such as a null argument, gives "" instead of an exception.
     */
    public static String getConvertStr(String str) {
        try {
            return str2HexStr(str);
        } catch (Throwable t) {
            return "";
        }
    }

    public static String encode(String string) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            // Only NoSuchAlgorithmException is caught, so a null string throws
            // NullPointerException to the caller.
            byte[] e = md5.digest(string.getBytes());
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < e.length; ++i) {
                int tmp = e[i] & 255;
                String tempStr = Integer.toHexString(tmp);
                // Bytes below 16 give one hex digit, so a "0" is prepended to keep two characters
                // per byte. For example, 0x0a becomes "0a".
                if (tempStr.length() == 1) {
                    buf.append("0" + Integer.toHexString(tmp));
                } else {
                    buf.append(Integer.toHexString(tmp));
                }
            }

            return buf.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /** MD5 of a sign string: the same as encode. */
    public static String strMD5(String string) {
        return encode(string);
    }

    /**
     * Unlike encode, a failure here is caught and returns whatever has been built so far, usually
     * "", never null.
     */
    public static String encryptionMD5(byte[] buffer) {

        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(buffer);
            byte[] digestBytes = digest.digest();

            for (int i = 0; i < digestBytes.length; ++i) {
                if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & digestBytes[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & digestBytes[i]));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }

    public static String getSignMd5Str() {
        try {
            // Needs IZTLibBase to hold an activity. Any failure, including an empty signatures
            // array, returns "".
            PackageInfo packageInfo = IZTLibBase.getInstance().getActivity().getPackageManager().getPackageInfo(IZTLibBase.getInstance().getActivity().getPackageName(), 64);
            android.content.pm.Signature[] signs = packageInfo.signatures;
            // Only the first signature is hashed.
            android.content.pm.Signature sign = signs[0];
            return encryptionMD5(sign.toByteArray());
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }
}
