package com.cytavel.middle.securitycenter.horizontal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.widget.TextView;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.middle.securitycenter.activity.CertResultActivity;
import com.cytavel.middle.securitycenter.camera.SCCameraManager;
import com.cytavel.middle.securitycenter.entity.CarCertEntity;
import com.cytavel.middle.securitycenter.video.SCVideoRecorder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The landscape capture-and-check page: the capture page films for the set time and hands its
 * file back, confirming uploads it to OSS and asks the server's check, and a passed check opens
 * the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepareTakeVideoActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new HashMap<>();
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(RuntimeEnvironment.getApplication(), server);
        answers.put("taxi.safe.getVideoOssToken", new JSONObject().put("code", 0).put("data", new JSONObject()
                .put("accessKeyId", "ak").put("accessKeySecret", "sk").put("securityToken", "st")
                .put("expiration", System.currentTimeMillis() + 3_600_000L)
                .put("endpoint", server.url("/").toString()).put("bucketName", "cert")).toString());
        answers.put("taxi.safe.checkCarCert", "{\"code\":0,\"data\":{\"status\":1}}");
    }

    @After
    public void tearDown() throws Exception {
        SCVideoRecorder.Companion.getRecorder().release();
        SCCameraManager.Companion.getManager().releaseCamera();
        GatewayTestSetup.stop(server);
    }

    /** Films through the capture page, confirms, and gives the result page's Intent. */
    private Intent filmAndConfirm(PrepareTakeVideoActivity page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TextView confirm = page.findViewById(cn.com.zrent.app.R.id.tv_confirm);
        assertEquals(app.getString(cn.com.zrent.app.R.string.sc_ocr_video_use_confirm), confirm.getText().toString());

        page.findViewById(cn.com.zrent.app.R.id.btn_confirm).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TakeVideoActivity.class.getName(), capture.intent.getComponent().getClassName());

        // The capture page: the device hands it the preview's surface, a tap records for 5 seconds.
        TakeVideoActivity camera = Robolectric.buildActivity(TakeVideoActivity.class, capture.intent).setup().get();
        TextureView preview = camera.findViewById(cn.com.zrent.app.R.id.take_video_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        camera.findViewById(cn.com.zrent.app.R.id.take_video_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent filmed = shadowOf(camera).getResultIntent();
        // The recorder is the device's: the film's bytes are written here.
        Files.write(new File(filmed.getStringExtra("path")).toPath(), new byte[]{1, 2, 3});

        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, filmed);
        assertEquals(app.getString(cn.com.zrent.app.R.string.sc_ocr_use_confirm_upload), confirm.getText().toString());
        page.findViewById(cn.com.zrent.app.R.id.btn_confirm).performClick();
        Intent[] result = new Intent[1];
        GatewayTestSetup.idleUntil(() -> {
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null && CertResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                result[0] = next;
            }
            return result[0] != null;
        });
        return result[0];
    }

    private ActivityController<PrepareTakeVideoActivity> open() {
        return Robolectric.buildActivity(PrepareTakeVideoActivity.class,
                new Intent().putExtra("carCert", new CarCertEntity("A12345", "s1", "car", null, null))).setup();
    }

    @Test
    public void aFilmedVideoIsUploadedAndItsPassedCheckOpensTheResult() throws Exception {
        ActivityController<PrepareTakeVideoActivity> controller = open();
        Intent result = filmAndConfirm(controller.get());

        assertTrue(result.getBooleanExtra("success", false));
        JSONObject check = GatewayTestSetup.sent(seen, "taxi.safe.checkCarCert").get(0);
        assertEquals("A12345", check.getString("businessId"));
        assertEquals("car", check.getString("bizScene"));
        controller.destroy();
    }

    @Test
    public void aFailedCheckOpensTheResultWithItsCodeAndTheRequirementsShowAgain() throws Exception {
        answers.put("taxi.safe.checkCarCert", "{\"code\":0,\"data\":{\"status\":2,\"code\":\"301\",\"msg\":\"plate unreadable\"}}");
        ActivityController<PrepareTakeVideoActivity> controller = open();
        PrepareTakeVideoActivity page = controller.get();
        Intent result = filmAndConfirm(page);

        assertFalse(result.getBooleanExtra("success", true));
        assertEquals("301", result.getStringExtra("code"));
        assertEquals("plate unreadable", result.getStringExtra("message"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = page.findViewById(cn.com.zrent.app.R.id.tv_confirm);
        assertEquals(page.getString(cn.com.zrent.app.R.string.sc_ocr_video_use_confirm), confirm.getText().toString());
        controller.destroy();
    }
}
