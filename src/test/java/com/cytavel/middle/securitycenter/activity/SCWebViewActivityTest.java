package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The security web page's call-police button: offline, the native security centre opens for the order. */
@RunWith(RobolectricTestRunner.class)
public class SCWebViewActivityTest {

    @Test
    public void offlineCallPoliceOpensTheSecurityCentreForTheOrder() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        SCWebViewActivity page = Robolectric.buildActivity(SCWebViewActivity.class, new Intent()
                .putExtra("url", "https://page.example/safe").putExtra("userType", 2)
                .putExtra("orderGuid", "o-9").putExtra("orderStatus", 40)).setup().get();

        page.findViewById(cn.com.zrent.app.R.id.llCallPolice).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(SecurityCenterManger.getSecurityCenterActivityName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("userType", -1));
        assertEquals(44, started.getIntExtra("productType", -1));
        assertEquals("o-9", started.getStringExtra("orderGuid"));
        assertEquals(40, started.getIntExtra("orderStatus", -1));
    }
}
