// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): a request whose result is waited for.
package com.bumptech.glideMock.request;

import java.util.concurrent.ExecutionException;

public interface FutureTarget<R> {
    R get() throws InterruptedException, ExecutionException;
}
