package com.cytavel.bundlelibrary.business.scancode.autoscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The unlock scanner takes the bike number out of a scanned code and hands it on. */
@RunWith(RobolectricTestRunner.class)
public class OpenLockActivityTest {

    private static final int SIZE = 240;

    private static OpenLockActivity scan(String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OpenLockActivity activity = Robolectric.buildActivity(OpenLockActivity.class).setup().get();
        activity.surfaceCreated(activity.surfaceHolder);
        Camera camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void handsOnTheBikeNumberOfAScannedLink() throws Exception {
        OpenLockActivity activity = scan("https://bike.example/scan?bikeNo=8600123456");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("8600123456", shadowOf(activity).getResultIntent().getStringExtra("bikeNo"));
    }

    @Test
    public void showsTheTipsForACodeWithoutNumber() throws Exception {
        OpenLockActivity activity = scan("https://bike.example/help?topic=unlock");
        assertFalse(activity.isFinishing());
        assertTrue(activity.errorTipsDialog.isShowing());
    }
}
