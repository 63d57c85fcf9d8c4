package com.solvero;

import com.twmacinta.util.MD5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of text: as lower-case hex (hashHex) and as a short key (encode).
 */
public class Codec {

    public static String hashHex(String text) {
        return MD5.asHex(digest(text));
    }

    public static String encode(String text) {
        return hashHex(text);
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
