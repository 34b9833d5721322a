package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.newble.dto.ReadRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BleFifthLock$6 implements ObservableOnSubscribe<ReadRetTO> {
    private final BleFifthLock owner;


    public BleFifthLock$6(BleFifthLock lock) {
        super();
        this.owner = lock;
    }


    @Override
    public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
        // Only registers the emitter; it receives the next notification and then completes.
        BleFifthLock.setReadEmitter(this.owner, emitter);
    }
}
