package com.syvoro.blelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBPackageData;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/**
 * A lock's notification arrives in BLE packages: each is checked on its own, and the last one
 * completes the command.
 */
public class HBCommandCoderTest {

    /** One package: crc, 2 address bytes, control (length, high bit on the last), body. */
    private static byte[] frame(int address, boolean last, byte[] header, byte[] body) {
        byte[] payload = header == null ? body
                : ByteBuffer.allocate(header.length + body.length).put(header).put(body).array();
        byte control = (byte) (body.length | (last ? 0x80 : 0));
        byte[] covered = ByteBuffer.allocate(payload.length + 3)
                .put((byte) 0).put((byte) address).put(control).put(payload).array();
        return ByteBuffer.allocate(covered.length + 2).put(HBPackageData.computeCrc(covered)).put(covered).array();
    }

    @Test
    public void packagesOfOneFrameDecodeToTheCommand() throws Exception {
        byte[] first = {0x01, 0x02, 0x03};
        byte[] second = {0x0A, 0x0B};
        byte[] whole = {0x01, 0x02, 0x03, 0x0A, 0x0B};
        HBPackageData a = new HBPackageData().parse(frame(0, false, HBPackageData.computeCrc(whole), first));
        HBPackageData b = new HBPackageData().parse(frame(1, true, null, second));

        HBCommand command = HBCommandCoder.decode(Arrays.asList(a, b));

        assertEquals(new HBCommand(whole).toHexString(), command.toHexString());
    }

    @Test
    public void aWrongCommandCrcIsRefused() throws Exception {
        byte[] body = {0x05, 0x06};
        HBPackageData only = new HBPackageData().parse(frame(0, false, new byte[] {0, 0}, body));

        assertThrows(CRCErrorException.class, () -> HBCommandCoder.decode(Arrays.asList(only)));
    }

    @Test
    public void aDamagedOrOversizedPackageIsRefused() {
        byte[] damaged = frame(1, true, null, new byte[] {0x01, 0x02});
        damaged[damaged.length - 1] ^= 0x7F;

        assertThrows(CRCErrorException.class, () -> new HBPackageData().parse(damaged));
        assertThrows(UnPackOutOfSizeException.class, () -> new HBPackageData().parse(new byte[24]));
    }
}
