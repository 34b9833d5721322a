/*
 * Write request holding the byte chunks to send, in order.
 */
package com.syvoro.blelibrary.newble.dto;

import java.util.List;

public class WriteTO extends BleTO {
    public List<byte[]> data;

    public List<byte[]> getData() {
        return data;
    }
}
