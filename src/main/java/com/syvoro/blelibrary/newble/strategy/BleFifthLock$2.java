package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGatt;

import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class BleFifthLock$2 implements ObservableOnSubscribe<ConnectRetTO> {
    private final ConnectTO connectTo;
    private final BleFifthLock owner;


    public BleFifthLock$2(BleFifthLock lock, ConnectTO to) {
        super();
        this.owner = lock;
        this.connectTo = to;
    }


    @Override
    public void subscribe(ObservableEmitter<ConnectRetTO> emitter) {
        // The emitter is stored before connectGatt, so the callbacks triggered by the connect can
        // find it.
        BleFifthLock.setConnectEmitter(this.owner, emitter);
        // This lock is the callback, so results arrive through onConnectionStateChange and
        // onServicesDiscovered.
        BluetoothGatt gatt = this.connectTo.getDevice().connectGatt(this.connectTo.getContext(), this.connectTo.isAutoConnect(), this.owner);
        BleFifthLock.setGatt(this.owner, gatt);
    }
}
