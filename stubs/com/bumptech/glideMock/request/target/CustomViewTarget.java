// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): a target bound to a view.
package com.bumptech.glideMock.request.target;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class CustomViewTarget<V extends View, T> implements Target<T> {
    protected final V view;

    public CustomViewTarget(V view) {
        this.view = view;
    }

    public final V getView() {
        return view;
    }

    protected void onResourceLoading(Drawable placeholder) {
    }

    public abstract void onLoadFailed(Drawable errorDrawable);

    protected abstract void onResourceCleared(Drawable placeholder);

    @Override
    public void onLoadStarted(Drawable placeholder) {
        onResourceLoading(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        onResourceCleared(placeholder);
    }
}
