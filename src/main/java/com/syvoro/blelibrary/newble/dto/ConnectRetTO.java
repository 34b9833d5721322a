/*
 * Result of a connect attempt: the GATT handle and a status. statusFromCode maps GATT_SUCCESS to
 * SUCCESS and any other code to FAILURE, so TIMEOUT is only ever set directly.
 */
package com.syvoro.blelibrary.newble.dto;

import android.bluetooth.BluetoothGatt;

public class ConnectRetTO {
    public BluetoothGatt gatt;
    public Status status;

    public Status statusFromCode(int code) {
        if (code == BluetoothGatt.GATT_SUCCESS) {
            return Status.SUCCESS;
        } else {
            return Status.FAILURE;
        }
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status {
        SUCCESS,
        FAILURE,
        TIMEOUT;
    }
}
