/*
 * Ends the connection on subscription: closes the stored gatt if there is one, sets it to null,
 * and completes the emitter at once. Subscribing with no connection still completes. The
 * disconnect emitter stays stored, so a later disconnect state callback may still emit to it if it
 * is not disposed.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.util.Log;

import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class DisconnectSubscriber implements ObservableOnSubscribe<DisconnectRetTO> {

    public final BleForthNotifyOpenLock lock;

    public DisconnectSubscriber(BleForthNotifyOpenLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(ObservableEmitter<DisconnectRetTO> emitter) {
        // The emitter is stored and completed here, as no callback follows the close.
        BleForthNotifyOpenLock.setDisconnectEmitter(lock, emitter);
        if (BleForthNotifyOpenLock.getGatt(lock) != null) {
            BleForthNotifyOpenLock.getGatt(lock).close();
            BleForthNotifyOpenLock.setGatt(lock, null);
        }
        emitter.onComplete();
        Log.i("BleForthNotifyOpenLock", "disconnected");
    }
}
