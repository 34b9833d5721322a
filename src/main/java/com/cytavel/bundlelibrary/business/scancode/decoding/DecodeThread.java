package com.cytavel.bundlelibrary.business.scancode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cytavel.bundlelibrary.business.scancode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/** Decodes preview frames off the main thread and tells the capture handler how it went. */
final class DecodeThread extends HandlerThread {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;

    private final Handler captureHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Handler handler;

    DecodeThread(Handler captureHandler, Collection<BarcodeFormat> formats, String characterSet) {
        super("DecodeThread");
        this.captureHandler = captureHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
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
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height))));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null) {
            captureHandler.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            captureHandler.sendEmptyMessage(DECODE_FAILED);
        }
    }
}
