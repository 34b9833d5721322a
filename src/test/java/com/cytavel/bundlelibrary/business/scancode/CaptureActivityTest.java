package com.cytavel.bundlelibrary.business.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.cytavel.bundlelibrary.business.scancode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The scanner reads a code from the camera's frames and returns its text. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final int SIZE = 240;

    /** A preview frame (its luminance plane) showing a QR code of the text. */
    private static byte[] frameWithCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static CaptureActivity startScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        activity.surfaceCreated(activity.surfaceHolder);
        Camera camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        return activity;
    }

    private static void feed(byte[] frame) throws Exception {
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void returnsTheTextOfAScannedCode() throws Exception {
        CaptureActivity activity = startScanner();
        feed(frameWithCode("HB-0123456789"));
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("HB-0123456789", shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scansAgainAfterAPauseThatKeepsTheSurface() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        activity.surfaceCreated(activity.surfaceHolder);

        controller.pause().resume();
        Camera camera = CameraManager.get().getCamera();
        assertNotNull(camera);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        feed(frameWithCode("HB-7"));
        assertEquals("HB-7", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void keepsScanningAfterAFrameWithoutCode() throws Exception {
        CaptureActivity activity = startScanner();
        feed(new byte[SIZE * SIZE * 3 / 2]);
        assertTrue(!activity.isFinishing());
        feed(frameWithCode("HB-42"));
        assertEquals("HB-42", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
