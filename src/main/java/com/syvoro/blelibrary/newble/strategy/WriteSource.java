/*
 * Writes a list of chunks to the lock's write characteristic one at a time, releasing each chunk
 * only after the previous write is confirmed. pendingWrites holds the chunks still waiting and
 * writeQueue holds the chunk that may be written next. The lock's onCharacteristicWrite moves
 * chunks between them and completes writeEmitter after the last confirmation.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.LinkedList;

// 写数据
class WriteSource implements ObservableOnSubscribe<WriteRetTO> {
    public final BleForthComplexLock lock;
    public final WriteTO to;
    public WriteSource(BleForthComplexLock lock, WriteTO to) {
        this.lock = lock;
        this.to = to;
    }

    @Override
    public void subscribe(ObservableEmitter<WriteRetTO> emitter) {
        lock.writeEmitter = emitter;
        // lock.gatt must be connected; the service and characteristic are resolved for every
        // write.
        BluetoothGattService service = lock.gatt.getService(lock.getServiceUuid());
        if (service == null) {
            emitter.onError(new Throwable("ble write service not found"));
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(lock.getWriteCharacteristicUuid());
        if (characteristic == null) {
            emitter.onError(new Throwable("ble write characteristic not found"));
            return;
        }
        // The chunks are copied into a new list, so polling does not change the list held by the
        // WriteTO.
        lock.pendingWrites = new LinkedList<>(to.getData());
        byte[] value = lock.pendingWrites.poll();
        // An empty data list completes at once without writing anything.
        if (value == null) {
            emitter.onComplete();
            return;
        }
        lock.writeQueue.add(value);
        // Example with chunks A, B, C: after the poll, pending is [B,C] and the queue holds A. A
        // is written; take() blocks until the callback moves B over, leaving [C]. B is written,
        // then C, and the loop exits on an empty list. The final callback finds nothing and emits
        // SUCCESS.
        do {
            try {
                // take() blocks the subscribing thread until the previous write's callback
                // supplies the next chunk.
                characteristic.setValue(lock.writeQueue.take());
                lock.gatt.writeCharacteristic(characteristic);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // The interrupt flag is restored so code further up the thread can still see it.
                Thread.currentThread().interrupt();
                return;
            }
        } while (!lock.pendingWrites.isEmpty());
    }
}
