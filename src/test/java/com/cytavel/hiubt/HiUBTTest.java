package com.cytavel.hiubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cytavel.hiubt.event.ClickButtonEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiUBTTest {
    private MockWebServer server;
    private boolean hideDevice;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        final Context app = RuntimeEnvironment.getApplication();
        HiUBT.init(new IHiUBTConfiguration() {
            @Override
            public BasicInfoProvider getBasicInfoProvider() {
                return new BaseBasicInfoProvider(app) {
                    public String getClientId() { return "client-1"; }
                    public String getSsid() { return "ssid-1"; }
                    public String getDistrict() { return ""; }
                    public String getLongitude() { return "121.1"; }
                    public String getLatitude() { return "31.2"; }
                    public String getClientType() { return "android"; }
                    public String getAdCode() { return ""; }
                    public String getChannelId() { return "ch"; }
                    public String getCityCode() { return ""; }
                    public String getOaid() { return ""; }
                    public String getUserGuid() { return "g1"; }
                    public String getUserNewId() { return ""; }
                    public String getFingerPrint() { return ""; }
                };
            }

            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public String getServerUrl() {
                return server.url("/metrics").toString();
            }

            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public boolean isEncryptEnable() {
                return false;
            }

            @Override
            public boolean isNotUploadDeviceIdAndLocation() {
                return hideDevice;
            }
        });
        HiUBT.getInstance().flush();
    }

    @After
    public void tearDown() throws Exception {
        HiUBT.getInstance().setEnable(false);
        server.shutdown();
    }

    private static void trackClicks(int count) {
        for (int i = 0; i < count; i++) {
            HiUBT.getInstance().track(new ClickButtonEvent("usr", "page", "button").putBusinessInfo("n", i));
        }
    }

    @Test
    public void eventsAreDroppedWhileDisabledAndUploadedInBatchesWithTheBasicInfo() throws Exception {
        HiUBT.getInstance().setEnable(false);
        trackClicks(HiUBT.BATCH_SIZE);
        assertEquals(0, HiUBT.getInstance().pendingCount());

        HiUBT.getInstance().setEnable(true);
        server.enqueue(new MockResponse());
        trackClicks(HiUBT.BATCH_SIZE - 1);
        assertEquals(HiUBT.BATCH_SIZE - 1, HiUBT.getInstance().pendingCount());
        trackClicks(1);

        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        JSONArray batch = new JSONArray(upload.getBody().readUtf8());
        assertEquals(HiUBT.BATCH_SIZE, batch.length());
        JSONObject first = batch.getJSONObject(0);
        assertEquals("click", first.getString("eventType"));
        assertEquals("button", first.getString("buttonName"));
        assertEquals("0", first.getJSONObject("businessInfo").getString("n"));
        assertEquals("client-1", first.getJSONObject("basicInfo").getString("clientId"));
    }

    @Test
    public void deviceIdAndLocationAreLeftOutWhenTheAppSaysSo() throws Exception {
        hideDevice = true;
        HiUBT.getInstance().setEnable(true);
        server.enqueue(new MockResponse());
        trackClicks(HiUBT.BATCH_SIZE);

        JSONObject basic = new JSONArray(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8())
                .getJSONObject(0).getJSONObject("basicInfo");
        assertFalse(basic.has("clientId"));
        assertFalse(basic.has("lat"));
        assertTrue(basic.has("ssid"));
    }
}
