/*
 * Adapts the engine's image-loading interface to the multimedia image service found in the
 * launcher's service context. Each asynchronous loadImage call gets a numeric task id and records
 * the id-to-URL pair in a shared map. The service is handed a displayer that turns the shown
 * drawable into a bitmap for the listener, while the download callback only clears the map entry
 * or reports errors. cancel reads that same map. Memory-cache reads and writes use the same
 * KEEP_RATIO scaling and business name as the loads.
 */
package com.mpaas.mriver.integration.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APCropOptions;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.image.processor.decode.APDecodeResult;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.android.phone.mobilecommon.multimedia.utils.Utils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.engine.cube.image.NXImageLoadParams;
import com.mpaas.mriver.engine.cube.image.NXImageLoader;
import com.mpaas.mriver.engine.cube.image.NXLoadImageListener;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NXImageLoaderProxy implements NXImageLoader {

    private static String TAG = "NebulaX.AriverInt:ImageLoaderProxy";

    private MultimediaImageService multimediaImageService = null;

    /**
     * Maps each id returned by loadImage to the URL it loads. Entries are added just before the
     * service call and removed in onSucc or onError.
     */
    private Map<String, String> taskMap = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and is incremented before use, so the first id handed out is "2", then "3", and
     * so on. The empty string is left for rejected calls.
     */
    private AtomicLong taskIdInc = new AtomicLong(1L);

    /**
     * Key in loadImage's params map. Only a Boolean value there overrides the in-memory caching
     * option; values of other types are ignored.
     */
    private static final String MEM_CACHE = "memCache";
    private static final String IMAGE_BIZ_NAME = "Nebula_Image";


    /**
     * Looks the service up on first use and keeps it. If the lookup yields null, the field stays
     * null and the lookup is repeated on the next call.
     */
    private MultimediaImageService getMultimediaImageService() {
        if (multimediaImageService == null) {
            multimediaImageService = (MultimediaImageService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(MultimediaImageService.class.getName());

        }
        return multimediaImageService;
    }

    /**
     * Turns the caller's task id into the URL that loadImage stored and passes that URL to
     * cancelLoad. For an unknown or finished id the map lookup returns null, and null is what gets
     * passed.
     */
    @Override
    public void cancel(String taskID) {
        RVLogger.d(TAG, " NXImageLoaderProxy cancel load image taskId=" + taskID);
        String loadTaskId = taskMap.get(taskID);
        getMultimediaImageService().cancelLoad(loadTaskId);
    }

    /**
     * Decodes the stream cropped to an x by y cut size. Returns null when the stream or processor
     * is missing, when the result reports failure, or when cropBitmap throws.
     */
    @Override
    public Bitmap getAhpBitmap(InputStream inputStream, int x, int y) {
        MultimediaImageProcessor processor = Utils.getService(MultimediaImageProcessor.class);
        if (inputStream == null || processor == null) {
            RVLogger.e(TAG, "inputStream == null || processor == null");
            return null;
        }
        APCropOptions apCropOptions = new APCropOptions();
        apCropOptions.cutSize = new Size(x, y);
        try {
            APDecodeResult result = processor.cropBitmap(inputStream, apCropOptions);
            if (result.isSuccess()) {
                return result.bitmap;
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "processor.cropBitmap", e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronous lookup of a bitmap held in memory under the URL key. Any exception is logged and
     * yields null.
     */
    @Override
    public Bitmap getCacheBitmap(String url, int width, int height) {
        try {
            RVLogger.d(TAG, "getCache Bitmap key : " + url + " width: " + width + " height: " + height);
            APCacheBitmapReq apCacheBitmapReq = new APCacheBitmapReq(url);
            if (width <= 0 || height <= 0) {
                // 宽高非正时使用原图尺寸
                apCacheBitmapReq.width = Integer.MAX_VALUE;
                apCacheBitmapReq.height = Integer.MAX_VALUE;
            } else {
                apCacheBitmapReq.width = width;
                apCacheBitmapReq.height = height;
            }
            // A request of 0 x 300 reaches this line as MAX_VALUE x MAX_VALUE, because a single
            // non-positive side resets both.
            apCacheBitmapReq.cutScaleType = CutScaleType.KEEP_RATIO;
            apCacheBitmapReq.businessId = IMAGE_BIZ_NAME;
            // Memory only, matching saveCacheBitmap, which stores with disk caching off.
            apCacheBitmapReq.loadFromDiskCache = false;
            return getMultimediaImageService().loadCacheBitmap(apCacheBitmapReq);
        } catch (Exception e) {
            RVLogger.e(TAG, "getCacheBitmap Exception", e);
            return null;
        }
    }

    /**
     * Returns the task id at once; the outcome reaches the listener later. Success arrives through
     * the displayer, failure through onError or the catch block. An empty url or a null listener
     * returns "" without starting anything.
     */
    @Override
    public String loadImage(@Nullable  String url, String uniqueId, final int width, final int height, @Nullable Map<String, Object> params, final NXLoadImageListener loadImageListener) {
        final String taskId = "";
        if (TextUtils.isEmpty(url)) {
            return taskId;
        }
        RVLogger.d(TAG, " NXImageLoaderProxy start load image url=" + url);
        if (loadImageListener == null) {
            RVLogger.e(TAG, "loadImageListener is null ,return");
            return taskId;
        }
        final String newTaskId = String.valueOf(taskIdInc.addAndGet(1));

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // The bitmap is delivered here, not in onSucc. A BitmapDrawable with a non-null bitmap
        // goes to onBitmapLoaded; any other drawable becomes onBitmapFailed.
        optionsBuilder.displayer(new APDisplayer() {
            @Override
            public void display(View targetView, Drawable drawable, String fromUrl) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    RVLogger.d(TAG,  "display url=" + fromUrl);
                    if (bitmap != null) {
                        loadImageListener.onBitmapLoaded(bitmap);
                        return;
                    }
                }
                Exception exception = new Exception("bitmap is null or drawable isn't BitmapDrawable");
                loadImageListener.onBitmapFailed(exception);
            }
        });

        if (width <= 0 || height <= 0) {
            // 宽高非正时使用原图尺寸
            optionsBuilder.width(Integer.MAX_VALUE).height(Integer.MAX_VALUE);
        } else {
            optionsBuilder.width(width).height(height);
        }

        // Example: params {memCache: false} turns memory caching off for this load, but {memCache:
        // "false"} as a string is ignored and the builder default stays.
        if (params != null && params.containsKey(MEM_CACHE)) {
            Object memCache = params.get(MEM_CACHE);
            if (memCache instanceof Boolean) {
                optionsBuilder.cacheInMem(((Boolean)memCache));
            }
        }


        optionsBuilder.imageScaleType(CutScaleType.KEEP_RATIO);
        DisplayImageOptions options = optionsBuilder.build();
        // Recorded before the request is issued so that cancel and the callbacks' removal can find
        // the entry.
        taskMap.put(newTaskId, url);
        String bizName = IMAGE_BIZ_NAME;
        // Example: uniqueId "abc" gives the business name "Nebula_Image_abc"; a null or empty
        // uniqueId keeps "Nebula_Image".
        if (!TextUtils.isEmpty(uniqueId)) {
            // 按 uniqueId 区分业务名
            bizName += "_" + uniqueId;
        }
        try {
            getMultimediaImageService().loadImage(url, null, options, new APImageDownLoadCallback() {

                @Override
                public void onProcess(String s, int i) {
                    // no op
                }

                // Only clears the map entry. The listener is served by the displayer, so nothing
                // is forwarded from here.
                @Override
                public void onSucc(APImageDownloadRsp apImageDownloadRsp) {
                    RVLogger.d(TAG,  "onSuccess");
                    taskMap.remove(newTaskId);
                }

                // Clears the entry and forwards the service's exception to the listener as a
                // failure.
                @Override
                public void onError(APImageDownloadRsp apImageDownloadRsp, Exception exception) {
                    RVLogger.d(TAG, "loadImage onError " + url);
                    taskMap.remove(newTaskId);
                    loadImageListener.onBitmapFailed(exception);
                }
            }, bizName);
        } catch (Exception e) {
            // A failure thrown while issuing the request reaches the listener the same way, yet
            // the new id is still returned.
            RVLogger.e(TAG, "loadImage Exception", e);
            loadImageListener.onBitmapFailed(e);
        }
        return newTaskId;
    }

    /**
     * Stores a bitmap in memory only, using the key given and the same business name, scaling and
     * size rule as getCacheBitmap. A null bitmap is ignored, and exceptions are only logged.
     */
    @Override
    public void saveCacheBitmap(String key, Bitmap value, int width, int height) {
        if (value == null) {
            return;
        }
        try {
            RVLogger.d(TAG, "saveCache Bitmap key : " + key);
            CacheImageOptions cacheOptions = new CacheImageOptions();
            cacheOptions.setCacheInMem(true);
            cacheOptions.setCacheInDisk(false);
            if (width <= 0 || height <= 0) {
                // 宽高非正时使用原图尺寸
                cacheOptions.width = Integer.MAX_VALUE;
                cacheOptions.height = Integer.MAX_VALUE;
            } else {
                cacheOptions.width = width;
                cacheOptions.height = height;
            }
            cacheOptions.cutScaleType = CutScaleType.KEEP_RATIO;
            getMultimediaImageService().saveImageCache(value, key, cacheOptions, IMAGE_BIZ_NAME);
        } catch (Exception e) {
            RVLogger.e(TAG, "saveCacheBitmap Exception", e);
        }
    }

    /**
     * Passes the app id as uniqueId, so the business name is set per app.
     */
    @Override
    public String loadImage(NXImageLoadParams nxImageLoadParams, final NXLoadImageListener loadImageListener) {
        return loadImage(nxImageLoadParams.getUrl(), nxImageLoadParams.getAppId(), nxImageLoadParams.getWidth(), nxImageLoadParams.getHeight(), nxImageLoadParams.getParams(), loadImageListener);
    }

    /**
     * Overload without uniqueId, so the business name stays "Nebula_Image".
     */
    @Override
    public String loadImage(@Nullable String url, final int width, final int height, @Nullable Map<String, Object> params, final NXLoadImageListener loadImageListener) {
        return loadImage(url, null, width, height, params, loadImageListener);
    }
}
