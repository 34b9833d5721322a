package com.cytavel.actionqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionQueueManagerTest {
    @Test
    public void actionsWaitForTheHomeScreenThenRunByPriority() throws Exception {
        List<String> ran = new ArrayList<>();
        // The app's start, run by an earlier test in this JVM, may have started the queue already.
        java.lang.reflect.Field started = ActionQueueManager.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setBoolean(ActionQueueManager.getInstance(), false);
        ActionQueueManager.getInstance().init(ActionRunnerConfig.newBuilder().executor(Runnable::run).maxConcurrency(1).build());
        ActionQueueManager.getInstance().addAction(new Action(() -> ran.add("default"), 3));
        ActionQueueManager.getInstance().addAction(new Action(() -> ran.add("hotfix"), 2));
        ActionQueueManager.getInstance().addAction(new Action(() -> ran.add("ubt"), 1));
        assertTrue(ran.isEmpty());

        new AfterHomeFinishTrigger().trigger();

        assertEquals(Arrays.asList("ubt", "hotfix", "default"), ran);
    }
}
