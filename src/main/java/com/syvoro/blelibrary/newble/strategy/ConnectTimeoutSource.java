package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

// 连接超时
class ConnectTimeoutSource implements ObservableSource<ConnectRetTO> {
    public final BleForthComplexLock lock;
    public ConnectTimeoutSource(BleForthComplexLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(Observer<? super ConnectRetTO> observer) {
        ConnectRetTO retTO = new ConnectRetTO();
        retTO.setStatus(ConnectRetTO.Status.TIMEOUT);
        if (!lock.connectEmitter.isDisposed()) {
            lock.connectEmitter.onComplete();
        }
    }
}
