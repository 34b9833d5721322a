package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ReadRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BleFifthLock$7 implements ObservableOnSubscribe<ReadRetTO> {
    private final BleFifthLock owner;


    public BleFifthLock$7(BleFifthLock lock) {
        super();
        this.owner = lock;
    }


    @Override
    public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
        // Registers an emitter that receives every later notification without completing.
        BleFifthLock.setNotifyEmitter(this.owner, emitter);
    }
}
