// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): a target that is not a view.
package com.bumptech.glideMock.request.target;

import android.graphics.drawable.Drawable;

public abstract class CustomTarget<T> implements Target<T> {
    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
