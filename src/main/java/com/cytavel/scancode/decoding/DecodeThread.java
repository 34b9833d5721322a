package com.cytavel.scancode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes preview frames off the main thread, one code or (in multi mode) every code in the
 * frame, and tells the capture handler how it went.
 */
final class DecodeThread extends HandlerThread {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_MULTI_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;

    private final Handler captureHandler;
    private final ScanCodeView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private volatile boolean multiDecode;
    private Handler handler;

    DecodeThread(Handler captureHandler, ScanCodeView view, Collection<BarcodeFormat> formats, String characterSet) {
        super("DecodeThread");
        this.captureHandler = captureHandler;
        this.view = view;
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
    }

    void setMultiDecode(boolean multiDecode) {
        this.multiDecode = multiDecode;
    }

    synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
        }
        return handler;
    }

    private void decode(byte[] data, int width, int height) {
        view.deliverByteData(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                CameraManager.get().buildLuminanceSource(data, width, height)));
        Object result = null;
        try {
            if (multiDecode) {
                result = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints);
            } else {
                result = reader.decodeWithState(bitmap);
            }
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result instanceof Result[]) {
            captureHandler.obtainMessage(DECODE_MULTI_SUCCEEDED, result).sendToTarget();
        } else if (result != null) {
            captureHandler.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            captureHandler.sendEmptyMessage(DECODE_FAILED);
        }
    }
}
