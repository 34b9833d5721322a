package com.cytavel.scancode.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.cytavel.scancode.R;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Drives scanning for a ScanCodeView: asks the camera for frames until one holds a code, hands
 * the result (and the time the scan took) to the view, and starts over on restart_preview.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State { PREVIEW, SUCCESS, DONE }

    private final ScanCodeView view;
    private final DecodeThread decodeThread;
    private State state;
    private long scanStart;

    public CaptureActivityHandler(ScanCodeView view, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.view = view;
        decodeThread = new DecodeThread(this, view, decodeFormats, characterSet);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
        view.notifyPreviewReady();
    }

    public void setMultiDecode(boolean multiDecode) {
        decodeThread.setMultiDecode(multiDecode);
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
            return;
        }
        switch (message.what) {
            case DecodeThread.DECODE_SUCCEEDED:
                state = State.SUCCESS;
                view.handleDecodeResult((Result) message.obj, SystemClock.uptimeMillis() - scanStart);
                break;
            case DecodeThread.DECODE_MULTI_SUCCEEDED:
                state = State.SUCCESS;
                view.handleMultiDecodeResult((Result[]) message.obj, SystemClock.uptimeMillis() - scanStart);
                break;
            case DecodeThread.DECODE_FAILED:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
                }
                break;
            default:
                break;
        }
    }

    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            scanStart = SystemClock.uptimeMillis();
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
        }
    }

    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quitSafely();
        removeMessages(DecodeThread.DECODE_SUCCEEDED);
        removeMessages(DecodeThread.DECODE_MULTI_SUCCEEDED);
        removeMessages(DecodeThread.DECODE_FAILED);
    }
}
