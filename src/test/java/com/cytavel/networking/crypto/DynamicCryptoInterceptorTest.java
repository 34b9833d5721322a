package com.cytavel.networking.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.cytavel.library.encrypt.RequestCrypto;
import com.cytavel.networking.crypto.utils.SecretHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicCryptoInterceptorTest {
    private static final RequestCrypto SIGN_ONLY = new RequestCrypto() {
        @Override
        public Map<String, String> signRequest(String body) {
            return Collections.singletonMap("X-Sign", Integer.toHexString(body.hashCode()));
        }

        @Override
        public String encrypt(String body) {
            return body;
        }

        @Override
        public String decrypt(String body) {
            return body;
        }
    };

    private MockWebServer server;
    private DynamicCryptoInterceptor interceptor;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new MockWebServer();
        server.start();
        interceptor = new DynamicCryptoInterceptor(app, server.url("/secret").toString(), SIGN_ONLY, true);
        Fingerprint fingerprint = new Fingerprint();
        fingerprint.setFingerprint("fp-1");
        interceptor.getSecretHelper().setFp(fingerprint);
        interceptor.getSecretHelper().clearSecret();
        client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Response post(String json) throws Exception {
        return client.newCall(new Request.Builder().url(server.url("/platform/")).tag(String.class, json)
                .post(RequestBody.create(json, MediaType.parse("application/json"))).build()).execute();
    }

    @Test
    public void bodiesGoSealedUnderTheFetchedSecretAndAnswersComeBackOpen() throws Exception {
        long expire = System.currentTimeMillis() + 3_600_000L;
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"secretId\":\"s1\",\"secret\":\"abc\",\"expireTime\":" + expire + "}}"));
        SecretHelper helper = interceptor.getSecretHelper();
        SecretHelper.Secret secret = new SecretHelper.Secret("s1", "abc", expire);
        server.enqueue(new MockResponse().setBody(helper.encrypt("{\"code\":0}", secret)));

        Response response = post("{\"action\":\"a\"}");

        assertEquals("{\"code\":0}", response.body().string());
        RecordedRequest secretRequest = server.takeRequest();
        assertEquals("fp-1", new JSONObject(secretRequest.getBody().readUtf8()).getString("fingerprint"));
        assertTrue(secretRequest.getHeader("X-Sign") != null);
        RecordedRequest apiRequest = server.takeRequest();
        assertEquals("s1", apiRequest.getHeader(SecretHelper.HEADER_SECRET_ID));
        assertEquals("{\"action\":\"a\"}", helper.decrypt(apiRequest.getBody().readUtf8(), secret));
    }

    @Test
    public void fingerprintRejectedByServerFailsLaterCallsWithoutGoingOut() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(611));

        Response first = post("{}");
        Response second = post("{}");

        assertEquals(611, new JSONObject(first.body().string()).getInt("code"));
        assertEquals(611, new JSONObject(second.body().string()).getInt("code"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void serverAskingForStaticCryptoSwitchesToIt() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(612));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));

        Response response = post("{\"action\":\"a\"}");

        assertEquals("{\"code\":0}", response.body().string());
        server.takeRequest();
        assertEquals("{\"action\":\"a\"}", server.takeRequest().getBody().readUtf8());
        assertTrue(interceptor.getSecretHelper().isSwitchStaticCrypto());
    }
}
