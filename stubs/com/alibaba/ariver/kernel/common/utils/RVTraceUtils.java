/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Async trace sections through android.os.Trace.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

public class RVTraceUtils {
    public static void asyncTraceBegin(String name) {
        Trace.beginAsyncSection(name, 0);
    }

    public static void asyncTraceEnd(String name) {
        Trace.endAsyncSection(name, 0);
    }

    public static void traceBeginSection(String name) {
        Trace.beginSection(name);
    }

    public static void traceEndSection(String name) {
        Trace.endSection();
    }
}
