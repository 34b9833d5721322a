package com.syvoro.blelibrary;

import android.bluetooth.BluetoothGatt;

/**
 * Told of every GATT connection state change of a lock.
 */
public interface OnConnectionStateChangeListener {
    void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);
}
