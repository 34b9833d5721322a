package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

/**
 * Ends a pending connect by completing its emitter, and then gives the observer passed in a TIMEOUT
 * result; after the connect has ended it does nothing.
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
            Observable.just(ret).subscribe(observer);
        }

    }
}
