package com.cytavel.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDispatcherTest {
    static final List<String> RUN = Collections.synchronizedList(new ArrayList<>());

    static class Database extends MainTask {
        @Override
        public void run() {
            RUN.add("database");
        }
    }

    static class Network extends Task {
        @Override
        public void run() {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            RUN.add("network");
        }
    }

    static class Environment extends MainTask {
        @Override
        public void run() {
            RUN.add("environment");
        }

        @Override
        public List<Class<? extends Task>> dependsOn() {
            List<Class<? extends Task>> deps = new ArrayList<>();
            deps.add(Database.class);
            deps.add(Network.class);
            return deps;
        }
    }

    static class Loop extends Task {
        @Override
        public void run() {
        }

        @Override
        public List<Class<? extends Task>> dependsOn() {
            return Collections.singletonList(Loop.class);
        }
    }

    @Test
    public void eachTaskRunsAfterWhatItDependsOnWhateverTheOrderAdded() {
        RUN.clear();
        TaskDispatcher dispatcher = TaskDispatcher.createInstance(RuntimeEnvironment.getApplication(), false)
                .addTask(new Environment())
                .addTask(new Network())
                .addTask(new Database());
        dispatcher.start();
        dispatcher.await();

        assertEquals(3, RUN.size());
        assertEquals("environment", RUN.get(2));
    }

    @Test
    public void dependencyCycleIsRefused() {
        TaskDispatcher dispatcher = TaskDispatcher.createInstance(RuntimeEnvironment.getApplication(), false)
                .addTask(new Loop());
        assertThrows(IllegalStateException.class, dispatcher::start);
    }
}
