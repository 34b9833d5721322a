package com.rentatix.sinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.engine.TemplatePrepareResult;
import com.rentatix.sinan.engine.TemplateView;
import com.rentatix.sinan.nps.engine.network.NPSNetClient;
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo;
import com.rentatix.sinan.nps.view.NPSActivity;
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.zrent.app.R;

/**
 * The survey engine asks the platform whether the user may be surveyed, loads the template file
 * of the survey it names and hands back its view; the NPS client sends the user's answer. Both are
 * set up by the app's start task; the NPS screen is reached through the router.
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
        Application app = RuntimeEnvironment.getApplication();
        GatewayTestSetup.start(app, server);
        for (Task task : new Task[] {new SNInitTask(true, "pro"), new UriRouterTask(true, "pro")}) {
            task.setContext(app);
            task.run();
        }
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
        assertEquals("/compass/template/ride_end/q9.json", server.takeRequest().getPath());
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

    @Test
    public void theNpsLinkShowsTheAdsSurveyAndSendsTheChosenScore() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adGuid\":\"ad-7\",\"templateKey\":"
                + "\"point_survey_template\",\"templateData\":{\"title\":\"Recommend us?\",\"score\":10}}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.build(from, "/compass/nps?adGuid=ad-7").start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        NPSActivity nps = Robolectric.buildActivity(NPSActivity.class, intent).setup().get();

        GatewayTestSetup.idleUntil(() -> nps.findViewById(R.id.layout_point_container) != null);
        assertTrue(server.takeRequest().getBody().readUtf8().contains("ad-7"));
        LinearLayout points = nps.findViewById(R.id.layout_point_container);
        points.getChildAt(16).performClick(); // the ninth score
        nps.findViewById(R.id.question_submit_btn).performClick();
        GatewayTestSetup.idleUntil(nps::isFinishing);

        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("compass.nps.saveData") && body.contains("\"score\":9"));
    }
}
