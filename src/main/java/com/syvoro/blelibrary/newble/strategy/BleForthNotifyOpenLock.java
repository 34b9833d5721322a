/*
 * Drives a BLE lock over one GATT connection and reports each step through RxJava emitters that
 * the subscriber classes store here. To connect, ConnectSubscriber passes this object to
 * connectGatt; a connected state starts service discovery, then notifications are enabled and the
 * connect result is emitted, either at once or after the notify descriptor write completes. Writes
 * send one packet per completed characteristic write, handing packets from writeQueue to
 * sendQueue. Incoming notifications are parsed into packages until a frame ends, then decoded into
 * a command whose hex string goes to the read and notify emitters. The gatt, the emitters, the
 * queues and the package list are shared mutable state, so a connect must finish before a write
 * can find the write characteristic.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import com.syvoro.blelibrary.HBCommandCoder;
import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBPackageData;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One instance is both the GATT callback given to connectGatt and the holder of all per-connection
 * state the subscriber classes read and write.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleForthNotifyOpenLock extends BluetoothGattCallback implements BleLockStrategy {

    /**
     * Primary service holding both the write and the notify characteristic.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic whose client configuration descriptor enableNotification writes; its changes
     * arrive in onCharacteristicChanged.
     */
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

    public BluetoothGatt gatt;
    /**
     * Each emitter is null until the matching subscriber class stores one, and is replaced on each
     * new subscription.
     */
    public ObservableEmitter<ConnectRetTO> connectEmitter;
    public ObservableEmitter<DisconnectRetTO> disconnectEmitter;
    public ObservableEmitter<WriteRetTO> writeEmitter;

    public ObservableEmitter<ReadRetTO> readEmitter;
    public ObservableEmitter<ReadRetTO> notifyEmitter;

    /**
     * Packets of the current write still waiting to be sent, replaced by WriteSubscriber for every
     * write and polled in onCharacteristicWrite.
     */
    public Queue<byte[]> writeQueue;
    // Packets handed to the write loop, one per completed characteristic write
    public BlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();

    /**
     * Parsed packets of the frame being received, appended per notification and cleared after each
     * decode attempt.
     */
    public List<HBPackageData> packages = new ArrayList<>();

    public OnConnectionStateChangeListener connectionStateListener;

    // Set when enableNotification has started a descriptor write whose completion is awaited
    private volatile boolean descriptorWritePending;

    /**
     * Static accessors used by the subscriber classes in this package; the setters return the
     * value they were given.
     */
    public static ObservableEmitter<ConnectRetTO> getConnectEmitter(BleForthNotifyOpenLock lock) {
        return lock.connectEmitter;
    }

    public static ObservableEmitter<ConnectRetTO> setConnectEmitter(BleForthNotifyOpenLock lock, ObservableEmitter<ConnectRetTO> emitter) {
        lock.connectEmitter = emitter;
        return emitter;
    }

    public static BluetoothGatt getGatt(BleForthNotifyOpenLock lock) {
        return lock.gatt;
    }

    public static BluetoothGatt setGatt(BleForthNotifyOpenLock lock, BluetoothGatt gatt) {
        lock.gatt = gatt;
        return gatt;
    }

    public static ObservableEmitter<DisconnectRetTO> setDisconnectEmitter(BleForthNotifyOpenLock lock, ObservableEmitter<DisconnectRetTO> emitter) {
        lock.disconnectEmitter = emitter;
        return emitter;
    }

    public static ObservableEmitter<WriteRetTO> getWriteEmitter(BleForthNotifyOpenLock lock) {
        return lock.writeEmitter;
    }

    public static ObservableEmitter<WriteRetTO> setWriteEmitter(BleForthNotifyOpenLock lock, ObservableEmitter<WriteRetTO> emitter) {
        lock.writeEmitter = emitter;
        return emitter;
    }

    public static UUID getServiceUuid() {
        return SERVICE_UUID;
    }

    public static UUID getWriteCharacteristicUuid() {
        return WRITE_CHARACTERISTIC_UUID;
    }

    public static Queue<byte[]> getWriteQueue(BleForthNotifyOpenLock lock) {
        return lock.writeQueue;
    }

    public static Queue<byte[]> setWriteQueue(BleForthNotifyOpenLock lock, Queue<byte[]> writeQueue) {
        lock.writeQueue = writeQueue;
        return writeQueue;
    }

    public static BlockingQueue<byte[]> getSendQueue(BleForthNotifyOpenLock lock) {
        return lock.sendQueue;
    }

    public static ObservableEmitter<ReadRetTO> setReadEmitter(BleForthNotifyOpenLock lock, ObservableEmitter<ReadRetTO> emitter) {
        lock.readEmitter = emitter;
        return emitter;
    }

    public static ObservableEmitter<ReadRetTO> setNotifyEmitter(BleForthNotifyOpenLock lock, ObservableEmitter<ReadRetTO> emitter) {
        lock.notifyEmitter = emitter;
        return emitter;
    }

    public final void enableNotification(boolean enable) {
        // Needs gatt set and services discovered; each failure below goes only to the read and
        // notify emitters and returns before any descriptor write, leaving descriptorWritePending
        // false.
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            if (readEmitter != null && ! readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify service not found"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify service not found"));
            }
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
        if (characteristic == null) {
            if (readEmitter != null && ! readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            return;
        }
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            if (readEmitter != null && ! readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("enable notify failed"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("enable notify failed"));
            }
            return;
        }
        // fromIterable runs synchronously here, so every matching descriptor has been written
        // before dispose; only the standard client characteristic configuration descriptor
        // (0x2902) is selected.
        Observable.fromIterable(characteristic.getDescriptors()).filter(descriptor -> {
            return descriptor != null && UUID.fromString(
                    "00002902-0000-1000-8000-00805f9b34fb").equals(descriptor.getUuid());
        }).subscribe(descriptor -> {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // Set first, as the completion callback may come before writeDescriptor returns.
            descriptorWritePending = true;
            // Stays true only if writeDescriptor started and onDescriptorWrite has not already
            // cleared it; if writeDescriptor returns false the flag becomes false and
            // onServicesDiscovered emits the connect result itself.
            descriptorWritePending = gatt.writeDescriptor(descriptor) && descriptorWritePending;
        }).dispose();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i("BleForthNotifyOpenLock", "onCharacteristicChanged");
        super.onCharacteristicChanged(gatt, characteristic);
        handleReceivedData(gatt, characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Read results are only logged; received data reaches handleReceivedData only through
        // onCharacteristicChanged.
        Log.i("BleForthNotifyOpenLock", "onCharacteristicRead");
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // On success the next packet moves to sendQueue, which unblocks the take in the
        // WriteSubscriber loop; when writeQueue is empty the whole write is reported as done.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] poll = writeQueue.poll();
            if (poll == null) {
                WriteRetTO writeRetTO = new WriteRetTO();
                writeRetTO.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(writeRetTO);
                    writeEmitter.onComplete();
                }
            } else {
                sendQueue.add(poll);
            }
        } else {
            // A failed write closes the connection, so later writes need a new connect.
            gatt.close();
            if (!writeEmitter.isDisposed()) {
                writeEmitter.onError(new Throwable("write failure"));
            }
        }
    }

    /**
     * On a successful connect this only starts service discovery. The connect result is emitted
     * later, from onServicesDiscovered or, once the notify descriptor write completes, from
     * onDescriptorWrite. The listener sees every state change after the emitters.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // A clean disconnect completes the disconnect emitter; any other status closes the gatt
        // and fails both the disconnect and the connect emitter, so a connect attempt that drops
        // ends in an error.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DisconnectRetTO disconnectRetTO = new DisconnectRetTO();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onNext(disconnectRetTO);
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
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The outcome arrives in onServicesDiscovered, which emits the connect result.
                gatt.discoverServices();
            } else {
                gatt.close();
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }
        if (connectionStateListener != null) {
            connectionStateListener.onConnectionStateChange(gatt, status, newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Notification is enabled before the connect result is emitted, so the notify path is
            // set up before the caller can write. Errors from it go to the read and notify
            // emitters, not to connectEmitter. When a descriptor write starts, the result is
            // emitted from onDescriptorWrite.
            descriptorWritePending = false;
            enableNotification(true);
            ConnectRetTO connectRetTO = new ConnectRetTO();
            connectRetTO.setGatt(gatt);
            // In this branch status is always GATT_SUCCESS.
            connectRetTO.setStatus(connectRetTO.statusFromCode(status));
            // When a descriptor write is pending, onDescriptorWrite emits the result instead, so
            // only one of the two paths sends it.
            if (!descriptorWritePending && !connectEmitter.isDisposed()) {
                connectEmitter.onNext(connectRetTO);
                connectEmitter.onComplete();
            }
        } else {
            gatt.close();
            if (! connectEmitter.isDisposed()) {
                connectEmitter.onError(new Throwable("connect failure"));
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // The flag limits this to the write started by enableNotification; the descriptor status
        // is not checked, and the result always carries GATT_SUCCESS.
        if (descriptorWritePending) {
            descriptorWritePending = false;
            ConnectRetTO connectRetTO = new ConnectRetTO();
            connectRetTO.setGatt(gatt);
            connectRetTO.setStatus(connectRetTO.statusFromCode(BluetoothGatt.GATT_SUCCESS));
            if (connectEmitter != null && !connectEmitter.isDisposed()) {
                connectEmitter.onNext(connectRetTO);
                connectEmitter.onComplete();
            }
        }
    }

    // Collects packets until the last one arrives, then decodes them into a command
    public final void handleReceivedData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // readRetTO carries the raw chunk in its data list and, once a frame decodes, the
        // command's hex string as its value.
        ReadRetTO readRetTO = new ReadRetTO();
        readRetTO.getData().add(value);
        readRetTO.setStatus(ReadRetTO.Status.SUCCESS);
        // An empty chunk triggers a read of the same characteristic and nothing is parsed; that
        // read's result only reaches onCharacteristicRead, which logs it.
        if (characteristic.getValue().length == 0) {
            gatt.readCharacteristic(characteristic);
            return;
        }
        HBPackageData pack = new HBPackageData();
        try {
            // Parse errors go only to readEmitter; notifyEmitter is not told, and the chunk is not
            // added to packages.
            pack.parse(characteristic.getValue());
        } catch (CRCErrorException e) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(e);
            }
            return;
        } catch (UnPackOutOfSizeException e) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(e);
            }
            return;
        }
        packages.add(pack);
        // A packet reporting isLongFrame ends the frame and the whole list is decoded; for
        // example, with three packets where only the third reports it, the first two each trigger
        // a read and the third decodes all three.
        if (pack.isLongFrame()) {
            try {
                HBCommand command = HBCommandCoder.decode(packages);
                if (command != null) {
                    // The list is cleared whether decoding yields a command, null or a CRC error,
                    // so the next frame starts empty.
                    packages.clear();
                    readRetTO.setValue(command.toHexString());
                    if (readEmitter != null && !readEmitter.isDisposed()) {
                        readEmitter.onNext(readRetTO);
                    }
                    if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                        notifyEmitter.onNext(readRetTO);
                    }
                } else {
                    packages.clear();
                    if (readEmitter != null && !readEmitter.isDisposed()) {
                        readEmitter.onError(new Throwable("read failure"));
                    }
                }
            } catch (CRCErrorException e) {
                packages.clear();
                if (readEmitter != null && !readEmitter.isDisposed()) {
                    readEmitter.onError(e);
                }
            }
        } else {
            // Frame not finished yet: read the characteristic again for the next chunk.
            gatt.readCharacteristic(characteristic);
        }
    }
}
