package com.syvoro.blelibrary.newble.strategy;

import android.util.Log;

import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BleFifthLock$3 implements ObservableOnSubscribe<DisconnectRetTO> {
    private final BleFifthLock owner;


    public BleFifthLock$3(BleFifthLock lock) {
        super();
        this.owner = lock;
    }


    @Override
    public void subscribe(ObservableEmitter<DisconnectRetTO> emitter) {
        // Closing releases gatt and clears the field, so a later write needs a new connect first.
        BleFifthLock.setDisconnectEmitter(this.owner, emitter);
        if (BleFifthLock.getGatt(this.owner) != null) {
            BleFifthLock.getGatt(this.owner).close();
            BleFifthLock.setGatt(this.owner, null);
        }
        emitter.onComplete();

        Log.i("BleFifthLock", "disconnected");
    }
}
