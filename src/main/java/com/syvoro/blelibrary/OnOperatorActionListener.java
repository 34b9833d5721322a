package com.syvoro.blelibrary;

/**
 * Results of a BleOperator: an action code with the lock's MAC, or an error code.
 */
public interface OnOperatorActionListener {
    void onAction(int code, String mac);

    void onError(int code);
}
