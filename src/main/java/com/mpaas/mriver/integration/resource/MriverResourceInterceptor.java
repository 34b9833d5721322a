/*
 * Appends custom loading-indicator CSS to the appx stylesheet when a loading image is configured.
 * intercept recognizes the stylesheet by its URL and reads its bytes as UTF-8. It then returns an
 * OfflineResource holding the original CSS followed by the extra rules, and returns null in every
 * other case. Both the size and the image are read from RVConfigService on each call, so
 * configuration changes apply to the next load.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;

/**
 * 资源拦截器。用于实现定制的 appx loading 效果。
 */
@Keep
public class MriverResourceInterceptor implements ResourceInterceptPoint {

    private static final String TAG = "MResourceIntercept";
    /**
     * Pieces of the appended rule, joined as PRE1 + size + PRE2 + size + PRE3 + image + AFTER.
     */
    private static final String LOADING_CSS_PRE1 = ".a-cp-loading-indicator{width:";
    private static final String LOADING_CSS_PRE2 = "%;height:";
    private static final String LOADING_CSS_PRE3 = "vw;background-size:contain;background-repeat:no-repeat;background-position:center center;background-image:url(";
    private static final String LOADING_CSS_AFTER = ");}.a-cp-loading-item{visibility:hidden;}";
    /**
     * Default size, used when "mriver_custom_appxloading_size" is empty or unset.
     */
    private static final String LOADING_SIZE = "40";

    private String getCustomLoadingCssStylePreStr() {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String customSize = configService.getConfig("mriver_custom_appxloading_size", "");
        if (TextUtils.isEmpty(customSize)) {
            customSize = LOADING_SIZE;
        }

        // The same size is used for the width in percent and for the height in vw. With the
        // default this gives "width:40%;height:40vw;".
        return LOADING_CSS_PRE1 + customSize +
                LOADING_CSS_PRE2 +
                customSize +
                LOADING_CSS_PRE3;
    }


    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Only the two appx stylesheet addresses are rewritten. The first is compared exactly and the
     * second ignoring case.
     */
    @Override
    public Resource intercept(Resource originRes) {
        //用配置的图片替换 appx 中的 loading 样式
        if (originRes != null &&
                ("https://appx/af-appx.min.css".equals(originRes.getUrl()) ||
                        "https://appx-ng/af-appx.min.css".equalsIgnoreCase(originRes.getUrl()))) {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            String customImg = configService.getConfig("mriver_custom_appxloading", "");
            // Without an image URL in "mriver_custom_appxloading", the stylesheet is not replaced.
            if (!TextUtils.isEmpty(customImg)) {
                //重新配置
                long startCost = System.currentTimeMillis();
                // If the resource has no bytes, nothing is appended and the method falls through
                // to null.
                byte[] originBytes = originRes.getBytes();
                if (originBytes != null) {
                    try {
                        String originCss = new String(originBytes, "UTF-8");
                        if (!TextUtils.isEmpty(originCss)) {
                            // Added after the original rules, so at equal selector specificity
                            // these rules take precedence. They hide the loading items and show
                            // the image in the indicator. With image X the tail reads
                            // "background-image:url(X);}.a-cp-loading-item{visibility:hidden;}".
                            String newCss = originCss +
                                    getCustomLoadingCssStylePreStr() +
                                    customImg +
                                    LOADING_CSS_AFTER;
                            // Keeps the original URL, so the rewritten CSS is served in place of
                            // the stylesheet.
                            OfflineResource offlineResource = new OfflineResource(originRes.getUrl(), newCss.getBytes("UTF-8"));
                            RVLogger.d(TAG, "intercepted css: " + newCss);
                            RVLogger.d(TAG, "intercepted css cost: " + (System.currentTimeMillis() - startCost));
                            return offlineResource;
                        }
                    } catch (Throwable throwable) {
                        // Decoding or encoding failures are logged and end in null.
                        RVLogger.e(TAG, throwable);
                    }
                }
            }
        }
        // null covers every case where nothing was rewritten: another URL, no image, no bytes or
        // empty CSS.
        return null;
    }
}
