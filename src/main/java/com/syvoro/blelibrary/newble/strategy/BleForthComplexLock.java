/*
 * Acts as the Android GATT callback for one lock connection and passes each Bluetooth event to the
 * RxJava emitter that the Source classes store in its public fields. A connect finishes only after
 * service discovery, or after the notification descriptor write when one was started. A write goes
 * out one chunk per callback: onCharacteristicWrite moves the next chunk from pendingWrites into
 * writeQueue, and WriteSource blocks on writeQueue. Each incoming chunk is parsed and collected in
 * packets until the last one arrives. HBCommandCoder then decodes the whole set, and its hex
 * string goes to notifyEmitter and readEmitter.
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

import com.syvoro.blelibrary.BleOperator;
import com.syvoro.blelibrary.HBCommandCoder;
import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.OnOperatorActionListener;
import com.syvoro.blelibrary.Utils.HexUtils;
import com.syvoro.blelibrary.config.BLEConfig;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * BleForth主要有2个区别：
 * 1、使用了一个通知和写入不同的通道；
 * 2、由于BLE传输的限制，还必须自己解析BLE传输来的数据并组合为指定格式
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleForthComplexLock extends BluetoothGattCallback implements BleLockStrategy, OnOperatorActionListener {
    /**
     * Service that holds both the write characteristic and the notify characteristic looked up
     * below.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

    /**
     * Set by ConnectSource before connecting; it is finished once, from onServicesDiscovered or
     * onDescriptorWrite, or failed from the connection-state callbacks.
     */
    public ObservableEmitter<ConnectRetTO> connectEmitter;
    // Set when setNotificationEnabled has started a descriptor write whose completion is awaited
    private volatile boolean descriptorWritePending;
    /**
     * Set by DisconnectSource; the disconnected branch of onConnectionStateChange reports to it if
     * it is still live.
     */
    public ObservableEmitter<DisconnectRetTO> disconnectEmitter;
    /**
     * Set by WriteSource; onCharacteristicWrite completes it after the last chunk, or fails it.
     */
    public ObservableEmitter<WriteRetTO> writeEmitter;
    /**
     * Chunks of the current write not yet handed to writeQueue; WriteSource replaces it at the
     * start of each write.
     */
    public Queue<byte[]> pendingWrites;
    /**
     * Handoff between the GATT callback thread, which adds the next chunk, and WriteSource's loop,
     * which blocks in take() until it arrives.
     */
    public BlockingQueue<byte[]> writeQueue = new LinkedBlockingQueue<>();

    public ObservableEmitter<ReadRetTO> readEmitter;
    public ObservableEmitter<ReadRetTO> notifyEmitter;

    /**
     * Assigned from connectGatt by ConnectSource and nulled by DisconnectSource; startReadLoop
     * runs only while it is non-null.
     */
    public BluetoothGatt gatt;
    public OnConnectionStateChangeListener connectionStateListener;
    /**
     * Fragments of the message being received, kept across callbacks until the last fragment
     * triggers a decode and a clear.
     */
    public List<HBPackageData> packets = new ArrayList<>();
    public BleOperator operator = new BleOperator();
    /**
     * Cleared at the start of each pass of startReadLoop.
     */
    public List<HBPackageData> readPackets = new ArrayList<>();

    public BleForthComplexLock() {
        // Registers this object so that BleOperator's action callbacks reach onAction.
        operator.setOnOperatorActionListener(this);
    }

    public static UUID getServiceUuid() {
        return SERVICE_UUID;
    }

    public static UUID getWriteCharacteristicUuid() {
        return WRITE_CHARACTERISTIC_UUID;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // A disconnect with GATT_SUCCESS completes the disconnect stream. Any other status closes
        // the handle and fails both a pending disconnect and a pending connect.
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DisconnectRetTO retTO = new DisconnectRetTO();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onNext(retTO);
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
                // A successful connect is not reported yet; the connect stream is finished from
                // onServicesDiscovered once notifications are set up.
                gatt.discoverServices();
            } else {
                gatt.close();
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }
        // The external listener hears every state change, after the emitters have been handled.
        if (connectionStateListener != null) {
            connectionStateListener.onConnectionStateChange(gatt, status, newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The flag is reset before setNotificationEnabled runs, so a true value afterwards
            // means a descriptor write was started and the connect result must wait for
            // onDescriptorWrite.
            descriptorWritePending = false;
            setNotificationEnabled(true);
            ConnectRetTO retTO = new ConnectRetTO();
            retTO.setGatt(gatt);
            retTO.setStatus(retTO.statusFromCode(status));
            // With no descriptor write in flight, the connect succeeds here at once. That includes
            // the cases where setNotificationEnabled returned early because the service or
            // characteristic was missing; those cases fail only the read and notify emitters.
            if (!descriptorWritePending && !connectEmitter.isDisposed()) {
                connectEmitter.onNext(retTO);
                connectEmitter.onComplete();
            }
        } else {
            gatt.close();
            if (!connectEmitter.isDisposed()) {
                connectEmitter.onError(new Throwable("connect failure"));
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Only the descriptor write started during connection setup completes the connect; the
        // result is built with GATT_SUCCESS whatever status arrived.
        if (descriptorWritePending) {
            descriptorWritePending = false;
            ConnectRetTO retTO = new ConnectRetTO();
            retTO.setGatt(gatt);
            retTO.setStatus(retTO.statusFromCode(BluetoothGatt.GATT_SUCCESS));
            if (connectEmitter != null && !connectEmitter.isDisposed()) {
                connectEmitter.onNext(retTO);
                connectEmitter.onComplete();
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i("BleForthComplexLock", "write status" + status);
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The next chunk is taken only after the previous write is confirmed. A null means
            // every chunk has been sent, so the write stream gets SUCCESS and completes.
            byte[] data = pendingWrites.poll();
            Log.i("BleForthComplexLock", "write bytes size" + pendingWrites.size());
            if (data == null) {
                WriteRetTO retTO = new WriteRetTO();
                retTO.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(retTO);
                    writeEmitter.onComplete();
                }
                Log.i("BleForthComplexLock", "write success");
            } else {
                Log.i("BleForthComplexLock", "write ing");
                // Adding the chunk wakes WriteSource's take() so it can write it.
                writeQueue.add(data);
            }
        } else {
            Log.i("BleForthComplexLock", "write fail");
            // A failed write closes the GATT handle and fails the write stream, so any remaining
            // chunks are never sent.
            gatt.close();
            if (!writeEmitter.isDisposed()) {
                writeEmitter.onError(new Throwable("write failure"));
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.i("BleForthComplexLock", "onCharacteristicRead");
        super.onCharacteristicRead(gatt, characteristic, status);
        byte[] data = characteristic.getValue();
        String msg = HexUtils.toHexString(data);
        new StringBuilder().append(gatt.getDevice().getName()).append("   recieved ").append(msg).append(" status: ")
                .append(status);
        // Successful reads join the same reassembly path as notifications; a failed read is
        // reported to onError with code 20.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handleCharacteristic(gatt, characteristic);
        } else {
            onError(20);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i("BleForthComplexLock", "onCharacteristicChanged");
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications carry one chunk each and are handled exactly like read results.
        handleCharacteristic(gatt, characteristic);
    }

    public final void handleCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        // The same result object carries the raw chunk and, once the message is complete, the
        // decoded command as hex.
        ReadRetTO retTO = new ReadRetTO();
        retTO.getData().add(data);
        retTO.setStatus(ReadRetTO.Status.SUCCESS);
        HBPackageData oneBlePackage = new HBPackageData();
        try {
            // A CRC or size failure drops only this chunk and errors notifyEmitter; fragments
            // already in packets stay there for the next attempt.
            oneBlePackage.parse(characteristic.getValue());
        } catch (CRCErrorException e) {
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(e);
            }
            return;
        } catch (UnPackOutOfSizeException e) {
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(e);
            }
            return;
        }

        packets.add(oneBlePackage);
        // 最后一包数据
        if (oneBlePackage.isLongFrame()) {
            new StringBuilder().append("read data end---").append(packets.size());
            try {
                // Example: a message in three chunks. Chunks one and two are not last, so each is
                // added and the characteristic is read again. Chunk three is last, so all three
                // packets are decoded and the list is cleared.
                HBCommand command = HBCommandCoder.decode(packets);
                if (command != null) {
                    // The list is cleared on success, on a null decode and on a CRC error, so the
                    // next message always starts from an empty list.
                    packets.clear();
                    retTO.setValue(command.toHexString());
                    if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                        // Neither emitter is completed here, so both stay open for later messages.
                        notifyEmitter.onNext(retTO);
                    }
                    if (readEmitter != null && !readEmitter.isDisposed()) {
                        readEmitter.onNext(retTO);
                    }
                } else {
                    packets.clear();
                    if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                        notifyEmitter.onError(new Throwable("read failure"));
                    }
                }
            } catch (CRCErrorException e) {
                new StringBuilder().append("read data end error---").append(packets.size());
                packets.clear();
                if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                    notifyEmitter.onError(e);
                }
            }
        } else {
            // Not the last chunk, so the characteristic is read again. The result comes back
            // through onCharacteristicRead into this method, which repeats until a last frame
            // arrives.
            gatt.readCharacteristic(characteristic);
        }
    }

    // 开启/停止notify
    public final void setNotificationEnabled(final boolean enable) {
        // This uses the lock's stored gatt field, not a callback argument, so ConnectSource must
        // already have assigned it.
        BluetoothGattService gattService = this.gatt.getService(SERVICE_UUID);
        if (gattService == null) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify service not found"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify service not found"));
            }
            return;
        }
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
        if (characteristic == null) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            return;
        }
        // setCharacteristicNotification only enables delivery on this side; the descriptor write
        // below asks the remote device to start sending.
        if (!this.gatt.setCharacteristicNotification(characteristic, enable)) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("enable notify failed"));
            }
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("enable notify failed"));
            }
            return;
        }

        // fromIterable runs synchronously here, so every matching descriptor is handled before
        // dispose() is called.
        Observable.fromIterable(characteristic.getDescriptors())
                .filter(new Predicate<BluetoothGattDescriptor>() {
                    @Override
                    public boolean test(BluetoothGattDescriptor descriptor) {
                        // Matches the standard Bluetooth client characteristic configuration
                        // descriptor, which turns notifications on or off.
                        return descriptor != null && UUID.fromString(
                                "00002902-0000-1000-8000-00805f9b34fb").equals(descriptor.getUuid());
                    }
                })
                .subscribe(new Consumer<BluetoothGattDescriptor>() {
                    @Override
                    public void accept(BluetoothGattDescriptor descriptor) {
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        descriptorWritePending = true;
                        // The flag stays true only if writeDescriptor accepted the request; if
                        // several descriptors matched, the last write decides.
                        descriptorWritePending = gatt.writeDescriptor(descriptor) && descriptorWritePending;
                    }
                })
                .dispose();
    }

    @Override
    public void onAction(int code, String mac) {
        ReadRetTO retTO = new ReadRetTO();
        // Code 3 reports SUCCESS and codes 20, 21 and 24 report FAILURE, each with the mac as
        // value. Only code 23, TIMEOUT, also completes readEmitter; other codes are ignored.
        switch (code) {
            case 3:
                retTO.setStatus(ReadRetTO.Status.SUCCESS);
                retTO.setValue(mac);
                if (readEmitter != null && !readEmitter.isDisposed()) {
                    readEmitter.onNext(retTO);
                }
                break;
            case 20:
            case 21:
            case 24:
                retTO.setStatus(ReadRetTO.Status.FAILURE);
                retTO.setValue(mac);
                if (readEmitter != null && !readEmitter.isDisposed()) {
                    readEmitter.onNext(retTO);
                }
                break;
            case 23:
                retTO.setStatus(ReadRetTO.Status.TIMEOUT);
                retTO.setValue(mac);
                if (readEmitter != null && !readEmitter.isDisposed()) {
                    readEmitter.onNext(retTO);
                    readEmitter.onComplete();
                }
                break;
        }
    }

    @Override
    public void onError(int code) {

    }

    public final void startReadLoop() {
        // This blocks the calling thread, requesting one read of the BLEConfig read characteristic
        // about once a second until DisconnectSource sets gatt to null.
        while (this.gatt != null) {
            readPackets.clear();
            BluetoothGattService service = this.gatt.getService(SERVICE_UUID);
            // A missing service or characteristic ends the loop at once through readEmitter.
            if (service == null) {
                readEmitter.onError(null);
                return;
            }

            BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLEConfig.READ_CHARACTERISTIC_UUID);
            if (characteristic == null) {
                readEmitter.onError(null);
                return;
            }
            // The value arrives later in onCharacteristicRead, not as a return value here.
            gatt.readCharacteristic(characteristic);

            try {
                // An interrupt during the pause is only logged; the loop keeps going while gatt is
                // set.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Reached only after gatt has become null; the end of the loop is reported to onError with
        // code 12.
        onError(12);
    }
}
