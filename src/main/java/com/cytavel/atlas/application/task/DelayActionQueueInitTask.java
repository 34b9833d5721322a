/*
 * Sets up the action queue when the task is constructed, then queues one action for each
 * IActionUpdateConfiguration service found by the router. Each action times its
 * asyncUpdateConfiguration call and logs the duration. After queuing, an idle handler on the main
 * looper fires the after-home-finish trigger, but only in the main process. The task runs after
 * UriRouterTask and NetTask.
 */
package com.cytavel.atlas.application.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import app.cytavel.executor.DispatcherExecutor;

import com.cytavel.actionqueue.Action;
import com.cytavel.actionqueue.ActionQueueManager;
import com.cytavel.actionqueue.ActionRunnerConfig;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class DelayActionQueueInitTask extends Task {

    /**
     * Returning false removes the handler after its first run, so the trigger fires at most once
     * per registration.
     */
    private final MessageQueue.IdleHandler mIdleHandler = () -> {
        if (SystemUtils.isMainProcess(mContext)) {
            new AfterHomeFinishTrigger().trigger();
        }
        return false;
    };

    public DelayActionQueueInitTask() {
        // Concurrency is a quarter of the cores but at least 2: 4 cores give 2, 16 cores give 4.
        ActionQueueManager.getInstance().init(ActionRunnerConfig.newBuilder()
                .executor(DispatcherExecutor.getExecutor())
                .maxConcurrency(Math.max(Runtime.getRuntime().availableProcessors() / 4,2))
                .build());
    }

    private void loadAfterHomeFinishAction(){
        List<IActionUpdateConfiguration> afterHomeFinishList = HelloRouter.getAllServices(IActionUpdateConfiguration.class);
        for (IActionUpdateConfiguration configuration : afterHomeFinishList) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    configuration.asyncUpdateConfiguration(mContext);

                    long duration = System.currentTimeMillis() - startTime;
                    Logger.log("simply", "afterHomeService:" + configuration+",duration:"+duration);
                }
            };
            // Configurations that do not implement IActionPriority get priority 3.
            int priority = 3;
            if (configuration instanceof IActionPriority) {
                IActionPriority actionPriority = (IActionPriority) configuration;
                priority = actionPriority.priority();
            }
            Action action = new Action(runnable, priority);
            ActionQueueManager.getInstance().addAction(action);
        }
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>(2);
        tasks.add(UriRouterTask.class);
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public void run() {
        loadAfterHomeFinishAction();
        // MessageQueue is only reachable through Looper.getQueue from API 23; older devices run
        // the handler body once through a plain post instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(mIdleHandler);
        }else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mIdleHandler.queueIdle();
                }
            });
        }
    }
}
