/*
 * Holds one lazily parsed AndroidT2Config built from the "h5_inject_jst2" entry of
 * RVConfigService. The constructor makes the first attempt to load it, and both isCollect methods
 * try again while the result is still missing or empty. A config that arrives after startup is
 * therefore picked up on the next query. A failure while parsing is logged, not thrown, and
 * callers then get an empty JSONArray or false in place of a value.
 */
package com.mpaas.mriver.integration.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

@Keep
public class TinyAppConfig {
    private static final String TAG = TinyAppConfig.class.getSimpleName();
    /**
     * Stays null until a non-empty config string is parsed. Every public getter checks for null
     * before it reads this field.
     */
    private AndroidT2Config androidT2Config = null;

    /**
     * The instance is created when TinyAppConfigInner is first initialized, which happens on the
     * first call here. The JVM runs that class initialization only once.
     */
    public static TinyAppConfig getInstance() {
        return TinyAppConfig.TinyAppConfigInner.sInstance;
    }

    private TinyAppConfig() {
        this.initTinyConfigInternal();
    }

    /**
     * A null or empty string leaves the current value unchanged. The field is assigned before
     * initConfig runs, so if initConfig throws, the new object stays in place and the exception is
     * only logged.
     */
    private void initAndroidT2Config(String jsonConfig) {
        if (!TextUtils.isEmpty(jsonConfig)) {
            try {
                JSONObject t2JsonObject = JSON.parseObject(jsonConfig);
                this.androidT2Config = new AndroidT2Config(t2JsonObject);
                this.androidT2Config.initConfig();
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    private void initTinyConfigInternal() {
        RVConfigService configProxy = RVProxy.get(RVConfigService.class);
        String config = configProxy.getConfig("h5_inject_jst2", "");
        this.initAndroidT2Config(config);
    }

    public JSONArray getT2PreloadUrls() {
        return this.androidT2Config == null ? new JSONArray() : this.androidT2Config.getT2PreloadUrls();
    }

    public JSONArray getT2Urls() {
        return this.androidT2Config == null ? new JSONArray() : this.androidT2Config.getT2Urls();
    }

    /**
     * Reloads the config from RVConfigService whenever none is held yet or the held one is empty.
     * Returns false if the reload still yields nothing usable.
     */
    public boolean isCollectT2(String url, boolean hasT2Cache) {
        if (this.androidT2Config == null || this.androidT2Config.isEmpty()) {
            RVConfigService configProxy = RVProxy.get(RVConfigService.class);
            String config = configProxy.getConfig("h5_inject_jst2", "");
            this.initAndroidT2Config(config);
        }
        return this.androidT2Config == null || this.androidT2Config.isEmpty() ? false : this.androidT2Config.isCollectT2(url, hasT2Cache);
    }

    public boolean isCollectT2OnlineH5Page(String url) {
        if (this.androidT2Config == null || this.androidT2Config.isEmpty()) {
            RVConfigService configProxy = RVProxy.get(RVConfigService.class);
            String config = configProxy.getConfig("h5_inject_jst2", "");
            this.initAndroidT2Config(config);
        }
        return this.androidT2Config == null || this.androidT2Config.isEmpty() ? false : this.androidT2Config.isCollectT2OnlinePage(url);
    }

    public static class TinyAppConfigInner {
        public static TinyAppConfig sInstance = new TinyAppConfig();

        private TinyAppConfigInner() {
        }
    }
}
