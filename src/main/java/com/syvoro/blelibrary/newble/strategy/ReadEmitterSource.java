/*
 * Registers the subscriber's emitter as the lock's readEmitter, which gets decoded messages and
 * onAction results; it never completes the stream itself.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ReadRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// 读操作emitter
class ReadEmitterSource implements ObservableOnSubscribe<ReadRetTO> {
    public final BleForthComplexLock lock;
    public ReadEmitterSource(BleForthComplexLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
        lock.readEmitter = emitter;
    }
}
