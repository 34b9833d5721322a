/*
 * Result of a write sequence, holding only a SUCCESS, FAILURE or TIMEOUT status.
 */
package com.syvoro.blelibrary.newble.dto;

public class WriteRetTO {
    public Status status;
    public void setStatus(Status status) {
        this.status = status;
    }
    public enum Status {
        SUCCESS,
        FAILURE,
        TIMEOUT;
    }
}
