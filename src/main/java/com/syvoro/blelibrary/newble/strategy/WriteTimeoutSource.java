package com.syvoro.blelibrary.newble.strategy;

import android.util.Log;

import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

// 写超时
class WriteTimeoutSource implements ObservableSource<WriteRetTO> {
    public final BleForthComplexLock lock;
    public WriteTimeoutSource(BleForthComplexLock lock) {
        this.lock = lock;
    }

    @Override
    public void subscribe(Observer<? super WriteRetTO> observer) {
        Log.i("BleForthComplexLock", "write timeout");
        WriteRetTO retTO = new WriteRetTO();
        retTO.setStatus(WriteRetTO.Status.TIMEOUT);
        if (!lock.writeEmitter.isDisposed()) {
            observer.onNext(retTO);
            lock.writeEmitter.onComplete();
        }
    }
}
