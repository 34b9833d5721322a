package com.cytavel.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.FetchConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Tests' shared setup: the gateway pointed at a test server, with or without a logged-in user. */
public final class GatewayTestSetup {

    private GatewayTestSetup() {
    }

    public static void start(Application app, MockWebServer server) throws IOException {
        startWithoutLogin(app, server);
        DBAccessor.getInstance().getUserAccessor()
                .saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t-1\",\"key\":\"k\",\"ticket\":\"tk\"}");
    }

    /** The gateway and the database, with no saved login. */
    public static void startWithoutLogin(Application app, MockWebServer server) throws IOException {
        server.start();
        Fetch.init(app, new FetchConfig().setSystemCode("62"));
        DBHelper.init(app);
        EnvironmentManger.getInstance().setApiHost(server.url("/").toString());
    }

    public static void stop(MockWebServer server) throws IOException {
        EnvironmentManger.getInstance().setApiHost(null);
        server.shutdown();
    }

    /**
     * Answers each request by its body's "action": the body the map holds for it when the request comes
     * (a test may change it), else {"code":0}. Each request's body goes to {@code seen} when one is given.
     */
    public static Dispatcher answers(Map<String, String> bodyByAction, List<JSONObject> seen) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String answer = null;
                try {
                    JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
                    answer = bodyByAction.get(body.optString("action"));
                    if (seen != null) {
                        seen.add(body);
                    }
                } catch (JSONException ignored) {
                }
                return new MockResponse().setBody(answer == null ? "{\"code\":0}" : answer);
            }
        };
    }

    /** The bodies in {@code seen} of the given action, in order. */
    public static List<JSONObject> sent(List<JSONObject> seen, String action) {
        return seen.stream().filter(body -> action.equals(body.optString("action"))).collect(Collectors.toList());
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
