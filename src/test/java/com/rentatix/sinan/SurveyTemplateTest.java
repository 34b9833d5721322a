package com.rentatix.sinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.sinan.engine.Config;
import com.rentatix.sinan.engine.SNException;
import com.rentatix.sinan.engine.SNTemplateManager;
import com.rentatix.sinan.engine.TemplateModelWrapper;
import com.rentatix.sinan.engine.TemplateView;
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.zrent.app.R;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class SurveyTemplateTest {

    private Activity activity;

    @Before
    public void setUp() {
        SNTemplateManager.init(new Config(new Retrofit.Builder().baseUrl("https://api.example/").build(),
                new OkHttpClient(), "https://static.example/survey/", (context, url) -> { }));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
}
