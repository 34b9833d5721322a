package com.cytavel.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.cytavel.gateway.GatewayTestSetup;
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener;
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView;
import com.cytavel.taskcenter.loader.insert.widget.InsertTaskImpl;
import com.cytavel.taskcenter.loader.listener.DSLResultAdapter;
import com.cytavel.taskcenter.loader.listener.DSLTaskResult;
import com.cytavel.taskcenter.loader.widget.DSLContainer;
import com.cytavel.taskcenter.service.response.HBTaskEntity;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * A page's task view asks the task server for its task and shows the task's DSL card; a failed
 * answer or a card that can't be drawn hides the view and reaches the page's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterViewTest {
    private MockWebServer server;
    private final AtomicReference<String> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        GatewayTestSetup.startWithoutLogin(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() throws Exception {
        GatewayTestSetup.stop(server);
    }

    private void loadAndWait(TaskCenterView view, String body) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(body));
        result.set(null);
        TaskParams.Builder builder = new TaskParams.Builder();
        builder.setTaskId("task-1");
        view.load(builder.build(), new IOnContainerListener() {
            @Override
            public void onLoadSuccess() {
                result.set("ok");
            }

            @Override
            public void onLoadFailed(int code, String message) {
                result.set(code + ":" + message);
            }
        });
        GatewayTestSetup.idleUntil(() -> result.get() != null);
    }

    @Test
    public void showsTheTaskCardOrReportsWhyNot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskCenterView view = new TaskCenterView(activity);

        loadAndWait(view, "{\"code\":0,\"data\":{\"taskId\":\"task-1\",\"taskStatus\":2,"
                + "\"styleUrl\":\"https://cards.example/task.json\",\"data\":{\"title\":\"Ride 3 times\"}}}");
        assertEquals("ok", result.get());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getChildAt(0) instanceof DSLContainer);
        assertEquals(Integer.valueOf(2), view.getTaskStatus());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"componentType\":\"view\""));

        loadAndWait(view, "{\"code\":500,\"msg\":\"no task\"}");
        assertEquals("500:no task", result.get());
        assertEquals(View.GONE, view.getVisibility());

        // an answer whose card has no style can't be drawn
        loadAndWait(view, "{\"code\":0,\"data\":{\"taskId\":\"task-1\",\"taskStatus\":1}}");
        assertEquals("-102:dsl load failed", result.get());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void theInsertDialogShowsTheCardOfItsLatestResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DSLTaskResult first = new DSLTaskResult(new DSLResultAdapter(new HBTaskEntity()));
        InsertTaskImpl task = new InsertTaskImpl(first, activity);
        task.process();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // shown again, then with a new result
        task.process();
        assertTrue(task.isShowing());
        assertNotNull(first.getMedia(activity).getParent());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        DSLTaskResult second = new DSLTaskResult(new DSLResultAdapter(new HBTaskEntity()));
        task.updateResult(second);
        task.process();
        assertTrue(task.isShowing());
        assertNotNull(second.getMedia(activity).getParent());
    }
}
