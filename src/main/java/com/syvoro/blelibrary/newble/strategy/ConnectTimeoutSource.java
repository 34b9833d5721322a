/*
 * Timeout fallback for a connect: it sends one TIMEOUT ConnectRetTO to its observer and completes
 * the connect emitter of whichever lock it was built with. Exactly one of the two lock fields is
 * non-null, depending on the constructor used.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * 连接超时: used as the fallback when a connect times out, for a BleForthComplexLock or a
 * BleForthNotifyOpenLock. connectEmitter must be non-null.
 */
class ConnectTimeoutSource implements ObservableSource<ConnectRetTO> {
    public final BleForthComplexLock lock;
    public final BleForthNotifyOpenLock notifyOpenLock;

    public ConnectTimeoutSource(BleForthComplexLock lock) {
        this.lock = lock;
        this.notifyOpenLock = null;
    }

    public ConnectTimeoutSource(BleForthNotifyOpenLock lock) {
        this.lock = null;
        this.notifyOpenLock = lock;
    }

    @Override
    public void subscribe(Observer<? super ConnectRetTO> observer) {
        ConnectRetTO retTO = new ConnectRetTO();
        retTO.setStatus(ConnectRetTO.Status.TIMEOUT);
        ObservableEmitter<ConnectRetTO> emitter =
                lock != null ? lock.connectEmitter : BleForthNotifyOpenLock.getConnectEmitter(notifyOpenLock);
        // If the connect emitter is already disposed, for example after the connect has finished,
        // the observer gets no TIMEOUT value.
        if (!emitter.isDisposed()) {
            observer.onNext(retTO);
            // The connect emitter is completed here, but this observer gets no onComplete from
            // this method.
            emitter.onComplete();
        }
    }
}
