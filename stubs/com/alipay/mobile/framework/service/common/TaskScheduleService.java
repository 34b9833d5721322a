/*
 * Stand-in for the mPaaS framework (part of the mini-program host, not served): only the calls
 * this project uses. The host's thread pools by kind of work.
 */
package com.alipay.mobile.framework.service.common;

import java.util.concurrent.ThreadPoolExecutor;

public interface TaskScheduleService {
    enum ScheduleType {
        URGENT_DISPLAY, URGENT, NORMAL, IO, RPC
    }

    ThreadPoolExecutor acquireExecutor(ScheduleType type);
}
