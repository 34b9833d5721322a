package com.cytavel.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dyconfig.bean.DyConfigBean;
import com.cytavel.dyconfig.bean.DyConfigRequest;
import com.cytavel.dyconfig.net.DyConfigService;
import com.cytavel.networking.http.core.CallAwaitKt;
import com.cytavel.networking.http.core.HiResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayClientTest {
    private MockWebServer server;

    interface WalletService {
        @POST
        @MustLogin
        Call<HiResponse<Object>> balance(@Body DyConfigRequest request);
    }

    /** The app's await(), from Java. */
    static <T> HiResponse<T> await(Call<HiResponse<T>> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> CallAwaitKt.await(call, cont));
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(app, server);
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo();
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private DyConfigService dyConfig() {
        return FetchManager.getInstance().getClient("platform").create(DyConfigService.class);
    }

    @Test
    public void postsTheModelWithItsActionToTheBusinessLineAndReadsTheReply() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"itemKey\":\"k\",\"itemValue\":\"v\"}}"));
        DyConfigRequest request = DyConfigRequest.Companion.withSingle();
        request.setItemKey("k");

        HiResponse<DyConfigBean> response = await(dyConfig().fetchConfig(request));

        assertTrue(response.isSuccess());
        assertEquals("v", response.getData().getItemValue());
        okhttp3.mockwebserver.RecordedRequest sent = server.takeRequest();
        assertEquals("/platform/", sent.getPath());
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        assertEquals("action.config.configRefresh", body.getString("action"));
        assertEquals("k", body.getString("itemKey"));
        assertEquals("62", body.getString("systemCode"));
    }

    @Test
    public void serverFailureCodeAndNoAnswerAreToldApart() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":3005,\"msg\":\"refused\"}"));
        HiResponse<DyConfigBean> failed = await(dyConfig().fetchConfig(DyConfigRequest.Companion.withSingle()));
        assertTrue(failed.isApiFailed());
        assertEquals(3005, failed.getCode());

        server.shutdown();
        HiResponse<DyConfigBean> unanswered = await(dyConfig().fetchConfig(DyConfigRequest.Companion.withSingle()));
        assertFalse(unanswered.isSuccess());
        assertFalse(unanswered.isApiFailed());
        assertEquals(HiResponse.CODE_NET_ERROR, unanswered.getCode());
    }

    @Test
    public void callThatNeedsLoginCarriesTheUsersTokenOrIsRefusedWithoutOne() throws Exception {
        WalletService wallet = FetchManager.getInstance().getClient("platform").create(WalletService.class);

        assertTrue(await(wallet.balance(new DyConfigRequest())).isNotLogin());
        assertEquals(0, server.getRequestCount());

        DBAccessor.getInstance().getUserAccessor()
                .saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t-123\",\"key\":\"k\",\"ticket\":\"tk\"}");
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        assertTrue(await(wallet.balance(new DyConfigRequest())).isSuccess());
        assertEquals("t-123", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("token"));
    }
}
