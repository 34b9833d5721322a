package com.cytavel.library.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytavel.gateway.FetchManager;
import com.cytavel.library.announcement.model.AnnouncementModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class DataQueueTest {

    private final MockWebServer server = new MockWebServer();
    private List<AnnouncementModel> loaded;
    private boolean failed;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** The gateway client the app's start hands to the announcements, pointed at a local server. */
    private Retrofit retrofit(String json) {
        server.enqueue(new MockResponse().setBody(json));
        return FetchManager.getInstance().createClient(server.url("/gateway").toString());
    }

    private DataQueue fetch(String json, int scene) throws Exception {
        AnnouncementManager.INSTANCE.init(RuntimeEnvironment.getApplication(),
                new GlobalConfiguration(retrofit(json), 3000, null));
        DataQueue queue = new DataQueue(scene, false);
        queue.setDataLoadListener(new DataQueue.IDataLoadListener() {
            @Override
            public void onDataLoaded(List<AnnouncementModel> announcementModels) {
                loaded = announcementModels;
            }

            @Override
            public void onLoadFailed() {
                failed = true;
            }
        });
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> queue.fetchRemoteData(continuation));
        return queue;
    }

    @Test
    public void fetchesTheSceneAndWrapsAStaleCarouselIndex() throws Exception {
        DataQueue queue = fetch("{\"code\":0,\"data\":{\"list\":[{\"id\":1,\"type\":3,\"content\":\"a\"},"
                + "{\"id\":2,\"type\":3,\"content\":\"b\"}]}}", 3);
        String sent = server.takeRequest().getBody().readUtf8();
        assertTrue(sent.contains("\"noticeType\":3"));
        assertTrue(sent.contains("platform.notice.getNoticeList"));
        assertEquals(2, loaded.size());
        assertEquals(2, queue.getAnnouncementCount());
        assertEquals("b", queue.getAnnouncement(1).getContent());
        // an index past the end falls back to the first announcement
        assertEquals("a", queue.getAnnouncement(7).getContent());
    }

    @Test
    public void aFailedResponseReportsTheFailureAndKeepsNoData() throws Exception {
        DataQueue queue = fetch("{\"code\":500,\"msg\":\"busy\"}", 1);
        assertTrue(failed);
        assertEquals(0, queue.getAnnouncementCount());
    }
}
