/*
 * Drives one BLE peripheral through Android GATT callbacks and RxJava emitters. Each operation's
 * ObservableOnSubscribe stores its emitter on the shared instance and starts the GATT call, and
 * the matching callback later completes or fails that emitter. A connect runs connectGatt, then
 * service discovery, then enables notifications on a fixed characteristic, and reports success
 * only after any started descriptor write is acknowledged. Writes send chunks one at a time, with
 * each acknowledgement handing the next chunk to the waiting writer thread through a blocking
 * queue. Emitters are single slots, so a new operation of the same kind replaces the previous
 * emitter.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.util.Log;

import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;
import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Acts as the GATT callback itself: connectGatt is given this instance, so every callback updates
 * these shared fields. TargetApi marks API 18, where these GATT classes first appear.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleFifthLock extends BluetoothGattCallback implements BleLockStrategy{
    /**
     * Service that holds both the write and notify characteristics; the write and notify paths
     * each fail with an error when it is absent.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");

    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");

    /**
     * Characteristic whose notifications setNotificationEnabled switches on and
     * onCharacteristicChanged receives.
     */
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

    /**
     * Handle returned by connectGatt and set to null by disconnect; write and
     * setNotificationEnabled need it non-null.
     */
    public BluetoothGatt gatt;
    /**
     * Emitter of the connect in progress. It is completed by onServicesDiscovered or
     * onDescriptorWrite, or failed by the connection-state and discovery callbacks.
     */
    public ObservableEmitter<ConnectRetTO> connectEmitter;
    // Set when setNotificationEnabled has started a descriptor write whose completion is awaited
    private volatile boolean descriptorWritePending;
    /**
     * Completed immediately by DisconnectOnSubscribe; onConnectionStateChange can also complete or
     * fail it if it is still live.
     */
    public ObservableEmitter<DisconnectRetTO> disconnectEmitter;
    /**
     * Emitter of the current write sequence, completed or failed from onCharacteristicWrite.
     */
    public ObservableEmitter<WriteRetTO> writeEmitter;
    /**
     * Completed after delivering the first notification that arrives.
     */
    public ObservableEmitter<ReadRetTO> readEmitter;
    /**
     * Receives every notification and is never completed by this class, only failed by
     * setNotificationEnabled.
     */
    public ObservableEmitter<ReadRetTO> notifyEmitter;

    /**
     * Chunks not yet handed to the writer. One is polled per acknowledged write, and an empty poll
     * marks the sequence as done.
     */
    public Queue<byte[]> writeQueue;
    /**
     * Receives every connection-state change after the emitters have been handled.
     */
    public OnConnectionStateChangeListener connectionListener;
    /**
     * Hand-off to the thread in WriteOnSubscribe, which blocks on take until the next chunk is
     * added.
     */
    public BlockingQueue<byte[]> pendingWrites = new LinkedBlockingQueue<>();

    /**
     * These static accessors let the nested static classes read and replace the shared emitter,
     * gatt and queue fields; each setter returns the value it stored.
     */
    public static ObservableEmitter getConnectEmitter(BleFifthLock lock) {
        return lock.connectEmitter;
    }

    public static ObservableEmitter setConnectEmitter(BleFifthLock lock, ObservableEmitter emitter) {
        lock.connectEmitter = emitter;
        return emitter;
    }

    public static BluetoothGatt getGatt(BleFifthLock lock) {
        return lock.gatt;
    }

    public static BluetoothGatt setGatt(BleFifthLock lock, BluetoothGatt gatt) {
        lock.gatt = gatt;
        return gatt;
    }

    public static ObservableEmitter setDisconnectEmitter(BleFifthLock lock, ObservableEmitter emitter) {
        lock.disconnectEmitter = emitter;
        return emitter;
    }

    public static ObservableEmitter getWriteEmitter(BleFifthLock lock) {
        return lock.writeEmitter;
    }

    public static ObservableEmitter setWriteEmitter(BleFifthLock lock, ObservableEmitter emitter) {
        lock.writeEmitter = emitter;
        return emitter;
    }

    public static UUID getServiceUuid() {
        return SERVICE_UUID;
    }

    public static UUID getWriteCharacteristicUuid() {
        return WRITE_CHARACTERISTIC_UUID;
    }

    public static Queue getWriteQueue(BleFifthLock lock) {
        return lock.writeQueue;
    }

    public static Queue setWriteQueue(BleFifthLock lock, Queue queue) {
        lock.writeQueue = queue;
        return queue;
    }

    public static BlockingQueue getPendingWrites(BleFifthLock lock) {
        return lock.pendingWrites;
    }

    public static ObservableEmitter setReadEmitter(BleFifthLock lock, ObservableEmitter emitter) {
        lock.readEmitter = emitter;
        return emitter;
    }

    public static ObservableEmitter setNotifyEmitter(BleFifthLock lock, ObservableEmitter emitter) {
        lock.notifyEmitter = emitter;
        return emitter;
    }

    /**
     * Switches notification for the notify characteristic on or off, both locally and by writing
     * its configuration descriptor to the peripheral. A missing service or characteristic, or a
     * local failure, is reported as an error on the read and notify emitters instead of being
     * thrown. descriptorWritePending ends true only if a descriptor write was actually started,
     * which tells onServicesDiscovered to leave the connect result to onDescriptorWrite.
     */
    public final void setNotificationEnabled(final boolean enabled) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            // Each failure path errors only the read and notify emitters and returns before any
            // descriptor write. The pending flag keeps whatever value the caller set, and the
            // connect is not failed.
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify service not found"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify service not found"));
            }
            return;
        }

        final BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
        if (characteristic == null) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            return;
        }

        // This call changes only local delivery; the peripheral must also be told through the
        // descriptor write below.
        if (!gatt.setCharacteristicNotification(characteristic, enabled)) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("enable notify failed"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("enable notify failed"));
            }
            return;
        }

        // Selects the standard Client Characteristic Configuration descriptor (0x2902).
        // fromIterable runs synchronously on subscribe, so any write has been attempted before
        // dispose runs and before this method returns.
        Observable.fromIterable(characteristic.getDescriptors())
                .filter(new Predicate<BluetoothGattDescriptor>() {
                    @Override
                    public boolean test(BluetoothGattDescriptor descriptor) throws Exception {
                        return descriptor != null && UUID.fromString(
                                "00002902-0000-1000-8000-00805f9b34fb").equals(descriptor.getUuid());
                    }
                }).subscribe(new Consumer<BluetoothGattDescriptor>() {
            @Override
            public void accept(BluetoothGattDescriptor descriptor) throws Exception {
                descriptor.setValue(enabled ?
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                        BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                // The flag is set first and then ANDed with the write result, so it stays true
                // only when writeDescriptor started the write. With several matching descriptors,
                // the last result wins.
                descriptorWritePending = true;
                descriptorWritePending = gatt.writeDescriptor(descriptor) && descriptorWritePending;
            }
        }).dispose();

    }

    /**
     * A disconnect with success status completes a live disconnect emitter. A disconnect with any
     * other status closes the handle and fails both the disconnect and connect emitters. A
     * successful connect starts service discovery, which continues the connect in
     * onServicesDiscovered, while a failed connect closes the handle and fails the connect.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DisconnectRetTO ret = new DisconnectRetTO();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onNext(ret);
                    disconnectEmitter.onComplete();
                }
            } else {
                gatt.close();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onError(new Throwable("disconnect failure"));
                }
                if (connectEmitter != null && !connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else {
                gatt.close();
                // Unlike the disconnect branch, this dereferences connectEmitter without a null
                // check, so a connect is expected to have come through ConnectOnSubscribe.
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }
        if (connectionListener != null) {
            connectionListener.onConnectionStateChange(gatt, status, newState);
        }
    }

    /**
     * The pending flag is cleared before enabling notifications so that only a write started by
     * this call counts. If no descriptor write is pending, success is emitted at once; otherwise
     * onDescriptorWrite emits it. For example, a missing notify service only errors the read and
     * notify emitters, and the connect still succeeds here.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            descriptorWritePending = false;
            setNotificationEnabled(true);

            ConnectRetTO ret = new ConnectRetTO();
            ret.setGatt(gatt);
            // Always SUCCESS here, since this branch runs only when status is GATT_SUCCESS.
            ret.setStatus(ret.statusFromCode(status));
            if (!descriptorWritePending && !connectEmitter.isDisposed()) {
                connectEmitter.onNext(ret);
                connectEmitter.onComplete();
            }
        } else {
            gatt.close();
            if (!connectEmitter.isDisposed()) {
                connectEmitter.onError(new Throwable("connect failure"));
            }
        }
    }

    /**
     * Finishes the connect when the descriptor write started by setNotificationEnabled returns. It
     * reports SUCCESS regardless of this callback's status. Descriptor writes arriving while the
     * flag is false are ignored.
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (descriptorWritePending) {
            descriptorWritePending = false;
            ConnectRetTO ret = new ConnectRetTO();
            ret.setGatt(gatt);
            ret.setStatus(ret.statusFromCode(BluetoothGatt.GATT_SUCCESS));
            if (connectEmitter != null && !connectEmitter.isDisposed()) {
                connectEmitter.onNext(ret);
                connectEmitter.onComplete();
            }
        }
    }

    /**
     * Each acknowledged write polls the next chunk from writeQueue and passes it to the waiting
     * writer; an empty queue means the sequence succeeded. For chunks A, B, C: the subscriber
     * sends A, the acknowledgements pass B and then C, and the acknowledgement of C polls null and
     * emits SUCCESS. writeQueue and writeEmitter must already be set by WriteOnSubscribe.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] value = writeQueue.poll();
            if (value == null) {
                WriteRetTO to = new WriteRetTO();
                to.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(to);
                    writeEmitter.onComplete();
                }
            } else {
                // The unbounded queue's add does not block, so this callback returns at once while
                // the writer thread wakes up to send the chunk.
                pendingWrites.add(value);
            }
        } else {
            // A failed write closes the connection and fails the whole sequence; chunks still in
            // writeQueue are not sent.
            gatt.close();
            if (!writeEmitter.isDisposed()) {
                writeEmitter.onError(new Throwable("write failure"));
            }
        }
    }

    /**
     * Nothing is emitted for characteristic reads; results arrive only through notifications in
     * onCharacteristicChanged.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    /**
     * Wraps each notification in a ReadRetTO with one chunk, SUCCESS, and the bytes decoded with
     * the platform charset. It delivers this to both emitters.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i("BleFifthLock", "onCharacteristicChanged");
        super.onCharacteristicChanged(gatt, characteristic);
        byte[] value = characteristic.getValue();
        ReadRetTO to = new ReadRetTO();
        to.getData().add(value);
        to.setStatus(ReadRetTO.Status.SUCCESS);
        to.setValue(new String(value));
        if (readEmitter != null && !readEmitter.isDisposed()) {
            readEmitter.onNext(to);
            readEmitter.onComplete();
        }
        if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
            notifyEmitter.onNext(to);
        }
    }

    /**
     * Ends a pending connect by completing its emitter, and then gives the observer passed in a TIMEOUT
     * result; after the connect has ended it does nothing.
     */
    private static class ConnectTimeoutFallback implements ObservableSource<ConnectRetTO> {
        /**
         * Read through getConnectEmitter, which must be non-null, so ConnectOnSubscribe has to
         * have run first.
         */
        private final BleFifthLock owner;


        public ConnectTimeoutFallback(BleFifthLock lock) {
            super();
            this.owner = lock;
        }


        @Override
        public void subscribe(Observer<? super ConnectRetTO> observer) {
            ConnectRetTO ret = new ConnectRetTO();
            ret.setStatus(ConnectRetTO.Status.TIMEOUT);
            // Completing the connect emitter also disposes it, so GATT callbacks that arrive
            // afterwards find it disposed and emit nothing. The observer gets TIMEOUT followed by
            // onComplete from Observable.just.
            if (!BleFifthLock.getConnectEmitter(this.owner).isDisposed()) {
                BleFifthLock.getConnectEmitter(this.owner).onComplete();
                Observable.just(ret).subscribe(observer);
            }

        }
    }

    /**
     * Starts a connect, with the result arriving later through this instance's GATT callbacks.
     */
    private static class ConnectOnSubscribe implements ObservableOnSubscribe<ConnectRetTO> {
        private final ConnectTO connectTo;
        private final BleFifthLock owner;


        public ConnectOnSubscribe(BleFifthLock lock, ConnectTO to) {
            super();
            this.owner = lock;
            this.connectTo = to;
        }


        @Override
        public void subscribe(ObservableEmitter<ConnectRetTO> emitter) {
            // The emitter is stored before connectGatt so that any callback that fires after the
            // call finds it.
            BleFifthLock.setConnectEmitter(this.owner, emitter);
            BluetoothGatt gatt = this.connectTo.getDevice().connectGatt(this.connectTo.getContext(), this.connectTo.isAutoConnect(), this.owner);
            // Callbacks receive the handle as a parameter, so they do not depend on this field
            // being set first.
            BleFifthLock.setGatt(this.owner, gatt);
        }
    }

    /**
     * Closes and drops the handle at once, then completes without emitting a value; with no handle
     * it just completes.
     */
    private static class DisconnectOnSubscribe implements ObservableOnSubscribe<DisconnectRetTO> {
        private final BleFifthLock owner;


        public DisconnectOnSubscribe(BleFifthLock lock) {
            super();
            this.owner = lock;
        }


        @Override
        public void subscribe(ObservableEmitter<DisconnectRetTO> emitter) {
            BleFifthLock.setDisconnectEmitter(this.owner, emitter);
            if (BleFifthLock.getGatt(this.owner) != null) {
                BleFifthLock.getGatt(this.owner).close();
                BleFifthLock.setGatt(this.owner, null);
            }
            // Completing here disposes the stored emitter, so a later onConnectionStateChange
            // finds it disposed and emits nothing to it.
            emitter.onComplete();

            Log.i("BleFifthLock", "disconnected");
        }
    }

    /**
     * Timeout fallback for writes. If the write emitter is still live, it gives the observer a
     * TIMEOUT result and completes that emitter, so later write callbacks emit nothing. The
     * observer is completed either way, and the write emitter must be non-null.
     */
    private static class WriteTimeoutFallback implements ObservableSource<WriteRetTO> {
        private final BleFifthLock owner;


        public WriteTimeoutFallback(BleFifthLock lock) {
            super();
            this.owner = lock;
        }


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

    /**
     * Sends every chunk of a WriteTO in order on the subscribing thread, which blocks between
     * chunks until onCharacteristicWrite supplies the next one. Success or failure is then
     * reported by that callback, not here. A missing service or characteristic fails immediately,
     * and the handle must be non-null.
     */
    private static class WriteOnSubscribe implements ObservableOnSubscribe<WriteRetTO> {
        private final BleFifthLock owner;
        private final WriteTO writeTo;


        public WriteOnSubscribe(BleFifthLock lock, WriteTO to) {
            super();
            this.owner = lock;
            this.writeTo = to;
        }


        @Override
        public void subscribe(ObservableEmitter<WriteRetTO> emitter) {
            // The emitter is stored first because onCharacteristicWrite reads it for every
            // acknowledgement.
            BleFifthLock.setWriteEmitter(this.owner, emitter);
            BluetoothGattService service = BleFifthLock.getGatt(this.owner).getService(BleFifthLock.getServiceUuid());
            if (service == null) {
                emitter.onError(new Throwable("ble write service not found"));
            } else {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleFifthLock.getWriteCharacteristicUuid());
                if (characteristic == null) {
                    emitter.onError(new Throwable("ble write characteristic not found"));
                } else {
                    // A fresh LinkedList copy is made, so polling chunks leaves the request's own
                    // list unchanged.
                    BleFifthLock.setWriteQueue(this.owner, new LinkedList(this.writeTo.getData()));
                    byte[] first = (byte[]) BleFifthLock.getWriteQueue(this.owner).poll();
                    // An empty chunk list completes the emitter without writing.
                    if (first == null) {
                        emitter.onComplete();
                        return;
                    }

                    // The first chunk also goes through pendingWrites, so the loop below takes
                    // every chunk the same way.
                    BleFifthLock.getPendingWrites(this.owner).add(first);

                    // Each next chunk is queued by onCharacteristicWrite once the previous write is acknowledged
                    do {
                        try {
                            // take blocks this thread until a chunk is available, which for every
                            // chunk after the first means until the previous write is
                            // acknowledged.
                            characteristic.setValue((byte[]) BleFifthLock.getPendingWrites(this.owner).take());
                            BleFifthLock.getGatt(this.owner).writeCharacteristic(characteristic);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // The interrupt flag is restored, and tryOnError does nothing if the
                            // emitter is already disposed.
                            Thread.currentThread().interrupt();
                            emitter.tryOnError(e);
                            return;
                        }
                    } while (!BleFifthLock.getWriteQueue(this.owner).isEmpty());

                }
            }
        }
    }

    /**
     * Only registers the emitter; the next notification delivers one result and completes it.
     */
    private static class ReadOnSubscribe implements ObservableOnSubscribe<ReadRetTO> {
        private final BleFifthLock owner;


        public ReadOnSubscribe(BleFifthLock lock) {
            super();
            this.owner = lock;
        }


        @Override
        public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
            BleFifthLock.setReadEmitter(this.owner, emitter);
        }
    }

    /**
     * Registers the emitter, which then receives every later notification.
     */
    private static class NotifyOnSubscribe implements ObservableOnSubscribe<ReadRetTO> {
        private final BleFifthLock owner;


        public NotifyOnSubscribe(BleFifthLock lock) {
            super();
            this.owner = lock;
        }


        @Override
        public void subscribe(ObservableEmitter<ReadRetTO> emitter) {
            BleFifthLock.setNotifyEmitter(this.owner, emitter);
        }
    }
}
