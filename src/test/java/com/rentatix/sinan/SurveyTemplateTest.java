package com.rentatix.sinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.magiccube.StyleManager;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarer;
import com.cytavel.startup.task.Task;
import com.rentatix.sinan.engine.SNException;
import com.rentatix.sinan.engine.SNTemplateLifeCycleListenerV2;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.engine.TemplateModelWrapper;
import com.rentatix.sinan.engine.TemplateModelWrapperV2;
import com.rentatix.sinan.engine.TemplatePrepareResult;
import com.rentatix.sinan.engine.TemplateV2PrepareObserver;
import com.rentatix.sinan.engine.TemplateView;
import com.rentatix.sinan.nps.view.NPSActivity;
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import cn.com.zrent.app.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Each survey template view shows its data, and what the user enters is submitted to the platform. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTemplateTest {

    private static final String CARD = "https://static.example/sinan/card.json";

    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GatewayTestSetup.start(app, server);
        for (Task task : new Task[] {new SNInitTask(true, "pro"), new UriRouterTask(true, "pro")}) {
            task.setContext(app);
            task.run();
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        StyleManager.INSTANCE.removeCachedStyle(CARD);
        GatewayTestSetup.stop(server);
    }

    private TemplateView show(String json) throws SNException {
        TemplateModelWrapper wrapper = new TemplateModelWrapper(json);
        wrapper.validate();
        TemplateView view = SNTemplateManager.getInstance().createTemplateView(activity, wrapper);
        view.show();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private String submitted() throws InterruptedException {
        for (RecordedRequest r; (r = server.takeRequest(5, TimeUnit.SECONDS)) != null; ) {
            String body = r.getBody().readUtf8();
            if (body.contains("compass.survey.submit")) {
                return body;
            }
        }
        return "";
    }

    @Test
    public void aPointSurveyShowsItsScoresAndAPickEnablesSubmit() throws Exception {
        TemplateModelWrapper wrapper = new TemplateModelWrapper(
                "{\"templateKey\":\"point_survey_template\",\"surveyGuid\":\"s-1\",\"title\":\"How was the ride?\",\"score\":5}");
        wrapper.validate();
        TemplateView view = SNTemplateManager.getInstance().createTemplateView(activity, wrapper);

        assertTrue(view instanceof SNPointSurveyView);
        assertEquals("How was the ride?", ((TextView) view.getView().findViewById(R.id.tv_title)).getText().toString());
        LinearLayout points = view.getView().findViewById(R.id.layout_point_container);
        assertEquals(9, points.getChildCount()); // five scores with a spacer between each
        Button submit = view.getView().findViewById(R.id.question_submit_btn);
        assertFalse(submit.isEnabled());

        points.getChildAt(4).performClick();
        assertEquals(Integer.valueOf(3), ((SNPointSurveyView) view).getSelectRate());
        assertTrue(submit.isEnabled());
    }

    @Test
    public void anUnknownTemplateIsRefused() {
        TemplateModelWrapper wrapper = new TemplateModelWrapper("{\"templateKey\":\"lottery_template\"}");
        try {
            wrapper.validate();
            fail();
        } catch (SNException e) {
            assertEquals(-3, e.getCode());
        }
    }

    @Test
    public void aProblemCheckSubmitsTheChosenAnswerAndTheTypedText() throws Exception {
        TemplateView view = show("{\"templateKey\":\"problem_check_template\",\"surveyGuid\":\"s-2\",\"title\":\"What went wrong?\","
                + "\"extra\":\"More\",\"optionList\":[{\"optionGuid\":\"o-1\",\"optionName\":\"Flat tyre\"},"
                + "{\"optionGuid\":\"o-2\",\"optionName\":\"Broken lock\"}]}");
        RecyclerView options = view.getView().findViewById(R.id.question_recycler);
        assertEquals(2, options.getChildCount());

        options.getChildAt(1).performClick();
        ((EditText) view.getView().findViewById(R.id.edit_question_view)).setText("stuck");
        view.getView().findViewById(R.id.question_submit_btn).performClick();

        String body = submitted();
        assertTrue(body, body.contains("s-2") && body.contains("o-2") && body.contains("stuck"));
    }

    @Test
    public void aServiceSurveyShowsTheTagsOfTheChosenRatingAndSubmitsThem() throws Exception {
        String good = activity.getString(R.string.sn_rate_good);
        TemplateView view = show("{\"templateKey\":\"service_survey_template\",\"surveyGuid\":\"s-3\",\"title\":\"Service\","
                + "\"optionList\":{\"satisfaction\":{\"optionGuid\":\"o-good\",\"optionName\":\"" + good + "\","
                + "\"optionTag\":[{\"tagGuid\":\"tag-a\",\"tagName\":\"Fast\"},{\"tagGuid\":\"tag-b\",\"tagName\":\"Clean\"}]}}}");
        view.getView().findViewById(R.id.rate_good_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tags = view.getView().findViewById(R.id.service_survey_option_recycler);
        assertEquals(2, tags.getChildCount());

        tags.getChildAt(1).findViewById(R.id.btn_item_service_rate_reason).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view.getView().findViewById(R.id.question_submit_btn).performClick();

        String body = submitted();
        assertTrue(body, body.contains("s-3") && body.contains("o-good") && body.contains("tag-b") && !body.contains("tag-a"));
    }

    @Test
    public void aUseGuideShowsItsStepsAndClosesOnSubmit() throws Exception {
        TemplateView view = show("{\"templateKey\":\"operation_guid_template\",\"title\":\"How to park\","
                + "\"optionList\":[{\"optionName\":\"Find a spot\"},{\"optionName\":\"Lock it\"}]}");
        RecyclerView steps = view.getView().findViewById(R.id.useguide_recycler);
        assertEquals("Lock it", ((TextView) steps.getChildAt(1).findViewById(R.id.tv_useguide_content)).getText().toString());

        view.getView().findViewById(R.id.useguide_submit_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOutLinkOpensItsLinkThroughTheRouterAndHides() throws Exception {
        TemplateView view = show("{\"templateKey\":\"nps_link_template\",\"title\":\"Rate us\",\"linkUrl\":\"/compass/nps?adGuid=ad-9\"}");
        assertEquals("Rate us", ((TextView) view.getView().findViewById(R.id.outlink_title_tv)).getText().toString());

        view.getView().findViewById(R.id.outlinkRootView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NPSActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, view.getView().getVisibility());
    }

    @Test
    public void aWukongTemplateShowsItsCardBoundToTheSurveyData() {
        MagicCube.INSTANCE.doInit(new MagicStarer.Builder().build(RuntimeEnvironment.getApplication()));
        StyleManager.INSTANCE.cacheStyle(CARD, StyleManager.INSTANCE.buildStyleModel(CARD,
                "{\"layout\":{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"text\":\"{{ title }}\"}]}}"));
        HashMap<String, Object> model = new HashMap<>();
        model.put("title", "Quick question");
        TemplateModelWrapperV2 wrapper = new TemplateModelWrapperV2(model);
        wrapper.dslContent = CARD;
        wrapper.showType = TemplateModelWrapperV2.ShowTypeEnum.INLINE;
        final TemplateView[] shown = new TemplateView[1];

        new TemplateV2PrepareObserver(new SNTemplateLifeCycleListenerV2() {
            @Override
            public void onPrepareResult(@NonNull TemplatePrepareResult result) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onTemplateView(@NonNull TemplateView templateView) {
                shown[0] = templateView;
            }
        }, SNTemplateManager.getInstance(), activity).onNext(wrapper);

        ViewGroup box = shown[0].getView().findViewById(R.id.layout_magic_view);
        ViewGroup card = (ViewGroup) box.getChildAt(0);
        assertEquals("Quick question", ((TextView) card.getChildAt(0)).getText().toString());
    }
}
