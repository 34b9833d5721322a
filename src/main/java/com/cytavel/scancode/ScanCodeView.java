/*
 * Hosts a camera preview surface and a viewfinder overlay, and opens the shared CameraManager once
 * the surface exists and camera permission is granted. Decode results come back through
 * CaptureActivityHandler and are turned into a beep, listener callbacks, drawn result points and
 * OCR state changes. The host is expected to call onResume to either open the camera directly or
 * wait for surfaceCreated, then closeDriver on stop and release when done. closeDriver quits the
 * capture handler and posts the camera close onto a background HandlerThread, guarded by the
 * running flag so that a following onResume cancels a close that has not run yet. Preview restarts
 * are posted as restartPreviewRunnable and forwarded to the capture handler as a restart_preview
 * message, and an optional light sensor can switch the torch on automatically.
 */
package com.cytavel.scancode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.scancode.camera.CameraManager;
import com.cytavel.scancode.decoding.CaptureActivityHandler;
import com.cytavel.scancode.entity.ScanResult;
import com.cytavel.scancode.helper.QRPointHelper;
import com.cytavel.scancode.manager.MediaPlayerManager;
import com.cytavel.scancode.ocr.IGetByteDataListener;
import com.cytavel.scancode.ocr.OcrTracker;
import com.cytavel.scancode.ocr.ScanCodeOcrManager;
import com.cytavel.scancode.view.ViewfinderView;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanCodeView extends FrameLayout implements SurfaceHolder.Callback {
    public static final String TAG = "ScanCode";

    public SensorManager sensorManager;
    public boolean autoLight;
    public boolean lightOn = false;
    /**
     * Compared with `<=` in the sensor listener, so with the default of 10 a reading of exactly 10
     * lux already switches the torch on.
     */
    public int lightValue = 10;//亮度低于这个值则自动打开闪光灯，值越大则越灵敏

    /**
     * Set when the user taps OK in the permission dialog; the next onResume consumes it and skips
     * opening the camera, because the grant callback opens it itself.
     */
    public boolean requestPermission = false;
    public StandardChecker permissionChecker = new StandardChecker();
    //扫码的线程
    public final HandlerThread scanThread = new HandlerThread("scanCodeThread");
    //扫码的handler
    public final Handler scanHandler;
    /**
     * Gate for the camera close posted by closeDriver: closeDriver flips it false to true,
     * onResume flips it true to false, and the posted task closes the camera only if it is still
     * true when it runs.
     */
    public final AtomicBoolean running = new AtomicBoolean(true);

    public SurfaceView surfaceView;
    //绘制提示动画的布局
    public ViewfinderView viewfinderView;
    /**
     * Lets onResume open the camera straight away when the surface survived from an earlier
     * session, instead of waiting for surfaceCreated.
     */
    public boolean hasSurface;
    /**
     * Read only when the capture handler is created in openCamera; onResume resets it to null
     * right after that point.
     */
    public Vector<BarcodeFormat> decodeFormats;
    //在zxing中，该标识作为解码图片时的参数之一，这里暂时不用
    public String characterSet;
    public String labelText;
    public boolean ocrFlag = false;

    /**
     * When true, single-code results in scanResultType 1 are mapped with getScanResultOpt instead
     * of getScanResult.
     */
    public boolean abOpt = false;
    /**
     * Decides whether the background camera close catches and tracks exceptions (true) or lets
     * them escape into the scan thread's looper (false).
     */
    public boolean closeDriverOnStop = false;
    public ScanTracker tracker;
    public ScanCodeOcrManager ocrManager;
    /**
     * Value 1 sets the OCR flag and makes the viewfinder full screen; any other value leaves the
     * OCR flag as it was.
     */
    public int scanViewType = 0;
    /**
     * 扫一扫结果展示方式
     */
    public int scanResultType = 0;
    /**
     * 0 reports the decoded text and delays restarts by 3 s, 1 maps the code to screen points and
     * draws them, 2 enables multi decode with an 800 ms scan interval; any other value makes
     * handleDecodeResult report failure.
     */
    public AlertDialog permissionDialog;
    public CameraPermissionListener cameraPermissionListener;
    public PlatformPermission platformPermission = null;

    public OnScanCodeListener scanCodeListener;
    public OCRScanCodeListener ocrListener;
    public OnPreviewReadyListener previewReadyListener;
    public IGetByteDataListener byteDataListener;
    public OnScanSpeedListener scanSpeedListener;
    public OnToggleLightListener toggleLightListener;
    public MediaPlayerManager mediaPlayerManager;
    /**
     * When false, openCamera returns at once and regaining window focus no longer schedules a
     * preview restart.
     */
    public boolean enableRescanWhenHasFocus = true;

    public SensorEventListener lightSensorListener = new SensorEventListener() {
        // Set only after the torch really turned on; nothing in this class clears it, so the
        // automatic switch-on succeeds at most once per view instance.
        public boolean lightTriggered = false;

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // For a TYPE_LIGHT sensor the first value is the ambient illuminance in lux.
                float lux = event.values[0];
                //检测到光线低于一定值，自动打开闪光灯
                if (!lightTriggered && lux <= lightValue) {
                    setTorch(true);
                    // setTorch swallows its own errors and updates lightOn only on success, so a
                    // failed attempt (for example before the camera is open) is retried on the
                    // next dark reading.
                    if (lightOn) {
                        lightTriggered = true;
                    }
                }
            } catch (Exception e) {
                HiUBT.getInstance().track(new CustomUbtEvent("onSensorChanged()" + e.getMessage(), "scan_exception"));
                Log.i(TAG, "auto light error ==> ", e);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Posted by scheduleRestartPreview. It restarts the preview only while the window has focus
     * and then asks the capture handler to resume decoding; without focus it does nothing, and the
     * next focus gain schedules it again.
     */
    public Runnable restartPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "restartPreview 111");
            trackEvent(ScanTracker.EVENT_LIGHT_ON,
                    "widowFocus", String.valueOf(hasWindowFocus()));
            if (hasWindowFocus()) {
                CameraManager.get().startPreview();
                sendRestartPreview();
                Log.i(TAG, "restartPreview 222");
            }

        }
    };


    public ScanCodeView(Context context) {
        this(context, null);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs before the scan thread starts, and scanHandler is bound to that thread's
     * looper so the camera can be closed off the main thread.
     */
    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
    }

    public final void initView(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index in the styleable array: index 0 holds autoLight and
            // index 1 holds labelText.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ScanCodeView);
            autoLight = a.getBoolean(0, false);
            labelText = a.getString(1);
            a.recycle();
        }
        LayoutInflater.from(getContext()).inflate(R.layout.view_scancode, this);
        // Must run before any CameraManager.get() call, including the ones made by openCamera and
        // setTorch.
        CameraManager.init(getContext());
        viewfinderView = findViewById(com.cytavel.scancode.R.id.viewfinder_content);
        hasSurface = false;
        //扫一扫默认不开灯
        setAutoLight(autoLight);
        if (!TextUtils.isEmpty(labelText)) {
            setLabelText(labelText);
        }
        if (tracker != null) {
            tracker.trackInit();
        }
        // Created while ocrListener is still null; setOcrScanCodeListener later pushes the
        // listener into the existing manager.
        initOcrManager();
    }

    /**
     * 打开相机驱动
     */
    public final void openCamera(SurfaceHolder surfaceHolder) {
        if (!enableRescanWhenHasFocus) {
            return;
        }
        final boolean hasPermission = permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA);
        trackEvent(ScanTracker.EVENT_OPEN_CAMERA, "handler!=null", String.valueOf(captureHandler != null), "hasPermission", String.valueOf(hasPermission));
        // Returns early only when a capture handler already exists and permission is missing; with
        // no handler the driver open is attempted and any failure is caught below.
        if (captureHandler != null && !permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            return;
        }
        // Either exception returns before a capture handler is created, so no decoding starts and
        // a later openCamera call tries again.
        try {
            CameraManager.get().openDriver(surfaceHolder);
            if (ocrManager != null) {
                //初始化的时候做这个
                ocrManager.onCameraOpened();
            }
        } catch (IOException ioe) {
            HiUBT.getInstance().track(new CustomUbtEvent("open Driver error" + ioe.getMessage(), "scan_exception"));
            Log.e(TAG, "open Driver error", ioe);
            return;
        } catch (RuntimeException e) {
            HiUBT.getInstance().track(new CustomUbtEvent("init camera error: " + e.getMessage(), "scan_exception"));
            Log.e(TAG, "init camera error!", e);
            return;
        }
        trackEvent(ScanTracker.EVENT_CAMERA_OPENED);
        // The handler is built only when none exists, so the multi-decode flag reflects
        // scanResultType at that moment; closeDriver nulls it so a reopen builds a fresh one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            captureHandler.setMultiDecode(scanResultType == 2);
        }

        // Sizes the surface to exactly the camera preview size reported by CameraManager, so
        // preview frames are not scaled to a different shape.
        if (surfaceView != null) {
            //适配扫码图片高度
            Point point = CameraManager.get().getPreviewSize();
            if (point != null) {
                LayoutParams lp = new LayoutParams(point.x, point.y);
                surfaceView.setLayoutParams(lp);
            }
        }
    }

    //播放提示音
    public final void playBeep() {
        getMediaPlayerManager().play(getContext(), 200);
    }

    /**
     * Created lazily; if construction with the beep resource throws, it falls back to the
     * no-argument constructor, so callers always get a non-null manager.
     */
    private MediaPlayerManager getMediaPlayerManager() {
        if (mediaPlayerManager == null) {
            try {
                mediaPlayerManager = new MediaPlayerManager(R.raw.beep);
            } catch (Exception e) {
                mediaPlayerManager = new MediaPlayerManager();
            }
        }
        return mediaPlayerManager;
    }

    /**
     * 重新开始扫码
     */
    public void restartScan() {
        Log.i(TAG, "scan code restart scan!!!");
        trackEvent(ScanTracker.EVENT_RESTART_SCAN);
        scheduleRestartPreview();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Uses the current focus state rather than the argument; the restart itself is delayed and
        // checks focus again before touching the camera.
        if (enableRescanWhenHasFocus && hasWindowFocus()) {
            scheduleRestartPreview();
        }
    }

    public void setCursorBitmap(final String path, @Nullable final Bitmap bmp) {
        if (viewfinderView != null) {
            viewfinderView.setCursorBitmap(path, bmp);
        }
    }

    //重启预览
    public final void resetPreview() {
        trackEvent(ScanTracker.EVENT_RESET_PREVIEW);
        CameraManager.get().resetPreview();
    }

    /**
     * No-op while the camera is closed, because getHandler returns the capture handler, which is
     * null then.
     */
    public void sendRestartPreview() {
        if (captureHandler != null) {
            //清掉可能积压的restart消息
            captureHandler.removeCallbacks(restartPreviewRunnable);
        }
        if (getHandler() != null) {
            Message restart = Message.obtain(getHandler(), R.id.restart_preview);
            restart.sendToTarget();
        }
    }

    /**
     * 绘制结果点
     */
    public final void drawResultPoints(List<ScanResult> resultScanResultPoints) {
        Bitmap barcode = null;
        float scaleFactor = 36.0f;
        barcode = resultScanResultPoints.size() > 1
                ? BitmapFactory.decodeResource(ScanCodeView.this.getResources(), R.drawable.scan_success_arrow)
                : BitmapFactory.decodeResource(ScanCodeView.this.getResources(),
                R.drawable.scan_success_dot);
        viewfinderView.drawResultPoints(barcode, scaleFactor, scaleFactor, resultScanResultPoints);
    }

    public void toggleLight() {
        setTorch(!lightOn);
    }

    /**
     * Returns without changing lightOn when no camera is open. Switching on also calls
     * startPreview, and lightOn is updated only after the parameters were applied, so an exception
     * leaves it unchanged.
     */
    public void setTorch(final boolean lightOn) {
        try {
            final Camera camera = CameraManager.get().getCamera();
            if (camera == null) return;
            if (lightOn) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
                trackEvent(ScanTracker.EVENT_LIGHT_ON,
                        "lightOn");
                if (toggleLightListener != null) toggleLightListener.onLightToggled(true);
            } else {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                trackEvent(ScanTracker.EVENT_LIGHT_OFF,
                        "lightOff");
                if (toggleLightListener != null) toggleLightListener.onLightToggled(false);
            }
            this.lightOn = lightOn;
        } catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("camera toggle light error:" + e.getMessage(), "scan_exception"));
            Log.e(TAG, "camera toggle light error", e);
        }
    }

    public int getScanResultType() {
        return scanResultType;
    }

    public int getScanViewType() {
        return scanViewType;
    }

    public ScanTracker getTracker() {
        return tracker;
    }

    /**
     * Forwards raw preview bytes with their width and height to the OCR byte listener, if one is
     * set.
     */
    public void deliverByteData(byte[] data, int dataWidth, int dataHeight) {
        if (byteDataListener != null) byteDataListener.onByteData(data, dataWidth, dataHeight);
    }

    /**
     * Returns the capture handler instead of a UI handler, which is null between closeDriver and
     * the next openCamera.
     */
    @Override
    public CaptureActivityHandler getHandler() {
        return captureHandler;
    }

    /**
     * Created in openCamera and set to null in closeDriver and release; a non-null value means
     * decoding is wired to an open camera.
     */
    public CaptureActivityHandler captureHandler;

    /**
     * Marks OCR as paused, so later decode results are only logged, and resets the camera preview.
     */
    public void pauseScanning() {
        if (ocrManager != null) {
            ocrManager.state = ScanCodeOcrManager.PAUSED_STATE;
        }
        resetPreview();
    }

    /**
     * quitSafely lets a close already queued by closeDriver finish, but a HandlerThread cannot be
     * restarted, so closeDriver posts made after this are not run and the view cannot be reused.
     */
    public void release() {
        setTorch(false);
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightSensorListener);
        }
        scanThread.quitSafely();
        removeCallbacks(restartPreviewRunnable);
        if (captureHandler != null) {
            captureHandler.removeCallbacks(restartPreviewRunnable);
            captureHandler = null;
        }
        viewfinderView.release();
        if (ocrManager != null) {
            ocrManager.stop();
        }
        if (mediaPlayerManager != null) {
            mediaPlayerManager.release();
        }
    }


    /**
     * Quits the capture handler before the camera is closed so no decode runs against a closing
     * camera. The close itself is posted to the scan thread and skipped if onResume resets running
     * and clears the queue before it runs.
     */
    public void closeDriver() {
        trackEvent(ScanTracker.EVENT_CLOSE_DRIVER, "handler!=null", String.valueOf(captureHandler != null));
        running.compareAndSet(false, true);
        removeCallbacks(restartPreviewRunnable);
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if (running.get()) {
                    trackEvent(ScanTracker.EVENT_CLOSE_CAMERA);
                    closeDriverSafely();
                }
            }

            public final void closeDriverSafely() {
                // With closeDriverOnStop false, an exception from closeDriver is not caught here
                // and propagates on the scan thread.
                if (closeDriverOnStop) {
                    try {
                        CameraManager.get().closeDriver();
                    } catch (Exception e) {
                        HiUBT.getInstance().track(new CustomUbtEvent("closeDriver error" + e.getMessage(), "scan_exception"));
                        e.printStackTrace();
                    }
                } else {
                    CameraManager.get().closeDriver();
                }
            }
        });
        turnOffLight();
        if (ocrManager != null) {
            ocrManager.state = ScanCodeOcrManager.CLOSED_STATE;
        }
    }

    /**
     * 关灯
     */
    public final void turnOffLight() {
        lightOn = false;
        if (toggleLightListener != null) toggleLightListener.onLightToggled(false);
    }


    /**
     * Cancels any camera close still pending from closeDriver before it deals with the surface.
     */
    public void onResume() {
        running.compareAndSet(true, false);
        scanHandler.removeCallbacksAndMessages(null);
        surfaceView = findViewById(R.id.scanner_view);
        trackEvent(ScanTracker.EVENT_RESUME,
                "surfaceView=null", String.valueOf(surfaceView == null),
                "handler=null", String.valueOf(captureHandler == null),
                "hasSurface", String.valueOf(hasSurface),
                "requestPermission", String.valueOf(requestPermission));
        if (surfaceView == null) return;
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // Branch order matters. Right after the permission dialog the camera is opened by the
        // grant callback; a surviving surface with no handler is opened directly; otherwise the
        // view waits for surfaceCreated.
        if (requestPermission) {
            trackEvent(ScanTracker.EVENT_RESUME_AFTER_PERMISSION);
            requestPermission = false;
        } else if (captureHandler == null && hasSurface) {
            openCamera(surfaceHolder);
        } else {
            trackEvent(ScanTracker.EVENT_ADD_SURFACE_CALLBACK);
            surfaceHolder.addCallback(this);
            // Since API 11 the platform ignores this setting and picks the surface type itself.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Cleared after openCamera may already have passed them to a new capture handler, so a
        // handler created later receives nulls.
        decodeFormats = null;
        characterSet = null;
        getMediaPlayerManager().init(getContext());
        if (ocrManager != null) {
            ocrManager.state = ScanCodeOcrManager.SCANNING_STATE;
        }
    }

    /**
     * 注册光线感应事件
     */
    public final void registerLightSensor() {
        // Uses SENSOR_DELAY_NORMAL, so readings arrive at the platform's normal rate and the torch
        // switches on with a short lag.
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(lightSensorListener, lightSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (platformPermission != null) {
            platformPermission.cancel();
        }
    }

    /**
     * Beeps before the result is checked, so failures beep too. For type 0, text "abc" gives
     * onResult(0, "abc") and empty text gives onResult(-1, ""); type 1 succeeds only if the code
     * maps to screen points, which are then drawn; type 2 always fails here.
     */
    public void handleDecodeResult(Result rawResult, long scanTime) {
        playBeep();
        String result = rawResult.getText();
        boolean scanResult = true;
        if (scanResultType == 0) {
            scanResult = !TextUtils.isEmpty(result);
        } else if (scanResultType == 1) {
            ScanResult sr = abOpt ? QRPointHelper.getScanResultOpt(rawResult, CameraManager.get().getPreviewSize())
                    : QRPointHelper.getScanResult(rawResult, CameraManager.get().getPreviewSize());
            scanResult = sr != null;
            if (scanResult) {
                resetPreview();
                drawResultPoints(Collections.singletonList(sr));
            }
        } else {
            scanResult = false;
        }

        //OCR暂停状态下只记录扫码结果，不回调
        if (scanResult && ocrManager != null
                && ocrManager.state == ScanCodeOcrManager.PAUSED_STATE && ocrManager.isEnabled()) {
            OcrTracker.trackScanCode(result);
            return;
        }

        if (tracker != null) {
            tracker.trackScanTime(scanTime);
        }
        // Each listener that is present moves OCR to the success state when OCR is enabled, and
        // stops OCR otherwise.
        if (scanSpeedListener != null) {
            scanSpeedListener.onSpeedResult(scanResult ? 0 : -1, result, scanTime);
            if (ocrManager != null && ocrManager.isEnabled()) {
                ocrManager.state = ScanCodeOcrManager.SCAN_SUCCESS_STATE;
            } else {
                stopOcr();
            }
        }

        if (scanCodeListener != null) {
            scanCodeListener.onResult(scanResult ? 0 : -1, result);
            if (tracker != null) tracker.trackResultDelivered();
            if (ocrManager != null && ocrManager.isEnabled()) {
                ocrManager.state = ScanCodeOcrManager.SCAN_SUCCESS_STATE;
            } else {
                stopOcr();
            }
        }
    }

    /**
     * Stops at the first result that cannot be mapped, so with three codes where the second fails
     * the listener gets errno -1 with a single text and nothing is drawn. It always uses
     * getScanResult, ignoring abOpt, and an empty array counts as success with an empty list.
     */
    public void handleMultiDecodeResult(Result[] rawResults, long scanTime) {
        playBeep();
        List<ScanResult> results = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        boolean scanResult = true;
        for (Result r : rawResults) {
            ScanResult screenPoint = QRPointHelper.getScanResult(r, CameraManager.get().getPreviewSize());
            if (screenPoint == null) {
                scanResult = false;
                break;
            }
            results.add(screenPoint);
            texts.add(screenPoint.getText());
        }
        if (scanSpeedListener != null) {
            scanSpeedListener.onSpeedResultTime(scanResult ? 0 : -1, scanTime);
        }

        if (scanCodeListener != null) {
            scanCodeListener.onMultiResult(scanResult ? 0 : -1, texts);
        }

        if (scanResult) {
            resetPreview();
            drawResultPoints(results);
        }
    }

    public boolean isOcrFlag() {
        return ocrFlag;
    }

    public void setOcrFlag(boolean ocrFlag) {
        this.ocrFlag = ocrFlag;
    }


    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public boolean isTorchOn() {
        return lightOn;
    }

    /********************************OCR事件************************/
    public boolean isOcrScanning() {
        // Reports false whenever OCR is disabled or no manager exists.
        if (ocrManager != null && ocrManager.isEnabled()) return ocrManager.isOcrScanning();
        return false;
    }

    /**
     * Idempotent: it creates the manager only once and passes in whatever listener is set at that
     * moment.
     */
    public final void initOcrManager() {
        if (ocrManager == null) {
            ocrManager = new ScanCodeOcrManager();
            ocrManager.init(getContext(), this, ocrListener);
        }
    }

    /**
     * Sets the stopped flag before calling stop, so the manager is already marked stopped while
     * stop runs.
     */
    public final void stopOcr() {
        if (ocrManager != null) {
            ocrManager.stopped = true;
            ocrManager.stop();
        }
    }

    /**
     * Removing before posting collapses repeated calls into one pending restart; the delay is 3000
     * ms for scanResultType 0 and 0 ms (next main-loop pass) otherwise.
     */
    public final void scheduleRestartPreview() {
        removeCallbacks(restartPreviewRunnable);
        long delayMillis = scanResultType == 0 ? 3000 : 0;
        postDelayed(restartPreviewRunnable, delayMillis);
    }

    /**
     * The OCR flag is only ever set here, so switching back to type 0 leaves it true while turning
     * full screen off.
     */
    public void setScanViewType(int scanViewType) {
        this.scanViewType = scanViewType;
        switch (scanViewType) {
            case 0:
                break;
            case 1:
                setOcrFlag(true);
                break;
        }
        viewfinderView.enableFullScreen(scanViewType == 1);
    }

    public void setOcrScanCodeListener(OCRScanCodeListener ocrListener) {
        this.ocrListener = ocrListener;
        if (ocrManager != null) {
            ocrManager.ocrScanCodeListener = ocrListener;
        }
    }

    public void setTracker(ScanTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Registering again on each true value and unregistering on false; unregistering is skipped if
     * no sensor manager was ever obtained.
     */
    public void setAutoLight(boolean autoLight) {
        this.autoLight = autoLight;
        if (autoLight) {
            registerLightSensor();
        } else {
            if (sensorManager != null) {
                sensorManager.unregisterListener(lightSensorListener);
            }
        }
    }

    public void setAbOpt(Boolean abOpt) {
        this.abOpt = abOpt;
    }

    public void setAbOptCloseDriver(Boolean closeDriverOnStop) {
        this.closeDriverOnStop = closeDriverOnStop;
    }

    /**
     * Extras are passed through as given; callers supply them as alternating key and value
     * strings.
     */
    public final void trackEvent(String event, String... extras) {
        if (tracker != null) tracker.track(event, extras);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (!hasSurface) {
            hasSurface = true;
        }
        final boolean hasPermission = permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA);
        trackEvent(ScanTracker.EVENT_SURFACE_CREATED, "permission", String.valueOf(hasPermission));
        // The dialog replaces any earlier one still showing, and tapping outside it or pressing
        // back does not cancel it.
        if (!hasPermission) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_scan_code, null);
            permissionDialog = new AlertDialog.Builder(getContext()).create();
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            permissionDialog.show();
            Window window = permissionDialog.getWindow();
            if (window != null) {
                window.setContentView(customView);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.dimAmount = 0.5f;
                    layoutParams.horizontalMargin = 0;
                    Display display = window.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    // The dialog is 152 px narrower than the display, so a 1080 px wide screen
                    // gives a 928 px dialog.
                    layoutParams.width = point.x - 152;
                    window.setAttributes(layoutParams);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setBackgroundDrawable(null);
                }
            }
            Button cancelView = (Button) customView.findViewById(R.id.cancelView);
            cancelView.setStateListAnimator(null);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    if (cameraPermissionListener != null) {
                        cameraPermissionListener.onPermissionDenied();
                    }
                }
            });
            Button okView = (Button) customView.findViewById(R.id.okView);
            okView.setStateListAnimator(null);
            okView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    // Set before the system request so that the onResume triggered when the
                    // request returns does not open the camera a second time.
                    requestPermission = true;
                    if (platformPermission == null) {
                        platformPermission = PlatformPermission.newInstance();
                    }
                    platformPermission.requestCamera(getContext(), new PlatformPermissionCallback() {
                        @Override
                        public void onDenied(boolean forever, List<String> grantedList, List<String> deniedList) {
                            super.onDenied(forever, grantedList, deniedList);
                            trackEvent(ScanTracker.EVENT_PERMISSION_DENIED);
                            if (cameraPermissionListener != null)
                                cameraPermissionListener.onPermissionDenied();
                        }

                        @Override
                        public void onGranted(List<String> grantedList) {
                            super.onGranted(grantedList);
                            trackEvent(ScanTracker.EVENT_PERMISSION_GRANTED);
                            // Uses the holder from this callback, which is only valid while the
                            // surface still exists.
                            openCamera(surfaceHolder);
                            if (cameraPermissionListener != null)
                                cameraPermissionListener.onPermissionGranted();
                        }
                    });
                }
            });
        } else {
            // The granted listener runs before the camera open is attempted.
            if (cameraPermissionListener != null) cameraPermissionListener.onPermissionGranted();
            openCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Only clears the flag; the camera stays open until closeDriver.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        trackEvent(ScanTracker.EVENT_SURFACE_DESTROYED);
        hasSurface = false;
    }

    public interface CameraPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public void setCameraPermissionListener(CameraPermissionListener cameraPermissionListener) {
        this.cameraPermissionListener = cameraPermissionListener;
    }

    public void setDisableSoundAndVibration(boolean disableSoundAndVibration) {
        getMediaPlayerManager().setDisableSoundAndVibration(disableSoundAndVibration);
    }

    /**
     * Null becomes an empty string, and the second argument uses scanResultType at call time, so
     * the label set from XML during construction always sees type 0.
     */
    public void setLabelText(String labelText) {
        if (labelText == null) {
            labelText = "";
        }
        this.labelText = labelText;
        viewfinderView.setLabelText(labelText, scanResultType != 0);
    }

    public void setLightValue(int autoLightValue) {
        this.lightValue = autoLightValue;
    }

    public void setOnScanCodeListener(OnScanCodeListener listener) {
        this.scanCodeListener = listener;
    }

    public void setEnableRescanWhenHasFocus(boolean enable) {
        this.enableRescanWhenHasFocus = enable;
    }

    public void setOnPreviewReadyListener(OnPreviewReadyListener listener) {
        this.previewReadyListener = listener;
    }

    public final void notifyPreviewReady() {
        if (previewReadyListener != null) {
            previewReadyListener.onReady();
        }
    }

    public void setResultClickListener(ViewfinderView.ResultClickListener l) {
        viewfinderView.setResultClickListener(l);
    }

    /**
     * Should be called before the camera opens, because the multi-decode flag is read only when
     * the capture handler is created; switching away from 2 does not reset the 800 ms interval.
     */
    public void setScanResultType(int scanResultType) {
        this.scanResultType = scanResultType;
        if (scanResultType == 2) {
            CameraManager.get().setScanInterval(800);
        }
    }

    public void setSoundOn(boolean soundOn) {
        getMediaPlayerManager().setSoundOn(getContext(), soundOn);
    }

    public void setSoundResId(int soundResId) {
        getMediaPlayerManager().setSoundResId(soundResId);
    }

    public void setSpeedListener(OnScanSpeedListener listener) {
        this.scanSpeedListener = listener;
    }

    public void setOnToggleLightListener(OnToggleLightListener toggleLightCallback) {
        this.toggleLightListener = toggleLightCallback;
    }

    public void setVibrate(boolean value) {
        getMediaPlayerManager().setVibrate(value);
    }

    public interface OnPreviewReadyListener {
        void onReady();
    }

    /**
     * errno is 0 on success and -1 on failure, as set in handleDecodeResult and
     * handleMultiDecodeResult.
     */
    public interface OnScanCodeListener {
        void onResult(int errno, String result);

        void onMultiResult(int errno, List<String> results);
    }

    public interface OCRScanCodeListener {
    }

    /**
     * onSpeedResult reports single-code scans with their text, and onSpeedResultTime reports
     * multi-code scans with the scan time only.
     */
    public interface OnScanSpeedListener {
        void onSpeedResult(int errno, String result, long scanTime);

        void onSpeedResultTime(int errno, long time);

    }

    public interface OnToggleLightListener {
        void onLightToggled(boolean turnOn);
    }

}
