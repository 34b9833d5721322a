/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The host's executors by kind of work.
 */
package com.alibaba.ariver.kernel.common.service.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public interface RVExecutorService {
    Executor getExecutor(ExecutorType type);

    ScheduledThreadPoolExecutor getScheduledExecutor();

    String getCurrentScheduleType();
}
