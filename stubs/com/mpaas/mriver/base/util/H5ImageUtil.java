/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Loads an image by its address off the main thread and hands the bitmap (null on failure) to the listener on the main thread.
 */
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.InputStream;
import java.net.URL;

public class H5ImageUtil {
    public static void loadImage(final String url, String appId, final H5ImageListener listener) {
        ExecutorUtils.execute(ExecutorType.IO, () -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                RVLogger.w("H5ImageUtil", "load " + url + ": " + e);
            }
            final Bitmap result = bitmap;
            ExecutorUtils.runOnMain(() -> listener.onImage(result));
        });
    }
}
