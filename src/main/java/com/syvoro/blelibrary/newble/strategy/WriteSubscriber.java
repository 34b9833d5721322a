/*
 * Writes a list of packets to the lock's write characteristic, one at a time. subscribe stores the
 * emitter, copies the packets into writeQueue and puts the first one on sendQueue. It then blocks
 * on sendQueue.take, and each successful write callback moves the next packet across, so packet
 * n+1 is written only after packet n completes. The final success or error is emitted by
 * onCharacteristicWrite, not here.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.LinkedList;

class WriteSubscriber implements ObservableOnSubscribe<WriteRetTO> {

    public final BleForthNotifyOpenLock lock;
    public final WriteTO writeTo;

    public WriteSubscriber(BleForthNotifyOpenLock lock, WriteTO writeTo) {
        this.lock = lock;
        this.writeTo = writeTo;
    }

    @Override
    public void subscribe(ObservableEmitter<WriteRetTO> emitter) {
        BleForthNotifyOpenLock.setWriteEmitter(lock, emitter);

        // Requires a connected gatt whose services have been discovered.
        BluetoothGattService service = BleForthNotifyOpenLock.getGatt(lock).getService(BleForthNotifyOpenLock.getServiceUuid());
        if (service == null) {
            emitter.onError(new Throwable("ble write service not found"));
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleForthNotifyOpenLock.getWriteCharacteristicUuid());
        if (characteristic == null) {
            emitter.onError(new Throwable("ble write characteristic not found"));
            return;
        }

        BleForthNotifyOpenLock.setWriteQueue(lock, new LinkedList<>(writeTo.getData()));
        byte[] poll = BleForthNotifyOpenLock.getWriteQueue(lock).poll();
        // With no packets, nothing is written and the emitter completes.
        if (poll == null) {
            emitter.onComplete();
            return;
        }

        BleForthNotifyOpenLock.getSendQueue(lock).add(poll);
        // With packets A, B and C: A is written; its callback moves B, leaving C queued; take
        // returns B; then C is written, writeQueue is empty and the loop exits; C's callback finds
        // nothing left and emits success.
        do {
            try {
                characteristic.setValue(BleForthNotifyOpenLock.getSendQueue(lock).take());
                BleForthNotifyOpenLock.getGatt(lock).writeCharacteristic(characteristic);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return;
            }
        } while (!BleForthNotifyOpenLock.getWriteQueue(lock).isEmpty());
    }
}
