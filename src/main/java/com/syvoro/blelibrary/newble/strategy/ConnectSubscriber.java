/*
 * Starts a GATT connection on subscription, with the lock as its callback. The emitter is stored
 * before connectGatt, so callbacks that arrive during or right after the call can find it. The
 * gatt is stored after the call returns. The connect result comes later from the lock's callbacks,
 * not from subscribe.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGatt;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 连接Observable
 */

class ConnectSubscriber implements ObservableOnSubscribe<ConnectRetTO> {

    public final BleForthNotifyOpenLock lock;
    public final ConnectTO connectTo;

    public ConnectSubscriber(BleForthNotifyOpenLock lock, ConnectTO connectTo) {
        this.lock = lock;
        this.connectTo = connectTo;
    }

    @Override
    public void subscribe(ObservableEmitter<ConnectRetTO> emitter) {
        BleForthNotifyOpenLock.setConnectEmitter(lock, emitter);
        BluetoothGatt connect = connectTo.getDevice().connectGatt(connectTo.getContext(), connectTo.isAutoConnect(), lock);
        BleForthNotifyOpenLock.setGatt(lock, connect);
    }
}
