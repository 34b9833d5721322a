package com.cytavel.scancode.ocr;

import android.content.Context;

import com.cytavel.scancode.ScanCodeView;

/**
 * Text recognition beside the code scanner (for codes printed as digits), on when the scan view
 * asks for it (its OCR flag). It keeps the state the view sets: scanning, paused (codes are then
 * only recorded), a code read, closed. No recognition engine is in the app, so it recognises
 * nothing and never holds the scanner up.
 */
public class ScanCodeOcrManager {
    public static final int SCANNING_STATE = 0;
    public static final int PAUSED_STATE = 1;
    public static final int SCAN_SUCCESS_STATE = 2;
    public static final int CLOSED_STATE = 3;

    public volatile int state = SCANNING_STATE;
    public volatile boolean stopped = false;
    public ScanCodeView.OCRScanCodeListener ocrScanCodeListener;
    private ScanCodeView view;
    private boolean cameraOpened;

    public void init(Context context, ScanCodeView view, ScanCodeView.OCRScanCodeListener listener) {
        this.view = view;
        this.ocrScanCodeListener = listener;
    }

    public void onCameraOpened() {
        cameraOpened = true;
        stopped = false;
    }

    public boolean isEnabled() {
        return view != null && view.isOcrFlag() && !stopped;
    }

    public boolean isOcrScanning() {
        return isEnabled() && cameraOpened && state == SCANNING_STATE;
    }

    public void stop() {
        cameraOpened = false;
        state = CLOSED_STATE;
    }
}
