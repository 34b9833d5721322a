// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): what receives a loaded resource.
package com.bumptech.glideMock.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glideMock.request.transition.Transition;

public interface Target<R> {
    int SIZE_ORIGINAL = Integer.MIN_VALUE;

    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);
}
