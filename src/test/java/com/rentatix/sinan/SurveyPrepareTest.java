package com.rentatix.sinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import com.cytavel.gateway.FetchManager;
import com.cytavel.gateway.GatewayTestSetup;
import com.rentatix.sinan.engine.Config;
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.engine.TemplatePrepareResult;
import com.rentatix.sinan.engine.TemplateView;
import com.rentatix.sinan.nps.engine.network.NPSNetClient;
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo;
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The survey engine asks the platform whether the user may be surveyed, loads the template file
 * of the survey it names and hands back its view; the NPS client sends the user's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyPrepareTest {

    private final MockWebServer server = new MockWebServer();
    private TemplateView view;
    private TemplatePrepareResult result;

    private final SNTemplateLifeCycleListener listener = new SNTemplateLifeCycleListener() {
        @Override
        public void onPrepareResult(@NonNull TemplatePrepareResult r) {
            result = r;
        }

        @Override
        public void onTemplateView(@NonNull TemplateView v) {
            view = v;
        }
    };

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.start(RuntimeEnvironment.getApplication(), server);
        Config config = new Config(FetchManager.getInstance().createClient(server.url("/api").toString()),
                new OkHttpClient(), server.url("/survey/").toString(), (context, url) -> { });
        SNTemplateManager.init(config);
        NPSNetClient.init(config);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void aSurveyThePlatformAllowsIsLoadedIntoItsView() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"isUpinfo\":true,\"quesId\":\"q9\"}}"));
        server.enqueue(new MockResponse().setBody(
                "{\"templateKey\":\"point_survey_template\",\"surveyGuid\":\"s-1\",\"title\":\"How was it?\",\"score\":5}"));

        SNTemplateManager.getInstance().prepareTemplate(RuntimeEnvironment.getApplication(), "bike", "ride_end", listener);
        GatewayTestSetup.idleUntil(() -> view != null || result != null);

        assertTrue(server.takeRequest().getBody().readUtf8().contains("ride_end"));
        assertEquals("/survey/ride_end/q9.json", server.takeRequest().getPath());
        assertTrue(view instanceof SNPointSurveyView);
        assertEquals("s-1", ((SNPointSurveyView) view).getSnPointSurveyBean().getSurveyGuid());
    }

    @Test
    public void aUserTheAntiFatigueCheckHoldsBackGetsNoSurvey() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"isUpinfo\":false}}"));

        SNTemplateManager.getInstance().prepareTemplate(RuntimeEnvironment.getApplication(), "bike", "ride_end", listener);
        GatewayTestSetup.idleUntil(() -> view != null || result != null);

        assertEquals(-2, result.getCode());
        assertNull(view);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void theNpsAnswerIsSent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        NPSSaveDataInfo answer = new NPSSaveDataInfo();
        answer.setAdGuid("ad-3");
        answer.setScore(9);
        final boolean[] sent = new boolean[1];
        NPSNetClient.getInstance().submitSurveyData(answer, new NPSNetClient.SurveySubmitCallback() {
            @Override
            public void onSuccess() {
                sent[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        GatewayTestSetup.idleUntil(() -> sent[0]);

        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("compass.nps.saveData") && body.contains("ad-3"));
        assertTrue(sent[0]);
    }
}
