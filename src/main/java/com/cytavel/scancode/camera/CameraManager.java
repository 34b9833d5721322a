package com.cytavel.scancode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scan view's camera: opens it on the preview surface, hands preview frames to the decoder
 * no more often than the scan interval, and switches the preview on and off.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private long scanInterval = 0;
    private long lastFrameTime = 0;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public Camera getCamera() {
        return camera;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Stops the preview on the current frame, e.g. while the result points are shown. */
    public void resetPreview() {
        stopPreview();
    }

    /** The camera's preview size in pixels (width, height), or null while no camera is open. */
    public synchronized Point getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return size == null ? null : new Point(size.width, size.height);
    }

    /** The least time in ms between two frames handed to the decoder. */
    public void setScanInterval(long scanInterval) {
        this.scanInterval = scanInterval;
    }

    /** The next preview frame goes to the handler as message what: (width, height, data). */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        long wait = lastFrameTime + scanInterval - SystemClock.uptimeMillis();
        if (wait > 0) {
            handler.postDelayed(() -> requestPreviewFrame(handler, what), wait);
            return;
        }
        camera.setOneShotPreviewCallback((data, previewCamera) -> {
            lastFrameTime = SystemClock.uptimeMillis();
            Camera.Size size = previewCamera.getParameters().getPreviewSize();
            handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
        });
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
