/*
 * Registers the subscriber's emitter as the lock's notifyEmitter so decoded messages and parse
 * errors from handleCharacteristic reach it; it emits nothing itself.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ReadRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// 通知操作emitter
class NotifyEmitterSource implements ObservableOnSubscribe<ReadRetTO> {
    public final BleForthComplexLock lock;
    public NotifyEmitterSource(BleForthComplexLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
        lock.notifyEmitter = emitter;
    }
}
