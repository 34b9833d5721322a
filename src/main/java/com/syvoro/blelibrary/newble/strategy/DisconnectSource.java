/*
 * Closes and drops the lock's GATT handle on subscription and completes at once, without waiting
 * for a connection-state callback.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.util.Log;

import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// 断开连接
class DisconnectSource implements ObservableOnSubscribe<DisconnectRetTO> {
    public final BleForthComplexLock lock;
    public DisconnectSource(BleForthComplexLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(ObservableEmitter<DisconnectRetTO> emitter) {
        this.lock.disconnectEmitter = emitter;
        if (lock.gatt != null) {
            lock.gatt.close();
            // Setting gatt to null also ends startReadLoop's while loop at its next check.
            lock.gatt = null;
        }
        emitter.onComplete();
        Log.i("BleForthComplexLock", "disconnected");
    }
}
