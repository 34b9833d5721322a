package com.cytavel.facebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;

import cn.com.zrent.app.R;
import com.cytavel.facebundle.custom.FaceAuthAct;
import com.cytavel.facebundle.custom.HelloBioFaceAuthImpl;
import com.cytavel.facebundle.custom.HelloFaceVerifyAct;
import com.cytavel.facebundle.custom.HelloFaceVerifyActP;
import com.cytavel.facebundle.model.AuthSuccessData;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.cytavel.routerprotocol.service.facebundle.FaceBundleManger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A face check whose agreement must be shown opens the consent page; agreeing (the face bundle
 * service, found through the router) goes on to the provider, here one that does not exist.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAuthTest {

    @Test
    public void theAgreementPageLeadsToTheProvider() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        IFaceAuth.OnAuthListener listener = new IFaceAuth.OnAuthListener() {
            @Override
            public void onAuthSuccess(AuthSuccessData data) {
                results.add("success");
            }

            @Override
            public void onAuthFail(String errCode, String errMsg) {
                results.add(errCode + ":" + errMsg);
            }
        };
        String json = "{\"provider\":\"NONE\",\"transactionId\":\"t1\",\"requestData\":{\"commonInitData\":"
                + "{\"authAgreementResponse\":{\"status\":2,\"url\":\"https://rules.example/face\",\"authItems\":[\"face\"]}}}}";

        FaceAuth.INSTANCE.startAuth(new FaceAuthConfig(caller, json), listener);
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(caller).getNextStartedActivity();
        assertEquals(FaceAuthAct.class.getName(), page.getComponent().getClassName());
        assertEquals("https://rules.example/face", page.getStringExtra("details_url"));

        FaceAuth.INSTANCE.startAuth(new FaceAuthConfig(caller, json), listener);
        assertEquals("null:请勿频繁点击", results.get(0));

        FaceBundleManger.INSTANCE.openFaceAuthPage();
        assertEquals("-10001:人脸识别方式(NONE)不存在", results.get(1));
    }

    /** A device without cameras (Robolectric reports none) ends each face screen as a camera failure. */
    @Test
    public void aDeviceWithoutCamerasEndsTheFaceScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (Class<? extends Activity> screen : List.of(HelloFaceVerifyAct.class, HelloFaceVerifyActP.class)) {
            Activity act = Robolectric.buildActivity(screen, new Intent()).setup().get();
            TextureView preview = act.findViewById(R.id.texture_preview);
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 756);
            assertTrue(act.isFinishing());
            assertEquals(-1, shadowOf(act).getResultIntent().getIntExtra("face_verify_reason", 0));
        }
    }

    /** After a camera error the old screen hands the new process's result on to its caller. */
    @Test
    public void theOldScreenPassesOnTheRestartedVerification() {
        Intent intent = new Intent().putExtra("request_transactionId", "t1").putExtra("rsa_public_key", "k");
        Activity act = Robolectric.buildActivity(HelloFaceVerifyAct.class, intent).setup().get();
        HelloBioFaceAuthImpl.INSTANCE.startNewProcess(act, "t1", "k", null, 2);
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(HelloFaceVerifyActP.class.getName(), started.intent.getComponent().getClassName());

        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("face_verify_succeed", true));
        assertTrue(act.isFinishing());
        assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("face_verify_succeed", false));
    }
}
