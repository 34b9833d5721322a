package com.syvoro.blelibrary;

/**
 * Hands the results of BLE operations to its listener.
 */
public class BleOperator {
    private OnOperatorActionListener listener;

    public void setOnOperatorActionListener(OnOperatorActionListener listener) {
        this.listener = listener;
    }
}
