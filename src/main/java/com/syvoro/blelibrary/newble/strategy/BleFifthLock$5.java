package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.LinkedList;

class BleFifthLock$5 implements ObservableOnSubscribe<WriteRetTO> {
    private final BleFifthLock owner;
    private final WriteTO writeTo;


    public BleFifthLock$5(BleFifthLock lock, WriteTO to) {
        super();
        this.owner = lock;
        this.writeTo = to;
    }


    @Override
    public void subscribe(ObservableEmitter<WriteRetTO> emitter) {
        // Stored before any write, so onCharacteristicWrite can complete or fail this emitter.
        BleFifthLock.setWriteEmitter(this.owner, emitter);
        BluetoothGattService service = BleFifthLock.getGatt(this.owner).getService(BleFifthLock.getServiceUuid());
        if (service == null) {
            emitter.onError(new Throwable("ble write service not found"));
        } else {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleFifthLock.getWriteCharacteristicUuid());
            if (characteristic == null) {
                emitter.onError(new Throwable("ble write characteristic not found"));
            } else {
                // Copied so that polling does not change the caller's list.
                BleFifthLock.setWriteQueue(this.owner, new LinkedList(this.writeTo.getData()));
                byte[] first = (byte[]) BleFifthLock.getWriteQueue(this.owner).poll();
                // An empty chunk list completes the emitter without writing.
                if (first == null) {
                    emitter.onComplete();
                    return;
                }

                // Seeds the handoff with the first chunk; onCharacteristicWrite supplies the later
                // ones.
                BleFifthLock.getPendingWrites(this.owner).add(first);

                // Each next chunk is queued by onCharacteristicWrite once the previous write is acknowledged
                do {
                    // take() blocks this thread until the callback supplies a chunk, so this must
                    // not run on the thread that delivers GATT callbacks.
                    try {
                        characteristic.setValue((byte[]) BleFifthLock.getPendingWrites(this.owner).take());
                        BleFifthLock.getGatt(this.owner).writeCharacteristic(characteristic);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        emitter.tryOnError(e);
                        return;
                    }
                } while (!BleFifthLock.getWriteQueue(this.owner).isEmpty());

            }
        }
    }
}
