package com.cytavel.middle.hblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.config.HelloABTestConfig;
import com.cytavel.middle.hblink.core.IHBLinkDeploy;
import com.cytavel.middle.hblink.umeng.ULinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HBLinkTest {

    private final List<String> webPages = new ArrayList<>();
    private boolean allowed;

    // The link channels keep their state for the whole process, as in the app, so one test walks
    // through both cases in order, from a process where no start (e.g. the app's) has run them yet.
    @Test
    public void linkOpensItsPageOnlyWhenTheHostAllowsIt() throws Exception {
        for (String flag : new String[] {"initialized", "started"}) {
            Field field = ULinkManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            ((AtomicBoolean) field.get(null)).set(false);
        }
        HBLink.INSTANCE.destroy();
        Application app = RuntimeEnvironment.getApplication();
        CytaVelAbTest.init(app, new HelloABTestConfig());
        IHBLinkDeploy deploy = new IHBLinkDeploy() {
            @Override
            public boolean isSchemeAllowed(String url) {
                return allowed;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean getRecursiveDecodeEnabled() {
                return false;
            }
        };
        HBLink.INSTANCE.init(new HBLinkConfig(deploy, (context, url, title, extras) -> webPages.add(url), false, null));
        HBLink.INSTANCE.init(app, "test-key");

        allowed = false;
        Intent first = new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/trip/detail?orderId=8"));
        Activity activity = Robolectric.buildActivity(Activity.class, first).setup().get();
        HBLink.INSTANCE.start(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        allowed = true;
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplink.example/trip/detail?orderId=7")));
        HBLink.INSTANCE.handleNewIntent(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        String opened = next.getData().toString();
        assertTrue(opened, opened.contains("/trip/detail?"));
        assertTrue(opened, opened.contains("orderId=7"));
        assertTrue(opened, opened.endsWith("hbFromDplink=1"));
        assertEquals(0, webPages.size());
    }
}
