package com.cytavel.userbundle.business.certificatephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.certificatephone.camera.CameraUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;

/** The ID photo screen, opened from the real-name status page: shoot one side, pick the other, upload, review. */
@RunWith(RobolectricTestRunner.class)
public class CertificatePhotoActivityTest {
    private MockWebServer server;
    private Application app;
    private final List<JSONObject> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        server = new MockWebServer();
        Map<String, String> answers = new ConcurrentHashMap<>();
        answers.put("user.account.identityDesensitization", "{\"code\":0,\"data\":{\"realName\":\"*三\",\"personalId\":\"1****4\"}}");
        answers.put("user.certification.result", "{\"code\":0,\"data\":{\"status\":3}}");
        answers.put("platform.file.upload", "{\"code\":0,\"data\":{\"url\":\"https://img.example/card\"}}");
        answers.put("user.certification.ocrPhotoId", "{\"code\":0,\"data\":{\"name\":\"张三\","
                + "\"idNumber\":\"110101199001011234\",\"idValidityDate\":\"2030-01-01\"}}");
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        CameraUtils.releaseCamera();
        GatewayTestSetup.stop(server);
    }

    private void choose(int optionId) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(optionId).performClick();
    }

    @Test
    public void shootsAndPicksBothSidesThenUploadsAndReviewsThem() throws Exception {
        AutonymStatusActivity status = Robolectric.buildActivity(AutonymStatusActivity.class).setup().get();
        TextView phoneState = status.findViewById(R.id.phone_info_edit_tv);
        GatewayTestSetup.idleUntil(() -> phoneState.getText().length() > 0 && status.getRealName() != null && status.getRealName().length() > 0);
        status.findViewById(R.id.phone_info_rl).performClick();
        Intent opened = shadowOf(status).getNextStartedActivityForResult().intent;
        assertEquals(CertificatePhotoActivity.class.getName(), opened.getComponent().getClassName());

        CertificatePhotoActivity activity = Robolectric.buildActivity(CertificatePhotoActivity.class, opened).setup().get();
        TextView name = activity.findViewById(R.id.upload_click_mid);
        GatewayTestSetup.idleUntil(() -> "*三".contentEquals(name.getText()));

        // Portrait side: the camera screen takes a preview frame, crops it and hands back the file.
        activity.findViewById(R.id.id_card_people).performClick();
        choose(R.id.user_camera_pop_camera);
        ShadowActivity.IntentForResult toCamera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(17, toCamera.requestCode);
        UserBackCameraActivity camera = Robolectric.buildActivity(UserBackCameraActivity.class, toCamera.intent).setup().get();
        camera.findViewById(R.id.iv_camera_take).performClick();
        Camera device = CameraUtils.getCamera();
        Camera.Parameters parameters = device.getParameters();
        parameters.setPreviewSize(64, 48);
        device.setParameters(parameters);
        shadowOf(device).invokePreviewCallback(new byte[64 * 48 * 3 / 2]);
        GatewayTestSetup.idleUntil(() -> camera.resultLayout.getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.iv_camera_result_ok).performClick();
        assertTrue(camera.isFinishing());
        Intent shot = shadowOf(camera).getResultIntent();
        assertTrue(new File(UserBackCameraActivity.getImagePath(shot)).exists());
        shadowOf(activity).receiveResult(toCamera.intent, Activity.RESULT_OK, shot);
        TextView submit = activity.findViewById(R.id.autonym_confirm_tv);
        assertFalse(submit.isEnabled());

        // Emblem side: picked from the album.
        File picked = new File(app.getCacheDir(), "emblem.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.id_card_nation).performClick();
        choose(R.id.user_camera_pop_album);
        ShadowActivity.IntentForResult toAlbum = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toAlbum.intent.getAction());
        shadowOf(activity).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(submit.isEnabled());

        submit.performClick();
        ShadowActivity.IntentForResult[] review = new ShadowActivity.IntentForResult[1];
        GatewayTestSetup.idleUntil(() -> (review[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertNotNull(review[0]);
        assertEquals(review[0].intent.toString(), 3, review[0].requestCode);
        assertEquals("张三", review[0].intent.getStringExtra("name"));
        assertEquals("https://img.example/card", review[0].intent.getStringExtra("frontCardUrl"));
        List<JSONObject> uploads = GatewayTestSetup.sent(seen, "platform.file.upload");
        assertEquals(2, uploads.size());
        for (JSONObject upload : uploads) {
            assertFalse(upload.getString("img").isEmpty());
        }

        shadowOf(activity).receiveResult(review[0].intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ok_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.submit_success).getVisibility());
    }
}
