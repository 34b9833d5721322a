/*
 * Stores the emitter as the lock's notify emitter. The lock sends each decoded command to it with
 * onNext; it only emits onError on notification setup failures and never completes.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ReadRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class NotifyEmitterSubscriber implements ObservableOnSubscribe<ReadRetTO> {

    public final BleForthNotifyOpenLock lock;

    public NotifyEmitterSubscriber(BleForthNotifyOpenLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
        BleForthNotifyOpenLock.setNotifyEmitter(lock, emitter);
    }
}
