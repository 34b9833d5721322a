package com.cytavel.advertbundle.business.bikecollectcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.CollectCardActivity;
import com.cytavel.gateway.GatewayTestSetup;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tapping the card back opens the bike's card on the server; once the card has turned, the
 * collected cards page shows what the server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectCardActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        GatewayTestSetup.start(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void opensTheCardAndShowsTheCollectedCards() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"firstTitle\":\"2 of 3 cards\","
                + "\"secondTitle\":\"one to go\",\"collectAllNumber\":3}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectCardActivity.class)
                .putExtra("bikeNo", "B100").putExtra("activityId", "act-1");
        CollectCardActivity activity = Robolectric.buildActivity(CollectCardActivity.class, intent).setup().get();
        View card = activity.findViewById(cn.com.zrent.app.R.id.collect_card_img);
        card.performClick();
        assertTrue(server.takeRequest().getBody().readUtf8().contains("B100"));

        // the card turns until the answer is known, then opens the collected cards
        ShadowActivity shadow = shadowOf(activity);
        Transformation t = new Transformation();
        for (int i = 0; i < 20 && shadow.peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Animation turn = card.getAnimation();
            turn.initialize(100, 100, 100, 100);
            turn.getTransformation(1000, t);
            turn.getTransformation(100_000, t);
            Thread.sleep(20);
        }
        Intent next = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CollectAllCardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        CollectAllCardActivity all = Robolectric.buildActivity(CollectAllCardActivity.class, next).setup().get();
        TextView title = all.findViewById(cn.com.zrent.app.R.id.collect_card_title);
        assertNotNull(title);
        assertEquals("2 of 3 cards", title.getText().toString());
    }
}
