package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import cn.com.zrent.app.R;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.helloscan.view.HelloScanView;
import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity;
import com.cytavel.platform.scan.internal.autoscan.PlatformScanActivity;
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.cytavel.router.register.HelloRegisterConfig;
import com.cytavel.router.register.HelloRouterRegister;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform scan pages (the cover-view page over the zxing scanner and the v2 page over the
 * HelloScan view): a code read from an image opens the page registered for its scan type, and
 * the cover's input button opens the manual entry page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformScanPagesTest {

    private static final String CODE = "https://scan.example/open?balanceNo=B-7";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        }
        GatewayTestSetup.start(RuntimeEnvironment.getApplication(), server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanPlatformUrlHelper.INSTANCE.registerScanPath("balanceNo", "/balance_detail_info/v2");
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private static Bitmap qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    private static Intent nextStarted(android.app.Activity activity) throws Exception {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        return next;
    }

    @Test
    public void theCoverPageOpensTheScannedCodesPage() throws Exception {
        PlatformScanActivity activity = Robolectric.buildActivity(PlatformScanActivity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(activity, new HelloRegisterConfig());

        activity.decodeQrFromBitmap(qrImage(CODE));
        Intent next = nextStarted(activity);

        assertEquals(BalanceDetailInfoActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals("B-7", next.getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theV2PageOpensTheScannedCodesPageAndItsInputButtonTheManualPage() throws Exception {
        NewPlatformScanActivity activity = Robolectric.buildActivity(NewPlatformScanActivity.class).setup().get();
        HelloRouterRegister.INSTANCE.register(activity, new HelloRegisterConfig());

        activity.findViewById(R.id.inputCodeLL).performClick();
        Intent manual = nextStarted(activity);
        assertEquals(PlatformManualActivity.class.getName(), manual.getComponent().getClassName());

        HelloScanView scanView = activity.findViewById(R.id.scan_code_view);
        activity.onScanResult(scanView.decodeWithBitmap(qrImage(CODE)));
        Intent next = nextStarted(activity);

        assertEquals(BalanceDetailInfoActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals("B-7", next.getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }
}
