package com.cytavel.apm.matrix.config;

import android.app.Activity;

import com.cytavel.apm.matrix.provide.DefaultInfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;

/**
 * Which monitors run, and the report fields.
 */
public class APMConfig {
    public final boolean enableCrash;
    public final boolean enableFps;
    public final boolean enableNetwork;
    public final boolean enablePageLoad;
    public final boolean enableStartup;
    public final boolean enableEvilMethod;
    public final boolean enableAnr;
    public final boolean enableBattery;
    public final NativeCrashMonitorConfig nativeCrashConfig;
    public final DefaultInfoProvider infoProvider;
    public final String envTag;
    public final Class<? extends Activity> splashActivity;

    private APMConfig(Builder builder) {
        enableCrash = builder.enableCrash;
        enableFps = builder.enableFps;
        enableNetwork = builder.enableNetwork;
        enablePageLoad = builder.enablePageLoad;
        enableStartup = builder.enableStartup;
        enableEvilMethod = builder.enableEvilMethod;
        enableAnr = builder.enableAnr;
        enableBattery = builder.enableBattery;
        nativeCrashConfig = builder.nativeCrashConfig;
        infoProvider = builder.infoProvider;
        envTag = builder.envTag;
        splashActivity = builder.splashActivity;
    }

    public static class Builder {
        private boolean enableCrash;
        private boolean enableFps;
        private boolean enableNetwork;
        private boolean enablePageLoad;
        private boolean enableStartup;
        private boolean enableEvilMethod;
        private boolean enableAnr;
        private boolean enableBattery;
        private NativeCrashMonitorConfig nativeCrashConfig;
        private DefaultInfoProvider infoProvider;
        private String envTag;
        private Class<? extends Activity> splashActivity;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder enableCrash(boolean enable) {
            enableCrash = enable;
            return this;
        }

        public Builder enableFps(boolean enable) {
            enableFps = enable;
            return this;
        }

        public Builder enableNetwork(boolean enable) {
            enableNetwork = enable;
            return this;
        }

        public Builder enablePageLoad(boolean enable) {
            enablePageLoad = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            enableStartup = enable;
            return this;
        }

        public Builder enableEvilMethod(boolean enable) {
            enableEvilMethod = enable;
            return this;
        }

        public Builder enableAnr(boolean enable) {
            enableAnr = enable;
            return this;
        }

        public Builder enableBattery(boolean enable) {
            enableBattery = enable;
            return this;
        }

        public Builder nativeCrashConfig(NativeCrashMonitorConfig config) {
            nativeCrashConfig = config;
            return this;
        }

        public Builder infoProvider(DefaultInfoProvider provider) {
            infoProvider = provider;
            return this;
        }

        public Builder envTag(String tag) {
            envTag = tag;
            return this;
        }

        public Builder splashActivity(Class<? extends Activity> activity) {
            splashActivity = activity;
            return this;
        }

        public APMConfig build() {
            return new APMConfig(this);
        }
    }
}
