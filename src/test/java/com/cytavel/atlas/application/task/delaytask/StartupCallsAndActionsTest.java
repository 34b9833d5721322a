package com.cytavel.atlas.application.task.delaytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.splash.model.api.ClientHelper;
import com.cytavel.atlas.business.splash.model.api.HelloDeviceTokenReq;
import com.cytavel.atlas.business.splash.model.api.InitClientApiRequest;
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest;
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi;
import com.cytavel.atlas.net.AppNetClient;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.atlas.utils.GlobalNetClientListener;
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gatewayserver.LocalApiServer;
import com.cytavel.hellobikeatlas.AtlasStockApplication;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The start's network calls and the actions it queues for after the home screen, with the API
 * host setting pointing the app at the local API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AtlasStockApplication.class)
public class StartupCallsAndActionsTest {
    private static LocalApiServer server;

    /** Nothing in the app posts the older config request any more: a service for it. */
    interface ConfigDataApi {
        @POST
        Observable<HiResponse<JsonObject>> getConfigData(@Body InitClientApiRequest body);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalApiServer.start();
        System.setProperty(EnvironmentManger.API_HOST_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(EnvironmentManger.API_HOST_PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void splashInitCallsGoThroughTheAppsClientAndGetTheReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewInitClientIdApi api = AppNetClient.INSTANCE.createService(NewInitClientIdApi.class);

        HiResponse<String> clientInfo = api.getClientInfo(new InitClientIdApiRequest(app)).blockingFirst();
        assertTrue(clientInfo.isSuccess());
        assertNotNull(ClientHelper.INSTANCE.parser(clientInfo.getData()));
        assertEquals(1, new JSONObject(clientInfo.getData()).getJSONObject("data").getInt("platform"));
        assertEquals("1.0.0", new JSONObject(clientInfo.getData()).getJSONObject("data").getString("appVersion"));

        HiResponse<ServerDeviceTokenResp> token = api.getHelloDeviceToken(new HelloDeviceTokenReq()).blockingFirst();
        assertTrue(token.isSuccess());
        assertEquals("user.device.token", token.getMsg());

        HiResponse<JsonObject> config = AppNetClient.INSTANCE.createService(ConfigDataApi.class)
                .getConfigData(new InitClientApiRequest(app)).blockingFirst();
        assertEquals("client.init.getConfigData", config.getMsg());
        assertEquals(1, config.getData().get("platform").getAsInt());
    }

    @Test
    public void routedActionsRunAfterTheHomeScreenAndTheNetListenerFollowsNetworkChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Class<?>> actions = new ArrayList<>();
        for (IActionUpdateConfiguration action : HelloRouter.getAllServices(IActionUpdateConfiguration.class)) {
            actions.add(action.getClass());
        }
        assertTrue(actions.containsAll(Arrays.asList(FaceAuthAction.class, HelloThirdPartyAuthAction.class,
                HotFixAction.class, InitClientAction.class, StartupUbtAction.class)));

        // the start's idle handler starts the queued actions
        ShadowLooper.idleMainLooper();
        SPHandle sp = SPHandle.getInstance(app);
        waitFor(() -> sp.getString(ClientHelper.INIT_CACHE) != null
                && sp.contains("NetCacheControl") && sp.contains("hotfix_crash"));

        TaskInitService loadService = null;
        for (IHomePageLoadService service : HelloRouter.getServices(IHomePageLoadService.class)) {
            if (service instanceof TaskInitService) {
                loadService = (TaskInitService) service;
            }
        }
        assertFalse(sp.contains(StartupOptGrayTask.Companion.getOpt680Key()));
        loadService.afterHomePageLoad(app);
        assertTrue(sp.getBoolean(StartupOptGrayTask.Companion.getOpt680Key(), false));

        String ipInfoUrl = GlobalNetClientListener.ipInfoUrl;
        try {
            GlobalNetClientListener.ipInfoUrl = server.url() + "service/getIpInfo";
            GlobalNetClientListener.instance = null;
            GlobalNetClientListener listener = GlobalNetClientListener.getInstance(app);
            waitFor(() -> "127.0.0.1".equals(listener.ip));
            listener.ip = "";
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
            waitFor(() -> "127.0.0.1".equals(listener.ip));
        } finally {
            GlobalNetClientListener.ipInfoUrl = ipInfoUrl;
        }
    }
}
