/*
 * Result of a read or notification: received byte chunks, a status, and the same bytes as a
 * string. The chunk list starts empty from the constructor.
 */
package com.syvoro.blelibrary.newble.dto;

import java.util.ArrayList;
import java.util.List;

public class ReadRetTO {
    public List<byte[]> data;
    public Status status;
    public String value;

    public ReadRetTO() {
        this.data = new ArrayList<byte[]>();
    }

    public List<byte[]> getData() {
        return this.data;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public enum Status {
        SUCCESS,
        FAILURE,
        TIMEOUT;
    }
}
