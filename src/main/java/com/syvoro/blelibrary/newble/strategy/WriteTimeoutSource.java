/*
 * Timeout fallback for a write: it sends one TIMEOUT WriteRetTO, completes the write emitter of
 * whichever lock it was built with, and then completes its observer. Exactly one of the two lock
 * fields is non-null, depending on the constructor used.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.util.Log;

import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * 写超时: used as the fallback when a write times out, for a BleForthComplexLock or a
 * BleForthNotifyOpenLock.
 */
class WriteTimeoutSource implements ObservableSource<WriteRetTO> {
    public final BleForthComplexLock lock;
    public final BleForthNotifyOpenLock notifyOpenLock;

    public WriteTimeoutSource(BleForthComplexLock lock) {
        this.lock = lock;
        this.notifyOpenLock = null;
    }

    public WriteTimeoutSource(BleForthNotifyOpenLock lock) {
        this.lock = null;
        this.notifyOpenLock = lock;
    }

    @Override
    public void subscribe(Observer<? super WriteRetTO> observer) {
        if (lock != null) {
            Log.i("BleForthComplexLock", "write timeout");
        }
        WriteRetTO retTO = new WriteRetTO();
        retTO.setStatus(WriteRetTO.Status.TIMEOUT);
        ObservableEmitter<WriteRetTO> emitter =
                lock != null ? lock.writeEmitter : BleForthNotifyOpenLock.getWriteEmitter(notifyOpenLock);
        // If the write emitter is already disposed, for example because the write finished first,
        // no TIMEOUT value is sent.
        if (!emitter.isDisposed()) {
            observer.onNext(retTO);
            emitter.onComplete();
        }
        // The observer completes whether or not the TIMEOUT value was sent.
        observer.onComplete();
    }
}
