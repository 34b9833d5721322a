package com.cytavel.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cytavel.dbbundle.DBHelper;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.FetchConfig;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/** Tests' shared setup: a logged-in user whose gateway is the given server. */
public final class GatewayTestSetup {

    private GatewayTestSetup() {
    }

    public static void start(Application app, MockWebServer server) throws IOException {
        server.start();
        Fetch.init(app, new FetchConfig().setSystemCode("62"));
        DBHelper.init(app);
        DBAccessor.getInstance().getUserAccessor()
                .saveLoginInfo("{\"guid\":\"g1\",\"token\":\"t-1\",\"key\":\"k\",\"ticket\":\"tk\"}");
        EnvironmentManger.getInstance().setApiHost(server.url("/").toString());
    }

    public static void stop(MockWebServer server) throws IOException {
        EnvironmentManger.getInstance().setApiHost(null);
        server.shutdown();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
