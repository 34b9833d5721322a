package com.cytavel.bifrost.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;
import com.mpaas.mriver.integration.MriverActivityBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mini-program service under router key "bifrost" claims mini-program links that a web link opener is given. */
@RunWith(RobolectricTestRunner.class)
public class BiFrostServiceTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(activity, new HelloRegisterConfig());
        WebStarter.setUrlOpenInterceptor(null);
    }

    @Test
    public void aMiniProgramLinkOpensTheMiniProgram() {
        assertTrue(BiFrostServiceManager.getBiFrostService() instanceof BiFrostServiceImpl);
        WebStarter.create(activity).setUrl("mpaas://platformapi/startapp?appId=2021040&page=pages/order").start();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MriverActivityBase.Main.class.getName(), intent.getComponent().getClassName());
        StartClientBundle bundle = intent.getParcelableExtra("ariverStartBundle");
        assertEquals("2021040", bundle.appId);
        assertEquals("pages/order", bundle.startParams.getString("page"));
    }

    @Test
    public void otherLinksAreNotClaimed() {
        IBiFrostService service = BiFrostServiceManager.getBiFrostService();
        assertFalse(service.isBifrostUrl(activity, "https://m.example/help", 0, null, null));
        assertFalse(service.isBifrostUrl(activity, "mpaas://platformapi/startapp?page=pages/order", 0, null, null));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
