package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.userbundle.business.certificatephone.camera.CameraUtils;

import java.io.IOException;

/**
 * The back camera's live preview on the card photo screen. The camera opens when the screen
 * starts and shows on this surface once it exists; frames are taken through CameraUtils.
 */
public class BackCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private boolean surfaceReady;

    public BackCameraPreview(Context context) {
        this(context, null);
    }

    public BackCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCallback();
    }

    public void addCallback() {
        getHolder().removeCallback(this);
        getHolder().addCallback(this);
    }

    public void onStart() {
        CameraUtils.openCamera();
        startPreview();
    }

    public void onStop() {
        Camera camera = CameraUtils.getCamera();
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        getHolder().removeCallback(this);
        CameraUtils.releaseCamera();
    }

    public void startPreview() {
        Camera camera = CameraUtils.openCamera();
        if (camera == null) {
            return;
        }
        try {
            if (surfaceReady) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void focus() {
        Camera camera = CameraUtils.getCamera();
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        onStop();
    }
}
