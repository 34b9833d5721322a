/*
 * Base request type holding an integer timeout that subclasses inherit.
 */
package com.syvoro.blelibrary.newble.dto;

public class BleTO {
    public int timeout;

    public int getTimeout() {
        return this.timeout;
    }
}
