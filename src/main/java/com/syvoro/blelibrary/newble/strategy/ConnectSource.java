/*
 * Starts a GATT connection on subscription, with the lock as callback; the lock keeps the returned
 * BluetoothGatt and completes the stored emitter from its callbacks.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// 连接
class ConnectSource implements ObservableOnSubscribe<ConnectRetTO> {
    public final BleForthComplexLock lock;
    public final ConnectTO to;
    public ConnectSource(BleForthComplexLock lock, ConnectTO to) {
        this.lock = lock;
        this.to = to;
    }

    @Override
    public void subscribe(ObservableEmitter<ConnectRetTO> emitter) {
        // The emitter is stored before connectGatt so that even an early callback can find it.
        this.lock.connectEmitter = emitter;
        lock.gatt = to.getDevice().connectGatt(to.getContext(), to.isAutoConnect(), lock);
    }
}
