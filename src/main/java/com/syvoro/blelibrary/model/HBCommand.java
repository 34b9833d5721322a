/*
 * Holds a command's bytes together with a two-byte CRC of them. The bytes come from a hex string,
 * from a string's own bytes, or from a byte array. The CRC can later be checked against a received
 * value, and the bytes can be rendered as hex.
 */
package com.syvoro.blelibrary.model;

import com.syvoro.blelibrary.Utils.HexUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class HBCommand {
    public byte[] data;
    /**
     * Computed once in each constructor and not refreshed if data is later replaced, whereas
     * matchesCrc always recomputes from the current data.
     */
    public byte[] crc;

    public HBCommand(String hexStr) {
        this(hexStr, true);
    }

    public HBCommand(String str, boolean toHex) {
        if (toHex) {
            ByteBuffer buffer = ByteBuffer.allocate(str.length() / 2);
            char[] sub = new char[2];
            // An odd-length string drops its last character, so "A1B" yields the single byte 0xA1;
            // a non-hex pair makes parseInt throw NumberFormatException.
            int count = str.length() / 2;
            for (int i = 0; i < count; i++) {
                sub[0] = str.charAt(i * 2);
                sub[1] = str.charAt(i * 2 + 1);
                byte val = (byte) (Integer.parseInt(new String(sub, 0, 2), 16) & 0xff);
                buffer.put(val);
            }
            data = buffer.array();
        } else {
            // Uses the platform default charset.
            data = str.getBytes();
        }
        crc = HBPackageData.computeCrc(data);
    }

    public HBCommand(byte[] value) {
        data = value;
        crc = HBPackageData.computeCrc(data);
    }

    public boolean matchesCrc(byte[] cr) {
        return Arrays.equals(cr, HBPackageData.computeCrc(data));
    }

    public String toHexString() {
        return HexUtils.toHexString(data);
    }
}
