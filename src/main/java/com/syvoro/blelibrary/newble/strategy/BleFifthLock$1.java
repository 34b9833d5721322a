package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * Ends a pending connect by completing its emitter; the observer passed in receives no events.
 */
class BleFifthLock$1 implements ObservableSource<ConnectRetTO> {
    private final BleFifthLock owner;


    public BleFifthLock$1(BleFifthLock lock) {
        super();
        this.owner = lock;
    }


    @Override
    public void subscribe(Observer<? super ConnectRetTO> observer) {
        ConnectRetTO ret = new ConnectRetTO();
        ret.setStatus(ConnectRetTO.Status.TIMEOUT);
        if (!BleFifthLock.getConnectEmitter(this.owner).isDisposed()) {
            BleFifthLock.getConnectEmitter(this.owner).onComplete();
        }

    }
}
