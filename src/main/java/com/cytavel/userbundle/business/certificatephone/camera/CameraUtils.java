package com.cytavel.userbundle.business.certificatephone.camera;

import android.hardware.Camera;

/**
 * Holds the one back camera the card photo screen uses: opened by its preview, read when a frame
 * is taken, released when the screen stops.
 */
public final class CameraUtils {

    private static Camera camera;

    private CameraUtils() {
    }

    /** Opens the back camera once; null when no camera can be opened. */
    public static Camera openCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return camera;
    }

    public static Camera getCamera() {
        return camera;
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
