package com.cytavel.advertbundle.business.lifehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The life house jump opens the link it is given, or the page of its redirect type, in the web
 * page screen, and closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeHouseJumpActivityTest {

    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(host, new HelloRegisterConfig());
        WebStarter.setUrlOpenInterceptor(null); // the app's start (other tests) sets one
    }

    private String openedUrl(Intent jump) {
        LifeHouseJumpActivity activity = Robolectric.buildActivity(LifeHouseJumpActivity.class, jump).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void opensTheGivenLinkDecoded() {
        String url = openedUrl(LifeHouseJumpActivity.createIntent(host,
                "https%3A%2F%2Fm.example%2Fshop%3Fid%3D7", 0));
        assertTrue(url, url.startsWith("https://m.example/shop?id=7"));
    }

    @Test
    public void opensThePageOfTheRedirectType() {
        assertTrue(openedUrl(LifeHouseJumpActivity.createIntent(host, null, 1)).contains("/lifehouse/discount.html"));
        // an unknown type falls back to the life house itself
        assertTrue(openedUrl(LifeHouseJumpActivity.createIntent(host, null, 9)).contains("/lifehouse/index.html"));
    }
}
