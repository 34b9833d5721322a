package com.cytavel.nettoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.cytavel.nettoolkit.entity.NetDiagnose;
import com.cytavel.nettoolkit.entity.OutIp;

import io.reactivex.Observable;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The outer-IP step of the net diagnosis asks the lookup service, here one on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetToolkitTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("nettoolkit.outip.url", server.url("/service/getIpInfo").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("nettoolkit.outip.url");
        server.shutdown();
    }

    private OutIp outIp() throws InterruptedException {
        AtomicReference<OutIp> result = new AtomicReference<>();
        NetToolkit.getOutIp().subscribe(result::set);
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void theAnsweredAddressIsEmitted() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"ip\":\"203.0.113.7\",\"city\":\"Shanghai\"}}"));

        OutIp outIp = outIp();

        assertEquals("203.0.113.7", outIp.getIp());
        assertEquals("Shanghai", outIp.getCity());
    }

    @Test
    public void aFailedLookupGivesTheDefaultAddress() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"data\":{\"ip\":\"203.0.113.7\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));

        assertEquals("0.0.0.0", outIp().getIp());
        assertEquals("0.0.0.0", outIp().getIp());
    }

    @Test
    public void theWholeDiagnosisFillsEveryStep() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"ip\":\"203.0.113.9\"}}"));
        AtomicReference<NetDiagnose> result = new AtomicReference<>();
        NetToolkit.diagnose(RuntimeEnvironment.getApplication(), "localhost").subscribe(result::set);
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        NetDiagnose diagnose = result.get();
        assertFalse(diagnose.getLocal_ip().isEmpty());
        assertTrue(String.valueOf(diagnose.getPing()), String.valueOf(diagnose.getPing()).contains("localhost"));
        assertEquals("203.0.113.9", diagnose.getOutipdata().getIp());
        assertNotNull(diagnose.getTcp_connect());
        assertFalse(diagnose.getTraceroute().isEmpty());
    }

    @Test
    public void onWifiTheLocalIpIsTheDevicesAddressNotTheGateway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 192 | (168 << 8) | (1 << 16) | (1 << 24);
        shadowOf(wifi).setDhcpInfo(dhcp);

        assertEquals("192.168.1.23", Observable.create(new LocalIpSubscriber(app, app)).blockingFirst());
    }
}
