package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * 写数据超时
 */

class WriteTimeoutSource implements ObservableSource<WriteRetTO> {

    /**
     * Used as the fallback when a write times out.
     */
    public final BleForthNotifyOpenLock lock;

    public WriteTimeoutSource(BleForthNotifyOpenLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(Observer<? super WriteRetTO> observer) {
        WriteRetTO writeRetTO = new WriteRetTO();
        writeRetTO.setStatus(WriteRetTO.Status.TIMEOUT);
        // After the write has completed or failed, the emitter reports disposed and the timeout
        // emits nothing.
        if (!BleForthNotifyOpenLock.getWriteEmitter(lock).isDisposed()) {
            observer.onNext(writeRetTO);
            BleForthNotifyOpenLock.getWriteEmitter(lock).onComplete();
        }
    }
}
