/*
 * Computes SHA-1 and MD5 digests of a string as lowercase hex. Null input gives null, and provider
 * failures are rethrown unchecked.
 */
package com.example.lx.commlib.util;

import java.security.MessageDigest;

public class DigestUtils {
    public static String sha1(String original) {
        if (original == null)
            return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently under another charset.
            digest.update(original.getBytes());
            return new String(toHex(digest.digest()));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static final char[] HEX_CHARS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    protected static char[] toHex(byte[] bytes) {
        // Each byte becomes two characters, high nibble first; masking before the shift keeps sign
        // extension out, so byte -1 gives "ff" and byte 10 gives "0a".
        char[] chars = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            chars[j++] = HEX_CHARS[((bytes[i] & 0xf0) >>> 4)];
            chars[j++] = HEX_CHARS[bytes[i] & 0xf];
        }
        return chars;
    }

    public static String md5(String original) {
        if (original == null)
            return null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(original.getBytes());
            // An MD5 result is 32 hex characters; SHA-1 gives 40.
            return new String(toHex(digest.digest()));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
