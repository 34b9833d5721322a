package com.cytavel.rewardad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.rewardad.presenter.IOnRewardTaskListener;
import com.cytavel.rewardad.presenter.IRewardTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A reward task creates its order on the server, then loads the reward video of the order's ad
 * network; failures reach the task's listener with the presenter's codes.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTaskTest {
    private MockWebServer server;
    private final AtomicReference<String> failure = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private void loadAndWait(IRewardTask task) throws InterruptedException {
        // the task refuses a start within 1 s of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        failure.set(null);
        AdSlot slot = new AdSlot.Builder().setTaskCode("task-1").setSceneNameEn("ride_end").build();
        task.load(slot, new IOnRewardTaskListener.OnRewardTaskListenerWrapper() {
            @Override
            public void onLoadFailed(int code, String message) {
                failure.set(code + ":" + message);
            }
        });
        GatewayTestSetup.idleUntil(() -> failure.get() != null);
    }

    @Test
    public void orderFailureAndVideoError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRewardTask task = RewardAd.INSTANCE.createRewardTask(activity);

        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"no task\"}"));
        loadAndWait(task);
        assertEquals("-1001:订单创建失败[no task]", failure.get());

        // A valid order for the CSJ network. The process's first load initialises its SDK and then
        // asks the network for the video, which has none; later loads ask at once.
        String order = "{\"code\":0,\"data\":{\"orderNo\":\"o-1\",\"advertCode\":\"slot-9\",\"advertType\":1}}";
        String noVideo = "-1004:激励视频加载失败 [20001: 激励视频广告加载失败: no ad for slot slot-9]";
        Field initialized = Class.forName("com.cytavel.rewardad.loader.plcsj.CSJSDKModule").getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        server.enqueue(new MockResponse().setBody(order));
        loadAndWait(task);
        assertEquals(noVideo, failure.get());

        server.enqueue(new MockResponse().setBody(order));
        loadAndWait(task);
        assertEquals(noVideo, failure.get());
    }

    /** An ad network with a video for every slot, which plays to its end when shown (20 s) and is closed. */
    @Implements(TTAdNative.class)
    public static class NetworkWithAVideo {
        static volatile boolean loaded;

        @Implementation
        public void loadRewardVideoAd(com.bytedance.sdk.openadsdk.AdSlot slot, TTAdNative.RewardVideoAdListener listener) {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd() {
                RewardAdInteractionListener watcher;

                @Override
                public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
                    watcher = l;
                }

                @Override
                public void setDownloadListener(TTAppDownloadListener l) {
                }

                @Override
                public void showRewardVideoAd(Activity activity) {
                    Handler main = new Handler(Looper.getMainLooper());
                    main.postDelayed(() -> watcher.onRewardVerify(true, 1, "coin", 0, ""), 20000);
                    main.postDelayed(() -> watcher.onAdClose(), 21000);
                }
            });
            loaded = true;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.bytedance.sdk.openadsdk", shadows = NetworkWithAVideo.class)
    public void watchedVideoReportsTheRewardAndSucceeds() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("market.ad.profit.order.create", "{\"code\":0,\"data\":{\"orderNo\":\"o-1\",\"advertCode\":\"slot-9\",\"advertType\":1}}");
        List<org.json.JSONObject> seen = new CopyOnWriteArrayList<>();
        server.setDispatcher(GatewayTestSetup.answers(answers, seen));
        IRewardTask task = RewardAd.INSTANCE.createRewardTask(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> heard = new CopyOnWriteArrayList<>();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        task.load(new AdSlot.Builder().setTaskCode("task-1").build(), new IOnRewardTaskListener() {
            @Override
            public void onRewardSuccess() {
                heard.add("reward");
            }

            @Override
            public void onLoadFailed(int code, String message) {
                heard.add(code + ":" + message);
            }
        });
        GatewayTestSetup.idleUntil(() -> NetworkWithAVideo.loaded);
        // the video plays past the task's 10 s timer; its reward is told to the server, then the listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        GatewayTestSetup.idleUntil(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("reward"), heard);
        assertEquals("o-1", GatewayTestSetup.sent(seen, "market.ad.profit.reward.notify").get(0).optString("orderNo"));
    }

    @Test
    public void orderAnswerArrivingAfterTheTimeoutIsNotReportedAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRewardTask task = RewardAd.INSTANCE.createRewardTask(activity);
        List<String> failures = new CopyOnWriteArrayList<>();

        // The order's answer comes in 1 s (real time), after the presenter's 10 s timer has fired.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"no task\"}")
                .setBodyDelay(1, TimeUnit.SECONDS));
        // past the last start of an earlier test too: the clock restarts per test, that time doesn't
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        task.load(new AdSlot.Builder().setTaskCode("task-1").build(),
                new IOnRewardTaskListener.OnRewardTaskListenerWrapper() {
                    @Override
                    public void onLoadFailed(int code, String message) {
                        failures.add(code + ":" + message);
                    }
                });
        GatewayTestSetup.idleUntil(() -> server.getRequestCount() >= 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(Collections.singletonList("-1007:请求超时!"), failures);

        // The late answer reaches the presenter, which has already reported the timeout.
        GatewayTestSetup.idleUntil(() -> failures.size() > 1);
        assertEquals(Collections.singletonList("-1007:请求超时!"), failures);
    }
}
