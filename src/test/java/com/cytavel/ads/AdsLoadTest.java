package com.cytavel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.ads.base.AdExceptionListener;
import com.cytavel.ads.config.HBAdsConfig;
import com.cytavel.ads.dataservice.AdsRepository;
import com.cytavel.ads.dataservice.Tactics;
import com.cytavel.ads.dataservice.model.HBAdSourcesBean;
import com.cytavel.ads.utils.AdsUtil;
import com.cytavel.ads.widget.HBAdViewModel;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad position is requested through the app's gateway client, kept in the cache, and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsLoadTest {
    private static final String UNIT = "unit-banner";
    private static final String BODY = "{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"" + UNIT + "\","
            + "\"ext\":{\"slotType\":1},\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_img\"},"
            + "{\"id\":\"c2\",\"templateId\":\"temp_img_text\"}]}]}}";

    private MockWebServer server;
    private final AtomicReference<String> error = new AtomicReference<>();
    private final AdExceptionListener listener = (code, message, extra) -> error.set(code + ":" + message);

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        Application app = RuntimeEnvironment.getApplication();
        GatewayTestSetup.startWithoutLogin(app, server);
        AdsUtil.INSTANCE.init(app,
                new HBAdsConfig(FetchManager.getInstance().getClient(BizTypeEnum.PLATFORM.getBizType())));
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private HBAdSourcesBean load(HBAdViewModel model, String unit, Tactics tactics) throws InterruptedException {
        model.loadAd(unit, null, tactics, listener, null);
        GatewayTestSetup.idleUntil(() -> model.getAdsSourcesBean().getValue() != null || error.get() != null);
        return model.getAdsSourcesBean().getValue();
    }

    @Test
    public void loadsFromServerCachesAndReadsCache() throws Exception {
        server.enqueue(new MockResponse().setBody(BODY));
        HBAdSourcesBean bean = load(new HBAdViewModel(), UNIT, Tactics.ReadNetAndCache);
        assertNotNull(error.get(), bean);
        assertEquals(2, bean.getCreative().size());
        assertEquals(1, server.getRequestCount());
        assertTrue(AdsRepository.INSTANCE.hasCache(UNIT));

        HBAdSourcesBean cached = load(new HBAdViewModel(), UNIT, Tactics.ReadCache);
        assertEquals("c1", cached.getCreative().get(0).getId());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void reportsServerErrorEmptyAnswerAndMissingId() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"busy\"}"));
        load(new HBAdViewModel(), UNIT, Tactics.ReadNet);
        assertEquals("500:busy", error.get());
        assertFalse(AdsRepository.INSTANCE.hasCache(UNIT));

        error.set(null);
        server.enqueue(new MockResponse().setBody(BODY));
        load(new HBAdViewModel(), "other-unit", Tactics.ReadNet);
        assertEquals("1:接口返回数据为空", error.get());

        error.set(null);
        load(new HBAdViewModel(), "", Tactics.ReadNet);
        assertEquals("7:adUnitId 不能为空!", error.get());
    }

    @Test
    public void dropsThirdPartyCreativesWithoutSlotOrTemplate() throws Exception {
        // c1: own ad; c2: Pangolin banner with app and slot ids; c3: Pangolin without mapping;
        // c4: Pangolin native ad without usage scenario.
        String body = "{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"" + UNIT + "\","
                + "\"ext\":{\"slotType\":1},"
                + "\"resourceMappings\":{\"c2\":{\"thirdPartnerAppId\":\"app\",\"thirdPartnerAdUnitId\":\"slot\"},"
                + "\"c4\":{\"thirdPartnerAppId\":\"app\",\"thirdPartnerAdUnitId\":\"slot4\"}},"
                + "\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_img\"},"
                + "{\"id\":\"c2\",\"thirdPartner\":\"Pangolin\",\"templateId\":\"temp_empty\"},"
                + "{\"id\":\"c3\",\"thirdPartner\":\"Pangolin\"},"
                + "{\"id\":\"c4\",\"thirdPartner\":\"Pangolin\",\"templateId\":\"temp_empty\","
                + "\"ext\":{\"thirdTemplateId\":\"temp_native_unified\"}}]}]}}";
        server.enqueue(new MockResponse().setBody(body));
        HBAdSourcesBean bean = load(new HBAdViewModel(), UNIT, Tactics.ReadNet);
        assertEquals(2, bean.getCreative().size());
        assertEquals("c1", bean.getCreative().get(0).getId());
        assertEquals("c2", bean.getCreative().get(1).getId());
        // a banner slot without a template of its own gets the banner template and its slot id
        assertEquals("_temp_banner_ad_", bean.getCreative().get(1).getTemplateId());
        assertEquals("slot", bean.getCreative().get(1).get_outAdPlInfo().findSlotAdId());
    }
}
