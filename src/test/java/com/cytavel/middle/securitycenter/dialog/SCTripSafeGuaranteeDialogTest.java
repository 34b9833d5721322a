package com.cytavel.middle.securitycenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity;
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry;
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

/** The trip's safeguards sheet: its rows, and the contacts row opening the emergency contacts. */
@RunWith(RobolectricTestRunner.class)
public class SCTripSafeGuaranteeDialogTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        GatewayTestSetup.start(app, server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void theContactsRowOpensTheEmergencyContacts() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SafeGuaranteeResult info = new SafeGuaranteeResult("行程保障",
                new ArrayList<>(Arrays.asList(
                        new GuaranteeEntry("INSURE", "行程保险", null, "1", "已生效", null),
                        new GuaranteeEntry("CONTACT", "紧急联系人", null, "0", "去设置", null))),
                "安全提示", new ArrayList<>(Arrays.asList("核对车牌")));
        SCTripSafeGuaranteeDialog dialog = SCTripSafeGuaranteeDialog.Companion.newInstance(info, 1, "o-8", null, 50);
        dialog.show(host.getSupportFragmentManager(), "safe");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("行程保障", ((TextView) dialog.requireView().findViewById(cn.com.zrent.app.R.id.tvTopTitle)).getText().toString());
        RecyclerView rows = dialog.requireView().findViewById(cn.com.zrent.app.R.id.recyclerViewTop);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1000);
        assertEquals(2, rows.getChildCount());
        assertEquals("去设置", ((TextView) rows.getChildAt(1).findViewById(cn.com.zrent.app.R.id.btn_tv)).getText().toString());

        rows.getChildAt(1).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EmergencyContactActivity.class.getName(), started.getComponent().getClassName());
    }
}
