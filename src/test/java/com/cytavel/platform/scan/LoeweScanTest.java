package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.com.zrent.app.R;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A loewe bike's code, with loewe switched on, is first checked by the platform: a bike that
 * needs the share shows the loewe layer, and opening the lock from it opens the bike's page
 * marked as a loewe unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class LoeweScanTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (request.getPath().endsWith(".png")) {
                    return new MockResponse().setBody(new Buffer().write(new byte[] {(byte) 0x89, 'P', 'N', 'G'}));
                }
                if (body.contains("platform.scan.checkLoeweBikeNo")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"action\":1,\"loeweBikeTag\":\"t\","
                            + "\"shareAlertImageUrl\":\"" + server.url("/share.png") + "\"}}");
                }
                if (body.contains("platform.scan.")) {
                    return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleCode\":\"Platform\",\"data\":["
                        + "{\"keyCode\":\"scan_loewe_enabled\",\"keyValue\":\"true\",\"actionCode\":\"insert\"}]}]}");
            }
        });
        GatewayTestSetup.start(RuntimeEnvironment.getApplication(), server);
        ConfigCenterManager.init(RuntimeEnvironment.getApplication());
        GatewayTestSetup.idleUntil(() -> ConfigCenterManager.getInstance().getModuleConfig("Platform").contains("scan_loewe_enabled"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LocationManager.getInstance(); // started on the main thread, as the app's start does
        ScanPlatformUrlHelper.INSTANCE.registerScanPath("loewe", "/balance_detail_info/v2");
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void aLoeweBikeShowsTheLoeweLayerWhichOpensItsPage() throws Exception {
        NewPlatformScanActivity activity = Robolectric.buildActivity(NewPlatformScanActivity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(activity, new HelloRegisterConfig());
        ViewGroup layer = activity.findViewById(R.id.loeweOpenLockDialogView);

        activity.onScanResult("https://scan.example/open?loewe=L-5");
        GatewayTestSetup.idleUntil(() -> layer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, layer.getVisibility());

        ((ViewGroup) layer.getChildAt(0)).getChildAt(2).performClick();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(BalanceDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("L-5", next.getStringExtra("code"));
        assertEquals("loewe", next.getStringExtra("openBikeType"));
        assertEquals(View.GONE, layer.getVisibility());
    }
}
