package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * Used as the fallback when a connect times out. connectEmitter must be non-null.
 */
class ConnectTimeoutSource implements ObservableSource<ConnectRetTO> {

    public final BleForthNotifyOpenLock lock;

    public ConnectTimeoutSource(BleForthNotifyOpenLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(Observer<? super ConnectRetTO> observer) {
        ConnectRetTO connectRetTO = new ConnectRetTO();
        connectRetTO.setStatus(ConnectRetTO.Status.TIMEOUT);
        // A disposed emitter has already ended, so the timeout does nothing then.
        if (!BleForthNotifyOpenLock.getConnectEmitter(lock).isDisposed()) {
            BleForthNotifyOpenLock.getConnectEmitter(lock).onComplete();
        }
    }
}
