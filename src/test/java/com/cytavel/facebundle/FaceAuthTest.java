package com.cytavel.facebundle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.facebundle.custom.FaceAuthAct;
import com.cytavel.facebundle.model.AuthSuccessData;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.cytavel.routerprotocol.service.facebundle.FaceBundleManger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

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
}
