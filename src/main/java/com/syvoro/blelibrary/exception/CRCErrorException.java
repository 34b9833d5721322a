package com.syvoro.blelibrary.exception;

/**
 * A package or a whole command whose CRC does not match its bytes.
 */
public class CRCErrorException extends Exception {
    public CRCErrorException() {
        super("crc error");
    }
}
