package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.middle.securitycenter.camera.SCCameraManager;
import com.cytavel.middle.securitycenter.entity.CarCertEntity;
import com.cytavel.middle.securitycenter.entity.CertFinishEvent;
import com.cytavel.middle.securitycenter.entity.VideoConfig;
import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper;
import com.cytavel.middle.securitycenter.video.SCVideoRecorder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * The vehicle video recording page, opened by the certification request: the camera previews,
 * a tap records for the configured time, the recording is shown with its confirm, which opens the
 * upload page; the flow's end reaches the request's caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CertVideoRecordActivityTest {

    @Before
    public void setUp() {
        DBHelper.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SCVideoRecorder.Companion.getRecorder().release();
        SCCameraManager.Companion.getManager().releaseCamera();
        CarCerRequestHelper.Companion.getHelper().clear();
    }

    /** Opens the page, hands the preview the device's surface and taps record. */
    private ActivityController<CertVideoRecordActivity> openAndRecord(Intent open) {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<CertVideoRecordActivity> controller =
                Robolectric.buildActivity(CertVideoRecordActivity.class, open).setup();
        CertVideoRecordActivity page = controller.get();
        TextureView preview = page.findViewById(cn.com.zrent.app.R.id.cert_camera_textureView);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        page.findViewById(cn.com.zrent.app.R.id.cert_action_iv).performClick();
        return controller;
    }

    @Test
    public void aRecordedVideoIsConfirmedToTheUploadPageAndTheEndReachesTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        VideoConfig config = new VideoConfig();
        config.setCamera_recordingtime(2);
        config.setResult_roundrobintime(4);
        List<String> codes = new ArrayList<>();
        CarCerRequestHelper.Companion.getHelper().start(app,
                new CarCertEntity("A12345", "s1", null, config, null), code -> {
                    codes.add(code);
                    return Unit.INSTANCE;
                });
        ActivityController<CertVideoRecordActivity> controller = openAndRecord(shadowOf(app).getNextStartedActivity());
        CertVideoRecordActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(View.VISIBLE, page.findViewById(cn.com.zrent.app.R.id.cert_record_done_layer).getVisibility());
        assertEquals(View.GONE, page.findViewById(cn.com.zrent.app.R.id.cert_record_layer).getVisibility());
        page.findViewById(cn.com.zrent.app.R.id.cert_record_done_confirm_txt).performClick();
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(CertLoadingActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("A12345", upload.getStringExtra("plateNum"));
        assertEquals("201", upload.getStringExtra("bizscene"));
        assertEquals(4L, upload.getLongExtra("intervalTime", 0L));
        assertTrue(upload.getStringExtra("filePath").endsWith(".mp4"));

        EventBus.getDefault().post(new CertFinishEvent(false, "0"));
        assertEquals(Collections.singletonList("0"), codes);
        assertTrue(page.isFinishing());
        controller.destroy();
    }

    @Test
    public void aRecordingCutShortByAPauseGoesBackToThePreviewNotToPlayback() {
        ActivityController<CertVideoRecordActivity> controller = openAndRecord(new Intent()
                .putExtra("carCert", new CarCertEntity("A12345", "s1", "car", null, null)));
        CertVideoRecordActivity page = controller.get();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertEquals(View.GONE, page.findViewById(cn.com.zrent.app.R.id.cert_record_done_layer).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(cn.com.zrent.app.R.id.cert_record_layer).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(cn.com.zrent.app.R.id.cert_action_iv).getVisibility());
        controller.destroy();
    }

    @Test
    public void aShootTitleWithItsClosingMarkFirstKeepsTheDefaultTitle() {
        VideoConfig config = new VideoConfig();
        config.setShootTitle("请>拍摄<车头");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<CertVideoRecordActivity> controller = Robolectric.buildActivity(CertVideoRecordActivity.class,
                new Intent().putExtra("carCert", new CarCertEntity("A12345", "s1", "car", config, null))).setup();

        TextView title = controller.get().findViewById(cn.com.zrent.app.R.id.cert_title_txt);
        assertEquals("请从车辆拍摄视频", title.getText().toString());
        controller.destroy();
    }
}
