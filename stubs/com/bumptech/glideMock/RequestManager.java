// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): starts requests for one context and pauses or resumes them all.
package com.bumptech.glideMock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glideMock.load.resource.gif.GifDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestManager {
    private static boolean paused;
    private static final List<Runnable> waiting = new ArrayList<>();

    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(this, Drawable.class);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, Bitmap.class);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(this, GifDrawable.class);
    }

    public RequestBuilder<File> asFile() {
        return new RequestBuilder<>(this, File.class);
    }

    public void pauseRequests() {
        synchronized (waiting) {
            paused = true;
        }
    }

    public void resumeRequests() {
        List<Runnable> run;
        synchronized (waiting) {
            paused = false;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    /** Runs a request now, or once requests are resumed. */
    static void enqueue(Runnable request) {
        synchronized (waiting) {
            if (paused) {
                waiting.add(request);
                return;
            }
        }
        request.run();
    }
}
