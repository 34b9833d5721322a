package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.library.lego.api.model.ModuleEntity;
import com.cytavel.library.lego.core.LegoRecyclerView;
import com.cytavel.library.lego.engine.ExtensionCallBack;
import com.cytavel.library.lego.engine.Lego;
import com.cytavel.library.lego.protocol.LegoDataSource;
import com.cytavel.library.lego.service.page.LegoActivity;
import com.cytavel.library.lego.service.page.PlatformLego;
import com.cytavel.magiccube.widget.MagicBoxLayout;
import com.cytavel.router.HelloRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LegoPageTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private LegoRecyclerView recyclerView;

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new LegoRecyclerView(activity);
        activity.setContentView(recyclerView);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private Lego load() throws Exception {
        Lego lego = new PlatformLego.Builder(recyclerView, null)
                .setPageKey("LEGO_TEST_PAGE")
                .setShowFooter(false)
                .setRequestExtraParam(Collections.singletonMap("fromPage", "wallet"))
                .setCallBack(new ExtensionCallBack() {
                    @Override
                    public void onFetchDataSuccess() {
                        events.add("success");
                    }

                    @Override
                    public void onFetchDataFailed(int code, String msg) {
                        events.add("failed " + code);
                    }

                    @Override
                    public void onModulesReady(List<ModuleEntity> modules, LegoDataSource source) {
                        events.add("modules " + modules.size());
                    }
                })
                .build()
                .load();
        long deadline = System.currentTimeMillis() + 10_000;
        while (events.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return lego;
    }

    @Test
    public void thePageModulesAreFetchedAndEachModuleShowsItsCard() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":["
                + "{\"moduleKey\":\"AMOUNT\",\"moduleData\":{\"dslUrl\":\"https://static.example/a.json\",\"amount\":\"3.20\"}},"
                + "{\"moduleKey\":\"EMPTY\"}]}"));
        load();
        assertEquals("success", events.get(0));
        assertEquals("modules 2", events.get(1));
        // A module without data has no item.
        assertEquals(1, recyclerView.getAdapter().getItemCount());
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        MagicBoxLayout card = (MagicBoxLayout) recyclerView.getChildAt(0);
        boolean shown = false;
        for (int i = 0; i < card.getChildCount(); i++) {
            shown |= ((TextView) card.getChildAt(i)).getText().toString().equals("amount: 3.20");
        }
        assertTrue(shown);
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("platform.lego.getComposedModules") && body.contains("LEGO_TEST_PAGE")
                && body.contains("wallet"));
    }

    @Test
    public void theLegoPageLinkOpensThePageOfItsKey() throws Exception {
        UriRouterTask task = new UriRouterTask(true, "pro");
        task.setContext(RuntimeEnvironment.getApplication());
        task.run();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.build(host, "/legoPage?pageKey=WALLET_PAGE").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LegoActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(LegoActivity.class, opened).setup();
        String body = server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8();
        assertTrue(body, body.contains("platform.lego.getComposedModules") && body.contains("\"pageKey\":\"WALLET_PAGE\""));
    }

    @Test
    public void aFailedRequestIsReportedWithItsCode() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":105,\"msg\":\"busy\"}"));
        load();
        assertEquals("failed 105", events.get(0));
        assertEquals(0, recyclerView.getAdapter().getItemCount());
    }
}
