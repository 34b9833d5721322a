/*
 * Stores the emitter as the lock's read emitter. It receives decoded commands plus parse, decode
 * and notification setup errors from the lock's callbacks.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ReadRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ReadEmitterSubscriber implements ObservableOnSubscribe<ReadRetTO> {

    public final BleForthNotifyOpenLock lock;

    public ReadEmitterSubscriber(BleForthNotifyOpenLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
        BleForthNotifyOpenLock.setReadEmitter(lock, emitter);
    }
}
