package com.syvoro.blelibrary.exception;

/**
 * A BLE package longer than a frame may be, or too short for its own header.
 */
public class UnPackOutOfSizeException extends Exception {
    public UnPackOutOfSizeException() {
        super("package out of size");
    }
}
