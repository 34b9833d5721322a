/*
 * Connect request carrying the Android context, target device and autoConnect flag, plus the
 * inherited timeout, all passed to connectGatt.
 */
package com.syvoro.blelibrary.newble.dto;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class ConnectTO extends BleTO {
    public Context context;
    public BluetoothDevice device;
    public boolean autoConnect;

    public Context getContext() {
        return context;
    }
    public BluetoothDevice getDevice() {
        return device;
    }
    public boolean isAutoConnect() {
        return autoConnect;
    }
}
