// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): options applied to a request: placeholders, size, scaling and caching.
package com.bumptech.glideMock.request;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glideMock.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public int placeholderId;
    public Drawable placeholderDrawable;
    public int errorId;
    public Drawable errorDrawable;
    public int width;
    public int height;
    public ImageView.ScaleType scaleType;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public boolean onlyRetrieveFromCache;

    public RequestOptions placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public RequestOptions placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    public RequestOptions error(int resId) {
        errorId = resId;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        errorDrawable = drawable;
        return this;
    }

    public RequestOptions override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public RequestOptions fitCenter() {
        scaleType = ImageView.ScaleType.FIT_CENTER;
        return this;
    }

    public RequestOptions centerCrop() {
        scaleType = ImageView.ScaleType.CENTER_CROP;
        return this;
    }

    public RequestOptions centerInside() {
        scaleType = ImageView.ScaleType.CENTER_INSIDE;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions onlyRetrieveFromCache(boolean only) {
        onlyRetrieveFromCache = only;
        return this;
    }

    public RequestOptions apply(RequestOptions other) {
        if (other == null) {
            return this;
        }
        if (other.placeholderId != 0) placeholderId = other.placeholderId;
        if (other.placeholderDrawable != null) placeholderDrawable = other.placeholderDrawable;
        if (other.errorId != 0) errorId = other.errorId;
        if (other.errorDrawable != null) errorDrawable = other.errorDrawable;
        if (other.width != 0) width = other.width;
        if (other.height != 0) height = other.height;
        if (other.scaleType != null) scaleType = other.scaleType;
        diskCacheStrategy = other.diskCacheStrategy;
        onlyRetrieveFromCache |= other.onlyRetrieveFromCache;
        return this;
    }
}
