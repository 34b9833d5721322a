package com.cytavel.bundlelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web link no route takes opens in the web page screen, which loads it. */
@RunWith(RobolectricTestRunner.class)
public class WebStarterTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(activity, new HelloRegisterConfig());
        // Base's own web page, without the app's link interceptor that its start installs.
        WebStarter.setUrlOpenInterceptor(null);
    }

    @Test
    public void opensAWebLinkInTheWebPage() {
        WebStarter.create(activity).setUrl(" https://m.example/help?from=app ").setTitle("Help").start();
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // A known location adds lat/lng to the link.
        assertTrue(intent.getStringExtra("url").startsWith("https://m.example/help?from=app"));
        assertEquals("Help", intent.getStringExtra("title"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("url"), shadowOf(page.webFragment.webView).getLastLoadedUrl());
        assertEquals("Help", page.webFragment.topBar.getTitle().toString());
    }

    @Test
    public void anEmptyLinkOpensNothing() {
        WebUtils.openUrl(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
