// Stand-in for a Glide-4-style image loader under com.bumptech.glideMock (not served): one request.
// The model (a URL, file, resource id, URI or bytes) is fetched and decoded on a background
// thread and handed on the main thread to the listeners and the target. The builder is mutable:
// each call changes this request.
package com.bumptech.glideMock;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.load.resource.gif.GifDrawable;
import com.bumptech.glideMock.request.FutureTarget;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.RequestOptions;
import com.bumptech.glideMock.request.target.CustomTarget;
import com.bumptech.glideMock.request.target.Target;
import com.bumptech.glideMock.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestManager manager;
    private final Class<T> resourceClass;
    private final RequestOptions options = new RequestOptions();
    private final List<RequestListener<T>> listeners = new ArrayList<>();
    private Object model;

    RequestBuilder(RequestManager manager, Class<T> resourceClass) {
        this.manager = manager;
        this.resourceClass = resourceClass;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions requestOptions) {
        options.apply(requestOptions);
        return this;
    }

    public RequestBuilder<T> placeholder(int resId) {
        options.placeholder(resId);
        return this;
    }

    public RequestBuilder<T> placeholder(Drawable drawable) {
        options.placeholder(drawable);
        return this;
    }

    public RequestBuilder<T> error(int resId) {
        options.error(resId);
        return this;
    }

    public RequestBuilder<T> error(Drawable drawable) {
        options.error(drawable);
        return this;
    }

    public RequestBuilder<T> override(int width, int height) {
        options.override(width, height);
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        options.diskCacheStrategy(strategy);
        return this;
    }

    public RequestBuilder<T> onlyRetrieveFromCache(boolean only) {
        options.onlyRetrieveFromCache(only);
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        listeners.clear();
        return addListener(listener);
    }

    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public <Y extends Target<T>> Y into(final Y target) {
        target.onLoadStarted(placeholder());
        start(target);
        return target;
    }

    public void into(final ImageView view) {
        final ImageViewTarget target = new ImageViewTarget(view);
        into(target);
    }

    public Target<T> preload() {
        CustomTarget<T> target = new CustomTarget<T>() {
            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        start(target);
        return target;
    }

    public FutureTarget<T> submit() {
        return () -> {
            try {
                return decode(fetch());
            } catch (Exception e) {
                throw new ExecutionException(e);
            }
        };
    }

    private void start(final Target<T> target) {
        RequestManager.enqueue(() -> EXECUTOR.execute(() -> {
            T resource = null;
            Exception failure = null;
            try {
                resource = decode(fetch());
            } catch (Exception e) {
                failure = e;
            }
            final T result = resource;
            final Exception error = failure;
            MAIN.post(() -> deliver(target, result, error));
        }));
    }

    private void deliver(Target<T> target, T resource, Exception error) {
        if (resource != null) {
            boolean handled = false;
            for (RequestListener<T> listener : listeners) {
                handled |= listener.onResourceReady(resource, model, target, DataSource.REMOTE, true);
            }
            if (!handled && target != null) {
                target.onResourceReady(resource, null);
            }
        } else {
            GlideException e = new GlideException("Failed to load " + model, error);
            boolean handled = false;
            for (RequestListener<T> listener : listeners) {
                handled |= listener.onLoadFailed(e, model, target, true);
            }
            if (!handled && target != null) {
                target.onLoadFailed(errorDrawable());
            }
        }
    }

    private Drawable placeholder() {
        if (options.placeholderDrawable != null) {
            return options.placeholderDrawable;
        }
        return options.placeholderId != 0 ? ContextCompat.getDrawable(manager.context, options.placeholderId) : null;
    }

    private Drawable errorDrawable() {
        if (options.errorDrawable != null) {
            return options.errorDrawable;
        }
        return options.errorId != 0 ? ContextCompat.getDrawable(manager.context, options.errorId) : null;
    }

    /** The model's bytes; a resource id has none (null) and is decoded from resources. */
    private byte[] fetch() throws IOException {
        Object m = model;
        if (m == null) {
            throw new IOException("No model");
        }
        if (m instanceof byte[]) {
            return (byte[]) m;
        }
        if (m instanceof Integer) {
            return null;
        }
        if (m instanceof File) {
            return read(new FileInputStream((File) m));
        }
        Uri uri = m instanceof Uri ? (Uri) m : Uri.parse(m.toString());
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
                }
                return read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            InputStream in = manager.context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return read(in);
        }
        String path = ContentResolver.SCHEME_FILE.equals(scheme) ? uri.getPath() : m.toString();
        return read(new FileInputStream(path));
    }

    @SuppressWarnings("unchecked")
    private T decode(byte[] bytes) throws IOException {
        Context context = manager.context;
        if (resourceClass == File.class) {
            if (model instanceof File) {
                return (T) model;
            }
            if (bytes == null) {
                throw new IOException("No data for " + model);
            }
            File file = File.createTempFile("glide", null, context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return (T) file;
        }
        if (bytes == null && resourceClass == Drawable.class) {
            Drawable drawable = ContextCompat.getDrawable(context, (Integer) model);
            if (drawable == null) {
                throw new IOException("No drawable " + model);
            }
            return (T) drawable;
        }
        Bitmap bitmap = bytes == null ? BitmapFactory.decodeResource(context.getResources(), (Integer) model)
                : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }
        if (options.width > 0 && options.height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, options.width, options.height, true);
        }
        if (resourceClass == Bitmap.class) {
            return (T) bitmap;
        }
        if (resourceClass == GifDrawable.class) {
            return (T) new GifDrawable(context.getResources(), bitmap);
        }
        return (T) new BitmapDrawable(context.getResources(), bitmap);
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private final class ImageViewTarget extends CustomTarget<T> {
        private final ImageView view;

        ImageViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            if (placeholder != null) {
                view.setImageDrawable(placeholder);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (errorDrawable != null) {
                view.setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onResourceReady(T resource, Transition<? super T> transition) {
            if (options.scaleType != null) {
                view.setScaleType(options.scaleType);
            }
            if (resource instanceof Drawable) {
                view.setImageDrawable((Drawable) resource);
            } else if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }
    }
}
