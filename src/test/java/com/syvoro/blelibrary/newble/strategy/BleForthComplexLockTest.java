package com.syvoro.blelibrary.newble.strategy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBPackageData;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.TestScheduler;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lock strategy connects through the GATT callback, writes a command and waits for its
 * acknowledgement (or times out), and turns notifications into decoded commands.
 */
@RunWith(RobolectricTestRunner.class)
public class BleForthComplexLockTest {

    private static final String MAC = "00:11:22:33:44:55";

    private final BleForthComplexLock lock = new BleForthComplexLock();
    private BluetoothGattCharacteristic write;

    /** Connects to a lock whose write characteristic acknowledges writes, or one that never answers. */
    private TestObserver<ConnectRetTO> connect(boolean answers) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        ConnectTO to = new ConnectTO();
        to.context = RuntimeEnvironment.getApplication();
        to.device = device;
        TestObserver<ConnectRetTO> connected = Observable.create(new ConnectSource(lock, to)).test();
        write = new BluetoothGattCharacteristic(BleForthComplexLock.WRITE_CHARACTERISTIC_UUID,
                answers ? BluetoothGattCharacteristic.PROPERTY_WRITE : BluetoothGattCharacteristic.PROPERTY_READ, 0);
        BluetoothGattService service = new BluetoothGattService(BleForthComplexLock.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(write);
        shadowOf(lock.gatt).addDiscoverableService(service);
        shadowOf(lock.gatt).notifyConnection(MAC);
        return connected;
    }

    private TestObserver<WriteRetTO> send(byte[] command) {
        WriteTO to = new WriteTO();
        to.data = Collections.singletonList(command);
        return Observable.create(new WriteSource(lock, to)).test();
    }

    @Test
    public void connectsAndWritesACommandThatTheLockAcknowledges() {
        TestObserver<ConnectRetTO> connected = connect(true);
        connected.assertValueCount(1).assertComplete();
        assertEquals(ConnectRetTO.Status.SUCCESS, connected.values().get(0).status);

        TestObserver<WriteRetTO> acknowledged = send(new byte[] {0x01, 0x02});
        assertEquals(0x02, shadowOf(lock.gatt).getLatestWrittenBytes()[1]);
        assertEquals(WriteRetTO.Status.SUCCESS, acknowledged.values().get(0).status);
    }

    @Test
    public void anUnansweredWriteTimesOutAndAFailedOneIsAnError() {
        connect(false).assertComplete();
        TestScheduler clock = new TestScheduler();
        TestObserver<WriteRetTO> unanswered = send(new byte[] {0x03});
        TestObserver<WriteRetTO> timeout = Observable.timer(5, TimeUnit.SECONDS, clock)
                .flatMap(tick -> new WriteTimeoutSource(lock)).test();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertEquals(WriteRetTO.Status.TIMEOUT, timeout.values().get(0).status);
        unanswered.assertNoValues().assertComplete();

        TestObserver<WriteRetTO> refused = send(new byte[] {0x04});
        lock.onCharacteristicWrite(lock.gatt, write, BluetoothGatt.GATT_FAILURE);
        refused.assertErrorMessage("write failure");
    }

    @Test
    public void aNotifiedFrameArrivesAsItsCommand() {
        connect(true);
        TestObserver<ReadRetTO> notified = Observable.create(new NotifyEmitterSource(lock)).test();
        byte[] body = {0x10, 0x20, 0x30};
        byte control = (byte) (body.length | 0x80);
        byte[] covered = ByteBuffer.allocate(body.length + 3).put((byte) 0).put((byte) 0).put(control).put(body).array();
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                BleForthComplexLock.NOTIFY_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.setValue(ByteBuffer.allocate(covered.length + 2).put(HBPackageData.computeCrc(covered)).put(covered).array());

        lock.onCharacteristicChanged(lock.gatt, notify);

        assertEquals(new HBCommand(body).toHexString(), notified.values().get(0).value);
        notify.setValue(new byte[24]);
        lock.onCharacteristicChanged(lock.gatt, notify);
        notified.assertError(com.syvoro.blelibrary.exception.UnPackOutOfSizeException.class);
    }
}
