package com.cytavel.bundlelibrary.util;

/**
 * Base64 text of bytes in the URL- and file-name-safe alphabet, on one line.
 */
public class Base64 {
    private static final int FLAGS = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP;

    public static String encodeToString(byte[] data, int offset, int len) {
        return android.util.Base64.encodeToString(data, offset, len, FLAGS);
    }

    public static String encode(byte[] data, int offset, int len) {
        return encodeToString(data, offset, len);
    }
}
