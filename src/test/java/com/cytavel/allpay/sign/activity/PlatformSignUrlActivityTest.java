package com.cytavel.allpay.sign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "/platform_pay/sign" link opens the channel's sign page and ends when the channel returns to the app. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSignUrlActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PlatformSignUrlActivity route(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rentapp://rentapp.example/platform_pay/sign?" + query));
        return Robolectric.buildActivity(PlatformSignUrlActivity.class, link).setup().get();
    }

    @Test
    public void signsThroughTheChannelAndFinishesOnItsReturn() {
        String signUrl = "https://sign.partner.example/contract/9";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(signUrl));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.partner.browser", "Browser"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.partner.browser", "Browser"),
                new IntentFilter(Intent.ACTION_VIEW) {{ addDataScheme("https"); addCategory(Intent.CATEGORY_DEFAULT); }});

        PlatformSignUrlActivity activity = route("type=ali&signStr=" + Uri.encode("{\"signUrl\":\"" + signUrl + "\"}"));
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Robolectric.buildActivity(HBSignCommonReturnActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rentapp://rentapp.example/zhima/apso/success"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("签约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownSignTypeIsRefused() {
        PlatformSignUrlActivity activity = route("type=paypal&signStr=x");
        assertEquals("暂不支持该签约类型", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
