package com.cytavel.bundlelibrary.business.scancode.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cytavel.bundlelibrary.business.scancode.CaptureActivity;
import com.cytavel.bundlelibrary.business.scancode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Drives scanning for CaptureActivity: asks the camera for a frame, has it decoded, and on a code
 * hands the result to the activity; a frame without one asks for the next.
 */
public final class CaptureActivityHandler extends Handler {

    static final int DECODE = DecodeThread.DECODE;
    static final int DECODE_SUCCEEDED = DecodeThread.DECODE_SUCCEEDED;
    static final int DECODE_FAILED = DecodeThread.DECODE_FAILED;

    private enum State { PREVIEW, SUCCESS, DONE }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecodeResult((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            activity.redrawViewfinder();
        }
    }

    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
