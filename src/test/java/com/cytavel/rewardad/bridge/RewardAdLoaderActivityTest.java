package com.cytavel.rewardad.bridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import com.cytavel.gateway.GatewayTestSetup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reward video link opens the loader screen, which creates the task's order on the server and
 * closes when the task can't be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdLoaderActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    @Test
    public void loadsTheLinkedTaskAndClosesOnFailure() throws Exception {
        Uri link = Uri.parse("rentapp://rentapp.example/reward_ad/reward_video?taskCode=t9&sceneNameEn=ride_end");
        assertTrue(RewardAdLoaderActivity.Companion.isRewardVideoPath(link.getPath()));
        Intent intent = RewardAdLoaderActivity.Companion.newIntentFromDeepLink(
                RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_VIEW, link));
        assertNotNull(intent);

        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"no task\"}"));
        RewardAdLoaderActivity activity = Robolectric.buildActivity(RewardAdLoaderActivity.class, intent).setup().get();
        GatewayTestSetup.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"taskCode\":\"t9\""));
    }
}
