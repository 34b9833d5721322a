package com.cytavel.advertbundle.interact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.ads.config.HBAdsConfig;
import com.cytavel.ads.utils.AdsUtil;
import com.cytavel.advertbundle.AdvActivityCenter;
import com.cytavel.advertbundle.interact.adverts.AdvertFactory;
import com.cytavel.advertbundle.interact.adverts.IBlockAdvert;
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter;
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener;
import com.cytavel.advertbundle.model.MsgContentModel;
import com.cytavel.advertbundle.utils.AdTipUtils;
import com.cytavel.advertbundle.utils.BusinessTypeUtils;
import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.gateway.enviroment.BizTypeEnum;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A block event (insert ad or red packet): its listener hears one outcome per load. */
@RunWith(RobolectricTestRunner.class)
public class BlockAdsAdvertTest {
    private MockWebServer server;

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

    @Test
    public void aLoadFailingAfterTheTimeoutIsNotReportedAgain() throws Exception {
        List<JSONObject> seen = new ArrayList<>();
        server.setDispatcher(GatewayTestSetup.answers(Map.of("ads.delivery.load", "{\"code\":0,\"data\":{}}"), seen));
        MsgContentModel model = event(AdvertFactory.TYPE_ADS, "unit-1");
        List<Integer> failures = new ArrayList<>();
        blockAdvert(model, failures).loadAdvert(model);
        // no wait: the timeout is reported at once, then the empty answer fails the load
        GatewayTestSetup.idleUntil(() -> failures.size() > 1);
        assertEquals(1, GatewayTestSetup.sent(seen, "ads.delivery.load").size());
        assertEquals(List.of(AdvActivityCenter.INSTANCE.getCODE_TIMEOUT()), failures);
    }

    @Test
    public void aLoadFailingAtOnceIsNotFollowedByTheTimeout() throws Exception {
        MsgContentModel model = event(AdvertFactory.TYPE_ADS, "");
        List<Integer> failures = new ArrayList<>();
        blockAdvert(model, failures).loadAdvert(model, 1000);
        // an event without an ad unit fails inside the load, before the wait is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(AdvActivityCenter.INSTANCE.getCODE_LOAD_FAILED()), failures);
    }

    @Test
    public void aPacketAlreadyHadTodayFailsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the platform's packet was had today (no visit source, no user)
        String business = BusinessTypeUtils.getBusinessTypeDesc(-1) + "null" + "null";
        AdTipUtils.updateAdTipCache(app, "last_fall_red_packet_dialog_count" + business,
                "last_fall_red_packet_dialog_time" + business);
        MsgContentModel model = event(AdvertFactory.TYPE_RED_PACKAGE, "A1");
        List<Integer> failures = new ArrayList<>();
        blockAdvert(model, failures).loadAdvert(model, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(AdvActivityCenter.INSTANCE.getCODE_LOAD_FAILED()), failures);
    }

    private static MsgContentModel event(String type, String code) {
        MsgContentModel model = new MsgContentModel();
        model.setType(type);
        model.setCode(code);
        return model;
    }

    /** The block advert the factory makes for the event, on a new screen; its failures go to the list. */
    private static IBlockAdvert blockAdvert(MsgContentModel model, List<Integer> failures) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        return AdvertFactory.INSTANCE.createBlockAdvert(activity, model, new IOnAdvertListener() {
            public void onSuccess(IAdvertDialogAdapter dialog) { }
            public void onFailed(int code, String msg) { failures.add(code); }
        }, new AdvertParams());
    }
}
