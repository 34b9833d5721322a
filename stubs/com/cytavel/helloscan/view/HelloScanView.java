/*
 * Stand-in for the HelloScan camera scanning SDK (not served; the camera is a device): the view
 * and listeners this app calls. No camera frames come in here; an image handed to
 * decodeWithBitmap is decoded with ZXing and its text reported like a scanned code.
 */
package com.cytavel.helloscan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.helloscan.OnScanErrorResult;
import com.cytavel.helloscan.OnScanLightListener;
import com.cytavel.helloscan.OnScanSpeedListener;
import com.cytavel.helloscan.OnScanSuccessResult;
import com.cytavel.helloscan.ScanPermissionListener;
import com.cytavel.helloscan.ocr.OCRScanListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class HelloScanView extends FrameLayout {

    public static final int ERROR_NO_CODE = 1;

    private final TextView labelView;
    private final ImageView cursorView;
    private OnScanSuccessResult successListener;
    private OnScanErrorResult errorListener;
    private ScanPermissionListener permissionListener;
    private OnScanSpeedListener speedListener;
    private OnScanLightListener lightListener;
    private OCRScanListener ocrListener;
    private Activity activity;
    private boolean lightOn;
    private boolean autoScan = true;
    private String contextType;
    private int resultShowType;
    private boolean quiet;

    public HelloScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cursorView = new ImageView(context);
        labelView = new TextView(context);
        addView(cursorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    /** Checks the camera permission and, with it, waits for frames. */
    public void onResume() {
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (permissionListener != null) {
                permissionListener.onPermissionDenied();
            }
            return;
        }
        if (permissionListener != null) {
            permissionListener.onPermissionGranted();
        }
        if (autoScan && speedListener != null) {
            speedListener.onScanStarted();
            speedListener.onScanIdle();
        }
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        activity = null;
    }

    public void markWindowFocus(boolean hasFocus) {
    }

    /** Decodes the code in the image; the text, or null when it holds none. */
    public String decodeWithBitmap(Bitmap bitmap) {
        long start = SystemClock.elapsedRealtime();
        String text = decode(bitmap);
        if (speedListener != null) {
            speedListener.onScanSpeed(SystemClock.elapsedRealtime() - start);
            speedListener.onScanFinished(text != null);
        }
        if (text == null && errorListener != null) {
            errorListener.onScanError(ERROR_NO_CODE);
        }
        return text;
    }

    static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    public void reScan() {
        autoScan = true;
        if (speedListener != null) {
            speedListener.onScanStarted();
        }
    }

    public boolean preCheckNeedOCR() {
        return ocrListener != null;
    }

    public void ocrSuccessAndStopAutoScan() {
        autoScan = false;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    /** The torch is a device: the view keeps its state and reports it. */
    public void switchLight() {
        lightOn = !lightOn;
        if (lightListener != null) {
            lightListener.onLightStyleChanged(lightOn);
        }
    }

    public void setLabelText(String text) {
        labelView.setText(text);
        if ((text == null || text.isEmpty()) && ocrListener != null) {
            ocrListener.onLabelCleared();
        }
    }

    public void showScanCursorBitmap(String cursorType, Bitmap cursor) {
        cursorView.setImageBitmap(cursor);
    }

    public void toSettingActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setScanResultShowType(int type) {
        this.resultShowType = type;
    }

    public void setDisableSoundAndVibration(boolean disable) {
        this.quiet = disable;
    }

    public void setOnScanSuccess(OnScanSuccessResult listener) {
        this.successListener = listener;
    }

    public void setOnScanError(OnScanErrorResult listener) {
        this.errorListener = listener;
    }

    public void setPermissionListener(ScanPermissionListener listener) {
        this.permissionListener = listener;
    }

    public void setScanSpeedListener(OnScanSpeedListener listener) {
        this.speedListener = listener;
    }

    public void setScanLightListener(OnScanLightListener listener) {
        this.lightListener = listener;
    }

    public void setOcrScanListener(OCRScanListener listener) {
        this.ocrListener = listener;
    }
}
