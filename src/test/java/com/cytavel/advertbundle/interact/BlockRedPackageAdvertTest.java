package com.cytavel.advertbundle.interact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.advertbundle.AdvActivityCenter;
import com.cytavel.advertbundle.interact.adverts.AdvertFactory;
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter;
import com.cytavel.advertbundle.interact.interfces.IOnAdvertListener;
import com.cytavel.advertbundle.model.MsgContentModel;
import com.cytavel.advertbundle.utils.AdTipUtils;
import com.cytavel.advertbundle.utils.BusinessTypeUtils;
import com.cytavel.gateway.GatewayTestSetup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A block red packet event: its listener hears one outcome per load. */
@RunWith(RobolectricTestRunner.class)
public class BlockRedPackageAdvertTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void aPacketAlreadyHadTodayFailsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the platform's packet was had today (no visit source, no user)
        String business = BusinessTypeUtils.getBusinessTypeDesc(-1) + "null" + "null";
        AdTipUtils.updateAdTipCache(app, "last_fall_red_packet_dialog_count" + business,
                "last_fall_red_packet_dialog_time" + business);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgContentModel model = new MsgContentModel();
        model.setType(AdvertFactory.TYPE_RED_PACKAGE);
        model.setCode("A1");
        List<Integer> failures = new ArrayList<>();
        AdvertFactory.INSTANCE.createBlockAdvert(activity, model, new IOnAdvertListener() {
            public void onSuccess(IAdvertDialogAdapter dialog) { }
            public void onFailed(int code, String msg) { failures.add(code); }
        }, new AdvertParams()).loadAdvert(model, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(AdvActivityCenter.INSTANCE.getCODE_LOAD_FAILED()), failures);
    }
}
