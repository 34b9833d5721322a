package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.entity.CertFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The vehicle-video result page: how it shows a failure, and the event each way out posts. */
@RunWith(RobolectricTestRunner.class)
public class CertResultActivityTest {

    public static class Events {
        final List<CertFinishEvent> received = new ArrayList<>();

        @Subscribe
        public void on(CertFinishEvent event) {
            received.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private CertResultActivity open(Intent intent) {
        return Robolectric.buildActivity(CertResultActivity.class, intent).setup().get();
    }

    @Test
    public void aFailureWithCode998HidesTheHintAndKnowPostsTheCode() {
        CertResultActivity page = open(new Intent().putExtra("success", false).putExtra("code", "998"));
        TextView title = page.findViewById(cn.com.zrent.app.R.id.cert_result_title);
        assertEquals(page.getString(cn.com.zrent.app.R.string.sc_cert_upload_failed_default), title.getText().toString());
        assertEquals(View.GONE, page.findViewById(cn.com.zrent.app.R.id.cert_result_subtitle).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(cn.com.zrent.app.R.id.cert_result_reverification_txt).getVisibility());

        page.findViewById(cn.com.zrent.app.R.id.cert_result_know_txt).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, events.received.size());
        assertFalse(events.received.get(0).getAgain());
        assertEquals("998", events.received.get(0).getFinishCode());
    }

    @Test
    public void anOtherFailureShowsTheServerMessageAndRetryAsksForAnotherTry() {
        CertResultActivity page = open(new Intent().putExtra("success", false).putExtra("code", "500")
                .putExtra("title", "车牌不清晰").putExtra("message", "请在光线充足处重新录制"));
        assertEquals("车牌不清晰", ((TextView) page.findViewById(cn.com.zrent.app.R.id.cert_result_title)).getText().toString());
        assertEquals("请在光线充足处重新录制",
                ((TextView) page.findViewById(cn.com.zrent.app.R.id.cert_result_subtitle)).getText().toString());

        page.findViewById(cn.com.zrent.app.R.id.cert_result_reverification_txt).performClick();
        assertTrue(page.isFinishing());
        assertTrue(events.received.get(0).getAgain());
    }

    @Test
    public void aSuccessClosesOnBackWithItsCode() {
        CertResultActivity page = open(new Intent().putExtra("success", true).putExtra("code", "0"));
        assertEquals(View.GONE, page.findViewById(cn.com.zrent.app.R.id.cert_result_close_iv).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals("0", events.received.get(0).getFinishCode());
    }
}
