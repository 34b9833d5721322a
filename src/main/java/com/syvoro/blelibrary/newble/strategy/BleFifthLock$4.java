package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

class BleFifthLock$4 implements ObservableSource<WriteRetTO> {
    private final BleFifthLock owner;


    public BleFifthLock$4(BleFifthLock lock) {
        super();
        this.owner = lock;
    }


    /**
     * Emits a TIMEOUT result to its own observer, then completes the pending write emitter.
     */
    @Override
    public void subscribe(Observer<? super WriteRetTO> observer) {
        WriteRetTO ret = new WriteRetTO();
        ret.setStatus(WriteRetTO.Status.TIMEOUT);
        if (!BleFifthLock.getWriteEmitter(this.owner).isDisposed()) {
            observer.onNext(ret);
            BleFifthLock.getWriteEmitter(this.owner).onComplete();
        }
        observer.onComplete();

    }
}
