/*
 * Parses and rebuilds a frame laid out as a two-byte CRC, a two-byte address, a control byte, then
 * a payload, where the CRC covers everything after itself. parse fills the public fields from raw
 * bytes, splits off a two-byte payload header when the control's top bit is clear and the address
 * is zero, and then verifies the CRC. toBytes reassembles the same layout unless raw bytes were
 * set. The nested payload type holds the optional header and the body.
 */
package com.syvoro.blelibrary.model;

import com.syvoro.blelibrary.Utils.CRC16;
import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class HBPackageData {
    public static byte[] computeCrc(byte[] data) {
        int crc16 = CRC16.calculate(data);
        // Big-endian, so a CRC value of 0x1234 becomes the bytes 0x12, 0x34.
        return new byte[]{(byte) ((crc16 >> 8) & 0xff), (byte) (crc16 & 0xff)};
    }

    public byte[] crc;
    public byte[] address;
    public byte control;
    public HBPackagePayload payload;
    public byte[] rawBytes = null;

    public boolean isCrcValid(byte[] cr) {
        // The +3 counts the two address bytes and the control byte that precede the payload in the
        // checked data.
        byte[] data = ByteBuffer.allocate(payload.toBytes().length + 3)
                .put(address).put(control).put(payload.toBytes())
                .array();
        return Arrays.equals(cr, computeCrc(data));
    }

    public int getAddress() {
        // Big-endian: address bytes 0x01, 0x02 give 258.
        return ((address[0] & 0xff) << 8) + 0 + (address[1] & 0xff);
    }

    public byte[] toBytes() {
        // Raw bytes, once set, take precedence over every parsed field.
        if (rawBytes != null) {
            return rawBytes;
        }
        // The +5 covers the CRC, address and control; the stored crc is written as-is, not
        // recomputed.
        return ByteBuffer.allocate(payload.toBytes().length + 5)
                .put(crc)
                .put(address).put(control).put(payload.toBytes())
                .array();
    }

    public HBPackagePayload getPayload() {
        return payload;
    }

    public int getLength() {
        // Low seven bits of control, so control 0x85 gives length 5.
        return (control & 0b01111111) + 0;
    }
    public boolean isLongFrame() {
        return ((control & 0b10000000) + 0) != 0;
    }

    public void setRawBytes(byte[] raw) {
        rawBytes = raw;
    }

    public HBPackageData parse(byte[] data) throws CRCErrorException, UnPackOutOfSizeException {
        // 23 is the five fixed header bytes plus the payload limit of 18 enforced in
        // HBPackagePayload.parse.
        if (data.length > 23) {
            throw new UnPackOutOfSizeException();
        }
        try {
            crc = Arrays.copyOfRange(data, 0, 2);
            address = Arrays.copyOfRange(data, 2, 4);
            control = Arrays.copyOfRange(data, 4, 5)[0];
            // The payload header exists only for a frame with the top control bit clear and
            // address zero.
            boolean hasPackID = !isLongFrame() && getAddress() == 0;
            // For control 0x03 and address 0 the body is data[5..10), i.e. five bytes. copyOfRange
            // zero-fills past the end of data, so a frame shorter than its declared length fails
            // the CRC check rather than the size check.
            byte[] bodyBuf = Arrays.copyOfRange(data, 5,
                    hasPackID ? getLength() + 5 + 2 : getLength() + 5);
            payload = new HBPackagePayload().parse(bodyBuf, hasPackID);
            if (!isCrcValid(crc)) {
                throw new CRCErrorException();
            }
            return this;
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw new UnPackOutOfSizeException();
        }
    }


    /**
     * Payload split into an optional two-byte header and a body, which toBytes joins back in that
     * order; with no header the body array itself is returned.
     */
    public static class HBPackagePayload {
        public byte[] header;
        public byte[] body;

        public byte[] getHeader() {
            return header;
        }

        public byte[] getBody() {
            return body;
        }

        public byte[] toBytes() {
            if (header != null) {
                return ByteBuffer.allocate(header.length + body.length)
                        .put(header).put(body).array();
            }
            return body;
        }

        public HBPackagePayload parse(byte[] data, boolean checkHeader) throws UnPackOutOfSizeException {
            // A control length above 18, or above 16 when a header is present, produces an
            // oversized buffer that is rejected here.
            if (data.length > 18) {
                throw new UnPackOutOfSizeException();
            }
            if (checkHeader) {
                header = Arrays.copyOfRange(data, 0, 2);
                body = Arrays.copyOfRange(data, 2, data.length);
            } else {
                body = Arrays.copyOf(data, data.length);
            }
            return this;
        }
    }

}
