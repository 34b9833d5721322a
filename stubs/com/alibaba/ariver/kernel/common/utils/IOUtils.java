/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.kernel.common.utils;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static byte[] getBuf(int size) {
        return new byte[size];
    }

    /** Buffers are not pooled: nothing to give back. */
    public static void returnBuf(byte[] buf) {
    }
}
