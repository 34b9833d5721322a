/*
 * Turns a byte array into uppercase hex text, two characters per byte, high nibble first.
 */
package com.syvoro.blelibrary.Utils;

public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    public static String toHexString(byte[] data) {
        char[] chars = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking stops sign extension: byte -1 becomes 255, so the shifted index is 15 and
            // the output is "FF" rather than a negative index.
            int val = data[i] & 0xff;
            chars[i * 2] = HEX_DIGITS[val >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[val & 0x0f];
        }
        return new String(chars);
    }
}
