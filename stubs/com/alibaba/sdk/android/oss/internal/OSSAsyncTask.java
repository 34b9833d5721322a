// Stand-in for the Aliyun OSS Android SDK (not served): a request running on the client's pool.
package com.alibaba.sdk.android.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<?> future;

    public OSSAsyncTask(Future<?> future) {
        this.future = future;
    }

    public boolean isCompleted() {
        return future.isDone();
    }

    public void cancel() {
        future.cancel(true);
    }
}
